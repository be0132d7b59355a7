package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Makes a community: name, username, description, category, privacy and basecamp, with the friends
 * picked before (App.newGroupMembers) as its first members. Saving sends group.new and opens the new
 * community.
 */
public class NewGroupActivity extends ActivityBase {

    Toolbar toolbar;
    private EditText nameField, usernameField, descriptionField;
    private Spinner categorySpinner;
    private CheckBox privateCheck;
    private TextView membersText;
    private Button createButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(NewGroupActivity.class);

        setContentView(R.layout.activity_new_group);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.buat_komunitas));

        nameField = (EditText) findViewById(R.id.groupFullname);
        usernameField = (EditText) findViewById(R.id.groupUsername);
        descriptionField = (EditText) findViewById(R.id.groupDesc);
        categorySpinner = (Spinner) findViewById(R.id.groupCategory);
        privateCheck = (CheckBox) findViewById(R.id.groupIsPrivate);
        membersText = (TextView) findViewById(R.id.groupMembers);
        createButton = (Button) findViewById(R.id.groupCreate);

        ArrayAdapter<CharSequence> categories = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 1; i <= 42; i++) {
            categories.add(getString(getResources().getIdentifier("group_category_" + i, "string", getPackageName())));
        }
        categorySpinner.setAdapter(categories);

        App app = App.getInstance();
        nameField.setText(app.newGroupName);
        usernameField.setText(app.newGroupUsername);
        descriptionField.setText(app.newGroupDescription);
        membersText.setText(app.newGroupMembers.size() + " " + getString(R.string.label_anggota));

        BasecampForm.selectedLatitude = app.newGroupLat;
        BasecampForm.selectedLongitude = app.newGroupLng;
        BasecampForm.locationLabel = (TextView) findViewById(R.id.label_lokasimap);
        BasecampForm.locationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewGroupActivity.this, GetLocationMapsActivity.class);
                intent.putExtra("from", "new");
                startActivity(intent);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private String memberIds() {
        StringBuilder ids = new StringBuilder();
        for (Object member : App.getInstance().newGroupMembers) {
            if (member instanceof FriendChooserFragment.FriendItem) {
                if (ids.length() > 0) ids.append(',');
                ids.append(((FriendChooserFragment.FriendItem) member).getUserId());
            }
        }
        return ids.toString();
    }

    private void create() {
        final String name = nameField.getText().toString().trim();
        final String username = usernameField.getText().toString().trim();
        if (name.length() < 2) {
            nameField.setError(getString(R.string.error_small_fullname));
            return;
        }
        if (username.length() == 0) {
            usernameField.setError(getString(R.string.error_field_empty));
            return;
        }
        if (!App.getInstance().isConnected()) {
            Toast.makeText(this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        App app = App.getInstance();
        app.newGroupName = name;
        app.newGroupUsername = username;
        app.newGroupDescription = descriptionField.getText().toString();
        app.newGroupLat = BasecampForm.selectedLatitude;
        app.newGroupLng = BasecampForm.selectedLongitude;

        createButton.setEnabled(false);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.new", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        createButton.setEnabled(true);
                        if (response.optBoolean("error", true)) {
                            if (response.optInt("error_code") == 1) {
                                usernameField.setError(getString(R.string.error_login_taken));
                            } else {
                                Toast.makeText(NewGroupActivity.this, response.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        App.getInstance().newGroupMembers.clear();
                        Toast.makeText(NewGroupActivity.this, response.optString("response"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewGroupActivity.this, GroupActivity.class);
                        intent.putExtra("groupId", response.optLong("groupId"));
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        createButton.setEnabled(true);
                        Toast.makeText(NewGroupActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("group_name", name);
                params.put("username", username);
                params.put("group_desc", descriptionField.getText().toString());
                params.put("group_category", Integer.toString(categorySpinner.getSelectedItemPosition()));
                params.put("is_private", privateCheck.isChecked() ? "1" : "0");
                params.put("lat", BasecampForm.selectedLatitude);
                params.put("lng", BasecampForm.selectedLongitude);
                params.put("member", memberIds());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
