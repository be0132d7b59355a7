/*
 * Robolectric tests of the community page's menu, run against server state held by the Page field.
 * In the author test, the menu's edit-photo item starts a picker for result. The test answers it
 * with a file holding a green 48 by 48 square, then answers the crop request that follows. It then
 * waits for the avatar to change and checks the bytes the server stored. In the member test, the
 * menu's report item opens a dialog, and the test waits for the report to reach the server.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Group;

/** In community mode, the author changes the community's photo from the page's menu; a member reports the community. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityPhotoReportTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own Page and
     * state.
     */
    private final Page p = new Page();

    /**
     * Java requires this explicit constructor to declare the checked exception that the field
     * initializer new Page() may throw.
     */
    public CommunityPhotoReportTest() throws Exception {
    }

    @After
    public void tearDown() {
        // @After runs after each test whether it passed or failed, so what p started is always
        // stopped.
        p.stop();
    }

    /** The page's menu in its action bar, as the user opens it once the page has loaded. */
    private static Menu menu(GroupActivity screen) throws InterruptedException {
        // An options menu lives in the action bar; failing here gives a clearer message than the
        // wait below timing out.
        assertNotNull(screen.getSupportActionBar());
        // The menu is filled only after the page has loaded, so returning earlier could hand back
        // a null or empty menu.
        Page.until(() -> shadowOf(screen).getOptionsMenu() != null && shadowOf(screen).getOptionsMenu().hasVisibleItems());
        return shadowOf(screen).getOptionsMenu();
    }

    private static boolean isPicked(Drawable d) {
        // The instanceof test comes first, so the casts never fail. The width 48 matches the
        // bitmap the test creates, so a placeholder or the previous avatar fails unless it is that
        // size and green.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48
                && green(((BitmapDrawable) d).getBitmap());
    }

    /** JPEG keeps the colour near, not exact. */
    private static boolean green(Bitmap b) {
        // The pixel sits inside the 48 by 48 square. A reading of (12, 243, 8) passes; (80, 240,
        // 0) fails on red.
        int c = b.getPixel(20, 10);
        return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
    }

    /** Picked and cropped, the photo goes to the server and the reloaded page shows it as the avatar. */
    @Test
    public void authorChangesThePhoto() throws Exception {
        // p.me is the author, so the menu offers the photo edit and no report.
        Group g = p.community("relawan", "Relawan Kota", p.me);
        GroupActivity screen = Page.page(g);
        Menu menu = menu(screen);
        assertNull(menu.findItem(R.id.action_profile_report));
        // Tapping the item starts an activity for result; the next line takes its intent so a
        // result can be delivered to it.
        menu.performIdentifierAction(R.id.action_profile_edit_photo, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getCacheDir(), "logo.jpg");
        Bitmap logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless (the quality value does not matter for it), so the file holds pure
            // green whatever the file name says.
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file's URI makes the screen start a second activity for
        // result, the crop, which is read next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop is answered with the same URI it was given, so the "cropped" image is the
        // picked one unchanged.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));

        ImageView avatar = screen.findViewById(R.id.groupPhoto2);
        // The old drawable is kept so the wait can tell a freshly loaded image from what was shown
        // before.
        Drawable beforeUpload = avatar.getDrawable();
        // Volley's image loader hands its answers on 100 ms later: let the main looper's clock run
        Page.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() != beforeUpload && isPicked(avatar.getDrawable());
        });
        // The media key is the URL's last path segment, so ".../media/abc.jpg" gives "abc.jpg".
        String url = p.social.settingsOf(g.id).photoUrl;
        byte[] held = p.server.store.media.get(url.substring(url.lastIndexOf('/') + 1)).bytes;
        // Decoding the stored bytes proves the upload carried the picked image itself.
        assertTrue(green(BitmapFactory.decodeByteArray(held, 0, held.length)));
        assertTrue(isPicked(avatar.getDrawable()));
    }

    /** A member picks a reason in the report dialog; the server holds the report. */
    @Test
    public void memberReportsTheCommunity() throws Exception {
        // Another account is the author, so p.me becomes only a member, through the next line.
        Group g = p.community("relawan", "Relawan Kota", p.person("sitirahma", "Siti Rahma"));
        g.followers.add(p.me.id);
        GroupActivity screen = Page.page(g);
        Menu menu = menu(screen);
        assertNull(menu.findItem(R.id.action_profile_edit_photo));
        menu.performIdentifierAction(R.id.action_profile_report, 0);
        Page.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Profil palsu", dialog.getListView().getAdapter().getItem(3));
        // Index 1 is checked, and the assertion below expects the server to hold 1 for this
        // reporter.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the server's report map rather than on the screen, because the report is sent
        // after the click.
        Page.until(() -> p.social.reportsOf(g.id).containsKey(p.me.id));
        assertFalse(dialog.isShowing());
        assertEquals(Integer.valueOf(1), p.social.reportsOf(g.id).get(p.me.id));
    }
}
