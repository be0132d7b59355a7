package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the emojicon library's EmojiconEditText (not served by any registry): an EditText that
 * tells its {@link OnEditTextImeBackListener} when the back key closes the keyboard.
 */
public class EmojiconEditText extends AppCompatEditText {
    /** Told when the back key closes the soft keyboard: {@code a(editText, text)}. */
    public interface OnEditTextImeBackListener {
        void a(EmojiconEditText editText, String text);
    }

    private OnEditTextImeBackListener imeBackListener;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        imeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
            imeBackListener.a(this, getText() == null ? "" : getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
