/*
 * Covers a plain member's paths. memberOf() makes a community authored by the siti account and
 * adds p.me to its followers, so p.me follows it without being its author. One test visits the
 * community through Page.page, then checks the wallet-suggestion screen. Another presses the notes
 * screen's add button, reads the URL the web screen loaded, fetches and posts that form with
 * send(), and reopens the notes list to find the saved note. A third checks which screen the
 * search button starts.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.notes.LainnyaNoteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Group;

/** A plain member keeps her own type after a community's page; a note written on the add page is listed. */
@RunWith(RobolectricTestRunner.class)
public class MemberTypeAndNoteAddPageTest {
    private final Page p = new Page();
    private final Account siti = p.person("sitirahma", "Siti Rahma");

    public MemberTypeAndNoteAddPageTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private Group memberOf(String username, String name) {
        Group g = p.community(username, name, siti);
        g.followers.add(p.me.id);
        return g;
    }

    @Test
    public void aPlainMemberKeepsHerOwnTypeOnACommunityPage() throws Exception {
        Group g = memberOf("relawan", "Relawan Kota");
        Page.page(g);

        DompetKomunitasDisarankanActivity wallets = Page.open(DompetKomunitasDisarankanActivity.class, new Intent());
        // Visiting the community must not change what this screen offers p.me: search stays
        // visible and the button keeps the create-community label.
        assertEquals(View.VISIBLE, wallets.findViewById(R.id.carikomunitas).getVisibility());
        assertEquals(wallets.getString(R.string.buat_komunitas), ((Button) wallets.findViewById(R.id.btnBuatDompetDefault)).getText().toString());
    }

    @Test
    public void aNoteWrittenOnTheAddPageShowsOnTheNotesPage() throws Exception {
        Group g = memberOf("karangtaruna", "Karang Taruna");
        // The notes screen takes its community from the app's current group, so the username is
        // set before the screen opens.
        App.getInstance().getCurrentGroup().setUsername(g.username);
        LainnyaNoteActivity notes = Page.open(LainnyaNoteActivity.class, new Intent());
        // The first load must finish, showing nodata, before the add button is pressed.
        Page.until(() -> notes.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        notes.findViewById(R.id.tambahnote).performClick();
        // The click only records an intent; the web screen is built from it here, and its
        // WebView's last loaded URL is the add page with its query.
        WebViewActivity web = Page.open(WebViewActivity.class, shadowOf(notes).getNextStartedActivity());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(p.server.url() + "/karangtaruna/add_note_mobile?"));
        // A GET (null form) must return the form, and the POST of its fields must answer with the
        // saved message.
        assertTrue(send(url, null).contains("<form method=\"post\">"));
        assertTrue(send(url, "judul=Jadwal+ronda&catatan=Senin%3A+Budi").contains("tersimpan"));

        RecyclerView list = Page.open(LainnyaNoteActivity.class, new Intent()).findViewById(R.id.myRecycler);
        Page.until(() -> list.getAdapter().getItemCount() == 1);
        // Row 0 is created and bound straight from the adapter, so its text can be read without
        // laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Jadwal ronda", ((TextView) row.itemView.findViewById(R.id.nama)).getText().toString());
        // The note must also be stored on the server side, tied to this community and written by
        // p.me.
        assertTrue(p.social.items.values().stream().anyMatch(i -> i.kind.equals("note") && i.groupId == g.id && i.fromUserId == p.me.id));
    }

    /** The search button opens the notes search, not the add page. */
    @Test
    public void theSearchButtonOpensTheNotesSearch() throws Exception {
        LainnyaNoteActivity notes = Page.open(LainnyaNoteActivity.class, new Intent());
        notes.findViewById(R.id.carinote).performClick();
        assertEquals(NotesCommunityActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page as the web view shows it: GET, or POST of the form's fields. */
    private static String send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // With doOutput set, HttpURLConnection sends the body as a POST; for a null form the
            // request stays a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, which fails the test; otherwise the whole
        // body is decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
