/*
 * Checks the notification list with four events that fan raises for me: a like and a comment on my
 * story, a follow with a message, and a request to join my group. The personal tab must count
 * four, and the notice screen must list them with the join request first. Answering the follow and
 * the join request through dialogs must make us mutual friends and give the group two members.
 * After going back and resuming the main activity, the count must hide, while the server still
 * reports four notices.
 */
package com.zenvatec.talent.personal;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.AppTestSupport;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: notifications of likes, comments, follows and join requests; read, follow back, accept. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationsAreListedAnsweredAndRead() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject me = AppTestSupport.newUser("pw1"), fan = AppTestSupport.newUser("pw2");
        String myId = me.getString("UserId"), fanId = fan.getString("UserId");
        // Both the story and the group belong to me, so each event posted below is addressed to
        // me.
        int story = AppTestSupport.publish(me, 20, 1, "Sunset", "over the bay");
        int group = AppTestSupport.publish(me, 27, 1, "Bay walkers", "walks");
        // Unlike the post calls that follow, the like is sent as a JSON body under a form content
        // type.
        AppTestSupport.send("/api/users/" + fanId + "/liked?currentUser=" + fanId, "application/x-www-form-urlencoded; charset=UTF-8",
                new JSONObject().put("StoryId", story).put("IsLike", 1).toString());
        AppTestSupport.post("/api/stories/" + story + "/comments", "UserId", fanId, "Body", "Lovely colours", "MediaType", "1");
        AppTestSupport.post("/api/users/" + fanId + "/follows", "ReceiverId", myId, "Message", "Hi, it's Fan");
        AppTestSupport.post("/apiext/im/groupRequestJoin.php", "userId", fanId, "receiverId", myId, "groupId", "" + group, "note", "Let me in");
        AppTestSupport.signIn(app, me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio_personal).performClick();
        TextView count = main.get().findViewById(R.id.notification_num);
        AppTestSupport.waitFor("count", () -> count.getText().toString().equals("4"));
        main.get().findViewById(R.id.personal_notification).performClick();
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        ListView list = notices.findViewById(R.id.lv_notices);
        // The adapter must hold one row more than the four notices.
        AppTestSupport.waitFor("notices", () -> list.getAdapter().getCount() == 4 + 1);
        // Row 0 must be the join request, which was posted last, with its note. Row 3 is the like,
        // which was posted first, and its like_it view must be visible.
        assertTrue(AppTestSupport.shownText(list.getAdapter().getView(0, null, list)).startsWith(fan.getString("Nickname") + "\nLet me in\n"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.like_it).getVisibility());

        list.performItemClick(null, 1, 1); // the follow: follow back
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.performItemClick(null, 0, 0); // the join request: agree
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both answers are checked on the server: the group's member count must reach 2, and fan's
        // id must appear among my mutual friends.
        AppTestSupport.waitFor("answered", () -> AppTestSupport.post("/apiext/im/groupMembers.php", "groupId", "" + group).getString("count").equals("2")
                && AppTestSupport.send("/api/users/" + myId + "/friendsmutual?currentUser=" + myId, null, null).contains("\"UserId\":\"" + fanId + "\""));

        notices.onBackPressed();
        // After leaving the notices, the main activity is paused and resumed; the count check
        // below waits on the state that follows.
        main.pause().resume();
        AppTestSupport.waitFor("read", () -> count.getVisibility() == View.GONE);
        // Reading the notices leaves all four on the server, so the total stays 4.
        assertTrue(AppTestSupport.send("/apiext/user/getNotifications.php?userId=" + myId + "&mode=-1&page=1&pagesize=10", null, null)
                .startsWith("{\"total\":\"4\""));
    }
}
