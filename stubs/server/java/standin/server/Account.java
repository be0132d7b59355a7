package standin.server;

import java.util.ArrayList;
import java.util.List;

/** An account as the stand-in server holds it. */
public final class Account {
    public long id;
    public String username = "";
    public String fullname = "";
    public String email = "";
    public String phone = "";
    /** md5 hex of the password; null when the account was made without one. */
    public String passwordMd5;
    /** 1 male, 2 female, 0 not given. */
    public int sex;
    /** Birth date; month 0-based as the settings screen sends it. */
    public int year, month, day;
    public String location = "";
    public String fbPage = "";
    public String instagramPage = "";
    public String bio = "";
    public int showMap;
    public String language = "in";
    /** 0 until account.set_first_login. */
    public int firstLogin;
    /** Interest category ids (kategori_id). */
    public final List<String> minat = new ArrayList<>();
    public String facebookId = "";
    public String googleId = "";
    public String photoUrl = "";
    public String coverUrl = "";
    /** The account's base community; 0 = none yet. */
    public long communityId;
    public String gcmRegId = "";
    public String playerId = "";
    public double lat, lng;
    public boolean blocked;
    /** The identity is verified (the verification form, SettingsApi.personalVerify, leaves it under review). */
    public boolean verified;
    /** The OTP code sent and not yet verified; null when none is pending. */
    public String otpCode;
    /** The email-verification code sent and not yet used; null when none is pending. */
    public String emailCode;
    /** When the account last asked anything of the server (epoch seconds); made when it is. */
    public long lastSeen = System.currentTimeMillis() / 1000;

    /** 0 active, 1 waiting for verification (OTP or email), 2 blocked. */
    public int state() {
        if (blocked) return 2;
        return otpCode != null || emailCode != null ? 1 : 0;
    }
}
