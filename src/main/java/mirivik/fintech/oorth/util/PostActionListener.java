package mirivik.fintech.oorth.util;

/**
 * What a post row asks of the screen that lists it: the post menu (edit, delete, hide, report,
 * copy link) and the repost choice, each for the row at the given position.
 */
public interface PostActionListener {

    void showPostMenu(int position);

    void showRepostMenu(int position);
}
