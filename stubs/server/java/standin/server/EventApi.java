package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.MoneyApi.V2;
import static standin.server.MoneyApi.WEB;

/**
 * Events of a community: the packages an organizer subscribes to, creating, editing and removing
 * an event with its committee and its reservation page, the ticket price after the service share,
 * paying the package from the wallet (or opening a free or profit-sharing event at once), the
 * reservation page as a guest sees it, free seats, tickets bought from the wallet and a buyer's
 * e-tickets. The guests of a reservation are MoneyState.guests, which event_daftar_reservasi.get
 * lists. Ticket and package charges are computed here from the stored prices plus the 5000 fee
 * the payment screens show.
 */
final class EventApi {
    static final long FEE = 5000;
    /** The platform's share of a ticket sold, in percent. */
    static final int SHARE = 5;

    private final Store store;
    private final CommerceState st;
    private final MoneyState money;

    private EventApi(Store store, CommerceState st) {
        this.store = store;
        this.st = st;
        this.money = st.money;
    }

    static void register(StandInServer s, CommerceState st) {
        EventApi e = new EventApi(s.store, st);
        s.route(V2 + "paket_event.get", e::packages);
        s.route(WEB + "tiket_reservasi.cekHargaTiket", e::ticketPrice);
        s.route(V2 + "calendar.new", r -> e.save(r, null));
        s.route(V2 + "calendar.update", r -> e.save(r, r.str("itemId")));
        s.route(V2 + "calendar.remove", e::remove);
        s.route(V2 + "calendarId.get", e::detail);
        s.route(WEB + "reservasi.pay_free", e::payFree);
        s.route(WEB + "reservasi.pay", e::payPackage);
        s.route(WEB + "calendar.eventReservationDetail", e::reservationPage);
        s.route(V2 + "event_reservasi", r -> e.seat(r, true));
        s.route(V2 + "event_delete_reservasi", r -> e.seat(r, false));
        s.route(WEB + "tiket_reservasi.pay", e::payTickets);
        s.route(V2 + "event.list_etiket", e::tickets);
    }

    /** {} -> {items: [{id, nama_paket, harga, kuota_tamu}]} */
    Reply packages(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr items = Json.arr();
        for (CommerceState.EventPackage k : st.packages) {
            items.add(Json.obj().put("id", k.id).put("nama_paket", k.name).put("harga", String.valueOf(k.price))
                    .put("kuota_tamu", String.valueOf(k.quota)));
        }
        return Reply.json(Api.ok().put("items", items));
    }

    /** {hargaTiket} -> {tiket: [{sharing_profit, va_eo, diterima, ...}]}: what the organizer gets of a ticket. */
    Reply ticketPrice(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        long price = MoneyApi.amount(r, "hargaTiket");
        if (price < 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Harga tiket tidak valid"));
        long share = price * SHARE / 100;
        return Reply.json(Api.ok().put("tiket", Json.arr().add(Json.obj().put("id", "1").put("harga_minimum", "10000")
                .put("harga_maximum", "10000000").put("sharing_profit", String.valueOf(SHARE)).put("tipe_profit", "persen")
                .put("va_eo", String.valueOf(share)).put("va_user", String.valueOf(FEE))
                .put("diterima", String.valueOf(price - share)))));
    }

    /** The organizer, the community's author or officers (group.setadminFollower), or the committee's leader. */
    static boolean canManage(Store store, Account a, CommerceState.Event e) {
        Group g = store.groups.get(e.groupId);
        Integer pos = e.committee.get(a.id);
        return e.ownerId == a.id || (g != null && g.manages(store, a.id))
                || (pos != null && pos == 1);
    }

    /**
     * calendar.new / calendar.update {groupId, postText, postImg, location, dateStart, dateEnd,
     * description, urgent, private, anggota_id, type_event, date_start_reservasi, date_end_reservasi,
     * id_paket, kuota_tamu, jenis_tiket, harga_tiket} -> {id_event, id_reservasi}. An event with no
     * package is published at once; a package event opens once its package is paid (or at once when
     * free or profit sharing, through reservasi.pay_free).
     */
    Reply save(Req r, String id) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e;
        if (id == null) {
            Group g = store.groups.get(r.number("groupId", 0));
            if (g == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Komunitas tidak ditemukan").put("error_type", 0));
            if (g.authorId != a.id && !g.followers.contains(a.id)) {
                return Reply.json(Api.fail(403, "Anda bukan anggota komunitas ini").put("error_type", 1));
            }
            e = new CommerceState.Event();
            e.id = money.newId();
            e.reservationId = money.newId();
            e.groupId = g.id;
            e.ownerId = a.id;
            e.created = MoneyState.now();
        } else {
            e = st.events.get(id);
            if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Acara tidak ditemukan"));
            if (!canManage(store, a, e)) return Reply.json(Api.fail(403, "Hanya pengelola acara yang dapat mengubahnya"));
        }
        if (r.str("postText").isEmpty() || r.str("dateStart").isEmpty() || r.str("dateEnd").isEmpty()) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Nama dan tanggal acara wajib diisi"));
        }
        e.post = r.str("postText");
        if (r.has("postImg")) e.imgUrl = r.str("postImg");
        e.location = r.str("location");
        e.dateStart = r.str("dateStart");
        e.dateEnd = r.str("dateEnd");
        e.description = r.str("description");
        e.urgent = r.str("urgent").isEmpty() ? "1" : r.str("urgent");
        e.isPrivate = "1".equals(r.str("private"));
        e.typeEvent = r.integer("type_event", 0);
        e.reservationStart = r.str("date_start_reservasi");
        e.reservationEnd = r.str("date_end_reservasi");
        String pack = r.str("id_paket").isEmpty() ? "0" : r.str("id_paket");
        e.packageId = pack;
        e.guestQuota = r.integer("kuota_tamu", 0);
        e.ticketType = "1".equals(r.str("jenis_tiket")) ? "1" : "0";
        e.ticketPrice = Math.max(0, MoneyApi.amount(r, "harga_tiket"));
        e.slug = e.post.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + e.id;
        // No package and no profit sharing: only published, its page is open at once.
        if (id == null) e.open = pack.equals("0") && e.typeEvent == 0;
        committee(e, r.str("anggota_id"));
        st.events.put(e.id, e);
        return Reply.json(Api.ok().put("id_event", e.id).put("id_reservasi", e.reservationId)
                .put("response", id == null ? "Acara dibuat" : "Acara diperbarui"));
    }

    /** anggota_id: [{userId, posisi[, state ADD|UPDATE|DELETE]}]; rows without a user are skipped. */
    void committee(CommerceState.Event e, String json) {
        if (json.isEmpty()) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]*)\\}").matcher(json);
        while (m.find()) {
            String row = m.group(1);
            String user = field(row, "userId"), pos = field(row, "posisi"), state = field(row, "state");
            long uid;
            try {
                uid = Long.parseLong(user);
            } catch (NumberFormatException ex) {
                continue;
            }
            if ("DELETE".equals(state)) e.committee.remove(uid);
            else e.committee.put(uid, "1".equals(pos) ? 1 : 0);
        }
    }

    static String field(String row, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",]*)\"?").matcher(row);
        return m.find() ? m.group(1).trim() : "";
    }

    /** {itemId}: the organizer removes an event and its reservation page. */
    Reply remove(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.events.get(r.str("itemId"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Acara tidak ditemukan"));
        if (!canManage(store, a, e)) return Reply.json(Api.fail(403, "Hanya pengelola acara yang dapat menghapusnya"));
        st.events.remove(e.id);
        money.guests.remove(e.reservationId);
        return Reply.json(Api.ok().put("response", "Acara dihapus"));
    }

    long seats(CommerceState.Event e) {
        List<MoneyState.Guest> g = money.guests.get(e.reservationId);
        return g == null ? 0 : g.size();
    }

    /** The event has not ended: its end (its start when no end is set) is still ahead. */
    static boolean active(CommerceState.Event e) {
        String end = e.dateEnd.isEmpty() ? e.dateStart : e.dateEnd;
        return MoneyState.epochSeconds(end.length() == 10 ? end + " 23:59:59" : end) * 1000 >= System.currentTimeMillis();
    }

    /**
     * Why the event takes no seat or ticket now, or null: it has ended, or it is outside its
     * reservation window (a bound not set does not limit; a date alone counts from the day's start
     * to its end).
     */
    static String closed(CommerceState.Event e) {
        long now = System.currentTimeMillis() / 1000;
        String from = e.reservationStart, to = e.reservationEnd;
        if (!from.isEmpty() && MoneyState.epochSeconds(from.length() <= 10 ? from + " 00:00:00" : from) > now) return "Reservasi belum dibuka";
        if (!active(e) || (!to.isEmpty() && MoneyState.epochSeconds(to.length() <= 10 ? to + " 23:59:59" : to) < now)) return "Reservasi sudah ditutup";
        return null;
    }

    /** The event (items[0]), its committee, its reservation page and its package, as the editor and the guest list read them. */
    Reply detail(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.events.get(r.str("itemId"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Acara tidak ditemukan"));
        Group g = store.groups.get(e.groupId);
        Json.Obj item = Json.obj().put("id", e.id).put("post", e.post).put("description", e.description)
                .put("location", e.location).put("dateStart", e.dateStart).put("dateEnd", e.dateEnd).put("date_end", e.dateEnd)
                .put("datestartms", MoneyState.epochSeconds(e.dateStart) * 1000).put("dateendtms", MoneyState.epochSeconds(e.dateEnd) * 1000)
                .put("imgUrl", e.imgUrl).put("groupId", e.groupId).put("fullname", g == null ? "" : g.fullname)
                .put("fromGroupFullname", g == null ? "" : g.fullname).put("slug", e.slug)
                .put("is_private", e.isPrivate ? "1" : "0").put("is_aktif", active(e) ? "1" : "0").put("urgent", e.urgent)
                .put("groupAdmin1", g == null ? 0 : g.officer(store, 0)).put("groupAdmin2", g == null ? 0 : g.officer(store, 1))
                .put("groupAuthor", g == null ? 0 : g.authorId).put("likesCount", e.likes.size()).put("myLike", e.likes.contains(a.id));
        Json.Arr members = Json.arr();
        for (Map.Entry<Long, Integer> m : e.committee.entrySet()) {
            Account x = store.account(m.getKey());
            if (x == null) continue;
            members.add(Json.obj().put("id", String.valueOf(x.id)).put("id_anggota", e.id + "-" + x.id)
                    .put("fullname", x.fullname).put("username", x.username).put("lowPhotoUrl", x.photoUrl)
                    .put("sex", String.valueOf(x.sex)).put("posisi", String.valueOf(m.getValue())));
        }
        CommerceState.EventPackage k = st.pack(e.packageId);
        CommerceState.Publication page = e.page();
        Json.Obj publication = Json.obj().put("id", e.reservationId).put("post", page.post).put("tanggal_acara", page.dateStart)
                .put("location", page.location)
                .put("dateStart", e.reservationStart).put("dateEnd", e.reservationEnd)
                .put("jumlah_reservasi", String.valueOf(seats(e))).put("likesCount", e.likes.size())
                .put("myLike", e.likes.contains(a.id)).put("slug", e.slug);
        Json.Obj pack = Json.obj().put("id_paket", e.packageId).put("harga", k == null ? "0" : String.valueOf(k.price))
                .put("id", e.reservationId) // the event's package detail (paid per reservation); the editor sends it back as id_detail_paket
                .put("kuota_tamu", String.valueOf(e.guestQuota)).put("jenis_tiket", e.ticketType)
                .put("harga_tiket", String.valueOf(e.ticketPrice)).put("tipe_event", e.typeEvent)
                .put("status", e.packagePaid ? "1" : "0");
        // The bank (or retail partner) and code of the package's pending payment, made when the
        // organizer chose a channel (reservasi.pay_va); "" while there is none.
        MoneyState.Payment due = null;
        for (MoneyState.Payment p : money.payments) {
            if (p.purpose.equals("paket_acara") && p.refId.equals(e.reservationId) && p.status.equals("pending")
                    && !p.channel.equals("LINKAJA")) due = p;
        }
        pack.put("bank", due == null ? "" : due.channel).put("va_no", due == null ? "" : due.code);
        // The editor reads a package answer with an "error" key as a publish-only event.
        if (e.packageId.equals("0") && e.typeEvent == 0) pack.put("error", true);
        Json.Arr files = Json.arr();
        for (CommerceState.Attachment f : e.attachments) {
            Account owner = store.account(f.ownerId);
            files.add(Json.obj().put("id", f.id).put("file", f.file).put("caption_file", f.caption)
                    .put("fullname", owner == null ? "" : owner.fullname).put("createAt", f.created));
        }
        return Reply.json(Api.ok().put("items", Json.arr().add(item)).put("anggota_event", members)
                .put("lampiran_event", files).put("log_event", Json.arr())
                .put("event_publikasi", e.reservationRemoved ? Json.arr() : publication).put("paket_event", pack));
    }

    /** {id_reservasi, ...}: a free package or profit sharing opens the reservation page without paying. */
    Reply payFree(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("id_reservasi"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan"));
        CommerceState.EventPackage k = st.pack(e.packageId);
        if (e.typeEvent != 1 && k != null && k.price > 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Paket ini berbayar"));
        e.open = true;
        return Reply.json(Api.ok().put("response", "Reservasi acara dibuka"));
    }

    /** {id_reservasi, password, ...}: the organizer pays the package (its price plus the fee) from the wallet. */
    Reply payPackage(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("id_reservasi"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan"));
        if (e.packagePaid) return Reply.json(Api.fail(Api.ERR_PARAMS, "Paket acara sudah dibayar"));
        CommerceState.EventPackage k = st.pack(e.packageId);
        long total = (k == null ? 0 : k.price) + FEE;
        String err = CommerceApi.payFromWallet(money, a, r.str("password"), total, "Paket acara " + e.post, "Oorth");
        if (err != null) return Reply.json(Api.fail(Api.ERR_PARAMS, err));
        e.open = true;
        e.packagePaid = true;
        return Reply.json(Api.ok().put("response", "Pembayaran paket berhasil").put("amount", String.valueOf(total)));
    }

    boolean hasTicket(String reservationId, long accountId) {
        for (CommerceState.Ticket t : st.tickets) {
            if (t.reservationId.equals(reservationId) && t.accountId == accountId) return true;
        }
        return false;
    }

    /** {userId, accessToken, eventId = reservation id}: the reservation page as the account sees it. */
    Reply reservationPage(Req r) {
        Long id = store.sessions.get(r.str("accessToken"));
        Account a = id == null || id != r.number("userId", -1) ? null : store.account(id);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("eventId"));
        if (e == null) return Reply.json(Api.ok().put("items", "[]"));
        Group g = store.groups.get(e.groupId);
        boolean guest = false;
        List<MoneyState.Guest> guests = money.guests.get(e.reservationId);
        if (guests != null) {
            for (MoneyState.Guest x : guests) guest |= x.accountId == a.id;
        }
        CommerceState.Publication page = e.page();
        Json.Obj item = Json.obj().put("id", e.reservationId).put("post", page.post).put("description", page.description)
                .put("location", page.location).put("dateStart", page.dateStart).put("dateEnd", page.dateEnd).put("imgUrl", e.imgUrl)
                .put("slug", e.slug).put("fromGroupFullname", g == null ? "" : g.fullname)
                .put("fromGroupPhoto", g == null ? "" : g.lowPhotoUrl).put("likesCount", e.likes.size())
                .put("myLike", e.likes.contains(a.id)).put("count_follower_event", String.valueOf(seats(e)))
                .put("groupAdmin1", g == null ? 0 : g.officer(store, 0)).put("groupAdmin2", g == null ? 0 : g.officer(store, 1))
                .put("groupAuthor", g == null ? 0 : g.authorId)
                .put("parentEvent", Json.arr().add(Json.obj().put("id", e.id).put("post", e.post))).put("urgent", e.urgent); // a reservation's notification opens it
        boolean paid = "1".equals(e.ticketType) && e.ticketPrice > 0;
        Json.Obj pack = Json.obj().put("error", !paid).put("jenis_tiket", paid ? 1 : 0)
                .put("harga_tiket", (int) e.ticketPrice).put("kuota_tamu_acara", e.guestQuota)
                .put("kuota_tamu_paket", e.guestQuota);
        boolean pending = false;
        for (MoneyState.Payment p : money.payments) {
            pending |= p.accountId == a.id && p.purpose.equals("tiket") && p.refId.equals(e.reservationId);
        }
        int status = hasTicket(e.reservationId, a.id) ? 1 : 0;
        return Reply.json(Api.ok().put("items", Json.arr().add(item)).put("is_follower_event", guest)
                .put("is_anggota", e.committee.containsKey(a.id) ? 1 : 0)
                .put("detile_paket", pack).put("info_tiket", Json.obj().put("is_has_va", pending).put("status_pembayaran", status)));
    }

    /** {itemId = reservation id}: takes (or gives back) a free seat. error_code 1: full, 3: not open (or ended, or outside its reservation window). */
    Reply seat(Req r, boolean take) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("itemId"));
        if (e == null || !e.open) return Reply.json(Api.fail(3, "Reservasi belum dibuka"));
        String shut = take ? closed(e) : null;
        if (shut != null) return Reply.json(Api.fail(3, shut));
        List<MoneyState.Guest> guests = money.guests.computeIfAbsent(e.reservationId, x -> new ArrayList<>());
        MoneyState.Guest mine = null;
        for (MoneyState.Guest g : guests) {
            if (g.accountId == a.id) mine = g;
        }
        if (take) {
            if (mine != null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Anda sudah terdaftar"));
            if (e.guestQuota > 0 && guests.size() >= e.guestQuota) return Reply.json(Api.fail(1, "Kuota tamu sudah penuh"));
            MoneyState.Guest g = new MoneyState.Guest();
            g.accountId = a.id;
            guests.add(g);
            Notices.send(store, e.ownerId, a, 37, e.reservationId);
            return Reply.json(Api.ok().put("error_code", 0).put("response", "Reservasi berhasil"));
        }
        if (mine == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Anda belum terdaftar"));
        guests.remove(mine);
        Notices.send(store, e.ownerId, a, 38, e.reservationId);
        return Reply.json(Api.ok().put("error_code", 0).put("response", "Reservasi dibatalkan"));
    }

    /**
     * {id_reservasi, password, data[i][fullname|phone|email|qr]}: buys one ticket per person from
     * the wallet: the ticket price times the persons plus the fee. Each ticket makes a guest (of the
     * buyer's account). Refused (error_code 3) after the event or outside its reservation window.
     */
    Reply payTickets(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("id_reservasi"));
        if (e == null || !e.open) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan"));
        String shut = closed(e);
        if (shut != null) return Reply.json(Api.fail(3, shut));
        List<String[]> persons = new ArrayList<>();
        for (int i = 0; r.has("data[" + i + "][fullname]"); i++) {
            persons.add(new String[]{r.str("data[" + i + "][fullname]"), r.str("data[" + i + "][email]"),
                    r.str("data[" + i + "][phone]"), r.str("data[" + i + "][qr]")});
        }
        if (persons.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Data peserta belum diisi"));
        List<MoneyState.Guest> guests = money.guests.computeIfAbsent(e.reservationId, x -> new ArrayList<>());
        if (e.guestQuota > 0 && guests.size() + persons.size() > e.guestQuota) return Reply.json(Api.fail(1, "Kuota tamu tidak cukup"));
        long total = e.ticketPrice * persons.size() + FEE;
        String err = CommerceApi.payFromWallet(money, a, r.str("password"), total, "Tiket " + e.post, MoneyApi.name(store, e.groupId));
        if (err != null) return Reply.json(Api.fail(Api.ERR_PARAMS, err));
        for (String[] p : persons) {
            CommerceState.Ticket t = new CommerceState.Ticket();
            t.id = money.newId();
            t.reservationId = e.reservationId;
            t.accountId = a.id;
            t.fullname = p[0];
            t.email = p[1];
            t.phone = p[2];
            t.qr = p[3];
            t.price = e.ticketPrice;
            t.date = MoneyState.now();
            st.tickets.add(t);
            MoneyState.Guest g = new MoneyState.Guest();
            g.accountId = a.id;
            g.ticketId = t.id;
            guests.add(g);
        }
        return Reply.json(Api.ok().put("response", "Pembelian tiket berhasil").put("amount", String.valueOf(total)));
    }

    /** {reservasiId} -> {items: [...]}: the account's e-tickets of one reservation. */
    Reply tickets(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("reservasiId"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan"));
        Json.Arr items = Json.arr();
        int count = 0;
        for (CommerceState.Ticket t : st.tickets) {
            if (t.reservationId.equals(e.reservationId) && t.accountId == a.id) count++;
        }
        for (CommerceState.Ticket t : st.tickets) {
            if (!t.reservationId.equals(e.reservationId) || t.accountId != a.id) continue;
            items.add(Json.obj().put("reservasi_id", e.reservationId).put("judul", e.post).put("Peserta", t.fullname)
                    .put("QR", t.qr).put("ticket_price", String.valueOf(t.price)).put("event_location", e.location)
                    .put("community_name", MoneyApi.name(store, e.groupId)).put("count_tiket", count)
                    .put("event_start_date", e.dateStart)
                    .put("event_start_date_unixtime", e.dateStart) // RiwayatTiketActivity reads a date-time here
                    .put("event_image_url", e.imgUrl));
        }
        return Reply.json(Api.ok().put("items", items));
    }
}
