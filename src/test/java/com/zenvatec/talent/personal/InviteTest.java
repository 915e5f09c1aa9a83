/*
 * Checks the invite-code screen against the server. The first test waits until the personal tab
 * has stored the user's InviteCode in the login preferences, then opens the invite screen and
 * changes the code through a dialog. It shares the code and reads the logged link, ties a second
 * user to the new code, and expects that user in the invitee list opened from the popup menu. The
 * second test opens the invite screen directly and expects sharing to stop with a toast and no
 * ShareAction log.
 */
package com.zenvatec.talent.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.AppTestSupport;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.GroupMemberActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the invite code, its shared link and the users who signed up with it. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void inviteCodeIsChangedSharedAndBringsInvitees() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = AppTestSupport.newUser("pw1");
        AppTestSupport.signIn(app, user);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        // The wait ensures the tab has stored the user's InviteCode in the login preferences
        // before the invite screen opens and shows it.
        AppTestSupport.waitFor("profile", () -> !app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("InviteCode", "").isEmpty());
        main.findViewById(R.id.personal_inviteCode).performClick();
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView code = invite.findViewById(R.id.nowinvite_code);
        assertEquals(user.getString("InviteCode"), code.getText().toString());

        // Appending the user id keeps codes apart between users made in one run. For example, id
        // "7" gives "Nina7".
        String mine = "Nina" + user.getString("UserId");
        invite.findViewById(R.id.change_invitecode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_inviteCode_input)).setText(mine);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("new code", () -> code.getText().toString().equals(mine));
        invite.findViewById(R.id.share_weixin).performClick();
        AppTestSupport.waitFor("shared", () -> invite.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // The trailing space checks that the code ends the link text, so a longer code would not
        // match.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("/h5/invite/index.php?inviteCode=" + mine + " "));

        JSONObject friend = AppTestSupport.newUser("pw2");
        // Posting the new code for the second user on the server puts that user among the invitees
        // counted below.
        AppTestSupport.post("/apiext/user/saveInviterInfo.php", "userId", friend.getString("UserId"), "inviteCode", mine);
        invite.findViewById(R.id.iv_share_moreit).performClick();
        // The popup's content view is cast straight to ListView, so this lookup depends on the
        // menu being a plain list.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0); // invited users
        Activity invitees = Robolectric.buildActivity(GroupMemberActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
        // This is an exact match: the back label, the single invitee's nickname and a count of 1.
        // Any extra view or invitee fails it.
        AppTestSupport.waitFor("invitees", () -> AppTestSupport.shownText(invitees.getWindow().getDecorView())
                .equals("Back\n" + friend.getString("Nickname") + "\n1 invited\n"));
    }

    @Test
    public void withoutACodeNothingIsShared() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), AppTestSupport.newUser("pw1"));
        // Built without an intent and without visiting the personal tab, so the InviteCode
        // preference that the first test waits for is never filled here.
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        invite.findViewById(R.id.share_qq).performClick();
        assertEquals("Set an invite code first", ShadowToast.getTextOfLatestToast());
        // An empty ShareAction log shows the share step never ran at all. A toast alone would not
        // prove that.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").isEmpty());
    }
}
