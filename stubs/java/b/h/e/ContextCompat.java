package b.h.e;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * androidx.core's ContextCompat under its shortened name. The real static members (getColor,
 * checkSelfPermission, ...) are inherited; the shortened ones hand on to them:
 * {@code a} = checkSelfPermission, {@code d} = getColor, {@code f} = getDrawable.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }

    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int d(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static Drawable f(Context context, int drawableRes) {
        return getDrawable(context, drawableRes);
    }
}
