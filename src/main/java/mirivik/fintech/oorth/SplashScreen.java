/*
 * Decides where the app goes at launch by watching the stored accounts list that
 * CommunityViewModel exposes from Room. When an account is stored, restoreSession copies it into
 * the App singleton. The user then goes on through routeToNextScreen if the account has state 0
 * and a positive id, and to SplashLanguageActivity for OTP otherwise. When nothing is stored,
 * requestAuthorization posts the credentials held by App to the server, inserts any account it can
 * parse and routes from the response. The dataLoaded flag lets only the first list emission route,
 * once per activity instance.
 */
package mirivik.fintech.oorth;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.entity.UserAccount;
import mirivik.fintech.oorth.db.room.viewmodel.CommunityViewModel;
import mirivik.fintech.oorth.dianwijayaputra.SignupCategoryActivity;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;
import mirivik.fintech.oorth.dianwijayaputra.WelcomePrefs;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

/**
 * Splash screen that restores a stored account session or authorizes the
 * account against the server, then routes to the next screen.
 */
public class SplashScreen extends AppCompatActivity implements Refreshable {

    private ImageView logoImage;

    /**
     * Set just before routeToNextScreen in the stored-account path; only that path checks it, the
     * server path does not.
     */
    private boolean navigated = false;
    /**
     * Set on the first observer callback so that every later emission of the accounts list is
     * ignored.
     */
    private boolean dataLoaded = false;

    // Room
    private AppDatabase database;
    /**
     * Supplies both the LiveData of stored accounts and the insert used after a successful parse
     * in requestAuthorization.
     */
    private CommunityViewModel accountViewModel;
    /**
     * Kept in a field so onDestroy can detach the very instance that was registered.
     */
    private Observer<List<UserAccount>> accountObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (App.getInstance().getId() != 0) {
            App.getInstance().getState();
        }

        setContentView(R.layout.activity_splash_screen);


        // From API 21 the layout extends under the status bar while insets stay stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }





        setContentView(R.layout.activity_splash_screen);

        // Constructed for its side effects only; the instance is not kept.
        new WelcomePrefs(SplashScreen.this);


        logoImage = findViewById(R.id.logo);

        database = AppDatabaseHolder.getInstance(SplashScreen.this).getDatabase();

        database.getAuthorizeDao();

        // Scoped to this activity by ViewModelProvider, so the same instance survives
        // configuration changes of this screen.
        accountViewModel = new ViewModelProvider(this).get(CommunityViewModel.class);

        // Routes once the stored accounts have been loaded.
        accountObserver = new Observer<List<UserAccount>>() {
            @Override
            public void onChanged(final List<UserAccount> accounts) {


                // Only the first emission routes. A later emission returns here, for example one
                // caused by the insert in requestAuthorization changing the table.
                if (dataLoaded) {
                    return;
                }

                dataLoaded = true;

                // Only the first element is examined, because the loop always breaks after one
                // pass. Example: state 0 with account id 42 restores the session and routes
                // onward. State 1, or account id 0, restores it and opens SplashLanguageActivity
                // with jump_to_otp true.
                if (accounts != null && accounts.size() > 0) {
                    for (UserAccount userAccount : accounts) {

                        if (userAccount.getState() == 0 && userAccount.getAccountId() > 0) {
                            restoreSession(userAccount);

                            if (!navigated) {
                                navigated = true;

                                routeToNextScreen();
                            }


                            // Finishes even when navigated was already set and no new screen was
                            // started.
                            finish();
                        } else {



                            // The account is still copied into App before the language screen
                            // opens with jump_to_otp set.
                            restoreSession(userAccount);

                            Intent intent = new Intent(SplashScreen.this, SplashLanguageActivity.class);
                            intent.putExtra("jump_to_otp", true);
                            startActivity(intent);
                            finish();
                        }

                        break;
                    }
                } else {

                    // A null or empty list means no account is stored. A zero delay still posts
                    // the request to the current thread's queue, so it runs after this callback
                    // returns. An exception while building it is printed, and the splash then
                    // stays open without navigating.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                requestAuthorization();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 0);

                }
            }
        };

        // Observe the LiveData, passing in this activity as the LifecycleOwner and the observer.
        accountViewModel.getItems().observe(this, accountObserver);

        // Asks the Android backup service to schedule a backup of this app's data.
        BackupManager backupManager = new BackupManager(this);

        backupManager.dataChanged();

        EmailValidator.enabled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stop observing
        if (accountViewModel != null && accountViewModel.getItems().hasObservers()) {
            accountViewModel.getItems().removeObserver(accountObserver);
        }
    }

    /**
     * Both branches clear the task, so back cannot return to the splash. Example: countMinat 0
     * opens SignupCategoryActivity with dari set to login. Any other count, such as 3, opens
     * LompatanLanguage.
     */
    private void routeToNextScreen() {

        if (App.getInstance().getCountMinat() == 0) {
            Intent i = new Intent(this, SignupCategoryActivity.class);
            i.putExtra("dari", "login");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {

            Intent intent = new Intent(SplashScreen.this, LompatanLanguage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Copies every stored account field into the App singleton and then persists them with
     * saveData. Any exception is printed and swallowed, so fields set before the failure stay in
     * App and saveData is not reached. The Google id is stored as its String.valueOf text.
     */
    private void restoreSession(UserAccount userAccount) {
        try {
            App app = App.getInstance();

            app.setHashId(userAccount.getHashId());

            app.setUsername(userAccount.getUsername());
            app.setFullname(userAccount.getFullname());
            app.setState(userAccount.getState());
            app.setAdmob(userAccount.getAdmob());
            app.setGhost(userAccount.getGhost());
            app.setVerify(userAccount.getVerify());
            app.setBalance(userAccount.getBalance());
            app.setFacebookId(userAccount.getFbId());
            app.setFriendsCount(userAccount.getFriendsCount());
            app.setCommunityCount(userAccount.getCommunityCount());
            app.setGoogleId(String.valueOf(userAccount.getGoogleId()));
            app.setPasswordChanged(userAccount.getPasswordChanged());


            app.setAllowComments(userAccount.getAllowComments());
            app.setAllowPhotosComments(userAccount.getAllowPhotosComments());
            app.setAllowVideoComments(userAccount.getAllowVideoComments());
            app.setAllowMessages(userAccount.getAllowMessages());
            app.setAllowLikesGCM(userAccount.getAllowLikesGCM());
            app.setAllowCommentsGCM(userAccount.getAllowCommentsGCM());
            app.setAllowFollowersGCM(userAccount.getAllowFollowersGCM());
            app.setAllowGiftsGCM(userAccount.getAllowGiftsGCM());
            app.setAllowMessagesGCM(userAccount.getAllowMessagesGCM());
            app.setAllowCommentReplyGCM(userAccount.getAllowCommentReplyGCM());
            app.setPhotoUrl(userAccount.getLowPhotoUrl());
            app.setCoverUrl(userAccount.getCoverUrl());
            app.setAllowShowMyInfo(userAccount.getAllowShowMyInfo());
            app.setAllowShowMyVideos(userAccount.getAllowShowMyVideos());
            app.setAllowShowMyFriends(userAccount.getAllowShowMyFriends());
            app.setAllowShowMyPhotos(userAccount.getAllowShowMyPhotos());
            app.setAllowShowMyGifts(userAccount.getAllowShowMyGifts());
            app.setCommunityStatus(userAccount.getCommunityStatus());
            app.setGlId(userAccount.getGlId());
            app.setNotificationsCount(userAccount.getNotificationsCount());
            app.setMessagesCount(userAccount.getMessagesCount());
            app.setGuestsCount(userAccount.getGuestsCount());
            app.setLat(userAccount.getLatitude());
            app.setLng(userAccount.getLongitude());
            app.setLanguage(userAccount.getLanguage());
            app.setFirstLogin(userAccount.getFirstLogin());
            app.setCountMinat(userAccount.getCountMinat());


            // Id, access token and email are written last, just before saveData.
            // requestAuthorization later sends the id and token that App holds.
            app.setId(userAccount.getAccountId());
            app.setAccessToken(userAccount.getAccessToken());
            app.setEmail(userAccount.getEmail());

            app.saveData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 26 the badge count is reset to zero and the launcher badge is removed through
        // ShortcutBadger.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            App.getInstance().setBadgeCount(0);
            me.leolin.shortcutbadger.ShortcutBadger.applyCount(this, App.getInstance().getBadgeCount());
            me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);


        }

    }

    /**
     * Posts the credentials App currently holds to the authorize endpoint. Every outcome leaves
     * this screen. A successful authorize with a nonzero id and state 0 goes through
     * routeToNextScreen. Any other authorized state, a failed authorize or a network error opens
     * SplashLanguageActivity and finishes.
     */
    public void requestAuthorization() {
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.authorize", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        UserAccount userAccount = new UserAccount();

                        // Only an account that parses (error false, every field present) is
                        // written to the table; a rejected or error response is not kept.
                        if (userAccount.parseAccount(response))
                            accountViewModel.insert(userAccount);

                        // Runs whether or not the insert happened; App.authorize reads the same
                        // response and decides the routing.
                        if (App.getInstance().authorize(response)) {

                            if (App.getInstance().getId() != 0 && App.getInstance().getState() == 0) {

                                routeToNextScreen();
                            } else {

                                Intent intent = new Intent(SplashScreen.this, SplashLanguageActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Intent intent = new Intent(SplashScreen.this, SplashLanguageActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError Error) {
                        Intent intent = new Intent(SplashScreen.this, SplashLanguageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The client id is the fixed string 1; the other four values are read from App
                // when Volley builds the body.
                map.put("clientId", "1");
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("gcm_regId", App.getInstance().getGcmToken());
                map.put("playerId", App.getInstance().getPlayerId());
                return map;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
}
