/*
 * Parses a JSON object holding a total and a users array, turning each array element into a
 * UsersBean. Gson matches keys by exact field name, so the lowercase "total" and "users" keys here
 * differ in case from the capitalised keys inside each user. All values are Strings, and the list
 * is null rather than empty when its key is absent.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendRequestAnalysis {

    /**
     * Kept as raw text and not tied to users.size(); nothing here checks that they agree, so "5"
     * may arrive alongside three users.
     */
    private String total;

    private List<UsersBean> users;

    public static FriendRequestAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, FriendRequestAnalysis.class);
    }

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

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getUsers().
     */
    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String UserId;
        private String Username;
        private String Nickname;
        private String AvatarUrl;
        private String Message;
        private String CreatedDate;

        /**
         * A String like the other fields. setFollowed assigns it without this because the
         * lowercase parameter name does not clash with the field.
         */
        private String Followed;

        public static UsersBean objectFromData(String str) {

            return new Gson().fromJson(str, UsersBean.class);
        }

        /**
         * Expects a JSON array of user objects; malformed text makes Gson throw
         * JsonSyntaxException.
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

        public void setFollowed(String followed) {
            Followed = followed;
        }
    }
}
