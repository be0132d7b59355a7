/*
 * Follows posts from NewItemActivity to the server. The editor stores each post as a FeedHome row
 * with postState -1 and schedules job 1000, and the tests then run OorthJobService by hand to
 * upload the drafts. Helpers read the draft count, this account's posts on the server and the
 * photo URLs the server kept, so every test can check that the drafts empty out and the expected
 * posts arrive. Photo tests write small PNG files to external storage and answer the gallery or
 * share intents. One test repoints the server_url preference so that uploads fail first.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.service.OorthJobService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Group;
import standin.server.SocialState;

/** A written post is kept as a draft and published by upload job 1000 (PostUploader). */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    private final Page p = new Page();

    public PublishPostTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /**
     * Returns the first server item from the signed-in account, or null until one arrives. The
     * tests that use it send a single post.
     */
    private SocialState.Item sent() {
        for (SocialState.Item i : p.social.items.values()) if (i.fromUserId == p.me.id) return i;
        return null;
    }

    /** Drafts waiting in the post store (the editor saves them in the background). */
    private int drafts(NewItemActivity screen) {
        // Queries the app database directly, counting rows with postState -1, which drops as the
        // job publishes drafts. try-with-resources closes the cursor on every poll.
        try (android.database.Cursor c = AppDatabaseHolder.getInstance(screen.getApplication()).getDatabase()
                .query("SELECT id FROM FeedHome WHERE postState = -1", null)) {
            return c.getCount();
        }
    }

    @Test
    public void draftIsPublishedByTheJob() throws Exception {
        NewItemActivity screen = Page.open(NewItemActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.postEdit)).setText("Bazar amal Sabtu ini");
        screen.findViewById(R.id.imgSend).performClick();
        // The editor closes as soon as send is pressed, without waiting for the server.
        assertTrue(screen.isFinishing());
        JobScheduler jobs = (JobScheduler) screen.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the job's scheduling is checked here. The job itself is run by hand below rather
        // than by the scheduler.
        assertEquals(1000, jobs.getAllPendingJobs().get(0).getId());

        Page.until(() -> drafts(screen) == 1); // the job runs 1-3 s later, once the draft is stored
        // setupService builds the service, and onStartJob is called directly with null job
        // parameters.
        OorthJobService job = Robolectric.setupService(OorthJobService.class);
        job.onStartJob(null);
        // All three must hold: the post is on the server, the service reported it has finished,
        // and the draft row is gone.
        Page.until(() -> sent() != null && shadowOf(job).getIsJobFinished() && drafts(screen) == 0);
        assertEquals("Bazar amal Sabtu ini", sent().post);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(0, drafts(screen));
    }

    private List<SocialState.Item> sentAll() {
        return p.social.items.values().stream().filter(i -> i.fromUserId == p.me.id).collect(Collectors.toList());
    }

    private static File photo(String name) throws Exception {
        // The file goes under DCIM in external storage, which is why the photo tests grant the
        // storage permissions first.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8x8 PNG is enough to be a decodable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * With photos: from the community page, a post with two photos from the gallery, sent
     * before the photos finished uploading, an image shared from another app, and a text post written after
     * them all reach the server through the upload job, the photos with their posts.
     */
    @Test
    public void photoPostsAndALaterTextPostArePublished() throws Exception {
        // Granted so the editor may read the files that photo writes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Group g = p.community("relawan", "Relawan Kota", p.person("sitirahma", "Siti Rahma"));
        g.followers.add(p.me.id);
        GroupActivity page = Page.page(g);
        // The post starts from the community page. The editor is built from the intent that page
        // started, so it carries the community, which is checked later through groupId.
        page.findViewById(R.id.posting).performClick();
        NewItemActivity editor = Robolectric.buildActivity(NewItemActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        editor.findViewById(R.id.containBtnUploadPhoto).performClick();
        Page.until(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog's first list item opens the gallery picker. The intent it starts is captured
        // so that a result can be returned for it.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // Galeri
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(List.of(photo("pantai.png").getPath(), photo("gunung.png").getPath()));
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Kerja bakti kemarin");
        synchronized (p.server.store) { // the server is busy: the post is sent before its photos are up
            // Inside the lock, the gallery result starts the photo uploads and send stores the
            // draft while those uploads are held.
            shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", picked));
            editor.findViewById(R.id.imgSend).performClick();
        }
        assertTrue(editor.isFinishing());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri shared = Uri.parse("content://com.galeri.lain/foto/42");
        // Registers real PNG bytes behind a content URI so the editor can read the shared image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared, new java.io.ByteArrayInputStream(png.toByteArray()));
        // ACTION_SEND with EXTRA_STREAM opens the editor as a share target holding one image.
        NewItemActivity share = Page.open(NewItemActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, shared));
        ((EditText) share.findViewById(R.id.postEdit)).setText("Dari galeri lain");
        share.findViewById(R.id.imgSend).performClick();
        assertTrue(share.isFinishing());

        NewItemActivity text = Page.open(NewItemActivity.class, new Intent());
        ((EditText) text.findViewById(R.id.postEdit)).setText("Terima kasih semua");
        text.findViewById(R.id.imgSend).performClick();

        // Three drafts are expected, the two photo posts and the text post, all stored before the
        // job runs.
        Page.until(() -> drafts(text) == 3);
        OorthJobService job = Robolectric.setupService(OorthJobService.class);
        job.onStartJob(null);
        Page.until(() -> sentAll().size() == 3 && shadowOf(job).getIsJobFinished() && drafts(text) == 0);
        // Photo counts in sending order: two gallery photos, one shared image, and none for the
        // text post.
        assertEquals(List.of(2, 1, 0), List.of(photos("Kerja bakti kemarin"), photos("Dari galeri lain"), photos("Terima kasih semua")));
        // Only the post started from the community page carries that community's id.
        assertEquals(g.id, post("Kerja bakti kemarin").groupId);
        assertEquals(0, drafts(text));
    }

    private SocialState.Item post(String text) {
        return sentAll().stream().filter(i -> i.post.equals(text)).findFirst().get();
    }

    /** How many photos the server keeps with the post, each one an upload it holds. */
    private int photos(String text) {
        SocialState.Item i = post(text);
        // imgUrlJson is a JSON array of URLs. Stripping brackets and quotes and splitting on
        // commas gives the list, and the empty filter makes [] count as 0. For example
        // ["a/x.png","a/y.png"] yields two URLs.
        List<String> urls = List.of(i.imgUrlJson.replaceAll("[\\[\\]\"]", "").split(",")).stream()
                .filter(u -> !u.isEmpty()).collect(Collectors.toList());
        // Each URL's last path segment must be a key in the server's media map, so the post only
        // points at files that were uploaded.
        for (String u : urls) assertTrue(u, p.server.store.media.containsKey(u.substring(u.lastIndexOf('/') + 1)));
        // imgUrl must be the first URL in the list.
        if (!urls.isEmpty()) assertEquals(urls.get(0), i.imgUrl);
        return urls.size();
    }

    /**
     * Counts the laid-out children whose view with the given id is visible and compares that with
     * the expected count.
     */
    private static boolean shown(RecyclerView strip, int id, int count) {
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) n += strip.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        return n == count;
    }

    private static void server(String url) {
        // commit, unlike apply, writes the preference at once, so the change is in place before
        // the next step runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_url", url).commit();
    }

    /** Two photos whose upload failed, tried again together, each reach the post as itself. */
    @Test
    public void twoFailedPhotosRetriedTogetherAreBothPosted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewItemActivity editor = Page.open(NewItemActivity.class, new Intent());
        editor.findViewById(R.id.containBtnUploadPhoto).performClick();
        Page.until(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // Galeri
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        // This address is not the test server's, so both picked photos fail to upload and show
        // their retry buttons.
        server("http://127.0.0.1:1"); // no connection while the photos are picked
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT",
                new ArrayList<>(List.of(photo("sawah.png").getPath(), photo("danau.png").getPath()))));
        RecyclerView strip = editor.findViewById(R.id.recyclerPhoto);
        // Waits until both photo rows exist and both show imgRetry.
        Page.until(() -> strip.getChildCount() == 2 && shown(strip, R.id.imgRetry, 2));
        assertTrue(shown(strip, R.id.imgRetry, 2));

        // Points back at the running server before the retries are tapped.
        server(p.server.url());
        synchronized (p.server.store) { // both answers come back together
            strip.getChildAt(0).findViewById(R.id.imgRetry).performClick();
            strip.getChildAt(1).findViewById(R.id.imgRetry).performClick();
        }
        // With no retry button and no progress bar on either row, both uploads have finished.
        Page.until(() -> shown(strip, R.id.imgRetry, 0) && shown(strip, R.id.pbProgress, 0)); // both uploaded
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Panen di desa");
        editor.findViewById(R.id.imgSend).performClick();
        Page.until(() -> drafts(editor) == 1);
        Robolectric.setupService(OorthJobService.class).onStartJob(null);
        // Waits until the post is on the server with a non-empty photo list.
        Page.until(() -> sent() != null && !sent().imgUrlJson.isEmpty());
        assertEquals(2, photos("Panen di desa"));
        // Two distinct URLs show that each retried photo kept its own upload rather than both
        // pointing at one.
        assertEquals(2, new HashSet<>(List.of(post("Panen di desa").imgUrlJson.replaceAll("[\\[\\]\"]", "").split(","))).size());
        assertEquals(2, p.server.store.media.size()); // the retried uploads themselves, not sent again
    }
}
