package mirivik.fintech.oorth.constants;

/**
 * App-wide switches that classes read by implementing this interface or by name.
 */
public interface Constants {

    /** Shows the emoji button and panel in the chat input. */
    boolean EMOJI_KEYBOARD = true;
}
