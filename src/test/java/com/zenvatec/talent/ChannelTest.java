/*
 * Drives the hub's channels tab, the channel manage screen, channel creation and channel details
 * under Robolectric. Each test signs a fresh user up on the test server and writes the app's
 * sign-in prefs before the hub starts. Server state is arranged and checked through direct form
 * posts to its apiext endpoints, while the UI is driven by clicks and by waitFor, which idles the
 * main looper until network answers land. Screens the code starts are picked up from the
 * application's queue of started intents by next, so clicks that open screens and next calls must
 * come in the same order.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.adapters.FirstpagerAdapter;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.channel.ChannelManageActivity;
import com.zenvatec.talent.create.ChannelActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the channels tab, the manage screen, a new channel and its details. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Before signing in, the user subscribes to Travel and creates an own channel under parent 2,
     * so the second page (subscribed) and third page (own channels) have known contents to compare
     * exactly.
     */
    @Test
    public void tabListsChannelsAndTheStarsSubscribe() throws Exception {
        server();
        final JSONObject me = newUser("pw123456");
        final String id = me.getString("UserId");
        post("/apiext/article/subscribeCategory.php", "userId", id, "categoryId", "6", "mode", "1"); // Travel
        post("/apiext/article/addCategory.php", "userId", id, "title", "Mine" + id, "description", "mine", "parentId", "2");
        signIn(RuntimeEnvironment.getApplication(), me);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_chat).performClick();
        // The pager is null until the tab is inflated and fills only after the channel list
        // answers; more than three pages is required because pages 0 to 2 are read below.
        waitFor("the channel pages", () -> pager(main) != null && pager(main).getAdapter().getCount() > 3);
        // shownText gives visible texts one per line, so an exact match checks both order and that
        // no other text is visible on the page.
        assertEquals("Recommended\nAnime\nVideo\nPortraits\n", shownText(page(main, 0)));
        assertEquals("Travel\n", shownText(page(main, 1)));
        assertEquals("Mine" + id + "\n", shownText(page(main, 2)));

        pager(main).setCurrentItem(1); // a page learns its place when shown after the start, so look around first
        pager(main).setCurrentItem(0);
        // Re-selecting page 1 inside the condition gives the subscribed page a fresh showing on
        // every poll, so the wait ends once the subscription to Anime appears there.
        star(main, 0, "Anime").performClick();
        waitFor("Anime among the subscribed", () -> {
            pager(main).setCurrentItem(0);
            pager(main).setCurrentItem(1);
            return shownText(page(main, 1)).contains("Anime");
        });
        ImageView travel = star(main, 1, "Travel");
        travel.performClick();
        // Success is read from the server's subscribe list rather than the screen; the star's
        // drawable must then be the subscribe_xing resource again.
        waitFor("Travel unsubscribed", () -> !subscribed(id).contains("Travel"));
        assertTrue(subscribed(id).contains("Anime"));
        assertEquals(R.mipmap.subscribe_xing, shadowOf(travel.getDrawable()).getCreatedFromResId());

        // Anime's details, opened from the tab, unsubscribe and subscribe again: the subscribed page keeps it.
        ((View) star(main, 1, "Anime").getParent()).performClick();
        final TextView button = next(ChannelDetailsActivity.class).findViewById(R.id.subscribe_channel);
        // The button text is the state: the first label shows a subscription, the second its
        // absence, and each click below waits for the label to flip.
        waitFor("Anime's details", () -> button.getText().toString().equals("取消关注"));
        button.performClick();
        waitFor("unsubscribed", () -> button.getText().toString().equals("关注"));
        button.performClick();
        waitFor("subscribed again", () -> button.getText().toString().equals("取消关注"));
        pager(main).setCurrentItem(0);
        pager(main).setCurrentItem(1);
        // After unsubscribing and subscribing again, the page must show Anime alone: no duplicate
        // row and no return of Travel.
        waitFor("only Anime among the subscribed", () -> shownText(page(main, 1)).equals("Anime\n"));
    }

    /**
     * Grants the camera permission and writes an 8x8 PNG into the public pictures folder so the
     * photo picker opened later has a file to list.
     */
    @Test
    public void manageCreatesAChannelWithLogoCoverAndStories() throws Exception {
        server();
        JSONObject me = newUser("pw123456");
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, me);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "kite.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home feed's channel count is recorded before creating, so the new channel can be
        // detected as exactly one more item in the same adapter.
        waitFor("the home feed's channels", () -> main.findViewById(R.id.recycler_push_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_push_view)).getAdapter().getItemCount() > 0);
        final RecyclerView.Adapter<?> home = ((RecyclerView) main.findViewById(R.id.recycler_push_view)).getAdapter();
        final int homeChannels = home.getItemCount();
        main.findViewById(R.id.tv_main_manager_channel).performClick();
        final ChannelManageActivity manage = next(ChannelManageActivity.class);
        waitFor("the recommended channels", () -> shownText(manage.findViewById(R.id.my_recommend)).contains("Anime"));

        // Another's channel: its details show it unsubscribed, and subscribing flips the button.
        ((RecyclerView) manage.findViewById(R.id.my_recommend)).getChildAt(0).findViewById(R.id.ll_recommend).performClick();
        final ChannelDetailsActivity anime = next(ChannelDetailsActivity.class);
        final TextView subscribe = anime.findViewById(R.id.subscribe_channel);
        waitFor("Anime's details", () -> shownText(anime.getWindow().getDecorView()).contains("Anime channel"));
        assertEquals("关注", subscribe.getText().toString());
        subscribe.performClick();
        waitFor("the subscription", () -> subscribe.getText().toString().equals("取消关注"));
        assertTrue(subscribed(me.getString("UserId")).contains("Anime"));

        manage.findViewById(R.id.manage_create).performClick();
        final ChannelActivity create = next(ChannelActivity.class);
        // A first tap with no title typed must end in the title-required toast.
        create.findViewById(R.id.create_channel).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        final String title = "Kites" + me.getString("UserId");
        ((EditText) create.findViewById(R.id.channel_title)).setText(title);
        ((EditText) create.findViewById(R.id.channel_description)).setText("Flying kites");
        // A parent channel is chosen before creating; the picker list fills from the server, so
        // the wait is on its child views.
        create.findViewById(R.id.channel_select_category).performClick();
        final RecyclerView parents = create.findViewById(R.id.rv_channelselect_show);
        waitFor("the parent channels", () -> parents.getChildCount() > 0);
        parents.getChildAt(0).findViewById(R.id.ll_recommend).performClick();
        create.findViewById(R.id.create_channel).performClick();
        // A successful create shows the share dialog and adds the channel to the home feed;
        // cancelling the dialog leads to the new channel's details intent taken below.
        waitFor("the share board", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the home feed's new channel", () -> home.getItemCount() == homeChannels + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_share).performClick();

        // The started intent carries the new channel's id in catId, used both to publish into the
        // channel and to open its details.
        android.content.Intent open = shadowOf(app).getNextStartedActivity();
        final int catId = open.getIntExtra("catId", 0);
        // A second user publishes into the channel; the extra CategoryId pair is appended after
        // publish's default CategoryId of 0.
        publish(newUser("pw123456"), 20, 1, "Kite festival", "kites everywhere", "CategoryId", "" + catId);
        final ChannelDetailsActivity details = Robolectric.buildActivity(ChannelDetailsActivity.class, open).setup().get();
        final ListView stories = details.findViewById(R.id.list_content);
        waitFor("the channel's story", () -> shownText(stories).contains("Kite festival"));
        String head = shownText(stories);
        // The list header must show title, the channel-number line, description and owner nickname
        // in that order; as owner, the user sees no subscribe button.
        assertTrue(head, head.startsWith(title + "\n频道号：" + catId + "\nFlying kites\n" + me.getString("Nickname") + "\n"));
        assertEquals(View.GONE, details.findViewById(R.id.subscribe_channel).getVisibility());

        // Logo first, then cover: each tap opens the picker and pick chooses the first picture;
        // the server is polled until both stored URLs point under /uploads/.
        details.findViewById(R.id.image_channel).performClick();
        pick();
        details.findViewById(R.id.cover_channel).performClick();
        pick();
        waitFor("the logo and the cover", () -> {
            JSONObject c = new JSONArray(send("/apiext/article/getCategoryDetail.php?categoryId=" + catId, null, null)).getJSONObject(0);
            return c.getString("LogoUrl").contains("/uploads/") && c.getString("ImageUrl").contains("/uploads/");
        });
    }

    /** The channel pages that come while the tab is hidden show once it is back. */
    @Test
    public void pagesThatCameWhileTheTabWasHiddenShowWhenItIsBack() throws Exception {
        // Visiting the tab and returning home before the pages answer makes them arrive while the
        // tab is hidden; once it is shown again, the tab strip must hold one tab per pager page.
        server();
        signIn(RuntimeEnvironment.getApplication(), newUser("pw123456"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_chat).performClick();
        main.findViewById(R.id.radio_home).performClick();
        waitFor("the channel pages", () -> pager(main) != null && pager(main).getAdapter().getCount() > 3);
        main.findViewById(R.id.radio_chat).performClick();
        waitFor("the tab shown", () -> pager(main).isShown());
        assertEquals(pager(main).getAdapter().getCount(), ((TabLayout) main.findViewById(R.id.channel_tab)).getTabCount());
    }

    /** Leaving the hub before the channel pages answer is no crash. */
    @Test
    public void leavingTheHubBeforeTheChannelPagesAnswer() throws Exception {
        // The hub is destroyed right after the tab starts loading, then the looper idles for two
        // seconds so late answers reach the destroyed activity; the test passes if nothing throws.
        server();
        signIn(RuntimeEnvironment.getApplication(), newUser("pw123456"));
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        hub.get().findViewById(R.id.radio_chat).performClick();
        hub.pause().stop().destroy();
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Null until the channels tab is first inflated, which is why the waits check it before using
     * it.
     */
    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.channel_vp);
    }

    private static View page(MainActivity main, int index) {
        // Reads the view of the fragment the adapter gives for that index, so text checks see only
        // that page's rows.
        return ((FirstpagerAdapter) pager(main).getAdapter()).getItem(index).getView();
    }

    /**
     * Scans the page's channel grid for the child whose only visible text is the title and returns
     * its star; only children the grid has created are seen, and a missing title fails the test.
     */
    private static ImageView star(MainActivity main, int page, String title) {
        ViewGroup grid = page(main, page).findViewById(R.id.lv_channel);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shownText(grid.getChildAt(i)).equals(title + "\n")) {
                return grid.getChildAt(i).findViewById(R.id.subscribe_mark);
            }
        }
        throw new AssertionError("no " + title);
    }

    private static String subscribed(String userId) throws Exception {
        // The subscribe array is compared as JSON text, so contains matches any entry whose text
        // includes the name.
        return post("/apiext/article/categories.php", "userId", userId, "mode", "0").getJSONArray("subscribe").toString();
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Builds the activity for the next intent the app started and takes it through setup, so
        // it is live before its views are used.
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Picks the first picture in the picker that the code opened, and confirms. */
    private static void pick() {
        // The picker's views are addressed by position: root child 1 is the photo list, and child
        // 0 is the bar whose third child confirms the choice.
        PhotoPickActivity picker = next(PhotoPickActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }
}
