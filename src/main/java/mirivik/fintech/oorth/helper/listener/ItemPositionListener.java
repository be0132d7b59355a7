package mirivik.fintech.oorth.helper.listener;

/**
 * Callback that reports a clicked entry by its list position.
 */
public interface ItemPositionListener {
    void onItemClick(int position);
}
