/*
 * Maps a notifications response in JSON onto plain objects through Gson: a top-level wrapper holds
 * the total and a list of notification entries, and each entry may carry a nested sender user.
 * Gson matches JSON keys to the field names exactly as written, which is why the fields keep their
 * capitalised spelling; renaming a field leaves it null after parsing. Every type offers a static
 * parser for a single object and one for a JSON array of that type, and each call builds a new
 * Gson instance. Numeric values are kept as text, so callers convert them themselves.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知信息的Bean类解析
 */

public class NoticeAnalysis {

    /**
     * Held as a String: Gson's string handling also accepts a JSON number here, so a total of 5
     * arrives as "5" and must be parsed by the caller.
     */
    private String total;
    /**
     * Stays null when the response has no notifications key, rather than becoming an empty list.
     */
    private List<NotificationsBean> notifications;

    /**
     * Parses one JSON object into a wrapper; a null or empty input yields null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static NoticeAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, NoticeAnalysis.class);
    }

    public static List<NoticeAnalysis> arrayNoticeAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise drop, so Gson builds NoticeAnalysis elements instead of generic maps.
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

    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationsBean> notifications) {
        this.notifications = notifications;
    }

    /**
     * One notification entry: the sender fields describe who caused it, while the story, media and
     * cover fields describe the content it refers to. Which of them are filled depends on the
     * response, and any absent key leaves its field null.
     */
    public static class NotificationsBean {

        private String ActivityId;//通知ID
        private String ActivityType;//活动类型
        private String Body;//活动内容
        private String ActivityStatus;//活动状态
        private String SenderUserId;//发送者ID
        private String SenderNickname;//发送者昵称
        private String SenderAvatarUrl;//发送者头像
        private String SenderUserTitles;//发送者用户称号
        private String CoverThumbUrl;//视频封面缩图
        private String StoryId;//故事的ID
        private String Type;
        private String Title;
        private String Description;
        private String MediaType;
        private String MediaUrl;
        private String CreatedDate;
        private String CoverUrl;
        /**
         * Kept as text like the other numbers, so a JSON value of 640 arrives as "640".
         */
        private String CoverWidth;// 显示大小
        private String CoverHeight;

        /**
         * Declared with a wildcard, so Gson reads each element as a plain Object: strings stay
         * String, numbers become Double and nested objects become maps.
         */
        private List<?> ThumbUrl;
        private String MediaExtId;
        private String MediaExtSrc;
        private String MediaExtUrl;
        /**
         * Filled from the nested JSON object under the key User; null when the entry has none.
         */
        private UserBean User;

        /**
         * Parses a single entry on its own, for JSON that holds one notification rather than the
         * wrapper.
         */
        public static NotificationsBean objectFromData(String str) {

            return new Gson().fromJson(str, NotificationsBean.class);
        }

        /**
         * Parses a bare JSON array of entries; as with the outer parser, a null or empty string
         * yields null.
         */
        public static List<NotificationsBean> arrayNotificationsBeanFromData(String str) {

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

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getType() {
            return Type;
        }

        /**
         * The parameter differs in case from the field, so the assignment reaches the field Type
         * directly without this.
         */
        public void setType(String type) {
            Type = type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String mediaType) {
            MediaType = mediaType;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            MediaUrl = mediaUrl;
        }

        public String getMediaExtId() {
            return MediaExtId;
        }

        public void setMediaExtId(String mediaExtId) {
            MediaExtId = mediaExtId;
        }

        public String getMediaExtSrc() {
            return MediaExtSrc;
        }

        public void setMediaExtSrc(String mediaExtSrc) {
            MediaExtSrc = mediaExtSrc;
        }

        public String getMediaExtUrl() {
            return MediaExtUrl;
        }

        public void setMediaExtUrl(String mediaExtUrl) {
            MediaExtUrl = mediaExtUrl;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getCoverUrl() {
            return CoverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            CoverUrl = coverUrl;
        }

        public String getCoverWidth() {
            return CoverWidth;
        }

        public void setCoverWidth(String coverWidth) {
            CoverWidth = coverWidth;
        }

        public String getCoverHeight() {
            return CoverHeight;
        }

        public void setCoverHeight(String coverHeight) {
            CoverHeight = coverHeight;
        }

        public UserBean getUser() {
            return User;
        }

        public void setUser(UserBean User) {
            this.User = User;
        }

        public List<?> getThumbUrl() {
            return ThumbUrl;
        }

        public void setThumbUrl(List<?> ThumbUrl) {
            this.ThumbUrl = ThumbUrl;
        }




        /**
         * Sender user nested inside an entry, limited to id, nickname, avatar and titles; other
         * keys in that JSON object are ignored by Gson.
         */
        public static class UserBean {

            private String UserId;
            private String Nickname;
            private String AvatarUrl;
            private String UserTitles;

            public static UserBean objectFromData(String str) {

                return new Gson().fromJson(str, UserBean.class);
            }

            /**
             * Same array parsing as the outer types, producing UserBean elements through its own
             * TypeToken.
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
}
