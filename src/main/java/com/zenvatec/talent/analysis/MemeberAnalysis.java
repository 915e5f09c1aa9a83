package com.zenvatec.talent.analysis;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for a page of users: the members of a chat group (im/groupMembers.php) or the
 * users a member invited (user/getInvitees.php). count is the total as text, parsed by callers
 * with Integer.parseInt.
 */
public class MemeberAnalysis {

    private String count;
    private List<UsersBean> users;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static MemeberAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, MemeberAnalysis.class);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {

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
