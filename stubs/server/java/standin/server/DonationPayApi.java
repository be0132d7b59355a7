package standin.server;

import java.util.ArrayList;
import java.util.List;

import static standin.server.MoneyApi.V2;

/**
 * Paying donations other than through a payment code: from the Skypay balance, recorded offline
 * (cash) by a community's treasurer, or a bank transfer confirmed with its proof; the account's
 * donation history (campaigns and ZIS apart); and a community's zakat, infaq and shadaqah funds.
 */
final class DonationPayApi {
    private final Store store;
    private final CommerceState st;
    private final MoneyState money;

    private DonationPayApi(Store store, CommerceState st) {
        this.store = store;
        this.st = st;
        this.money = st.money;
    }

    static void register(StandInServer s, CommerceState st) {
        DonationPayApi d = new DonationPayApi(s.store, st);
        s.route(V2 + "donasi.pay", d::pay);
        s.route(V2 + "donasi_pay_offline", d::payOffline);
        s.route(V2 + "zis_pay_offline", d::payOffline);
        s.route(V2 + "donasi.konfirmasiTransfer", d::confirmTransfer);
        s.route(V2 + "donasi.historyRequestDonasi", r -> d.history(r, false));
        s.route(V2 + "donasi.historyRequestDonasiZis", r -> d.history(r, true));
        s.route(V2 + "donasi.zis.get", d::zis);
    }

    private CommerceState.DonationPay record(long accountId, String donationId, long amount, String bankFrom) {
        CommerceState.DonationPay p = new CommerceState.DonationPay();
        p.id = money.newId();
        p.accountId = accountId;
        p.donationId = donationId;
        p.amount = amount;
        p.bankFrom = bankFrom;
        p.refNumber = money.newRef("DN");
        p.date = MoneyState.now();
        st.donationPays.add(p);
        return p;
    }

    private void addDonor(MoneyState.Donation d, String name, String realName, long amount, String fileUrl) {
        MoneyState.Donor o = new MoneyState.Donor();
        o.id = money.newId();
        o.nama = name;
        o.namaAsli = realName;
        o.amount = amount;
        o.date = MoneyState.now();
        o.fileUrl = fileUrl;
        o.fileName = fileUrl.isEmpty() ? "" : "bukti_" + o.id;
        d.donors.add(o);
        d.collected += amount;
    }

    /** {id_donasi, nama, amount}: pays a donation from the Skypay balance (no password asked); not a rejected campaign. */
    Reply pay(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Donation d = money.donations.get(r.str("id_donasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        CommunityState.Campaign c = CommunityState.of(store).campaigns.get(d.id);
        if (c != null && c.status.equals("3")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Pengajuan donasi ini ditolak"));
        long amount = MoneyApi.amount(r, "amount");
        if (amount < d.minimumAmount) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal minimal " + d.minimumAmount));
        if (amount > money.balance(a.id)) return Reply.json(Api.fail(Api.ERR_PARAMS, "Saldo Skypay tidak cukup"));
        money.move(a.id, 0, amount, "Donasi " + d.name, d.name);
        String name = r.str("nama").isEmpty() ? a.fullname : r.str("nama");
        addDonor(d, name, a.fullname, amount, "");
        CommerceState.DonationPay p = record(a.id, d.id, amount, "skypay");
        p.bankTo = "SKYPAY"; // the code the review and invoice screens know a balance payment by
        p.donorName = name;
        return Reply.json(Api.ok().put("response", "Donasi berhasil").put("ref_number", p.refNumber));
    }

    /**
     * {amount, walletId, note, donaturFullname, fileUploaded}: a treasurer records cash received;
     * it goes to the community wallet's offline balance and onto the donor list of the donation kept
     * in that wallet.
     */
    Reply payOffline(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.GroupWallet w = money.groupWallets.get(r.str("walletId"));
        if (w == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Dompet donasi tidak ditemukan"));
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal belum sesuai"));
        if (r.str("fileUploaded").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Bukti donasi belum diunggah"));
        String donor = r.str("donaturFullname").isEmpty() ? "Anonim" : r.str("donaturFullname");
        String note = r.str("note"), file = r.str("fileUploaded");
        MoneyState.WalletTx t = money.moveGroup(w, amount, 0, true, "Donasi offline dari " + donor + (note.isEmpty() ? "" : " - " + note), note);
        t.accountId = a.id;
        t.fileUrl = file;
        t.fileCaption = file.substring(file.lastIndexOf('/') + 1);
        MoneyState.Donation d = st.donationOfWallet(w.id);
        if (d != null) addDonor(d, donor, donor, amount, r.str("fileUploaded"));
        CommerceState.DonationPay p = record(a.id, d == null ? "" : d.id, amount, "offline");
        p.donorName = donor;
        p.note = r.str("note");
        p.fileUrl = r.str("fileUploaded");
        return Reply.json(Api.ok().put("response", "Donasi offline dicatat"));
    }

    /** The 7 fields of a transfer plus its proof: recorded as waiting for the treasurer's check. */
    Reply confirmTransfer(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String[] required = {"ref_number", "nama", "bank_account", "amount_transfered", "bank_asal"};
        for (String k : required) {
            if (r.str(k).isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Data transfer belum lengkap: " + k));
        }
        long amount = MoneyApi.amount(r, "amount_transfered");
        if (amount < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal transfer tidak valid"));
        CommerceState.DonationPay p = record(a.id, r.str("id_donasi"), amount, r.str("bank_asal"));
        p.refNumber = r.str("ref_number");
        p.donorName = r.str("nama");
        p.institution = r.str("instansi");
        p.bankTo = r.str("bank_account");
        p.contact = r.str("contact_number");
        p.fileUrl = r.str("bukti_transaksi");
        p.status = "Belum Terbayar";
        Json.Obj data = Json.obj().put("ref_number", p.refNumber).put("nama", p.donorName).put("instansi", p.institution)
                .put("bank_account", p.bankTo).put("amount_transfered", String.valueOf(amount)).put("contact_number", p.contact)
                .put("bank_asal", p.bankFrom).put("bukti_transaksi", p.fileUrl).put("id_donasi", p.donationId);
        return Reply.json(Api.ok().put("response", "Konfirmasi transfer terkirim").put("data", data));
    }

    private Json.Obj row(String id, long accountId, String donationId, long amount, String bankFrom, String bankTo,
                         String ref, String status, String vaCode, String date) {
        MoneyState.Donation d = money.donations.get(donationId);
        Group g = d == null ? null : store.groups.get(d.groupId);
        return Json.obj().put("id", id).put("userId", String.valueOf(accountId)).put("id_donasi", donationId)
                .put("post", d == null ? "" : d.name).put("kode_bank", bankTo).put("bank_tujuan", bankTo).put("bank_asal", bankFrom)
                .put("ref_number", ref).put("nama_komunitas", g == null ? "" : g.fullname)
                .put("foto_komunitas", g == null ? "" : g.lowPhotoUrl).put("amount", String.valueOf(amount))
                .put("status", status).put("status_bayar", status).put("kode_va", vaCode)
                .put("tgl_request", date).put("tanggal", date.substring(0, 10)).put("jam", date.substring(11, 16))
                .put("instansi", "");
    }

    /** {itemId, start, stop} -> {history: [...]}: the account's donation payments, newest first. */
    Reply history(Req r, boolean zis) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        List<Object[]> rows = new ArrayList<>();
        for (CommerceState.DonationPay p : st.donationPays) {
            if (p.accountId != a.id || p.bankFrom.equals("offline") || st.isZis(p.donationId) != zis) continue;
            rows.add(new Object[]{p.date, row(p.id, a.id, p.donationId, p.amount, p.bankFrom, p.bankTo, p.refNumber, p.status, "", p.date)});
        }
        for (MoneyState.Payment p : money.payments) {
            if (p.accountId != a.id || !p.purpose.equals("donasi") || st.isZis(p.refId) != zis) continue;
            String status = "paid".equals(p.status) ? "Terbayar" : "Belum Terbayar";
            rows.add(new Object[]{p.date, row(p.id, a.id, p.refId, p.amount, p.channel, p.channel, p.tXid, status, p.code, p.date)});
        }
        rows.sort((x, y) -> ((String) y[0]).compareTo((String) x[0]));
        Json.Arr history = Json.arr();
        for (Object[] x : rows) history.add(x[1]);
        return Reply.json(Api.ok().put("history", history));
    }

    /**
     * {} -> {data: [{id, fullname, kategori_caption, imgUrl, id_wallet, is_admin, detail_donasi: [...]}]}:
     * the communities the account belongs to that hold ZIS funds (campaigns marked zis), each with
     * its funds' collected, disbursed and remaining amounts.
     */
    Reply zis(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        java.util.Set<Long> groups = new java.util.LinkedHashSet<>();
        for (CommunityState.Campaign c : CommunityState.of(store).campaigns.values()) {
            MoneyState.Donation d = money.donations.get(c.donationId);
            Group g = d == null ? null : store.groups.get(d.groupId);
            if (!c.zis || g == null || (g.authorId != a.id && !g.followers.contains(a.id))) continue;
            groups.add(g.id);
        }
        Json.Arr data = Json.arr();
        for (Long id : groups) data.add(zisOf(store, store.groups.get(id), a));
        return Reply.json(Api.ok().put("itemId", 0).put("data", data));
    }

    /** Community g's entry as donasi.zis.get lists it (group.get's zis_data), or null when g holds no ZIS funds. */
    static Json.Obj zisOf(Store store, Group g, Account a) {
        MoneyState money = MoneyState.of(store);
        Json.Arr funds = Json.arr();
        String wallet = null;
        boolean admin = g.authorId == a.id;
        for (CommunityState.Campaign c : CommunityState.of(store).campaigns.values()) {
            MoneyState.Donation d = money.donations.get(c.donationId);
            if (!c.zis || d == null || d.groupId != g.id) continue;
            if (wallet == null) wallet = c.walletId;
            funds.add(Json.obj().put("id", d.id).put("id_post", String.valueOf(c.postId))
                    .put("post", d.name).put("description", d.name)
                    .put("jumlah_terkumpul", String.valueOf(d.collected)).put("jumlah_pencairan", String.valueOf(d.disbursed))
                    .put("amount", String.valueOf(d.collected - d.disbursed)).put("id_wallet", c.walletId).put("is_admin", admin));
        }
        if (wallet == null) return null;
        Category cat = store.category(g.categoryId);
        return Json.obj().put("id", g.id).put("fullname", g.fullname).put("kategori_caption", cat == null ? "" : cat.caption(a.language))
                .put("imgUrl", g.lowPhotoUrl).put("id_wallet", wallet).put("is_admin", admin)
                .put("detail_donasi", funds);
    }
}
