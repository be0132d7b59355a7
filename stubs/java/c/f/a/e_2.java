package c.f.a;

import android.content.Context;

import com.otaliastudios.autocomplete.AutocompletePresenter;

/**
 * otaliastudios' AutocompletePresenter under its shortened name; {@code e_2.b_2} is its
 * PopupDimensions, whose fields {@code a} and {@code b} are the width and the height.
 */
public abstract class e_2<T> extends AutocompletePresenter<T> {
    public e_2(Context context) {
        super(context);
    }

    public static class b_2 extends PopupDimensions {
        public int a = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        public int b = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

        @Override
        protected int popupWidth() {
            return a;
        }

        @Override
        protected int popupHeight() {
            return b;
        }
    }
}
