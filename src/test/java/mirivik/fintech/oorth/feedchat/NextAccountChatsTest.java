package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;

/** Issue 59: after a sign-out, the next account's chat hub lists its own chats and none of the account before. */
@RunWith(RobolectricTestRunner.class)
public class NextAccountChatsTest extends FeedChatSupport {

    @Test
    public void nextAccountSeesOnlyItsChats() throws Exception {
        App.setPreference("FIRST_TAB_CHAT", "1");
        Account sari = server.store.addAccount("saridewi", "sari@contoh.id", "rahasia2");
        sari.communityId = server.store.addGroup("bolasore", "Bola Sore", "1", false).id;
        social.addMessage(social.personalChat(budi.id, siti.id), siti.id, "Besok jadi lari?");
        social.addMessage(social.personalChat(sari.id, siti.id), siti.id, "Halo Sari");
        MainActivity main = open(MainActivity.class);
        main.selectTab(3);
        waitUntil(() -> find(main, "Besok jadi lari?") != null);

        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonPengaturan) != null);
        main.findViewById(R.id.buttonPengaturan).performClick();
        PengaturanProfileActivity settings = next(main, PengaturanProfileActivity.class);
        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity start = next(settings, LoginActivity.class);
        start.findViewById(R.id.masuk).performClick();
        LoginEmailActivity login = next(start, LoginEmailActivity.class);
        ((EditText) login.findViewById(R.id.signinUsername)).setText("saridewi");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia2");
        login.findViewById(R.id.signinBtn).performClick();
        MainActivity hers = next(login, MainActivity.class);
        hers.selectTab(3);
        waitUntil(() -> find(hers, "Halo Sari") != null);
        assertNull(find(hers, "Besok jadi lari?"));
    }
}
