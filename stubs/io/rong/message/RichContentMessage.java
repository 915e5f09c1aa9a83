// Stand-in for RongCloud IM's RichContentMessage: a title, a text and an image URL, plus an extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String title;
    private final String content;
    private final String imgUrl;
    private String extra;

    public RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public String getTitle() { return title; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }
}
