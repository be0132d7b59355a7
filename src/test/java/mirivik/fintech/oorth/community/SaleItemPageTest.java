/*
 * Opens the marketplace screen against the test server, finds the listing row by its title text,
 * clicks it, and checks that the item screen it launches shows the formatted price, the
 * contact-seller button and the buy-now button.
 */
package mirivik.fintech.oorth.community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import mirivik.fintech.oorth.v2.MarketplaceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item the marketplace lists opens with its price and the seller and buy buttons. */
@RunWith(RobolectricTestRunner.class)
public class SaleItemPageTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void aListedItemShowsItsPriceAndBuyButtons() throws Exception {
        // The marketplace gets an empty Intent, so the rows it shows come from what the server
        // store already holds, and the wait below expects exactly two.
        MarketplaceActivity market = open(MarketplaceActivity.class, new Intent());
        RecyclerView grid = market.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 2);
        View row = null;
        // The loop keeps the last row whose texts include the title, so the test does not depend
        // on listing order. If no row matches, row stays null and the click below throws.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("Kaos lari komunitas")) row = grid.getChildAt(i);
        }
        row.findViewById(R.id.row).performClick();
        // The item screen is built from the Intent the market recorded as started, so its extras
        // are exactly what the row click put there.
        ViewItemActivity item = open(ViewItemActivity.class, shadowOf(market).getNextStartedActivity());
        TextView price = item.findViewById(R.id.harga);
        // Waiting for both views together keeps the asserts from reading the price or the buy
        // button before the screen has filled them in.
        waitUntil(() -> price.getVisibility() == View.VISIBLE && item.findViewById(R.id.belisekarang).getVisibility() == View.VISIBLE);
        // The expected text fixes the display format: a currency prefix, then dots as thousands
        // separators.
        assertEquals("Rp. 85.000", price.getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.hubungipenjual).getVisibility());
        // the seller (the community's maker) has a main address: buy now is offered
        assertEquals(View.VISIBLE, item.findViewById(R.id.belisekarang).getVisibility());
        assertTrue(texts(item.getWindow().getDecorView()).contains("Kaos lari komunitas"));
    }
}
