/*
 * Runs one group chat end to end under Robolectric, with two fresh users and the test server. The
 * owner creates the group, the member asks to join from the chat tab, and the owner approves from
 * his notifications. Both then write through the IM client, and the test goes through details,
 * members, sharing a story, the hub's unread badge and the member quitting. Each screen is built
 * from the Intent its predecessor started, read with shadowOf(...).getNextStartedActivity(), so
 * the steps depend on their order. Which user is active is switched by signIn on the one shared
 * application, and server state is checked with direct post calls.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.chat.ChatDetailsActivity;
import com.zenvatec.talent.chat.ConversationActivity;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.create.CreateGroupChatActivity;
import com.zenvatec.talent.framents.ChatFragment;
import com.zenvatec.talent.inner.GroupMemberActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.personal.NotificationActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.finalteam.galleryfinal.PhotoPickActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static com.zenvatec.talent.AppTestSupport.newUser;
import static com.zenvatec.talent.AppTestSupport.post;
import static com.zenvatec.talent.AppTestSupport.shownText;
import static com.zenvatec.talent.AppTestSupport.signIn;
import static com.zenvatec.talent.AppTestSupport.find;
import static com.zenvatec.talent.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: a group chat from its creation to a member leaving it. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * The shared Robolectric application: signIn writes to it, the permissions are granted on it,
     * and pickCover reads the picker's Intent from its started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createJoinChatShareAndLeave() throws Exception {
        // Called before any user is made or any request is posted.
        AppTestSupport.server();
        // Granted up front so that the cover picker opened in pickCover can run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject owner = newUser("secret1"), member = newUser("secret2");
        // The owner's id makes the title unique to this run, so row() matches this group and no
        // other.
        String title = "Hikers " + owner.getString("UserId");

        // The owner creates the group: no name, then no cover, is refused.
        signIn(app, owner);
        // setup() takes the screen through create, start and resume; the category extra is an
        // empty list.
        final CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class,
                new Intent().putExtra("category", new ArrayList<>())).setup().get();
        // The first press of finish has neither a name nor a cover, so the name prompt is
        // expected.
        create.findViewById(R.id.create_groupchat_finish).performClick();
        assertEquals("请输入群名~", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_groupchat_name)).setText(title);
        // Now it has a name but still no cover, so the cover prompt comes next.
        create.findViewById(R.id.create_groupchat_finish).performClick();
        assertEquals("请设置群头像~", ShadowToast.getTextOfLatestToast());
        pickCover(create);
        create.findViewById(R.id.create_groupchat_finish).performClick();
        // The screen finishing is the sign that the create request has been answered.
        waitFor("the group is created", create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // The member sees it in the chat tab and asks to join.
        signIn(app, member);
        // A fresh hub is built after signIn, so it lists the groups as the member sees them.
        ListView chats = chatList();
        int row = row(chats, title);
        assertTrue(shownText(chats.getAdapter().getView(row, null, chats)).contains(title));
        // The join button is clicked on a row view freshly inflated from the adapter, not on a
        // child of the list.
        chats.getAdapter().getView(row, null, chats).findViewById(R.id.groupchat_join).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.et_message_input)).setText("Let me in");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The owner's notification total, compared as a string, reaches "1" once the join request
        // is stored.
        waitFor("the request sent", () -> "1".equals(post("/apiext/user/getNotifications.php", "userId", owner.getString("UserId"),
                "mode", "1").getString("total")));

        // The owner accepts the request from his notifications and opens the group's conversation.
        signIn(app, owner);
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, new Intent()
                .putExtra("userId", owner.getInt("UserId")).putExtra("size", 1)).setup().get();
        final ListView noticeList = notices.findViewById(R.id.lv_notices);
        // More than one entry is awaited; position 0 is then clicked as the join request.
        waitFor("the join request", () -> noticeList.getAdapter().getCount() > 1);
        noticeList.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The group id comes from the member's earlier chat list, whose adapter still holds the
        // same row; getStoryId serves as the group id.
        final String groupId = ((DataAnalysis) chats.getAdapter().getItem(row)).getStoryId();
        waitFor("the member in the group", () -> members(groupId).contains(member.getString("UserId")));
        // Only the side effect matters here: the owner opens the conversation once, now that his
        // row reports membership.
        open(chatList(), title, owner);

        // The member opens it too and writes; the server logs the text.
        signIn(app, member);
        send(open(chatList(), title, member), "Hello hikers");
        // The whole chat log response is searched as text for the sentence.
        waitFor("the logged message", () -> post("/apiext/im/getChatLog.php", "groupId", groupId).toString().contains("Hello hikers"));

        // The owner's chat tab counts it unread; his conversation shows it.
        signIn(app, owner);
        final ListView ownerChats = chatList();
        // The row is looked up again on each poll, because the list can refresh and reorder while
        // the test waits.
        waitFor("the unread count", () -> "1".equals(((TextView) ownerChats.getAdapter().getView(row(ownerChats, title), null, ownerChats)
                .findViewById(R.id.tv_chatlist_unread)).getText().toString()));
        ConversationActivity ownerChat = open(ownerChats, title, owner);
        assertTrue(shownText(ownerChat.getWindow().getDecorView()).contains("Hello hikers"));

        // Group details and members, from the conversation's menu.
        menu(ownerChat, R.id.groupInfo);
        ChatDetailsActivity details = Robolectric.buildActivity(ChatDetailsActivity.class,
                shadowOf(ownerChat).getNextStartedActivity()).setup().get();
        waitFor("the group's details", () -> shownText(details.getWindow().getDecorView()).contains(title));
        menu(ownerChat, R.id.groupMember);
        GroupMemberActivity memberList = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(ownerChat).getNextStartedActivity()).setup().get();
        waitFor("both members", () -> shownText(memberList.getWindow().getDecorView()).contains(owner.getString("Nickname"))
                && shownText(memberList.getWindow().getDecorView()).contains(member.getString("Nickname")));

        // The owner shares a story into the group (the share board of the story's screen starts this screen so);
        // tapping the shared story opens it.
        int storyId = AppTestSupport.publish(owner, 20, 1, "Summit day", "We made it");
        GroupjoinActivity share = Robolectric.buildActivity(GroupjoinActivity.class, new Intent().putExtra("title", "Summit day")
                .putExtra("description", "We made it").putExtra("targetUrl", "" + storyId)).setup().get();
        ListView groups = share.findViewById(R.id.list_choice_group);
        waitFor("the owner's groups", () -> groups.getAdapter().getCount() > 0);
        // Tapping the group in the share list starts a conversation screen, which is built next
        // from that Intent.
        groups.performItemClick(null, row(groups, title), 0);
        ConversationActivity shared = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        ListView messages = messages(shared);
        // Exactly two rows are awaited, and row 1 is then tapped as the shared story.
        waitFor("the shared story", () -> messages.getAdapter().getCount() == 2);
        messages.performItemClick(messages.getAdapter().getView(1, null, messages), 1, 1);
        // Each poll takes the next started Intent off the queue, so Intents for other screens are
        // dropped until one carries a UserStory with this story's id.
        waitFor("the story opened", () -> {
            Intent next = shadowOf(shared).getNextStartedActivity();
            return next != null && ((UserStory) next.getSerializableExtra("story")).getStoryId() == storyId;
        });

        // While the owner's hub is open, the member writes in two of his groups: the hub's chat badge counts the groups
        // with unread messages, and opening one of them from the chats tab takes it off.
        String camp = "Campers " + owner.getString("UserId");
        // A second group for the owner, made through the publish helper; its numeric id is turned
        // into the group id string.
        String campId = String.valueOf(AppTestSupport.publish(owner, 27, 1, camp, "Tents"));
        // The join request and its approval are posted straight to the server, without going
        // through the UI.
        post("/apiext/im/groupRequestJoin.php", "userId", member.getString("UserId"), "receiverId", owner.getString("UserId"),
                "groupId", campId, "note", "");
        post("/apiext/im/groupProcessJoinRequest.php", "userId", owner.getString("UserId"), "receiverId", member.getString("UserId"),
                "groupId", campId, "groupName", camp, "approveOrNot", "1");
        open(chatList(), camp, owner);
        // The IM client is switched to the member's account before the hub is built; write later
        // switches it back to the reader.
        connect(member);
        ListView hubChats = chatList();
        // The badge belongs to the hub activity, which is reached through the list's context.
        TextView badge = ((Activity) hubChats.getContext()).findViewById(R.id.unread_main_chat);
        write(member, groupId, "Anyone up for Sunday?", owner);
        // One group with an unread message gives VISIBLE and "1"; the second group's message below
        // raises it to "2".
        waitFor("one group unread", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        write(member, campId, "Tents are packed", owner);
        waitFor("two groups unread", () -> "2".equals(badge.getText().toString()));
        open(hubChats, camp, owner);
        // Opening the camp group clears its unread messages, so only the first group still counts:
        // 2 - 1 = 1.
        assertEquals("1", badge.getText().toString());
        // Signing out hides it; the member, signing in next on this phone, sees it only for his own unread group.
        AppTestSupport.signOut((Activity) hubChats.getContext());
        assertEquals(View.GONE, badge.getVisibility());
        signIn(app, member);
        // The owner now writes in the camp group; this hub's list is still the one built for the
        // owner before the sign-out.
        write(owner, campId, "Bring a stove", member);
        DataAnalysis campRow = (DataAnalysis) hubChats.getAdapter().getItem(row(hubChats, camp));
        // The camp row's unread count is polled on the adapter item itself, not on a drawn view.
        waitFor("the member's message", () -> campRow.getUnReadCount() == 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // The member leaves the group.
        signIn(app, member);
        ConversationActivity leaving = open(chatList(), title, member);
        menu(leaving, R.id.quit);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions must hold: the conversation screen closes and the server's member list
        // no longer has the member.
        waitFor("the member gone", () -> leaving.isFinishing() && !members(groupId).contains(member.getString("UserId")));
    }

    /** Closing the hub lets its chats tab go: a message that comes later finds no tab to redraw. */
    @Test
    public void aMessageAfterTheHubClosed() throws Exception {
        AppTestSupport.server();
        JSONObject reader = newUser("secret1"), writer = newUser("secret2");
        signIn(app, reader);
        // The controller is kept so that the hub's lifecycle can be driven down to destroy.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        ChatFragment tab = fragment(hub.get().getSupportFragmentManager().getFragments());
        hub.pause().stop().destroy();
        // After destroy the chat tab must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(tab));
        connect(writer);
        // A private message to the reader arrives after the hub is gone; no assertion follows, so
        // the test fails only if the delivery or the reconnect throws.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, reader.getString("UserId"),
                TextMessage.obtain("Still there?"), null, null, null);
        connect(reader);
    }

    /** Picks a picture in the picker that the cover button opens. */
    private void pickCover(Activity screen) throws Exception {
        // A 64×64 PNG is written into the public Pictures folder so that the picker has at least
        // one photo to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.png"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.create_groupchat_cover).performClick();
        // The picker is started through the application, so its Intent is read from the
        // application's queue, not the screen's.
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        // The first photo is picked; the third child of the list's first sibling, the bar, is then
        // clicked as the confirm control.
        photos.performItemClick(null, 0, 0);
        ViewGroup bar = (ViewGroup) ((ViewGroup) photos.getParent()).getChildAt(0);
        bar.getChildAt(2).performClick();
    }

    /** The chat tab of a freshly started hub, once it lists the groups. */
    private ListView chatList() {
        // Each call builds a new hub, so the list shows the user who is signed in at that moment.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatFragment tab = fragment(main.getSupportFragmentManager().getFragments());
        final ListView list = tab.getView().findViewById(R.id.chat_list);
        // More than one row is awaited before the list is returned.
        waitFor("the chat tab", () -> list.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Searches depth first: a fragment is matched first, then the children of each added fragment.
     * Fragments that are not added are not descended into, and null means there is no chat tab.
     */
    private static ChatFragment fragment(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ChatFragment) return (ChatFragment) f;
            ChatFragment inner = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static int row(ListView list, String title) {
        int at = AppTestSupport.row(list, title);
        // AppTestSupport.row gives a negative value when the title is missing; that becomes an
        // assertion naming the title.
        if (at < 0) throw new AssertionError(title + " not listed");
        return at;
    }

    /** Taps the group in the chat tab and starts the conversation screen it asks for. */
    private ConversationActivity open(ListView chats, String title, JSONObject user) throws Exception {
        final String id = user.getString("UserId");
        final Activity main = (Activity) chats.getContext();
        // The tap is made only once the group's row reports membership ("1"), as the list may
        // still hold an older state.
        waitFor("a member's row", () -> {
            DataAnalysis g = (DataAnalysis) chats.getAdapter().getItem(row(chats, title));
            return "1".equals(g.getIsMember());
        });
        chats.performItemClick(null, row(chats, title), 0);
        // The conversation's Intent is taken from the hub that owns the list.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Waits until the IM client is connected as this user before the screen is handed back.
        AppTestSupport.waitConnected(user);
        return chat;
    }

    /** The writer writes in the group (from another device, as it were); the reader's app, connected again, gets it. */
    private static void write(JSONObject writer, String groupId, String text, JSONObject reader) throws Exception {
        // Sending as another account needs a connection as the writer first; reconnecting as the
        // reader afterwards lets his app receive the message.
        connect(writer);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupId, TextMessage.obtain(text), null, null, null);
        connect(reader);
    }

    private static void connect(JSONObject user) throws Exception {
        // Connects with the user's IM token and no callback; waitConnected does the waiting.
        RongIMClient.connect(user.getString("IMToken"), null);
        AppTestSupport.waitConnected(user);
    }

    private static void send(ConversationActivity chat, String text) {
        // The first EditText and the first Button inside the conversation fragment are taken as
        // the input and the send control.
        ViewGroup root = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        find(root, EditText.class).setText(text);
        find(root, Button.class).performClick();
    }

    private static ListView messages(ConversationActivity chat) {
        return find(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), ListView.class);
    }

    /** Opens the conversation's menu and picks an item. */
    private static void menu(ConversationActivity chat, int item) {
        chat.findViewById(R.id.conversation_more).performClick();
        // The menu opens as a popup window; its list items are MenuItem objects, matched by id.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                // A row view from the adapter is passed so that the click handler receives a real
                // item view.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The ids of the group's members on the server. */
    private static java.util.List<String> members(String groupId) throws Exception {
        // Only page 1, 20 entries long, is read, so a member beyond the first 20 would not be
        // found.
        JSONArray users = post("/apiext/im/groupMembers.php", "groupId", groupId, "page", "1", "pagesize", "20").getJSONArray("users");
        java.util.List<String> ids = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) ids.add(users.getJSONObject(i).getString("UserId"));
        return ids;
    }
}
