/*
 * Models one entry parsed by Gson from JSON whose keys match the field names exactly, including
 * case, with nested CoveerBean, CategoryBean, UserBean, CommentsBean and ImagesBean objects for
 * its sub-objects and arrays. Extending LitePal's DataSupport also lets an instance be saved and
 * queried through that library. Nearly every JSON value is held as a String, so counts, sizes,
 * flags and dates reach callers as text to parse. The unReadCount and isPlayAudio fields start
 * with set defaults that stay in place when the JSON lacks their keys, and callers change them
 * through their setters.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DataAnalysis extends DataSupport {

    /**
     * Filled only from the keys MediaExtSrc, MediaExtId and MediaExtUrl; a missing key leaves the
     * field null, so readers check before use.
     */
    private String MediaExtSrc;
    private String MediaExtId;
    private String MediaExtUrl;
    /**
     * 购买状态
     */
    private String Bought;
    /**
     * 购买时间
     */
    private String BoughtTime;

    /**
     * CommentsBean carries a field of the same name, so a comment's StoryId can be compared with
     * this one.
     */
    private String StoryId;
    /**
     * OpenAction is stored verbatim; nothing here interprets its value.
     */
    private String OpenAction;
    private String Title;
    private String Description;
    /**
     * A plain String field named Type; it does not clash with java.lang.reflect.Type in the parse
     * helpers, because Java reads that name as a type in a declaration's type position.
     */
    private String Type;
    private String MediaType;
    private String Size;
    /**
     * Cover URL with its width and height as text; the CoverMidThumb and CoverThumb groups below
     * repeat the same three values for their own URLs.
     */
    private String CoverUrl;
    private String CoverWidth;
    private String CoverHeight;
    private String CoverMidThumbUrl;
    private String Privacy;
    private String StoryCount;
    private String CoverMidThumbWidth;
    private String CoverMidThumbHeight;
    private String CoverThumbUrl;
    private String CoverThumbWidth;
    private String CoverThumbHeight;
    private String MediaUrl;
    private String MediaLength;
    private String WebpageSrcUrl;
    /**
     * Counters arrive as text: a JSON value 12 under PlayCount is read by Gson's string adapter
     * and returned by getPlayCount() as "12".
     */
    private String ViewCount;
    private String PlayCount;
    private String DownloadCount;
    private String SharedCount;
    private String CommentCount;
    private String LikeCount;
    private String TipAmount;
    /**
     * IsLiked and IsRecommended are Strings, not booleans, so callers compare the text the JSON
     * holds rather than testing a flag.
     */
    private String IsLiked;
    private String IsRecommended;
    /**
     * Dates stay as the raw JSON text; nothing here parses or checks their format.
     */
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;
    /**
     * Starts at 0 and stays 0 after parsing unless the JSON has an unReadCount key, since Gson
     * builds the object through the implicit no-arg constructor, which runs this initialiser.
     */
    private int unReadCount = 0;
    /**
     * The JSON key for this flag is the field name isPlayAudio, not the accessor names
     * isPlayAudio() and setPlayAudio(); without that key it stays false.
     */
    private boolean isPlayAudio = false;

    /**
     * Single nested objects; each is null when its key (Coveer, Category or User) is missing, so
     * values from getCoveer(), getCategory() and getUser() need a null check.
     */
    private CoveerBean Coveer;
    private CategoryBean Category;
    private UserBean User;
    /**
     * 联机状态
     */
    private String LiveStatus;
    /**
     * Apart from unReadCount and isPlayAudio this is the only lower-case key on the entry, so the
     * JSON must spell it streamPlaybackUrl exactly.
     */
    private String streamPlaybackUrl;

    private String IsMember;
    private String MemberName;
    /**
     * ImageNum is a separate text value; nothing here ties it to the size of Images, so the two
     * can disagree.
     */
    private String ImageNum;
    /**
     * Gson builds this list from a JSON array of image objects; ImagesBean is Serializable, so the
     * list can go into a Bundle or Intent extra when the list type itself is serializable.
     */
    private List<ImagesBean> Images;

    /**
     * Comment objects in JSON order; each CommentsBean starts with maxLine 3 unless the JSON sets
     * it.
     */
    private List<CommentsBean> Comments;

    /**
     * Parses one JSON object; a null or empty string gives null, and malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    public static DataAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, DataAnalysis.class);
    }

    /**
     * Parses a JSON array into an ArrayList; the anonymous TypeToken subclass records the element
     * type, so entries come back as DataAnalysis instead of maps.
     */
    public static List<DataAnalysis> arrayDataAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<DataAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getStoryId() {
        return StoryId;
    }

    public void setStoryId(String StoryId) {
        this.StoryId = StoryId;
    }

    public String getOpenAction() {
        return OpenAction;
    }

    /**
     * The parameter's lower-case name differs from the field, so plain assignment reaches the
     * field without this.
     */
    public void setOpenAction(String openAction) {
        OpenAction = openAction;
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

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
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

    public String getPrivacy() {
        return Privacy;
    }

    public void setPrivacy(String privacy) {
        Privacy = privacy;
    }

    public String getStoryCount() {
        return StoryCount;
    }

    public void setStoryCount(String storyCount) {
        StoryCount = storyCount;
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

    public String getWebpageSrcUrl() {
        return WebpageSrcUrl;
    }

    public void setWebpageSrcUrl(String webpageSrcUrl) {
        WebpageSrcUrl = webpageSrcUrl;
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

    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String TipAmount) {
        this.TipAmount = TipAmount;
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

    /**
     * Returns the local counter: 0 for parsed entries without the key, otherwise whatever
     * setUnReadCount or the parsed key last gave it.
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Reads the flag Gson fills from the key isPlayAudio; renaming the field, not this method,
     * changes which JSON key sets it.
     */
    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    public CoveerBean getCoveer() {
        return Coveer;
    }

    public void setCoveer(CoveerBean Coveer) {
        this.Coveer = Coveer;
    }

    public CategoryBean getCategory() {
        return Category;
    }

    public void setCategory(CategoryBean Category) {
        this.Category = Category;
    }

    public UserBean getUser() {
        return User;
    }

    public void setUser(UserBean User) {
        this.User = User;
    }

    public String getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(String LiveStatus) {
        this.LiveStatus = LiveStatus;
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

    public String getBoughtTime() {
        return BoughtTime;
    }

    public void setBoughtTime(String boughtTime) {
        BoughtTime = boughtTime;
    }

    public String getIsMember() {
        return IsMember;
    }

    public void setIsMember(String IsMember) {
        this.IsMember = IsMember;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String MemberName) {
        this.MemberName = MemberName;
    }

    public String getImageNum() {
        return ImageNum;
    }

    public void setImageNum(String imageNum) {
        ImageNum = imageNum;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this entry.
     */
    public List<CommentsBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentsBean> Comments) {
        this.Comments = Comments;
    }

    /**
     * Returns the stored list itself, null when the JSON had no Images array.
     */
    public List<ImagesBean> getImages() {
        return Images;
    }

    public void setImages(List<ImagesBean> images) {
        Images = images;
    }

    /**
     * Nested object under the Coveer key with its own id, type, start and end date-times and
     * price, all as text. Being static, it can be created by Gson through its own no-arg
     * constructor without an enclosing DataAnalysis, and its helpers parse it directly from a JSON
     * fragment.
     */
    public static class CoveerBean {

        private String CoveerId;
        private String Type;
        private String StartDatetime;
        private String EndDatetime;
        /**
         * Price is text; callers parse it before any arithmetic, for example "9.9" must become a
         * number first.
         */
        private String Price;

        /**
         * Parses a bare Coveer object; null or empty text returns null.
         */
        public static CoveerBean objectFromData(String str) {

            return new Gson().fromJson(str, CoveerBean.class);
        }

        public static List<CoveerBean> arrayCoveerBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CoveerBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCoveerId() {
            return CoveerId;
        }

        public void setCoveerId(String CoveerId) {
            this.CoveerId = CoveerId;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getStartDatetime() {
            return StartDatetime;
        }

        public void setStartDatetime(String StartDatetime) {
            this.StartDatetime = StartDatetime;
        }

        public String getEndDatetime() {
            return EndDatetime;
        }

        public void setEndDatetime(String EndDatetime) {
            this.EndDatetime = EndDatetime;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }
    }

    /**
     * Category id and title from the Category key; the same Gson helpers as the outer class parse
     * it on its own.
     */
    public static class CategoryBean {

        private String CategoryId;
        private String Title;

        public static CategoryBean objectFromData(String str) {

            return new Gson().fromJson(str, CategoryBean.class);
        }

        public static List<CategoryBean> arrayCategoryBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CategoryBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(String CategoryId) {
            this.CategoryId = CategoryId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }

    /**
     * User details under the User key, each as text; AvatarUrl is a URL string that nothing here
     * loads or validates.
     */
    public static class UserBean {

        private String UserId;
        private String Username;
        private String UserTitles;
        private String Nickname;
        private String AvatarUrl;

        public static UserBean objectFromData(String str) {

            return new Gson().fromJson(str, UserBean.class);
        }

        public static List<UserBean> arrayUserBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UserBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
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
    }

    /**
     * One element of the Comments array: ids for the comment, its story, its ancestor and its
     * user, plus body, nickname and titles, all as text, and maxLine as local state on the parsed
     * comment.
     */
    public static class CommentsBean {

        private String CommentId;
        private String StoryId;
        private String Body;
        /**
         * AncestorId is kept as given; nothing here resolves it to another CommentsBean.
         */
        private String AncestorId;
        private String UserId;
        private String Nickname;
        private String UserTitles;
        /**
         * Starts at 3 for every parsed comment unless the JSON has a maxLine key, because Gson
         * uses the implicit no-arg constructor that runs this initialiser; setMaxLine changes it
         * per comment.
         */
        private int maxLine = 3;

        public static CommentsBean objectFromData(String str) {

            return new Gson().fromJson(str, CommentsBean.class);
        }

        /**
         * Parses a bare JSON array of comments, for responses that list comments without an
         * enclosing entry.
         */
        public static List<CommentsBean> arrayCommentsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CommentsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getAncestorId() {
            return AncestorId;
        }

        public void setAncestorId(String AncestorId) {
            this.AncestorId = AncestorId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getUserTitles() {
            return UserTitles;
        }

        public void setUserTitles(String UserTitles) {
            this.UserTitles = UserTitles;
        }

        /**
         * Returns 3 for a freshly parsed comment, or the last value given to setMaxLine.
         */
        public int getMaxLine() {
            return maxLine;
        }

        public void setMaxLine(int maxLine) {
            this.maxLine = maxLine;
        }
    }

    /**
     * One image of the Images array with its full, MidThumb and Thumb URLs and sizes as text.
     * Implementing Serializable lets instances travel in a Bundle or Intent, and its fields are
     * all Strings, which are serializable too.
     */
    public static class ImagesBean implements Serializable {

        /**
         * ImageIndex is text, so sorting by it as a string puts "10" before "2"; parse it for
         * numeric order.
         */
        private String ImageIndex;
        private String ImageUrl;
        /**
         * Width and Height belong to ImageUrl; the MidThumb and Thumb groups carry their own
         * sizes.
         */
        private String Width;
        private String Height;
        private String MidThumbUrl;
        private String MidThumbWidth;
        private String MidThumbHeight;
        private String ThumbUrl;
        private String ThumbWidth;
        private String ThumbHeight;

        public static ImagesBean objectFromData(String str) {

            return new Gson().fromJson(str, ImagesBean.class);
        }

        /**
         * Parses a JSON array of images into an ArrayList, which is serializable as a whole since
         * its elements are.
         */
        public static List<ImagesBean> arrayImagesBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<ImagesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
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

        /**
         * Returns the Thumb height text as parsed, null when the key was absent.
         */
        public String getThumbHeight() {
            return ThumbHeight;
        }

        public void setThumbHeight(String ThumbHeight) {
            this.ThumbHeight = ThumbHeight;
        }
    }
}
