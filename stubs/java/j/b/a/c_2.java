package j.b.a;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/** ShortcutBadger (me.leolin) under its shortened name: {@code a} = applyCount, {@code d} = removeCount. */
public final class c_2 {
    private c_2() {
    }

    public static boolean a(Context context, int badgeCount) {
        return ShortcutBadger.applyCount(context, badgeCount);
    }

    public static boolean d(Context context) {
        return ShortcutBadger.removeCount(context);
    }
}
