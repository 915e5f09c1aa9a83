/*
 * Turns search response JSON into plain Java objects using Gson's reflection-based binding, with
 * no custom adapters or naming policy. The outer object holds four lists, and each element is
 * bound to one of three nested bean types; stories and chat groups share the same bean. Every
 * class offers two static entry points, one for a single JSON object and one for a JSON array.
 * Each call builds its own default Gson, so no parser state is shared between calls. The setters
 * and getters only copy references, and nothing is validated after parsing.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchAnalysis {
    /**
     * Parses one JSON object into a new instance. A malformed string makes Gson throw
     * JsonSyntaxException, and a null argument yields null rather than an object, so callers
     * should check the result before calling getters.
     */
    public static SearchAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, SearchAnalysis.class);
    }

    /**
     * Parses a top-level JSON array, such as [{...},{...}], into an ArrayList whose elements are
     * full SearchAnalysis objects.
     */
    public static List<SearchAnalysis> arraySearchAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime. Passing a
        // raw List.class instead would lose it to erasure, and Gson would fill the list with its
        // own map objects, causing ClassCastException when an element is read as SearchAnalysis.
        Type listType = new TypeToken<ArrayList<SearchAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Gson sets these fields directly, bypassing the setters, and binds each one to the JSON key
     * with the same spelling, such as "categories". A key absent from the response leaves its list
     * null rather than empty, so a caller iterating getCategories() needs a null check.
     */
    private List<CategoriesBean> categories;
    private List<StoriesBean> stories;
    private List<UsersBean> users;
    /**
     * Chat group entries are bound with the same bean as stories, so only keys that match a
     * StoriesBean field are kept for them; any other key in a chat group object is dropped.
     */
    private List<StoriesBean> chatGroups;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public List<StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<StoriesBean> stories) {
        this.stories = stories;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public List<StoriesBean> getChatGroups() {
        return chatGroups;
    }

    public void setChatGroups(List<StoriesBean> chatGroups) {
        this.chatGroups = chatGroups;
    }

    /**
     * Bean for one category entry. Its fields start with a capital letter, so the JSON keys must
     * too: "Title" binds, while "title" is ignored and leaves Title null.
     */
    public static class CategoriesBean {
        public static CategoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, CategoriesBean.class);
        }

        /**
         * Works like the outer array factory, except that each element of the JSON array becomes a
         * CategoriesBean.
         */
        public static List<CategoriesBean> arrayCategoriesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CategoriesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        private String CategoryId;
        private String Title;
        private String ImageUrl;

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

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }

    /**
     * Bean for one story entry, also used for chat groups. Apart from the nested objects and the
     * two lists, every value is kept as a String, so callers must parse counts, sizes, dimensions
     * and dates themselves.
     */
    public static class StoriesBean {

        public static StoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, StoriesBean.class);
        }


        /**
         * Same pattern for a bare array of story objects. An element that is JSON null stays null
         * in the returned list.
         */
        public static List<StoriesBean> arrayStoriesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<StoriesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Gson's String binding accepts JSON numbers and booleans as well as strings. A response
         * with "ViewCount": 12 stores "12", and "IsLiked": true stores "true". A JSON object or
         * array under one of these keys makes parsing throw instead.
         */
        private String StoryId;
        private String Title;
        private String Description;
        private String Type;
        private String OpenAction;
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
        private String ViewCount;
        private String WebpageSrcUrl;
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
         * These three keys hold nested JSON objects that Gson binds into the nested types of
         * DataAnalysis, so a change to those classes changes what this bean can read. The key is
         * spelled Coveer, and only a JSON key with that exact spelling fills it.
         */
        private DataAnalysis.CoveerBean Coveer;
        private DataAnalysis.CategoryBean Category;
        private DataAnalysis.UserBean User;
        /**
         * Unlike its neighbours, this field starts in lower case, so the JSON key must be
         * "streamPlaybackUrl" exactly; a key spelled StreamPlaybackUrl would be skipped.
         */
        private String streamPlaybackUrl;
        private String LiveStatus;
        private String Bought;
        /**
         * Declared with a wildcard, so Gson does not bind comment entries to a bean. Objects
         * arrive as Gson's generic maps, numbers as Double and strings as String, and readers must
         * cast each element accordingly.
         */
        private List<?> Comments;
        /**
         * Bound from the JSON key "Images", which is the field name. The accessors are named
         * getImagesBean and setImagesBean, which has no effect on parsing because Gson reads
         * fields, not methods.
         */
        private List<DataAnalysis.ImagesBean> Images;
        private String IsMember;
        private String MemberName;
        private String ImageNum;

        public String getImageNum() {
            return ImageNum;
        }

        public void setImageNum(String imageNum) {
            ImageNum = imageNum;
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

        public String getOpenAction() {
            return OpenAction;
        }

        public void setOpenAction(String OpenAction) {
            this.OpenAction = OpenAction;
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

        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String WebpageSrcUrl) {
            this.WebpageSrcUrl = WebpageSrcUrl;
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

        public DataAnalysis.CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(DataAnalysis.CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        public DataAnalysis.CategoryBean getCategory() {
            return Category;
        }

        public void setCategory(DataAnalysis.CategoryBean Category) {
            this.Category = Category;
        }

        public DataAnalysis.UserBean getUser() {
            return User;
        }

        public void setUser(DataAnalysis.UserBean User) {
            this.User = User;
        }

        public String getLiveStatus() {
            return LiveStatus;
        }

        public void setLiveStatus(String liveStatus) {
            LiveStatus = liveStatus;
        }

        public String getBought() {
            return Bought;
        }

        public void setBought(String bought) {
            Bought = bought;
        }

        public String getStreamPlaybackUrl() {
            return streamPlaybackUrl;
        }

        public void setStreamPlaybackUrl(String streamPlaybackUrl) {
            this.streamPlaybackUrl = streamPlaybackUrl;
        }

        public String getIsMember() {
            return IsMember;
        }

        public void setIsMember(String isMember) {
            IsMember = isMember;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String memberName) {
            MemberName = memberName;
        }

        public List<?> getComments() {
            return Comments;
        }

        public void setComments(List<?> comments) {
            Comments = comments;
        }

        public List<DataAnalysis.ImagesBean> getImagesBean() {
            return Images;
        }

        public void setImagesBean(List<DataAnalysis.ImagesBean> imagesBean) {
            Images = imagesBean;
        }
    }

    /**
     * Bean for one user entry in the search result. It holds only an id, a nickname and an avatar
     * address as strings, taken from the keys UserId, Nickname and AvatarUrl.
     */
    public static class UsersBean {
        public static UsersBean objectFromData(String str) {

            return new Gson().fromJson(str, UsersBean.class);
        }

        /**
         * Parses a JSON array of user objects, relying on the same TypeToken capture as the outer
         * array factory to keep UsersBean as the element type.
         */
        public static List<UsersBean> arrayUsersBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UsersBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }


        private String UserId;
        private String Nickname;
        private String AvatarUrl;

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

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }
    }
}
