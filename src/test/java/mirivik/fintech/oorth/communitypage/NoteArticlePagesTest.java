/*
 * Drives the article and note pages through their web forms. Each test seeds communities and items
 * through the Page and opens a screen; most follow a click into WebViewActivity and load or post
 * its URL with send(), so the server stores or refuses the fields. The helpers chain: web() builds
 * the web screen from the last started intent and returns its URL. notesTab() opens a community
 * and turns its pager to the notes tab, notes() finds that tab's list, and row() lays a list out
 * to reach a shown row. Assertions read both screens and the server's SocialState items.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.v2.DetailCampaignArtikelActivity;
import mirivik.fintech.oorth.v2.notes.NotesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.Group;
import standin.server.SocialState;
import standin.server.StartApi;

/** The article and note pages (write, edit, refuse) and a note's page's likes and comment count. */
@RunWith(RobolectricTestRunner.class)
public class NoteArticlePagesTest {
    private final Page p = new Page();

    public NoteArticlePagesTest() throws Exception {
    }

    @Test
    public void aManagerWritesAnArticleAndEditsIt() throws Exception {
        Group g = p.community("laripagi", "Lari Pagi", p.me);
        // Both are set before the screen opens, making p.me the author of the current group the
        // articles screen reads.
        App.getInstance().getCurrentGroup().setUsername(g.username);
        App.getInstance().getCurrentGroup().setAccountAuthor(p.me.id);
        LainnyaArtikelActivity articles = Page.open(LainnyaArtikelActivity.class, new Intent());
        // The options menu item starts the write page; web() then takes that intent and send()
        // posts the form to its URL.
        shadowOf(articles).clickMenuItem(R.id.options_menu_buat_catatan);
        assertTrue(send(web(articles), "judul=Sepatu+lari&catatan=Pilih+yang+ringan").contains("tersimpan"));

        // A fresh screen is opened so the list is loaded again after the save.
        LainnyaArtikelActivity again = Page.open(LainnyaArtikelActivity.class, new Intent());
        RecyclerView list = again.findViewById(R.id.myRecycler);
        Page.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sepatu lari", ((TextView) row(list, 0).findViewById(R.id.nama)).getText().toString());
        row(list, 0).findViewById(R.id.menu).performClick();
        // The row's menu button shows a popup; its ubah item starts the edit page, whose URL web()
        // reads next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ubah).performClick();
        String edit = web(again);
        // The edit URL must name the article edit path, and its GET must come back with the
        // current title already filled in.
        assertTrue(edit, edit.contains("/edit_article_mobile?") && send(edit, null).contains("value=\"Sepatu lari\""));
        assertTrue(send(edit, "judul=Sepatu+lari+pagi&catatan=Pilih+yang+ringan").contains("tersimpan"));
        // The stored item must carry the edited title and stay tied to this community.
        SocialState.Item article = p.social.items.values().stream().filter(i -> i.kind.equals("article")).findFirst().get();
        assertEquals("article", article.kind);
        assertEquals("Sepatu lari pagi", article.post);
        assertEquals(g.id, article.groupId);
    }

    @Test
    public void aNotesAuthorEditsItFromItsRowAndFromItsPage() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", p.me);
        // addItem returns the server's item, so later edits through the pages show up in this
        // object's fields.
        SocialState.Item note = p.social.addItem("note", p.me.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        // notesTab waits for exactly one row, so it only suits communities holding a single note.
        GroupActivity screen = notesTab(g);
        RecyclerView list = notes(screen);
        row(list, 0).findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ubah).performClick();
        String edit = web(screen);
        // The edit form's textarea must hold the note's body as plain text, without the paragraph
        // tags it is stored with.
        assertTrue(edit, edit.contains("/edit_note_mobile?") && send(edit, null).contains("Senin: Budi</textarea>"));
        assertTrue(send(edit, "judul=Jadwal+ronda+baru&catatan=Senin%3A+Andi").contains("tersimpan"));
        assertEquals("Jadwal ronda baru", note.post);

        row(list, 0).findViewById(R.id.row).performClick();
        NoteDetailActivity detail = Page.open(NoteDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        detail.findViewById(R.id.containEdit).performClick();
        // peek leaves the intent queued, so web(detail) can still take it with
        // getNextStartedActivity.
        Intent next = shadowOf(detail).peekNextStartedActivity();
        assertEquals(detail.getString(R.string.catatan), next.getStringExtra("title"));
        String page = web(detail);
        // The detail page's edit URL ends with the note's id as its last query parameter.
        assertTrue(page, page.contains("/edit_note_mobile?") && page.endsWith("&id=" + note.id));
        assertTrue(send(page, "judul=Jadwal+ronda+Mei&catatan=Selasa%3A+Andi&privat=1").contains("tersimpan"));
        assertEquals("Jadwal ronda Mei", note.post);
        // The posted catatan text is stored wrapped in a paragraph tag.
        assertEquals("<p>Selasa: Andi</p>", note.description);
        // The privat=1 field sets the item's isPrivate to 1.
        assertEquals(1, note.isPrivate);
    }

    /** The article page the home page's article section opens, for a community of the writer's choosing. */
    @Test
    public void aWrongOrEmptyFieldIsRefusedOnThePage() throws Exception {
        Group mine = p.community("laripagi", "Lari Pagi", p.me);
        Group other = p.community("karangtaruna", "Karang Taruna", p.person("sitirahma", "Siti Rahma"));
        StartApi.Section section = new StartApi.Section();
        section.sectionId = 9;
        StartApi.Content content = new StartApi.Content();
        content.id = 31;
        content.post = "Menulis artikel";
        section.contents.add(content);
        // A section holding content 31 is added to the server's start data, so the home article
        // screen opened with that contentId can load it.
        StartApi.State.of(p.server.store).sections.add(section);
        DetailCampaignArtikelActivity home = Page.open(DetailCampaignArtikelActivity.class, new Intent().putExtra("contentId", 31));
        TextView create = home.findViewById(R.id.buatEvent);
        // The button's text ends with the article label only once the content has loaded, so
        // clicking earlier could start a different page.
        Page.until(() -> create.getText().toString().endsWith(home.getString(R.string.artikel)));
        create.performClick();
        String url = web(home);
        String form = send(url, null);
        // The form's community choices must include the writer's own community with its name.
        assertTrue(form, form.contains("<option value=\"" + mine.id + "\">Lari Pagi</option>"));

        // A community p.me does not author is refused with a pick-your-community message.
        assertTrue(send(url, "komunitas=" + other.id + "&judul=Sepatu+lari&catatan=Ringan").contains("Pilih komunitas Anda."));
        // An empty judul is refused as a required field.
        assertTrue(send(url, "komunitas=" + mine.id + "&judul=&catatan=Ringan").contains("wajib diisi"));
        // Neither refused post may have stored an article.
        assertTrue(p.social.items.values().stream().noneMatch(i -> i.kind.equals("article")));
    }

    @Test
    public void aNotesPageShowsItsLikesAndCountsANewComment() throws Exception {
        Group g = p.community("karangtaruna", "Karang Taruna", p.me);
        Account siti = p.person("sitirahma", "Siti Rahma");
        SocialState.Item note = p.social.addItem("note", siti.id, g.id, "Jadwal ronda", "<p>Senin: Budi</p>");
        // One like from another account must show as a count of 1 on the detail page.
        note.likes.add(siti.id);
        GroupActivity screen = notesTab(g);
        row(notes(screen), 0).findViewById(R.id.row).performClick();
        NoteDetailActivity detail = Page.open(NoteDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        TextView likes = detail.findViewById(R.id.countLike);
        Page.until(() -> likes.getText().toString().equals("1"));
        assertEquals("1", likes.getText().toString());

        ((EditText) detail.findViewById(R.id.commentText)).setText("Saya ikut");
        detail.findViewById(R.id.sendCommentImg).performClick();
        TextView count = detail.findViewById(R.id.tvKomentar);
        // Sending the comment must raise the count shown in the comments heading from zero to one.
        Page.until(() -> count.getText().toString().equals("Komentar (1)"));
        assertEquals("Komentar (1)", count.getText().toString());
        // The comment is also stored on the server's note with the typed text.
        assertEquals("Saya ikut", note.comments.get(0).text);
    }

    @Test
    public void aPrivateArticleStaysWithItsCommunity() throws Exception {
        Group g = p.community("laripagi", "Lari Pagi", p.person("sitirahma", "Siti Rahma"));
        App.getInstance().getCurrentGroup().setUsername(g.username);
        // The community is authored by another account and p.me is not added to its followers, so
        // only the public article should reach p.me.
        p.social.addItem("article", g.authorId, g.id, "Rute lari pagi", "").isPrivate = 1;
        p.social.addItem("article", g.authorId, g.id, "Sepatu lari", "");
        RecyclerView list = Page.open(LainnyaArtikelActivity.class, new Intent()).findViewById(R.id.myRecycler);
        Page.until(() -> list.getAdapter().getItemCount() > 0);
        // Two articles exist, but only the public one is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sepatu lari", ((TextView) row(list, 0).findViewById(R.id.nama)).getText().toString());
    }

    /** The page the screen opened in WebViewActivity, at the stand-in server. */
    private static String web(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call to web() consumes one
        // started screen.
        WebViewActivity web = Page.open(WebViewActivity.class, shadowOf(from).getNextStartedActivity());
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page as the web view shows it: GET, or POST of the form's fields. */
    private static String send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // doOutput is true only when a form is given, which turns the request into a POST carrying
        // the form as its body.
        c.setDoOutput(form != null);
        if (form != null) c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static GroupActivity notesTab(Group g) throws InterruptedException {
        GroupActivity screen = Page.open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        Page.until(() -> screen.findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(7);
        // The wait ends only when the tab exists and its list holds exactly one row.
        Page.until(() -> notes(screen) != null && notes(screen).getAdapter().getItemCount() == 1);
        return screen;
    }

    /** The notes tab's list, once the tab is made. */
    private static RecyclerView notes(GroupActivity screen) {
        // Tab fragments live in the child managers of the activity's fragments; the result stays
        // null until a NotesFragment has its view.
        return screen.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(tab -> tab instanceof NotesFragment && tab.getView() != null)
                .map(tab -> (RecyclerView) tab.getView().findViewById(R.id.myRecycler)).findFirst().orElse(null);
    }

    /** A list's row as the list shows it. */
    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        // The list gets a fixed size so the layout manager places rows; findViewByPosition returns
        // null for a row that was not laid out.
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, so the Page is stopped even when an assertion fails.
        p.stop();
    }
}
