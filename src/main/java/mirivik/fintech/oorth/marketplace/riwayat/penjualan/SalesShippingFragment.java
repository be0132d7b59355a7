/*
 * Shows a seller's in-progress sales in two collapsible lists and lets the seller open order
 * details, enter a shipping receipt or chat with the buyer. loadSalesTransactions posts the
 * account id and access token, rebuilds dikirimList from the "belum_kirim" array and
 * sedangDikirimList from "sudah_kirim", then refreshes both adapters and the count headers; it
 * runs in onStart and on each swipe-to-refresh. The two adapters are inner classes that hold the
 * fragment's own list objects, so those lists are changed in place rather than replaced. Both
 * adapters send the chat button to openChatForSale, which asks the server for an existing
 * conversation and opens ChatActivity on that chat or on a new one with the buyer, carrying the
 * sale's details.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.util.ApiRequest;

public class SalesShippingFragment extends Fragment {
    private View rootView;

    private LinearLayout panelMenungguPembayaran;
    private LinearLayout panelMenungguKonfirmasi;
    /**
     * Backing list for DikirimAdapter, filled from the "belum_kirim" array. The adapter keeps this
     * same object, so loadSalesTransactions clears and refills it; assigning a new list here would
     * leave the adapter showing the old rows.
     */
    private ArrayList<MarketOrder> dikirimList = new ArrayList<>();
    /**
     * Backing list for SedangDikirimAdapter, filled from "sudah_kirim" and shared with that
     * adapter in the same way.
     */
    private ArrayList<MarketOrder> sedangDikirimList = new ArrayList<>();

    private RecyclerView recyclerMenungguPembayaran;
    private ImageView dropdownMenungguPembayaran;
    private DikirimAdapter dikirimAdapter;

    private RecyclerView recyclerMenungguKonfirmasi;
    private ImageView dropdownMenungguKonfirmasi;
    private SedangDikirimAdapter sedangDikirimAdapter;

    /**
     * Created in onCreateView, and both loadSalesTransactions and openChatForSale call showDialog
     * on it, so neither may run before the view exists. onStart follows onCreateView in the
     * fragment lifecycle, which keeps the first load in that order.
     */
    private LoadingDialog loadingDialog;

    /**
     * Section headers that loadSalesTransactions rewrites as a label followed by the row count in
     * parentheses.
     */
    private TextView tvMenungguDikirim;
    private TextView tvSedangDikirim;

    private SwipeRefreshLayout swipeRefresh;


    /**
     * Binds the orders that already have a receipt number, the "sudah_kirim" rows. It is a
     * non-static inner class, so its click handlers can call the fragment's getActivity,
     * startActivity and openChatForSale.
     */
    public class SedangDikirimAdapter extends RecyclerView.Adapter<SedangDikirimAdapter.SedangDikirimViewHolder>{
        ArrayList<MarketOrder> items;

        public class SedangDikirimViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoProduk;
            private ImageView photoPenjual;
            private LinearLayout rowLayout;
            private TextView nomorTransaksi;
            private TextView namaPenjual;
            private TextView namaProduk;
            private TextView totalBayar;
            private TextView tanggalOrder;
            private LinearLayout masukanResiButton;
            private LinearLayout hubungiPenjualButton;
            private TextView lihatDetail;
            private TextView kurir;

            public SedangDikirimViewHolder(@NonNull View itemView) {
                super(itemView);

                photoProduk = itemView.findViewById(R.id.fotoProduk);
                photoPenjual = itemView.findViewById(R.id.fotoPenjual);
                rowLayout = itemView.findViewById(R.id.row);
                nomorTransaksi = itemView.findViewById(R.id.nomortransaksi);
                tanggalOrder = itemView.findViewById(R.id.tanggal_order);
                namaPenjual = itemView.findViewById(R.id.namapenjual);
                namaProduk = itemView.findViewById(R.id.namaproduk);
                totalBayar = itemView.findViewById(R.id.totalbayar);
                lihatDetail = itemView.findViewById(R.id.lihatdetailpesanan);
                kurir = itemView.findViewById(R.id.kurir);
                masukanResiButton = itemView.findViewById(R.id.masukanresi);
                hubungiPenjualButton = itemView.findViewById(R.id.hubungipenjual);
            }
        }

        /**
         * The context argument is not stored. Only the list reference is kept, and rows are read
         * from it on each bind, so changes to the shared list appear after a notify call.
         */
        public SedangDikirimAdapter(Context context, ArrayList<MarketOrder> items){
            this.items = items;
        }


        @Override
        public void onBindViewHolder(@NonNull SedangDikirimViewHolder holder, int position) {
            // Each listener below captures this order, so a click acts on the row as it was last
            // bound. Rebinding a recycled holder replaces the listeners with ones for the new
            // order.
            MarketOrder order = items.get(position);
            holder.nomorTransaksi.setText(order.getTransactionNumber());
            // The server timestamp is reformatted from year-month-day with seconds to day, short
            // month name, year and a time without seconds.
            holder.tanggalOrder.setText(App.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            holder.namaPenjual.setText(order.getSellerName());
            holder.namaProduk.setText(order.getProductName());
            holder.totalBayar.setText("Rp. " + App.formatNumber(order.getTotalPrice()));
            // Shipped rows show the courier and the stored receipt number joined by a dash.
            holder.kurir.setText(order.getCourier() + " - " + order.getReceiptNumber());
            holder.lihatDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    intent.putExtra("id_transaksi", order.getId());
                    startActivity(intent);
                }
            });

            try {
                if (order.getPhoto() != null) {
                    // The photo field is parsed as an array and only its first entry is loaded; an
                    // empty array or a field that is not an array throws JSONException, which is caught, and
                    // the image then shows the default banner.
                    JSONArray photoList = new JSONArray(order.getPhoto());
                    RequestCreator creator = Picasso.get().load(photoList.get(0).toString());
                    creator.error(R.drawable.banner_default);
                    creator.into(holder.photoProduk);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.photoProduk);
                holder.photoProduk.setImageResource(R.drawable.banner_default);
            }

            try {
                if(order.getBuyerPhoto() != null && !order.getBuyerPhoto().isEmpty()){
                    RequestCreator creator = Picasso.get().load(order.getBuyerPhoto());
                    // error() only swaps in the default banner when the load fails; the request
                    // itself starts at into().
                    creator.error(R.drawable.banner_default);
                    creator.into(holder.photoPenjual);
                } else {
                    // Cancelling any pending load before setting the default keeps a recycled
                    // holder from later receiving the buyer image of the row it showed before.
                    Picasso.get().cancelRequest(holder.photoPenjual);
                    holder.photoPenjual.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.masukanResiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input screen receives the transaction id and the receipt already stored
                    // for this order.
                    Intent i = new Intent(getActivity(), InputResiActivity.class);
                    i.putExtra("id_transaksi", order.getId());
                    i.putExtra("nomorresi", order.getReceiptNumber());
                    startActivity(i);
                }
            });

            holder.hubungiPenjualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Long.valueOf throws on a buyer id that is not numeric, and that exception
                    // is not caught in this click handler.
                    openChatForSale(Long.valueOf(order.getBuyerId()), order);
                }
            });
        }

        @NonNull
        @Override
        public SedangDikirimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated with attachToRoot false because the RecyclerView adds each view
            // itself.
            LayoutInflater viewType1 = LayoutInflater.from(parent.getContext());
            View view = viewType1.inflate(R.layout.layout_sedangdikirim_penjualan, parent, false);
            return new SedangDikirimViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (items == null)
                return 0;
            return items.size();
        }
    }

    /**
     * Binds the orders not yet shipped, the "belum_kirim" rows. It uses the same layout fields and
     * listeners as SedangDikirimAdapter, except for the courier text and the receipt passed to the
     * input screen.
     */
    public class DikirimAdapter extends RecyclerView.Adapter<DikirimAdapter.DikirimViewHolder>{
        ArrayList<MarketOrder> items;

        public class DikirimViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoProduk;
            private ImageView photoPenjual;
            private LinearLayout rowLayout;
            private TextView nomorTransaksi;
            private TextView namaPenjual;
            private TextView namaProduk;
            private TextView totalBayar;
            private TextView tanggalOrder;
            private LinearLayout masukanResiButton;
            private LinearLayout hubungiPenjualButton;
            private TextView lihatDetail;
            private TextView kurir;

            public DikirimViewHolder(@NonNull View itemView) {
                super(itemView);

                photoProduk = itemView.findViewById(R.id.fotoProduk);
                photoPenjual = itemView.findViewById(R.id.fotoPenjual);
                rowLayout = itemView.findViewById(R.id.row);
                nomorTransaksi = itemView.findViewById(R.id.nomortransaksi);
                tanggalOrder = itemView.findViewById(R.id.tanggal_order);
                namaPenjual = itemView.findViewById(R.id.namapenjual);
                namaProduk = itemView.findViewById(R.id.namaproduk);
                totalBayar = itemView.findViewById(R.id.totalbayar);
                masukanResiButton = itemView.findViewById(R.id.masukanresi);
                hubungiPenjualButton = itemView.findViewById(R.id.hubungipenjual);
                lihatDetail = itemView.findViewById(R.id.lihatdetailpesanan);
                kurir = itemView.findViewById(R.id.kurir);
            }
        }

        public DikirimAdapter(Context context, ArrayList<MarketOrder> items){
            this.items = items;
        }


        @Override
        public void onBindViewHolder(@NonNull DikirimViewHolder holder, int position) {
            MarketOrder order = items.get(position);
            holder.nomorTransaksi.setText(order.getTransactionNumber());
            holder.tanggalOrder.setText(App.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            holder.namaPenjual.setText(order.getSellerName());
            holder.namaProduk.setText(order.getProductName());
            holder.totalBayar.setText("Rp. " + App.formatNumber(order.getTotalPrice()));
            // No receipt exists for these rows yet, so the courier is followed by the
            // resibelumdimasukan string resource instead of a receipt number.
            holder.kurir.setText(order.getCourier() + " - " + getString(R.string.resibelumdimasukan));
            holder.lihatDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    intent.putExtra("id_transaksi", order.getId());
                    startActivity(intent);
                }
            });

            try {
                if (order.getPhoto() != null) {
                    // This uses the same first-entry photo parsing as SedangDikirimAdapter. A
                    // parse failure cancels any pending load and shows the default banner.
                    JSONArray photoList = new JSONArray(order.getPhoto());
                    RequestCreator creator = Picasso.get().load(photoList.get(0).toString());
                    creator.error(R.drawable.banner_default);
                    creator.into(holder.photoProduk);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.photoProduk);
                holder.photoProduk.setImageResource(R.drawable.banner_default);
            }

            try {
                if(order.getBuyerPhoto() != null && !order.getBuyerPhoto().isEmpty()){
                    RequestCreator creator = Picasso.get().load(order.getBuyerPhoto());
                    creator.error(R.drawable.banner_default);
                    creator.into(holder.photoPenjual);
                } else {
                    Picasso.get().cancelRequest(holder.photoPenjual);
                    holder.photoPenjual.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.masukanResiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), InputResiActivity.class);
                    i.putExtra("id_transaksi", order.getId());
                    // An empty nomorresi is sent because these orders have no receipt yet, whereas
                    // the shipped list sends the stored one.
                    i.putExtra("nomorresi", "");
                    startActivity(i);
                }
            });

            holder.hubungiPenjualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buyer id is converted to a long here and becomes the toId that
                    // openChatForSale sends.
                    openChatForSale(Long.valueOf(order.getBuyerId()), order);
                }
            });
        }

        @NonNull
        @Override
        public DikirimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater viewType1 = LayoutInflater.from(parent.getContext());
            View view = viewType1.inflate(R.layout.layout_dikirim_penjualan, parent, false);
            return new DikirimViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (items == null)
                return 0;
            return items.size();
        }
    }

    /**
     * Looks up the chat between the signed-in account and profileId, then opens ChatActivity. The
     * loading dialog is shown for the round trip and hidden on each path that reaches its
     * hideDialog call. Every branch adds the same five sell extras so the chat screen can show the
     * sale: post id, the raw photo field, product name, price, and the order's address as
     * sellDescription.
     */
    private void openChatForSale(long profileId, MarketOrder order) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                // Once the fragment has left its activity, there is nothing to start the chat
                // from, so only the dialog is closed.
                if (getActivity() == null) {
                    loadingDialog.hideDialog();
                    return;
                }
                try {
                    // An existing chat is used only when the flag is false and a "chats" object is
                    // present. Any other reply goes to a new chat with chatId 0.
                    if (!response.getBoolean("error") && response.has("chats")) {
                        ChatSummary chat = new ChatSummary(response.getJSONObject("chats"));
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // All identity and status extras in this branch come from the server's
                        // chat record rather than from the order.
                        intent.putExtra("position", 0);
                        intent.putExtra("chatId", chat.getId());
                        intent.putExtra("profileId", chat.getWithUserId());
                        intent.putExtra("withProfile", chat.getWithUserFullname());
                        intent.putExtra("blocked", chat.isBlocked());
                        intent.putExtra("fromUserId", chat.getFromUserId());
                        intent.putExtra("toUserId", chat.getToUserId());
                        intent.putExtra("goToMessageId", chat.getGoToMessageId());
                        intent.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", chat.isOnline());
                        intent.putExtra("timeAgo", chat.getTimeAgo());
                        // The post id and price strings are turned into numbers here, so an order
                        // whose value is not numeric throws a NumberFormatException that the catch
                        // for JSONException does not handle, and the dialog then stays open.
                        intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                        intent.putExtra("sellImgUrl", order.getPhoto());
                        intent.putExtra("sellTitle", order.getProductName());
                        intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                        intent.putExtra("sellDescription", order.getAddress());
                        getActivity().startActivity(intent);
                    } else {
                        // With no existing chat, chatId is 0 and the buyer's id, name and photo
                        // come from the order, with blank online and time-ago values.
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", profileId);
                        intent.putExtra("withProfile", order.getBuyerName());
                        intent.putExtra("urlphoto", order.getBuyerPhoto());
                        intent.putExtra("isOnline", "");
                        intent.putExtra("timeAgo", "");
                        intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                        intent.putExtra("sellImgUrl", order.getPhoto());
                        intent.putExtra("sellTitle", order.getProductName());
                        intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                        intent.putExtra("sellDescription", order.getAddress());
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e){
                    // A reply that lacks the "error" field, or whose "chats" value is not an
                    // object, ends here and opens the same new-chat screen as the branch above.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatId", 0);
                    intent.putExtra("profileId", profileId);
                    intent.putExtra("withProfile", order.getBuyerName());
                    intent.putExtra("urlphoto", order.getBuyerPhoto());
                    intent.putExtra("isOnline", "");
                    intent.putExtra("timeAgo", "");
                    intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                    intent.putExtra("sellImgUrl", order.getPhoto());
                    intent.putExtra("sellTitle", order.getProductName());
                    intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                    intent.putExtra("sellDescription", order.getAddress());
                    getActivity().startActivity(intent);
                    e.printStackTrace();
                }

                // This is reached after either branch or the catch, so the dialog closes once the
                // chat screen has been started.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    loadingDialog.hideDialog();
                    return;
                }
                // A network or server failure opens the same new-chat screen as a negative reply,
                // built from the order's buyer data.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", profileId);
                intent.putExtra("withProfile", order.getBuyerName());
                intent.putExtra("urlphoto", order.getBuyerPhoto());
                intent.putExtra("isOnline", "");
                intent.putExtra("timeAgo", "");
                intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                intent.putExtra("sellImgUrl", order.getPhoto());
                intent.putExtra("sellTitle", order.getProductName());
                intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                intent.putExtra("sellDescription", order.getAddress());
                getActivity().startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These parameters carry the signed-in account id and access token;
                // loadSalesTransactions sends the same pair.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // toId is the id passed in by the adapters, which is the order's buyer id; it
                // picks the conversation partner on the server.
                params.put("toId", Long.toString(profileId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * This is the public no-argument constructor the framework uses when it recreates the
     * fragment, so it must stay and take no arguments.
     */
    public SalesShippingFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up here, so the fields holding them are null until this runs and are
        // reassigned each time the view is recreated.
        rootView = inflater.inflate(R.layout.fragment_penjualan_dikirim_tm, container, false);

        //untuk loading
        loadingDialog = new LoadingDialog(getActivity());

        //menunggu pembayaran
        dropdownMenungguPembayaran = rootView.findViewById(R.id.dropdownMenungguPembayaran);
        recyclerMenungguPembayaran = rootView.findViewById(R.id.recyclerMenugguPembayaran);
        // Each RecyclerView gets its own vertical, non-reversed layout manager, because one
        // LayoutManager cannot be attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerMenungguPembayaran.setLayoutManager(layoutManager);
        recyclerMenungguPembayaran.setItemAnimator(new DefaultItemAnimator());
        // The adapter is handed dikirimList itself, which is what lets loadSalesTransactions
        // update rows in place.
        dikirimAdapter = new DikirimAdapter(getActivity(), dikirimList);
        recyclerMenungguPembayaran.setAdapter(dikirimAdapter);

        //menunggu konfirmasi
        dropdownMenungguKonfirmasi = rootView.findViewById(R.id.dropdownMenungguKonfirmasi);
        recyclerMenungguKonfirmasi = rootView.findViewById(R.id.recyclerMenugguKonfirmasi);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerMenungguKonfirmasi.setLayoutManager(layoutManager2);
        recyclerMenungguKonfirmasi.setItemAnimator(new DefaultItemAnimator());
        // sedangDikirimList is shared the same way with the second adapter.
        sedangDikirimAdapter = new SedangDikirimAdapter(getActivity(), sedangDikirimList);
        recyclerMenungguKonfirmasi.setAdapter(sedangDikirimAdapter);

        //panel click
        panelMenungguPembayaran = rootView.findViewById(R.id.panelmenunggupembayaran);
        panelMenungguKonfirmasi = rootView.findViewById(R.id.panelmenunggukonfirmasi);

        tvMenungguDikirim = rootView.findViewById(R.id.Tmenuggudikirim);
        tvSedangDikirim = rootView.findViewById(R.id.Tsedangdikirim);

        // Toggles the list. A visible list is hidden and its arrow turned 180 degrees; a hidden
        // one is shown with the arrow back at 0. The arrow's rotation therefore mirrors the list
        // state.
        panelMenungguPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerMenungguPembayaran.getVisibility() == View.VISIBLE) {
                    recyclerMenungguPembayaran.setVisibility(View.GONE);
                    dropdownMenungguPembayaran.setRotation(180);
                } else {
                    recyclerMenungguPembayaran.setVisibility(View.VISIBLE);
                    dropdownMenungguPembayaran.setRotation(0);
                }
            }
        });

        panelMenungguKonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerMenungguKonfirmasi.getVisibility() == View.VISIBLE) {
                    recyclerMenungguKonfirmasi.setVisibility(View.GONE);
                    dropdownMenungguKonfirmasi.setRotation(180);
                } else {
                    recyclerMenungguKonfirmasi.setVisibility(View.VISIBLE);
                    dropdownMenungguKonfirmasi.setRotation(0);
                }
            }
        });

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        // Pulling down reloads the lists. The spinner started by the gesture is stopped in the
        // callbacks of loadSalesTransactions.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSalesTransactions();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads each time the fragment starts again, for example after returning from the
        // receipt input or detail screen, so changes made there are fetched.
        loadSalesTransactions();
    }

    /**
     * Fetches the seller's in-process sales and replaces both lists. For example, a reply with two
     * "belum_kirim" objects and three "sudah_kirim" objects leaves dikirimList with 2 orders and
     * sedangDikirimList with 3. The headers then read the menunggudikirim label with " (2)" and
     * the sedangdikirim label with " (3)".
     */
    public void loadSalesTransactions(){
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/web/method/marketplace.transaksiPenjualanSedangProses", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops when the fragment is detached, because getString and the views used below
                // need an attached fragment.
                if (!isAdded()) return;

                if (response != null){
                    try {
                        if (!response.getBoolean("error")){
                            JSONArray belumKirimList = response.getJSONArray("belum_kirim");

                            // Both lists are cleared only after "belum_kirim" was read, so a reply
                            // with error set to true keeps the previous rows on screen.
                            dikirimList.clear();
                            sedangDikirimList.clear();

                            if (belumKirimList.length() > 0){

                                for (int i = 0; i < belumKirimList.length(); i++) {
                                    // Each array element is cast to JSONObject, and MarketOrder
                                    // builds the order from that object.
                                    JSONObject object = (JSONObject) belumKirimList.get(i);
                                    MarketOrder marketOrder = new MarketOrder(object);
                                    dikirimList.add(marketOrder);
                                }
                            }

                            JSONArray sudahKirimList = response.getJSONArray("sudah_kirim");

                            if (sudahKirimList.length() > 0){

                                for (int i = 0; i < sudahKirimList.length(); i++) {
                                    JSONObject object = (JSONObject) sudahKirimList.get(i);
                                    MarketOrder marketOrder = new MarketOrder(object);
                                    sedangDikirimList.add(marketOrder);
                                }
                            }
                            // Both adapters are notified together after the two lists are rebuilt.
                            // The headers use getItemCount, which now equals the new list sizes.
                            dikirimAdapter.notifyDataSetChanged();
                            sedangDikirimAdapter.notifyDataSetChanged();
                            tvMenungguDikirim.setText(getString(R.string.menunggudikirim) + " (" + String.valueOf(dikirimAdapter.getItemCount()) + ")");
                            tvSedangDikirim.setText(getString(R.string.sedangdikirim) + " (" + String.valueOf(sedangDikirimAdapter.getItemCount()) + ")");

                        }
                    } catch (JSONException e) {
                    }
                }
                // The dialog and the refresh spinner are cleared on every success path while the
                // fragment is added, including a null response, an "error" flag or a parse failure
                // caught above, so neither stays on screen.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the lists and headers as they were and only stops the
                // dialog and the spinner.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This is the same account id and access token pair that openChatForSale sends,
                // without a toId.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }
}
