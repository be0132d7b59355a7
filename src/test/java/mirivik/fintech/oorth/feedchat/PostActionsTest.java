/*
 * Exercises a post's page and the post editor against the test server's state. Each test seeds an
 * item through `social` or the admin state, opens the page with openPost (which waits for the post
 * text), uses its controls, then checks both the screen and the server objects. Edits and shared
 * text are stored as a local draft first, and they reach the server only when runUploadJob runs
 * the job service once after that draft exists. Screens opened from the page are taken with next
 * and checked through their intent extras.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.service.OorthJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommunityAdminApi;
import standin.server.SocialState;

/** On a post's page: edit, delete a comment, delete, ask the seller, a mention, the photo; text shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest extends FeedChatSupport {
    /**
     * Waits until the loaded post text contains post.post, so later clicks act on a loaded page.
     */
    private ViewItemActivity openPost(SocialState.Item post) throws InterruptedException {
        ViewItemActivity screen = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        TextView text = screen.findViewById(R.id.itemPost);
        waitUntil(() -> text.getText().toString().contains(post.post));
        return screen;
    }

    /** Runs upload job 1000 once the editor has stored its draft (in the background). */
    private void runUploadJob() throws Exception {
        // A FeedHome row with postState -1 is the stored draft; starting the job before it exists
        // would leave nothing to upload.
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") > 0);
        // The service is created and onStartJob is called directly with null parameters, so the
        // job runs once.
        Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
    }

    /** The author deletes their post from its menu; the page closes and the server drops it. */
    @Test
    public void authorDeletesPost() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Jual sepeda bekas", "");
        ViewItemActivity screen = openPost(post);
        screen.findViewById(R.id.itemAction).performClick();
        // Item 1 of the author's post menu, then the confirmation dialog.
        pick(1);
        confirm();
        // Both the server's removed flag and the page finishing are required.
        waitUntil(() -> post.removed && screen.isFinishing());
        assertTrue(post.removed);
        assertTrue(screen.isFinishing());
    }

    /** The author of a comment removes it from the comment's menu. */
    @Test
    public void commentIsDeleted() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Donor darah besok pagi", "");
        // Comment 9001 by Budi, added straight to Siti's post.
        SocialState.Comment mine = new SocialState.Comment();
        mine.id = 9001;
        mine.fromUserId = budi.id;
        mine.text = "Saya ikut";
        post.comments.add(mine);
        ViewItemActivity screen = openPost(post);
        ListView comments = screen.findViewById(R.id.listView);
        // Adapter positions start with the header views, so the header count is the position of
        // the first comment row.
        android.view.View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("Saya ikut", ((TextView) row.findViewById(R.id.commentText)).getText().toString());

        row.findViewById(R.id.commentAction).performClick();
        pick(0);
        confirm();
        // With no comments left, the adapter counts only its headers and footers.
        int none = comments.getHeaderViewsCount() + comments.getFooterViewsCount();
        waitUntil(() -> post.comments.isEmpty() && comments.getAdapter().getCount() == none);
        assertTrue(post.comments.isEmpty());
        assertEquals(none, comments.getAdapter().getCount());
    }

    /** The author edits the post's text; the upload job sends the change. */
    @Test
    public void authorEditsPost() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Lari pagi jam 6", "");
        ViewItemActivity screen = openPost(post);
        screen.findViewById(R.id.itemAction).performClick();
        // Item 0 of the menu opens the editor with the post's text.
        pick(0);
        NewItemActivity editor = next(screen, NewItemActivity.class);
        EditText text = editor.findViewById(R.id.postEdit);
        waitUntil(() -> text.getText().toString().equals("Lari pagi jam 6"));
        text.setText("Lari pagi jam 7");
        editor.findViewById(R.id.imgSend).performClick();
        waitUntil(editor::isFinishing);
        // Robolectric does not hand the editor's result back by itself, so it is passed to the
        // page here.
        shadowOf(screen).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The page already shows the new text, while the server still holds the old one until the
        // upload job runs.
        assertEquals("Lari pagi jam 7", ((TextView) screen.findViewById(R.id.itemPost)).getText().toString());
        runUploadJob();
        waitUntil(() -> post.post.equals("Lari pagi jam 7"));
        assertEquals("Lari pagi jam 7", post.post);
    }

    /** Editing the text of a post with one photo keeps the photo. */
    @Test
    public void editKeepsThePhoto() throws Exception {
        SocialState.Item post = social.addItem("post", budi.id, 0, "Lari pagi jam 6", "");
        // The photo lives under the server's media path, and the edit must leave it as it is.
        post.imgUrl = server.url() + "/media/foto.jpg";
        ViewItemActivity screen = openPost(post);
        screen.findViewById(R.id.itemAction).performClick();
        pick(0);
        NewItemActivity editor = next(screen, NewItemActivity.class);
        EditText text = editor.findViewById(R.id.postEdit);
        waitUntil(() -> text.getText().toString().equals("Lari pagi jam 6"));
        text.setText("Lari pagi jam 7");
        editor.findViewById(R.id.imgSend).performClick();
        waitUntil(editor::isFinishing);
        runUploadJob();
        waitUntil(() -> post.post.equals("Lari pagi jam 7"));
        assertEquals(server.url() + "/media/foto.jpg", post.imgUrl);
    }

    /** Text shared from another app becomes a post. */
    @Test
    public void sharedTextBecomesPost() throws Exception {
        // An ACTION_SEND intent with plain text, as another app's share sends it.
        NewItemActivity editor = open(NewItemActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Baca ini: https://contoh.id/berita"));
        assertEquals("Baca ini: https://contoh.id/berita", ((EditText) editor.findViewById(R.id.postEdit)).getText().toString());
        editor.findViewById(R.id.imgSend).performClick();
        waitUntil(editor::isFinishing);
        runUploadJob();
        waitUntil(() -> social.items.values().stream().anyMatch(i -> i.post.equals("Baca ini: https://contoh.id/berita")));
        // The new post must also be Budi's.
        assertTrue(social.items.values().stream().anyMatch(i -> i.fromUserId == budi.id && i.post.startsWith("Baca ini")));
    }

    /** On an item for sale, "contact the seller" opens the chat with the item attached. */
    @Test
    public void asksTheSeller() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Sepeda lipat", "Masih mulus");
        CommunityAdminApi.Sale sale = new CommunityAdminApi.Sale();
        // Expected on the page formatted as "Rp. 1.500.000".
        sale.price = 1500000;
        CommunityAdminApi.State.of(server.store).sales.put(post.id, sale);
        ViewItemActivity screen = openPost(post);
        assertTrue(texts(screen).contains("Rp. 1.500.000"));
        screen.findViewById(R.id.hubungipenjual).performClick();

        ChatActivity chat = next(screen, ChatActivity.class);
        Intent opened = chat.getIntent();
        // The chat opened from the page carries the post id, its price and the seller's id.
        assertEquals(post.id, opened.getLongExtra("sellPostId", 0));
        assertEquals(1500000, opened.getIntExtra("sellPrice", 0));
        assertEquals(siti.id, opened.getLongExtra("profileId", 0));
    }

    /** A mention opens that person's profile; the photo opens full size. */
    @Test
    public void mentionAndPhotoOpen() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Terima kasih @budisantoso", "");
        post.imgUrl = server.url() + "/media/foto.jpg";
        ViewItemActivity screen = openPost(post);
        TextView text = screen.findViewById(R.id.itemPost);
        Spanned spans = (Spanned) text.getText();
        // The first clickable span in the text is the @budisantoso mention.
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(text);
        ProfileActivity profile = next(screen, ProfileActivity.class);
        assertEquals(budi.id, profile.getIntent().getLongExtra("profileId", 0));

        screen.findViewById(R.id.itemImg).performClick();
        PhotoViewActivity photo = next(screen, PhotoViewActivity.class);
        // The viewer gets the same image URL the post holds.
        assertEquals(post.imgUrl, photo.getIntent().getStringExtra("imgUrl"));
    }
}
