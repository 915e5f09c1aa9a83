package com.zenvatec.talent.chat;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A story shared into a chat: its title, a short text and a cover image URL, drawn in the
 * conversation by ShareMessageItemProvider. Stored and counted as unread like a text message.
 */
@MessageTag(value = "app:ShareMsg", flag = MessageTag.ISCOUNTED)
public class ShareMessage extends MessageContent {
    private final String title;
    private final String content;
    private final String imgUrl;

    public ShareMessage(String title, String content, String imgUrl) {
        // The provider builds the conversation summary from the title, so neither text is null.
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
