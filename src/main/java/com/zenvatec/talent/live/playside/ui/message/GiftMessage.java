package com.zenvatec.talent.live.playside.ui.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A live chatroom message about a gift. The type says what was given: "1" a like (heart), "2" a
 * plain gift greeting, and 10 plus a position in the gift list for a paid gift. The number is
 * the combo count of a paid gift, or the text shown with a like or greeting. Kept in the room's
 * history so that viewers who join later see it, but not counted as unread.
 */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {
    private final String type;
    private String number;

    public GiftMessage(String type, String number) {
        this.type = type;
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
