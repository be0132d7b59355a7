/*
 * Checks that a finished campaign's moment button changes what it opens once photos are saved.
 * setUp adds a donation post by the current user to the test community and a campaign for it with
 * a 20000000 target. momentButton filters the Donasi list to finished campaigns and returns the
 * button on the single row. The test saves a moment through the upload screen, then opens the list
 * afresh and follows the same button to the moment's page.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the Donasi list: the disbursed campaign's moment, once its photos are up, leads to its page. */
@RunWith(RobolectricTestRunner.class)
public class MomentPageTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "");
        // The campaign's date range has already ended, so it is listed under the finished filter
        // that momentButton selects.
        CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "6", "2025-01-01", "2025-12-31");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The Donasi list's finished campaigns, and the moment button of the first row. */
    android.widget.Button momentButton(SolidaritasActivity list) throws Exception {
        ((Spinner) list.findViewById(R.id.filter)).setSelection(1); // Selesai
        RecyclerView rows = list.findViewById(R.id.recyclerDonasi);
        // Exactly one row showing the campaign title means the filtered list has loaded.
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows).contains("Sumur bor"));
        return rows.getChildAt(0).findViewById(R.id.buttonMomen);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void momentLeadsToItsPageOncePhotosAreUp() throws Exception {
        // Storage access is granted so the moment's photos can be picked and saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SolidaritasActivity list = open(SolidaritasActivity.class, new Intent());
        momentButton(list).performClick();
        MomenPencairanActivity moment = follow(list, MomenPencairanActivity.class);
        // saveMoment fills in and saves the photos and the note given here.
        saveMoment(moment, "Sumur sudah dipakai warga.");

        // A fresh list instance is opened so the campaign's state is read again after the save.
        SolidaritasActivity again = open(SolidaritasActivity.class, new Intent());
        momentButton(again).performClick();
        DetailMomenActivity page = follow(again, DetailMomenActivity.class);
        // The moment's page shows the campaign title and the note saved above.
        assertEquals("Sumur bor untuk desa", ((TextView) page.findViewById(R.id.judul)).getText().toString());
        assertEquals("Sumur sudah dipakai warga.", ((TextView) page.findViewById(R.id.deskripsi)).getText().toString());
    }
}
