package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Everything the stand-in server holds while it runs. Public so that a test can seed it and check
 * what it now holds. Requests are served one at a time under this object's lock.
 */
public final class Store {
    public static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    public static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_.]{5,24}$");

    /** New sign-ups must confirm an OTP code before they are active. */
    public boolean otpRequired = true;
    /** New sign-ups must also open the verification link "emailed" to them. */
    public boolean emailVerificationRequired = false;

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** accessToken -> account id. */
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<String, Media> media = new LinkedHashMap<>();
    /** Every SMS/email the server "sent", oldest first. */
    public final List<Message> outbox = new ArrayList<>();
    /** Print sent messages to stdout (the stand-in for delivery). */
    public boolean logMessages = true;

    private long nextId = 1;
    private long nextMedia = 1;
    private final Random random = new SecureRandom();

    public Store() {
        seed();
    }

    /** Reference data the sign-up screens need, and a few communities to recommend. */
    private void seed() {
        String[][] cats = {
                {"1", "Olahraga", "Sports"}, {"2", "Musik", "Music"}, {"3", "Teknologi", "Technology"},
                {"4", "Kuliner", "Food"}, {"5", "Pendidikan", "Education"}, {"6", "Agama", "Religion"},
                {"7", "Bisnis", "Business"}, {"8", "Kesehatan", "Health"}, {"9", "Seni", "Art"},
                {"10", "Wisata", "Travel"}, {"11", "Otomotif", "Automotive"}, {"12", "Sosial", "Social"}};
        for (String[] c : cats) {
            categories.put(c[0], new Category(c[0], c[1], c[2]));
        }
        addGroup("laripagi", "Komunitas Lari Pagi", "1", false);
        addGroup("kulinernusantara", "Pecinta Kuliner Nusantara", "4", false);
        addGroup("devindonesia", "Developer Indonesia", "3", false);
        addGroup("relawanpeduli", "Relawan Peduli", "12", true);
    }

    public long newId() {
        return nextId++;
    }

    // ---- accounts

    /** Adds an active account (no verification pending), as a test or a demo needs one. */
    public Account addAccount(String username, String email, String password) {
        Account a = new Account();
        a.id = newId();
        a.username = username;
        a.fullname = username;
        a.email = email;
        a.passwordMd5 = password == null || password.isEmpty() ? null : md5(password);
        accounts.put(a.id, a);
        return a;
    }

    public Account account(long id) {
        return accounts.get(id);
    }

    /** The account replies' accountType: "1" when the account made a community, else "0". */
    public String accountType(Account a) {
        return groups.values().stream().anyMatch(g -> g.authorId == a.id) ? "1" : "0";
    }

    public Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(username)) return a;
        }
        return null;
    }

    /** The newest community of that username (null for none). */
    public Group groupByUsername(String username) {
        Group found = null;
        for (Group g : groups.values()) {
            if (g.username.equalsIgnoreCase(username)) found = g;
        }
        return found;
    }

    public Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** By username or email, as the sign-in screen accepts either. */
    public Account byLogin(String login) {
        Account a = byUsername(login);
        return a != null ? a : byEmail(login);
    }

    public Account byFacebookId(String id) {
        for (Account a : accounts.values()) {
            if (!id.isEmpty() && a.facebookId.equals(id)) return a;
        }
        return null;
    }

    public Account byGoogleId(String id) {
        for (Account a : accounts.values()) {
            if (!id.isEmpty() && a.googleId.equals(id)) return a;
        }
        return null;
    }

    /** A free username made from the email's local part (sign-up sent none). */
    public String usernameFor(String email) {
        String base = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        base = base.replaceAll("[^A-Za-z0-9_.]", "");
        while (base.length() < 5) base += "0";
        if (base.length() > 20) base = base.substring(0, 20);
        String name = base;
        for (int i = 1; byUsername(name) != null; i++) name = base + i;
        return name;
    }

    // ---- sessions

    public String newSession(Account a) {
        String token = String.format("%032x", new BigInteger(128, random));
        sessions.put(token, a.id);
        return token;
    }

    /** The account whose accountId + accessToken the request carries, or null. */
    public Account auth(Req r) {
        Long id = sessions.get(r.str("accessToken"));
        if (id == null || id != r.number("accountId", -1)) return null;
        if (accounts.containsKey(id)) accounts.get(id).lastSeen = System.currentTimeMillis() / 1000;
        return accounts.get(id);
    }

    /** The first session token of an account (for tests), or null. */
    public String tokenOf(Account a) {
        for (Map.Entry<String, Long> e : sessions.entrySet()) {
            if (e.getValue() == a.id) return e.getKey();
        }
        return null;
    }

    // ---- verification codes

    /** Makes and "sends" a new OTP code for the account. */
    public String sendOtp(Account a) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (byOtp(code) != null);
        a.otpCode = code;
        send("email", a.email, "Kode OTP Oorth Anda: " + code, code);
        return code;
    }

    public Account byOtp(String code) {
        for (Account a : accounts.values()) {
            if (a.otpCode != null && a.otpCode.equals(code)) return a;
        }
        return null;
    }

    /** Makes and "sends" an email-verification link; opening it (GET) activates the account. */
    public String sendEmailVerification(Account a, String baseUrl) {
        if (a.emailCode == null) a.emailCode = String.format("%016x", new BigInteger(64, random));
        send("email", a.email, "Aktifkan akun Oorth Anda: " + baseUrl + "/verify-email?code=" + a.emailCode, a.emailCode);
        return a.emailCode;
    }

    public Message send(String channel, String to, String text, String code) {
        Message m = new Message(channel, to, text, code);
        outbox.add(m);
        if (logMessages) System.out.println("[stand-in " + channel + " to " + to + "] " + text);
        return m;
    }

    /** The last message sent to an address, or null. */
    public Message lastMessageTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equalsIgnoreCase(to)) return outbox.get(i);
        }
        return null;
    }

    // ---- categories, groups, media

    public Category category(String id) {
        return categories.get(id);
    }

    public Group addGroup(String username, String fullname, String categoryId, boolean isPrivate) {
        Group g = new Group();
        g.id = newId();
        g.username = username;
        g.fullname = fullname;
        g.categoryId = categoryId;
        g.isPrivate = isPrivate;
        groups.put(g.id, g);
        return g;
    }

    /** Groups the account is a member of. */
    public List<Group> groupsOf(Account a) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.followers.contains(a.id)) list.add(g);
        }
        return list;
    }

    /** Keeps the bytes and returns the name they are served under (/media/{name}). */
    public Media addMedia(byte[] bytes, long ownerId) {
        String type = sniff(bytes);
        String ext = type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif"
                : type.equals("image/jpeg") ? ".jpg" : type.startsWith("video/") ? ".mp4" : ".bin";
        Media m = new Media((nextMedia++) + ext, type, bytes, ownerId);
        media.put(m.name, m);
        return m;
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
