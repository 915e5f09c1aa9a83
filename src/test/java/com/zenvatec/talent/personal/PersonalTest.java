/*
 * Covers the personal tab and two of its screens against the server. The first test publishes one
 * story, expects 10 points and the nickname, and edits every field of my info, including the
 * avatar. It checks the saved profile, then clears the login preferences, signs in again and
 * expects the saved values back on screen. The second test lists two stories, deletes one through
 * a long press, and sets a cover that must reach both the server and the login preferences. The
 * helpers open screens from recorded intents and answer the app's edit and choice dialogs.
 */
package com.zenvatec.talent.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the personal tab, my info and my stories. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Test
    public void personalTabShowsTheUserAndMyInfoChangesIt() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = AppTestSupport.newUser("pw1");
        String id = user.getString("UserId");
        AppTestSupport.publish(user, 20, 1, "First steps", "hello");
        AppTestSupport.signIn(app, user);
        Activity main = personalTab();
        TextView grade = main.findViewById(R.id.personal_info_grade);
        // The label must read 10 once the single story published above is counted.
        AppTestSupport.waitFor("points", () -> grade.getText().toString().equals("10"));
        assertEquals(user.getString("Nickname"), ((TextView) main.findViewById(R.id.name_info)).getText().toString());

        MyInfoActivity info = openMyInfo(main);
        // Each edit and choice is saved on the server, so the test waits on the server profile
        // below rather than on the screen.
        edit(info, R.id.ll_change_name, "Nina");
        choose(info, R.id.personal_gender, R.id.male_choose);
        choose(info, R.id.personal_single, R.id.rb_single);
        edit(info, R.id.personal_address, "Lyon");
        edit(info, R.id.personal_words, "I sing");
        // The camera permission is granted first, so the avatar click goes on to open the picker
        // that pickPicture answers.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.ll_change_avatar).performClick();
        pickPicture(app);
        // The wait covers the last two changes, the introduction and the avatar. The earlier
        // fields are checked once, after it.
        AppTestSupport.waitFor("saved", () -> profile(id).getString("Introduce").equals("I sing") && !profile(id).getString("AvatarUrl").isEmpty());
        JSONObject saved = profile(id);
        // Gender and LoveStatus come back as 1 for the male and single choices made above.
        assertEquals("Nina Lyon 1 1", saved.getString("Nickname") + " " + saved.getString("Address") + " "
                + saved.getString("Gender") + " " + saved.getString("LoveStatus"));

        // a restart: signed in afresh, the tab and my info show it all again from the server
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the login preferences first means nothing checked below can come from the
        // earlier session's stored values.
        AppTestSupport.signIn(app, user);
        Activity again = personalTab();
        AppTestSupport.waitFor("name", () -> ((TextView) again.findViewById(R.id.name_info)).getText().toString().equals("Nina"));
        info = openMyInfo(again);
        // The avatar reaches my info as an intent extra, so it must equal the URL the server
        // saved.
        assertEquals(saved.getString("AvatarUrl"), info.getIntent().getStringExtra("avatar"));
        assertTrue(AppTestSupport.shownText(info.getWindow().getDecorView()).contains("Nina\n"));
        // Labels and values alternate in the shown text, so the order Male, Relationship, Single,
        // Location, Lyon is part of the check.
        assertTrue(AppTestSupport.shownText(info.getWindow().getDecorView()).contains("Male\nRelationship\nSingle\nLocation\nLyon\n"));
        assertTrue(AppTestSupport.shownText(info.getWindow().getDecorView()).contains("I sing\n"));
    }

    @Test
    public void myStoriesListsAndDeletesAndTakesACover() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = AppTestSupport.newUser("pw1");
        String id = user.getString("UserId");
        AppTestSupport.publish(user, 20, 1, "Old note", "kept for long");
        AppTestSupport.publish(user, 20, 1, "Morning walk", "by the river");
        AppTestSupport.signIn(app, user);
        Activity main = personalTab();
        main.findViewById(R.id.personal_MyStory).performClick();
        MyStoryActivity stories = Robolectric.buildActivity(MyStoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The later story must come first. The 0 between the two stories is part of the expected
        // text.
        AppTestSupport.waitFor("stories", () -> AppTestSupport.shownText(stories.getWindow().getDecorView())
                .contains("Morning walk\nby the river\n0\nOld note\nkept for long\n"));

        // Takes child 1 of the outer date list and its inner story list. The delete below must
        // remove Old note, so these indices rest on the order checked above.
        ListView day = ((ListView) stories.findViewById(R.id.lv_accord_date)).getChildAt(1).findViewById(R.id.lv_myStory_content);
        // Calling the listener directly at position 1 opens the delete dialog, which the next line
        // confirms.
        day.getOnItemLongClickListener().onItemLongClick(day, day.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The total drops from 2 to 1 once the server has removed the story.
        AppTestSupport.waitFor("deleted", () -> new JSONObject(AppTestSupport.send("/api/users/" + id + "/stories?currentUser=" + id, null, null))
                .getString("total").equals("1"));
        assertFalse(AppTestSupport.shownText(stories.getWindow().getDecorView()).contains("Old note"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the cover button opens a picker that pickPicture answers,
        // as it does for the avatar.
        stories.findViewById(R.id.personal_back_default).performClick();
        pickPicture(app);
        AppTestSupport.waitFor("cover", () -> !profile(id).getString("ProfileBackgroundUrl").isEmpty());
        // The cover URL must also be kept under "cover" in the login preferences and must equal
        // the server's value.
        assertEquals(profile(id).getString("ProfileBackgroundUrl"), app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("cover", ""));
    }

    /**
     * Builds and sets up a new MainActivity on the personal tab. Each call makes a separate
     * instance.
     */
    private static Activity personalTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        return main;
    }

    /**
     * getNextStartedActivity returns the oldest recorded start, so main must have no other start
     * pending before this click.
     */
    private static MyInfoActivity openMyInfo(Activity main) {
        main.findViewById(R.id.personal_info).performClick();
        return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the server profile afresh on each call, which the waits rely on to see saves arrive.
     */
    private static JSONObject profile(String id) throws Exception {
        return new JSONObject(AppTestSupport.send("/api/users/" + id, null, null));
    }

    /**
     * getLatestDialog finds the edit dialog only because the row's click shows it at once.
     */
    private static void edit(Activity screen, int row, String text) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_introduce_input)).setText(text);
        dialog.findViewById(R.id.button2_bg).performClick();
    }

    /**
     * Works like edit, but checks the given radio button in the row's dialog before confirming.
     */
    private static void choose(Activity screen, int row, int option) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        dialog.findViewById(R.id.button2_bg).performClick();
    }

    /** Puts a picture in the pictures folder, then picks it in the picker the app has just opened. */
    private static void pickPicture(Application app) throws Exception {
        // The file is written before the picker is set up, so it exists when the picker fills its
        // list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // The picker's class is read from the recorded intent, so whichever activity the app
        // started for picking is the one built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // The layout is reached by position: child 1 of the root is taken as the list, and child 2
        // of child 0 as the OK button. A change to the picker's layout breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick(); // OK
    }
}
