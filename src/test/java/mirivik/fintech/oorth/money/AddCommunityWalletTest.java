/*
 * Seeds an account that authors, follows and belongs to one group, and signs it in. It then walks
 * the launch chain from SplashScreen to MainActivity and checks that choosing the group on
 * DompetKomunitasDisarankanActivity leads to TambahDompetActivity with the group's id. server,
 * signIn, open, next and waitUntil come from StartSupport.
 */
package mirivik.fintech.oorth.money;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.Spinner;

import mirivik.fintech.oorth.LompatanLanguage;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Group;

/** The author of a community, once the app has started, adds a dues wallet to it. */
@RunWith(RobolectricTestRunner.class)
public class AddCommunityWalletTest extends StartSupport {

    @Test
    public void communityAuthorReachesTheWalletForm() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.minat.add("1");
        Group g = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        g.authorId = budi.id;
        g.followers.add(budi.id);
        budi.communityId = g.id;
        signIn(budi);
        // Each next call is given the screen that the previous step opened, so MainActivity is
        // reached through the same launch steps that a user goes through.
        next(next(open(SplashScreen.class), LompatanLanguage.class), MainActivity.class);

        DompetKomunitasDisarankanActivity wallets = open(DompetKomunitasDisarankanActivity.class);
        Spinner communities = wallets.findViewById(R.id.skomunitas);
        // The adapter is filled after a server reply. With one seeded group, a count of 2 puts the
        // group at position 1, which is the position selected next.
        waitUntil(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
        communities.setSelection(1);
        Button create = wallets.findViewById(R.id.btnBuatDompetDefault);
        assertEquals(wallets.getString(R.string.buat_kas_iuran), create.getText().toString());
        create.performClick();
        TambahDompetActivity form = next(wallets, TambahDompetActivity.class);
        // 0 is returned when the extra is absent, so a missing groupId also fails this check.
        assertEquals(g.id, form.getIntent().getLongExtra("groupId", 0));
    }
}
