/*
 * Shared set-up and screen steps for the commerce tests, built on the money tests' base class,
 * which supplies the server, the money state and the signed-in account. startCommerce must run
 * before any other helper: it starts the server, creates a community led by the signed-in account
 * and makes it the app's group, and later helpers read community, commerce and money. event and
 * donation seed records straight into the server's maps. The other helpers drive screens as a user
 * would, answering the activities those screens start with small JPEG files written to the cache
 * directory. follow and row are the steps tests use to move between screens and read list rows.
 */
package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.DeviceGallery;
import mirivik.fintech.oorth.dianwijayaputra.PembayaranDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.PilihMetodeDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiOfflineActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommerceState;
import standin.server.Group;
import standin.server.MoneyState;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The money tests' set-up plus the commerce state, the account's community and screen steps. */
public abstract class CommerceTestSupport extends MoneyTestSupport {
    /**
     * The server's commerce state, set by startCommerce; event adds to its events map.
     */
    protected CommerceState commerce;
    /**
     * The community made by startCommerce with the signed-in account as author; donation and the
     * campaign tests attach records to it.
     */
    protected Group community;

    protected void startCommerce() throws Exception {
        startServer();
        commerce = CommerceState.of(server.store);
        community = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        community.authorId = me.id;
        // Screens that read the app's current group id then find this community.
        mirivik.fintech.oorth.app.App.getInstance().setGroupId(community.id);
    }

    /** An event the community's author runs, from 10 January 2026 to 2099. */
    protected CommerceState.Event event(Group g, String name) {
        // Both ids are fresh from the money state, the owner is the group's author, and the event
        // is stored in the events map under its id.
        CommerceState.Event e = new CommerceState.Event();
        e.id = money.newId();
        e.reservationId = money.newId();
        e.groupId = g.id;
        e.ownerId = g.authorId;
        e.post = name;
        e.dateStart = "2026-01-10 08:00:00";
        e.dateEnd = "2099-01-10 12:00:00";
        commerce.events.put(e.id, e);
        return e;
    }

    /** Picks a poster on the event editor, as the gallery hands it back. */
    protected void pickPoster(Activity editor) throws Exception {
        editor.findViewById(R.id.imgEventHasil).performClick();
        // The intent started for result is taken so the same intent can be answered with the
        // picked file.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File photo = new File(editor.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 40 bitmap compressed to JPEG at quality 90 is enough to act as the
            // picked image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The screen the activity started last, opened as it asked. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so a second follow for the same start fails
        // with "no screen started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return open(screen, next);
    }

    /** Row i of the list, made and bound by its adapter as the list would show it. */
    protected static View row(RecyclerView list, int i) {
        // The holder is created and bound fresh, not read from the list's children, so any
        // position can be read, even one that is not laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** On the moment screen: picks and crops the two photos from the device's gallery, types the note and saves. */
    protected void saveMoment(Activity moment, String note) throws Exception {
        // The file names carry the view id, so the two photos are separate files.
        for (int photo : new int[]{R.id.img1, R.id.img2}) {
            File picked = new File(moment.getCacheDir(), "foto" + photo + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pickMomentPhoto(moment, photo, picked);
        }
        ((EditText) moment.findViewById(R.id.deskripsi)).setText(note);
        moment.findViewById(R.id.simpan).performClick();
        // The screen finishes only after saving, so waiting for isFinishing waits for the save.
        waitUntil(moment::isFinishing);
    }

    /** Taps the moment's photo view and picks the file from the gallery; the crop screen gives it back as it is. */
    protected static void pickMomentPhoto(Activity moment, int photo, File picked) {
        // DeviceGallery is registered as the MediaStore provider before the tap, so the screen's
        // gallery queries are answered in the test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceGallery());
        moment.findViewById(photo).performClick();
        Intent pick = shadowOf(moment).getNextStartedActivityForResult().intent;
        shadowOf(moment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the screen starts a crop; answering it with the crop intent's own data
        // hands back the picked image unchanged.
        Intent crop = shadowOf(moment).getNextStartedActivityForResult().intent;
        shadowOf(moment).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
    }

    /** A campaign of the account's community. */
    protected MoneyState.Donation donation(String name) {
        // A minimal record: fresh id, name and the community's group id, stored in the donations
        // map with no target and no donors.
        MoneyState.Donation d = new MoneyState.Donation();
        d.id = money.newId();
        d.name = name;
        d.groupId = community.id;
        money.donations.put(d.id, d);
        return d;
    }

    /** Donates 50.000 to the campaign from the Skypay balance: its form, the method, the payment screen. */
    protected PembayaranDonasiActivity donateFromSkypay(MoneyState.Donation d) throws Exception {
        // The extras the donation form reads: the donation's id and name, an empty wallet id, and
        // zero for the author, responsible, admin and finance values.
        Intent donate = new Intent().putExtra("id_donasi", d.id).putExtra("nama_donasi", d.name)
                .putExtra("id_wallet", "").putExtra("id_author", "0").putExtra("id_responsible", 0L)
                .putExtra("is_admin", 0).putExtra("finance_id", 0L);
        TambahDonasiActivity form = open(TambahDonasiActivity.class, donate);
        ((EditText) form.findViewById(R.id.nominal)).setText("50000");
        form.findViewById(R.id.lanjutkan).performClick();
        // The confirmation dialog must be accepted before the form moves on.
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        // peekNextStartedActivity leaves the intent in place, so the follow call below can still
        // take it.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        PilihMetodeDonasiActivity methods = follow(form, PilihMetodeDonasiActivity.class);
        methods.findViewById(R.id.skypay).performClick();
        PembayaranDonasiActivity pay = follow(methods, PembayaranDonasiActivity.class);
        pay.findViewById(R.id.bayar).performClick();
        // The payment screen finishes once the payment has been handled, and it is returned so
        // callers can check its toast.
        waitUntil(pay::isFinishing);
        return pay;
    }

    /** The treasurer records Pak RT's 75.000 in cash with a photo of the receipt, on the campaign's offline form. */
    protected TambahDonasiOfflineActivity recordCashDonation(MoneyState.Donation d, MoneyState.GroupWallet wallet) throws Exception {
        // The storage permission is granted in advance, so the form goes straight to the upload
        // dialog without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("id_donasi", d.id).putExtra("nama_donasi", d.name).putExtra("id_wallet", wallet.id);
        TambahDonasiOfflineActivity form = open(TambahDonasiOfflineActivity.class, intent);
        form.findViewById(R.id.unggah).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the dialog's second item; the form then starts an activity for result, which is
        // answered with a 40 by 40 JPEG of the receipt.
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
        // The form finishes only after the donation is recorded, so the caller can check the
        // records right after this returns.
        waitUntil(form::isFinishing);
        return form;
    }
}
