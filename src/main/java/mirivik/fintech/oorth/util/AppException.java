package mirivik.fintech.oorth.util;

/**
 * A checked failure of the app's own helpers, such as text that is not valid Base64.
 */
public class AppException extends Exception {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
