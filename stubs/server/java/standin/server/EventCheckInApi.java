package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Event lists beyond one community's calendar (events of all the account's communities, the
 * events it runs as committee, the personal calendar with its search), an event's attachments,
 * taking its reservation page down and opening a new one, and checking guests in by their QR code. Events are
 * CommerceState's; guests MoneyState.guests.
 */
final class EventCheckInApi {
    static final String V2 = "/api/v2/method/";
    static final String NODE = "/api/node/method/";
    static final int PAGE = 20;

    private final Store store;
    private final CommerceState st;

    private EventCheckInApi(Store store) {
        this.store = store;
        this.st = CommerceState.of(store);
    }

    static void register(StandInServer s) {
        EventCheckInApi a = new EventCheckInApi(s.store);
        s.route(NODE + "calendar_all_group.get", r -> a.list(r, false));
        s.route(V2 + "calendar_my_group.get", r -> a.list(r, true));
        s.route(V2 + "calendar.getAll", a::calendar);
        s.route(V2 + "calendar.search", a::calendar);
        s.route(V2 + "calendar.uploadFile", a::attach);
        s.route(V2 + "calendar_lampiran.remove", a::detach);
        s.route(V2 + "calendar.remove_reservasi", a::removeReservation);
        s.route(V2 + "event.attendance_validation_scan", a::checkIn);
        s.route(V2 + "event_publikasi.new", a::publish);
    }

    boolean member(Account a, long groupId) {
        Group g = store.groups.get(groupId);
        return g != null && g.hasMember(a.id);
    }

    /** The organizer, the community's author or officers, or the committee's leader. */
    boolean manages(Account a, CommerceState.Event e) {
        return EventApi.canManage(store, a, e);
    }

    Json.Obj row(CommerceState.Event e, Account me) {
        Account owner = store.account(e.ownerId);
        Group g = store.groups.get(e.groupId);
        return Json.obj().put("error", false).put("id", e.id).put("fromUserId", e.ownerId).put("groupId", e.groupId)
                .put("fromUserUsername", owner == null ? "" : owner.username)
                .put("fromUserFullname", owner == null ? "" : owner.fullname)
                .put("fromGroupFullname", g == null ? "" : g.fullname).put("post", e.post)
                .put("imgUrl", e.imgUrl).put("description", e.description).put("dateStart", e.dateStart)
                .put("date_end", e.dateEnd).put("location", e.location).put("category", e.typeEvent)
                .put("urgent", e.urgent).put("myLike", e.likes.contains(me.id)).put("likesCount", e.likes.size())
                .put("commentsCount", "0");
    }

    /** The events that pass, soonest first, one page from the position cursor itemId. */
    Reply page(Req r, Account me, Predicate<CommerceState.Event> keep) {
        List<CommerceState.Event> list = new ArrayList<>();
        for (CommerceState.Event e : st.events.values()) {
            if (keep.test(e)) list.add(e);
        }
        list.sort((x, y) -> x.dateStart.compareTo(y.dateStart));
        int cursor = r.integer("itemId", 0);
        Json.Arr items = Json.arr();
        for (int k = cursor; k < list.size() && items.size() < PAGE; k++) items.add(row(list.get(k), me));
        // A short page is the last: its cursor goes back to 0 (the calendar's search sends the cursor it holds).
        return Reply.json(Api.ok().put("itemId", items.size() == PAGE ? cursor + PAGE : 0).put("items", items));
    }

    /**
     * calendar_all_group.get / calendar_my_group.get {itemId, type (1 running, 0 finished),
     * filterdate, startdate, enddate, my_community_only}: the events of the account's communities
     * (with my_community_only 0 also the public events of the others); for the committee list only
     * those it organizes or sits on the committee of.
     */
    Reply list(Req r, boolean committee) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        boolean mine = !"0".equals(r.str("my_community_only"));
        boolean filter = "1".equals(r.str("filterdate"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        return page(r, me, e -> {
            if (committee && e.ownerId != me.id && !e.committee.containsKey(me.id)) return false;
            if (mine ? !member(me, e.groupId) : e.isPrivate && !member(me, e.groupId)) return false;
            String start = day(e.dateStart), end = e.dateEnd.isEmpty() ? start : day(e.dateEnd);
            if (r.has("type") && "1".equals(r.str("type")) != (end.compareTo(today) >= 0)) return false;
            return !filter || (end.compareTo(day(r.str("startdate"))) >= 0
                    && (r.str("enddate").isEmpty() || start.compareTo(day(r.str("enddate"))) <= 0));
        });
    }

    /** calendar.getAll / calendar.search {groupId, itemId, search}: a community's events whose name or description has the text. */
    Reply calendar(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        String q = r.str("search").toLowerCase(Locale.ROOT);
        return page(r, me, e -> e.groupId == groupId && (!e.isPrivate || member(me, groupId))
                && (e.post + " " + e.description).toLowerCase(Locale.ROOT).contains(q));
    }

    /** "yyyy-MM-dd" of a date text sent without padding ("2031-3-1"). */
    static String day(String date) {
        String[] p = (date.length() >= 10 ? date.substring(0, 10) : date).trim().split("-");
        if (p.length != 3) return date;
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) + "-" + (p[2].length() == 1 ? "0" + p[2] : p[2]);
    }

    /** Multipart {uploaded_file, kalendar_id}: the committee attaches a file to the event. */
    Reply attach(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        CommerceState.Event e = st.events.get(r.str("kalendar_id"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Acara tidak ditemukan"));
        if (!manages(me, e) && !e.committee.containsKey(me.id)) return Reply.json(Api.fail(403, "Hanya panitia yang dapat mengunggah lampiran"));
        Upload u = r.file("uploaded_file");
        if (u == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Tidak ada berkas"));
        CommerceState.Attachment f = new CommerceState.Attachment();
        f.id = String.valueOf(store.newId());
        f.file = r.url("/media/" + store.addMedia(u.bytes, me.id).name);
        f.caption = u.filename == null ? "" : u.filename;
        f.ownerId = me.id;
        f.created = MoneyState.now();
        e.attachments.add(f);
        return Reply.json(Api.ok().put("id", f.id).put("file", f.file));
    }

    /** {itemId}: the organizer removes an attachment. */
    Reply detach(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        for (CommerceState.Event e : st.events.values()) {
            for (CommerceState.Attachment f : e.attachments) {
                if (!f.id.equals(r.str("itemId"))) continue;
                if (!manages(me, e)) return Reply.json(Api.fail(403, "Hanya pengelola acara yang dapat menghapus lampiran"));
                e.attachments.remove(f);
                return Reply.json(Api.ok().put("response", "Lampiran dihapus"));
            }
        }
        return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Lampiran tidak ditemukan"));
    }

    /** {itemId = reservation id}: the organizer takes the reservation page down while nobody has reserved. */
    Reply removeReservation(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("itemId"));
        if (e == null || e.reservationRemoved) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan"));
        if (!manages(me, e)) return Reply.json(Api.fail(403, "Hanya pengelola acara yang dapat menghapus reservasi"));
        List<MoneyState.Guest> guests = MoneyState.of(store).guests.get(e.reservationId);
        if (guests != null && !guests.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Reservasi sudah memiliki tamu"));
        e.reservationRemoved = true;
        e.open = false;
        return Reply.json(Api.ok().put("response", "Reservasi dihapus"));
    }

    /**
     * {parentId (the event), postText, description, location, postImg, dateStart, dateEnd, ...}: the
     * organizer opens a new reservation page for an event whose page was taken down; its window is the
     * dates sent, and the page shows the name, description, place and dates typed.
     */
    Reply publish(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        CommerceState.Event e = st.events.get(r.str("parentId"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Acara tidak ditemukan").put("error_type", 0));
        if (!manages(me, e)) return Reply.json(Api.fail(403, "Hanya pengelola acara yang dapat membuat reservasi").put("error_type", 1));
        if (!e.reservationRemoved) return Reply.json(Api.fail(Api.ERR_PARAMS, "Acara ini sudah memiliki reservasi").put("error_type", 2));
        e.reservationId = String.valueOf(store.newId());
        e.reservationRemoved = false;
        e.reservationStart = r.str("dateStart");
        e.reservationEnd = r.str("dateEnd");
        if (!r.str("postImg").isEmpty()) e.imgUrl = r.str("postImg");
        e.publication = new CommerceState.Publication();
        e.publication.post = r.str("postText").isEmpty() ? e.post : r.str("postText");
        e.publication.description = r.str("description");
        e.publication.location = r.str("location");
        e.publication.dateStart = e.reservationStart;
        e.publication.dateEnd = e.reservationEnd;
        e.open = true;
        return Reply.json(Api.ok().put("id", e.reservationId).put("response", "Reservasi dibuat"));
    }

    /**
     * {id_reservasi, kode_barcode}: the committee scans a guest's QR: a ticket's code, or the code a
     * guest with a free seat shows (name, email and phone). The ticket's own guest (or the seat's) is
     * marked present, once: a code already scanned is refused. error_code 101: not on the guest list.
     */
    Reply checkIn(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        CommerceState.Event e = st.byReservation(r.str("id_reservasi"));
        if (e == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Reservasi tidak ditemukan").put("error_code", 101));
        if (!manages(me, e) && !e.committee.containsKey(me.id)) return Reply.json(Api.fail(403, "Hanya panitia yang dapat memindai tiket"));
        String code = r.str("kode_barcode");
        CommerceState.Ticket ticket = null;
        for (CommerceState.Ticket t : st.tickets) {
            if (t.reservationId.equals(e.reservationId) && t.qr.equals(code)) ticket = t;
        }
        List<MoneyState.Guest> guests = MoneyState.of(store).guests.get(e.reservationId);
        if (guests != null) {
            for (MoneyState.Guest g : guests) {
                Account a = store.account(g.accountId);
                if (a == null || (ticket != null ? !ticket.id.equals(g.ticketId)
                        : !g.ticketId.isEmpty() || !code.equals(a.fullname + a.email + a.phone))) continue;
                if (g.attended) return Reply.json(Api.fail(Api.ERR_PARAMS, "Kode ini sudah dipindai"));
                g.attended = true;
                g.attendanceTime = MoneyState.now();
                return Reply.json(Api.ok().put("error_code", 0).put("response", (ticket != null ? ticket.fullname : a.fullname) + " hadir"));
            }
        }
        return Reply.json(Api.fail(Api.ERR_PARAMS, "Tidak ditemukan dalam daftar peserta").put("error_code", 101));
    }
}
