package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Community admin area (the community page and what its managers do): posts waiting for a
 * manager's approval in communities that ask for it (allowPosts 2) and their approval; a post with
 * its comments; branches (sub-communities) and their join requests;
 * items put up for sale and a community's sale list; community wallets made and changed; campaign
 * submissions (the organiser's own campaigns, a community's submissions by month, approval,
 * closing, disbursement); the account's event history. State beyond SocialState, MoneyState,
 * CommunityState and CommerceState is kept in {@link State}.
 */
public final class CommunityAdminApi {
    static final String V2 = "/api/v2/method/";
    static final String NODE = "/api/node/method/";
    static final int PAGE = 20;

    private final Store store;
    private final SocialState social;
    private final MoneyState money;
    private final CommunityState community;
    private final CommerceState commerce;
    private final State st;

    CommunityAdminApi(Store store) {
        this.store = store;
        this.social = SocialState.of(store);
        this.money = MoneyState.of(store);
        this.community = CommunityState.of(store);
        this.commerce = CommerceState.of(store);
        this.st = State.of(store);
    }

    static void register(StandInServer s) {
        CommunityAdminApi a = new CommunityAdminApi(s.store);
        s.route(V2 + "group.getCount_item_Unpublish", a::pendingCount);
        s.route(V2 + "group.get_item_MyUnpublish", r -> a.pendingPosts(r, true));
        s.route(V2 + "group.get_item_unpublish", r -> a.pendingPosts(r, false));
        s.route(V2 + "item.publish", a::publish);
        s.route(NODE + "group.getPosts", a::communityPosts);
        s.route(NODE + "post.getDetile", a::postDetail);
        s.route(V2 + "group.subkomunitas", a::branches);
        s.route(V2 + "group.wait_accept_subkomunitas", a::branchRequests);
        s.route(V2 + "group.accept_subkomunitas", a::acceptBranch);
        s.route(V2 + "items.newSell", r -> a.saveSale(r, false));
        s.route(V2 + "items.editSell", r -> a.saveSale(r, true));
        s.route(NODE + "feeds.getSellOnFeed_all_group", a::communitySales);
        s.route(V2 + "group.addWallet", r -> a.saveWallet(r, false));
        s.route(V2 + "group.updateWallet", r -> a.saveWallet(r, true));
        s.route(V2 + "donasipersonal.get", a::myCampaigns);
        s.route(V2 + "donasi.tutup", a::closeCampaign);
        s.route(V2 + "donasi.getPengajuan", a::submissions);
        s.route(V2 + "donasi.detail", a::submission);
        s.route(V2 + "group.getVerifiedFollowers", a::officers);
        s.route(V2 + "donasi.acc", a::decide);
        s.route(V2 + "donasi.accPencairan", a::disburse);
        s.route(V2 + "event.listHistory", a::eventHistory);
    }

    /** What this area keeps beyond the shared states. Public so a test can seed it and check it. */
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

        /** Posts a manager has approved in communities that ask for approval. */
        public final Set<Long> published = new LinkedHashSet<>();
        /**
         * Accepted branch id -> features it shares with its parent: kas, artikel, notes, donasi, event
         * ("1"/"0"). A community whose settings name a parent (group.saveSettings parentGroupId) and
         * that is not here is a branch request waiting for the parent's managers.
         */
        public final Map<Long, Map<String, String>> branchFeatures = new LinkedHashMap<>();
        /** Post id -> what an item for sale adds to its post. */
        public final Map<Long, Sale> sales = new LinkedHashMap<>();
        /** Community wallet id -> what TambahDompet sets beyond MoneyState.GroupWallet. */
        public final Map<String, WalletRule> walletRules = new LinkedHashMap<>();
        /** Donation id -> what a submission carries beyond CommunityState.Campaign. */
        public final Map<String, Submission> submissions = new LinkedHashMap<>();
        /** Disbursements asked for: donation id -> reference number. */
        public final Map<String, String> disbursements = new LinkedHashMap<>();
    }

    public static final class Sale {
        public long price;
        public String categoryId = "";
        public String description = "";
    }

    public static final class WalletRule {
        public String description = "", maxBalance = "0", fixedAmount = "0", isFixed = "0";
        public String reminder = "0", reminderDate = "", reminderTime = "";
    }

    public static final class Submission {
        public String address = "", phone = "", representative = "", note = "";
        /** The beneficiary's name (nama_donasi), as the campaign page (CampaignPageApi) takes it; "" shows the title. */
        public String beneficiary = "";
        public long approvedAmount;
        public String created = "";
    }

    // ---- helpers

    private Account me(Req r) {
        return store.auth(r);
    }

    private static Reply fail(int code, String text) {
        return Reply.json(Api.fail(code, text));
    }

    private boolean manages(Group g, Account a) {
        return g != null && a != null && g.manages(store, a.id);
    }

    /** A community post waits for a manager when its community asked for approval as it was made. */
    boolean pending(SocialState.Item i) {
        if (i.removed || i.groupId == 0 || st.published.contains(i.id)) return false;
        Group g = store.groups.get(i.groupId);
        if (g == null || g.authorId == i.fromUserId) return false;
        return i.madeWaiting;
    }

    private String fullname(long id) {
        Account a = store.account(id);
        if (a != null) return a.fullname;
        Group g = store.groups.get(id);
        return g == null ? "" : g.fullname;
    }

    /** A post in the fields model.Post and the detail screens read. */
    Json.Obj post(SocialState.Item i, Account viewer) {
        Account author = store.account(i.fromUserId);
        Group g = store.groups.get(i.groupId);
        Sale sale = saleOf(i.id);
        String images = !i.imgUrlJson.isEmpty() ? i.imgUrlJson : i.imgUrl.isEmpty() ? "[]" : Json.arr().add(i.imgUrl).toString();
        return Json.obj().put("error", false).put("id", i.id).put("fromUserId", i.fromUserId)
                .put("fromUserUsername", author == null ? "" : author.username)
                .put("fromUserFullname", author == null ? (g == null ? "" : g.fullname) : author.fullname)
                .put("fromUserPhotoUrl", author == null ? "" : author.photoUrl).put("fromUserVerify", 0)
                .put("groupId", i.groupId).put("fromGroupFullname", g == null ? "" : g.fullname)
                .put("groupAuthor", g == null ? 0 : g.authorId)
                .putAll(ItemApi.lastComment(store, i))
                .put("admin1", g == null ? 0 : g.officer(store, 0)).put("admin2", g == null ? 0 : g.officer(store, 1))
                .put("parentEventId", String.valueOf(i.eventId))
                .putAll(ItemApi.parentEvent(store, i.eventId))
                .putAll(ItemApi.newsAuthor(store, i))
                .put("fromUserSex", author == null ? 0 : author.sex)
                .put("previewVideoImgUrl", i.videoImgUrl)
                .put("post", i.post).put("description", i.description).put("imgUrl", i.imgUrl)
                .put("imgUrlJson", images).put("images", images).put("videoUrl", i.videoUrl)
                .put("dateStart", "").put("category", ItemApi.category(store, i.id)).put("urgent", 0).put("postType", 0)
                .put("accessMode", i.accessMode).put("allowComments", 1).put("groupAllowComments", social.settingsOf(i.groupId).allowComments)
                .put("likesCount", i.likes.size()).put("commentsCount", i.comments.size())
                .put("myLike", viewer != null && i.likes.contains(viewer.id)).put("rePostId", i.rePostId)
                .putAll(ItemApi.rePost(store, i.rePostId))
                .put("sourcePic", i.sourcePic).put("area", i.area).put("city", i.city).put("country", i.country)
                .put("lat", i.lat).put("lng", i.lng)
                .put("itemId", i.id).put("rePostsCount", ItemApi.rePosts(store, i.id)).put("myRePost", ItemApi.rePosted(store, i.id, viewer)).put("is_private", i.isPrivate)
                .put("sex", author == null ? 0 : author.sex)
                .put("createAt", i.createAt).put("timeAgo", FeedChatApi.ago(i.createAt)).put("slug", i.slug)
                .put("is_publish", pending(i) ? 0 : 1)
                .put("harga", sale == null ? -1 : sale.price).put("price", sale == null ? "-1" : String.valueOf(sale.price))
                .put("id_komunitas", sale == null ? 0 : i.groupId)
                .put("nama_kategori", sale == null ? "" : MoneyState.of(store).saleCategoryName(sale.categoryId))
                .put("deskripsiBarang", sale == null ? "" : sale.description)
                .put("kategori_sell", sale == null ? "" : sale.categoryId);
    }

    Json.Obj comment(SocialState.Comment c) {
        Account a = store.account(c.fromUserId);
        Account to = store.account(c.replyToUserId);
        return Json.obj().put("id", c.id).put("fromUserId", c.fromUserId)
                .put("fromUserUsername", a == null ? "" : a.username).put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", a == null ? "" : a.photoUrl).put("fromUserSex", a == null ? 0 : a.sex)
                .put("fromUserVerify", 0).put("comment", c.text).put("imgUrl", c.imgUrl).put("imgUrl_thumb", c.imgUrl)
                .put("replyToUserId", c.replyToUserId).put("replyToUsername", to == null ? "" : to.username)
                .put("replyToFullname", to == null ? "" : to.fullname).put("createAt", c.createAt).put("timeAgo", FeedChatApi.ago(c.createAt));
    }

    /** The rows after the cursor (rows newest first, id descending), one page. */
    private static List<SocialState.Item> pageItems(List<SocialState.Item> rows, long cursor, int limit) {
        rows.sort((x, y) -> Long.compare(y.id, x.id));
        List<SocialState.Item> out = new ArrayList<>();
        for (SocialState.Item i : rows) {
            if (cursor > 0 && i.id >= cursor) continue;
            if (out.size() >= limit) break;
            out.add(i);
        }
        return out;
    }

    private Reply itemPage(Req r, Account a, List<SocialState.Item> rows) {
        List<SocialState.Item> page = pageItems(rows, r.number("itemId", 0), r.integer("linmit", r.integer("limit", PAGE)));
        Json.Arr items = Json.arr();
        for (SocialState.Item i : page) items.add(post(i, a));
        return Reply.json(Api.ok().put("itemId", page.isEmpty() ? 0 : page.get(page.size() - 1).id).put("items", items));
    }

    // ---- posts waiting for approval

    /** {groupId}: how many posts wait; is_admin tells whether the count is the community's or one's own. */
    Reply pendingCount(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        boolean admin = manages(g, a);
        int n = 0;
        for (SocialState.Item i : social.items.values()) {
            if (i.groupId == g.id && pending(i) && (admin || i.fromUserId == a.id)) n++;
        }
        return Reply.json(Api.ok().put("is_admin", String.valueOf(admin)).put("count", String.valueOf(n)));
    }

    /** {groupId, itemId}: the waiting posts, one's own or (for a manager) all of them. */
    Reply pendingPosts(Req r, boolean mine) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!mine && !manages(g, a)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat menyetujui kiriman");
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (i.groupId == g.id && pending(i) && (!mine || i.fromUserId == a.id)) rows.add(i);
        }
        return itemPage(r, a, rows);
    }

    /**
     * {groupId, itemId, linmit}: a community's posts the viewer sees (SocialState#sees: not those
     * waiting for approval, which show in the waiting lists, nor a private community's to outsiders),
     * newest first, paged by id.
     */
    Reply communityPosts(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (i.groupId == groupId && "post".equals(i.kind) && social.sees(i, a, false)) rows.add(i);
        }
        return itemPage(r, a, rows);
    }

    /** {postId}: a manager publishes a waiting post. */
    Reply publish(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("postId", 0));
        if (i == null || i.removed) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (!manages(store.groups.get(i.groupId), a)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat menyetujui kiriman");
        st.published.add(i.id);
        return Reply.json(Api.ok().put("response", "Kiriman diterbitkan"));
    }

    // ---- one post

    /** {itemId}: the post with its comments, oldest first. */
    Reply postDetail(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("itemId", r.number("postId", 0)));
        if (i == null || i.removed) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        Json.Arr comments = Json.arr();
        for (SocialState.Comment c : i.comments) comments.add(comment(c));
        return Reply.json(Api.ok().put("items", Json.arr().add(post(i, a).put("comments", comments))));
    }

    // ---- branches

    private Json.Obj branchRow(Group g, Account viewer) {
        Map<String, String> f = st.branchFeatures.get(g.id);
        Json.Obj o = new SocialApi(store).community(g, viewer).put("error", false)
                .put("parentId", social.settingsOf(g.id).parentId);
        for (String k : new String[]{"kas", "artikel", "notes", "donasi", "event"}) {
            o.put(k, f == null ? "0" : f.getOrDefault(k, "0"));
        }
        return o;
    }

    private Reply branchPage(Req r, Account a, List<Group> rows, boolean withCount) {
        rows.sort((x, y) -> Long.compare(x.id, y.id));
        long cursor = r.number("itemId", 0);
        Json.Arr data = Json.arr();
        long last = 0;
        for (Group g : rows) {
            if (g.id <= cursor || data.size() >= PAGE) continue;
            data.add(branchRow(g, a));
            last = g.id;
        }
        Json.Obj o = Api.ok().put("itemId", last).put("data", data);
        if (withCount) o.put("subcommunities_count", rows.size());
        return Reply.json(o);
    }

    private boolean matches(Group g, String search) {
        return search.isEmpty() || g.fullname.toLowerCase().contains(search.toLowerCase());
    }

    /** {groupId, itemId, search}: the accepted branches of a community. */
    Reply branches(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long parent = r.number("groupId", 0);
        List<Group> rows = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.id != parent && social.settingsOf(g.id).parentId == parent && st.branchFeatures.containsKey(g.id)
                    && matches(g, r.str("search"))) rows.add(g);
        }
        return branchPage(r, a, rows, true);
    }

    /** {groupId, itemId, search}: communities that ask to become branches of this one. */
    Reply branchRequests(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long parent = r.number("groupId", 0);
        List<Group> rows = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.id != parent && social.settingsOf(g.id).parentId == parent && !st.branchFeatures.containsKey(g.id)
                    && matches(g, r.str("search"))) rows.add(g);
        }
        return branchPage(r, a, rows, false);
    }

    /** {communityId, followerId, kas, artikel, notes, donasi, event}: accepts a branch, or changes what it shares. */
    Reply acceptBranch(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group parent = store.groups.get(r.number("communityId", 0));
        Group branch = store.groups.get(r.number("followerId", 0));
        if (parent == null || branch == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!manages(parent, a)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat mengelola cabang");
        if (social.settingsOf(branch.id).parentId != parent.id) return fail(Api.ERR_NOT_FOUND, "Permintaan tidak ditemukan");
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : new String[]{"kas", "artikel", "notes", "donasi", "event"}) f.put(k, "1".equals(r.str(k)) ? "1" : "0");
        st.branchFeatures.put(branch.id, f);
        return Reply.json(Api.ok().put("response", "Cabang disimpan"));
    }

    // ---- items for sale

    /** {postText, deskripsiBarang, harga, kategori_sell, postImg, groupId[, postId]}: a post that sells an item. */
    Reply saveSale(Req r, boolean edit) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long price = r.number("harga", -1);
        if (r.str("postText").isEmpty() || price < 0) return fail(Api.ERR_PARAMS, "Nama dan harga barang harus diisi");
        String img = r.str("postImg").replaceAll("^\\[\\s*\"?", "").replaceAll("\"?\\s*(,.*)?\\]$", "").replace("\\/", "/");
        SocialState.Item i;
        if (edit) {
            i = social.items.get(r.number("postId", 0));
            if (i == null || i.removed) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
            if (i.fromUserId != a.id) return fail(Api.ERR_PARAMS, "Hanya penjual yang dapat mengubah");
            i.post = r.str("postText");
        } else {
            long groupId = r.number("groupId", 0);
            Group g = store.groups.get(groupId);
            if (groupId != 0 && (g == null || (!g.followers.contains(a.id) && g.authorId != a.id))) {
                return fail(Api.ERR_PARAMS, "Anda bukan anggota komunitas ini");
            }
            i = social.addItem("post", a.id, groupId, r.str("postText"), "");
        }
        if (!img.isEmpty()) i.imgUrl = img;
        if (!img.isEmpty()) i.imgUrlJson = ItemApi.images(r.str("postImg"));
        i.description = r.str("deskripsiBarang");
        Sale sale = new Sale();
        sale.price = price;
        sale.categoryId = r.str("kategori_sell");
        sale.description = r.str("deskripsiBarang");
        st.sales.put(i.id, sale);
        return Reply.json(Api.ok().put("post", post(i, a)));
    }

    /** {groupId, itemId, search, kategori}: the items for sale in a community, newest first. */
    Reply communitySales(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        String search = r.str("search").toLowerCase();
        String category = r.str("kategori");
        List<SocialState.Item> rows = new ArrayList<>();
        Set<Long> ids = new LinkedHashSet<>(st.sales.keySet());
        ids.addAll(CommunityState.of(store).sales.keySet());
        for (Long id : ids) {
            SocialState.Item i = social.items.get(id);
            if (i == null || i.removed || (groupId != 0 && i.groupId != groupId)) continue;
            if (!search.isEmpty() && !i.post.toLowerCase().contains(search)) continue;
            if (!category.isEmpty() && !category.equals(saleOf(id).categoryId)) continue;
            rows.add(i);
        }
        return itemPage(r, a, rows);
    }

    /** An item for sale put up here, or one CommunityState keeps (the seeded ones), as ItemApi.item reads both. */
    Sale saleOf(long id) {
        Sale s = st.sales.get(id);
        CommunityState.Sale kept = CommunityState.of(store).sales.get(id);
        if (s != null || kept == null) return s;
        s = new Sale();
        s.price = kept.price;
        s.categoryId = kept.categoryId;
        return s;
    }

    // ---- community wallets

    /**
     * {groupId, name, deskripsi, max_saldo, responsible_user_id, is_fixed, fixed_amount,
     * is_remainding, remainding_date, remainding_time[, id_wallet]}: a community manager makes or changes
     * one of its wallets; the member in charge of a wallet changes it too.
     */
    Reply saveWallet(Req r, boolean edit) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.GroupWallet w;
        if (edit) {
            w = money.groupWallets.get(r.has("id_wallet") ? r.str("id_wallet") : r.str("id")); // TambahDompetActivity sends id_wallet
            if (w == null) return fail(Api.ERR_NOT_FOUND, "Dompet tidak ditemukan");
        } else {
            Group g = store.groups.get(r.number("groupId", 0));
            if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
            if (!manages(g, a)) return fail(Api.ERR_PARAMS, "Hanya admin komunitas yang dapat membuat dompet");
            w = money.addGroupWallet(g.id, r.str("name"), r.number("responsible_user_id", a.id));
        }
        if (!manages(store.groups.get(w.groupId), a) && w.responsibleId != a.id) return fail(Api.ERR_PARAMS, "Hanya admin komunitas yang dapat mengubah dompet");
        if (r.str("name").isEmpty()) return fail(Api.ERR_PARAMS, "Nama dompet harus diisi");
        w.name = r.str("name");
        if (r.has("responsible_user_id")) w.responsibleId = r.number("responsible_user_id", w.responsibleId);
        WalletRule rule = new WalletRule();
        rule.description = r.str("deskripsi");
        rule.maxBalance = r.str("max_saldo").isEmpty() ? "0" : r.str("max_saldo");
        rule.isFixed = r.str("is_fixed").isEmpty() ? "0" : r.str("is_fixed");
        rule.fixedAmount = r.str("fixed_amount").isEmpty() ? "0" : r.str("fixed_amount");
        rule.reminder = r.str("is_remainding").isEmpty() ? "0" : r.str("is_remainding");
        rule.reminderDate = r.str("remainding_date");
        rule.reminderTime = r.str("remainding_time");
        st.walletRules.put(w.id, rule);
        return Reply.json(Api.ok().put("response", edit ? "Dompet diubah" : "Dompet dibuat").put("id", w.id));
    }

    // ---- campaigns

    private Json.Obj campaign(CommunityState.Campaign c, Account viewer) {
        MoneyState.Donation d = money.donations.get(c.donationId);
        SocialState.Item p = social.items.get(c.postId);
        Group g = store.groups.get(d == null ? 0 : d.groupId);
        Submission s = st.submissions.get(c.donationId);
        long target = d == null ? 0 : d.target;
        return Json.obj().put("error", false).put("id", c.postId).put("id_donasi", c.donationId).put("id_post", c.postId)
                .put("post", p == null ? (d == null ? "" : d.name) : p.post).put("judul", p == null ? (d == null ? "" : d.name) : p.post)
                .put("description", p == null ? "" : p.description).put("count_donatur", d == null ? 0 : d.donors.size())
                .put("date_start", c.dateStart).put("date_end", c.dateEnd).put("likesCount", p == null ? 0 : p.likes.size())
                .put("jumlah_like", p == null ? 0 : p.likes.size()).put("status_like", p != null && viewer != null && p.likes.contains(viewer.id))
                .put("commentsCount", p == null ? 0 : p.comments.size()).put("imgUrl", c.imgUrl)
                .put("target_amount", target).put("id_wallet", c.walletId).put("total_donation", d == null ? 0 : d.collected)
                .put("responsible", fullname(c.responsibleId)).put("responsible_id", String.valueOf(c.responsibleId))
                .put("id_responsible", c.responsibleId).put("finance_id", String.valueOf(c.financeId))
                .put("komunitas", g == null ? "" : g.fullname).put("img_komunitas", g == null ? "" : g.lowPhotoUrl)
                .put("id_komunitas", g == null ? 0 : g.id).put("status", c.status).put("verify", c.verify)
                .put("status_moment", c.statusMoment).put("fromUserId", c.creatorId).put("fullname", fullname(c.creatorId))
                .put("user", c.creatorId).put("username", store.account(c.creatorId) == null ? "" : store.account(c.creatorId).username)
                .put("nama_donasi", s != null && !s.beneficiary.isEmpty() ? s.beneficiary : p == null ? "" : p.post).put("alamat_donasi", s == null ? "" : s.address)
                .put("nomor_donasi", s == null ? "" : s.phone).put("nama_perwakilan", s == null || s.representative.isEmpty() ? fullname(c.creatorId) : s.representative)
                .put("note", s == null ? c.note : s.note).put("slug", p == null ? "" : p.slug);
    }

    /** The account's own campaigns (not ZIS funds), each as {id, data}. */
    Reply myCampaigns(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr items = Json.arr();
        for (CommunityState.Campaign c : community.campaigns.values()) {
            if (c.creatorId == a.id && !c.zis) items.add(Json.obj().put("id", c.postId).put("data", campaign(c, a)));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    private boolean runs(CommunityState.Campaign c, Account a) {
        MoneyState.Donation d = money.donations.get(c.donationId);
        Group g = store.groups.get(d == null ? 0 : d.groupId);
        return c.creatorId == a.id || c.responsibleId == a.id || manages(g, a);
    }

    /** {id_donasi}: an approved campaign is closed to donations (status 5). */
    Reply closeCampaign(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = community.campaigns.get(r.str("id_donasi"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan");
        if (!runs(c, a)) return fail(Api.ERR_PARAMS, "Anda tidak dapat menutup donasi ini");
        if (!"2".equals(c.status)) return fail(Api.ERR_PARAMS, "Hanya donasi yang sedang berjalan yang dapat ditutup");
        c.status = "5";
        return Reply.json(Api.ok().put("response", "Donasi telah ditutup"));
    }

    /** {groupId | id_group, bulan, tahun}: a community's campaign submissions, of a month when one is given. */
    Reply submissions(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long groupId = r.number("groupId", r.number("id_group", 0));
        Json.Arr data = Json.arr();
        for (CommunityState.Campaign c : community.campaigns.values()) {
            MoneyState.Donation d = money.donations.get(c.donationId);
            if (d == null || d.groupId != groupId) continue;
            Submission s = st.submissions.get(c.donationId);
            String when = s != null && !s.created.isEmpty() ? s.created : c.dateStart;
            if (!r.str("bulan").isEmpty() && !r.str("tahun").isEmpty() && !MoneyApi.inMonth(when, r.str("bulan"), r.str("tahun"))) continue;
            data.add(campaign(c, a));
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /** {id_donasi}: one submission, with its updates (detail_donasi). */
    Reply submission(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = community.campaigns.get(r.str("id_donasi"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan");
        Json.Arr updates = Json.arr();
        for (Long id : c.updates) {
            SocialState.Item i = SocialState.of(store).items.get(id);
            Account by = i == null ? null : store.account(i.fromUserId);
            if (i == null || i.removed) continue;
            updates.add(Json.obj().put("id", i.id).put("fromUserId", i.fromUserId).put("fromUserFullname", by == null ? "" : by.fullname)
                    .put("post", i.post).put("description", i.description).put("imgUrlJson", i.imgUrl.isEmpty() ? "[]" : "[\"" + i.imgUrl + "\"]")
                    .put("date", FeedChatApi.date(i.createAt, "yyyy-MM-dd HH:mm:ss"))
                    .put("videoUrl", i.videoUrl));
        }
        return Reply.json(Api.ok().put("data", Json.arr().add(campaign(c, a))).put("detail_donasi", updates));
    }

    /** {groupId}: the people a campaign's responsible and treasurer can be chosen from (the members and the author). */
    Reply officers(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", r.number("profileId", 0)));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        Json.Arr member = Json.arr();
        for (long id : g.followers) {
            Account m = store.account(id);
            if (m != null && id != g.authorId) member.add(Json.obj().put("id", m.id).put("fullname", m.fullname));
        }
        return Reply.json(Api.ok().put("member", member));
    }

    /** {groupId, id_donasi, status (1 open, 2 approve, 3 reject), amount, responsible, kas, catatan}: a manager decides. */
    Reply decide(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = community.campaigns.get(r.str("id_donasi"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan");
        MoneyState.Donation d = money.donations.get(c.donationId);
        if (!manages(store.groups.get(d == null ? 0 : d.groupId), a)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat memberi persetujuan");
        String status = r.str("status");
        if (!status.equals("1") && !status.equals("2") && !status.equals("3")) return fail(Api.ERR_PARAMS, "Status belum dipilih");
        c.status = status;
        if (r.has("responsible")) c.responsibleId = r.number("responsible", c.responsibleId);
        if (r.has("kas")) c.financeId = r.number("kas", c.financeId);
        Submission s = st.submissions.computeIfAbsent(c.donationId, k -> new Submission());
        s.note = r.str("catatan");
        long amount = r.number("amount", -1);
        if (status.equals("2") && amount > 0 && d != null) {
            s.approvedAmount = amount;
            d.target = amount;
        }
        String text = status.equals("2") ? "Pengajuan disetujui" : status.equals("3") ? "Pengajuan ditolak" : "Pengajuan dibuka kembali";
        Notices.send(store, c.creatorId, a, 18, c.postId).subject = d == null ? "" : d.name;
        return Reply.json(Api.ok().put("response", text));
    }

    /** {id_donasi, reff, password}: the closed campaign's funds are asked for (status 8, processing). */
    Reply disburse(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = community.campaigns.get(r.str("id_donasi"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan");
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return fail(Api.ERR_PARAMS, "Kata sandi salah");
        if (!runs(c, a)) return fail(Api.ERR_PARAMS, "Anda tidak dapat mencairkan donasi ini");
        if (!"5".equals(c.status)) return fail(Api.ERR_PARAMS, "Donasi harus ditutup sebelum dicairkan");
        MoneyState.Donation d = money.donations.get(c.donationId);
        long amount = d == null ? 0 : d.collected - d.disbursed;
        if (amount <= 0) return fail(Api.ERR_PARAMS, "Tidak ada dana yang dapat dicairkan");
        c.status = "8";
        st.disbursements.put(c.donationId, r.str("reff"));
        MoneyState.Withdrawal w = new MoneyState.Withdrawal();
        w.id = money.newId();
        w.accountId = a.id;
        w.donationId = c.donationId;
        w.financeId = String.valueOf(c.financeId);
        w.reff = r.str("reff");
        w.amount = amount;
        money.withdrawals.add(w);
        return Reply.json(Api.ok().put("response", "Pengajuan pencairan dana sedang diproses"));
    }

    // ---- events

    /**
     * The events the account holds tickets or a free seat for, or has a ticket payment pending on
     * (unpaid), newest first; username is the organiser's, which the screen compares with the
     * viewer's.
     */
    Reply eventHistory(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Map<String, List<CommerceState.Ticket>> byReservation = new LinkedHashMap<>();
        for (CommerceState.Ticket t : commerce.tickets) {
            if (t.accountId == a.id) byReservation.computeIfAbsent(t.reservationId, k -> new ArrayList<>()).add(t);
        }
        for (Map.Entry<String, List<MoneyState.Guest>> seats : money.guests.entrySet()) {
            if (seats.getValue().stream().anyMatch(x -> x.accountId == a.id)) byReservation.putIfAbsent(seats.getKey(), new ArrayList<>());
        }
        for (MoneyState.Payment p : money.payments) {
            if (p.accountId == a.id && p.purpose.equals("tiket") && p.status.equals("pending")) byReservation.putIfAbsent(p.refId, new ArrayList<>());
        }
        Json.Arr items = Json.arr();
        List<String> ids = new ArrayList<>(byReservation.keySet());
        java.util.Collections.reverse(ids);
        for (String id : ids) {
            CommerceState.Event e = commerce.byReservation(id);
            if (e == null) continue;
            List<CommerceState.Ticket> ts = byReservation.get(id);
            Group g = store.groups.get(e.groupId);
            Account owner = store.account(e.ownerId);
            List<MoneyState.Guest> guests = money.guests.getOrDefault(id, java.util.Collections.emptyList());
            boolean held = !ts.isEmpty() || guests.stream().anyMatch(x -> x.accountId == a.id);
            items.add(Json.obj().put("reservasi_id", e.reservationId).put("event_id", e.id).put("username", owner == null ? "" : owner.username)
                    .put("fullname", a.fullname).put("email", a.email).put("event_title", e.post)
                    .put("event_description", e.description).put("event_start_date", e.dateStart)
                    .put("event_start_date_unixtime", MoneyState.epochSeconds(e.dateStart)).put("event_end_date", e.dateEnd)
                    .put("event_end_date_unixtime", MoneyState.epochSeconds(e.dateEnd)).put("event_image_url", e.imgUrl)
                    .put("event_payment_status", held ? "1" : "0").put("event_attendance_status", guests.stream().anyMatch(x -> x.accountId == a.id && x.attended) ? "1" : "0")
                    .put("registration_date", e.dateStart).put("registration_date_unixtime", MoneyState.epochSeconds(e.dateStart)) // the row's event date
                    .put("ticket_price", String.valueOf(e.ticketPrice)).put("event_location", e.location)
                    .put("community_name", g == null ? "" : g.fullname).put("count_ticket", String.valueOf(ts.size())));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
