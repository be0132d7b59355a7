/*
 * Robolectric tests of starting and changing campaigns, where the app's buttons open
 * server-rendered pages in WebViewActivity. Each test taps a button, reads with page() the URL the
 * web view loaded, then plays the web view's part itself with send(): a GET to fetch the form, or
 * a POST of FORM to submit it. It then checks the server's campaign, donation and submission
 * records. Some tests go on into native screens: the approval screen, a donation from the Skypay
 * balance, and the fundraising list's month and year filters. setUp starts the commerce server and
 * keeps its CommunityState, and tearDown stops it.
 */
package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.PersetujuanPengajuanActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityAdminApi;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A campaign is started and changed on the server's campaign pages (WebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class CampaignPagesTest extends CommerceTestSupport {
    /**
     * A complete, valid submission, url-encoded: title, description, a 20.000.000 target, end
     * date, beneficiary name, address and phone, and a representative. Tests append the community
     * field or use replace to swap single values for wrong ones, so each replaced substring must
     * occur only once here.
     */
    static final String FORM = "judul=Sumur+bor+untuk+desa&deskripsi=Air+bersih+untuk+40+keluarga&target=20000000"
            + "&tanggal_selesai=2099-12-31&nama_penerima=Warga+Sukamaju&alamat_penerima=Jl.+Raya+Sukamaju+1"
            + "&nomor_penerima=081234567890&nama_perwakilan=Budi+Santoso";
    /**
     * The server store's CommunityState, set in setUp; tests seed campaigns and read them back
     * through it.
     */
    CommunityState campaigns;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        campaigns = CommunityState.of(server.store);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The address the web view opened (the app's server setting in front). */
    private String page(Activity from) {
        // follow asserts that a screen was started and opens WebViewActivity with that intent; the
        // shadow web view then reports the last URL it loaded.
        return shadowOf((WebView) follow(from, WebViewActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page as the web view shows it: GET, or POST of the form's fields. */
    private static String send(String url, String form) throws Exception {
        // With a null form the request stays a GET; otherwise it becomes a POST with the
        // url-encoded content type.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (form != null) request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        // A new client pinned to HTTP/1.1 sends each request, and the body comes back as a string
        // for contains checks.
        return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Returns the last campaign the map's iteration yields, or null if the map is empty; tests
     * call it right after a submission to get the campaign that submission made.
     */
    private CommunityState.Campaign newest() {
        CommunityState.Campaign last = null;
        for (CommunityState.Campaign c : campaigns.campaigns.values()) last = c;
        return last;
    }

    /** The community page's state as the community screen leaves it. */
    private void onCommunityPage() {
        // Marks the community verified and makes it the app's current group with the signed-in
        // account as author, so PenggalanganActivity opens as it would from the community page.
        community.verify = 1;
        UserAccount g = new UserAccount();
        g.setAccountId(community.id);
        g.setUsername(community.username);
        g.setFullname(community.fullname);
        g.setVerify(1);
        g.setAccountAuthor(me.id);
        App.getInstance().setCurrentGroup(g);
        // Account type and username are copied into App as well, because the fundraising screen
        // reads them from there and not from the server.
        App.getInstance().setAccountType(server.store.accountType(me));
        App.getInstance().setUsername(me.username);
    }

    @Test
    public void aMemberStartsACampaignFromTheTransaksiTab() throws Exception {
        Group lari = server.store.groups.values().iterator().next(); // Komunitas Lari Pagi, led by another
        // Following the group is what makes the create form offer it as a community option.
        lari.followers.add(me.id);
        MainActivity main = open(MainActivity.class, new Intent());
        // Tab index 2 is the Transaksi tab named in the test.
        main.selectTab(2);
        // The tab's views exist only after its content loads, so the button is waited for before
        // the click.
        waitUntil(() -> main.findViewById(R.id.buatgalangdana) != null);
        main.findViewById(R.id.buatgalangdana).performClick();
        String url = page(main);
        assertTrue(url, url.startsWith(server.url() + "/donation/create_mobile?accountId=" + me.id));
        // The GET form lists the followed group as an option whose value is its id.
        assertTrue(send(url, null).contains("<option value=\"" + lari.id + "\""));

        // Submitting FORM with that group as komunitas answers that the campaign awaits approval,
        // and it creates the campaign.
        assertTrue(send(url, FORM + "&komunitas=" + lari.id).contains("menunggu persetujuan"));
        CommunityState.Campaign c = newest();
        MoneyState.Donation d = money.donations.get(c.donationId);
        // The new campaign is pending (status "1"), is made by the signed-in account and belongs
        // to the chosen group; the target and end date come from FORM.
        assertEquals("1", c.status);
        assertEquals(me.id, c.creatorId);
        assertEquals(lari.id, d.groupId);
        assertEquals(20000000, d.target);
        assertEquals("2099-12-31", c.dateEnd);
        // The beneficiary is kept in the admin state's submissions, keyed by the donation id, not
        // on the campaign itself.
        assertEquals("Warga Sukamaju", CommunityAdminApi.State.of(server.store).submissions.get(c.donationId).beneficiary);
    }

    @Test
    public void aCampaignStartedOnTheFundraisingScreenIsApprovedAndTakesDonations() throws Exception {
        Account siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Rahma";
        // A second account follows the community; later in the test it makes the donation.
        community.followers.add(siti.id);
        onCommunityPage();
        PenggalanganActivity screen = open(PenggalanganActivity.class, new Intent().putExtra("isAuthor", ""));
        screen.findViewById(R.id.buatpenggalangan).performClick();
        String url = page(screen);
        // The fundraising screen opens the community's own create path rather than the member path
        // used from the Transaksi tab.
        assertTrue(url, url.startsWith(server.url() + "/relawankota/create_donation_mobile?"));
        assertTrue(send(url, FORM).contains("menunggu persetujuan"));
        CommunityState.Campaign c = newest();

        // A new list screen is opened so that it loads the submission just made.
        PenggalanganActivity list = open(PenggalanganActivity.class, new Intent().putExtra("isAuthor", ""));
        RecyclerView rows = list.findViewById(R.id.myRecycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.row).performClick();
        PersetujuanPengajuanActivity review = follow(list, PersetujuanPengajuanActivity.class);
        TextView name = review.findViewById(R.id.tvNama);
        // The beneficiary's name appearing means the review screen has fetched the submission from
        // the server.
        waitUntil(() -> name.getText().toString().equals("Warga Sukamaju"));
        assertEquals("Warga Sukamaju", name.getText().toString());
        assertEquals("Jl. Raya Sukamaju 1", ((TextView) review.findViewById(R.id.tvAlamat)).getText().toString());
        assertEquals("081234567890", ((TextView) review.findViewById(R.id.tvNoTelp)).getText().toString());
        assertEquals("Budi Santoso", ((TextView) review.findViewById(R.id.tvPerwakilan)).getText().toString());
        ((RadioButton) review.findViewById(R.id.rbSetujuPenuh)).setChecked(true);
        review.findViewById(R.id.btnKonfirmasi).performClick();
        waitUntil(() -> "2".equals(c.status));
        assertEquals("2", c.status);

        // The app's identity switches to the second account (id, a new session token and full
        // name), so the donation is made and recorded as hers.
        App.getInstance().setId(siti.id);
        App.getInstance().setAccessToken(server.store.newSession(siti));
        App.getInstance().setFullname(siti.fullname);
        money.move(siti.id, 100000, 0, "Top up wallet", "");
        MoneyState.Donation d = money.donations.get(c.donationId);
        // The 100.000 top-up covers the 50.000 that donateFromSkypay pays, so collected must be
        // 50.000 and the first donor must carry her full name.
        donateFromSkypay(d);
        assertEquals(50000, d.collected);
        assertEquals("Siti Rahma", d.donors.get(0).nama);
    }

    @Test
    public void itsMakerEditsACampaignWhileItWaits() throws Exception {
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor", "Air bersih");
        // A pending campaign (status "1") made by the signed-in account, the state in which its
        // maker may edit it.
        CommunityState.Campaign c = campaigns.addCampaign(money, post, community.id, 20000000, "1", "2026-01-01", "2099-12-31");
        DonasikuActivity screen = open(DonasikuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasiku);
        // The edit icon is inside the first row, so the test waits until that row's holder has
        // been laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgEditDonasiku).performClick();
        String url = page(screen);
        // The edit URL ends with the campaign's donation id, which tells the page which campaign
        // to edit.
        assertTrue(url, url.startsWith(server.url() + "/donation/edit_mobile?") && url.endsWith("&id=" + c.donationId));
        // The GET form is prefilled with the campaign's current title.
        assertTrue(send(url, null).contains("value=\"Sumur bor\""));

        // The edit raises the target to 25.000.000; the post gets FORM's full title, the donation
        // its new target, and the status stays pending.
        assertTrue(send(url, FORM.replace("20000000", "25000000") + "&komunitas=" + community.id).contains("tersimpan"));
        assertEquals("Sumur bor untuk desa", post.post);
        assertEquals(25000000, money.donations.get(c.donationId).target);
        assertEquals("1", c.status);
        // Once the status is "2", fetching the same edit page gives the refusal text instead of
        // the form.
        c.status = "2";
        assertTrue(send(url, null).contains("hanya dapat diubah oleh pembuatnya"));
    }

    @Test
    public void aWrongOrEmptyFieldIsRefusedOnThePage() throws Exception {
        onCommunityPage();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor", "Air bersih");
        // The start date is CommerceState.now() cut to its first ten characters.
        CommunityState.Campaign c = campaigns.addCampaign(money, post, community.id, 20000000, "1", CommerceState.now().substring(0, 10), "2099-12-31");
        PenggalanganActivity list = open(PenggalanganActivity.class, new Intent().putExtra("isAuthor", ""));
        RecyclerView rows = list.findViewById(R.id.myRecycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The row's action button opens the community-side edit page for this campaign.
        row(rows, 0).findViewById(R.id.btnAction).performClick();
        String url = page(list);
        assertTrue(url, url.startsWith(server.url() + "/budisantoso/edit_donation_mobile?"));

        // Three fields are broken at once: an empty title, a target in words, and a phone number
        // with letters.
        String answer = send(url, FORM.replace("judul=Sumur+bor+untuk+desa", "judul=").replace("20000000", "dua+juta")
                .replace("081234567890", "0812-abc"));
        // All three messages come back on the same page, together with the form again, so one
        // submission reports every bad field.
        assertTrue(answer.contains("Judul wajib diisi."));
        assertTrue(answer.contains("Target dana harus berupa angka lebih dari 0."));
        assertTrue(answer.contains("Nomor telepon penerima tidak valid."));
        assertTrue(answer.contains("<form"));
        // The title and target are unchanged, so the refused submission saved nothing.
        assertEquals("Sumur bor", post.post);
        assertEquals(20000000, money.donations.get(c.donationId).target);
    }

    @Test
    public void thePickedMonthAndYearStayAfterTheCreatePage() throws Exception {
        onCommunityPage();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor", "Air bersih");
        // Two pending campaigns that start in June and July 2025 let the month filter pick exactly
        // one of them.
        campaigns.addCampaign(money, post, community.id, 20000000, "1", "2025-06-15", "2099-12-31");
        SocialState.Item next = SocialState.of(server.store).addItem("donation", me.id, community.id, "Jembatan", "Jembatan desa");
        campaigns.addCampaign(money, next, community.id, 30000000, "1", "2025-07-10", "2099-12-31");
        // Built with an ActivityController instead of open, so the test can later drive the
        // screen's lifecycle by hand.
        ActivityController<PenggalanganActivity> screen = Robolectric.buildActivity(PenggalanganActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PenggalanganActivity.class).putExtra("isAuthor", "")).setup();
        PenggalanganActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.myRecycler);
        SwipeRefreshLayout refresh = list.findViewById(R.id.container_items);
        // Waits for the first load to finish before changing the filters, so the filter's load is
        // the last one.
        waitUntil(() -> !refresh.isRefreshing());
        ((Spinner) list.findViewById(R.id.tahun)).setSelection(8); // 2025
        ((Spinner) list.findViewById(R.id.bulan)).setSelection(5); // Juni
        // With 2025 and June picked, only the June campaign is listed.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.buatpenggalangan).performClick();
        // page() takes the started WebViewActivity intent; nothing is submitted on it.
        page(list);
        // Pausing, stopping, restarting and resuming the same instance is what the screen goes
        // through when the user comes back from the web page.
        screen.pause().stop().restart().start().resume();
        waitUntil(() -> !refresh.isRefreshing());
        ((Spinner) list.findViewById(R.id.bulan)).setSelection(6); // Juli, still of 2025
        waitUntil(() -> !refresh.isRefreshing());
        // After the restart, picking July still filters by 2025, so exactly the July campaign is
        // shown.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
