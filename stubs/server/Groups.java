/*
 * Stand-in for the app's backend: chat in the stand-in server. IM tokens and their check for the
 * IM stand-in, chat groups (a group is a story of Type 27) with join requests, members and
 * quitting, chat room presence, the log of sent messages, and live streams (Type 26).
 */
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.s;
import static server.TalentServer.fail;
import static server.TalentServer.ok;

final class Groups {
    private final Store st;

    Groups(Store st) {
        this.st = st;
    }

    void register(TalentServer s) {
        s.on("/apiext/im/userGetToken.php", r -> {
            Store.User u = st.user(r.num("UserId"));
            return u == null ? fail("no such user") : ok("token", u.imToken, "userId", s(u.id));
        });
        s.on("/apiext/im/checkToken.php", r -> {
            for (Store.User u : st.users.values()) {
                if (u.imToken.equals(r.str("token"))) return ok("userId", s(u.id), "nickname", u.nickname, "avatarUrl", u.avatar);
            }
            return fail("invalid token");
        });
        s.on("/apiext/im/groupRequestJoin.php", this::requestJoin);
        s.on("/apiext/im/groupProcessJoinRequest.php", this::processJoin);
        s.on("/apiext/im/groupQuit.php", r -> {
            Store.Story g = group(r.num("groupId"));
            if (g == null) return fail("no such group");
            g.members.remove(r.num("userId"));
            return ok();
        });
        s.on("/apiext/im/groupMembers.php", this::members);
        s.on("/apiext/im/(chatroom|group)Log(Enter|Exit).php", r -> {
            String room = r.str("roomId", "groupId");
            st.presenceLog.add(Json.obj("userId", r.num("userId"), "room", room, "kind", r.args[0], "action", r.args[1], "time", Store.now()));
            if (r.args[0].equals("chatroom")) {
                Set<Integer> in = rooms(room);
                if (r.args[1].equals("Enter")) in.add(r.num("userId"));
                else in.remove(r.num("userId"));
            }
            return ok();
        });
        s.on("/apiext/im/logSentChatMessage.php", r -> {
            st.chatLog.add(Json.obj("userId", r.num("userId"), "peerUid", r.str("peerUid"), "groupId", r.str("groupId"),
                    "msg", r.str("msg"), "sentTime", r.str("sentTime")));
            return ok();
        });
        // Not called by the app: lets a test or an operator read what the app logged for a group.
        s.on("/apiext/im/getChatLog.php", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : st.chatLog) if (m.get("groupId").equals(r.str("groupId"))) l.add(m);
            return Json.obj("log", l);
        });
        s.on("/apiext/user/getChatGroups.php", r -> {
            List<Store.Story> l = new ArrayList<>();
            for (Store.Story g : st.stories.values()) if (g.type == 27 && !g.deleted && g.members.contains(r.num("userId"))) l.add(0, g);
            return st.storyList(Store.page(l, r.num("page", 1), r.num("pageSize", r.num("pagesize", 20))), r.num("userId"), 0);
        });
        s.on("/apiext/live/getStream.php", r -> {
            Store.Story live = live(r);
            if (live == null) return TalentServer.missing("no such live");
            return streamUrl(r, live);
        });
        // The streaming cloud's word (the streaming stand-in's) that a live's stream went on air (state 1) or stopped (-1).
        s.on("/live/story(\\d+)", r -> {
            Store.Story live = st.stories.get(r.arg(0));
            if (live == null || live.type != 26 || live.deleted) return fail("no such live");
            live.liveStatus = r.num("state") == 1 ? "1" : "-1";
            return ok();
        });
        s.on("/apiext/live/getStreamPlayUrl.php", r -> {
            Store.Story live = live(r);
            if (live == null) return fail("no such live");
            String status = st.liveStatus(live);
            return status.equals("1") ? ok("streamLiveUrl", streamUrl(r, live)) : fail(status.equals("-1") ? "the live has ended" : "the live has not started");
        });
    }

    private Store.Story group(int id) {
        Store.Story g = st.stories.get(id);
        return g != null && g.type == 27 && !g.deleted ? g : null;
    }

    private Store.Story live(Req r) {
        Store.Story x = st.stories.get(r.num("StoryId"));
        return x != null && x.type == 26 && !x.deleted ? x : null;
    }

    private Set<Integer> rooms(String room) {
        Set<Integer> in = st.rooms.get(room);
        if (in == null) st.rooms.put(room, in = new HashSet<>());
        return in;
    }

    /** The stream's address on this host: the streamer publishes to it and viewers play it. */
    private static String streamUrl(Req r, Store.Story live) {
        return "rtmp://" + r.base.replaceAll("^http://", "") + "/live/story" + live.id;
    }

    /** Tells the group's owner that userId asks to join (notification type 6, pending). */
    private Object requestJoin(Req r) {
        Store.Story g = group(r.num("groupId"));
        int me = r.num("userId");
        if (g == null || st.user(me) == null) return fail("no such group or user");
        if (g.members.contains(me)) return ok("member", "1");
        for (Store.Notice n : st.notices) {
            if (n.type == 6 && n.storyId == g.id && n.senderId == me && n.status == 0) return ok("member", "0");
        }
        st.notice(g.userId, me, 6, r.str("note"), g.id, 0, 0);
        return ok("member", "0");
    }

    /** The owner (userId) approves (1) or refuses (2) receiverId; the requester hears of it (type 7). */
    private Object processJoin(Req r) {
        Store.Story g = group(r.num("groupId"));
        int owner = r.num("userId"), asker = r.num("receiverId"), result = r.num("approveOrNot");
        if (g == null || g.userId != owner || st.user(asker) == null) return fail("not your group");
        if (result == 1) g.members.add(asker);
        for (Store.Notice n : st.notices) {
            if (n.type == 6 && n.storyId == g.id && n.senderId == asker && n.status == 0) n.status = result;
        }
        st.notice(asker, owner, 7, (result == 1 ? "Joined " : "Not admitted to ") + g.title, g.id, 0, 0).status = result;
        return ok();
    }

    /** Members of a group, or the people in a chat room (a live's room id is its story id). */
    private Object members(Req r) {
        Store.Story g = group(r.num("groupId"));
        Collection<Integer> ids = g != null ? g.members : rooms(r.str("groupId"));
        List<Store.User> l = new ArrayList<>();
        for (int id : ids) if (st.user(id) != null) l.add(st.user(id));
        List<Map<String, Object>> page = st.members(Store.page(l, r.num("page", 1), r.num("pagesize", 20)));
        return Json.obj("count", s(l.size()), "users", page);
    }
}
