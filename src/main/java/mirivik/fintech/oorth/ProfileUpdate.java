package mirivik.fintech.oorth;

/**
 * Set to 1 when the account settings screen has saved the profile, so that a screen showing the
 * profile knows its copy is out of date.
 */
public class ProfileUpdate {
    public static int changed = 0;
}
