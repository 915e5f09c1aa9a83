/*
 * Holds a profile summary and its list of stories, filled from JSON by Gson reflection rather than
 * through the setters. The static factory methods on the outer class and on the nested StoriesBean
 * parse a JSON string either as one object or, through a TypeToken, as an array. Each call builds
 * a fresh Gson, so no state is shared between calls. Gson writes straight into the private fields
 * and matches JSON keys to field names exactly, so the field names here define the expected JSON
 * shape. Story entries reuse the CoveerBean, UserBean, CategoryBean and ImagesBean types declared
 * in DataAnalysis.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry no validation: any field whose key is missing from the JSON stays null (or 0 for
 * friendStatus), so readers must check each value before use.
 */
public class MyStory {

    /**
     * The total and income values are Strings; Gson's String handling accepts a JSON number or
     * boolean and stores its text, so input like 12 arrives as "12" and callers must parse it
     * themselves.
     */
    private String total;
    private String totalIncomeHigh;
    private String totalIncomeLow;
    private String isSubscribed;
    private String gender;
    private String loveStatus;
    private String address;
    private String introduce;
    /**
     * friendStatus is the only primitive field: an absent key leaves it at 0, which cannot be told
     * apart from an explicit 0, and a quoted value such as "1" still parses while non-numeric text
     * makes fromJson throw JsonSyntaxException.
     */
    private int friendStatus;
    /**
     * Gson builds an ArrayList for this List field; a missing stories key leaves it null rather
     * than empty, so iterate only after a null check.
     */
    private List<StoriesBean> stories;

    /**
     * Parses one JSON object into a MyStory with a new Gson instance; a null argument yields null,
     * and malformed JSON throws JsonSyntaxException rather than returning a partial object.
     */
    public static MyStory objectFromData(String str) {

        return new Gson().fromJson(str, MyStory.class);
    }

    public static List<MyStory> arrayMyStoryFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic argument ArrayList<MyStory> at
        // runtime; passing a raw List type instead would lose it to erasure, Gson would fill the
        // list with LinkedTreeMap entries, and reading an element as MyStory would throw
        // ClassCastException.
        Type listType = new TypeToken<ArrayList<MyStory>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalIncomeHigh() {
        return totalIncomeHigh;
    }

    public void setTotalIncomeHigh(String totalIncomeHigh) {
        this.totalIncomeHigh = totalIncomeHigh;
    }

    public String getTotalIncomeLow() {
        return totalIncomeLow;
    }

    public void setTotalIncomeLow(String totalIncomeLow) {
        this.totalIncomeLow = totalIncomeLow;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLoveStatus() {
        return loveStatus;
    }

    public void setLoveStatus(String loveStatus) {
        this.loveStatus = loveStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this object.
     */
    public List<StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<StoriesBean> stories) {
        this.stories = stories;
    }

    /**
     * One story entry; it has its own parse helpers so a story array can be read without the
     * wrapping MyStory object.
     */
    public static class StoriesBean {

        /**
         * Field names start with a capital letter because default Gson matches JSON keys to field
         * names exactly and case-sensitively; renaming a field to camelCase would make Gson skip
         * the key and leave the field null without any error.
         */
        private String StoryId;
        private String Title;
        private String Description;
        private String Type;
        private String MediaType;
        private String ImageNum;
        private String Size;
        private String CoverUrl;
        private String CoverWidth;
        private String CoverHeight;
        private String CoverMidThumbUrl;
        private String CoverMidThumbWidth;
        private String CoverMidThumbHeight;
        private String CoverThumbUrl;
        private String CoverThumbWidth;
        private String CoverThumbHeight;
        private String MediaUrl;
        private String MediaLength;
        private String MediaExtSrc;
        private String MediaExtId;
        private String MediaExtUrl;
        private String LiveStatus;
        private String WebpageSrcUrl;
        /**
         * Unlike its neighbours this field name is lower camel case, so the JSON key must be
         * spelled streamPlaybackUrl exactly.
         */
        private String streamPlaybackUrl;
        /**
         * The counts, flags and dates below are all Strings holding whatever text the JSON
         * supplied; nothing here parses or checks them, so an empty or non-numeric value reaches
         * the caller unchanged.
         */
        private String Bought;
        private String ViewCount;
        private String SharedCount;
        private String PlayCount;
        private String LikeCount;
        private String DownloadCount;
        private String TipAmount;
        private String MediaFileSize;
        private String OpenAction;
        private String CommentCount;
        private String BuyCount;
        private String IsLiked;
        private String IsRecommended;
        private String CreatedDate;
        private String LastModifiedDate;
        private String PublishDate;
        /**
         * These nested values use types declared in DataAnalysis; Gson fills them from JSON
         * objects under the exact keys Coveer, User, Category and Images, and leaves each null
         * when its key is absent.
         */
        private DataAnalysis.CoveerBean Coveer;
        private DataAnalysis.UserBean User;
        private DataAnalysis.CategoryBean Category;
        private List<DataAnalysis.ImagesBean> Images;

        /**
         * Same contract as MyStory.objectFromData, applied to a single story object.
         */
        public static StoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, StoriesBean.class);
        }

        public static List<StoriesBean> arrayStoriesBeanFromData(String str) {

            // Type here resolves to java.lang.reflect.Type even though this class has a String
            // field named Type, because Java keeps type names and variable names apart; the
            // TypeToken again preserves ArrayList<StoriesBean> for Gson.
            Type listType = new TypeToken<ArrayList<StoriesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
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

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public String getImageNum() {
            return ImageNum;
        }

        /**
         * The parameter is lower case so the unqualified ImageNum on the left refers to the field;
         * if the parameter were renamed ImageNum the assignment would only overwrite the parameter
         * and the field would keep its old value.
         */
        public void setImageNum(String imageNum) {
            ImageNum = imageNum;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }

        public List<DataAnalysis.ImagesBean> getImages() {
            return Images;
        }

        /**
         * Stores the given list reference directly, so later changes to that list show through
         * getImages.
         */
        public void setImages(List<DataAnalysis.ImagesBean> images) {
            Images = images;
        }

        public String getCoverUrl() {
            return CoverUrl;
        }

        public void setCoverUrl(String CoverUrl) {
            this.CoverUrl = CoverUrl;
        }

        public String getCoverWidth() {
            return CoverWidth;
        }

        public void setCoverWidth(String CoverWidth) {
            this.CoverWidth = CoverWidth;
        }

        public String getCoverHeight() {
            return CoverHeight;
        }

        public void setCoverHeight(String CoverHeight) {
            this.CoverHeight = CoverHeight;
        }

        public String getCoverMidThumbUrl() {
            return CoverMidThumbUrl;
        }

        public void setCoverMidThumbUrl(String CoverMidThumbUrl) {
            this.CoverMidThumbUrl = CoverMidThumbUrl;
        }

        public String getCoverMidThumbWidth() {
            return CoverMidThumbWidth;
        }

        public void setCoverMidThumbWidth(String CoverMidThumbWidth) {
            this.CoverMidThumbWidth = CoverMidThumbWidth;
        }

        public String getCoverMidThumbHeight() {
            return CoverMidThumbHeight;
        }

        public void setCoverMidThumbHeight(String CoverMidThumbHeight) {
            this.CoverMidThumbHeight = CoverMidThumbHeight;
        }

        public String getCoverThumbUrl() {
            return CoverThumbUrl;
        }

        public void setCoverThumbUrl(String CoverThumbUrl) {
            this.CoverThumbUrl = CoverThumbUrl;
        }

        public String getCoverThumbWidth() {
            return CoverThumbWidth;
        }

        public void setCoverThumbWidth(String CoverThumbWidth) {
            this.CoverThumbWidth = CoverThumbWidth;
        }

        public String getCoverThumbHeight() {
            return CoverThumbHeight;
        }

        public void setCoverThumbHeight(String CoverThumbHeight) {
            this.CoverThumbHeight = CoverThumbHeight;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public String getMediaLength() {
            return MediaLength;
        }

        public void setMediaLength(String MediaLength) {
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

        public String getLiveStatus() {
            return LiveStatus;
        }

        public void setLiveStatus(String LiveStatus) {
            this.LiveStatus = LiveStatus;
        }

        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String webpageSrcUrl) {
            WebpageSrcUrl = webpageSrcUrl;
        }

        public String getStreamPlaybackUrl() {
            return streamPlaybackUrl;
        }

        public void setStreamPlaybackUrl(String streamPlaybackUrl) {
            this.streamPlaybackUrl = streamPlaybackUrl;
        }

        public String getBought() {
            return Bought;
        }

        public void setBought(String Bought) {
            this.Bought = Bought;
        }

        public String getViewCount() {
            return ViewCount;
        }

        public void setViewCount(String ViewCount) {
            this.ViewCount = ViewCount;
        }

        public String getPlayCount() {
            return PlayCount;
        }

        public void setPlayCount(String PlayCount) {
            this.PlayCount = PlayCount;
        }

        public String getDownloadCount() {
            return DownloadCount;
        }

        public void setDownloadCount(String DownloadCount) {
            this.DownloadCount = DownloadCount;
        }

        public String getSharedCount() {
            return SharedCount;
        }

        public void setSharedCount(String SharedCount) {
            this.SharedCount = SharedCount;
        }

        public String getTipAmount() {
            return TipAmount;
        }

        public void setTipAmount(String tipAmount) {
            TipAmount = tipAmount;
        }

        public String getMediaFileSize() {
            return MediaFileSize;
        }

        public void setMediaFileSize(String mediaFileSize) {
            MediaFileSize = mediaFileSize;
        }

        public String getOpenAction() {
            return OpenAction;
        }

        public void setOpenAction(String openAction) {
            OpenAction = openAction;
        }

        public String getBuyCount() {
            return BuyCount;
        }

        public void setBuyCount(String buyCount) {
            BuyCount = buyCount;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String CommentCount) {
            this.CommentCount = CommentCount;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String LikeCount) {
            this.LikeCount = LikeCount;
        }

        public String getIsLiked() {
            return IsLiked;
        }

        public void setIsLiked(String IsLiked) {
            this.IsLiked = IsLiked;
        }

        public String getIsRecommended() {
            return IsRecommended;
        }

        public void setIsRecommended(String IsRecommended) {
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

        public DataAnalysis.CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(DataAnalysis.CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        public DataAnalysis.UserBean getUser() {
            return User;
        }

        public void setUser(DataAnalysis.UserBean User) {
            this.User = User;
        }

        public DataAnalysis.CategoryBean getCategory() {
            return Category;
        }

        public void setCategory(DataAnalysis.CategoryBean Category) {
            this.Category = Category;
        }
    }

}
