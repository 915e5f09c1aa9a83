/*
 * Exercises the publish flows that start at the home screen's share button under Robolectric. The
 * PushActivity menu opens either the text editor, for posts with text, pictures, audio or video,
 * or the event editor, for events and scheduled lives. Tests drive the real screens by clicks and
 * by handing back results from the picker, recorders and time dialogs. Each then reads the user's
 * newest story from the test server and checks its fields and its place in a home feed menu. The
 * @Before step signs in a fresh user and grants permissions; newest() reads that account's stories
 * through the user field.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvatec.talent.create.PublishActivitiesActivity;
import com.zenvatec.talent.create.PublishLiveActivity;
import com.zenvatec.talent.create.PublishTextActivity;
import com.zenvatec.talent.create.PushActivity;
import com.zenvatec.talent.create.VideoRecordActivity;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.modle.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static com.zenvatec.talent.AppTestSupport.clickText;
import static com.zenvatec.talent.AppTestSupport.find;
import static com.zenvatec.talent.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11, from the home screen's publish button: posts with text, pictures, audio or video, and drafts;
 * events with a poster and times, and scheduled lives with a fee.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Set anew before each test; newest() looks up this account's stories.
     */
    private JSONObject user;

    @Before
    public void signIn() throws Exception {
        AppTestSupport.server();
        user = AppTestSupport.newUser("secret1");
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn(app, user);
        // Granted up front so the editors, picker and recorders go ahead without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void textPostIsRefusedEmptyKeptAsDraftAndPublished() throws Exception {
        // The controller is kept, not only the activity, so the editor can be paused, stopped and
        // destroyed to store its draft.
        ActivityController<PublishTextActivity> editor = openEditor();
        click(editor.get(), "Publish");
        // Publishing with nothing written is refused with a toast.
        assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the restored text cannot come from an earlier draft.
        String title = "Draft " + System.nanoTime();
        text(editor.get(), R.id.publish_content_text).setText(title);
        // Leaving by the back button and tearing the screen down is what stores the draft.
        editor.get().findViewById(R.id.publish_text_back).performClick();
        editor.pause().stop().destroy();

        editor = openEditor();
        // A newly opened editor refills the content field from the stored draft.
        assertEquals(title, text(editor.get(), R.id.publish_content_text).getText().toString());
        JSONObject story = publish(editor.get());
        assertEquals(title, story.getString("Title"));
        // A text-only post carries MediaType 1.
        assertEquals("1", story.getString("MediaType"));
        editor.pause().stop().destroy();
        // After publishing, no InputBoxData of type "0" is left, so the draft is not restored
        // again.
        assertEquals(0, DataSupport.where("type=?", "0").count(InputBoxData.class));
    }

    @Test
    public void picturePostUploadsThreePicturesFromThePicker() throws Exception {
        PublishTextActivity editor = openEditor().get();
        text(editor, R.id.publish_content_text).setText("Three pictures");
        editor.findViewById(R.id.tv_media_addimg).performClick();
        pickPictures(editor, 3);
        click(editor, "Publish");
        // The first press only starts the uploads and is refused with a toast; publish() below
        // keeps pressing until it goes through.
        assertEquals("作品上传中", ShadowToast.getTextOfLatestToast());

        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.recycler_pics)).getAdapter().getItemCount());
        final JSONObject story = publish(editor);
        // A picture post carries MediaType 2.
        assertEquals("2", story.getString("MediaType"));
        // The second and third pictures go on to the story the first one made (the first is its cover).
        AppTestSupport.waitFor("three pictures", () -> "3".equals(AppTestSupport.post("/apiext/article/getStoryDetail.php",
                "storyId", story.getString("StoryId")).getString("ImageNum")));
    }

    @Test
    public void audioPostUploadsTheRecording() throws Exception {
        PublishTextActivity editor = openEditor().get();
        text(editor, R.id.publish_content_text).setText("Listen");
        editor.findViewById(R.id.tv_media_addaudio).performClick();
        // The recorder is started for a result; its request intent is kept so the result can be
        // handed back to the editor.
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        AudioActivity recorder = Robolectric.buildActivity(AudioActivity.class, forResult.intent).setup().get();
        recorder.findViewById(R.id.audio_start).performClick();
        // 3500 ms of main-looper time pass between start and stop; the timer shows whole seconds,
        // so 3.5 s reads 0:00:03.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.audio_start).performClick();
        assertEquals("0:00:03", ((TextView) recorder.findViewById(R.id.audio_record_time)).getText().toString());
        recorder.findViewById(R.id.audio_finish).performClick();
        // The result is passed from the recorder to the editor by hand, matched to the editor's
        // original request.
        shadowOf(editor).receiveResult(forResult.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // audio_publish showing means the editor took the recording.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.audio_publish).getVisibility());
        JSONObject story = publish(editor);
        assertEquals("3", story.getString("MediaType"));
        // MediaLength 3 is the three seconds recorded.
        assertEquals("3", story.getString("MediaLength"));
        assertTrue(story.getString("MediaUrl"), story.getString("MediaUrl").contains("/uploads/"));
    }

    @Test
    public void videoPostUploadsAChosenVideo() throws Exception {
        // The one-slot array lets the lambda keep the player that the recorder creates.
        final MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        // Every source reports a 3000 ms duration, which the post carries as MediaLength 3.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        movie.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // 2048 bytes are written so that MediaFileSize can be checked exactly.
            out.write(new byte[2048]);
        }
        PublishTextActivity editor = openEditor().get();
        text(editor, R.id.publish_content_text).setText("Watch");
        editor.findViewById(R.id.tv_media_addvideo).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, forResult.intent).setup().get();
        recorder.findViewById(R.id.choose_video).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(recorder).getNextStartedActivityForResult();
        // choose_video asks the system for a file; the test answers with the movie's file Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, choose.intent.getAction());
        shadowOf(recorder).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(movie)));
        // Android reports "prepared" after MediaPlayer.create returns; Robolectric's player does it inside create.
        shadowOf(created[0]).invokePreparedListener();
        // The recorder finishes once the chosen video is prepared, and its result is then passed
        // to the editor.
        assertTrue(recorder.isFinishing());
        shadowOf(editor).receiveResult(forResult.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        JSONObject story = publish(editor);
        assertEquals("4", story.getString("MediaType"));
        assertEquals("2048", story.getString("MediaFileSize"));
        assertEquals("3", story.getString("MediaLength"));
    }

    @Test
    public void eventWithPosterAndTimesIsPublished() throws Exception {
        PushActivity menu = openMenu();
        menu.findViewById(R.id.ll_publish_activity).performClick();
        PublishActivitiesActivity editor = next(menu, PublishActivitiesActivity.class).get();
        // For a plain event the fee row is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.publish_ac_pay).getVisibility());
        editor.findViewById(R.id.publish_activities_publish).performClick();
        // The first refusal is for a missing title.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        String title = "Event " + System.nanoTime();
        text(editor, R.id.publish_activities_text).setText(title);
        editor.findViewById(R.id.publish_activities_publish).performClick();
        // With a title but no poster, the editor refuses again.
        assertEquals("请选择活动的海报哦~", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.activity_cover).performClick();
        pickPictures(editor, 1);
        Calendar day = Calendar.getInstance();
        // Ten days ahead keeps both times in the future.
        day.add(Calendar.DAY_OF_MONTH, 10);
        // The "all" picker sets date and time: 10:00 to 18:30 on the same day.
        String start = pickTime(editor, R.id.et_start_time, "all", day, 10, 0);
        String end = pickTime(editor, R.id.et_end_time, "all", day, 18, 30);
        assertEquals("开始时间：" + start, shown(editor, R.id.start_text));
        assertEquals("结束时间：" + end, shown(editor, R.id.end_text));
        // The poster goes up on the screen's own thread; the event is published on top of it.
        AppTestSupport.waitFor("the poster upload", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("upThread")));

        // An event is type 8 and appears in feed menu 2.
        JSONObject event = publish(editor, "8", "2");
        assertEquals(title, event.getString("Title"));
        assertEquals("5", event.getJSONObject("Coveer").getString("Type"));
        // The server stores seconds, so the minute-precision time gains ":00".
        assertEquals(start + ":00", event.getJSONObject("Coveer").getString("StartDatetime"));
        assertEquals(end + ":00", event.getJSONObject("Coveer").getString("EndDatetime"));
        assertTrue(event.getString("CoverUrl").contains("/uploads/"));
    }

    @Test
    public void scheduledLiveCarriesItsFeeStartAndLength() throws Exception {
        PushActivity menu = openMenu();
        menu.findViewById(R.id.ll_publish_live).performClick();
        PublishLiveActivity live = next(menu, PublishLiveActivity.class).get();
        String title = "Live " + System.nanoTime();
        text(live, R.id.tv_title).setText(title);
        // live_before opens the event editor with the live's title carried over.
        live.findViewById(R.id.live_before).performClick();
        PublishActivitiesActivity editor = next(live, PublishActivitiesActivity.class).get();
        assertEquals(title, shown(editor, R.id.publish_activities_text));

        // In this mode the fee row is shown; clicking it opens the fee dialog.
        editor.findViewById(R.id.publish_ac_pay).performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) fee.findViewById(R.id.et_message_input)).setText("300");
        fee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's answer reach the pay_text label.
        ShadowLooper.idleMainLooper();
        assertEquals("报名费用:300钻石", shown(editor, R.id.pay_text));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String start = pickTime(editor, R.id.et_start_time, "all", day, 20, 0);
        // The "hour_minute" picker has no date part and sets a length of 1:30, not an end time.
        pickTime(editor, R.id.et_end_time, "hour_minute", day, 1, 30);
        assertEquals("结束时间：01 小时 30 分钟", shown(editor, R.id.end_text));

        // A scheduled live is type 26 and appears in feed menu 5.
        JSONObject live2 = publish(editor, "26", "5");
        JSONObject coveer = live2.getJSONObject("Coveer");
        assertEquals("300", coveer.getString("Price"));
        assertEquals(start + ":00", coveer.getString("StartDatetime"));
        // start.substring(0, 11) is the date plus a space; 20:00 + 1:30 gives an end of 21:30 on
        // the same day.
        assertEquals(start.substring(0, 11) + "21:30:00", coveer.getString("EndDatetime"));

        // Streamed and stopped, its feed row shows the length read from those times above the title.
        AppTestSupport.post("/live/story" + live2.getString("StoryId"), "state", "-1");
        ListView forum = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv_forum_artical);
        // row() gives the title's position, negative until the feed shows it.
        AppTestSupport.waitFor("the live in the feed", () -> AppTestSupport.row(forum, title) >= 0);
        View row = forum.getAdapter().getView(AppTestSupport.row(forum, title), null, forum);
        // The feed shows 21:30 − 20:00 = 01:30.
        assertEquals("01:30", ((TextView) row.findViewById(R.id.time2)).getText().toString());
    }

    /** The home screen's publish button: the publish menu (whose live entry shows once the review status is in). */
    private static PushActivity openMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The live entry depends on the review status, so the menu is opened only after it has
        // loaded.
        AppTestSupport.waitFor("the review status", MyApplication::isHasReviewd);
        main.findViewById(R.id.iv_main_share).performClick();
        return next(main, PushActivity.class).get();
    }

    private static ActivityController<PublishTextActivity> openEditor() {
        PushActivity menu = openMenu();
        menu.findViewById(R.id.ll_publish_text).performClick();
        return next(menu, PublishTextActivity.class);
    }

    /** The screen the activity started last. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the last started screen is not the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Writes count new pictures into the pictures folder and picks them in the picker the activity opened. */
    private static void pickPictures(Activity from, int count) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // A unique prefix lets this call pick only its own files from a folder that other tests
        // also fill.
        String mark = "p" + System.nanoTime();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, mark + i + ".png"))) {
                // Each file is a small 8×8 PNG, enough for the picker to list it.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PhotoPickActivity picker = next(from, PhotoPickActivity.class).get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // The picker's items are File objects, matched by the prefix.
            if (((File) list.getItemAtPosition(i)).getName().startsWith(mark)) {
                list.performItemClick(null, i, i);
            }
        }
        click(picker, "确定");
    }

    /**
     * Presses Publish until the editor no longer refuses it for an unfinished upload, waits for the share dialog,
     * and answers the user's newest story after checking it is a post (type 20) of channel 2 in the home feed.
     */
    private JSONObject publish(final PublishTextActivity editor) throws Exception {
        // Toasts are reset before each press; a refusal always shows one, so a press with no toast
        // means the post went through.
        AppTestSupport.waitFor("the upload", () -> {
            ShadowToast.reset();
            click(editor, "Publish");
            return ShadowToast.shownToastCount() == 0;
        });
        // A showing share dialog marks the end of publishing.
        AppTestSupport.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        JSONObject story = newest();
        assertEquals("20", story.getString("Type"));
        assertEquals("2", story.getJSONObject("Category").getString("CategoryId"));
        // The post must be among the first 50 stories of home menu 0.
        String feed = AppTestSupport.send("/apiext/article/getStories.php?menu=0&page=1&pagesize=50&userId=0", null, null);
        assertTrue(feed.contains("\"StoryId\":\"" + story.getString("StoryId") + "\""));
        return story;
    }

    /** Sets the time picker the view opens (tag) to the day and time, confirms it, and answers the time as sent. */
    private static String pickTime(AppCompatActivity activity, int viewId, String tag, Calendar day, int hour, int minute) {
        activity.findViewById(viewId).performClick();
        // Idling commits the dialog fragment so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        View picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
        DatePicker date = find(picker, DatePicker.class);
        // The "hour_minute" dialog has no DatePicker, so find returns null and only the time is
        // set.
        if (date != null) {
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        TimePicker time = find(picker, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        clickText(picker, "确定");
        ShadowLooper.idleMainLooper();
        // %tF gives the ISO date, so day with 20 and 0 yields "YYYY-MM-DD 20:00", the form the
        // server's times take before ":00".
        return String.format(Locale.getDefault(), "%tF %02d:%02d", day, hour, minute);
    }

    /** Publishes the event editor's story and answers the user's newest story, checking its type and feed menu. */
    private JSONObject publish(PublishActivitiesActivity editor, String type, String menu) throws Exception {
        // There is only a single press, with no retry, which is why the caller waits for the
        // poster upload first.
        editor.findViewById(R.id.publish_activities_publish).performClick();
        AppTestSupport.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        JSONObject story = newest();
        assertEquals(type, story.getString("Type"));
        String feed = AppTestSupport.send("/apiext/article/getStories.php?menu=" + menu + "&page=1&pagesize=50&userId=0", null, null);
        assertTrue(feed.contains("\"StoryId\":\"" + story.getString("StoryId") + "\""));
        return story;
    }

    private JSONObject newest() throws Exception {
        String uid = user.getString("UserId");
        // The first story in the user's list is taken as the newest.
        return new JSONObject(AppTestSupport.send("/api/users/" + uid + "/stories?currentUser=" + uid, null, null))
                .getJSONArray("stories").getJSONObject(0);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static EditText text(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** Clicks the shown view whose text is the given one. */
    private static void click(Activity activity, String label) {
        // Searches the whole window, so it also reaches buttons outside the content view.
        clickText(activity.getWindow().getDecorView(), label);
    }
}
