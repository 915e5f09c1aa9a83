/*
 * Stand-in for the app's backend: the in-memory state of the stand-in server and the JSON views
 * of it in the shapes the app's callers parse (every story scalar a string, dates
 * "yyyy-MM-dd HH:mm:ss", the numeric ones plain integers because the app parses them with
 * Integer.parseInt).
 */
package server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class User {
        int id, inviterId;
        String phone = "", password = "", social = "", nickname = "", avatar = "", cover = "", titles = "";
        String imToken, inviteCode, deviceToken = "", gender = "", loveStatus = "", address = "", introduce = "";
        /** Diamonds to spend; income ("high": tips and sales received, "low": bonuses) is kept apart. */
        long balance, incomeHigh, incomeLow, score;
        final Set<Integer> interests = new LinkedHashSet<>();
        final Set<Integer> subscribedUsers = new LinkedHashSet<>();
    }

    static final class Img {
        final String url;
        final int w, h;

        Img(String url, int w, int h) {
            this.url = url;
            this.w = w;
            this.h = h;
        }
    }

    static final class Category {
        int id, parentId, ownerId;
        boolean recommended;
        String title = "", description = "", logo = "", image = "", created;
        final Set<Integer> subscribers = new LinkedHashSet<>();
    }

    static final class Story {
        int id, userId, type = 20, mediaType = 1, categoryId, parentId, privacy, views, shares;
        int coveerType;
        boolean published, deleted;
        String title = "", description = "", tags = "", webUrl = "", mediaUrl = "", created, modified;
        String start = "", end = "", liveStatus = "0";
        long mediaLength, mediaFileSize, tipAmount, price;
        Img cover;
        final List<Img> images = new ArrayList<>();
        final Map<Integer, String> likes = new LinkedHashMap<>();
        final Set<Integer> tippers = new LinkedHashSet<>();
        final Map<Integer, String> buyers = new LinkedHashMap<>();
        /** Album (Type 28) members in their order; group chat (Type 27) members. */
        final List<Integer> children = new ArrayList<>();
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, storyId, userId, parentId, ancestorId, mediaType = 1, shares;
        boolean deleted;
        long tipAmount;
        String body = "", mediaUrl = "", created;
        final List<Img> images = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Notice {
        int id, receiverId, senderId, type, status, storyId, commentId;
        long tip;
        boolean read;
        String body = "", created;
    }

    static final class Follow {
        int from, to;
        String message, created;
    }

    static final class Txn {
        int id, giver, receiver, type, storyId, commentId;
        long amount, before, after;
        String subject, created;
    }

    static final class Charge {
        String id, channel, subject, body;
        int userId;
        long amount;
        boolean paid;
    }

    static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final class Gift {
        int id;
        String name, image;
        long price;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Story> stories = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final Map<String, Charge> charges = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Chat room (live) occupants by room id, kept from the enter and exit logs. */
    final Map<String, Set<Integer>> rooms = new HashMap<>();
    /** Chat messages and group/room presence logged by the app: each a map of what was posted. */
    final List<Map<String, Object>> chatLog = new ArrayList<>();
    final List<Map<String, Object>> presenceLog = new ArrayList<>();
    /** Version answer: current version, its change notes, the review flag and the APK's upload name. */
    String version, changes, showDetail, apkName;
    private int seq;

    int nextId() {
        return ++seq;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A time sent as "yyyy-MM-dd HH:mm", kept and answered as the other dates are, with seconds. */
    static String withSeconds(String t) {
        return t.length() == 16 ? t + ":00" : t;
    }

    static String s(long v) {
        return String.valueOf(v);
    }

    User user(int id) {
        return users.get(id);
    }

    Follow follow(int from, int to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return f;
        return null;
    }

    /** 0 none, 1 viewer follows (request pending), 2 mutual, -1 the other follows the viewer. */
    int friendStatus(int viewer, int other) {
        boolean mine = follow(viewer, other) != null, theirs = follow(other, viewer) != null;
        return mine && theirs ? 2 : mine ? 1 : theirs ? -1 : 0;
    }

    /** Records a notification for receiver, unless the sender notifies himself. */
    Notice notice(int receiver, int sender, int type, String body, int storyId, int commentId, long tip) {
        Notice n = new Notice();
        if (receiver == sender || users.get(receiver) == null) return n;
        n.id = nextId();
        n.receiverId = receiver;
        n.senderId = sender;
        n.type = type;
        n.body = body;
        n.storyId = storyId;
        n.commentId = commentId;
        n.tip = tip;
        n.created = now();
        notices.add(n);
        return n;
    }

    /** Keeps an uploaded file, served back at /uploads/name; pictures get their size. */
    Img saveUpload(Req.FilePart f) {
        String ext = f.filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "f" + nextId() + ext;
        String type = f.contentType == null || f.contentType.startsWith("multipart/") || f.contentType.contains("octet-stream")
                ? URLConnection.guessContentTypeFromName(name) : f.contentType;
        uploads.put(name, new Upload(type == null ? "application/octet-stream" : type, f.data));
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (IOException ignored) {
            // not a picture: no size
        }
        return new Img("/uploads/" + name, w, h);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return size <= 0 || from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Ended when its end time has passed after it went live. */
    String liveStatus(Story s) {
        if (s.liveStatus.equals("1") && !s.end.isEmpty()) {
            try {
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s.end).before(new Date())) return "-1";
            } catch (ParseException ignored) {
                // an unreadable end time leaves the live running
            }
        }
        return s.liveStatus;
    }

    /** An ended live's recording among this host's uploads, named as its stream (Groups.streamUrl); "" until the live ends. */
    String replayUrl(Story s) {
        return s.type == 26 && liveStatus(s).equals("-1") ? "/uploads/live/story" + s.id + ".m3u8" : "";
    }

    List<Comment> commentsOf(int storyId) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.storyId == storyId && !c.deleted) l.add(0, c);
        return l;
    }

    Img coverOf(Story s) {
        if (s.cover != null) return s.cover;
        if (!s.images.isEmpty()) return s.images.get(0);
        for (int child : s.children) {
            Story c = stories.get(child);
            if (c != null && !c.deleted && coverOf(c) != null) return coverOf(c);
        }
        return null;
    }

    // ---- JSON views ----

    Map<String, Object> userBrief(int id) {
        User u = users.get(id);
        return Json.obj("UserId", s(id), "Username", u == null ? "" : u.phone, "UserTitles", u == null ? "" : u.titles,
                "Nickname", u == null ? "" : u.nickname, "AvatarUrl", u == null ? "" : u.avatar);
    }

    Map<String, Object> member(User u) {
        return Json.obj("UserId", s(u.id), "Nickname", u.nickname, "AvatarUrl", u.avatar);
    }

    List<Map<String, Object>> members(Collection<User> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : l) out.add(member(u));
        return out;
    }

    Map<String, Object> profile(User u) {
        return Json.obj("UserId", s(u.id), "Phone", u.phone, "Nickname", u.nickname, "AvatarUrl", u.avatar,
                "ProfileBackgroundUrl", u.cover, "Score", s(u.score), "UserTitles", u.titles, "IMToken", u.imToken,
                "InviteCode", u.inviteCode, "DeviceToken", u.deviceToken, "Balance", s(u.balance),
                "IncomeHigh", s(u.incomeHigh), "IncomeLow", s(u.incomeLow), "Interests", interestTitles(u),
                "Gender", u.gender, "LoveStatus", u.loveStatus, "Address", u.address, "Introduce", u.introduce,
                "BalanceWithdrawReadyAmount", "0", "IncomeWithdrawReadyAmount", "0", "WithdrawReadyAmount", "0",
                "BalanceWithdrawNote", "", "IncomeWithdrawNote", "");
    }

    String interestTitles(User u) {
        StringBuilder b = new StringBuilder();
        for (int id : u.interests) {
            Category c = categories.get(id);
            if (c != null) b.append(b.length() > 0 ? "," : "").append(c.title);
        }
        return b.toString();
    }

    Map<String, Object> channel(Category c, int viewer) {
        return Json.obj("CategoryId", s(c.id), "Title", c.title, "Description", c.description, "LogoUrl", c.logo,
                "ImageUrl", c.image, "UserId", s(c.ownerId), "ParentId", s(c.parentId),
                "IsSubscribed", c.subscribers.contains(viewer) ? "1" : "0");
    }

    List<Map<String, Object>> images(List<Img> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = 0; k < l.size(); k++) {
            Img m = l.get(k);
            out.add(Json.obj("ImageIndex", s(k), "ImageUrl", m.url, "Width", s(m.w), "Height", s(m.h),
                    "MidThumbUrl", m.url, "MidThumbWidth", s(m.w), "MidThumbHeight", s(m.h),
                    "ThumbUrl", m.url, "ThumbWidth", s(m.w), "ThumbHeight", s(m.h)));
        }
        return out;
    }

    /**
     * A story as the feeds, details, searches and lists read it; commentNum embeds the newest comments.
     * ImageNum counts the cover too: without a cover of its own the first picture is the cover and
     * Images lists the others.
     */
    Map<String, Object> story(Story st, int viewer, int commentNum) {
        Img cv = coverOf(st);
        String url = cv == null ? "" : cv.url, w = cv == null ? "0" : s(cv.w), h = cv == null ? "0" : s(cv.h);
        List<Comment> cs = commentsOf(st.id);
        Category cat = categories.get(st.categoryId);
        String bought = st.buyers.get(viewer);
        Map<String, Object> m = Json.obj("StoryId", s(st.id), "Title", st.title, "Description", st.description,
                "Type", s(st.deleted ? -Math.abs(st.type) : st.type), "MediaType", s(st.mediaType), "OpenAction", "0",
                "Size", s(st.mediaFileSize), "CoverUrl", url, "CoverWidth", w, "CoverHeight", h,
                "CoverMidThumbUrl", url, "CoverMidThumbWidth", w, "CoverMidThumbHeight", h,
                "CoverThumbUrl", url, "CoverThumbWidth", w, "CoverThumbHeight", h,
                "MediaUrl", st.mediaUrl, "MediaLength", s(st.mediaLength), "MediaFileSize", s(st.mediaFileSize),
                "MediaExtSrc", "", "MediaExtId", "", "MediaExtUrl", "", "WebpageSrcUrl", st.webUrl, "Tags", st.tags,
                "ViewCount", s(st.views), "PlayCount", "0", "DownloadCount", "0", "SharedCount", s(st.shares),
                "CommentCount", s(cs.size()), "LikeCount", s(st.likes.size()), "TipAmount", s(st.tipAmount),
                "IsLiked", st.likes.containsKey(viewer) ? "1" : "0", "IsRecommended", "0",
                "CreatedDate", st.created, "LastModifiedDate", st.modified, "PublishDate", st.created,
                "Privacy", s(st.privacy), "StoryCount", s(st.children.size()), "ParentId", s(st.parentId),
                "Bought", bought != null ? "1" : "0", "BoughtTime", bought != null ? bought : "", "BuyCount", s(st.buyers.size()),
                "LiveStatus", liveStatus(st), "streamPlaybackUrl", replayUrl(st),
                "IsMember", st.members.contains(viewer) ? "1" : "0", "ImageNum", s(st.images.size()),
                "Coveer", Json.obj("CoveerId", s(st.id), "Type", s(st.coveerType), "StartDatetime", st.start,
                        "EndDatetime", st.end, "Price", s(st.price)),
                "Category", Json.obj("CategoryId", s(st.categoryId), "Title", cat == null ? "" : cat.title),
                "User", userBrief(st.userId), "Images", images(st.cover == null && !st.images.isEmpty() ? st.images.subList(1, st.images.size()) : st.images));
        List<Map<String, Object>> embedded = new ArrayList<>();
        for (Comment c : page(cs, 1, commentNum)) {
            User u = users.get(c.userId);
            embedded.add(Json.obj("CommentId", s(c.id), "StoryId", s(c.storyId), "Body", c.body,
                    "AncestorId", s(c.ancestorId), "ParentId", s(c.parentId), "UserId", s(c.userId),
                    "Nickname", u == null ? "" : u.nickname, "UserTitles", u == null ? "" : u.titles));
        }
        m.put("Comments", embedded);
        return m;
    }

    List<Map<String, Object>> storyList(List<Story> l, int viewer, int commentNum) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Story st : l) out.add(story(st, viewer, commentNum));
        return out;
    }

    Map<String, Object> comment(Comment c, int viewer) {
        int children = 0;
        for (Comment o : comments.values()) if (!o.deleted && o.ancestorId == c.id) children++;
        return Json.obj("CommentId", s(c.id), "StoryId", s(c.storyId), "ParentId", s(c.parentId),
                "AncestorId", s(c.ancestorId), "Body", c.body, "CreatedDate", c.created, "MediaType", s(c.mediaType),
                "MediaUrl", c.mediaUrl, "IsLiked", c.likes.contains(viewer) ? "1" : "0", "LikeCount", s(c.likes.size()),
                "SharedCount", s(c.shares), "TipAmount", s(c.tipAmount), "ChildCommentCount", s(children),
                "ImageNum", s(c.images.size()), "Images", images(c.images), "User", userBrief(c.userId));
    }

    Map<String, Object> notice(Notice n) {
        Story st = stories.get(n.storyId);
        Map<String, Object> m = st == null ? new LinkedHashMap<String, Object>() : story(st, n.receiverId, 0);
        User sender = users.get(n.senderId);
        Comment c = comments.get(n.commentId);
        m.putAll(Json.obj("ActivityId", s(n.id), "ActivityType", s(n.type), "Body", n.body, "ActivityStatus", s(n.status),
                "SenderUserId", s(n.senderId), "SenderNickname", sender == null ? "" : sender.nickname,
                "SenderAvatarUrl", sender == null ? "" : sender.avatar, "SenderUserTitles", sender == null ? "" : sender.titles,
                "CoverThumbUrl", st == null || coverOf(st) == null ? "" : coverOf(st).url, "TipAmount", s(n.tip),
                "CommentId", s(n.commentId), "CommentMediaType", c == null ? "0" : s(c.mediaType), "CreatedDate", n.created));
        return m;
    }

    Map<String, Object> txn(Txn t) {
        User g = users.get(t.giver), r = users.get(t.receiver);
        Story st = stories.get(t.storyId);
        Comment c = comments.get(t.commentId);
        return Json.obj("TransactionId", s(t.id), "GiverUserId", s(t.giver), "GiverUserNickname", g == null ? "" : g.nickname,
                "ReceiverUserId", s(t.receiver), "ReceiverUserNickname", r == null ? "" : r.nickname,
                "Amount", s(t.amount), "Subject", t.subject, "Body", t.subject, "Type", s(t.type),
                "BeforeBalance", s(t.before), "AfterBalance", s(t.after), "ParentId", "0", "StoryId", s(t.storyId),
                "StoryTitle", st == null ? "" : st.title, "CommentId", s(t.commentId), "CommentBody", c == null ? "" : c.body,
                "CreatedDate", t.created);
    }
}
