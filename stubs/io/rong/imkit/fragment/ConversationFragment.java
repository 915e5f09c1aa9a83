// Stand-in for RongCloud IM kit's ConversationFragment: a plain list of the conversation's messages
// (sender name over the text or summary), an input and a send button that sends a TextMessage
// through RongIM. Taps go to the behaviour listener, then to the message type's item provider.
// While shown, the conversation counts as read; a chatroom is joined while the view lives.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private ListView list;
    private EditText input;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() { return messages.size(); }

        @Override
        public Object getItem(int position) { return messages.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(parent.getContext(), messages.get(position));
        }
    };

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(c);
        list.setAdapter(adapter);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(c);
        input = new EditText(c);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(c);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sends plain text only; the kit's input bar also offers voice, emoji and extension
        // plugins.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0 || type == null) return;
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageClick(view.getContext(), view, m)) return;
                IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(m.getContent().getClass());
                if (p != null) p.onItemClick(view, position, m.getContent(), UIMessage.obtain(m));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageLongClick(view.getContext(), view, m)) return true;
                IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(m.getContent().getClass());
                if (p != null) p.onItemLongClick(view, position, m.getContent(), UIMessage.obtain(m));
                return p != null;
            }
        });
        RongIMClient.addObserver(this);
        run();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        run();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeObserver(this);
        if (type == Conversation.ConversationType.CHATROOM) RongIMClient.getInstance().quitChatRoom(targetId, null);
    }

    /** Reloads the messages (called on every change of the hub). */
    @Override
    public void run() {
        if (type == null || targetId == null) return;
        RongIMClient client = RongIMClient.getInstance();
        if (type == Conversation.ConversationType.CHATROOM && list != null && !client.isInChatRoom(targetId)
                && client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
            client.joinChatRoom(targetId, -1, null);
        if (isResumed()) client.clearMessagesUnreadStatus(type, targetId);
        messages.clear();
        messages.addAll(client.getLatestMessages(type, targetId, Integer.MAX_VALUE));
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws a plain name-over-text row here and never calls a provider's newView or bindView,
     * unlike the kit's conversation view, which renders each message through its type's provider;
     * the sender's name takes clicks, but onUserPortraitLongClick is never called.
     */
    private View row(final Context c, final Message m) {
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 8, 16, 8);
        row.setGravity(m.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        MessageContent content = m.getContent();
        UserInfo info = RongIM.findUserInfo(m.getSenderUserId());
        if (info == null && content != null && content.getUserInfo() != null
                && content.getUserInfo().getUserId() != null && content.getUserInfo().getUserId().equals(m.getSenderUserId()))
            info = content.getUserInfo();
        final UserInfo sender = info != null ? info : new UserInfo(m.getSenderUserId(), m.getSenderUserId(), null);
        TextView name = new TextView(c);
        name.setText(sender.getName() != null ? sender.getName() : sender.getUserId());
        name.setTextSize(12);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null) l.onUserPortraitClick(c, type, sender);
            }
        });
        TextView text = new TextView(c);
        text.setText(summary(content));
        row.addView(name);
        row.addView(text);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summary(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof InformationNotificationMessage) return ((InformationNotificationMessage) content).getMessage();
        if (content instanceof RichContentMessage) return ((RichContentMessage) content).getTitle();
        if (content == null) return "";
        IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(content.getClass());
        CharSequence s = p == null ? null : p.getContentSummary(content);
        return s != null ? s : content.getClass().getSimpleName();
    }
}
