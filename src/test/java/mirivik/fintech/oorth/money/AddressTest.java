/*
 * Seeds two saved addresses for the signed-in account, the second one marked main, and opens
 * UbahAlamatMarketPlaceActivity. By default, tapping a row finishes the screen with result code
 * 112233 and returns the street plus the subdistrict, city and province ids as extras. With
 * finishActivityOnAddressClick false, the tap starts TambahAlamatMarketPlaceActivity instead, and
 * saving there must return the same ids.
 */
package mirivik.fintech.oorth.money;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.marketplace.TambahAlamatMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.UbahAlamatMarketPlaceActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a saved shipping address hands it back to the checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
        address("Kantor", "Jl. Merdeka 1", false);
        address("Rumah", "Jl. Cikini Raya 5", true);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Builds one address for me with fixed area names and ids, varying only the label, street and
     * main flag, and stores it under a fresh id. The ids 1501, 152 and 6 are the values both tests
     * expect back.
     */
    private void address(String label, String street, boolean main) {
        MoneyState.Address a = new MoneyState.Address();
        a.id = money.newId();
        a.accountId = me.id;
        a.nama = "Budi Santoso";
        a.phone = "081234567890";
        a.label = label;
        a.alamat = street;
        a.postal = "10310";
        a.subdistrictId = "1501";
        a.subdistrict = "Menteng";
        a.cityId = "152";
        a.city = "Jakarta Pusat";
        a.provinceId = "6";
        a.province = "DKI Jakarta";
        a.main = main;
        money.addresses.put(a.id, a);
    }

    @Test
    public void pickedAddressComesBackWithItsAreaIds() throws Exception {
        UbahAlamatMarketPlaceActivity screen = open(UbahAlamatMarketPlaceActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView has no child views to read or click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The main address was added second but is expected as the first row, carrying the Utama
        // text.
        assertTrue(texts(list.getChildAt(0)).contains("Jl. Cikini Raya 5"));
        assertTrue(texts(list.getChildAt(0)).contains("Utama"));

        list.getChildAt(0).performClick();
        assertEquals(112233, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("Jl. Cikini Raya 5", picked.getStringExtra("Salamat"));
        assertEquals("1501", picked.getStringExtra("idKecamatan"));
        assertEquals("152", picked.getStringExtra("idKota"));
        assertEquals("6", picked.getStringExtra("idPropinsi"));
    }

    @Test
    public void anEditedAddressKeepsItsAreaIds() throws Exception {
        UbahAlamatMarketPlaceActivity screen = open(UbahAlamatMarketPlaceActivity.class,
                new Intent().putExtra("finishActivityOnAddressClick", false));
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();

        // The form is opened with the exact intent the list started, so it receives the tapped
        // address's extras.
        TambahAlamatMarketPlaceActivity form = open(TambahAlamatMarketPlaceActivity.class, shadowOf(screen).getNextStartedActivity());
        // Saving without changing any field checks that the area ids passed in survive the round
        // trip through the form.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitUntil(form::isFinishing);
        Intent saved = shadowOf(form).getResultIntent();
        assertEquals("1501", saved.getStringExtra("idKecamatan"));
        assertEquals("152", saved.getStringExtra("idKota"));
        assertEquals("6", saved.getStringExtra("idPropinsi"));
    }
}
