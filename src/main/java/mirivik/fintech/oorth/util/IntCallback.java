package mirivik.fintech.oorth.util;

/**
 * Hands a row position back to the screen that owns a list; CommentAdapter calls it when a
 * comment is tapped, and the screen opens that comment's action dialog.
 */
public interface IntCallback {

    void onResult(int position);
}
