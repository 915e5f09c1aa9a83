/*
 * Drives the friends tab from start to finish against the server. Pal and me follow each other,
 * and fan only follows me with a message. The test signs in as me and expects one open request and
 * only pal in the list. It then agrees to fan's request on the requests screen, expects the
 * mutual-friends total to become two, and, after closing that screen, expects the count to vanish
 * and fan to join the list.
 */
package com.zenvatec.talent.personal;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.AppTestSupport;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.RequestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the friends tab with its count of open requests, and the requests screen where following back makes a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void friendsTabAndRequests() throws Exception {
        AppTestSupport.server();
        JSONObject me = AppTestSupport.newUser("pw1"), pal = AppTestSupport.newUser("pw2"), fan = AppTestSupport.newUser("pw3");
        String myId = me.getString("UserId");
        // These two follows, in opposite directions, make pal a mutual friend before the app
        // starts. Fan's one-way follow with a message is the request the tab counts.
        AppTestSupport.post("/api/users/" + pal.getString("UserId") + "/follows", "ReceiverId", myId);
        AppTestSupport.post("/api/users/" + myId + "/follows", "ReceiverId", pal.getString("UserId"));
        AppTestSupport.post("/api/users/" + fan.getString("UserId") + "/follows", "ReceiverId", myId, "Message", "Hi from Fan");
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), me);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_friend).performClick();
        TextView requests = main.findViewById(R.id.tv_communication_requestnum);
        ListView friends = main.findViewById(R.id.lv_communication_friends);
        // The count of 1 covers fan alone, since pal's follow was returned. The list must be
        // exactly pal's nickname, so fan is not a friend yet.
        AppTestSupport.waitFor("friends", () -> requests.getText().toString().equals("1")
                && AppTestSupport.shownText(friends).equals(pal.getString("Nickname") + "\n"));

        main.findViewById(R.id.ll_communication_request).performClick();
        // Robolectric only records the start of an activity, so the requests screen is built here
        // from that recorded intent.
        ActivityController<RequestActivity> screen = Robolectric.buildActivity(RequestActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(R.id.friendRequest_list);
        AppTestSupport.waitFor("requests", () -> AppTestSupport.shownText(list).startsWith(fan.getString("Nickname") + "\nHi from Fan\n"));
        list.getChildAt(0).findViewById(R.id.choice_forfriend).performClick(); // agree: follow back
        AppTestSupport.waitFor("agreed", () -> ((TextView) list.getChildAt(0).findViewById(R.id.choice_forfriend)).getText().toString().equals("已同意"));
        assertEquals(2, new JSONObject(AppTestSupport.send("/api/users/" + myId + "/friendsmutual?currentUser=" + myId, null, null))
                .getInt("total"));

        screen.get().findViewById(R.id.back_request).performClick();
        // The requests screen is run through pause, stop and destroy before the check below, which
        // expects the tab to have dropped the count and listed fan.
        screen.pause().stop().destroy();
        AppTestSupport.waitFor("new friend", () -> requests.getVisibility() == View.GONE
                && AppTestSupport.shownText(friends).contains(fan.getString("Nickname") + "\n"));
    }
}
