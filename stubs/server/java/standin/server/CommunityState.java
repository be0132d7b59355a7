package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the community-area screens need besides the shared store: where communities are, the
 * fundraising campaigns behind the donation posts, news and their categories, partner companies
 * and their banners, items for sale, data packages and community events. One per {@link Store};
 * public so that a test can seed it and check what it now holds.
 */
public final class CommunityState {
    private static final Map<Store, CommunityState> STATES = new WeakHashMap<>();

    public static synchronized CommunityState of(Store store) {
        CommunityState s = STATES.get(store);
        if (s == null) {
            s = new CommunityState(store);
            STATES.put(store, s);
            s.seed();
            s.seedPosts(SocialState.of(store), MoneyState.of(store));
        }
        return s;
    }

    private final Store store;

    private CommunityState(Store store) {
        this.store = store;
    }

    // ---- places: communities on the map, and accounts that share their position

    /** Community id -> {lat, lng}. */
    public final Map<Long, double[]> groupPlaces = new LinkedHashMap<>();

    // ---- fundraising campaigns (the money part keeps target, collected amount and donors)

    public final Map<String, Campaign> campaigns = new LinkedHashMap<>();

    public static final class Campaign {
        /** The donation id (MoneyState.donations key). */
        public String donationId;
        /** The post that stands for the campaign in the feeds (SocialState.items key). */
        public long postId;
        public long creatorId;
        public long responsibleId;
        public long financeId;
        public String walletId = "";
        public String imgUrl = "";
        public String dateStart = "";
        public String dateEnd = "";
        /** "1" waiting, "2" open, "5" closed, "6".."8" disbursed (a "moment" can be shown). */
        public String status = "2";
        /** "1" once the disbursement photos are up. */
        public String statusMoment = "0";
        public String note = "";
        public String verify = "1";
        /** A zakat, infaq or shadaqah fund rather than a campaign. */
        public boolean zis;
        /** Its updates ("kabar terkini"): SocialState items posted with parent_post = postId, oldest first. */
        public final List<Long> updates = new ArrayList<>();
    }

    // ---- news

    /** Category id -> name. */
    public final Map<String, String> newsCategories = new LinkedHashMap<>();
    /** Post id (SocialState.items, kind "news") -> where it came from. */
    public final Map<Long, News> news = new LinkedHashMap<>();
    /** Accounts that opened the news screen. */
    public final Set<Long> newsViewed = new LinkedHashSet<>();

    public static final class News {
        public String categoryId = "";
        public String editor = "";
        public String source = "";
        public String sourceCaption = "";
        public String sourcePic = "";
        public String captionPic = "";
    }

    // ---- partner companies (PPC) and the purchase hub's banners

    public final Map<String, Company> companies = new LinkedHashMap<>();
    public final List<String[]> banners = new ArrayList<>();
    /** The seeded banners' plain picture: a solid 320x120 PNG, served on /seed/banner-*. */
    static final byte[] BANNER_PICTURE = solidPng(320, 120, 0x1E88E5);

    static byte[] solidPng(int width, int height, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static final class Company {
        public String id;
        public String name = "";
        public String description = "";
        public String tagline = "";
        public String banner = "";
        public String logo = "";
        public long communityId;
        /** What it sells (ppc.getProductList), in the order added. */
        public final List<Product> products = new ArrayList<>();
    }

    public static final class Product {
        public String id, name = "", description = "", photo = "";
        public long price;
        public int stock;
    }

    /** Adds a product to a partner company. */
    public Product addProduct(Company c, String name, long price, String description) {
        Product p = new Product();
        p.id = c.id + "-" + (c.products.size() + 1);
        p.name = name;
        p.price = price;
        p.description = description;
        p.stock = 10;
        c.products.add(p);
        return p;
    }

    // ---- items for sale (SocialState.items, kind "sell")

    public final Map<Long, Sale> sales = new LinkedHashMap<>();

    public static final class Sale {
        public long price;
        public String categoryId = "";
        public double lat, lng;
    }

    // ---- data packages per biller: {billid, title, price}

    public final Map<String, List<String[]>> dataPackages = new LinkedHashMap<>();

    // ---- community events (calendar)

    public final List<Event> events = new ArrayList<>();

    public static final class Event {
        public long id;
        public long groupId;
        public long fromUserId;
        public String title = "";
        public String description = "";
        public String dateStart = "";
        public String category = "";
    }

    // ---- seed

    private void seed() {
        double[][] places = {{-6.2088, 106.8456}, {-6.1754, 106.8272}, {-6.9175, 107.6191}, {-6.2297, 106.6894}};
        int i = 0;
        for (Group g : store.groups.values()) {
            if (i < places.length) groupPlaces.put(g.id, places[i++]);
        }
        String[][] cats = {{"1", "Nasional"}, {"2", "Ekonomi"}, {"3", "Teknologi"}, {"4", "Olahraga"}};
        for (String[] c : cats) newsCategories.put(c[0], c[1]);

        // id, caption, information, and the banner's picture and description picture on the /seed/ route
        banners.add(new String[]{"1", "Bayar tagihan lebih mudah", "Listrik, pulsa dan paket data dari saldo SkyPay.",
                "/seed/banner-1.png", "/seed/banner-1-desc.png"});
        banners.add(new String[]{"2", "Belanja produk komunitas", "Dukung usaha anggota komunitas di Marketplace.",
                "/seed/banner-2.png", "/seed/banner-2-desc.png"});

        Company c = new Company();
        c.id = String.valueOf(store.newId());
        c.name = "Gaido";
        c.tagline = "Mitra perjalanan komunitas";
        c.description = "Paket perjalanan dan pemandu wisata untuk komunitas.";
        companies.put(c.id, c);
        addProduct(c, "Paket wisata Bromo 2 hari", 1250000, "Transportasi, penginapan dan pemandu untuk rombongan komunitas.");
        addProduct(c, "Pemandu wisata kota", 350000, "Pemandu berlisensi untuk satu hari keliling kota.");
        Company d = new Company();
        d.id = String.valueOf(store.newId());
        d.name = "Tani Makmur";
        d.tagline = "Hasil bumi langsung dari petani";
        d.description = "Koperasi petani yang menjual hasil panen anggotanya.";
        companies.put(d.id, d);
        addProduct(d, "Beras organik 5 kg", 85000, "Beras organik dari sawah anggota koperasi.");
        addProduct(d, "Sayur segar sekeranjang", 45000, "Sayur pilihan yang dipanen pagi hari.");

        String[][] telkomsel = {{"1", "Internet 2 GB / 7 hari", "25000"}, {"2", "Internet 8 GB / 30 hari", "75000"},
                {"3", "Internet 20 GB / 30 hari", "120000"}};
        String[][] others = {{"1", "Kuota 3 GB / 30 hari", "30000"}, {"2", "Kuota 10 GB / 30 hari", "65000"}};
        for (String biller : new String[]{"9900014", "9900015", "9900011", "9900016", "9900012"}) {
            List<String[]> list = new ArrayList<>();
            for (String[] p : biller.equals("9900014") ? telkomsel : others) list.add(p);
            dataPackages.put(biller, list);
        }
    }

    /** Two campaigns of the open communities, three news and two things for sale (by the first one's maker). */
    private void seedPosts(SocialState social, MoneyState money) {
        List<Group> open = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (!g.isPrivate) open.add(g);
        }
        String[][] camp = {{"Bantu korban banjir Bekasi", "Paket sembako dan air bersih untuk warga terdampak banjir.", "25000000"},
                {"Sepatu untuk pelari muda", "Sepatu lari untuk atlet muda dari keluarga prasejahtera.", "10000000"}};
        for (int i = 0; i < camp.length && i < open.size(); i++) {
            Group g = open.get(i);
            SocialState.Item post = social.addItem("donation", 0, g.id, camp[i][0], camp[i][1]);
            addCampaign(money, post, g.id, Long.parseLong(camp[i][2]), "2", "2026-01-01", "2026-12-31");
        }
        String[][] items = {{"1", "Pemerintah luncurkan program air bersih desa", "kabar.example", "Kabar Nusantara"},
                {"3", "Aplikasi komunitas makin diminati warga kota", "tekno.example", "Tekno Harian"},
                {"4", "Lari pagi bersama ribuan warga di akhir pekan", "olahraga.example", "Olahraga Kita"}};
        for (String[] n : items) {
            SocialState.Item post = social.addItem("news", 0, 0, n[1], "<p>" + n[1] + ".</p>");
            News meta = new News();
            meta.categoryId = n[0];
            meta.editor = "Redaksi";
            meta.source = n[3];
            meta.sourceCaption = n[2];
            news.put(post.id, meta);
        }
        if (!open.isEmpty()) {
            Group g = open.get(0);
            double[] at = groupPlaces.getOrDefault(g.id, new double[]{-6.2, 106.8});
            // The seller is the community's maker, whose main address the couriers quote from.
            Account maker = store.account(g.authorId);
            if (maker == null) {
                maker = store.addAccount(g.username + "_admin", g.username + "@oorth.example", null);
                maker.fullname = "Dimas Saputra";
                maker.phone = "081200001111";
                g.authorId = maker.id;
            }
            MoneyState.Address home = new MoneyState.Address();
            home.id = money.newId();
            home.accountId = maker.id;
            home.nama = maker.fullname;
            home.phone = maker.phone;
            home.label = "Rumah";
            home.alamat = "Jl. Cikini Raya 12";
            home.place(money.subdistricts.get(0)); // Menteng, Jakarta Pusat
            home.postal = money.subdistricts.get(0)[6];
            home.main = true;
            money.addresses.put(home.id, home);
            String[][] sell = {{"Kaos lari komunitas", "85000", "3"}, {"Botol minum olahraga", "45000", "5"}};
            for (String[] x : sell) {
                SocialState.Item post = social.addItem("sell", maker.id, g.id, x[0], x[0] + " kualitas baik.");
                post.imgUrl = "/seed/sell-" + post.id + ".png"; // served by CommunityApi, made whole by photoUrls
                Sale sale = new Sale();
                sale.price = Long.parseLong(x[1]);
                sale.categoryId = x[2];
                sale.lat = at[0];
                sale.lng = at[1];
                sales.put(post.id, sale);
            }
        }
    }

    /** Puts the server's address (known once it listens) before the seeded sale items' photo paths. */
    void photoUrls(String base) {
        for (Long id : sales.keySet()) {
            SocialState.Item i = SocialState.of(store).items.get(id);
            if (i != null && i.imgUrl.startsWith("/seed/")) i.imgUrl = base + i.imgUrl;
        }
    }

    /** A campaign behind a donation post, with its donation record in the money part. */
    public Campaign addCampaign(MoneyState money, SocialState.Item post, long groupId, long target, String status,
                                String dateStart, String dateEnd) {
        MoneyState.Donation d = new MoneyState.Donation();
        d.id = money.newId();
        d.name = post.post;
        d.groupId = groupId;
        d.target = target;
        money.donations.put(d.id, d);
        Campaign c = new Campaign();
        c.donationId = d.id;
        c.postId = post.id;
        c.creatorId = post.fromUserId;
        c.responsibleId = post.fromUserId;
        c.status = status;
        c.dateStart = dateStart;
        c.dateEnd = dateEnd;
        campaigns.put(d.id, c);
        return c;
    }

    /** The campaign whose post is the given item, or null. */
    public Campaign campaignOfPost(long postId) {
        for (Campaign c : campaigns.values()) {
            if (c.postId == postId) return c;
        }
        return null;
    }
}
