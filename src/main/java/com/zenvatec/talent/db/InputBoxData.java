package com.zenvatec.talent.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal row keeping what was typed into an input box and not yet sent, so it is shown again
 * when the box is reopened. type tells the boxes apart: 0 the post editor (title), 1 the event
 * editor (title and description), 2 a comment box, keyed by storyId and commentId (0 for a
 * comment on the story itself, else the comment replied to). uid is the user who typed it.
 * Each private field is a column named after it; the screens query "type", "uid", "storyId",
 * "commentId" and update "title" and "description" by these names.
 */
public class InputBoxData extends DataSupport {

    /**
     * LitePal's row key, assigned on save. The comment boxes prune old drafts by it.
     */
    private int id;
    private int uid;
    private int type;
    private int storyId;
    private int commentId;
    private String title;
    private String description;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
