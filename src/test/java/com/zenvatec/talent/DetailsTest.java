/*
 * Exercises the story details screen under Robolectric against the test server: text, picture, web
 * page, audio and video stories, comments, drafts, replies, likes, tips, the overflow menu,
 * deletion by a channel owner and comments with pictures. Each test seeds the server with fresh
 * users and stories through AppTestSupport's posts, signs the reader in, and opens details either
 * from the home feed (openFromFeed) or by running StoryAdapter.details on the server's story JSON
 * (open and screen), so the intent is the one the app builds. Assertions compare what the screen
 * shows with what the server's story and comment endpoints return.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvatec.talent.adapters.StoryAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.inner.CommentWithImgActivity;
import com.zenvatec.talent.inner.ImageActivity;
import com.zenvatec.talent.inner.LikeUserActivity;
import com.zenvatec.talent.inner.PreviewActivity;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.ProtocolActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zenvatec.talent.db.InputBoxData;
import org.litepal.crud.DataSupport;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Story details (jobs 7 and 8): opening each kind of story, comments, replies, likes, the menu, likers, comments with pictures. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * The same bytes are written for every file this class creates, including the .mp3 and .mp4
     * uploads, so only file names and parts differ between uploads.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Robolectric gives each test a fresh application, so prefs written by signIn do not carry
     * over between tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The author comments and likes their own story, then a second user opens it from the home
     * feed and must see the comment, the author, the text and a like count of 1.
     */
    @Test
    public void textStoryFromHomeFeedTakesAndDeletesComments() throws Exception {
        server();
        JSONObject author = newUser("pw123456"), reader = newUser("pw123456");
        int id = publish(author, 20, 1, "Morning walk", " along the river");
        post("/api/stories/" + id + "/comments", "UserId", author.getString("UserId"), "Body", "First light");
        // The like is sent as JSON to the author's liked endpoint, which is why the count expected
        // on screen is 1.
        send("/api/users/" + author.getString("UserId") + "/liked", "application/json", "{\"StoryId\":" + id + ",\"IsLike\":1}");
        signIn(app, reader);
        StoryDetailsActivity details = openFromFeed(id, null);
        waitFor("the comment", () -> text(details).contains("First light"));
        assertTrue(text(details).contains(author.getString("Nickname")));
        // Title and description are shown joined; the description was stored with its leading
        // space, giving one sentence.
        assertTrue(text(details).contains("Morning walk along the river"));
        waitFor("the like count", () -> "1".equals(((TextView) details.findViewById(R.id.iv_details_likenum)).getText().toString()));

        click(details, R.id.iv_details_conversation);
        // Sending with an empty input must only toast; the server still holds just the author's
        // comment.
        click(details, R.id.btn_details_push);
        assertEquals(app.getString(R.string.input_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments(id, reader).length());

        ((EditText) details.findViewById(R.id.details_comments_input)).setText("Lovely");
        click(details, R.id.btn_details_push);
        waitFor("my comment", () -> comments(id, reader).length() == 2);
        // comments lists newest first, so index 0 is the reader's new comment.
        JSONObject mine = comments(id, reader).getJSONObject(0);
        assertEquals("Lovely", mine.getString("Body"));

        ListView list = details.findViewById(R.id.lv_details_comments);
        // The wait holds until the row with that body is backed by a comment bean whose user is
        // the reader.
        waitFor("my comment as the server holds it", () -> position(list, "Lovely") >= 0 && reader.getString("UserId").equals(
                ((User_comment.CommentsBean) list.getItemAtPosition(position(list, "Lovely"))).getUser().getUserId()));
        int at = position(list, "Lovely");
        // The long-press listener is called directly with a null view; confirming the dialog must
        // remove the comment from the list and from the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("my comment gone", () -> position(list, "Lovely") < 0);
        assertEquals(1, comments(id, reader).length());
    }

    /** An unsent comment is kept as a draft when the screen is left, one per user: another user's draft on the story leaves it. */
    @Test
    public void commentDraftsAreKeptPerUser() throws Exception {
        server();
        JSONObject author = newUser("pw123456"), first = newUser("pw123456"), second = newUser("pw123456");
        int id = publish(author, 20, 1, "Draft day", "Write later");
        // Each user types a comment and the screen is paused without sending; the pause must store
        // one InputBoxData row whose title is that text.
        for (JSONObject user : new JSONObject[]{first, second}) {
            signIn(app, user);
            ActivityController<StoryDetailsActivity> screen = screen(id, user);
            click(screen.get(), R.id.iv_details_conversation);
            String words = "Words of " + user.getString("UserId");
            ((EditText) screen.get().findViewById(R.id.details_comments_input)).setText(words);
            screen.pause();
            waitFor("the draft", () -> DataSupport.where("title=?", words).count(InputBoxData.class) == 1);
        }
        signIn(app, first);
        // The first user's text must come back after the second user left a draft on the same
        // story, so a later user's draft does not replace an earlier one.
        StoryDetailsActivity again = open(id, first);
        click(again, R.id.iv_details_conversation);
        assertEquals("Words of " + first.getString("UserId"), ((EditText) again.findViewById(R.id.details_comments_input)).getText().toString());
    }

    @Test
    public void tipsTheStoryFromItsTipIcon() throws Exception {
        server();
        JSONObject author = newUser("pw123456"), reader = newUser("pw123456");
        int id = publish(author, 20, 1, "Market day", "Fresh bread");
        signIn(app, reader);
        StoryDetailsActivity details = openFromFeed(id, null);

        // At a zero balance the confirm shows the recharge line; once a recharge is paid the tip goes through.
        click(details, R.id.give_details);
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.button2_bg).performClick();
        TextView balance = tip.findViewById(R.id.text_balance);
        assertTrue(balance.getText().toString().endsWith(app.getString(R.string.click_recharge)));
        balance.performClick();
        // rechargePaid completes the payment the balance tap started; the final balance of 92
        // after an 8 tip means the recharge credited 100.
        MoneyTest.rechargePaid(shadowOf(details).getNextStartedActivity());
        tip.findViewById(R.id.button2_bg).performClick();
        waitFor("the tip", () -> app.getString(R.string.award_success).equals(ShadowToast.getTextOfLatestToast()));
        // mShangMarkText is a private field, read by reflection, and must show the 8 just tipped.
        assertEquals("8", ((TextView) field(details, "mShangMarkText")).getText().toString());
        assertEquals("92", MoneyTest.serverUser(reader).getString("Balance"));
        assertEquals("8", MoneyTest.serverUser(author).getString("IncomeHigh"));
        // The first transaction the server lists for the author must be the tip of 8.
        JSONObject txn = post("/apiext/user/getTransactions.php", "userId", author.getString("UserId")).getJSONArray("transactions").getJSONObject(0);
        assertEquals("8", txn.getString("Amount"));
    }

    /**
     * A tap on the comment turns the input into a reply: its hint becomes the reply string
     * followed by the author's nickname.
     */
    @Test
    public void repliesToAndLikesAComment() throws Exception {
        server();
        JSONObject author = newUser("pw123456"), reader = newUser("pw123456");
        int id = publish(author, 20, 1, "Harbour", "Boats at dawn");
        String commentId = post("/api/stories/" + id + "/comments", "UserId", author.getString("UserId"), "Body", "Come and see")
                .getJSONObject("comment").getString("CommentId");
        signIn(app, reader);
        StoryDetailsActivity details = open(id, reader);
        ListView list = details.findViewById(R.id.lv_details_comments);
        waitFor("the comment", () -> position(list, "Come and see") >= 0);

        list.performItemClick(row(list, "Come and see"), position(list, "Come and see"), 0);
        EditText input = details.findViewById(R.id.details_comments_input);
        assertEquals(app.getString(R.string.replay) + author.getString("Nickname"), input.getHint().toString());
        input.setText("On my way");
        click(details, R.id.btn_details_push);
        // Replies show inside the parent's row as nickname, colon and body.
        waitFor("the reply under the comment", () -> text(details).contains(reader.getString("Nickname") + ": On my way"));
        JSONObject reply = comments(id, reader).getJSONObject(0);
        // Replying to a top-level comment sets both ParentId and AncestorId to that comment's id.
        assertEquals(commentId, reply.getString("ParentId"));
        assertEquals(commentId, reply.getString("AncestorId"));

        View row = row(list, "Come and see");
        row.findViewById(R.id.comment_like).performClick();
        waitFor("the comment's like", () -> "1".equals(((TextView) row.findViewById(R.id.comment_user_likenum)).getText().toString()));
        // With the reply newest, the author's comment is at index 1 of the newest-first list.
        assertEquals("1", comments(id, reader).getJSONObject(1).getString("LikeCount"));
    }

    @Test
    public void showsPicturesInTheImageViewerAndWebPages() throws Exception {
        server();
        JSONObject author = newUser("pw123456");
        int pictures = 0;
        // Three uploads build one story: the first goes with StoryId 0 and each later one reuses
        // the id the server returned, then publish finishes that story with MediaType 2.
        for (int k = 0; k < 3; k++) {
            pictures = new JSONObject(upload(author, pictures, 2, "image", "p" + k + ".png")).getInt("StoryId");
        }
        publish(author, 20, 2, "Three pictures", "", "StoryId", String.valueOf(pictures));
        // MediaType 5 with WebpageSrcUrl makes a web page story whose description is loaded into
        // the WebView as data.
        int web = publish(author, 20, 5, "A page", "<p>Hello from the page</p>", "WebpageSrcUrl", "http://example.org/page");
        signIn(app, newUser("pw123456"));

        StoryDetailsActivity details = open(pictures, null);
        click(details, R.id.image_one);
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        List<String> urls = viewer.getStringArrayListExtra("list");
        assertEquals(3, urls.size());
        // Three distinct URLs show each picture reached the viewer separately.
        assertEquals(3, new HashSet<>(urls).size());
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        // The viewer shows position over count, starting at 1/3.
        assertTrue(text(images).contains("1/3"));

        details = open(web, null);
        assertTrue(text(details).contains("A page"));
        WebView page = details.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Hello from the page"));
        // Tapping read_root must open the source URL in ProtocolActivity through the webUrl extra.
        click(details, R.id.read_root);
        Intent original = shadowOf(details).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), original.getComponent().getClassName());
        assertEquals("http://example.org/page", original.getStringExtra("webUrl"));
    }

    @Test
    public void playsAudioAndPreviewsVideo() throws Exception {
        server();
        JSONObject author = newUser("pw123456");
        // Audio and video stories are made the same way: an upload with the file in the cover
        // part, then publish with MediaType 3 or 4.
        int audio = new JSONObject(upload(author, 0, 3, "cover", "song.mp3")).getInt("StoryId");
        publish(author, 20, 3, "A song", "", "StoryId", String.valueOf(audio));
        int video = new JSONObject(upload(author, 0, 4, "cover", "clip.mp4")).getInt("StoryId");
        publish(author, 20, 4, "A clip", "", "StoryId", String.valueOf(video));
        signIn(app, newUser("pw123456"));

        String song = story(audio).getString("MediaUrl");
        // ShadowMediaPlayer plays only sources registered with media info; this gives the song a
        // 65-second duration and no preparation delay, so play starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(65000, 0));
        StoryDetailsActivity details = open(audio, null);
        click(details, R.id.play_audiodetails);
        // mAudio is the screen's private player, read by reflection to check it plays the story's
        // MediaUrl.
        MediaPlayer player = (MediaPlayer) field(details, "mAudio");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(song), shadowOf(player).getDataSource());

        details = open(video, null);
        VideoView view = details.findViewById(R.id.surface_details_play);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(story(video).getString("MediaUrl"), shadowOf(view).getVideoPath());
        // The fullscreen tap must hand the same video path on to PreviewActivity.
        click(details, R.id.iv_seekbar_fullscreen);
        Intent full = shadowOf(details).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, full).setup().get();
        assertEquals(story(video).getString("MediaUrl"),
                shadowOf((VideoView) preview.findViewById(R.id.surface_preview_video)).getVideoPath());
    }

    @Test
    public void menuChangesFontAndReportsAndLikersOpen() throws Exception {
        server();
        JSONObject author = newUser("pw123456"), reader = newUser("pw123456");
        int id = publish(author, 20, 1, "Quiet street", "Nobody around");
        signIn(app, reader);
        StoryDetailsActivity details = open(id, reader);

        click(details, R.id.report);
        // choose returns false when the shown menu has no item with that title, which is how the
        // missing Delete item is checked.
        assertFalse("only admins and channel owners may delete", choose("Delete"));
        assertTrue(choose("Font size"));
        View font = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.font_change);
        // The bar's width is zero until the dialog is laid out, and the touch position is derived
        // from it.
        waitFor("the font sizes", () -> font.getWidth() > 0);
        // A tap at the bar's right edge must save fontLevel 2 in the login prefs and give the
        // description an 18-pixel text size within half a pixel.
        touch(font, font.getWidth());
        assertEquals(2, app.getSharedPreferences("login", 0).getInt("fontLevel", 0));
        assertEquals(18f, ((TextView) details.findViewById(R.id.tv_details_description)).getTextSize(), 0.5f);

        click(details, R.id.report);
        assertTrue(choose("Report"));
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The second report reason is picked, after which the dialog's view is an EditText for the
        // details.
        shadowOf(report).clickOnItem(1);
        ((EditText) shadowOf(report).getView()).setText("Copied from elsewhere");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report sent", () -> app.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));

        // Liking shows the likers row; click_more opens LikeUserActivity, which must list the
        // reader.
        click(details, R.id.iv_details_like);
        waitFor("my like", () -> details.findViewById(R.id.ll_details_likeuser).getVisibility() == View.VISIBLE);
        click(details, R.id.click_more);
        LikeUserActivity likers = Robolectric.buildActivity(LikeUserActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor("the likers", () -> text(likers).contains(reader.getString("Nickname")));
    }

    @Test
    public void channelOwnerDeletesOwnStory() throws Exception {
        // The owner creates a channel under parent 2 and publishes into it, then opens the story
        // from the feed after selecting that channel; Delete must then be offered and confirmed.
        server();
        JSONObject owner = newUser("pw123456");
        String channel = "Owl spotting " + owner.getString("UserId");
        String cat = post("/apiext/article/addCategory.php", "userId", owner.getString("UserId"), "title", channel,
                "description", "Owls", "parentId", "2").getString("categoryId");
        int id = publish(owner, 20, 1, "Barn owl", "At dusk", "CategoryId", cat);
        signIn(app, owner);
        StoryDetailsActivity details = openFromFeed(id, channel);

        click(details, R.id.report);
        assertTrue(choose("Delete"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen closed", details::isFinishing);
        // A deleted story is still returned by the server, with a negative Type.
        assertTrue(story(id).getInt("Type") < 0);
    }

    @Test
    public void commentsWithTwoPictures() throws Exception {
        server();
        // Two PNGs are written to the public pictures folder and storage and camera are granted so
        // the picker lists them; only rows with those names are tapped, whatever else the folder
        // holds.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        List<String> names = java.util.Arrays.asList("left.png", "right.png");
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(PNG);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        JSONObject author = newUser("pw123456"), reader = newUser("pw123456");
        int id = publish(author, 20, 1, "Garden", "Spring flowers");
        signIn(app, reader);
        StoryDetailsActivity details = open(id, reader);

        click(details, R.id.iv_details_conversation);
        click(details, R.id.details_comments_add);
        Intent write = shadowOf(details).getNextStartedActivity();
        CommentWithImgActivity comment = Robolectric.buildActivity(CommentWithImgActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.comment_content_text)).setText("My tulips");
        click(comment, R.id.ll_comment_selectimg);
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(comment).getNextStartedActivity()).setup().get();
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < photos.getCount(); i++) {
            if (names.contains(((File) photos.getItemAtPosition(i)).getName())) photos.performItemClick(null, i, 0);
        }
        clickText(picker, "\u786e\u5b9a");
        click(comment, R.id.tv_comment_push);
        // Sending finishes the compose screen at once; the upload lands later, hence the wait on
        // the server.
        assertTrue(comment.isFinishing());
        waitFor("the comment on the server", () -> comments(id, reader).length() == 1);
        JSONObject sent = comments(id, reader).getJSONObject(0);
        assertEquals("My tulips", sent.getString("Body"));
        assertEquals(2, sent.getJSONArray("Images").length());

        // The compose screen's result is handed to the details by hand, with RESULT_CANCELED and
        // no data; the comment must still appear in the list.
        shadowOf(details).receiveResult(write, Activity.RESULT_CANCELED, null);
        ListView list = details.findViewById(R.id.lv_details_comments);
        waitFor("the comment in the details", () -> position(list, "My tulips") >= 0);
        // The comment's row must show its picture grid with one item per picture.
        View grid = row(list, "My tulips").findViewById(R.id.comment_user_recycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, ((RecyclerView) grid).getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Opens the story from its feed row, as StoryAdapter.details does with what the server lists. */
    private StoryDetailsActivity open(int storyId, JSONObject viewer) throws Exception {
        // Returns the activity of a controller already taken through setup.
        return screen(storyId, viewer).get();
    }

    /**
     * Fetches the story as the given viewer (userId 0 for none), parses it into the feed's item
     * type and lets a throwaway Activity run StoryAdapter.details; that activity's started intent
     * then builds the details screen, and the controller is returned so callers can pause it.
     */
    private static ActivityController<StoryDetailsActivity> screen(int storyId, JSONObject viewer) throws Exception {
        DataAnalysis item = DataAnalysis.objectFromData(send("/apiext/article/getStoryDetail.php?storyId=" + storyId
                + "&userId=" + (viewer == null ? "0" : viewer.getString("UserId")), null, null));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new StoryAdapter(from, Collections.singletonList(item), 320, 470, null, null).details(item);
        return Robolectric.buildActivity(StoryDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Opens the story as a user does: the home feed (after picking the channel, if given) lists it, a tap on its row opens it. */
    private static StoryDetailsActivity openFromFeed(int storyId, String channel) {
        // Starts a new hub on each call; when a channel is named, the selector opens and that
        // channel's row is tapped so the feed lists its stories.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        if (channel != null) {
            main.findViewById(R.id.ll_main_select).performClick();
            waitFor("the channel", () -> findText(root, channel) != null);
            ((View) findText(root, channel).getParent()).findViewById(R.id.ll_recommend).performClick();
        }
        // One-element arrays let the lambda given to waitFor hand back the found list and row.
        ListView[] feed = new ListView[1];
        int[] row = {-1};
        waitFor("the story in the feed", () -> inFeed(root, storyId, feed, row));
        feed[0].performItemClick(null, row[0], 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(StoryDetailsActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for an lv_forum_artical list whose adapter holds the story; positions
     * include header rows, so the row suits performItemClick, and the first match fills feed and
     * row and ends the search.
     */
    private static boolean inFeed(View v, int storyId, ListView[] feed, int[] row) {
        if (v.getId() == R.id.lv_forum_artical) {
            ListAdapter a = ((ListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object item = a.getItem(i);
                if (item instanceof DataAnalysis && ((DataAnalysis) item).getStoryId().equals(String.valueOf(storyId))) {
                    feed[0] = (ListView) v;
                    row[0] = i;
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (inFeed(((ViewGroup) v).getChildAt(i), storyId, feed, row)) return true;
        }
        return false;
    }

    /** Sends a media upload as the publishing screens do (multipart to api/stories): answers the server's reply. */
    static String upload(JSONObject user, int storyId, int mediaType, String part, String name) throws Exception {
        // The PNG bytes go into a temp file named after the upload and are posted with the app's
        // own FileUpload.postFile; Type is always 20.
        File file = File.createTempFile("upload", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        Map<String, String> form = new HashMap<>();
        form.put("StoryId", String.valueOf(storyId));
        form.put("UserId", user.getString("UserId"));
        form.put("Type", "20");
        form.put("MediaType", String.valueOf(mediaType));
        return FileUpload.postFile(NetData.PUBLISH_URL, form, Collections.singletonMap(part, file));
    }

    private static JSONObject story(int id) throws Exception {
        // Reads the story without a viewer, straight from the server, to compare its stored fields
        // with the screen.
        return new JSONObject(send("/apiext/article/getStoryDetail.php?storyId=" + id, null, null));
    }

    /** The story's comments on the server, newest first. */
    private static JSONArray comments(int id, JSONObject viewer) throws Exception {
        // Asks as the viewer through currentUser; the tests index the returned array newest first.
        return new JSONObject(send("/api/stories/" + id + "/comments?currentUser=" + viewer.getString("UserId"), null, null))
                .getJSONArray("comments");
    }

    private static String text(Activity a) {
        return shownText(a.getWindow().getDecorView());
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    /** The list position of the top-level comment with this body, or -1. */
    private static int position(ListView list, String body) {
        // getItemAtPosition counts header rows, so the result can be passed to performItemClick.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof User_comment.CommentsBean && body.equals(((User_comment.CommentsBean) item).getBody())) return i;
        }
        return -1;
    }

    /** The shown row of that comment. */
    private static View row(ListView list, String body) {
        // Only shown rows are children, so the position is shifted by the first visible one; the
        // body check fails the test if the wrong row is taken.
        View row = list.getChildAt(position(list, body) - list.getFirstVisiblePosition());
        assertEquals(body, ((TextView) row.findViewById(R.id.comment_user_content)).getText().toString());
        return row;
    }

    /** Taps the item of the shown popup menu with this title; answers whether the menu has it. */
    private static boolean choose(String title) {
        // Every window root is searched because the popup menu has its own window; the click's
        // result is returned, true when a listener handled the item.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView menu = find(root, ListView.class);
            for (int i = 0; menu != null && i < menu.getCount(); i++) {
                Object item = menu.getItemAtPosition(i);
                if (item instanceof MenuItem && title.equals(((MenuItem) item).getTitle().toString())) {
                    return menu.performItemClick(menu.getChildAt(i), i, 0);
                }
            }
        }
        return false;
    }

    /**
     * A down and an up at the same instant at (x, 10) make one tap; x equal to the view's width
     * puts it at the right edge.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static void clickText(Activity a, String text) {
        // Clicks the first TextView on the screen with exactly this text and requires a listener
        // to handle it.
        assertTrue(findText(a.getWindow().getDecorView(), text).performClick());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only on the object's own class, so fields declared on a
        // superclass are not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
