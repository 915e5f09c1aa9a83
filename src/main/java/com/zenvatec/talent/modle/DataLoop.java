/*
 * Maps one JSON story record onto a flat set of String properties plus two nested objects,
 * CoveerBean and UserBean, each of which Gson fills from a nested JSON object under the key of the
 * same name. The static factories on each level build a fresh Gson per call and return the parsed
 * object graph, so no state is kept between calls. Everything else is plain getters and setters
 * with no checks, so callers must treat every value, including counts, dates and flags, as a
 * String that may be null.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataLoop {

    /**
     * Gson's default naming uses field names verbatim, so each capitalised field here reads only
     * the JSON key spelled the same way, such as "StoryId". Renaming a field stops it from being
     * filled without any error, and a key absent from the JSON leaves the field null.
     */
    private String StoryId;
    private String Title;
    private String Description;
    private String Type;
    private String MediaType;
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
    /**
     * Counts and flags are held as Strings; Gson's String adapter also accepts a JSON number or
     * boolean here, so {"ViewCount": 12} yields "12". Any arithmetic needs the caller to parse the
     * text and handle null or non-numeric input.
     */
    private String ViewCount;
    private String PlayCount;
    private String DownloadCount;
    private String SharedCount;
    private String CommentCount;
    private String LikeCount;
    private String IsLiked;
    private String IsRecommended;
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;

    /**
     * Filled from a nested JSON object under the key "Coveer"; it stays null when that key is
     * missing or is JSON null, so callers of getCoveer() must check before reading from it.
     */
    private CoveerBean Coveer;

    /**
     * The same null rule applies to the nested "User" object.
     */
    private UserBean User;

    /**
     * Parses a single JSON object: a null or empty string gives null rather than an instance, and
     * malformed JSON or a top-level array makes Gson throw JsonSyntaxException.
     */
    public static DataLoop objectFromData(String str) {

        return new Gson().fromJson(str, DataLoop.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<DataLoop> type at runtime.
     * Passing List.class instead would make Gson fill the list with LinkedTreeMap entries rather
     * than DataLoop objects. The input must be a JSON array, so "[{...},{...}]" gives a
     * two-element list.
     */
    public static List<DataLoop> arrayDataLoopFromData(String str) {

        // In this type position, Type resolves to the imported java.lang.reflect.Type interface,
        // not to the String field of the same name, because Java keeps type names and variable
        // names apart.
        Type listType = new TypeToken<ArrayList<DataLoop>>() {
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
     * Returns the held nested instance itself, so changes made through it show up in this
     * DataLoop.
     */
    public CoveerBean getCoveer() {
        return Coveer;
    }

    public void setCoveer(CoveerBean Coveer) {
        this.Coveer = Coveer;
    }

    public UserBean getUser() {
        return User;
    }

    public void setUser(UserBean User) {
        this.User = User;
    }

    /**
     * Record for the nested "Coveer" object. Like the outer class, its fields match JSON keys by
     * exact name and are all Strings, so any value the caller uses as a number or a date must be
     * parsed first and may be null.
     */
    public static class CoveerBean {
        private String CoveerId;
        private String Type;
        private String MaxView;
        private String StartDatetime;
        private String EndDatetime;
        private String Question;
        private String Answer;
        private String CenterLatitude;
        private String CenterLongitude;
        private String MaxDistance;
        private String Price;

        /**
         * Usable on its own for a JSON fragment holding just this object; it has the same
         * null-on-empty and exception-on-malformed behaviour as the outer parser.
         */
        public static CoveerBean objectFromData(String str) {

            return new Gson().fromJson(str, CoveerBean.class);
        }

        /**
         * Needs a JSON array of these objects; the TypeToken keeps the element type so that each
         * entry becomes a CoveerBean.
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
     * Holds the nested "User" object of a story. It is a different class from the UserBean nested
     * in MyStory.StoriesBean, which also reads ProfileBackgroundUrl, so instances of one cannot be
     * used where the other is expected.
     */
    public static class UserBean {
        private String UserId;
        private String Username;
        private String Nickname;
        private String AvatarUrl;
        private String UserTitles;

        public static UserBean objectFromData(String str) {

            return new Gson().fromJson(str, UserBean.class);
        }

        /**
         * Expects a JSON array. The TypeToken keeps UserBean as the element type, because a raw
         * list class would lose it at runtime.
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

        public String getUserTitles() {
            return UserTitles;
        }

        public void setUserTitles(String UserTitles) {
            this.UserTitles = UserTitles;
        }
    }
}
