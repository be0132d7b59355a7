package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the money areas (wallet, bill payments, donations, proposals, help requests, shipping
 * addresses and orders, event payments) hold while the server runs, next to the shared
 * {@link Store}. Public so that a test can seed it and check what it now holds:
 * {@code MoneyState.of(server.store)}.
 */
public final class MoneyState {
    private static final Map<Store, MoneyState> STATES = new WeakHashMap<>();

    /** The state that belongs to a server's store (made on first use). */
    public static synchronized MoneyState of(Store store) {
        MoneyState s = STATES.get(store);
        if (s == null) {
            s = new MoneyState(store);
            STATES.put(store, s);
        }
        return s;
    }

    final Store store;

    // ---- personal wallet

    /** Account id -> balance in rupiah. */
    public final Map<Long, Long> balances = new LinkedHashMap<>();
    /** Every wallet movement, oldest first (personal and community wallets). */
    public final List<WalletTx> history = new ArrayList<>();
    /** Reference numbers handed out by wallet.getReff: number -> issue. */
    public final Map<String, Reff> reffs = new LinkedHashMap<>();
    /** Payout bank account per account id. */
    public final Map<Long, BankInfo> payoutBanks = new LinkedHashMap<>();
    /** Banks a payout account can be at. */
    public final List<String[]> banks = new ArrayList<>();
    /** Payments waiting at a gateway (virtual accounts, retail codes), oldest first. */
    public final List<Payment> payments = new ArrayList<>();
    /** Withdrawals asked for (personal and ZIS), oldest first. */
    public final List<Withdrawal> withdrawals = new ArrayList<>();

    // ---- community wallets and donations

    public final Map<String, GroupWallet> groupWallets = new LinkedHashMap<>();
    /** Group id -> the bank accounts its finance officers receive disbursements on. */
    public final Map<Long, List<BankInfo>> groupBanks = new LinkedHashMap<>();
    public final Map<String, Donation> donations = new LinkedHashMap<>();

    // ---- bill payments (PPOB)

    public final Map<String, Inquiry> inquiries = new LinkedHashMap<>();
    public final List<Purchase> purchases = new ArrayList<>();

    // ---- CSR projects and sponsor proposals

    public final Map<String, Project> projects = new LinkedHashMap<>();
    public final Map<String, Proposal> proposals = new LinkedHashMap<>();

    // ---- help requests (SiapBantu)

    public final List<String[]> helpCategories = new ArrayList<>();
    public final Map<String, Help> helps = new LinkedHashMap<>();
    public final Map<String, HelpTx> helpTxs = new LinkedHashMap<>();

    // ---- marketplace

    public final List<String[]> subdistricts = new ArrayList<>();
    /** Categories of items for sale: id, name, parent name. */
    public final List<String[]> saleCategories = new ArrayList<>();

    /** The name of the sale category with that id, "" when there is none. */
    public String saleCategoryName(String id) {
        for (String[] k : saleCategories) if (k[0].equals(id)) return k[1];
        return "";
    }
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();

    // ---- events

    /** Reservation id -> the guests registered on it. */
    public final Map<String, List<Guest>> guests = new LinkedHashMap<>();
    /** Group invitations sent: "groupId:accountId". */
    public final List<String> invitations = new ArrayList<>();

    private long nextRef = 1;

    private MoneyState(Store store) {
        this.store = store;
        String[][] b = {{"1", "BCA"}, {"2", "BNI"}, {"3", "BRI"}, {"4", "Mandiri"}, {"5", "CIMB Niaga"},
                {"6", "Permata"}, {"7", "Danamon"}, {"8", "BSI"}};
        for (String[] x : b) banks.add(x);
        String[][] c = {{"1", "Antar barang", "Deliver goods"}, {"2", "Belanja kebutuhan", "Shopping"},
                {"3", "Kesehatan", "Health"}, {"4", "Pendidikan", "Education"}, {"5", "Perbaikan rumah", "Home repair"},
                {"6", "Transportasi", "Transport"}, {"7", "Kurir", "Courier"}};
        for (String[] x : c) helpCategories.add(x);
        // id, subdistrict, city id, city, province id, province, postal code
        String[][] s = {{"1501", "Menteng", "152", "Jakarta Pusat", "6", "DKI Jakarta", "10310"},
                {"1502", "Gambir", "152", "Jakarta Pusat", "6", "DKI Jakarta", "10110"},
                {"2101", "Coblong", "23", "Bandung", "9", "Jawa Barat", "40132"},
                {"2102", "Sukajadi", "23", "Bandung", "9", "Jawa Barat", "40162"},
                {"3101", "Gubeng", "444", "Surabaya", "11", "Jawa Timur", "60281"},
                {"4101", "Depok", "501", "Sleman", "5", "DI Yogyakarta", "55281"}};
        for (String[] x : s) subdistricts.add(x);
        String[][] k = {{"1", "Makanan", "Kuliner"}, {"2", "Minuman", "Kuliner"}, {"3", "Pakaian", "Fashion"},
                {"4", "Kerajinan", "Kriya"}, {"5", "Elektronik", "Gawai"}, {"6", "Buku", "Pendidikan"}};
        for (String[] x : k) saleCategories.add(x);
    }

    /** A new id, unique across the whole server. */
    public String newId() {
        return String.valueOf(store.newId());
    }

    /** A new reference number for a transaction (12 digits, from the running count). */
    String newRef(String prefix) {
        return prefix + String.format("%010d", nextRef++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" as seconds since the epoch (0 when unreadable). */
    static long epochSeconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000;
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ---- wallet

    public long balance(long accountId) {
        Long b = balances.get(accountId);
        return b == null ? 0 : b;
    }

    /** Puts money in (kredit) or takes it out (debet) of a personal wallet and records the row. */
    public WalletTx move(long accountId, long kredit, long debet, String notes, String counterpart) {
        long saldo = balance(accountId) + kredit - debet;
        balances.put(accountId, saldo);
        WalletTx t = new WalletTx();
        t.id = newId();
        t.accountId = accountId;
        t.notes = notes;
        t.nama = counterpart;
        t.kredit = kredit;
        t.debet = debet;
        t.saldo = saldo;
        t.date = now();
        history.add(t);
        return t;
    }

    /** Personal wallet rows of an account. */
    public List<WalletTx> historyOf(long accountId) {
        List<WalletTx> list = new ArrayList<>();
        for (WalletTx t : history) {
            if (t.accountId == accountId && t.walletGroup == null) list.add(t);
        }
        return list;
    }

    public GroupWallet addGroupWallet(long groupId, String name, long responsibleId) {
        GroupWallet w = new GroupWallet();
        w.id = newId();
        w.groupId = groupId;
        w.name = name;
        w.responsibleId = responsibleId;
        groupWallets.put(w.id, w);
        return w;
    }

    /** Records a movement on a community wallet; offline = cash kept by the treasurer. */
    public WalletTx moveGroup(GroupWallet w, long kredit, long debet, boolean offline, String notes, String keterangan) {
        if (offline) w.offline += kredit - debet;
        else w.skypay += kredit - debet;
        WalletTx t = new WalletTx();
        t.id = newId();
        t.walletGroup = w.id;
        t.offline = offline;
        t.notes = notes;
        t.keterangan = keterangan;
        t.kredit = kredit;
        t.debet = debet;
        t.saldo = w.skypay + w.offline;
        t.date = now();
        history.add(t);
        return t;
    }

    /** A payment code waiting at the gateway; the stand-in gateway never reports it paid. */
    public Payment addPayment(long accountId, String purpose, String refId, long amount, String channel, boolean va) {
        Payment p = new Payment();
        p.id = newId();
        p.accountId = accountId;
        p.purpose = purpose;
        p.refId = refId;
        p.amount = amount;
        p.channel = channel;
        p.virtualAccount = va;
        p.tXid = "TX" + String.format("%012d", Long.parseLong(p.id));
        // The code is made from the channel and the running id: a bank prefix for a virtual
        // account, a retail prefix otherwise; 16 digits as the payment guides describe.
        String prefix = va ? "8856" : "7700";
        p.code = prefix + String.format("%04d", Math.abs(channel.hashCode()) % 10000) + String.format("%08d", Long.parseLong(p.id));
        p.date = now();
        payments.add(p);
        return p;
    }

    // ---- seeding, for tests and demos


    public Project addProject(long ownerId, String community, String name, String description) {
        Project p = new Project();
        p.id = newId();
        p.ownerId = ownerId;
        p.community = community;
        p.name = name;
        p.description = description;
        p.created = now();
        projects.put(p.id, p);
        return p;
    }

    public Proposal addProposal(Project project, long ownerId, String community, String name) {
        Proposal p = new Proposal();
        p.id = newId();
        p.ownerId = ownerId;
        p.community = community;
        p.name = name;
        p.created = now();
        if (project != null) {
            p.projectId = project.id;
            project.proposalIds.add(p.id);
        }
        proposals.put(p.id, p);
        return p;
    }


    public Help addHelp(long ownerId, String categoryId, String description) {
        Help h = new Help();
        h.id = newId();
        h.ownerId = ownerId;
        h.categoryId = categoryId;
        h.description = description;
        h.date = now();
        helps.put(h.id, h);
        return h;
    }

    public HelpTx addHelpTx(Help help, long receiverId, String status) {
        HelpTx t = new HelpTx();
        t.id = newId();
        t.helpId = help.id;
        t.receiverId = receiverId;
        t.status = status;
        helpTxs.put(t.id, t);
        return t;
    }

    // ---- records

    public static final class WalletTx {
        public String id;
        public long accountId;
        /** Community wallet id, or null for a personal wallet row. */
        public String walletGroup;
        public boolean offline;
        public String notes = "";
        public String nama = "";
        public String keterangan = "";
        public String fileUrl = "";
        public String fileCaption = "";
        public long kredit, debet, saldo;
        public String date;
    }

    public static final class Reff {
        public String number;
        public long accountId;
        public long amount;
        public boolean used;
    }

    public static final class BankInfo {
        public String id = "";
        public String bankId = "";
        public String bankName = "";
        public String accountNumber = "";
        public String holder = "";
        public long ownerId;
    }

    public static final class Payment {
        public String id;
        public long accountId;
        /** What it pays: "topup", "donasi", "paket_acara", "tiket", "ppc". */
        public String purpose;
        public String refId;
        public long amount;
        public String channel;
        public boolean virtualAccount;
        public String tXid;
        public String code;
        public String date;
        /** The stand-in gateway answers unpaid: this stays "pending". */
        public String status = "pending";
    }

    public static final class Withdrawal {
        public String id;
        public long accountId;
        public String donationId = "";
        public String financeId = "";
        public String reff = "";
        public long amount;
        public String status = "pending";
    }

    public static final class GroupWallet {
        public String id;
        public long groupId;
        public String name = "";
        public long responsibleId;
        public long skypay, offline;
    }

    public static final class Donation {
        public String id;
        public String name = "";
        public long groupId;
        public long target;
        public long collected;
        public long disbursed;
        public long minimumAmount = 10000;
        public long adminFee = 2500;
        public final List<Donor> donors = new ArrayList<>();
        /** Disbursement proof uploaded by the person responsible: note and two photo urls. */
        public String momentNote = "";
        public final List<String> momentPhotos = new ArrayList<>();
    }

    public static final class Donor {
        public String id;
        public String nama = "";
        public String namaAsli = "";
        public long amount;
        public String date;
        public String fileName = "";
        public String fileUrl = "";
    }

    public static final class Inquiry {
        public String id;
        public long accountId;
        public String kind;
        public String biller = "";
        public String number = "";
        public String billId = "";
        public long amount, adminFee;
        public String subscriberName = "";
    }

    public static final class Purchase {
        public String id;
        public long accountId;
        public String kind;
        public String number = "";
        public long amount;
        public String token = "";
        public List<String> receipt = new ArrayList<>();
        public String date;
    }

    public static final class Project {
        public String id;
        public long ownerId;
        public String community = "";
        public String name = "";
        public String description = "";
        public String status = "0";
        public String urlImg = "";
        public String urlDoc = "";
        public String docTitle = "";
        public int opened;
        public String lastOpen = "";
        public String created;
        public final List<String> proposalIds = new ArrayList<>();
    }

    public static final class Proposal {
        public String id;
        public long ownerId;
        public String projectId = "";
        public String community = "";
        public String name = "";
        public String description = "";
        /** "0" sent, "1" in process, "2" accepted, "3" cancelled. */
        public String status = "0";
        public String urlImg = "";
        public String urlDoc = "";
        public String docTitle = "";
        public String address = "";
        public int members;
        public int opened;
        public String lastOpen = "";
        public String created;
    }

    public static final class Help {
        public String id;
        public long ownerId;
        public String categoryId;
        public String description = "";
        public String phone = "";
        public String lat = "", lng = "";
        public long groupId;
        /** "1" an offer of help, "2" a request for help. */
        public String mode = "1";
        public String status = "1";
        public String date;
    }

    public static final class HelpTx {
        public String id;
        public String helpId;
        /** Who received the help. */
        public long receiverId;
        /** "0" asked, "1" accepted, "2" cancelled, "3" finished. */
        public String status = "0";
        public String rating = "0";
        public String comment = "";
    }

    public static final class Address {
        public String id;
        public long accountId;
        public String nama = "", phone = "", label = "", alamat = "", postal = "";
        public String provinceId = "0", cityId = "0", subdistrictId = "0";
        public String province = "", city = "", subdistrict = "";
        public boolean main;

        /** Sets the subdistrict, city and province from a row of MoneyState.subdistricts. */
        public void place(String[] area) {
            subdistrictId = area[0];
            subdistrict = area[1];
            cityId = area[2];
            city = area[3];
            provinceId = area[4];
            province = area[5];
        }
    }

    public static final class Order {
        public String id;
        public long buyerId, sellerId;
        public String invoice = "";
        public String product = "";
        public String photo = "";
        public long price, shipping;
        /** 0 waiting payment, 1 paid, 2 processed, 3 shipped, 4 done, 5 cancelled. */
        public int status;
        public String paymentMethod = "";
        public String vaNumber = "";
        public String receiptNumber = "";
        public String addressId = "";
        public String date;
        /** As the checkout sent them: courier code, quantity, the sale post, weight; the post's description then. */
        public String courier = "";
        public int qty = 1;
        public long postId;
        public String weight = "";
        public String description = "";
    }

    public static final class Guest {
        public long accountId;
        /** The ticket this guest comes on (one guest per ticket bought); "" for a free seat. */
        public String ticketId = "";
        public boolean attended;
        public String attendanceTime = "";
    }
}
