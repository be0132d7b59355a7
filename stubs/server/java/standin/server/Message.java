package standin.server;

/** A message the server "sent" (stand-in for SMS/email delivery): kept and logged, never delivered. */
public final class Message {
    public final String channel;
    public final String to;
    public final String text;
    /** The code it carries (OTP or email-verification code). */
    public final String code;

    public Message(String channel, String to, String text, String code) {
        this.channel = channel;
        this.to = to;
        this.text = text;
        this.code = code;
    }

    @Override
    public String toString() {
        return "[" + channel + " to " + to + "] " + text;
    }
}
