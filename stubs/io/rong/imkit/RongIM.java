// Stand-in for RongCloud IM kit's RongIM: the UI layer over the local hub in RongIMClient. It keeps
// the user info provider, the send and behaviour listeners and the item providers, and opens the
// app's conversation screen with rong://<package>/conversation/<type>?targetId=<id>&title=<title>.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * This stub has only these two codes, so sendMessage reports every hub error other than
     * NOT_IN_CHATROOM as UNKNOWN; the kit's SentMessageErrorCode also has codes such as
     * NOT_IN_GROUP and NOT_IN_DISCUSSION.
     */
    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_CHATROOM }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> PROVIDERS = new HashMap<>();
    private static final Map<String, UserInfo> USERS = new HashMap<>();
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean cacheUserInfo;
    private static volatile ConversationBehaviorListener behaviorListener;
    private volatile OnSendMessageListener sendListener;
    private volatile UserInfo currentUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Keeps the provider for the message type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) synchronized (PROVIDERS) {
            PROVIDERS.put(tag.messageContent(), provider);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    // ---- stand-in plumbing for the conversation view ----
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> type) {
        synchronized (PROVIDERS) {
            return PROVIDERS.get(type);
        }
    }

    /** The user's info: the current user's, a cached one, or what the provider answers (null if none). */
    public static UserInfo findUserInfo(String userId) {
        UserInfo current = INSTANCE.currentUserInfo;
        if (userId == null) return null;
        if (current != null && userId.equals(current.getUserId())) return current;
        synchronized (USERS) {
            if (USERS.containsKey(userId)) return USERS.get(userId);
        }
        UserInfoProvider p = userInfoProvider;
        UserInfo info = p == null ? null : p.getUserInfo(userId);
        if (info == null || !userId.equals(info.getUserId())) return null;
        if (cacheUserInfo) synchronized (USERS) {
            USERS.put(userId, info);
        }
        return info;
    }

    // ---- kit API ----
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    /** Caches the user's info and redraws the conversation views. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) return;
        synchronized (USERS) {
            USERS.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.changed();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) b.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends through the hub, passing the message by the send listener before and after. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendListener;
        if (listener != null && (message = listener.onSend(message)) == null) return;
        UserInfo me = currentUserInfo;
        MessageContent content = message.getContent();
        if (content != null && content.getUserInfo() == null && me != null
                && me.getUserId() != null && me.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()))
            content.setUserInfo(me);
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (listener != null) listener.onSent(m, null);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (listener != null) listener.onSent(m, errorCode == RongIMClient.ErrorCode.NOT_IN_CHATROOM
                        ? SentMessageErrorCode.NOT_IN_CHATROOM : SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }
}
