package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the emojicon library's EmojiconTextView (not served by any registry): a TextView.
 * Emoji show as the system font draws them; {@code setEmojiconSize} keeps the size asked for.
 */
public class EmojiconTextView extends AppCompatTextView {
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    public int getEmojiconSize() {
        return emojiconSize;
    }
}
