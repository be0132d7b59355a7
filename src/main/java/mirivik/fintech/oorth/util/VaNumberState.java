package mirivik.fintech.oorth.util;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps the virtual-account number that a payment screen's reply showed across recreation: a
 * recreated screen does not ask for the payment again, so the number is restored instead.
 */
public class VaNumberState {

    private static final String KEY = "nomor_va";

    /** Saves the number while its view is shown. */
    public static void save(Bundle outState, TextView numberView) {
        if (numberView.getVisibility() == View.VISIBLE)
            outState.putCharSequence(KEY, numberView.getText());
    }

    /** Shows the saved number again, when one was saved. */
    public static void restore(Bundle savedInstanceState, TextView numberView) {
        if (savedInstanceState.containsKey(KEY)) {
            numberView.setText(savedInstanceState.getCharSequence(KEY));
            numberView.setVisibility(View.VISIBLE);
        }
    }
}
