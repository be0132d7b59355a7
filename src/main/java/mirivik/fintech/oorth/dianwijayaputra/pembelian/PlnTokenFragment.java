/*
 * Shows the same token amount list and customer-number field as the prepaid screen, reading the
 * amounts from the token_pln array, but the pay button opens DetailPlnPostPaidActivity. On a valid
 * click it sends the customer number, the amount text with its formatting removed and the billId
 * chosen by the spinner listener. The listener installed after the adapter is the one that fills
 * billId, and the click handler depends on it having run for the current selection. Creation of
 * the fragment is recorded on the App singleton.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class PlnTokenFragment extends Fragment {


    private View view;
    private EditText customerIdInput;
    private Spinner nominalSpinner;
    private Button payButton;

    /**
     * Set from the spinner position; it stays null until a selection is reported and is passed as
     * is in the "billid" extra.
     */
    private String billId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(PlnTokenFragment.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_token_pln, container, false);

         customerIdInput = view.findViewById(R.id.idpelanggan);
         payButton = view.findViewById(R.id.bayar);
         nominalSpinner = view.findViewById(R.id.Snominal);
         payButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Rejects only an empty field or the exact text "0"; any other text, including
                 // letters, is accepted.
                 if(customerIdInput.getText().toString().equals("") || customerIdInput.getText().toString().equals("0"))
                 {
                     customerIdInput.setError(getString(R.string.isrequired));
                 }else{
                     Intent intent = new Intent(getActivity(), DetailPlnPostPaidActivity.class);
                     // Removes "Rp" and every dot, so "Rp100.000" gives "100000".
                     String nominalpulsa = nominalSpinner.getSelectedItem().toString().replace("Rp","");
                     nominalpulsa = nominalpulsa.replace(".", "");
                     intent.putExtra("billid",billId);
                     intent.putExtra("nomor",customerIdInput.getText().toString());
                     intent.putExtra("nominalpulsa",nominalpulsa);

                     startActivity(intent);
                 }

             }
         });

         nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         });

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.token_pln));
        nominalSpinner.setAdapter(adapter);

        // A spinner keeps one item-selected listener, so this call replaces the one set above and
        // is the listener that fills billId.
        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position n yields the string n+1, so position 0 gives "1" and position 5 gives
                // "6"; any later position keeps the previous billId.
                if(position == 0)
                {
                    billId = "1";
                }else if(position == 1)
                {
                    billId = "2";
                }else if(position == 2)
                {
                    billId = "3";
                }else if(position == 3)
                {
                    billId = "4";
                }else if(position == 4)
                {
                    billId = "5";
                }else if(position == 5)
                {
                    billId = "6";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

      return view;
    }
}
