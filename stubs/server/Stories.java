/*
 * Stand-in for the app's backend: stories in the stand-in server. Publishing (media uploads first
 * make a draft, the publishing form makes it public), the feeds by menu and channel, details,
 * deletion, shares, albums, comments and replies, likes, channels and search.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.s;
import static server.TalentServer.fail;
import static server.TalentServer.ok;

final class Stories {
    /** Post, activity and live: the types the forum, hot list, channels and story search show. */
    private static final Set<Integer> POSTS = new HashSet<>(Arrays.asList(20, 8, 26));
    private final Store st;
    private final Comparator<Store.Story> popular;

    Stories(Store st) {
        this.st = st;
        popular = Comparator.comparingInt(x -> -(x.likes.size() + st.commentsOf(x.id).size()));
    }

    void register(TalentServer s) {
        s.on("/api/stories", this::save);
        s.on("/apiext/article/getStories.php", this::feed);
        s.on("/apiext/article/getFeatureStory.php", r -> {
            List<Store.Story> l = new ArrayList<>();
            for (Store.Story x : st.stories.values()) {
                if (visible(x, 0) && POSTS.contains(x.type) && inCategory(x, r.num("cat")) && st.coverOf(x) != null) l.add(0, x);
            }
            l.sort(popular);
            return st.storyList(Store.page(l, 1, 5), 0, 0);
        });
        s.on("/apiext/article/getStoryDetail.php", r -> {
            Store.Story x = st.stories.get(r.num("storyId"));
            if (x == null) return TalentServer.missing("no such story");
            x.views++;
            return st.story(x, r.num("userId"), r.num("commentNum"));
        });
        s.on("/api/stories/(\\d+)/remove", this::remove);
        s.on("/apiext/article/saveShareInfo.php", this::share);
        s.on("/api/users/(\\d+)/stories", this::userStories);
        s.on("/apiext/user/getAlbums.php", r -> {
            List<Store.Story> l = new ArrayList<>();
            for (Store.Story x : st.stories.values()) {
                if (x.type == 28 && x.userId == r.num("userId") && visible(x, x.userId)) l.add(0, x);
            }
            return Json.obj("total", s(l.size()), "albums", st.storyList(page(r, l), userId(r), 0));
        });
        s.on("/apiext/article/albumGetStories.php", r -> {
            Store.Story album = st.stories.get(r.num("albumStoryId"));
            List<Store.Story> l = new ArrayList<>();
            for (int id : album == null ? Collections.<Integer>emptyList() : album.children) l.add(st.stories.get(id));
            return Json.obj("success", album != null, "total", s(l.size()), "stories", st.storyList(page(r, l), 0, 0));
        });
        s.on("/apiext/article/album(Add|Del|Move)Story.php", this::albumEdit);
        s.on("/apiext/article/albumSetPrivacy.php", r -> {
            Store.Story album = st.stories.get(r.num("storyId"));
            if (album == null || album.type != 28 || album.userId != r.num("userId")) return fail("not your album");
            album.privacy = r.num("privacy");
            return ok();
        });
        s.on("/api/stories/(\\d+)/comments", this::comments);
        s.on("/api/comments/(\\d+)/remove", this::removeComment);
        s.on("/api/users/(\\d+)/liked", this::likeStory);
        s.on("/api/comments/(\\d+)/liked", this::likeComment);
        s.on("/apiext/article/storyLikeUsers.php", this::likers);
        s.on("/apiext/article/categories.php", this::categories);
        s.on("/apiext/article/getCategoryDetail.php", this::categoryDetail);
        s.on("/apiext/article/subscribeCategory.php", r -> {
            Store.Category c = st.categories.get(r.num("categoryId"));
            if (c == null || st.user(r.num("userId")) == null) return fail("no such channel or user");
            if (r.num("mode") == -1) c.subscribers.remove(r.num("userId"));
            else c.subscribers.add(r.num("userId"));
            return ok();
        });
        s.on("/apiext/article/addCategory.php", this::addCategory);
        s.on("/api/categories/(\\d+)/(logo|cover)", r -> {
            Store.Category c = st.categories.get(r.arg(0));
            Req.FilePart f = r.anyFile();
            if (c == null || f == null || c.ownerId != r.num("UserId")) return fail("not your channel");
            String url = st.saveUpload(f).url;
            if (r.args[1].equals("logo")) c.logo = url;
            else c.image = url;
            return ok("url", url);
        });
        s.on("/apiext/article/search.php", this::search);
    }

    private static int userId(Req r) {
        return r.num("userId");
    }

    private static <T> List<T> page(Req r, List<T> l) {
        return Store.page(l, r.num("page", 1), r.num("pagesize", r.num("pageSize", 10)));
    }

    private static boolean visible(Store.Story x, int viewer) {
        return x != null && x.published && !x.deleted && (x.privacy == 0 || x.userId == viewer);
    }

    private boolean inCategory(Store.Story x, int cat) {
        Store.Category c = st.categories.get(x.categoryId);
        return cat <= 0 || x.categoryId == cat || c != null && c.parentId == cat;
    }

    /**
     * Creates or edits a story. A request carrying a file is a media upload: it makes or extends a
     * draft (audio and video become the media, group and album pictures the cover, others are
     * appended to the images). The publishing form (no file) makes the story public; an album is
     * public at once. EditMedia -1 removes the image at ImageIndex.
     */
    private Object save(Req r) {
        Store.User u = st.user(r.num("UserId"));
        if (u == null) return fail("no such user");
        int id = r.num("StoryId");
        Store.Story x = st.stories.get(id);
        if (id != 0 && (x == null || x.userId != u.id || x.deleted)) return fail("no such story");
        if (x == null) {
            x = new Store.Story();
            x.id = st.nextId();
            x.userId = u.id;
            x.created = Store.now();
            st.stories.put(x.id, x);
        }
        x.modified = Store.now();
        if (r.num("EditMedia") == -1) {
            int k = r.num("ImageIndex", -1);
            if (k >= 0 && k < x.images.size()) x.images.remove(k);
            return ok("StoryId", s(x.id), "story", st.story(x, u.id, 0));
        }
        x.type = r.num("Type", x.type);
        x.mediaType = r.num("MediaType", x.mediaType);
        x.categoryId = r.num("CategoryId", x.categoryId);
        x.parentId = r.num("ParentId", x.parentId);
        x.privacy = r.num("Privacy", x.privacy);
        x.mediaLength = r.num("MediaLength", (int) x.mediaLength);
        x.mediaFileSize = r.num("MediaFileSize", (int) x.mediaFileSize);
        x.price = r.num("Coveer_price", (int) x.price);
        x.coveerType = r.num("Coveer_type", x.coveerType);
        if (r.has("Coveer_startDatetime")) x.start = Store.withSeconds(r.str("Coveer_startDatetime"));
        if (r.has("Coveer_endDatetime")) x.end = Store.withSeconds(r.str("Coveer_endDatetime"));
        if (r.has("Title")) x.title = r.str("Title");
        if (r.has("Description")) x.description = r.str("Description");
        if (r.has("Tags")) x.tags = r.str("Tags");
        if (r.has("WebpageSrcUrl")) x.webUrl = r.str("WebpageSrcUrl");
        Req.FilePart f = r.anyFile();
        if (f != null) {
            Store.Img img = st.saveUpload(f);
            if (x.mediaType == 3 || x.mediaType == 4) {
                x.mediaUrl = img.url;
                if (!r.has("MediaFileSize")) x.mediaFileSize = f.data.length;
            } else if (x.type == 28 || x.type == -27) {
                x.cover = img;
            } else {
                x.images.add(img);
            }
        }
        if (f == null || x.type == 28) {
            if (!x.published && POSTS.contains(x.type)) u.score += 10;
            x.published = true;
            if (x.type == 27) x.members.add(u.id);
        }
        return ok("StoryId", s(x.id), "story", st.story(x, u.id, 0));
    }

    /** menu: 0 forum and 6 hot (posts, activities, lives; hot by likes and comments), 1 picture posts, 2 activities, 3 videos, 4 chats, 5 lives, -4 my groups. */
    private Object feed(Req r) {
        int viewer = userId(r), menu = r.num("menu");
        List<Store.Story> l = new ArrayList<>();
        for (Store.Story x : st.stories.values()) {
            boolean in;
            switch (menu) {
                case 1: in = x.type == 20 && x.mediaType == 2; break;
                case 2: in = x.type == 8; break;
                case 3: in = x.type == 20 && x.mediaType == 4; break;
                case 4: in = x.type == 27 || x.type == 25; break;
                case 5: in = x.type == 26; break;
                case -4: in = x.type == 27 && x.members.contains(viewer); break;
                default: in = POSTS.contains(x.type);
            }
            if (in && visible(x, viewer) && inCategory(x, r.num("cat"))) l.add(0, x);
        }
        if (menu == 6) l.sort(popular);
        return st.storyList(page(r, l), viewer, r.num("comment"));
    }

    private Object remove(Req r) {
        Store.Story x = st.stories.get(r.arg(0));
        if (x == null || x.deleted || x.userId != r.num("currentUser")) return fail("not your story");
        x.deleted = true;
        for (Store.Story album : st.stories.values()) album.children.remove(Integer.valueOf(x.id));
        return ok();
    }

    /** Counts a share of a story or comment; type 7 (added to an album) notifies nobody. */
    private Object share(Req r) {
        Store.Story x = st.stories.get(r.num("storyId"));
        Store.Comment c = st.comments.get(r.num("commentId"));
        if (x == null) return fail("no such story");
        if (c != null) c.shares++;
        else x.shares++;
        if (r.num("type") != 7) st.notice(c != null ? c.userId : x.userId, userId(r), 4, "", x.id, c == null ? 0 : c.id, 0);
        return ok();
    }

    private Object userStories(Req r) {
        Store.User u = st.user(r.arg(0));
        if (u == null) return TalentServer.missing("no such user");
        int viewer = r.num("currentUser");
        List<Store.Story> l = new ArrayList<>();
        for (Store.Story x : st.stories.values()) {
            if (x.userId == u.id && visible(x, viewer) && (POSTS.contains(x.type) || x.type == 27 || x.type == 28)) l.add(0, x);
        }
        Store.User v = st.user(viewer);
        return Json.obj("total", s(l.size()), "totalIncomeHigh", s(u.incomeHigh), "totalIncomeLow", s(u.incomeLow),
                "isSubscribed", v != null && v.subscribedUsers.contains(u.id) ? "1" : "0", "gender", u.gender,
                "loveStatus", u.loveStatus, "address", u.address, "introduce", u.introduce,
                "friendStatus", st.friendStatus(viewer, u.id), "stories", st.storyList(Store.page(l, r.num("page", 1), 10), viewer, 0));
    }

    /** Adds, removes or moves (by signed moveSteps) a story in the album's order. */
    private Object albumEdit(Req r) {
        Store.Story album = st.stories.get(r.num("parentStoryId"));
        Store.Story child = st.stories.get(r.num("childStoryId"));
        if (album == null || album.type != 28 || album.userId != userId(r) || child == null) return fail("not your album");
        Integer id = child.id;
        int from = album.children.indexOf(id);
        if (r.args[0].equals("Add")) {
            if (from < 0 && !child.deleted) album.children.add(id);
        } else if (from >= 0) {
            album.children.remove(from);
            if (r.args[0].equals("Move")) album.children.add(Math.max(0, Math.min(album.children.size(), from + r.num("moveSteps"))), id);
        }
        album.modified = Store.now();
        return ok("total", s(album.children.size()));
    }

    private Object comments(Req r) {
        Store.Story x = st.stories.get(r.arg(0));
        if (r.method.equals("GET")) {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Store.Comment> l = x == null ? new ArrayList<Store.Comment>() : st.commentsOf(x.id);
            for (Store.Comment c : page(r, l)) out.add(st.comment(c, r.num("currentUser")));
            return Json.obj("total", s(l.size()), "comments", out);
        }
        Store.User u = st.user(r.num("UserId"));
        if (x == null || x.deleted || u == null) return fail("no such story or user");
        Store.Comment c = new Store.Comment();
        c.id = st.nextId();
        c.storyId = x.id;
        c.userId = u.id;
        c.body = r.str("Body");
        c.parentId = r.num("ParentId");
        c.ancestorId = r.num("AncestorId");
        c.mediaType = r.num("MediaType", 1);
        c.created = Store.now();
        Store.Comment parent = st.comments.get(c.parentId);
        if (parent != null && c.ancestorId == 0) c.ancestorId = parent.ancestorId != 0 ? parent.ancestorId : parent.id;
        for (int k = 0; r.files.containsKey("image" + k); k++) c.images.add(st.saveUpload(r.files.get("image" + k)));
        Req.FilePart media = r.files.get("cover");
        if (media != null) {
            Store.Img img = st.saveUpload(media);
            if (c.mediaType == 2) c.images.add(img);
            else c.mediaUrl = img.url;
        }
        st.comments.put(c.id, c);
        u.score += 2;
        st.notice(x.userId, u.id, 3, c.body, x.id, c.id, 0);
        if (parent != null && parent.userId != x.userId) st.notice(parent.userId, u.id, 8, c.body, x.id, c.id, 0);
        return ok("comment", st.comment(c, u.id));
    }

    /** The comment's author or the story's author may remove it; its replies go with it. */
    private Object removeComment(Req r) {
        Store.Comment c = st.comments.get(r.arg(0));
        Store.Story x = c == null ? null : st.stories.get(c.storyId);
        int me = r.num("currentUser");
        if (c == null || c.deleted || me != c.userId && (x == null || me != x.userId)) return fail("not your comment");
        for (Store.Comment o : st.comments.values()) if (o.id == c.id || o.ancestorId == c.id) o.deleted = true;
        return ok();
    }

    /** Toggles the user's like of StoryId. */
    private Object likeStory(Req r) {
        Store.User u = st.user(r.arg(0));
        Store.Story x = st.stories.get(r.num("StoryId"));
        if (u == null || x == null || x.deleted) return fail("no such user or story");
        String status = "like removed";
        if (x.likes.remove(u.id) == null) {
            x.likes.put(u.id, Store.now());
            st.notice(x.userId, u.id, 1, "", x.id, 0, 0);
            status = "newLike";
        }
        return ok("status", status, "LikeCount", s(x.likes.size()));
    }

    /** Toggles the like of CommentId; the path holds the user's id. */
    private Object likeComment(Req r) {
        Store.User u = st.user(r.arg(0));
        Store.Comment c = st.comments.get(r.num("CommentId"));
        if (u == null || c == null || c.deleted) return fail("no such user or comment");
        String status = "like removed";
        if (!c.likes.remove(u.id)) {
            c.likes.add(u.id);
            st.notice(c.userId, u.id, 9, c.body, c.storyId, c.id, 0);
            status = "newLike";
        }
        return ok("status", status, "LikeCount", s(c.likes.size()));
    }

    /** Likers (newest first) and tippers; LikeType "2" marks those who tipped. */
    private Object likers(Req r) {
        Store.Story x = st.stories.get(r.num("storyId"));
        List<Integer> ids = new ArrayList<>();
        if (x != null) {
            ids.addAll(x.likes.keySet());
            Collections.reverse(ids);
            ids.addAll(x.tippers);
        }
        List<Object> users = new ArrayList<>();
        for (int id : new LinkedHashSet<>(ids)) {
            Map<String, Object> m = st.member(st.user(id));
            m.put("LikeType", x.tippers.contains(id) ? "2" : "1");
            users.add(m);
        }
        return Json.obj("size", s(users.size()), "likeCount", s(x == null ? 0 : x.likes.size()),
                "users", Store.page(users, r.num("page", 1), r.num("pagesize", 20)));
    }

    /** mode 0: mine, recommend, subscribe; mode 1 adds the top-level categories and the others; mode 2: children of parentId. */
    private Object categories(Req r) {
        int viewer = userId(r);
        List<Object> mine = new ArrayList<>(), subscribe = new ArrayList<>(), recommend = new ArrayList<>();
        List<Object> other = new ArrayList<>(), top = new ArrayList<>(), children = new ArrayList<>();
        recommend.add(recommended());
        for (Store.Category c : st.categories.values()) {
            Map<String, Object> m = st.channel(c, viewer);
            if (viewer != 0 && c.ownerId == viewer) mine.add(m);
            else if (c.subscribers.contains(viewer)) subscribe.add(m);
            else if (c.recommended) recommend.add(m);
            else other.add(m);
            if (c.parentId == 0) top.add(m);
            if (c.parentId == r.num("parentId") && c.parentId != 0) children.add(m);
        }
        if (r.num("mode") == 2) return Json.obj("ParentId", s(r.num("parentId")), "Categories", Store.page(children, r.num("page", 1), r.num("pagesize", 50)));
        Map<String, Object> out = Json.obj("mine", mine, "recommend", recommend, "subscribe", subscribe);
        if (r.num("mode") == 1) {
            out.put("categories", top);
            out.put("other", other);
        }
        return out;
    }

    /** The app's own first channel, "Recommended" (id 0): the whole feed. */
    private static Map<String, Object> recommended() {
        return Json.obj("CategoryId", "0", "Title", "Recommended", "Description", "", "LogoUrl", "", "ImageUrl", "",
                "UserId", "0", "ParentId", "0", "IsSubscribed", "0");
    }

    private Object categoryDetail(Req r) {
        Store.Category c = st.categories.get(r.num("categoryId"));
        List<Object> out = new ArrayList<>();
        if (r.num("categoryId") == 0) out.add(recommended());
        if (c == null) return out;
        int stories = 0;
        for (Store.Story x : st.stories.values()) if (visible(x, 0) && POSTS.contains(x.type) && inCategory(x, c.id)) stories++;
        Map<String, Object> m = st.channel(c, userId(r));
        Store.User owner = st.user(c.ownerId);
        m.putAll(Json.obj("Nickname", owner == null ? "" : owner.nickname, "AvatarUrl", owner == null ? "" : owner.avatar,
                "StoryCount", s(stories), "SubscriberCount", s(c.subscribers.size())));
        out.add(m);
        return out;
    }

    private Object addCategory(Req r) {
        Store.User u = st.user(userId(r));
        String title = r.str("title").trim();
        if (u == null) return fail("no such user");
        if (title.isEmpty()) return fail("a channel needs a title");
        for (Store.Category c : st.categories.values()) if (c.title.equalsIgnoreCase(title)) return fail("this channel exists");
        Store.Category parent = st.categories.get(r.num("parentId"));
        Store.Category c = new Store.Category();
        c.id = st.nextId();
        c.parentId = parent != null && parent.parentId == 0 ? parent.id : 0;
        c.ownerId = u.id;
        c.title = title;
        c.description = r.str("description");
        c.created = Store.now();
        st.categories.put(c.id, c);
        return ok("categoryId", s(c.id), "logoUrl", c.logo);
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) if (t.toLowerCase().contains(key)) return true;
        return false;
    }

    /** mode 0 all, 1 stories, 2 channels, 3 users, 4 chat groups; substring match, every list present. */
    private Object search(Req r) {
        String key = r.str("key").trim().toLowerCase();
        int mode = r.num("mode"), viewer = userId(r);
        List<Store.Story> stories = new ArrayList<>(), groups = new ArrayList<>();
        List<Object> channels = new ArrayList<>();
        List<Store.User> users = new ArrayList<>();
        for (Store.Story x : st.stories.values()) {
            if (!visible(x, viewer) || !matches(key, x.title, x.description, x.tags)) continue;
            if ((mode == 0 || mode == 1) && POSTS.contains(x.type)) stories.add(0, x);
            if ((mode == 0 || mode == 4) && x.type == 27) groups.add(0, x);
        }
        for (Store.Category c : st.categories.values()) {
            if ((mode == 0 || mode == 2) && matches(key, c.title, c.description)) channels.add(st.channel(c, viewer));
        }
        for (Store.User u : st.users.values()) if ((mode == 0 || mode == 3) && matches(key, u.nickname)) users.add(u);
        return Json.obj("categories", page(r, channels), "stories", st.storyList(page(r, stories), viewer, 0),
                "users", st.members(page(r, users)), "chatGroups", st.storyList(page(r, groups), viewer, 0));
    }
}
