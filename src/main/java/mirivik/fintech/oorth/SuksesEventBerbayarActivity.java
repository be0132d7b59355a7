/*
 * Screen shown after a paid event is created; the hanyapublikasi extra drives its behaviour. With
 * the value 1 it offers a done button and an ordinary back. With any other value the button
 * forwards the event and package extras to PembayaranPaketAcaraActivity. Back then opens a
 * confirmation dialog whose yes button calls cancelEvent, which asks the server to remove the
 * event. The screen closes on removal only when the server reports success.
 */
package mirivik.fintech.oorth;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class SuksesEventBerbayarActivity extends AppCompatActivity {


    private Button lihat;
    private TextView textsukses;
    /**
     * All are read from intent extras in onCreate. hanyapublikasi must be present, because
     * onCreate and onBackPressed call equals on it and a null would throw.
     */
    private String id_event,nama,id_paket,id_event_real,hargatiket,kuotatamu,harga,hanyapublikasi,type_event;

    @Override
    public void onBackPressed() {

        // Only the exact string 1 allows leaving by back; any other value, such as 0, asks for
        // confirmation first.
        if (hanyapublikasi.equals("1")) {
            super.onBackPressed();
        } else {
            showPopup();
        }


    }

    /**
     * Removes the event by id_event_real. The screen closes only when the response reports no
     * error; otherwise it stays open and tells the user.
     */
    private void cancelEvent() {

                final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/calendar.remove", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    // A missing error key throws JSONException and ends in the
                                    // same toast as error true, so the screen stays open in both
                                    // cases.
                                    if (!response.getBoolean("error")) {
                                      finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                                }


                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError Error) {
                                Error.toString();
                                // A network failure shows a short toast and leaves the screen
                                // open, so the user can try back again.
                                Toast.makeText(SuksesEventBerbayarActivity.this, getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();

                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // itemId carries id_event_real, not id_event, and the language is fixed to
                        // en regardless of the app locale.
                        Map<String, String> map = new HashMap<>();

                        map.put("accountId", Long.toString(App.getInstance().getId()));
                        map.put("accessToken", App.getInstance().getAccessToken());
                        map.put("itemId", id_event_real);
                        map.put("language", "en");

                        return map;
                    }
                };
                App.getInstance().addToRequestQueue(apiRequest);


    }
    /**
     * Builds the confirmation from dialog_popupmenu_confirmation: a warning image, a
     * cancel-creation message and yes and no buttons.
     */
    private void showPopup() {





        AlertDialog.Builder builder = new AlertDialog.Builder(SuksesEventBerbayarActivity.this);

        View view = getLayoutInflater().inflate(R.layout.dialog_popupmenu_confirmation, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        CircularImageView imgDialog = (CircularImageView) view.findViewById(R.id.imgDialog);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
        imgDialog.setImageResource(R.drawable.warning);
        tvMessage.setText(R.string.klik_ya_untuk_membatalkan_pembuatan_acara_ini);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the removal request is sent.
                dialog.dismiss();
                cancelEvent();




            }
        });


        // No only closes the dialog; the screen and the event stay as they were.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
        });

        // The transparent window lets only the layout's own background show. Because the dialog is
        // not cancelable, an outside tap or back does not close it; only the two buttons do.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_event_berbayar);

        // All nine values are read as strings, and a missing key yields null.
        id_event = getIntent().getExtras().getString("id_event");
        id_event_real = getIntent().getExtras().getString("id_event_real");
        hanyapublikasi = getIntent().getExtras().getString("hanyapublikasi");
        nama = getIntent().getExtras().getString("nama");
        harga = getIntent().getExtras().getString("harga");
        id_paket = getIntent().getExtras().getString("id_paket");
        hargatiket = getIntent().getExtras().getString("hargatiket");
        kuotatamu = getIntent().getExtras().getString("kuotatamu");
        type_event = getIntent().getExtras().getString("type_event");
        String id = "id_event "+id_event;
        String ha = "haha "+hargatiket;


        lihat = findViewById(R.id.lihatacara);
        textsukses = findViewById(R.id.textsukses);

        // With 1 the button only finishes. With anything else it shows the payment label and
        // forwards to payment.
        if (hanyapublikasi.equals("1")) {
            textsukses.setText(getString(R.string.label_acara_berbayar2));
            lihat.setText(getString(R.string.selesai));

            lihat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });






        } else {
            textsukses.setText(getString(R.string.label_acara_berbayar3));
            lihat.setText(getString(R.string.lanjutkankepembayaran));


            lihat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SuksesEventBerbayarActivity.this, PembayaranPaketAcaraActivity.class);

                    intent.putExtra("id_event", id_event);
                    intent.putExtra("nama", nama);
                    intent.putExtra("harga", harga);
                    intent.putExtra("id_paket", id_paket);
                    intent.putExtra("id_event_real", id_event_real);
                    intent.putExtra("hargatiket", hargatiket);
                    intent.putExtra("kuotatamu", kuotatamu);
                    // String.valueOf on a null type_event yields the text null, so the extra is
                    // the string null rather than absent.
                    intent.putExtra("type_event", String.valueOf(type_event));

                    startActivity(intent);

                    // This screen finishes right after starting payment, so back from the payment
                    // screen does not return here.
                    finish();
                }
            });
        }



    }

}
