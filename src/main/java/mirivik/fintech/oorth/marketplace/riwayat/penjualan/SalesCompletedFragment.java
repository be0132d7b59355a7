/*
 * Shows a seller's completed sales in a pull-to-refresh list, fetched by a POST carrying the
 * account id and access token each time the fragment starts or the user swipes down. The
 * response's "transaksi_selesai" array is parsed into MarketOrder objects in the sales list, which
 * the inner adapter reads by reference, so a fetch only has to refill that list and notify the
 * adapter. Each row can open the order detail screen, copy the receipt number, or start a chat
 * with the buyer. The chat path asks the server for an existing conversation and falls back to a
 * new one built from the order's data. A single loading dialog is shown when either request
 * starts, and the callbacks hide it again.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Fragment that holds the list views, the loading dialog and the data list, and issues the network
 * requests that the inner adapter's click handlers trigger.
 */
public class SalesCompletedFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView noDataView;
    private LoadingDialog loadingDialog;
    private View rootView;

    private SalesCompletedAdapter adapter;

    /**
     * Single list instance shared with the adapter, which keeps this reference from its
     * constructor; it is cleared and refilled in place and never reassigned, so the adapter keeps
     * seeing current data.
     */
    private ArrayList<MarketOrder> sales = new ArrayList<MarketOrder>();

    /**
     * Opens the existing chat with the buyer, or a new one when the server
     * returns none or the request fails.
     */
    private void openChat(final long profileId, final MarketOrder order) {
        // The dialog is shown before the request is queued, and every callback path below hides
        // it, including the early return when the fragment is no longer attached.
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://marketplace-api.example/api/v2/method/chat_sales_on_feed",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject object) {
                        object.toString();
                        // getActivity() returns null once the fragment is detached, so no chat
                        // screen is started then, but the dialog still has to be hidden.
                        if (getActivity() == null) {
                            loadingDialog.hideDialog();
                            return;
                        }
                        try {
                            // An error flag of true or a missing "chats" key both lead to a new
                            // chat; if "error" is absent, getBoolean throws a JSONException, and
                            // the catch below sends that case to the same fallback.
                            if (object.getBoolean("error") || !object.has("chats")) {
                                openDefaultChat();
                            } else {
                                ChatSummary chat = new ChatSummary(object.getJSONObject("chats"));

                                Intent intent = new Intent(getActivity(), ChatActivity.class);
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

                                // Both chat paths attach the same product extras, so the chat
                                // screen gets the sold item whether or not a conversation already
                                // existed.
                                intent.putExtra("sellPostId",Long.valueOf(order.getPostId()));
                                intent.putExtra("sellImgUrl",order.getPhoto());
                                intent.putExtra("sellTitle",order.getProductName());
                                intent.putExtra("sellPrice",Integer.valueOf(order.getPrice()));
                                intent.putExtra("sellDescription",order.getProductDescription());

                                getActivity().startActivity(intent);
                            }
                        } catch (org.json.JSONException e) {
                            // A malformed "chats" object also opens the fallback chat instead of
                            // leaving the user without a screen.
                            openDefaultChat();
                            e.printStackTrace();
                            object.toString();
                        }
                        loadingDialog.hideDialog();
                    }

                    // Builds the chat intent from local data only: chatId 0, the profileId passed
                    // to openChat, and the buyer name and photo from the order, with empty online
                    // and time-ago strings.
                    private void openDefaultChat() {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", profileId);
                        intent.putExtra("withProfile", order.getBuyerName());
                        intent.putExtra("urlphoto",  order.getBuyerPhoto());
                        intent.putExtra("isOnline", "");
                        intent.putExtra("timeAgo", "");

                        intent.putExtra("sellPostId",Long.valueOf(order.getPostId()));
                        intent.putExtra("sellImgUrl",order.getPhoto());
                        intent.putExtra("sellTitle",order.getProductName());
                        intent.putExtra("sellPrice",Integer.valueOf(order.getPrice()));
                        intent.putExtra("sellDescription",order.getProductDescription());

                        getActivity().startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            loadingDialog.hideDialog();
                            return;
                        }
                        // Repeats the fallback intent of openDefaultChat, because that method is
                        // private to the success listener's anonymous class and cannot be reached
                        // from this one.
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", profileId);
                        intent.putExtra("withProfile", order.getBuyerName());
                        intent.putExtra("urlphoto", order.getBuyerPhoto());
                        intent.putExtra("isOnline", "");
                        intent.putExtra("timeAgo", "");

                        intent.putExtra("sellPostId",Long.valueOf(order.getPostId()));
                        intent.putExtra("sellImgUrl",order.getPhoto());
                        intent.putExtra("sellTitle",order.getProductName());
                        intent.putExtra("sellPrice",Integer.valueOf(order.getPrice()));
                        intent.putExtra("sellDescription",order.getProductDescription());

                        getActivity().startActivity(intent);
                        loadingDialog.hideDialog();
                    }
                }) {

            /**
             * Request body parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account id and token identify the caller, and toId names the profile the
                // conversation is with.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(profileId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Called from onStart and from the swipe-refresh listener, so a reload can start while an
     * earlier one is still running.
     */
    public void loadCompletedSales(){
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://marketplace-api.example/api/web/method/marketplace.transaksiPenjualanSelesai",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject object) {
                        object.toString();

                        if (object != null) {
                            try {
                                // When the server reports an error, the current rows are left as
                                // they were, and only the empty-state view and spinners are
                                // updated.
                                if (!object.getBoolean("error")) {
                                    org.json.JSONArray jsTransaksiPembelian = object.getJSONArray("transaksi_selesai");
                                    // The list is cleared only after getJSONArray succeeds, so a
                                    // response without the key throws first and keeps the old
                                    // rows.
                                    sales.clear();
                                    if ((jsTransaksiPembelian.length() > 0)) {
                                        // Each element becomes one MarketOrder in response order;
                                        // an empty array leaves the list empty, and
                                        // notifyDataSetChanged then shows no rows.
                                        for (int x = 0; x < jsTransaksiPembelian.length(); x++) {
                                            org.json.JSONObject mobj = (org.json.JSONObject)jsTransaksiPembelian.get(x);
                                            MarketOrder order = new MarketOrder(mobj);
                                            sales.add(order);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (org.json.JSONException e) {
                            }
                        }
                        // Runs after success, server error and parse failure alike, so the dialog
                        // and the refresh spinner stop in each of these cases.
                        updateEmptyState();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure keeps the previously loaded rows and only resets the
                        // dialog, the spinner and the empty-state view.
                        updateEmptyState();
                    }
                }) {

            /**
             * Request body parameters
             */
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
     * The count comes from the adapter, which reports sales.size() here; a count of 0 shows the
     * no-data text and anything above hides it.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        loadingDialog.hideDialog();
        swipeRefresh.setRefreshing(false);
    }

    public SalesCompletedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_penjualan_selesai_tm, container, false);
        // The dialog is created with the activity as soon as the view is inflated, because the
        // onStart fetch calls showDialog on it.
        loadingDialog = new LoadingDialog(getActivity());

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        noDataView = (TextView) rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDikirim);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the same sales list object, so the fetch callbacks never have to
        // pass data to it.
        adapter = new SalesCompletedAdapter(getActivity(), sales);
        recyclerView.setAdapter(adapter);

        // A swipe reloads the list; the refresh spinner is switched off again in updateEmptyState.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompletedSales();
            }

        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches on every start, not only on creation, so returning from the detail or chat
        // screen shows a fresh list.
        loadCompletedSales();
    }

    /**
     * Binds each MarketOrder to a row and wires the row's buttons back to the fragment through
     * getActivity(), startActivity() and openChat().
     */
    public class SalesCompletedAdapter extends RecyclerView.Adapter<SalesCompletedAdapter.SalesCompletedViewHolder> {

        ArrayList<MarketOrder> items;

        public SalesCompletedAdapter(Context context, ArrayList<MarketOrder> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull SalesCompletedViewHolder holder, int position) {
            // Click listeners are set again on every bind, replacing the ones left from a recycled
            // row, so each click acts on the order captured for this position.
            MarketOrder order = items.get(position);
            holder.transactionNumber.setText(order.getTransactionNumber());
            String dateOrder = App.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
            holder.orderDate.setText(dateOrder);
            // In this list of sales, the view named sellerName shows the buyer's name.
            holder.sellerName.setText(order.getBuyerName());
            holder.productName.setText(order.getProductName());
            // Courier and receipt number are joined with " - ", so courier X and receipt 123
            // display as "X - 123".
            holder.courierName.setText(order.getCourier()+" - "+order.getReceiptNumber());
            String total = "Rp. " + App.formatNumber(order.getTotalPrice());
            holder.totalPrice.setText(total);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),DetailPesananMarketplaceActivity.class);

                    // Only the order id is passed; the detail screen receives no other order data
                    // from here.
                    intent.putExtra("id_transaksi",order.getId());
                    startActivity(intent);
                }
            });
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receipt number is put on the clipboard as plain text, and a toast
                    // confirms the copy.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label",order.getReceiptNumber());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), getString(R.string.berhasilcopy),Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // The photo field is parsed and its first element is used as the image URL. A
                // parse failure or a missing photo shows the default banner.
                String url = null;
                // For example, a photo value of ["a.jpg","b.jpg"] loads a.jpg, while "[]" makes
                // get(0) throw a JSONException and lands in the catch.
                if(order.getPhoto()!=null){
                    org.json.JSONArray arrays = new org.json.JSONArray(order.getPhoto());
                    url = arrays.get(0).toString();
                    RequestCreator gambar = Picasso.get().load(url);
                    gambar.error(R.drawable.banner_default);
                    gambar.into(holder.productImage);
                } else {
                    // cancelRequest stops any load started for an earlier order bound to this
                    // recycled view, so a late image cannot replace the banner.
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.drawable.banner_default);
            }
            try {
                String url = null;
                // A null or empty seller photo URL skips loading and shows the default banner
                // instead.
                if(order.getSellerPhoto()!=null && !order.getSellerPhoto().isEmpty()){
                    url = order.getSellerPhoto();
                    RequestCreator gambar = Picasso.get().load(url);
                    gambar.error(R.drawable.banner_default);
                    gambar.into(holder.sellerImage);
                } else {
                    Picasso.get().cancelRequest(holder.sellerImage);
                    holder.sellerImage.setImageResource(R.drawable.banner_default);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buyer id is parsed to a long and passed as the chat partner, together
                    // with the order that supplies the product and buyer details.
                    openChat(Long.valueOf(order.getBuyerId()), order);
                }
            });
        }

        @NonNull
        @Override
        public SalesCompletedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false because the RecyclerView attaches item
            // views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_selesai_penjualan, parent, false);
            return new SalesCompletedViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list reports 0 rows instead of throwing.
            return (items == null) ? 0 : items.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets their
         * contents.
         */
        public class SalesCompletedViewHolder extends RecyclerView.ViewHolder {

            private ImageView productImage;
            private ImageView sellerImage;
            private LinearLayout row;
            private TextView transactionNumber;
            private TextView orderDate;
            private TextView sellerName;
            private TextView productName;
            private TextView courierName;
            private TextView totalPrice;
            private TextView detailButton;
            private ImageView copyButton;
            private LinearLayout contactSellerButton;

            public SalesCompletedViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.fotoProduk);
                sellerImage = (ImageView) itemView.findViewById(R.id.fotoPenjual);
                row = (LinearLayout) itemView.findViewById(R.id.row);
                transactionNumber = (TextView) itemView.findViewById(R.id.nomortransaksi);
                orderDate = (TextView) itemView.findViewById(R.id.tanggal_order);
                sellerName = (TextView) itemView.findViewById(R.id.namapenjual);
                productName = (TextView) itemView.findViewById(R.id.namaproduk);
                totalPrice = (TextView) itemView.findViewById(R.id.totalbayar);
                detailButton = (TextView) itemView.findViewById(R.id.lihatdetailpesanan);
                courierName = (TextView) itemView.findViewById(R.id.kurir);
                copyButton  = (ImageView) itemView.findViewById(R.id.copy);
                contactSellerButton = (LinearLayout) itemView.findViewById(R.id.hubungipenjual);

            }
        }
    }

}
