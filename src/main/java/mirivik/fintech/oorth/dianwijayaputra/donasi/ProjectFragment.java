/*
 * Shows two horizontal carousels of projects: up to five CSR projects from a search endpoint and
 * up to five sponsor proposals from a history endpoint. Each load method posts form fields through
 * ApiRequest and parses the JSON into HelpDetail or TransactionRecord objects. It then hands them
 * to a ViewModel's insertAll and notifies the matching adapter. LiveData observers on both
 * ViewModels pass their lists to the adapters and hide the empty-state text, and pull-to-refresh
 * runs both loads again. The other buttons and links open activities or browser pages, and tapping
 * a card opens its detail screen by id.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.DetailKegiatanSponsor;
import mirivik.fintech.oorth.HistoryProposalProjectActivity;
import mirivik.fintech.oorth.HistoryProposalSponsorActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewAllProyekActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailProyekActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TelusuriProyekActivity;
import mirivik.fintech.oorth.db.room.viewmodel.ContactViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.TagViewModel;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.HelpDetail;
import mirivik.fintech.oorth.model.TransactionRecord;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Registers itself as the SwipeRefreshLayout listener in onCreateView, so a swipe gesture lands in
 * onRefresh.
 */
public class ProjectFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {
    private Button dapatkanCsrButton, cariSponsorButton;
    private RecyclerView recyclerPerusahaan, recyclerKomunitas;
    private CompanyAdapter companyAdapter;
    private KomunitasAdapter komunitasAdapter;
    private TextView emptyPerusahaanText,emptyKomunitasText;
    private TextView lihatSemuaPerusahaanText,lihatSemuaKomunitasText;
    private TextView telusuriProjectText, realisasikanProjectText, danaiProjectText, proposalCariDanaText,
            proposalRealisasikanText;
    private ImageView realisasikanImage, cariDanaImage;
    private LinearLayout btnProposalCariDana, btnProposalRealisasikan;
    private LoadingDialog loadingDialog;
    /**
     * Working buffer for the CSR response. The adapter starts out holding this same list object,
     * so clearing and refilling it changes what the adapter shows. That lasts until an observer
     * hands the adapter a different list through setItems; after that, this buffer only feeds
     * csrViewModel.insertAll.
     */
    private List<HelpDetail> csrList = new ArrayList<>();
    /**
     * Sponsor-side counterpart of csrList. It is shared with komunitasAdapter in the same way
     * until the first observer call replaces the adapter's list.
     */
    private List<TransactionRecord> komunitasList = new ArrayList<>();
    /**
     * Stores and emits the TransactionRecord lists shown in the sponsor carousel.
     */
    private TagViewModel sponsorViewModel;
    /**
     * Stores and emits the HelpDetail lists shown in the CSR carousel.
     */
    private ContactViewModel csrViewModel;
    private SwipeRefreshLayout swipeRefresh;

    private View rootView;
    @Override
    public void onRefresh() {
        // Reloads both carousels with an empty search string. Both requests call
        // setRefreshing(false) in their success and error paths, so the spinner stops however each
        // request ends.
        loadCsrProjects("");
        loadSponsorProjects("");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_project, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        dapatkanCsrButton = (Button) rootView.findViewById(R.id.dapatkancsr);
        cariSponsorButton = (Button) rootView.findViewById(R.id.carisponsor);

        lihatSemuaPerusahaanText = (TextView) rootView.findViewById(R.id.lihatsemuaperusahaan);
        lihatSemuaKomunitasText = (TextView) rootView.findViewById(R.id.lihatsemuakomunitas);

        // The two "see all" links differ only in this extra: 1 here for the community list, 0 for
        // the company list further down.
        lihatSemuaKomunitasText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewAllProyekActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
            }
        });

        // Opens the sponsor proposal page in an external app through ACTION_VIEW. This call has no
        // try/catch, unlike the two text links further down that open the same pages.
        cariSponsorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.portal.example/project_crowdsourcing/submit_sponsor_proposal"));
                startActivity(browserIntent);

            }
        });

        lihatSemuaPerusahaanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewAllProyekActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        dapatkanCsrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.portal.example/project_crowdsourcing/create"));
                startActivity(browserIntent);

            }
        });

        // Both carousels scroll horizontally. Each adapter is built on the field list that its
        // load method later clears and refills.
        LinearLayoutManager mLayoutManerPerusahaan = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerPerusahaan = (RecyclerView) rootView.findViewById(R.id.recyclerPerusahaan);
        recyclerPerusahaan.setLayoutManager(mLayoutManerPerusahaan);
        recyclerPerusahaan.setItemAnimator(new DefaultItemAnimator());
        companyAdapter = new CompanyAdapter(getActivity(), csrList);
        recyclerPerusahaan.setAdapter(companyAdapter);
        emptyPerusahaanText = (TextView) rootView.findViewById(R.id.nodataperusahaan);

        //Sponsor
        LinearLayoutManager mLayoutManerKomunitas = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerKomunitas = (RecyclerView) rootView.findViewById(R.id.recyclerkomunitas);
        recyclerKomunitas.setLayoutManager(mLayoutManerKomunitas);
        recyclerKomunitas.setItemAnimator(new DefaultItemAnimator());
        komunitasAdapter = new KomunitasAdapter(getActivity(), komunitasList);
        recyclerKomunitas.setAdapter(komunitasAdapter);
        emptyKomunitasText = (TextView) rootView.findViewById(R.id.nodatakomunitas);

        // ViewModels are scoped to this fragment, and the observers below are tied to the
        // view's lifecycle. Each observer is removed when the view it was added for is destroyed.
        sponsorViewModel = new ViewModelProvider(this).get(TagViewModel.class);
        // Replaces the adapter's list with whatever the ViewModel emits. It can only hide the
        // empty-state text, never show it; showing it is left to the network callbacks, so an
        // empty emission leaves the text as it was.
        sponsorViewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<TransactionRecord>>() {
            @Override
            public void onChanged(List<TransactionRecord> entities) {
                //Update view
                String sizeMessage = "Marketplace SIZE : " + entities.size();
                komunitasAdapter.setItems(entities);
                if (entities.size() > 0){
                    emptyKomunitasText.setVisibility(View.GONE);
                }

            }

        });

        csrViewModel = new ViewModelProvider(this).get(ContactViewModel.class);
        // Same pattern for the CSR carousel: the emitted list replaces the adapter's list, and a
        // non-empty one hides emptyPerusahaanText.
        csrViewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<HelpDetail>>() {
            @Override
            public void onChanged(List<HelpDetail> entities) {
                //Update view
                String sizeMessage = "Marketplace SIZE : " + entities.size();
                companyAdapter.setItems(entities);
                if (entities.size() > 0){
                    emptyPerusahaanText.setVisibility(View.GONE);
                }

            }

        });

        // The requests only start here, and their callbacks use swipeRefresh and the empty-state
        // texts. Those views must be assigned before any response is delivered.
        loadCsrProjects("");
        loadSponsorProjects("");

        telusuriProjectText = (TextView) rootView.findViewById(R.id.tvTelusuriProject);
        realisasikanProjectText = (TextView) rootView.findViewById(R.id.tvRealisasikanProject);
        danaiProjectText = (TextView) rootView.findViewById(R.id.tvDanaiProject);
        proposalRealisasikanText = (TextView) rootView.findViewById(R.id.tvProposalRealisasikanProject);
        proposalCariDanaText = (TextView) rootView.findViewById(R.id.tvProposalCariDana);
        realisasikanImage = (ImageView) rootView.findViewById(R.id.imgRealisasikanProject);
        cariDanaImage = (ImageView) rootView.findViewById(R.id.imgCariDana);
        btnProposalRealisasikan = (LinearLayout) rootView.findViewById(R.id.btnProposalRealisasikanProject);
        btnProposalCariDana = (LinearLayout) rootView.findViewById(R.id.btnProposalCariDana);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);

        // Pulling down now calls onRefresh above.
        swipeRefresh.setOnRefreshListener(this);

        // btnProposalRealisasikan opens HistoryProposalProjectActivity with project=1, and
        // btnProposalCariDana below opens HistoryProposalSponsorActivity with project=0.
        btnProposalRealisasikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HistoryProposalProjectActivity.class);
                intent.putExtra("project", 1);
                startActivity(intent);
            }
        });

        btnProposalCariDana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HistoryProposalSponsorActivity.class);
                intent.putExtra("project", 0);
                startActivity(intent);
            }
        });

        telusuriProjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TelusuriProyekActivity.class);

                startActivity(intent);
            }
        });

        realisasikanProjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If startActivity fails, for example with ActivityNotFoundException when no app
                // handles the view intent, the error is printed and the fragment keeps running.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/project_crowdsourcing/create"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        danaiProjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/project_crowdsourcing/submit_sponsor_proposal"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }


    /**
     * Fetches CSR projects with a POST whose form fields come from getParams below. It keeps at
     * most the first five items and passes them to csrViewModel and companyAdapter. If a
     * JSONException interrupts the loop, csrList keeps the items parsed so far, but insertAll and
     * the notify are skipped.
     */
    private void loadCsrProjects(final String searchString){

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/crowdsourcing.search.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultJSONObject) {
                try{
                    resultJSONObject.toString();

                    if (resultJSONObject != null){
                        // The buffer is cleared as soon as a response arrives, before the error
                        // flag is read. An error response or an empty items array therefore also
                        // leaves csrList empty.
                        csrList.clear();
                        // If the error key is missing or not a boolean, getBoolean throws a
                        // JSONException and control jumps to the catch. No empty-state change is
                        // made in that case.
                        boolean error = resultJSONObject.getBoolean("error");
                        if (!error){
                            JSONArray itemsArray = resultJSONObject.getJSONArray("items");
                            if (itemsArray.length() > 0){
                                // Caps the carousel at five cards: eight items give a limit of 5,
                                // three items give 3.
                                int limit = itemsArray.length() > 5 ? 5 : itemsArray.length();
                                for (int i = 0; i < limit; i++){
                                    JSONObject itemObj = (JSONObject) itemsArray.get(i);
                                    // A missing id falls back to "0", and the other fields fall
                                    // back to "". That keeps getHelpMode() and getMessageCount()
                                    // non-null for CompanyAdapter, which calls length() on them
                                    // without a null check.
                                    String id = itemObj.has("id") ? itemObj.getString("id") : "0";
                                    String fullName = "";
                                    if (itemObj.has("fullname")){
                                        fullName = itemObj.getString("fullname");
                                    }

                                    String urlImg = "";
                                    if (itemObj.has("urlImg")){
                                        urlImg = itemObj.getString("urlImg");
                                    }

                                    String tanggalSelesai = "";
                                    if (itemObj.has("tanggal_selesai")){
                                        tanggalSelesai = itemObj.getString("tanggal_selesai");
                                    }

                                    String namaProgram = "";
                                    if (itemObj.has("nama_program")){
                                        namaProgram = itemObj.getString("nama_program");
                                    }
                                    // The program name goes into setHelpMode and the full name
                                    // into setMessageCount. CompanyAdapter reads them back as the
                                    // card title and card name, the image URL through
                                    // getModeratorStatus, and the id through getHelpCategory.
                                    HelpDetail helpDetail = new HelpDetail();
                                    helpDetail.setHelpCategory(id);
                                    helpDetail.setMessageCount(fullName);
                                    helpDetail.setModeratorStatus(urlImg);
                                    helpDetail.setEndDate(tanggalSelesai);
                                    helpDetail.setHelpMode(namaProgram);
                                    csrList.add(helpDetail);
                                }

                                //Process insert to database
                                csrViewModel.insertAll(csrList);
                                // Redraws from whichever list the adapter holds right now: csrList
                                // itself before the first observer call, the observed list after
                                // it.
                                companyAdapter.notifyDataSetChanged();
                            }else{
                                // An empty items array and a true error flag both only show the
                                // empty-state text.
                                emptyPerusahaanText.setVisibility(View.VISIBLE);
                            }
                        }else{
                            emptyPerusahaanText.setVisibility(View.VISIBLE);
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog and the refresh spinner are cleared even
                // when parsing fails.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport or HTTP failure the carousel is marked empty and the spinner
                // stops. csrList and the adapter are left unchanged.
                loadingDialog.hideDialog();
                emptyPerusahaanText.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                // Sent as the POST's form fields. accountId and accessToken come from the App
                // singleton, itemId is fixed at "0", and search carries the argument, which both
                // callers in this class pass as an empty string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("search", searchString);

                return params;
            }

        };

        // Queues the request and returns at once. The listeners above run later, when the response
        // or the error arrives.
        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Same request shape and five-item cap as loadCsrProjects, against the sponsor proposal
     * history endpoint. Unlike the CSR loader, it clears komunitasList only once an items array
     * has been read. A JSONException is swallowed without output, and the dialog and spinner are
     * still cleared after the catch.
     */
    private void loadSponsorProjects(final String searchString){
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/crowdsourcing.historyProposalSponsor", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultJSONObject) {
                try{
                    resultJSONObject.toString();

                    if (resultJSONObject != null){

                        boolean error = resultJSONObject.getBoolean("error");
                        if (!error){
                            JSONArray itemsArray = resultJSONObject.getJSONArray("items");
                            if (itemsArray.length() > 0){
                                // Clearing only here, not on arrival, means a true error flag
                                // leaves the previous cards in komunitasList.
                                komunitasList.clear();
                                emptyKomunitasText.setVisibility(View.GONE);
                                int limit = itemsArray.length() > 5 ? 5 : itemsArray.length();
                                for (int i = 0; i < limit; i++){
                                    JSONObject itemObj = (JSONObject) itemsArray.get(i);

                                    itemObj.toString();
                                    // The int literal 0 is widened to long before boxing, so an
                                    // item without an id gets 0L. That value later becomes the "0"
                                    // itemId when the card is tapped.
                                    Long id = itemObj.has("id") ? itemObj.getLong("id") : 0;
                                    // Every other field defaults to an empty string, so none of
                                    // the string arguments passed to TransactionRecord below is
                                    // null.
                                    String userId = "";
                                    String namaPj = "";
                                    String groupId = "";
                                    String alamatPerusahaan = "";
                                    String namaProgram = "";
                                    String deskripsiProgram = "";
                                    String urlDoc = "";
                                    String urlImg = "";
                                    String telp1 = "";
                                    String telp2 = "";
                                    String status = "";
                                    String fullName = "";
                                    String error1 = "";
                                    String jumlahProposal = "";
                                    String selisihCreate = "";
                                    if (itemObj.has("userId")) userId = itemObj.getString("userId");
                                    if (itemObj.has("nama_pj")) namaPj = itemObj.getString("nama_pj");
                                    if (itemObj.has("group_id")) groupId = itemObj.getString("group_id");
                                    if (itemObj.has("alamat_perusahaan")) alamatPerusahaan = itemObj.getString("alamat_perusahaan");
                                    if (itemObj.has("nama_program")) namaProgram = itemObj.getString("nama_program");
                                    if (itemObj.has("deskripsi_program")) deskripsiProgram = itemObj.getString("deskripsi_program");
                                    if (itemObj.has("urlDoc")) urlDoc = itemObj.getString("urlDoc");
                                    if (itemObj.has("urlImg")) urlImg = itemObj.getString("urlImg");
                                    if (itemObj.has("telp1")) telp1 = itemObj.getString("telp1");
                                    if (itemObj.has("telp2")) telp2 = itemObj.getString("telp2");
                                    if (itemObj.has("status")) status = itemObj.getString("status");
                                    if (itemObj.has("fullname")) fullName = itemObj.getString("fullname");
                                    // This per-item error key is separate from the response-level
                                    // error flag read above. The local is named error1 because
                                    // error is already declared in this scope.
                                    if (itemObj.has("error")) error1 = itemObj.getString("error");
                                    if (itemObj.has("jumlah_proposal")) jumlahProposal = itemObj.getString("jumlah_proposal");
                                    if (itemObj.has("selisih_create")) selisihCreate = itemObj.getString("selisih_create");


                                    // The arguments are positional and all but id are strings, so
                                    // swapping any two compiles and silently moves data.
                                    // KomunitasAdapter reads the card's title, name, image and id
                                    // through getNote(), getCode(), getAmount() and
                                    // getTimestamp().
                                    TransactionRecord transactionRecord = new TransactionRecord(
                                            id,
                                            userId,
                                            namaPj,
                                            groupId,
                                            alamatPerusahaan,
                                            namaProgram,
                                            deskripsiProgram,
                                            urlDoc,
                                            urlImg,
                                            telp1,
                                            telp2,
                                            status,
                                            fullName,
                                            error1,
                                            jumlahProposal,
                                            selisihCreate
                                    );
                                    komunitasList.add(transactionRecord);
                                }

                                //Process insert to database
                                sponsorViewModel.insertAll(komunitasList);
                                komunitasAdapter.notifyDataSetChanged();
                            }else{
                                // An empty items array clears the buffer and notifies. While the
                                // adapter still shares komunitasList, this empties the carousel
                                // immediately.
                                komunitasList.clear();
                                emptyKomunitasText.setVisibility(View.VISIBLE);
                                komunitasAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // A true error flag only shows the empty-state text; komunitasList and
                            // the adapter are not touched.
                            emptyKomunitasText.setVisibility(View.VISIBLE);
                        }
                    }

                }catch (JSONException e){
                }
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the CSR loader's error path, this one leaves emptyKomunitasText as it
                // was.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("search", searchString);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Binds TransactionRecord cards into proyek_layout, the same row layout CompanyAdapter uses.
     * The Context argument is never stored. Glide and the intents use the enclosing fragment's
     * getActivity(), which is reachable because this is an inner, non-static class.
     */
    public class KomunitasAdapter extends RecyclerView.Adapter<KomunitasAdapter.KomunitasViewHolder> {
        List<TransactionRecord> items;

        public KomunitasAdapter(Context context, List<TransactionRecord> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(KomunitasViewHolder holder, int position) {
            final TransactionRecord transactionRecord = items.get(position);
            // Titles longer than 25 characters keep their first 25 plus "...". A 30-character note
            // shows as 28 characters, while one of exactly 25 is shown whole.
            if (transactionRecord.getNote() != null) {
                if (transactionRecord.getNote().length() > 25){
                    String dummyString = transactionRecord.getNote().substring(0,25);
                    dummyString +="...";
                    holder.titleText.setText(dummyString);
                }else{
                    holder.titleText.setText(transactionRecord.getNote());
                }
            }

            // getCode() (the name) is not null-checked, unlike the title and image URL. A null name here
            // throws.
            if (transactionRecord.getCode().length() > 15){
                // Names longer than 15 characters keep their first 15 plus "...", so a
                // 20-character name becomes 18 characters.
                String dummyNameString = transactionRecord.getCode().substring(0,15);
                dummyNameString +="...";
                holder.nameText.setText(dummyNameString);
            }else{
                holder.nameText.setText(transactionRecord.getCode());
            }

            // With a URL, Glide shows the placeholder while loading and, with
            // DiskCacheStrategy.ALL, caches both the source and the resized image on disk. Without
            // a URL, the default drawable is set explicitly so that a recycled row does not keep
            // the previous card's image.
            if (transactionRecord.getAmount() != null) {
                DrawableTypeRequest<String> builder = Glide.with(getActivity()).load(transactionRecord.getAmount());
                builder.placeholder(R.drawable.default_kegiatankomunitas);
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.into(holder.photoImage);
            } else {
                holder.photoImage.setImageResource(R.drawable.default_kegiatankomunitas);
            }

            // The listener is attached again on every bind, so a recycled row opens the record it
            // currently shows. The detail screen gets the id as a string built from
            // getTimestamp().
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailKegiatanSponsor.class);
                    intent.putExtra("itemId",String.valueOf(transactionRecord.getTimestamp()));
                    startActivity(intent);
                }
            });

        }

        @Override
        public KomunitasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.proyek_layout, parent, false);
            return new KomunitasViewHolder(view);
        }

        /**
         * Keeps the caller's list reference rather than a copy, then redraws every row. The list
         * held before the call is no longer read by this adapter.
         */
        public void setItems(List<TransactionRecord> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the four views of one inflated proyek_layout row once, so binding does not
         * repeat findViewById.
         */
        public class KomunitasViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText, nameText;
            private ImageView photoImage;
            private LinearLayout rowLayout;

            public KomunitasViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                nameText = (TextView) itemView.findViewById(R.id.nama);
                photoImage = (ImageView) itemView.findViewById(R.id.foto);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);

            }
        }
    }

    /**
     * Uses the same row layout, truncation limits and image handling as KomunitasAdapter, but for
     * HelpDetail cards. The title comes from getHelpMode(), the name from getMessageCount() and
     * the tap id from getHelpCategory(); title and name are read without null checks.
     */
    public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {
        List<HelpDetail> items;

        public CompanyAdapter(Context context, List<HelpDetail> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            final HelpDetail helpDetail = items.get(position);

            // A 40-character program name shows as its first 25 characters plus "...". A name of
            // 25 characters or fewer is shown unchanged.
            if (helpDetail.getHelpMode().length() > 25){
                String dummyString = helpDetail.getHelpMode().substring(0,25);
                dummyString +="...";
                holder.titleText.setText(dummyString);
            }else{
                holder.titleText.setText(helpDetail.getHelpMode());
            }

            if (helpDetail.getMessageCount().length() > 15){
                String dummyNameString = helpDetail.getMessageCount().substring(0,15);
                dummyNameString +="...";
                holder.nameText.setText(dummyNameString);
            }else{
                holder.nameText.setText(helpDetail.getMessageCount());
            }

            // getModeratorStatus() carries the image URL stored by the CSR loader. It uses the CSR
            // default drawable both as the loading placeholder and as the fallback when the URL is
            // null.
            if (helpDetail.getModeratorStatus() != null) {
                DrawableTypeRequest<String> builder = Glide.with(getActivity()).load(helpDetail.getModeratorStatus());
                builder.placeholder(R.drawable.default_projectcsr);
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.into(holder.photoImage);
            } else {
                holder.photoImage.setImageResource(R.drawable.default_projectcsr);
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id string the loader stored, which is "0" when the item had no id,
                    // as the itemId extra.
                    Intent intent = new Intent(getActivity(), DetailProyekActivity.class);
                    intent.putExtra("itemId",helpDetail.getHelpCategory());
                    startActivity(intent);
                }
            });

        }

        @Override
        public CompanyAdapter.CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.proyek_layout, parent, false);
            return new CompanyViewHolder(view);
        }

        /**
         * Like KomunitasAdapter.setItems, keeps the given list by reference and redraws every row.
         */
        public void setItems(List<HelpDetail> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class CompanyViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText, nameText;
            private ImageView photoImage;
            private LinearLayout rowLayout;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                nameText = (TextView) itemView.findViewById(R.id.nama);
                photoImage = (ImageView) itemView.findViewById(R.id.foto);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);

            }
        }

    }

}
