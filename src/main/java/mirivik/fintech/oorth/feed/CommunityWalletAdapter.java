/*
 * Binds SavingGroup wallets into RecyclerView rows that show balances, the contribution type and
 * collapsible detail and dropdown sections, and let the user contribute, open the history or edit
 * the wallet. onCreateViewHolder inflates a row, WalletViewHolder looks up its views once, and
 * onBindViewHolder fills them and attaches listeners that capture the bound wallet. The plus
 * button opens showTransferDialog for a fixed contribution or showVoluntaryDialog for a typed
 * amount. Both dialogs end in addFunds, which posts through the App request queue while the shared
 * LoadingDialog is up. A successful contribution shows a toast and finishes the host, so context
 * must be an Activity.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatDompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.model.SavingGroup;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class CommunityWalletAdapter extends RecyclerView.Adapter<CommunityWalletAdapter.WalletViewHolder> {

    /**
     * Used for strings, dialogs and starting activities; addFunds casts it to Activity after a
     * successful contribution.
     */
    Context context;
    ArrayList<SavingGroup> wallets;
    /**
     * One flag for the whole adapter, not one per row. Every bind resets it to false, and any
     * row's detail button sets the same value. The button decides by its own row's detail
     * visibility, so each row toggles on its own.
     */
    private boolean expanded;
    /**
     * One dialog, created in the constructor, is shared by every addFunds call made through this
     * adapter.
     */
    private LoadingDialog loadingDialog;
    public CommunityWalletAdapter(Context context, ArrayList<SavingGroup> wallets) {
        App.getInstance().getImageLoader();
        this.expanded = false;
        this.context = context;
        this.wallets = wallets;
        loadingDialog= new LoadingDialog(context);
    }
    /**
     * Shows the loading dialog, then queues a POST whose form fields come from getParams below;
     * the listeners handle the reply and hide the dialog again.
     */
    private void addFunds(final String amount, final String walletId) {
        loadingDialog.showDialog();
        final String url = "https://api.example/api/v2/method/wallet.addFunds";
        ApiRequest	apiRequest = new ApiRequest(Method.POST, url, null, new Response.Listener<org.json.JSONObject>() {

            @Override
            public void onResponse(org.json.JSONObject response) {

                // A null response skips both toasts but still reaches hideDialog below, as does a
                // caught JSONException, so the dialog is hidden in each of these cases.
                if (response != null) {
                    try {
                        // A false error flag means success: a success toast is shown and the
                        // hosting activity is finished, closing the screen. A true flag shows the
                        // server's response text instead.
                        if (!response.getBoolean("error")) {
                            Toast.makeText(context,
                                    context.getString(R.string.suksesiuran),
                                    Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context,
                                    response.getString("response"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (org.json.JSONException e) {
                        // A missing or non-boolean error field, or a missing response text, ends
                        // here: only a stack trace is printed and no toast appears.
                        e.printStackTrace();
                    }
                }
                loadingDialog.hideDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the loading dialog and shows the error to the user.
                loadingDialog.hideDialog();
                Toast.makeText(context, context.getString(R.string.noresponse), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account id and access token identify the signed-in user; wallet_id and
                // amount are the two arguments of addFunds.
                params.put("accountId", Long.toString(App.getInstance()
                        .getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("wallet_id", walletId);
                // amount is sent as given: the fixed amount's String.valueOf form, or the trimmed
                // text from the voluntary dialog.
                params.put("amount", amount);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any wallets are
        // loaded.
        return wallets == null ? 0 : wallets.size();
    }

    @Override
    public void onBindViewHolder(final WalletViewHolder holder, int position) {

        final SavingGroup wallet = wallets.get(position);
        // An empty name shows an empty title; getName must not return null, since length() is
        // called on it.
        if (wallet.getName().length()==0){
            holder.title.setText("");
        } else {
            holder.title.setText(wallet.getName());
        }
        String type = "";
        holder.responsible.setText(wallet.getResponsibleName());
        // The treasurer row reuses the responsible person's name behind a colon, like the other
        // label-colon-value lines of the detail section.
        holder.treasurer.setText(": "+ wallet.getResponsibleName());
        holder.walletDescription.setText(": "+ wallet.getDescription());
        // Every money value is prefixed with Rp. and passed through App.formatNumber; maxSaldo
        // feeds three views: nominal, maxBalanceAmount and nominalText.
        holder.nominal.setText("Rp. "+ App.formatNumber(String.valueOf(wallet.getMaxSaldo())));
        holder.description.setText(wallet.getDescription());
        holder.amount.setText("Rp. "+ App.formatNumber(String.valueOf(wallet.getFixedAmount())));
        holder.skyPayAmount.setText("Rp. "+App.formatNumber(String.valueOf(wallet.getSkypay())));
        holder.offlineAmount.setText("Rp. "+App.formatNumber(String.valueOf(wallet.getOffline())));
        holder.maxBalanceAmount.setText("Rp. "+App.formatNumber(String.valueOf(wallet.getMaxSaldo())));
        holder.skyPay.setText(": Rp. "+App.formatNumber(Double.toString(wallet.getSkypay())));
        holder.nominalText.setText(": Rp. "+App.formatNumber(String.valueOf(wallet.getMaxSaldo())));
        holder.cashBalance.setText(": Rp. "+App.formatNumber(Double.toString(wallet.getAmount())));
        holder.totalCash.setText(": Rp. "+App.formatNumber(Double.toString(wallet.getOffline())));
        // A null fixed flag leaves type empty and shows the voluntary layout, matching the plus
        // button, which treats it as voluntary.
        if(wallet.getFixed() != null){
            // Only the exact string 1 marks a fixed contribution. It shows the fixed layout and
            // replaces the amount text set above with the localized label plus the
            // currency-formatted fixed amount.
            if (wallet.getFixed().equals("1")){
                type = context.getString(R.string.iuransebesar) + " "+ EmailValidator.formatCurrency(String.valueOf(wallet.getFixedAmount()));
                holder.fixedAmountLayout.setVisibility(View.VISIBLE);
                holder.nonFixedAmountLayout.setVisibility(View.GONE);
                holder.amount.setText(type);
            } else {
                // Any other non-null flag, for example 0, shows the voluntary layout with the
                // voluntary label.
                type = context.getString(R.string.iuransukarela);
                holder.fixedAmountLayout.setVisibility(View.GONE);
                holder.nonFixedAmountLayout.setVisibility(View.VISIBLE);
                holder.name.setText(type);
            }
        } else {
            holder.fixedAmountLayout.setVisibility(View.GONE);
            holder.nonFixedAmountLayout.setVisibility(View.VISIBLE);
            holder.name.setText(type);
        }
        // type is now the fixed label, the voluntary label or empty, and the same text goes to
        // walletType and remark.
        holder.walletType.setText(": "+type);
        // The detail section is collapsed on every bind, so a recycled holder does not keep the
        // open state of the wallet it showed before.
        holder.detailLayout.setVisibility(View.GONE);
        expanded = false;
        holder.hideDetailButton.setText(context.getString(R.string.detailinfo));
        holder.hideDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                    holder.detailLayout.setVisibility(View.GONE);
                    expanded = false;
                    holder.hideDetailButton.setText(context.getString(R.string.detailinfo));
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    expanded = true;
                    holder.hideDetailButton.setText(context.getString(R.string.sembunyikandetail));
                }
            }
        });
        holder.remark.setText(type);

        // History is shown when the wallet token is 1, the owner id is 1, or the signed-in user is
        // the responsible user. Otherwise the button is INVISIBLE and keeps its space in the row.
        if (wallet.getToken().equalsIgnoreCase("1")| wallet.getOwnerId() == 1| wallet.getResponsibleUserId() == App.getInstance().getId()){
            holder.historyButton.setVisibility(View.VISIBLE);
        } else {
            holder.historyButton.setVisibility(View.INVISIBLE);
        }
        holder.historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RiwayatDompetKomunitasActivity.class);
                // Both ids are passed as String extras, with the wallet name and responsible
                // person alongside.
                intent.putExtra("idwallet",  Long.toString(wallet.getId()));
                intent.putExtra("namadompet", wallet.getName());
                intent.putExtra("responsible", wallet.getResponsibleName());
                context.startActivity(intent);
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling equals on the literal keeps a null flag from throwing.
                if ("1".equals(wallet.getFixed())) {
                    // A fixed wallet needs no typed amount: the stored fixed amount goes to the
                    // confirmation dialog, with the name for its message and the wallet id that
                    // addFunds will send.
                    showTransferDialog(String.valueOf(wallet.getFixedAmount()), wallet.getName(), Long.toString(wallet.getId()));
                } else {
                    showVoluntaryDialog(Long.toString(wallet.getId()));
                }
            }
        });
        // The dropdown and the arrow rotation are reset to collapsed on each bind.
        holder.dropdownLayout.setVisibility(View.GONE);
        // The rotation itself is the open state: 0 means collapsed and 90 means expanded, which is
        // why the bind resets it to 0.
        holder.arrowIcon.setRotation(0);
        holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.arrowIcon.getRotation() == 0){
                    holder.arrowIcon.setRotation(90);
                    holder.dropdownLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowIcon.setRotation(0);
                    holder.dropdownLayout.setVisibility(View.GONE);
                }
            }
        });

        App.getInstance().getUsername();
        App.getInstance().getFullname();
        App.getInstance().getCurrentGroup().getId();

        final long userId = App.getInstance().getId();
        wallet.getResponsibleUserId();
        // The same three-way check as the history button, but a failed check uses GONE, so the
        // edit control takes no space.
        if (wallet.getToken().equalsIgnoreCase("1")| wallet.getOwnerId() == 1 | wallet.getResponsibleUserId() == userId){
            holder.editLayout.setVisibility(View.VISIBLE);
        } else {
            holder.editLayout.setVisibility(View.GONE);
        }
        // Opens the wallet form in edit mode, prefilled with the stored fields as extras. Most
        // values are turned into strings; max_saldo, is_remainding and remainding_time keep the
        // types their getters return.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TambahDompetActivity.class);
                intent.putExtra("from", "edit");
                intent.putExtra("id", Long.toString(wallet.getId()));
                intent.putExtra("name", wallet.getName());
                intent.putExtra("amount", String.valueOf(wallet.getAmount()));
                intent.putExtra("groupId", String.valueOf(wallet.getGroupId()));
                intent.putExtra("removeAt", String.valueOf(wallet.getRemoveAt()));
                intent.putExtra("deskripsi", wallet.getDescription());
                intent.putExtra("responsible_user_id",String.valueOf(wallet.getResponsibleUserId()));
                intent.putExtra("is_remainding", wallet.getRemainingFlag());
                intent.putExtra("fixed_amount", String.valueOf(wallet.getFixedAmount()));
                // A null fixed flag is sent as an empty string.
                intent.putExtra("is_fixed", wallet.getFixed() == null? "": wallet.getFixed());
                intent.putExtra("remainding_time", wallet.getRemainingTime());
                intent.putExtra("remainding_date", String.valueOf(wallet.getRemainingDate()));
                intent.putExtra("max_saldo", wallet.getMaxSaldo());
                intent.putExtra("penanggungjawab", wallet.getResponsibleName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves adding it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_community_list_row_disarankan, parent, false);
        return new WalletViewHolder(itemView);
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView amount;
        public TextView remark;
        public TextView responsible , description , skyPayAmount, offlineAmount, maxBalanceAmount , skyPay , nominalText , totalCash, cashBalance, treasurer, walletDescription, hideDetailButton, walletType, name;
        public Button plusButton;
        private Button historyButton;
        public TextView nominal;
        private LinearLayout fixedAmountLayout, nonFixedAmountLayout, detailLayout, dropdownLayout, editLayout;
        private ImageView arrowIcon;

        /**
         * Every row view is looked up once per holder, so each bind only sets values and
         * listeners.
         */
        public WalletViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvWalletName);
            amount = (TextView) view.findViewById(R.id.tvWalletAmount);
            remark = (TextView) view.findViewById(R.id.tvKeterangan);
            plusButton = (Button) view.findViewById(R.id.imgWalletPlus);
            historyButton = (Button) view.findViewById(R.id.riwayat);
            editLayout = (LinearLayout) view.findViewById(R.id.edit);
            fixedAmountLayout = (LinearLayout) view.findViewById(R.id.containFixedAmount);
            nonFixedAmountLayout = (LinearLayout) view.findViewById(R.id.containNonFixedAmount);
            dropdownLayout = (LinearLayout) view.findViewById(R.id.layoutDropdown);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow);
            nominal =  (TextView) view.findViewById(R.id.nominal);
            responsible = (TextView) view.findViewById(R.id.penanggungjawab);
            description = (TextView) view.findViewById(R.id.deskripsi);
            offlineAmount = (TextView) view.findViewById(R.id.tvOfflineAmount);
            skyPayAmount = (TextView) view.findViewById(R.id.tvSkyPayAmount);
            maxBalanceAmount = (TextView) view.findViewById(R.id.tvSaldoMaxAmount);
            skyPay = (TextView) view.findViewById(R.id.tvSkypay);
            cashBalance = (TextView) view.findViewById(R.id.tvSaldoKas);
            hideDetailButton = (TextView) view.findViewById(R.id.tvHideDetail);
            walletType = (TextView) view.findViewById(R.id.tvJenisDompet);
            nominalText = (TextView) view.findViewById(R.id.tvNominal);
            treasurer = (TextView) view.findViewById(R.id.tvBendahara);
            totalCash = (TextView) view.findViewById(R.id.tvTotalTunai);
            walletDescription = (TextView) view.findViewById(R.id.tvDiskripsi);
            name = (TextView) view.findViewById(R.id.tvName);
            detailLayout = (LinearLayout) view.findViewById(R.id.containHideShowDetail);
        }
    }

    /**
     * groupId carries the wallet id passed by the plus button, and amount the fixed amount as a
     * string.
     */
    private void showTransferDialog(final String amount, final String name, final String groupId){
        AlertDialog.Builder dialogBuilders = new AlertDialog.Builder(context);
        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View transferDialog =  inflaters.inflate(R.layout.dialog_pokok, null);
        TextView comment = (TextView) transferDialog.findViewById(R.id.comment);
        // The message puts two localized fragments around the wallet name, followed by Rp. and the
        // raw amount string, which is not run through the number formatter.
        comment.setText(context.getResources().getString(R.string.apakah_anda_akan_mentransfer)+ name +context.getResources().getString(R.string.ini_sebesar) +"  Rp. "+amount+"?");
        dialogBuilders.setView(transferDialog);
        final AlertDialog dialog = dialogBuilders.create();

        Button acceptButton = (Button) transferDialog.findViewById(R.id.ya);
        Button	notAcceptButton = (Button) transferDialog.findViewById(R.id.tidak);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addFunds starts the request before the dialog closes; the loading dialog then
                // stays up until the reply or error arrives.
                addFunds(amount, groupId);
                dialog.dismiss();
            }
        });
        notAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Lets the user type the amount for a voluntary contribution to the given wallet.
     */
    private void showVoluntaryDialog(final String walletId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sukarelaDialog =  inflater.inflate(R.layout.dialog_sukarela, null);
        builder.setView(sukarelaDialog);
        final AlertDialog dialog = builder.create();
        Button acceptButton = (Button) sukarelaDialog.findViewById(R.id.ya);
        Button	notAcceptButton = (Button) sukarelaDialog.findViewById(R.id.tidak);
        final EditText amountInput = (EditText) sukarelaDialog.findViewById(R.id.amount);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the check, so spaces-only input counts as blank.
                if(amountInput.getText().toString().trim().isEmpty()){
                    // The dialog stays open on blank input, so the user can type an amount and
                    // press accept again.
                    Toast.makeText(context, "Anda belum memasukan nominal", Toast.LENGTH_SHORT).show();
                } else {
                    // Only blankness is checked before the trimmed text is sent, and the dialog
                    // closes once the request is queued.
                    addFunds(amountInput.getText().toString().trim(), walletId);
                    dialog.dismiss();
                }
            }
        });
        notAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
