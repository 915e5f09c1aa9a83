/*
 * Robolectric tests of the home screen of MainActivity: its tabs, carousel, channel drop-down,
 * paging, offline cache and network-loss handling, run against the test server that AppTestSupport
 * starts. Each test creates a user and publishes stories over HTTP, builds the activity, then
 * polls with waitFor until the lists' adapters hold the expected titles. The private helpers read
 * titles from adapters, simulate drags and tab clicks, and touch tiles in the drop-down. The tests
 * share the default EventBus, the MyApplication network flags, the LitePal store and the
 * ConnectivityManager shadow, so the @After hook waits for the home screen's delayed thread before
 * the next test begins.
 */
package com.zenvatec.talent;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.modle.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zenvatec.talent.AppTestSupport.post;
import static com.zenvatec.talent.AppTestSupport.publish;
import static com.zenvatec.talent.AppTestSupport.shownText;
import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the home feed's tabs, carousel, channel choice, paging and offline cache; job 25: losing the network. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** After a first page change the home screen tells its pages the channel, 2.5 s later from a thread of its own: let it go before the next test. */
    @After
    public void letTheHomeScreensChannelNoteGo() throws InterruptedException {
        // The delayed thread is not reachable from the test, so every live thread is scanned and
        // matched by class name.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matching the end of the name finds the nested thread class whatever its package;
            // join blocks until that thread has finished its work.
            if (t.getClass().getName().endsWith("FirstFragment$delayThread")) t.join();
        }
    }

    /** The titles a story list holds (not only the rows on screen). */
    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping drops those rows, so
        // every item is a DataAnalysis and the count covers stories only.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        // A list without an adapter yet yields an empty result rather than an exception, so
        // waitFor predicates simply keep polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(((DataAnalysis) adapter.getItem(i)).getTitle());
        return out;
    }

    /** The pictures' grid of the story's row. */
    private static View grid(ListView list, String title) {
        // getView with no recycled view inflates the row afresh, so this works even when the row
        // is scrolled off screen.
        return list.getAdapter().getView(AppTestSupport.row(list, title), null, list).findViewById(R.id.ll_iamges);
    }

    /**
     * Reads the "Title" of each server story so the test can compare the server's answer with what
     * the app lists.
     */
    private static List<String> titles(JSONArray stories) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < stories.length(); i++) out.add(stories.getJSONObject(i).getString("Title"));
        return out;
    }

    /** A finger drag of dy pixels from the middle of the view (negative: upwards). */
    private static void drag(View view, int dy) {
        // The drag starts at the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of dy further: for dy = -400, y goes from the centre
        // to -40, -80, and so on down to -400.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The finger lifts at t + 110, 10 ms after the last move, at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Touches the home tab and answers its story list. */
    private static ListView openTab(MainActivity main, int tab, int list) {
        ((ViewGroup) ((TabLayout) main.findViewById(R.id.tl_main_tab)).getChildAt(0)).getChildAt(tab).performClick();
        // The TabLayout's first child is the strip holding the tab views, so the tab index picks
        // the view to click.
        ViewPager pager = main.findViewById(R.id.vp_main_pager);
        // Confirms that the click switched the pager before its fragment is searched.
        assertEquals(tab, pager.getCurrentItem());
        // Each tab's fragment uses its own list id, so the caller passes the id to look up inside
        // that fragment's view.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(list);
    }

    /** Opens the channel drop-down of the home bar and touches the channel's tile. */
    private static void chooseChannel(MainActivity main, final String title) {
        // Touching the home bar's selector opens the drop-down.
        main.findViewById(R.id.ll_main_select).performClick();
        final ViewGroup grid = main.findViewById(R.id.recycler_push_view);
        // The tiles load asynchronously; the touch must wait until the channel's title is shown.
        waitFor("the channel tile", () -> shownText(grid).contains(title));
        touchTile(grid, title);
    }

    /** Touches the channel's tile in the open drop-down. */
    private static void touchTile(ViewGroup grid, String title) {
        // Every child whose shown text contains the title is touched, so titles are kept unique
        // (the tests add a nanoTime suffix).
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shownText(grid.getChildAt(i)).contains(title)) grid.getChildAt(i).findViewById(R.id.ll_recommend).performClick();
        }
    }

    /** Publishes a picture post: each picture is uploaded first (a draft), then the form publishes it. */
    private static void publishWithPictures(JSONObject user, String title, String category, int pictures) throws Exception {
        // Draft id 0 starts a new draft; each upload returns the StoryId that the next upload
        // reuses, so all pictures join one draft.
        int draft = 0;
        // Picture files are named p0.png, p1.png and so on.
        for (int k = 0; k < pictures; k++) draft = new JSONObject(DetailsTest.upload(user, draft, 2, "image", "p" + k + ".png")).getInt("StoryId");
        // Passing the draft's StoryId makes the form publish that draft, pictures included.
        publish(user, 20, 2, title, "", "StoryId", String.valueOf(draft), "CategoryId", category);
    }

    @Test
    public void tabsCarouselChannelChoiceAndPaging() throws Exception {
        AppTestSupport.server();
        JSONObject owner = AppTestSupport.newUser("secret1");
        // The nanoTime suffix keeps the channel's title unique, so its tile and stories are new in
        // every run.
        String channel = "Trains " + System.nanoTime();
        String category = post("/apiext/article/addCategory.php", "userId", owner.getString("UserId"), "title", channel,
                "description", "Rail journeys", "parentId", "0").getString("categoryId");
        // With the picture post, the channel holds 12 stories: a full first page of 10 and a
        // second page of 2.
        for (int i = 1; i <= 11; i++) publish(owner, 20, 1, "Train ride " + i, "", "CategoryId", category);
        publishWithPictures(owner, "Station at night", category, 1);
        // Menus 27 and 26 fill the chats and live tabs that the test checks later.
        publish(owner, 27, 1, "Rail fans chat", "Talk about trains");
        publish(owner, 26, 4, "Live from the platform", "Watch the trains");
        // Published without a CategoryId, this story shows whether the channel filter excludes it.
        publish(owner, 20, 1, "Outside the channel", "Not about trains");
        JSONArray featured = new JSONArray(AppTestSupport.send("/apiext/article/getFeatureStory.php?cat=0", null, null));
        // The expected hot list is the server's first page for menu 6, used to check the tab keeps
        // the server's order.
        JSONArray hot = new JSONArray(AppTestSupport.send("/apiext/article/getStories.php?menu=6&cat=0&comment=0&page=1&pagesize=15&userId="
                + owner.getString("UserId"), null, null));

        // Signing in before the activity is built makes its first requests as the owner.
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), owner);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView forum = main.findViewById(R.id.lv_forum_artical);
        waitFor("the forum", () -> titles(forum).contains("Outside the channel"));

        // The carousel shows the server's featured stories and opens the one touched.
        final ViewPager carousel = main.findViewById(R.id.vp_loop_pager);
        // Waits until the carousel holds every featured story and has at least one page inflated.
        waitFor("the carousel", () -> carousel.getAdapter().getCount() == featured.length() && carousel.getChildCount() > 0);
        // Whichever page is the first child must show a featured title.
        assertTrue(titles(featured).contains(((TextView) carousel.getChildAt(0).findViewById(R.id.tv_loop_title)).getText().toString()));
        carousel.getChildAt(0).performClick();
        assertEquals(StoryDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each tab lists its menu: chats, live shows, and the hot list as the server ranks it.
        final ViewPager pager = main.findViewById(R.id.vp_main_pager);
        // The fourth tab arrives after the first three, so the test waits for it before opening
        // tabs.
        waitFor("the live tab", () -> pager.getAdapter().getCount() == 4);
        final ListView chats = openTab(main, 1, R.id.chat_list);
        waitFor("the chats tab", () -> titles(chats).contains("Rail fans chat"));
        final ListView lives = openTab(main, 2, R.id.Live_list);
        waitFor("the live tab's list", () -> titles(lives).contains("Live from the platform"));
        final ListView hotList = openTab(main, 3, R.id.lv_video_data);
        // equals also checks the order, not just the contents.
        waitFor("the hot tab", () -> titles(hotList).equals(titles(hot)));
        // Returns to the forum, where the channel choice is tested.
        openTab(main, 0, R.id.lv_forum_artical);

        // Choosing the channel in the drop-down reloads the forum with its stories only.
        chooseChannel(main, channel);
        // The home bar shows the chosen channel's name.
        assertEquals(channel, ((TextView) main.findViewById(R.id.tv_main_select)).getText().toString());
        // Ten titles is one full first page; the picture post must be among them.
        waitFor("the channel's first page", () -> titles(forum).size() == 10 && titles(forum).contains("Station at night"));
        assertFalse(titles(forum).contains("Outside the channel"));

        // Scrolling down loads the next page.
        waitFor("the next page", () -> {
            // Each poll drags up by half the list's height, repeating until the second page has
            // loaded.
            drag(forum, -forum.getHeight() / 2);
            // Twelve titles means both pages are in, with no row counted twice.
            return titles(forum).size() == 12 && titles(forum).contains("Train ride 1");
        });

        // Choosing Recommended brings the whole feed back.
        chooseChannel(main, "Recommended");
        // Recommended drops the filter, so the story outside the channel returns.
        waitFor("the whole feed", () -> titles(forum).contains("Outside the channel"));
    }

    @Test
    public void aChannelChosenWhileTheListsLoadShowsOnlyItsItems() throws Exception {
        AppTestSupport.server();
        JSONObject owner = AppTestSupport.newUser("secret1");
        String channel = "Boats " + System.nanoTime();
        String category = post("/apiext/article/addCategory.php", "userId", owner.getString("UserId"), "title", channel,
                "description", "Sailing", "parentId", "0").getString("categoryId");
        // Each menu gets one story inside the channel and one outside it.
        publish(owner, 27, 1, "Sailors chat", "Talk about boats", "CategoryId", category);
        publish(owner, 27, 1, "Outside chat", "Not about boats");
        publish(owner, 20, 1, "Sailing story", "", "CategoryId", category);
        publish(owner, 20, 1, "Outside story", "Not about boats");
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), owner);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = main.findViewById(R.id.vp_main_pager);
        waitFor("the live tab", () -> pager.getAdapter().getCount() == 4);
        final ListView chats = openTab(main, 1, R.id.chat_list);
        // The unfiltered chats must be in before the drop-down is opened.
        waitFor("the chats tab", () -> titles(chats).contains("Outside chat"));
        // The drop-down is opened but the choice waits until after the reload below.
        main.findViewById(R.id.ll_main_select).performClick();
        final ViewGroup grid = main.findViewById(R.id.recycler_push_view);
        waitFor("the channel tile", () -> shownText(grid).contains(channel));

        // The chats tab reloads, and its answer is in before the channel is chosen.
        EventBus.getDefault().post(new MsgEvent("newCreateChat"));
        // One second lets the all-channels reload answer first, so the check proves that the later
        // choice still filters it.
        Thread.sleep(1000);
        touchTile(grid, channel);
        waitFor("the channel's chats", () -> titles(chats).contains("Sailors chat"));
        assertFalse(titles(chats).contains("Outside chat"));

        // The same for the forum, which takes the channel when it shows again, after its reload for all channels is in.
        EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
        Thread.sleep(1000);
        // Opening the forum tab is what shows it again.
        final ListView forum = openTab(main, 0, R.id.lv_forum_artical);
        waitFor("the channel's stories", () -> titles(forum).contains("Sailing story"));
        assertFalse(titles(forum).contains("Outside story"));
    }

    @Test
    public void storiesAreCachedAndShownWithoutNetwork() throws Exception {
        AppTestSupport.server();
        JSONObject author = AppTestSupport.newUser("secret1");
        publish(author, 20, 1, "Lighthouse in the fog", "Seen from the pier");
        // Category "0" leaves the three-picture story outside any channel.
        publishWithPictures(author, "Three boats", "0", 3);
        // The controller is kept so this first activity can be torn down before the offline one
        // starts.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView online = first.get().findViewById(R.id.lv_forum_artical);
        waitFor("the feed", () -> titles(online).contains("Lighthouse in the fog"));
        // The pictures' grid shows for a post with pictures.
        assertEquals(View.VISIBLE, grid(online, "Three boats").getVisibility());
        // Exactly one cached row for menu 0 means the story was stored once, not duplicated.
        waitFor("the cache", () -> DataSupport.where("MenuId=? and Title=?", "0", "Lighthouse in the fog")
                .count(Newdatabase.class) == 1);
        first.pause().stop().destroy();

        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the shadow reports being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView cached = offline.findViewById(R.id.lv_forum_artical);
        // No waiting: cached stories must be listed right after setup, without a server answer.
        assertTrue(titles(cached).contains("Lighthouse in the fog"));
        assertEquals(View.VISIBLE, grid(cached, "Three boats").getVisibility());
        // The offline start also raises the no-network toast.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheNetworkSetsTheFlagsAndShowsTheTip() throws Exception {
        AppTestSupport.server();
        JSONObject author = AppTestSupport.newUser("secret1");
        publish(author, 20, 1, "Harbour at noon", "Boats");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView forum = main.findViewById(R.id.lv_forum_artical);
        waitFor("the feed", () -> titles(forum).contains("Harbour at noon"));

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow alone does not notify the app; the broadcast makes its receiver update the
        // MyApplication flags.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the flags", () -> !MyApplication.isConnect());
        // Offline means neither Wi-Fi nor mobile is set.
        assertFalse(MyApplication.isWifi() || MyApplication.isMobie());
        // Choosing a channel while offline should give the tip instead of a reload.
        chooseChannel(main, "Anime");
        waitFor("the tip", () -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownText(forum).contains("No network connection"));

        // The built-in Anime channel's id is looked up in the server's recommended list, mode 0.
        JSONArray channels = post("/apiext/article/categories.php", "userId", "0", "mode", "0").getJSONArray("recommend");
        String anime = null;
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("Title").equals("Anime")) anime = channels.getJSONObject(i).getString("CategoryId");
        }
        // Published while the app is offline, this story can only appear through a reload after
        // the network returns.
        publish(author, 20, 1, "Harbour at dusk", "Drawn in ink", "CategoryId", anime);
        // A connected Wi-Fi network, announced by the broadcast below.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the channel's feed once back", () -> titles(forum).contains("Harbour at dusk"));
        // Both flags must be set again once the app has reloaded.
        assertTrue(MyApplication.isConnect() && MyApplication.isWifi());
    }
}
