/*
 * Holds a notification page: a total string plus a list of notification entries, each read from
 * JSON by Gson through reflection on the private fields. Every class here offers the same pair of
 * static helpers, one parsing a single object and one using a TypeToken to parse a JSON array.
 * Each call creates its own Gson, so no state is shared. Notification entries nest their own
 * UserBean and CategoryBean types, while cover and image data reuse the CoveerBean and ImagesBean
 * types declared in DataAnalysis. Field names must match JSON keys exactly, so they fix the
 * expected JSON layout.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Missing keys leave fields null; total is a String, so a JSON number arrives as its text and must
 * be parsed by the caller.
 */
public class NoticeAnalysis {

    private String total;
    /**
     * Null when the notifications key is absent, an ArrayList otherwise; an empty JSON array gives
     * an empty list.
     */
    private List<NotificationsBean> notifications;

    /**
     * Parses one JSON object with a fresh Gson; null input returns null and malformed JSON throws
     * JsonSyntaxException.
     */
    public static NoticeAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, NoticeAnalysis.class);
    }

    public static List<NoticeAnalysis> arrayNoticeAnalysisFromData(String str) {

        // The anonymous subclass captures ArrayList<NoticeAnalysis> at runtime so Gson builds
        // NoticeAnalysis elements instead of generic maps.
        Type listType = new TypeToken<ArrayList<NoticeAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationsBean> notifications) {
        this.notifications = notifications;
    }

    /**
     * One notification entry; it combines sender fields with many of the same media and cover
     * fields that MyStory.StoriesBean carries, all stored as Strings that Gson fills verbatim.
     */
    public static class NotificationsBean {

        /**
         * Capitalized field names must stay as they are: default Gson maps keys to fields by
         * exact, case-sensitive name, and a renamed field is silently left null.
         */
        private String ActivityId;
        private String ActivityType;
        private String Body;
        private String ActivityStatus;
        private String SenderUserId;
        private String SenderNickname;
        private String SenderAvatarUrl;
        private String SenderUserTitles;
        private String CoverThumbUrl;
        private String TipAmount;
        private String StoryId;
        private String ImageNum;
        private String Type;
        private String Title;
        private String Description;
        private String MediaType;
        private String MediaUrl;
        private String MediaExtId;
        private String MediaExtSrc;
        private String MediaExtUrl;
        private String MediaLength;
        private String WebpageSrcUrl;
        private String CreatedDate;
        private String CoverUrl;
        private String CoverWidth;
        private String CoverHeight;
        private String CommentMediaType;
        /**
         * Coveer and Images use the DataAnalysis types, but Category and User resolve to the
         * nested classes declared below, which differ from the DataAnalysis beans that
         * MyStory.StoriesBean uses; JSON under these keys is read against the nested classes'
         * fields.
         */
        private DataAnalysis.CoveerBean Coveer;
        private CategoryBean Category;
        private UserBean User;
        private String LiveStatus;
        /**
         * Lower camel case, unlike its neighbours, so the JSON key must be spelled
         * streamPlaybackUrl exactly.
         */
        private String streamPlaybackUrl;
        private List<DataAnalysis.ImagesBean> Images;
        private String Bought;

        public static NotificationsBean objectFromData(String str) {

            return new Gson().fromJson(str, NotificationsBean.class);
        }

        public static List<NotificationsBean> arrayNotificationsBeanFromData(String str) {

            // The imported java.lang.reflect.Type is still usable as a type name despite the
            // String field called Type, because field and type names live in separate namespaces.
            Type listType = new TypeToken<ArrayList<NotificationsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getActivityId() {
            return ActivityId;
        }

        public void setActivityId(String ActivityId) {
            this.ActivityId = ActivityId;
        }

        public String getActivityType() {
            return ActivityType;
        }

        public void setActivityType(String ActivityType) {
            this.ActivityType = ActivityType;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getActivityStatus() {
            return ActivityStatus;
        }

        public void setActivityStatus(String ActivityStatus) {
            this.ActivityStatus = ActivityStatus;
        }

        public String getSenderUserId() {
            return SenderUserId;
        }

        public void setSenderUserId(String SenderUserId) {
            this.SenderUserId = SenderUserId;
        }

        public String getSenderNickname() {
            return SenderNickname;
        }

        public void setSenderNickname(String SenderNickname) {
            this.SenderNickname = SenderNickname;
        }

        public String getSenderAvatarUrl() {
            return SenderAvatarUrl;
        }

        public void setSenderAvatarUrl(String SenderAvatarUrl) {
            this.SenderAvatarUrl = SenderAvatarUrl;
        }

        public String getSenderUserTitles() {
            return SenderUserTitles;
        }

        public void setSenderUserTitles(String SenderUserTitles) {
            this.SenderUserTitles = SenderUserTitles;
        }

        public String getCoverThumbUrl() {
            return CoverThumbUrl;
        }

        public void setCoverThumbUrl(String CoverThumbUrl) {
            this.CoverThumbUrl = CoverThumbUrl;
        }

        public String getTipAmount() {
            return TipAmount;
        }

        /**
         * The lower-case parameter keeps the unqualified TipAmount pointing at the field; giving
         * the parameter the field's name would turn this into a self-assignment of the parameter.
         */
        public void setTipAmount(String tipAmount) {
            TipAmount = tipAmount;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getImageNum() {
            return ImageNum;
        }

        public void setImageNum(String imageNum) {
            ImageNum = imageNum;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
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

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public String getMediaExtId() {
            return MediaExtId;
        }

        public void setMediaExtId(String MediaExtId) {
            this.MediaExtId = MediaExtId;
        }

        public String getMediaExtSrc() {
            return MediaExtSrc;
        }

        public void setMediaExtSrc(String MediaExtSrc) {
            this.MediaExtSrc = MediaExtSrc;
        }

        public String getMediaExtUrl() {
            return MediaExtUrl;
        }

        public void setMediaExtUrl(String MediaExtUrl) {
            this.MediaExtUrl = MediaExtUrl;
        }

        public String getMediaLength() {
            return MediaLength;
        }

        public void setMediaLength(String mediaLength) {
            MediaLength = mediaLength;
        }

        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String webpageSrcUrl) {
            WebpageSrcUrl = webpageSrcUrl;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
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

        public String getCommentMediaType() {
            return CommentMediaType;
        }

        public void setCommentMediaType(String commentMediaType) {
            CommentMediaType = commentMediaType;
        }

        public DataAnalysis.CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(DataAnalysis.CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        /**
         * Returns the nested NotificationsBean.CategoryBean, which is not interchangeable with the
         * DataAnalysis.CategoryBean returned by MyStory.StoriesBean.getCategory.
         */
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

        public List<DataAnalysis.ImagesBean> getImages() {
            return Images;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through getImages.
         */
        public void setImages(List<DataAnalysis.ImagesBean> images) {
            Images = images;
        }

        public String getBought() {
            return Bought;
        }

        public void setBought(String Bought) {
            this.Bought = Bought;
        }

        /**
         * Only the UserId, Nickname, AvatarUrl and UserTitles keys are read from the entry's User
         * object; Gson ignores any other keys, and its own parse helpers let a user object or
         * array be read on its own.
         */
        public static class UserBean {

            private String UserId;
            private String Nickname;
            private String AvatarUrl;
            private String UserTitles;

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

        /**
         * Reads only the CategoryId and Title keys from a category object; extra keys are skipped
         * and missing ones stay null.
         */
        public static class CategoryBean {

            private String CategoryId;
            private String Title;

            public static CategoryBean objectFromData(String str) {

                return new Gson().fromJson(str, CategoryBean.class);
            }

            /**
             * Same TypeToken pattern; an empty JSON array gives an empty list and a JSON null
             * gives null.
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
    }
}
