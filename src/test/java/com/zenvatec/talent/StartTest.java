/*
 * Starts MainActivity with no signed-in user against the test server seeded with one story and one
 * group. It checks that the feed shows the story, that the second tab shows the group, and that
 * four account-only controls each start PersonalActivity while the home radio stays checked. An
 * @After hook joins the home screen's delayed channel thread so it cannot run into the next test.
 */
package com.zenvatec.talent;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenvatec.talent.personal.PersonalActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenvatec.talent.AppTestSupport.shownText;
import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app opens on MainActivity as a guest, shows the server's stories, switches its tabs, and sends a guest to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** After a first page change the home screen tells its pages the channel, 2.5 s later from a thread of its own: let it go before the next test. */
    @After
    public void letTheHomeScreensChannelNoteGo() throws InterruptedException {
        // Matches the nested thread class by name suffix; join blocks until that thread has
        // delivered its note.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("FirstFragment$delayThread")) t.join();
        }
    }

    @Test
    public void guestSeesTheFeedSwitchesTabsAndIsSentToSignIn() throws Exception {
        AppTestSupport.server();
        JSONObject author = AppTestSupport.newUser("secret1");
        AppTestSupport.publish(author, 20, 1, "Morning walk by the river", "A story for the feed");
        AppTestSupport.publish(author, 27, 1, "River walkers club", "A group to chat in");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View forum = main.findViewById(R.id.lv_forum_artical);
        waitFor("the feed", () -> shownText(forum).contains("Morning walk by the river"));

        ViewPager pager = main.findViewById(R.id.vp_main_pager);
        ViewGroup tabs = (ViewGroup) ((TabLayout) main.findViewById(R.id.tl_main_tab)).getChildAt(0);
        // TabLayout holds its tab views in its first child, so index 1 is the second tab, and the
        // pager must follow to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The chats page's view is taken from the adapter's item 1, the fragment now shown.
        final View chats = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("the chats tab", () -> shownText(chats).contains("River walkers club"));

        // Each control is tried in turn; for a guest it starts sign-in, and the bottom bar's
        // selection must stay on home.
        for (int control : new int[]{R.id.radio_chat, R.id.radio_friend, R.id.radio_personal, R.id.iv_main_share}) {
            main.findViewById(control).performClick();
            assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
        }
    }
}
