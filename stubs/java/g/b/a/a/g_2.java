package g.b.a.a;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the tooltip library the tour screens use under a shortened name (the library itself
 * is not named by the code): a bubble laid out from a layout, shown beside an anchor view, that
 * stays until the code dismisses it. Members: {@code N(id)} = findViewById in the bubble,
 * {@code P()} = isShowing, {@code M()} = dismiss, {@code Q()} = show. Its builder {@code g_2.j_2}:
 * {@code B} = anchor view, {@code I} = gravity (BOTTOM shows it under the anchor, else it is
 * centred on the screen), {@code F} = content layout, {@code D} = background colour, {@code E} =
 * build. The callers' other settings ({@code C, G, H, J, K, L, M, N, O}) tune how the bubble looks
 * and reacts to touches; the stand-in keeps them but draws the plain bubble, which only the code
 * closes.
 */
public class g_2 {
    private final View anchor;
    private final int gravity;
    private final View content;
    private final PopupWindow popup;

    g_2(j_2 builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        content = LayoutInflater.from(builder.context).inflate(builder.layout, null, false);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popup.setOutsideTouchable(false);
    }

    public View N(int id) {
        return content.findViewById(id);
    }

    public boolean P() {
        return popup.isShowing();
    }

    public void M() {
        popup.dismiss();
    }

    public void Q() {
        if (anchor.getWindowToken() == null) {
            return;
        }
        if (gravity == Gravity.BOTTOM) {
            popup.showAsDropDown(anchor);
        } else {
            popup.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public static class j_2 {
        final Context context;
        View anchor;
        int gravity = Gravity.BOTTOM;
        int layout;
        int backgroundColor;
        final boolean[] flags = new boolean[9];
        int intSetting;
        float floatSetting;

        public j_2(Context context) {
            this.context = context;
        }

        public j_2 B(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public j_2 I(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public j_2 F(int layout) {
            this.layout = layout;
            return this;
        }

        public j_2 D(int color) {
            this.backgroundColor = color;
            return this;
        }

        public g_2 E() {
            return new g_2(this);
        }

        public j_2 C(boolean value) {
            flags[0] = value;
            return this;
        }

        public j_2 G(boolean value) {
            flags[1] = value;
            return this;
        }

        public j_2 H(boolean value) {
            flags[2] = value;
            return this;
        }

        public j_2 K(boolean value) {
            flags[3] = value;
            return this;
        }

        public j_2 L(boolean value) {
            flags[4] = value;
            return this;
        }

        public j_2 N(boolean value) {
            flags[5] = value;
            return this;
        }

        public j_2 O(boolean value) {
            flags[6] = value;
            return this;
        }

        public j_2 J(int value) {
            intSetting = value;
            return this;
        }

        public j_2 M(float value) {
            floatSetting = value;
            return this;
        }
    }
}
