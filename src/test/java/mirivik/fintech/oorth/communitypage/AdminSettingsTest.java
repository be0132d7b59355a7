package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.DeviceGallery;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanAdminActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanBannerActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanTemaActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.TambahBannerActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.UbahBannerActivity;
import mirivik.fintech.oorth.feedchat.FeedChatSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;
import standin.server.SettingsApi;

/** Adding a community admin, adding and editing a banner and the community's theme colour, as the leader. */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingsTest {
    private final Page p = new Page();

    public AdminSettingsTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /** The leader finds a member by name and makes them an admin. */
    @Test
    public void leaderAddsAdmin() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        PengaturanAdminActivity screen = Page.open(PengaturanAdminActivity.class, new Intent());
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteTextView);
        Page.until(() -> screen.findViewById(R.id.tambah).isEnabled());

        search.setText("Siti");
        Page.until(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        ListAdapter found = search.getAdapter();
        search.getOnItemClickListener().onItemClick(null, found.getView(0, null, null), 0, 0);
        screen.findViewById(R.id.tambah).performClick();
        Page.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.successadd), ShadowToast.getTextOfLatestToast());
        assertTrue(SettingsApi.State.of(p.server.store).adminsOf(g.id).contains(siti.id));
    }

    /** The community's one banner, opened for editing from the banner list. */
    private UbahBannerActivity editFromList(SettingsApi.Banner banner) throws InterruptedException {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        banner.id = 7;
        banner.groupId = g.id;
        banner.caption = "Lari bersama";
        banner.information = "Kumpul di taman kota";
        SettingsApi.State.of(p.server.store).banners.add(banner);
        PengaturanBannerActivity list = Page.open(PengaturanBannerActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Page.until(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.ubah).performClick();
        return Robolectric.buildActivity(UbahBannerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The leader changes a banner's caption from the banner list. */
    @Test
    public void leaderEditsBanner() throws Exception {
        SettingsApi.Banner banner = new SettingsApi.Banner();
        UbahBannerActivity edit = editFromList(banner);
        EditText caption = edit.findViewById(R.id.judul);
        assertEquals("Lari bersama", caption.getText().toString());
        caption.setText("Lari bersama tiap Minggu");
        edit.findViewById(R.id.simpan).performClick();
        Page.until(() -> banner.caption.equals("Lari bersama tiap Minggu") && ShadowToast.getLatestToast() != null);
        assertEquals("Lari bersama tiap Minggu", banner.caption);
        assertEquals(edit.getString(R.string.successupdate), ShadowToast.getTextOfLatestToast());
    }

    /** The leader applies the green theme to the community. */
    @Test
    public void leaderSetsThemeColour() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        PengaturanTemaActivity screen = Page.open(PengaturanTemaActivity.class, new Intent());
        screen.findViewById(R.id.hijau).performClick();
        screen.findViewById(R.id.terapkan).performClick();
        Page.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue(SettingsApi.State.of(p.server.store).colors.containsKey(g.id));
        assertEquals(screen.getString(R.string.theme_success), ShadowToast.getTextOfLatestToast());
        Page.page(g); // the saved colour stays once the community opens
        assertTrue(((CompoundButton) Page.open(PengaturanTemaActivity.class, new Intent()).findViewById(R.id.hijau)).isChecked());
    }

    /** The add-banner screen opened from the banner list, its caption and text typed. */
    private static TambahBannerActivity addFromList() {
        PengaturanBannerActivity list = Page.open(PengaturanBannerActivity.class, new Intent());
        list.findViewById(R.id.tambahBanner).performClick();
        TambahBannerActivity add = Robolectric.buildActivity(TambahBannerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.judul)).setText("Donor darah");
        ((EditText) add.findViewById(R.id.keterangan)).setText("Sabtu di balai warga");
        return add;
    }

    /** The banner the server now holds, once the save has reached it: with the typed caption, of the community. */
    private SettingsApi.Banner added(Group g) throws InterruptedException {
        List<SettingsApi.Banner> banners = SettingsApi.State.of(p.server.store).banners;
        Page.until(() -> banners.size() == 1);
        assertEquals("Donor darah", banners.get(0).caption);
        assertEquals(g.id, banners.get(0).groupId);
        return banners.get(0);
    }

    /** The leader adds a banner with its picture; it is uploaded and kept unpublished. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded and shown
    public void leaderAddsBanner() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        TambahBannerActivity add = addFromList();
        add.findViewById(R.id.uploadBanner).performClick(); // asks for storage first
        add.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Kamera
        // the camera leaves the picture where it was asked to and reports it
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        try (OutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        add.findViewById(R.id.simpan).performClick();

        SettingsApi.Banner added = added(g);
        assertTrue(added.image.contains("/media/"));
    }

    /** On a fresh install the leader gives a banner a new picture from the gallery; it is uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded and shown
    public void leaderGivesBannerAGalleryPicture() throws Exception {
        SettingsApi.Banner banner = new SettingsApi.Banner();
        UbahBannerActivity edit = editFromList(banner);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.uploadBanner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Galeri
        FeedChatSupport.pickFromGallery(edit);
        edit.findViewById(R.id.simpan).performClick();
        Page.until(() -> banner.image != null && ShadowToast.getLatestToast() != null);
        assertTrue(p.server.store.media.containsKey(banner.image.substring(banner.image.lastIndexOf('/') + 1)));
        assertEquals(edit.getString(R.string.successupdate), ShadowToast.getTextOfLatestToast());
    }

    /** The leader picks a gallery file that is no picture, then saves: the caption is kept and no empty picture is uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked file is decoded
    public void leaderPicksAFileThatIsNoPictureForABanner() throws Exception {
        SettingsApi.Banner banner = new SettingsApi.Banner();
        UbahBannerActivity edit = editFromList(banner);
        ((EditText) edit.findViewById(R.id.judul)).setText("Lari pagi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.uploadBanner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Galeri
        File picked = new File(edit.getCacheDir(), "catatan.txt");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write("bukan gambar".getBytes());
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        edit.findViewById(R.id.simpan).performClick();
        Page.until(() -> banner.caption.equals("Lari pagi") && ShadowToast.getLatestToast() != null);
        assertEquals("", banner.image);
        assertEquals(edit.getString(R.string.successupdate), ShadowToast.getTextOfLatestToast());
    }

    /** On a fresh install the leader adds a banner with a picture from the gallery; it is uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded and shown
    public void leaderAddsBannerWithAGalleryPicture() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TambahBannerActivity add = addFromList();
        add.findViewById(R.id.uploadBanner).performClick();
        DeviceGallery.pickAndCrop(add);
        add.findViewById(R.id.simpan).performClick();

        String image = added(g).image;
        assertTrue(p.server.store.media.containsKey(image.substring(image.lastIndexOf('/') + 1)));
        Page.until(add::isFinishing);
        assertEquals(add.getString(R.string.successadd), ShadowToast.getTextOfLatestToast());
    }
}
