// Stand-in for RongCloud IM's MessageContent: base of every message payload, carrying the
// sender's UserInfo when one is attached.
package io.rong.imlib.model;

public abstract class MessageContent implements Cloneable {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Stand-in plumbing: each receiver gets its own copy, as if decoded from the wire. */
    public MessageContent copy() {
        try {
            return (MessageContent) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
