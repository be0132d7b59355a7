package g.b.b.a;

import android.content.Context;
import android.content.ContextWrapper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * ViewPump's context wrapper (io.github.inflationx.viewpump.ViewPumpContextWrapper, which Calligraphy
 * hooks for fonts) under its shortened name, as used in attachBaseContext: {@code b} = wrap.
 */
public class g_2 {
    protected g_2() {
    }

    public static ContextWrapper b(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
