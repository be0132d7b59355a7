/*
 * Fills a RecyclerView with fundraising submissions, one row per Donation, showing deadline,
 * title, target amount, submitter, status and like count. onBindViewHolder turns the item's status
 * code and the logged-in user from App into a status label, and decides whether the action button
 * appears and with what label. It then wires the action button, the like area and the row to other
 * screens or requests. Closing goes through closeDonation, which posts to the server and on
 * success asks the owning PenggalanganActivity to reload campaigns for the month and year fixed at
 * construction. Like taps go to LikeClickListener, which edits the same Donation objects this
 * adapter binds.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.dianwijayaputra.PencairanDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.PersetujuanPengajuanActivity;
import mirivik.fintech.oorth.model.Donation;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonasiListAdapter extends RecyclerView.Adapter<DonasiListAdapter.DonasiViewHolder>{

    /**
     * Called back after a successful close to reload the list, so it must be non-null by the time
     * closeDonation gets a success reply.
     */
    public PenggalanganActivity activity;
    private List<Donation> items;
    private Context context;
    private LoadingDialog loader;
    /**
     * Today's date as yyyy-MM-dd plus its month and year parts, computed once in the constructor
     * and passed to loadCampaigns after a close.
     */
    private String today,month,year;

    /**
     * Looks up each row view once so binding does not repeat findViewById; likeIcon and likeButton
     * come from two ids that differ only in letter case.
     */
    public class DonasiViewHolder extends RecyclerView.ViewHolder {
        public TextView deadline;
        public TextView title;
        public TextView amount;
        public ImageView verifiedIcon;
        public ImageView likeIcon;
        public TextView submitterName;
        public TextView status;
        public TextView likeCount;
        public LinearLayout row;
        public LinearLayout likeButton;
        public Button actionButton;

        public DonasiViewHolder(View v) {
            super(v);
            deadline = (TextView)v.findViewById(R.id.tvTargetWaktu);
            title = (TextView)v.findViewById(R.id.tvJudul);
            amount = (TextView)v.findViewById(R.id.tvNominalPendanaan);
            verifiedIcon = (ImageView)v.findViewById(R.id.imgVerified);
            likeIcon = (ImageView)v.findViewById(R.id.buttonlike);
            submitterName = (TextView)v.findViewById(R.id.tvNamaPengaju);
            status = (TextView)v.findViewById(R.id.tvStatus);
            likeCount = ((TextView)v.findViewById(R.id.countlike));
            row = ((LinearLayout)v.findViewById(R.id.row));
            likeButton = ((LinearLayout)v.findViewById(R.id.buttonLike));
            actionButton = (Button)v.findViewById(R.id.btnAction);
        }
    }

    public DonasiListAdapter(Context context, List<Donation> items, PenggalanganActivity ap) {
        this.context = context;
        this.items = items;

        this.items = items;
        this.activity = ap;
        // One loading dialog shared by every closeDonation call from this adapter.
        loader = new LoadingDialog(this.context);

        // The pattern puts the four-digit year at characters 0 to 3 and the two-digit month at 5
        // to 6, which the substrings below cut out; month keeps its leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar todaysDate = Calendar.getInstance();
        today = sdf.format(todaysDate.getTime());
        month = today.substring(5,7);
        year = today.substring(0,4);

    }


    @Override
    public void onBindViewHolder(DonasiViewHolder p, int i) {
        // Each listener below captures this item, so a tap acts on the Donation the row showed
        // when it was last bound.
        final Donation item = items.get(i);
        p.deadline.setText(item.getDateEnd());
        p.title.setText(item.getTitle());
        p.amount.setText("Rp. "+ App.formatNumber(String.valueOf(item.getTargetAmount())));
        p.submitterName.setText(item.getFullName());
        // Hidden first because rows are recycled: without this, a row reused from a status that
        // showed the button would keep it for a status that shows none.
        p.actionButton.setVisibility(View.GONE);

        // Codes 1 to 8 each get a label and any other code shows a dash; only 1, 2, 5 and 6 can
        // make the action button visible.
        switch (item.getStatus()){
            case 1:
                p.status.setText(context.getResources().getString(R.string.open));
                p.actionButton.setVisibility(View.VISIBLE);
                p.actionButton.setText(context.getResources().getString(R.string.action_edit));

                break;
            case 2:
                //approved
                p.status.setText(context.getResources().getString(R.string.disetujui));
                // The close button appears when the account id, as a decimal string, equals either
                // the submitter id or the admin id.
                if(Long.toString(App.getInstance().getId()).equals(item.getFromUserId())|Long.toString(App.getInstance().getId()).equals(App.getInstance().getAdminId())){
                    p.actionButton.setVisibility(View.VISIBLE);
                    p.actionButton.setText(context.getResources().getString(R.string.tutup));
                }
                break;
            case 3: p.status.setText(context.getResources().getString(R.string.tolak));
                break;
            case 4: p.status.setText(context.getResources().getString(R.string.tunda));
                break;
            case 5:
                //close
                p.status.setText(context.getResources().getString(R.string.tutup));
                // Compares the logged-in user with the community owner; getCurrentGroup() must not be
                // null here.
                if(App.getInstance().getId()==App.getInstance().getCurrentGroup().getAccountAuthor()){
                    p.actionButton.setVisibility(View.VISIBLE);
                    p.actionButton.setText(context.getResources().getString(R.string.ajukan_pencairan));
                }
                break;
            case 6:
                p.status.setText(context.getResources().getString(R.string.cair));
                //cek id user login dengan id user di donasi tersebut
                if( Long.toString(App.getInstance().getId()).equals(item.getFromUserId()) | Long.toString(App.getInstance().getId()).equals(App.getInstance().getAdminId()) ){
                    p.actionButton.setVisibility(View.VISIBLE);
                    p.actionButton.setText(context.getResources().getString(R.string.upload_moment));
                }

                break;
            case 7:
                p.status.setText(context.getResources().getString(R.string.tuntas));
                break;
            case 8: p.status.setText(context.getResources().getString(R.string.proses_pencairan));
                break;

            default: p.status.setText("---");
                break;
        }

        // The listener is attached whatever the button's visibility and picks its action from the
        // item's status again at tap time.
        p.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String statusValue = item.getStatus()+"";

                // Opens the web edit page in WebViewActivity with the account id, access token and
                // donation id as query parameters, reusing the edit label as the screen title.
                if(item.getStatus() == 1){
                    Intent webIntent = new Intent(context, WebViewActivity.class);
                    webIntent.putExtra("url", "https://www.web.example/"+App.getInstance().getUsername()+"/edit_donation_mobile?" + "accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken()+"&id="+String.valueOf(item.getDonationId()));
                    webIntent.putExtra("title", context.getString(R.string.action_edit));
                    context.startActivity(webIntent);
                }else if(item.getStatus() == 6){
                    Intent i = new Intent(context, MomenPencairanActivity.class);
                    i.putExtra("id_donasi",String.valueOf(item.getDonationId()));
                    context.startActivity(i);

                }else if(item.getStatus() == 2) {
                    // Approved submissions are closed in place; the button is passed along so its
                    // label can change to the disbursement request text on success.
                    closeDonation(item.getDonationId(),p.actionButton);
                }else{
                    // Status 5 is the only other status whose button can be shown, so this branch
                    // opens PencairanDonasiActivity for it with the donation id as a long extra.
                    Intent i = new Intent(context, PencairanDonasiActivity.class);
                    i.putExtra("idPengajuan",item.getDonationId());
                    context.startActivity(i);
                }


            }
        });

        // getLikeStatus() holds the string "true" or "false" and must not be null, since equals is
        // called on it.
        if(item.getLikeStatus().equals("true")) {
            p.likeIcon.setImageResource(R.drawable.perk_active);
        } else {
            p.likeIcon.setImageResource(R.drawable.like);
        }

        String s1 = String.valueOf(item.getLikeCount());
        String s2 = item.getLikeStatus();
        String s3 = item.getFromUserId();
        String s4 = String.valueOf(item.getDonationId());

        // Shows the item's like count against App's member count, the same text LikeClickListener
        // rewrites on each tap.
        p.likeCount.setText(item.getLikeCount() + " dari " + App.getInstance().getMemberCount() + " member");
        p.likeButton.setOnClickListener(new LikeClickListener(this,item,p));

        // Tapping anywhere on the row opens PersetujuanPengajuanActivity for this submission,
        // passing the donation id as a long extra.
        p.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context,PersetujuanPengajuanActivity.class);
                in.putExtra("idPengajuan",item.getDonationId());
                String s = item.getDonationId()+"";
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DonasiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView does the attaching.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pengajuan_donasi_list_row, viewGroup, false);
        return new DonasiViewHolder(v);
    }

    /**
     * Posts the close request for one submission, keeping the loading dialog up until a reply or a
     * network error arrives; button may be null, leaving only the toast and the reload.
     */
    public void closeDonation(final long idProduk, final Button button) {
        loader.showDialog();

        // The form fields come from getParams below, so null is passed in place of a parameter
        // map.
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/donasi.tutup", (Map)null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            public void onResponse( org.json.JSONObject response) {
                try {
                    // Both branches toast the server's response text, but only a reply without the
                    // error flag relabels the button and reloads the campaign list.
                    if(!response.getBoolean("error")){
                        if(button != null){
                            button.setText(context.getResources().getString(R.string.ajukan_pencairan));
                        }
                        Toast.makeText(context,response.getString("response"), Toast.LENGTH_LONG).show();
                        activity.loadCampaigns(month,year);
                    }else{
                        Toast.makeText(context,response.getString("response"), Toast.LENGTH_LONG).show();
                    }
                    loader.hideDialog();
                } catch (org.json.JSONException e) {
                } finally {
                    // Hides the dialog even when the reply lacks the expected keys and parsing
                    // throws.
                    loader.hideDialog();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            // Network or HTTP failures only hide the dialog; no message is shown.
            public void onErrorResponse( com.android.volley.VolleyError error) {
                loader.hideDialog();
            }
        }) {
            // Read when Volley builds the request body: the logged-in account id and access token
            // from App, and the submission id under id_donasi.
            protected Map<String, String> getParams() {
                Map params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", Long.toString(idProduk));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(request);

    }

}
