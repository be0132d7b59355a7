/*
 * onCreate resolves profileId, binds the views, hides the follow button and requests profile.get.
 * The response is wrapped in UserProfile4 and shown by showProfile, which also decides whether the
 * follow button appears. Tapping the button calls follow, which posts profile.follow for the same
 * profileId and hides the button on success. Each request carries the signed-in account id and
 * access token, and up finishes the screen.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pkmmte.view.CircularImageView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * A person's profile, opened with the long extra "profileId" (the signed-in account when it is
 * missing): photo, name, @username, place, bio and friend count from profile.get, and a follow
 * button (profile.follow) on other people's profiles.
 */
public class ProfileActivity extends ActivityBase {

    Toolbar toolbar;
    /**
     * Resolved once in onCreate; both requests send it.
     */
    private long profileId;
    private CircularImageView photoView;
    private TextView fullnameView, usernameView, locationView, bioView, friendsCountView;
    private Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(ProfileActivity.class);

        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title stays blank until showProfile sets it to the full name.
        setTitle("");

        profileId = getIntent().getLongExtra("profileId", 0);
        // A missing or 0 extra falls back to the signed-in account's own id, which later keeps the
        // follow button hidden.
        if (profileId == 0) {
            profileId = App.getInstance().getId();
        }

        photoView = (CircularImageView) findViewById(R.id.profilePhoto);
        fullnameView = (TextView) findViewById(R.id.profileFullname);
        usernameView = (TextView) findViewById(R.id.profileUsername);
        locationView = (TextView) findViewById(R.id.profileLocation);
        bioView = (TextView) findViewById(R.id.profileBio);
        friendsCountView = (TextView) findViewById(R.id.profileFriendsCount);
        followButton = (Button) findViewById(R.id.profileFollowBtn);

        // Hidden until showProfile knows whether this is the viewer's own profile or one already
        // followed.
        followButton.setVisibility(View.GONE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow();
            }
        });

        loadProfile();
    }

    private void loadProfile() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/node/method/profile.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives while the screen is finishing is dropped before
                        // any toast or view update.
                        if (isFinishing()) {
                            return;
                        }
                        // A missing "error" flag counts as failure; the server's "response" text
                        // is shown when present, otherwise the generic loading error.
                        if (response.optBoolean("error", true)) {
                            Toast.makeText(ProfileActivity.this, response.optString("response", getString(R.string.error_data_loading)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showProfile(new UserProfile4(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(ProfileActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void showProfile(UserProfile4 profile) {
        setTitle(profile.getFullname());
        fullnameView.setText(profile.getFullname());
        usernameView.setText("@" + profile.getUsername());
        locationView.setText(profile.getLocation());
        bioView.setText(profile.getBio());
        friendsCountView.setText(profile.getFriendsCount() + " " + getString(R.string.friends));

        // A getSex() of 2 picks default_female and any other value picks default_male.
        int placeholder = profile.getSex() == 2 ? R.drawable.default_female : R.drawable.default_male;
        if (profile.getPhotoUrl() != null && profile.getPhotoUrl().length() > 0) {
            // Volley's ImageLoader listener shows the chosen drawable while loading and again if
            // the load fails.
            App.getInstance().getImageLoader().get(profile.getPhotoUrl(),
                    com.android.volley.toolbox.ImageLoader.getImageListener(photoView, placeholder, placeholder));
        } else {
            photoView.setImageResource(placeholder);
        }

        // Compares the id the server returned, not profileId, with the signed-in account.
        boolean self = profile.getId() == App.getInstance().getId();
        // The button appears only for another person who is not yet followed.
        followButton.setVisibility(self || profile.isFollow() ? View.GONE : View.VISIBLE);
    }

    private void follow() {
        // Disabled while the request is in flight so that repeated taps can't start another
        // follow; both listeners enable it again.
        followButton.setEnabled(false);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/profile.follow", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        followButton.setEnabled(true);
                        if (!response.optBoolean("error", true)) {
                            // On success the button stays hidden for the rest of this screen. An
                            // error reply leaves it visible and shows no message.
                            followButton.setVisibility(View.GONE);
                            Toast.makeText(ProfileActivity.this, getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only enables the button again, with no message.
                        followButton.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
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
