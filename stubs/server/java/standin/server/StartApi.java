package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the main screen's tabs ask on opening that no other area serves: the latest app version,
 * popular news for the home tab, the community home's content sections (and one content's detail),
 * and an account's notifications (list, mark read, remove).
 * Its state is {@link State}: {@code StartApi.State.of(server.store)}.
 */
public final class StartApi {
    static final String V2 = "/api/v2/method/";
    /** Notifications per page of notifications.get. */
    static final int PAGE = 20;
    /** News in the home tab's trend list. */
    static final int POPULAR = 10;

    public static final class State {
        private static final Map<Store, State> STATES = new WeakHashMap<>();

        public static synchronized State of(Store store) {
            State s = STATES.get(store);
            if (s == null) {
                s = new State();
                STATES.put(store, s);
            }
            return s;
        }

        /** The version the stores offer; the home tab asks to update when the app's differs. */
        public String latestAppVersion = "2.0.4";
        /** The community home's sections (events, help, articles...), in their order. */
        public final List<Section> sections = new ArrayList<>();
        /** Every account's notifications, oldest first. */
        public final List<Notification> notifications = new ArrayList<>();
        long nextId = 1;

        /** Adds a notification for the account (what a like, comment or invitation would make). */
        public Notification notify(Account to, int type, String fromName, String content) {
            Notification n = new Notification();
            n.id = nextId++;
            n.accountId = to.id;
            n.type = type;
            n.fromName = fromName;
            n.content = content;
            n.createAt = System.currentTimeMillis() / 1000;
            notifications.add(n);
            return n;
        }
    }

    public static final class Section {
        public int sectionId;
        public String name = "", nameEn = "";
        public final List<Content> contents = new ArrayList<>();
    }

    public static final class Content {
        public int id;
        public long postId;
        public String post = "", description = "", banner = "", link = "", createdAt = "";
        public final List<Long> likes = new ArrayList<>();
    }

    public static final class Notification {
        public long id, accountId, itemId, postId, groupId, targetId;
        /** Who caused it (an account: its sex is sent), and when (epoch seconds). */
        public long fromUserId, createAt;
        public int type;
        public boolean read;
        public String fromName = "", fromPhotoUrl = "", groupName = "", content = "";
        /** The reminder's note (dues, type 16) and the subject (an event or a campaign, types 24 and 18). */
        public String note = "", subject = "";
    }

    /** How long ago, as the notification rows show it: "3 jam yang lalu" / "3 hours ago". */
    static String ago(long createAt, boolean english) {
        long s = Math.max(0, System.currentTimeMillis() / 1000 - createAt);
        long[] sizes = {86400, 3600, 60};
        String[] id = {"hari", "jam", "menit"}, en = {"day", "hour", "minute"};
        for (int i = 0; i < sizes.length; i++) {
            long n = s / sizes[i];
            if (n > 0) return english ? n + " " + en[i] + (n > 1 ? "s" : "") + " ago" : n + " " + id[i] + " yang lalu";
        }
        return english ? "just now" : "baru saja";
    }

    /**
     * The row's title. NotifyListAdapter shows title_id / title_en in place of the text it makes for
     * the type, so where that text carries the notification's own note, subject, community or
     * sender in a sentence it is sent in full (as the adapter words it); else the sender's name,
     * the content telling what they did.
     */
    static String title(Notification n, boolean en) {
        switch (n.type) {
            case 16: return (en ? "Dues reminder from " : "Pengingat iuran dari ") + n.fromName + " : " + n.note;
            case 24: return (en ? "Calendar reminder from " : "Pengingat kalender dari ") + n.fromName + "\n" + n.subject;
            case 18: return n.subject + (en ? " donation status changed" : " status donasi berubah");
            case 20: case 28: return n.fromName + "\n" + (en ? "wants to join " : "ingin bergabung dengan ") + n.groupName;
            case 13: case 26: return (en ? "You are invited to " : "Anda diundang ke ") + n.fromName;
            case 14: return (en ? "Congratulations, you received a transfer from " : "Selamat, Anda menerima transfer dari ") + n.fromName;
            default: return n.fromName;
        }
    }

    private final Store store;
    private final State state;

    private StartApi(Store store) {
        this.store = store;
        this.state = State.of(store);
    }

    static void register(StandInServer s) {
        StartApi a = new StartApi(s.store);
        s.route(V2 + "app.version", r -> Reply.text(200, a.state.latestAppVersion));
        s.route(V2 + "popularnews.get", a::popularNews);
        s.route("/api/web/method/content.get_list", a::contentList);
        s.route("/api/web/method/content.get_detail", a::contentDetail);
        s.route(V2 + "notifications.get", a::notifications);
        s.route(V2 + "notifications.update", a::markRead);
        s.route(V2 + "notifications.update_all", a::markAllRead);
        s.route(V2 + "notifications.clear", a::clear);
        s.route(V2 + "notify.remove", a::remove);
    }

    /**
     * {auth, idkategori ("0" = all)}: the news items (CommunityState.news), most liked first, then
     * newest, at most POPULAR, in the fields the home tab's trend list reads.
     */
    Reply popularNews(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String category = r.params.getOrDefault("idkategori", "0");
        CommunityState cs = CommunityState.of(store);
        SocialState social = SocialState.of(store);
        List<SocialState.Item> list = new ArrayList<>();
        for (Map.Entry<Long, CommunityState.News> e : cs.news.entrySet()) {
            SocialState.Item i = social.items.get(e.getKey());
            if (i == null || i.removed || (!category.equals("0") && !category.equals(e.getValue().categoryId))) continue;
            list.add(i);
        }
        list.sort((x, y) -> x.likes.size() != y.likes.size() ? y.likes.size() - x.likes.size() : Long.compare(y.id, x.id));
        Json.Arr items = Json.arr();
        for (SocialState.Item i : list.subList(0, Math.min(POPULAR, list.size()))) {
            CommunityState.News n = cs.news.get(i.id);
            items.add(Json.obj().put("id", String.valueOf(i.id)).put("newsKategoriId", n.categoryId)
                    .put("newsKategoriName", cs.newsCategories.getOrDefault(n.categoryId, "")).put("post", i.post)
                    .put("source", n.source).put("sourceCaption", n.sourceCaption).put("imgUrl", i.imgUrl)
                    .put("editor", n.editor).put("sourcePic", n.sourcePic).put("captionPic", n.captionPic)
                    .put("likesCount", String.valueOf(i.likes.size())).put("commentsCount", String.valueOf(i.comments.size()))
                    .put("mylike", i.likes.contains(a.id) ? "1" : "0"));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    /** {auth, limit, start}: data[] = the sections from start, at most limit, each with its contents. */
    Reply contentList(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        int start = r.integer("start", 0), limit = r.integer("limit", 10);
        Json.Arr data = Json.arr();
        for (int i = start; i < state.sections.size() && data.size() < limit; i++) {
            Section sec = state.sections.get(i);
            Json.Arr items = Json.arr();
            for (Content c : sec.contents) {
                items.add(Json.obj().put("content_id", c.id).put("post_id", c.postId).put("post", c.post)
                        .put("banner", c.banner).put("remove_at", "0000-00-00 00:00:00")
                        .put("created_at", c.createdAt).put("updated_at", c.createdAt));
            }
            data.add(Json.obj().put("order", i + 1).put("section_id", sec.sectionId).put("section", sec.name)
                    .put("en_section", sec.nameEn).put("section_items", items));
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /** {auth, contentId}: data = that content with its section, as the campaign detail reads it. */
    Reply contentDetail(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long id = r.number("contentId", 0);
        for (Section sec : state.sections) {
            for (Content c : sec.contents) {
                if (c.id != id) continue;
                return Reply.json(Api.ok().put("data", Json.obj().put("id", c.id).put("post_id", c.postId)
                        .put("section_id", sec.sectionId).put("section", sec.name).put("en_section", sec.nameEn)
                        .put("link", c.link).put("create_link", "").put("search_link", "").put("banner", c.banner)
                        .put("created_at", c.createdAt).put("updated_at", c.createdAt).put("post", c.post)
                        .put("description", c.description).put("imgUrl", c.banner).put("comments_count", 0)
                        .put("likes_count", c.likes.size()).put("my_like", c.likes.contains(a.id))
                        .put("create_button", "").put("search_button", "")));
            }
        }
        return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Konten tidak ditemukan"));
    }

    /**
     * {auth, notifyId}: the account's notifications newest first, a page of those older than
     * notifyId (0 = from the newest); notifyId in the answer is the oldest one sent (the next cursor).
     */
    Reply notifications(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long before = r.number("notifyId", 0);
        Json.Arr list = Json.arr();
        long cursor = 0;
        for (int i = state.notifications.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Notification n = state.notifications.get(i);
            if (n.accountId != a.id || (before > 0 && n.id >= before)) continue;
            Account from = store.account(n.fromUserId);
            list.add(Json.obj().put("id", n.id).put("type", n.type).put("isRead", n.read ? 1 : 0)
                    .put("itemId", n.itemId).put("postId", n.postId).put("groupId", n.groupId)
                    .put("targetId", n.targetId).put("fromUserId", n.fromUserId).put("fromUserFullname", n.fromName)
                    .put("fromUserPhotoUrl", n.fromPhotoUrl).put("fromUserSex", from == null ? 0 : from.sex).put("groupName", n.groupName)
                    .put("note", n.note).put("subject", n.subject).put("title_en", title(n, true)).put("title_id", title(n, false))
                    .put("content_en", n.content).put("content_id", n.content).put("createAt", n.createAt)
                    .put("timeAgo", ago(n.createAt, "en".equals(a.language)))
                    .put("timeAgo_en", ago(n.createAt, true)).put("timeAgo_id", ago(n.createAt, false)));
            cursor = n.id;
        }
        return Reply.json(Api.ok().put("notifyId", cursor).put("notifications", list));
    }

    /** {auth, notification_ids}: marks that notification of the account read. */
    Reply markRead(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long id = r.number("notification_ids", 0);
        for (Notification n : state.notifications) {
            if (n.accountId == a.id && n.id == id) n.read = true;
        }
        return Reply.json(Api.ok());
    }

    /** {auth}: every notification of the account read. */
    Reply markAllRead(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        for (Notification n : state.notifications) {
            if (n.accountId == a.id) n.read = true;
        }
        return Reply.json(Api.ok());
    }

    /** {auth}: removes every notification of the account. */
    Reply clear(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        state.notifications.removeIf(n -> n.accountId == a.id);
        return Reply.json(Api.ok());
    }

    /** {auth, notifyId}: removes that notification of the account. */
    Reply remove(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long id = r.number("notifyId", 0);
        for (Iterator<Notification> it = state.notifications.iterator(); it.hasNext(); ) {
            Notification n = it.next();
            if (n.accountId == a.id && n.id == id) {
                it.remove();
                return Reply.json(Api.ok());
            }
        }
        return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Notifikasi tidak ditemukan"));
    }
}
