/*
 * Checks that once Budi signs out and Sari logs in, the chat tab lists Sari's chat with Siti and
 * not Budi's.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertNull;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;

/** After a sign-out, the next account's chat hub lists its own chats and none of the account before. */
@RunWith(RobolectricTestRunner.class)
public class NextAccountChatsTest extends FeedChatSupport {

    @Test
    public void nextAccountSeesOnlyItsChats() throws Exception {
        // Set before MainActivity opens, so it is already in place when the main screen starts.
        App.setPreference("FIRST_TAB_CHAT", "1");
        Account sari = server.store.addAccount("saridewi", "sari@contoh.id", "rahasia2");
        sari.communityId = server.store.addGroup("bolasore", "Bola Sore", "1", false).id;
        // One message each in two chats with Siti, only the first of which is Budi's.
        social.addMessage(social.personalChat(budi.id, siti.id), siti.id, "Besok jadi lari?");
        social.addMessage(social.personalChat(sari.id, siti.id), siti.id, "Halo Sari");
        MainActivity main = open(MainActivity.class);
        main.selectTab(3);
        // Budi's chat showing first confirms the list held his chats before the sign-out.
        waitUntil(() -> find(main, "Besok jadi lari?") != null);

        // Sign out from Budi's main screen, land on login, log in as Sari and reach her main
        // screen.
        MainActivity hers = next(logIn(next(signOut(main), LoginActivity.class), "saridewi", "rahasia2"), MainActivity.class);
        hers.selectTab(3);
        waitUntil(() -> find(hers, "Halo Sari") != null);
        // Checked only after Sari's own chat has shown, so the list has loaded and Budi's message
        // is truly absent.
        assertNull(find(hers, "Besok jadi lari?"));
    }
}
