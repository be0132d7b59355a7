package mirivik.fintech.oorth.feature;

/**
 * Marker that screens, dialogs and models carry; it declares nothing.
 */
public interface Refreshable {
}
