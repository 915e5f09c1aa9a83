/*
 * Stores one image of a story as a LitePal row with three renditions: the full image, a mid-size
 * thumbnail and a small thumbnail, each given by a URL plus a width and a height. Sizes and the
 * index are kept as Strings, so callers must parse them before any arithmetic, while storyId is
 * the one int column tying the row to a story.
 */
package com.zenvatec.talent.db;

import org.litepal.crud.DataSupport;

public class DbImagesBean extends DataSupport {

    /**
     * Stored as text like the size columns, so an SQL sort on it orders by string, putting "10"
     * before "2".
     */
    private String ImageIndex;
    private String ImageUrl;
    private String Width;
    private String Height;
    private String MidThumbUrl;
    private String MidThumbWidth;
    private String MidThumbHeight;
    private String ThumbUrl;
    private String ThumbWidth;
    private String ThumbHeight;
    /**
     * A plain int value rather than a LitePal association, so a story's images are found by
     * querying on this number; its type matches the int StoryId of Newdatabase.
     */
    private int storyId;


    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getImageIndex() {
        return ImageIndex;
    }

    public void setImageIndex(String ImageIndex) {
        this.ImageIndex = ImageIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String Width) {
        this.Width = Width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public String getMidThumbUrl() {
        return MidThumbUrl;
    }

    public void setMidThumbUrl(String MidThumbUrl) {
        this.MidThumbUrl = MidThumbUrl;
    }

    public String getMidThumbWidth() {
        return MidThumbWidth;
    }

    public void setMidThumbWidth(String MidThumbWidth) {
        this.MidThumbWidth = MidThumbWidth;
    }

    public String getMidThumbHeight() {
        return MidThumbHeight;
    }

    public void setMidThumbHeight(String MidThumbHeight) {
        this.MidThumbHeight = MidThumbHeight;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String ThumbUrl) {
        this.ThumbUrl = ThumbUrl;
    }

    public String getThumbWidth() {
        return ThumbWidth;
    }

    public void setThumbWidth(String ThumbWidth) {
        this.ThumbWidth = ThumbWidth;
    }

    public String getThumbHeight() {
        return ThumbHeight;
    }

    public void setThumbHeight(String ThumbHeight) {
        this.ThumbHeight = ThumbHeight;
    }

    /**
     * The printed label is Newdatabase rather than this class name, so log lines from this class
     * begin the same way as those from the story table class.
     */
    @Override
    public String toString() {
        return "Newdatabase{" +
                "ImageIndex=" + ImageIndex +
                ", ImageUrl=" + ImageUrl +
                ", Width='" + Width + '\'' +
                ", Height='" + Height + '\'' +
                ", MidThumbUrl=" + MidThumbUrl +
                ", MidThumbWidth=" + MidThumbWidth +
                ", MidThumbHeight=" + MidThumbHeight +
                ", ThumbUrl='" + ThumbUrl + '\'' +
                ", ThumbWidth=" + ThumbWidth +
                ", ThumbHeight=" + ThumbHeight +
                ", storyId=" + storyId +
                '}';
    }


}
