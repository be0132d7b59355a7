package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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

/** Community job 27: a friend already in the chat group is not added again, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class ChatMemberTwiceTest {
    private final Social s = new Social();

    public ChatMemberTwiceTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void aMemberAlreadyInTheGroupIsRefused() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false).followers.add(s.me.id);
        SocialState.Chat chat = new SocialState.Chat();
        chat.id = 778;
        chat.group = true;
        chat.name = "Panitia";
        chat.members.add(s.me.id);
        chat.members.add(siti.id);
        s.state.chats.put(chat.id, chat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TambahAnggotaActivity.class).putExtra("groupId", chat.id);
        TambahAnggotaActivity screen = Robolectric.buildActivity(TambahAnggotaActivity.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.recyclerList);
        Social.row(list, 0).findViewById(R.id.linear).performClick();
        screen.findViewById(R.id.btnAdd).performClick();
        Social.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Orang yang sudah menjadi member tidak boleh di tambahkan kembali", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chat.members.size());
    }
}
