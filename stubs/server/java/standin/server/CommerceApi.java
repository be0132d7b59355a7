package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.MoneyApi.V2;
import static standin.server.MoneyApi.WEB;

/**
 * The areas that complete the money ones, in one registration: an account's marketplace orders as
 * buyer and seller ({@link OrderHistoryApi}), paying donations from the wallet, offline or by
 * transfer and their history, a community's ZIS funds ({@link DonationPayApi}), CSR projects and
 * sponsor proposals by community ({@link CrowdApi}), events with their packages, reservation pages
 * and tickets ({@link EventApi}), and password recovery. State: {@link CommerceState} beside
 * {@link MoneyState}.
 */
final class CommerceApi {
    private CommerceApi() {
    }

    static void register(StandInServer s) {
        CommerceState st = CommerceState.of(s.store);
        OrderHistoryApi.register(s, st);
        DonationPayApi.register(s, st);
        CrowdApi.register(s, st);
        EventApi.register(s, st);
        s.route(V2 + "account.recovery", r -> recovery(s.store, r));
    }

    /** {email}: "emails" a link to set a new password; 404 for an address no account has. */
    static Reply recovery(Store store, Req r) {
        Account a = store.byEmail(r.str("email"));
        if (a == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Email tidak terdaftar"));
        String code = Store.md5(a.email + System.nanoTime()).substring(0, 16);
        store.send("email", a.email, "Buat password baru akun Oorth Anda: " + r.url("/reset-password?code=" + code), code);
        return Reply.json(Api.ok().put("response", "Tautan untuk membuat password baru telah dikirim ke " + a.email));
    }

    /** Rows of a list, newest first, 20 a page below the cursor (ids are numbers). */
    static <T> List<T> page(List<T> newestLast, long cursor, java.util.function.Function<T, String> id) {
        List<T> out = new ArrayList<>();
        for (int i = newestLast.size() - 1; i >= 0 && out.size() < DonationApi.PAGE; i--) {
            T t = newestLast.get(i);
            if (cursor > 0 && Long.parseLong(id.apply(t)) >= cursor) continue;
            out.add(t);
        }
        return out;
    }

    /** The communities an account runs or belongs to. */
    static List<Long> groupsOf(Store store, long accountId) {
        List<Long> ids = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.authorId == accountId || g.followers.contains(accountId)) ids.add(g.id);
        }
        return ids;
    }

    static String groupName(Store store, long groupId) {
        Group g = store.groups.get(groupId);
        return g == null ? "" : g.fullname;
    }

    /** Pays from the account's wallet: checks the password (md5 or plain) and the balance. */
    static String payFromWallet(MoneyState money, Account a, String password, long amount, String notes, String counterpart) {
        if (!MoneyApi.passwordMatches(a, password)) return "Password salah";
        if (amount > money.balance(a.id)) return "Saldo Skypay tidak cukup";
        money.move(a.id, 0, amount, notes, counterpart);
        return null;
    }

    static long amount(Req r, String name) {
        return MoneyApi.amount(r, name);
    }

    static Map<String, String> params(Req r) {
        return r.params;
    }
}
