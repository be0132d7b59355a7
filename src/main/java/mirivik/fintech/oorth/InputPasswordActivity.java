/*
 * Lets the signed-in user set a new password. onCreate builds the progress dialog, puts an empty
 * UserProfile4 in place and starts loadProfile, which swaps in the server profile when it arrives.
 * The save menu item checks both fields and calls changePassword. On success that call opens
 * AccountSettingsActivity with the profile's fields as extras and closes this screen.
 */
package mirivik.fintech.oorth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class InputPasswordActivity extends AppCompatActivity implements Refreshable {

    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Both strings start empty and are overwritten from the text fields each time save is pressed.
     */
    private String password = "";
    private String retypePassword = "";
    private EditText passwordField;
    private EditText retypePasswordField;
    /**
     * Starts as the empty profile built in onCreate; only a successful profile.get response
     * replaces it.
     */
    private UserProfile4 profile;

    public void loadProfile(){
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.fintech.example/api/node/method/profile.get",null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The profile is replaced only when error is false. Any other reply, or a
                    // JSONException, keeps the empty placeholder.
                    if (!response.getBoolean("error")) {
                        profile = new UserProfile4(response);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A network failure on the profile load closes the screen, so no password change
                // can be sent without a loaded profile attempt.
                Toast.makeText(InputPasswordActivity.this, "Profil belum dapat dimuat", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same App id is sent as both accountId and profileId, so the server returns
                // the caller's own profile.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                String aktif = Long.toString(App.getInstance().getId());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    protected void hideProgressDialog()
    {
        // Checks isShowing, so calling it twice is harmless; the JSON error path relies on this,
        // calling it in both catch and finally.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initProgressDialog()
    {
        // Must run before showProgressDialog or hideProgressDialog, which use this field without a
        // null check; onCreate calls it first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        // Non-cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgressDialog closes it.
        progressDialog.setCancelable(false);
    }

    public void changePassword(){
        this.showProgressDialog();

        new JSONArray();


        ApiRequest request = new ApiRequest(Request.Method.POST, "https://fintech-id.example/api/v2/method/account.setNewPassword", null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A reply without an error key does nothing here; the finally block still
                    // hides the dialog.
                    if (!response.has("error")) {

                    } else {
                        if (!response.getBoolean("error")) {
                            Toast.makeText(InputPasswordActivity.this, getString(R.string.msg_password_changed), Toast.LENGTH_SHORT).show();
                            Intent x = new Intent(InputPasswordActivity.this, AccountSettingsActivity.class);
                            // If profile.get has not answered yet, every extra below comes from
                            // the empty UserProfile4 created in onCreate.
                            long profileId = App.getInstance().getId();
                            x.putExtra("profileId", profileId);
                            x.putExtra("sex", profile.getSex());
                            x.putExtra("year", profile.getYear());
                            x.putExtra("month", profile.getMonth());
                            x.putExtra("day", profile.getDay());
                            x.putExtra("username", profile.getUsername());
                            x.putExtra("fullname", profile.getFullname());
                            x.putExtra("location", profile.getLocation());
                            x.putExtra("facebookPage", profile.getFacebookPage());
                            x.putExtra("instagramPage", profile.getInstagramPage());
                            x.putExtra("bio", profile.getBio());
                            x.putExtra("email", profile.getEmail());
                            x.putExtra("show_map", profile.getShowMap());
                            x.putExtra("minat", profile.getMinat());
                            x.putExtra("phone", profile.getPhone());
                            startActivity(x);
                            // Finishing after starting AccountSettingsActivity keeps this screen
                            // off the back stack.
                            finish();
                        } else {
                            Toast.makeText(InputPasswordActivity.this, "Password belum dapat diubah", Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();

                } finally {

                    // Runs on every path through the try, including success, so the dialog never
                    // stays up after a reply.
                    hideProgressDialog();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // A network failure only hides the dialog, with no message, leaving the
                        // entered text so save can be pressed again.
                        hideProgressDialog();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // password is read when Volley asks for the parameters, so it holds the value
                // stored by the save handler. The value sent is the result of
                // EmailValidator.md5Hex on it, not the typed text.
                params.put("password_new", EmailValidator.md5Hex(password));



                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }


    protected void showProgressDialog()
    {
        // Showing only when not already visible avoids a second show call if save is pressed
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        initProgressDialog();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.ubah_password));

        passwordField = (EditText) findViewById(R.id.edtPassword);
        retypePasswordField = (EditText) findViewById(R.id.edtRetypePassword);

        // The placeholder keeps profile non-null, so the success handler in changePassword can
        // read its getters before loadProfile has replied.
        profile = new UserProfile4();
        loadProfile();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_simpan, menu);
        // Returning true makes the menu_simpan items appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;

            case R.id.simpan:

                // The fields are read only when save is pressed, not while typing.
                password = passwordField.getText().toString();
                retypePassword = retypePasswordField.getText().toString();

                // Checks run in order and stop at the first failure. For example, "abc" and ""
                // gives the retype-empty message; "abc" and "abd" gives the mismatch message.
                // equals is exact and case-sensitive with no trimming, so "abc " does not match
                // "abc".
                if (password.equals("")){
                    Toast.makeText(this, "Password kosong", Toast.LENGTH_SHORT).show();
                } else if (retypePassword.equals("")){
                    Toast.makeText(this, "Retype Password kosong", Toast.LENGTH_SHORT).show();
                } else if (password.equals(retypePassword)){
                    changePassword();
                } else {
                    Toast.makeText(this, "Password tidak sama", Toast.LENGTH_SHORT).show();
                }

                break;

                // Items other than home and simpan go to the default handling. Home and simpan
                // fall through to return true as handled.
                default: return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
