package standin.server;

import java.util.List;

import static standin.server.MoneyApi.V2;

/**
 * Wallet area: the personal wallet (balance, top-up codes, transfers, withdrawals, payout bank,
 * history), community wallets (history, cash dues, disbursement banks, ZIS withdrawals) and bill
 * payments (PLN, phone credit). Top-ups and bill purchases go to gateways and billers that are not
 * rebuilt: they are recorded and answered as pending, never paid.
 */
final class WalletApi {
    /** Admin fee of a bill purchase, in rupiah. */
    static final long PPOB_ADMIN_FEE = 2500;

    private final Store store;
    private final MoneyState st;

    private WalletApi(Store store, MoneyState st) {
        this.store = store;
        this.st = st;
    }

    static void register(StandInServer s, MoneyState st) {
        WalletApi w = new WalletApi(s.store, st);
        s.route(V2 + "account.getAmount", w::getAmount);
        s.route(V2 + "nicepay.topUp", w::topUp);
        s.route(V2 + "account.addFunds", w::addFunds);
        s.route(V2 + "wallet.getReff", w::getReff);
        s.route(V2 + "wallet.transfer", w::transfer);
        s.route(V2 + "wallet.withdraw", w::withdraw);
        s.route(V2 + "account.getBank", w::getBank);
        s.route(V2 + "wallet.getBank", w::bankList);
        s.route(V2 + "account.updateBank", w::updateBank);
        s.route(V2 + "wallet.historyTransaction", w::history);
        s.route(V2 + "wallet.historyTransactionGroupWallet", w::groupHistory);
        s.route(V2 + "wallet.addIuranOffline", w::addOfflineDues);
        s.route(V2 + "group.admin.getBank", w::groupBanks);
        s.route(V2 + "wallet.withdrawZis", w::withdrawZis);
        s.route(V2 + "wallet.inquiryPlnPrepaid", r -> w.inquiry(r, "pln_prepaid"));
        s.route(V2 + "wallet.inquiryPlnPostpaid", r -> w.inquiry(r, "pln_postpaid"));
        s.route(V2 + "wallet.isiPulsa", r -> w.inquiry(r, "pulsa"));
        s.route(V2 + "wallet.bayarPlnPrepaid", w::payBill);
        s.route(V2 + "wallet.bayarPulsa", w::payBill);
        s.route(V2 + "wallet.report_transaksi_pulsa", w::purchaseReport);
        s.route("/linkaja/request", w::linkAja);
    }

    /**
     * The LinkAja page, opened in WebViewActivity {accountId, accessToken, amount, type top-up |
     * donasi-zis | ticket, donasi_id | reservation_id}: a stand-in page of the gateway that records
     * the payment pending (MoneyState.payments, channel LINKAJA) and shows its reference. The
     * gateway is not rebuilt, so nothing is ever reported paid.
     */
    Reply linkAja(Req r) {
        Account a = store.auth(r);
        if (a == null) return page(401, "Sesi tidak valid, silakan masuk kembali.");
        long amount;
        try { // "50000", "50000.0" or a shown total such as "Rp. 50.000"
            amount = Long.parseLong(r.str("amount").replaceAll("\\.0$", "").replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return page(400, "Nominal pembayaran tidak valid.");
        String type = r.str("type");
        String purpose = type.equals("top-up") ? "topup" : type.equals("ticket") ? "tiket"
                : r.str("donasi_id").isEmpty() && !r.str("reservation_id").isEmpty() ? "paket_acara" : "donasi";
        String ref = r.str("donasi_id").isEmpty() ? r.str("reservation_id") : r.str("donasi_id");
        MoneyState.Payment p = st.addPayment(a.id, purpose, ref, amount, "LINKAJA", false);
        return page(200, "Pembayaran Rp " + amount + " menunggu konfirmasi LinkAja.<br>Nomor referensi: <b>" + p.tXid
                + "</b><br>Kode bayar: <b>" + p.code + "</b>");
    }

    private static Reply page(int status, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>LinkAja Syariah</title></head><body>"
                + "<h3>LinkAja Syariah (stand-in)</h3><p>" + body + "</p></body></html>";
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- personal wallet

    /** {error, wallet_amount, verify, fullname} */
    Reply getAmount(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        return Reply.json(Api.ok()
                .put("wallet_amount", String.valueOf(st.balance(a.id)))
                .put("verify", a.verified ? "Verified" : "Unverified")
                .put("fullname", a.fullname));
    }

    /** A top-up code at the gateway: {resultCd "0000", tXid, vacctNo | payNo, resultMsg}; the top-up stays pending. */
    Reply topUp(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 10000) {
            return Reply.json(Json.obj().put("resultCd", "9001").put("resultMsg", "Nominal minimal Rp 10.000"));
        }
        boolean va = "02".equals(r.str("method"));
        String channel = va ? r.str("bankCd") : r.str("mitraCd");
        if (channel.isEmpty()) {
            return Reply.json(Json.obj().put("resultCd", "9002").put("resultMsg", "Kanal pembayaran belum dipilih"));
        }
        MoneyState.Payment p = st.addPayment(a.id, "topup", "", amount, channel, va);
        Json.Obj o = Json.obj().put("resultCd", "0000").put("resultMsg", "SUCCESS").put("tXid", p.tXid)
                .put("amt", String.valueOf(amount)).put("transactionType", r.str("transactionType"));
        o.put(va ? "vacctNo" : "payNo", p.code);
        return Reply.json(o);
    }

    /** The older top-up form: {res_response_msg, res_pay_code}; pending as well. */
    Reply addFunds(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal tidak valid"));
        MoneyState.Payment p = st.addPayment(a.id, "topup", "", amount, r.str("bank"), true);
        return Reply.json(Api.ok().put("res_response_msg", "Menunggu pembayaran")
                .put("res_pay_code", p.code.substring(8)));
    }

    /** A reference number for a coming transfer or withdrawal of `funds`: {no_reff}. */
    Reply getReff(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long funds = MoneyApi.amount(r, "funds");
        if (funds < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal tidak valid"));
        if (funds > st.balance(a.id)) return Reply.json(Api.fail(402, "Saldo tidak cukup"));
        MoneyState.Reff f = new MoneyState.Reff();
        f.number = st.newRef("RF");
        f.accountId = a.id;
        f.amount = funds;
        st.reffs.put(f.number, f);
        return Reply.json(Api.ok().put("no_reff", f.number));
    }

    /** Checks a reference number issued to the account for exactly this amount and not used yet. */
    private MoneyState.Reff reff(Account a, String number, long amount) {
        MoneyState.Reff f = st.reffs.get(number);
        if (f == null || f.used || f.accountId != a.id || f.amount != amount) return null;
        return f;
    }

    /** {amount, notes, idReceiver, konfirm, reff, password} */
    Reply transfer(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long amount = MoneyApi.amount(r, "amount");
        Account to = store.account(r.number("idReceiver", -1));
        if (amount < 0 || to == null || to.id == a.id) return Reply.json(Api.fail(Api.ERR_PARAMS, "Penerima atau nominal tidak valid"));
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return Reply.json(Api.fail(403, "Password salah"));
        MoneyState.Reff f = reff(a, r.str("reff"), amount);
        if (f == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nomor referensi tidak valid"));
        if (amount > st.balance(a.id)) return Reply.json(Api.fail(402, "Saldo tidak cukup"));
        f.used = true;
        String note = r.str("notes");
        st.move(a.id, 0, amount, "Transfer ke " + to.fullname + (note.isEmpty() ? "" : " - " + note), to.fullname);
        st.move(to.id, amount, 0, "Transfer dari " + a.fullname + (note.isEmpty() ? "" : " - " + note), a.fullname);
        Notices.send(store, to.id, a, 14, 0);
        return Reply.json(Api.ok().put("response", "Transfer berhasil").put("reff", f.number));
    }

    /** {amount, noRekening, reff, id_bank, password}: the withdrawal is held until the bank pays out. */
    Reply withdraw(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal tidak valid"));
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return Reply.json(Api.fail(403, "Password salah"));
        MoneyState.Reff f = reff(a, r.str("reff"), amount);
        if (f == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nomor referensi tidak valid"));
        if (amount > st.balance(a.id)) return Reply.json(Api.fail(402, "saldo tidak cukup"));
        f.used = true;
        MoneyState.Withdrawal w = new MoneyState.Withdrawal();
        w.id = st.newId();
        w.accountId = a.id;
        w.reff = f.number;
        w.amount = amount;
        w.financeId = r.str("id_bank");
        st.withdrawals.add(w);
        st.move(a.id, 0, amount, "Penarikan saldo SkyPay ke " + r.str("noRekening"), "");
        return Reply.json(Api.ok().put("response", "Penarikan sedang diproses"));
    }

    /** {data: [{no_rekening, atas_nama, id_bank, nama_bank}]}; an error when none is saved yet. */
    Reply getBank(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.BankInfo b = st.payoutBanks.get(a.id);
        if (b == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Belum ada rekening tersimpan"));
        return Reply.json(Api.ok().put("data", Json.arr().add(bank(b))));
    }

    static Json.Obj bank(MoneyState.BankInfo b) {
        return Json.obj().put("id", b.id).put("no_rekening", b.accountNumber).put("atas_nama", b.holder)
                .put("id_bank", b.bankId).put("nama_bank", b.bankName).put("fullname", b.holder)
                .put("accountId", String.valueOf(b.ownerId)).put("img_bank", "");
    }

    /** {bank: [{id, nama, image}]} */
    Reply bankList(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        for (String[] b : st.banks) list.add(Json.obj().put("id", b[0]).put("nama", b[1]).put("image", ""));
        return Reply.json(Api.ok().put("bank", list));
    }

    String bankName(String id) {
        for (String[] b : st.banks) {
            if (b[0].equals(id)) return b[1];
        }
        return null;
    }

    /** {norek, nama, id_bank} */
    Reply updateBank(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String bankName = bankName(r.str("id_bank"));
        if (bankName == null || r.str("norek").isEmpty() || r.str("nama").isEmpty()) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Data rekening belum lengkap"));
        }
        MoneyState.BankInfo b = st.payoutBanks.get(a.id);
        if (b == null) {
            b = new MoneyState.BankInfo();
            b.id = st.newId();
            b.ownerId = a.id;
            st.payoutBanks.put(a.id, b);
        }
        b.bankId = r.str("id_bank");
        b.bankName = bankName;
        b.accountNumber = r.str("norek");
        b.holder = r.str("nama");
        return Reply.json(Api.ok().put("response", "Rekening disimpan"));
    }

    /** {bulan, tahun} -> {history: [{id, notes, tipe_mutasi, debet, kredit, saldo, date_created, userId, nama}]}, newest first. */
    Reply history(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        List<MoneyState.WalletTx> rows = st.historyOf(a.id);
        for (int i = rows.size() - 1; i >= 0; i--) {
            MoneyState.WalletTx t = rows.get(i);
            if (!MoneyApi.inMonth(t.date, r.str("bulan"), r.str("tahun"))) continue;
            list.add(Json.obj().put("id", t.id).put("notes", t.notes).put("tipe_mutasi", t.kredit > 0 ? "K" : "D")
                    .put("debet", String.valueOf(t.debet)).put("kredit", String.valueOf(t.kredit))
                    .put("saldo", String.valueOf(t.saldo)).put("date_created", t.date)
                    .put("userId", String.valueOf(t.accountId)).put("nama", t.nama));
        }
        if (list.size() == 0) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Tidak ada transaksi"));
        return Reply.json(Api.ok().put("history", list));
    }

    // ---- community wallets

    /**
     * {bulan, tahun, walletGroup, debet (0 all, 1 in, 2 out), offline (0 all, 1 SkyPay, 2 cash)}
     * -> {saldo_skypay, saldo_offline, total_saldo, history: [...]}
     */
    Reply groupHistory(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        MoneyState.GroupWallet w = st.groupWallets.get(r.str("walletGroup"));
        if (w == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Dompet tidak ditemukan"));
        int inOut = r.integer("debet", 0), mode = r.integer("offline", 0);
        Json.Arr list = Json.arr();
        for (int i = st.history.size() - 1; i >= 0; i--) {
            MoneyState.WalletTx t = st.history.get(i);
            if (!w.id.equals(t.walletGroup) || !MoneyApi.inMonth(t.date, r.str("bulan"), r.str("tahun"))) continue;
            if ((inOut == 1 && t.kredit == 0) || (inOut == 2 && t.debet == 0)) continue;
            if ((mode == 1 && t.offline) || (mode == 2 && !t.offline)) continue;
            list.add(Json.obj().put("id", t.id).put("notes", t.notes).put("tipe_mutasi", t.kredit > 0 ? "K" : "D")
                    .put("debet", String.valueOf(t.debet)).put("kredit", String.valueOf(t.kredit))
                    .put("saldo", String.valueOf(t.saldo)).put("date_created", t.date).put("userId", String.valueOf(t.accountId))
                    .put("keterangan", t.offline ? "Offline" : "SkyPay").put("fileUrl", t.fileUrl).put("file_caption", t.fileCaption));
        }
        return Reply.json(Api.ok().put("saldo_skypay", w.skypay).put("saldo_offline", w.offline)
                .put("total_saldo", w.skypay + w.offline).put("history", list));
    }

    /** Cash dues recorded by a member of the wallet's community: {walletGroup, amount, nama, keterangan}. */
    Reply addOfflineDues(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.GroupWallet w = st.groupWallets.get(r.str("walletGroup"));
        if (w == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Dompet tidak ditemukan"));
        Group g = store.groups.get(w.groupId);
        if (g != null && g.authorId != a.id && w.responsibleId != a.id && !g.followers.contains(a.id)) {
            return Reply.json(Api.fail(403, "Hanya anggota komunitas yang dapat mencatat iuran"));
        }
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0 || r.str("nama").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nominal dan nama wajib diisi"));
        String note = "Terima iuran dari " + r.str("nama") + (r.str("keterangan").isEmpty() ? "" : " - " + r.str("keterangan"));
        MoneyState.WalletTx t = st.moveGroup(w, amount, 0, true, note, r.str("keterangan"));
        t.accountId = a.id;
        return Reply.json(Api.ok().put("response", "Iuran offline dicatat"));
    }

    /** {groupId} -> {data: [BankAccount]} of the group's finance officers. */
    Reply groupBanks(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr data = Json.arr();
        List<MoneyState.BankInfo> list = st.groupBanks.get(r.number("groupId", -1));
        if (list != null) {
            for (MoneyState.BankInfo b : list) data.add(bank(b));
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /** {finance_id, reff, amount, id_donasi}: asks to disburse ZIS funds to a finance officer's account. */
    Reply withdrawZis(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Donation d = st.donations.get(r.str("id_donasi"));
        if (d == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        MoneyState.BankInfo bank = null;
        List<MoneyState.BankInfo> banks = st.groupBanks.get(d.groupId);
        if (banks != null) {
            for (MoneyState.BankInfo b : banks) {
                if (String.valueOf(b.ownerId).equals(r.str("finance_id"))) bank = b;
            }
        }
        if (bank == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Penanggung jawab belum dipilih"));
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0 || amount > d.collected - d.disbursed) return Reply.json(Api.fail(402, "Nominal melebihi sisa saldo"));
        d.disbursed += amount;
        MoneyState.Withdrawal w = new MoneyState.Withdrawal();
        w.id = st.newId();
        w.accountId = a.id;
        w.donationId = d.id;
        w.financeId = bank.id;
        w.reff = r.str("reff");
        w.amount = amount;
        st.withdrawals.add(w);
        return Reply.json(Api.ok().put("response", "Pencairan diajukan"));
    }

    // ---- bill payments

    /**
     * {biller, nomor} -> the biller's inquiry: session fields at the top and {response: {responsecode,
     * inquiryid, subscribername, additionaldata, billdetails[]}}. Bills are made from the number.
     */
    Reply inquiry(Req r, String kind) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String number = r.str("nomor");
        MoneyState.Inquiry q = new MoneyState.Inquiry();
        q.id = st.newRef("INQ");
        q.accountId = a.id;
        q.kind = kind;
        q.biller = r.str("biller");
        q.number = number;
        q.subscriberName = number.isEmpty() ? "" : "PELANGGAN " + number.substring(Math.max(0, number.length() - 4));
        st.inquiries.put(q.id, q);
        Json.Obj resp = Json.obj().put("responsecode", "0000").put("responsemsg", "SUCCESS")
                .put("billername", kind.startsWith("pln") ? "PLN" : "PULSA").put("inquiryid", q.id)
                .put("paymenttype", kind).put("subscriberid", number).put("subscribername", q.subscriberName);
        resp.put("additionaldata", Json.arr().add("IDPEL:" + number).add("METER:" + number)
                .add("NAMA:" + q.subscriberName).add("TARIF/DAYA:R1/1300VA"));
        Json.Arr details = Json.arr();
        if (kind.equals("pln_postpaid")) {
            // One month's bill; the amount comes from the customer number so a number always owes the same.
            long bill = 50000 + (Math.abs(number.hashCode()) % 20) * 5000;
            details.add(Json.obj().put("banner_id", "").put("billid", "1").put("currency", "IDR")
                    .put("title", "Tagihan listrik").put("adminfee", PPOB_ADMIN_FEE).put("totalamount", bill + PPOB_ADMIN_FEE)
                    .put("descriptions", "Tagihan bulan ini")
                    .put("body", Json.arr().add("PERIODE : " + MoneyState.now().substring(0, 7)).add("NAMA : " + q.subscriberName)
                            .add("TARIF/DAYA : R1/1300VA").add("JATUH TEMPO : 20").add("IDPEL : " + number)
                            // line 5 is the amount the app pays with, line 6 the total shown
                            .add(String.valueOf(bill + PPOB_ADMIN_FEE)).add("TOTAL TAGIHAN : Rp " + (bill + PPOB_ADMIN_FEE))));
        } else {
            long[] values = kind.equals("pulsa") ? new long[]{10000, 20000, 25000, 50000, 100000}
                    : new long[]{20000, 50000, 100000, 200000, 500000, 1000000};
            for (int i = 0; i < values.length; i++) {
                details.add(Json.obj().put("banner_id", "").put("billid", String.valueOf(i + 1)).put("currency", "IDR")
                        .put("title", (kind.equals("pulsa") ? "Pulsa " : "Token ") + values[i])
                        // phone credit: DetailPulsaActivity adds the fee to totalamount itself
                        .put("adminfee", PPOB_ADMIN_FEE).put("totalamount", values[i] + (kind.equals("pulsa") ? 0 : PPOB_ADMIN_FEE))
                        .put("descriptions", "Nominal " + values[i])
                        // PulsaActivity reads the amount from the first body line, "DENOM:<amount>"
                        .put("body", Json.arr().add("DENOM:" + values[i])));
            }
        }
        resp.put("billdetails", details);
        return Reply.json(Api.ok().put("CHANNELCODE", "6021").put("SESSIONID", q.id).put("SHAREDKEY", "")
                .put("REQUESTDATETIME", MoneyState.now()).put("BILLERID", q.biller).put("ACCOUNT_NUMBER", number)
                .put("SYSTRACE", q.id.substring(3)).put("WORDS", Store.md5(q.id)).put("ADDITIONALDATA1", "")
                .put("ADDITIONALDATA2", "").put("ADDITIONALDATA3", "").put("response", resp));
    }

    /**
     * Pays an inquired bill from the wallet. The biller is not rebuilt, so the purchase is recorded
     * and answered pending (responsecode "0068"); no token is issued and the balance is untouched.
     */
    Reply payBill(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Inquiry q = st.inquiries.get(r.str("INQUIRYID"));
        if (q == null) q = st.inquiries.get(r.str("SESSIONID"));
        if (q == null || q.accountId != a.id) return Reply.json(Json.obj().put("responsecode", "0014").put("responsemsg", "Tagihan tidak ditemukan"));
        if (!MoneyApi.passwordMatches(a, r.str("password"))) return Reply.json(Json.obj().put("responsecode", "0055").put("responsemsg", "Password salah"));
        long amount = MoneyApi.amount(r, "AMOUNT");
        if (amount > st.balance(a.id)) return Reply.json(Json.obj().put("responsecode", "0051").put("responsemsg", "Saldo tidak cukup"));
        MoneyState.Purchase p = new MoneyState.Purchase();
        p.id = st.newId();
        p.accountId = a.id;
        p.kind = q.kind;
        p.number = q.number.isEmpty() ? r.str("ACCOUNT_NUMBER") : q.number; // phone credit: the number comes with the payment
        p.amount = Math.max(0, amount);
        p.date = MoneyState.now();
        p.receipt.add("STATUS:MENUNGGU");
        p.receipt.add("NOMOR:" + p.number);
        p.receipt.add("NOMINAL:" + p.amount);
        st.purchases.add(p);
        return Reply.json(Json.obj().put("error", false).put("responsecode", "0068")
                .put("responsemsg", "Transaksi sedang diproses biller").put("id", p.id));
    }

    /** {history: [{receipt: {id, body: [...]}}]} of the account's bill purchases, newest first. */
    Reply purchaseReport(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr list = Json.arr();
        for (int i = st.purchases.size() - 1; i >= 0; i--) {
            MoneyState.Purchase p = st.purchases.get(i);
            if (p.accountId != a.id) continue;
            Json.Arr body = Json.arr();
            for (String line : p.receipt) body.add(line);
            list.add(Json.obj().put("id", p.id).put("receipt", Json.obj().put("id", p.id).put("body", body)).put("date", p.date));
        }
        if (list.size() == 0) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Belum ada pembelian"));
        return Reply.json(Api.ok().put("history", list));
    }
}
