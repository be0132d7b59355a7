/*
 * Exercises the sell form opened from a community's product screen, and the product list after a
 * sale, against a server started before each test. setUp makes a group the user follows the app's
 * current group. The sale is expected to carry that group's id. The test fills the form, returns a
 * picked-photo result, sends it, and then checks the server's stored item, its sale price and its
 * image URL. It finally reopens the product screen to find the item and open its page with
 * description and photos.
 */
package mirivik.fintech.oorth.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.KomoditiKomunitasActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling an item (the form) and a community's products, as its wallet tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySalesTest extends MoneyTestSupport {
    /**
     * The community under test, made the app's current group in setUp.
     */
    private Group g;

    @Before
    public void setUp() throws Exception {
        startServer();
        g = server.store.addGroup("kelompoktani", "Kelompok Tani Makmur", "12", false);
        g.followers.add(me.id);
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        // The UserAccount's account id is the group id, so the app works with the group as the
        // open community.
        App.getInstance().setCurrentGroup(open);
        App.getInstance().setGroupId(g.id);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private KomoditiKomunitasActivity products() {
        // Opens a fresh product screen for the group each time; it is called twice so the second
        // screen loads again after the sale.
        return open(KomoditiKomunitasActivity.class, new Intent().putExtra("groupId", g.id).putExtra("is_zis", "0").putExtra("json_zis", ""));
    }

    @Test
    public void memberSellsAnItemThatTheCommunityThenLists() throws Exception {
        KomoditiKomunitasActivity market = products();
        market.findViewById(R.id.buatjualan).performClick();
        NewSellOnFeedActivity form = open(NewSellOnFeedActivity.class, shadowOf(market).getNextStartedActivity());
        // The category spinner is filled from the server asynchronously, so the form is filled
        // only once it has at least one entry.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spKategori)).getAdapter().getCount() > 0);
        ((EditText) form.findViewById(R.id.edNamaBarang)).setText("Madu hutan 500 ml");
        ((EditText) form.findViewById(R.id.edDeskripsi)).setText("Madu asli dari anggota");
        ((EditText) form.findViewById(R.id.edHarga)).setText("85000");
        form.findViewById(R.id.pilihFoto).performClick();
        ArrayList<String> picked = new ArrayList<>();
        // Two paths in the form's cache directory; the files do not exist yet at this point.
        for (String name : new String[]{"madu.jpg", "label.jpg"}) picked.add(new File(form.getCacheDir(), name).getPath());
        // Answers the photo picker's pending request with RESULT_OK and the two paths under
        // KEY_DATA_RESULT.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", picked));
        // Written after the pick: the preview cannot open a file under Robolectric on JDK 17 (java.io not opened to it).
        for (String photo : picked) Files.write(new File(photo).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        form.findViewById(R.id.btnJual).performClick();
        // The form finishes after sending, so isFinishing marks the end of the upload.
        waitUntil(form::isFinishing);

        // Found by its name because the server assigns the id; get() fails the test if no such
        // item was stored.
        SocialState.Item sold = SocialState.of(server.store).items.values().stream()
                .filter(i -> i.post.equals("Madu hutan 500 ml")).findFirst().get();
        assertEquals(g.id, sold.groupId);
        assertEquals(85000, CommunityAdminApi.State.of(server.store).sales.get(sold.id).price);
        // The URL is the failure message, and "/media/" shows the stored image points at the
        // server's media path rather than a local file.
        assertTrue(sold.imgUrl, sold.imgUrl.contains("/media/"));

        KomoditiKomunitasActivity again = products();
        RecyclerView grid = again.findViewById(R.id.recycler_view);
        // Only the one sold item belongs to this group, so exactly one row is expected.
        waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(texts(grid), texts(grid).contains("Madu hutan 500 ml"));
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        Intent item = shadowOf(again).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(sold.id, item.getLongExtra("itemId", 0));
        ViewItemActivity page = open(ViewItemActivity.class, item); // its description and both photos
        TextView description = page.findViewById(R.id.description_barang);
        waitUntil(() -> description.getText().length() > 0);
        assertEquals("Madu asli dari anggota", description.getText().toString());
        // Two pager pages, one for each picked file.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
