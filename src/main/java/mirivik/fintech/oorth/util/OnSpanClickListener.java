/*
 * Callback that receives the text of a clicked hashtag or mention span.
 */
package mirivik.fintech.oorth.util;

public interface OnSpanClickListener {

    public void onSpanClick(CharSequence text);
}
