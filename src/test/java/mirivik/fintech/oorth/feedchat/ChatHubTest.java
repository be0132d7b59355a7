package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatForwardActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.notes.LainnyaNoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Group;
import standin.server.SocialState;

/** The chat hub's pages and what a chat opened from them shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatHubTest extends FeedChatSupport {
    private MainActivity main;

    @Before
    public void tabsSeen() {
        App.setPreference("FIRST_TAB_CHAT", "1");
    }

    /** The hub's page `page` once the row with `name` shows there. */
    private View row(int page, String name) throws InterruptedException {
        main = open(MainActivity.class);
        main.selectTab(3);
        waitUntil(() -> main.findViewById(R.id.buatkomunitas) != null); // the hub, not the home, has the pager now
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(page);
        waitUntil(() -> find(main, name) != null);
        return ancestor(find(main, name), R.id.row);
    }

    /** Community B's chat, opened while A is the open community, shows B's notes (its tools take the chat's community). */
    @Test
    public void communityChatToolsShowTheChatsCommunity() throws Exception {
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        social.addItem("note", siti.id, lari.id, "Rute minggu ini", "Senayan");
        Group baca = server.store.addGroup("klubbaca", "Klub Baca", "1", false);
        social.addItem("note", siti.id, baca.id, "Buku bulan ini", "Laskar Pelangi");
        lari.followers.add(budi.id);
        baca.followers.add(budi.id);
        UserAccount open = new UserAccount();
        open.setAccountId(lari.id);
        App.getInstance().setCurrentGroup(open);
        App.getInstance().setGroupId(lari.id);

        row(1, "Klub Baca").performClick();
        ChatGroupActivity chat = next(main, ChatGroupActivity.class);
        chat.findViewById(R.id.catatan).performClick();
        LainnyaNoteActivity notes = next(chat, LainnyaNoteActivity.class);
        waitUntil(() -> find(notes, "Buku bulan ini") != null);
        assertNotNull(find(notes, "Buku bulan ini"));
        assertNull(find(notes, "Rute minggu ini"));
    }

    /** The Personal tab counts the unread messages and clears once they are read. */
    @Test
    public void personalTabCountsUnread() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Besok jadi lari?");
        social.addMessage(chat, siti.id, "Jam enam ya");
        View row = row(0, "Siti Rahma");
        TextView count = main.findViewById(R.id.tvCountUnreadPersonal);
        View badge = main.findViewById(R.id.layoutCounterPersonal);
        waitUntil(() -> "2".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        row.performClick();
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ChatActivity read = next(main, ChatActivity.class);
        waitUntil(() -> find(read, "Jam enam ya") != null);
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        waitUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** A photo shared from another app into a person's chat is uploaded and sent as a photo message. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedPhotoGoesToAPerson() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Kirim fotonya");
        Uri shared = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(png.toByteArray())); // each share page reads it
        ChatForwardActivity share = open(ChatForwardActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared));
        waitUntil(() -> find(share, "Siti Rahma") != null);
        ancestor(find(share, "Siti Rahma"), R.id.row).performClick();

        next(share, ChatActivity.class);
        waitUntil(() -> chat.messages.size() == 2);
        assertEquals(2, chat.messages.size());
        String imgUrl = chat.messages.get(1).imgUrl;
        assertTrue(server.store.media.values().stream().anyMatch(m -> !imgUrl.isEmpty() && imgUrl.endsWith(m.name)));
    }

    /** The hub opened with a chatmode extra shows the page it names. */
    @Test
    public void chatmodeExtraOpensItsPage() throws Exception {
        main = open(MainActivity.class, new Intent().putExtra("chatmode", 2));
        main.selectTab(3);
        waitUntil(() -> main.findViewById(R.id.buatkomunitas) != null);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** A Samsung photo stored sideways (EXIF: turn 90 degrees) and shared to Siti is sent upright. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sidewaysPhotoSharedToAPersonIsSentUpright() throws Exception {
        Bitmap sent = shareSidewaysPhotoToSiti(false);
        assertTrue(sent.getHeight() > sent.getWidth());
    }

    /** The same, when the user looks at the Grup page before going back to pick Siti. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sidewaysPhotoSharedAfterLookingAtGrupIsSentUpright() throws Exception {
        Bitmap sent = shareSidewaysPhotoToSiti(true);
        assertTrue(sent.getHeight() > sent.getWidth());
    }

    /** The same photo shared to a group chat (the Grup page) is uploaded upright. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sidewaysPhotoSharedToAGroupChatIsUploadedUpright() throws Exception {
        timFutsal();
        ChatForwardActivity share = shareSidewaysPhoto();
        ((ViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        waitUntil(() -> find(share, "Tim Futsal") != null);
        ancestor(find(share, "Tim Futsal"), R.id.row).performClick();

        next(share, ChatGroupActivity.class);
        waitUntil(() -> !server.store.media.isEmpty());
        byte[] sent = server.store.media.values().iterator().next().bytes;
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertTrue(uploaded.getHeight() > uploaded.getWidth());
    }

    /** Shares a 16x8 JPEG whose EXIF says to turn it 90 degrees, sends it to Siti and returns what the server got. */
    private Bitmap shareSidewaysPhotoToSiti(boolean visitGrup) throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Kirim fotonya");
        ChatForwardActivity share = shareSidewaysPhoto();
        if (visitGrup) {
            ViewPager pages = share.findViewById(R.id.viewpager);
            pages.setCurrentItem(2, false); // swiped to Grup (its page reads the share too) and back
            pages.setCurrentItem(0, false);
        }
        waitUntil(() -> find(share, "Siti Rahma") != null);
        ancestor(find(share, "Siti Rahma"), R.id.row).performClick();

        next(share, ChatActivity.class);
        waitUntil(() -> chat.messages.size() == 2);
        String imgUrl = chat.messages.get(1).imgUrl;
        byte[] sent = server.store.media.get(imgUrl.substring(imgUrl.lastIndexOf('/') + 1)).bytes;
        return BitmapFactory.decodeByteArray(sent, 0, sent.length);
    }

    /** Opens the share screen with a 16x8 Samsung JPEG whose EXIF says to turn it 90 degrees. */
    private ChatForwardActivity shareSidewaysPhoto() throws Exception {
        File jpg = File.createTempFile("shared", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "samsung");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        Uri shared = Uri.parse("content://media/external/images/media/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(bytes));
        return open(ChatForwardActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared));
    }

    /** A group chat deleted from its menu leaves the Grup tab. */
    @Test
    public void deletedGroupChatLeavesTheGrupTab() throws Exception {
        timFutsal();
        row(2, "Tim Futsal").performClick();
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ChatGroupActivity chat = next(main, ChatGroupActivity.class);
        shadowOf(chat).clickMenuItem(R.id.action_chat_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(chat::isFinishing);
        shadowOf(main).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());

        waitUntil(() -> find(main, "Tim Futsal") == null);
        assertNull(find(main, "Tim Futsal"));
    }

    /** Budi's group chat Tim Futsal, with Siti. */
    private void timFutsal() {
        SocialState.Chat group = new SocialState.Chat();
        group.id = 800;
        group.group = true;
        group.name = "Tim Futsal";
        group.authorId = budi.id;
        group.members.add(budi.id);
        group.members.add(siti.id);
        social.chats.put(group.id, group);
    }
}
