package f.a.a;

import android.content.Context;

/** zelory's Compressor under another shortened name: the same members as {@link Compressor}. */
public class a_2 extends Compressor {
    public a_2(Context context) {
        super(context);
    }
}
