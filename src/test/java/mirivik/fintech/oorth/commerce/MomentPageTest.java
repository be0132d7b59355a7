package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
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

import java.io.File;
import java.nio.file.Files;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.CommunityState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Donation job J20 from the Donasi list: the disbursed campaign's moment, once its photos are up, leads to its page. */
@RunWith(RobolectricTestRunner.class)
public class MomentPageTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "");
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
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows).contains("Sumur bor"));
        return rows.getChildAt(0).findViewById(R.id.buttonMomen);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void momentLeadsToItsPageOncePhotosAreUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SolidaritasActivity list = open(SolidaritasActivity.class, new Intent());
        momentButton(list).performClick();
        MomenPencairanActivity moment = follow(list, MomenPencairanActivity.class);
        for (int photo : new int[]{R.id.img1, R.id.img2}) {
            moment.findViewById(photo).performClick();
            Intent pick = shadowOf(moment).getNextStartedActivityForResult().intent;
            File picked = new File(moment.getCacheDir(), "foto" + photo + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(moment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(moment).getNextStartedActivityForResult().intent;
            shadowOf(moment).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        }
        File media = new File(Environment.getExternalStorageDirectory(), "AppMedia"); // where the crop step leaves them
        Files.write(new File(media, "foto_diri.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
        Files.write(new File(media, "foto_kartu.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 3});
        ((EditText) moment.findViewById(R.id.deskripsi)).setText("Sumur sudah dipakai warga.");
        moment.findViewById(R.id.simpan).performClick();
        waitUntil(moment::isFinishing);

        SolidaritasActivity again = open(SolidaritasActivity.class, new Intent());
        momentButton(again).performClick();
        DetailMomenActivity page = follow(again, DetailMomenActivity.class);
        assertEquals("Sumur bor untuk desa", ((TextView) page.findViewById(R.id.judul)).getText().toString());
        assertEquals("Sumur sudah dipakai warga.", ((TextView) page.findViewById(R.id.deskripsi)).getText().toString());
    }
}
