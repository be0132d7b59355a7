/*
 * Tests the group chat info screen reached by tapping the chat header. It covers members and
 * opening a profile, the copied invite link, renaming and a gallery photo, adding, removing and
 * handing over members, leaving, and deleting. Setup signs Budi in and stores chat 800 with Budi,
 * Siti and Andi as members. openInfo makes one of them the author, whom the tests call the admin,
 * opens the chat, and follows it to the info screen. Each test then acts there and checks the
 * server's chat object along with the screen's result code or toast.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatGroupActivity;
import mirivik.fintech.oorth.chat.InfoGroupChatActivity;
import mirivik.fintech.oorth.chat.UbahGroupChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahAnggotaActivity;
import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.FeedChatState;
import standin.server.SocialState;

/** A group chat's info, reached from the chat's header. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInfoTest extends StartSupport {
    /**
     * Own fields, since this class extends StartSupport directly rather than FeedChatSupport.
     */
    private SocialState social;
    private Account budi, siti, andi;
    private SocialState.Chat chat;

    @Before
    public void group() {
        social = SocialState.of(server.store);
        budi = person("budisantoso", "Budi Santoso");
        siti = person("sitirahma", "Siti Rahma");
        andi = person("andiwijaya", "Andi Wijaya");
        signIn(budi);
        chat = new SocialState.Chat();
        chat.id = 800;
        chat.group = true;
        chat.name = "Keluarga Besar";
        // Three members: openInfo waits for this count of 3.
        chat.members.addAll(java.util.List.of(budi.id, siti.id, andi.id));
        social.chats.put(chat.id, chat);
    }

    private Account person(String username, String name) {
        Account a = server.store.addAccount(username, username + "@contoh.id", "rahasia1");
        a.fullname = name;
        return a;
    }

    /** The group chat as the chat tab's group page opens it (groupId = the chat), then its header. */
    private InfoGroupChatActivity openInfo(Account author) throws InterruptedException {
        // The author set here is the admin; tests pass budi for admin actions and siti when Budi
        // is a plain member.
        chat.authorId = author.id;
        // The chat id fills chatId, profileId, toUserId and groupId alike.
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", chat.id).putExtra("withProfile", chat.name).putExtra("toUserId", chat.id)
                .putExtra("groupId", chat.id).putExtra("authorId", author.id).putExtra("isNeedChatTool", false));
        screen.findViewById(R.id.chatHeader).performClick();
        InfoGroupChatActivity info = next(screen, InfoGroupChatActivity.class);
        // Returns only once the member list and the member count of 3 have loaded, so callers can
        // act on members at once.
        waitUntil(() -> find(info, "Andi Wijaya") != null && find(info, "3 " + info.getString(R.string.anggota2)) != null);
        return info;
    }

    /**
     * Clicks yes on the latest dialog of any kind, which must be an AlertDialog or the cast fails.
     */
    private static void yes() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The info shows the group's name, its member count and members; a member opens a profile. */
    @Test
    public void infoShowsMembers() throws Exception {
        InfoGroupChatActivity info = openInfo(siti);
        assertNotNull(find(info, "Keluarga Besar"));
        ancestor(find(info, "Andi Wijaya"), R.id.linear).performClick();
        Intent profile = shadowOf(info).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(andi.id, profile.getLongExtra("profileId", 0));
    }

    /** The group's invite link goes to the clipboard. */
    @Test
    public void inviteLinkIsCopied() throws Exception {
        InfoGroupChatActivity info = openInfo(siti);
        info.findViewById(R.id.copyoorth).performClick();
        // The copy reports with a toast, so the wait ends once one has been shown.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the server's address plus the join path for chat 800.
        assertEquals(server.url() + "/chat/800/join", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(info.getString(R.string.msg_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /** The admin renames the group from the info menu. */
    @Test
    public void adminRenamesTheGroup() throws Exception {
        InfoGroupChatActivity info = openInfo(budi);
        shadowOf(info).clickMenuItem(R.id.mn_edit_chatgroup);
        UbahGroupChatActivity edit = next(info, UbahGroupChatActivity.class);
        waitUntil(() -> "Keluarga Besar".equals(((EditText) edit.findViewById(R.id.nama)).getText().toString())
                && find(edit, "Andi Wijaya") != null); // saving needs the members loaded
        ((EditText) edit.findViewById(R.id.nama)).setText("Keluarga Cemara");
        edit.findViewById(R.id.save).performClick();
        // The edit screen finishes after saving; only then is the name on the server checked.
        waitUntil(edit::isFinishing);
        assertEquals("Keluarga Cemara", chat.name);
    }

    /** On a fresh install the admin changes the group's name and its photo from the gallery. */
    @Test
    public void adminChangesNameAndGalleryPhoto() throws Exception {
        // The gallery pick needs storage write permission granted to the app first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InfoGroupChatActivity info = openInfo(budi);
        shadowOf(info).clickMenuItem(R.id.mn_edit_chatgroup);
        UbahGroupChatActivity edit = next(info, UbahGroupChatActivity.class);
        waitUntil(() -> "Keluarga Besar".equals(((EditText) edit.findViewById(R.id.nama)).getText().toString())
                && find(edit, "Andi Wijaya") != null); // the loaded name would overwrite the typed one
        edit.findViewById(R.id.addImage).performClick();
        FeedChatSupport.pickFromGallery(edit);
        ((EditText) edit.findViewById(R.id.nama)).setText("Keluarga Cemara");
        edit.findViewById(R.id.save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Keluarga Cemara", chat.name);
        // The photo URL's last path segment must name a stored media entry; for example, a URL
        // ending in /x.jpg looks up x.jpg.
        assertNotNull(server.store.media.get(chat.photoUrl.substring(chat.photoUrl.lastIndexOf('/') + 1)));
    }

    /** The admin opens "tambah anggota" for this group and adds a friend. */
    @Test
    public void adminAddsAFriend() throws Exception {
        Account dewi = person("dewilestari", "Dewi Lestari");
        // Dewi is Budi's friend but not a member, so she is the one the add screen can offer.
        social.befriend(budi.id, dewi.id);
        server.store.addGroup("laripagi2", "Lari Pagi", "1", false).followers.add(budi.id); // the picker lists only with one
        InfoGroupChatActivity info = openInfo(budi);
        info.findViewById(R.id.tambahanggota).performClick();
        TambahAnggotaActivity add = next(info, TambahAnggotaActivity.class);
        assertEquals(chat.id, add.getIntent().getLongExtra("groupId", 0));
        waitUntil(() -> find(add, "Dewi Lestari") != null);
        ancestor(find(add, "Dewi Lestari"), R.id.linear).performClick();
        add.findViewById(R.id.btnAdd).performClick();
        waitUntil(() -> chat.members.contains(dewi.id));
        assertTrue(chat.members.contains(dewi.id));
    }

    /** The admin removes a member after confirming. */
    @Test
    public void adminRemovesAMember() throws Exception {
        InfoGroupChatActivity info = openInfo(budi);
        // As admin, tapping a member asks to confirm the removal, whereas in infoShowsMembers the
        // same tap opens a profile.
        ancestor(find(info, "Andi Wijaya"), R.id.linear).performClick();
        yes();
        waitUntil(() -> find(info, "Andi Wijaya") == null);
        assertFalse(chat.members.contains(andi.id));
        assertEquals(info.getString(R.string.successkick), ShadowToast.getTextOfLatestToast());
    }

    /** The admin hands the group to a member picked by name. */
    @Test
    public void adminHandsOverTheGroup() throws Exception {
        InfoGroupChatActivity info = openInfo(budi);
        shadowOf(info).clickMenuItem(R.id.mn_ganti_admin);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Continuing with no successor picked is refused with a toast asking for one.
        dialog.findViewById(R.id.btnLanjutkan).performClick();
        assertEquals(info.getString(R.string.tentukan_pengganti_admin_anda), ShadowToast.getTextOfLatestToast());

        // Typing waits until the name field is attached to a window, so the suggestion popup has
        // something to anchor to.
        waitUntil(() -> dialog.findViewById(R.id.edKepada).getWindowToken() != null);
        ((EditText) dialog.findViewById(R.id.edKepada)).getText().append("Sit");
        // Typing the letters brings up a popup of matching members; popupText returns null until
        // it is shown.
        waitUntil(() -> popupText("Siti Rahma") != null);
        // The click goes to the suggestion's clickable ancestor, not to the bare text view.
        ChatToolsTest.ancestorWithClick(popupText("Siti Rahma")).performClick();
        dialog.findViewById(R.id.btnLanjutkan).performClick();
        waitUntil(info::isFinishing);
        // The hand-over changes the chat's author on the server and closes the info screen with
        // RESULT_OK.
        assertEquals(siti.id, chat.authorId);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    private static android.widget.TextView popupText(String text) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when no popup window has been shown or the latest one is closed.
        return p == null || !p.isShowing() ? null : find(p.getContentView(), text);
    }

    /** A member leaves; the chat screen closes behind the info. */
    @Test
    public void memberLeaves() throws Exception {
        InfoGroupChatActivity info = openInfo(siti);
        info.findViewById(R.id.btnLeave).performClick();
        waitUntil(info::isFinishing);
        // Budi leaves while Siti is the author, and FeedChatState records the chat among those he
        // left.
        assertFalse(chat.members.contains(budi.id));
        assertTrue(FeedChatState.of(server.store).leftBy(budi.id).contains(chat.id));
        // The info screen closes with result code 2002, the same code as after deleting the group.
        assertEquals(2002, shadowOf(info).getResultCode());
    }

    /** The admin deletes the group chat after confirming. */
    @Test
    public void adminDeletesTheGroup() throws Exception {
        InfoGroupChatActivity info = openInfo(budi);
        shadowOf(info).clickMenuItem(R.id.mn_hapus_chatgroup);
        yes();
        waitUntil(info::isFinishing);
        // Deleting removes the chat from the server's chat map entirely.
        assertFalse(social.chats.containsKey(chat.id));
        assertEquals(2002, shadowOf(info).getResultCode());
    }
}
