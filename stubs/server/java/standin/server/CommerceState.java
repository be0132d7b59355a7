package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the event, donation-payment, order-history and crowdsourcing areas ({@link CommerceApi})
 * hold while the server runs, next to {@link MoneyState} (wallets, donations, orders, projects and
 * proposals live there, campaigns and their ZIS funds in {@link CommunityState}; this keeps only
 * what those records do not carry). Public so that a test
 * can seed it and check what it now holds: {@code CommerceState.of(server.store)}.
 */
public final class CommerceState {
    private static final Map<Store, CommerceState> STATES = new WeakHashMap<>();

    public static synchronized CommerceState of(Store store) {
        CommerceState s = STATES.get(store);
        if (s == null) {
            s = new CommerceState(store);
            STATES.put(store, s);
        }
        return s;
    }

    final Store store;
    final MoneyState money;

    // ---- donations

    /** Donations paid from a Skypay balance, recorded offline by a treasurer, or sent by bank transfer. */
    public final List<DonationPay> donationPays = new ArrayList<>();

    // ---- crowdsourcing

    /** CSR project id (MoneyState.projects) -> the community that runs it. */
    public final Map<String, Long> projectGroups = new LinkedHashMap<>();
    /** Proposal id (MoneyState.proposals) -> the community that sent it. */
    public final Map<String, Long> proposalGroups = new LinkedHashMap<>();

    // ---- events

    /** The packages an organizer can subscribe to for a paid event. */
    public final List<EventPackage> packages = new ArrayList<>();
    /** Event id -> event. */
    public final Map<String, Event> events = new LinkedHashMap<>();
    /** Tickets bought, oldest first. */
    public final List<Ticket> tickets = new ArrayList<>();

    private CommerceState(Store store) {
        this.store = store;
        this.money = MoneyState.of(store);
        String[][] p = {{"Paket Kecil", "50000", "50"}, {"Paket Sedang", "100000", "200"}, {"Paket Besar", "250000", "1000"}};
        for (String[] x : p) {
            EventPackage k = new EventPackage();
            k.id = money.newId();
            k.name = x[0];
            k.price = Long.parseLong(x[1]);
            k.quota = Integer.parseInt(x[2]);
            packages.add(k);
        }
    }

    /** The server's clock as its records keep it: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return MoneyState.now();
    }

    public EventPackage pack(String id) {
        for (EventPackage k : packages) {
            if (k.id.equals(id)) return k;
        }
        return null;
    }

    /** The event whose reservation (publication) has this id. */
    public Event byReservation(String reservationId) {
        for (Event e : events.values()) {
            if (e.reservationId.equals(reservationId)) return e;
        }
        return null;
    }

    /** The campaign (CommunityState) of a donation, or null. */
    public CommunityState.Campaign campaign(String donationId) {
        return CommunityState.of(store).campaigns.get(donationId);
    }

    /** The donation whose campaign keeps its gifts in this community wallet, or null. */
    public MoneyState.Donation donationOfWallet(String walletId) {
        for (CommunityState.Campaign c : CommunityState.of(store).campaigns.values()) {
            if (c.walletId.equals(walletId)) return money.donations.get(c.donationId);
        }
        return null;
    }

    /** A zakat, infaq or shadaqah fund (its campaign says so). */
    public boolean isZis(String donationId) {
        CommunityState.Campaign c = campaign(donationId);
        return c != null && c.zis;
    }

    // ---- records

    public static final class DonationPay {
        public String id;
        public long accountId;
        public String donationId = "";
        public long amount;
        /** "skypay", "offline" or the sender's bank for a transfer. */
        public String bankFrom = "";
        public String bankTo = "";
        public String refNumber = "";
        /** "Terbayar" once the money is in; a transfer waits for the treasurer ("Belum Terbayar"). */
        public String status = "Terbayar";
        public String donorName = "";
        public String note = "";
        public String fileUrl = "";
        public String institution = "";
        public String contact = "";
        public String date;
    }

    public static final class EventPackage {
        public String id;
        public String name;
        public long price;
        public int quota;
    }

    public static final class Event {
        public String id;
        /** The id of its reservation page ("publikasi"). */
        public String reservationId;
        public long groupId;
        public long ownerId;
        public String post = "", description = "", location = "", imgUrl = "";
        public String dateStart = "", dateEnd = "";
        public String reservationStart = "", reservationEnd = "";
        public String urgent = "1";
        public boolean isPrivate;
        /** 0 subscribe to a package, 1 profit sharing. */
        public int typeEvent;
        /** "0" when the event is only published (no package). */
        public String packageId = "0";
        public int guestQuota;
        /** "1" paid ticket, "0" free. */
        public String ticketType = "0";
        public long ticketPrice;
        /** The reservation page is open: published only, free, profit sharing, or its package paid. */
        public boolean open;
        /** Its package was paid from the wallet (a payment code stays pending: the gateway is not rebuilt). */
        public boolean packagePaid;
        public String slug = "";
        /** Committee: account id -> position (1 leader, 0 member). */
        public final Map<Long, Integer> committee = new LinkedHashMap<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public String created;
        /** Files the committee attached (calendar.uploadFile), oldest first. */
        public final List<Attachment> attachments = new ArrayList<>();
        /** The organizer took its reservation page down (calendar.remove_reservasi). */
        public boolean reservationRemoved;
        /** What the organizer typed for a new reservation page (event_publikasi.new); null: the event's own. */
        public Publication publication;

        /** The reservation page as guests see it: the publication typed, else the event itself. */
        public Publication page() {
            if (publication != null) return publication;
            Publication p = new Publication();
            p.post = post;
            p.description = description;
            p.location = location;
            p.dateStart = dateStart;
            p.dateEnd = dateEnd;
            return p;
        }
    }

    public static final class Publication {
        public String post = "", description = "", location = "", dateStart = "", dateEnd = "";
    }

    public static final class Attachment {
        public String id, file, caption, created;
        public long ownerId;
    }

    public static final class Ticket {
        public String id;
        public String reservationId;
        /** Who bought it. */
        public long accountId;
        public String fullname = "", email = "", phone = "", qr = "";
        public long price;
        public String date;
    }
}
