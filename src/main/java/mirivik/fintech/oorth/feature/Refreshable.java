package mirivik.fintech.oorth.feature;

/**
 * Marker that screens, dialogs and models carry. Its one constant says whether the composers show
 * their emoji button.
 */
public interface Refreshable {
    boolean emojiEnabled = true;
}
