package standin.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gold savings (tabungan emas): an account's gold balance, the daily buy and sell prices per gram
 * (the price chart), its gold transactions (buy, sell, physical withdrawal) and the request to
 * withdraw physical gold, whose fees are paid through the payment stand-in and so stay pending.
 * Its state is {@link State}: {@code GoldApi.State.of(server.store)}. Weights are kept in
 * milligrams, money in rupiah.
 */
public final class GoldApi {
    static final String V2 = "/api/v2/method/";

    public static final class State {
        private static final Map<Store, State> STATES = new WeakHashMap<>();

        public static synchronized State of(Store store) {
            State s = STATES.get(store);
            if (s == null) {
                s = new State(store);
                STATES.put(store, s);
            }
            return s;
        }

        private final Store store;
        /** Daily prices, oldest first; the last one is today's. */
        public final List<Price> prices = new ArrayList<>();
        /** Account id -> gold owned, in milligrams. */
        public final Map<Long, Long> balances = new LinkedHashMap<>();
        /** Every gold transaction, oldest first. */
        public final List<GoldTx> transactions = new ArrayList<>();

        private State(Store store) {
            this.store = store;
            // 90 days of prices ending today: a slow drift with a weekly swing, in whole thousands;
            // the sell (buyback) price is 5% under the buy price.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -89);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            long previous = 0;
            for (int i = 0; i < 90; i++) {
                long buy = (950_000 + i * 800L + Math.round(Math.sin(i * 0.9) * 12_000)) / 1000 * 1000;
                Price p = new Price();
                p.date = f.format(day.getTime());
                p.buy = buy;
                p.sell = buy * 95 / 100 / 1000 * 1000;
                p.open = previous == 0 ? buy : previous;
                p.high = Math.max(p.open, buy) + 3000;
                p.low = Math.min(p.open, buy) - 3000;
                prices.add(p);
                previous = buy;
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        public Price today() {
            return prices.get(prices.size() - 1);
        }

        public long balance(long accountId) {
            Long b = balances.get(accountId);
            return b == null ? 0 : b;
        }

        /** Gold not promised to a withdrawal that is still waiting for its fees. */
        public long available(long accountId) {
            long free = balance(accountId);
            for (GoldTx t : transactions) {
                if (t.accountId == accountId && t.type.equals("tarik") && t.status.equals("pending")) free -= t.milligrams;
            }
            return free;
        }

        /**
         * Records a buy ("beli") or sell ("jual") at today's price; a finished one ("sukses")
         * moves the balance. What a buy paid from the wallet or a sale to the payout bank leaves.
         */
        public GoldTx trade(long accountId, String type, long milligrams, String status, String channel) {
            Price p = today();
            long price = type.equals("jual") ? p.sell : p.buy;
            GoldTx t = add(accountId, type, milligrams, price * milligrams / 1000, status, channel);
            t.price = price;
            if (status.equals("sukses")) {
                balances.put(accountId, balance(accountId) + (type.equals("jual") ? -milligrams : milligrams));
            }
            return t;
        }

        GoldTx add(long accountId, String type, long milligrams, long amount, String status, String channel) {
            GoldTx t = new GoldTx();
            t.id = String.valueOf(store.newId());
            t.accountId = accountId;
            t.type = type;
            t.milligrams = milligrams;
            t.amount = amount;
            t.status = status;
            t.channel = channel;
            t.reff = "EMS" + String.format("%010d", Long.parseLong(t.id));
            t.date = MoneyState.now();
            transactions.add(t);
            return t;
        }

        public GoldTx byReff(long accountId, String oorthReff) {
            for (GoldTx t : transactions) {
                if (t.accountId == accountId && oorthReff.equals(t.oorthReff)) return t;
            }
            return null;
        }
    }

    public static final class Price {
        /** yyyy-MM-dd */
        public String date;
        public long buy, sell, open, high, low;
    }

    public static final class GoldTx {
        public String id, reff, date, channel = "";
        /** "beli", "jual" or "tarik" (physical gold sent to an address). */
        public String type;
        /** "pending" (waiting for payment), "sukses", "batal". */
        public String status;
        public long accountId, milligrams, amount, price;
        /** Withdrawal only: the reference of the quote, the pieces, the delivery and the fees. */
        public String oorthReff = "", keping = "", supplier = "", city = "", recipient = "", phone = "", address = "",
                postalCode = "", subdistrictId = "", cityId = "", provinceId = "", paymentCode = "";
        public long tax, certificateFee, insuranceFee, deliveryFee;
    }

    private final Store store;
    private final State state;

    private GoldApi(Store store) {
        this.store = store;
        this.state = State.of(store);
    }

    static void register(StandInServer s) {
        GoldApi a = new GoldApi(s.store);
        s.route(V2 + "emas.getSaldo", a::balance);
        s.route(V2 + "emas.getGrafik", a::chart);
        s.route(V2 + "emas.getRiwayat", a::history);
        s.route(V2 + "emas.tarikFisik", a::withdraw);
    }

    /** 2500 -> "2.5" (grams). */
    static String grams(long milligrams) {
        return BigDecimal.valueOf(milligrams, 3).stripTrailingZeros().toPlainString();
    }

    /** {auth}: saldo_gram, nilai (at today's sell price), harga_beli, harga_jual, tanggal. */
    Reply balance(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Price p = state.today();
        long mg = state.balance(me.id);
        return Reply.json(Api.ok().put("saldo_gram", grams(mg)).put("nilai", String.valueOf(p.sell * mg / 1000))
                .put("harga_beli", String.valueOf(p.buy)).put("harga_jual", String.valueOf(p.sell)).put("tanggal", p.date));
    }

    /** {auth, tipe beli|jual, hari (default 30)}: data[] of the last days, oldest first, as PriceBar reads a bar. */
    Reply chart(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        boolean sell = r.str("tipe").equals("jual");
        if (!sell && !r.str("tipe").equals("beli")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Tipe harga tidak dikenal"));
        int days = Math.max(1, Math.min(state.prices.size(), r.integer("hari", 30)));
        Json.Arr data = Json.arr();
        for (Price p : state.prices.subList(state.prices.size() - days, state.prices.size())) {
            // Sell prices follow the buy bars scaled down as the sell price is.
            long close = sell ? p.sell : p.buy;
            data.add(Json.obj().put("date", p.date).put("tanggal", p.date)
                    .put("open", String.valueOf(sell ? p.open * 95 / 100 : p.open))
                    .put("high", String.valueOf(sell ? p.high * 95 / 100 : p.high))
                    .put("low", String.valueOf(sell ? p.low * 95 / 100 : p.low))
                    .put("close", String.valueOf(close)));
        }
        return Reply.json(Api.ok().put("tipe", sell ? "jual" : "beli").put("data", data));
    }

    /** {auth, tipe semua|beli|jual}: history[] newest first. */
    Reply history(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String type = r.str("tipe").isEmpty() ? "semua" : r.str("tipe");
        Json.Arr list = Json.arr();
        for (int i = state.transactions.size() - 1; i >= 0; i--) {
            GoldTx t = state.transactions.get(i);
            if (t.accountId != me.id || !(type.equals("semua") || type.equals(t.type))) continue;
            String title = t.type.equals("beli") ? "Beli emas" : t.type.equals("jual") ? "Jual emas" : "Tarik emas fisik";
            list.add(Json.obj().put("id", t.id).put("tipe", t.type).put("judul", title).put("reff", t.reff)
                    .put("gram", grams(t.milligrams)).put("nominal", String.valueOf(t.amount)).put("status", t.status)
                    .put("metode", t.channel).put("kode_bayar", t.paymentCode).put("tanggal", t.date)
                    .put("timestamp", MoneyState.epochSeconds(t.date)));
        }
        return Reply.json(Api.ok().put("history", list));
    }

    /**
     * {auth, oorthReff, keping, weight (grams), supplier, city, tax, certificateFee, insuranceFee,
     * deliverFee, total, nama, no_telp, alamat, postal_code, subdistrict_id, city_id, province_id,
     * bankCd (virtual account, method 02) or mitraCd (outlet, method 03)}: records the withdrawal as
     * pending and answers the payment code of its fees (kode_bayar), which the stand-in gateway
     * never reports paid. The gold stays promised to it meanwhile.
     */
    Reply withdraw(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        if (r.str("oorthReff").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Referensi penarikan kosong"));
        if (state.byReff(me.id, r.str("oorthReff")) != null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Penarikan ini sudah diajukan"));
        long mg;
        try {
            mg = new BigDecimal(r.str("weight")).movePointRight(3).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            mg = -1;
        }
        if (mg <= 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Berat emas tidak valid"));
        long tax = fee(r, "tax"), cert = fee(r, "certificateFee"), ins = fee(r, "insuranceFee"), del = fee(r, "deliverFee");
        long total = fee(r, "total");
        if (tax < 0 || cert < 0 || ins < 0 || del < 0 || total != tax + cert + ins + del) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Rincian biaya tidak sesuai"));
        }
        if (r.str("nama").isEmpty() || r.str("alamat").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Alamat pengiriman belum lengkap"));
        boolean va = r.str("method").equals("02");
        String channel = va ? r.str("bankCd") : r.str("mitraCd");
        if (channel.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Metode pembayaran belum dipilih"));
        if (mg > state.available(me.id)) return Reply.json(Api.fail(Api.ERR_PARAMS, "Saldo emas tidak cukup"));

        GoldTx t = state.add(me.id, "tarik", mg, total, "pending", channel);
        t.oorthReff = r.str("oorthReff");
        t.keping = r.str("keping");
        t.supplier = r.str("supplier");
        t.city = r.str("city");
        t.recipient = r.str("nama");
        t.phone = r.str("no_telp");
        t.address = r.str("alamat");
        t.postalCode = r.str("postal_code");
        t.subdistrictId = r.str("subdistrict_id");
        t.cityId = r.str("city_id");
        t.provinceId = r.str("province_id");
        t.tax = tax;
        t.certificateFee = cert;
        t.insuranceFee = ins;
        t.deliveryFee = del;
        MoneyState.Payment p = MoneyState.of(store).addPayment(me.id, "tarik_emas", t.id, total, channel, va);
        t.paymentCode = p.code;
        return Reply.json(Api.ok().put("reff", t.reff).put("kode_bayar", p.code).put("nominal", String.valueOf(total))
                .put("status", t.status).put("response", "Menunggu pembayaran"));
    }

    /** A fee in whole rupiah ("15000" or "15000.0"), 0 when empty, -1 when not a number. */
    static long fee(Req r, String name) {
        String v = r.str(name);
        if (v.isEmpty()) return 0;
        if (v.endsWith(".0")) v = v.substring(0, v.length() - 2);
        try {
            long a = Long.parseLong(v);
            return a >= 0 ? a : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
