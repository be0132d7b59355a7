package standin.server;

import java.util.ArrayList;
import java.util.List;

import static standin.server.MoneyApi.V2;
import static standin.server.MoneyApi.WEB;

/**
 * Event payments and guests: payment codes for an organizer's event package and for tickets
 * (pending at the gateway), and the guest list of a reservation.
 */
final class EventPayApi {
    private final Store store;
    private final MoneyState st;

    private EventPayApi(Store store, MoneyState st) {
        this.store = store;
        this.st = st;
    }

    static void register(StandInServer s, MoneyState st) {
        EventPayApi e = new EventPayApi(s.store, st);
        s.route(WEB + "reservasi.pay_va", r -> e.payVa(r, "paket_acara"));
        s.route(WEB + "tiket_reservasi.pay_va", r -> e.payVa(r, "tiket"));
        s.route(V2 + "event_daftar_reservasi.get", e::guests);
    }

    /**
     * {id_reservasi, amount, bankCd + method 02 | mitraCd + method 03, ...} -> {tXid, vacctNo | payNo}.
     * The package or tickets count only once paid, which the stand-in gateway never reports. Tickets
     * are refused (error_code 3) after the event or outside its reservation window.
     */
    Reply payVa(Req r, String purpose) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long amount = MoneyApi.amount(r, "amount");
        if (amount < 0 || r.str("id_reservasi").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Data pembayaran tidak lengkap"));
        boolean va = "02".equals(r.str("method"));
        String channel = va ? r.str("bankCd") : r.str("mitraCd");
        if (channel.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Kanal pembayaran belum dipilih"));
        CommerceState.Event e = purpose.equals("tiket") ? CommerceState.of(store).byReservation(r.str("id_reservasi")) : null;
        String shut = e == null ? null : EventApi.closed(e);
        if (shut != null) return Reply.json(Api.fail(3, shut));
        MoneyState.Payment p = st.addPayment(a.id, purpose, r.str("id_reservasi"), amount, channel, va);
        Json.Obj o = Api.ok().put("tXid", p.tXid).put("amount", String.valueOf(amount)).put("status", p.status);
        o.put(va ? "vacctNo" : "payNo", p.code);
        return Reply.json(o);
    }

    /** {id_reservasi, itemId, search} -> {itemId, items: [{id, username, fullname (a ticket's attendee), lowPhotoUrl, sex, verify, is_follow (a member of the event's community), attend, attendance_time}]} */
    Reply guests(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        List<MoneyState.Guest> list = st.guests.get(r.str("id_reservasi"));
        if (list == null) list = new ArrayList<>();
        long cursor = r.number("itemId", 0);
        String q = r.str("search").toLowerCase();
        Json.Arr items = Json.arr();
        long last = 0;
        CommerceState.Event event = CommerceState.of(store).byReservation(r.str("id_reservasi"));
        Group community = event == null ? null : store.groups.get(event.groupId);
        for (MoneyState.Guest g : list) {
            Account a = store.account(g.accountId);
            if (a == null || (cursor > 0 && a.id <= cursor)) continue;
            String name = a.fullname; // a ticket's guest is named after the ticket's attendee, a free seat after its account
            for (CommerceState.Ticket t : CommerceState.of(store).tickets) {
                if (t.id.equals(g.ticketId)) name = t.fullname;
            }
            if (!q.isEmpty() && !(name + " " + a.username).toLowerCase().contains(q)) continue;
            if (items.size() == DonationApi.PAGE) break;
            items.add(Json.obj().put("id", a.id).put("username", a.username).put("fullname", name)
                    .put("friendsCount", SocialState.of(store).friendsOf(a.id).size()).put("verify", a.verified ? 1 : 0).put("lowPhotoUrl", a.photoUrl).put("sex", a.sex)
                    .put("is_follow", community != null && community.followers.contains(a.id) ? 1 : 0).put("attend", g.attended ? 1 : 0).put("attendance_time", g.attendanceTime));
            last = a.id;
        }
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }
}
