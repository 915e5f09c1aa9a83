package com.zenvatec.talent.inner;

import com.zenvatec.talent.analysis.DataAnalysis;

import java.io.Serializable;
import java.util.List;

/**
 * The story (or just the author) handed from a list to a detail or profile screen as the
 * "story" / "yourStories" Serializable extra. Callers copy into it the fields of whichever bean
 * they hold (DataAnalysis, DataLoop, MyStory, notifications, search results), so values keep the
 * server's text form: ids, types and sizes stay Strings and are parsed where they are used. The
 * image list holds DataAnalysis.ImagesBean, which is Serializable.
 */
public class UserStory implements Serializable {
    /**
     * The story's id; 0 when only the author is known (profile links).
     */
    private int storyId;
    /**
     * Story Type code as text (20 post, 8 activity, 26 live, 27 group chat, 28 album); empty when unknown.
     */
    private String type;
    /**
     * MediaType code as text (1 text, 2 image, 3 audio, 4 video, 5 web).
     */
    private String mediaType;
    private String title;
    private String description;
    /**
     * Creation date, "yyyy-MM-dd HH:mm...".
     */
    private String createTime;
    /**
     * The author's id as text.
     */
    private String userId;
    /**
     * The author's nickname.
     */
    private String username;
    private String avatarUrl;
    /**
     * A bundled avatar drawable that replaces avatarUrl when not 0 (built-in carousel items).
     */
    private int avater;
    private String userTitles;
    private String categoryId;
    private String categoryTitle;
    private String coverUrl;
    private String coverUrlWidth;
    private String coverHeight;
    private String coverMidThumbUrl;
    private String coverMidThumbWidth;
    private String coverMidThumbHeight;
    private String coverThumbUrl;
    private String coverThumbWidth;
    private String coverThumbHeight;
    /**
     * A bundled cover drawable shown instead of coverUrl when not 0 (built-in carousel items).
     */
    private int midcover;
    private String mediaUrl;
    private String mediaLength;
    /**
     * Source of an external video (e.g. "youku"), with mediaExtId and mediaExtUrl.
     */
    private String mediaExtSrc;
    private String mediaExtId;
    private String mediaExtUrl;
    private String webpageSrcUrl;
    /**
     * Number of images of an image story; more than 1 shows the image list.
     */
    private int imageNum;
    private List<DataAnalysis.ImagesBean> imagesBeen;
    /**
     * 1 when the signed-in user liked the story, else 0.
     */
    private int isLiked;
    private int likeCount;
    private String tipAmount;
    /**
     * Price in diamonds of a paid activity or live (Coveer price); 0 when free.
     */
    private int price;
    /**
     * Start of an activity or live (Coveer StartDatetime).
     */
    private String startDateTime;
    /**
     * End of an activity or live (Coveer EndDatetime).
     */
    private String endDateTime;
    /**
     * LiveStatus of a live; "-1" when it has ended.
     */
    private String liveStatu;
    /**
     * Playback URL of an ended live (streamPlaybackUrl).
     */
    private String liveurl;
    /**
     * Privacy of an album; anything but "0" is private.
     */
    private String isPrivate;

    public UserStory() {
    }

    /**
     * Builds a complete built-in story, such as the carousel items shown when the carousel cannot
     * be loaded: avater and midcover are bundled drawables used instead of the avatar and cover
     * URLs.
     */
    public UserStory(int storyId, String type, String mediaType, String avatarUrl, int avater, String username,
                     String userTitles, String userId, String title, String description, String coverUrl,
                     String coverUrlWidth, String coverHeight, int midcover) {
        this.storyId = storyId;
        this.type = type;
        this.mediaType = mediaType;
        this.avatarUrl = avatarUrl;
        this.avater = avater;
        this.username = username;
        this.userTitles = userTitles;
        this.userId = userId;
        this.title = title;
        this.description = description;
        this.coverUrl = coverUrl;
        this.coverUrlWidth = coverUrlWidth;
        this.coverHeight = coverHeight;
        this.midcover = midcover;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvater() {
        return avater;
    }

    public String getUserTitles() {
        return userTitles;
    }

    public void setUserTitles(String userTitles) {
        this.userTitles = userTitles;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrlWidth() {
        return coverUrlWidth;
    }

    public void setCoverUrlWidth(String coverUrlWidth) {
        this.coverUrlWidth = coverUrlWidth;
    }

    public String getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(String coverHeight) {
        this.coverHeight = coverHeight;
    }

    public String getCoverMidThumbUrl() {
        return coverMidThumbUrl;
    }

    public void setCoverMidThumbUrl(String coverMidThumbUrl) {
        this.coverMidThumbUrl = coverMidThumbUrl;
    }

    public String getCoverMidThumbWidth() {
        return coverMidThumbWidth;
    }

    public void setCoverMidThumbWidth(String coverMidThumbWidth) {
        this.coverMidThumbWidth = coverMidThumbWidth;
    }

    public String getCoverMidThumbHeight() {
        return coverMidThumbHeight;
    }

    public void setCoverMidThumbHeight(String coverMidThumbHeight) {
        this.coverMidThumbHeight = coverMidThumbHeight;
    }

    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
    }

    public String getCoverThumbWidth() {
        return coverThumbWidth;
    }

    public void setCoverThumbWidth(String coverThumbWidth) {
        this.coverThumbWidth = coverThumbWidth;
    }

    public String getCoverThumbHeight() {
        return coverThumbHeight;
    }

    public void setCoverThumbHeight(String coverThumbHeight) {
        this.coverThumbHeight = coverThumbHeight;
    }

    public int getMidcover() {
        return midcover;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(String mediaLength) {
        this.mediaLength = mediaLength;
    }

    public String getMediaExtSrc() {
        return mediaExtSrc;
    }

    public void setMediaExtSrc(String mediaExtSrc) {
        this.mediaExtSrc = mediaExtSrc;
    }

    public String getMediaExtId() {
        return mediaExtId;
    }

    public void setMediaExtId(String mediaExtId) {
        this.mediaExtId = mediaExtId;
    }

    public String getMediaExtUrl() {
        return mediaExtUrl;
    }

    public void setMediaExtUrl(String mediaExtUrl) {
        this.mediaExtUrl = mediaExtUrl;
    }

    public String getWebpageSrcUrl() {
        return webpageSrcUrl;
    }

    public void setWebpageSrcUrl(String webpageSrcUrl) {
        this.webpageSrcUrl = webpageSrcUrl;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<DataAnalysis.ImagesBean> getImagesBeen() {
        return imagesBeen;
    }

    public void setImagesBeen(List<DataAnalysis.ImagesBean> imagesBeen) {
        this.imagesBeen = imagesBeen;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getLiveStatu() {
        return liveStatu;
    }

    public void setLiveStatu(String liveStatu) {
        this.liveStatu = liveStatu;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    @Override
    public String toString() {
        return "UserStory{storyId=" + storyId + ", type=" + type + ", mediaType=" + mediaType + ", title=" + title
                + ", userId=" + userId + "}";
    }
}
