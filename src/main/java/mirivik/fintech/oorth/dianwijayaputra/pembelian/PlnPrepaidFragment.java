/*
 * Offers a fixed list of electricity token amounts from a string array resource, plus a
 * customer-number field. When the pay button is pressed, it passes the number, the chosen amount
 * and a bill id to DetailPlnActivity. The spinner listener keeps billId in step with the selected
 * position, and the click handler reads that field along with the spinner's current text, so both
 * come from the same selection. The fragment class is recorded on the App singleton as soon as the
 * fragment is created.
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

public class PlnPrepaidFragment extends Fragment {

    private View view;
    private EditText customerIdInput;
    private Spinner nominalSpinner;
    private Button payButton;

    /**
     * Bill id for the selected amount, written by the spinner listener; it stays null until the
     * spinner reports a selection.
     */
    private String billId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(PlnPrepaidFragment.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pln_prepaid, container, false);

        customerIdInput = view.findViewById(R.id.idpelanggan);
        nominalSpinner = view.findViewById((R.id.Snominal));
        payButton = view.findViewById(R.id.bayar);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field or the exact text "0" is rejected; values such as "00" or "
                // 0" pass.
                if(customerIdInput.getText().toString().equals("") || customerIdInput.getText().toString().equals("0"))
                {
                    customerIdInput.setError(getString(R.string.isrequired));

                }else{
                    // Strips the currency prefix and every thousands dot, so an entry like
                    // "Rp20.000" becomes "20000".
                    String nominalpulsa = nominalSpinner.getSelectedItem().toString().replace("Rp","");
                    nominalpulsa = nominalpulsa.replace(".","");
                    Intent intent = new Intent(getActivity(),DetailPlnActivity.class );
                    intent.putExtra("billid",billId);
                    intent.putExtra("nomor",customerIdInput.getText().toString());
                    intent.putExtra("nominalpulsa",nominalpulsa);

                    startActivity(intent);
                }

            }
        });


        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.token_pln));

        nominalSpinner.setAdapter(adapter);
        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Maps position n to the string of n+1, so the third item (position 2) gives "3";
                // positions above 5 leave billId as it was.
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
