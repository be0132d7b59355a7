package standin.server;

import static standin.server.MoneyApi.WEB;

/**
 * An account's marketplace orders (MoneyState.orders) as buyer and as seller, by state, and the
 * steps each side takes: the buyer cancels an unpaid order or confirms receipt, the seller accepts
 * a paid order. Order states: 0 waiting payment, 1 paid, 2 processed, 3 shipped, 4 done,
 * 5 cancelled. A receipt confirmed pays the seller the order total into the wallet.
 */
final class OrderHistoryApi {
    private final Store store;
    private final MoneyState money;

    private OrderHistoryApi(Store store, CommerceState st) {
        this.store = store;
        this.money = st.money;
    }

    static void register(StandInServer s, CommerceState st) {
        OrderHistoryApi o = new OrderHistoryApi(s.store, st);
        s.route(WEB + "marketplace.transaksiPembelianMenungguProses",
                r -> o.list(r, true, "menunggu_bayar", new int[]{0}, "menunggu_proses", new int[]{1, 2}));
        s.route(WEB + "marketplace.transaksiPembelianSedangProses", r -> o.list(r, true, "sudah_kirim", new int[]{3}, null, null));
        s.route(WEB + "marketplace.transaksiPembelianSelesai", r -> o.list(r, true, "transaksi_selesai", new int[]{4}, null, null));
        s.route(WEB + "marketplace.transaksiPenjualanMenungguProses", r -> o.list(r, false, "menunggu_proses", new int[]{1}, null, null));
        s.route(WEB + "marketplace.transaksiPenjualanSedangProses",
                r -> o.list(r, false, "belum_kirim", new int[]{2}, "sudah_kirim", new int[]{3}));
        s.route(WEB + "marketplace.transaksiPenjualanSelesai", r -> o.list(r, false, "transaksi_selesai", new int[]{4}, null, null));
        s.route(WEB + "marketplace.batalkanPesanan", r -> o.step(r, true, 0, 5, "Pesanan dibatalkan"));
        s.route(WEB + "marketplace.terimaBarang", r -> o.step(r, true, 3, 4, "Pesanan selesai"));
        s.route(WEB + "marketplace.konfirmasiPesanan", r -> o.step(r, false, 1, 2, "Pesanan dikonfirmasi"));
    }

    /** The order as MarketOrder reads it (the same shape as marketplace.detailPesanan). */
    static Json.Obj order(Store store, MoneyState money, MoneyState.Order o) {
        MoneyState.Address x = money.addresses.get(o.addressId);
        Json.Obj addr = x == null ? Json.obj() : Json.obj().put("id_alamat", x.id).put("label_alamat", x.label)
                .put("nama_penerima", x.nama).put("province_id", x.provinceId).put("city_id", x.cityId)
                .put("subdistrict_id", x.subdistrictId).put("alamat", x.alamat).put("kode_pos", x.postal)
                .put("no_telp", x.phone).put("provinsi", x.province).put("city", x.city).put("subdistrict", x.subdistrict);
        Account seller = store.account(o.sellerId), buyer = store.account(o.buyerId);
        return Json.obj().put("id", o.id).put("nomor_transaksi", o.invoice)
                .put("id_pembeli_oorth", String.valueOf(o.buyerId)).put("id_penjual_oorth", String.valueOf(o.sellerId))
                .put("nama_pembeli_oorth", MoneyApi.name(store, o.buyerId)).put("nama_penjual_oorth", MoneyApi.name(store, o.sellerId))
                .put("foto_pembeli_oorth", buyer == null ? "" : buyer.photoUrl).put("foto_penjual_oorth", seller == null ? "" : seller.photoUrl)
                .put("harga", String.valueOf(o.price)).put("harga_ongkir", String.valueOf(o.shipping))
                .put("tot_harga_produk", String.valueOf(o.price)).put("total_harga", String.valueOf(o.price + o.shipping))
                .put("nomor_va", o.vaNumber).put("metode_pembayaran", o.paymentMethod).put("nomor_resi", o.receiptNumber)
                .put("tanggal_kadaluarsa", expiry(o.date)).put("kurir", o.courier)
                .put("qty", String.valueOf(o.qty)).put("tanggal_order", o.date).put("status", String.valueOf(o.status))
                .put("detail_produk", Json.obj().put("postId", String.valueOf(o.postId)).put("nama_produk", o.product).put("tanggal_order", o.date)
                        .put("deskripsi_produk", o.description).put("weight", o.weight)
                        .put("foto", (o.photo.isEmpty() ? Json.arr() : Json.arr().add(o.photo)).toString()))
                .put("detail_alamat", addr);
    }

    /**
     * The address an order ships to: the one sent, or the buyer's main address (as the checkout
     * screen shows it) when the app sends the buyer's account id (PembelianMarketPlaceActivity).
     */
    static String addressId(MoneyState money, long buyerId, String sent) {
        if (!sent.equals(String.valueOf(buyerId))) return sent;
        for (MoneyState.Address x : money.addresses.values()) {
            if (x.accountId == buyerId && x.main) return x.id;
        }
        return sent;
    }

    /** A payment code is valid for 6 hours from the order. */
    static String expiry(String date) {
        long s = MoneyState.epochSeconds(date);
        if (s == 0) return "";
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date((s + 6 * 3600) * 1000));
    }

    static boolean in(int status, int[] states) {
        for (int s : states) {
            if (s == status) return true;
        }
        return false;
    }

    /** The account's orders (as buyer or seller) in the given states, newest first, under one or two keys. */
    Reply list(Req r, boolean buyer, String key1, int[] states1, String key2, int[] states2) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr first = Json.arr(), second = Json.arr();
        java.util.List<MoneyState.Order> all = new java.util.ArrayList<>(money.orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            MoneyState.Order o = all.get(i);
            if ((buyer ? o.buyerId : o.sellerId) != a.id) continue;
            if (in(o.status, states1)) first.add(order(store, money, o));
            else if (key2 != null && in(o.status, states2)) second.add(order(store, money, o));
        }
        Json.Obj reply = Api.ok().put(key1, first);
        if (key2 != null) reply.put(key2, second);
        return Reply.json(reply);
    }

    /** {id_transaksi}: moves one of the account's orders from one state to the next. */
    Reply step(Req r, boolean buyer, int from, int to, String done) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Order o = money.orders.get(r.str("id_transaksi"));
        if (o == null || (buyer ? o.buyerId : o.sellerId) != a.id) {
            return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Pesanan tidak ditemukan"));
        }
        if (o.status != from) return Reply.json(Api.fail(Api.ERR_PARAMS, "Status pesanan tidak sesuai"));
        o.status = to;
        if (to == 4) {
            money.move(o.sellerId, o.price + o.shipping, 0, "Penjualan " + o.invoice, MoneyApi.name(store, o.buyerId));
        }
        return Reply.json(Api.ok().put("response", done));
    }
}
