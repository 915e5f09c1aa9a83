/*
 * Turns JSON text into plain Java objects with Gson and holds the parsed values for callers to
 * read or change. Gson matches each JSON key to a field with exactly the same name, including the
 * leading capital, so renaming a field without adding a mapping annotation leaves it null after
 * parsing. The top-level record holds its scalar values as Strings, a nested CoveerBean and
 * UserBean, and a list of CommentsBean. Each class has static helpers that parse either one object
 * or a JSON array. The unReadCount and maxLine fields hold local state and start from their
 * initializers.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析返回的JSON
 */
public class DataAnalysis {
    //分享的id
    private String StoryId;
    //标题
    private String Title;
    //描述
    private String Description;
    //分享的类型
    private String Type;
    //分享类型的一个副标题，表示字符类型
    private String MediaType;
    //大小
    private String Size;
    //封面的地址URL
    private String CoverUrl;
    //封面的宽度
    private String CoverWidth;
    //封面的高度
    private String CoverHeight;
    //封面有一个中等的缩略图
    private String CoverMidThumbUrl;
    /**
     * Like the main cover size, the medium thumbnail width and height are kept as text. Callers
     * must parse them before doing any size arithmetic, and a missing key leaves them null.
     */
    private String CoverMidThumbWidth;
    private String CoverMidThumbHeight;
    //封面的缩略图
    private String CoverThumbUrl;
    /**
     * The small thumbnail size is also read as text, so the same parsing and null rules apply.
     */
    private String CoverThumbWidth;
    private String CoverThumbHeight;
    //媒体的地址和时长
    private String MediaUrl;
    /**
     * Gson's String handling stores a JSON number here as its text, so a length of 12 arrives as
     * "12" and must be parsed before any math.
     */
    private String MediaLength;
    //扩展媒体信息
    private String MediaExtSrc;
    /**
     * These extended media values are copied from the JSON unchanged and are not checked against
     * MediaUrl.
     */
    private String MediaExtId;
    private String MediaExtUrl;
    //浏览的数量
    private String ViewCount;
    //播放的数量
    private String PlayCount;
    //下载的数量
    private String DownloadCount;
    //分享的数量
    private String SharedCount;
    //评论的数量
    private String CommentCount;
    //点赞数
    private String LikeCount;
    //用户是否点赞
    private String IsLiked;
    //是否推荐
    private String IsRecommended;
    //创建的日期
    private String CreatedDate;
    //最后修改日期
    private String LastModifiedDate;
    //发布日期
    private String PublishDate;
    //给不同权限的用户的信息
    private CoveerBean Coveer;
    //发布者的信息
    private UserBean User;
    /**
     * These three values are kept exactly as the JSON gives them. Any true or false, or status,
     * meaning is decided by the code that reads them.
     */
    private String LiveStatus;
    private String IsMember;
    private String MemberName;
    //评论的内容
    private List<CommentsBean> Comments;
    //未读数量
    private int unReadCount = 0;

    /**
     * Parses a single JSON object into a new instance. A malformed string makes Gson throw, and a
     * null or empty input gives null instead of an object.
     */
    public static DataAnalysis objectFromData(String str) {

        // Each call builds its own Gson, so no parser state is shared between calls.
        return new Gson().fromJson(str, DataAnalysis.class);
    }

    /**
     * Parses a JSON array such as [{...},{...}] into a list with one element for each array entry,
     * so an empty array "[]" gives an empty list.
     */
    public static List<DataAnalysis> arrayDataAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime. Without it,
        // Gson could not know the elements are DataAnalysis and would fill the list with generic
        // maps.
        Type listType = new TypeToken<ArrayList<DataAnalysis>>(){}.getType();

        // The list type comes from the token, so the result holds real DataAnalysis objects that
        // can be used without casting.
        return new Gson().fromJson(str, listType);
    }

    /**
     * Gson builds instances through the implicit no-arg constructor, so this stays 0 after parsing
     * unless the JSON holds a key named exactly "unReadCount".
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * No range check is made, so a negative count is stored as given.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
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

    /**
     * The String field Type and the java.lang.reflect.Type used in the parse helpers share a name.
     * Java tells them apart by where the name appears, so the field does not break the listType
     * declarations.
     */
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

    /**
     * The liked flag is text rather than a boolean. A JSON true is read as "true", so callers
     * compare strings.
     */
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
     * Returns null when the JSON has no Coveer key or it is null, so callers check for null before
     * reading it.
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

    public String getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(String LiveStatus) {
        this.LiveStatus = LiveStatus;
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

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object. It is null when the JSON has no Comments array.
     */
    public List<CommentsBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentsBean> Comments) {
        this.Comments = Comments;
    }

    //评论的内容
    public static class CommentsBean {
        /**
         * Each comment keeps its own StoryId and AncestorId exactly as read. Nothing here links
         * them to the parent's StoryId or to other comments.
         */
        private String CommentId;
        private String StoryId;
        private String Body;
        private String AncestorId;
        private String UserId;
        private String Nickname;
        private String UserTitles;
        //显示的最大行数
        private int maxLine = 3;

        /**
         * Parses one comment object. maxLine stays 3 unless the JSON holds a "maxLine" key.
         */
        public static CommentsBean objectFromData(String str) {

            return new Gson().fromJson(str, CommentsBean.class);
        }

        /**
         * Uses the same TypeToken approach as the parent's array helper, so the list holds
         * CommentsBean elements rather than maps.
         */
        public static List<CommentsBean> arrayCommentsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CommentsBean>>(){}.getType();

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
         * The display line limit starts at 3 from the field initializer, because Gson runs the
         * implicit constructor. setMaxLine changes it for this comment only.
         */
        public int getMaxLine() {
            return maxLine;
        }

        /**
         * Any int is accepted, including 0 or negative values. Callers that use it as a line limit
         * must handle those cases.
         */
        public void setMaxLine(int maxLine) {
            this.maxLine = maxLine;
        }

    }
    //发布者的信息
    public static class UserBean {
        /**
         * The publisher's fields are filled from a nested JSON object named User, with each key
         * matched to its field name exactly.
         */
        private String UserId;
        private String Username;
        private String UserTitles;
        //发布者昵称
        private String Nickname;
        private String AvatarUrl;

        /**
         * Parses a standalone user object. It has the same null and exception behavior as the
         * other objectFromData helpers.
         */
        public static UserBean objectFromData(String str) {

            return new Gson().fromJson(str, UserBean.class);
        }

        /**
         * Parses an array of user objects, using a TypeToken to keep the UserBean element type.
         */
        public static List<UserBean> arrayUserBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UserBean>>(){}.getType();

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
    //给不同权限观看的用户的一些信息
    public static class CoveerBean {
        /**
         * Every value here, including times, coordinates, distance and price, is stored as the raw
         * JSON text, with no parsing or checking.
         */
        private String CoveerId;
        private String Type;
        private String MaxView;
        private String StartDatetime;
        private String EndDatetime;
        private String Question;
        private String Answer;
        /**
         * The coordinates stay as strings, for example "31.2", so any distance check against
         * MaxDistance must first convert all three values to numbers.
         */
        private String CenterLatitude;
        private String CenterLongitude;
        private String MaxDistance;
        private String Price;

        /**
         * Parses one standalone object of this type, with the same behavior as the other
         * single-object helpers.
         */
        public static CoveerBean objectFromData(String str) {

            return new Gson().fromJson(str, CoveerBean.class);
        }

        /**
         * Gives a list of CoveerBean objects by way of its TypeToken. An empty JSON array gives an
         * empty list.
         */
        public static List<CoveerBean> arrayCoveerBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CoveerBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCoveerId() {
            return CoveerId;
        }

        public void setCoveerId(String CoveerId) {
            this.CoveerId = CoveerId;
        }

        /**
         * Returns this nested object's own Type value, separate from the Type of the enclosing
         * record.
         */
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

        /**
         * Price is text, so a caller must parse it before comparing amounts or doing any math.
         */
        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }
    }
}
