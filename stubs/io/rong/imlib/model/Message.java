// Stand-in for RongCloud IM's Message: one message of a conversation held by the local hub.
package io.rong.imlib.model;

import io.rong.imlib.RongIMClient;

public class Message {
    public enum SentStatus { SENDING, FAILED, SENT }

    public enum MessageDirection { SEND, RECEIVE }

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private String uId;
    private String extra;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public String getTargetId() { return targetId; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public MessageContent getContent() { return content; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long sentTime) { this.sentTime = sentTime; }

    public String getUId() { return uId; }

    public void setUId(String uId) { this.uId = uId; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /** SEND when the connected user wrote it, RECEIVE otherwise. */
    public MessageDirection getMessageDirection() {
        // Worked out here from the sender and the connected user, whereas RongCloud's Message
        // keeps its direction in a field that the SDK sets.
        return senderUserId != null && senderUserId.equals(RongIMClient.getInstance().getCurrentUserId())
                ? MessageDirection.SEND : MessageDirection.RECEIVE;
    }
}
