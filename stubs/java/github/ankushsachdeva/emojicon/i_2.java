package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.View;

/**
 * The emojicon library's EmojiconsPopup under its shortened name (the members of
 * {@link EmojiconsPopup}); {@code i_2.e_2} is its backspace listener and {@code i_2.f_2} its keyboard
 * listener.
 */
public class i_2 extends EmojiconsPopup {
    public i_2(View rootView, Context context) {
        super(rootView, context);
    }

    public interface e_2 extends OnEmojiconBackspaceClickedListener {
    }

    public interface f_2 extends OnSoftKeyboardOpenCloseListener {
    }
}
