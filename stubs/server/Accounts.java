/*
 * Stand-in for the app's backend: accounts in the stand-in server. Phone sign-up and sign-in,
 * social sign-in, password change after an SMS code, profiles and their pictures, interests,
 * follows (friend requests) and user subscriptions, notifications, invite codes, the version
 * answer and the h5 pages the app opens itself.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.TalentServer.fail;
import static server.TalentServer.ok;
import static server.Store.s;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store st;

    Accounts(Store st) {
        this.st = st;
    }

    void register(TalentServer s) {
        s.on("/api/users/signupphone", this::signUp);
        s.on("/api/users/signinphone", this::signIn);
        s.on("/api/socials/login", this::social);
        s.on("/api/users/([^/]+)/pass", this::password);
        s.on("/h5/server/SendTemplateSMS.php", this::sms);
        s.on("/apiext/user/getLoginBGImage.php", r -> Json.obj("imageUrl", "/uploads/" + Seed.LOGIN_BACKGROUND));
        s.on("/api/users/(\\d+)", r -> {
            Store.User u = st.user(r.arg(0));
            return u == null ? TalentServer.missing("no such user") : st.profile(u);
        });
        s.on("/api/users/(\\d+)/(avatar|cover)", this::picture);
        s.on("/apiext/user/setNickname.php", r -> edit(r.num("userId"), "nickname", r.str("nickname")));
        s.on("/apiext/user/setUserInfo.php", r -> {
            for (String key : new String[]{"gender", "loveStatus", "address", "introduce"}) {
                if (r.has(key)) return edit(r.num("userId"), key, r.str(key));
            }
            return fail("nothing to set");
        });
        s.on("/apiext/user/getInterestChoices.php", this::interestChoices);
        s.on("/apiext/user/setInterests.php", this::setInterests);
        s.on("/api/users/(\\d+)/follows", this::follow);
        s.on("/api/users/(\\d+)/(followers|friendsmutual)", this::followers);
        s.on("/apiext/user/subscribeUser.php", this::subscribeUser);
        s.on("/apiext/user/saveDeviceToken.php", r -> edit(r.num("userId"), "deviceToken", r.str("deviceToken")));
        s.on("/apiext/user/getNotifications.php", this::notifications);
        s.on("/api/users/(\\d+)/activitiesUpdate", r -> {
            for (Store.Notice n : st.notices) if (n.receiverId == r.arg(0)) n.read = true;
            return ok();
        });
        s.on("/apiext/user/setInviteCode.php", this::setInviteCode);
        s.on("/apiext/user/saveInviterInfo.php", this::saveInviter);
        s.on("/apiext/user/getInvitees.php", this::invitees);
        s.on("/apiext/article/version.php", this::version);
        s.on("/h5/mall/index.php", r -> Json.obj("url", r.base + "/h5/mall/shop.html?uid=" + r.num("uid")));
        s.on("/h5/mall/shop.html", r -> {
            Store.User u = st.user(r.num("uid"));
            return TalentServer.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Mall</title></head><body><h1>Points</h1><p>"
                    + (u == null ? "Sign in to see your points." : u.nickname.replace("<", "&lt;") + ": " + u.score + " points") + "</p></body></html>");
        });
        s.on("/h5/eula/index.html", r -> TalentServer.html(Seed.EULA_HTML));
    }

    private Store.User newUser() {
        Store.User u = new Store.User();
        u.id = st.nextId();
        u.imToken = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        do {
            StringBuilder code = new StringBuilder();
            for (int k = 0; k < 6; k++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            u.inviteCode = code.toString();
        } while (byInviteCode(u.inviteCode) != null);
        st.users.put(u.id, u);
        return u;
    }

    private Store.User byInviteCode(String code) {
        for (Store.User u : st.users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private Store.User byPhone(String phone) {
        for (Store.User u : st.users.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private Object signUp(Req r) {
        String phone = r.str("Phone").trim(), pass = r.str("Password");
        if (phone.isEmpty() || pass.isEmpty()) return fail("phone and password are required");
        if (byPhone(phone) != null) return fail("account exists");
        Store.User u = newUser();
        u.phone = phone;
        u.password = pass;
        u.nickname = "User" + u.id;
        return ok("user", st.profile(u));
    }

    private Object signIn(Req r) {
        Store.User u = byPhone(r.str("Phone").trim());
        if (u == null || !u.password.equals(r.str("Password"))) return fail("wrong phone or password");
        return ok("user", st.profile(u));
    }

    private Object social(Req r) {
        String id = r.str("UnionId").isEmpty() ? r.str("SocialId").isEmpty() ? r.str("OpenId") : r.str("SocialId") : r.str("UnionId");
        if (id.isEmpty()) return fail("no social id");
        String key = r.str("Type") + ":" + id;
        for (Store.User u : st.users.values()) if (u.social.equals(key)) return ok("IsNewUser", 0, "user", st.profile(u));
        Store.User u = newUser();
        u.social = key;
        u.nickname = r.str("DisplayName");
        u.avatar = r.str("PhotoURL");
        u.cover = r.str("ProfileURL");
        return ok("IsNewUser", 1, "user", st.profile(u));
    }

    /** With OldPass it must match; without it (forgotten password) Code must be the SMS code last sent to the phone. */
    private Object password(Req r) {
        Store.User u = byPhone(r.args[0]);
        if (u == null) return fail("no such account");
        if (r.str("UserPass").isEmpty()) return fail("new password is required");
        if (r.has("OldPass") ? !u.password.equals(r.str("OldPass")) : !r.str("Code").equals(st.smsCodes.get(u.phone))) {
            return fail("not allowed");
        }
        u.password = r.str("UserPass");
        st.smsCodes.remove(u.phone);
        return ok();
    }

    private Object sms(Req r) {
        String phone = r.str("Phone").trim();
        if (phone.isEmpty()) return fail("phone is required");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.smsCodes.put(phone, code);
        // No message is sent to the phone here: the code is only printed on the server's console,
        // so the forgotten-password flow can be tested only by reading the code from there.
        System.out.println("SMS code for " + phone + ": " + code);
        return ok();
    }

    private Object picture(Req r) {
        Store.User u = st.user(r.arg(0));
        Req.FilePart f = r.anyFile();
        if (u == null || f == null) return fail("user and file are required");
        Store.Img img = st.saveUpload(f);
        if (r.args[1].equals("avatar")) u.avatar = img.url;
        else u.cover = img.url;
        return ok("url", img.url);
    }

    private Object edit(int userId, String key, String value) {
        Store.User u = st.user(userId);
        if (u == null) return fail("no such user");
        switch (key) {
            case "nickname": u.nickname = value; break;
            case "gender": u.gender = value; break;
            case "loveStatus": u.loveStatus = value; break;
            case "address": u.address = value; break;
            case "deviceToken": u.deviceToken = value; break;
            default: u.introduce = value;
        }
        return ok();
    }

    private Object interestChoices(Req r) {
        Store.User u = st.user(r.num("userId"));
        List<Object> l = new ArrayList<>();
        for (Store.Category c : st.categories.values()) {
            l.add(Json.obj("CategoryId", s(c.id), "Title", c.title, "LogoUrl", c.logo,
                    "IsSubscribed", u != null && u.interests.contains(c.id) ? 1 : 0));
        }
        return Json.obj("total", l.size(), "categories", l);
    }

    /** The chosen channels become the interests, and the user subscribes to them. */
    private Object setInterests(Req r) {
        Store.User u = st.user(r.num("userId"));
        if (u == null) return fail("no such user");
        u.interests.clear();
        for (String id : r.str("categories").split(",")) {
            Store.Category c = id.trim().matches("\\d+") ? st.categories.get(Integer.parseInt(id.trim())) : null;
            if (c == null) continue;
            u.interests.add(c.id);
            c.subscribers.add(u.id);
        }
        return ok("interests", st.interestTitles(u));
    }

    /** A follow is a friend request; following back makes both friends and settles the request. */
    private Object follow(Req r) {
        int me = r.arg(0), other = r.num("ReceiverId");
        if (st.user(me) == null || st.user(other) == null || me == other) return fail("no such user");
        if (st.follow(me, other) == null) {
            Store.Follow f = new Store.Follow();
            f.from = me;
            f.to = other;
            f.message = r.str("Message");
            f.created = Store.now();
            st.follows.add(f);
            boolean mutual = st.follow(other, me) != null;
            st.notice(other, me, 2, f.message, 0, 0, 0).status = mutual ? 1 : 0;
            if (mutual) {
                for (Store.Notice n : st.notices) if (n.type == 2 && n.receiverId == me && n.senderId == other) n.status = 1;
            }
        }
        return ok("friendStatus", s(st.friendStatus(me, other)));
    }

    /** Followers (friend requests to me), or with friendsmutual only those I follow back. */
    private Object followers(Req r) {
        int me = r.arg(0);
        boolean mutualOnly = r.args[1].equals("friendsmutual");
        List<Object> l = new ArrayList<>();
        for (Store.Follow f : st.follows) {
            Store.User u = st.user(f.from);
            boolean followed = st.follow(me, f.from) != null;
            if (f.to != me || u == null || mutualOnly && !followed) continue;
            l.add(0, Json.obj("UserId", s(u.id), "Username", u.phone, "Nickname", u.nickname, "AvatarUrl", u.avatar,
                    "Message", f.message, "CreatedDate", f.created, "Followed", followed ? "1" : "0"));
        }
        return Json.obj("total", s(l.size()), "users", Store.page(l, r.num("page", 1), r.num("pageSize", 20)));
    }

    /** mode 1 removes the subscription, -1 adds it. */
    private Object subscribeUser(Req r) {
        Store.User u = st.user(r.num("userId"));
        int other = r.num("receiverId");
        if (u == null || st.user(other) == null) return fail("no such user");
        if (r.num("mode") == 1) u.subscribedUsers.remove(other);
        else u.subscribedUsers.add(other);
        return ok();
    }

    /** mode 1: unread ones, -1: those already read; newest first. */
    private Object notifications(Req r) {
        int me = r.num("userId");
        boolean unread = r.num("mode") == 1;
        List<Store.Notice> l = new ArrayList<>();
        for (Store.Notice n : st.notices) if (n.receiverId == me && n.read != unread) l.add(0, n);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Notice n : Store.page(l, r.num("page", 1), r.num("pagesize", 10))) out.add(st.notice(n));
        return Json.obj("total", s(l.size()), "notifications", out);
    }

    private Object setInviteCode(Req r) {
        Store.User u = st.user(r.num("userId"));
        String code = r.str("inviteCode").trim();
        if (u == null) return fail("no such user");
        if (!code.matches("[A-Za-z0-9]{4,20}")) return fail("an invite code has 4 to 20 letters or digits");
        Store.User holder = byInviteCode(code);
        if (holder != null && holder != u) return fail("this invite code is taken");
        u.inviteCode = code;
        return ok("inviteCode", code);
    }

    private Object saveInviter(Req r) {
        Store.User u = st.user(r.num("userId"));
        Store.User inviter = byInviteCode(r.str("inviteCode").trim());
        if (u == null) return fail("no such user");
        if (inviter == null) return fail("invalid invite code");
        if (inviter == u) return fail("this is your own invite code");
        if (u.inviterId != 0) return fail("an inviter is already set");
        u.inviterId = inviter.id;
        return ok();
    }

    private Object invitees(Req r) {
        int me = r.num("userId");
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : st.users.values()) if (u.inviterId == me && me != 0) l.add(u);
        return Json.obj("count", s(l.size()), "users", st.members(Store.page(l, r.num("page", 1), r.num("pagesize", 20))));
    }

    private Object version(Req r) {
        return ok("showDetail", st.showDetail, "isNewest", compare(r.str("ver"), st.version) >= 0 ? "1" : "0",
                "version", st.version, "changes", st.changes, "url", "/uploads/" + st.apkName);
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(part(x, k), part(y, k));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int k) {
        String digits = k < p.length ? p[k].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
