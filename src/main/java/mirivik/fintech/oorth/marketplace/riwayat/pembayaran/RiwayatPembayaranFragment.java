/*
 * Shows a menu of payment-history categories. Tapping the marketplace entry opens
 * PembayaranTransaksiMarketplaceActivity and the PPOB entry opens DaftarPembelianActivity. The
 * donation and merchant entries only show a toast, and both are hidden before the view is
 * returned.
 */
package mirivik.fintech.oorth.marketplace.riwayat.pembayaran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DaftarPembelianActivity;

public class RiwayatPembayaranFragment extends Fragment {

    private View rootView;

    private LinearLayout transaksiMarketplaceLayout, transaksiPpobLayout, pembayaranDonasiLayout, pembelianMerchantLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four entries are looked up from this layout and each gets its own tap handler below.
        rootView = inflater.inflate(R.layout.fragment_pembayaran_riwayat_marketplace, container, false);

        transaksiMarketplaceLayout = rootView.findViewById(R.id.transaksimarketplace);
        transaksiPpobLayout = rootView.findViewById(R.id.transaksippob);
        pembayaranDonasiLayout = rootView.findViewById(R.id.pembayarandonasi);
        pembelianMerchantLayout = rootView.findViewById(R.id.pembelianmerchant);

        // Opens the marketplace payment screen with no extras; the screen is started fresh on
        // every tap.
        transaksiMarketplaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PembayaranTransaksiMarketplaceActivity.class);
                startActivity(intent);
            }
        });

        transaksiPpobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DaftarPembelianActivity.class);
                startActivity(intent);
            }
        });

        // Placeholder handler that only shows a toast naming the entry.
        pembayaranDonasiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Pembayaran donasi", Toast.LENGTH_SHORT).show();
            }
        });

        pembelianMerchantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Pembelian Merchant", Toast.LENGTH_SHORT).show();
            }
        });

        // Set after the listeners, so these two entries never appear even though they are wired
        // up.
        pembayaranDonasiLayout.setVisibility(View.GONE);
        pembelianMerchantLayout.setVisibility(View.GONE);

        return rootView;
    }

}
