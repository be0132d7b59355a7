package c.f.a;

import android.widget.EditText;

import com.otaliastudios.autocomplete.Autocomplete;

/**
 * otaliastudios' Autocomplete under its shortened name: {@code i(editText)} = on, giving the builder
 * {@code a_2.c_2}; {@code a_2.e_2} is its SimplePolicy.
 */
public class a_2<T> extends Autocomplete<T> {
    protected a_2(Builder<T> builder) {
        super(builder);
    }

    public static c_2 i(EditText source) {
        return new c_2(source);
    }

    public static class c_2 extends Builder {
        protected c_2(EditText source) {
            super(source);
        }
    }

    public static class e_2 extends SimplePolicy {
    }
}
