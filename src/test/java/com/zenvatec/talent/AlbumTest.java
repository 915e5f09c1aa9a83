/*
 * Runs one end-to-end scenario under Robolectric. A new user publishes two stories and makes an
 * album from the publish menu, then adds both stories through each story's share board. The album
 * is then reordered by dragging, trimmed by a long press, and its privacy is toggled twice. Each
 * screen is built from the Intent the previous one started. Every step waits for its effect before
 * the next, shown by a toast, a shown row or a follow-up AppTestSupport.post to the server.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.create.PushActivity;
import com.zenvatec.talent.create.SetCreateActivity;
import com.zenvatec.talent.dslv.DragSortListView;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.personal.AlbumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.zenvatec.talent.AppTestSupport.clickText;
import static com.zenvatec.talent.AppTestSupport.find;
import static com.zenvatec.talent.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: albums made from the publish menu, filled from a story's details, sorted by dragging, made private. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AlbumTest {

    @Test
    public void albumIsCreatedFilledSortedTrimmedAndMadePrivate() throws Exception {
        AppTestSupport.server();
        JSONObject user = AppTestSupport.newUser("secret1");
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), user);
        // The two returned story ids drive every later order check.
        int first = AppTestSupport.publish(user, 20, 1, "First stop", "");
        int second = AppTestSupport.publish(user, 20, 1, "Second stop", "");

        PushActivity menu = Robolectric.buildActivity(PushActivity.class).setup().get();
        menu.findViewById(R.id.ll_publish_set).performClick();
        SetCreateActivity create = next(menu, SetCreateActivity.class);
        create.findViewById(R.id.push_create).performClick();
        // The first click has no title, so it must only raise the title prompt toast.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.set_title)).setText("Trips");
        create.findViewById(R.id.push_create).performClick();
        // Creation goes through the server, so the test polls for the success toast and then
        // expects the screen to have finished itself.
        AppTestSupport.waitFor("the album", () -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());

        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ListView albumList = (ListView) albums.findViewById(R.id.album_list);
        // The album list loads asynchronously, and the new album must be shown before stories can
        // be added to it.
        AppTestSupport.waitFor("my albums", () -> findText(albumList, "Trips") != null);
        for (int story : new int[]{first, second}) {
            // The story's details, opened as the feeds open a story.
            albums.enterDetails(DataAnalysis.objectFromData(detail(story).toString()), false);
            StoryDetailsActivity details = next(albums, StoryDetailsActivity.class);
            details.findViewById(R.id.iv_details_share).performClick();
            ListView board = ShadowAlertDialog.getLatestAlertDialog().getListView();
            for (int i = 0; i < board.getCount(); i++) {
                // The share board item is found by its text rather than by a fixed position.
                if ("Add to album".equals(board.getItemAtPosition(i).toString())) {
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                }
            }
            // Waiting for the album's title inside the picker dialog ensures the picker's list has
            // loaded before it is clicked.
            AppTestSupport.waitFor("the album picker", () -> ShadowDialog.getLatestDialog() != null
                    && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Trips") != null);
            ListView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            // Position 0 is this new user's only album.
            picker.performItemClick(null, 0, 0);
            AppTestSupport.waitFor("the story in the album", () -> "Added to the album".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting makes the next pass wait for its own toast instead of seeing this one.
            ShadowToast.reset();
        }

        // Opening the album row shows the album's details screen, whose list holds the album's
        // stories.
        albumList.performItemClick(null, 0, 0);
        StoryDetailsActivity album = next(albums, StoryDetailsActivity.class);
        DragSortListView stories = (DragSortListView) album.findViewById(R.id.setList);
        // At least 3 rows are needed: the two stories plus a footer, as the later count of 2 for
        // one story shows.
        AppTestSupport.waitFor("the album's stories", () -> stories.getAdapter() != null && stories.getAdapter().getCount() >= 3);
        // The album's own id comes from the server's album list, where the first entry is the only
        // album.
        String albumId = AppTestSupport.post("/apiext/user/getAlbums.php", "userId", user.getString("UserId"))
                .getJSONArray("albums").getJSONObject(0).getString("StoryId");
        // Stories start in the order they were added.
        assertEquals("[" + first + ", " + second + "]", order(albumId));
        assertTrue(AppTestSupport.shownText(stories).matches("(?s).*First stop.*Second stop.*"));

        // Drag the first story by its handle onto the second one's place.
        View row = stories.getChildAt(0);
        Rect handle = new Rect();
        row.findViewById(R.id.drag_sort).getDrawingRect(handle);
        stories.offsetDescendantRectToMyCoords(row.findViewById(R.id.drag_sort), handle);
        int down = handle.centerY();
        // The drop point is the same spot on the second row. For example, rows 80 pixels apart
        // with the handle centre at 40 give a drop at 120.
        int drop = down + stories.getChildAt(1).getTop() - row.getTop();
        // Down, one move and up are sent as raw touch events, so the list's own drag handling
        // runs.
        touch(stories, MotionEvent.ACTION_DOWN, handle.centerX(), down);
        touch(stories, MotionEvent.ACTION_MOVE, handle.centerX(), drop);
        touch(stories, MotionEvent.ACTION_UP, handle.centerX(), drop);
        // The shown order changes at once, while the saved order is polled because the server is
        // updated asynchronously.
        assertEquals("Second stop", ((DataAnalysis) stories.getItemAtPosition(0)).getTitle());
        AppTestSupport.waitFor("the new order", () -> order(albumId).equals("[" + second + ", " + first + "]"));

        // The listener is called directly for row 0, now Second stop, and Yes confirms removing it
        // from the album.
        stories.getOnItemLongClickListener().onItemLongClick(stories, stories.getChildAt(0), 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        AppTestSupport.waitFor("the story removed", () -> stories.getCount() == 2); // one story and the footer
        assertEquals("First stop", ((DataAnalysis) stories.getItemAtPosition(0)).getTitle());
        assertEquals("[" + first + "]", order(albumId));

        View privacy = albumList.getChildAt(0).findViewById(R.id.checkPrivate);
        // Each click on the row's privacy switch must flip the value, first to 2 and then back to
        // 0, both on the shown row and in the album's detail on the server.
        for (String wanted : new String[]{"2", "0"}) {
            privacy.performClick();
            AppTestSupport.waitFor("privacy " + wanted, () -> wanted.equals(((DataAnalysis) albumList.getItemAtPosition(0)).getPrivacy()));
            assertEquals(wanted, detail(Integer.parseInt(albumId)).getString("Privacy"));
        }
    }

    /** The ids of the album's stories, in its order. */
    private static String order(String albumId) throws Exception {
        // Asks for the first page of up to 20 stories, enough for this album.
        JSONArray stories = AppTestSupport.post("/apiext/article/albumGetStories.php", "albumStoryId", albumId,
                "page", "1", "pagesize", "20").getJSONArray("stories");
        // Builds text such as [5, 9] in the same format the assertions build from the int ids.
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < stories.length(); i++) {
            ids.append(i > 0 ? ", " : "").append(stories.getJSONObject(i).getString("StoryId"));
        }
        return ids.append("]").toString();
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both now, and the last argument is the meta state. The
        // event comes from a pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static JSONObject detail(int storyId) throws Exception {
        return AppTestSupport.post("/apiext/article/getStoryDetail.php", "storyId", String.valueOf(storyId));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the Intent the previous screen started and checks that it targets the expected
        // class. That activity is then built from the Intent through setup(), so it gets the same
        // extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
