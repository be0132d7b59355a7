/*
 * Turns a sentence into styled text in which every run of `#` or `@` followed by letters, digits,
 * underscores or hyphens becomes a clickable, colored span. Hashtags are matched in a first pass
 * and mentions in a second. Each span reports clicks to an `OnSpanClickListener`. The color,
 * underline mode and listener are stored in fields of the builder. Spans read those fields when
 * they draw and when they are clicked, not when they are created, so a later `buildSpannable` call
 * on the same instance also changes the look and listener of spans built earlier.
 */
package mirivik.fintech.oorth.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagMentionSpanBuilder {

    /**
     * Read by every span's `updateDrawState`; it goes to `Color.parseColor`, which throws
     * `IllegalArgumentException` for a string it cannot parse.
     */
    String highlightColor;
    /**
     * 0 turns underlining off; any other value turns it on.
     */
    int underlineMode;
    OnSpanClickListener listener;

    /**
     * Returns a copy of `sentence` with spans attached; the text itself is unchanged, so match
     * offsets in `sentence` equal offsets in the builder.
     */
    public SpannableStringBuilder buildSpannable(String sentence, OnSpanClickListener listener, int underlineMode, String highlightColor) {
        this.highlightColor = highlightColor;
        this.underlineMode = underlineMode;
        this.listener = listener;
        Pattern hashtagMather = Pattern.compile("(#[a-zA-Z0-9_-]+)");
        Pattern mnMather = Pattern.compile("(@[A-Za-z0-9_-]+)");

        SpannableStringBuilder ssb = new SpannableStringBuilder(sentence);

        Matcher hashtagto = hashtagMather.matcher(sentence);
        Matcher mnto = mnMather.matcher(sentence);

        while (hashtagto.find()) {
            int start = hashtagto.start();
            int end = hashtagto.end();
            // Includes the leading `#`; for "Hi #kopi_1" the tag is "#kopi_1".
            final CharSequence tag = sentence.subSequence(start, end);
            ssb.setSpan(new ClickableSpan() {


                @Override
                public void onClick(View widget) {

                    String str = String.format("Clicked", tag);
                    // The listener is looked up on the outer instance at click time, so it is the
                    // one passed to the most recent `buildSpannable` call.
                    HashtagMentionSpanBuilder.this.listener.onSpanClick(tag);

                }

                @Override
                public void updateDrawState(TextPaint ds) {

                    ds.setColor(Color.parseColor(HashtagMentionSpanBuilder.this.highlightColor));
                    if (HashtagMentionSpanBuilder.this.underlineMode == 0) {
                        ds.setUnderlineText(false);
                    } else {
                        ds.setUnderlineText(true);
                    }

                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        while (mnto.find()) {
            int start = mnto.start();
            int end = mnto.end();
            final CharSequence tag = sentence.subSequence(start, end);

            ssb.setSpan(new ClickableSpan() {


                @Override
                public void onClick(View widget) {

                    String str = String.format("MENTION SI", tag);
                    HashtagMentionSpanBuilder.this.listener.onSpanClick("@" + tag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(HashtagMentionSpanBuilder.this.highlightColor));

                    if (HashtagMentionSpanBuilder.this.underlineMode == 0) {
                        ds.setUnderlineText(false);
                    } else {
                        ds.setUnderlineText(true);
                    }


                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return ssb;

    }
}
