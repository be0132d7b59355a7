package standin.server;

/**
 * The money areas in one registration: personal and community wallets with bill payments
 * ({@link WalletApi}), donations and CSR proposals ({@link DonationApi}), help requests
 * ({@link HelpApi}), shipping addresses and orders ({@link MarketApi}) and event payments
 * ({@link EventPayApi}). Their state is {@link MoneyState}.
 */
final class MoneyApi {
    static final String V2 = "/api/v2/method/";
    static final String WEB = "/api/web/method/";
    static final String NODE = "/api/node/method/";

    private MoneyApi() {
    }

    static void register(StandInServer s) {
        MoneyState state = MoneyState.of(s.store);
        WalletApi.register(s, state);
        DonationApi.register(s, state);
        HelpApi.register(s, state);
        MarketApi.register(s, state);
        EventPayApi.register(s, state);
    }

    /** The amount parameter as rupiah, or -1 when it is not a whole positive number. */
    static long amount(Req r, String name) {
        String v = r.str(name);
        if (v.endsWith(".0")) v = v.substring(0, v.length() - 2);
        try {
            long a = Long.parseLong(v);
            return a > 0 ? a : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True when the password sent (plain, or its md5 as some screens send) is the account's. */
    static boolean passwordMatches(Account a, String sent) {
        if (a.passwordMd5 == null || sent.isEmpty()) return false;
        return a.passwordMd5.equalsIgnoreCase(sent) || a.passwordMd5.equalsIgnoreCase(Store.md5(sent));
    }

    static String name(Store store, long accountId) {
        Account a = store.account(accountId);
        if (a != null) return a.fullname;
        Group g = store.groups.get(accountId);
        return g == null ? "" : g.fullname;
    }

    /** "2024-03-05 14:07:00" -> {"2024", "03"}. */
    static boolean inMonth(String date, String month, String year) {
        if (date == null || date.length() < 7) return false;
        String m = month.length() == 1 ? "0" + month : month;
        return date.substring(0, 4).equals(year) && date.substring(5, 7).equals(m);
    }
}
