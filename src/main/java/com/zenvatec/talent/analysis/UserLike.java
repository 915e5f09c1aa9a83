package com.zenvatec.talent.analysis;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for the users who liked a story (article/storyLikeUsers.php). size is the number
 * of likers and likeCount the story's like count, both as text (callers parse them with
 * Integer.parseInt); users holds one page of the likers.
 */
public class UserLike {

    private String size;
    private String likeCount;
    private List<UsersBean> users;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static UserLike objectFromData(String str) {

        return new Gson().fromJson(str, UserLike.class);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * One liker. LikeType tells how the user liked the story ("2" is drawn differently by the
     * adapters). Username is not sent by the server; the live chat fills it in when it reuses this
     * class for group members.
     */
    public static class UsersBean {

        private String UserId;
        private String Username;
        private String Nickname;
        private String AvatarUrl;
        private String LikeType;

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

        public String getLikeType() {
            return LikeType;
        }

        public void setLikeType(String LikeType) {
            this.LikeType = LikeType;
        }
    }
}
