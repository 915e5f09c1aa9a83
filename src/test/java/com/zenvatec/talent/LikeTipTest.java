/*
 * Tests liking and tipping a feed story under Robolectric against the test server. An author
 * publishes a story. In the first test a fan is funded through a pay request followed by its
 * notify call; in the second the user gets no funds. openOnStory signs the user in and waits for
 * both the story's row and a stored balance. story reads the server's copy of the story, so each
 * count seen in a row is also checked on the server.
 */
package com.zenvatec.talent;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvatec.talent.AppTestSupport.shownText;
import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: a signed-in user likes and tips a story from the home feed; a tip needs a balance. */
@RunWith(RobolectricTestRunner.class)
public class LikeTipTest {

    /** Signs the user in and opens the app on the forum until the story's row shows; answers that row. */
    private static View openOnStory(JSONObject user, String title) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn(app, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView forum = main.findViewById(R.id.lv_forum_artical);
        final View[] row = new View[1];
        // Only attached children are scanned, so the story must be among the rows the list has
        // laid out.
        waitFor("the story in the feed", () -> {
            for (int i = 0; i < forum.getChildCount(); i++) {
                if (shownText(forum.getChildAt(i)).contains(title)) row[0] = forum.getChildAt(i);
            }
            // The balance stored in the "login" preferences must also be non-empty, so that the
            // tip dialog has a balance to show.
            return row[0] != null && !app.getSharedPreferences("login", 0).getString("Balance", "").isEmpty();
        });
        return row[0];
    }

    private static JSONObject story(int storyId, JSONObject viewer) throws Exception {
        return new JSONObject(AppTestSupport.send("/apiext/article/getStoryDetail.php?commentNum=0&storyId=" + storyId
                + "&userId=" + viewer.getString("UserId"), null, null));
    }

    @Test
    public void likeAndTipAStoryFromTheFeed() throws Exception {
        AppTestSupport.server();
        JSONObject author = AppTestSupport.newUser("secret1");
        int storyId = AppTestSupport.publish(author, 20, 1, "A heron at dawn", "Worth a like");
        JSONObject fan = AppTestSupport.newUser("secret2");
        // Creates a charge for 100; its id is then fed to the notify endpoint, which credits the
        // balance.
        String charge = AppTestSupport.post("/apiext/money/pay.php", "userId", fan.getString("UserId"), "amount", "100",
                "channel", "alipay", "subject", "Diamonds", "body", "100 diamonds").getString("id");
        AppTestSupport.send("/apiext/money/notify.php?charge=" + charge, null, null);

        final View row = openOnStory(fan, "A heron at dawn");
        row.findViewById(R.id.iv_story_like).performClick();
        waitFor("the like count", () -> "1".equals(((TextView) row.findViewById(R.id.tv_story_likenum)).getText().toString()));
        // The like is checked on the server as well as in the row.
        assertEquals("1", story(storyId, fan).getString("LikeCount"));

        row.findViewById(R.id.iv_story_give).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(shownText(tip.getWindow().getDecorView()).contains("Your balance: 100 diamonds"));
        // button2_bg is the dialog's send control; with 100 in the balance the tip goes through.
        tip.findViewById(R.id.button2_bg).performClick();
        waitFor("the tip", () -> "Tip sent".equals(ShadowToast.getTextOfLatestToast()));
        // After the tip, the row and the server's TipAmount both read 8.
        assertEquals("8", ((TextView) row.findViewById(R.id.tv_story_givenum)).getText().toString());
        assertEquals(8.0, Double.parseDouble(story(storyId, fan).getString("TipAmount")), 0);
    }

    @Test
    public void aTipNeedsABalance() throws Exception {
        AppTestSupport.server();
        JSONObject author = AppTestSupport.newUser("secret1");
        int storyId = AppTestSupport.publish(author, 20, 1, "A kingfisher diving", "Tip if you can");
        JSONObject poor = AppTestSupport.newUser("secret2");

        View row = openOnStory(poor, "A kingfisher diving");
        row.findViewById(R.id.iv_story_give).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.button2_bg).performClick();
        // With no balance the dialog stays open, shows the recharge hint, and the server total
        // stays 0.
        assertTrue(tip.isShowing());
        assertTrue(shownText(tip.getWindow().getDecorView()).contains("Tap here to recharge"));
        assertEquals(0.0, Double.parseDouble(story(storyId, poor).getString("TipAmount")), 0);
    }
}
