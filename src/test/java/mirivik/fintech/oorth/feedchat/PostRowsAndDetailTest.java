/*
 * Tests post rows in Umpan and the post page (ViewItemActivity): background picture, photo pager,
 * city and audience label, quoted reposts, and edits that must keep existing photos. Helpers are
 * used in a fixed order. umpan opens the Forum tab and waits for a post. edit opens that post's
 * editor from its row menu. send submits the editor and runs OorthJobService, so the change
 * reaches the server's store. shown reads the visibility of a child view. The tests that edit a
 * post wait on the store's post object rather than on the screen.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.service.OorthJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SocialState;

/** Post rows and the post page: background, photos, place, audience, reposts, editing photos. */
@RunWith(RobolectricTestRunner.class)
public class PostRowsAndDetailTest extends FeedChatSupport {
    /**
     * Returns only after the text is listed, so callers can look up its row at once.
     */
    private MainActivity umpan(String text) throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, text) != null);
        return main;
    }

    /** Opens the editor from the post's menu in Umpan. */
    private NewItemActivity edit(MainActivity main, String text) throws Exception {
        // Clicks the first entry of the row's popup menu, which is taken to be the edit action for
        // the user's own post.
        ancestor(find(main, text), R.id.feedRow).findViewById(R.id.itemMenuButton).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        return next(main, NewItemActivity.class);
    }

    private void send(NewItemActivity editor) throws Exception {
        editor.findViewById(R.id.imgSend).performClick();
        // Starts the job only once a FeedHome row with postState -1 exists, then runs
        // OorthJobService with null parameters on the test thread.
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") > 0);
        Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
    }

    /**
     * Throws NullPointerException if the row has no view with that id.
     */
    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** A post with a background shows it in Umpan and on its page, and in Umpan after an edit. */
    @Test
    public void backgroundShowsBeforeAndAfterAnEdit() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Selamat pagi", "");
        post.sourcePic = "https://cdn.example/galery/normal_df23d24.png"; // one of the editor's backgrounds
        MainActivity main = umpan(post.post);
        assertEquals(View.VISIBLE, shown(ancestor(find(main, post.post), R.id.feedRow), R.id.layoutBgPost));
        // The comment button opens the post's page as the next started activity.
        ancestor(find(main, post.post), R.id.feedRow).findViewById(R.id.itemCommentButton).performClick();
        ViewItemActivity page = next(main, ViewItemActivity.class);
        waitUntil(() -> shown(page.getWindow().getDecorView(), R.id.layoutBgPost) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(page.getWindow().getDecorView(), R.id.layoutBgPost));

        // The editor is opened from the same Umpan screen after returning from the post page.
        NewItemActivity editor = edit(main, post.post);
        ((EditText) editor.findViewById(R.id.postEdit)).setText("Selamat pagi semua");
        send(editor);
        int[] edited = {View.GONE}; // the edited row's background, read while the list may still refresh
        // A row is read only once the store's text ends with "semua", so the old row is never
        // taken for the edited one; the last visibility seen is kept in edited.
        waitUntil(() -> {
            TextView row = post.post.endsWith("semua") ? find(main, post.post) : null;
            if (row != null) edited[0] = shown(ancestor(row, R.id.feedRow), R.id.layoutBgPost);
            return edited[0] == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, edited[0]);
    }

    /** The post page pages through its photos and shows its place and audience. */
    @Test
    public void postPageShowsPhotosPlaceAndAudience() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Kerja bakti", "");
        String base = server.url() + "/media/";
        post.imgUrl = base + "a.jpg";
        post.imgUrlJson = "[\"" + base + "a.jpg\",\"" + base + "b.jpg\"]";
        post.city = "Bogor";
        // accessMode 1 is expected to show the label_post_to_followers string on the page.
        post.accessMode = 1;
        ViewItemActivity page = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView city = page.findViewById(R.id.itemCity);
        waitUntil(() -> "Bogor".equals(city.getText().toString()));
        assertEquals("Bogor", city.getText().toString());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(page.getString(R.string.label_post_to_followers), ((TextView) page.findViewById(R.id.itemMode)).getText().toString());
    }

    /** A repost shows the reposted post's text, author and photo in Umpan and on its page. */
    @Test
    public void repostShowsTheRepostedPost() throws Exception {
        SocialState.Item original = social.addItem("post", siti.id, 0, "Donor darah besok", "");
        original.imgUrl = server.url() + "/media/donor.jpg";
        SocialState.Item repost = social.addItem("post", budi.id, 0, "Ayo ikut", "");
        repost.rePostId = original.id;
        MainActivity main = umpan(original.post);
        View row = ancestor(find(main, "Ayo ikut"), R.id.feedRow);
        // The original post's text is found inside the repost's own row, so both posts share one
        // feedRow.
        assertEquals(row, ancestor(find(row, original.post), R.id.feedRow));
        // reAuthor shows the full name of the original post's author, not the reposter's.
        assertEquals("Siti Rahma", ((TextView) row.findViewById(R.id.reAuthor)).getText().toString());
        assertEquals(View.VISIBLE, shown(row, R.id.reImg));

        ViewItemActivity page = open(ViewItemActivity.class, new Intent().putExtra("itemId", repost.id));
        TextView quoted = page.findViewById(R.id.rePostItemPost);
        waitUntil(() -> original.post.equals(quoted.getText().toString()));
        assertEquals(original.post, quoted.getText().toString());
        assertEquals("Siti Rahma", ((TextView) page.findViewById(R.id.rePostItemAuthor)).getText().toString());
        // The quoted photo is checked through the window's decor view, because it lies in the
        // page's layout.
        assertEquals(View.VISIBLE, shown(page.getWindow().getDecorView(), R.id.rePostItemImg));
    }

    /** Editing a 2-photo post keeps both photos, and adding one gives 3. */
    @Test
    public void editingKeepsThePhotos() throws Exception {
        // Storage permissions are granted before the editor's photo picker runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SocialState.Item post = social.addItem("post", budi.id, 0, "Panen raya", "");
        String base = server.url() + "/media/";
        post.imgUrl = base + "a.jpg";
        post.imgUrlJson = "[\"" + base + "a.jpg\",\"" + base + "b.jpg\"]";
        MainActivity main = umpan(post.post);
        NewItemActivity editor = edit(main, post.post);
        RecyclerView strip = editor.findViewById(R.id.recyclerPhoto);
        // The editor's photo strip must first show both existing photos.
        waitUntil(() -> strip.getChildCount() == 2);
        editor.findViewById(R.id.containBtnUploadPhoto).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // Galeri
        // Takes the intent that the editor started for a result, so the same intent can be
        // answered below.
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Writes an 8x8 PNG into DCIM on external storage, which is returned as the picked file.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/sawah.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(List.of(photo.getPath()))));
        // Waits until the strip has three photos and the server's media store is not empty, which
        // shows the new photo was uploaded before sending.
        waitUntil(() -> strip.getChildCount() == 3 && !server.store.media.isEmpty());
        send(editor);
        // Splitting on commas counts the array's entries; this works because the URLs contain no
        // commas, so 3 parts mean 3 photos.
        waitUntil(() -> post.imgUrlJson.split(",").length == 3);
        assertEquals(3, post.imgUrlJson.split(",").length);
        // The two original URLs must stay first and in their order, with the new one after them.
        assertTrue(post.imgUrlJson.startsWith("[\"" + base + "a.jpg\",\"" + base + "b.jpg\""));
    }
}
