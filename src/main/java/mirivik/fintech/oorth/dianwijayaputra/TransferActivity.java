/*
 * Collects a money transfer: a recipient picked from a friend-search popup on the recipient field,
 * an amount and a note. On create it shows the user's name, verification status and today's date,
 * requests the wallet balance, and attaches the popup. The shared field selectedFriendId links the
 * pieces: a popup click sets it, any edit of the recipient text clears it, and the button refuses
 * to submit while it is empty. Submitting asks the server for a reference number for the amount
 * and, on success, opens KonfirmasiTransferActivity with the recipient, note, amount and that
 * reference. Each request shows loadingDialog and hides it again in both its response and error
 * listeners.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.otaliastudios.autocomplete.AutocompletePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class TransferActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only if it still
     * points at that instance, so destroying an older instance cannot wipe a newer one's
     * reference.
     */
    public static Activity currentActivity = null;
    private LoadingDialog loadingDialog;
    private String userName;

    private EditText recipientInput;
    private EditText nominalInput;
    private EditText noteInput;

    private Button transferButton;
    private TextView dateText;
    private TextView fullnameText;
    private TextView balanceText;
    private TextView verifiedText;

    /**
     * An empty string means no recipient is chosen. It is never null: it starts empty, the
     * TextWatcher resets it to empty, and only onPopupItemClicked gives it a friend id.
     */
    private String selectedFriendId = "";

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        currentActivity = this;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.transfer));
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        this.loadingDialog = new LoadingDialog(this);

        // The name is upper-cased for display below, so it must not be null here.
        this.userName = App.getInstance().getFullname();

        this.recipientInput = (EditText) findViewById(R.id.autoCompleteTextView1);
        this.nominalInput = (EditText) findViewById(R.id.nominal);
        this.noteInput = (EditText) findViewById(R.id.pesan);
        this.transferButton = (Button) findViewById(R.id.transfer);
        this.dateText = (TextView) findViewById(R.id.tanggal);
        this.balanceText = (TextView) findViewById(R.id.saldo);
        this.verifiedText = (TextView) findViewById(R.id.verified);

        // Only the value 1 counts as verified; every other value shows the unverified label.
        if (App.getInstance().getVerify() == 1) {
            this.verifiedText.setText("Verified Account");
        } else {
            this.verifiedText.setText("Unverified Account");
        }

        this.fullnameText = (TextView) findViewById(R.id.fullname);
        this.fullnameText.setText(this.userName.toUpperCase());

        // The Calendar field constants used are 5 for the day of month, 2 for the month and 1 for
        // the year. The month is zero-based, hence the +1.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(5);
        int month = cal.get(2) + 1;
        int year = cal.get(1);
        // Values below 10 get a leading zero as a String, and the others are appended as Integer,
        // so both forms print as digits. For example, day 7 with month index 0 gives "07/01/"
        // followed by the year.
        this.dateText.setText(
                new StringBuilder().append(day < 10 ? "0" + day : Integer.valueOf(day)).append("/").append(
                        month < 10 ? "0" + month : Integer.valueOf(month)).append("/").append(year).toString());

        this.transferButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The checks run in a fixed order: recipient, then amount, then note. Only the
                // first failing check shows its toast, and submitTransfer runs only when all three
                // pass.
                if (TransferActivity.this.selectedFriendId.equals("")) {
                    Toast toast = Toast.makeText(TransferActivity.this, TransferActivity.this.getString(R.string.nopilihtranfer), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TransferActivity.this.nominalInput.getText().toString().isEmpty() || TransferActivity.this.nominalInput.getText().toString().equals("0")) {
                    Toast toast = Toast.makeText(TransferActivity.this, TransferActivity.this.getString(R.string.nonominal), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TransferActivity.this.noteInput.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(TransferActivity.this, TransferActivity.this.getString(R.string.nopesan), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    TransferActivity.this.submitTransfer();
                }
            }
        });

        this.recipientInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any change to the recipient text drops the chosen friend, so the id can never go
            // with a name the user has since edited. The user must pick from the popup again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TransferActivity.this.selectedFriendId = "";
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Both calls only start asynchronous work. The balance label keeps its layout text until
        // the response arrives.
        loadBalance();
        setupMentionPopup();

        App.getInstance().setCurrentActivity(TransferActivity.class);
    }

    private void submitTransfer() {
        this.loadingDialog.showDialog();
        // The success branch reads the recipient, note and amount fields when the response
        // arrives, not when the button was pressed. Edits made while the request is pending are
        // therefore what reach the confirmation screen.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/wallet.getReff", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A null response skips straight to hiding the dialog, with no message and no
                // navigation.
                if (response != null) {
                    try {
                        if (response.getBoolean("error")) {
                            // When the server sets the error flag, its "response" text is shown as
                            // is and the user stays on this screen.
                            Toast.makeText(TransferActivity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(TransferActivity.this, KonfirmasiTransferActivity.class)
                                    .putExtra("id", TransferActivity.this.selectedFriendId)
                                    .putExtra("note", TransferActivity.this.noteInput.getText().toString())
                                    .putExtra("nominal", TransferActivity.this.nominalInput.getText().toString().trim())
                                    .putExtra("nama", TransferActivity.this.recipientInput.getText().toString())
                                    .putExtra("noreff", response.getString("no_reff")));
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped key, such as an absent "no_reff", ends up here and
                        // shows the generic loading-error message.
                        e.printStackTrace();
                        Toast.makeText(TransferActivity.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                }

                TransferActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransferActivity.this.loadingDialog.hideDialog();
                Toast.makeText(TransferActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId", Long.toString(App.getInstance().getId()));
                parameters.put("accessToken", App.getInstance().getAccessToken());
                // The amount is trimmed here and in the "nominal" extra, so the server and the
                // confirmation screen see the same value.
                parameters.put("funds", TransferActivity.this.nominalInput.getText().toString().trim());
                return parameters;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Requests the current wallet amount and shows it as "Rp. " followed by the server's string.
     * An error flag, a parse error or a network error all leave the label unchanged and show no
     * message.
     */
    private void loadBalance() {
        this.loadingDialog.showDialog();
        ApiRequest accountApiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/account.getAmount", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            TransferActivity.this.balanceText.setText("Rp. " + response.getString("wallet_amount"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                TransferActivity.this.loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransferActivity.this.loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId", Long.toString(App.getInstance().getId()));
                parameters.put("accessToken", App.getInstance().getAccessToken());

                return parameters;
            }
        };

        App.getInstance().addToRequestQueue(accountApiRequest);
    }

    protected void onDestroy() {
        // Clears the static handle only if this instance still owns it.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it just closes the screen. Every other
        // item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Attaches an autocomplete popup to the recipient field. The popup lists friends from
     * MentionPopup, and a click fills the field with the friend's full name and records their id.
     */
    private void setupMentionPopup() {
        float elevation = 1.0f;
        ColorDrawable highlightColor = new ColorDrawable(-1);
        com.otaliastudios.autocomplete.Autocomplete.SimplePolicy popupConfig = new com.otaliastudios.autocomplete.Autocomplete.SimplePolicy();
        MentionPopup mPopup = new MentionPopup(this);
        com.otaliastudios.autocomplete.AutocompleteCallback<FriendItem> mListener = new com.otaliastudios.autocomplete.AutocompleteCallback<FriendItem>() {
            @Override
            public boolean onPopupItemClicked(Editable e, FriendItem mentionItem) {
                // The replace runs before the id is stored on purpose. Replacing the text fires
                // the TextWatcher, which clears selectedFriendId, so storing the id first would
                // lose it at once.
                e.replace(0, e.length(), mentionItem.getFullname());
                TransferActivity.this.selectedFriendId = mentionItem.getId();
                String finalId = TransferActivity.this.selectedFriendId;
                return true;
            }

            public void onPopupVisibilityChanged(boolean previewing) {
            }
        };

        com.otaliastudios.autocomplete.Autocomplete.Builder config = com.otaliastudios.autocomplete.Autocomplete.on(this.recipientInput);
        // The second with(Drawable) call with the rounded drawable is applied after the ColorDrawable one; the
        // last call wins if with(Drawable) is a plain setter.
        config.with(elevation);
        config.with(highlightColor);
        config.with(popupConfig);
        config.with(mPopup);
        config.with(mListener);
        config.with(getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    /**
     * Popup content for the recipient field. Each query from the autocomplete triggers a server
     * search, and the results are written into friendAdapter.
     */
    public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<FriendItem> {
        protected FriendListAdapter friendAdapter;
        /**
         * Counts the queries sent. Each response compares its own number against this counter to
         * tell whether it is still the latest.
         */
        private int searchSeq;

        public MentionPopup(Context context) {
            super(context);
        }

        /**
         * Popup size: 600 wide, and as high as its content.
         */
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions config = new AutocompletePresenter.PopupDimensions();
            config.width = 600;
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return config;
        }

        protected RecyclerView.Adapter instantiateAdapter() {
            // Kept in a field so the response handler in onQuery can hand it new items.
            this.friendAdapter = new FriendListAdapter();
            return this.friendAdapter;
        }

        /**
         * Runs a server search for each query. The list is filtered again on the client by
         * case-insensitive substring of the full name, then sorted by full name in case-sensitive
         * order. Responses can arrive out of order, so a response to an older query is dropped
         * once a newer query has been sent.
         */
        protected void onQuery(final CharSequence query) {
            // For example, typing "a" and then "ab" gives seq 1 and seq 2. If the answer for "a"
            // arrives after "ab" was sent, searchSeq is already 2 and that answer is ignored.
            final int seq = ++searchSeq;
            // A new list is made for each query, so the adapter never shares a list with an older,
            // unfinished response.
            final List<FriendItem> nFriends = new ArrayList<>();
            ApiRequest streamApiRequest = new ApiRequest(Request.Method.POST, "https://api.wallet.example/api/v2/method/friends.get", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (seq != searchSeq) {
                        return;
                    }

                    // A null response leaves the popup showing whatever it showed before.
                    if (response != null) {
                        try {
                            if (response.getBoolean("error")) {
                            } else {
                                nFriends.clear();
                                JSONArray items = response.getJSONArray("items");

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = (JSONObject) items.get(i);

                                    // A missing key becomes an empty string. An entry with no full
                                    // name still matches an empty query.
                                    String id = item.has("friendUserId") ? item.getString("friendUserId") : "";
                                    String fullname = item.has("friendUserFullname") ? item.getString("friendUserFullname") : "";
                                    String username = item.has("friendUserUsername") ? item.getString("friendUserUsername") : "";

                                    // Lower-casing both sides makes the match case-insensitive.
                                    // For example, query "AN" matches "Dian", and an empty query
                                    // matches every entry.
                                    if (fullname.toLowerCase().contains(query.toString().toLowerCase())) {
                                        nFriends.add(new FriendItem(id, username, fullname));
                                    }
                                }

                                // String.compareTo orders by character code, so capitals sort
                                // first. For example, "Zaki" comes before "adi".
                                Collections.sort(nFriends, new Comparator<FriendItem>() {
                                    public int compare(FriendItem o1, FriendItem o2) {
                                        return o1.getFullname().compareTo(o2.getFullname());
                                    }
                                });

                                friendAdapter.setItems(nFriends);
                                friendAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs after success, after the error flag and after
                            // a parse error. On the error flag the list is empty. On a parse error
                            // partway through, the list holds the entries read before the failure,
                            // unsorted.
                            friendAdapter.setItems(nFriends);
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("accountId", Long.toString(App.getInstance().getId()));
                    parameters.put("accessToken", App.getInstance().getAccessToken());
                    parameters.put("profileId", Long.toString(App.getInstance().getId()));
                    parameters.put("itemId", Long.toString(0L));
                    parameters.put("language", App.getInstance().getLanguage());
                    // The raw query is sent unchanged. The server's results are still filtered
                    // again on the client above.
                    parameters.put("search", query.toString());

                    return parameters;
                }
            };

            App.getInstance().addToRequestQueue(streamApiRequest);
        }

        /**
         * Adapter for the popup list. It shows one row per friend, or a single placeholder row
         * when there are no items.
         */
        class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> {

            private List<FriendItem> items;

            FriendListAdapter() {
            }

            private boolean hasNoItems() {
                // Covers both states: before the first setItems call the list is null, and after a
                // search with no matches it is empty.
                return this.items == null || this.items.isEmpty();
            }

            public FriendViewHolder onCreateViewHolder(ViewGroup p, int vt) {
                // getContext() is the popup's context.
                View View = LayoutInflater.from(MentionPopup.this.getContext()).inflate(R.layout.friend_tag_mention, p, false);
                return new FriendViewHolder(View);
            }

            public void onBindViewHolder(FriendViewHolder holder, int position) {
                // For the placeholder row there is no item to read, so nothing is set and no click
                // listener is attached.
                if (!hasNoItems()) {
                    final FriendItem friend = this.items.get(position);

                    holder.fullnameText.setText(friend.getFullname());
                    // The username is filled in but hidden just below, so only the full name
                    // shows. The row's progress bar is reset and hidden as well.
                    holder.usernameText.setText("@" + friend.getUsername());

                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressBar.setEnabled(false);
                    holder.usernameText.setVisibility(View.GONE);

                    holder.rowView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Passes the click to the autocomplete, which calls onPopupItemClicked
                            // in setupMentionPopup with this friend.
                            MentionPopup.this.dispatchClick(friend);
                        }
                    });
                }
            }

            /**
             * Stores the list reference only. The caller must call notifyDataSetChanged for the
             * popup to redraw.
             */
            public void setItems(List<FriendItem> items) {
                this.items = items;
            }

            public int getItemCount() {
                // An empty or null list still reports one row, so the popup shows the placeholder
                // instead of collapsing.
                return hasNoItems() ? 1 : this.items.size();
            }

            /**
             * Looks up the row's views once, when the holder is created, so binding does not
             * search the layout again.
             */
            public class FriendViewHolder extends RecyclerView.ViewHolder {
                private View rowView;
                private TextView fullnameText;
                private TextView usernameText;
                private ProgressBar progressBar;

                public FriendViewHolder(View itemView) {
                    super(itemView);

                    this.rowView = itemView;
                    this.fullnameText = (TextView) itemView.findViewById(R.id.fullname);
                    this.usernameText = (TextView) itemView.findViewById(R.id.username);
                    this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }
        }
    }

    public class FriendItem {
        private String id;
        private String fullname;
        private String username;

        /**
         * The argument order is id, username, fullname, which differs from the field order. The
         * call in onQuery passes them in this argument order.
         */
        public FriendItem(String id, String username, String fullname) {
            this.id = id;
            this.fullname = fullname;
            this.username = username;

        }

        public String getFullname() {
            return this.fullname;
        }

        public String getId() {
            return this.id;
        }

        public String getUsername() {
            return this.username;
        }
    }

    private ArrayList<FriendItem> mentionItems = new ArrayList<FriendItem>();
}
