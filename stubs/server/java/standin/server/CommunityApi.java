/*
 * Answers the app's requests about communities, their wallets and events, donation campaigns,
 * news, the purchase hub, marketplace sales and help offers near a position, reading and changing
 * the shared Store and its CommunityState, SocialState and MoneyState. register builds one
 * CommunityApi and routes each path, leaving alone any path whose route call throws
 * IllegalStateException. Most handlers first resolve the signed-in account, filter the stored
 * rows, then return at most 20 rows past a cursor. Money handlers check the amount, the balance
 * and, where asked, the password before moving funds through MoneyState.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Community area (the upper screens): recommended communities and communities by category, my
 * own and joined communities, the base community, trending posts, a community's balance, wallets
 * and join link; fundraising campaigns and their moments, ZIS programmes, CSR projects; news;
 * the purchase hub (banners, partner companies, data packages); marketplace listings and checkout;
 * communities, helpers and sellers around a position; people and post search.
 *
 * Paths another area already serves are left to it (see {@link #register}).
 */
final class CommunityApi {
    static final String V2 = "/api/v2/method/";
    static final String WEB = "/api/web/method/";
    static final String NODE = "/api/node/method/";
    /** Rows per page, as the app's lists page (a full page of 20 asks for the next). */
    static final int PAGE = 20;

    private final Store store;
    private final CommunityState cs;
    private final SocialState social;
    private final MoneyState money;

    CommunityApi(Store store) {
        this.store = store;
        this.cs = CommunityState.of(store);
        this.social = SocialState.of(store);
        this.money = MoneyState.of(store);
    }

    /**
     * Registers every path of this area that no area registered before it (so this line goes last
     * in StandInServer): where two areas answer the same path, the first one keeps it.
     */
    static void register(StandInServer s) {
        CommunityApi c = new CommunityApi(s.store);
        // communities
        serve(s, V2 + "group.getRecomended", c::recommended);
        serve(s, V2 + "group.saveBaseCommunity", c::saveBaseCommunity);
        serve(s, V2 + "group.getAmount", c::groupAmount);
        serve(s, V2 + "group.getjoingroups", r -> c.myGroupRows(r, false));
        serve(s, V2 + "group.myOwnGroups", r -> c.myGroupRows(r, true));
        serve(s, V2 + "kategori.getKategori", c::categories);
        serve(s, V2 + "topkategori.get", c::topCategories);
        serve(s, V2 + "komunitasbykategori.get", c::groupsByCategory);
        serve(s, V2 + "popularhome.get", c::popular);
        serve(s, V2 + "group.getUrlJoin", c::joinUrl);
        serve(s, V2 + "group.getWalletByComm/", c::groupWallets);
        serve(s, V2 + "group.getWalletByComm", c::groupWallets);
        serve(s, NODE + "group.getWalletByComm_all_group", c::walletsOfMyGroups);
        serve(s, V2 + "wallet.addFunds", c::addFunds);
        serve(s, V2 + "wallet.mutationWallet", r -> c.mutation(r, false));
        serve(s, V2 + "wallet.mutationPersonal", r -> c.mutation(r, true));
        serve(s, V2 + "calendar.get", c::calendar);
        serve(s, V2 + "app.search", c::searchPeople);
        serve(s, V2 + "items.search", c::searchPosts);
        // donations
        serve(s, V2 + "donasihome.get", r -> c.campaigns(r, true));
        serve(s, V2 + "donasi.get", r -> c.campaigns(r, true));
        serve(s, NODE + "donasi.get", r -> c.campaigns(r, false));
        serve(s, V2 + "donasi.getInfo", c::campaignInfo);
        serve(s, V2 + "donasiMomenPencairan.get", c::moments);
        // news
        serve(s, V2 + "kategorinews.get", c::newsCategories);
        serve(s, V2 + "kategorinewsid.get", c::newsList);
        serve(s, V2 + "itemsNews.get", c::newsItem);
        serve(s, V2 + "account.last_news_view", c::newsViewed);
        // purchases, partner companies, marketplace
        serve(s, V2 + "banner.getBanner", c::banners);
        serve(s, WEB + "ppc.getCompanyList", c::companies);
        serve(s, WEB + "ppc.getCompanyDetail", c::company);
        serve(s, WEB + "ppc.getProductList", c::products);
        serve(s, V2 + "wallet.inquiry_paket_data", c::dataPackages);
        serve(s, V2 + "wallet.bayarPaketData", c::payDataPackage);
        serve(s, NODE + "feeds.getSellOnFeed", r -> c.sales(r, false));
        serve(s, WEB + "feeds.mySellOnFeed", r -> c.sales(r, true));
        serve(s, WEB + "feeds.searchMySellOnFeed", r -> c.sales(r, true));
        serve(s, WEB + "marketplace.addTransaksi", c::checkout);
        // around a position
        serve(s, V2 + "radius_komunitas.get", c::groupsAround);
        serve(s, V2 + "radius.sellonfeed", c::salesAround);
        serve(s, V2 + "bantuan.getRadius", c::helpersAround);
        serve(s, V2 + "bantuan_detail", c::helpDetail);
        serve(s, V2 + "bantuan_add_transaksi", c::askHelp);
        // the photos of the items for sale and the banners CommunityState starts with
        s.routePrefix("/seed/", r -> Reply.bytes("image/png", r.path.startsWith("/seed/banner-") ? CommunityState.BANNER_PICTURE : FeedChatState.THUMBNAIL));
    }

    private static void serve(StandInServer s, String path, Handler h) {
        try {
            s.route(path, h);
        } catch (IllegalStateException servedByAnotherArea) {
            // kept by the area registered first
        }
    }

    // ---- shared pieces

    private Account me(Req r) {
        return store.auth(r);
    }

    private static Reply fail(int code, String msg) {
        return Reply.json(Api.fail(code, msg));
    }

    /** The rows after the cursor (ids ascending), at most one page. */
    private static <T> List<T> page(List<T> rows, long cursor, java.util.function.ToLongFunction<T> id) {
        List<T> out = new ArrayList<>();
        for (T t : rows) {
            if (id.applyAsLong(t) > cursor && out.size() < PAGE) out.add(t);
        }
        return out;
    }

    private static boolean matches(String text, String query) {
        return query == null || query.isEmpty() || (text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)));
    }

    private String photo(Account a) {
        return a == null || a.photoUrl == null ? "" : a.photoUrl;
    }

    /**
     * A community as model.UserAccount and model.UserProfile2 read a list row: the fields of
     * group.get, with "error": false and the counts UserAccount reads without a guard.
     */
    Json.Obj groupRow(Group g, Account viewer) {
        int posts = 0;
        for (SocialState.Item i : social.items.values()) {
            if (i.groupId == g.id && !i.removed) posts++;
        }
        Json.Obj o = new SocialApi(store).community(g, viewer);
        double[] at = cs.groupPlaces.get(g.id);
        return o.put("error", false).put("postsCount", posts).put("namaAuthor", name(g.authorId))
                .put("accept", g.followers.contains(viewer.id) ? 1 : g.requests.contains(viewer.id) ? 0 : -1)
                .put("lat", at == null ? 0 : at[0]).put("lng", at == null ? 0 : at[1]);
    }

    private String name(long accountId) {
        Account a = store.account(accountId);
        return a == null ? "" : a.fullname;
    }

    // ---- communities

    /**
     * {profileId, itemId, limit, query}: communities the account is in neither as member nor as
     * applicant, those of its interests first; paged by itemId (sent back as text).
     */
    Reply recommended(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        List<Group> matching = new ArrayList<>(), others = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.followers.contains(a.id) || g.requests.contains(a.id) || g.authorId == a.id) continue;
            if (!matches(g.fullname, r.str("query"))) continue;
            (a.minat.contains(g.categoryId) ? matching : others).add(g);
        }
        matching.addAll(others);
        long cursor = r.number("itemId", 0);
        int limit = r.integer("limit", PAGE);
        Json.Arr items = Json.arr();
        int index = 0;
        long last = cursor;
        for (Group g : matching) {
            index++;
            if (index <= cursor) continue;
            if (items.size() >= Math.min(limit, PAGE)) break;
            items.add(groupRow(g, a));
            last = index;
        }
        return Reply.json(Api.ok().put("itemId", String.valueOf(last)).put("items", items));
    }

    /** {communityId}: the community the account works in from now on (its "base community"). */
    Reply saveBaseCommunity(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("communityId", 0));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!g.followers.contains(a.id) && g.authorId != a.id) return fail(403, "Anda belum menjadi anggota komunitas ini");
        a.communityId = g.id;
        return Reply.json(Api.ok().put("communityId", g.id));
    }

    /** {groupId}: the community's balance, all its wallets together (SkyPay and cash). */
    Reply groupAmount(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        long id = r.number("groupId", 0);
        long amount = 0;
        for (MoneyState.GroupWallet w : money.groupWallets.values()) {
            if (w.groupId == id) amount += w.skypay + w.offline;
        }
        return Reply.json(Api.ok().put("amount", amount));
    }

    /**
     * {accountId, itemId, lang} (no token: the screens send none): the communities the account
     * made (own) or joined without making them, in model.UserProfile2's fields.
     */
    Reply myGroupRows(Req r, boolean own) {
        Account a = store.account(r.number("accountId", 0));
        if (a == null) return Api.notAuthorized();
        List<Group> rows = new ArrayList<>();
        for (Group g : store.groups.values()) {
            boolean made = g.authorId == a.id;
            if (own ? made : (!made && g.followers.contains(a.id))) rows.add(g);
        }
        List<Group> p = page(rows, r.number("itemId", 0), g -> g.id);
        Json.Arr items = Json.arr();
        for (Group g : p) items.add(groupRow(g, a));
        return Reply.json(Api.ok().put("itemId", p.isEmpty() ? 0 : p.get(p.size() - 1).id).put("items", items));
    }

    private int groupsIn(String categoryId) {
        int n = 0;
        for (Group g : store.groups.values()) {
            if (g.categoryId.equals(categoryId)) n++;
        }
        return n;
    }

    private Json.Obj categoryRow(Category c, String language) {
        return Json.obj().put("kategori_id", c.id).put("kategori_caption", c.caption(language)).put("kategori_imgurl", "");
    }

    /** {limit}: the interest categories communities belong to. */
    Reply categories(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        int limit = r.integer("limit", 100);
        Json.Arr list = Json.arr();
        for (Category c : store.categories.values()) {
            if (list.size() >= limit) break;
            list.add(categoryRow(c, a.language));
        }
        return Reply.json(Api.ok().put("kategori", list));
    }

    /** The categories with the most communities (those with at least one), with the count. */
    Reply topCategories(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        List<Category> list = new ArrayList<>();
        for (Category c : store.categories.values()) {
            if (groupsIn(c.id) > 0) list.add(c);
        }
        list.sort((x, y) -> Integer.compare(groupsIn(y.id), groupsIn(x.id)));
        Json.Arr out = Json.arr();
        for (Category c : list) {
            if (out.size() >= 5) break;
            out.add(categoryRow(c, a.language).put("jumlah", String.valueOf(groupsIn(c.id))));
        }
        return Reply.json(Api.ok().put("topkategori", out));
    }

    /** {idkategori, query, itemId}: the communities of a category, paged by id (itemId as text). */
    Reply groupsByCategory(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        String category = r.str("idkategori");
        List<Group> rows = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.categoryId.equals(category) && matches(g.fullname, r.str("query"))) rows.add(g);
        }
        List<Group> p = page(rows, r.number("itemId", 0), g -> g.id);
        Json.Arr list = Json.arr();
        Category c = store.category(category);
        for (Group g : p) {
            list.add(Json.obj().put("id", g.id).put("fullname", g.fullname).put("username", g.username)
                    .put("lowPhotoUrl", g.lowPhotoUrl).put("followersCount", social.memberCount(g))
                    .put("kategori_caption", c == null ? "" : c.caption(a.language)).put("verify", String.valueOf(g.verify)));
        }
        return Reply.json(Api.ok().put("itemId", p.isEmpty() ? "" : String.valueOf(p.get(p.size() - 1).id))
                .put("komunitasbykategori", list));
    }

    /**
     * {query, idkomunitas, komunitas}: posts with a picture, the most liked first; with
     * komunitas=1 only those of the community idkomunitas.
     */
    Reply popular(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        boolean inGroup = "1".equals(r.str("komunitas"));
        long groupId = r.number("idkomunitas", 0);
        List<SocialState.Item> list = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (!social.sees(i, a, false) || !"post".equals(i.kind)) continue;
            if (inGroup && i.groupId != groupId) continue;
            if (!matches(i.post, r.str("query"))) continue;
            list.add(i);
        }
        list.sort((x, y) -> y.likes.size() != x.likes.size() ? Integer.compare(y.likes.size(), x.likes.size())
                : Long.compare(y.id, x.id));
        Json.Arr items = Json.arr();
        for (SocialState.Item i : list) {
            if (items.size() >= PAGE) break;
            Account author = store.account(i.fromUserId);
            items.add(Json.obj().put("id", i.id).put("fromUserId", i.fromUserId)
                    .put("fromUserUsername", author == null ? "" : author.username).put("imgUrl", i.imgUrl)
                    .put("post", i.post).put("likesCount", i.likes.size()));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    /** {groupId}: the link that invites people into the community. */
    Reply joinUrl(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        return Reply.json(Api.ok().put("urlLink", r.url("/join/" + g.username)));
    }

    /**
     * A community wallet in model.SavingGroup's fields, with what the managers set for it when
     * they made it (CommunityAdminApi's rules); is_author / is_admin tell whether the viewer
     * manages its community.
     */
    private Json.Obj walletRow(MoneyState.GroupWallet w, Account viewer) {
        Group g = store.groups.get(w.groupId);
        CommunityAdminApi.WalletRule rule = CommunityAdminApi.State.of(store).walletRules.get(w.id);
        if (rule == null) rule = new CommunityAdminApi.WalletRule();
        boolean manager = g != null && g.authorId == viewer.id;
        return Json.obj().put("id", w.id).put("name", w.name).put("groupId", w.groupId)
                .put("group_name", g == null ? "" : g.fullname).put("removeAt", 0)
                .put("responsible_user_id", w.responsibleId).put("responsible_name", name(w.responsibleId))
                .put("amount", w.skypay + w.offline).put("skypay", w.skypay).put("offline", w.offline)
                .put("deskripsi", rule.description).put("max_saldo", rule.maxBalance)
                .put("is_fixed", rule.isFixed).put("fixed_amount", rule.fixedAmount).put("is_used", "1")
                .put("is_remainding", rule.reminder).put("remainding_date", rule.reminderDate)
                .put("remainding_time", rule.reminderTime)
                .put("is_author", manager ? "1" : "0").put("is_admin", manager ? 1 : 0);
    }

    /** {groupId}: the community's wallets and their totals. */
    Reply groupWallets(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        long skypay = 0, offline = 0;
        Json.Arr wallet = Json.arr();
        for (MoneyState.GroupWallet w : money.groupWallets.values()) {
            if (w.groupId != g.id) continue;
            skypay += w.skypay;
            offline += w.offline;
            wallet.add(walletRow(w, a));
        }
        return Reply.json(Api.ok().put("amount", skypay + offline).put("skypay", skypay).put("offline", offline)
                .put("is_author", g.authorId == a.id ? "1" : "0").put("wallet", wallet));
    }

    /**
     * {groupId (0 = all), search, itemId}: the wallets of the communities the account is in, with
     * their totals; is_author / is_admin tell whether it made the community.
     */
    Reply walletsOfMyGroups(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long only = r.number("groupId", 0);
        List<MoneyState.GroupWallet> rows = new ArrayList<>();
        long skypay = 0, offline = 0;
        boolean author = false;
        for (MoneyState.GroupWallet w : money.groupWallets.values()) {
            Group g = store.groups.get(w.groupId);
            if (g == null || (!g.followers.contains(a.id) && g.authorId != a.id)) continue;
            if (only != 0 && w.groupId != only) continue;
            if (!matches(w.name, r.str("search"))) continue;
            rows.add(w);
            skypay += w.skypay;
            offline += w.offline;
            author |= g.authorId == a.id;
        }
        List<MoneyState.GroupWallet> p = page(rows, r.number("itemId", 0), w -> Long.parseLong(w.id));
        Json.Arr wallet = Json.arr();
        for (MoneyState.GroupWallet w : p) wallet.add(walletRow(w, a));
        return Reply.json(Api.ok().put("amount", skypay + offline).put("skypay", skypay).put("offline", offline)
                .put("itemId", p.isEmpty() ? 0 : Long.parseLong(p.get(p.size() - 1).id))
                .put("is_author", author).put("is_admin", author).put("wallet", wallet));
    }

    /** {wallet_id, amount}: pays dues into a community wallet from the account's SkyPay balance. */
    Reply addFunds(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.GroupWallet w = money.groupWallets.get(r.str("wallet_id"));
        if (w == null) return fail(Api.ERR_NOT_FOUND, "Dompet tidak ditemukan");
        long amount = MoneyApi.amount(r, "amount");
        if (amount <= 0) return fail(Api.ERR_PARAMS, "Nominal belum diisi");
        if (amount > money.balance(a.id)) return fail(402, "Saldo SkyPay Anda tidak cukup");
        money.move(a.id, 0, amount, "Iuran " + w.name, w.name);
        money.moveGroup(w, amount, 0, false, "Iuran dari " + a.fullname, "Iuran " + a.fullname);
        return Reply.json(Api.ok().put("response", "Iuran sebesar Rp " + amount + " berhasil dibayar"));
    }

    /**
     * {amount, sender, receiver, id_com, reff, password}: moves money, with the account's password,
     * from one wallet of the community to another (personal: into the account's SkyPay balance).
     */
    Reply mutation(Req r, boolean personal) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.GroupWallet from = money.groupWallets.get(r.str("sender"));
        if (from == null) return fail(Api.ERR_NOT_FOUND, "Dompet asal tidak ditemukan");
        Group g = store.groups.get(from.groupId);
        if (g == null || (g.authorId != a.id && from.responsibleId != a.id)) {
            return fail(403, "Hanya pengurus komunitas yang dapat memindahkan saldo");
        }
        long amount = MoneyApi.amount(r, "amount");
        if (amount <= 0 || amount > from.skypay) return fail(402, "Saldo dompet tidak cukup");
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return fail(403, "Password salah");
        if (personal) {
            money.moveGroup(from, 0, amount, false, "Mutasi ke saldo pribadi", "Mutasi ke " + a.fullname);
            money.move(a.id, amount, 0, "Mutasi dari " + from.name, from.name);
        } else {
            MoneyState.GroupWallet to = money.groupWallets.get(r.str("receiver"));
            if (to == null) return fail(Api.ERR_NOT_FOUND, "Dompet tujuan tidak ditemukan");
            money.moveGroup(from, 0, amount, false, "Mutasi ke " + to.name, "Mutasi ke " + to.name);
            money.moveGroup(to, amount, 0, false, "Mutasi dari " + from.name, "Mutasi dari " + from.name);
        }
        return Reply.json(Api.ok().put("response", "Mutasi saldo berhasil"));
    }

    /**
     * {groupId, itemId, type (1 running, 0 finished), filterdate, startdate, enddate, limit}: the
     * events the community made (calendar.new, CommerceState), soonest first, paged by position;
     * its private events only to its members.
     */
    Reply calendar(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        boolean filter = "1".equals(r.str("filterdate"));
        String today = today();
        List<CommerceState.Event> list = new ArrayList<>();
        Group g = store.groups.get(groupId);
        boolean member = g != null && g.hasMember(a.id);
        for (CommerceState.Event e : CommerceState.of(store).events.values()) {
            if (e.groupId != groupId || (e.isPrivate && !member)) continue;
            String start = day(e.dateStart), end = e.dateEnd.isEmpty() ? start : day(e.dateEnd);
            if (r.has("type") && "1".equals(r.str("type")) != (end.compareTo(today) >= 0)) continue;
            if (filter && (end.compareTo(day(r.str("startdate"))) < 0
                    || (!r.str("enddate").isEmpty() && start.compareTo(day(r.str("enddate"))) > 0))) continue;
            list.add(e);
        }
        list.sort((x, y) -> x.dateStart.compareTo(y.dateStart));
        int cursor = r.integer("itemId", 0);
        int limit = Math.min(r.integer("limit", PAGE), PAGE);
        Json.Arr items = Json.arr();
        for (int k = cursor; k < list.size() && items.size() < limit; k++) {
            CommerceState.Event e = list.get(k);
            Account owner = store.account(e.ownerId);
            items.add(Json.obj().put("id", e.id).put("fromUserId", e.ownerId)
                    .put("fromUserUsername", owner == null ? "" : owner.username).put("post", e.post)
                    .put("imgUrl", e.imgUrl).put("description", e.description).put("dateStart", e.dateStart)
                    .put("date_end", e.dateEnd).put("location", e.location).put("category", e.typeEvent)
                    .put("urgent", e.urgent).put("myLike", e.likes.contains(a.id)).put("likesCount", e.likes.size())
                    .put("commentsCount", 0).put("groupId", e.groupId));
        }
        return Reply.json(Api.ok().put("itemId", cursor + items.size()).put("items", items));
    }

    /** "yyyy-MM-dd" of a date text (its first ten characters; "-" padded dates as sent). */
    private static String day(String date) {
        if (date == null) return "";
        String[] p = (date.length() >= 10 ? date.substring(0, 10) : date).split("-");
        if (p.length != 3) return date;
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) + "-" + (p[2].length() == 1 ? "0" + p[2] : p[2]);
    }

    /**
     * beranda.getNew's blocks from this area, newest first: itemsNews, itemsMarketplace (sale rows)
     * and itemsDonasi (the first open campaign); a row whose id is in sent is left out, a row sent is added to it.
     */
    static Json.Obj homeBlocks(Store store, Account viewer, Set<Long> sent, Json.Obj reply) {
        CommunityApi c = new CommunityApi(store);
        Map<Long, CommunityState.Sale> sales = c.allSales();
        Json.Arr news = Json.arr(), sold = Json.arr(), campaign = Json.arr();
        List<Long> ids = new ArrayList<>(c.cs.news.keySet());
        ids.sort(Collections.reverseOrder());
        for (Long id : ids) {
            SocialState.Item i = c.social.items.get(id);
            if (i != null && !i.removed && news.size() < PAGE && sent.add(id)) news.add(c.newsRow(i, viewer));
        }
        ids = new ArrayList<>(sales.keySet());
        ids.sort(Collections.reverseOrder());
        for (Long id : ids) {
            SocialState.Item i = c.social.items.get(id);
            if (i != null && c.social.sees(i, viewer, false) && sold.size() < PAGE && sent.add(id)) sold.add(c.saleRow(i, sales.get(id), viewer));
        }
        for (CommunityState.Campaign k : c.cs.campaigns.values()) {
            SocialState.Item post = c.social.items.get(k.postId);
            if (k.zis || Integer.parseInt(k.status) > 2 || (post != null && post.removed) || campaign.size() > 0) continue;
            if (sent.add(k.postId)) campaign.add(c.campaignRow(k, viewer));
        }
        return reply.put("itemsNews", news).put("itemsMarketplace", sold).put("itemsDonasi", campaign);
    }

    /** A post in the fields model.Post / model.ShareContent read. */
    Json.Obj postRow(SocialState.Item i, Account viewer) {
        Account author = store.account(i.fromUserId);
        Group g = store.groups.get(i.groupId);
        return Json.obj().put("error", false).put("id", i.id).put("itemId", i.id).put("fromUserId", i.fromUserId)
                .put("fromUserUsername", author == null ? "" : author.username)
                .put("fromUserFullname", author == null ? (g == null ? "" : g.fullname) : author.fullname)
                .put("fromUserPhotoUrl", photo(author)).put("fromUserVerify", 0)
                .put("groupId", i.groupId).put("fromGroupFullname", g == null ? "" : g.fullname)
                .put("groupAuthor", g == null ? 0 : g.authorId).put("admin1", g == null ? 0 : g.officer(store, 0))
                .put("admin2", g == null ? 0 : g.officer(store, 1)).put("imgUrlJson", i.imgUrlJson)
                .putAll(ItemApi.lastComment(store, i))
                .put("post", i.post).put("description", i.description).put("imgUrl", i.imgUrl).put("videoUrl", i.videoUrl)
                .put("slug", i.slug).put("accessMode", i.accessMode).put("is_private", i.isPrivate)
                .put("likesCount", i.likes.size()).put("commentsCount", i.comments.size()).put("rePostsCount", ItemApi.rePosts(store, i.id))
                .put("myLike", viewer != null && i.likes.contains(viewer.id)).put("myRePost", ItemApi.rePosted(store, i.id, viewer))
                .put("rePostId", i.rePostId).put("createAt", i.createAt).put("timeAgo", FeedChatApi.ago(i.createAt))
                .put("allowComments", 1).put("sex", author == null ? 0 : author.sex).put("harga", ItemApi.price(store, i.id))
                .put("parentEventId", String.valueOf(i.eventId))
                .putAll(ItemApi.parentEvent(store, i.eventId));
    }

    /**
     * {query, type ("1" communities, else people), userId (the cursor)}: people or communities
     * whose name or username has the query, in UserProfile4's fields (accountType 0 a person,
     * 1 a community), paged by id.
     */
    Reply searchPeople(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        String q = r.str("query");
        long cursor = r.number("userId", r.number("itemId", 0));
        Json.Arr items = Json.arr();
        int count = 0;
        long last = 0;
        if ("1".equals(r.str("type"))) {
            for (Group g : store.groups.values()) {
                if (!q.isEmpty() && !matches(g.fullname, q) && !matches(g.username, q)) continue;
                count++;
                if (g.id <= cursor || items.size() >= PAGE) continue;
                items.add(Json.obj().put("id", g.id).put("fullname", g.fullname).put("username", g.username)
                        .put("lowPhotoUrl", g.lowPhotoUrl).put("accountType", 1).put("verify", g.verify)
                        .put("followersCount", social.memberCount(g)).put("follow", g.followers.contains(a.id)));
                last = g.id;
            }
        } else {
            SocialApi people = new SocialApi(store);
            for (Account x : store.accounts.values()) {
                if (!q.isEmpty() && !matches(x.fullname, q) && !matches(x.username, q)) continue;
                count++;
                if (x.id <= cursor || items.size() >= PAGE) continue;
                items.add(people.person(x, a));
                last = x.id;
            }
        }
        return Reply.json(Api.ok().put("itemCount", count).put("itemId", last).put("items", items));
    }

    /** {search, itemId}: posts the searcher sees (SocialState#sees) whose text has the query, newest first, paged by id. */
    Reply searchPosts(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long cursor = r.number("itemId", 0);
        List<SocialState.Item> list = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (!social.sees(i, a, false) || !"post".equals(i.kind) || !matches(i.post, r.str("search"))) continue;
            if (cursor > 0 && i.id >= cursor) continue;
            list.add(i);
        }
        list.sort((x, y) -> Long.compare(y.id, x.id));
        Json.Arr items = Json.arr();
        long last = 0;
        for (SocialState.Item i : list) {
            if (items.size() >= PAGE) break;
            items.add(postRow(i, a));
            last = i.id;
        }
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }

    // ---- donations

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** Whole days from today to the day (0 when it is past or unreadable). */
    private static long daysLeft(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            long ms = f.parse(date.length() >= 10 ? date.substring(0, 10) : date).getTime() - f.parse(today()).getTime();
            return Math.max(0, TimeUnit.MILLISECONDS.toDays(ms));
        } catch (java.text.ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** A date as the campaign list parses it, "yyyy-MM-dd HH:mm:ss" (a date alone gets the time). */
    private static String stamp(String date, String time) {
        return date.length() == 10 ? date + time : date;
    }

    /** A campaign in the donation fields the lists and model.PaymentRecord's readers take. */
    Json.Obj campaignRow(CommunityState.Campaign c, Account viewer) {
        MoneyState.Donation d = money.donations.get(c.donationId);
        SocialState.Item post = social.items.get(c.postId);
        Group g = store.groups.get(d == null ? 0 : d.groupId);
        Category cat = g == null ? null : store.category(g.categoryId);
        long target = d == null ? 0 : d.target, collected = d == null ? 0 : d.collected;
        String photo1 = d != null && d.momentPhotos.size() > 0 ? d.momentPhotos.get(0) : "";
        String photo2 = d != null && d.momentPhotos.size() > 1 ? d.momentPhotos.get(1) : "";
        return Json.obj().put("error", false).put("id", c.postId)
                .put("post", post == null ? (d == null ? "" : d.name) : post.post)
                .put("description", post == null ? "" : post.description)
                .put("count_donatur", d == null ? 0 : d.donors.size())
                .put("date_start", stamp(c.dateStart, " 00:00:00")).put("date_end", stamp(c.dateEnd, " 23:59:59"))
                .put("id_donasi", c.donationId).put("id_post", c.postId)
                .put("likesCount", post == null ? 0 : post.likes.size()).put("rePostCount", 0)
                .put("commentsCount", post == null ? 0 : post.comments.size()).put("rating", 0).put("rePostId", 0)
                .put("imgUrl", c.imgUrl).put("target_amount", target).put("id_wallet", c.walletId)
                .put("total_donation", collected).put("responsible", name(c.responsibleId))
                .put("komunitas", g == null ? "" : g.fullname).put("img_komunitas", g == null ? "" : g.lowPhotoUrl)
                .put("status", c.status).put("id_responsible", c.responsibleId).put("id_komunitas", g == null ? 0 : g.id)
                .put("persen", target <= 0 ? 0 : Math.min(100, collected * 100 / target)).put("verify", c.verify)
                .put("status_moment", c.statusMoment)
                .put("kategori_caption", cat == null ? "" : cat.caption(viewer.language))
                .put("img_pencairan", photo1).put("img_pencairan2", photo2)
                .put("followers_count", g == null ? 0 : social.memberCount(g))
                .put("note", d == null || d.momentNote.isEmpty() ? c.note : d.momentNote)
                .put("status_like", post != null && post.likes.contains(viewer.id))
                .put("total_pencairan", d == null ? 0 : d.disbursed)
                .put("remaining_days", daysLeft(c.dateEnd))
                .put("slug", post == null ? "" : post.slug);
    }

    private boolean donatedBy(CommunityState.Campaign c, Account a) {
        return c.creatorId == a.id || c.responsibleId == a.id;
    }

    /**
     * The campaigns (not ZIS programmes), paged by post id. nested: rows as {id, data: {...}}
     * (donasihome.get and the v2 list); else flat rows, filtered by search and donation_state
     * (OPENED 1-2, CLOSED 5-8, ALL, MY_DONATION = made by or in the care of the account); a rejected
     * one (3) only to those.
     */
    Reply campaigns(Req r, boolean nested) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        String state = r.str("donation_state");
        List<CommunityState.Campaign> list = new ArrayList<>();
        for (CommunityState.Campaign c : cs.campaigns.values()) {
            if (c.zis) continue;
            SocialState.Item post = social.items.get(c.postId);
            if (post != null && post.removed) continue;
            if (!matches(post == null ? "" : post.post, r.str("search"))) continue;
            int st = Integer.parseInt(c.status);
            if (state.equals("OPENED") && st > 2) continue;
            if (state.equals("CLOSED") && st < 5) continue;
            if (state.equals("MY_DONATION") && !donatedBy(c, a)) continue;
            if (st == 3 && !donatedBy(c, a)) continue;
            list.add(c);
        }
        List<CommunityState.Campaign> p = page(list, r.number("itemId", 0), c -> c.postId);
        Json.Arr items = Json.arr();
        for (CommunityState.Campaign c : p) {
            Json.Obj row = campaignRow(c, a);
            items.add(nested ? Json.obj().put("id", c.postId).put("data", row) : row);
        }
        return Reply.json(Api.ok().put("itemId", p.isEmpty() ? 0 : p.get(p.size() - 1).postId).put("items", items));
    }

    /** {postId}: the campaign's current figures. */
    Reply campaignInfo(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = cs.campaignOfPost(r.number("postId", 0));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan");
        MoneyState.Donation d = money.donations.get(c.donationId);
        Group g = store.groups.get(d == null ? 0 : d.groupId);
        Json.Obj data = campaignRow(c, a).put("groupId", g == null ? 0 : g.id).put("finance_id", c.financeId)
                .put("author", c.creatorId).put("create_donasi", c.creatorId).put("fromUserId", c.creatorId)
                .put("rePostsCount", 0)
                .put("is_admin", g != null && g.authorId == a.id ? 1 : 0);
        return Reply.json(Api.ok().put("data", data));
    }

    /** The campaigns whose disbursement photos are up ("moments"), newest first. */
    Reply moments(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        List<CommunityState.Campaign> list = new ArrayList<>();
        for (CommunityState.Campaign c : cs.campaigns.values()) {
            MoneyState.Donation d = money.donations.get(c.donationId);
            if ("1".equals(c.statusMoment) || (d != null && !d.momentPhotos.isEmpty())) list.add(c);
        }
        Collections.reverse(list);
        Json.Arr items = Json.arr();
        for (CommunityState.Campaign c : list) {
            if (items.size() >= PAGE) break;
            items.add(Json.obj().put("id", c.postId).put("data", campaignRow(c, a)));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    // ---- news

    /** {language}: the news categories. */
    Reply newsCategories(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        Json.Arr data = Json.arr();
        for (Map.Entry<String, String> e : cs.newsCategories.entrySet()) {
            data.add(Json.obj().put("newsKategoriId", e.getKey()).put("newsKategoriName", e.getValue()));
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /**
     * A news item in the news fields, with its editor as its author (ItemApi.newsAuthor); as it has
     * neither author nor community (fromUserId = groupId = 0), the feed cards head it with
     * fromGroupFullname: the editor there too.
     */
    Json.Obj newsRow(SocialState.Item i, Account viewer) {
        CommunityState.News n = cs.news.get(i.id);
        return Json.obj().put("error", false).put("id", i.id).put("newsKategoriId", n.categoryId)
                .put("newsKategoriName", cs.newsCategories.getOrDefault(n.categoryId, ""))
                .put("editor", n.editor).put("source", n.source).put("sourcePic", n.sourcePic)
                .put("captionPic", n.captionPic).put("post", i.post).put("imgUrl", i.imgUrl)
                .put("likesCount", i.likes.size()).put("commentsCount", i.comments.size())
                .put("myLike", i.likes.contains(viewer.id)).put("mylike", i.likes.contains(viewer.id))
                .put("sourceCaption", n.sourceCaption).put("slug", r0(i.slug))
                .put("parentEventId", String.valueOf(i.eventId))
                .put("createAt", i.createAt)
                .putAll(ItemApi.newsAuthor(store, i)).put("fromGroupFullname", n.editor)
                .putAll(ItemApi.lastComment(store, i));
    }

    private static String r0(String s) {
        return s == null ? "" : s;
    }

    /** {idkategori (0 or none = all), query, itemId}: news, newest first, paged by id. */
    Reply newsList(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        String category = r.str("idkategori");
        long cursor = r.number("itemId", 0);
        List<SocialState.Item> list = new ArrayList<>();
        for (Map.Entry<Long, CommunityState.News> e : cs.news.entrySet()) {
            SocialState.Item i = social.items.get(e.getKey());
            if (i == null || i.removed) continue;
            if (!category.isEmpty() && !category.equals("0") && !category.equals(e.getValue().categoryId)) continue;
            if (!matches(i.post, r.str("query"))) continue;
            if (cursor > 0 && i.id >= cursor) continue;
            list.add(i);
        }
        list.sort((x, y) -> Long.compare(y.id, x.id));
        Json.Arr data = Json.arr();
        long last = 0;
        for (SocialState.Item i : list) {
            if (data.size() >= PAGE) break;
            data.add(newsRow(i, a));
            last = i.id;
        }
        return Reply.json(Api.ok().put("itemId", last).put("data", data));
    }

    /** {itemId}: one news item with its body (description, HTML). */
    Reply newsItem(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("itemId", 0));
        if (i == null || !cs.news.containsKey(i.id)) return fail(Api.ERR_NOT_FOUND, "Berita tidak ditemukan");
        return Reply.json(Api.ok().put("items", Json.arr().add(newsRow(i, a).put("description", i.description))));
    }

    /** The account opened the news: nothing new to show until more news comes. */
    Reply newsViewed(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        cs.newsViewed.add(a.id);
        return Reply.json(Api.ok());
    }

    // ---- purchase hub, partner companies

    /** The purchase hub's banners. */
    Reply banners(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        for (String[] b : cs.banners) {
            list.add(Json.obj().put("banner_id", b[0]).put("banner_caption", b[1]).put("banner_information", b[2])
                    .put("banner_img_url", r.url(b[3])).put("banner_img_desc_url", r.url(b[4])));
        }
        return Reply.json(Api.ok().put("banner", list));
    }

    private Json.Obj companyRow(CommunityState.Company c) {
        return Json.obj().put("id", Long.parseLong(c.id)).put("nama_company", c.name)
                .put("description_company", c.description).put("tagline", c.tagline).put("logo", c.logo)
                .put("banner", c.banner).put("status", 1).put("id_community_oorth", c.communityId);
    }

    /** The partner companies. */
    Reply companies(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        Json.Arr data = Json.arr();
        for (CommunityState.Company c : cs.companies.values()) data.add(companyRow(c));
        return Reply.json(Api.ok().put("data", data));
    }

    /** {id}: one partner company. */
    Reply company(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        CommunityState.Company c = cs.companies.get(r.str("id"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Mitra tidak ditemukan");
        return Reply.json(Api.ok().put("data", companyRow(c)));
    }

    /** {idCompany, search}: the partner company's products whose name or description has the text (Product fields). */
    Reply products(Req r) {
        if (me(r) == null) return Api.notAuthorized();
        CommunityState.Company c = cs.companies.get(r.str("idCompany"));
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Mitra tidak ditemukan");
        Json.Arr items = Json.arr();
        for (CommunityState.Product p : c.products) {
            if (!matches(p.name, r.str("search")) && !matches(p.description, r.str("search"))) continue;
            items.add(Json.obj().put("id", p.id).put("id_company", c.id).put("nama_product", p.name)
                    .put("description_product", p.description).put("stok", String.valueOf(p.stock))
                    .put("harga", String.valueOf(p.price)).put("status", "1").put("weight", "1000")
                    .put("foto", (p.photo.isEmpty() ? Json.arr() : Json.arr().add(p.photo)).toString())
                    .put("nama_company", c.name).put("tagline", c.tagline).put("logo", c.logo));
        }
        return Reply.json(Api.ok().put("itemId", 0).put("items", items));
    }

    /** {nomor, biller}: the data packages the operator sells for the number, with a reference. */
    Reply dataPackages(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        String number = r.str("nomor");
        if (number.length() < 8) return fail(Api.ERR_PARAMS, "Nomor handphone tidak valid");
        List<String[]> list = cs.dataPackages.get(r.str("biller"));
        if (list == null) return fail(Api.ERR_NOT_FOUND, "Operator tidak dikenal");
        MoneyState.Inquiry q = new MoneyState.Inquiry();
        q.id = money.newRef("PKT");
        q.accountId = a.id;
        q.kind = "paket_data";
        q.biller = r.str("biller");
        q.number = number;
        money.inquiries.put(q.id, q);
        Json.Arr data = Json.arr();
        for (String[] p : list) {
            data.add(Json.obj().put("id", p[0]).put("billerid", q.biller).put("billid", p[0]).put("title", p[1])
                    .put("denom", p[2]).put("harga", p[2]).put("adminfee", "0").put("totalamount", p[2]));
        }
        return Reply.json(Api.ok().put("reff", q.id).put("data", data));
    }

    /**
     * {account_number, billerid, billid, amount, reff, password}: buys the package from the
     * wallet. The operator is not rebuilt: the purchase is recorded pending and the balance kept.
     */
    Reply payDataPackage(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Inquiry q = money.inquiries.get(r.str("reff"));
        if (q == null || q.accountId != a.id) return fail(Api.ERR_NOT_FOUND, "Nomor referensi tidak dikenal");
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return fail(403, "Password salah");
        String[] pkg = null;
        for (String[] p : cs.dataPackages.getOrDefault(q.biller, Collections.emptyList())) {
            if (p[0].equals(r.str("billid"))) pkg = p;
        }
        if (pkg == null) return fail(Api.ERR_NOT_FOUND, "Paket tidak ditemukan");
        long price = Long.parseLong(pkg[2]);
        if (price > money.balance(a.id)) return fail(402, "Saldo SkyPay Anda tidak cukup");
        MoneyState.Purchase p = new MoneyState.Purchase();
        p.id = money.newId();
        p.accountId = a.id;
        p.kind = "paket_data";
        p.number = r.str("account_number");
        p.amount = price;
        p.date = MoneyState.now();
        p.receipt.add("STATUS:MENUNGGU");
        p.receipt.add("NOMOR:" + p.number);
        p.receipt.add("PAKET:" + pkg[1]);
        p.receipt.add("NOMINAL:" + price);
        money.purchases.add(p);
        money.inquiries.remove(q.id);
        return Reply.json(Api.ok().put("id", p.id).put("response", "Pembelian " + pkg[1] + " sedang diproses"));
    }

    // ---- marketplace

    /**
     * Every item for sale: those kept here and those put up through items.newSell
     * (CommunityAdminApi), placed where their community is.
     */
    private Map<Long, CommunityState.Sale> allSales() {
        Map<Long, CommunityState.Sale> all = new java.util.TreeMap<>(cs.sales);
        for (Map.Entry<Long, CommunityAdminApi.Sale> e : CommunityAdminApi.State.of(store).sales.entrySet()) {
            SocialState.Item i = social.items.get(e.getKey());
            CommunityState.Sale s = new CommunityState.Sale();
            s.price = e.getValue().price;
            s.categoryId = e.getValue().categoryId;
            double[] at = i == null ? null : cs.groupPlaces.get(i.groupId);
            if (at != null) {
                s.lat = at[0];
                s.lng = at[1];
            }
            all.put(e.getKey(), s);
        }
        return all;
    }

    private Json.Obj saleRow(SocialState.Item i, CommunityState.Sale s, Account viewer) {
        return postRow(i, viewer).put("harga", s.price).put("kategori_sell", s.categoryId).put("nama_kategori", money.saleCategoryName(s.categoryId))
                .put("location", store.account(i.fromUserId) == null ? "" : store.account(i.fromUserId).location)
                .put("id_komunitas", i.groupId).put("lat", s.lat).put("lng", s.lng);
    }

    /**
     * Items for sale, newest first, paged by id: all (search, kategori) or the account's own
     * (profileId or the signed-in account; search or query).
     */
    Reply sales(Req r, boolean mine) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        long owner = mine ? r.number("profileId", a.id) : 0;
        String q = r.has("query") ? r.str("query") : r.str("search");
        long cursor = r.number("itemId", 0);
        Map<Long, CommunityState.Sale> all = allSales();
        List<SocialState.Item> list = new ArrayList<>();
        for (Long id : all.keySet()) {
            SocialState.Item i = social.items.get(id);
            if (i == null || i.removed) continue;
            if (mine && i.fromUserId != owner) continue;
            if (!mine && !r.str("kategori").isEmpty() && !r.str("kategori").equals("0")
                    && !r.str("kategori").equals(all.get(id).categoryId)) continue;
            if (!matches(i.post, q)) continue;
            if (cursor > 0 && i.id >= cursor) continue;
            list.add(i);
        }
        list.sort((x, y) -> Long.compare(y.id, x.id));
        Json.Arr items = Json.arr();
        long last = 0;
        for (SocialState.Item i : list) {
            if (items.size() >= PAGE) break;
            items.add(saleRow(i, all.get(i.id), a));
            last = i.id;
        }
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }

    /**
     * {postId, qty, harga, harga_ongkir, kurir, bankCd (method 02) | mitraCd (03), amount, ...}:
     * an order waiting for payment and its payment code; the gateway never reports it paid.
     */
    Reply checkout(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("postId", 0));
        CommunityState.Sale sale = i == null ? null : allSales().get(i.id);
        if (sale == null) return fail(Api.ERR_NOT_FOUND, "Barang tidak ditemukan");
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 10000) return Reply.json(Api.ok().put("zis", false).put("minimum_amount", "10000"));
        boolean va = "02".equals(r.str("method"));
        String channel = va ? r.str("bankCd") : r.str("mitraCd");
        MoneyState.Order o = new MoneyState.Order();
        o.id = money.newId();
        o.buyerId = a.id;
        o.sellerId = i.fromUserId;
        o.invoice = money.newRef("INV");
        o.product = i.post;
        o.photo = i.imgUrl;
        o.qty = Math.max(1, r.integer("qty", 1));
        o.price = sale.price * o.qty;
        o.courier = r.str("kurir");
        o.postId = i.id;
        o.weight = r.str("weight");
        CommunityAdminApi.Sale form = CommunityAdminApi.State.of(store).sales.get(i.id);
        o.description = form != null ? form.description : i.description; // the sell form keeps it in the sale
        // The fee sent is cekOngkir's quote for the whole quantity (PembelianMarketPlaceActivity.updateTotal).
        o.shipping = MoneyApi.amount(r, "harga_ongkir") < 0 ? 0 : MoneyApi.amount(r, "harga_ongkir");
        o.status = 0;
        o.paymentMethod = channel;
        o.addressId = OrderHistoryApi.addressId(money, a.id, r.str("id_alamat_pembeli"));
        o.date = MoneyState.now();
        MoneyState.Payment p = money.addPayment(a.id, "marketplace", o.id, amount, channel, va);
        o.vaNumber = p.code;
        money.orders.put(o.id, o);
        return Reply.json(Api.ok().put("transaksi", o.id).put("nomor_va", p.code).put("tXid", p.tXid)
                .put("amount", amount).put("status", "pending"));
    }

    // ---- around a position

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** How far the map screens look around the position sent. */
    static final double RADIUS_KM = 50;

    private static double coord(Req r, String name) {
        try {
            return Double.parseDouble(r.str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {lat, lng}: the communities within reach. */
    Reply groupsAround(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        double lat = coord(r, "lat"), lng = coord(r, "lng");
        Json.Arr items = Json.arr();
        for (Map.Entry<Long, double[]> e : cs.groupPlaces.entrySet()) {
            Group g = store.groups.get(e.getKey());
            if (g == null || km(lat, lng, e.getValue()[0], e.getValue()[1]) > RADIUS_KM) continue;
            items.add(Json.obj().put("id", g.id).put("fullname", g.fullname).put("username", g.username)
                    .put("lowPhotoUrl", g.lowPhotoUrl).put("lat", e.getValue()[0]).put("lng", e.getValue()[1])
                    .put("follow", g.followers.contains(a.id)).put("accountAuthor", String.valueOf(g.authorId))
                    .put("accept", g.followers.contains(a.id) ? "1" : g.requests.contains(a.id) ? "0" : "")
                    .put("nama_komunitas", g.fullname).put("is_employee", false));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    /** {lat, lng}: the items for sale within reach. */
    Reply salesAround(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        double lat = coord(r, "lat"), lng = coord(r, "lng");
        Json.Arr items = Json.arr();
        for (Map.Entry<Long, CommunityState.Sale> e : allSales().entrySet()) {
            SocialState.Item i = social.items.get(e.getKey());
            CommunityState.Sale s = e.getValue();
            if (i == null || i.removed || km(lat, lng, s.lat, s.lng) > RADIUS_KM) continue;
            Account seller = store.account(i.fromUserId);
            Group g = store.groups.get(i.groupId);
            items.add(Json.obj().put("id", i.id).put("fullname", seller == null ? (g == null ? "" : g.fullname) : seller.fullname)
                    .put("post", i.post).put("fromUserPhoto", photo(seller)).put("lat", s.lat).put("lng", s.lng)
                    .put("online", seller != null && social.online.contains(seller.id))
                    .put("friend", seller != null && social.friendsOf(a.id).contains(seller.id)).put("chatId", 0)
                    .put("harga", String.valueOf(s.price)).put("sex", seller == null ? "0" : String.valueOf(seller.sex))
                    .put("nama_komunitas", g == null ? "" : g.fullname).put("is_employee", seller == null));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    private String[] helpCategory(String id) {
        for (String[] c : money.helpCategories) {
            if (c[0].equals(id)) return c;
        }
        return new String[]{id, "", ""};
    }

    /** The help offer in model.HelpRequest's fields. */
    private Json.Obj helpRow(MoneyState.Help h, Account viewer) {
        Account owner = store.account(h.ownerId);
        String[] cat = helpCategory(h.categoryId);
        Group g = store.groups.get(h.groupId);
        int rated = 0, stars = 0;
        for (MoneyState.HelpTx t : money.helpTxs.values()) {
            if (t.helpId.equals(h.id) && !t.rating.equals("0")) {
                rated++;
                stars += Integer.parseInt(t.rating);
            }
        }
        Json.Obj o = Json.obj().put("error", false).put("id", h.id).put("id_bantuan", h.id)
                .put("user_id", String.valueOf(h.ownerId)).put("fromUserId", String.valueOf(h.ownerId))
                .put("fullname", owner == null ? "" : owner.fullname).put("lowPhotoUrl", photo(owner))
                .put("sex", owner == null ? "1" : String.valueOf(owner.sex))
                .put("nama_ind", cat[1]).put("nama_eng", cat[2]).put("jenis_bantuan", h.categoryId)
                .put("id_kategori_bantuan", h.categoryId).put("deskripsi", h.description)
                .put("status", HelpApi.state(money, h)).put("status_transaksi", "-1").put("rating", String.valueOf(rated == 0 ? 0 : Math.round((float) stars / rated))).put("photo_pengguna", "")
                .put("online", owner != null && social.online.contains(owner.id)).put("chatId", 0)
                .put("nama_komunitas", g == null ? "" : g.fullname).put("id_komunitas", String.valueOf(h.groupId)).put("is_employee", false)
                .put("phone_pembuat", h.phone.isEmpty() && owner != null ? owner.phone : h.phone).put("mode_bantuan", h.mode);
        for (MoneyState.HelpTx t : money.helpTxs.values()) {
            boolean open = t.status.equals("0") || t.status.equals("1");
            if (t.helpId.equals(h.id) && (t.receiverId == viewer.id || (h.ownerId == viewer.id && open))) {
                // the other party of the viewer's transaction (the owner sees who asks)
                Account p = store.account(t.receiverId);
                o.put("status_transaksi", t.status).put("id_transaksi", t.id).put("id_pengguna", String.valueOf(t.receiverId))
                        .put("nama_pengguna", p == null ? "" : p.fullname).put("photo_pengguna", photo(p))
                        .put("sex_pengguna", p == null ? "1" : String.valueOf(p.sex));
            }
        }
        return o;
    }

    private double[] placeOf(MoneyState.Help h) {
        try {
            return new double[]{Double.parseDouble(h.lat), Double.parseDouble(h.lng)};
        } catch (NumberFormatException e) {
            Account owner = store.account(h.ownerId);
            return owner == null ? new double[]{0, 0} : new double[]{owner.lat, owner.lng};
        }
    }

    /** {lat, lng, kategori_bantuan}: the help offers of others within reach. */
    Reply helpersAround(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        double lat = coord(r, "lat"), lng = coord(r, "lng");
        String category = r.str("kategori_bantuan");
        Json.Arr items = Json.arr();
        for (MoneyState.Help h : money.helps.values()) {
            if (h.ownerId == a.id || !"1".equals(h.mode)) continue;
            if (!category.isEmpty() && !category.equals("0") && !category.equals(h.categoryId)) continue;
            double[] at = placeOf(h);
            if (km(lat, lng, at[0], at[1]) > RADIUS_KM) continue;
            items.add(helpRow(h, a).put("lat", at[0]).put("lng", at[1]));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    /** {itemId}: one help offer. */
    Reply helpDetail(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Help h = money.helps.get(r.str("itemId"));
        if (h == null) return fail(Api.ERR_NOT_FOUND, "Bantuan tidak ditemukan");
        return Reply.json(Api.ok().put("data", helpRow(h, a)));
    }

    /**
     * {itemId}: asks the helper for help. error_code 1 = own offer, 2 = already asked, 3 = the
     * helper is busy with someone else, 4 = the account has no phone number.
     */
    Reply askHelp(Req r) {
        Account a = me(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Help h = money.helps.get(r.str("itemId"));
        if (h == null) return fail(Api.ERR_NOT_FOUND, "Bantuan tidak ditemukan");
        if (h.ownerId == a.id) return fail(1, "Anda tidak dapat meminta bantuan Anda sendiri");
        for (MoneyState.HelpTx t : money.helpTxs.values()) {
            if (!t.helpId.equals(h.id)) continue;
            if (t.receiverId == a.id && ("0".equals(t.status) || "1".equals(t.status))) return fail(2, "Permintaan bantuan sudah dikirim");
            if (t.receiverId != a.id && "1".equals(t.status)) return fail(3, "Penyedia bantuan sedang membantu orang lain");
        }
        if (a.phone == null || a.phone.isEmpty()) return fail(4, "Lengkapi nomor telepon Anda terlebih dahulu");
        MoneyState.HelpTx t = money.addHelpTx(h, a.id, "0");
        Notices.send(store, h.ownerId, a, 29, h.id);
        return Reply.json(Api.ok().put("id_transaksi", t.id).put("response", "Permintaan bantuan telah dikirim"));
    }
}

