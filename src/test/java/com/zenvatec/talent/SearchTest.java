/*
 * Drives the search screens end to end against the AppTestSupport server. It seeds an owner's
 * nickname, a story, a group and a channel that all carry one unique key, then searches both on
 * the all-kinds screen and on each per-kind screen started from it. Results are read back as the
 * list's shown text, and each tapped row is checked through the next started activity. The group
 * search ends with a join request whose note must reach the owner's notifications. The second test
 * hides a live item with the review flag off and restores that static flag in a finally block, so
 * later tests see its old value.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: search from the home feed, in all kinds and in each, and a request to join a found group. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFindsEachKindAndAsksToJoinAGroup() throws Exception {
        server();
        final JSONObject owner = newUser("pw123456"), me = newUser("pw123456");
        // The key embeds the owner's id, so it is unique per run and any result containing it
        // comes from this test's own data; id 42 gives "kite42".
        final String key = "kite" + owner.getString("UserId"), ownerId = owner.getString("UserId");
        post("/apiext/user/setNickname.php", "userId", ownerId, "nickname", "Owner " + key);
        publish(owner, 20, 1, "Story " + key, "a story");
        // publish returns the new item's id, which is kept so the join request's StoryId can be
        // checked against it.
        final int group = publish(owner, 27, 1, "Group " + key, "a group");
        post("/apiext/article/addCategory.php", "userId", ownerId, "title", "Channel " + key, "description", "a channel", "parentId", "1");
        signIn(RuntimeEnvironment.getApplication(), me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search button is looked up only after this wait, since the home feed view may not
        // exist right after setup.
        waitFor("the home feed", () -> main.findViewById(R.id.search_it) != null);
        main.findViewById(R.id.search_it).performClick();
        // The search screen is built from the intent MainActivity actually started, so it receives
        // exactly the extras that were sent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Tapping search with an empty field must leave the tip at the input-key prompt instead of
        // running a search.
        search.findViewById(R.id.enter).performClick();
        assertEquals(search.getString(R.string.input_key), ((TextView) search.findViewById(R.id.tip_search)).getText().toString());
        final ListView all = find(search, key);
        // The expected text fixes the section order (channel, user, story, group, each with its
        // header line) and that items show a title line followed by a description line.
        assertEquals("频道\nChannel " + key + "\n用户\nOwner " + key + "\n文章\nStory " + key + "\na story\n群组\nGroup " + key + "\na group\n",
                shownText(all));

        search.findViewById(R.id.delete_content).performClick();
        // Each row holds the button that opens a per-kind screen, the title prefix its first
        // result must have, and the activity a tap should start; the group row has null because
        // its tap opens a dialog instead.
        Object[][] modes = {{R.id.mode_story, "Story ", StoryDetailsActivity.class}, {R.id.mode_channel, "Channel ", ChannelDetailsActivity.class},
                {R.id.mode_user, "Owner ", otherPersonActivity.class}, {R.id.mode_chat, "Group ", null}};
        for (Object[] mode : modes) {
            search.findViewById((Integer) mode[0]).performClick();
            SearchDirectionActivity direction = Robolectric.buildActivity(SearchDirectionActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            ListView found = find(direction, key);
            String shown = shownText(found);
            // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is
            // the number of key occurrences. "Story kite42\na story\n" splits into 2 parts, giving
            // 1, which means the screen lists only its own kind.
            assertEquals(shown, 1, shown.split(key, -1).length - 1);
            // The text before the first newline is the first row's title.
            assertEquals(mode[1] + key, shown.substring(0, shown.indexOf('\n')));
            found.performItemClick(found.getChildAt(0), 0, 0);
            if (mode[2] != null) {
                assertEquals(((Class<?>) mode[2]).getName(), shadowOf(direction).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The last pass of the loop tapped the group row, so the latest dialog is the join-request
        // note.
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.et_message_input)).setText("May I fly with you?");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String notices = "/apiext/user/getNotifications.php?userId=" + ownerId + "&mode=1&page=1&pagesize=10";
        // Polls the owner's notifications because the request is sent asynchronously after the
        // button tap.
        waitFor("the owner's notification", () -> new JSONObject(send(notices, null, null)).getJSONArray("notifications").length() > 0);
        JSONObject request = new JSONObject(send(notices, null, null)).getJSONArray("notifications").getJSONObject(0);
        // The four fields are joined into one string so a failure shows the group id, type code,
        // note and sender together.
        assertEquals(group + " 6 May I fly with you? " + me.getString("UserId"), request.getString("StoryId") + " "
                + request.getString("ActivityType") + " " + request.getString("Body") + " " + request.getString("SenderUserId"));
    }

    /** Before review a live story is left out of the results; a tap on the story row still opens the story shown. */
    @Test
    public void storyRowOpensTheShownStoryWhenALiveIsHidden() throws Exception {
        server();
        JSONObject owner = newUser("pw123456");
        String key = "lantern" + owner.getString("UserId");
        int story = publish(owner, 20, 1, "Story " + key, "a story");
        publish(owner, 26, 1, "Live " + key, "a live");
        signIn(RuntimeEnvironment.getApplication(), owner);
        // The review flag is static app state shared across tests, so its value is saved here and
        // restored in finally.
        boolean reviewed = MyApplication.isHasReviewd();
        MyApplication.setHasReviewd(false);
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ListView all = find(search, key);
            // Only the story is listed; the live item with the same key stays out while the flag
            // is false.
            assertEquals("Story " + key + "\na story\n", shownText(all));
            all.performItemClick(all.getChildAt(0), 0, 0);
            // The tap passes the row's UserStory as the serializable "story" extra, and its id
            // must be the shown story's, not the hidden live's.
            UserStory opened = (UserStory) shadowOf(search).getNextStartedActivity().getSerializableExtra("story");
            assertEquals(story, opened.getStoryId());
        } finally {
            MyApplication.setHasReviewd(reviewed);
        }
    }

    /** Types the key into the screen's field, taps search and waits for results. */
    private static ListView find(android.app.Activity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_content)).setText(key);
        screen.findViewById(R.id.enter).performClick();
        final ListView list = screen.findViewById(R.id.list_search);
        // The wait needs the key itself in the list text, so an empty or stale list cannot end it
        // early.
        waitFor("results for " + key, () -> shownText(list).contains(key));
        return list;
    }
}
