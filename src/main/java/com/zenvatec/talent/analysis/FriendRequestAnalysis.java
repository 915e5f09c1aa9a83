/*
 * Parses a JSON reply holding a total and a users array into objects via Gson, with a nested
 * record for each user. The outer object and each user can also be parsed alone, or from a JSON
 * array, through their static factories. Keys must match field names exactly, so the outer keys
 * are lowercase total and users while the user keys start with a capital.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendRequestAnalysis {

    /**
     * The count is kept as text; nothing here checks it against the size of users, and users is
     * null when its key is missing.
     */
    private String total;
    private List<UsersBean> users;

    public static FriendRequestAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, FriendRequestAnalysis.class);
    }

    /**
     * Expects an array of whole replies, each with its own total and users list.
     */
    public static List<FriendRequestAnalysis> arrayFriendRequestAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<FriendRequestAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * Static, so single users can be parsed through its own factories without an outer reply.
     */
    public static class UsersBean {

        private String UserId;
        private String Username;
        private String Nickname;
        private String AvatarUrl;
        private String Message;
        private String CreatedDate;
        /**
         * Kept as text, so a JSON true becomes the string "true".
         */
        private String Followed;

        public static UsersBean objectFromData(String str) {

            return new Gson().fromJson(str, UsersBean.class);
        }

        /**
         * For example [{"UserId":"3"}] gives one UsersBean with UserId "3" and every other field
         * null.
         */
        public static List<UsersBean> arrayUsersBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UsersBean>>() {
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

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getFollowed() {
            return Followed;
        }

        public void setFollowed(String Followed) {
            this.Followed = Followed;
        }
    }
}
