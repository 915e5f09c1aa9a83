/*
 * Decodes the comment list of one story from JSON. objectFromData hands the raw text to Gson,
 * which fills the private fields by reflection rather than through the setters, and turns nested
 * objects into CommentsBean, UserBean and ImagesBean. depCommentsAdapter reads a thread of these
 * beans: it uses CommentId, ParentId and AncestorId to name whom a reply answers, and User to name
 * the author. A key missing from the JSON leaves its field null, so every getter may return null.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for the comment list of one story (GET api/stories/{id}/comments). Field names are
 * the JSON keys, matched case-sensitively, so they keep the server's capitals. Every scalar is a
 * String: callers parse ids and counts with Integer.parseInt themselves.
 */
public class User_comment {

    /**
     * Null when the response has no comments key, so a caller must check it before iterating.
     */
    private List<CommentsBean> comments;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static User_comment objectFromData(String str) {

        // A new Gson with default settings on each call; each field is matched to a JSON key by
        // its exact name, so renaming a field gives no error, and the value just stays null.
        return new Gson().fromJson(str, User_comment.class);
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One comment. A top-level comment has AncestorId "0"; a reply names the top-level comment in
     * AncestorId and the comment it answers in ParentId.
     */
    public static class CommentsBean {

        /**
         * depCommentsAdapter compares this with other comments' ParentId by String.equals, so both
         * must use the same text form: "12" does not match "012".
         */
        private String CommentId;
        /**
         * When this is empty or equals AncestorId, the reply answers the top-level comment, and
         * the adapter names no second author.
         */
        private String ParentId;
        private String AncestorId;
        /**
         * May be null; the adapter then shows only the name and the colon.
         */
        private String Body;
        private String CreatedDate;
        /**
         * These counts are text like the ids. An absent key leaves them null, and
         * Integer.parseInt(null) throws NumberFormatException, so a parse needs a null check
         * first.
         */
        private String IsLiked;
        private String LikeCount;
        private String SharedCount;
        private String TipAmount;
        private String ChildCommentCount;
        private String MediaUrl;
        /**
         * When the JSON has no User object, depCommentsAdapter shows an empty name.
         */
        private UserBean User;
        private List<ImagesBean> Images;

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public String getAncestorId() {
            return AncestorId;
        }

        public void setAncestorId(String AncestorId) {
            this.AncestorId = AncestorId;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getIsLiked() {
            return IsLiked;
        }

        public void setIsLiked(String IsLiked) {
            this.IsLiked = IsLiked;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String LikeCount) {
            this.LikeCount = LikeCount;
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

        public void setTipAmount(String TipAmount) {
            this.TipAmount = TipAmount;
        }

        public String getChildCommentCount() {
            return ChildCommentCount;
        }

        public void setChildCommentCount(String ChildCommentCount) {
            this.ChildCommentCount = ChildCommentCount;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public UserBean getUser() {
            return User;
        }

        public void setUser(UserBean User) {
            this.User = User;
        }

        /**
         * Null when the comment carries no images.
         */
        public List<ImagesBean> getImages() {
            return Images;
        }

        public void setImages(List<ImagesBean> Images) {
            this.Images = Images;
        }

        /**
         * The author of the comment.
         */
        public static class UserBean {

            /**
             * The adapter shows this in place of the nickname when Nickname is null or empty.
             */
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

        /**
         * One image of a comment: the full picture and its thumbnail.
         */
        public static class ImagesBean {

            private String ImageUrl;
            private String ThumbUrl;

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public String getThumbUrl() {
                return ThumbUrl;
            }

            public void setThumbUrl(String ThumbUrl) {
                this.ThumbUrl = ThumbUrl;
            }
        }
    }
}
