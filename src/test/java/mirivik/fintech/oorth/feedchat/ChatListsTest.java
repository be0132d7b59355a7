/*
 * Robolectric tests of the chat lists: the hub's personal and Komunitas pages in MainActivity, the
 * chooser in ChatForwardActivity used for shared text, and the new-community flow. Each test seeds
 * the server store, opens its first screen, clicks rows found by their text and then either
 * follows the started activity with next or reads the intent Robolectric recorded. The @Before
 * hook sets the FIRST_TAB_CHAT preference before any test opens MainActivity.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.NewGroupChooseMemberActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatForwardActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.FeedChatState;
import standin.server.Group;
import standin.server.SocialState;

/** Personal chats in the hub, sharing into a chat, a new community with picked friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest extends FeedChatSupport {
    /**
     * Runs before each test, so MainActivity always starts with FIRST_TAB_CHAT already set to "1".
     */
    @Before
    public void tabsSeen() {
        App.setPreference("FIRST_TAB_CHAT", "1");
    }

    /** The hub's personal page lists the conversations; a row opens the personal chat. */
    @Test
    public void personalChatsOpenFromTheHub() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Besok jadi lari?");
        MainActivity main = open(MainActivity.class);
        // Tab index 3 is the chat hub; its pager shows personal chats on page 0 and communities on
        // page 1.
        main.selectTab(3);
        // The page is reapplied inside the poll until Siti's row appears.
        waitUntil(() -> {
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
            return find(main, "Siti Rahma") != null;
        });
        // The click goes to the row found by climbing to R.id.row, not to the name text.
        ancestor(find(main, "Siti Rahma"), R.id.row).performClick();

        // getNextStartedActivity takes the intent off Robolectric's queue; the checks expect
        // ChatActivity, the chat id as an int extra and Siti's name.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chat.id, opened.getIntExtra("chatId", 0));
        assertEquals("Siti Rahma", opened.getStringExtra("withProfile"));
    }

    /** The hub's Komunitas page: a chat deleted there ("Hapus obrolan") and one left elsewhere are gone after it reloads. */
    @Test
    public void leftCommunityChatsLeaveTheHub() throws Exception {
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        Group baca = server.store.addGroup("klubbaca", "Klub Baca", "1", false);
        // Budi follows both communities so both appear on the Komunitas page.
        lari.followers.add(budi.id);
        baca.followers.add(budi.id);
        MainActivity main = open(MainActivity.class);
        main.selectTab(3);
        waitUntil(() -> main.findViewById(R.id.buatkomunitas) != null); // the hub, not the home, has the pager now
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> find(main, "Lari Pagi") != null && find(main, "Klub Baca") != null);
        // Klub Baca is left on the server while the page still shows it, so it can only vanish
        // once the page reloads.
        baca.followers.remove(budi.id);
        ancestor(find(main, "Lari Pagi"), R.id.row).performClick();
        // peekNextStartedActivity leaves the intent on the queue, and it is kept here to be handed
        // back with the result below.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ChatGroupActivity chat = next(main, ChatGroupActivity.class);
        // Deleting asks for confirmation; the positive button of the latest AlertDialog confirms
        // it.
        shadowOf(chat).clickMenuItem(R.id.action_chat_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(chat::isFinishing);
        assertEquals("Delete", shadowOf(chat).getResultIntent().getStringExtra("action"));
        // Robolectric does not return a finished activity's result by itself, so the test delivers
        // it to MainActivity together with the intent that started the chat.
        shadowOf(main).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());

        // Both rows must be gone: Lari Pagi deleted through the dialog, Klub Baca left on the
        // server.
        waitUntil(() -> find(main, "Lari Pagi") == null && find(main, "Klub Baca") == null);
        assertNull(find(main, "Lari Pagi"));
        assertNull(find(main, "Klub Baca"));
    }

    /** Text shared from another app is put in the chosen community's chat and sent. */
    @Test
    public void sharedTextGoesToACommunityChat() throws Exception {
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.followers.add(budi.id);
        // An ACTION_SEND intent of type text/plain with EXTRA_TEXT is what a share from another
        // app looks like.
        ChatForwardActivity share = open(ChatForwardActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Rute lari minggu ini: Senayan"));
        ((ViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> find(share, "Lari Pagi") != null);
        ancestor(find(share, "Lari Pagi"), R.id.row).performClick();

        ChatGroupActivity chat = next(share, ChatGroupActivity.class);
        // The shared text is placed in the input but only sent when the send button is clicked.
        assertEquals("Rute lari minggu ini: Senayan", ((EditText) chat.findViewById(R.id.messageText)).getText().toString());
        chat.findViewById(R.id.sendMessage).performClick();
        // communityChats maps the group id to its chat id, which then looks up the room in
        // social.chats.
        SocialState.Chat room = social.chats.get(FeedChatState.of(server.store).communityChats.get(lari.id));
        waitUntil(() -> room.messages.size() == 1);
        assertEquals("Rute lari minggu ini: Senayan", room.messages.get(0).text);
    }

    /** "buat komunitas" in the hub, a friend picked as first member, the community made. */
    @Test
    public void newCommunityWithAPickedFriend() throws Exception {
        // The two become friends so Siti is offered in the member picker.
        social.befriend(budi.id, siti.id);
        MainActivity main = open(MainActivity.class);
        main.selectTab(3);
        // A leftover draft name is set first; the assert below checks the tap clears it to an
        // empty string.
        App.getInstance().newGroupName = "Draf lama";
        waitUntil(() -> main.findViewById(R.id.buatkomunitas) != null);
        main.findViewById(R.id.buatkomunitas).performClick();
        assertEquals("", App.getInstance().newGroupName);

        NewGroupChooseMemberActivity choose = next(main, NewGroupChooseMemberActivity.class);
        // Saving with no member picked only shows the minimal_satu_anggota toast and keeps the
        // picker open.
        shadowOf(choose).clickMenuItem(R.id.simpan);
        assertEquals(choose.getString(R.string.minimal_satu_anggota), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil(() -> find(choose, "Siti Rahma") != null);
        // Two getParent steps from the name text reach the row holding the Pilih button.
        android.view.View row = (android.view.View) find(choose, "Siti Rahma").getParent().getParent();
        ((android.view.View) find(row, "Pilih").getParent()).performClick(); // the button passes the tap to its row part
        // Once picked, the button's text changes from Pilih to Batal.
        assertEquals("Batal", ((android.widget.TextView) row.findViewById(R.id.btnPilih)).getText().toString());
        shadowOf(choose).clickMenuItem(R.id.simpan);

        NewGroupActivity form = next(choose, NewGroupActivity.class);
        ((EditText) form.findViewById(R.id.groupFullname)).setText("Pelari Senayan");
        ((EditText) form.findViewById(R.id.groupUsername)).setText("pelarisenayan");
        form.findViewById(R.id.groupCreate).performClick();
        // Waiting for the next started activity means the create request has come back before the
        // store is read.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        // The new group is looked up by its username; get throws if none was made.
        Group made = server.store.groups.values().stream().filter(g -> g.username.equals("pelarisenayan")).findFirst().get();
        assertEquals(budi.id, made.authorId);
        assertTrue(made.followers.contains(siti.id));
        // The started screen receives the new group's id as the long extra groupId.
        assertEquals(made.id, shadowOf(form).getNextStartedActivity().getLongExtra("groupId", 0));
    }
}
