package c.f.a;

import android.widget.EditText;

/** otaliastudios' Autocomplete under another shortened name: {@code i(editText)} gives the builder {@code a.c}. */
public class a<T> extends a_2<T> {
    protected a(Builder<T> builder) {
        super(builder);
    }

    public static c i(EditText source) {
        return new c(source);
    }

    public static class c extends a_2.c_2 {
        protected c(EditText source) {
            super(source);
        }
    }
}
