package mirivik.fintech.oorth.util;

import android.app.Activity;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks the format of what the user types (email, username, password) and holds the small text
 * helpers the screens share: the md5 of a password, money amounts in rupiah, days left until a
 * date and the value put into a ticket QR code.
 */
public class EmailValidator {

    /** Set once the app has started; nothing turns it off. */
    public static boolean enabled = false;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_.]+$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_@#$%^&*!.\\-]+$");

    public boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public boolean isValidUsername(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** A picker may be opened only from a screen that is still alive. */
    public boolean isAllowed(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Lowercase hex md5 of the text, 32 characters. */
    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "25000" or "25000.0" gives "25.000"; text that is no number comes back as it was. */
    public static String formatCurrency(String amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("in", "ID"));
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            return new DecimalFormat("#,##0", symbols).format(Double.parseDouble(amount.trim()));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Whole days from start (yyyy-MM-dd; empty means today) until end (yyyy-MM-dd, a time after the
     * date is ignored); negative once end has passed, 0 when a date can't be read.
     */
    public static Long remainingDays(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date from = start == null || start.length() == 0 ? format.parse(format.format(new Date())) : format.parse(start.substring(0, 10));
            Date to = format.parse(end.substring(0, 10));
            return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The text a ticket's QR code carries, as Base64 of its UTF-8 bytes. */
    public static String encodeQr(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
