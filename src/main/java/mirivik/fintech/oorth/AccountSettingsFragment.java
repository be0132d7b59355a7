/*
 * Edits the signed-in user's profile: text fields, sex, birth date, map visibility, a list of
 * minat entries, a profile photo and a cover image. Starting values come from the hosting
 * activity's intent in onCreate and are written into the views in onCreateView. The save button
 * copies the views back into fields, and saveSettings posts them and returns the saved values to
 * the activity as its result. Picking a photo or cover sets static App flags that route the later
 * permission and activity results to the matching ImagePicker. The cropped file then goes through
 * a multipart OkHttp upload, whose returned URL is registered by a Volley request. Every request,
 * Volley or OkHttp, carries accountId and accessToken taken from App.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.dianwijayaputra.ListMinatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.NamedValue;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Keeps its state in instance fields that outlive view recreation, because onCreate calls
 * setRetainInstance(true); the view fields are reassigned each time onCreateView runs.
 */
public class AccountSettingsFragment extends Fragment implements Refreshable {
    /**
     * Blocking dialog used around saving and the start of an image upload; it is built again for
     * each new view because it belongs to the activity that existed when it was created.
     */
    private ProgressDialog progressDialog;
    EditText usernameInput;
    EditText fullNameInput;
    EditText locationInput;
    EditText facebookInput;
    EditText instagramInput;
    EditText phoneInput;
    EditText emailInput;
    EditText birthDateInput;
    EditText bioInput;
    Spinner sexSpinner;
    CheckBox showOnMapCheckBox;
    private String username;
    private String fullName;
    private String location;
    private String facebookPage;
    private String instagramPage;
    private String email;
    private String bio;
    private String phone;
    /**
     * Index into the sex spinner: 0, 1 and 2 match the three labels added in onCreateView, and the
     * same number is sent as the sex parameter.
     */
    private int sex;
    /**
     * Birth date parts; month is zero-based as DatePicker reports it, so 0 is January and every
     * displayed text adds one.
     */
    private int year;
    private int month;
    private int day;
    /**
     * 1 when the show-on-map box is checked, otherwise 0; read from the show_map extra and sent
     * back as show_map.
     */
    private int showMap = 0;
    private Button saveButton;
    /**
     * True from the start of saveSettings until its response or error arrives; it survives view
     * recreation, so onCreateView can show the new dialog again while a save is still in flight.
     */
    private Boolean saving = false;
    private ImagePicker coverPicker;
    private ImagePicker photoPicker;
    private ImageView coverImage;
    private ImageView photoImage;
    private TextView tapHint;
    /**
     * Separate loading dialog shown around the profile, photo and cover Volley requests, and
     * hidden when a cover upload response or failure arrives.
     */
    private LoadingDialog progressHelper;
    private RecyclerView minatRecycler;
    private MinatAdapter minatAdapter;
    private TextView addMinatText;
    /**
     * Public and static, so one list is shared by every instance of this fragment and by the
     * adapter, which holds the same reference; the delete buttons and the save button both work on
     * it directly.
     */
    public static ArrayList<NamedValue> minatList = new ArrayList<>();
    /**
     * Set to the first URL returned by the cover upload; saveSettings sends it as cover only when
     * it is non-empty.
     */
    private String coverUrl = "";
    /**
     * Set to the first URL returned by the photo upload; saveSettings sends it as imgUrl only when
     * it is non-empty.
     */
    private String imageUrl = "";
    private ArrayList<Integer> minatArray = new ArrayList<>();
    /**
     * Comma-separated keys of minatList with a trailing comma, rebuilt on each save click; for
     * keys 3 and 7 it holds "3,7,".
     */
    private String minatIds = "";
    private String minatJson = "";
    /**
     * 0 until the username field gains focus in the current view, then 1; the availability check
     * runs only on a focus loss after that, so it is skipped until the user has entered the field.
     */
    private int usernameFocused = 0;

    /**
     * Asks the server whether the typed username can be used and gates the save button on the
     * answer. The button is disabled first and re-enabled only when error_code is neither "1" nor
     * "2"; in those two cases the field shows the taken or wrong-format error and takes focus
     * again. If error_code is missing, getString throws, the empty catch swallows it and the
     * button stays disabled. A network error leaves the button and field as they were.
     */
    private void checkUsernameAvailability() {
        // 1 = POST
        ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://backend.example/api/v2/method/app.checkUsernameAvailability", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    saveButton.setEnabled(false);
                    if(response.getString("error_code").equals("1")) {
                        usernameInput.setError(getString(R.string.error_login_taken));
                        usernameInput.requestFocus();

                    } else if(response.getString("error_code").equals("2")) {
                        usernameInput.setError(getString(R.string.error_wrong_format));
                        usernameInput.requestFocus();

                    } else {
                        saveButton.setEnabled(true);
                        usernameInput.setError(null);
                        usernameInput.clearFocus();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                params.put("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
                params.put("username", (usernameInput).getText().toString());
                return params;
            }
        };
        mirivik.fintech.oorth.app.App.getInstance().addToRequestQueue(req);
    }


    /**
     * Starts choosing a cover. The static flags are set before the picker starts so that
     * onRequestPermissionsResult and onActivityResult forward their results to coverPicker rather
     * than photoPicker. The picker callback shows the chosen image at once and hides the tap hint;
     * the upload itself starts later from onActivityResult.
     */
    public void pickCoverImage() {
        mirivik.fintech.oorth.app.App.pickingPhoto = false;
        mirivik.fintech.oorth.app.App.pickingCover = true;
        final ImagePicker imagePicker = new ImagePicker(getActivity(), null,
                imageUri -> {
                    coverImage.setImageURI(imageUri);
                    tapHint.setVisibility(View.GONE);
                });


        imagePicker.setWithImageCrop(1, 1);
        // Kept in a field because the permission and activity results arrive later in other
        // methods and must reach this same picker instance.
        coverPicker = imagePicker;
        imagePicker.choosePicture(true);
    }

    /**
     * Same flow as pickCoverImage with the flags reversed, so results go to photoPicker; its
     * callback only updates the photo preview.
     */
    public void pickPhoto() {
        mirivik.fintech.oorth.app.App.pickingPhoto = true;
        mirivik.fintech.oorth.app.App.pickingCover = false;
        final ImagePicker imagePicker = new ImagePicker(getActivity(), null,
                imageUri -> {
                    photoImage.setImageURI(imageUri);
                });


        imagePicker.setWithImageCrop(1, 1);
        photoPicker = imagePicker;
        imagePicker.choosePicture(true);
    }

    /**
     * Registers an already-uploaded cover URL with the profile through profile.uploadCover, then
     * reloads the profile images through loadProfile when the response's error flag is false. The
     * loading dialog is hidden after a success, after an error flag and after a network failure
     * alike.
     */
    public void uploadCover(String image) {

        // A failure to show the dialog is ignored so the request is still queued.
        try {
            progressHelper.showDialog();
        } catch (Exception e) {

        }


        ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://backend.example/api/v2/method/profile.uploadCover", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    // A missing error key throws JSONException, which is ignored, so no reload
                    // happens but the dialog is still hidden below.
                    if(!response.getBoolean("error")) {
                        loadProfile();
                    }
                } catch (JSONException e){

                }
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                params.put("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
                params.put("imageUrl", image);
                return params;
            }
        };
        mirivik.fintech.oorth.app.App.getInstance().addToRequestQueue(req);
    }

    /**
     * Same as uploadCover except that the URL goes to profile.uploadPhoto; the two differ only in
     * endpoint.
     */
    public void uploadPhoto(String image) {
        try {
            progressHelper.showDialog();
        } catch (Exception e) {

        }

        ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://backend.example/api/v2/method/profile.uploadPhoto", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    if(!response.getBoolean("error")) {
                        loadProfile();
                    }
                } catch (JSONException e){

                }
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                params.put("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
                params.put("imageUrl", image);
                return params;
            }
        };
        mirivik.fintech.oorth.app.App.getInstance().addToRequestQueue(req);
    }


    /**
     * Fetches the user's own profile, with profileId equal to accountId, and refreshes only the
     * photo and cover images from it; the text fields are left untouched.
     */
    public void loadProfile() {
        try {
            progressHelper.showDialog();
        } catch (Exception e) {

        }

        ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.node-backend.example/api/node/method/profile.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    if(!response.getBoolean("error")) {
                        UserProfile4 userProfile = new UserProfile4(response);

                        try {
                            // A non-empty photo URL is loaded through Volley's ImageLoader, which
                            // shows profile_default_photo while loading and default_male on error.
                            // With no URL a default is picked from App's sex string: "1" gives the
                            // male image, "2" the female one and anything else the neutral one.
                            if(userProfile.getPhotoUrl() != null && userProfile.getPhotoUrl().length() > 0) {
                                mirivik.fintech.oorth.app.App.getInstance().getImageLoader().get(userProfile.getPhotoUrl(), ImageLoader.getImageListener(photoImage, R.drawable.profile_default_photo, R.drawable.default_male));
                            } else {
                                if (mirivik.fintech.oorth.app.App.getInstance().getSex().equals("1")) {
                                    photoImage.setImageResource(R.drawable.default_male);
                                } else if (mirivik.fintech.oorth.app.App.getInstance().getSex().equals("2")) {
                                    photoImage.setImageResource(R.drawable.default_female);
                                } else {
                                    photoImage.setImageResource(R.drawable.profile_default_photo);
                                }
                            }

                            // The tap hint is visible only while there is no cover URL to show.
                            if(userProfile.getCoverUrl() != null && userProfile.getCoverUrl().length() > 0) {
                                tapHint.setVisibility(View.GONE);
                                mirivik.fintech.oorth.app.App.getInstance().getImageLoader().get(userProfile.getCoverUrl(), ImageLoader.getImageListener(coverImage, R.drawable.profile_default_photo, R.drawable.default_male));
                            } else {
                                tapHint.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e){

                }
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressHelper.hideDialog();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                params.put("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                return params;
            }
        };
        mirivik.fintech.oorth.app.App.getInstance().addToRequestQueue(req);
    }

    /**
     * Dismisses only when showing, so it can be called from both the success and the error path of
     * a request.
     */
    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a fresh dialog tied to the current activity; non-cancelable, so the back key cannot
     * dismiss it during a save.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Routes the picker's result to the picker chosen by the App flags, then, for request code 203
     * with RESULT_OK, uploads that picker's cropped file with the progress dialog shown.
     * handleActivityResult runs before getImageFile is read. After a cover pick, pickingCover is
     * true and pickingPhoto false, so only the cover branches run and the cover flag is then
     * cleared. An exception from the upload start is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mirivik.fintech.oorth.app.App.pickingPhoto){
            photoPicker.handleActivityResult(resultCode, requestCode, data);
        } else if(mirivik.fintech.oorth.app.App.pickingCover) {
            coverPicker.handleActivityResult(resultCode, requestCode, data);
        }

        if (requestCode == 203 && resultCode == Activity.RESULT_OK && mirivik.fintech.oorth.app.App.pickingPhoto) {
            try {
                showProgress();
                uploadPhotoImage("https://s3upload.backend.example/web/upload-image", photoPicker.getImageFile(), 0);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        if (requestCode == 203 && resultCode == Activity.RESULT_OK && mirivik.fintech.oorth.app.App.pickingCover) {
            try {
                showProgress();
                uploadCoverImage("https://s3upload.backend.example/web/upload-image", coverPicker.getImageFile(), 1);
                // Clearing the cover flag makes later results skip the cover picker until
                // pickCoverImage runs again.
                mirivik.fintech.oorth.app.App.pickingCover = false;
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reads the starting values from the hosting activity's intent. With setRetainInstance(true)
     * this does not run again when the activity is recreated, so edits held in the fields survive.
     * Missing int extras default to 0, so a profile without a birth date displays 0/1/0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this fragment class as the current one in App.
        mirivik.fintech.oorth.app.App.getInstance().setCurrentFragment(AccountSettingsFragment.class);

        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);

        createProgressDialog();

        Intent intent = getActivity().getIntent();
        fullName = intent.getStringExtra("fullname");
        username = intent.getStringExtra("username");
        location = intent.getStringExtra("location");
        facebookPage = intent.getStringExtra("facebookPage");
        instagramPage = intent.getStringExtra("instagramPage");
        email =intent.getStringExtra("email");
        bio = intent.getStringExtra("bio");
        phone = intent.getStringExtra("phone");
        sex = intent.getIntExtra("sex", 0);
        year = intent.getIntExtra("year", 0);
        month = intent.getIntExtra("month", 0);
        day = intent.getIntExtra("day", 0);
        showMap = intent.getIntExtra("show_map", 0);
        minatJson = intent.getStringExtra("minat");
    }

    /**
     * Stores the chosen date as DatePicker gives it, with a zero-based month, and shows it as
     * day/month/year with the month made one-based; picking 5 March 1990 gives monthl 2, stores
     * month 2 and shows 5/3/1990.
     */
    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yearl, int monthl, int dayOfMonth) {
            year = yearl;
            month = monthl;
            day = dayOfMonth;
            int monthValue = monthl + 1;
            birthDateInput.setText(new StringBuilder().append(day).append("/").append(monthValue).append("/").append(year));
        }
    };


    /**
     * Builds the form, wires its listeners and fills it from the fields, then loads the minat list
     * from the JSON extra. Because the instance is retained, this can run several times for one
     * fragment. Each run rebinds every view field and resets usernameFocused, and if a save is
     * still in flight it shows the new progress dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);
        getActivity().setTitle("" + getResources().getString(R.string.ubahbiodata));

        // Built again here because the retained fragment may now sit in a new activity, while the
        // dialog from onCreate belongs to the activity that existed then.
        createProgressDialog();
        if(saving) {
            showProgress();
        }

        progressHelper = new LoadingDialog(getActivity());

        usernameFocused = 0;
        usernameInput = (EditText)view.findViewById(R.id.username);
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if(usernameFocused > 0) {
                        checkUsernameAvailability();
                    }
                } else {
                    usernameFocused = 1;
                }
            }
        });
        fullNameInput = (EditText)view.findViewById(R.id.fullname);
        locationInput = (EditText)view.findViewById(R.id.location);
        facebookInput = (EditText)view.findViewById(R.id.facebookPage);
        instagramInput = (EditText)view.findViewById(R.id.instagramPage);
        emailInput = (EditText)view.findViewById(R.id.email);
        phoneInput = (EditText)view.findViewById(R.id.telepon);
        bioInput = (EditText)view.findViewById(R.id.bio);
        birthDateInput = (EditText)view.findViewById(R.id.selectBirth);
        saveButton = (Button)view.findViewById(R.id.save);
        showOnMapCheckBox = (CheckBox)view.findViewById(R.id.chkShowOnMap);
        coverImage = (ImageView)view.findViewById(R.id.coverimage);
        photoImage = (ImageView)view.findViewById(R.id.photoimage);
        tapHint = (TextView)view.findViewById(R.id.texttap);

        // Without storage permission the click only requests it with request code 2, and both
        // branches make the same request; pickPhoto runs only when permission is already granted.
        photoImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    } else {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    }

                } else {
                    pickPhoto();
                }
            }
        });

        // Same permission gate as the photo click, leading to pickCoverImage.
        coverImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    } else {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    }

                } else {
                    pickCoverImage();
                }
            }
        });

        // Opens the picker at the stored date with today as the latest selectable day, so a future
        // birth date cannot be chosen.
        birthDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                dpd.getDatePicker().setMaxDate(new Date().getTime());
                dpd.show();
            }
        });
        sexSpinner = (Spinner)view.findViewById(R.id.sexSpinner);
        // Labels are added in the order undefined, male, female, so a selected position is the sex
        // number itself.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                android.R.id.text1);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(adapter);
        adapter.add(getString(R.string.label_sex_undefined));
        adapter.add(getString(R.string.label_sex_male));
        adapter.add(getString(R.string.label_sex_female));
        adapter.notifyDataSetChanged();
        // Relies on the three items added above; sex comes from the intent and defaults to 0.
        sexSpinner.setSelection(sex);

        usernameInput.setText(username);
        fullNameInput.setText(fullName);
        locationInput.setText(location);
        facebookInput.setText(facebookPage);
        instagramInput.setText(instagramPage);
        emailInput.setText(email);
        bioInput.setText(bio);
        phoneInput.setText(phone);
        showOnMapCheckBox.setChecked(showMap == 1 ? true : false);
        // Same day/month/year text as the date listener, with the zero-based month shifted by one.
        int mon = month + 1;
        birthDateInput.setText(new StringBuilder().append(day).append("/").append(mon).append("/").append(year));

        // Copies every edited view into the fields that saveSettings' getParams reads, and
        // rebuilds minatIds from the shared list. Phone is not copied here because getParams reads
        // phoneInput directly. The fields must be set before saveSettings runs, since the request
        // reads them when its body is built.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                username = usernameInput.getText().toString();
                fullName = fullNameInput.getText().toString();
                location = locationInput.getText().toString();
                facebookPage = facebookInput.getText().toString();
                instagramPage = instagramInput.getText().toString();
                email = emailInput.getText().toString();
                bio = bioInput.getText().toString();
                sex = sexSpinner.getSelectedItemPosition();
                showMap = (showOnMapCheckBox.isChecked()? 1 : 0);
                minatIds = "";
                for (int i = 0; i < minatList.size(); i++) {
                    minatIds = minatIds + minatList.get(i).getKey() + ",";
                }

                saveSettings();
            }
        });

        // Minat entries appear as a horizontal row bound to the shared static list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        minatRecycler = (RecyclerView)view.findViewById(R.id.recyclerPilihan);
        minatRecycler.setLayoutManager(linearLayoutManager);
        minatRecycler.setItemAnimator(new DefaultItemAnimator());
        minatAdapter = new MinatAdapter(getActivity(), minatList);
        minatRecycler.setAdapter(minatAdapter);
        addMinatText = (TextView)view.findViewById(R.id.tambahminat);
        // Opens ListMinatActivity with startActivity, so this fragment receives no result from it.
        addMinatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListMinatActivity.class);
                startActivity(intent);
            }
        });

        // Replaces the shared list with the entries from the minat extra only when the array has
        // at least one item; an empty array keeps whatever the list already holds. An item missing
        // minat_kategori_id or a caption yields an empty string, and when App's language is "en"
        // the English caption is used even if it is empty.
        try {
            JSONArray array = new JSONArray(minatJson);
            if(array.length() > 0) {
                minatList.clear();
                for(int i=0; i<array.length();i++) {
                    JSONObject item = (JSONObject)array.get(i);
                    String minatId = "";
                    if(item.has("minat_kategori_id")) {
                        minatId = item.getString("minat_kategori_id");
                    }
                    String kategoriCaption = "";
                    if(item.has("kategori_caption")) {
                        kategoriCaption = item.getString("kategori_caption");
                    }

                    String kategoriCaptionEn = "";
                    if(item.has("kategori_caption_en")) {
                        kategoriCaptionEn = item.getString("kategori_caption_en");
                    }

                    if(mirivik.fintech.oorth.app.App.getInstance().getLanguage().equals("en")) {
                        kategoriCaption = kategoriCaptionEn;
                    }

                    minatIds = "";
                    minatIds = minatIds + minatId + ",";

                    NamedValue namedValue = new NamedValue(minatId, kategoriCaption);
                    minatList.add(namedValue);
                }
                minatAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Dismisses the blocking dialog as the view is destroyed, so it does not stay open over a view
     * that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passes the permission result to whichever picker the App flags select; with neither flag
     * set, the result is not forwarded.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(mirivik.fintech.oorth.app.App.pickingPhoto){
            photoPicker.handlePermission(requestCode, grantResults);
        } else if(mirivik.fintech.oorth.app.App.pickingCover) {
            coverPicker.handlePermission(requestCode, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each start redraws the minat row from the shared static list, which can change while the
     * fragment is stopped, and reloads the profile images.
     */
    @Override
    public void onStart() {
        super.onStart();
        minatAdapter.notifyDataSetChanged();
        loadProfile();
    }

    /**
     * Adapter over the list passed in, which in onCreateView is minatList itself, so items and
     * minatList are one object there; the context argument is not kept.
     */
    public class MinatAdapter extends RecyclerView.Adapter<MinatAdapter.MinatViewHolder> {
        ArrayList<NamedValue> items = new ArrayList<NamedValue>();

        public MinatAdapter(Context context, ArrayList<NamedValue> items) {
            this.items = items;
        }

        @Override
        public MinatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.kategori_signup_layout, parent, false);
            MinatViewHolder minatVh = new MinatViewHolder(view);
            return minatVh;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return (null != items ? items.size() : 0);
        }

        /**
         * Binds the label, plus a delete button that removes the entry at the bound position from
         * minatList and redraws the whole row.
         */
        @Override
        public void onBindViewHolder(MinatViewHolder holder, final int position) {
            NamedValue item = items.get(position);
            holder.titleText.setText(item.getLabel());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minatList.remove(position);
                    minatAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Holds the title and delete views, found once for each inflated kategori_signup_layout
         * row.
         */
        public class MinatViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView deleteButton;

            public MinatViewHolder(View view) {
                super(view);

                titleText = (TextView) view.findViewById(R.id.judul);
                deleteButton = (ImageView) view.findViewById(R.id.delete);

            }
        }
    }

    /**
     * Sends every profile field in one request and handles the answer. saving is set and the
     * blocking dialog shown first, and both are cleared in the finally block or in the error
     * listener, so they end on every response or error. On success the server's values replace the
     * fields and App's name and username are updated. The activity then finishes with RESULT_OK
     * and an intent using the keys onCreate reads, apart from phone and minat.
     */
    public void saveSettings() {
        saving = true;
        showProgress();
        ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://backend.example/api/v2/method/account.saveSettings", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    // The error codes are checked before the error flag: "1" and "2" mark the
                    // username as taken or badly formatted and keep the screen open, and only when
                    // neither applies does a false error flag count as success. A response without
                    // an error key does nothing beyond closing the dialog.
                    if(response.has("error")) {
                        if(response.getString("error_code").equals("1")) {
                            usernameInput.setError(getString(R.string.error_login_taken));
                            usernameInput.requestFocus();
                        } else if(response.getString("error_code").equals("2")) {
                            usernameInput.setError(getString(R.string.error_wrong_format));
                            usernameInput.requestFocus();
                        } else if (!response.getBoolean("error")) {
                            // Server copies overwrite the local fields; bio comes back under
                            // status and the two page fields under fb_page and instagram_page.
                            username = response.getString("username");
                            fullName = response.getString("fullname");
                            location = response.getString("location");
                            facebookPage = response.getString("fb_page");
                            instagramPage = response.getString("instagram_page");
                            email = response.getString("email");
                            bio = response.getString("status");

                            Toast.makeText(getActivity(), getText(R.string.msg_settings_saved), Toast.LENGTH_SHORT).show();
                            mirivik.fintech.oorth.app.App.getInstance().setFullname(fullName);
                            mirivik.fintech.oorth.app.App.getInstance().setUsername(username);

                            Intent returnedIntent = new Intent();
                            returnedIntent.putExtra("username", username);
                            returnedIntent.putExtra("fullname", fullName);
                            returnedIntent.putExtra("location", location);
                            returnedIntent.putExtra("facebookPage", facebookPage);
                            returnedIntent.putExtra("instagramPage", instagramPage);
                            returnedIntent.putExtra("email", email);
                            returnedIntent.putExtra("bio", bio);
                            returnedIntent.putExtra("sex", sex);
                            returnedIntent.putExtra("year", year);
                            returnedIntent.putExtra("month", month);
                            returnedIntent.putExtra("day", day);
                            // show_map is read from the checkbox when the response arrives, not
                            // from the showMap field.
                            returnedIntent.putExtra("show_map", (showOnMapCheckBox.isChecked() ? 1 : 0));
                            getActivity().setResult(Activity.RESULT_OK, returnedIntent);
                            ProfileUpdate.changed = 1;
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
                finally {
                    saving = false;
                    hideProgress();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saving = false;
                        hideProgress();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Credentials come from App when the body is built; the other values come from the
                // fields the save click filled, except phone, which is read from its view. For
                // minatIds "3,7," the minat parameter is "3,7", and an empty list sends an empty
                // string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
                params.put("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
                params.put("username", username);
                params.put("fullname", fullName);
                params.put("location", location);
                params.put("facebookPage", facebookPage);
                params.put("instagramPage", instagramPage);
                params.put("phone", phoneInput.getText().toString());
                params.put("email", email);
                params.put("bio", bio);
                params.put("sex", Integer.toString(sex));
                params.put("year", Integer.toString(year));
                params.put("month", Integer.toString(month));
                params.put("day", Integer.toString(day));
                // strip the trailing comma of the id list
                params.put("minat", minatIds.isEmpty() ? "" : minatIds.substring(0, minatIds.length()-1));

                // cover and imgUrl are included only after an upload in this fragment has set
                // them; otherwise those keys are left out.
                if(!coverUrl.equals("")) {
                    params.put("cover", coverUrl);
                }

                if(!imageUrl.equals("")) {
                    params.put("imgUrl", imageUrl);
                }

                params.put("show_map", "" + showMap);

                return params;
            }
        };
        mirivik.fintech.oorth.app.App.getInstance().addToRequestQueue(req);
    }

    /**
     * Shows only when not already showing, so repeated calls from onCreateView, saveSettings and
     * onActivityResult do not open a second dialog.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Uploads the cropped cover file as a multipart form, with the file under imgs plus the
     * credentials, to App.serverUrl(URL). The call runs on OkHttp's own thread; the method returns
     * true as soon as it is queued and false only if building it throws. The answer arrives later
     * in the callback, which passes the first awsUrl entry to uploadCover, shows it in coverImage
     * and stores it in coverUrl and App.
     */
    public Boolean uploadCoverImage(final String URL, File uploadFile, int count) {
        OkHttpClient client = new OkHttpClient();

        try {
            RequestBody upload = null;

            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);

            builder.addFormDataPart("imgs", uploadFile.getName(),
                    RequestBody.create(MediaType.parse("text/csv"), uploadFile));
            builder.addFormDataPart("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
            builder.addFormDataPart("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
            upload = builder.build();


            Request.Builder requestBuilder = new Request.Builder();
            final Request request = requestBuilder.url(mirivik.fintech.oorth.app.App.serverUrl(URL))
                    .post(upload)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String responseString = response.body().string();
                    try {
                        final JSONObject object = new JSONObject(responseString);
                        // Only a false error flag with a non-empty awsUrl array changes anything;
                        // a missing array is treated as empty, so nothing is updated and only the
                        // dialog is hidden.
                        if (!object.getBoolean("error")) {
                            JSONArray awsUrl = null;
                            if(object.has("awsUrl")) {
                                awsUrl = object.getJSONArray("awsUrl");
                            } else {
                                awsUrl = new JSONArray();
                            }

                            if(awsUrl.length() > 0) {
                                uploadCover(awsUrl.getString(0));
                                final String newCoverUrl = awsUrl.getString(0);
                                // Picasso's into must be called on the main thread, so the load is
                                // posted there; this callback runs on an OkHttp worker thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Picasso.get().load(newCoverUrl).into(coverImage);
                                    }
                                });
                                // Stored so the next saveSettings sends it as cover.
                                coverUrl = awsUrl.getString(0);
                                mirivik.fintech.oorth.app.App.getInstance().setCoverUrl(awsUrl.getString(0));
                            }
                        }
                    } catch (Throwable t) {
                    } finally {
                        // Runs whether parsing succeeded or not, so the loading dialog closes for
                        // every response.
                        progressHelper.hideDialog();
                    }
                }

                // Closes the loading dialog, ignoring any failure to do so.
                @Override
                public void onFailure(Request request, IOException e) {
                    try {
                        progressHelper.hideDialog();
                    } catch (Exception ex) {

                    }

                    request.toString();
                    // the callback runs off the main thread, so the toast is posted to it
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.gagaluploadcover), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            return true;

        }catch(Exception e){
            hideProgress();
        } finally{
            hideProgress();
        }
        return false;
    }

    /**
     * Same upload as uploadCoverImage for the profile photo, but the returned URL goes to
     * uploadPhoto through a main-thread post, no preview is loaded, and neither callback touches
     * progressHelper or shows a toast. With an empty awsUrl array, getString(0) throws both in the
     * posted runnable and in the callback, so imageUrl and App's photo URL keep their old values.
     */
    public Boolean uploadPhotoImage(final String URL, File uploadFile, int count) {
        OkHttpClient client = new OkHttpClient();

        try {
            RequestBody upload = null;
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);

            builder.addFormDataPart("imgs", uploadFile.getName(),
                    RequestBody.create(MediaType.parse("text/csv"), uploadFile));
            builder.addFormDataPart("accountId", Long.toString(mirivik.fintech.oorth.app.App.getInstance().getId()));
            builder.addFormDataPart("accessToken", mirivik.fintech.oorth.app.App.getInstance().getAccessToken());
            upload = builder.build();


            Request.Builder requestBuilder = new Request.Builder();
            final Request request = requestBuilder.url(mirivik.fintech.oorth.app.App.serverUrl(URL))
                    .post(upload)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String responseString = response.body().string();
                    try {
                        final JSONObject object = new JSONObject(responseString);
                        if (!object.getBoolean("error")) {
                            JSONArray awsUrl = null;
                            if(object.has("awsUrl")) {
                                awsUrl = object.getJSONArray("awsUrl");
                            } else {
                                awsUrl = new JSONArray();
                            }
                            // Copied into a final local so the posted runnable can capture it,
                            // since awsUrl is assigned twice.
                            final JSONArray finalAwsUrl = awsUrl;
                            Handler handler = new Handler(Looper.getMainLooper());
                            // uploadPhoto is called on the main thread, where it also shows and
                            // hides the loading dialog.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finalAwsUrl.getString(0);
                                        uploadPhoto(finalAwsUrl.getString(0));
                                    } catch (JSONException exx) {
                                        exx.printStackTrace();
                                    }

                                }
                            });

                            // Stored so the next saveSettings sends it as imgUrl.
                            imageUrl = awsUrl.getString(0);
                            mirivik.fintech.oorth.app.App.getInstance().setPhotoUrl(awsUrl.getString(0));
                        }
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    request.toString();

                }
            });
            return true;

        }catch(Exception e){
            hideProgress();
        } finally{
            hideProgress();
        }
        return false;
    }
}
