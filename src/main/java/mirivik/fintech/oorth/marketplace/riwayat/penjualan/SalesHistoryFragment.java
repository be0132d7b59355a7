/*
 * Inflates the sales-history layout and turns its transaction card into a link that opens
 * PenjualanTransaksiMarketplaceActivity from the hosting activity.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;

public class SalesHistoryFragment extends Fragment {
    private View rootView;
    private LinearLayout transactionCard;
    public SalesHistoryFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_penjualan_riwayat_marketplace, container, false);
        // The card must exist in the inflated layout: findViewById returns null for a missing id,
        // and setting the listener would then throw before the view is returned.
        transactionCard = (LinearLayout)rootView.findViewById(R.id.transaksimarketplace);
        transactionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh intent with no extras, so the opened screen receives
                // nothing from this fragment.
                Intent i = new Intent(getActivity(), PenjualanTransaksiMarketplaceActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }
}
