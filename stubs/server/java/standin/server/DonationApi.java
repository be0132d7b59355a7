package standin.server;

import static standin.server.MoneyApi.V2;

/**
 * Donation area: donors of a campaign, the admin fee and minimum of a payment, payment codes for a
 * donation (pending at the gateway), disbursement records and their "moment" photos; and CSR
 * projects with the sponsor proposals sent to them.
 */
final class DonationApi {
    /** Rows per page, as the app's lists page. */
    static final int PAGE = 20;

    private final Store store;
    private final MoneyState st;

    private DonationApi(Store store, MoneyState st) {
        this.store = store;
        this.st = st;
    }

    static void register(StandInServer s, MoneyState st) {
        DonationApi d = new DonationApi(s.store, st);
        s.route(V2 + "donasi.getDonatur", d::donors);
        s.route(V2 + "donasi.minimal_bayar", d::minimumPayment);
        s.route(V2 + "donasi.pay_va", d::payVa);
        s.route(V2 + "donasi.getPencairan", d::disbursement);
        s.route(V2 + "donasi.uploadPhotoPencairan", d::uploadMoment);
        s.route(V2 + "proposal.detail", d::proposalDetail);
        s.route(V2 + "proposal.batal", d::cancelProposal);
        s.route(V2 + "crowdsourcing.historyProposalProject", r -> d.history(r, true));
        s.route(V2 + "crowdsourcing.historyProposalSponsor", r -> d.history(r, false));
        s.route(V2 + "crowdsourcing.detail", d::projectDetail);
    }

    /** {id_donasi, itemId} -> {itemId, total, data: [{nama, amount, tanggal, nama_asli, file_name, file_url}]}, newest first. */
    Reply donors(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("id_donasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        long cursor = r.number("itemId", 0);
        Json.Arr data = Json.arr();
        long last = 0;
        for (int i = d.donors.size() - 1; i >= 0 && data.size() < PAGE; i--) {
            MoneyState.Donor o = d.donors.get(i);
            long id = Long.parseLong(o.id);
            if (cursor > 0 && id >= cursor) continue;
            data.add(Json.obj().put("nama", o.nama).put("amount", String.valueOf(o.amount)).put("tanggal", o.date)
                    .put("nama_asli", o.namaAsli).put("file_name", o.fileName).put("file_url", o.fileUrl));
            last = id;
        }
        if (data.size() == 0 && cursor > 0) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Tidak ada data lagi"));
        return Reply.json(Api.ok().put("itemId", last).put("total", d.collected).put("data", data));
    }

    /** {id_donasi, amount} -> {biaya_admin, minimal_amount}; an amount under the minimum is refused. */
    Reply minimumPayment(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("id_donasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        long fee = d.adminFee;
        long minimum = d.minimumAmount;
        long amount = MoneyApi.amount(r, "amount");
        if (amount >= 0 && amount < minimum) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal minimal " + minimum)
                    .put("minimal_amount", minimum).put("biaya_admin", fee));
        }
        return Reply.json(Api.ok().put("biaya_admin", fee).put("minimal_amount", minimum));
    }

    /**
     * {id_donasi, nama, amount, bankCd + method 02 | mitraCd + method 03} -> {tXid, vacctNo | payNo};
     * under the minimum: {zis, minimum_amount} without tXid. The donation counts only once paid,
     * which the stand-in gateway never reports.
     */
    Reply payVa(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("id_donasi"));
        long minimum = d == null ? 10000 : d.minimumAmount;
        long amount = MoneyApi.amount(r, "amount");
        if (amount < minimum) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal di bawah minimum")
                    .put("zis", d != null && d.groupId != 0).put("minimum_amount", String.valueOf(minimum)));
        }
        boolean va = "02".equals(r.str("method"));
        String channel = va ? r.str("bankCd") : r.str("mitraCd");
        MoneyState.Payment p = st.addPayment(a.id, "donasi", r.str("id_donasi"), amount + (d == null ? 0 : d.adminFee), channel, va);
        Json.Obj o = Api.ok().put("tXid", p.tXid).put("amount", String.valueOf(p.amount)).put("status", p.status);
        o.put(va ? "vacctNo" : "payNo", p.code);
        return Reply.json(o);
    }

    /**
     * {id_donasi} -> {data: [{name, description, target_amount, saldo, reff, id_wallet,
     * responsible_name, finance_name, nomor_rekening, ...}]} of the donation's disbursement: the
     * campaign's officers (CommunityState) and the finance officer's payout account ("" if none).
     */
    Reply disbursement(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("id_donasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        long saldo = d.collected - d.disbursed;
        CommunityState.Campaign c = CommunityState.of(store).campaigns.get(d.id);
        Account responsible = c == null ? null : store.account(c.responsibleId);
        Account finance = c == null ? null : store.account(c.financeId);
        MoneyState.BankInfo bank = finance == null ? null : st.payoutBanks.get(finance.id);
        String wallet = c == null || !c.walletId.matches("\\d+") ? "0" : c.walletId;
        Json.Obj row = Json.obj().put("id_donasi", d.id).put("name", d.name).put("description", "Pencairan " + d.name)
                .put("target_amount", String.valueOf(d.target)).put("id_wallet", wallet)
                .put("responsible_name", responsible == null ? "" : responsible.fullname)
                .put("finance_name", finance == null ? "" : finance.fullname)
                .put("nomor_rekening", bank == null ? "" : bank.accountNumber)
                .put("saldo", String.valueOf(saldo)).put("biaya_admin", "0").put("saldo_akhir", String.valueOf(saldo))
                .put("reff", st.newRef("PC")).put("terkumpul", String.valueOf(d.collected))
                .put("telah_dicairkan", String.valueOf(d.disbursed));
        return Reply.json(Api.ok().put("data", Json.arr().add(row)));
    }

    /** Multipart {uploaded_file, uploaded_file2, iddonasi, note}: the proof photos of a disbursement. */
    Reply uploadMoment(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("iddonasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        if (r.files.size() < 2 || r.str("note").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Foto dan deskripsi wajib diisi"));
        d.momentNote = r.str("note");
        d.momentPhotos.clear();
        for (Upload u : r.files) {
            Media m = store.addMedia(u.bytes, a.id);
            d.momentPhotos.add(r.url("/media/" + m.name));
        }
        CommunityState.Campaign c = CommunityState.of(store).campaigns.get(d.id);
        if (c != null) c.statusMoment = "1"; // the lists now lead to the moment page
        return Reply.json(Api.ok().put("response", "Momen pencairan tersimpan"));
    }

    // ---- CSR projects and sponsor proposals

    private static String daysAgo(String created, boolean english) {
        return english ? "created " + created.substring(0, 10) : "dibuat " + created.substring(0, 10);
    }

    /** {proposalId} -> {item: {...}}; opening a proposal counts as one view. */
    Reply proposalDetail(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Proposal p = st.proposals.get(r.str("proposalId"));
        if (p == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Proposal tidak ditemukan"));
        p.opened++;
        String lastOpen = p.lastOpen.isEmpty() ? MoneyState.now() : p.lastOpen;
        p.lastOpen = MoneyState.now();
        String doc = p.urlDoc;
        Json.Obj item = Json.obj().put("id", p.id).put("fullname", p.community).put("urlImg", p.urlImg)
                .put("profileImgUrl", "").put("tanggal_selesai", "").put("nama_program", p.name)
                .put("deskripsi_program", p.description).put("selisih_create", daysAgo(p.created, false))
                .put("urlDoc", doc).put("judul_file", p.docTitle).put("is_admin", p.ownerId == a.id ? "1" : "0")
                .put("openedCount", String.valueOf(p.opened)).put("lastOpen", lastOpen)
                .put("last_modified_id", daysAgo(p.created, false)).put("last_modified_en", daysAgo(p.created, true))
                .put("date_terkirim", String.valueOf(MoneyState.epochSeconds(p.created))).put("creator_proposal", MoneyApi.name(store, p.ownerId))
                .put("alamat_komunitas", p.address).put("jumlah_anggota", String.valueOf(p.members))
                .put("status", p.status);
        return Reply.json(Api.ok().put("item", item));
    }

    /** {proposalId}: the sender takes back a proposal not yet accepted. */
    Reply cancelProposal(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Proposal p = st.proposals.get(r.str("proposalId"));
        if (p == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Proposal tidak ditemukan"));
        if (p.ownerId != a.id) return Reply.json(Api.fail(403, "Hanya pengaju yang dapat membatalkan"));
        if (p.status.equals("2") || p.status.equals("3")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Proposal sudah diproses"));
        p.status = "3";
        return Reply.json(Api.ok().put("response", "Proposal dibatalkan"));
    }

    /**
     * {itemId, search}: the account's projects (with the count of proposals each got) or its sent
     * sponsor proposals, newest first, 20 a page below the cursor.
     */
    Reply history(Req r, boolean projects) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long cursor = r.number("itemId", 0);
        String q = r.str("search").toLowerCase();
        Json.Arr items = Json.arr();
        long last = 0;
        java.util.List<Object> rows = new java.util.ArrayList<>(projects ? st.projects.values() : st.proposals.values());
        for (int i = rows.size() - 1; i >= 0 && items.size() < PAGE; i--) {
            Object o = rows.get(i);
            String id, name, desc, community, status, created, img, doc;
            long owner;
            int count = 0;
            int opened;
            Long group;
            if (o instanceof MoneyState.Project) {
                MoneyState.Project p = (MoneyState.Project) o;
                id = p.id; name = p.name; desc = p.description; community = p.community; status = p.status;
                created = p.created; img = p.urlImg; doc = p.urlDoc; owner = p.ownerId; count = p.proposalIds.size();
                opened = p.opened; group = CommerceState.of(store).projectGroups.get(p.id);
            } else {
                MoneyState.Proposal p = (MoneyState.Proposal) o;
                id = p.id; name = p.name; desc = p.description; community = p.community; status = p.status;
                created = p.created; img = p.urlImg; doc = p.urlDoc; owner = p.ownerId;
                opened = p.opened; group = CommerceState.of(store).proposalGroups.get(p.id);
            }
            if (owner != a.id || (cursor > 0 && Long.parseLong(id) >= cursor)) continue;
            if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
            items.add(Json.obj().put("id", Long.parseLong(id)).put("userId", String.valueOf(owner))
                    .put("nama_pj", MoneyApi.name(store, owner)).put("group_id", "0").put("alamat_perusahaan", "")
                    .put("nama_program", name).put("deskripsi_program", desc).put("urlDoc", doc).put("urlImg", img)
                    .put("telp1", "").put("telp2", "").put("status", status).put("fullname", community)
                    .put("jumlah_proposal", String.valueOf(count)).put("selisih_hari", "30")
                    .put("openedCount", String.valueOf(opened))
                    .put("verify", group == null || store.groups.get(group) == null ? "0" : String.valueOf(store.groups.get(group).verify))
                    .put("selisih_create", daysAgo(created, false)));
            last = Long.parseLong(id);
        }
        if (items.size() == 0) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Belum ada data"));
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }

    /** {projectId, profileId} -> {items: {...project}, proposal_project: {items: [...]}}; opening counts as a view. */
    Reply projectDetail(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Project p = st.projects.get(r.str("projectId"));
        if (p == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Proyek tidak ditemukan"));
        p.opened++;
        String lastOpen = p.lastOpen.isEmpty() ? MoneyState.now() : p.lastOpen;
        p.lastOpen = MoneyState.now();
        Json.Obj items = Json.obj().put("id", p.id).put("fullname", p.community).put("urlImg", p.urlImg)
                .put("profileImgUrl", "").put("tanggal_selesai", "").put("nama_program", p.name)
                .put("deskripsi_program", p.description).put("selisih_create", daysAgo(p.created, false))
                .put("urlDoc", p.urlDoc).put("judul_file", p.docTitle).put("is_admin", p.ownerId == a.id ? "1" : "0")
                .put("jumlah_proposal", String.valueOf(p.proposalIds.size())).put("openedCount", String.valueOf(p.opened))
                .put("lastOpen", lastOpen).put("last_modified_id", daysAgo(p.created, false))
                .put("last_modified_en", daysAgo(p.created, true)).put("status", p.status);
        Json.Arr proposals = Json.arr();
        for (String id : p.proposalIds) {
            MoneyState.Proposal o = st.proposals.get(id);
            if (o == null) continue;
            proposals.add(Json.obj().put("id", o.id).put("userId", String.valueOf(o.ownerId)).put("project_id", p.id)
                    .put("nama_project", o.name).put("nama_komunitas", o.community)
                    .put("nama_pj", MoneyApi.name(store, o.ownerId)).put("group_id", "0")
                    .put("time_ago_id", daysAgo(o.created, false)).put("time_ago_en", daysAgo(o.created, true))
                    .put("urlDoc_proposal", o.urlDoc).put("urlImg_proposal", o.urlImg).put("urlImg_project", p.urlImg));
        }
        return Reply.json(Api.ok().put("items", items).put("proposal_project", Json.obj().put("items", proposals)));
    }
}
