/*
 * Shows a branch passed in through the intent extras and lets the user accept or adjust it, then
 * posts the branch's feature choices to the server. onCreate fills the header views and the five
 * switches from the extras, and keeps only the branch id and the mode in fields. save() then reads
 * the switches through getParams when Volley builds the request body, so the values sent are
 * whatever the switches show at that moment. Both "add" and "edit" go to the same accept call; the
 * mode only changes the button label. The screen closes only when the server reports no error.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Manages one sub-community (branch) of the open community: "doing" = "add" accepts its join
 * request, "edit" changes an accepted branch. The branch comes in the extras id_group, nama,
 * kategori, jumlahanggota, foto and isverify; kas, artikel, notes, donasi and event ("1" on, "0"
 * off) say which of the branch's features are shared with the community, and are sent back with
 * the branch when saved.
 */
public class KelolaSubKomunitasActivity extends AppCompatActivity {

    /**
     * groupId is sent as followerId, and "0" is kept when the extra is missing; doing is only
     * compared with "add" to pick the button label.
     */
    private String groupId = "0", doing = "edit";
    private Switch kasSwitch, artikelSwitch, notesSwitch, donasiSwitch, eventSwitch;
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kelola_sub_komunitas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.kelola_sub_komunitas);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        // getExtras() is null when the intent carries no extras; an empty Bundle lets every
        // getString below fall back to its default instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        groupId = extras.getString("id_group", "0");
        doing = extras.getString("doing", "edit");

        ((TextView) findViewById(R.id.nama_komunitas)).setText(extras.getString("nama", ""));
        ((TextView) findViewById(R.id.kategori)).setText(extras.getString("kategori", ""));
        ((TextView) findViewById(R.id.jumlahanggota)).setText(extras.getString("jumlahanggota", "0") + " " + getString(R.string.anggota2));
        // getString without a default gives null for a missing key, and "1".equals(null) is false,
        // so a missing flag hides the badge; the switches below are read the same way and start
        // off.
        findViewById(R.id.verified).setVisibility("1".equals(extras.getString("isverify")) ? View.VISIBLE : View.GONE);
        ImageView photo = (ImageView) findViewById(R.id.image);
        String photoUrl = extras.getString("foto", "");
        // Only values starting with "http" (which includes "https") are loaded; the empty default
        // or any other value shows the default avatar, which is also Picasso's placeholder and
        // error image.
        if (photoUrl.startsWith("http")) {
            Picasso.get().load(photoUrl).placeholder(R.drawable.avatar_komunitas).error(R.drawable.avatar_komunitas).into(photo);
        } else {
            photo.setImageResource(R.drawable.avatar_komunitas);
        }

        kasSwitch = (Switch) findViewById(R.id.switchKas);
        artikelSwitch = (Switch) findViewById(R.id.switchArtikel);
        notesSwitch = (Switch) findViewById(R.id.switchNotes);
        donasiSwitch = (Switch) findViewById(R.id.switchDonasi);
        eventSwitch = (Switch) findViewById(R.id.switchEvent);
        kasSwitch.setChecked("1".equals(extras.getString("kas")));
        artikelSwitch.setChecked("1".equals(extras.getString("artikel")));
        notesSwitch.setChecked("1".equals(extras.getString("notes")));
        donasiSwitch.setChecked("1".equals(extras.getString("donasi")));
        eventSwitch.setChecked("1".equals(extras.getString("event")));

        Button saveButton = (Button) findViewById(R.id.simpan);
        saveButton.setText(doing.equals("add") ? R.string.terima : R.string.simpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Turns a switch back into the same "1"/"0" strings the extras were read from, so an unchanged
     * screen sends the flags it received.
     */
    private static String flag(Switch s) {
        return s.isChecked() ? "1" : "0";
    }

    /**
     * Accepts the branch (or keeps it accepted) in the open community with the chosen features.
     */
    private void save() {
        // Every path of the request hides this dialog again: success, a server error, unreadable
        // JSON and a network failure.
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.accept_subkomunitas", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.hideDialog();
                        try {
                            // getBoolean throws when "error" is missing or not a boolean, which
                            // lands in the catch and shows the same failure toast; on failure the
                            // screen stays open so the user can try again.
                            if (!response.getBoolean("error")) {
                                Toast.makeText(KelolaSubKomunitasActivity.this, getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(KelolaSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(KelolaSubKomunitasActivity.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                // Reached on a network failure or an HTTP error status, so there is no JSON to
                // inspect.
                Toast.makeText(KelolaSubKomunitasActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // communityId is the community held in App for the signed-in user, and followerId
                // is the branch from the extras; together they say which branch joins which
                // community.
                params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                params.put("followerId", groupId);
                params.put("language", App.getInstance().getLanguage());
                params.put("kas", flag(kasSwitch));
                params.put("artikel", flag(artikelSwitch));
                params.put("notes", flag(notesSwitch));
                params.put("donasi", flag(donasiSwitch));
                params.put("event", flag(eventSwitch));
                return params;
            }
        };
        // Hands the request to the app's shared queue; the listeners run once it completes.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
