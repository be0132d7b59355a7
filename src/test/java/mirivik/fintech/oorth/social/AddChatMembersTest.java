/*
 * Robolectric tests of adding friends to a community chat group. JUnit runs the constructor once
 * per test; it seeds a friend, a community the signed-in account follows, and a group chat with id
 * 777 whose only member is the signed-in account. addFirstFriend opens that chat's add-member
 * screen, selects the first row and taps add. The tests check that the friend joins, that the row
 * shows the username, and that adding an existing member gives a toast and keeps two members. The
 * last test checks that a user in no community still gets the friends list.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.TambahAnggotaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.SocialState;

/** A member adds a friend to a community chat group; one already in it is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddChatMembersTest {
    private final Social s = new Social();
    private final Account siti;
    /**
     * The chat is seeded in the constructor, so each test instance gets its own.
     */
    private final SocialState.Chat chat = new SocialState.Chat();

    public AddChatMembersTest() throws Exception {
        siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        // The last test removes this follow.
        s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false).followers.add(s.me.id);
        // The screen gets this id as its "groupId" extra.
        chat.id = 777;
        chat.group = true;
        chat.name = "Panitia";
        chat.members.add(s.me.id);
        // Putting the chat in the social state makes it and its members visible to the server.
        s.state.chats.put(chat.id, chat);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Picks the first friend on the chat's add-member screen and taps add. */
    private void addFirstFriend() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TambahAnggotaActivity.class).putExtra("groupId", chat.id);
        TambahAnggotaActivity screen = Robolectric.buildActivity(TambahAnggotaActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerList);
        // Tapping the row's layout selects the friend before add is tapped.
        Social.row(list, 0).findViewById(R.id.linear).performClick();
        screen.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void pickedFriendJoinsTheChatGroup() throws Exception {
        addFirstFriend();
        Social.until(() -> chat.members.contains(siti.id));

        assertTrue(chat.members.contains(siti.id));
    }

    /** A friend's row shows the friend's username under the name. */
    @Test
    public void friendRowShowsTheUsername() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TambahAnggotaActivity.class).putExtra("groupId", chat.id);
        TambahAnggotaActivity screen = Robolectric.buildActivity(TambahAnggotaActivity.class, intent).setup().get();

        TextView username = Social.row(screen.findViewById(R.id.recyclerList), 0).findViewById(R.id.username);
        assertEquals("sitirahma", username.getText().toString());
    }

    @Test
    public void aMemberAlreadyInTheGroupIsRefused() throws Exception {
        // The friend is already a member before the add.
        chat.members.add(siti.id);
        addFirstFriend();
        Social.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Orang yang sudah menjadi member tidak boleh di tambahkan kembali", ShadowToast.getTextOfLatestToast());
        // Two members: the signed-in account and the friend, with no duplicate added.
        assertEquals(2, chat.members.size());
    }

    @Test
    public void aUserInNoCommunityStillSeesTheFriendsList() throws Exception {
        // Removes the signed-in account from the followers of every community.
        s.server.store.groups.values().forEach(g -> g.followers.remove(s.me.id));
        addFirstFriend();
        Social.until(() -> chat.members.contains(siti.id));

        assertTrue(chat.members.contains(siti.id));
    }
}
