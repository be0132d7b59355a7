package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesDonasiOfflineActivity;
import mirivik.fintech.oorth.dianwijayaputra.PembayaranDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.PilihMetodeDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.JenisPembayaranActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiOfflineActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J5+J6 (donate, pay from Skypay), J9 (zakat: type and minimum), J10 (record a cash donation). */
@RunWith(RobolectricTestRunner.class)
public class DonationPayTest extends CommerceTestSupport {
    MoneyState.Donation flood;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        money.move(me.id, 200000, 0, "Top up wallet", "");
        flood = donation("Bantu Korban Banjir");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    MoneyState.Donation donation(String name) {
        MoneyState.Donation d = new MoneyState.Donation();
        d.id = money.newId();
        d.name = name;
        d.groupId = community.id;
        money.donations.put(d.id, d);
        return d;
    }

    @Test
    public void donationIsPaidFromSkypay() throws Exception {
        Intent donate = new Intent().putExtra("id_donasi", flood.id).putExtra("nama_donasi", flood.name)
                .putExtra("id_wallet", "").putExtra("id_author", "0").putExtra("id_responsible", 0L)
                .putExtra("is_admin", 0).putExtra("finance_id", 0L);
        TambahDonasiActivity form = open(TambahDonasiActivity.class, donate);
        ((EditText) form.findViewById(R.id.nominal)).setText("50000");
        form.findViewById(R.id.lanjutkan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        PilihMetodeDonasiActivity methods = follow(form, PilihMetodeDonasiActivity.class);
        methods.findViewById(R.id.skypay).performClick();
        PembayaranDonasiActivity pay = follow(methods, PembayaranDonasiActivity.class);
        pay.findViewById(R.id.bayar).performClick();
        waitUntil(pay::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(150000, money.balance(me.id));
        assertEquals("Budi Santoso", flood.donors.get(0).nama);
        assertEquals(50000, flood.collected);
    }

    @Test
    public void zakatBelowTheMinimumIsRefused() throws Exception {
        MoneyState.Donation fitrah = donation("Zakat Fitrah"), infaq = donation("Infaq");
        String types = "[{\"id\":\"" + fitrah.id + "\",\"post\":\"Zakat Fitrah\"},{\"id\":\"" + infaq.id + "\",\"post\":\"Infaq\"}]";
        Intent zis = new Intent().putExtra("urlImage", "").putExtra("nama_donasi", community.fullname)
                .putExtra("id_donasi", String.valueOf(community.id)).putExtra("json_zis", types)
                .putExtra("is_admin", false).putExtra("id_wallet", "");
        JenisPembayaranActivity form = open(JenisPembayaranActivity.class, zis);
        ((android.widget.Spinner) form.findViewById(R.id.spjenisbayar)).setSelection(1);
        TextView amount = form.findViewById(R.id.txtNominal);
        amount.setText("5000");
        form.findViewById(R.id.btnlanjut).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nominal minimal Rp 10.000", ShadowToast.getTextOfLatestToast());

        amount.setText("25000");
        form.findViewById(R.id.btnlanjut).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(infaq.id, next.getStringExtra("id_donasi"));
        assertEquals("25000", next.getStringExtra("nominal"));
    }

    @Test
    public void treasurerRecordsACashDonationWithItsReceipt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MoneyState.GroupWallet wallet = money.addGroupWallet(community.id, "Kas Donasi", me.id);
        Intent intent = new Intent().putExtra("id_donasi", flood.id).putExtra("nama_donasi", flood.name).putExtra("id_wallet", wallet.id);
        TambahDonasiOfflineActivity form = open(TambahDonasiOfflineActivity.class, intent);
        form.findViewById(R.id.unggah).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(form.getCacheDir(), "kuitansi.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) form.findViewById(R.id.nominal)).setText("75000");
        ((EditText) form.findViewById(R.id.namadonatur)).setText("Pak RT");
        form.findViewById(R.id.lanjutkan).performClick();
        waitUntil(form::isFinishing);

        assertEquals(SuksesDonasiOfflineActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(75000, wallet.offline);
        assertEquals("Pak RT", commerce.donationPays.get(0).donorName);
    }
}
