package g.b.b.a;

import android.content.Context;
import android.content.ContextWrapper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** ViewPump's context wrapper under the name FontContextWrapper: {@code wrap} = ViewPumpContextWrapper.wrap. */
public class FontContextWrapper {
    protected FontContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
