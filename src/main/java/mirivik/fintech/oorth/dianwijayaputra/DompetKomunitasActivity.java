/*
 * Shows a community's wallet totals and wallet rows, and lets admins add wallets and switch to a
 * sub-community. onCreate chooses where the group record groupInfo comes from: the chat group, a
 * fetched group for a passed communityId, or the app's current group. It then wires the buttons
 * and registers reloadReceiver. onResume and onResumeFragments call onRefresh, which posts the
 * wallet request; the response fills the totals, sets isAdmin from groupInfo's author and admin
 * ids, and refills the shared wallets list. Tapping a row in the sub-community popup sets
 * selectedSubCommunityId, which both request parameter builders read before falling back to
 * groupInfo's account id.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommunityWalletAdapter;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.SavingGroup;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * onRefresh is the refresh hook. The wallet list, the selector list and the selected ids
 * are fields shared between the click handlers and the request callbacks below.
 */
public class DompetKomunitasActivity extends AppCompatActivity implements Refreshable, SwipeRefreshLayout.OnRefreshListener  {
    /**
     * Request code for both create buttons when they open TambahDompetActivity. This class has no
     * onActivityResult, so returning from that screen is picked up by the reload in onResume.
     */
    public static int REQUEST_ADD_WALLET = 1000;
    public static int REQUEST_WALLET_UPDATE = 1001;
    private RecyclerView walletList;
    private Toolbar toolbar;
    private CommunityWalletAdapter walletAdapter;
    private TextView emptyWalletText;
    private CardView emptyWalletCard;
    /**
     * Handed to CommunityWalletAdapter in onCreate. loadWalletBalance clears and refills this same
     * instance, so reassigning the field would leave the adapter drawing the old list.
     */
    private ArrayList<SavingGroup> wallets = new ArrayList<>();
    /**
     * Static, and reassigned each time onCreate runs; cleared when that instance is destroyed.
     */
    public static TextView balanceView;
    private LoadingDialog loadingHelper;
    private Button createWalletButton;
    /**
     * Set only by the wallet response. Until the first response arrives it stays false, so the
     * default create button shows the admin-only toast.
     */
    private boolean isAdmin=false;
    private Button defaultCreateWalletButton;
    private LinearLayout detailLayout;
    private LinearLayout verificationLayout;
    private LinearLayout withdrawalLayout;
    private TextView skypayTotalText;
    private TextView offlineTotalText;
    private Button mutationButton;
    private Button fundraisingButton;
    /**
     * Drives the admin checks, the verification check and the fallback groupId. It starts as an
     * empty UserAccount and may be replaced in onCreate or by loadCommunityInfo's response.
     */
    private UserAccount groupInfo=new UserAccount();
    private boolean fromCommunityChat=false;
    /**
     * The action reloadReceiver is registered for in onCreate. An intent carrying it triggers
     * loadWalletBalance.
     */
    private String reloadAction="broadcast.action.dompet.reload";
    /**
     * Adapter for the sub-community popup. It holds the same selectorItems instance that
     * loadSubCommunities refills, so notifying it after a refill is enough to redraw.
     */
    public class SubCommunityAdapter extends RecyclerView.Adapter<SubCommunityAdapter.SubCommunityViewHolder>{
        ArrayList<CommunityMembership> items;
        /**
         * The context argument is not kept; rows are inflated from their parent's context instead.
         */
        public SubCommunityAdapter(Context context,ArrayList<CommunityMembership> items)
        {
            this.items=items;
        }

        @Override
        public void onBindViewHolder(final SubCommunityViewHolder holder,  int position) {

            final CommunityMembership item = items.get(position);
            // The same full name is copied into selectedCommunityInput when the row is tapped.
            holder.titleText.setText(item.getFullName());
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each item carries as eventId the id whose children were listed, and as
                    // nickname the defaultGroupName at fetch time. After a tap, the popup's back
                    // row returns to that parent, while the wallet view moves to the tapped
                    // sub-community.
                    defaultGroupId=item.getEventId();
                    defaultGroupName=item.getNickname();
                    selectedSubCommunityId = item.getSubcommunityId();

                    selectedCommunityInput.setText(item.getFullName());
                    // Both requests read selectedSubCommunityId when their parameters are built.
                    // The wallet reload shows the tapped group's totals, and the selector reload
                    // lists that group's own children.
                    loadWalletBalance();
                    loadSubCommunities(selectedSubCommunityId);

                }
            });

        }

        @Override
        public SubCommunityViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            // Each row inflates selector_layout; the holder looks up its tvText and row views
            // once.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_layout,parent, false);
            SubCommunityViewHolder svh = new SubCommunityViewHolder(itemView);
            return svh;
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows.
            return (items==null)?0:items.size();
        }
        public class SubCommunityViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private  LinearLayout rowLayout;

            public SubCommunityViewHolder(View layout){
                super(layout);
                titleText = (TextView)layout.findViewById(R.id.tvText);
                rowLayout=(LinearLayout)layout.findViewById(R.id.row);

            }
        }
    }
    private LinearLayout filterLayout;
    private SubCommunityAdapter selectorAdapter;
    private EditText selectedCommunityInput;
    /**
     * Shared with selectorAdapter. A selectedSubCommunityId of 0 means no sub-community is chosen.
     */
    private ArrayList<CommunityMembership> selectorItems=new ArrayList<>();
    private long selectedSubCommunityId=0;
    private ArrayList<String> selectorNames = new ArrayList<>();
    private long communityId=0;
    /**
     * These are what the popup's back row restores: the id becomes the selection again and the
     * name goes back into the input.
     */
    private long defaultGroupId=0;
    private String defaultGroupName="";

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()==reloadAction)
            {
                // Reloads the totals and rows for whatever selection is current.
                loadWalletBalance();

            }
        }
    };
    /**
     * Fetches the sub-communities under a group and refills selectorItems with them. The argument
     * is stamped onto every item as its eventId, and it also decides groupId. The loading dialog
     * is hidden on every response and on a network error.
     */
    private void loadSubCommunities(final long selectedSubCommunityId) {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.subkomunitasByAccessPrivilege", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (!response.getBoolean("error")) {
                        // Both lists are cleared before refilling, so a repeated fetch replaces
                        // the popup contents instead of appending.
                        selectorNames.clear();
                        selectorItems.clear();
                        JSONArray items = response.has("data") ? response.getJSONArray("data") : new JSONArray();
                        for (int i = 0; i < items.length(); i++) {
                            CommunityMembership item = new CommunityMembership();
                            item.parse(items.getJSONObject(i));
                            // Each item gets the requested parent id and the current default name,
                            // which the row click later promotes to the default.
                            item.setEventId(selectedSubCommunityId);
                            item.setNickname(defaultGroupName);
                            // Only items whose dues value is 1 reach the popup; the rest are
                            // dropped silently.
                            if(item.getDues()==1) {
                                selectorItems.add(item);
                            }
                        }

                        selectorAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException je) {
                    String s = "try : " + je.getMessage();
                    je.printStackTrace();
                }
                // Sits outside the try, so it runs after success, after a parse failure and when
                // the error flag is set alike.
                loadingHelper.hideDialog();


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // This reads the parameter, which shadows the field of the same name. Example:
                // with nothing chosen the argument is 0, so a group whose account id is 57 is sent
                // as groupId 57; after tapping sub-community 83 the argument is 83 and 83 is sent.
                long gId=selectedSubCommunityId<=0?groupInfo.getAccountId():selectedSubCommunityId;
                params.put("groupId", Long.toString(gId));
                params.put("itemId", String.valueOf(0));
                params.put("search", "");
                params.put("privilege", "");


                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns the view's rectangle in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException. Example: a 200 by 40 view at (16, 300)
     * gives left 16, top 300, right 216, bottom 340.
     */
    public static Rect getScreenBounds(View v) {
        if (v == null)
            return null;
        int location[] = new int[2];
        try {
            v.getLocationOnScreen(location);
        }
        catch (NullPointerException ne){
            return null;
        }

        return new Rect(location[0], location[1],
                location[0] + v.getWidth(),
                location[1] + v.getHeight());
    }
    /**
     * Opens a focusable popup over the shared selectorAdapter and starts a fetch for the current
     * selection, so rows fill in while the popup is visible. The popup's top-left corner is placed
     * at the filter layout's right edge and top. The shadow argument is not read.
     */
    private void showBranchSelector(LinearLayout layoutFilterSub, LinearLayout shadow) {
        LayoutInflater layoutInflater
                = (LayoutInflater)this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_branch_selector, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Elevation is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        final RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.recycler);
        LinearLayout back = (LinearLayout)popupView.findViewById(R.id.layoutBack);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(selectorAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back row resets the selection to the stored default group and reloads both
                // the wallet view and the list for that group.
                selectedSubCommunityId=defaultGroupId;
                selectedCommunityInput.setText(defaultGroupName);
                loadWalletBalance();
                loadSubCommunities(defaultGroupId);
            }
        });
        loadSubCommunities(selectedSubCommunityId);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set because PopupWindow needs one to dismiss on outside touches
        // on older platform versions; a transparent one keeps the popup's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(layoutFilterSub, Gravity.TOP | Gravity.LEFT,
                getScreenBounds(layoutFilterSub).right, getScreenBounds(layoutFilterSub).top);
    }

    /**
     * Fetches the group record for communityId and, on success, replaces groupInfo with it and
     * loads its wallets again; errors show a toast. Anything read from groupInfo before the
     * response arrives, including the first wallet request's fallback groupId, comes from the
     * empty initial record.
     */
    public void loadCommunityInfo()
    {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.get", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        groupInfo = new UserAccount(response);
                        long userId = App.getInstance().getId();
                        filterLayout.setVisibility((groupInfo.getAccountAuthor() == userId || groupInfo.getAdmin1() == userId || groupInfo.getAdmin2() == userId) ? View.VISIBLE : View.GONE);
                        loadWalletBalance();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(communityId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
    /**
     * Posts the wallet request for the selected sub-community, or for groupInfo's account id when
     * none is chosen. On success it updates the three totals, the admin flag and the wallet rows.
     * Each total falls back to the string "0" when its key check fails, and is shown as "Rp. "
     * plus App.formatNumber of that string.
     */
    public void loadWalletBalance(){
        ApiRequest request= new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getWalletByComm/", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (!response.getBoolean("error")) {
                        String balanceAmount=response.has("amount")?response.getString("amount"):"0";
                        String skypaAmount=response.has("skypay")?response.getString("skypay"):"0";
                        String offlineRevenue=response.has("offline")?response.getString("offline"):"0";

                        // A reply after this screen is destroyed finds no balance view of its own.
                        if (!isDestroyed()) balanceView.setText("Rp. " + App.formatNumber(balanceAmount));
                        skypayTotalText.setText("Rp. "+App.formatNumber(skypaAmount));
                        offlineTotalText.setText("Rp. "+App.formatNumber(offlineRevenue));
                        Long nmn= groupInfo.getAccountId();
                        // Kept in its own try, so a failure reading or parsing amount skips only
                        // this setter and the totals below are still stored.
                        try {
                            groupInfo.setWalletAmount(Long.valueOf(response.getString("amount")));
                        }catch (Exception e){}
                        try {
                            groupInfo.setWalletSkypay(Long.valueOf(skypaAmount));
                            groupInfo.setWalletOffline(Long.valueOf(offlineRevenue));
                            long admin1 = groupInfo.getAdmin1();
                            long admin2 = groupInfo.getAdmin2();
                            long auth = groupInfo.getAccountAuthor();
                            long accId = App.getInstance().getId();
                            // Admin means the signed-in id equals groupInfo's author, admin1 or
                            // admin2. The non-short-circuit | gives the same result here because
                            // every operand is a plain comparison. Example: user 42 with admin2
                            // equal to 42 gets the create button and isAdmin true.
                            if ((accId == auth | accId == admin1 | accId == admin2)) {
                                createWalletButton.setVisibility(View.VISIBLE);
                                isAdmin = true;
                            }
                            else
                            {
                                createWalletButton.setVisibility(View.GONE);
                                isAdmin = false;
                            }
                            // When the wallet key check fails, the rows are left as they were.
                            // Otherwise a count from j() above zero replaces them, and zero clears
                            // them and shows the empty-wallet card.
                            if (response.has("wallet")) {
                                JSONArray items = response.getJSONArray("wallet");
                                if (items.length() > 0) {
                                        wallets.clear();
                                        walletList.setVisibility(View.VISIBLE);
                                        emptyWalletCard.setVisibility(View.GONE);
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject wJson = (JSONObject) items.get(i);
                                            // Every row is built from its own object plus the
                                            // single response-level is_author value, so all rows
                                            // share that value.
                                            SavingGroup savings = new SavingGroup(wJson,response.getString("is_author"));
                                            wallets.add(savings);
                                        }
                                        walletAdapter.notifyDataSetChanged();


                                } else {
                                    wallets.clear();
                                    walletAdapter.notifyDataSetChanged();
                                    walletList.setVisibility(View.GONE);
                                    emptyWalletCard.setVisibility(View.VISIBLE);
                                }

                            }
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A network failure leaves the previous totals and rows on screen and only shows a
                // toast.
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The same fallback rule as loadSubCommunities, but it reads the field: a positive
                // selection wins, otherwise groupInfo's account id is used.
                long gId=selectedSubCommunityId>0?selectedSubCommunityId:groupInfo.getAccountId();
                params.put("groupId", Long.toString(gId));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Called from both onResume and onResumeFragments, and through Refreshable. Each call queues a
     * fresh request.
     */
    @Override
    public void onRefresh(){
        loadWalletBalance();

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_dompet_komunitas);
        // Both extras are optional. When a key is absent, fromCommunityChat stays false and
        // communityId stays 0.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            fromCommunityChat= extras.containsKey("isFromCommunityChat")? extras.getBoolean("isFromCommunityChat"):false;
            communityId = extras.containsKey("communityId")? extras.getLong("communityId"):0;
        }

        // When a positive communityId is passed, the record is fetched asynchronously, so
        // groupInfo is still the empty initial one for the rest of onCreate.
        if(fromCommunityChat)
        {
            groupInfo = App.getInstance().getChatCommunity();
        }
        else
        {
            if(communityId>0)
                loadCommunityInfo();
            else
                groupInfo=App.getInstance().getCurrentGroup();
        }


        emptyWalletText = findViewById(R.id.tvBelumAdaDompet);
        emptyWalletCard = findViewById(R.id.cardBelumAdaDompet);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.dompetkomunitas));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        // A pending finish request is consumed here and the activity is asked to close. The rest
        // of onCreate still runs, so every view lookup below must still succeed.
        if (App.getInstance().finishRequested){
            App.getInstance().finishRequested = false;
            finish();
        }

        loadingHelper = new LoadingDialog(this);

        balanceView = (TextView)findViewById(R.id.saldo);
        detailLayout = (LinearLayout)findViewById(R.id.detail);
        verificationLayout = (LinearLayout)findViewById(R.id.verifikasi);
        withdrawalLayout = (LinearLayout)findViewById(R.id.pencairan);
        skypayTotalText=(TextView)findViewById(R.id.tvTotalSkypay);
        offlineTotalText=(TextView)findViewById(R.id.tvTotalOffline);
        // The withdrawal and verification rows start hidden, and nothing in this class makes them
        // visible again, even though both get click handlers below.
        withdrawalLayout.setVisibility(View.GONE);
        verificationLayout.setVisibility(View.GONE);

        walletList = (RecyclerView)findViewById(R.id.listWallet);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        walletList.setLayoutManager(llm);
        walletList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the wallets list and the groupInfo instance as they are at this
        // point.
        walletAdapter = new CommunityWalletAdapter(this, wallets);
        walletList.setAdapter(walletAdapter);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DompetKomunitasActivity.this, RiwayatTransaksiKomunitasActivity.class);
                startActivity(intent);
            }
        });

        createWalletButton=(Button)findViewById(R.id.btnBuatDompet);
        mutationButton=(Button)findViewById(R.id.btnMutasi);
        fundraisingButton=(Button)findViewById(R.id.btnGalangDana);
        defaultCreateWalletButton=(Button)findViewById(R.id.btnBuatDompetDefault);

        // This admin-only button is shown or hidden by the wallet response. It always sends
        // isFromCommunityChat as false, whereas the default button passes the real flag.
        createWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DompetKomunitasActivity.this, TambahDompetActivity.class);
                intent.putExtra("isFromCommunityChat", false);
                intent.putExtra("from", "insert");
                startActivityForResult(intent, REQUEST_ADD_WALLET);
            }
        });

       defaultCreateWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default button checks isAdmin at click time, so taps made before the first
                // wallet response are refused with the admin-only toast.
                if (isAdmin){
                    Intent intent = new Intent(DompetKomunitasActivity.this, TambahDompetActivity.class);
                    intent.putExtra("from", "insert");
                    intent.putExtra("isFromCommunityChat",fromCommunityChat);
                    startActivityForResult(intent, REQUEST_ADD_WALLET);
                }else {
                    Toast.makeText(DompetKomunitasActivity.this, R.string.hanya_admin_komunitas_yang_dapat_membuat_dompet,Toast.LENGTH_LONG).show();
                }
            }
        });

        mutationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DompetKomunitasActivity.this, MutasiSaldoDompetActivity.class);
                intent.putExtra("isFromCommunityChat",fromCommunityChat);
                startActivity(intent);
            }
        });
                if((!App.getInstance().getAccountType().equals("4") || groupInfo.getVerify()!=1) && App.getInstance().getAccountType().equals("1")){
                    groupInfo.getVerify();
                }
                // Verification is checked on click, since the group info may still be loading
                fundraisingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fundraising opens only for account type "4" or "1", and only when
                        // groupInfo's verify value is 1. Every other combination shows the
                        // verification toast.
                        if((App.getInstance().getAccountType().equals("4") && groupInfo.getVerify()==1) || App.getInstance().getAccountType().equals("1") && groupInfo.getVerify()==1){
                            Intent intent = new Intent(DompetKomunitasActivity.this, PenggalanganActivity.class);
                            intent.putExtra("isAuthor", "");
                            intent.putExtra("isFromCommunityChat",fromCommunityChat);
                            startActivity(intent);
                            return;
                        }

                        Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.konfirm_komunitas_harus_diverifikasi),Toast.LENGTH_LONG).show();

                    }
                });
                withdrawalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DompetKomunitasActivity.this, PencairanDonasiActivity.class);
                        intent.putExtra("isFromCommunityChat",fromCommunityChat);
                        startActivity(intent);
                    }
                });

        verificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Maaf, fitur ini belum tersedia",Toast.LENGTH_LONG).show();
            }
        });
        App.getInstance().setCurrentActivity(DompetKomunitasActivity.class);
        // From here on until onDestroy, an intent with reloadAction delivered through this
        // registration reloads the wallet.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, new IntentFilter(reloadAction));

        // Created before the filter click handler is set, because showBranchSelector and
        // loadSubCommunities both use this adapter.
        selectorAdapter=new SubCommunityAdapter(this,selectorItems);
        filterLayout = (LinearLayout)findViewById(R.id.layoutFilterSub);
        selectedCommunityInput= (EditText)findViewById(R.id.edSelectedCommunity);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBranchSelector(filterLayout,filterLayout);
            }
        });
        long userId = App.getInstance().getId();
        // Only the author or an admin of groupInfo keeps the sub-community filter; everyone else
        // has it hidden. While groupInfo is still being fetched, this compares against the empty
        // record's ids.
        if(groupInfo.getAccountAuthor() == userId || groupInfo.getAdmin1() == userId || groupInfo.getAdmin2() == userId) {

        }else
        {
            filterLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        if (balanceView == findViewById(R.id.saldo)) {
            balanceView = null;
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the activity; other items fall through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume(){

            super.onResume();
        // Reloads on every resume, which also covers returning from TambahDompetActivity and the
        // other screens opened here.
        onRefresh();



    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Because this also calls onRefresh, a single resume queues a second wallet request
        // alongside the one from onResume.
        onRefresh();
    }
}
