package androidx.room.t;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/** Room's androidx.room.util.CursorUtil under its shortened name: {@code b} = getColumnIndexOrThrow. */
public final class b_2 {
    private b_2() {
    }

    public static int b(Cursor cursor, String column) {
        return CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
