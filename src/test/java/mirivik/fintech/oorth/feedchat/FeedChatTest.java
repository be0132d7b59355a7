/*
 * Drives the feed and chat screens under Robolectric against the test server's in-memory store,
 * with Budi signed in and Siti present from the inherited setup. Each test seeds server objects
 * such as groups, chats, messages and posts, then opens a screen and polls with waitUntil until
 * the expected text appears. It then acts on views and checks both the screen and the changed
 * server objects. communityChat ties a new group to a new group chat through FeedChatState, while
 * rowWith, row and heart find list rows and read a heart's drawable.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.FeedChatState;
import standin.server.Group;
import standin.server.SocialState;

/** Feed and chat: the community chat from the chat tab, the home feed and a like, an empty post refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedChatTest extends FeedChatSupport {
    /**
     * JUnit runs the superclass's people() first, so the accounts and sign-in already exist; both
     * preferences are set to "1" before any screen in the test opens.
     */
    @Before
    public void tabsSeen() {
        App.setPreference("FIRST_TAB_CHAT", "1");
        App.setPreference("FIRST_TAB_FORUM", "1");
    }

    @Test
    public void communityChatFromChatTabSendsMessage() throws Exception {
        // Siti's seeded message is index 0 of the chat, so Budi's reply below must land at index
        // 1.
        SocialState.Chat chat = communityChat("laripagi", "Lari Pagi");
        social.addMessage(chat, siti.id, "Halo semua, besok kumpul jam 6");

        MainActivity main = open(MainActivity.class);
        main.selectTab(3);
        // The name shows outside the chat list too: take the list's row.
        waitUntil(() -> rowWith(main.getWindow().getDecorView(), "Lari Pagi") != null);
        rowWith(main.getWindow().getDecorView(), "Lari Pagi").performClick();

        ChatGroupActivity screen = next(main, ChatGroupActivity.class);
        waitUntil(() -> find(screen, "Halo semua, besok kumpul jam 6") != null);
        ((EditText) screen.findViewById(R.id.messageText)).setText("Siap, sampai jumpa");
        screen.findViewById(R.id.sendMessage).performClick();
        // Waits on both sides: the server count shows the send arrived, the text shows the screen
        // added the bubble.
        waitUntil(() -> chat.messages.size() == 2 && find(screen, "Siap, sampai jumpa") != null);

        assertEquals(budi.id, chat.messages.get(1).fromUserId);
        assertEquals("Siap, sampai jumpa", chat.messages.get(1).text);
        assertNotNull(find(screen, "Siap, sampai jumpa"));
    }

    /** Chat 20: a message is forwarded from one community chat to another. */
    @Test
    public void messageIsForwardedToOtherCommunity() throws Exception {
        SocialState.Chat lariChat = communityChat("laripagi", "Lari Pagi");
        SocialState.Chat sepedaChat = communityChat("sepedasantai", "Sepeda Santai");
        social.addMessage(lariChat, siti.id, "Info lomba lari 10K");

        // Opens the chat screen directly with its extras; the id goes in as an int, so it must fit
        // in an int.
        ChatGroupActivity chat = open(ChatGroupActivity.class, new android.content.Intent()
                .putExtra("chatId", (int) lariChat.id).putExtra("withProfile", "Lari Pagi").putExtra("isNeedChatTool", true));
        waitUntil(() -> find(chat, "Info lomba lari 10K") != null);
        // Tapping the message's row opens a dialog whose forward button starts the forward screen.
        row(find(chat, "Info lomba lari 10K")).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnForward).performClick();

        mirivik.fintech.oorth.chat.ChatForwardActivity forward = next(chat, mirivik.fintech.oorth.chat.ChatForwardActivity.class);
        ((androidx.viewpager.widget.ViewPager) forward.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> find(forward, "Sepeda Santai") != null);
        row(find(forward, "Sepeda Santai")).performClick();
        // The forward screen finishes after sending, so its closing marks the end of the send.
        waitUntil(forward::isFinishing);

        // Sepeda Santai's chat started empty, so the forwarded copy is its first message, authored
        // by Budi rather than Siti.
        assertEquals("Info lomba lari 10K", sepedaChat.messages.get(0).text);
        assertEquals(budi.id, sepedaChat.messages.get(0).fromUserId);
    }

    /**
     * Creates a group run by Siti and followed by Budi, plus a group chat whose only member is
     * Siti, and maps the group's id to the chat's id in FeedChatState. The chat id is 700 plus the
     * number of stored groups after the add, so with no groups before it the first call gives 701
     * and the second 702.
     */
    private SocialState.Chat communityChat(String username, String name) {
        Group g = server.store.addGroup(username, name, "1", false);
        g.authorId = siti.id;
        g.followers.add(budi.id);
        SocialState.Chat c = new SocialState.Chat();
        c.id = 700 + server.store.groups.size();
        c.group = true;
        c.members.add(siti.id);
        social.chats.put(c.id, c);
        FeedChatState.of(server.store).communityChats.put(g.id, c.id);
        return c;
    }

    @Test
    public void homeFeedShowsPostsAndLikes() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Lari pagi 5 km di Senayan", "");

        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, "Lari pagi 5 km di Senayan") != null);
        // Later lookups go through the post's feedRow ancestor, so author, like button and counts
        // all come from the same row.
        View feedRow = ancestor(find(main, "Lari pagi 5 km di Senayan"), R.id.feedRow);
        assertEquals("Siti Rahma", ((TextView) feedRow.findViewById(R.id.itemAuthor)).getText().toString());

        feedRow.findViewById(R.id.itemLikeButton).performClick();
        waitUntil(() -> post.likes.contains(budi.id));
        assertTrue(post.likes.contains(budi.id));
    }

    /** A like the server refuses (the post was deleted meanwhile) puts the row's heart and count back. */
    @Test
    public void refusedLikeIsPutBack() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Lari pagi 5 km di Senayan", "");
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, post.post) != null);
        // The post is flagged removed only after its row is shown, so the feed still offers the
        // like that the server then refuses.
        post.removed = true;
        ancestor(find(main, post.post), R.id.feedRow).findViewById(R.id.itemLikeButton).performClick();
        // Checked straight after the click with no wait: the heart turns to the active drawable
        // before the server's answer comes back.
        assertEquals(R.drawable.perk_active, heart(main, post.post));
        waitUntil(() -> heart(main, post.post) == R.drawable.like);
        assertEquals(R.drawable.like, heart(main, post.post));
        assertEquals(View.GONE, ancestor(find(main, post.post), R.id.feedRow).findViewById(R.id.itemLikesCount).getVisibility());
    }

    /**
     * Returns the resource id the row's like image was created from, read through Robolectric's
     * drawable shadow, so tests compare drawable ids rather than bitmaps.
     */
    private static int heart(MainActivity main, String post) {
        android.widget.ImageView img = ancestor(find(main, post), R.id.feedRow).findViewById(R.id.itemLikeImg);
        return org.robolectric.Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        NewItemActivity editor = open(NewItemActivity.class);
        editor.findViewById(R.id.imgSend).performClick();
        assertEquals(editor.getString(R.string.msg_enter_item), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JobScheduler jobs = (JobScheduler) editor.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The editor must stay open and no job with id 1000 may be queued for the empty post.
        assertTrue(!editor.isFinishing() && jobs.getPendingJob(1000) == null);
    }

    /** The community's notes on the home page; the heart likes a note. */
    @Test
    public void notesPageLikesNote() throws Exception {
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.followers.add(budi.id);
        budi.communityId = lari.id;
        App.getInstance().setGroupId(lari.id);
        SocialState.Item note = social.addItem("note", siti.id, lari.id, "Rapat pengurus", "Agenda lomba");

        // currentMode is static, so it is set only around open and reset at once; left alternate,
        // it would carry into later screens and tests.
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
        MainActivity main = open(MainActivity.class);
        MainActivity.currentMode = MainActivity.MODE_DEFAULT;
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewpager);
        // Selects page 2 again on every poll, so the choice holds even if the first call comes
        // before the pager is ready.
        waitUntil(() -> { pages.setCurrentItem(2); return find(main, "Rapat pengurus") != null; });
        ancestor(find(main, "Rapat pengurus"), R.id.row).findViewById(R.id.buttonsuka).performClick();
        waitUntil(() -> note.likes.contains(budi.id) && find(main, "1 Suka") != null);

        assertTrue(note.likes.contains(budi.id));
        assertNotNull(find(main, "1 Suka"));
    }

    private static View row(View v) {
        return ancestor(v, R.id.row);
    }

    /** The first list row under `v` that shows the text. */
    private static View rowWith(View v, String text) {
        // Depth-first with the parent before its children, so the first matching row in child
        // order wins; a row lacking the text is still searched into, and null means no row
        // matched.
        if (v.getId() == R.id.row && find(v, text) != null) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = rowWith(((ViewGroup) v).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }
}
