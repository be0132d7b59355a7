/*
 * Runs a form screen that submits a record made of a category, a description, a phone number,
 * coordinates and a chosen group to the server, either as a new record or as an update of an
 * existing one. onCreate reads the "idBantuan" extra to pick the mode, then loads categories into
 * the spinner. In edit mode, a detail request runs only after the categories arrive, so the saved
 * category can be matched to a spinner position. The community field shows group suggestions from
 * the server, and picking one stores its id in groupId. The submit button checks the phone length,
 * then sends either an add or an update request, and on success finishes with result code 1200.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.LocalizedText;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class MintaBantuanActivity extends AppCompatActivity implements Refreshable {

    private Toolbar toolbar;
    /**
     * These three fields are the form inputs that both request bodies read, and in edit mode
     * loadBantuanDetail also fills them from the server.
     */
    private EditText edDeskripsi,edNoTelp,edCommunity;
    private Spinner spCategory;
    private Button buatBantuan;
    private TextView textJudul;
    /**
     * Holds category items in the order the server sent them, so an adapter index equals a spinner
     * position. getSelectedItem returns the LocalizedText whose code is sent as jenis_bantuan.
     */
    private ArrayAdapter<LocalizedText> posCatAdapter;
    private LocationTracker sessionHelper;
    /**
     * Sets the mode: null means create and any non-null value, even an empty string, means edit.
     * onCreate replaces the initial "" with the intent extra, which is null when the extra is
     * absent. loadBantuanDetail may later overwrite it with the server's id_bantuan, which is the
     * value updateBantuan sends.
     */
    String itemId="";
    /**
     * Account id of the community picked from the suggestion popup, and 0 until one is picked.
     * Both add and update send it, and it survives recreation through onSaveInstanceState. Typing
     * into the field without picking a suggestion leaves the earlier value in place.
     */
    private long groupId=0;

    /**
     * Hidden in both the success and the failure paths of the detail load and of the update
     * request.
     */
    private LoadingDialog loadingDialog;

    /**
     * Posts the account id and token, then appends one LocalizedText per element of "data". A
     * missing id defaults to "0" and missing names default to "". The detail load starts only
     * after a non-empty list has been added, so the category match has positions to search. When
     * "error" is true, the array is empty or parsing fails, the spinner stays empty and the detail
     * is never loaded. A network failure shows a toast instead.
     */
    private void loadCategories() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/kategori_bantuan.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // getBoolean throws JSONException when "error" is absent, and the
                                // catch below turns that into a silent no-op.
                                if (!response.getBoolean("error")) {
                                    JSONArray array = response.getJSONArray("data");
                                    if (array.length() > 0) {

                                        for (int i = 0; i < array.length(); i++) {

                                            JSONObject jsObject = (JSONObject) array.get(i);

                                            String id = "0";
                                            if (jsObject.has("id")) {
                                                id = jsObject.getString("id");
                                            }
                                            String nama_ind = "";
                                            if (jsObject.has("nama_ind")) {
                                                nama_ind = jsObject.getString("nama_ind");
                                            }

                                            String nama_eng = "";
                                            if (jsObject.has("nama_eng")) {
                                                nama_eng = jsObject.getString("nama_eng");
                                            }

                                            LocalizedText item = new LocalizedText();
                                            item.setCode(id);
                                            item.setIndonesian(nama_ind);
                                            item.setEnglish(nama_eng);
                                            // add appends rather than replaces, so the list is
                                            // built once per call of this method.
                                            posCatAdapter.add(item);

                                        }
                                        posCatAdapter.notifyDataSetChanged();
                                        // Chaining the detail request here rather than in onCreate
                                        // keeps the order fixed: categories first, then the detail
                                        // that selects one of them.
                                        if(itemId!=null){
                                            loadBantuanDetail();
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MintaBantuanActivity.this, R.string.error_data_loading, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the "data_bantuan_aktif" object, fills the description, phone and community text, and
     * selects the spinner item whose code equals id_kategori_bantuan. Each field falls back to a
     * default when its key is missing. The loading dialog is hidden whether the response succeeds
     * or fails.
     */
    private void loadBantuanDetail() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_aktif.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // getJSONObject throws when the key is missing, which skips
                                    // every update below but still reaches hideDialog.
                                    JSONObject object = response.getJSONObject("data_bantuan_aktif");

                                    String id_bantuan = "";
                                    if (object.has("id_bantuan")) {
                                        id_bantuan = object.getString("id_bantuan");
                                    }
                                    // Replaces the intent's id with the server's; a missing field
                                    // gives "" rather than null, so the screen stays in edit mode.
                                    itemId=id_bantuan;

                                    String nama_ind = "";
                                    if (object.has("nama_ind")) {
                                        nama_ind = object.getString("nama_ind");
                                    }

                                    String nama_eng = "";
                                    if (object.has("nama_eng")) {
                                        nama_eng = object.getString("nama_eng");
                                    }

                                    String deskripsi = "";
                                    if (object.has("deskripsi")) {
                                        deskripsi = object.getString("deskripsi");
                                    }

                                    String user_id = "0";
                                    if (object.has("user_id")) {
                                        user_id = object.getString("user_id");
                                    }

                                    String status = "";
                                    if (object.has("status")) {
                                        status = object.getString("status");
                                    }

                                    String tanggal_bantuan = "";
                                    if (object.has("tanggal_bantuan")) {
                                        tanggal_bantuan = object.getString("tanggal_bantuan");
                                    }
                                    String jumlah_transaksi = "";
                                    if (object.has("jumlah_transaksi")) {
                                        jumlah_transaksi = object.getString("jumlah_transaksi");
                                    }

                                    String fullname = "";
                                    if (object.has("fullname")) {
                                        fullname = object.getString("fullname");
                                    }

                                    String lowPhotoUrl = "";
                                    if (object.has("lowPhotoUrl")) {
                                        lowPhotoUrl = object.getString("lowPhotoUrl");
                                    }

                                    String sex= "";
                                    if (object.has("sex")) {
                                        sex = object.getString("sex");
                                    }

                                    String status_transaksi = "";
                                    if (object.has("status_transaksi")) {
                                        status_transaksi = object.getString("status_transaksi");
                                    }

                                    String phone_pembuat= "0";
                                    if (object.has("phone_pembuat")) {
                                        phone_pembuat = object.getString("phone_pembuat");
                                    }

                                    String id_kategori_bantuan = "0";
                                    if (object.has("id_kategori_bantuan")) {
                                        id_kategori_bantuan = object.getString("id_kategori_bantuan");
                                    }

                                    String nama_komunitas = "";
                                    if (object.has("nama_komunitas")) {
                                        nama_komunitas = object.getString("nama_komunitas");
                                    }


                                    edDeskripsi.setText(deskripsi);
                                    edNoTelp.setText(phone_pembuat);
                                    // Only the visible name is set here. groupId keeps its current
                                    // value unless a suggestion is picked from the popup.
                                    edCommunity.setText(nama_komunitas);

                                    // Linear search by code. For example, codes "1", "2", "5" with
                                    // id_kategori_bantuan "5" select position 2. With no match the
                                    // current selection stays.
                                    for(int i=0;i<posCatAdapter.getCount();i++){
                                        LocalizedText item = posCatAdapter.getItem(i);
                                        String code = item.getCode();
                                        if(id_kategori_bantuan.equals(code)){
                                            spCategory.setSelection(i);
                                            break;
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }


    /**
     * Attaches the suggestion popup to edCommunity. Picking an entry replaces the whole field
     * text, not just the typed fragment, with the member's full name. It then covers that name
     * with a style span and records the member's account id in groupId.
     */
    private void setupCommunityMention() {

        Drawable avatarPlaceholder = new ColorDrawable(Color.WHITE);
        RecyclerViewPresenter popupBase = new MentionPopup(getApplicationContext());
        AutocompleteCallback spanListener = new AutocompleteCallback<UserAccount>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, UserAccount memberAccount) {

                String member = memberAccount.getFullname();

                // Replacing from 0 to the end discards everything typed. For example, "kom"
                // becomes the full name of the chosen entry.
                editable.replace(0, editable.length(), member);
                // The span uses Typeface.NORMAL over the inserted name. SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps text typed at either edge outside the span.
                StyleSpan italic = new StyleSpan(Typeface.NORMAL);
                editable.setSpan(
                        italic, 0, member.length() + 0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This id is what both request bodies send as groupId.
                groupId=memberAccount.getAccountId();
                // Returning true reports the click as handled to the autocomplete library.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean show) {
            }
        };
        // The builder gets an elevation of 6, the drawables, the presenter and the callback;
        // build() then wires them onto the field.
        Autocomplete.Builder mentionBuilder = Autocomplete.on(edCommunity);
        mentionBuilder.with(6.0f);
        mentionBuilder.with(avatarPlaceholder);
        mentionBuilder.with(popupBase);
        mentionBuilder.with(spanListener);
        mentionBuilder.with(getApplicationContext().getDrawable(R.drawable.rect_rounded_white));
        mentionBuilder.build();

    }

    /**
     * Supplies the popup's suggestions. Each query sends a server search, filters and sorts the
     * results, and pushes them into the MemberAdapter that instantiateAdapter creates.
     */
    public class MentionPopup extends RecyclerViewPresenter<UserAccount> {
        protected MemberAdapter memberAdapter;
        ImageLoader imageLoader = App.getInstance().getImageLoader();


        public MentionPopup(Context context) {
            super(context);
        }

        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {

            AutocompletePresenter.PopupDimensions popupConfigBuilder = new AutocompletePresenter.PopupDimensions();
            // The width is fixed at 600 pixel units, while the height follows the rows' content.
            popupConfigBuilder.width = 600;
            popupConfigBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            return popupConfigBuilder;
        }

        /**
         * Counts queries so that only the newest response may update the list.
         */
        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            // For example, queries "ko" (seq 1) and "kom" (seq 2) are both in flight. If the reply
            // to seq 1 arrives after seq 2 was issued, 1 != 2 and that reply is ignored, so an
            // older result never overwrites a newer one.
            final int seq = ++searchSeq;
            // A fresh list is built for each query, and the adapter keeps a reference to it.
            List<UserAccount> members = new ArrayList<>();
            ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.getMyGroups", null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {

                                        members.clear();
                                        JSONArray items = response.getJSONArray("items");
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject item = (JSONObject) items.get(i);

                                            long id = 0;
                                            if (item.has("id")) {
                                                id = item.getLong("id");
                                            }

                                            String fullname = "";
                                            if (item.has("fullname")) {
                                                fullname = item.getString("fullname");
                                            }

                                            String username = "";
                                            if (item.has("username")) {
                                                username = item.getString("username");
                                            }

                                            String normalPhotoUrl = "";
                                            if (item.has("normalPhotoUrl")) {
                                                normalPhotoUrl = item.getString("normalPhotoUrl");
                                            }

                                            // Case-insensitive substring match on the full name,
                                            // applied on the client as well as sent as a
                                            // parameter. For example, query "tani" keeps "Kelompok
                                            // Tani". An entry without a fullname has "" and
                                            // matches only an empty query.
                                            if (!fullname.toLowerCase().contains(query.toString().toLowerCase()))
                                                continue;

                                            // The account object is built from the whole JSON
                                            // element; the parsed fullname serves only the filter
                                            // above.
                                            UserAccount user = new UserAccount(item);
                                            members.add(user);
                                        }
                                        // Sorting by the lowercased full name makes letter case
                                        // irrelevant to the order.
                                        Collections.sort(members, new Comparator<UserAccount>() {
                                            public int compare(UserAccount objA, UserAccount objB) {
                                                return objA.getFullname().toLowerCase().compareTo(objB.getFullname().toLowerCase());
                                            }
                                        });

                                        memberAdapter.setMembers(members);
                                        memberAdapter.notifyDataSetChanged();


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The finally block publishes the list even after a
                                    // JSONException, so entries parsed before the bad element
                                    // still appear. On success it repeats the update above. A null
                                    // response or a network error leaves the previous list on
                                    // screen.
                                    memberAdapter.setMembers(members);
                                    memberAdapter.notifyDataSetChanged();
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

                    Map<String, String> params = new HashMap<>();

                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // itemId "0", an empty limit and type "1" are fixed values. Only the query
                    // text changes between requests.
                    params.put("itemId", "0");
                    params.put("limit", "");
                    // The query parameter captures onQuery's argument, so each request carries the
                    // text that triggered it.
                    params.put("query", query.toString());
                    params.put("type", "1");
                    return params;
                }
            };

            App.getInstance().addToRequestQueue(request);

        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {

            // The responses in onQuery write into this field, so the adapter they update is the
            // one the library displays.
            memberAdapter = new MemberAdapter();

            return memberAdapter;
        }

        /**
         * Renders the matched members. A null or empty list still yields one blank row, because
         * getItemCount never returns 0.
         */
        class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
            public class MemberViewHolder extends RecyclerView.ViewHolder {
                private TextView nameText;
                private TextView usernameText;
                private View rootView;
                private TextView friendsText;
                private ProgressBar progressBar;
                private final CircularImageView avatarImage;
                private final CircularImageView iconImage;
                /**
                 * Keeps the image load in flight so a rebind can cancel it, which stops a recycled
                 * row from showing an earlier member's avatar.
                 */
                private ImageLoader.ImageContainer avatarRequest;

                public MemberViewHolder(View itemView) {
                    super(itemView);
                    rootView = itemView;
                    nameText = itemView.findViewById(R.id.fullname);
                    usernameText = itemView.findViewById(R.id.username);
                    friendsText = itemView.findViewById(R.id.friends);
                    progressBar = rootView.findViewById(R.id.progressPop);
                    avatarImage = itemView.findViewById(R.id.itemAuthorPhoto);
                    iconImage = itemView.findViewById(R.id.itemAuthorIcon);
                }
            }

            private List<UserAccount> members;

            private boolean isListEmpty() {
                return members == null || members.isEmpty();
            }

            @Override
            public void onBindViewHolder(MemberViewHolder holder, int position) {
                // Guards the single row that getItemCount reports for an empty list, whose text and
                // click handler are then cleared.
                if (isListEmpty()) {
                    holder.nameText.setText("");
                    holder.usernameText.setText("");
                    holder.friendsText.setText("");
                    holder.rootView.setOnClickListener(null);
                    return;
                }

                final UserAccount member = members.get(position);
                String name = member.getFullname();
                holder.nameText.setText(name);
                // The username is shown with an "@" prefix.
                holder.usernameText.setText("@" + member.getUsername().toString());

                int followersCount = member.getFollowersCount();
                // For example, a followers count of 12 shows "12" followed by a space and the
                // label string.
                String friends = String.valueOf(followersCount) + " " + MintaBantuanActivity.this.getResources().getString(R.string.label_anggota);
                holder.friendsText.setText(friends);

                // The progress bar is reset, hidden and disabled on every bind.
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                boolean verified = member.isVerified();
                if (verified) holder.iconImage.setVisibility(View.VISIBLE);
                else holder.iconImage.setVisibility(View.GONE);

                // Cancels the load left over from the row's previous member before starting a new
                // one.
                if (holder.avatarRequest != null) {
                    holder.avatarRequest.cancelRequest();
                    holder.avatarRequest = null;
                }
                // Loads the avatar only when the URL is non-null and contains "http" in any letter
                // case. Otherwise it shows the placeholder, which is also used as the loading and
                // error image.
                if (member.getNormalPhotoUrl() != null && member.getNormalPhotoUrl().toLowerCase().contains("http")) {
                    String avatarUrl = member.getNormalPhotoUrl();
                    holder.avatarRequest = imageLoader.get(avatarUrl, ImageLoader.getImageListener(holder.avatarImage, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                } else holder.avatarImage.setImageResource(R.drawable.avatar_komunitas);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dispatchClick hands the member to the library, which calls
                        // onPopupItemClicked in setupCommunityMention.
                        dispatchClick(member);//onClick Item Popup
                    }
                });

            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

                final MemberViewHolder holder;

                // Inflates with the parent for layout params but without attaching, because
                // RecyclerView attaches the row itself.
                holder = new MemberViewHolder(LayoutInflater.from(MentionPopup.this.getContext()).
                        inflate(R.layout.community_tag_mention, viewGroup, false));
                return holder;
            }

            public void setMembers(List<UserAccount> members) {

                // Stores the caller's list reference; callers must call notifyDataSetChanged
                // afterwards.
                this.members = members;
            }

            @Override
            public int getItemCount() {
                // With 0 members or null this returns 1 blank row; with 3 members it returns 3.
                return isListEmpty() ? 1 : members.size();
            }
        }

    }

    /**
     * Order matters here. Views and posCatAdapter must exist before loadCategories and
     * setupCommunityMention run, because their callbacks write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        App.getInstance().setCurrentActivity(MintaBantuanActivity.class);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_minta_bantuan);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mintabantuan));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));



        loadingDialog = new LoadingDialog(MintaBantuanActivity.this);

        textJudul=findViewById(R.id.textJudul);
        spCategory=findViewById(R.id.spCategory);
        edCommunity=findViewById(R.id.edCommunity);
        edDeskripsi=findViewById(R.id.edDeskripsi);
        edNoTelp=findViewById(R.id.edNoTelp);
        buatBantuan=findViewById(R.id.buatBantuan);
        // A missing extra gives null, which selects create mode for both the title and the submit
        // button.
        itemId=intent.getStringExtra("idBantuan");
        // Restores the picked group after recreation; on a first launch groupId stays 0.
        if(savedInstanceState!=null){
            groupId=savedInstanceState.getLong("groupId",0L);
        }

        // The language check ignores case. Edit mode gets a literal title per language, and create
        // mode uses the string resource in both languages.
        if(App.getInstance().getLanguage().equalsIgnoreCase("en")){
            if(itemId!=null){
                getSupportActionBar().setTitle("Edit");
            }else{
                getSupportActionBar().setTitle(getString(R.string.mintabantuan));

            }
        }else{
            if(itemId!=null){
                getSupportActionBar().setTitle("Ubah Bantuan");
            }else{
                getSupportActionBar().setTitle(getString(R.string.mintabantuan));
            }
        }

        sessionHelper = new LocationTracker(MintaBantuanActivity.this);
        // layout_spinner draws the closed spinner and the platform layout draws the dropdown rows.
        // The items appear only once loadCategories responds.
        posCatAdapter=new ArrayAdapter<LocalizedText>(MintaBantuanActivity.this,R.layout.layout_spinner);
        posCatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(posCatAdapter);
        posCatAdapter.notifyDataSetChanged();
        loadCategories();
        setupCommunityMention();
        spCategory.setSelection(0);

        buatBantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the length is checked. For example, an 8-character "12345678" is rejected
                // and "081234567" (9 characters) is accepted; there is no digit check.
                if(edNoTelp.getText()==null){
                    Toast.makeText(MintaBantuanActivity.this,getString(R.string.nomor_telepon_harus_diisi_dengan_benar),Toast.LENGTH_LONG).show();
                    return;
                }else if(edNoTelp.getText().length()<9){
                    Toast.makeText(MintaBantuanActivity.this,getString(R.string.nomor_telepon_harus_diisi_dengan_benar),Toast.LENGTH_LONG).show();
                    return;
                }
                // Uses the same null test as the title, so edit mode sends an update and create
                // mode sends an add.
                if(itemId!=null){
                    updateBantuan();
                }else{
                    addBantuan();
                }

            }
        });

        // Starts location updates and fetches the last known location. The request bodies read
        // their coordinates from App.getLat and App.getLng.
        sessionHelper.requestUpdates();
        sessionHelper.fetchLastLocation();

    }

    /**
     * The toolbar's up arrow closes the screen and returns no result code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps groupId alongside the "restore" flag so onCreate can read it back from
        // savedInstanceState.
        super.onSaveInstanceState(outState);
        // Marks the saved state with a "restore" flag for a later recreation of this screen, and
        // keeps the chosen group's id.
        outState.putBoolean("restore", true);
        outState.putLong("groupId", groupId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Posts a new record. The body is built in getParams at send time, so it reads the form fields
     * and the spinner as they are when Volley sends it.
     */
    public void addBantuan(){

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan.add", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsObject) {
                        jsObject.toString();

                        try {

                            // On success it shows the server's message, sets result 1200 for the
                            // caller and closes the screen.
                            if (!jsObject.getBoolean("error")) {


                                Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();

                                setResult(1200);
                                finish();

                            } else if (jsObject.has("error_code")) {
                                // Code 401 reads max_length and builds a message such as the
                                // prefix, " 500 " and the character label. If max_length is
                                // missing, the JSONException is caught and no toast appears.
                                if (jsObject.getInt("error_code") == 401) {

                                    int maxPostLength = jsObject.getInt("max_length");
                                    String error= getApplicationContext().getString(R.string.msg_max_post_length) + " " +
                                            maxPostLength + " " + getApplicationContext().getString(R.string.msg_karakter);
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                                } else if (jsObject.getInt("error_code") == 402) {

                                    // Code 402 shows a fixed string resource instead of the server
                                    // text.
                                    Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), getString(R.string.tidakdiperkenankan), Toast.LENGTH_LONG).show();

                                } else
                                    Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();
                            } else {
                                // An error without error_code also shows the server's "response"
                                // text.
                                Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows a fixed "no response" message.
                Toast.makeText(MintaBantuanActivity.this, R.string.noresponse, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                LocalizedText item;
                String jenis_bantuan="";
                try{
                    // An empty spinner returns null, so getCode throws. The broad catch then
                    // leaves jenis_bantuan as "".
                    item= (LocalizedText) spCategory.getSelectedItem();
                    jenis_bantuan = item.getCode();
                }catch(Exception e){
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("jenis_bantuan",jenis_bantuan);
                params.put("deskripsi",edDeskripsi.getText().toString());
                params.put("phone",edNoTelp.getText().toString());

                // A null coordinate is sent as "0.0000".
                String lat = App.getInstance().getLat() == null ? "0.0000" : App.getInstance().getLat();
                String lang = App.getInstance().getLng() == null ? "0.0000" : App.getInstance().getLng();

                params.put("lat", String.valueOf(lat));
                params.put("lng", String.valueOf(lang));


                params.put("groupId",Long.toString(groupId));
                // mode "2" is sent only by the add request.
                params.put("mode", "2");


                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }
    /**
     * Sends the same fields as addBantuan plus itemId to the update endpoint, and hides the
     * loading dialog in both response paths. Unlike addBantuan, it reads the selected category
     * once, before the request is queued.
     */
    private void updateBantuan(){

        String jenis_bantuan="";
        try{
            LocalizedText item = (LocalizedText) spCategory.getSelectedItem();
            jenis_bantuan = item.getCode();
        }catch(Exception e){
            e.printStackTrace();
        }
        // An anonymous class can capture only a final or effectively final local, so the result is
        // copied into a final variable.
        final String finalJenis_bantuan = jenis_bantuan;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan.update", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsObject) {
                        jsObject.toString();
                        jsObject.toString();

                        try {

                            if (!jsObject.getBoolean("error")) {

                                Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();

                                setResult(1200);
                                finish();

                            } else if (jsObject.has("error_code")) {
                                if (jsObject.getInt("error_code") == 401) {

                                    int maxPostLength = jsObject.getInt("max_length");
                                    String error= getApplicationContext().getString(R.string.msg_max_post_length) + " " +
                                            maxPostLength + " " + getApplicationContext().getString(R.string.msg_karakter);
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                                } else if (jsObject.getInt("error_code") == 402) {

                                    Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), getString(R.string.tidakdiperkenankan), Toast.LENGTH_LONG).show();

                                } else
                                    Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MintaBantuanActivity.this.getApplicationContext(), jsObject.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("jenis_bantuan",finalJenis_bantuan);
                params.put("deskripsi",edDeskripsi.getText().toString());
                params.put("phone",edNoTelp.getText().toString());
                String lat = App.getInstance().getLat() == null ? "0.0000" : App.getInstance().getLat();
                String lang = App.getInstance().getLng() == null ? "0.0000" : App.getInstance().getLng();

                params.put("lat", String.valueOf(lat));
                params.put("lng", String.valueOf(lang));

                params.put("groupId",Long.toString(groupId));
                // Sends the id from loadBantuanDetail when that load succeeded, and otherwise the
                // intent extra.
                params.put("itemId",itemId);


                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }



}
