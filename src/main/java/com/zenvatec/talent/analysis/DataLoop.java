/*
 * Holds one story record parsed from JSON with Gson, plus three nested records for the attached
 * coveer settings, category and author. Each class offers a static parser for a single JSON object
 * and one for a JSON array, and plain getters and setters for the rest of the program. Gson fills
 * fields by reflection, matching each JSON key to the field name exactly as spelled, capitals
 * included, so keys such as StoryId must arrive in that form. Every scalar value is kept as a
 * String, so counts, sizes, flags and dates reach callers as text to be parsed where needed.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Field names double as JSON keys here, so renaming a field changes which key it binds to and
 * silently leaves the old key unread.
 */
public class DataLoop {

    /**
     * Like every field in this class, it stays null when the JSON lacks the key or gives it as
     * null.
     */
    private String StoryId;
    private String Title;
    private String Description;
    /**
     * Shares the name of the imported java.lang.reflect.Type, but Java keeps field and type names
     * apart, so the Type listType declarations below still mean the reflection interface.
     */
    private String Type;
    private String MediaType;
    /**
     * Kept as text with no unit or parsing applied here.
     */
    private String Size;
    /**
     * Cover image URL with its width and height; the mid-thumbnail and thumbnail groups below
     * repeat the same URL, width and height triple, all as strings.
     */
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
    /**
     * Counters arrive as strings: a JSON number such as 42 is read by Gson's string adapter as
     * "42", so callers must parse them and handle null when the key is absent.
     */
    private String ViewCount;
    private String PlayCount;
    private String DownloadCount;
    private String SharedCount;
    private String CommentCount;
    private String LikeCount;
    /**
     * IsLiked and IsRecommended are flags kept as text; a JSON boolean true becomes the string
     * "true".
     */
    private String IsLiked;
    private String IsRecommended;
    /**
     * Dates are stored as raw text in whatever format the JSON carries; nothing here parses or
     * orders them.
     */
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;
    /**
     * Bound to the nested object under the key Coveer; it stays null when that key is missing or
     * null, so callers must check before reading its fields.
     */
    private CoveerBean Coveer;
    private CategoryBean Category;
    private UserBean User;

    /**
     * Builds a fresh Gson on each call, so no parser state is shared between calls; a null
     * argument yields null and malformed JSON throws JsonSyntaxException.
     */
    public static DataLoop objectFromData(String str) {

        return new Gson().fromJson(str, DataLoop.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the element type ArrayList<DataLoop> past erasure;
     * without it Gson would not know to build DataLoop elements. Input must be a JSON array:
     * [{"StoryId":"7"}] yields a list of one DataLoop whose StoryId is "7" and whose other fields
     * are null.
     */
    public static List<DataLoop> arrayDataLoopFromData(String str) {

        Type listType = new TypeToken<ArrayList<DataLoop>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * The accessors below hold no logic: getters return the stored reference and setters replace
     * it, with no copying or validation.
     */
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
     * Returns the live nested object, so edits made through it show up in this record.
     */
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

    /**
     * Static, so it can be created and parsed through its own factories without a DataLoop
     * instance; its fields bind to the keys inside the Coveer object.
     */
    public static class CoveerBean {

        private String CoveerId;
        private String Type;
        /**
         * MaxView and MaxDistance stay as text; nothing here compares them against any count or
         * distance.
         */
        private String MaxView;
        /**
         * Start and end are raw strings; no check is made that the start comes before the end.
         */
        private String StartDatetime;
        private String EndDatetime;
        private String Question;
        private String Answer;
        /**
         * Coordinates stay strings; converting them to numbers is left to callers, and null means
         * the key was absent.
         */
        private String CenterLatitude;
        private String CenterLongitude;
        private String MaxDistance;
        private String Price;

        /**
         * Parses a lone coveer object, again with a new Gson per call.
         */
        public static CoveerBean objectFromData(String str) {

            return new Gson().fromJson(str, CoveerBean.class);
        }

        /**
         * Expects a JSON array whose elements are coveer objects; the TypeToken keeps CoveerBean
         * as the element type.
         */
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

        public String getMaxView() {
            return MaxView;
        }

        public void setMaxView(String MaxView) {
            this.MaxView = MaxView;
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

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String Question) {
            this.Question = Question;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String Answer) {
            this.Answer = Answer;
        }

        public String getCenterLatitude() {
            return CenterLatitude;
        }

        public void setCenterLatitude(String CenterLatitude) {
            this.CenterLatitude = CenterLatitude;
        }

        public String getCenterLongitude() {
            return CenterLongitude;
        }

        public void setCenterLongitude(String CenterLongitude) {
            this.CenterLongitude = CenterLongitude;
        }

        public String getMaxDistance() {
            return MaxDistance;
        }

        public void setMaxDistance(String MaxDistance) {
            this.MaxDistance = MaxDistance;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }
    }

    /**
     * Its Title is separate from the story's Title because Gson reads it from the keys inside the
     * Category object.
     */
    public static class CategoryBean {

        private String CategoryId;
        private String Title;

        public static CategoryBean objectFromData(String str) {

            return new Gson().fromJson(str, CategoryBean.class);
        }

        /**
         * Expects a JSON array of category objects, for example [{"CategoryId":"2","Title":"x"}]
         * gives one CategoryBean.
         */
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
     * Author record read from the object under the key User; static for the same reason as the
     * other nested classes.
     */
    public static class UserBean {

        private String UserId;
        private String Username;
        /**
         * A single string, so a JSON array under this key makes Gson fail with JsonSyntaxException
         * rather than yield a list.
         */
        private String UserTitles;
        private String Nickname;
        private String AvatarUrl;

        public static UserBean objectFromData(String str) {

            return new Gson().fromJson(str, UserBean.class);
        }

        /**
         * Expects a JSON array of user objects, each parsed field by field as above.
         */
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

        /**
         * Like every setter here, it only stores the reference it is given.
         */
        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }
    }
}
