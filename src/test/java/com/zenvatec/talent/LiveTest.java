/*
 * Runs a live stream from publishing to replay under Robolectric, with a host and a viewer sharing
 * one device. The host publishes from the push menu and streams; then his chat panel is removed so
 * that only the viewer's is active. The viewer watches and chats, sends a heart, and has a gift
 * refused, then paid after a recharge. Later the host reopens the live, sees the gift once and
 * ends it. Media players get fake media info registered for each URL, and settle lets pending
 * server answers arrive before screens are destroyed.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvatec.talent.create.PublishLiveActivity;
import com.zenvatec.talent.create.PushActivity;
import com.zenvatec.talent.framents.LiveChatFragment;
import com.zenvatec.talent.framents.LiveFragment;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.personal.PurchaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static com.zenvatec.talent.AppTestSupport.newUser;
import static com.zenvatec.talent.AppTestSupport.row;
import static com.zenvatec.talent.AppTestSupport.send;
import static com.zenvatec.talent.AppTestSupport.shownText;
import static com.zenvatec.talent.AppTestSupport.signIn;
import static com.zenvatec.talent.AppTestSupport.find;
import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a live from its publishing to a viewer's chat, hearts and a paid gift. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The shared application that signIn and the permission grants act on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void publishWatchChatHeartsAndGift() throws Exception {
        AppTestSupport.server();
        // The camera and microphone permissions are granted before streaming starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        JSONObject host = newUser("secret1"), viewer = newUser("secret2");
        // The host's id makes the title unique, so row() finds only this live.
        String title = "Sunset " + host.getString("UserId");

        // The host publishes a live from the publish menu: no title is refused; then it streams.
        hub(host);
        PushActivity push = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("category", new ArrayList<>())).setup().get();
        push.findViewById(R.id.ll_publish_live).performClick();
        PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.live_button).performClick();
        // Publishing without a title is refused with a toast.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.tv_title)).setText(title);
        publish.findViewById(R.id.live_button).performClick();
        // The publish screen finishes once the stream address has been answered; the next started
        // Intent carries it.
        waitFor("the stream address", publish::isFinishing);
        Intent stream = shadowOf(publish).getNextStartedActivity();
        String liveId = stream.getStringExtra("id");
        // The push URL must end with /live/story followed by the live's id.
        assertTrue(stream.getStringExtra("pub_url").endsWith("/live/story" + liveId));
        // The controller is kept so that the stream can be destroyed at the end.
        ActivityController<SWCameraStreamingActivity> streaming = Robolectric.buildActivity(SWCameraStreamingActivity.class, stream).setup();
        TextView state = streaming.get().findViewById(R.id.streaming_status);
        waitFor("on air", () -> state.getText().toString().equals("On air"));
        // Streaming is confirmed twice: by the status text on screen and by the server returning a
        // play URL.
        waitFor("on air as the server has it", () -> send("/apiext/live/getStreamPlayUrl.php?StoryId=" + liveId, null, null).contains("streamLiveUrl"));
        // The host's phone is another device: while the viewer uses this one, the host's chat panel is off it; the stream goes on.
        Fragment hostChat = fragment(streaming.get().getSupportFragmentManager().getFragments(), LiveChatFragment.class);
        // commitNow removes the panel synchronously, before the viewer's screens are built.
        hostChat.getFragmentManager().beginTransaction().remove(hostChat).commitNow();

        // The viewer finds it in the live tab; the player gets the server's play URL.
        String playUrl = new JSONObject(send("/apiext/live/getStreamPlayUrl.php?StoryId=" + liveId, null, null)).getString("streamLiveUrl");
        // Robolectric's MediaPlayer can prepare only data sources that have registered media info;
        // here the duration is 60000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<LiveShowActivity> show = watch(viewer, title);
        // The viewer's player must have been given exactly the server's play URL.
        assertEquals(playUrl, show.get().getIntent().getStringExtra("liveUrl"));
        LiveChatFragment chat = chat(show.get());

        // The viewer chats, sends hearts, then a gift: refused without balance, paid after a recharge.
        chat.getView().findViewById(R.id.live_panel_open_input).performClick();
        ViewGroup input = chat.getView().findViewById(R.id.live_panel_input);
        // The first EditText and Button in the input panel serve as the text field and the send
        // control.
        find(input, EditText.class).setText("Lovely colours");
        find(input, Button.class).performClick();
        waitFor("the message shown", () -> shownText(chat.getView()).contains("Lovely colours"));
        chat.getView().findViewById(R.id.btn_heart).performClick();
        waitFor("the heart", () -> shownText(chat.getView()).contains("为主播点赞"));
        chat.getView().findViewById(R.id.btn_shang).performClick();
        RecyclerView gifts = chat.getView().findViewById(R.id.recycler_gift);
        waitFor("the gifts", () -> gifts.getAdapter().getItemCount() > 0);
        // The gift list is measured and laid out at 320×400 so that view holders exist; without
        // layout, findViewHolderForAdapterPosition gives null.
        gifts.measure(0, 0);
        gifts.layout(0, 0, 320, 400);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        chat.getView().findViewById(R.id.ensure_gift).performClick();
        // With no balance the gift is refused with the balance_short_2 toast, and a recharge
        // screen is started; its Intent is passed to rechargePaid.
        assertEquals(app.getString(R.string.balance_short_2), ShadowToast.getTextOfLatestToast());
        MoneyTest.rechargePaid(shadowOf(show.get()).getNextStartedActivity());
        chat.getView().findViewById(R.id.btn_shang).performClick();
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The same first gift is chosen again, now with the recharged balance.
        chat.getView().findViewById(R.id.ensure_gift).performClick();
        waitFor("the gift shown", () -> shownText(chat.getView().findViewById(R.id.gift_con)).contains("Flower"));
        assertEquals("90", MoneyTest.serverUser(viewer).getString("Balance"));
        // On the server, the viewer's balance reads 90 and the host's IncomeHigh reads 10.
        assertEquals("10", MoneyTest.serverUser(host).getString("IncomeHigh"));
        settle();
        show.destroy();

        // The host, back in his live, gets the latest of the room: the gift, once, with its banner.
        ActivityController<SWCameraStreamingActivity> back = Robolectric.buildActivity(SWCameraStreamingActivity.class,
                openLive(hub(host), title)).setup();
        View hostScreen = back.get().getWindow().getDecorView();
        waitFor("the gift's banner", () -> shownText(hostScreen.findViewById(R.id.gift_con)).contains("Flower"));
        String hostText = shownText(hostScreen);
        // indexOf equal to lastIndexOf means "Flower×" appears at most once; a repeated banner
        // would give a smaller first index than last.
        assertEquals(hostText, hostText.indexOf("Flower×"), hostText.lastIndexOf("Flower×"));
        assertTrue(hostText, hostText.contains("打赏主播Flower×1"));

        // He ends it: the stream stops, and the live list and the story's details show it as ended and play its recording.
        back.get().findViewById(R.id.streaming_stop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The live counts as ended when the server's story detail has LiveStatus "-1".
        waitFor("the live ended", () -> send("/apiext/article/getStoryDetail.php?storyId=" + liveId + "&userId=0", null, null)
                .contains("\"LiveStatus\":\"-1\""));
        settle();
        back.destroy();
        streaming.destroy();
        FragmentActivity main = hub(viewer);
        String replayUrl = new JSONObject(send("/apiext/article/getStoryDetail.php?storyId=" + liveId + "&userId=0", null, null))
                .getString("streamPlaybackUrl");
        // The recording URL must be an http .m3u8 path under /live/story with the live's id.
        assertTrue(replayUrl, replayUrl.matches("http://.*/live/story" + liveId + "\\.m3u8"));
        // The recording is registered as 90000 ms long, unlike the live's 60000, so the seek bar
        // check below can tell them apart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(replayUrl), new ShadowMediaPlayer.MediaInfo(90000, 0));
        Intent replay = openLive(main, title);
        assertEquals("-1", replay.getStringExtra("liveStatus"));
        assertEquals(replayUrl, replay.getStringExtra("liveUrl"));
        LiveShowActivity player = Robolectric.buildActivity(LiveShowActivity.class, replay).setup().get();
        SurfaceView surface = player.findViewById(R.id.surface_view);
        // Robolectric's fake surface never creates itself, so each registered callback is told the
        // surface was created; this lets the player start preparing.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The seek bar's maximum equals the registered duration once the recording is prepared.
        waitFor("the recording prepared", () -> ((SeekBar) player.findViewById(R.id.seekbar_live)).getMax() == 90000);
        ListView lives = main.findViewById(R.id.Live_list);
        View row = lives.getAdapter().getView(row(lives, title), null, lives);
        // The live list row shows the replay status for the ended live.
        assertEquals("直播回放", ((TextView) row.findViewById(R.id.live_status)).getText().toString());
        // The details screen is opened from a purchase screen through MoneyTest's helper, as the
        // viewer.
        StoryDetailsActivity details = MoneyTest.openDetails(Robolectric.buildActivity(PurchaseActivity.class).setup().get(),
                Integer.parseInt(liveId), viewer);
        assertEquals(app.getString(R.string.live_playback), ((TextView) details.findViewById(R.id.live_status_detail)).getText().toString());
        details.findViewById(R.id.purchase_live).performClick();
        // Tapping play in the details starts a player with the recording's URL.
        assertEquals(replayUrl, shadowOf(details).getNextStartedActivity().getStringExtra("liveUrl"));
    }

    /** Lets the screens' requests to the server answer before they are closed, as a user's pause would. */
    private static void settle() throws InterruptedException {
        // 20 rounds, each idling the main looper by 50 ms and sleeping 25 ms: 1000 ms of looper
        // time and about 500 ms of real time, so background answers can arrive and be posted.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Signs the user in and starts the hub, which connects him to the IM. */
    private FragmentActivity hub(JSONObject user) throws Exception {
        signIn(app, user);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the IM connection that the hub opens for this user.
        AppTestSupport.waitConnected(user);
        return main;
    }

    private ActivityController<LiveShowActivity> watch(JSONObject viewer, String title) throws Exception {
        return Robolectric.buildActivity(LiveShowActivity.class, openLive(hub(viewer), title)).setup();
    }

    /** Opens the hub's live tab and taps the live; answers the screen it starts. */
    private static Intent openLive(FragmentActivity main, String title) {
        // Each poll succeeds once the live tab fragment exists; until then selectLiveTab switches
        // the pager and returns false, so the wait continues.
        waitFor("the live tab", () -> fragment(main.getSupportFragmentManager().getFragments(), LiveFragment.class) != null
                || selectLiveTab(main));
        LiveFragment tab = fragment(main.getSupportFragmentManager().getFragments(), LiveFragment.class);
        ListView lives = tab.getView().findViewById(R.id.Live_list);
        waitFor("the live listed", () -> row(lives, title) >= 0);
        lives.performItemClick(null, row(lives, title), 0);
        // peek does not take the Intent off the queue, so the get below still returns it.
        waitFor("the live screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static boolean selectLiveTab(FragmentActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_main_pager);
        // Page 2 is selected only when the pager has more than 3 pages.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 3) pager.setCurrentItem(2);
        // Always false, so this only acts for its side effect inside openLive's wait.
        return false;
    }

    private static LiveChatFragment chat(LiveShowActivity show) {
        LiveChatFragment chat = fragment(show.getSupportFragmentManager().getFragments(), LiveChatFragment.class);
        // The panel counts as ready once it shows the text for entering the room.
        waitFor("the chatroom joined", () -> shownText(chat.getView()).contains("进入直播间"));
        return chat;
    }

    /**
     * The same depth-first search as in the chat test, generalised to any fragment class: a match
     * is returned first, added fragments are searched through their child managers, and null means
     * there is no match.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
