/*
 * Collects the settings of a community wallet on a form and sends them to the server. It creates a
 * new wallet, or updates an existing one when the launching intent's "from" extra is "edit".
 * onCreate picks the target group, wires the form's toggles, prefills the form in edit mode, and
 * starts loadMembers, which fills the responsible-member spinner for that group. The community
 * field has an autocomplete popup (MentionSuggestions) that searches the user's groups; picking
 * one where the user is author or admin replaces group and groupId and reloads the members. The
 * save button resolves the group id, runs validateInput and the amount checks, then calls
 * createWallet or updateWallet, which read the form fields and the members list when their
 * parameters are built.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.autocomplete.AutocompletePresenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class TambahDompetActivity extends AppCompatActivity implements Refreshable {
    /**
     * The community the wallet belongs to. It is replaced by onCreate, by loadGroup's response or
     * by a pick in the autocomplete popup, and its author and admin ids drive the member filter in
     * loadMembers.
     */
    private UserAccount group;
    /**
     * Read as a long from the "groupId" extra; when it is above 0 and the activity was not opened
     * from community chat, loadGroup fetches the group with this id.
     */
    private long initialGroupId;
    private Button saveButton;
    private Toolbar toolbar;
    private EditText descriptionEdit;
    private EditText walletNameEdit;
    private EditText maxBalanceEdit;
    private CheckBox reminderCheckBox;
    private EditText timeEdit;
    private EditText fixedAmountEdit;
    /**
     * The default "0" means no community was chosen. The save handler and the request parameters
     * parse it and fall back to group's account id when it is 0 or less. An autocomplete pick
     * overwrites it, and in edit mode onCreate overwrites it with the "groupId" extra read as a
     * string.
     */
    private String groupId = "0";
    /**
     * These string fields hold the wallet as passed in the edit-mode extras; onCreate copies them
     * into the form, and only walletId is read again later, as "id_wallet" in updateWallet.
     */
    private String maxBalance;
    private String walletId;
    private String remaindingTime;
    private String remaindingDate;
    private String remaindingEnabled;
    private String fixedAmount;
    private String fixedEnabled;
    private String description;
    /**
     * Backing list of the responsible-member spinner; MemberAdapter holds this same list, and
     * createWallet and updateWallet index it by the spinner's selected position, so its order must
     * match what the spinner shows.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Size of the last "member" array from the server before author and admin filtering; it
     * chooses whether that filter applies, and createWallet's response resets it to 0.
     */
    private int memberCount = 0;
    private Spinner targetSpinner;
    private Spinner dateSpinner;
    private Spinner daySpinner;
    private EditText communityEdit;
    /**
     * Starting time handed to the time picker. Both fields start at 0, so the picker opens at 0:00
     * unless they are set.
     */
    private int pickerHour;
    private int pickerMinute;
    private LoadingDialog loadingDialog;
    private ArrayAdapter<Member> memberAdapter;
    private String walletName;
    /**
     * Member id from the edit-mode extras; loadMembers selects the member whose id equals it
     * numerically.
     */
    private String responsibleUserId;
    private RadioButton voluntaryRadio;
    private RadioButton principalRadio;
    /**
     * Position i is the name sent for a weekly reminder. indexOfDay and dayName convert between
     * these names and daySpinner positions, so the spinner's entries must follow this Sunday-first
     * order for a stored day to be restored to the same entry.
     */
    private String[] dayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private CardView amountCard;
    private LinearLayout reminderPanel;
    private RadioButton monthlyRadio;
    private RadioButton weeklyRadio;
    private LinearLayout monthlyLayout;
    private LinearLayout weeklyLayout;
    /**
     * Value of the "from" extra, or "" without one; "edit" makes onCreate prefill the form and
     * makes save call updateWallet instead of createWallet.
     */
    private String mode = "";

    /**
     * group starts as a new UserAccount, so that code reading it before onCreate or loadGroup
     * replaces it still has an object to call.
     */
    public TambahDompetActivity() {
        group = new UserAccount();
        initialGroupId = 0;
    }

    /**
     * Case-insensitive linear search of dayNames; for example "friday" returns 5. An unknown name
     * or null matches nothing and yields 0, so the spinner falls back to Sunday.
     */
    private int indexOfDay(String day) {
        int result = 0;
        for (int i = 0; i < dayNames.length; i++) {
            if (dayNames[i].equalsIgnoreCase(day)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Maps a daySpinner position to the name sent to the server; for example 3 gives "Wednesday".
     * Any position outside 0..6, such as -1 when nothing is selected, gives "Sunday".
     */
    private String dayName(int index) {
        if (index < 0 || index > 6) {
            return dayNames[0];
        }
        return dayNames[index];
    }

    /**
     * Shows the loading dialog and posts the current account, access token and group id. On
     * success it rebuilds members, installs a new MemberAdapter on targetSpinner and preselects
     * responsibleUserId. It is called from onCreate, from loadGroup's response and after an
     * autocomplete pick.
     */
    private void loadMembers() {
        loadingDialog.showDialog();

        final ApiRequest getMemberRequest = new ApiRequest(Request.Method.POST, "https://api.wallet-service.example/api/v2/method/group.getVerifiedFollowers",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                try {
                    JSONObject response = o;
                    String s = response.toString();
                    // When the server reports an error, members and the spinner keep their
                    // previous contents.
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        // Clearing first means a second call, after picking another community,
                        // replaces the list instead of appending to it.
                        members.clear();
                        s = "member";
                        if (response.has(s)) {
                            org.json.JSONArray items = response.getJSONArray(s);
                            memberCount = items.length();
                            ArrayList<UserAccount> accounts = new ArrayList<>();
                            if (memberCount > 0) {
                                for (int i = 0; i < (items.length()); i++) {
                                    JSONObject item = (JSONObject) items.get(i);
                                    // A missing "id" or "fullname" becomes an empty string.
                                    String id = item.has("id") ? item.getString("id") : "";
                                    String fullname = item.has("fullname") ? item.getString("fullname") : "";
                                    Member member = new Member(id, fullname);

                                    // With more than three members the group's author and admins are left out
                                    if (memberCount <= 3) {
                                        members.add(member);
                                    } else {
                                        // The unboxed id is compared with the group's author,
                                        // first admin and second admin ids. For example, with five
                                        // members returned, a member whose id equals admin1 is
                                        // skipped; with three or fewer returned, everyone is kept.
                                        if (group.getAccountAuthor() != Long.valueOf(id) && group.getAdmin1() != Long.valueOf(id) && group.getAdmin2() != Long.valueOf(id)) {
                                            members.add(member);
                                        }
                                    }
                                }
                            }

                            // If the response has no members, or filtering removed all of them,
                            // the current user becomes the only choice. This keeps the spinner
                            // from being empty, so createWallet and updateWallet find an entry at
                            // the selected position.
                            if (members.size() <= 0) {
                                Member member = new Member(String.valueOf(App.getInstance().getId()), App.getInstance().getFullname());
                                members.add(member);
                            }

                            // Each call makes a new adapter over the same members list, so the
                            // spinner's selection starts again from the first entry.
                            memberAdapter = new MemberAdapter(TambahDompetActivity.this, android.R.layout.simple_spinner_item, members);
                            memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            targetSpinner.setAdapter(memberAdapter);

                            for (int i = 0; i < members.size(); i++) {
                                // Ids are compared as numbers, so "007" matches "7". When
                                // responsibleUserId is null, the text "null" or empty, nothing is
                                // preselected and the adapter's first entry stays selected.
                                if (responsibleUserId != null && !responsibleUserId.equals("null") && !responsibleUserId.equals("")) {
                                    if (Long.valueOf(members.get(i).getMemberId()).equals(Long.valueOf(responsibleUserId))) {
                                        targetSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // This line and the error listener are where the dialog is hidden.
                    loadingDialog.hideDialog();
                } catch (org.json.JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Before any pick, groupId is "0", so the request uses group's account id; after a
                // pick it uses the picked group's id.
                params.put("groupId", (Long.valueOf(groupId) <= 0) ? String.valueOf(group.getAccountId()) : groupId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(getMemberRequest);
    }

    /**
     * Attaches an autocomplete popup to communityEdit with a white background, elevation 6, the
     * MentionSuggestions presenter and a click callback. Typing queries the user's groups, and a
     * click either accepts the group or rejects it for non-admins.
     */
    private void setupCommunityMention() {
        int backgroundColor = Color.parseColor("#FFFFFF");
        ColorDrawable backgroundColorDrawable = new ColorDrawable(backgroundColor);

        MentionSuggestions popup = new MentionSuggestions(this);
        com.otaliastudios.autocomplete.AutocompleteCallback<UserAccount> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<UserAccount>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, UserAccount data) {

                // The picked group's author and two admin ids are compared with the current user.
                // A non-admin gets a toast and the field is cleared while group and groupId stay
                // as they were, so save still targets the previous group. Returning true marks the
                // click as handled.
                long authorId = App.getInstance().getId();
                boolean isAdmin = (authorId == data.getAccountAuthor()) || (authorId == data.getAdmin1()) || (authorId == data.getAdmin2());
                if (!isAdmin) {
                    Toast.makeText(TambahDompetActivity.this, getString(R.string.hanya_admin_dan_sekretaris_komunitas_yang_diijinkan), Toast.LENGTH_LONG).show();
                    communityEdit.setText("");
                    return true;
                }

                String replacedText = data.getFullname();

                // The whole field, not just the typed query, is replaced by the group's name, and
                // a normal-style span covers exactly that name.
                editable.replace(0, editable.length(), replacedText);
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, replacedText.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // group and groupId must be set before loadMembers, because its request parameters
                // read groupId.
                group = data;
                groupId = Long.toString(data.getAccountId());
                loadMembers();

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {
            }
        };

        com.otaliastudios.autocomplete.Autocomplete.Builder builder = com.otaliastudios.autocomplete.Autocomplete.on(communityEdit);
        builder.with(6.0f);
        builder.with(backgroundColorDrawable);
        builder.with(popup);
        builder.with(mentionSpanListener);
        builder.with(this.getDrawable(R.drawable.rect_rounded_white));
        builder.build();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(TambahDompetActivity.class);
        setContentView(R.layout.activity_tambah_dompet);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.buat_dompet);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // Without extras the defaults hold: not from chat, initialGroupId 0 and mode "".
        Bundle extras = getIntent().getExtras();
        boolean isFromCommunityChat = false;
        if (extras != null) {
            isFromCommunityChat = extras.containsKey("isFromCommunityChat") ? extras.getBoolean("isFromCommunityChat") : false;
            initialGroupId = extras.containsKey("groupId") ? extras.getLong("groupId") : 0;
            mode = extras.containsKey("from") ? extras.getString("from") : "";
        }

        // The group comes from the chat community first, then from a server lookup by id, and
        // otherwise from the app's current group. loadGroup is asynchronous, so on that path group
        // is still the constructor's object until the response arrives and fills the field and the
        // members.
        if (isFromCommunityChat) {
            group = App.getInstance().getChatCommunity();
        } else if (initialGroupId > 0) {
            loadGroup();
        } else {

            group = App.getInstance().getCurrentGroup();
        }

        communityEdit = findViewById(R.id.edKomunitas);
        loadingDialog = new LoadingDialog(this);

        voluntaryRadio = findViewById(R.id.sukarela);
        principalRadio = findViewById(R.id.pokok);
        amountCard = findViewById(R.id.sebesar);
        reminderPanel = findViewById(R.id.panelcheckbox);
        walletNameEdit = findViewById(R.id.edNamaDompet);
        descriptionEdit = findViewById(R.id.edDeskripsi);
        maxBalanceEdit = findViewById(R.id.edMaxSaldo);
        timeEdit = findViewById(R.id.edJam);
        fixedAmountEdit = findViewById(R.id.edSebesar);
        targetSpinner = findViewById(R.id.spinTujuan);
        dateSpinner = findViewById(R.id.Stanggal);
        daySpinner = findViewById(R.id.Shari);
        saveButton = findViewById(R.id.btnSimpan);
        monthlyRadio = findViewById(R.id.rbBulanan);
        weeklyRadio = findViewById(R.id.rbMingguan);
        monthlyLayout = findViewById(R.id.layoutBulanan);
        weeklyLayout = findViewById(R.id.layoutMingguan);


        // The community field is prefilled only when the group id is above 0; on the loadGroup
        // path, loadGroup's response fills it later.
        if (group.getAccountId() > 0) {
            communityEdit.setText(group.getFullname());
        }

        final RadioGroup reminderTypeGroup = findViewById(R.id.rgReminderType);
        // The index is the checked button's child position in the RadioGroup: 0 shows the monthly
        // layout and 1 shows the weekly one. Reordering the children in the layout changes this
        // mapping.
        reminderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = reminderTypeGroup.findViewById(checkedId);
                int index = reminderTypeGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0: // first button
                        monthlyLayout.setVisibility(View.VISIBLE);
                        weeklyLayout.setVisibility(View.GONE);
                        break;
                    case 1: // secondbutton
                        monthlyLayout.setVisibility(View.GONE);
                        weeklyLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking monthly after the listener is attached fires it, so the monthly layout is
        // visible from the start.
        monthlyRadio.setChecked(true);

        timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TambahDompetActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are not zero-padded; for example 9 and 5 give "9:5:00".
                        timeEdit.setText(selectedHour + ":" + selectedMinute + ":00");
                    }
                }, pickerHour, pickerMinute, false);
                mTimePicker.show();
            }
        });

        reminderCheckBox = findViewById(R.id.checkbox);
        // Only the panel's visibility changes here; when the box is unchecked, validateInput later
        // sets the time to "00:00:00" so that value is sent.
        reminderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderCheckBox.isChecked()) {
                    reminderPanel.setVisibility(View.VISIBLE);
                } else {
                    reminderPanel.setVisibility(View.GONE);
                }
            }
        });

        final RadioGroup radioGroup = findViewById(R.id.radiogroup);
        // Index 0, the voluntary option, hides the amount card; index 1, the principal option,
        // shows it. As above, the index is the child position in the layout.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radioGroup.findViewById(checkedId);
                int index = radioGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0: // first button
                        amountCard.setVisibility(View.GONE);
                        break;
                    case 1: // secondbutton
                        amountCard.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fall back to the current group when no community was picked
                groupId = (Long.valueOf(groupId) <= 0) ? String.valueOf(group.getAccountId()) : groupId;
                // Still 0 or less means neither a pick nor the current group supplied an id, so
                // nothing is sent.
                if (Long.valueOf(groupId) <= 0) {
                    Toast.makeText(TambahDompetActivity.this, getString(R.string.komunitas_belum_ditentukan), Toast.LENGTH_LONG).show();
                } else {

                    if (validateInput()) {
                        // For a principal contribution the fixed amount must be strictly below the
                        // maximum balance truncated to an int. For example, a maximum of "150.7"
                        // becomes 150, so 150 is rejected and 149.9 passes. A maximum of "0" with
                        // a fixed amount of 5 fails this comparison and shows the exceeding
                        // message, not the zero message.
                        if (principalRadio.isChecked()) {
                            int maxiuran = (int) Double.parseDouble(maxBalanceEdit.getText().toString());
                            if (Double.valueOf(fixedAmountEdit.getText().toString().trim()) < maxiuran) {
                                if (maxBalanceEdit.getText().toString().trim().equals("0")) {
                                    Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_SHORT).show();
                                } else {

                                    if (mode.equals("edit")) {
                                        updateWallet();
                                    } else {
                                        createWallet();
                                    }
                                }
                            } else
                                Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_iuran_pokok_melebihi), Toast.LENGTH_SHORT).show();
                        } else {
                            // A voluntary wallet is rejected only when the trimmed maximum is
                            // exactly "0"; text such as "0.0" or "00" is sent.
                            if (maxBalanceEdit.getText().toString().trim().equals("0")) {
                                Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_SHORT).show();
                            } else {

                                if (mode.equals("edit")) {
                                    updateWallet();
                                } else {
                                    createWallet();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Checking voluntary fires the amount listener, which hides the amount card; edit mode
        // below may switch to principal.
        voluntaryRadio.setChecked(true);
        // Edit mode reads every wallet value from extras as strings and relies on extras being
        // present, since this path only runs when "from" was found in them.
        if (mode.equals("edit")) {
            saveButton.setText(getResources().getString(R.string.action_edit));
            getSupportActionBar().setTitle(getString(R.string.kas_iuran_komunitas));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            walletId = extras.getString("id");
            walletName = extras.getString("name");
            String amount = extras.getString("amount");
            groupId = extras.getString("groupId");
            String removeAt = extras.getString("removeAt");
            description = extras.getString("deskripsi");
            responsibleUserId = extras.getString("responsible_user_id");
            remaindingEnabled = extras.getString("is_remainding");
            fixedAmount = extras.getString("fixed_amount");
            fixedEnabled = extras.getString("is_fixed");
            remaindingTime = extras.getString("remainding_time");
            remaindingDate = extras.getString("remainding_date");
            maxBalance = extras.getString("max_saldo");
            String responsibleId = extras.getString("penanggungjawab");

            walletNameEdit.setText(walletName);
            descriptionEdit.setText(description);
            maxBalanceEdit.setText(maxBalance);
            // Only "0" means voluntary; any other value, "1" for example, selects principal, shows
            // the card and fills the fixed amount.
            if (fixedEnabled.equals("0")) {
                amountCard.setVisibility(View.GONE);
                voluntaryRadio.setChecked(true);
            } else {
                amountCard.setVisibility(View.VISIBLE);
                principalRadio.setChecked(true);
                fixedAmountEdit.setText(fixedAmount);
            }

            // Only "1" turns the reminder on; any other value hides the panel.
            if (remaindingEnabled.equals("1")) {
                reminderCheckBox.setChecked(true);
                reminderPanel.setVisibility(View.VISIBLE);
                // An empty or missing date leaves the monthly option that was checked earlier.
                if (remaindingDate == null || remaindingDate.equals("")) {

                } else {
                    // A numeric date means a monthly reminder, otherwise it is a day name
                    try {
                        // The date "1" selects spinner position 0, so the date spinner's entries
                        // must run from day 1 in order. A day name such as "Friday" makes parseInt
                        // throw, and the catch switches to weekly and selects position 5.
                        dateSpinner.setSelection(Integer.parseInt(remaindingDate) - 1);
                        monthlyRadio.setChecked(true);
                    } catch (Exception e) {
                        weeklyRadio.setChecked(true);
                        daySpinner.setSelection(indexOfDay(remaindingDate));
                    }
                }
                // The stored time is shown as it came, without reformatting.
                timeEdit.setText(remaindingTime);
            } else {
                reminderCheckBox.setChecked(false);
                reminderPanel.setVisibility(View.GONE);
            }
        }

        // The autocomplete is attached in every mode. Members load here only when the group id is
        // already known; otherwise loadGroup's response or an autocomplete pick loads them.
        setupCommunityMention();
        if (group.getAccountId() > 0)
            loadMembers();
    }

    /**
     * Checks name, description, maximum balance and spinner selection in that order, recording
     * only the first one missing. The reminder-time and fixed-amount checks then overwrite the
     * message, so the last failing check is the one shown. It also writes defaults that
     * createWallet and updateWallet later send: "00:00:00" when the reminder is off and "0" when
     * the contribution is voluntary.
     */
    private boolean validateInput() {
        String message = "";
        boolean result = true;

        if (walletNameEdit.getText().toString().isEmpty()) {
            message += "" + getResources().getString(R.string.konfirm_nama_dompet);
            result = false;
        } else if (descriptionEdit.getText().toString().isEmpty()) {
            message += "" + getResources().getString(R.string.konfirm_diskripsi);
            result = false;
        } else if (maxBalanceEdit.getText().toString().isEmpty()) {
            message += "" + getResources().getString(R.string.konfirm_maximal_saldo);
            result = false;
        } else if (targetSpinner.getSelectedItemId() < 0) {
            message += "" + getResources().getString(R.string.konfirm_data_tidak_lengkap);
            result = false;
        }

        if (reminderCheckBox.isChecked()) {
            if (timeEdit.getText().toString().isEmpty()) {
                // This literal replaces any message set above.
                message = "Jam harus diisi";
                result = false;
            }
        } else {
            timeEdit.setText("00:00:00");
        }

        if (principalRadio.isChecked()) {
            if (fixedAmountEdit.getText().toString().isEmpty()) {
                message = "" + getResources().getString(R.string.konfirm_nilai_harus_diisi);
                result = false;
            }

        } else {
            fixedAmountEdit.setText("0");
        }

        // The toast is shown only on failure; the save handler then shows its own incomplete-data
        // toast as well.
        if (!result) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Shows the loading dialog and posts a new wallet. On success it returns
     * DompetKomunitasActivity.REQUEST_WALLET_UPDATE as the result code and finishes; on a
     * server-reported error it shows the server's text. The parameters are built by getParams when
     * the request body is built, so they reflect the form at that moment.
     */
    public void createWallet() {
        loadingDialog.showDialog();

        final ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.wallet-service.example/api/v2/method/group.addWallet", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                JSONObject response = o;
                String s = response.toString() + "; token : " + App.getInstance().getAccessToken();
                try {
                    memberCount = 0;
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        setResult(DompetKomunitasActivity.REQUEST_WALLET_UPDATE);
                        TambahDompetActivity.this.finish();
                        Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_success), Toast.LENGTH_LONG).show();
                    } else {
                        // The server's "response" text is appended to the failure message; if that
                        // field is absent, getString throws and the catch below skips the toast.
                        Toast.makeText(TambahDompetActivity.this, getResources().getString(R.string.konfirm_gagal) + " " + response.getString("response"), Toast.LENGTH_LONG).show();
                    }

                } catch (org.json.JSONException e) {
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.hideDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("name", walletNameEdit.getText().toString());
                params.put("amount", "0");
                // In edit mode groupId is sent unchanged; otherwise "0" or less falls back to
                // group's account id, as in the save handler.
                if (mode.equals("edit")) {
                    params.put("groupId", groupId);
                } else {
                    params.put("groupId", (Long.valueOf(groupId) <= 0) ? String.valueOf(group.getAccountId()) : groupId);
                    String.valueOf(group.getAccountId());
                }
                params.put("removeAt", "0");
                params.put("deskripsi", descriptionEdit.getText().toString());
                params.put("max_saldo", maxBalanceEdit.getText().toString());
                // The spinner position indexes members directly, which holds because the spinner's
                // adapter wraps this same list.
                params.put("responsible_user_id", "" + members.get(targetSpinner.getSelectedItemPosition()).getMemberId());
                params.put("is_remainding", (reminderCheckBox.isChecked() ? "1" : "0"));
                String date = "";
                // A monthly reminder sends the date spinner's selected text; a weekly one sends
                // the weekday name for the day spinner's position through dayName.
                if (monthlyRadio.isChecked()) {
                    date = dateSpinner.getSelectedItem().toString();
                } else {
                    date = dayName(daySpinner.getSelectedItemPosition());
                }
                params.put("remainding_date", date);
                params.put("remainding_time", timeEdit.getText().toString());
                params.put("is_fixed", principalRadio.isChecked() ? "1" : "0");
                // Only a principal contribution sends the typed amount; a voluntary one always
                // sends "0".
                params.put("fixed_amount", principalRadio.isChecked() ? "" + fixedAmountEdit.getText().toString() : "0");
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                String s = "isremainding : " + params.get("is_remainding") + ", remainding : " + params.get("remainding_date") + "," + params.get("remainding_time");
                s += ", isfixed : " + params.get("is_fixed") + ", fixedamount : " + params.get("fixed_amount");

                Map<String, String> tmp = params;
                s = tmp.toString();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the group with initialGroupId. On success it replaces group, shows its name in the
     * community field and loads its members. On an error response nothing changes, so the field
     * stays empty until the user picks a community.
     */
    public void loadGroup() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.wallet-service.example/api/v2/method/group.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                try {
                    JSONObject account = o;
                    boolean error = account.getBoolean("error");
                    if (!error) {
                        // The whole response object is handed to UserAccount.
                        group = new UserAccount(account);
                        communityEdit.setText(group.getFullname());
                        loadMembers();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(initialGroupId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the same form fields as createWallet plus "id_wallet" from the edit extras, sending
     * groupId unchanged and trimming the maximum balance and time. On success it returns the same
     * result code and finishes. Any server-reported error shows one fixed not-allowed message
     * instead of the server's text.
     */
    public void updateWallet() {
        loadingDialog.showDialog();

        final ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.wallet-service.example/api/v2/method/group.updateWallet", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                JSONObject response = o;
                try {
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        setResult(DompetKomunitasActivity.REQUEST_WALLET_UPDATE);
                        TambahDompetActivity.this.finish();
                        Toast.makeText(TambahDompetActivity.this, "Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TambahDompetActivity.this, "" + getResources().getString(R.string.konfirm_not_allow_make_wallet), Toast.LENGTH_LONG).show();
                    }

                } catch (org.json.JSONException e) {
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.hideDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", walletNameEdit.getText().toString());
                params.put("amount", "0");
                params.put("groupId", groupId);
                params.put("removeAt", "0");
                params.put("deskripsi", descriptionEdit.getText().toString());
                params.put("max_saldo", maxBalanceEdit.getText().toString().trim());
                params.put("responsible_user_id", "" + members.get(targetSpinner.getSelectedItemPosition()).getMemberId());
                params.put("is_remainding", (reminderCheckBox.isChecked() ? "1" : "0"));
                String date = "";
                if (monthlyRadio.isChecked()) {
                    date = dateSpinner.getSelectedItem().toString();
                } else {
                    date = dayName(daySpinner.getSelectedItemPosition());
                }
                params.put("remainding_date", date);
                params.put("remainding_time", timeEdit.getText().toString().trim());
                params.put("is_fixed", principalRadio.isChecked() ? "1" : "0");
                params.put("fixed_amount", principalRadio.isChecked() ? "" + fixedAmountEdit.getText().toString() : "0");
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("id_wallet", walletId);
                String s = "isremainding : " + params.get("is_remainding") + ", remainding : " + params.get("remainding_date") + "," + params.get("remainding_time");
                s += ", isfixed : " + params.get("is_fixed") + ", fixedamount : " + params.get("fixed_amount");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner adapter over the activity's members list, showing each member's name in black in
     * both the closed spinner and its dropdown.
     */
    public class MemberAdapter extends ArrayAdapter<TambahDompetActivity.Member> {
        private List<TambahDompetActivity.Member> members;

        public MemberAdapter(Context context, int textViewResourceId, List<TambahDompetActivity.Member> objects) {
            super(context, textViewResourceId, objects);
            this.members = objects;
        }

        public TambahDompetActivity.Member getItem(int i) {
            // Items come straight from the shared list, so a rebuilt members list is what the
            // spinner shows.
            return members.get(i);
        }

        public long getItemId(int i) {
            // The id of a row is its position, which is why validateInput treats any id of 0 or
            // more as a selection.
            return (long) i;
        }

        public int getCount() {
            return members.size();
        }

        // This is for the "passive" state of the spinner
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            // The name replaces ArrayAdapter's default text, which would come from the object's
            // toString.
            label.setText(members.get(position).getName());

            return label;
        }

        // And here is when the "chooser" is popped up
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getDropDownView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(members.get(position).getName());

            return label;
        }
    }

    /**
     * A selectable member: the server id as a string, parsed as a number by loadMembers when
     * matching, and the name shown in the spinner.
     */
    public class Member {
        private String name;
        private String memberId;

        public Member(String id, String name) {
            this.memberId = id;
            this.name = name;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Autocomplete presenter that queries the user's groups as the community field changes and
     * shows them in a 600-pixel-wide popup of wrap-content height.
     */
    public class MentionSuggestions extends com.otaliastudios.autocomplete.RecyclerViewPresenter<UserAccount> {
        protected TambahDompetActivity.MentionSuggestions.MentionAdapter adapter;

        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public MentionSuggestions(Context context) {
            super(context);
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions builder = new AutocompletePresenter.PopupDimensions();
            builder.width = 600;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            return adapter = new TambahDompetActivity.MentionSuggestions.MentionAdapter();
        }

        /**
         * Each query increments this counter and its response compares the value it captured. For
         * example, if "ab" is sent as 1 and "abc" as 2, a late response for "ab" sees 1 ≠ 2 and is
         * dropped, so only the latest query's results are shown.
         */
        private int searchSeq;

        @Override
        protected void onQuery(CharSequence constraint) {
            final int seq = ++searchSeq;
            List<UserAccount> results = new ArrayList<>();

            ApiRequest usersMentionSearch = new ApiRequest(Request.Method.POST, "https://api.wallet-service.example/api/v2/method/group.getMyGroups",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject o) {
                    if (seq != searchSeq) return;
                    JSONObject response = o;
                    if (response != null) {
                        try {
                            boolean error = response.getBoolean("error");
                            if (!error) {
                                results.clear();
                                org.json.JSONArray items = response.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = (JSONObject) items.get(i);
                                    if (item.has("id")) {
                                        item.getLong("id");
                                    }
                                    String fullName = item.has("fullname") ? item.getString("fullname") : "";
                                    String userName = item.has("username") ? item.getString("username") : "";
                                    String normalPhotoUrl = item.has("normalPhotoUrl") ? item.getString("normalPhotoUrl") : "";

                                    // The query is trimmed and upper-cased; for example " farm "
                                    // matches a group named "Farmers Group".
                                    if (fullName.toUpperCase().contains(constraint.toString().trim().toUpperCase())) {
                                        UserAccount account = new UserAccount((item));
                                        results.add(account);
                                    }
                                }
                                Collections.sort(results, new Comparator<UserAccount>() {
                                    public int compare(UserAccount v1, UserAccount v2) {
                                        return v1.getFullname().toUpperCase().compareTo(v2.getFullname().toUpperCase());
                                    }
                                });
                                adapter.setItems(results);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } finally {
                            adapter.setItems(results);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", "0");
                    // The limit is sent as an empty string.
                    params.put("limit", "");
                    params.put("query", constraint.toString());
                    return params;
                }
            };

            App.getInstance().addToRequestQueue(usersMentionSearch);
        }

        /**
         * Popup adapter for group suggestions; an empty or unset list still yields one blank,
         * unclickable row.
         */
        class MentionAdapter extends RecyclerView.Adapter<TambahDompetActivity.MentionSuggestions.MentionAdapter.MentionViewHolder> {
            private List<UserAccount> items;

            public void setItems(List<UserAccount> items) {
                this.items = items;
            }

            @Override
            public TambahDompetActivity.MentionSuggestions.MentionAdapter.MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TambahDompetActivity.MentionSuggestions.MentionAdapter.MentionViewHolder(LayoutInflater.from(MentionSuggestions.this.getContext()).inflate(R.layout.community_tag_mention, parent, false));
            }

            @Override
            public void onBindViewHolder(TambahDompetActivity.MentionSuggestions.MentionAdapter.MentionViewHolder holder, int position) {
                // An empty list still reports one row so the popup has something to show. That row
                // is cleared and not clickable.
                if (isEmpty()) {
                    holder.nameView.setText("");
                    holder.usernameView.setText("");
                    holder.friendsView.setText("");
                    holder.rootView.setOnClickListener(null);
                    return;
                }

                final UserAccount account = items.get(position);
                holder.nameView.setText(account.getFullname());
                // The username is shown with an "@" prefix.
                holder.usernameView.setText("@" + account.getUsername().toString());
                // The member line shows the group's follower count followed by the member label
                // text.
                holder.friendsView.setText(String.valueOf(account.getFollowersCount()) + " " + TambahDompetActivity.this.getResources().getString(R.string.label_anggota));
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                if (account.isVerified()) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // A reused row cancels its previous photo load so an older image cannot land on
                // the new group's row.
                if (holder.photoRequest != null) {
                    holder.photoRequest.cancelRequest();
                    holder.photoRequest = null;
                }
                // Only URLs containing "http" are requested; otherwise the community avatar is
                // shown, and that avatar also serves as the loading and error image.
                if (account.getNormalPhotoUrl() != null && account.getNormalPhotoUrl().toLowerCase().contains("http")) {
                    holder.photoRequest = imageLoader.get(
                            account.getNormalPhotoUrl(),
                            ImageLoader.getImageListener(holder.photoView,
                                    R.drawable.avatar_komunitas,
                                    R.drawable.avatar_komunitas));
                } else {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);
                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click passes the group to the autocomplete callback, where
                        // onPopupItemClicked checks admin rights.
                        MentionSuggestions.this.dispatchClick(account);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count is 1 for an empty list, which produces the blank row handled in
                // onBindViewHolder.
                return isEmpty() ? 1 : items.size();
            }

            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            /**
             * Holds the row's views, looked up once per inflated row, and the in-flight photo
             * request so a later bind can cancel it.
             */
            public class MentionViewHolder extends RecyclerView.ViewHolder {
                private TextView nameView;
                private TextView usernameView;
                private TextView friendsView;
                private View rootView;
                private ProgressBar progressBar;
                private final CircularImageView iconView;
                private final CircularImageView photoView;
                private ImageLoader.ImageContainer photoRequest;

                public MentionViewHolder(View itemView) {
                    super(itemView);
                    rootView = itemView;
                    nameView = itemView.findViewById(R.id.fullname);
                    usernameView = itemView.findViewById(R.id.username);
                    friendsView = itemView.findViewById(R.id.friends);
                    progressBar = itemView.findViewById(R.id.progressPop);
                    photoView = itemView.findViewById(R.id.itemAuthorPhoto);
                    iconView = itemView.findViewById(R.id.itemAuthorIcon);
                }
            }
        }
    }
}
