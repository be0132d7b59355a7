package com.otaliastudios.autocomplete;

import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;

/**
 * Stand-in for otaliastudios' CharPolicy: the popup shows while the word at the cursor
 * starts with the given character (e.g. '@'), and the query is what follows it. The query is marked
 * in the text with a span while the popup shows, so {@code getQueryRange(text)} can tell its
 * start and end, or null when there is none.
 */
public class CharPolicy implements AutocompletePolicy {
    private static final class QuerySpan {
    }

    private final char character;

    public CharPolicy(char character) {
        this.character = character;
    }

    @Override
    public boolean shouldShowPopup(Spannable text, int cursorPos) {
        int start = queryStart(text, cursorPos);
        if (start < 0) {
            return false;
        }
        clear(text);
        text.setSpan(new QuerySpan(), start, cursorPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return true;
    }

    @Override
    public boolean shouldDismissPopup(Spannable text, int cursorPos) {
        return queryStart(text, cursorPos) < 0;
    }

    @Override
    public CharSequence getQuery(Spannable text) {
        int[] range = getQueryRange(text);
        return range == null ? "" : text.subSequence(range[0], range[1]);
    }

    @Override
    public void onDismiss(Spannable text) {
        clear(text);
    }

    public static int[] getQueryRange(Spannable text) {
        QuerySpan[] spans = text.getSpans(0, text.length(), QuerySpan.class);
        if (spans.length == 0) {
            return null;
        }
        return new int[]{text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])};
    }

    private static void clear(Spannable text) {
        for (QuerySpan span : text.getSpans(0, text.length(), QuerySpan.class)) {
            text.removeSpan(span);
        }
    }

    /** Where the query after the character begins, if the word ending at the cursor starts with it; else -1. */
    private int queryStart(CharSequence text, int cursor) {
        if (cursor < 0 || cursor > text.length()) {
            return -1;
        }
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == character) {
                return (i == 0 || Character.isWhitespace(text.charAt(i - 1))) ? i + 1 : -1;
            }
            if (Character.isWhitespace(c)) {
                return -1;
            }
        }
        return -1;
    }
}
