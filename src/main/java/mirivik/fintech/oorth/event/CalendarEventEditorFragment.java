/*
 * Runs a three-step form that creates or edits a community calendar event. onCreateView reads the
 * intent extras, binds the views and installs the listeners and autocomplete popups. It then calls
 * loadCommunity, loadPackages and, in edit mode, loadEvent to fill the form from the server. The
 * step buttons validate input and switch between steps through showStep1, showStep2 and showStep3;
 * the third step shows a summary. createButton runs its date checks and then submitForm, which
 * reaches saveEvent: a picked image is uploaded first, and the upload callback re-enters
 * saveEvent, which then runs createEvent or updateEvent. Fields such as groupId, leaderId,
 * selectedMembers, memberChanges, publishOnly, selectedPackageId and eventType are shared state:
 * listeners and responses write them, and the request builders read them.
 */
package mirivik.fintech.oorth.event;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;
import com.pkmmte.view.CircularImageView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesEventBerbayarActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.PackagePlan;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;
import mirivik.fintech.oorth.util.EventTextHelper;

/**
 * Form Fragment for creating or updating Events
 */
public class CalendarEventEditorFragment extends Fragment implements Refreshable {
    /**
     * Created in onCreate, and again in each onCreateView for the activity then shown, by
     * createProgressDialog. showProgress and hideProgress use it without a null check, so neither
     * may run before onCreate. It is not cancelable, so it closes only through hideProgress, which
     * the request callbacks and onDestroyView call.
     */
    private ProgressDialog progressDialog;
    private String eventName = "";

    /**
     * Shows the picked image or the one loaded in edit mode. Clicking it starts pickImage;
     * onActivityResult and loadEvent set its content.
     */
    private ImageView eventImage;

    /**
     * Local path of a picked image still waiting to be uploaded. saveEvent uploads first whenever
     * this is non-empty and uploadFinished is false. The upload callback clears it before calling
     * saveEvent again.
     */
    private String imagePath = "";
    /**
     * Remote image URL sent as postImg. It is set from the first awsUrl entry of the upload
     * response and reset to empty when the upload reports an error. In edit mode it starts as the
     * stored imgUrl, so an unchanged picture is sent back as it was.
     */
    private String uploadedImageUrl = "";

    /**
     * Recreated by pickImage and openCropPicker on each use. onActivityResult uses it inside a try
     * block, and onRequestPermissionsResult forwards permission results only when it exists.
     */
    private ImagePicker imagePicker;
    /**
     * Event date and time inputs. The save requests join date, a space, time and ":00" into
     * dateStart and dateEnd, so whatever text the pickers write is exactly what the server
     * receives.
     */
    EditText startDateField;
    EditText startTimeField;
    EditText eventNameField;
    EditText descriptionField;
    EditText locationField;
    EditText endDateField;
    EditText endTimeField;

    Button createButton;
    private Uri imageUri;

    /**
     * Position 0 holds URGENT and position 1 holds MEDIUM. Requests send the position plus one as
     * urgent, and loadEvent maps urgent "1" back to position 0 and any other value to position 1.
     */
    Spinner urgencySpinner;
    private EditText memberField;

    /**
     * Position 0 is the R.string.berbayar entry and position 1 the R.string.gratis entry. With
     * position 0 the requests send jenis_tiket "1" and the text of ticketPriceField; with position
     * 1 they send "0" for both jenis_tiket and harga_tiket.
     */
    Spinner ticketTypeSpinner;
    private EditText communityField;

    /**
     * Seeds for the date pickers. onCreateView replaces these placeholders with today's date and
     * stores a 1-based month. Once a date is picked, the listeners store the picker's 0-based
     * month instead, and startDateSet and endDateSet record which convention is in force.
     */
    private int startYear = 2017, endYear = 2017, startMonth = 0, startDay = 1, endMonth = 0, endDay = 1;
    /**
     * createEvent raises uploading, and the create, price and upload callbacks lower it. Because
     * the instance is retained, onCreateView reopens the progress dialog while it is still raised.
     * The upload callback sets uploadFinished so that the re-entered saveEvent skips the upload.
     */
    private Boolean uploading = Boolean.FALSE, uploadFinished = Boolean.FALSE;
    /**
     * Stay 0 until the first date pick. While a value is 0, its date field's click handler
     * subtracts one from the stored month, because until then the month is still 1-based.
     */
    int startDateSet = 0, endDateSet = 0;

    /**
     * Seed the event time pickers and the initial time text written in onCreateView.
     */
    int startHour, startMinute, endHour, endMinute;

    private EditText reservationStartDateField;
    private EditText reservationEndDateField;
    private EditText reservationStartTimeField;
    private EditText reservationEndTimeField;


    /**
     * Seed the reservation time pickers. The chosen reservation time is kept only in the text
     * fields.
     */
    private int reservationStartHour;
    private int reservationStartMinute;
    private int reservationEndHour;
    private int reservationEndMinute;

    /**
     * Scrolled back to the top on every step change, so the newly shown step starts at its first
     * field.
     */
    private NestedScrollView scrollView;
    /**
     * Step containers that showStep1, showStep2 and showStep3 show and hide.
     */
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    /**
     * Progress dividers. All are gray on step 1, the first two turn aqua on step 2, and all four
     * are aqua on step 3.
     */
    private View stepDivider1;
    private View stepDivider2;
    private View stepDivider3;
    private View stepDivider4;
    /**
     * Step number images. Only the image of the current step is visible.
     */
    private ImageView stepNumber1Image;
    private ImageView stepNumber2Image;
    private ImageView stepNumber3Image;
    private TextView infoStepText;
    private TextView detailStepText;
    private TextView finalizeStepText;
    private Spinner packageSpinner;
    private LinearLayout payLayout;
    private EditText ticketPriceField;
    private EditText guestQuotaField;

    /**
     * Displays selectedMembers directly because the adapter keeps the same list instance. Every
     * change to that list must be followed by notifyDataSetChanged for the screen to match.
     */
    private SelectedMemberAdapter selectedAdapter;
    private RecyclerView selectedMembersList;
    private TextView totalReceivedText;
    private TextView ticketPriceText;
    private TextView serviceFeeText;

    private RadioGroup privacyGroup;
    private RadioGroup profitSharingGroup;
    private CheckBox committeeCheckBox;
    private LinearLayout committeeLayout;

    private TextView summaryName;
    private TextView summaryLocation;
    private TextView summaryDate;
    private TextView summaryTicketPrice;
    private TextView summaryReservationDate;
    private TextView summaryGuestCount;
    private TextView summaryPackageName;
    private TextView summaryPackagePrice;
    private LinearLayout summaryPayLayout;

    private TextView privacyCaptionText;
    private TextView eventTypeCaptionText;

    private Button nextButton1;
    private Button nextButton2;
    private Button backButton;
    private EditText leaderField;
    private TextView changeText;
    private boolean cropPending = false;

    private RadioButton privateRadio;
    private RadioButton publicRadio;
    private RadioButton subscribeRadio;
    private RadioButton profitSharingRadio;
    /**
     * Hidden at start. The plan radio buttons show it for profit sharing and hide it for
     * subscription, and do the opposite to packageManagementLayout.
     */
    private LinearLayout priceCalculationLayout;
    /**
     * Hold every friend returned by the latest leader or member query, not only the ones that
     * matched. The popup click callbacks look the chosen name up here to recover its id.
     */
    private ArrayList<MemberItem> leaderSuggestions = new ArrayList<>();
    private ArrayList<MemberItem> memberSuggestions = new ArrayList<>();


    /**
     * Id of the chosen committee leader, empty when there is none. The member callback refuses to
     * add this id as a plain member, and createEvent and updateEvent send it as the posisi 1
     * entry.
     */
    private String leaderId = "";
    /**
     * selectedMembers is what the committee list shows and what createEvent sends. memberChanges
     * collects the ADD entries made through the popup, the UPDATE entries made by loadEvent and
     * DELETE entries for loaded members removed later, and it is what updateEvent sends.
     */
    private ArrayList<MemberItem> selectedMembers = new ArrayList<>();
    /**
     * Sent as the private parameter. The radio listener sets "0" for R.id.publik and "1" for
     * R.id.privat, and loadEvent copies is_private into it.
     */
    private String privacy = "0";
    /**
     * Prefilled community, taken in onCreateView from the chat community or the current community.
     * A positive account id fills communityField and overrides groupId.
     */
    private UserAccount community = new UserAccount();
    private boolean fromCommunityChat = false;

    /**
     * Back the reservation date pickers. Each keeps the last picked reservation date, so reopening
     * a picker starts on that date.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * The community the event belongs to; 0 means none has been chosen. createButton refuses to
     * submit unless it is positive, and the member and leader queries send it as profileId.
     */
    private long groupId = 0;

    /**
     * Holds the doing extra. "edit" makes onCreateView call loadEvent and saveEvent call
     * updateEvent; any other value creates a new event.
     */
    private String action = "";

    /**
     * Kept in the same order as the items of packageSpinner, so a spinner position indexes this
     * list directly. showStep3, createEvent and payFreeEvent rely on that.
     */
    private ArrayList<PackagePlan> packages = new ArrayList<>();
    /**
     * Package chosen in packageSpinner, "0" before any selection; in edit mode the event's
     * id_paket, set by restorePackage.
     */
    private String selectedPackageId = "0";
    /**
     * The id field of paket_event read in edit mode, sent back by updateEvent as id_detail_paket.
     */
    private String detailPackageId = "0";
    /**
     * paket_event of the edited event, null until loadEvent has read it; restorePackage reads it.
     */
    private JSONObject eventPackage = null;
    /**
     * Holds the hanyapublikasi extra, defaulting to "1". "1" hides the payment layout and the
     * payment part of the summary, lets step 1 jump straight to step 3, and makes createEvent and
     * updateEvent send zeroed package fields. loadEvent may replace it based on paket_event.
     */
    private String publishOnly = "";
    private long itemId = 0;
    /**
     * Event bounds set by loadEvent in milliseconds: the server values multiplied by 1000.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * Reservation bounds set by loadEvent, truncated to local midnight when positive.
     */
    private long reservationStartMillis = 0;
    private long reservationEndMillis = 0;

    /**
     * Created lazily by loadEvent and set to midnight of the loaded start and end days.
     */
    private Calendar startDateCalendar = null;
    private Calendar endDateCalendar = null;
    private ArrayList<MemberItem> memberChanges = new ArrayList<>();

    /**
     * The anggota_event array from the last loadEvent. updateEvent scans it for the previous
     * leader so that entry can be sent with state DELETE.
     */
    private JSONArray memberJson = new JSONArray();

    /**
     * 0 for subscription and 1 for profit sharing. createEvent and updateEvent recompute it from
     * the radio buttons, and restorePackage reads it from tipe_event. It decides whether id_paket is
     * sent as "0" and whether createEvent treats the event as free.
     */
    private int eventType = 0;
    private LinearLayout packageManagementLayout;
    private LinearLayout layoutTombolFoto;
    /**
     * Set once an image is picked or a remote image is loaded. Step 1 and the paid branch of step
     * 2 refuse to advance while it is false.
     */
    private boolean hasImage = false;

    /**
     * With 1, shows step 1 and resets the indicator; with any other value, only hides step 1. The
     * value-1 branch also makes step 2 visible, so callers must follow it with showStep2(0), as
     * onCreateView, backButton and changeText do. Otherwise both steps stay on screen.
     */
    private void showStep1(int value) {
        if (value == 1) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            // On step 1 every divider gets R.color.gray, and only the first step label gets
            // R.color.aqua while the other two get R.color.report_label.
            stepDivider1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            stepDivider2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            stepDivider3.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            stepDivider4.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));


            stepNumber1Image.setVisibility(View.VISIBLE);
            stepNumber2Image.setVisibility(View.GONE);
            stepNumber3Image.setVisibility(View.GONE);
            infoStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            detailStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));
            finalizeStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));


        } else {
            // Hiding only its own layout lets the three methods be called in a row with one value
            // of 1 and two values of 0.
            step1Layout.setVisibility(View.GONE);
        }
    }

    /**
     * With 1, shows only step 2, hides the other two containers itself, and marks the first two
     * dividers with R.color.aqua. Any other value hides only step 2.
     */
    private void showStep2(int value) {
        if (value == 1) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            stepDivider1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            stepDivider2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            stepDivider3.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            stepDivider4.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));

            stepNumber1Image.setVisibility(View.GONE);
            stepNumber2Image.setVisibility(View.VISIBLE);
            stepNumber3Image.setVisibility(View.GONE);
            infoStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));
            detailStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            finalizeStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));

        } else {
            step2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * With 1, shows only step 3 and fills the summary from the current form. It reads the selected
     * package name and indexes packages by the spinner position, so loadPackages must already have
     * filled packageSpinner before step 3 is reached.
     */
    private void showStep3(int value) {
        if (value == 1) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            stepDivider1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            stepDivider2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            stepDivider3.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));
            stepDivider4.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.aqua));

            stepNumber1Image.setVisibility(View.GONE);
            stepNumber2Image.setVisibility(View.GONE);
            stepNumber3Image.setVisibility(View.VISIBLE);
            infoStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));
            detailStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.report_label));
            finalizeStepText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aqua));

            // Uses the same "1" test as updatePayLayout, so the summary's payment section matches
            // the payment layout.
            if (publishOnly.equals("1")) {
                summaryPayLayout.setVisibility(View.GONE);
            } else {
                summaryPayLayout.setVisibility(View.VISIBLE);
            }
            summaryName.setText(eventNameField.getText().toString());
            // Dates go on the first line and times on the second. For example, dates 2024-06-10
            // and 2024-06-11 with times 19:0 and 22:30 show as "2024-06-10 - 2024-06-11" above
            // "19:0 - 22:30".
            summaryDate.setText(startDateField.getText().toString() + " - " + endDateField.getText().toString() + "\n" +
                    startTimeField.getText().toString() + " - " + endTimeField.getText().toString());
            summaryTicketPrice.setText("Rp. " + ticketPriceField.getText().toString());
            summaryReservationDate.setText(reservationStartDateField.getText().toString() + " - " + reservationEndDateField.getText().toString() + "\n" +
                    reservationStartTimeField.getText().toString() + " - " + reservationEndTimeField.getText().toString());

            summaryGuestCount.setText(guestQuotaField.getText().toString());
            summaryPackageName.setText(packageSpinner.getSelectedItem().toString());
            summaryPackagePrice.setText("Rp. " + packages.get(packageSpinner.getSelectedItemPosition()).getPrice());
            summaryLocation.setText(locationField.getText().toString());


        } else {
            step3Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up groupId on the server. When the check on the "error" key is false, it replaces
     * groupId with the returned account id, shows the community name, and disables communityField
     * so the community can no longer be changed. Failures are printed or ignored, which leaves the
     * field editable.
     */
    private void loadCommunity() {
        String url = "https://app.example/api/v2/method/group.get";
        final String TAG = Long.toString(groupId);
        ApiRequest gallRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                // A local UserAccount is built from the response; the community
                                // field keeps the object chosen in onCreateView.
                                UserAccount community = new UserAccount(response);
                                groupId = community.getAccountId();


                                communityField.setText(community.getFullname());
                                communityField.setEnabled(false);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Every request in this class sends accountId and accessToken from App. This one
                // adds the value groupId has when the params are built.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                return params;
            }
        };
        // Both overridden getters return 5000, and retry throws the error back, so the request
        // gives up instead of retrying forever.
        gallRequest.setRetryPolicy(new DefaultRetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        App.getInstance().addToRequestQueue(gallRequest);
    }

    /**
     * Attaches a follower popup to memberField. A pick replaces the typed text with the chosen
     * name and takes the first memberSuggestions entry whose name matches, ignoring case. That
     * entry joins selectedMembers and memberChanges as an ADD item with anggotaId "0", unless it
     * is already listed or is the leader. Because the lookup is by name, two friends with the same
     * name resolve to the first one returned.
     */
    private void setupMemberSearch() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

        MemberAutocomplete autocompletePresenter = new MemberAutocomplete(getActivity());
        AutocompleteCallback listener = new AutocompleteCallback<MemberItem>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, MemberItem member) {

                final String Temp_mention_name = member.getName();
                final int length = editable.length();

                // replace the typed text with the chosen name
                editable.replace(0, length, Temp_mention_name);
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, Temp_mention_name.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only the first matching suggestion is handled; the break below ends the search.
                for (int i = 0; i < memberSuggestions.size(); i++) {
                    if (memberSuggestions.get(i).getName().equalsIgnoreCase(Temp_mention_name)) {
                        memberSuggestions.get(i).getName();
                        memberSuggestions.get(i).getId();
                        // The field is emptied after a match so the next name can be typed from
                        // scratch.
                        memberField.setText("");
                        memberField.append("");
                        if (selectedMembers.size() > 0) {
                            // Joins the ids of the selected members with a "|" after each, so ids
                            // 12 and 30 give "12|30|". The candidate id, framed by "|", is then
                            // tested against that string with a leading "|".
                            String ids = "";
                            for (int j = 0; j < selectedMembers.size(); j++) {
                                ids += selectedMembers.get(j).getId() + "|";

                            }
                            if (("|" + ids).contains("|" + memberSuggestions.get(i).getId() + "|")) {
                                Toast.makeText(getActivity(), getString(R.string.sudahditambahkan), Toast.LENGTH_SHORT).show();

                            } else {
                                // The leader cannot also be a plain member; the comparison with
                                // leaderId ignores case. The add path below is repeated for the
                                // case where the list is still empty.
                                if (!memberSuggestions.get(i).getId().equalsIgnoreCase(leaderId)) {
                                    MemberItem item = new MemberItem(memberSuggestions.get(i).getId(), memberSuggestions.get(i).getName(), memberSuggestions.get(i).getUsername(), "ADD", "0");
                                    selectedMembers.add(item);
                                    memberChanges.add(item);
                                    selectedAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.sudahmenjadiketua), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } else {
                            if (!memberSuggestions.get(i).getId().equalsIgnoreCase(leaderId)) {
                                MemberItem item = new MemberItem(memberSuggestions.get(i).getId(), memberSuggestions.get(i).getName(), memberSuggestions.get(i).getUsername(), "ADD", "0");
                                selectedMembers.add(item);
                                memberChanges.add(item);
                                selectedAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.sudahmenjadiketua), Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                }

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean everythingDeleted) {
            }
        };

        // Binds the presenter, the callback, a white background and the rounded drawable to
        // memberField. Nothing is attached until build() runs.
        Autocomplete.Builder config = Autocomplete.on(memberField);
        config.with(6.0F);
        config.with(backgroundDrawable);
        config.with(autocompletePresenter);
        config.with(listener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));

        config.build();
    }

    /**
     * Attaches a community popup to communityField; onCreateView installs it only when no groupId
     * was given. A pick is accepted only when the signed-in account id equals the community's
     * author, admin1 or admin2. Then the name replaces the typed text and groupId takes the
     * community's id. Otherwise a toast appears, the field is cleared, and groupId keeps its old
     * value.
     */
    private void setupCommunitySearch() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        CommunityAutocomplete autocompletePresenter = new CommunityAutocomplete(getActivity());
        AutocompleteCallback listener = new AutocompleteCallback<UserAccount>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, UserAccount community) {
                long accountId = App.getInstance().getId();
                // The checks are nested: author first, then admin1, then admin2. The three
                // accepting branches do the same thing.
                if (accountId != community.getAccountAuthor()) {
                    if (accountId != community.getAdmin1()) {
                        if (accountId != community.getAdmin2()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.hanya_admin_dan_sekretaris_komunitas_yang_diijinkan), Toast.LENGTH_LONG).show();
                            communityField.setText("");

                        } else {
                            final String Temp_mention_name = community.getFullname();
                            final int length = editable.length();

                            // replace the typed text with the chosen name
                            editable.replace(0, length, Temp_mention_name);
                            editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, Temp_mention_name.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            groupId = community.getAccountId();
                        }
                    } else {
                        final String Temp_mention_name = community.getFullname();
                        final int length = editable.length();

                        // replace the typed text with the chosen name
                        editable.replace(0, length, Temp_mention_name);
                        editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, Temp_mention_name.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        groupId = community.getAccountId();

                    }
                } else {
                    final String Temp_mention_name = community.getFullname();
                    final int length = editable.length();

                    // replace the typed text with the chosen name
                    editable.replace(0, length, Temp_mention_name);
                    editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, Temp_mention_name.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupId = community.getAccountId();


                }

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean everythingDeleted) {
            }
        };

        Autocomplete.Builder config = Autocomplete.on(communityField);
        config.with(6.0F);
        config.with(backgroundDrawable);
        config.with(autocompletePresenter);
        config.with(listener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));

        config.build();
    }

    /**
     * Attaches a follower popup to leaderField. A pick replaces the text and finds the first
     * leaderSuggestions entry with the same name, ignoring case. Its id goes into leaderId and the
     * field is rewritten with that entry's name. If no entry matches, leaderId keeps its previous
     * value while the field shows the new name.
     */
    private void setupLeaderSearch() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        LeaderAutocomplete autocompletePresenter2 = new LeaderAutocomplete(getActivity());
        AutocompleteCallback listener2 = new AutocompleteCallback<MemberItem>() {

            @Override
            public boolean onPopupItemClicked(Editable editable, MemberItem member) {
                final String Temp_mention_name = member.getName();
                final int length = editable.length();

                // replace the typed text with the chosen name
                editable.replace(0, length, Temp_mention_name);
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, Temp_mention_name.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                for (int i = 0; i < leaderSuggestions.size(); i++) {
                    if (leaderSuggestions.get(i).getName().equalsIgnoreCase(Temp_mention_name)) {
                        leaderSuggestions.get(i).getName();
                        leaderSuggestions.get(i).getId();
                        leaderId = leaderSuggestions.get(i).getId();
                        // setText followed by append writes the suggestion's own spelling of the
                        // name, which may differ in case from the typed text.
                        leaderField.setText("");
                        leaderField.append(leaderSuggestions.get(i).getName());
                        break;
                    }
                }

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean everythingDeleted) {
            }
        };

        Autocomplete.Builder config2 = Autocomplete.on(leaderField);
        config2.with(6.0F);
        config2.with(backgroundDrawable);
        config2.with(autocompletePresenter2);
        config2.with(listener2);
        config2.with(getActivity().getDrawable(R.drawable.rect_rounded_white));

        config2.build();
    }

    /**
     * Checks isShowing first, so repeated calls from nested callbacks have no further effect;
     * hideProgress below works the same way.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Called from createButton after its date checks. Clears the name error, runs validateName
     * again, and only then hands off to saveEvent, so nothing is sent while the name is shorter
     * than two characters.
     */
    public void submitForm() {

        // Reset errors.
        eventNameField.setError(null);
        // The name, description and urgency values read in this block stay local; saveEvent
        // rereads the fields when it builds its request.
        if (validateName()) {
            eventName = eventNameField.getText().toString();
            String desc = descriptionField.getText().toString();
            int urgency = -1;
            if (urgencySpinner.getSelectedItemPosition() >= 0)
                urgency = urgencySpinner.getSelectedItemPosition();
            saveEvent();

        }
    }

    protected void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void onStepSelected(int step) {
    }

    /**
     * Validate the event name field
     */
    public Boolean validateName() {
        // Empty text gives error_field_empty, a single character gives error_small_fullname, and
        // two or more characters pass and clear the error. For example, "A" fails and "AB" passes.
        // eventName is updated either way.
        Boolean success = false;

        eventName = eventNameField.getText().toString();

        if (eventName.length() == 0) {
            eventNameField.setError(getString(R.string.error_field_empty));
            success = false;
        } else if (eventName.length() < 2) {
            eventNameField.setError(getString(R.string.error_small_fullname));
            success = false;
        } else {
            eventNameField.setError(null);
            success = true;
        }

        return success;
    }

    /**
     * Ask for storage permission or open the picker for selecting the source image
     */
    public void pickImage() {

        // Both rationale branches make the same request with code 1. onRequestPermissionsResult
        // forwards the outcome only to an existing imagePicker, so if none has been created yet,
        // the user has to tap the image again after granting.
        int rc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (rc != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // The callback given to the picker is empty. The result is handled in
            // onActivityResult, which forwards it to this picker and then uses the File obtained
            // from it.
            imagePicker = new ImagePicker(getActivity(), null, imageUri -> {

            });

            imagePicker.choosePicture(true);
        }


    }

    /**
     * Decodes the file and rotates it to match its EXIF orientation. Returns null for a null path
     * or when any step throws, so callers must cope with null. In saveImageFile that null makes
     * compress throw, and the catch there swallows it.
     */
    public Bitmap loadRotatedBitmap(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

            int bmpFactorSize = 0;
            int _w = bmpFactoryOptions.outWidth;
            int _h = bmpFactoryOptions.outHeight;
            // Counts how many times width and height can both be halved while staying at least 70.
            // For 600 by 400 the loop goes to 300 by 200, then 150 by 100, and stops at 2 because
            // 50 is below 70. The count itself, not a power of two, becomes inSampleSize.
            while (_w / 2 >= 70 && _h / 2 >= 70) {
                _w /= 2;
                _h /= 2;
                bmpFactorSize++;
            }
            bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inSampleSize = bmpFactorSize;

            // The second Options object is fresh, so the full decode uses only inSampleSize, with
            // the bounds-only flag cleared.
            Bitmap bmp = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
            // Fix the rotation of the image according to exif orientation
            ExifInterface exif = new ExifInterface(filePath);

            // Orientations other than the three rotations, including mirrored ones, fall through,
            // and the bitmap is returned unrotated.
            int rotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String rotationText = "rotation =" + rotation;
            String rotationValue = "" + rotation;
            Matrix matrix = new Matrix();
            // Each rotation builds a new filtered bitmap turned by the given angle. For 90 and 270
            // degrees, width and height swap.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                String value = "" + rotation;
                return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                String value = "" + rotation;
                return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                String value = "" + rotation;
                return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            return bmp;
        } catch (Exception we) {
            return null;
        }
    }

    /**
     * Edit mode only. Fetches the event for itemId and fills the form from four parts of the
     * response: items for the event itself, anggota_event for the committee, event_publikasi for
     * the reservation window and paket_event for the package. JSON errors are printed and network
     * errors ignored, so whatever was filled before the failure stays.
     */
    public void loadEvent() {
        String url = "https://app.example/api/v2/method/calendarId.get";
        ApiRequest eventRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                // Both member lists are cleared first so that a repeated load does
                                // not duplicate committee entries.
                                selectedMembers.clear();
                                memberChanges.clear();
                                if (response.has("items")) {
                                    JSONArray result = response.getJSONArray("items");

                                    if (result.length() > 0) {
                                        // Every item overwrites the same fields, so with several
                                        // items the last one wins. Edit mode also locks the
                                        // privacy and plan radio buttons.
                                        for (int i = 0; i < result.length(); i++) {
                                            privateRadio.setClickable(false);
                                            privateRadio.setEnabled(false);
                                            publicRadio.setClickable(false);
                                            publicRadio.setClickable(false);
                                            subscribeRadio.setClickable(false);
                                            subscribeRadio.setEnabled(false);
                                            profitSharingRadio.setClickable(false);
                                            profitSharingRadio.setEnabled(false);

                                            JSONObject object = (JSONObject) result.get(i);
                                            object.toString();

                                            String location = "";
                                            String urgent = "";
                                            String dateStart = "";
                                            String dateEnd = "";
                                            String name = "";
                                            String description = "";
                                            String isPrivate = "";
                                            String imageUrl = "";
                                            long zContact = 0;
                                            // Each key is read only after its own check on the
                                            // same key, so a key that fails the check leaves the
                                            // empty or zero default.
                                            if (object.has("location"))
                                                location = object.getString("location");
                                            if (object.has("urgent"))
                                                urgent = object.getString("urgent");

                                            if (object.has("dateStart"))

                                                dateStart = object.getString("dateStart");
                                            if (object.has("date_end"))
                                                dateEnd = object.getString("date_end");
                                            if (object.has("post"))
                                                name = object.getString("post");
                                            if (object.has("description")) {
                                                description = object.getString("description");
                                            }
                                            if (object.has("is_private")) {
                                                isPrivate = object.getString("is_private");
                                            }
                                            if (object.has("imgUrl")) {
                                                imageUrl = object.getString("imgUrl");
                                            }
                                            if (object.has("groupId")) {
                                                zContact = object.getLong("groupId");
                                            }

                                            // groupId and uploadedImageUrl are replaced
                                            // unconditionally. A missing groupId resets it to 0,
                                            // which makes createButton refuse to submit until a
                                            // community is set again.
                                            groupId = zContact;
                                            uploadedImageUrl = imageUrl;

                                            // Server values are multiplied by 1000, so 1700000000
                                            // becomes 1700000000000 milliseconds. A key that fails
                                            // its check gives 0, the epoch.
                                            startMillis = object.has("datestartms") ? object.getLong("datestartms") * 1000L : 0;
                                            endMillis = object.has("dateendtms") ? object.getLong("dateendtms") * 1000L : 0;

                                            if (startDateCalendar == null) startDateCalendar = Calendar.getInstance();
                                            if (endDateCalendar == null) endDateCalendar = Calendar.getInstance();

                                            startDateCalendar.setTimeInMillis(startMillis);
                                            endDateCalendar.setTimeInMillis(endMillis);

                                            // Truncates both calendars to local midnight.
                                            // Milliseconds are already 0 because the source held
                                            // whole seconds.
                                            startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                            startDateCalendar.set(Calendar.MINUTE, 0);
                                            startDateCalendar.set(Calendar.SECOND, 0);

                                            endDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                            endDateCalendar.set(Calendar.MINUTE, 0);
                                            endDateCalendar.set(Calendar.SECOND, 0);


                                            privacy = isPrivate;

                                            eventNameField.setText(name);
                                            locationField.setText(location);
                                            descriptionField.setText(description);


                                            // App.formatDate splits the stored "yyyy-MM-dd
                                            // HH:mm:ss" text into a date part and an HH:mm part.
                                            // The save requests later rebuild these into one
                                            // string with ":00" appended.
                                            startDateField.setText(App.formatDate(dateStart, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                            startTimeField.setText(App.formatDate(dateStart, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                                            endDateField.setText(App.formatDate(dateEnd, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                            endTimeField.setText(App.formatDate(dateEnd, "yyyy-MM-dd HH:mm:ss", "HH:mm"));

                                            // Reverses the save mapping: urgent "1" selects
                                            // position 0 (URGENT), and anything else selects
                                            // position 1.
                                            if (urgent.equals("1")) {
                                                urgencySpinner.setSelection(0);
                                            } else {
                                                urgencySpinner.setSelection(1);
                                            }
                                            // Checking a button fires the privacy listener, which
                                            // writes privacy again with the same value.
                                            if (isPrivate.equals("0")) {
                                                privacyGroup.check(R.id.publik);
                                            } else {
                                                privacyGroup.check(R.id.privat);
                                            }

                                            // Only values containing "http", in any case, are
                                            // loaded. hasImage becomes true whether or not the
                                            // download succeeds, so the step checks accept the
                                            // existing picture.
                                            if (imageUrl != null && imageUrl.toLowerCase().contains("http")) {

                                                RequestCreator pic = Picasso.get().load(imageUrl);
                                                pic.error(R.drawable.photo_gray);
                                                pic.placeholder(R.drawable.progress_animation);
                                                pic.into(eventImage);
                                                hasImage = true;
                                            }

                                        }
                                    }
                                }

                                // Committee rows. A row with posisi "1" is the leader and fills
                                // leaderField and leaderId; every other row becomes an UPDATE
                                // MemberItem carrying its id_anggota.
                                if (response.has("anggota_event")) {

                                    memberJson = response.getJSONArray("anggota_event");
                                    memberJson.toString();
                                    String.valueOf(memberJson.length());

                                    if (memberJson.length() > 0) {
                                        for (int i = 0; i < memberJson.length(); i++) {
                                            JSONObject obj = (JSONObject) memberJson.get(i);

                                            String memberId = "";
                                            String memberName = "";
                                            String username = "";
                                            String poisition = "";
                                            String anggotaId = "";

                                            if (obj.has("id"))
                                                memberId = obj.getString("id");

                                            if (obj.has("fullname"))
                                                memberName = obj.getString("fullname");
                                            if (obj.has("username"))
                                                username = obj.getString("username");
                                            if (obj.has("posisi"))
                                                poisition = obj.getString("posisi");
                                            if (obj.has("id_anggota"))
                                                anggotaId = obj.getString("id_anggota");
                                            // Only one leader is kept: a later posisi "1" row
                                            // replaces an earlier one in the field and in
                                            // leaderId.
                                            if (poisition.equals("1")) {
                                                leaderField.setText(memberName);
                                                leaderId = memberId;

                                            } else {
                                                MemberItem item = new MemberItem(memberId, memberName, username, "UPDATE", anggotaId);
                                                selectedMembers.add(item);
                                                memberChanges.add(item);
                                            }

                                        }
                                        selectedAdapter.notifyDataSetChanged();
                                        // Runs only when rows exist. Ticking the box fires its
                                        // listener, which also shows the committee layout.
                                        committeeCheckBox.setChecked(true);
                                        committeeLayout.setVisibility(View.VISIBLE);


                                    }

                                }
                                // The event_publikasi value is compared as text with "[]", so an
                                // empty array is skipped. Otherwise the first ten characters of
                                // dateStart and dateEnd fill the date fields, so "2024-06-01
                                // 08:00:00" gives "2024-06-01", and App.formatDate supplies the
                                // time.
                                if (response.has("event_publikasi")) {
                                    if (!response.getString("event_publikasi").equals("[]")) {
                                        JSONObject publikasi = response.getJSONObject("event_publikasi");
                                        publikasi.toString();
                                        String reservationStartDate;
                                        String reservationEndDate;

                                        reservationStartMillis = publikasi.has("datestartms") ? publikasi.getLong("datestartms") * 1000L : 0;
                                        reservationEndMillis = publikasi.has("dateendtms") ? publikasi.getLong("dateendtms") * 1000L : 0;
                                        reservationStartDate = publikasi.has("dateStart") ? publikasi.getString("dateStart") : "";
                                        reservationEndDate = publikasi.has("dateEnd") ? publikasi.getString("dateEnd") : "";
                                        // An empty date skips the substring, which would throw on
                                        // a text shorter than ten characters.
                                        if (reservationStartDate.length() > 0)
                                            reservationStartDateField.setText(reservationStartDate.substring(0, 10));
                                        if (reservationEndDate.length() > 0)
                                            reservationEndDateField.setText(reservationEndDate.substring(0, 10));
                                        reservationStartTimeField.setText(App.formatDate(reservationStartDate, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                                        reservationEndTimeField.setText(App.formatDate(reservationEndDate, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                                        // Positive reservation bounds are truncated to midnight
                                        // like the event dates; 0 is left as it is.
                                        if (reservationStartMillis > 0) {
                                            Calendar reservationCalendar = Calendar.getInstance();
                                            reservationCalendar.setTimeInMillis(reservationStartMillis);
                                            reservationCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                            reservationCalendar.set(Calendar.MINUTE, 0);
                                            reservationCalendar.set(Calendar.SECOND, 0);
                                            reservationStartMillis = reservationCalendar.getTimeInMillis();

                                        }
                                        if (reservationEndMillis > 0) {

                                            Calendar reservationCalendar2 = Calendar.getInstance();
                                            reservationCalendar2.setTimeInMillis(reservationEndMillis);
                                            reservationCalendar2.set(Calendar.HOUR_OF_DAY, 0);
                                            reservationCalendar2.set(Calendar.MINUTE, 0);
                                            reservationCalendar2.set(Calendar.SECOND, 0);
                                            reservationEndMillis = reservationCalendar2.getTimeInMillis();
                                        }

                                    }
                                }
                                // If paket_event passes the "error" key check, the event has no
                                // package: the payment layout is hidden and publishOnly becomes
                                // "1". Otherwise publishOnly is "0", the package spinner is
                                // locked, and restorePackage fills the details now; if the
                                // package spinner reports later, its listener restores them again.
                                if (response.has("paket_event")) {
                                    JSONObject packageObject = response.getJSONObject("paket_event");
                                    if (packageObject.has("error")) {
                                        payLayout.setVisibility(View.GONE);
                                        publishOnly = "1";
                                    } else {
                                        packageObject.toString();
                                        publishOnly = "0";
                                        if (packageObject.has("id")) {
                                            detailPackageId = packageObject.getString("id");
                                        } else {
                                            detailPackageId = "0";
                                        }
                                        // Editing cannot change the package, so the spinner is
                                        // locked.
                                        packageSpinner.setEnabled(false);
                                        eventPackage = packageObject;
                                        restorePackage();


                                    }
                                    // Brings payLayout back in line with the final publishOnly,
                                    // which overrides the visibility set above.
                                    updatePayLayout();


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the account credentials and itemId go into the map; the locals computed
                // after them are not added.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                String authorId = Long.toString(App.getInstance().getId());
                String token = App.getInstance().getAccessToken();
                String zContact = String.valueOf(itemId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(eventRequest);
    }

    /**
     * Fills the package details of the edited event from eventPackage (paket_event of loadEvent):
     * selectedPackageId, the spinner entry, the guest quota, the ticket type and price and the
     * tipe_event radios. loadEvent and the package spinner's listener both call it, so the details
     * stand whichever of the two reports first.
     */
    void restorePackage() {
        try {
            JSONObject packageObject = eventPackage;
            String id_paket = "0";
            String kuota_tamu = "0";
            String jenis_tiket = "0";
            String harga_tiket = "0";
            if (packageObject.has("id_paket")) {
                id_paket = packageObject.getString("id_paket");
            }
            selectedPackageId = id_paket;
            // Selects the spinner entry whose package id equals
            // id_paket. With no match, the spinner keeps its
            // current position.
            for (int i = 0; i < packages.size(); i++) {
                if (id_paket.equals(packages.get(i).getId())) {
                    packageSpinner.setSelection(i);
                    break;
                }
            }
            if (packageObject.has("kuota_tamu")) {
                kuota_tamu = packageObject.getString("kuota_tamu");
            }


            guestQuotaField.setText(kuota_tamu);

            if (packageObject.has("jenis_tiket"))
                jenis_tiket = packageObject.getString("jenis_tiket");
            if (packageObject.has("harga_tiket"))
                harga_tiket = packageObject.getString("harga_tiket");
            // tipe_event 1 checks the profit sharing radio button
            // and any other value checks subscription. The ticket
            // type spinner is hidden because the type can no
            // longer change.
            eventType = packageObject.has("tipe_event") ? packageObject.getInt("tipe_event") : 0;

            ticketPriceField.setText(harga_tiket);
            if (jenis_tiket.equals("1")) {
                ticketTypeSpinner.setSelection(0);
            } else {
                ticketTypeSpinner.setSelection(1);

            }

            ticketTypeSpinner.setVisibility(View.GONE);

            subscribeRadio.setChecked(eventType != 1);
            profitSharingRadio.setChecked(eventType == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the package list, rebuilds packages in server order, and gives packageSpinner a new
     * adapter with the package names. Its selection listener keeps selectedPackageId and
     * guestQuotaField in step with the spinner, or, once loadEvent has read the edited event's
     * package, restores that package. A Spinner reports its initial selection after layout, so
     * the first package's id and quota arrive there without user action.
     */
    public void loadPackages() {
        String url = "https://app.example/api/v2/method/paket_event.get";
        ApiRequest packageRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                // Cleared only after the "error" check, so a failed reload keeps
                                // the previous list and spinner matched.
                                packages.clear();
                                JSONArray result = response.getJSONArray("items");
                                List<String> categories = new ArrayList<>();
                                if (result.length() > 0) {
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = (JSONObject) result.get(i);
                                        PackagePlan item = new PackagePlan(object);
                                        packages.add(item);

                                    }
                                }
                                for (int i = 0; i < packages.size(); i++) {
                                    categories.add(packages.get(i).getPackageName());
                                }

                                // The adapter is built from the names in the same order as
                                // packages, which keeps positions interchangeable between the two.
                                ArrayAdapter<String> params =
                                        new ArrayAdapter<>(getActivity(), R.layout.my_spinner_text, categories);
                                params.setDropDownViewResource(R.layout.my_dropdown);
                                packageSpinner.setAdapter(params);
                                packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Once loadEvent has read the edited event's package,
                                        // any other entry's report restores that package.
                                        if (eventPackage != null) {
                                            if (!packages.get(position).getId().equals(selectedPackageId)) restorePackage();
                                            return;
                                        }
                                        // Choosing a package overwrites guestQuotaField with the
                                        // package quota. In subscription mode that field is
                                        // disabled, so the package value is what gets sent.
                                        selectedPackageId = packages.get(position).getId();
                                        guestQuotaField.setText(packages.get(position).getGuestQuota());
                                        packages.get(position).getPrice();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(packageRequest);
    }

    /**
     * Picks the next network step. With a pending imagePath and no finished upload, it uploads
     * first, and the upload callback calls back in here. Otherwise it runs updateEvent when action
     * is "edit" and createEvent for anything else. For example, a new event with a picked photo
     * runs uploadImage; on the callback, imagePath is empty, so createEvent runs with the uploaded
     * URL.
     */
    public void saveEvent() {
        if (imagePath.length() > 0) {
            if (!uploadFinished) {
                String url = "https://upload.example/web/upload-image";
                File source = new File(imagePath);
                uploadImage(url, source);
            } else {
                if (action.equals("edit")) {
                    updateEvent();
                } else {
                    createEvent();

                }
            }
        } else {
            if (action.equals("edit")) {
                updateEvent();
            } else {
                createEvent();
            }
        }
    }

    /**
     * Asks the server how a given ticket price is split. It then shows the formatted price, the
     * sharing_profit percentage next to va_eo, and diterima per ticket. It runs on every edit of
     * ticketPriceField, and its finally block also clears uploading and hides the progress dialog,
     * both of which createEvent shares.
     */
    public void fetchTicketPrice(String price) {
        String url = "https://app.example/api/web/method/tiket_reservasi.cekHargaTiket";
        ApiRequest setdiskonRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("error")) {
                                if (!response.getBoolean("error")) {

                                    JSONArray items = response.getJSONArray("tiket");
                                    // Only the first tiket entry is used. For example,
                                    // sharing_profit "5", va_eo "2500" and diterima "47500" show
                                    // as "5 % " followed by the formatted 2500, and the formatted
                                    // 47500 followed by " / tiket".
                                    JSONObject first = items.getJSONObject(0);
                                    first.getString("id");
                                    first.getString("harga_minimum");
                                    first.getString("harga_maximum");
                                    String sharingProfit = first.getString("sharing_profit");
                                    first.getString("tipe_profit");
                                    String vaEO = first.getString("va_eo");
                                    first.getString("va_user");
                                    String djumlahBayar = first.getString("diterima");
                                    ticketPriceText.setText(EmailValidator.formatCurrency(ticketPriceField.getText().toString()));
                                    serviceFeeText.setText(sharingProfit + " % " + EmailValidator.formatCurrency(vaEO));
                                    totalReceivedText.setText(EmailValidator.formatCurrency(djumlahBayar) + " / tiket");
                                }

                            } else {
                                //Display error message
                                hideProgress();

                                // When the first "error" key check fails, the server's response
                                // text is toasted.
                                Toast.makeText(getContext(), "" + response.getString("response"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            hideProgress();
                            e.printStackTrace();
                        } finally {
                            // Runs after either branch and after a JSON error, so the shared flag
                            // and dialog are reset even when a price reply fails to parse.
                            uploading = false;
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                uploading = false;
                hideProgress();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String authorId = Long.toString(App.getInstance().getId());
                String token = App.getInstance().getAccessToken();

                params.put("accountId", authorId);
                params.put("accessToken", token);
                params.put("hargaTiket", price);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(setdiskonRequest);
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. Returns null when
     * the query gives no cursor, and closes the cursor before returning the path.
     */
    public String getPathFromUri(Uri uri2) {
        String[] projection = {MediaStore.Images.Media.DATA};


        Cursor cursor = getActivity().getContentResolver().query(uri2, projection, null, null, null);
        if (cursor == null) return null;

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        String CurrentPathNPhoneName = cursor.getString(column_index);
        cursor.close();
        return CurrentPathNPhoneName;
    }

    /**
     * Writes a rotated, sampled copy of path as a quality-80 JPEG named targetName in the EventApp
     * folder on external storage. No folder is created here, so it must already exist. Any
     * failure, including a null bitmap, is swallowed and leaves no file.
     */
    public void saveImageFile(String path, String targetName) {
        try {
            Bitmap bmp = loadRotatedBitmap(path);
            File sdFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "EventApp");
            File targetFile = new File(sdFolder, targetName);
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Handles the image sources in turn. The picker sees every result first. Then code 200 takes
     * the picker's file, code 3 takes a gallery pick from openGallery, code 5 uses the fixed
     * post.jpg path, and a second code-200 block applies when openCropPicker set cropPending. Each
     * successful branch hides layoutTombolFoto, shows the image and sets hasImage.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // let the picker process its own result first
        try {
            // Wrapped in a try because imagePicker is still null when no picker was created before
            // this result arrived.
            imagePicker
                    .handleActivityResult(resultCode, requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            try {

                // Uses the picker's file when its path contains ".JPG" in any case and does not
                // contain "raw". Otherwise it uses the path behind the returned data Uri. A path
                // ending "IMG_1.jpg" is used directly, while a ".png" file is resolved through
                // getRealPathFromUri.
                File tempFile = (imagePicker.getImageFile().toString().toUpperCase().contains(".JPG") && !imagePicker.getImageFile().toString().contains("raw") ? imagePicker.getImageFile() : new File(getPathFromUri(data.getData())));

                imageUri = Uri.fromFile(tempFile);
                // Any old post.jpg is removed before saveImageFile writes the rotated copy.
                // imagePath still points at the picked file itself, and that file is what gets
                // uploaded.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg");
                if (file.exists()) {
                    file.delete();

                }
                imagePath = String.valueOf(tempFile);
                saveImageFile(imagePath, "post.jpg");


                // The preview comes from the data Uri when one was returned, and from the file
                // otherwise.
                if (data != null) {

                    layoutTombolFoto.setVisibility(View.GONE);

                    eventImage.setImageURI(data.getData());
                    imageUri = data.getData();

                } else {

                    layoutTombolFoto.setVisibility(View.GONE);

                    eventImage.setImageURI(Uri.fromFile(tempFile));
                    imageUri = Uri.fromFile(tempFile);
                }
                hasImage = true;
                eventImage.invalidate();
                // Clears App's pending pick flag once the pick has been applied.
                App.imagePickerActive = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gallery result. The image is copied as a rotated post.jpg, and imagePath is set to that
        // copy, so the rotated file is the one uploaded.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {

            imageUri = data.getData();
            eventImage.clearFocus();
            try {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg");
                if (file.exists()) {
                    file.delete();

                }

                saveImageFile(App.getRealPathFromUri(getActivity(), imageUri), "post.jpg");
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg";

                layoutTombolFoto.setVisibility(View.GONE);

                eventImage.setImageURI(Uri.fromFile(new File(imagePath)));
                hasImage = true;
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 5) {
            Activity currentActivity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                try {
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg";
                    saveImageFile(imagePath, "post.jpg");
                    layoutTombolFoto.setVisibility(View.GONE);

                    eventImage.setImageURI(Uri.fromFile(new File(imagePath)));
                    hasImage = true;

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // Second code-200 branch, only after openCropPicker. imagePath is overwritten with the
        // picker's file, and cropPending is cleared in finally even when this block fails.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && cropPending) {
            try {
                File file = (imagePicker.getImageFile());
                imagePath = String.valueOf(file);

                layoutTombolFoto.setVisibility(View.GONE);
                eventImage.setImageURI(Uri.parse(imagePath));
                eventImage.invalidate();
                String message = "CROP : " + imagePath;
                hasImage = true;

            } catch (Exception e) {
                e.getMessage();
            } finally {
                cropPending = false;
            }
        }

    }

    /**
     * A member taken off the committee list: a popup addition is forgotten, and a member loaded by
     * loadEvent is sent as DELETE, so updateEvent removes it from the event.
     */
    private void dropMemberChange(MemberItem item) {
        int index = memberChanges.indexOf(item);
        if (index < 0) return;
        if ("ADD".equals(item.getAction())) memberChanges.remove(index);
        else memberChanges.set(index, new MemberItem(item.getId(), item.getName(), item.getUsername(), "DELETE", item.getAnggotaId()));
    }

    /**
     * The one mapping from publishOnly to payLayout: "1" hides it, any other value shows it.
     */
    void updatePayLayout() {
        if (publishOnly.equals("1")) {
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the edited event. The anggota_id array lists, in order: DELETE rows for the leader
     * found in memberJson, an ADD row for the current leaderId, and one posisi 0 row per
     * memberChanges entry. Each of those rows carries its entry's action, or DELETE when that
     * member is now the leader. Example: old leader 7, new leader 9 and member 9 loaded as UPDATE
     * give rows 7/1/DELETE, 9/1/ADD and 9/0/DELETE.
     */
    public void updateEvent() {

        JSONArray members = new JSONArray();
        JSONObject object = new JSONObject();

        if (memberJson != null) {
            // A row that throws is skipped by the empty catch, so one malformed member does not
            // stop the loop.
            for (int i = 0; i < memberJson.length(); i++) {

                try {
                    JSONObject jsonMember = (JSONObject) memberJson.get(i);
                    if (jsonMember.getInt("posisi") == 1) {
                        JSONObject child = new JSONObject();
                        try {
                            child.put("userId", jsonMember.getLong("id"));
                            child.put("posisi", "1");
                            child.put("state", "DELETE");
                            child.put("id_anggota", jsonMember.get("id_anggota"));
                            members.put(child);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        }
        // The leader row is always added, even when leaderId is empty.
        final JSONObject leaderObject = new JSONObject();
        try {

            leaderObject.put("userId", leaderId);
            leaderObject.put("posisi", "1");
            leaderObject.put("state", "ADD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // eventType follows the radio buttons; if neither is checked, it keeps its previous value.
        if (subscribeRadio.isChecked()) {
            eventType = 0;
        } else if (profitSharingRadio.isChecked()) {
            eventType = 1;
        }
        members.put(leaderObject);

        // The id_anggota taken from each MemberItem lets the server tell existing rows (from
        // loadEvent) from new ones, which carry "0".
        for (int x = 0; x < memberChanges.size(); x++) {
            JSONObject childx = new JSONObject();
            try {

                childx.put("userId", String.valueOf(memberChanges.get(x).getId()));
                childx.put("posisi", "0");
                if (memberChanges.get(x).getId().equalsIgnoreCase(leaderId)) {
                    childx.put("state", "DELETE");

                } else {
                    childx.put("state", memberChanges.get(x).getAction());

                }
                childx.put("id_anggota", memberChanges.get(x).getAnggotaId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            members.put(childx);
        }

        members.toString();
        String url = "https://app.example/api/v2/method/calendar.update";

        ApiRequest eventRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (response.has("error")) {
                                if (!response.getBoolean("error")) {
                                    // On success the hosting activity is finished with RESULT_OK.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                } else {
                                    hideProgress();
                                    // On failure the response text is toasted, plus an
                                    // R.string.msg_error_group_link toast for error_type 0 or 1.
                                    Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();
                                    if (response.has("error_type")) {
                                        int error_type = response.getInt("error_type");
                                        if (error_type == 0 || error_type == 1) {
                                            Toast.makeText(getActivity(), getString(R.string.msg_error_group_link), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("groupId", String.valueOf(groupId));
                params.put("postText", eventNameField.getText().toString());
                // postImg is left out when uploadedImageUrl is empty.
                if (!uploadedImageUrl.equals("")) {
                    params.put("postImg", uploadedImageUrl);
                }

                params.put("location", locationField.getText().toString());
                // Date and time texts are joined and given ":00" seconds, so "2024-06-10" and
                // "19:0" give "2024-06-10 19:0:00".
                params.put("dateStart", startDateField.getText().toString() + " " + startTimeField.getText().toString() + ":00");
                params.put("dateEnd", endDateField.getText().toString() + " " + endTimeField.getText().toString() + ":00");
                params.put("description", descriptionField.getText().toString());
                // Spinner position plus one, so URGENT is sent as "1" and MEDIUM as "2".
                params.put("urgent", Long.toString(urgencySpinner.getSelectedItemPosition() + 1));
                params.put("private", privacy);
                params.put("anggota_id", members.toString());
                params.put("itemId", String.valueOf(itemId));
                params.put("type_event", String.valueOf(eventType));

                // Each reservation bound is sent only when its date field has text.
                if (!reservationStartDateField.getText().toString().isEmpty()) {
                    params.put("date_start_reservasi", reservationStartDateField.getText().toString() + " " + reservationStartTimeField.getText().toString() + ":00");
                }
                if (!reservationEndDateField.getText().toString().isEmpty()) {
                    params.put("date_end_reservasi", reservationEndDateField.getText().toString() + " " + reservationEndTimeField.getText().toString() + ":00");
                }

                // The same rule as createEvent: publish-only events send zeroed package fields.
                // Otherwise id_detail_paket from loadEvent goes with the package (forced to "0"
                // for profit sharing), the guest quota and the ticket values.
                if (publishOnly.equals("1")) {
                    params.put("id_paket", "0");
                    params.put("kuota_tamu", "0");
                    params.put("jenis_tiket", "0");
                    params.put("harga_tiket", "0");
                } else {
                    params.put("id_detail_paket", detailPackageId);

                    params.put("id_paket", eventType == 1 ? "0" : selectedPackageId);
                    params.put("kuota_tamu", guestQuotaField.getText().toString());

                    // Ticket type position 0 sends the typed price; position 1 sends zeros
                    // whatever ticketPriceField holds.
                    if (ticketTypeSpinner.getSelectedItemPosition() == 0) {
                        params.put("jenis_tiket", "1");
                        params.put("harga_tiket", ticketPriceField.getText().toString());
                    } else {
                        params.put("jenis_tiket", "0");
                        params.put("harga_tiket", "0");

                    }

                }

                return params;
            }
        };
        App.getInstance().addToRequestQueue(eventRequest);
    }

    /**
     * Posts a new event after showing the progress dialog and raising uploading. What follows
     * success depends on publishOnly and the package price. Publish-only events open
     * SuksesEventBerbayarActivity with id_event, free or profit-sharing events go through
     * payFreeEvent, and priced ones open the same activity keyed by id_reservasi.
     */
    public void createEvent() {

        showProgress();
        JSONArray members = new JSONArray();

        // The leader goes first as posisi 1, followed by selectedMembers as posisi 0. Unlike
        // updateEvent, these rows carry no state field.
        JSONObject leaderObject = new JSONObject();
        try {

            leaderObject.put("userId", leaderId);
            leaderObject.put("posisi", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        members.put(leaderObject);
        for (int x = 0; x < selectedMembers.size(); x++) {
            JSONObject childx = new JSONObject();
            try {

                childx.put("userId", String.valueOf(selectedMembers.get(x).getId()));
                childx.put("posisi", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            members.put(childx);
        }
        // The package name is taken from the spinner only for subscriptions; profit sharing keeps
        // "0".
        String packageName = "0";
        if (subscribeRadio.isChecked()) {
            eventType = 0;
            packageName = packageSpinner.getSelectedItem().toString();
        } else if (profitSharingRadio.isChecked()) {
            eventType = 1;
        }

        members.toString();
        String url = "https://app.example/api/v2/method/calendar.new";
        // Raised here and cleared by the finally block or the error listener; onCreateView reads
        // it to reopen the dialog.
        uploading = true;
        final String finalPackageName = packageName;
        ApiRequest eventRequest = new ApiRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response.has("error")) {
                                if (!response.getBoolean("error")) {
                                    // Publish-only success hands id_event plus the package, price,
                                    // ticket, quota and type values to the result activity, and
                                    // this activity finishes.
                                    if (publishOnly.equals("1")) {
                                        Intent i = new Intent(getActivity(), SuksesEventBerbayarActivity.class);

                                        i.putExtra("id_event", response.getString("id_event"));
                                        i.putExtra("id_paket", selectedPackageId);
                                        i.putExtra("hanyapublikasi", publishOnly);
                                        i.putExtra("nama", finalPackageName);
                                        i.putExtra("harga", packages.get(packageSpinner.getSelectedItemPosition()).getPrice());
                                        i.putExtra("hargatiket", ticketPriceField.getText().toString());
                                        i.putExtra("kuotatamu", guestQuotaField.getText().toString());
                                        i.putExtra("type_event", String.valueOf(eventType));
                                        startActivity(i);
                                        getActivity().finish();

                                    } else {
                                        // A package price that cannot be parsed leaves 0. So "0"
                                        // or "abc" counts as free, while "150000" does not unless
                                        // eventType is 1.
                                        int price = 0;
                                        try {
                                            price = Integer.parseInt(packages.get(packageSpinner.getSelectedItemPosition()).getPrice());
                                        } catch (NumberFormatException ignored) {

                                        }
                                        // The single "|" evaluates both comparisons; either one
                                        // marks the event free.
                                        boolean isFree = price < 1 | eventType == 1;
                                        if (isFree) {
                                            payFreeEvent(response.getString("id_reservasi"));
                                        } else {
                                            // Paid path: id_reservasi goes out as id_event, and
                                            // the server's event id as id_event_real.
                                            Intent i = new Intent(getActivity(), SuksesEventBerbayarActivity.class);
                                            i.putExtra("id_event", response.getString("id_reservasi"));
                                            i.putExtra("id_paket", selectedPackageId);
                                            i.putExtra("hanyapublikasi", publishOnly);
                                            i.putExtra("nama", finalPackageName);
                                            i.putExtra("harga", packages.get(packageSpinner.getSelectedItemPosition()).getPrice());
                                            i.putExtra("hargatiket", ticketPriceField.getText().toString());
                                            i.putExtra("kuotatamu", guestQuotaField.getText().toString());
                                            i.putExtra("type_event", String.valueOf(eventType));

                                            i.putExtra("id_event_real", response.getString("id_event"));

                                            startActivity(i);
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    // error_type 0 or 1 shows the group link message; any other
                                    // failure shows the response text.
                                    if (response.has("error_type")) {
                                        int error_type = response.getInt("error_type");
                                        if (error_type == 0 || error_type == 1) {
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_error_group_link), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        //Display error message
                                        hideProgress();

                                        Toast.makeText(getContext(), "" + response.getString("response"), Toast.LENGTH_LONG).show();

                                    }
                                }

                            } else {
                                //Display error message
                                hideProgress();

                                Toast.makeText(getContext(), "" + response.getString("response"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            hideProgress();
                            e.printStackTrace();
                        } finally {
                            // Always clears the shared flag and hides the dialog, including after
                            // payFreeEvent has only been queued.
                            uploading = false;
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                uploading = false;
                hideProgress();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("groupId", Long.toString(groupId));
                params.put("postText", eventNameField.getText().toString());
                params.put("postImg", uploadedImageUrl);
                params.put("location", locationField.getText().toString());
                params.put("dateStart", startDateField.getText().toString() + " " + startTimeField.getText().toString() + ":00");
                params.put("dateEnd", endDateField.getText().toString() + " " + endTimeField.getText().toString() + ":00");
                params.put("description", descriptionField.getText().toString());
                params.put("urgent", Long.toString(urgencySpinner.getSelectedItemPosition() + 1));
                params.put("private", privacy);
                params.put("anggota_id", members.toString());
                params.put("type_event", String.valueOf(eventType));


                if (!reservationStartDateField.getText().toString().isEmpty()) {
                    params.put("date_start_reservasi", reservationStartDateField.getText().toString() + " " + reservationStartTimeField.getText().toString() + ":00");
                }
                if (!reservationEndDateField.getText().toString().isEmpty()) {
                    params.put("date_end_reservasi", reservationEndDateField.getText().toString() + " " + reservationEndTimeField.getText().toString() + ":00");
                }


                // Publish-only events send zeroed package fields. Otherwise profit sharing forces
                // id_paket to "0", while the quota and ticket fields are still sent.
                if (publishOnly.equals("1")) {
                    params.put("id_paket", "0");
                    params.put("kuota_tamu", "0");
                    params.put("jenis_tiket", "0");
                    params.put("harga_tiket", "0");
                } else {
                    params.put("id_paket", eventType == 1 ? "0" : selectedPackageId);
                    params.put("kuota_tamu", guestQuotaField.getText().toString());

                    if (ticketTypeSpinner.getSelectedItemPosition() == 0) {
                        params.put("jenis_tiket", "1");
                        params.put("harga_tiket", ticketPriceField.getText().toString());
                    } else {
                        params.put("jenis_tiket", "0");
                        params.put("harga_tiket", "0");

                    }


                }


                return params;
            }
        };
        App.getInstance().addToRequestQueue(eventRequest);
    }

    /**
     * Completes a reservation with amount "0" for id_reservasi, using the same package, quota and
     * ticket values as createEvent. It then opens SuksesEventBerbayarActivity with hanyapublikasi
     * "1" and finishes. On failure the response text is toasted and the form stays open;
     * createEvent's finally block has already hidden the dialog.
     */
    public void payFreeEvent(String id_reservasi) {
        String url = "https://app.example/api/web/method/reservasi.pay_free";
        ApiRequest fReplyRequest = new ApiRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response.has("error")) {

                                if (!response.getBoolean("error")) {
                                    Intent i = new Intent(getActivity(), SuksesEventBerbayarActivity.class);

                                    // The reservation id given by createEvent is passed on as
                                    // id_event.
                                    i.putExtra("id_event", id_reservasi);
                                    i.putExtra("id_paket", selectedPackageId);
                                    i.putExtra("hanyapublikasi", "1");

                                    i.putExtra("nama", packageSpinner.getSelectedItem().toString());
                                    i.putExtra("harga", packages.get(packageSpinner.getSelectedItemPosition()).getPrice());
                                    i.putExtra("hargatiket", ticketPriceField.getText().toString());
                                    i.putExtra("kuotatamu", guestQuotaField.getText().toString());

                                    startActivity(i);

                                    getActivity().finish();
                                } else {
                                    //Display error message
                                    Toast.makeText(getActivity(), response.getString("response"),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());


                // Profit-sharing events send id_paket "0", the same rule createEvent applies.
                params.put("id_reservasi", id_reservasi);
                params.put("id_paket", eventType == 1 ? "0" : selectedPackageId);
                params.put("kuota_tamu", guestQuotaField.getText().toString());
                params.put("amount", "0");
                params.put("tipe_event", String.valueOf(eventType));

                if (ticketTypeSpinner.getSelectedItemPosition() == 0) {
                    params.put("jenis_tiket", "1");
                    params.put("harga_tiket", ticketPriceField.getText().toString());
                } else {
                    params.put("jenis_tiket", "0");
                    params.put("harga_tiket", "0");
                }
                String authorId = Long.toString(App.getInstance().getId());
                String token = App.getInstance().getAccessToken();

                String packageID = selectedPackageId;
                String guestNumber = guestQuotaField.getText().toString();
                String stringPrice = ticketPriceField.getText().toString();

                return params;
            }

        };
        App.getInstance().addToRequestQueue(fReplyRequest);
    }

    /**
     * Uploads sourceFile as the multipart part imgs, with accountId and accessToken, through
     * OkHttp. The callback stores the first awsUrl entry, clears imagePath, sets uploadFinished
     * and calls saveEvent again, which then takes the create or update branch. A transport failure
     * only clears uploading and hides the dialog, so the event is not saved. Returns true once the
     * call is queued, false when building it throws.
     */
    public Boolean uploadImage(String URL, File sourceFile) {
        showProgress();
        OkHttpClient client = new OkHttpClient();
        try {
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);
            // The file part is declared with the text/csv media type and keeps the file's own
            // name.
            builder.addFormDataPart("imgs", sourceFile.getName(), RequestBody.create(MediaType.parse("text/csv"), sourceFile));
            builder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            builder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody body = builder.build();

            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            requestBuilder.url(App.serverUrl(URL));
            requestBuilder.header("Accept", "application/json;");
            requestBuilder.post(body);
            com.squareup.okhttp.Request request = requestBuilder.build();
            // The call is queued, so this method returns before any callback runs.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response data) throws IOException {
                    String data_response = data.body().string();
                    try {
                        JSONObject result = new JSONObject(data_response);

                        // When the "error" check is true, uploadedImageUrl is cleared; createEvent
                        // then sends an empty postImg, and updateEvent leaves it out.
                        if (!result.getBoolean("error")) {


                            JSONArray imgArray = result.has("awsUrl") ? result.getJSONArray("awsUrl") : new JSONArray();
                            if (imgArray.length() > 0) {
                                uploadedImageUrl = imgArray.getString(0);
                            }


                        } else {
                            uploadedImageUrl = "";

                        }
                        data.toString();
                    } catch (Throwable t) {
                        // The inner try only builds a message, and the catch below it runs only if
                        // building that message throws. Unparsable JSON therefore continues to the
                        // common tail with uploadedImageUrl unchanged.
                        try {
                            String message = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        } catch (Throwable e) {
                            imagePath = "";
                            uploadFinished = true;
                            saveEvent();
                            throw e;
                        }
                    }

                    // imagePath and uploadFinished are both set before saveEvent, so the
                    // re-entered call creates or updates instead of uploading again.
                    imagePath = "";
                    uploadFinished = true;
                    saveEvent();
                    uploading = false;

                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    // The form is not submitted after a transport failure; pressing the create
                    // button again retries the upload because imagePath is still set.
                    uploading = false;
                    hideProgress();

                    request.toString();
                }

            });
            return true;

        } catch (Exception ignored) {
            uploading = false;
            hideProgress();
            return false;

        }


    }

    /**
     * Builds a dialog showing R.string.msg_loading that the user cannot cancel, so it stays up
     * until a callback hides it.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes. Fields such as uploading, packages and the
        // member lists persist while onCreateView rebuilds the views.
        setRetainInstance(true);

        setHasOptionsMenu(false); //set true to enable menu

        createProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the options, binds every view, installs the listeners and pickers, seeds the date
     * fields with today, shows step 1, and starts the initial requests. Views are looked up before
     * they are used by the listeners and by the load calls at the end.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_calendar_event_editor, container, false);
        createProgressDialog();
        if (uploading) showProgress();
        // Options come from the hosting activity's intent extras: hanyapublikasi defaults to "1",
        // itemId and groupId to 0, and doing to empty.
        Bundle bundle = getActivity().getIntent().getExtras();
        publishOnly = bundle.containsKey("hanyapublikasi") ? bundle.getString("hanyapublikasi") : "1";
        itemId = bundle.containsKey("itemId") ? bundle.getLong("itemId") : 0;
        action = bundle.containsKey("doing") ? bundle.getString("doing") : "";
        groupId = bundle.containsKey("groupId") ? bundle.getLong("groupId") : 0;

        if (bundle != null)
            fromCommunityChat = bundle.containsKey("isFromCommunityChat") ? bundle.getBoolean("isFromCommunityChat") : false;

        Boolean.toString(fromCommunityChat);

        // When opened from community chat, the prefilled community comes from the chat; otherwise
        // it is the current community. A positive id overrides the groupId extra.
        if (fromCommunityChat) {
            community = App.getInstance().getChatCommunity();
        } else {
            community = App.getInstance().getCurrentGroup();

        }
        communityField = (EditText) view.findViewById(R.id.edKomunitas);
        if (community != null && community.getAccountId() > 0) {
            communityField.setText(community.getFullname());
            groupId = community.getAccountId();

        }


        String bundle1 = "bundle" + groupId;
        reservationStartDateField = (EditText) view.findViewById(R.id.mulaibuka);
        reservationEndDateField = (EditText) view.findViewById(R.id.sampai);
        nextButton1 = (Button) view.findViewById(R.id.selanjutnya1);
        nextButton2 = (Button) view.findViewById(R.id.selanjutnya2);
        backButton = (Button) view.findViewById(R.id.kembali);
        changeText = (TextView) view.findViewById(R.id.ubah);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView2);
        stepDivider1 = view.findViewById(R.id.line1);
        stepDivider2 = view.findViewById(R.id.line2);
        stepDivider3 = view.findViewById(R.id.line3);
        stepDivider4 = view.findViewById(R.id.line4);
        stepNumber1Image = (ImageView) view.findViewById(R.id.no1);
        stepNumber2Image = (ImageView) view.findViewById(R.id.no2);
        stepNumber3Image = (ImageView) view.findViewById(R.id.no3);
        step1Layout = (LinearLayout) view.findViewById(R.id.layout1);
        step2Layout = (LinearLayout) view.findViewById(R.id.layout2);
        step3Layout = (LinearLayout) view.findViewById(R.id.layout3);
        payLayout = (LinearLayout) view.findViewById(R.id.layoutbayar);
        ticketPriceField = (EditText) view.findViewById(R.id.hargatiket);
        guestQuotaField = (EditText) view.findViewById(R.id.kuotatamu);
        profitSharingRadio = (RadioButton) view.findViewById(R.id.profitSharing);
        committeeCheckBox = (CheckBox) view.findViewById(R.id.checkpanitia);
        committeeLayout = (LinearLayout) view.findViewById(R.id.layoutpanitia);
        summaryName = (TextView) view.findViewById(R.id.finalNama);
        summaryLocation = (TextView) view.findViewById(R.id.finalLokasi);
        summaryDate = (TextView) view.findViewById(R.id.finalTanggalacara);
        summaryTicketPrice = (TextView) view.findViewById(R.id.finalHargaTiket);
        summaryReservationDate = (TextView) view.findViewById(R.id.finalTanggalReservasi);
        summaryGuestCount = (TextView) view.findViewById(R.id.finalJumlahtamu);
        summaryPackageName = (TextView) view.findViewById(R.id.finalNamapaket);
        summaryPackagePrice = (TextView) view.findViewById(R.id.finalHargapaket);
        summaryPayLayout = (LinearLayout) view.findViewById(R.id.finalLayoutbayar);


        privacyCaptionText = (TextView) view.findViewById(R.id.tvCaptionPrivatPublic);
        eventTypeCaptionText = (TextView) view.findViewById(R.id.tvCaptionTipeEvent);

        // Caption texts come from EventTextHelper for the privacy and plan sections.
        privacyCaptionText.setText(EventTextHelper.getEventVisibilityText(getActivity()));
        eventTypeCaptionText.setText(EventTextHelper.getTicketPlanText(getActivity()));


        // Every keystroke calls fetchTicketPrice with the full current text. Typing "15000" sends
        // requests for "1", "15", "150", "1500" and "15000", and the labels show whichever reply
        // arrives last.
        ticketPriceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ticketPriceField.getText().toString();
                fetchTicketPrice(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Unticking discards the committee: leaderId, the leader and member inputs and
        // selectedMembers are cleared, and the list is refreshed.
        committeeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    committeeLayout.setVisibility(View.VISIBLE);
                } else {
                    committeeLayout.setVisibility(View.GONE);
                    leaderId = "";
                    leaderField.setText("");
                    memberField.setText("");
                    for (MemberItem item : selectedMembers) dropMemberChange(item);
                    selectedMembers.clear();
                    selectedAdapter.notifyDataSetChanged();

                }
            }
        });
        // Starts unticked and hidden; loadEvent ticks it when committee rows exist.
        committeeCheckBox.setChecked(false);
        committeeLayout.setVisibility(View.GONE);
        updatePayLayout();

        infoStepText = (TextView) view.findViewById(R.id.infodasar);
        detailStepText = (TextView) view.findViewById(R.id.detailacara);
        finalizeStepText = (TextView) view.findViewById(R.id.finalisasi);
        packageSpinner = (Spinner) view.findViewById(R.id.spPaket);
        totalReceivedText = (TextView) view.findViewById(R.id.txtTotalDiterima);
        ticketPriceText = (TextView) view.findViewById(R.id.txtHargaTiket);
        serviceFeeText = (TextView) view.findViewById(R.id.txtOorthService);
        // Step 1 checks, in order: community, image, name, description, location, start in the
        // past, start after end. Times are parsed with "yyyy-MM-dd HH:mm"; a parse failure leaves
        // the dates null and skips the two date checks.
        nextButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date startDate = null, endDate = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    startDate = sdf.parse(startDateField.getText().toString() + " " + startTimeField.getText().toString());
                    endDate = sdf.parse(endDateField.getText().toString() + " " + endTimeField.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the first failing check is reported per press, so the user fixes one field
                // at a time.
                if (communityField.getText().toString().isEmpty()) {
                    communityField.setError(getString(R.string.error_field_empty));
                } else if (!hasImage) {
                    Toast.makeText(getActivity(), getString(R.string.gambar_belum_ditentukan), Toast.LENGTH_SHORT).show();

                } else if (eventNameField.getText().toString().isEmpty()) {
                    eventNameField.setError(getString(R.string.error_field_empty));
                } else if (descriptionField.getText().toString().isEmpty()) {
                    descriptionField.setError(getString(R.string.error_field_empty));

                } else if (locationField.getText().toString().isEmpty()) {
                    locationField.setError(getString(R.string.error_field_empty));

                } else if (startDate != null && startDate.before(new Date())) {
                    Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_event_harus_setelah_tanggal_sekarang), Toast.LENGTH_SHORT).show();
                } else if (startDate != null && endDate != null && startDate.after(endDate)) {
                    Toast.makeText(getActivity(), getString(R.string.wrongdate), Toast.LENGTH_SHORT).show();
                } else {
                    // Publish-only forms skip step 2 and go straight to the summary.
                    if (publishOnly.equals("1")) {
                        showStep1(0);
                        showStep2(0);
                        showStep3(1);
                        scrollView.scrollTo(0, 0);
                    } else {
                        showStep1(0);
                        showStep2(1);
                        showStep3(0);
                        scrollView.scrollTo(0, 0);


                    }
                }
            }
        });
        // Step 2 checks. The first test blocks a price under 10000 while position 0 is selected.
        // Position 0 with 5000 makes (true) && true, so the toast shows; position 0 with 20000
        // makes (false || false), so it passes; position 1 always passes. An empty price counts as
        // 0.
        nextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String result = ticketPriceField.getText().toString().isEmpty() ? "0" : ticketPriceField.getText().toString();
                int price = Integer.parseInt(result);
                String selectedPosition = "" + ticketTypeSpinner.getSelectedItemPosition();
                String priceText = "" + price;
                if ((price < 10000 || ticketTypeSpinner.getSelectedItemPosition() != 0) && ticketTypeSpinner.getSelectedItemPosition() != 1) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.event_harga_harus_lebih_dari_10000), Toast.LENGTH_SHORT).show();

                } else {
                    Date startDate = null, endDate = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // Reservation dates are compared at midnight, ignoring their times.
                        startDate = sdf.parse(reservationStartDateField.getText().toString() + " 00:00");
                        endDate = sdf.parse(reservationEndDateField.getText().toString() + " 00:00");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Publish-only forms check only that both reservation dates are present and in
                    // order. The other branch also requires a positive price for paid tickets and
                    // an image.
                    if (publishOnly.equals("1")) {
                        if (reservationStartDateField.getText().toString().isEmpty()) {
                            reservationStartDateField.setError(getString(R.string.error_field_empty));
                        } else if (reservationEndDateField.getText().toString().isEmpty()) {
                            reservationEndDateField.setError(getString(R.string.error_field_empty));
                        } else if (startDate != null && endDate != null && startDate.after(endDate)) {
                            Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_selesai_reservasi), Toast.LENGTH_SHORT).show();
                        } else {
                            showStep1(0);
                            showStep2(0);
                            showStep3(1);
                            scrollView.scrollTo(0, 0);
                        }

                    } else {
                        if (reservationStartDateField.getText().toString().isEmpty()) {
                            reservationStartDateField.setError(getString(R.string.error_field_empty));
                        } else if (reservationEndDateField.getText().toString().isEmpty()) {
                            reservationEndDateField.setError(getString(R.string.error_field_empty));
                        } else if (ticketTypeSpinner.getSelectedItemPosition() == 0 && ticketPriceField.getText().toString().isEmpty()) {
                            ticketPriceField.setError(getString(R.string.error_field_empty));
                            ticketPriceField.requestFocus();

                        } else if (ticketTypeSpinner.getSelectedItemPosition() == 0 && Integer.parseInt(ticketPriceField.getText().toString()) < 1) {
                            ticketPriceField.setError(getString(R.string.error_field_empty));
                            ticketPriceField.requestFocus();

                        } else if (!hasImage) {
                            Toast.makeText(getActivity(), getString(R.string.gambar_belum_ditentukan), Toast.LENGTH_SHORT).show();
                        } else if (startDate != null && endDate != null && startDate.after(endDate)) {
                            Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_selesai_reservasi), Toast.LENGTH_SHORT).show();
                        } else {
                            showStep1(0);
                            showStep2(0);
                            showStep3(1);
                            scrollView.scrollTo(0, 0);


                        }
                    }

                }

            }
        });
        // Back and change both return to step 1. showStep1(1) must come before showStep2(0)
        // because it makes step 2 visible.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showStep1(1);
                showStep2(0);
                showStep3(0);
                scrollView.scrollTo(0, 0);
            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStep1(1);
                showStep2(0);
                showStep3(0);
                scrollView.scrollTo(0, 0);
            }
        });

        // Reservation start picker. It opens on the startCalendar date and writes the pick back as
        // yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever the device locale.
        reservationStartDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, monthOfYear);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        reservationStartDateField.setText(sdf.format(startCalendar.getTime()));
                        reservationStartDateField.setError(null);
                        reservationStartDateField.clearFocus();
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });




        // Same pattern for the reservation end date, backed by endCalendar.
        reservationEndDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, monthOfYear);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        reservationEndDateField.setText(sdf.format(endCalendar.getTime()));
                        reservationEndDateField.setError(null);

                        reservationEndDateField.clearFocus();
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // selectedAdapter wraps the selectedMembers instance itself, which is why changes
        // elsewhere only need notifyDataSetChanged.
        privacyGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        selectedMembersList = (RecyclerView) view.findViewById(R.id.recyclerHorizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        selectedMembersList.setLayoutManager(layoutManager);
        selectedMembersList.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter = new SelectedMemberAdapter(getActivity(), selectedMembers);
        selectedMembersList.setAdapter(selectedAdapter);

        publicRadio = (RadioButton) view.findViewById(R.id.publik);
        privateRadio = (RadioButton) view.findViewById(R.id.privat);

        // Keeps privacy in step with the group; any other id leaves it unchanged.
        privacyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                if (checkedId == R.id.publik) {
                    privacy = "0";
                } else if (checkedId == R.id.privat) {
                    privacy = "1";
                }

            }

        });
        memberField = (EditText) view.findViewById(R.id.autoCompleteAnggota);
        leaderField = (EditText) view.findViewById(R.id.autoCompleteKetua);
        eventNameField = (EditText) view.findViewById(R.id.edNamaEvent);
        descriptionField = (EditText) view.findViewById(R.id.edEventDescription);
        startDateField = (EditText) view.findViewById(R.id.edTanggal);
        endDateField = (EditText) view.findViewById(R.id.edTanggalAkhir);
        startTimeField = (EditText) view.findViewById(R.id.edJam);
        endTimeField = (EditText) view.findViewById(R.id.edJamAkhir);
        eventImage = (ImageView) view.findViewById(R.id.imgEventHasil);
        layoutTombolFoto = (LinearLayout) view.findViewById(R.id.layoutTombolFoto);
        locationField = (EditText) view.findViewById(R.id.edEventLocation);


        reservationStartTimeField = (EditText) view.findViewById(R.id.jammulaireservasi);
        reservationEndTimeField = (EditText) view.findViewById(R.id.jamselesaireservasi);

        priceCalculationLayout = (LinearLayout) view.findViewById(R.id.containHitungHarga);
        priceCalculationLayout.setVisibility(View.GONE);

        packageManagementLayout = (LinearLayout) view.findViewById(R.id.containPaketManagement);


        // Final submit. Requires a positive groupId, then checks in order: start in the past,
        // start after end, reservation start after reservation end, reservation start after event
        // start, reservation end after event end. Example: an event from 2024-06-10 19:0 to 22:0
        // with a reservation ending 2024-06-11 fails the last check. Unparsable dates skip the
        // checks that need them.
        createButton = (Button) view.findViewById(R.id.btnEventCreate);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String.valueOf(selectedMembers.size());

                // Without a community, the toast in the else branch is the only result; none of
                // the date checks run.
                if (groupId > 0) {
                    Date startDate = null, endDate = null, startDateReservation = null, endDateReservation = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        startDate = sdf.parse(startDateField.getText().toString() + " " + startTimeField.getText().toString());
                        endDate = sdf.parse(endDateField.getText().toString() + " " + endTimeField.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        startDateReservation = sdf.parse(reservationStartDateField.getText().toString() + " " + reservationStartTimeField.getText().toString());
                        endDateReservation = sdf.parse(reservationEndDateField.getText().toString() + " " + reservationEndTimeField.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Reservation bounds include their times here, unlike step 2, which compared
                    // them at midnight.
                    if (startDate != null && startDate.before(new Date())) {
                        Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_event_harus_setelah_tanggal_sekarang), Toast.LENGTH_SHORT).show();
                    } else if (startDate != null && endDate != null && startDate.after(endDate)) {
                        Toast.makeText(getActivity(), getString(R.string.wrongdate), Toast.LENGTH_SHORT).show();
                    } else if (startDateReservation != null && endDateReservation != null && startDateReservation.after(endDateReservation)) {
                        Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_selesai_reservasi), Toast.LENGTH_SHORT).show();
                    } else if (startDateReservation != null && startDate != null && startDateReservation.after(startDate)) {
                        Toast.makeText(getActivity(), getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_mulai_acara), Toast.LENGTH_SHORT).show();
                    } else if (endDate != null && endDateReservation != null && endDateReservation.after(endDate)) {
                        Toast.makeText(getActivity(), getString(R.string.tanggal_selesai_reservasi_harus_sebelum_tanggal_berakhir_acara), Toast.LENGTH_SHORT).show();
                    } else {
                        submitForm();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.komunitas_belum_ditentukan), Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Tapping the picture starts the permission check or the picker.
        eventImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pickImage();
            }
        });

        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before any pick, startMonth is 1-based, so one is subtracted for the 0-based
                // month DatePickerDialog expects; March is stored as 3 and opened as 2. After a
                // pick, the listener stores the 0-based value and startDateSet is 1.
                if (startDateSet == 0) {
                    new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth - 1, startDay).show();
                } else
                    new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth, startDay).show();

            }
        });

        endDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same month handling for the end date, driven by endDateSet.
                if (endDateSet == 0) {
                    new DatePickerDialog(getActivity(), endDateListener, endYear, endMonth - 1, endDay).show();

                } else
                    new DatePickerDialog(getActivity(), endDateListener, endYear, endMonth, endDay).show();

            }
        });


        // The pickers use a 12-hour display and write "hour:minute" without padding, so 9:05
        // becomes "9:5". The hour in the text runs from 0 to 23.
        startTimeField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        startTimeField.setText(selectedHour + ":" + selectedMinute);
                    }
                }, startHour, startMinute, false);
                mTimePicker.show();
            }
        });

        endTimeField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        endTimeField.setText(selectedHour + ":" + selectedMinute);
                    }
                }, endHour, endMinute, false);
                mTimePicker.show();
            }
        });


        // Reservation time pickers follow the same pattern and write only to their text fields.
        reservationStartTimeField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        reservationStartTimeField.setText(selectedHour + ":" + selectedMinute);
                    }
                }, reservationStartHour, reservationStartMinute, false);
                mTimePicker.show();
            }
        });

        reservationEndTimeField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        reservationEndTimeField.setText(selectedHour + ":" + selectedMinute);
                    }
                }, reservationEndHour, reservationEndMinute, false);
                mTimePicker.show();
            }
        });

        subscribeRadio = (RadioButton) view.findViewById(R.id.subscribe);
        profitSharingRadio = (RadioButton) view.findViewById(R.id.profitSharing);
        // Both plan radio buttons run the same body and decide from subscribeRadio alone.
        // Subscription locks guestQuotaField, whose value comes from the package, enables the
        // ticket type spinner and shows packageManagementLayout. Profit sharing unlocks the quota,
        // forces ticket type position 0, disables the spinner and shows priceCalculationLayout.
        subscribeRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subscribeRadio.isChecked()) {
                    guestQuotaField.setEnabled(false);
                    ticketTypeSpinner.setEnabled(true);
                    ticketTypeSpinner.setClickable(true);
                    packageManagementLayout.setVisibility(View.VISIBLE);
                    priceCalculationLayout.setVisibility(View.GONE);

                } else {
                    guestQuotaField.setEnabled(true);
                    ticketTypeSpinner.setSelection(0);
                    ticketTypeSpinner.setEnabled(false);
                    ticketTypeSpinner.setClickable(false);
                    packageManagementLayout.setVisibility(View.GONE);
                    priceCalculationLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same body as the subscription listener, so the layout follows whichever button ends up
        // checked.
        profitSharingRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subscribeRadio.isChecked()) {
                    guestQuotaField.setEnabled(false);
                    ticketTypeSpinner.setEnabled(true);
                    ticketTypeSpinner.setClickable(true);
                    packageManagementLayout.setVisibility(View.VISIBLE);
                    priceCalculationLayout.setVisibility(View.GONE);
                } else {
                    guestQuotaField.setEnabled(true);
                    ticketTypeSpinner.setSelection(0);
                    ticketTypeSpinner.setEnabled(false);
                    ticketTypeSpinner.setClickable(false);
                    packageManagementLayout.setVisibility(View.GONE);
                    priceCalculationLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        profitSharingGroup = (RadioGroup) view.findViewById(R.id.radioGroupProfitSharing);
        // The urgency spinner stays enabled but is set non-clickable. Its adapter is attached
        // before the two items are added and then notified.
        urgencySpinner = (Spinner) view.findViewById(R.id.spUrgenitas);
        urgencySpinner.setEnabled(true);
        urgencySpinner.setClickable(false);
        ticketTypeSpinner = (Spinner) view.findViewById(R.id.spJenisTiket);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_new_event_layout, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        urgencySpinner.setAdapter(adapter);
        adapter.add("URGENT");
        adapter.add("MEDIUM");
        adapter.notifyDataSetChanged();


        urgencySpinner.setSelection(0);

        // Ticket type entries in the fixed order the save code relies on: position 0 is paid with
        // a price, position 1 has none.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.berbayar));
        categories.add(getString(R.string.gratis));

        ArrayAdapter<String> params =
                new ArrayAdapter<>(getActivity(), R.layout.my_spinner_text, categories);
        params.setDropDownViewResource(R.layout.my_dropdown);

        ticketTypeSpinner.setAdapter(params);
        ticketTypeSpinner.setSelection(0);

        // Position 1 hides ticketPriceField; the save requests then send harga_tiket "0" whatever
        // it holds.
        ticketTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ticketPriceField.setVisibility(View.VISIBLE);
                } else {
                    ticketPriceField.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Derives today's date from formatted text. "2024-03-05 14:30" gives month "03", so
        // startMonth is 3, the year is 2024 and the day is 5.
        SimpleDateFormat sdfff = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDateAndTime = sdfff.format(Calendar.getInstance().getTime());
        String month = currentDateAndTime.substring(5, 5 + 2);


        if (month.equals("01")) {
            startMonth = 1;
            endMonth = 1;
        } else if (month.equals("02")) {
            startMonth = 2;
            endMonth = 2;
        } else if (month.equals("03")) {
            startMonth = 3;
            endMonth = 3;
        } else if (month.equals("04")) {
            startMonth = 4;
            endMonth = 4;
        } else if (month.equals("05")) {
            startMonth = 5;
            endMonth = 5;
        } else if (month.equals("06")) {
            startMonth = 6;
            endMonth = 6;
        } else if (month.equals("07")) {
            startMonth = 7;
            endMonth = 7;
        } else if (month.equals("08")) {
            startMonth = 8;
            endMonth = 8;
        } else if (month.equals("09")) {
            startMonth = 9;
            endMonth = 9;
        } else {
            // Months 10 to 12 reach parseInt. Every branch yields the same number parseInt would.
            startMonth = Integer.parseInt(month);
            endMonth = Integer.parseInt(month);
        }
        // Year and day come from fixed offsets in "yyyy-MM-dd HH:mm": characters 0 to 3 and 8 to
        // 9.
        startYear = Integer.parseInt(currentDateAndTime.substring(0, 0 + 4));
        endYear = Integer.parseInt(currentDateAndTime.substring(0, 0 + 4));
        startDay = Integer.parseInt(currentDateAndTime.substring(8, 8 + 2));
        endDay = Integer.parseInt(currentDateAndTime.substring(8, 8 + 2));

        startDateField.setText(startYear + "-" + startMonth + "-" + startDay);
        // The initial text is unpadded, so 5 March reads "2024-3-5" until a pick writes
        // "2024-03-05". The end text reuses startMonth and startDay, which equal endMonth and
        // endDay at this point.
        endDateField.setText(endYear + "-" + startMonth + "-" + startDay);
        startTimeField.setText(startHour + ":" + startMinute);
        endTimeField.setText(endHour + ":" + endMinute);


        final String bundle2 = "groupId" + groupId;
        // The community popup is installed only when no community is preset; with a preset
        // groupId, communityField stays a plain field.
        if (groupId == 0)
            setupCommunitySearch();

        setupLeaderSearch();
        setupMemberSearch();
        // Opens on step 1; showStep2(0) must follow showStep1(1).
        showStep1(1);
        showStep2(0);
        showStep3(0);
        // loadCommunity may lock the community field, and loadPackages fills packages before
        // showStep3 or the create callbacks need them. loadEvent runs only in edit mode. The
        // requests run independently, so their responses can arrive in any order.
        loadCommunity();
        loadPackages();

        if (action.equals("edit")) {
            loadEvent();
        }
        return view;
    }

    /**
     * Closes the dialog along with the views; the retained instance reopens it in the next
     * onCreateView while uploading is still raised.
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
     * Forwards the permission result to the picker only when one exists.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        if (imagePicker != null) {
            imagePicker.handlePermission(permsRequestCode, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {

        super.onSaveInstanceState(outstate);
    }

    /**
     * Like pickImage without the permission check, but sets cropPending first so that
     * onActivityResult also runs its crop branch for code 200. A failure while creating the picker
     * shows a generic toast.
     */
    public void openCropPicker() {


        try {
            cropPending = true;
            imagePicker = new ImagePicker(getActivity(), null, imageUri -> {

            });
            imagePicker.choosePicture(true);

        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the system image chooser with request code 3, which the gallery branch of
     * onActivityResult handles.
     */
    public void openGallery() {

        Intent intent = new Intent(android.content.Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), 3);


    }

    /**
     * Stores the picked date and writes it zero-padded. 5 March arrives as monthOfYear 2, so
     * startMonth becomes 2 and the text reads "2024-03-05". startDateSet turns 1, so the next
     * dialog opens with startMonth as it is. Both branches write the same text.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            // Adds one to turn the 0-based month into the calendar month, then pads single digits:
            // 2 gives "03", 11 gives "12".
            String month = ((startMonth + 1) < 10) ? "0" + String.valueOf((startMonth + 1)) : String.valueOf((startMonth + 1));
            String day = (startDay < 10) ? "0" + String.valueOf(startDay) : String.valueOf(startDay);
            if (startDateSet == 0) {
                startDateField.setText((startYear) + "-" + month + "-" + day);
                startDateSet = 1;
            } else {
                startDateField.setText((startYear) + "-" + month + "-" + day);


            }
        }
    };

    /**
     * Same as startDateListener for the end date, using endDateSet.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            String month = ((endMonth + 1) < 10) ? "0" + String.valueOf((endMonth + 1)) : String.valueOf((endMonth + 1));
            String day = (endDay < 10) ? "0" + String.valueOf(endDay) : String.valueOf(endDay);

            if (endDateSet == 0) {
                endDateField.setText((endYear) + "-" + month + "-" + day);
                endDateSet = 1;
            } else {
                endDateField.setText((endYear) + "-" + month + "-" + day);

            }


        }
    };

    /**
     * A committee candidate or member. action is "ADD" for popup additions, "UPDATE" for members
     * loaded by loadEvent, "DELETE" for loaded members removed later and empty for suggestions.
     * anggotaId is the id_anggota from loadEvent, or "0" for new entries. updateEvent copies both
     * into each row.
     */
    private class MemberItem {
        private String name, username, id, action, anggotaId;

        public MemberItem(String id, String name, String username, String action, String anggotaId) {
            this.id = id;
            this.name = name;
            this.username = username;
            this.action = action;
            this.anggotaId = anggotaId;
        }

        public String getId() {
            return id;
        }

        public String getAnggotaId() {
            return anggotaId;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Popup presenter for memberField. Each query posts groupId as profileId with the search text,
     * and rebuilds memberSuggestions with every returned friend. It shows only friends whose full
     * name contains the query, ignoring case, sorted by name with case-sensitive compareTo.
     * Usernames get a leading "@".
     */
    public class MemberAutocomplete extends RecyclerViewPresenter<MemberItem> {

        protected MemberSuggestionAdapter suggestionAdapter;

        public MemberAutocomplete(Context context) {
            super(context);
            App.getInstance().getImageLoader();
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions result = new AutocompletePresenter.PopupDimensions();
            result.width = 600;
            result.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            return result;
        }

        @Override
        protected void onQuery(final CharSequence query) {
            // A new list per query. The request captures it, so each reply fills its own list
            // before handing it to the adapter.
            final List<MemberItem> members = new ArrayList<>();
            String url = "https://app.example/api/v2/method/profile.followers";
            ApiRequest gallRequest = new ApiRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {

                                    if (!response.getBoolean("error")) {
                                        JSONArray follows_obj = response.getJSONArray("friends");
                                        members.clear();

                                        // memberSuggestions is cleared only when friends came
                                        // back, so an empty reply leaves the previous suggestions
                                        // available to the click callback.
                                        if (follows_obj.length() > 0) {
                                            memberSuggestions.clear();

                                            for (int x = 0; x < follows_obj.length(); x++) {
                                                JSONObject items_obj = (JSONObject) follows_obj.get(x);

                                                String followToId = "";
                                                String followFullName = "";
                                                String followUserName = "";
                                                if (items_obj.has("id"))
                                                    followToId = items_obj.getString("id");
                                                if (items_obj.has("fullname"))
                                                    followFullName = items_obj.getString("fullname");
                                                if (items_obj.has("username"))
                                                    followUserName = items_obj.getString("username");

                                                MemberItem member = new MemberItem(followToId, followFullName, "@" + followUserName, "", "");
                                                memberSuggestions.add(member);
                                                // Matching is done here on the reply as well. Query
                                                // "alp" keeps "Alpha Group" and "Beta ALPS" but
                                                // drops "Gamma".
                                                if (followFullName.toUpperCase().contains(query.toString().toUpperCase())) {

                                                    members.add(member);
                                                }
                                            }

                                        }

                                        // compareTo is case-sensitive, so uppercase names sort
                                        // before lowercase ones.
                                        Collections.sort(members, new Comparator<MemberItem>() {
                                            @Override
                                            public int compare(MemberItem v1, MemberItem v2) {
                                                return v1.getName().compareTo(v2.getName());
                                            }
                                        });
                                        suggestionAdapter.setItems(members);
                                        suggestionAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    String authorId = Long.toString(App.getInstance().getId());
                    String token = App.getInstance().getAccessToken();

                    params.put("accountId", authorId);
                    params.put("accessToken", token);
                    params.put("profileId", String.valueOf(groupId));
                    params.put("search", query.toString());
                    params.put("itemId", "0");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(gallRequest);

        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            suggestionAdapter = new MemberSuggestionAdapter();
            return suggestionAdapter;
        }

        /**
         * Adapter for the member popup rows. With null or empty items it still reports one row,
         * which onBindViewHolder leaves unbound.
         */
        class MemberSuggestionAdapter extends RecyclerView.Adapter<MemberSuggestionAdapter.MemberViewHolder> {

            private List<MemberItem> items;

            @Override
            public void onBindViewHolder(MemberViewHolder holder, final int position) {
                if (isEmpty3()) return;

                final MemberItem item = items.get(position);

                holder.fullNameText.setText(item.getName());
                holder.usernameText.setText(item.getUsername());
                holder.friendsText.setText(item.getUsername());

                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                holder.photoView.setVisibility(View.GONE);

                // dispatchClick passes the item to the AutocompleteCallback set in
                // setupMemberSearch.
                holder.rootView.setOnClickListener(view -> dispatchClick(item));
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MemberViewHolder(LayoutInflater.from(MemberAutocomplete.this.getContext())
                        .inflate(R.layout.community_tag_mention, parent, false));
            }

            public void setItems(List<MemberItem> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // One row for an empty list keeps a single unbound view in the popup.
                return isEmpty3() ? 1 : items.size();
            }

            private boolean isEmpty3() {
                return this.items == null || this.items.isEmpty();
            }

            public class MemberViewHolder extends RecyclerView.ViewHolder {

                private final CircularImageView photoView;
                private final CircularImageView iconView;

                private View rootView;
                private TextView fullNameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;

                public MemberViewHolder(View itemView) {
                    super(itemView);

                    rootView = itemView;
                    fullNameText = (TextView) itemView.findViewById(R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(R.id.username);
                    friendsText = (TextView) itemView.findViewById(R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);

                    photoView = (CircularImageView) itemView.findViewById(R.id.itemAuthorPhoto);
                    iconView = (CircularImageView) itemView.findViewById(R.id.itemAuthorIcon);
                }

            }
        }
    }

    /**
     * Same query, filtering and sorting as MemberAutocomplete, but it fills leaderSuggestions,
     * which the leader callback searches by name.
     */
    public class LeaderAutocomplete extends RecyclerViewPresenter<MemberItem> {

        protected LeaderSuggestionAdapter suggestionAdapter;

        public LeaderAutocomplete(Context context) {
            super(context);
            App.getInstance().getImageLoader();
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions result = new AutocompletePresenter.PopupDimensions();
            result.width = 600;
            result.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            return result;
        }

        @Override
        protected void onQuery(final CharSequence query) {
            final List<MemberItem> members = new ArrayList<>();
            String url = "https://app.example/api/v2/method/profile.followers";
            ApiRequest gallRequest = new ApiRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {

                                    if (!response.getBoolean("error")) {
                                        JSONArray follows_obj = response.getJSONArray("friends");

                                        if (follows_obj.length() > 0) {
                                            // Cleared only when friends came back, as in the
                                            // member presenter.
                                            leaderSuggestions.clear();
                                            for (int x = 0; x < follows_obj.length(); x++) {
                                                JSONObject items_obj = (JSONObject) follows_obj.get(x);

                                                String followToId = "";
                                                String followFullName = "";
                                                String followUserName = "";
                                                if (items_obj.has("id"))
                                                    followToId = items_obj.getString("id");
                                                if (items_obj.has("fullname"))
                                                    followFullName = items_obj.getString("fullname");
                                                if (items_obj.has("username"))
                                                    followUserName = items_obj.getString("username");

                                                MemberItem member = new MemberItem(followToId, followFullName, "@" + followUserName, "", "");
                                                leaderSuggestions.add(member);
                                                if (followFullName.toUpperCase().contains(query.toString().toUpperCase())) {

                                                    members.add(member);
                                                }
                                            }

                                        }

                                        Collections.sort(members, new Comparator<MemberItem>() {
                                            @Override
                                            public int compare(MemberItem v1, MemberItem v2) {
                                                return v1.getName().compareTo(v2.getName());
                                            }
                                        });
                                        suggestionAdapter.setItems(members);
                                        suggestionAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    String authorId = Long.toString(App.getInstance().getId());
                    String token = App.getInstance().getAccessToken();

                    params.put("accountId", authorId);
                    params.put("accessToken", token);
                    params.put("profileId", String.valueOf(groupId));
                    params.put("search", query.toString());
                    params.put("itemId", "0");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(gallRequest);

        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            suggestionAdapter = new LeaderSuggestionAdapter();
            return suggestionAdapter;
        }

        /**
         * Same row behaviour as the member adapter: one unbound row when empty, the photo hidden,
         * and a click dispatched to the leader callback.
         */
        class LeaderSuggestionAdapter extends RecyclerView.Adapter<LeaderSuggestionAdapter.LeaderViewHolder> {

            private List<MemberItem> items;

            @Override
            public void onBindViewHolder(LeaderViewHolder holder, final int position) {
                if (isEmpty5()) return;

                final MemberItem item = items.get(position);

                holder.fullNameText.setText(item.getName());
                holder.usernameText.setText(item.getUsername());
                holder.friendsText.setText(item.getUsername());

                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                holder.photoView.setVisibility(View.GONE);

                holder.rootView.setOnClickListener(view -> dispatchClick(item));
            }

            @Override
            public LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new LeaderViewHolder(LayoutInflater.from(LeaderAutocomplete.this.getContext())
                        .inflate(R.layout.community_tag_mention, parent, false));
            }

            public void setItems(List<MemberItem> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return isEmpty5() ? 1 : items.size();
            }

            private boolean isEmpty5() {
                return this.items == null || this.items.isEmpty();
            }

            public class LeaderViewHolder extends RecyclerView.ViewHolder {

                private final CircularImageView photoView;
                private final CircularImageView iconView;

                private View rootView;
                private TextView fullNameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;

                public LeaderViewHolder(View itemView) {
                    super(itemView);

                    rootView = itemView;
                    fullNameText = (TextView) itemView.findViewById(R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(R.id.username);
                    friendsText = (TextView) itemView.findViewById(R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);

                    photoView = (CircularImageView) itemView.findViewById(R.id.itemAuthorPhoto);
                    iconView = (CircularImageView) itemView.findViewById(R.id.itemAuthorIcon);
                }

            }
        }
    }

    /**
     * Popup presenter for communityField. Each query posts the text as query and keeps only
     * communities whose fullname contains the trimmed query, ignoring case. Each kept entry is
     * built as a UserAccount, and the list is sorted by upper-cased fullname.
     */
    public class CommunityAutocomplete extends RecyclerViewPresenter<UserAccount> {

        protected CommunitySuggestionAdapter suggestionAdapter;
        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public CommunityAutocomplete(Context context) {
            super(context);
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions result = new AutocompletePresenter.PopupDimensions();
            result.width = 600;
            result.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            return result;
        }

        @Override
        protected void onQuery(final CharSequence query) {
            final List<UserAccount> communities = new ArrayList<>();
            String url = "https://app.example/api/v2/method/group.getMyGroups";
            ApiRequest gallRequest = new ApiRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The reply is used only when present; the finally block inside passes
                            // the list to the adapter even after a JSON error, so partial results
                            // still show.
                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {

                                        communities.clear();
                                        JSONArray items = response.getJSONArray("items");
                                        for (int x = 0; x < items.length(); x++) {
                                            JSONObject obj = (JSONObject) items.get(x);

                                            if (obj.has("id")) {
                                                obj.getLong("id");
                                            }
                                            String fullname = obj.has("fullname") ? obj.getString("fullname") : "";
                                            if (obj.has("username")) {
                                                obj.getString("username");
                                            }
                                            if (obj.has("normalPhotoUrl")) {
                                                obj.getString("normalPhotoUrl");
                                            }
                                            // The query is trimmed before matching, so " alp "
                                            // behaves like "alp"; the request itself sends the
                                            // untrimmed text.
                                            String search = query.toString().trim();

                                            if (fullname.toUpperCase().contains(search.toUpperCase())) {
                                                UserAccount community = new UserAccount(obj);
                                                communities.add(community);
                                            }

                                        }

                                        // Sorting compares upper-cased names, so case does not
                                        // affect the order.
                                        Collections.sort(communities, new Comparator<UserAccount>() {
                                            @Override
                                            public int compare(UserAccount v1, UserAccount v2) {
                                                return v1.getFullname().toUpperCase().compareTo(v2.getFullname().toUpperCase());
                                            }
                                        });
                                        suggestionAdapter.setItems(communities);
                                        suggestionAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sets the adapter a second time after the success path, with
                                    // the same list.
                                    suggestionAdapter.setItems(communities);
                                    suggestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    String authorId = Long.toString(App.getInstance().getId());
                    String token = App.getInstance().getAccessToken();

                    params.put("accountId", authorId);
                    params.put("accessToken", token);
                    params.put("itemId", "0");
                    params.put("limit", "");
                    params.put("query", query.toString());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(gallRequest);

        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            suggestionAdapter = new CommunitySuggestionAdapter();
            return suggestionAdapter;
        }


        /**
         * Rows show the full name, the username with "@", the follower count with
         * R.string.label_anggota, a verified icon, and the photo. Photos load through Volley's
         * ImageLoader when the URL contains "http", with avatar_komunitas as the fallback. Empty
         * items still give one unbound row.
         */
        class CommunitySuggestionAdapter extends RecyclerView.Adapter<CommunitySuggestionAdapter.CommunityViewHolder> {

            private List<UserAccount> items;

            @Override
            public void onBindViewHolder(CommunityViewHolder holder, final int position) {
                if (isEmpty4()) return;

                final UserAccount item = items.get(position);

                holder.fullNameText.setText(item.getFullname());
                holder.usernameText.setText("@" + item.getUsername().toString());
                // The label text comes from the fragment's resources because the adapter holds no
                // context of its own.
                holder.friendsText.setText(String.valueOf(item.getFollowersCount()) + " " + CalendarEventEditorFragment.this.getResources().getString(R.string.label_anggota));

                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                if (item.isVerified()) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                if (holder.photoRequest != null) {
                    holder.photoRequest.cancelRequest();
                    holder.photoRequest = null;
                }
                if (item.getNormalPhotoUrl() != null && item.getNormalPhotoUrl().toLowerCase().contains("http")) {
                    holder.photoRequest = imageLoader.get(item.getNormalPhotoUrl(),
                            ImageLoader.getImageListener(holder.photoView,
                                    R.drawable.avatar_komunitas,
                                    R.drawable.avatar_komunitas));
                } else {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                }
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dispatchClick(item);
                    }
                });
            }

            @Override
            public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommunityViewHolder(LayoutInflater.from(CommunityAutocomplete.this.getContext())
                        .inflate(R.layout.community_tag_mention, parent, false));
            }

            public void setItems(List<UserAccount> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return isEmpty4() ? 1 : items.size();
            }

            private boolean isEmpty4() {
                return this.items == null || this.items.isEmpty();
            }

            public class CommunityViewHolder extends RecyclerView.ViewHolder {

                private final CircularImageView photoView;
                private final CircularImageView iconView;

                private View rootView;
                private TextView fullNameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;
                private ImageLoader.ImageContainer photoRequest;


                public CommunityViewHolder(View itemView) {
                    super(itemView);

                    rootView = itemView;
                    fullNameText = (TextView) itemView.findViewById(R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(R.id.username);
                    friendsText = (TextView) itemView.findViewById(R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);

                    photoView = (CircularImageView) itemView.findViewById(R.id.itemAuthorPhoto);
                    iconView = (CircularImageView) itemView.findViewById(R.id.itemAuthorIcon);
                }

            }
        }
    }

    /**
     * Lists the chosen committee members from the same ArrayList as selectedMembers; the context
     * argument is not stored. Rows show each name with a delete icon.
     */
    public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedMemberViewHolder> {

        ArrayList<MemberItem> items;

        public SelectedMemberAdapter(Context context, ArrayList<MemberItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(SelectedMemberViewHolder holder, int position) {
            // Clicking the delete icon removes the entry at the bound position from
            // selectedMembers and refreshes the whole list.
            MemberItem item = items.get(position);
            holder.nameText.setText(item.getName());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropMemberChange(selectedMembers.remove(position));
                    selectedAdapter.notifyDataSetChanged();
                }
            });


        }

        @Override
        public SelectedMemberViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftarteman_horizontal_layout, parent, false);
            return new SelectedMemberViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public class SelectedMemberViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private ImageView deleteButton;

            public SelectedMemberViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.nama);
                deleteButton = (ImageView) view.findViewById(R.id.delete);
            }
        }
    }
}
