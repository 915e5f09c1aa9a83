/*
 * Covers sign-up, sign-in and sign-out on PersonalActivity, reached by a guest tapping the Me tab
 * of MainActivity, plus the password and agreement screens it links to. Each test starts the test
 * server, fills fields with type, taps buttons, and uses waitFor for toasts, dialogs or finishing
 * activities, because the app answers asynchronously. State is checked both in the "login" shared
 * preferences the app writes and on the server through AppTestSupport.send and post. Activities
 * the app starts are rebuilt from their recorded intents, and a result is returned to MainActivity
 * with receiveResult so it sees the sign-in end.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvatec.talent.personal.InterestsActivity;
import com.zenvatec.talent.personal.PasswordActivity;
import com.zenvatec.talent.personal.PersonalActivity;
import com.zenvatec.talent.personal.ProtocolActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: phone sign-up with invite code and interests, sign-out, sign-in; social sign-in; password change, agreement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void newUserSignsUpGivesInviteCodeChoosesInterestsAndSignsOut() throws Exception {
        AppTestSupport.server();
        // The inviter is created on the server first so that its invite code is valid during
        // sign-up.
        JSONObject inviter = AppTestSupport.newUser("inviter1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        // This intent is kept because it is needed again to return the sign-in result to
        // MainActivity.
        Intent toSignIn = shadowOf(main).getNextStartedActivity();
        PersonalActivity signIn = Robolectric.buildActivity(PersonalActivity.class, toSignIn).setup().get();
        String phone = AppTestSupport.newPhone();
        type(signIn, R.id.et_personal_tel, phone);
        type(signIn, R.id.et_personal_pwd, "secret1");
        // Registering a fresh phone makes the app ask for an invite code in a dialog.
        signIn.findViewById(R.id.btn_personal_register).performClick();
        waitFor("invite dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) invite.findViewById(R.id.edit_invite)).setText(inviter.getString("InviteCode"));
        invite.findViewById(R.id.btn_invite).performClick();
        // String.valueOf turns a missing toast into "null", so the check cannot throw while it
        // waits.
        waitFor("invite saved", () -> "Invite code saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Sign-up counts as complete once PersonalActivity finishes.
        waitFor("signed up", signIn::isFinishing);
        SharedPreferences login = main.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The user id comes from preferences, so fetching it also proves the stored id is the
        // server's.
        JSONObject user = new JSONObject(AppTestSupport.send("/api/users/" + login.getInt("userId", 0), null, null));
        assertTrue(login.getBoolean("state", false));
        assertEquals(user.getString("Nickname"), login.getString("username", null));
        assertEquals(user.getString("IMToken"), login.getString("token", null));
        assertEquals(user.getString("AvatarUrl"), login.getString("icon", null));
        assertEquals(user.getString("UserTitles"), login.getString("userTitle", null));
        // The inviter's invitee list must contain the new user's id in quotes, showing that the
        // code linked the two accounts.
        assertTrue(AppTestSupport.post("/apiext/user/getInvitees.php", "userId", inviter.getString("UserId"), "page", "1",
                "pagesize", "20").toString().contains("\"" + user.getString("UserId") + "\""));

        // After sign-up the app starts the interests screen; that intent is taken from the sign-in
        // activity.
        Intent toInterests = shadowOf(signIn).getNextStartedActivity();
        InterestsActivity interests = Robolectric.buildActivity(InterestsActivity.class, toInterests).setup().get();
        RecyclerView grid = interests.findViewById(R.id.choose_interest);
        // Choices load asynchronously, so the test waits for the grid to have child views before
        // tapping the first.
        waitFor("interest choices", () -> grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.interests_one)).getText().toString();
        first.performClick();
        interests.findViewById(R.id.choose_ok).performClick();
        waitFor("interests saved", interests::isFinishing);
        // Picking one interest stores exactly its title, both locally and on the server.
        assertEquals(title, login.getString("interests", null));
        assertEquals(title, MoneyTest.serverUser(user).getString("Interests"));

        // Returns the sign-in activity's result code to MainActivity through the intent it
        // started, so the Me tab refreshes with the user.
        shadowOf(main).receiveResult(toSignIn, shadowOf(signIn).getResultCode(), null);
        waitFor("personal tab shows the user", () -> AppTestSupport.shownText(main.getWindow().getDecorView())
                .contains(user.getString("Nickname")));
        AppTestSupport.signOut(main);
        // Sign-out must remove userId and clear state; the wait accepts only both.
        waitFor("signed out", () -> !login.contains("userId") && !login.getBoolean("state", false));
        main.findViewById(R.id.radio_personal).performClick();
        // After sign-out, the Me tab sends the user to sign-in again.
        assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusesAnEmptyPasswordAndAWrongOne() throws Exception {
        AppTestSupport.server();
        JSONObject user = AppTestSupport.newUser("secret2");
        PersonalActivity signIn = openSignIn();
        type(signIn, R.id.et_personal_tel, user.getString("Phone"));
        // With a phone but no password, sign-in and register each show their own prompt toast, and
        // no wait is needed.
        signIn.findViewById(R.id.btn_personal_signin).performClick();
        assertEquals("Enter your phone number and password (6 to 20 letters or digits)", ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.btn_personal_register).performClick();
        assertEquals("Enter a phone number and a password", ShadowToast.getTextOfLatestToast());
        // The password has six or more letters and digits, as the first toast asks, so the later
        // refusal comes from the server's check.
        type(signIn, R.id.et_personal_pwd, "wrong22");
        signIn.findViewById(R.id.btn_personal_signin).performClick();
        waitFor("failure shown", () -> "Wrong phone number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(signIn, R.id.et_personal_pwd, "secret2");
        signIn.findViewById(R.id.btn_personal_signin).performClick();
        waitFor("signed in", signIn::isFinishing);
        SharedPreferences login = signIn.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(login.getBoolean("state", false));
        // The stored userId must equal the server's UserId for this phone.
        assertEquals(user.getInt("UserId"), login.getInt("userId", 0));
    }

    @Test
    public void newSocialUserGetsTheInviteStepAndSeesAWrongCodeRefused() throws Exception {
        AppTestSupport.server();
        PersonalActivity signIn = openSignIn();
        // The social button signs in as the server's "sina-user" and stores state before the
        // invite dialog appears.
        signIn.findViewById(R.id.signin_weibo).performClick();
        waitFor("invite dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        SharedPreferences login = signIn.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The user is already signed in at this point, so preferences hold the new id.
        JSONObject user = new JSONObject(AppTestSupport.send("/api/users/" + login.getInt("userId", 0), null, null));
        assertEquals("sina-user", user.getString("Nickname"));
        assertTrue(login.getBoolean("state", false));
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) invite.findViewById(R.id.edit_invite)).setText("NOSUCH");
        invite.findViewById(R.id.btn_invite).performClick();
        // The server's error text is shown as the toast unchanged.
        waitFor("server's error", () -> "invalid invite code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Even after a refused code, the flow goes on to the interests screen.
        assertEquals(InterestsActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userChangesThePasswordWithAnSmsCodeAndOpensTheAgreement() throws Exception {
        AppTestSupport.server();
        JSONObject user = AppTestSupport.newUser("oldpass1");
        PersonalActivity signIn = openSignIn();
        signIn.findViewById(R.id.iv_personal_maore).performClick();
        // The neutral button of the more-menu dialog leads to the password screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        type(password, R.id.pass_phone, user.getString("Phone"));
        // The server only prints the SMS code to System.out, so output is captured; the old stream
        // is restored in finally so later output still appears.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            password.findViewById(R.id.btn_forget).performClick();
            waitFor("SMS code", () -> printed.toString().contains("SMS code for " + user.getString("Phone")));
        } finally {
            System.setOut(out);
        }
        assertEquals(View.VISIBLE, password.findViewById(R.id.pass_code).getVisibility());
        // (?s) lets .* span lines, and the greedy leading .* leaves the last ": " followed by
        // digits; "SMS code for X: 4821" yields "4821".
        String code = printed.toString().replaceAll("(?s).*: (\\d+).*", "$1");
        // The code plus one is certain to differ from the real code, so the refusal path is tested
        // first.
        type(password, R.id.pass_code, String.valueOf(Integer.parseInt(code) + 1));
        type(password, R.id.pass_new, "newpass1");
        password.findViewById(R.id.btn_retry).performClick();
        waitFor("a wrong code refused", () -> "Could not change the password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(password, R.id.pass_code, code);
        password.findViewById(R.id.btn_retry).performClick();
        waitFor("changed", () -> "Password changed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        signIn.findViewById(R.id.user_obey).performClick();
        ProtocolActivity agreement = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        // Reads the URL the WebView was told to load, then fetches its path from "/h5" onward from
        // the test server to check the page text.
        String url = shadowOf((WebView) agreement.findViewById(R.id.obey)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/eula/index.html"));
        assertTrue(AppTestSupport.send(url.substring(url.indexOf("/h5")), null, null).contains("User agreement"));

        // The old password must now fail and the new one must succeed on the same sign-in screen.
        type(signIn, R.id.et_personal_tel, user.getString("Phone"));
        type(signIn, R.id.et_personal_pwd, "oldpass1");
        signIn.findViewById(R.id.btn_personal_signin).performClick();
        waitFor("old one fails", () -> "Wrong phone number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(signIn, R.id.et_personal_pwd, "newpass1");
        signIn.findViewById(R.id.btn_personal_signin).performClick();
        waitFor("new one signs in", signIn::isFinishing);
    }

    /** A link followed in the agreement loads once, and back returns to the agreement instead of closing it. */
    @Test
    public void backAfterALinkInTheAgreementGoesBackInThePage() throws Exception {
        AppTestSupport.server();
        PersonalActivity signIn = openSignIn();
        signIn.findViewById(R.id.user_obey).performClick();
        ProtocolActivity agreement = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        WebView page = agreement.findViewById(R.id.obey);
        // The shadow WebView records no history by itself; pushing the current page and later the
        // link gives back a page to return to.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        String link = AppTestSupport.server() + "/h5/eula/more.html";
        // Returning true means the client loads the link itself, which shows up as the last loaded
        // URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(link);
        // Both down and up events are sent, so back is handled whichever of them the activity acts
        // on.
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must call goBack exactly once and leave the activity open.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(agreement.isFinishing());
    }

    /** Opens the sign-in screen as a guest does, from the Me tab of MainActivity. */
    private static PersonalActivity openSignIn() {
        // A fresh MainActivity with no signed-in user sends a Me tap to sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        return Robolectric.buildActivity(PersonalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
