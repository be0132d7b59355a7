/*
 * Shows the withdrawal details step: it reads the order values and the recipient address from the
 * launching intent, displays the address and the fee lines, and lets the user change the address
 * or continue. The address fields are shared state: onCreate seeds them from the intent,
 * onActivityResult overwrites them when the change-address screen returns, and the next button
 * forwards whatever they hold at click time. The order and fee values stay in final locals
 * captured by the button listener, so they pass through unchanged. The views must be bound in
 * onCreate before onActivityResult writes to them.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.marketplace.UbahAlamatMarketPlaceActivity;
import mirivik.fintech.oorth.util.EmailValidator;

public class AmbilEmasStep3PenarikanActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Button nextButton;
    /**
     * These are fields rather than locals because both onActivityResult and the next-button
     * listener need their latest values; they start as the previous step's extras and are null
     * when an extra is absent.
     */
    private String recipientName, phoneNumber, postalCode, address, subdistrictId, cityId, provinceId, subdistrictCity;
    private LinearLayout addressContainer;
    private TextView nameText, addressText, phoneText, taxText, certificateFeeText, insuranceText, deliveryFeeText, totalText;

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // Only the result code is checked, and both screens are launched with request code 0, so
        // any screen that returns 112233 updates the address; any other result code leaves the
        // shown address as it was.
        super.onActivityResult(i, i2, intent);
        // Address chosen on the change-address screen
        if (i2 == 112233) {
            String s = "" + intent.getDataString();
            // These are the same extra keys the launching intent used, so the returned values
            // replace every address field that the next button forwards.
            recipientName = intent.getStringExtra("SnamaPenerima");
            phoneNumber = intent.getStringExtra("Stelepon");
            postalCode = intent.getStringExtra("Skodepos");
            address = intent.getStringExtra("Salamat");
            subdistrictId = intent.getStringExtra("idKecamatan");
            cityId = intent.getStringExtra("idKota");
            provinceId = intent.getStringExtra("idPropinsi");
            subdistrictCity = intent.getStringExtra("kotakecamatan");
            String ss = "idKecamatan : " + subdistrictId;
            nameText.setText(recipientName);
            // Here the line shows the address followed by the postal code, whereas onCreate shows
            // the subdistrict-city text before the address.
            addressText.setText(address + ", " + postalCode);
            phoneText.setText(phoneNumber);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ambil_emas_step3);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.rincian_penarikan));

        // The order values are read once into final locals so the click listener can capture them;
        // this screen only displays and forwards them and never recomputes them.
        Intent intent = getIntent();
        final String oorthReff = intent.getStringExtra("oorthReff");
        final String keping = intent.getStringExtra("keping");
        final String weight = intent.getStringExtra("weight");
        final String supplier = intent.getStringExtra("supplier");
        final String city = intent.getStringExtra("city");
        final String tax = intent.getStringExtra("tax");
        final String certificateFee = intent.getStringExtra("certificateFee");
        final String insuranceFee = intent.getStringExtra("insuranceFee");
        final String deliverFee = intent.getStringExtra("deliverFee");
        final String total = intent.getStringExtra("total");

        recipientName = intent.getStringExtra("SnamaPenerima");
        phoneNumber = intent.getStringExtra("Stelepon");
        postalCode = intent.getStringExtra("Skodepos");
        address = intent.getStringExtra("Salamat");
        subdistrictId = intent.getStringExtra("idKecamatan");
        subdistrictCity = intent.getStringExtra("kotakecamatan");
        cityId = intent.getStringExtra("idKota");
        provinceId = intent.getStringExtra("idPropinsi");

        nextButton = findViewById(R.id.btnLanjut);
        nameText = findViewById(R.id.txtNamaPenerima);
        addressText = findViewById(R.id.txtAlamat);
        phoneText = findViewById(R.id.txtTelepon);
        addressContainer = findViewById(R.id.containUbahALamat);
        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UbahAlamatMarketPlaceActivity.class);
                // Request code 0 is not used when the result comes back; onActivityResult
                // recognises the returned address by result code 112233 instead.
                startActivityForResult(intent, 0);
            }
        });
        nameText.setText(recipientName);
        addressText.setText(subdistrictCity + " " + address);
        phoneText.setText(phoneNumber);

        certificateFeeText = findViewById(R.id.txtBiayaSertifikat);
        taxText = findViewById(R.id.txtPajak);
        insuranceText = findViewById(R.id.txtAsuransi);
        deliveryFeeText = findViewById(R.id.txtBiayaPengiriman);
        totalText = findViewById(R.id.txtTotalPembayaran);

        // Each amount string is formatted for display only; the next step receives the raw strings
        // from the intent.
        taxText.setText(EmailValidator.formatCurrency(tax));
        certificateFeeText.setText(EmailValidator.formatCurrency(certificateFee));
        insuranceText.setText(EmailValidator.formatCurrency(insuranceFee));
        deliveryFeeText.setText(EmailValidator.formatCurrency(deliverFee));
        totalText.setText(EmailValidator.formatCurrency(total));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment-method intent combines the captured order values with the current
                // address fields, so an address picked through onActivityResult is the one sent
                // forward.
                Intent intent = new Intent(getApplicationContext(), AmbilEmasMetodePembayaranPenarikanActivity.class);
                intent.putExtra("oorthReff", oorthReff);
                intent.putExtra("keping", keping);
                intent.putExtra("weight", weight);
                intent.putExtra("supplier", supplier);
                intent.putExtra("city", city);
                intent.putExtra("tax", tax);
                intent.putExtra("certificateFee", certificateFee);
                intent.putExtra("insuranceFee", insuranceFee);
                intent.putExtra("deliverFee", deliverFee);
                intent.putExtra("total", total);
                intent.putExtra("SnamaPenerima", recipientName);
                intent.putExtra("Stelepon", phoneNumber);
                intent.putExtra("Skodepos", postalCode);
                intent.putExtra("Salamat", address);
                intent.putExtra("idKecamatan", subdistrictId);
                intent.putExtra("kotakecamatan", subdistrictCity);
                intent.putExtra("idKota", cityId);
                intent.putExtra("idPropinsi", provinceId);
                startActivityForResult(intent, 0);
                // Finishing straight after the launch removes this screen from the back stack, so
                // pressing back on the payment-method step skips it, and this screen will not
                // receive that step's result.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow enabled in onCreate arrives as android.R.id.home and closes the
            // screen; every other item falls through to the default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
