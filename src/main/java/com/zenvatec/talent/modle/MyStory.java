/*
 * Parses a JSON object holding a total, an int friendStatus and a stories array. Each array
 * element becomes a StoriesBean, and each story's nested "User" object becomes
 * StoriesBean.UserBean. StoriesBean carries the same String story fields as DataLoop but no Coveer
 * object, and its UserBean adds ProfileBackgroundUrl. The factories on each level build a fresh
 * Gson per call; everything else is plain accessors with no validation.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyStory {

    /**
     * Kept as the raw JSON text and not tied to stories.size(), so it may read "40" while stories
     * holds ten entries.
     */
    private String total;

    /**
     * Null rather than empty when the key is missing, so check for null before iterating.
     */
    private List<StoriesBean> stories;
    /**
     * The only primitive field here. A missing key or a JSON null leaves it at 0, which cannot be
     * told apart from a sent 0. A non-numeric value such as "none" makes Gson throw
     * JsonSyntaxException instead of leaving it at 0.
     */
    private int friendStatus;

    public static MyStory objectFromData(String str) {

        return new Gson().fromJson(str, MyStory.class);
    }

    /**
     * Expects a JSON array whose elements each have the whole MyStory shape; a single object must
     * go through objectFromData instead.
     */
    public static List<MyStory> arrayMyStoryFromData(String str) {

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

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public List<StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<StoriesBean> stories) {
        this.stories = stories;
    }

    /**
     * Per-story record. Field names must match JSON keys exactly, including case, and every count,
     * flag and date is a String that may be null when its key is absent.
     */
    public static class StoriesBean {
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
         * Numeric JSON values land here as text, so 7 becomes "7". Parse before comparing, because
         * string comparison sorts "10" before "9".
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
         * Reads the nested "User" object into the inner UserBean below, not into
         * DataLoop.UserBean; the two are unrelated types even though they share most field names.
         */
        private UserBean User;

        /**
         * A null or empty string gives null, and malformed JSON throws JsonSyntaxException.
         */
        public static StoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, StoriesBean.class);
        }

        /**
         * The TypeToken subclass preserves ArrayList<StoriesBean> so that each array element is
         * built as a StoriesBean and not as a map.
         */
        public static List<StoriesBean> arrayStoriesBeanFromData(String str) {

            // Type here names the imported reflection interface; the String field called Type does
            // not interfere in a type position.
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

        public UserBean getUser() {
            return User;
        }

        public void setUser(UserBean User) {
            this.User = User;
        }

        /**
         * Author record nested in each story. It differs from DataLoop.UserBean by the extra
         * ProfileBackgroundUrl key, so the same JSON fills a field here that the other class
         * skips, since Gson ignores keys with no matching field.
         */
        public static class UserBean {
            private String UserId;
            private String Username;
            private String Nickname;
            private String AvatarUrl;
            /**
             * Present only in this UserBean; it stays null when the JSON omits it.
             */
            private String ProfileBackgroundUrl;
            private String UserTitles;

            public static UserBean objectFromData(String str) {

                return new Gson().fromJson(str, UserBean.class);
            }

            /**
             * Expects a JSON array of user objects; the TypeToken keeps UserBean as the element
             * type at runtime.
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

            public String getProfileBackgroundUrl() {
                return ProfileBackgroundUrl;
            }

            public void setProfileBackgroundUrl(String ProfileBackgroundUrl) {
                this.ProfileBackgroundUrl = ProfileBackgroundUrl;
            }

            public String getUserTitles() {
                return UserTitles;
            }

            public void setUserTitles(String UserTitles) {
                this.UserTitles = UserTitles;
            }
        }
    }
}
