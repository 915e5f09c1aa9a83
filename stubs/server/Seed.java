/*
 * Stand-in for the app's backend: the only seed data of the stand-in server, what a fresh server
 * holds before anyone posts: a few channels (top-level ones and their children), the gifts, a
 * login background picture, the version answer with its APK, and the user agreement page.
 * Pictures are drawn here; nothing else in the server is canned.
 */
package server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Seed {
    static final String LOGIN_BACKGROUND = "login-background.png";
    static final String EULA_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>User agreement</title></head><body>"
            + "<h1>User agreement</h1><p>By using the app you agree to post only content you own or may share, "
            + "to respect other members, and to let the service store what you post so that it can show it.</p>"
            + "<p>Paid content and tips are final once confirmed.</p></body></html>";

    private Seed() {
    }

    static void fill(Store st) throws IOException {
        st.version = System.getProperty("talent.server.version", "1.0");
        st.changes = System.getProperty("talent.server.changes", "Fixes and improvements.");
        st.showDetail = System.getProperty("talent.server.showDetail", "1");
        st.apkName = "talent-" + st.version + ".apk";
        st.uploads.put(st.apkName, new Store.Upload("application/vnd.android.package-archive", apk(st.version)));
        st.uploads.put(LOGIN_BACKGROUND, new Store.Upload("image/png", picture(720, 1280, new Color(0x1d2b64), new Color(0xf8cdda))));

        // id, parent, title, recommended
        Object[][] channels = {
                {1, 0, "Entertainment", false}, {2, 0, "Discover", false}, {3, 0, "Photography", false},
                {4, 1, "Anime", true}, {5, 1, "Video", true}, {6, 2, "Travel", true}, {7, 2, "Food", false},
                {8, 3, "Portraits", true}};
        for (Object[] c : channels) {
            Store.Category cat = new Store.Category();
            cat.id = st.nextId();
            cat.parentId = (Integer) c[1];
            cat.title = (String) c[2];
            cat.recommended = (Boolean) c[3];
            cat.description = cat.title + " channel";
            cat.created = Store.now();
            String logo = "channel-" + cat.id + ".png";
            st.uploads.put(logo, new Store.Upload("image/png", picture(160, 160, Color.getHSBColor(cat.id / 9f, .6f, .9f), Color.WHITE)));
            cat.logo = "/uploads/" + logo;
            cat.image = cat.logo;
            st.categories.put(cat.id, cat);
        }

        Object[][] gifts = {{"Flower", 10L}, {"Heart", 50L}, {"Cake", 100L}, {"Rocket", 500L}};
        for (Object[] g : gifts) {
            Store.Gift gift = new Store.Gift();
            gift.id = st.gifts.size() + 1;
            gift.name = (String) g[0];
            gift.price = (Long) g[1];
            String name = "gift-" + gift.id + ".png";
            st.uploads.put(name, new Store.Upload("image/png", picture(96, 96, Color.getHSBColor(gift.id / 5f, .8f, 1f), Color.YELLOW)));
            gift.image = "/uploads/" + name;
            st.gifts.add(gift);
        }
    }

    static byte[] picture(int w, int h, Color from, Color to) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, from, w, h, to));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package the version answer points at: an archive naming its version. */
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
