/*
 * Lets the user pay for an event package, either from the in-app wallet with a password or through
 * a bank or store channel, or cancel the event being created. onCreate reads the package details
 * from the launching Intent, shows the price plus a fixed fee of 5000 as the total, and wires the
 * buttons. Picking a payment method opens MetodePembayaranPaketActivity, and onActivityResult maps
 * the returned name to kodeBank and shows or hides the password row. The pay button then branches
 * on kodeBank: wallet payments are posted here with an MD5 of the password, and other channels are
 * passed to PembayaranPaketAcaraVAactivity. Back and the toolbar home button both open a
 * confirmation that asks the server to remove the event.
 */
package mirivik.fintech.oorth.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MetodePembayaranPaketActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RecoveryActivity;
import mirivik.fintech.oorth.SuksesEventBayarSkypayActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.util.ApiRequest;

public class PembayaranPaketAcaraActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * kodeBank starts as "skypay", so until another method is picked the pay button takes the
     * wallet-and-password path. idEvent is sent as the reservation id in payments, while
     * idEventReal is sent only as the item id when the event is removed.
     */
    private String namaAcara, harga, idEvent = "0", idPaket = "", idEventReal = "0", kodeBank = "skypay", kuotaTamu, hargaTiket, tipeEvent;
    private TextView hargaPaket, totalPembayaran, namaPaket, namaBank, lupaPasswordLabel;
    private EditText passwordField;
    private LinearLayout metodePembayaranLayout, layoutPassword;
    private ImageView logoBank;
    private Button bayarButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale from preferences is applied to the base context before the ViewPump wrapper
        // and super.attachBaseContext, so resources resolved later use that language.
        LocaleHelper.setLocaleFromPrefs(base);
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 85, the method picker, is handled here. With RESULT_OK the picker is
        // expected to return a non-null Intent carrying "nama", because data and nama are
        // dereferenced without checks.
        if (requestCode == 85 && resultCode == Activity.RESULT_OK) {
            String nama = data.getStringExtra("nama");
            // The label shows the raw returned name before it is matched. A name with no branch
            // below still updates the label but leaves kodeBank and the logo as they were.
            namaBank.setText(nama);
            // Only the wallet branch makes both the password row and its field visible again. This
            // undoes the hiding done by other choices when the user switches back to the wallet.
            if (nama.equals("skypay")) {
                logoBank.setImageResource(R.drawable.skypaynew);
                kodeBank = "skypay";
                layoutPassword.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
            } else if (nama.equals("alfamart")) {
                logoBank.setImageResource(R.drawable.ic_alfamart);
                // For these four store and bank choices the password text is cleared, but the
                // field's own visibility is left unchanged. Only the enclosing row is hidden.
                kodeBank = "ALMA";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setText("");
            } else if (nama.equals("permata")) {
                logoBank.setImageResource(R.drawable.permata);
                kodeBank = "BBBA";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setText("");
            } else if (nama.equals("cimb")) {
                logoBank.setImageResource(R.drawable.ic_cimb_niaga);
                kodeBank = "BNIA";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setText("");
            } else if (nama.equals("mandiri")) {
                logoBank.setImageResource(R.drawable.bankmandiri);
                kodeBank = "BMRI";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setText("");
            } else if (nama.equals("maybank")) {
                logoBank.setImageResource(R.drawable.ic_bank_maybank);
                // From here on, each branch hides both the row and the field but keeps any typed
                // text. The pay button only reads the password when kodeBank is "skypay".
                kodeBank = "IBBK";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("bca")) {
                logoBank.setImageResource(R.drawable.ic_bank_bca);
                kodeBank = "CENA";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("bni")) {
                logoBank.setImageResource(R.drawable.bni);
                kodeBank = "BNIN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("kebhana")) {
                logoBank.setImageResource(R.drawable.ic_bank_kebhana);
                kodeBank = "HNBN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("bri")) {
                logoBank.setImageResource(R.drawable.bri);
                kodeBank = "BRIN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("danamon")) {
                logoBank.setImageResource(R.drawable.danamon);
                kodeBank = "BDIN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("lawson")) {
                logoBank.setImageResource(R.drawable.ic_bank_lawson);
                kodeBank = "LOSN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("dandan")) {
                logoBank.setImageResource(R.drawable.ic_bank_dandan);
                kodeBank = "DNDN";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            } else if (nama.equals("other")) {
                logoBank.setImageResource(R.drawable.otherbank);
                // An empty code is not "skypay" or "LAS", so "other" falls through to the
                // virtual-account screen in the pay handler.
                kodeBank = "";
                layoutPassword.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
            }
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_popupmenu_confirmation, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        CircularImageView imgDialog = view.findViewById(R.id.imgDialog);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        imgDialog.setImageResource(R.drawable.warning);
        tvMessage.setText(R.string.klik_ya_untuk_membatalkan_pembuatan_acara_ini);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, and the removal request runs asynchronously. This
                // activity closes only if the server reports success.
                removeEvent();

            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window background is made transparent so only the custom dialog layout is visible
        // around its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A non-cancelable dialog can be closed only by its two buttons, not by tapping outside or
        // pressing back.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. The user must confirm cancelling, which deletes
        // the event on the server.
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran_paket_acara);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(PembayaranPaketAcaraActivity.this);
        // getExtras() is assumed non-null, and each value is a String. A missing key yields null
        // and overwrites the field defaults such as "0".
        namaAcara = getIntent().getExtras().getString("nama");
        harga = getIntent().getExtras().getString("harga");
        idEvent = getIntent().getExtras().getString("id_event");
        idEventReal = getIntent().getExtras().getString("id_event_real");
        idPaket = getIntent().getExtras().getString("id_paket");
        hargaTiket = getIntent().getExtras().getString("hargatiket");
        kuotaTamu = getIntent().getExtras().getString("kuotatamu");
        tipeEvent = getIntent().getExtras().getString("type_event");

        hargaPaket = (TextView) findViewById(R.id.hargapaket);
        totalPembayaran = (TextView) findViewById(R.id.totalpembayaran);
        namaPaket = (TextView) findViewById(R.id.namapaket);
        logoBank = (ImageView) findViewById(R.id.logobank);
        namaBank = (TextView) findViewById(R.id.namabank);
        bayarButton = (Button) findViewById(R.id.bayar);
        layoutPassword = (LinearLayout) findViewById(R.id.layoutPassword);
        lupaPasswordLabel = (TextView) findViewById(R.id.lupapassword);
        passwordField = (EditText) findViewById(R.id.password);

        namaPaket.setText(namaAcara);
        hargaPaket.setText("Rp. " + harga);
        // harga must be a plain integer string, or parseInt throws. For example, "100000" displays
        // "105000": the 5000 fee is added, and unlike the package price no "Rp. " prefix is used,
        // because this text is later sent as the amount.
        totalPembayaran.setText(String.valueOf(Integer.parseInt(harga) + 5000));

        metodePembayaranLayout = findViewById(R.id.metodepembayaran);

        metodePembayaranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(PembayaranPaketAcaraActivity.this, MetodePembayaranPaketActivity.class);
                // The picker is opened with request code 85, which is the code onActivityResult
                // checks.
                intent.putExtra("linkAja", false); // no code for LinkAja below
                startActivityForResult(intent, 85);
            }
        });

        lupaPasswordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(PembayaranPaketAcaraActivity.this, RecoveryActivity.class);
                startActivity(intent);
            }
        });

        bayarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kodeBank.equals("skypay")) {
                    // For wallet payment an empty password only shows an inline error, and no
                    // request is sent.
                    if (passwordField.getText().toString().isEmpty()) {
                        passwordField.setError(getString(R.string.isrequired));
                    } else {
                        submitPayment();
                    }
                }
                else if (kodeBank.equalsIgnoreCase("LAS")){
                    openLinkAjaPayment();
                }
                else {
                    // The virtual-account screen gets harga without the 5000 fee as "nominal",
                    // plus the selected kodeBank. This activity then finishes, so back from that
                    // screen does not return here.
                    Intent intent = new Intent(PembayaranPaketAcaraActivity.this, PembayaranPaketAcaraVAactivity.class);
                    intent.putExtra("nama", namaAcara);
                    intent.putExtra("nominal", harga);
                    intent.putExtra("id_reservasi", idEvent);
                    intent.putExtra("namabank", kodeBank);
                    intent.putExtra("kuota_tamu", kuotaTamu);
                    intent.putExtra("id_paket", idPaket);
                    intent.putExtra("harga_tiket", hargaTiket);
                    intent.putExtra("type_event", String.valueOf(tipeEvent));

                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    private void submitPayment() {
        // The loading dialog is hidden again in every outcome: after the JSON handling in
        // onResponse, including the parse-failure path, and in onErrorResponse.
        loadingDialog.showDialog();
        String url = "https://api.example/api/web/method/reservasi.pay";
        // method 1 = POST
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    // A response whose "error" is false counts as paid. The success screen gets
                    // the displayed total including the fee, and this activity finishes.
                    if (!jsonObject.getBoolean("error")) {
                        Intent intent = new Intent(PembayaranPaketAcaraActivity.this, SuksesEventBayarSkypayActivity.class);
                        intent.putExtra("total", totalPembayaran.getText().toString());
                        intent.putExtra("nama", namaAcara);
                        startActivity(intent);
                        finish();

                    } else {
                        // The server message under "response" is preferred. Otherwise "error_code"
                        // is shown, and if that key is also absent a JSONException leads to the
                        // generic toast.
                        if (jsonObject.has("response")) {
                            Toast.makeText(PembayaranPaketAcaraActivity.this, jsonObject.getString("response"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PembayaranPaketAcaraActivity.this, jsonObject.getString("error_code"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("accessToken", App.getInstance().getAccessToken());
                param.put("accountId", Long.toString(App.getInstance().getId()));
                param.put("id_reservasi", idEvent);
                // The amount sent is the total on screen, the price plus 5000, not harga.
                param.put("amount", totalPembayaran.getText().toString());
                param.put("kuota_tamu", kuotaTamu);
                param.put("id_paket", idPaket);
                param.put("jenis_tiket", "1");
                param.put("harga_tiket", hargaTiket);
                param.put("tipe_event", tipeEvent);
                // The password is hashed only for wallet payments. Other methods send no password
                // field.
                if (kodeBank.equals("skypay"))
                    param.put("password", md5(passwordField.getText().toString()));
                return param;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void openLinkAjaPayment() {
        try {
            // Account id, access token, amount and reservation id are concatenated into the query
            // string without URL encoding. The page opens in WebViewActivity with back history
            // disabled.
            String url = "https://www.pay.example/linkaja/request?accountId=" + App.getInstance().getId() + "&accessToken="
                    + App.getInstance().getAccessToken() + "&amount=" + totalPembayaran.getText().toString() + "&type=donasi-zis&reservation_id=" + idEvent;
            Intent browserIntent = new Intent(PembayaranPaketAcaraActivity.this, WebViewActivity.class);
            browserIntent.putExtra("url", url);
            browserIntent.putExtra("title", "LinkAja Syariah");
            browserIntent.putExtra("allow_back_history", false);
            startActivityForResult(browserIntent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeEvent() {
        // No loading dialog is shown during removal. On failure the user stays on this screen with
        // a toast and can try again.
        String url = "https://api.example/api/v2/method/calendar.remove";
        // method 1 = POST
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    resp.toString();
                    if (!resp.getBoolean("error")) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("accountId", Long.toString(App.getInstance().getId()));
                param.put("accessToken", App.getInstance().getAccessToken());
                // Removal identifies the event by idEventReal, not the reservation id idEvent used
                // for payment.
                param.put("itemId", idEventReal);
                param.put("language", "en");
                return param;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes() uses the platform default charset, so non-ASCII passwords hash according
            // to that encoding.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            final int outLen = messageDigest.length;
            // Each digest byte becomes two hex characters, so the builder is sized at twice the
            // digest length, 32 characters for a 16-byte MD5.
            StringBuilder hexString = new StringBuilder(outLen << 1);
            for (int i = 0; i < messageDigest.length; i++) {
                // The high nibble is written first and then the low one, in lowercase. For
                // example, byte 0x3A gives "3" then "a", and 0x05 gives "0" then "5", so leading
                // zeros are kept.
                hexString.append(Character.forDigit(((messageDigest[i] & 0xF0) >> 4), 16));
                hexString.append(Character.forDigit((messageDigest[i] & 0x0F), 16));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // null is returned only when MD5 is unavailable, in which case the password parameter
        // would be null.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the toolbar home button is intercepted. Like back, it opens the cancel confirmation
        // instead of navigating up.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        showCancelDialog();
        return true;
    }
}
