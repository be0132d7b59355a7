/*
 * Lets the user pick one of six theme colors for the current group and send it to the server.
 * onCreate wires six radio buttons so that clicking one unchecks the other five. It then
 * preselects the button whose color string equals the one held by App. The apply button turns the
 * checked button's color resource into a "#"-prefixed hex string and passes it to sendThemeColor,
 * which posts it with the account, token and group ids through the App request queue. Only a
 * successful reply stores the returned color in App and closes the screen.
 */
package mirivik.fintech.oorth.dianwijayaputra.pengaturan;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class PengaturanTemaActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * The six color choices are kept mutually exclusive only by the click listeners in onCreate. A
     * new choice needs its own listener plus a setChecked(false) call added to every existing one.
     */
    private RadioButton merah;
    private RadioButton biru;
    private RadioButton kuning;
    private RadioButton hijau;
    private RadioButton abuabu;
    private RadioButton defalt;
    private Button terapkan;
    /**
     * Shown at the start of sendThemeColor and hidden in both the response and error listeners, so
     * every reply path must reach hideDialog.
     */
    private LoadingDialog progressDialog;

    // Sends the chosen theme color of the current group to the server
    private void sendThemeColor(final String color) {
        progressDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.setcolor", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    obj.toString();
                    // The reply is acted on only when getBoolean("error") is false and has("response") is
                    // true. In that case it shows the success toast, stores the color and
                    // finishes. When getBoolean("error") is true, the reply's "response" field is shown as
                    // the toast instead. The other case, no error with a false response, does
                    // nothing visible.
                    if(!obj.getBoolean("error")){
                        if(obj.has("response")){
                            Toast.makeText(PengaturanTemaActivity.this,getString(R.string.theme_success),Toast.LENGTH_LONG).show();
                            // App keeps the color taken from the reply's "color" field, not the
                            // string that was sent. onCreate later compares it with its own
                            // lowercase hex strings, so a button is preselected only if the server
                            // returns the same format.
                            App.getInstance().setThemeColor(obj.getString("color"));
                            finish();
                        }
                    }else{
                        Toast.makeText(PengaturanTemaActivity.this,obj.getString("response"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A JSONException thrown while reading the reply is only logged. Control still reaches
                    // hideDialog below, so the loading dialog does not stay open.
                    e.printStackTrace();
                }
                progressDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the user nothing. The dialog is hidden and the screen
                // stays open, so apply can be pressed again.
                progressDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Built from App at the time the request asks for its params. App must therefore
                // hold a group here, since its id is read unconditionally. The color value is the
                // argument captured from sendThemeColor.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("color",color);
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        };
        // Returns right after queueing; the outcome arrives later through the two listeners above.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan_tema);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ubahtema));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // Must exist before any listener below can call sendThemeColor, which uses it straight
        // away.
        progressDialog = new LoadingDialog(this);
        merah = (RadioButton) findViewById(R.id.merah);
        biru = (RadioButton) findViewById(R.id.biru);
        kuning = (RadioButton) findViewById(R.id.kuning);
        hijau = (RadioButton) findViewById(R.id.hijau);
        abuabu = (RadioButton) findViewById(R.id.abuabu);
        defalt = (RadioButton) findViewById(R.id.defalt);
        terapkan = (Button) findViewById(R.id.terapkan);
        // Each of the six listeners checks its own button and clears the rest. This guarantees at
        // most one checked button for the apply logic below.
        merah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(true);
                biru.setChecked(false);
                kuning.setChecked(false);
                hijau.setChecked(false);
                abuabu.setChecked(false);
                defalt.setChecked(false);
            }
        });
        biru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(false);
                biru.setChecked(true);
                kuning.setChecked(false);
                hijau.setChecked(false);
                abuabu.setChecked(false);
                defalt.setChecked(false);
            }
        });
        kuning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(false);
                biru.setChecked(false);
                kuning.setChecked(true);
                hijau.setChecked(false);
                abuabu.setChecked(false);
                defalt.setChecked(false);
            }
        });
        hijau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(false);
                biru.setChecked(false);
                kuning.setChecked(false);
                hijau.setChecked(true);
                abuabu.setChecked(false);
                defalt.setChecked(false);
            }
        });
        abuabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(false);
                biru.setChecked(false);
                kuning.setChecked(false);
                hijau.setChecked(false);
                abuabu.setChecked(true);
                defalt.setChecked(false);
            }
        });
        defalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merah.setChecked(false);
                biru.setChecked(false);
                kuning.setChecked(false);
                hijau.setChecked(false);
                abuabu.setChecked(false);
                defalt.setChecked(true);
            }
        });
        terapkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and the first checked button wins. If none is checked,
                // the else branch sends white, the same value used for defalt. Integer.toHexString
                // gives lowercase ARGB with no leading zeros, e.g. a color int of 0xFF336699
                // becomes "#ff336699".
                if(merah.isChecked()){
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_red)));
                }else if(biru.isChecked()){
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_biru)));
                }else if(kuning.isChecked()){
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_kuning)));
                }else if(hijau.isChecked()){
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_hijau)));
                }else if(abuabu.isChecked()){
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_abuabu)));
                }else{
                    sendThemeColor("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.white)));
                }
            }
        });
        // Uses the same formatting as the apply button, because String.equals needs an exact,
        // case-sensitive match. Any stored color matching none of the five, white included, falls
        // through to checking defalt.
        if(App.getInstance().getThemeColor().equals("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_red)))){
            merah.setChecked(true);
        }else if(App.getInstance().getThemeColor().equals("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_biru)))){
            biru.setChecked(true);
        }else if(App.getInstance().getThemeColor().equals("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_kuning)))){
            kuning.setChecked(true);
        }else if(App.getInstance().getThemeColor().equals("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_hijau)))){
            hijau.setChecked(true);
        }else if(App.getInstance().getThemeColor().equals("#"+Integer.toHexString(ContextCompat.getColor(PengaturanTemaActivity.this, R.color.theme_abuabu)))){
            abuabu.setChecked(true);
        }else {
            defalt.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, and it closes the screen without sending anything.
        // All other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
