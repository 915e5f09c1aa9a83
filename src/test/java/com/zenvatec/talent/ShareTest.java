/*
 * Exercises the app's share flows in Robolectric against the test server. Each share opens a share
 * board dialog from a view, picks an entry by its label, and reads the outcome from the newest
 * "ShareAction" log line and from toasts. Server records are polled afterwards to confirm each
 * share was counted. storyAndCommentShares uploads a story with a picture plus a comment and opens
 * it through PurchaseActivity, covering a platform share, the in-app group share and a comment
 * share. channelAndInviteShares covers a channel page and the invite screen, both of which embed
 * the signed-in user's invite code.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.personal.InviteCodeActivity;
import com.zenvatec.talent.personal.PurchaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: shares of a story, a comment, a channel and an invite through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Opens the share board that the view opens and chooses the given entry. */
    private static void shareFrom(android.view.View button, String entry) {
        // The click must come first, because getLatestAlertDialog then returns the board that this
        // click showed.
        button.performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> entries = java.util.Arrays.asList(shadowOf(board).getItems());
        // The entry is found by its label; indexOf yields -1 when the label is missing from the
        // board's items.
        shadowOf(board).clickOnItem(entries.indexOf(entry));
    }

    /** What the share stand-in was last given: "share to PLATFORM: title=.. text=.. url=.. picture=..". */
    private static String lastShare() {
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        // Takes the newest line, since earlier shares in the same test log under the same tag.
        return shares.get(shares.size() - 1).msg;
    }

    @Test
    public void storyAndCommentShares() throws Exception {
        server();
        JSONObject author = newUser("secret1"), reader = newUser("secret2");
        // Builds a multipart body by hand: each part starts with "--" plus the boundary, and the
        // body closes with the boundary followed by "--".
        String b = "talentboundary", part = "--" + b + "\r\nContent-Disposition: form-data; name=";
        // The first upload carries only the user, media type and one PNG part, and returns the
        // StoryId that the next post completes.
        String story = new JSONObject(send("/api/stories", "multipart/form-data; boundary=" + b,
                part + "\"UserId\"\r\n\r\n" + author.getString("UserId") + "\r\n" + part + "\"MediaType\"\r\n\r\n2\r\n"
                        + part + "\"image0\"; filename=\"sea.png\"\r\nContent-Type: image/png\r\n\r\npicture\r\n--" + b + "--\r\n")).getString("StoryId");
        // The second post fills in the title and description on the same StoryId; these become the
        // share's title and text.
        post("/api/stories", "StoryId", story, "UserId", author.getString("UserId"), "Type", "20", "MediaType", "2",
                "Title", "The sea", "Description", "Waves all day", "CategoryId", "0", "ParentId", "0", "Tags", "");
        String comment = post("/api/stories/" + story + "/comments", "UserId", author.getString("UserId"), "Body", "Taken at dawn", "MediaType", "1")
                .getJSONObject("comment").getString("CommentId");
        signIn(RuntimeEnvironment.getApplication(), reader);
        PurchaseActivity from = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // enterDetails receives the parsed story detail so the details screen opens as it would
        // from a list; the intent it starts is captured next.
        from.enterDetails(DataAnalysis.objectFromData(send("/apiext/article/getStoryDetail.php?storyId=" + story + "&commentNum=0&userId=0", null, null)), false);
        StoryDetailsActivity details = Robolectric.buildActivity(StoryDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        shareFrom(details.findViewById(R.id.iv_details_share), "微信");
        waitFor("the story's share", () -> details.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // The regex escapes "?" and matches the picture as "f" plus digits, since the server names
        // stored uploads itself.
        assertTrue(lastShare(), lastShare().matches("share to WEIXIN: title=The sea text=Waves all day url=" + server()
                + "/h5/client/story.php\\?id=" + story + " picture=" + server() + "/uploads/f\\d+\\.png"));
        // SharedCount turns "1" only after the app reports the share to the server, which happens
        // asynchronously, hence the polling.
        waitFor("the story's share record", () -> new JSONObject(send("/apiext/article/getStoryDetail.php?storyId=" + story + "&commentNum=0&userId=0", null, null))
                .getString("SharedCount").equals("1"));

        // The group entry posts to no platform; it starts GroupjoinActivity with the story's title
        // and the story id as targetUrl.
        shareFrom(details.findViewById(R.id.iv_details_share), details.getString(R.string.umeng_share_qunzu));
        Intent group = shadowOf(details).getNextStartedActivity();
        assertEquals(GroupjoinActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("The sea", group.getStringExtra("title"));
        assertEquals(story, group.getStringExtra("targetUrl"));

        ListView comments = details.findViewById(R.id.lv_details_comments);
        // The adapter count includes header and footer views, so a comment has loaded only once
        // the count exceeds their sum.
        waitFor("the comment", () -> comments.getAdapter().getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        // Clears toasts so the wait below cannot match the story share's earlier success toast.
        ShadowToast.reset();
        // The first comment row comes right after the headers, so its adapter position equals the
        // header count; its view is built through the adapter.
        shareFrom(comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments).findViewById(R.id.comment_user_share), "QQ");
        waitFor("the comment's share", () -> details.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // Uses startsWith because the log line continues with a picture part not checked here; the
        // comment URL carries the reader's id, not the author's.
        assertTrue(lastShare(), lastShare().startsWith("share to QQ: title=Taken at dawn text=" + details.getString(R.string.share_tip2) + " url=" + server()
                + "/h5/client/comment.php?storyId=" + story + "&commentId=" + comment + "&userId=" + reader.getString("UserId")));
        waitFor("the comment's share record", () -> new JSONObject(send("/api/stories/" + story + "/comments?currentUser=0&page=1&pageSize=20", null, null))
                .getJSONArray("comments").getJSONObject(0).getString("SharedCount").equals("1"));
    }

    @Test
    public void channelAndInviteShares() throws Exception {
        server();
        JSONObject reader = newUser("secret2");
        signIn(RuntimeEnvironment.getApplication(), reader);
        // Puts the invite code into the "login" preferences, which the channel and invite share
        // URLs read it from.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("InviteCode", reader.getString("InviteCode")).commit();
        ChannelDetailsActivity channel = Robolectric.buildActivity(ChannelDetailsActivity.class, new Intent().putExtra("catId", 1)).setup().get();
        TextView name = channel.findViewById(R.id.channel_name);
        // Waits until catId 1 has loaded as "Entertainment", so the share uses the channel's data.
        waitFor("the channel", () -> name.getText().toString().equals("Entertainment"));
        shareFrom(channel.findViewById(R.id.invite_channel), "微信朋友圈");
        // This toast names the platform instead of showing share_success.
        waitFor("the channel's share", () -> "WEIXIN_CIRCLE 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastShare(), lastShare().contains("url=" + server() + "/h5/invite/category.php?id=1&inviteCode=" + reader.getString("InviteCode")
                + " picture=" + server() + "/uploads/channel-1.png"));

        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        // Clears the channel share's toast so the wait below matches only the invite share.
        ShadowToast.reset();
        invite.findViewById(R.id.share_qq).performClick();
        waitFor("the invite's share", () -> invite.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // The invite picture is the launcher icon as an android.resource URI, not a server upload.
        assertEquals("share to QQ: title=" + invite.getString(R.string.invite_tip1) + " text=" + invite.getString(R.string.invite_tip2)
                + " url=" + server() + "/h5/invite/index.php?inviteCode=" + reader.getString("InviteCode")
                + " picture=android.resource://" + invite.getPackageName() + "/" + R.mipmap.ic_launcher, lastShare());
    }
}
