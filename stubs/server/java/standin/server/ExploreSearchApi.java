package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Endpoints the feed jobs reach that no other area serves: the explore tab's posts
 * (feeds.explore) and the global search of people, communities and hashtags (search.get).
 */
final class ExploreSearchApi {
    static final int PAGE = 20;

    private final Store store;
    private final SocialState social;

    private ExploreSearchApi(Store store) {
        this.store = store;
        this.social = SocialState.of(store);
    }

    static void register(StandInServer s) {
        ExploreSearchApi a = new ExploreSearchApi(s.store);
        s.route(SocialApi.NODE + "feeds.explore", a::explore);
        s.route(SocialApi.NODE + "search.get", a::search);
    }

    private static boolean has(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** The posts the viewer sees (SocialState#sees), newest first. */
    private List<SocialState.Item> posts(String query, Account me) {
        List<SocialState.Item> list = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (!"post".equals(i.kind) || !social.sees(i, me, false)) continue;
            if (query == null || has(i.post, query)) list.add(i);
        }
        list.sort((x, y) -> x.createAt != y.createAt ? Long.compare(y.createAt, x.createAt) : Long.compare(y.id, x.id));
        return list;
    }

    /** {start, limit, filter}: one page of the posts the viewer sees from offset start; start = where the next page begins. */
    Reply explore(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        int start = r.integer("start", 0), limit = r.integer("limit", PAGE);
        List<SocialState.Item> all = posts(null, me);
        FeedChatApi feed = new FeedChatApi(store);
        Json.Arr posts = Json.arr();
        for (int k = start; k < all.size() && posts.size() < limit; k++) posts.add(feed.post(all.get(k), me));
        return Reply.json(Api.ok().put("start", start + posts.size()).put("posts", posts));
    }

    /** {query, itemIdUser, itemIdGroup, itemIdHastag}: people, communities and posts tagged #query, each after its cursor; none for an empty query. */
    Reply search(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String q = r.str("query").trim();
        if (q.isEmpty()) return Reply.json(Api.ok().put("itemsUser", Json.arr()).put("itemsGroup", Json.arr()).put("itemsHastag", Json.arr()));
        SocialApi rows = new SocialApi(store);
        Json.Arr users = Json.arr(), groups = Json.arr(), tagged = Json.arr();
        long userCursor = r.number("itemIdUser", 0), groupCursor = r.number("itemIdGroup", 0), postCursor = r.number("itemIdHastag", 0);
        for (Account a : store.accounts.values()) {
            if (a.id > userCursor && users.size() < PAGE && (has(a.fullname, q) || has(a.username, q))) users.add(rows.person(a, me));
        }
        for (Group g : store.groups.values()) {
            if (g.id > groupCursor && groups.size() < PAGE && (has(g.fullname, q) || has(g.username, q))) {
                groups.add(rows.community(g, me).put("followersCount", social.memberCount(g)));
            }
        }
        FeedChatApi feed = new FeedChatApi(store);
        for (SocialState.Item i : posts("#" + q, me)) {
            if ((postCursor == 0 || i.id < postCursor) && tagged.size() < PAGE) tagged.add(feed.post(i, me));
        }
        return Reply.json(Api.ok().put("itemsUser", users).put("itemsGroup", groups).put("itemsHastag", tagged));
    }
}
