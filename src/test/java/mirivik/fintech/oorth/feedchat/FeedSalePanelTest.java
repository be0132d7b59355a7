/*
 * Checks the sale panel of feed rows: a post with a sale record shows its price, while an ordinary
 * post and a post held on the phone before upload hide both the price and the buy button. Each
 * test opens the main screen's tab 1 and waits for the posts' texts before reading their rows.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommunityState;
import standin.server.SocialState;

/** Feed job: an ordinary post hides the sale panel, a post that sells something shows its price. */
@RunWith(RobolectricTestRunner.class)
public class FeedSalePanelTest extends FeedChatSupport {
    @Test
    public void ordinaryPostsHideTheSalePanel() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        social.addItem("post", siti.id, 0, "Lari pagi di taman kota", "");
        SocialState.Item sells = social.addItem("post", siti.id, 0, "Sepatu lari bekas", "");
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 150000;
        // The sale is keyed by the post's id, which is what ties the price to that one post.
        CommunityState.of(server.store).sales.put(sells.id, sale);
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, "Lari pagi di taman kota") != null && find(main, "Sepatu lari bekas") != null);

        View ordinary = ancestor(find(main, "Lari pagi di taman kota"), R.id.feedRow);
        assertEquals(View.GONE, ordinary.findViewById(R.id.harga).getVisibility());
        assertEquals(View.GONE, ordinary.findViewById(R.id.belisekarang).getVisibility());
        View sale2 = ancestor(find(main, "Sepatu lari bekas"), R.id.feedRow);
        // The price is shown with dots between thousands: 150000 reads "Rp. 150.000".
        assertEquals("Rp. 150.000", ((TextView) sale2.findViewById(R.id.harga)).getText().toString());
    }

    /** A post held on the phone, just sent and not yet uploaded, shows its author no sale panel. */
    @Test
    public void heldPostHidesTheSalePanel() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        NewItemActivity editor = open(NewItemActivity.class);
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Titip dulu di ponsel");
        // No job service is started in this test, so the post is still held on the phone when the
        // feed opens.
        editor.findViewById(R.id.imgSend).performClick();
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, "Titip dulu di ponsel") != null);

        View held = ancestor(find(main, "Titip dulu di ponsel"), R.id.feedRow);
        assertEquals(View.GONE, held.findViewById(R.id.harga).getVisibility());
        assertEquals(View.GONE, held.findViewById(R.id.belisekarang).getVisibility());
    }
}
