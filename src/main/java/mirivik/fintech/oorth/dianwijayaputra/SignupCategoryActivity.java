/*
 * Collects the interests a user picks and sends them to the server. The picks live in the static
 * selectedCategories list, which the horizontal RecyclerView shows through CategoryAdapter; being
 * public static, the list is also visible to other classes. onStart refreshes the list view and
 * the Next button each time this screen comes to the front. Profile values arrive as intent
 * extras, and the birth date is split into day, month and year at the end of onCreate. The Next
 * button joins the picked keys and, when the source extra is "signup", hands them with the profile
 * to the password step (PasswordActivity), which posts account.signUp; any other source only posts
 * the interests for the account already held by App.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.signup.PasswordActivity;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.model.NamedValue;
import mirivik.fintech.oorth.util.ApiRequest;

public class SignupCategoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Shared list of picked interests. It is cleared in onCreate and again after saveInterests
     * gets an answer. The adapter holds this same list rather than a copy, so any change shows up
     * after notifyDataSetChanged.
     */
    public static ArrayList<NamedValue> selectedCategories = new ArrayList<>();
    private CategoryAdapter adapter;
    private LinearLayout otherButton;
    private Button nextButton;
    /**
     * Shown while a request is in flight and hidden again from the response and error listeners.
     */
    private LoadingDialog loadingDialog;
    /**
     * Filled from intent extras in onCreate and empty by default. An extra that is present with a
     * null value leaves its field null, which getParams guards against for username, password,
     * facebookId and googleId.
     */
    private String facebookId = "", googleId = "", fullName = "", birthDate = "", email = "", sex = "", username = "", source = "", password = "", imagePath = "";

    /**
     * Parts of birthDate, set at the end of onCreate; they become 1900, 1 and 1 when the date does
     * not split into three parts.
     */
    private String day, month, year;

    /**
     * Posts the whole profile plus the joined interest keys to account.signUp. On a response whose
     * "error" check is false, the stored account is reset and then saved from the response. The
     * user then goes straight to the main screen when an account id is set and no OTP is required,
     * or to the OTP screen with the email otherwise. An error response only shows its "response"
     * text as a toast and leaves the user here to retry.
     */
    private void registerAccount(final String catString) {

        // The show call is wrapped so a failure to show the dialog does not stop the request from
        // being sent.
        try {
            loadingDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/account.signUp",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        result.toString();

                        try {
                            if (!result.getBoolean("error")) {

                                App.getInstance().resetSession();
                                App.getInstance().saveAccount(result);

                                JSONObject acc = (JSONObject) result.getJSONArray("account").get(0);
                                // Order matters here: the account id and OTP flag are read back
                                // from App only after saveAccount(result) has run.
                                if (App.getInstance().getId() != 0 && App.getInstance().getOtpRequired() == 0) {
                                    App.getInstance().otpMode = 0;
                                    goToMain();
                                    return;
                                } else {
                                    // otpMode records which path was taken: 0 for straight to
                                    // main, 1 when the OTP screen is still ahead.
                                    App.getInstance().otpMode = 1;
                                    // send otp lead to otp screen
                                    Intent in = new Intent(SignupCategoryActivity.this, OtpActivity.class);
                                    // The OTP screen gets the email from this screen's extras, not
                                    // from the response.
                                    in.putExtra("email", email);
                                    startActivity(in);
                                    finish();
                                }
                            } else {

                                Toast.makeText(SignupCategoryActivity.this, result.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                        // Reached after the error branch, the OTP branch and a caught exception.
                        // The direct-to-main branch returns before this line while the activity
                        // finishes.
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only closes the dialog; no message is shown and the
                        // user stays on this screen.
                        String trz = volleyError.toString() + "aaa";
                        loadingDialog.hideDialog();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("username", username == null ? "" : username);
                params.put("fullname", fullName);
                params.put("password", password == null ? "" : password);
                params.put("email", email);
                params.put("sex", sex);
                // tanggal, bulan and tahun carry the day, month and year split from the birth date
                // in onCreate.
                params.put("tanggal", day);
                params.put("bulan", month);
                params.put("tahun", year);
                params.put("clientId", "1");
                params.put("language", App.getInstance().getLanguage());
                params.put("gcm_regId", App.getInstance().getGcmToken());
                params.put("facebookId", facebookId == null ? "" : facebookId);
                params.put("googleId", googleId == null ? "" : googleId);
                // minat carries the comma-joined interest keys built by the Next button.
                params.put("minat", catString);

                try {
                    // The image is sent only when an image path came in the extras. It is inlined
                    // as a JPEG data URL whose body comes from encodeFileToBase64, and an
                    // exception while building it leaves the field out.
                    if (!imagePath.equals("")) {
                        params.put("image", "data:image/jpeg;base64," + encodeFileToBase64(new File(imagePath)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };


        // Queued through App; the listeners above run later, when the request completes.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_category);
        App.getInstance().trackScreen("In_Signup_InputMinat_Sc");

        loadingDialog = new LoadingDialog(SignupCategoryActivity.this);

        // Each new instance starts with no picks, so choices from an earlier visit do not carry
        // over.
        selectedCategories.clear();

        // A missing key falls back to an empty string. The source extra later decides which
        // request the Next button sends.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            facebookId = extras.containsKey("facebookId") ? extras.getString("facebookId") : "";
            googleId = extras.containsKey("googleId") ? extras.getString("googleId") : "";
            fullName = extras.containsKey("fullName") ? extras.getString("fullName") : "";
            birthDate = extras.containsKey("tanggal_lahir") ? extras.getString("tanggal_lahir") : "";
            email = extras.containsKey("email") ? extras.getString("email") : "";
            sex = extras.containsKey("jenis_kelamin") ? extras.getString("jenis_kelamin") : "";
            username = extras.containsKey("username") ? extras.getString("username") : "";
            source = extras.containsKey("dari") ? extras.getString("dari") : "";
            password = extras.containsKey("password") ? extras.getString("password") : "";
            imagePath = extras.containsKey("image") ? extras.getString("image") : "";
        }


        // Picked interests are laid out in a single horizontal row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);



        recyclerView = (RecyclerView) findViewById(R.id.recyclerPilihan);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the static list itself, so removals made in a row and additions
        // made elsewhere both show after a refresh.
        adapter = new CategoryAdapter(SignupCategoryActivity.this, selectedCategories);
        recyclerView.setAdapter(adapter);


        otherButton = (LinearLayout) findViewById(R.id.lainnnya);
        // Opens the screen for choosing more interests. This screen is not finished, so it stays
        // underneath and onStart refreshes the list when it returns.
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.selectOtherInterest());
                Intent i = new Intent(SignupCategoryActivity.this, SignupLainnyaCategory.class);
                startActivity(i);
            }
        });

        nextButton = (Button) findViewById(R.id.selanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    App.getInstance().trackEvent(TrackingEvents.interestOtherDone());
                    // Builds the keys, each followed by a comma; for keys "a" and "b" the result
                    // is "a,b,". With no picks the string stays empty, but Next is disabled in
                    // that state.
                    String categories = "";

                    try {
                        for (int i = 0; i < SignupCategoryActivity.selectedCategories.size(); i++) {
                            categories += SignupCategoryActivity.selectedCategories.get(i).getKey() + ",";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the "signup" source goes on to register a new account, after its
                    // password step. Any other source saves interests for the account already
                    // held by App.
                    if (source.equals("signup")) {
                        startActivity(new Intent(SignupCategoryActivity.this, PasswordActivity.class)
                                .putExtras(getIntent()).putExtra("kategori", categories));
                    } else {
                        saveInterests(categories);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // birthDate comes from the birth-date step as "dd MMMM yyyy" and is turned into
        // year-month-day, so "20 Mei 1990" gives year "1990", month "05" and day "20". With fewer than three parts, such as "1990-05", reading index 2 throws and all
        // three fall back to 1900, 1 and 1, overwriting any part already set.
        try {
            String[] birthDateSplit = App.formatDate(birthDate, "dd MMMM yyyy", "yyyy-MM-dd").split("-");
            year = birthDateSplit[0];
            month = birthDateSplit[1];
            day = birthDateSplit[2];
        } catch (Exception e) {
            year = "1900";
            month = "1";
            day = "1";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the label of each picked NamedValue in a colored card with a delete icon, reading from
     * the list passed in, which is the static selectedCategories.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        ArrayList<NamedValue> categories;

        /**
         * The context argument is not stored; rows are inflated from the parent's context instead.
         */
        public CategoryAdapter(Context context, ArrayList<NamedValue> categories) {
            this.categories = categories;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView deleteButton;
            private CardView cardView;

            public CategoryViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.judul);
                deleteButton = (ImageView) view.findViewById(R.id.delete);
                cardView = (CardView) view.findViewById(R.id.cardview);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kategori_signup_layout, parent, false);

            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            NamedValue category = categories.get(position);
            holder.titleText.setText(category.getLabel());

            // The listener captures the position at bind time. notifyDataSetChanged rebinds every
            // row, so the remaining rows get their new positions before the next tap.
            // updateNextButton disables Next when the last pick is removed.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCategories.remove(position);
                    adapter.notifyDataSetChanged();
                    updateNextButton();
                }
            });


            // A background is chosen at random on every bind, so a card's color can change
            // whenever the list is refreshed.
            int[] androidColors = {Color.parseColor("#bfedf0"), Color.parseColor("#fde0be"), Color.parseColor("#ff8989"),
                    Color.parseColor("#a3beea"), Color.parseColor("#fff2a8")};
            Random rnd = new Random();
            int randomIndex = rnd.nextInt(androidColors.length);
            int randomAndroidColor = androidColors[randomIndex];
            holder.cardView.setCardBackgroundColor(randomAndroidColor);
        }

        @Override
        public int getItemCount() {
            // A null list is reported as having no rows.
            return categories == null ? 0 : categories.size();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        adapter.notifyDataSetChanged();
        updateNextButton();
    }

    /**
     * Next is enabled and drawn blue only while at least one interest is picked; otherwise it is
     * disabled and drawn gray.
     */
    private void updateNextButton() {
        if (selectedCategories.size() > 0) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(SignupCategoryActivity.this, R.color.white));
            nextButton.setBackgroundResource(R.drawable.button_blue);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(ContextCompat.getColor(SignupCategoryActivity.this, R.color.gray));
            nextButton.setBackgroundResource(R.drawable.custom_buttongray);
        }
    }

    /**
     * Posts the joined keys to account.save_minat, together with the account id and access token
     * held by App. Both a success and an error response clear the picks, mark interests as saved
     * and open the main screen; the error case shows a failure toast first. Only a network failure
     * leaves the user on this screen.
     */
    private void saveInterests(final String minatUser) {
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/account.save_minat",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        result.toString();
                        if (result != null) {
                            try {

                                if (!result.getBoolean("error")) {
                                    SignupCategoryActivity.selectedCategories.clear();

                                    App.getInstance().setCountMinat(1);
                                    Intent i = new Intent(SignupCategoryActivity.this, MainActivity.class);
                                    // CLEAR_TASK with NEW_TASK empties the back stack, so pressing
                                    // back on the main screen does not return to these signup
                                    // screens.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();

                                } else {
                                    SignupCategoryActivity.selectedCategories.clear();

                                    App.getInstance().setCountMinat(1);
                                    Toast.makeText(SignupCategoryActivity.this, getString(R.string.gagalmenyimpan), Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(SignupCategoryActivity.this, MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The account id is sent as a decimal string, for example 42 becomes "42".
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("minat", minatUser);

                return params;
            }
        };


        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Starts the main screen as the only activity in a new task and closes this one.
     */
    private void goToMain() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Reads the file in chunks of up to 10240 bytes and streams them through a Base64 encoder into
     * memory. It returns the encoded text, or an empty string when the file cannot be opened or
     * read. Base64.DEFAULT wraps the output into lines.
     */
    public String encodeFileToBase64(File file) {
        InputStream inputStream = null; //You can get an inputStream using any I/O API
        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
            byte[] buffer = new byte[10240];//specify the size to allow
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream flushes the last partial group and its padding into
            // output; reading output before this would cut off the tail.
            output64.close();

            return output.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
