// Stand-in for RongCloud IM's RongIMClient: a local, in-process message hub. connect() checks the
// token against the app's server (GET <talent.server>/apiext/im/checkToken.php?token=...); messages
// are kept per conversation in static memory shared by the whole process, so users who connect
// one after the other talk to each other: on connect a user is handed, through the receive
// listener, the messages of his private and group conversations written by others since he last
// got them. Unread counts are counted per user and conversation. Chatrooms must be joined to be
// written to; joining hands on the room's latest messages.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    /**
     * Only five codes without numeric values in this stub, whereas RongCloud's ErrorCode has many
     * more, each carrying a numeric code.
     */
    public enum ErrorCode { UNKNOWN, IPC_DISCONNECT, RC_NET_UNAVAILABLE, NOT_IN_CHATROOM, PARAMETER_ERROR }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() { return value; }

            public String getMessage() { return message; }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many more messages of the same batch follow */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    // ---- the hub (static: one per process) ----
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Object LOCK = new Object();
    private static final Map<String, List<Message>> CONVERSATIONS = new HashMap<>();
    private static final Map<String, Set<String>> MEMBERS = new HashMap<>();
    private static final Map<String, Integer> READ = new HashMap<>();      // user|conversation -> messages read
    private static final Map<String, Integer> HANDED = new HashMap<>();    // user|conversation -> messages handed on
    private static final Set<String> JOINED_ROOMS = new HashSet<>();
    private static final List<Class<? extends MessageContent>> TYPES = new ArrayList<>();
    private static final List<Runnable> OBSERVERS = new CopyOnWriteArrayList<>();
    private static volatile String currentUserId;
    private static volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static volatile ConnectionStatusListener statusListener;
    private static volatile OnReceiveMessageListener receiveListener;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub, whereas RongCloud's init prepares its SDK for the app's key; the
     * static hub here needs no setup, so calling it or not changes nothing.
     */
    public static void init(Context context) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (LOCK) {
            if (!TYPES.contains(type)) TYPES.add(type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** No token (a guest) is refused as a bad argument, without contacting anyone: it is not an incorrect token. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return INSTANCE;
        }
        // Unlike RongCloud's connect, which links to RongCloud's servers and keeps reconnecting,
        // this only asks the app's server (base URL from the talent.server system property) to
        // check the token and takes the user ID from the reply's success and userId fields; after
        // this the only statuses ever set are CONNECTED, TOKEN_INCORRECT and NETWORK_UNAVAILABLE.
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = null;
                boolean reached = false;
                try {
                    URL url = new URL(System.getProperty("talent.server", "http://v167.server.example")
                            + "/apiext/im/checkToken.php?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    reached = true;
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    if ("true".equals(json.optString("success")) && json.optString("userId").length() > 0)
                        userId = json.optString("userId");
                } catch (Exception e) {
                    android.util.Log.w("RongIMClient", "token check failed: " + e);
                }
                final String id = userId;
                final boolean net = reached;
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != null) {
                            onConnected(id);
                            if (callback != null) callback.onSuccess(id);
                            handOnWaiting(id);
                        } else if (net) {
                            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                            if (callback != null) callback.onTokenIncorrect();
                        } else {
                            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                            if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    }
                });
            }
        }).start();
        return INSTANCE;
    }

    private static void onConnected(String id) {
        synchronized (LOCK) {
            if (!id.equals(currentUserId)) JOINED_ROOMS.clear();
            currentUserId = id;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) l.onChanged(s);
        changed();
    }

    /** Hands the connected user what others wrote in his private and group conversations meanwhile. */
    private static void handOnWaiting(String user) {
        List<Message> waiting = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, List<Message>> e : CONVERSATIONS.entrySet()) {
                Set<String> members = MEMBERS.get(e.getKey());
                if (e.getKey().startsWith("CHATROOM") || members == null || !members.contains(user)) continue;
                List<Message> list = e.getValue();
                Integer from = HANDED.get(user + "|" + e.getKey());
                for (int i = from == null ? 0 : from; i < list.size(); i++)
                    if (!user.equals(list.get(i).getSenderUserId())) waiting.add(forReader(list.get(i), user));
                HANDED.put(user + "|" + e.getKey(), list.size());
            }
        }
        deliver(waiting);
    }

    private static void deliver(List<Message> messages) {
        OnReceiveMessageListener l = receiveListener;
        for (int i = 0; i < messages.size() && l != null; i++) l.onReceived(messages.get(i), messages.size() - 1 - i);
    }

    /** Each reader gets his own copy of a message and its content; a private message seen by its reader has the writer as target. */
    private static Message forReader(Message m, String reader) {
        boolean writer = m.getConversationType() == Conversation.ConversationType.PRIVATE && m.getTargetId().equals(reader);
        Message copy = Message.obtain(writer ? m.getSenderUserId() : m.getTargetId(), m.getConversationType(),
                m.getContent() == null ? null : m.getContent().copy());
        copy.setSenderUserId(m.getSenderUserId());
        copy.setSentTime(m.getSentTime());
        copy.setSentStatus(m.getSentStatus());
        copy.setUId(m.getUId());
        copy.setExtra(m.getExtra());
        return copy;
    }

    private static String key(Conversation.ConversationType type, String targetId, String user) {
        if (type == Conversation.ConversationType.PRIVATE && user != null)
            return type + ":" + (user.compareTo(targetId) < 0 ? user + ":" + targetId : targetId + ":" + user);
        return type + ":" + targetId;
    }

    private static int flag(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISCOUNTED : tag.flag();
    }

    /** Stand-in plumbing: tells the observers of a change (also of cached user info). */
    public static void changed() {
        main().post(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : OBSERVERS) r.run();
            }
        });
    }

    /** Stand-in plumbing: the conversation view is told (on the main thread) of every change. */
    public static void addObserver(Runnable r) {
        OBSERVERS.add(r);
    }

    public static void removeObserver(Runnable r) {
        OBSERVERS.remove(r);
    }

    // ---- client API ----
    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * A defMessageCount of zero or less hands on no messages and there is no upper limit, whereas
     * RongCloud treats -1 as none and 0 as ten, and caps the count at 50.
     */
    public void joinChatRoom(final String roomId, final int defMessageCount, final OperationCallback callback) {
        final String user = currentUserId;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || user == null) {
            post(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        final List<Message> recent = new ArrayList<>();
        synchronized (LOCK) {
            JOINED_ROOMS.add(roomId);
            String k = key(Conversation.ConversationType.CHATROOM, roomId, user);
            List<Message> list = CONVERSATIONS.get(k);
            if (list != null && defMessageCount > 0)
                for (Message m : list.subList(Math.max(0, list.size() - defMessageCount), list.size())) recent.add(forReader(m, user));
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
                deliver(recent);
            }
        });
        changed();
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        synchronized (LOCK) {
            JOINED_ROOMS.remove(roomId);
        }
        post(callback, null);
    }

    public boolean isInChatRoom(String roomId) {
        synchronized (LOCK) {
            return JOINED_ROOMS.contains(roomId);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * pushContent and pushData are ignored, whereas RongCloud uses them for the push notification.
     * Nothing is sent over the network: the message is kept in this process's memory, so another
     * user gets it only when he later connects in the same process (handOnWaiting) or reads the
     * conversation, never live.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final String user = currentUserId;
        ErrorCode error = null;
        message.setSenderUserId(user);
        message.setSentTime(System.currentTimeMillis());
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || user == null) {
            error = ErrorCode.IPC_DISCONNECT;
        } else if (message.getTargetId() == null || message.getConversationType() == null) {
            error = ErrorCode.PARAMETER_ERROR;
        } else {
            synchronized (LOCK) {
                String k = key(message.getConversationType(), message.getTargetId(), user);
                if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                        && !JOINED_ROOMS.contains(message.getTargetId())) {
                    error = ErrorCode.NOT_IN_CHATROOM;
                } else {
                    message.setUId(UUID.randomUUID().toString());
                    message.setSentStatus(Message.SentStatus.SENT);
                    member(k, user);
                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE)
                        member(k, message.getTargetId());
                    if ((flag(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
                        List<Message> list = CONVERSATIONS.get(k);
                        if (list == null) CONVERSATIONS.put(k, list = new ArrayList<>());
                        list.add(forReader(message, null));
                    }
                }
            }
        }
        if (error != null) message.setSentStatus(Message.SentStatus.FAILED);
        final ErrorCode err = error;
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                callback.onAttached(message);
                if (err == null) callback.onSuccess(message);
                else callback.onError(message, err);
            }
        });
        changed();
    }

    private static void member(String k, String user) {
        Set<String> s = MEMBERS.get(k);
        if (s == null) MEMBERS.put(k, s = new HashSet<>());
        s.add(user);
    }

    /** Messages not written by the connected user since he last read the conversation. */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, final ResultCallback<Integer> callback) {
        final int count = getUnreadCount(type, targetId);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(count);
            }
        });
    }

    private int getUnreadCount(Conversation.ConversationType type, String targetId) {
        String user = currentUserId;
        if (user == null || type == Conversation.ConversationType.CHATROOM) return 0;
        synchronized (LOCK) {
            String k = key(type, targetId, user);
            member(k, user);
            List<Message> list = CONVERSATIONS.get(k);
            Integer from = READ.get(user + "|" + k);
            int n = 0;
            for (int i = from == null ? 0 : from; list != null && i < list.size(); i++)
                if (!user.equals(list.get(i).getSenderUserId()) && (flag(list.get(i).getContent()) & 2) != 0) n++;
            return n;
        }
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String user = currentUserId;
        if (user == null) return false;
        synchronized (LOCK) {
            String k = key(type, targetId, user);
            List<Message> list = CONVERSATIONS.get(k);
            int size = list == null ? 0 : list.size();
            member(k, user);
            Integer before = READ.put(user + "|" + k, size);
            HANDED.put(user + "|" + k, size);
            return before == null || before != size;
        }
    }

    /** The conversation's latest messages, oldest first, as the connected user sees them. */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        String user = currentUserId;
        List<Message> result = new ArrayList<>();
        synchronized (LOCK) {
            List<Message> list = CONVERSATIONS.get(key(type, targetId, user));
            if (list != null)
                for (Message m : list.subList(Math.max(0, list.size() - count), list.size()))
                    result.add(forReader(m, user));
        }
        return result;
    }

    private static void post(final OperationCallback callback, final ErrorCode error) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (error == null) callback.onSuccess();
                else callback.onError(error);
            }
        });
    }
}
