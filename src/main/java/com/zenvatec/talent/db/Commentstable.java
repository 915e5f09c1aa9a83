/*
 * Holds one comment as a LitePal-mapped row: each private field becomes a table column, and the
 * accessors and toString read or write those fields without any checks.
 */
package com.zenvatec.talent.db;

import org.litepal.crud.DataSupport;

public class Commentstable extends DataSupport {
    /**
     * LitePal treats an int field named id as the row key it assigns on save, separate from
     * CommentId.
     */
    private int id;
    private int CommentId;
    private String StoryId;
    /**
     * StoryId is kept as a String, unlike the int StoryId in Newdatabase, so matching comments to
     * a story needs a conversion such as 42 to "42".
     */
    private String Body;
    private int UserId;
    private String Nickname;
    private String UserTitles;

    @Override
    public String toString() {
        return "Commentstable{" +
                "id=" + id +
                ", CommentId=" + CommentId +
                ", StoryId='" + StoryId + '\'' +
                ", Body='" + Body + '\'' +
                ", UserId=" + UserId +
                ", Nickname='" + Nickname + '\'' +
                ", UserTitles='" + UserTitles + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public String getStoryId() {
        return StoryId;
    }

    public void setStoryId(String storyId) {
        StoryId = storyId;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getUserTitles() {
        return UserTitles;
    }

    public void setUserTitles(String userTitles) {
        UserTitles = userTitles;
    }
}
