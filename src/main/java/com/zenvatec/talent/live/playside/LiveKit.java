package com.zenvatec.talent.live.playside;

import android.os.Handler;

import com.zenvatec.talent.gift.Gift;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * The live chatroom over the IM client: the screen in a room joins it, sends to it, and gets its
 * messages through the handlers it added. Each handler gets what 0 with the content of a message
 * received in the current room, and what 1 with the content of a message this user sent there.
 * It also keeps the signed-in user (put on every message sent) and the last gift list loaded.
 */
public class LiveKit {
    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;

    private static final List<Handler> handlers = new ArrayList<>();
    private static String currentRoomId;
    private static UserInfo currentUser;
    private static List<Gift> gifts = new ArrayList<>();

    public static void addEventHandler(Handler handler) {
        synchronized (handlers) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void removeEventHandler(Handler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    private static void handleEvent(int what, Object obj) {
        List<Handler> copy;
        synchronized (handlers) {
            copy = new ArrayList<>(handlers);
        }
        for (Handler handler : copy) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
        RongIM.getInstance().setCurrentUserInfo(user);
    }

    /**
     * Joins the room, taking in its last defMessageCount messages. The room becomes the current
     * one when the join succeeds.
     */
    public static void joinChatRoom(final String roomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                currentRoomId = roomId;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public static void quitChatRoom(final RongIMClient.OperationCallback callback) {
        String roomId = currentRoomId;
        currentRoomId = null;
        RongIMClient.getInstance().quitChatRoom(roomId, callback);
    }

    /**
     * Sends to the current room as the current user. The handlers see the content once it went
     * out; a message that could not be sent (no room joined, not connected) is dropped.
     */
    public static void sendMessage(final MessageContent content) {
        String roomId = currentRoomId;
        if (roomId == null || content == null) {
            return;
        }
        if (content.getUserInfo() == null && currentUser != null) {
            content.setUserInfo(currentUser);
        }
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                handleEvent(MESSAGE_SENT, message.getContent());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Passes a received message on to the handlers when it belongs to the current room.
     */
    public static void loadMsg(Message message) {
        if (message == null || message.getContent() == null || currentRoomId == null) {
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                && currentRoomId.equals(message.getTargetId())) {
            handleEvent(MESSAGE_ARRIVED, message.getContent());
        }
    }

    public static void saveGift(List<Gift> giftList) {
        gifts = new ArrayList<>(giftList);
    }

    /**
     * The gift at a position of the last list saved, or null.
     */
    public static Gift getGift(int position) {
        List<Gift> list = gifts;
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
