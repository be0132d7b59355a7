/*
 * Tests purchases and marketplace flows that touch money: buying a data package from the wallet,
 * opening a partner company, paying dues into a community wallet, paying for an item by virtual
 * account, keeping that payment across recreation, moving balance between community wallets, and
 * listing one's own items. `setUp` starts the server and credits the signed-in user with 200000,
 * so every balance check starts from there; dues of 50000, for example, leave 150000. Checkout and
 * transfer screens are fed intents whose extras are all strings, and results are read back from
 * the money state's purchases, orders and group wallets.
 */
package mirivik.fintech.oorth.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.KonfirmasiMutasiSaldoActivity;
import mirivik.fintech.oorth.dianwijayaputra.PembelianActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PaketInternet1Activity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PaketInternet2Activity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PaketInternet3Activity;
import mirivik.fintech.oorth.marketplace.PembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PilihMetodePembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.ProdukJualankuActivity;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import mirivik.fintech.oorth.ppc.PPCActivity;
import mirivik.fintech.oorth.v2.MarketplaceActivity;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases hub, data package, partner company, pay dues, move balance, browse and search, my listings, checkout. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMarketTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        // Every test starts with a balance of 200000, which the data-package screen shows as "Rp.
        // 200.000".
        money.move(me.id, 200000, 0, "Isi saldo", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void buyADataPackageFromTheWallet() throws Exception {
        PaketInternet1Activity step1 = open(PaketInternet1Activity.class, new Intent());
        // The balance arrives asynchronously, so the wait also marks the screen as loaded.
        waitUntil(() -> ((TextView) step1.findViewById(R.id.Tsaldo)).getText().toString().equals("Rp. 200.000"));
        ((EditText) step1.findViewById(R.id.nohandphone)).setText("081234567890");
        step1.findViewById(R.id.selanjutnya).performClick();
        PaketInternet2Activity step2 = open(PaketInternet2Activity.class, shadowOf(step1).getNextStartedActivity());
        RecyclerView packages = step2.findViewById(R.id.recycler);
        // The server offers three packages; each row's text is the name, a newline, then the
        // dot-grouped price.
        waitUntil(() -> packages.getChildCount() == 3);
        assertTrue(texts(packages).contains("Internet 8 GB / 30 hari\nRp. 75.000"));
        // The second row is picked; the next screen confirms it is the 8 GB package.
        packages.getChildAt(1).findViewById(R.id.linear).performClick();

        PaketInternet3Activity step3 = open(PaketInternet3Activity.class, shadowOf(step2).getNextStartedActivity());
        assertEquals("Internet 8 GB / 30 hari", ((TextView) step3.findViewById(R.id.paketdata)).getText().toString());
        ((EditText) step3.findViewById(R.id.password)).setText("rahasia");
        step3.findViewById(R.id.konfirmasi).performClick();
        // The screen finishes once the purchase has been accepted.
        waitUntil(step3::isFinishing);
        assertEquals("Pembelian Internet 8 GB / 30 hari sedang diproses", ShadowToast.getTextOfLatestToast());
        // The newest purchase is the last in the list.
        MoneyState.Purchase p = money.purchases.get(money.purchases.size() - 1);
        assertEquals("081234567890", p.number);
        assertEquals(75000, p.amount);
        // The receipt carries a pending status marker, matching the toast's "being processed"
        // text.
        assertTrue(p.receipt.contains("STATUS:MENUNGGU"));
    }

    @Test
    public void openAPartnerCompanyFromThePurchasesHub() throws Exception {
        PembelianActivity hub = open(PembelianActivity.class, new Intent());
        RecyclerView partners = hub.findViewById(R.id.recycler);
        // Two partners come from the server's own data, and the first one is opened.
        waitUntil(() -> partners.getChildCount() == 2);
        partners.getChildAt(0).findViewById(R.id.row).performClick();
        PPCActivity company = open(PPCActivity.class, shadowOf(hub).getNextStartedActivity());
        TextView name = company.findViewById(R.id.nama);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Gaido", name.getText().toString());
        assertEquals("Paket perjalanan dan pemandu wisata untuk komunitas.", ((TextView) company.findViewById(R.id.deskripsi)).getText().toString());
    }

    @Test
    public void payVoluntaryDuesIntoACommunityWallet() throws Exception {
        // The group's follower is the signed-in user, so its wallet is among those offered for
        // dues.
        Group g = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        g.followers.add(me.id);
        MoneyState.GroupWallet kas = money.addGroupWallet(g.id, "Kas bulanan", me.id);
        DompetKomunitasDisarankanActivity screen = open(DompetKomunitasDisarankanActivity.class, new Intent());
        RecyclerView wallets = screen.findViewById(R.id.listWallet);
        // Only one wallet exists, so one row is expected.
        waitUntil(() -> wallets.getChildCount() == 1);
        assertTrue(texts(wallets).contains("Kas bulanan"));
        // The plus button opens a dialog for the amount.
        wallets.getChildAt(0).findViewById(R.id.imgWalletPlus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amount)).setText("50000");
        dialog.findViewById(R.id.ya).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Iuran berhasil dibayar", ShadowToast.getTextOfLatestToast());
        // 50000 moves from the member's 200000 into the wallet's skypay, leaving 150000.
        assertEquals(50000, kas.skypay);
        assertEquals(150000, money.balance(me.id));
    }

    @Test
    public void findAnItemForSaleAndPayForItByVirtualAccount() throws Exception {
        MarketplaceActivity market = open(MarketplaceActivity.class, new Intent());
        RecyclerView grid = market.findViewById(R.id.recycler_view);
        // Two items are listed before the search and one after "kaos".
        waitUntil(() -> grid.getChildCount() == 2);
        ((SearchView) market.findViewById(R.id.SvMarketPlace)).setQuery("kaos", true);
        waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(texts(grid).contains("Kaos lari komunitas"));
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        Intent item = shadowOf(market).getNextStartedActivity();
        assertEquals(ViewItemActivity.class.getName(), item.getComponent().getClassName());
        // The item screen gets the item's id as a long itemId extra.
        long postId = item.getLongExtra("itemId", 0);
        assertEquals("Kaos lari komunitas", SocialState.of(server.store).items.get(postId).post);

        // The checkout extras are strings, and the total adds up: nominal 100000 = harga 85000 +
        // harga_ongkir 15000.
        Intent checkout = new Intent().putExtra("nominal", "100000").putExtra("postId", String.valueOf(postId))
                .putExtra("id_alamat_pembeli", String.valueOf(me.id)).putExtra("harga", "85000").putExtra("harga_ongkir", "15000")
                .putExtra("id_company", "0").putExtra("qty", "1").putExtra("kurir", "jne").putExtra("weight", "1").putExtra("catatan", "");
        PilihMetodePembayaranMarketPlaceActivity methods = open(PilihMetodePembayaranMarketPlaceActivity.class, checkout);
        // The mandiri button picks the bank recorded on the order as BMRI.
        methods.findViewById(R.id.mandiri).performClick();
        PembayaranMarketPlaceActivity pay = open(PembayaranMarketPlaceActivity.class, shadowOf(methods).getNextStartedActivity());
        TextView code = pay.findViewById(R.id.kodevirtual);
        waitUntil(() -> code.getText().length() > 0);
        // The order is the only one in the store, so the first value is the one just made.
        MoneyState.Order order = money.orders.values().iterator().next();
        assertEquals(order.vaNumber, code.getText().toString());
        // The new order's status is 0 and its buyer is the signed-in user.
        assertEquals(0, order.status);
        assertEquals(me.id, order.buyerId);
        assertEquals("BMRI", order.paymentMethod);
    }

    /** Turning the payment screen neither orders the item again nor loses its code. */
    @Test
    public void aTurnedPaymentScreenKeepsItsCodeAndOrdersOnce() throws Exception {
        // The item is found by title in the server's catalogue; `get` throws if it is missing,
        // failing the test early.
        SocialState.Item kaos = SocialState.of(server.store).items.values().stream().filter(i -> "Kaos lari komunitas".equals(i.post)).findFirst().get();
        // Adding namabank lets the payment screen open directly, without the method screen.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), PembayaranMarketPlaceActivity.class).putExtra("nominal", "100000")
                .putExtra("postId", String.valueOf(kaos.id)).putExtra("id_alamat_pembeli", String.valueOf(me.id)).putExtra("harga", "85000")
                .putExtra("harga_ongkir", "15000").putExtra("id_company", "0").putExtra("qty", "1").putExtra("kurir", "jne")
                .putExtra("weight", "1").putExtra("catatan", "").putExtra("namabank", "BMRI");
        ActivityController<PembayaranMarketPlaceActivity> pay = Robolectric.buildActivity(PembayaranMarketPlaceActivity.class, checkout).setup();
        waitUntil(() -> ((TextView) pay.get().findViewById(R.id.kodevirtual)).getText().length() > 0);
        // Recreation builds a new screen from the same intent; it must show the existing code, not
        // order again.
        pay.recreate();
        TextView code = pay.get().findViewById(R.id.kodevirtual);
        waitUntil(() -> code.getText().length() > 0);
        // One order in the store proves the new screen did not place another.
        assertEquals(1, money.orders.size());
        assertEquals(money.orders.values().iterator().next().vaNumber, code.getText().toString());
    }

    @Test
    public void moveBalanceFromOneCommunityWalletToAnother() throws Exception {
        Group g = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        g.authorId = me.id;
        MoneyState.GroupWallet kas = money.addGroupWallet(g.id, "Kas bulanan", me.id);
        MoneyState.GroupWallet sosial = money.addGroupWallet(g.id, "Dana sosial", me.id);
        // 80000 is put into the first wallet, so moving 30000 leaves 50000.
        money.moveGroup(kas, 80000, 0, false, "Iuran", "Iuran");
        Intent form = new Intent().putExtra("id_dompetdari", kas.id).putExtra("nama_dompetdari", kas.name)
                .putExtra("id_tujuandompet", sosial.id).putExtra("nama_tujuandompet", sosial.name)
                .putExtra("nominal", "30000").putExtra("noreff", "REF1").putExtra("tipe", "wallet");
        KonfirmasiMutasiSaldoActivity screen = open(KonfirmasiMutasiSaldoActivity.class, form);
        assertEquals("Dana sosial", ((TextView) screen.findViewById(R.id.ke)).getText().toString());
        screen.findViewById(R.id.lanjutkan).performClick();
        // A wrong password comes first; it must leave the wallet untouched.
        Dialog wrong = ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.edPassword)).setText("salahsandi");
        wrong.findViewById(R.id.konfirm).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        // After the refusal the wallet still holds the full 80000.
        assertEquals(80000, kas.skypay);
        // The dialog is opened again for the second try with the right password.
        screen.findViewById(R.id.lanjutkan).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edPassword)).setText("rahasia");
        password.findViewById(R.id.konfirm).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Mutasi saldo berhasil", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, kas.skypay);
        // The move takes 30000 from the first wallet (80000 − 30000 = 50000) and puts it in the
        // second.
        assertEquals(30000, sosial.skypay);
    }

    @Test
    public void myListingsShowWhatISellAndOpenIt() throws Exception {
        // The item is typed "post", not "sell"; the sale entry under its id gives it a price of
        // 35000.
        SocialState.Item mine = SocialState.of(server.store).addItem("post", me.id, 0, "Sambal roa botol", "");
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 35000;
        CommunityState.of(server.store).sales.put(mine.id, sale);
        ProdukJualankuActivity screen = open(ProdukJualankuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The signed-in user sells only this item, so one row is expected.
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Sambal roa botol"));
        list.getChildAt(0).findViewById(R.id.row).performClick();
        // The row opens the item by its id through the itemId extra.
        assertEquals(mine.id, shadowOf(screen).getNextStartedActivity().getLongExtra("itemId", 0));
    }
}
