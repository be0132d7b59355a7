/*
 * Drives the community chat screen against an in-process server whose state the tests both seed
 * and inspect through `server.store`, `SocialState` and `FeedChatState`. The `@Before` method
 * resets the database holder, registers a community and a two-member group chat, and links the
 * chat to the community. `openChat` then sets which account leads both and starts
 * `ChatGroupActivity`. Each test acts through the attach popup, a message's menu dialog, the
 * options menu or a picker result, polls with `waitUntil` until the server state changes, and
 * asserts on it. The helpers read the latest popup or dialog from Robolectric shadows, so each
 * must run right after the tap that opens it.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.vincent.filepicker.activity.NormalFilePickActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.service.ChatService;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.MapsLocationPointingActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatGroupActivity;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.FeedChatState;
import standin.server.Group;
import standin.server.SocialState;

/** The tools of a community chat, opened as the chat tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest extends FeedChatSupport {
    private FeedChatState fc;
    /**
     * The community whose chat is under test; `openChat` sets its leader per test.
     */
    private Group lari;
    /**
     * A group chat with both test accounts as members, registered in `social.chats` and linked to
     * the community.
     */
    private SocialState.Chat chat;

    @Before
    public void chatOfLariPagi() throws Exception {
        Field db = AppDatabaseHolder.class.getDeclaredField("instance"); // a late write of the last test may have reopened its database
        // The field is private, so reflection must open it before it can be written.
        db.setAccessible(true);
        // A static field takes a null target; the null value makes the next `getInstance` open a
        // new database.
        db.set(null, null);
        AppDatabaseHolder.getInstance(RuntimeEnvironment.getApplication()); // this test's, before any late write asks
        // Bound after the database is reset; every server-side assertion below reads extras
        // through it.
        fc = FeedChatState.of(server.store);
        // Granted up front, so code that checks this permission finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        // Makes the member account a follower of the community as well as a member of its chat.
        lari.followers.add(siti.id);
        chat = new SocialState.Chat();
        // A fixed id; `openChat` passes it as an int extra, so it must fit in an int.
        chat.id = 700;
        chat.group = true;
        // Both accounts are members; which of them leads is decided later in `openChat`.
        chat.members.add(budi.id);
        chat.members.add(siti.id);
        social.chats.put(chat.id, chat);
        // Maps the community id to this chat's id, so the server side treats the chat as the
        // community's.
        fc.communityChats.put(lari.id, chat.id);
    }

    /** The chat as GroupChatListFragment opens it; `author` leads the community (and its chat). */
    private ChatGroupActivity openChat(Account author) throws InterruptedException {
        // Community and chat get the same author, so the admin-only actions follow whichever
        // account is passed.
        lari.authorId = author.id;
        chat.authorId = author.id;
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", lari.id).putExtra("withProfile", "Lari Pagi").putExtra("fromUserId", budi.id)
                .putExtra("toUserId", lari.id).putExtra("groupId", lari.id).putExtra("authorId", author.id)
                .putExtra("isNeedChatTool", true).putExtra("goToMessageId", 0));
        // With no seeded messages there is nothing to wait for; otherwise the first message's text
        // must be on screen before a test taps it.
        waitUntil(() -> chat.messages.isEmpty() || find(screen, chat.messages.get(0).text) != null);
        return screen;
    }

    /**
     * Opens the attach popup from the `addImg` button and returns the option view with the given
     * id; it reads the most recent popup, so the click must come first.
     */
    private View attach(ChatGroupActivity screen, int option) {
        screen.findViewById(R.id.addImg).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(option);
    }

    /** Taps a message: its menu opens; returns the menu's button. */
    private View menu(ChatGroupActivity screen, String text, int button) {
        // Walks up from the text to its row, since the row holds the click listener that opens the
        // menu.
        ancestor(find(screen, text), R.id.row).performClick();
        // Assumes the row click opened a dialog, so the latest one is the message's menu.
        return ShadowDialog.getLatestDialog().findViewById(button);
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be an `AlertDialog` for the
     * cast to succeed.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A ping goes out at once; a second one within five minutes is refused with the time left. */
    @Test
    public void pingThenCooldown() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        attach(screen, R.id.pilihPing).performClick();
        // Sending runs asynchronously, so the test polls the server state instead of asserting at
        // once.
        waitUntil(() -> chat.messages.size() == 1);
        // A `ping` value of 1 marks the stored message as a ping in the server's extras.
        assertEquals(1, fc.extra(chat.messages.get(0).id).ping);

        // The second ping comes right after the first, inside the cooldown.
        attach(screen, R.id.pilihPing).performClick();
        // The toast starts with the localized prefix followed by " 5 ", the minutes left;
        // `startsWith` leaves the rest of the text unchecked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.ping_diperbolehkan_setelah) + " 5 "));
        // Still one message, so the refused ping never reached the server.
        assertEquals(1, chat.messages.size());
    }

    /** A ping sent while a text is typed leaves that text in the input, unsent. */
    @Test
    public void pingKeepsTheTypedText() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        EditText input = screen.findViewById(R.id.messageText);
        // Typed but not sent; the ping must leave this text in the input.
        input.setText("Sampai di Senayan");
        attach(screen, R.id.pilihPing).performClick();
        waitUntil(() -> chat.messages.size() == 1);
        assertEquals(1, fc.extra(chat.messages.get(0).id).ping);
        assertEquals("Sampai di Senayan", input.getText().toString());
    }

    /** The point picked on the map is sent as a location message. */
    @Test
    public void locationIsShared() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        attach(screen, R.id.pilihLokasi).performClick();
        // The location option starts the map picker for a result; its intent is needed to route
        // the result back.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MapsLocationPointingActivity.class.getName(), picker.getComponent().getClassName());
        // Coordinates come back as strings, with result code 1000 rather than `RESULT_OK`.
        shadowOf(screen).receiveResult(picker, 1000,
                new Intent().putExtra("latitude", "-6.2088").putExtra("longitude", "106.8456"));
        waitUntil(() -> chat.messages.size() == 1);

        FeedChatState.Extra sent = fc.extra(chat.messages.get(0).id);
        assertTrue(sent.location);
        // Compared within 1e-6, since the strings are parsed into doubles.
        assertEquals(-6.2088, sent.lat, 1e-6);
        assertEquals(106.8456, sent.lng, 1e-6);
    }

    /** A reply carries the id of the message it answers; the quote shows above the input. */
    @Test
    public void replyQuotesTheMessage() throws Exception {
        // Seeded before the chat opens, so it is in the loaded list and can be tapped.
        SocialState.Msg asked = social.addMessage(chat, siti.id, "Siapa ikut lomba?");
        ChatGroupActivity screen = openChat(siti);
        menu(screen, "Siapa ikut lomba?", R.id.btnReply).performClick();
        // The quote view holds the replied-to text before anything is sent.
        assertEquals("Siapa ikut lomba?", ((TextView) screen.findViewById(R.id.messageReply)).getText().toString());
        ((EditText) screen.findViewById(R.id.messageText)).setText("Saya ikut");
        screen.findViewById(R.id.sendMessage).performClick();
        // Two messages: the seeded question and the reply.
        waitUntil(() -> chat.messages.size() == 2);

        assertEquals("Saya ikut", chat.messages.get(1).text);
        // `replyTo` links the reply to the seeded message's id.
        assertEquals(asked.id, fc.extra(chat.messages.get(1).id).replyTo);
    }

    /** The chat's admin pins a message (the strip shows it), then unpins it after confirming. */
    @Test
    public void adminPinsThenUnpins() throws Exception {
        SocialState.Msg rule = social.addMessage(chat, siti.id, "Kumpul jam 6 di Senayan");
        // Opened by the account set as leader, so the menu offers pinning.
        ChatGroupActivity screen = openChat(budi);
        menu(screen, "Kumpul jam 6 di Senayan", R.id.btnPinMessage).performClick();
        // Waits for both the server's pinned map and the visible pinned strip, since they change
        // separately.
        waitUntil(() -> fc.pinned.containsKey(chat.id) && screen.findViewById(R.id.pinnedchat).getVisibility() == View.VISIBLE);
        // The pinned map holds a message id for each chat id; the cast unboxes it, so both sides
        // compare as longs.
        assertEquals(rule.id, (long) fc.pinned.get(chat.id));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pinnedchat).getVisibility());

        // Unpinning asks for confirmation, which `yes()` gives.
        screen.findViewById(R.id.tvBtnUnpin).performClick();
        yes();
        waitUntil(() -> !fc.pinned.containsKey(chat.id));
        assertFalse(fc.pinned.containsKey(chat.id));
    }

    /** The admin deletes a member's message; a member sees no Delete on others' messages. */
    @Test
    public void adminDeletesAMessage() throws Exception {
        SocialState.Msg spam = social.addMessage(chat, siti.id, "Jual pulsa murah");
        // First as a member: the Delete button exists in the menu but is hidden.
        ChatGroupActivity member = openChat(siti);
        assertEquals(View.GONE, menu(member, "Jual pulsa murah", R.id.btnDelete).getVisibility());
        // Dismissed, so the next `menu()` call reads the leader's menu as the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // A second screen is opened for the leader, with the same seeded message.
        ChatGroupActivity screen = openChat(budi);
        menu(screen, "Jual pulsa murah", R.id.btnDelete).performClick();
        yes();
        // Waits until the server lists the message as removed and its row has left the screen.
        waitUntil(() -> fc.removed.contains(spam.id) && find(screen, "Jual pulsa murah") == null);
        assertTrue(fc.removed.contains(spam.id));
    }

    /** The whole chat is deleted from its menu; the list that opened it gets "Delete". */
    @Test
    public void deleteWholeChat() throws Exception {
        ChatGroupActivity screen = openChat(budi);
        // The options menu is built after the screen loads, so the test waits until it exists and
        // shows the delete item before clicking it.
        waitUntil(() -> shadowOf(screen).getOptionsMenu() != null && shadowOf(screen).getOptionsMenu().findItem(R.id.action_chat_delete).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_chat_delete);
        yes();
        // Confirming finishes the activity; its result is read only after that.
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Delete", shadowOf(screen).getResultIntent().getStringExtra("action"));
        // Deleting the chat is recorded on the server as the leader leaving it.
        assertTrue(fc.leftBy(budi.id).contains(chat.id));
    }

    /** A message that failed (the session had lapsed) is sent again from its retry button. */
    @Test
    public void failedMessageIsResent() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        String token = App.getInstance().getAccessToken();
        // Removing the session for the current token makes the server reject the send; the saved
        // value is put back before the retry.
        Long session = server.store.sessions.remove(token);
        ((EditText) screen.findViewById(R.id.messageText)).setText("Halo semua");
        screen.findViewById(R.id.sendMessage).performClick();
        // The failure label appears on the unsent message's row.
        waitUntil(() -> find(screen, screen.getString(R.string.fc_gagal_kirim)) != null);
        assertTrue(chat.messages.isEmpty());

        // With the session back, the resend can succeed.
        server.store.sessions.put(token, session);
        // Climbs from the label to the resend layout, which holds the click listener.
        ancestor(find(screen, screen.getString(R.string.fc_gagal_kirim)), R.id.layoutResend).performClick();
        waitUntil(() -> chat.messages.size() == 1);
        assertEquals("Halo semua", chat.messages.get(0).text);
    }

    /** The community tools above the chat open the community's events with isFromCommunityChat. */
    @Test
    public void communityToolsOpenFromTheChat() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        screen.findViewById(R.id.jadwal).performClick();
        // The `jadwal` button starts its activity without asking for a result.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(mirivik.fintech.oorth.event.LainnyaEventActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromCommunityChat", false));
    }

    /** A photo picked from the gallery is uploaded, then sent with the message. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Writes a real 8×8 PNG, since the native graphics mode decodes actual image bytes.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/lari.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatGroupActivity screen = openChat(siti);
        attach(screen, R.id.pilihGallery).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickImageActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        // The picker's result is a list of paths under `KEY_DATA_RESULT`, here with one entry.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", paths));
        // The send button shows only once the picked image is attached.
        waitUntil(() -> screen.findViewById(R.id.sendMessage).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.sendMessage).performClick();
        waitUntil(() -> chat.messages.size() == 1);

        assertTrue(chat.messages.get(0).imgUrl.contains("/"));
        // The message URL ends with the name of a stored media file, so the upload happened before
        // the send.
        assertTrue(server.store.media.values().stream().anyMatch(m -> chat.messages.get(0).imgUrl.endsWith(m.name)));
    }

    /** A document picked from storage is stored, then uploaded and sent by ChatService. */
    @Test
    public void documentIsSentByTheService() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "Download/jadwal.pdf");
        doc.getParentFile().mkdirs();
        // A small file that begins with a PDF header; the rest of its content is never checked.
        Files.write(doc.toPath(), "%PDF-1.4 jadwal".getBytes());
        ChatGroupActivity screen = openChat(siti);
        attach(screen, R.id.pilihDokumen).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file picker is built as a real activity from the requested intent, so its own list
        // and result are used.
        NormalFilePickActivity picker = Robolectric.buildActivity(NormalFilePickActivity.class, pick).setup().get();
        // Clicks the first item of the list under the picker's content root.
        shadowOf((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        // Hands the picker's own result code and intent back to the chat screen.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("jadwal.pdf", ((TextView) screen.findViewById(R.id.tvFileName)).getText().toString());
        screen.findViewById(R.id.sendMessage).performClick();
        // Sending a document starts `ChatService` instead of posting directly.
        waitUntil(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent service = shadowOf(screen).getNextStartedService();
        // Waits until the local `ChatMessage` row named by the service's `idMessage` is stored, so
        // the service can find it.
        waitUntil(() -> rows("SELECT id FROM ChatMessage WHERE id = " + service.getLongExtra("idMessage", 0)) == 1);
        // The started service is only recorded by the shadow, so the test builds it and runs
        // `startCommand` by hand.
        ChatService sender = Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1).get();
        // Done when the message has reached the server and the service has stopped itself.
        waitUntil(() -> chat.messages.size() == 1 && shadowOf(sender).isStoppedBySelf());

        assertEquals("jadwal.pdf", chat.messages.get(0).fileCaption);
        assertTrue(chat.messages.get(0).fileUrl.length() > 0);
    }

    /** A contact picked from the phone's book is sent as a contact card. */
    @Test
    public void contactIsShared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers `PhoneBook` under the contacts authority, so contact queries read its fixed
        // row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        ResolveInfo book = new ResolveInfo();
        book.activityInfo = new ActivityInfo();
        book.activityInfo.packageName = "com.android.contacts";
        book.activityInfo.name = "ContactPicker";
        // Makes `ACTION_PICK` on phone numbers resolve to an activity, so the chat finds a contact
        // picker to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, book);
        ChatGroupActivity screen = openChat(siti);
        attach(screen, R.id.pilihContact).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        waitUntil(() -> chat.messages.size() == 1);

        FeedChatState.Extra card = fc.extra(chat.messages.get(0).id);
        assertTrue(card.contact);
        assertEquals("Andi Wijaya", card.contactName);
        assertEquals("081234567890", card.contactNumber);
    }

    /** The phone's address book, as the contact picker hands back one number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Ignores the URI, projection, selection and sort order: every query gets one row with a
         * number and a display name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA1,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            c.addRow(new Object[]{"081234567890", "Andi Wijaya"});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; the write and type methods below do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Typing "@" and part of a name offers the chat's members; a tap puts the username in. */
    @Test
    public void mentionAMember() throws Exception {
        ChatGroupActivity screen = openChat(siti);
        EditText input = screen.findViewById(R.id.messageText);
        input.getText().append("Halo @Sit"); // typed: the cursor stays at the end
        // The suggestion popup shows asynchronously after the text changes.
        waitUntil(() -> popupText("Siti Rahma") != null);
        // The click listener sits on an ancestor of the name's text view.
        ancestorWithClick(popupText("Siti Rahma")).performClick();

        // The input must now hold the member's username, not the display name; the failure message
        // shows the actual text.
        assertTrue(input.getText().toString(), input.getText().toString().contains("sitirahma"));
    }

    /**
     * Returns the view with the given text in the latest popup, or null when there is no popup or
     * it is closed, so `waitUntil` can poll it.
     */
    private static TextView popupText(String text) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : find(p.getContentView(), text);
    }

    /**
     * Climbs parent views until one has a click listener, and returns it.
     */
    static View ancestorWithClick(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** A photo in a member's bubble opens full size. */
    @Test
    public void photoInABubbleOpens() throws Exception {
        SocialState.Msg m = social.addMessage(chat, siti.id, "Foto start");
        // The URL points at the test server, so any image load goes there.
        m.imgUrl = server.url() + "/media/start.jpg";
        ChatGroupActivity screen = openChat(siti);
        ancestor(find(screen, "Foto start"), R.id.row).findViewById(R.id.left_img).performClick();

        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The full-size viewer gets the same URL the message holds.
        assertEquals(m.imgUrl, photo.getStringExtra("imgUrl"));
    }
}
