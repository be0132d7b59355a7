/*
 * Checks the help section of MainActivity's third tab and the offer detail page. Helps, help
 * transactions and chats are seeded in the test server's state for the signed-in user and two
 * other accounts. transactionsTab opens the main screen, switches tabs and polls until the help
 * list has rows or the active offer card has a name, so each test then reads settled views. Rows
 * are bound by hand through the adapter. The stars and names a tap brings up are read from the
 * latest dialog.
 */
package mirivik.fintech.oorth.money;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.siapbantu.DetailInfoBantuanActivity;
import standin.server.Account;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help rows and cards of the transactions tab, and the offer's detail page. */
@RunWith(RobolectricTestRunner.class)
public class HelpRowsTest extends MoneyTestSupport {
    /**
     * Two other users, who take the other side of the help transactions.
     */
    private Account siti, andi;

    @Before
    public void setUp() throws Exception {
        startServer();
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        andi = server.store.addAccount("andiwijaya", "andi@contoh.id", "rahasia");
        andi.fullname = "Andi Wijaya";
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The transactions tab once the help answer has been shown (the offer card's name, or a row, is there). */
    private MainActivity transactionsTab() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Tab index 2 is the transactions tab.
        main.selectTab(2);
        // The list view may not exist until the tab is built, so it is checked for null before its
        // adapter is read.
        waitUntil(() -> main.findViewById(R.id.recyclerViewBantuan) != null
                && (((RecyclerView) main.findViewById(R.id.recyclerViewBantuan)).getAdapter().getItemCount() > 0
                || text(main, R.id.namabantuan).length() > 0));
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(MainActivity main) {
        return main.findViewById(R.id.recyclerViewBantuan);
    }

    @Test
    public void helpRowShowsTheHelpersRatingAndNewMessages() throws Exception {
        MoneyState.Help offer = money.addHelp(siti.id, "1", "Antar barang ke pasar");
        // Siti's offer was taken by andi with status "3" and rated 5.
        money.addHelpTx(offer, andi.id, "3").rating = "5";
        MoneyState.Help urgent = money.addHelp(me.id, "3", "Butuh antar ke puskesmas");
        urgent.mode = "2";
        money.addHelpTx(urgent, siti.id, "1");
        SocialState social = SocialState.of(server.store);
        SocialState.Chat chat = social.personalChat(me.id, siti.id);
        social.addMessage(chat, siti.id, "Saya segera datang");
        social.addMessage(chat, siti.id, "Sudah di jalan");
        social.addMessage(chat, me.id, "Terima kasih");
        MainActivity main = transactionsTab();

        assertEquals("2 pesan baru", text(main, R.id.jumlahpesanisibantuan));
        RecyclerView help = rows(main);
        // Of the two seeded helps, only one shows as a row.
        assertEquals(1, help.getAdapter().getItemCount());
        // Binding the row by hand gives its views without laying out the whole list.
        RecyclerView.ViewHolder row = help.getAdapter().createViewHolder(help, 0);
        help.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.row).performClick();
        ImageView fifth = ShadowDialog.getLatestDialog().findViewById(R.id.bintang5);
        // A rating of 5 must show the fifth star as the full star drawable.
        assertEquals(R.drawable.ic_star_full, shadowOf(fifth.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void activeOfferNamesWhoAsksAndAnUrgentRequestIsNotAnOffer() throws Exception {
        // My offer, asked for by siti with status "0", plus my urgent request with mode "2": the
        // card must show the offer, not the request.
        money.addHelpTx(money.addHelp(me.id, "1", "Bisa mengantar obat"), siti.id, "0");
        money.addHelp(me.id, "3", "Butuh antar ke puskesmas").mode = "2";
        MainActivity main = transactionsTab();

        // Category "1" shows as "Antar barang".
        assertEquals("Antar barang", text(main, R.id.namabantuan));
        assertEquals("Meminta", text(main, R.id.statusbantuanaktif));
        main.findViewById(R.id.layoutbantuanaktif).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Siti Aminah\nmembutuhkan bantuanmu", ((TextView) asked.findViewById(R.id.fullname)).getText().toString());
    }

    @Test
    public void othersHelpUnderWayWithSomebodyElseIsLeftOut() throws Exception {
        // Siti's open offer with no transaction, her help taken by andi, and her urgent request
        // taken by andi: only the first may become a row.
        money.addHelp(siti.id, "1", "Antar barang ke pasar");
        money.addHelpTx(money.addHelp(siti.id, "3", "Butuh antar ke puskesmas"), andi.id, "1");
        MoneyState.Help urgent = money.addHelp(siti.id, "2", "Belanja sayur");
        urgent.mode = "2";
        money.addHelpTx(urgent, andi.id, "1");
        MainActivity main = transactionsTab();

        RecyclerView help = rows(main);
        assertEquals(1, help.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = help.getAdapter().createViewHolder(help, 0);
        help.getAdapter().bindViewHolder(row, 0);
        assertEquals(true, texts(row.itemView).contains("Antar barang"));
    }

    @Test
    public void offerDetailPageShowsTheOffer() throws Exception {
        money.addHelp(me.id, "1", "Bisa mengantar obat");
        MainActivity main = transactionsTab();
        main.findViewById(R.id.layoutbantuanaktif).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailInfoBantuanActivity.class.getName(), opened.getComponent().getClassName());

        // The page is read from the parent of its name view, so texts covers all the detail fields
        // together.
        View page = (View) open(DetailInfoBantuanActivity.class, opened).findViewById(R.id.fullname).getParent();
        waitUntil(() -> texts(page).contains("Aktif"));
        // the name (the offer's own, none asks yet), category, description and status
        assertEquals("Budi Santoso\nAntar barang\nBisa mengantar obat\nAktif\n", texts(page));
    }
}
