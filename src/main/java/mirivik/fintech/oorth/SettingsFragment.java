package mirivik.fintech.oorth;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The account preferences shown by SettingsActivity: each entry of res/xml/settings.xml opens
 * the screen that changes that part of the account (password, verification, language).
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
