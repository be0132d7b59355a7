/*
 * Lists the user's marketplace orders that have been shipped and lets the user act on each one.
 * loadShippedTransactions posts the account id and access token and replaces the contents of the
 * items list, which the adapter also holds. updateEmptyState then hides the loading dialog and the
 * refresh spinner and shows or hides the no-data text. The load runs on every onStart and on each
 * pull-to-refresh, so it relies on onCreateView having already created the loading dialog, the
 * adapter and the views. Each row can copy the receipt number, open the order detail, confirm
 * receipt through a dialog that calls confirmReceived and then reloads, or open a chat with the
 * seller through startSalesChat.
 */
package mirivik.fintech.oorth.marketplace.riwayat.pembayaran;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import mirivik.fintech.oorth.marketplace.DetailPesananMarketplaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.MarketOrder;
import mirivik.fintech.oorth.util.ApiRequest;

public class ShippedTransactionFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private TransactionAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged is how new data reaches the RecyclerView.
     */
    private ArrayList<MarketOrder> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataText;
    private LoadingDialog loading;

    public ShippedTransactionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dikirim_pembayaran_transaksi_marketplace, container, false);

        // Created here rather than in onCreate because it needs the host activity;
        // loadShippedTransactions, which onStart calls after this method, uses it.
        loading = new LoadingDialog(getActivity());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDikirim);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TransactionAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // A pull-to-refresh reruns the same load, and updateEmptyState stops the spinner when the
        // request finishes, whether it succeeds or fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShippedTransactions();
            }
        });

        return rootView;

    }

    public void loadShippedTransactions() {
        // Shown on every load, including a pull-to-refresh where the spinner is already visible;
        // updateEmptyState hides it.
        loading.showDialog();
        // The parameters go in the POST form body through getParams below; the JSON body argument
        // is null.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/web/method/marketplace.transaksiPembelianSedangProses", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Only a reply whose error flag is false touches the list, so with
                                // error true the previous rows stay on screen; a reply without the
                                // flag throws JSONException and is ignored in the same way.
                                if (!response.getBoolean("error")) {
                                    JSONArray data = response.getJSONArray("sudah_kirim");
                                    // Clearing first means the array replaces the list rather than
                                    // being appended to it, so an empty "sudah_kirim" array leaves
                                    // zero rows and, through updateEmptyState, shows the no-data
                                    // text.
                                    items.clear();
                                    if (data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) data.get(i);
                                            MarketOrder item = new MarketOrder(jsonObject);
                                            items.add(item);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // Runs after every handled response, including a null one or one that
                        // failed to parse, so the loading dialog and the spinner are dismissed.
                        updateEmptyState();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure keeps the existing rows; it only refreshes the
                // empty-state view and stops the indicators.
                updateEmptyState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the list is reloaded on every start, coming back from the detail or chat screen
        // refreshes it.
        loadShippedTransactions();
    }

    private void updateEmptyState() {
        // Decided from the adapter's count, not from the last reply, so a failed load after a
        // successful one keeps the no-data text hidden while the old rows remain.
        if (adapter.getItemCount() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

        loading.hideDialog();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * As an inner class it holds the fragment's own items list, and its click handlers call the
     * fragment's getActivity, startActivity and dialog methods directly.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        ArrayList<MarketOrder> items;

        public TransactionAdapter(Context context, ArrayList<MarketOrder> items) {
            this.items = items;
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dikirim_pembayaran, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, final int position) {
            // Holders are recycled, so every field and every click listener is reset on each bind;
            // the listeners capture mp, the order that was at this position when it was bound.
            final MarketOrder mp = items.get(position);
            holder.transactionNumber.setText(mp.getTransactionNumber());
            // Converts the server's timestamp pattern into the display pattern, which drops the
            // seconds and shows the month as a short name.
            holder.orderDate.setText(App.formatDate(mp.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
            holder.sellerName.setText(mp.getSellerName());
            holder.productName.setText(mp.getProductName());
            holder.recipientName.setText(mp.getRecipientName());
            // The courier and the receipt number are joined with " - ", so courier X and receipt R
            // show as "X - R".
            holder.courier.setText(mp.getCourier() + " - " + mp.getReceiptNumber());
            holder.address.setText(mp.getAddress());
            holder.totalPrice.setText("Rp. " + App.formatNumber(mp.getTotalPrice()));
            holder.detailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailPesananMarketplaceActivity.class);
                    // The detail screen receives the order id under the key "id_transaksi".
                    intent.putExtra("id_transaksi", mp.getId());
                    startActivity(intent);
                }
            });

            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the receipt number is put on the clipboard; the toast confirms the
                    // copy.
                    ClipData clip = ClipData.newPlainText("label", mp.getReceiptNumber());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getActivity(), getString(R.string.berhasilcopy), Toast.LENGTH_SHORT).show();
                }
            });

            // The product photo field holds a JSON array of image URLs; the first one is shown.
            try {
                // A malformed photo value is handled by the catch below, which shows the default
                // banner, as does a missing (null) photo.
                if (mp.getPhoto() != null) {
                    JSONArray photoArray = new JSONArray(mp.getPhoto());
                    // An empty array also ends up in the catch, because JSONArray.get throws
                    // JSONException for an index that has no value, so "[]" shows the default
                    // banner; if the URL fails to load, error() puts the same banner in place.
                    RequestCreator requestCreator = Picasso.get().load(photoArray.get(0).toString());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.photoProduct);
                } else {
                    // Cancelling first stops a load still pending from an earlier row bound to
                    // this recycled holder, which could otherwise replace the default image later.
                    Picasso.get().cancelRequest(holder.photoProduct);
                    holder.photoProduct.setImageResource(R.drawable.banner_default);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Picasso.get().cancelRequest(holder.photoProduct);
                holder.photoProduct.setImageResource(R.drawable.banner_default);
            }

            try {
                // An empty string is treated like null and gets the default banner instead of a
                // load request.
                if (mp.getSellerPhoto() != null && !mp.getSellerPhoto().isEmpty()) {
                    RequestCreator requestCreator = Picasso.get().load(mp.getSellerPhoto());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.sellerPhoto);
                } else {
                    Picasso.get().cancelRequest(holder.sellerPhoto);
                    holder.sellerPhoto.setImageResource(R.drawable.banner_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog only asks for confirmation; the request itself is sent from its
                    // Ya button through confirmReceived.
                    showReceiveConfirmDialog(mp.getId());
                }
            });

            holder.contactSellerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seller id is parsed to a long here; it is used both as the chat partner
                    // for a new chat and as the toId request parameter.
                    startSalesChat(Long.valueOf(mp.getSellerId()), mp);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which updateEmptyState turns into the no-data text.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up every row view once, when the holder is created, so onBindViewHolder only sets
         * values.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoProduct;
            private ImageView sellerPhoto;
            private LinearLayout rowLayout;
            private TextView transactionNumber;
            private TextView orderDate;
            private TextView sellerName;
            private TextView productName;
            private TextView totalPrice;
            private TextView detailLink;
            private TextView recipientName;
            private TextView address;
            private TextView courier;
            private ImageView copyButton;
            private LinearLayout contactSellerLayout;
            private Button receiveButton;

            public TransactionViewHolder(View view) {
                super(view);

                photoProduct = (ImageView) view.findViewById(R.id.fotoProduk);
                sellerPhoto = (ImageView) view.findViewById(R.id.fotoPenjual);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
                transactionNumber = (TextView) view.findViewById(R.id.nomortransaksi);
                orderDate = (TextView) view.findViewById(R.id.tanggal_order);
                sellerName = (TextView) view.findViewById(R.id.namapenjual);
                productName = (TextView) view.findViewById(R.id.namaproduk);
                totalPrice = (TextView) view.findViewById(R.id.totalbayar);
                detailLink = (TextView) view.findViewById(R.id.lihatdetailpesanan);
                recipientName = (TextView) view.findViewById(R.id.namapenerima);
                address = (TextView) view.findViewById(R.id.alamat);
                courier = (TextView) view.findViewById(R.id.kurir);
                copyButton = (ImageView) view.findViewById(R.id.copy);
                contactSellerLayout = (LinearLayout) view.findViewById(R.id.hubungipenjual);
                receiveButton = (Button) view.findViewById(R.id.terimabarang);
            }
        }
    }

    /**
     * Uses a custom layout with its own Tidak and Ya buttons instead of the builder's buttons, so
     * each button has to dismiss the dialog itself.
     */
    private void showReceiveConfirmDialog(final String transactionId) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_terimabarang_pembelian_marketplace, null);
        adb.setView(view);
        final AlertDialog alertDialog = adb.create();

        Button buttonTidak = (Button) view.findViewById(R.id.tidak);
        Button buttonYa = (Button) view.findViewById(R.id.ya);

        buttonTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        buttonYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The dialog is dismissed before the request starts, so only the loading dialog is
                // on screen while the request runs.
                confirmReceived(transactionId);
            }
        });

        // A fully transparent background lets only the inflated layout's own drawing show, without
        // the default dialog frame colour.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }

    /**
     * Posts the order id together with the account credentials; on success the shipped list is
     * reloaded, so the screen reflects the server's new state.
     */
    public void confirmReceived(final String transactionId) {
        loading.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/web/method/marketplace.terimaBarang", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // A successful reply reloads the list; an error flag or a reply
                                // that cannot be parsed shows the failure toast instead.
                                if (!response.getBoolean("error")) {
                                    loadShippedTransactions();
                                } else {
                                    Toast.makeText(App.getInstance(), R.string.konfirm_gagal, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(App.getInstance(), R.string.konfirm_gagal, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Hides the dialog after every handled outcome, including a null response.
                        loading.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the loading dialog; no toast is shown and the list
                // stays as it was.
                loading.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_transaksi", transactionId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens ChatActivity with the seller and attaches the order's product details as extras. The
     * server is asked first for a chat with the seller. If it returns one, the chat's id and
     * participant details are passed so that conversation opens; otherwise the screen starts with
     * chatId 0 and the seller's id, name and photo taken from the order.
     */
    private void startSalesChat(final long sellerId, final MarketOrder mp) {
        loading.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An existing chat is used only when the error flag is false and a "chats"
                    // object is present; a reply without the error flag throws JSONException and
                    // takes the catch path below.
                    if (!response.getBoolean("error") && response.has("chats")) {
                        ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));

                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // position 0 is sent only for an existing chat; the new-chat branches
                        // leave it out.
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
                        // postId and price are parsed with Long.valueOf and Integer.valueOf; a
                        // non-numeric value throws NumberFormatException, which the JSONException catch does
                        // not handle.
                        intent.putExtra("sellPostId", Long.valueOf(mp.getPostId()));
                        intent.putExtra("sellImgUrl", mp.getPhoto());
                        intent.putExtra("sellTitle", mp.getProductName());
                        intent.putExtra("sellPrice", Integer.valueOf(mp.getPrice()));
                        intent.putExtra("sellDescription", mp.getProductDescription());
                        getActivity().startActivity(intent);

                    } else {

                        // No existing chat: open a new one with the seller
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // With no chat summary, chatId is 0, the partner is identified by sellerId
                        // and the order's seller name and photo, and isOnline and timeAgo are
                        // empty strings.
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", sellerId);
                        intent.putExtra("withProfile", mp.getSellerName());
                        intent.putExtra("urlphoto", mp.getSellerPhoto());
                        intent.putExtra("isOnline", "");
                        intent.putExtra("timeAgo", "");
                        intent.putExtra("sellPostId", Long.valueOf(mp.getPostId()));
                        intent.putExtra("sellImgUrl", mp.getPhoto());
                        intent.putExtra("sellTitle", mp.getProductName());
                        intent.putExtra("sellPrice", Integer.valueOf(mp.getPrice()));
                        intent.putExtra("sellDescription", mp.getProductDescription());
                        getActivity().startActivity(intent);

                    }
                } catch (JSONException e) {

                    // A reply that cannot be parsed falls back to the same new-chat extras as the
                    // branch above.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatId", 0);
                    intent.putExtra("profileId", sellerId);
                    intent.putExtra("withProfile", mp.getSellerName());
                    intent.putExtra("urlphoto", mp.getSellerPhoto());
                    intent.putExtra("isOnline", "");
                    intent.putExtra("timeAgo", "");
                    intent.putExtra("sellPostId", Long.valueOf(mp.getPostId()));
                    intent.putExtra("sellImgUrl", mp.getPhoto());
                    intent.putExtra("sellTitle", mp.getProductName());
                    intent.putExtra("sellPrice", Integer.valueOf(mp.getPrice()));
                    intent.putExtra("sellDescription", mp.getProductDescription());
                    getActivity().startActivity(intent);

                    e.printStackTrace();

                }

                // Hidden once either branch of the response handler has finished.
                loading.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also opens the chat with the same new-chat extras, so
                // contacting the seller does not depend on this lookup succeeding.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", sellerId);
                intent.putExtra("withProfile", mp.getSellerName());
                intent.putExtra("urlphoto", mp.getSellerPhoto());
                intent.putExtra("isOnline", "");
                intent.putExtra("timeAgo", "");
                intent.putExtra("sellPostId", Long.valueOf(mp.getPostId()));
                intent.putExtra("sellImgUrl", mp.getPhoto());
                intent.putExtra("sellTitle", mp.getProductName());
                intent.putExtra("sellPrice", Integer.valueOf(mp.getPrice()));
                intent.putExtra("sellDescription", mp.getProductDescription());
                getActivity().startActivity(intent);

                loading.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // toId is the seller whose chat with this account is looked up.
                params.put("toId", Long.toString(sellerId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

}
