package standin.server;

import static standin.server.MoneyApi.V2;
import static standin.server.MoneyApi.WEB;

/**
 * Marketplace area: shipping addresses (list, add, edit, main address, subdistrict search) and
 * orders (detail, receipt number entered by the seller).
 */
final class MarketApi {
    private final Store store;
    private final MoneyState st;

    private MarketApi(Store store, MoneyState st) {
        this.store = store;
        this.st = st;
    }

    static void register(StandInServer s, MoneyState st) {
        MarketApi m = new MarketApi(s.store, st);
        s.route(WEB + "account.listAlamat", m::listAddresses);
        s.route(WEB + "account.addAlamat", r -> m.saveAddress(r, null));
        s.route(WEB + "account.editAlamat", r -> m.saveAddress(r, r.str("id")));
        s.route(WEB + "account.setAlamatUtama", m::setMainAddress);
        s.route(V2 + "marketplace.get_subdistricts", m::subdistricts);
        s.route(V2 + "subkategori.sell.get", m::saleCategories);
        s.route(WEB + "marketplace.detailPesanan", m::orderDetail);
        s.route(WEB + "marketplace.inputResi", m::inputReceipt);
        s.route(WEB + "marketplace.cekOngkir", m::shippingQuote);
    }

    static Json.Obj address(MoneyState.Address a) {
        return Json.obj().put("id", a.id).put("userId", String.valueOf(a.accountId)).put("company_id", "0")
                .put("nama", a.nama).put("no_telp", a.phone).put("label_alamat", a.label)
                .put("province_id", a.provinceId).put("city_id", a.cityId).put("subdistrict_id", a.subdistrictId)
                .put("alamat", a.alamat).put("kode_pos", a.postal).put("status", a.main ? "UTAMA" : "")
                .put("provinsi", a.province).put("city", a.city).put("subdistrict", a.subdistrict);
    }

    /** {detail_alamat: [...]} with the main address first. */
    Reply listAddresses(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        for (MoneyState.Address x : st.addresses.values()) {
            if (x.accountId == a.id && x.main) list.add(address(x));
        }
        for (MoneyState.Address x : st.addresses.values()) {
            if (x.accountId == a.id && !x.main) list.add(address(x));
        }
        return Reply.json(Api.ok().put("detail_alamat", list));
    }

    String[] subdistrict(String id) {
        for (String[] s : st.subdistricts) {
            if (s[0].equals(id)) return s;
        }
        return null;
    }

    /** {province_id, city_id, subdistrict_id, postal_code, nama, no_telp, label_alamat, alamat[, id]} */
    Reply saveAddress(Req r, String id) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String[] area = subdistrict(r.str("subdistrict_id"));
        if (r.str("nama").isEmpty() || r.str("alamat").isEmpty() || r.str("no_telp").isEmpty()) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Nama, telepon dan alamat wajib diisi"));
        }
        MoneyState.Address x;
        if (id == null) {
            x = new MoneyState.Address();
            x.id = st.newId();
            x.accountId = a.id;
            // The first address of an account is its main address.
            boolean first = true;
            for (MoneyState.Address o : st.addresses.values()) {
                if (o.accountId == a.id) first = false;
            }
            x.main = first;
            st.addresses.put(x.id, x);
        } else {
            x = st.addresses.get(id);
            if (x == null || x.accountId != a.id) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Alamat tidak ditemukan"));
        }
        if (area != null) {
            x.place(area);
        } else if (id == null) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Pilih kecamatan dari daftar"));
        }
        x.nama = r.str("nama");
        x.phone = r.str("no_telp");
        x.label = r.str("label_alamat");
        x.alamat = r.str("alamat");
        x.postal = r.str("postal_code").isEmpty() && area != null ? area[6] : r.str("postal_code");
        return Reply.json(Api.ok().put("response", id == null ? "Alamat ditambahkan" : "Alamat diperbarui")
                .put("message", Json.obj().put("id", x.id).put("text", id == null ? "Alamat ditambahkan" : "Alamat diperbarui"))
                .put("alamat", address(x)));
    }

    /** {id}: makes the address the account's main one. */
    Reply setMainAddress(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Address x = st.addresses.get(r.str("id"));
        if (x == null || x.accountId != a.id) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Alamat tidak ditemukan"));
        for (MoneyState.Address o : st.addresses.values()) {
            if (o.accountId == a.id) o.main = o == x;
        }
        return Reply.json(Api.ok().put("response", "Alamat utama diubah"));
    }

    /** {search} -> {subdistricts: [{subdistrict_id, subdistrict_name, city_id, city, type, province_id, province}]} */
    Reply subdistricts(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        String q = r.str("search").toLowerCase();
        Json.Arr list = Json.arr();
        for (String[] s : st.subdistricts) {
            if (!q.isEmpty() && !(s[1] + " " + s[3]).toLowerCase().contains(q)) continue;
            list.add(Json.obj().put("subdistrict_id", s[0]).put("subdistrict_name", s[1]).put("city_id", s[2])
                    .put("city", s[3]).put("type", "Kota").put("province_id", s[4]).put("province", s[5]));
        }
        return Reply.json(Api.ok().put("subdistricts", list));
    }

    /** {kategori: [{id, nama_kategori, nama_parent}]} */
    Reply saleCategories(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        for (String[] k : st.saleCategories) list.add(Json.obj().put("id", Long.parseLong(k[0])).put("nama_kategori", k[1]).put("nama_parent", k[2]));
        return Reply.json(Api.ok().put("kategori", list));
    }

    /** {id_transaksi} -> {transaksi: {...}} for the buyer or the seller. */
    Reply orderDetail(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Order o = st.orders.get(r.str("id_transaksi"));
        if (o == null || (o.buyerId != a.id && o.sellerId != a.id)) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Pesanan tidak ditemukan"));
        return Reply.json(Api.ok().put("transaksi", OrderHistoryApi.order(store, st, o)));
    }

    /**
     * Courier services: courier, service, description, rupiah per kg to the same city, the same
     * province and farther, and the days it takes within the city (one more day per zone farther).
     */
    static final String[][] SERVICES = {{"jne", "REG", "Layanan Reguler", "9000", "14000", "22000", "1", "2"},
            {"jne", "YES", "Yakin Esok Sampai", "18000", "26000", "38000", "1", "1"},
            {"tiki", "REG", "Regular Service", "8500", "13000", "21000", "2", "3"},
            {"tiki", "ONS", "Over Night Service", "17000", "25000", "36000", "1", "1"},
            {"pos", "Paket Kilat Khusus", "Paket Kilat Khusus", "8000", "12000", "20000", "2", "4"}};

    /** An account's main address, else its first, or null. */
    MoneyState.Address mainAddress(long accountId) {
        MoneyState.Address first = null;
        for (MoneyState.Address x : st.addresses.values()) {
            if (x.accountId != accountId) continue;
            if (x.main) return x;
            if (first == null) first = x;
        }
        return first;
    }

    /**
     * {postId, subdistrict_id, qty, kurir} -> {ongkir: [{service, description, cost: [{value, etd, note}]}]}:
     * the courier's services from the seller's main address to the buyer's subdistrict, for qty kg
     * (1 kg an item); the zone is the same city, the same province or farther.
     */
    Reply shippingQuote(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item item = SocialState.of(store).items.get(r.number("postId", 0));
        if (item == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Barang tidak ditemukan"));
        MoneyState.Address from = mainAddress(item.fromUserId);
        String[] to = subdistrict(r.str("subdistrict_id"));
        if (from == null || to == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Alamat penjual atau pembeli belum lengkap"));
        int zone = from.cityId.equals(to[2]) ? 0 : from.provinceId.equals(to[4]) ? 1 : 2;
        long kg = Math.max(1, r.number("qty", 1));
        Json.Arr list = Json.arr();
        for (String[] sv : SERVICES) {
            if (!sv[0].equals(r.str("kurir"))) continue;
            int min = Integer.parseInt(sv[6]) + zone, max = Integer.parseInt(sv[7]) + zone;
            list.add(Json.obj().put("service", sv[1]).put("description", sv[2]).put("cost", Json.arr().add(Json.obj()
                    .put("value", String.valueOf(Long.parseLong(sv[3 + zone]) * kg)).put("etd", min == max ? "" + min : min + "-" + max).put("note", ""))));
        }
        if (list.size() == 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Kurir tidak dikenal"));
        return Reply.json(Api.ok().put("kurir", r.str("kurir")).put("weight", kg * 1000).put("ongkir", list));
    }

    /** {id_transaksi, nomor_resi}: the seller ships a processed order. */
    Reply inputReceipt(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Order o = st.orders.get(r.str("id_transaksi"));
        if (o == null || o.sellerId != a.id) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Pesanan tidak ditemukan"));
        if (o.status != 2 && o.status != 3) return Reply.json(Api.fail(Api.ERR_PARAMS, "Pesanan belum siap dikirim"));
        if (r.str("nomor_resi").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nomor resi wajib diisi"));
        o.receiptNumber = r.str("nomor_resi");
        o.status = 3;
        return Reply.json(Api.ok().put("response", "Nomor resi disimpan"));
    }
}
