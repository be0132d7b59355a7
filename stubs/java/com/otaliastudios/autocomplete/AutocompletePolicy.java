package com.otaliastudios.autocomplete;

import android.text.Spannable;

/**
 * Stand-in for otaliastudios' autocomplete (not served by any registry): decides, from the text and
 * the cursor, when the popup shows, what it is asked, and when it goes away.
 */
public interface AutocompletePolicy {
    boolean shouldShowPopup(Spannable text, int cursorPos);

    boolean shouldDismissPopup(Spannable text, int cursorPos);

    CharSequence getQuery(Spannable text);

    void onDismiss(Spannable text);
}
