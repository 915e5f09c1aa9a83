/*
 * Holds one cached story as a LitePal row, with every private field mapped to a column: story
 * text, cover image sizes in three renditions, media links, engagement counters, dates, author
 * details and paid-content values. The class only stores values, and ReadData.readit reads them
 * back through the getters and turns them into the String-based fields of DataAnalysis, so a new
 * column here reaches callers only once it is also copied there. Accessors set and return fields
 * unchanged with no validation; an unset int reads as 0 and an unset String reads as null.
 */
package com.zenvatec.talent.db;

import org.litepal.crud.DataSupport;

public class Newdatabase extends DataSupport {

    /**
     * LitePal reserves an int field named id as the row key it fills on save, while StoryId below
     * is a separate value set by callers.
     */
    private int id;

    /**
     * The story number as an int; ReadData writes it out as decimal text, so 1057 becomes "1057".
     */
    private int StoryId;
    private String Title;
    private String Description;
    /**
     * Type and MediaType are integer codes copied as they are; this class never interprets their
     * values.
     */
    private int Type;
    private int MediaType;
    private int Size;
    /**
     * The cover comes in three renditions, full, mid thumbnail and thumbnail, each a URL with an
     * int width and height, unlike DbImagesBean, which stores sizes as text.
     */
    private String CoverUrl;
    private int CoverWidth;
    private int CoverHeight;
    private String CoverMidThumbUrl;
    private int CoverMidThumbWidth;
    private int CoverMidThumbHeight;
    private String CoverThumbUrl;
    private int CoverThumbWidth;
    private int CoverThumbHeight;
    private String MediaUrl;
    /**
     * MediaLength is an int with no unit stated in this class; ReadData turns it into text
     * unchanged.
     */
    private int MediaLength;
    private String MediaExtSrc;
    private String MediaExtId;
    private String MediaExtUrl;
    /**
     * The counters are plain ints with no bounds or increment logic here; callers overwrite them
     * with whole values.
     */
    private int ViewCount;
    private int PlayCount;
    private int DownloadCount;
    private int SharedCount;
    private int CommentCount;
    private int LikeCount;
    /**
     * IsLiked and IsRecommended are int flags, while isMember and bought further down are Strings,
     * so each has to be compared in its own type.
     */
    private int IsLiked;
    private int IsRecommended;
    /**
     * Dates are kept as text in whatever format callers supply, so any sorting or comparison on
     * these columns is by string order.
     */
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;
    /**
     * Author details are flattened into this row; ReadData regroups UserId, Username, UserTitles,
     * Nickname and AvatarUrl into a separate UserBean.
     */
    private int UserId;
    private String Username;
    private String UserTitles;
    private String Nickname;
    private String AvatarUrl;
    /**
     * MenuId is stored and printed by toString, but ReadData does not copy it, or the row id, into
     * DataAnalysis.
     */
    private int MenuId;
    /**
     * ImageNum is kept only as a stored number; nothing here derives it from the DbImagesBean
     * rows.
     */
    private int ImageNum;

    /**
     * The accessors for liveStatus sit above its declaration; Java resolves fields at class level,
     * so this order has no effect.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    /**
     * ReadData hands this int to DataAnalysis as text, so 1 becomes "1".
     */
    private int liveStatus;

    /**
     * Kept as a String and passed by ReadData, unchanged and possibly null, to
     * DataAnalysis.setTipAmount.
     */
    private String giveMoney;

    /**
     * isMember, price and bought are Strings stored verbatim; ReadData wraps price in a CoveerBean
     * and copies isMember and bought straight onto DataAnalysis, so any amount arithmetic needs
     * parsing by the caller.
     */
    private String isMember;

    private String price;

    private String bought;
    /**
     * ReadData builds a category object only when categoryTitle is non-null, so an id with a null
     * title yields no category at all.
     */
    private int categoryId;//分類id
    private String categoryTitle;//分類名稱
    /**
     * Copied unchanged to DataAnalysis by ReadData.
     */
    private String webpageSrcUrl;//原網頁創作分享鏈接



    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBought() {
        return bought;
    }

    public void setBought(String bought) {
        this.bought = bought;
    }

    /**
     * Returns the LitePal key, which stays 0 until the row has been saved.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }




    public int getImageNum() {
        return ImageNum;
    }

    public void setImageNum(int imageNum) {
        ImageNum = imageNum;
    }

    public int getMenuId() {
        return MenuId;
    }

    public void setMenuId(int MenuId) {
        this.MenuId = MenuId;
    }

    public int getStoryId() {
        return StoryId;
    }

    public void setStoryId(int StoryId) {
        this.StoryId = StoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int MediaType) {
        this.MediaType = MediaType;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int Size) {
        this.Size = Size;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    public void setCoverUrl(String CoverUrl) {
        this.CoverUrl = CoverUrl;
    }

    public int getCoverWidth() {
        return CoverWidth;
    }

    public void setCoverWidth(int CoverWidth) {
        this.CoverWidth = CoverWidth;
    }

    public int getCoverHeight() {
        return CoverHeight;
    }

    public void setCoverHeight(int CoverHeight) {
        this.CoverHeight = CoverHeight;
    }

    public String getCoverMidThumbUrl() {
        return CoverMidThumbUrl;
    }

    public void setCoverMidThumbUrl(String CoverMidThumbUrl) {
        this.CoverMidThumbUrl = CoverMidThumbUrl;
    }

    public int getCoverMidThumbWidth() {
        return CoverMidThumbWidth;
    }

    public void setCoverMidThumbWidth(int CoverMidThumbWidth) {
        this.CoverMidThumbWidth = CoverMidThumbWidth;
    }

    public int getCoverMidThumbHeight() {
        return CoverMidThumbHeight;
    }

    public void setCoverMidThumbHeight(int CoverMidThumbHeight) {
        this.CoverMidThumbHeight = CoverMidThumbHeight;
    }

    public String getCoverThumbUrl() {
        return CoverThumbUrl;
    }

    public void setCoverThumbUrl(String CoverThumbUrl) {
        this.CoverThumbUrl = CoverThumbUrl;
    }

    public int getCoverThumbWidth() {
        return CoverThumbWidth;
    }

    public void setCoverThumbWidth(int CoverThumbWidth) {
        this.CoverThumbWidth = CoverThumbWidth;
    }

    public int getCoverThumbHeight() {
        return CoverThumbHeight;
    }

    public void setCoverThumbHeight(int CoverThumbHeight) {
        this.CoverThumbHeight = CoverThumbHeight;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String MediaUrl) {
        this.MediaUrl = MediaUrl;
    }

    public int getMediaLength() {
        return MediaLength;
    }

    public void setMediaLength(int MediaLength) {
        this.MediaLength = MediaLength;
    }

    public String getMediaExtSrc() {
        return MediaExtSrc;
    }

    public void setMediaExtSrc(String MediaExtSrc) {
        this.MediaExtSrc = MediaExtSrc;
    }

    public String getMediaExtId() {
        return MediaExtId;
    }

    public void setMediaExtId(String MediaExtId) {
        this.MediaExtId = MediaExtId;
    }

    public String getMediaExtUrl() {
        return MediaExtUrl;
    }

    public void setMediaExtUrl(String MediaExtUrl) {
        this.MediaExtUrl = MediaExtUrl;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int ViewCount) {
        this.ViewCount = ViewCount;
    }

    public int getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(int PlayCount) {
        this.PlayCount = PlayCount;
    }

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int DownloadCount) {
        this.DownloadCount = DownloadCount;
    }

    public int getSharedCount() {
        return SharedCount;
    }

    public void setSharedCount(int SharedCount) {
        this.SharedCount = SharedCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public int getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(int IsLiked) {
        this.IsLiked = IsLiked;
    }

    public int getIsRecommended() {
        return IsRecommended;
    }

    public void setIsRecommended(int IsRecommended) {
        this.IsRecommended = IsRecommended;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getLastModifiedDate() {
        return LastModifiedDate;
    }

    public void setLastModifiedDate(String LastModifiedDate) {
        this.LastModifiedDate = LastModifiedDate;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getUserTitles() {
        return UserTitles;
    }

    public void setUserTitles(String UserTitles) {
        this.UserTitles = UserTitles;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String AvatarUrl) {
        this.AvatarUrl = AvatarUrl;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getWebpageSrcUrl() {
        return webpageSrcUrl;
    }

    public void setWebpageSrcUrl(String webpageSrcUrl) {
        this.webpageSrcUrl = webpageSrcUrl;
    }

    /**
     * Lists the fields from id through MenuId only; ImageNum, liveStatus, the money and membership
     * fields, the category fields and webpageSrcUrl never appear in these logs. String values are
     * wrapped in single quotes, and a null prints as null.
     */
    @Override
    public String toString() {
        return "Newdatabase{" +
                "id=" + id +
                ", StoryId=" + StoryId +
                ", Title='" + Title + '\'' +
                ", Description='" + Description + '\'' +
                ", Type=" + Type +
                ", MediaType=" + MediaType +
                ", Size=" + Size +
                ", CoverUrl='" + CoverUrl + '\'' +
                ", CoverWidth=" + CoverWidth +
                ", CoverHeight=" + CoverHeight +
                ", CoverMidThumbUrl='" + CoverMidThumbUrl + '\'' +
                ", CoverMidThumbWidth=" + CoverMidThumbWidth +
                ", CoverMidThumbHeight=" + CoverMidThumbHeight +
                ", CoverThumbUrl='" + CoverThumbUrl + '\'' +
                ", CoverThumbWidth=" + CoverThumbWidth +
                ", CoverThumbHeight=" + CoverThumbHeight +
                ", MediaUrl='" + MediaUrl + '\'' +
                ", MediaLength=" + MediaLength +
                ", MediaExtSrc='" + MediaExtSrc + '\'' +
                ", MediaExtId='" + MediaExtId + '\'' +
                ", MediaExtUrl='" + MediaExtUrl + '\'' +
                ", ViewCount=" + ViewCount +
                ", PlayCount=" + PlayCount +
                ", DownloadCount=" + DownloadCount +
                ", SharedCount=" + SharedCount +
                ", CommentCount=" + CommentCount +
                ", LikeCount=" + LikeCount +
                ", IsLiked=" + IsLiked +
                ", IsRecommended=" + IsRecommended +
                ", CreatedDate='" + CreatedDate + '\'' +
                ", LastModifiedDate='" + LastModifiedDate + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", UserId=" + UserId +
                ", Username='" + Username + '\'' +
                ", UserTitles='" + UserTitles + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", AvatarUrl='" + AvatarUrl + '\'' +
                ", MenuId=" + MenuId +
                '}';
    }
}
