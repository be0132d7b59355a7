package mirivik.fintech.oorth;

import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;

/**
 * A community note opened from a list or a notification: shown by the article detail screen
 * (title, author, date, body, likes and comments), under the title "Catatan"; its "Ubah" opens the note's
 * own edit page (edit_note_mobile), which ArtikelDetailFragment picks for this screen.
 */
public class NoteDetailActivity extends ArtikelDetailActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.catatan);
    }
}
