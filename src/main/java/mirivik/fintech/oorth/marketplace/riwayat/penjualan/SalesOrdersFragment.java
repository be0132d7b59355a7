/*
 * Lists a seller's marketplace orders that are waiting to be processed, and lets the seller
 * confirm each one, open its detail or chat with its buyer. onCreateView wires the RecyclerView,
 * adapter and pull-to-refresh. onStart, each refresh and each successful confirmation call
 * loadOrders, which posts the account credentials and refills the shared orders list from the
 * server's "menunggu_proses" array. A confirm tap goes through showConfirmDialog to confirmOrder,
 * and a contact tap goes through startChat to ChatActivity. Each request shows the one
 * LoadingDialog, and its listeners hide it again.
 */
package mirivik.fintech.oorth.marketplace.riwayat.penjualan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class SalesOrdersFragment extends Fragment {
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private SalesOrderAdapter adapter;
    /**
     * The adapter holds this same list object. loadOrders clears and refills it in place rather
     * than replacing it, which is why notifyDataSetChanged alone is enough to redraw the rows.
     */
    private ArrayList<MarketOrder> orders = new ArrayList<>();
    /**
     * Created in onCreateView. loadOrders, confirmOrder and startChat all call it, so none of them
     * may run before the view has been created.
     */
    private LoadingDialog loadingDialog;

    public SalesOrdersFragment(){
    }

    /**
     * Looks up an existing chat with sendTo; on a non-error reply with "chats" it resumes that
     * chat, and on any other reply, a parse failure or a network error it opens a new chat (chatId
     * 0) built from the order's buyer data.
     */
    private void startChat(long sendTo, MarketOrder order) {
        // Shown before the request is queued. Every listener path below ends by hiding it,
        // including the early returns when the fragment has no activity.
        loadingDialog.showDialog();
        ApiRequest postIdReq = new ApiRequest(Request.Method.POST, "https://shop.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            // Opens a new chat when no existing chat is returned
            private void startDefaultChat(){
                // Uses the order's buyer name and photo in place of a chat summary, and passes
                // empty isOnline and timeAgo strings because no summary exists.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", sendTo);
                intent.putExtra("withProfile", order.getBuyerName());
                intent.putExtra("urlphoto", order.getBuyerPhoto());
                intent.putExtra("isOnline", "");
                intent.putExtra("timeAgo", "");
                // The post id and price are sent as a Long and an Integer, the same types the
                // existing-chat branch sends.
                intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                intent.putExtra("sellImgUrl", order.getPhoto());
                intent.putExtra("sellTitle", order.getProductName());
                intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                intent.putExtra("sellDescription", order.getProductDescription());
                getActivity().startActivity(intent);
            }
            @Override
            public void onResponse(JSONObject response) {
                // Volley still delivers the reply after the fragment is detached. With no activity
                // there is nothing to start an intent from, so only the dialog is hidden.
                if (getActivity() == null) {
                    loadingDialog.hideDialog();
                    return;
                }
                try {
                    // A reply lacking the "error" key makes getBoolean throw JSONException, which
                    // is caught below and also opens a new chat.
                    if (!response.getBoolean("error") && response.has("chats")) {
                        // ChatSummary supplies the chat id and the other user's details. The
                        // product extras still come from the order, so both branches send the same
                        // product data.
                        ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("chatId", chatSummary.getId());
                        intent.putExtra("profileId", chatSummary.getWithUserId());
                        intent.putExtra("withProfile", chatSummary.getWithUserFullname());
                        intent.putExtra("blocked", chatSummary.isBlocked());
                        intent.putExtra("fromUserId", chatSummary.getFromUserId());
                        intent.putExtra("toUserId", chatSummary.getToUserId());
                        intent.putExtra("goToMessageId", chatSummary.getGoToMessageId());
                        intent.putExtra("urlphoto", chatSummary.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", chatSummary.isOnline());
                        intent.putExtra("timeAgo", chatSummary.getTimeAgo());
                        intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                        intent.putExtra("sellImgUrl", order.getPhoto());
                        intent.putExtra("sellTitle", order.getProductName());
                        intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                        intent.putExtra("sellDescription", order.getProductDescription());
                        getActivity().startActivity(intent);
                    }else {
                        startDefaultChat();
                    }
                }catch (JSONException e) {
                    startDefaultChat();
                    e.printStackTrace();
                }
                // Reached after either branch or the catch, so the dialog closes whichever chat
                // was started.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    loadingDialog.hideDialog();
                    return;
                }
                // Repeats startDefaultChat's extras because that helper is a member of the success
                // listener's anonymous class and cannot be called from this separate error
                // listener.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", sendTo);
                intent.putExtra("withProfile", order.getBuyerName());
                intent.putExtra("urlphoto", order.getBuyerPhoto());
                intent.putExtra("isOnline", "");
                intent.putExtra("timeAgo", "");
                intent.putExtra("sellPostId", Long.valueOf(order.getPostId()));
                intent.putExtra("sellImgUrl", order.getPhoto());
                intent.putExtra("sellTitle", order.getProductName());
                intent.putExtra("sellPrice", Integer.valueOf(order.getPrice()));
                intent.putExtra("sellDescription", order.getProductDescription());
                getActivity().startActivity(intent);
                loadingDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Pairs the signed-in account id and access token with toId, the profile whose
                // existing chat is looked up.
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(sendTo));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postIdReq);
    }

    /**
     * Inner class, so each row's buttons can call the fragment's startChat, showConfirmDialog and
     * startActivity directly.
     */
    public class SalesOrderAdapter extends RecyclerView.Adapter<SalesOrderAdapter.SalesOrderViewHolder> {

        ArrayList<MarketOrder> orders;

        public class SalesOrderViewHolder extends RecyclerView.ViewHolder {
            private TextView productName, sellerName, transactionNumber, orderDate, totalPrice;
            private ImageView productImage, sellerImage;
            private TextView detailButton;
            private LinearLayout confirmButton, contactSellerButton;
            private LinearLayout row;
            public SalesOrderViewHolder(View itemView) {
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
                contactSellerButton = (LinearLayout) itemView.findViewById(R.id.hubungipenjual);
                confirmButton = (LinearLayout) itemView.findViewById(R.id.konfirmasipesanan);
            }
        }

        public SalesOrderAdapter(Context context, ArrayList<MarketOrder> orders) {
            this.orders = orders;
        }

        @Override
        public SalesOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_pesanan_penjualan, parent, false);
            return new SalesOrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SalesOrderViewHolder holder, int position) {
            // Final so the click listeners below capture this position's order. Every bind
            // replaces the listeners, so a recycled row never acts on an earlier order.
            final MarketOrder order = orders.get(position);
            holder.transactionNumber.setText(order.getTransactionNumber());
            holder.orderDate.setText(App.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            // The name label shows the buyer of the order, while the image below it uses the
            // seller's photo. The contact button opens a chat with the buyer.
            holder.sellerName.setText(order.getBuyerName());
            holder.productName.setText(order.getProductName());
            // Prefixes the formatted total with the rupiah label "Rp. ".
            holder.totalPrice.setText("Rp. " + App.formatNumber(order.getTotalPrice()));
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    // The detail screen receives only the transaction id, under the key
                    // id_transaksi.
                    i.putExtra("id_transaksi", order.getId());
                    startActivity(i);
                }
            });
            try {
                // The photo field holds a JSON array of URLs and only the first is shown; a null
                // or non-array value shows the default banner.
                if (order.getPhoto() != null) {
                    JSONArray photos = new JSONArray(order.getPhoto());
                    // photos.get(0) throws JSONException on an empty array, and the catch then
                    // shows the banner. For example, "[]" shows the banner, while a two-URL array
                    // loads only the first URL.
                    RequestCreator requestCreator = Picasso.get().load(photos.get(0).toString());
                    // If the URL fails to load, Picasso shows the default banner in the image view
                    // instead.
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.productImage);
                } else {
                    // Cancelling first stops an earlier load still pending for this recycled row
                    // from later overwriting the banner.
                    Picasso.get().cancelRequest(holder.productImage);
                    holder.productImage.setImageResource(R.drawable.banner_default);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.drawable.banner_default);
            }
            try {
                // Picasso rejects an empty path, so an empty string is handled like null and gets
                // the banner directly.
                if (order.getSellerPhoto() != null && !order.getSellerPhoto().isEmpty()) {
                    RequestCreator requestCreator = Picasso.get().load(order.getSellerPhoto());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.sellerImage);
                } else {
                    Picasso.get().cancelRequest(holder.sellerImage);
                    holder.sellerImage.setImageResource(R.drawable.banner_default);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
            holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buyer id is converted to a long and becomes the toId of the chat lookup.
                    startChat(Long.valueOf(order.getBuyerId()), order);
                }
            });
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is only confirmed after the dialog's ya button, so this tap alone
                    // never changes it.
                    showConfirmDialog(order.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows instead of throwing.
            return (null != orders ? orders.size() : 0);
        }
    }

    /**
     * Called at every end of loadOrders, whether it succeeds, fails or gets an error flag. This
     * resets the empty label, the loading dialog and the refresh spinner together.
     */
    private void updateEmptyState() {
        // The count is the shared list's size. For example, zero orders shows the nodata label,
        // and one or more hides it.
        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        loadingDialog.hideDialog();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Builds a dialog from a custom layout. Its tidak button only dismisses the dialog, while its
     * ya button dismisses it and then calls confirmOrder with the given id.
     */
    private void showConfirmDialog(final String id ) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies its own window to hold the
        // view.
        View view = getLayoutInflater().inflate(R.layout.dialog_terimapesanan_penjualan_marketplace,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button tidak = (Button) view.findViewById(R.id.tidak);
        Button ya = (Button) view.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                dialog.dismiss();
                confirmOrder(id);
            }
        });
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame. The window is available here because create() has already run.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fetches the seller's orders that are waiting for processing and replaces the list contents
     * with them.
     */
    public void loadOrders() {
        loadingDialog.showDialog();
        ApiRequest termsReq = new ApiRequest(Request.Method.POST, "https://shop.example/api/web/method/marketplace.transaksiPenjualanMenungguProses", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)  {
                if(response != null){
                    try {
                        // When the flag reports an error, the current rows stay as they were and
                        // only updateEmptyState runs.
                        if (!response.getBoolean("error")) {
                            JSONArray ordersJsonArray = response.getJSONArray("menunggu_proses");
                            // Cleared only after the array has been read, so a reply without
                            // "menunggu_proses" throws before the old rows are lost.
                            orders.clear();

                            if(ordersJsonArray.length() > 0) {
                                for(int i = 0; i < ordersJsonArray.length(); i++) {
                                    JSONObject orderJsonObject = (JSONObject) ordersJsonArray
                                            .get(i);
                                    MarketOrder order = new MarketOrder(orderJsonObject);
                                    orders.add(order);
                                }
                            }
                            // Notified only after a successful parse. For example, a reply with
                            // three orders leaves the list at size 3, and updateEmptyState then
                            // hides the empty label.
                            adapter.notifyDataSetChanged();
                        }
                    }catch (JSONException e) {
                    }
                }
                // Runs after every response path, including a null response or a swallowed parse
                // failure, so the dialog and spinner never stay up.
                updateEmptyState();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                updateEmptyState();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Both calls identify the signed-in account. The same pair is sent by every
                // request in this class.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(termsReq);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view-dependent field used by the other methods is created in this method, and the
        // adapter is built on the fragment's own orders list.
        rootView = inflater.inflate(R.layout.fragment_penjualan_pesanan_tm, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        emptyText = (TextView)rootView.findViewById(R.id.nodata);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDikirim);
        RecyclerView.LayoutManager userLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(userLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new SalesOrderAdapter(getActivity(), orders);
        recyclerView.setAdapter(adapter);
        // A pull reloads the list. updateEmptyState turns the spinner off when that request ends,
        // whatever its outcome.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here rather than in onCreateView reloads the list each time the fragment becomes
        // visible again, for example after returning from the detail or chat screen.
        loadOrders();
    }


    /**
     * Posts the transaction id as id_transaksi. A reply with error false triggers a full reload,
     * so the list shows the server's state after confirmation.
     */
    public void confirmOrder(String transactionID) {
        loadingDialog.showDialog();
        ApiRequest termsReq = new ApiRequest(Request.Method.POST, "https://shop.example/api/web/method/marketplace.konfirmasiPesanan", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)  {
                if(response != null){
                    try {
                        if (!response.getBoolean("error")) {
                            // Only a reply with error false reloads. A failed or unparsable
                            // confirmation leaves the rows unchanged.
                            loadOrders();
                        }
                    }catch (JSONException e) {
                    }
                }
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the dialog, and the list is left exactly as it
                // was.
                loadingDialog.hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                // The transaction id is sent along with the account credentials, so the server can
                // tie the confirmation to the signed-in seller.
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_transaksi", transactionID);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(termsReq);
    }
}
