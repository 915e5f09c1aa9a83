/*
 * Opens another user's profile the way the feed does. The story's author is fetched from the
 * story-detail endpoint and handed to the profile as a UserStory extra. The author first gets an
 * address and a relationship state, and the profile must show these in a fixed order next to the
 * published story. The test then sends a friend request with a message and expects me among the
 * author's followers. Finally it subscribes and unsubscribes, checking isSubscribed on the
 * author's stories endpoint after each click.
 */
package com.zenvatec.talent.personal;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatec.talent.AppTestSupport;
import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: another user's profile, opened from a story's author: their stories and state; follow, subscribe, unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class OtherPersonTest {

    @Test
    public void profileOfAStoryAuthor() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject me = AppTestSupport.newUser("pw1"), author = AppTestSupport.newUser("pw2");
        if (author.getString("UserId").equals("10")) {
            author = AppTestSupport.newUser("pw2"); // the profile hides the friend button of user 10, the app's own account
        }
        String myId = me.getString("UserId"), authorId = author.getString("UserId");
        AppTestSupport.post("/apiext/user/setUserInfo.php", "userId", authorId, "address", "Brest");
        // The loveStatus of 1 is what the profile must show as Single below.
        AppTestSupport.post("/apiext/user/setUserInfo.php", "userId", authorId, "loveStatus", "1");
        int story = AppTestSupport.publish(author, 20, 1, "Harbour lights", "at night");
        AppTestSupport.signIn(app, me);
        // the story's author, handed on as the feed and the story details do
        JSONObject by = new JSONObject(AppTestSupport.send("/apiext/article/getStoryDetail.php?storyId=" + story + "&commentNum=0&userId=" + myId,
                null, null)).getJSONObject("User");
        // Only the id, avatar URL and nickname are set on the UserStory, so the profile has to
        // fetch every other detail it shows itself.
        UserStory user = new UserStory();
        user.setUserId(by.getString("UserId"));
        user.setAvatarUrl(by.getString("AvatarUrl"));
        user.setUsername(by.getString("Nickname"));
        Activity profile = Robolectric.buildActivity(otherPersonActivity.class,
                new Intent(app, otherPersonActivity.class).putExtra("yourStories", user)).setup().get();
        // The title and body run together with no separator, "Harbour lights" then "at night", in
        // the shown text.
        AppTestSupport.waitFor("profile", () -> AppTestSupport.shownText(profile.getWindow().getDecorView()).contains("Harbour lightsat night\n"));
        // The order is checked exactly: nickname, state, id, the two buttons, the address, then
        // the text shown when no introduction is set.
        assertTrue(AppTestSupport.shownText(profile.getWindow().getDecorView()).startsWith("Back\n" + author.getString("Nickname")
                + "\nSingle\nID: " + authorId + "\nAdd friend\nSubscribe\nBrest\nNo introduction yet\n"));

        TextView friend = profile.findViewById(R.id.other_focus), subscribe = profile.findViewById(R.id.subscriber_story);
        friend.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_introduce_input)).setText("Hello");
        // button2_bg sends the request with the message typed into et_introduce_input.
        // PersonalTest uses the same dialog ids for its edits.
        dialog.findViewById(R.id.button2_bg).performClick();
        AppTestSupport.waitFor("request sent", () -> friend.getText().toString().equals("Request sent"));
        // The sent request counts as a follow, so my id must now appear among the author's
        // followers.
        assertTrue(AppTestSupport.send("/api/users/" + authorId + "/followers?currentUser=" + authorId, null, null)
                .contains("\"UserId\":\"" + myId + "\""));

        subscribe.performClick();
        AppTestSupport.waitFor("subscribed", () -> subscribe.getText().toString().equals("Subscribed"));
        assertEquals("1", stories(authorId, myId).getString("isSubscribed"));
        subscribe.performClick();
        AppTestSupport.waitFor("unsubscribed", () -> subscribe.getText().toString().equals("Subscribe"));
        assertEquals("0", stories(authorId, myId).getString("isSubscribed"));
    }

    /**
     * Fetches userId's stories as seen by viewer; the result carries the viewer's isSubscribed
     * flag.
     */
    private static JSONObject stories(String userId, String viewer) throws Exception {
        return new JSONObject(AppTestSupport.send("/api/users/" + userId + "/stories?currentUser=" + viewer, null, null));
    }
}
