package github.ankushsachdeva.emojicon;

/**
 * The emojicon library's EmojiconEditText.OnEditTextImeBackListener under its shortened name:
 * {@code a(editText, text)} is called when the back key closes the soft keyboard.
 */
public interface a_2 {
    void a(EmojiconEditText editText, String text);
}
