/*
 * Pulls home-screen data from the server and caches it in local repositories. The constructor
 * builds seven repositories from the Application and queues eleven POST requests through App's
 * request queue: ten private fetches plus authorizeAccount. Each request is an ApiRequest subclass
 * whose getParams supplies the account id and access token from App. Its listener parses the JSON
 * reply into model objects and writes them to one repository. Replies are handled independently,
 * so fetchHome and fetchDeletedPosts both write the feed repository and whichever arrives last
 * writes last. A reply with error true, a JSONException or an empty list leaves a repository as it
 * was, except fetchHome, which still inserts an empty list.
 */
package mirivik.fintech.oorth.service;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.DonasiDetail;
import mirivik.fintech.oorth.model.DonationItem;
import mirivik.fintech.oorth.model.HelpDetail;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.TransactionRecord;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.db.room.entity.UserAccount;
import mirivik.fintech.oorth.db.room.repository.CrowdSourcingRepository;
import mirivik.fintech.oorth.db.room.repository.DonasiRepository;
import mirivik.fintech.oorth.db.room.repository.FeedRepository;
import mirivik.fintech.oorth.db.room.repository.ItemRepository;
import mirivik.fintech.oorth.db.room.repository.ItemRepository2;
import mirivik.fintech.oorth.db.room.repository.CategoryRepository;
import mirivik.fintech.oorth.db.room.repository.ArticleRepository;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Holds one repository per cached data set. The fields are assigned once in the constructor and
 * read later from the response listeners through HomeDataSync.this.
 */
public class HomeDataSync {
    /**
     * Written by two requests: fetchHome inserts the merged feed list and fetchDeletedPosts passes
     * its id-only list to replaceAllFeeds.
     */
    private FeedRepository feedDao;
    /**
     * Shared by the four group fetches. Each stamps its rows with its own UserProfile2 constant
     * via setScore and passes that same constant to deleteItemsByType before inserting.
     */
    private ItemRepository2 groupDao;
    /**
     * Written only by fetchZis, which deletes all rows and inserts the parsed DonationItem list.
     */
    private CategoryRepository donasiDao;
    /**
     * Written only by fetchDonasiHome, which replaces all rows with PaymentRecord objects.
     */
    private DonasiRepository donasiHomeDao;
    /**
     * Written only by fetchCrowdsourcing, which stores at most five HelpDetail rows per reply.
     */
    private CrowdSourcingRepository crowdsourceDao;
    /**
     * Written only by fetchProposals, which replaces all rows with TransactionRecord objects.
     */
    private ArticleRepository proposalDao;
    /**
     * Used only in authorizeAccount, which passes it the UserAccount built from the reply.
     */
    private ItemRepository accountDao;

    public HomeDataSync(Context ctx, Application app) {
        // All repositories are created before any request is queued, because every listener
        // dereferences these fields when its reply arrives.
        feedDao = new FeedRepository(app, true);
        groupDao = new ItemRepository2(app, true);
        donasiDao = new CategoryRepository(app);
        donasiHomeDao = new DonasiRepository(app, true);
        crowdsourceDao = new CrowdSourcingRepository(app, true);
        proposalDao = new ArticleRepository(app);
        accountDao = new ItemRepository(app);
        // Each call only builds and queues a request and returns at once, so the constructor
        // finishes before any reply is handled. Replies come back in whatever order the network
        // delivers, not in the order listed here.
        this.fetchHome();
        this.fetchRandomGroups();
        this.fetchMutualGroups();
        this.fetchJoinedGroups();
        this.fetchOwnGroups();
        this.fetchDonasiHome();
        this.fetchZis();
        this.fetchDeletedPosts();
        this.fetchCrowdsourcing();
        this.fetchProposals();
        this.authorizeAccount();
    }

    /**
     * Merges up to five optional reply arrays into one ShareContent list, in the fixed order news,
     * marketplace, items, random, donation, and tags each entry with a type. The whole list goes
     * to insertFeedList in one call. This is the only request here given its own retry policy: a
     * 100000 ms (100 s) timeout, zero retries and a backoff multiplier of 1.0, so it makes a
     * single attempt that may wait up to 100 seconds.
     */
    private void fetchHome() {
        ApiRequest home = new ApiRequest(Request.Method.POST, "https://api.sample-host.example/api/node/method/beranda.getNew", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "RESPONSE BERANDA : "+response.toString();
                        try {
                            // getBoolean throws JSONException when the error key is missing or not
                            // a boolean. The catch below only prints it, so nothing is written.
                            if (!response.getBoolean("error")) {
                                // Every present array adds to this single list. An error-free
                                // reply containing none of the five arrays still reaches
                                // insertFeedList, with an empty list.
                                List<ShareContent> contents = new ArrayList<>();

                                // Each array is optional and checked with has first, because
                                // getJSONArray on a missing key would throw and discard every
                                // group gathered so far.
                                if (response.has("itemsNews")) {
                                    JSONArray items = response.getJSONArray("itemsNews");

                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            // Each element must be a JSON object. The cast throws
                                            // ClassCastException for anything else, and the
                                            // JSONException catch does not handle that.
                                            JSONObject item = (JSONObject) items.get(i);
                                            ShareContent share = new ShareContent();
                                            // setType runs after fromJson, so the type constant
                                            // set here is the final value whatever fromJson read.
                                            share.fromJson(item);
                                            share.setType(ShareContent.TYPE_NEWS);
                                            contents.add(share);
                                        }
                                    }
                                }
                                if (response.has("itemsMarketplace")) {
                                    JSONArray items = response.getJSONArray("itemsMarketplace");

                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject item = (JSONObject) items.get(i);
                                            ShareContent share = new ShareContent();
                                            share.fromJson(item);
                                            share.setType(ShareContent.TYPE_MARKETPLACE);
                                            contents.add(share);
                                        }
                                    }
                                }
                                // The id filter below applies only to this array. For example,
                                // three items whose ids are 7, 0 and 9 add two entries, the ones
                                // with ids 7 and 9.
                                if (response.has("items")) {
                                    JSONArray items = response.getJSONArray("items");

                                    int count = items.length();
                                    String countstr = String.valueOf(count);
                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject item = (JSONObject) items.get(i);
                                            ShareContent share = new ShareContent();
                                            share.fromJson(item);
                                            share.setType(ShareContent.TYPE_ITEM);
                                            // The item is added only when it has an id.
                                            if (share.getId() > 0) contents.add(share);
                                        }
                                    }
                                }
                                // Random entries are appended after the plain items, so their
                                // place in the merged list follows the items array.
                                if (response.has("itemsRandom")) {
                                    JSONArray items = response.getJSONArray("itemsRandom");

                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject item = (JSONObject) items.get(i);
                                            ShareContent share = new ShareContent();
                                            share.fromJson(item);
                                            share.setType(ShareContent.TYPE_RANDOM);
                                            contents.add(share);
                                        }
                                    }
                                }
                                // Donation entries are not parsed through fromJson. Each field is
                                // read by hand and passed to fillDonasi.
                                if (response.has("itemsDonasi")) {
                                    JSONArray items = response.getJSONArray("itemsDonasi");

                                    if (items.length() > 0) {
                                        // only the first donation entry is used
                                        for (int i = 0; i < 1; i++) {
                                            JSONObject item = (JSONObject) items.get(i);
                                            // Missing keys fall back to 0 for the numeric ids and
                                            // to an empty string for text fields. A present id
                                            // that is not numeric makes getLong throw, which ends
                                            // the handler before insertFeedList runs.
                                            long id = item.has("id") ? item.getLong("id") : 0;
                                            String post = item.has("post") ? item.getString("post") : "";

                                            String desc = item.has("description") ? item.getString("description") : "";
                                            String count_donatur = item.has("count_donatur") ? item.getString("count_donatur") : "";
                                            String date_start = item.has("date_start") ? item.getString("date_start") : "";
                                            String date_end = item.has("date_end") ? item.getString("date_end") : "";
                                            String id_donasi = item.has("id_donasi") ? item.getString("id_donasi") : "";
                                            String id_post = item.has("id_post") ? item.getString("id_post") : "";
                                            String likesCount = item.has("likesCount") ? item.getString("likesCount") : "";
                                            String rePostCount = item.has("rePostCount") ? item.getString("rePostCount") : "";
                                            String commentsCount = item.has("commentsCount") ? item.getString("commentsCount") : "";
                                            String rating = item.has("rating") ? item.getString("rating") : "";
                                            // rePostId, id_responsible and id_komunitas are read
                                            // as longs here, while fetchDonasiHome reads rePostId
                                            // as a string.
                                            long rePostId = item.has("rePostId") ? item.getLong("rePostId") : 0;
                                            String imgUrl = item.has("imgUrl") ? item.getString("imgUrl") : "";
                                            String target_amount = item.has("target_amount") ? item.getString("target_amount") : "";
                                            String id_wallet = item.has("id_wallet") ? item.getString("id_wallet") : "";
                                            String total_donation = item.has("total_donation") ? item.getString("total_donation") : "";
                                            String responsible = item.has("responsible") ? item.getString("responsible") : "";
                                            String komunitas = item.has("komunitas") ? item.getString("komunitas") : "";
                                            String img_komunitas = item.has("img_komunitas") ? item.getString("img_komunitas") : "";
                                            String status = item.has("status") ? item.getString("status") : "";
                                            // slug is not a fillDonasi parameter; it is read only
                                            // when present and applied separately below.
                                            String slug = "";
                                            long id_responsible = item.has("id_responsible") ? item.getLong("id_responsible") : 0;
                                            long id_komunitas = item.has("id_komunitas") ? item.getLong("id_komunitas") : 0;
                                            String persen = item.has("persen") ? item.getString("persen") : "";
                                            String verify = item.has("verify") ? item.getString("verify") : "";
                                            if (item.has("slug") ) {
                                                slug = item.getString("slug");
                                            }

                                            ShareContent donasi = new ShareContent();
                                            // The 25 arguments are positional and mostly Strings,
                                            // so swapping two neighbours still compiles. Keep this
                                            // order in step with fillDonasi's parameter list.
                                            donasi.fillDonasi(id,post,desc,count_donatur,date_start,date_end,
                                                    id_donasi,id_post,likesCount,rePostCount,commentsCount,rating,
                                                    rePostId,imgUrl,target_amount,id_wallet,total_donation,
                                                    responsible,komunitas,img_komunitas,status,
                                                    id_responsible,id_komunitas,persen,verify);
                                            // setSlug and setType run after fillDonasi, so these
                                            // values are the final ones on the object.
                                            donasi.setSlug(slug);
                                            donasi.setType(ShareContent.TYPE_DONASI);
                                            contents.add(donasi);

                                        }
                                    }
                                }

                                // Runs once per successful reply with everything gathered above. A
                                // JSONException anywhere earlier skips this call, so a partly
                                // built list is never written.
                                HomeDataSync.this.feedDao.insertFeedList(contents);
                            }
                        } catch (JSONException e) {
                            // Only a stack trace is printed; the feed repository keeps its current
                            // rows.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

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

        // Add the request to the RequestQueue.
        home.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        // The retry policy is set before this call, because the queue may start the request as
        // soon as it is added.
        App.getInstance().addToRequestQueue(home);
    }

    /**
     * Reads the items array, keeps at most the first five entries, copies five fields of each into
     * a HelpDetail and replaces the whole crowdsourcing table with that list.
     */
    private void fetchCrowdsourcing() {
        ApiRequest crwd = new ApiRequest(Request.Method.POST,
                "https://sample-host.example/api/v2/method/crowdsourcing.search.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String strstart = "CROWDSOURCING START : " + response.toString();
                        // Each handler here builds its log string from response.toString() before
                        // this null check runs.
                        if (response != null){
                            try {
                                if (!response.getBoolean("error")) {

                                    // getJSONArray throws when items is missing; the catch below
                                    // prints the trace and writes nothing.
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<HelpDetail> helpList = new ArrayList<>();
                                        // keep at most five entries
                                        int numberOfPost = items.length()>5?5:items.length();
                                        for (int i = 0; i < numberOfPost; i++){
                                            JSONObject j = (JSONObject) items.get(i);

                                            // id is read as a string defaulting to "0"; the other
                                            // four fields default to empty strings.
                                            String itemId = j.has("id") ? j.getString("id") : "0";
                                            String fullname = j.has("fullname") ? j.getString("fullname") : "";
                                            String urlImg = j.has("urlImg") ? j.getString("urlImg") : "";
                                            String tanggal_selesai = j.has("tanggal_selesai") ? j.getString("tanggal_selesai") : "";
                                            String namaProgram = j.has("nama_program") ? j.getString("nama_program") : "";

                                            HelpDetail helpItem = new HelpDetail();
                                            // JSON fields map to setters by this code, not by
                                            // name: id goes to setHelpCategory, fullname to
                                            // setMessageCount, urlImg to setModeratorStatus,
                                            // tanggal_selesai to setEndDate and nama_program to
                                            // setHelpMode. Readers of HelpDetail must use the same
                                            // mapping.
                                            helpItem.setHelpCategory(itemId);
                                            helpItem.setMessageCount(fullname);
                                            helpItem.setModeratorStatus(urlImg);
                                            helpItem.setEndDate(tanggal_selesai);
                                            helpItem.setHelpMode(namaProgram);
                                            helpList.add(helpItem);
                                       }
                                        // deleteAll runs only after the array parsed fully and
                                        // only when it was non-empty. A failed or empty reply
                                        // therefore keeps the previous rows, and a good one
                                        // replaces them rather than merging.
                                        HomeDataSync.this.crowdsourceDao.deleteAll();
                                        HomeDataSync.this.crowdsourceDao.insertAll(helpList);
                                   }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Apart from the account id and token, the parameters are fixed: itemId "0" and an
                // empty search string.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("search", "");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(crwd);
    }

    /**
     * Parses every item into a UserProfile2, stamps it with UserProfile2.firstMode, then clears
     * rows of that constant and inserts the new ones. fetchOwnGroups, fetchMutualGroups and
     * fetchRandomGroups repeat this flow with their own constants on the same groupDao.
     */
    private void fetchJoinedGroups() {
        ApiRequest joinedRequest = new ApiRequest(Request.Method.POST, "https://sample-host.example/api/v2/method/group.getjoingroups", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "BERGABUNG START : " + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<UserProfile2> users = new ArrayList<>();
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject userdata = (JSONObject) items.get(i);
                                            UserProfile2 user = new UserProfile2();
                                            user.fromJson(userdata);
                                            // setScore runs after fromJson, so the constant is the
                                            // final score value on every user in this batch.
                                            user.setScore(UserProfile2.firstMode);
                                            users.add(user);
                                        }
                                        // The constant passed here is the same one given to
                                        // setScore above. Change both together, or this request
                                        // will clear rows tagged by another group fetch.
                                        HomeDataSync.this.groupDao.deleteItemsByType(UserProfile2.firstMode);
                                        HomeDataSync.this.groupDao.insertAllItems(users);
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(0));
                // The language is sent lowercased; for example, "EN" becomes "en".
                params.put("lang", App.getInstance().getLanguage().toLowerCase());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(joinedRequest);
    }

    /**
     * Follows the same flow as fetchJoinedGroups on a different endpoint, tagging and clearing
     * rows with UserProfile2.secondMode.
     */
    private void fetchOwnGroups() {
        ApiRequest joinedRequest = new ApiRequest(Request.Method.POST, "https://sample-host.example/api/v2/method/group.myOwnGroups", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "BUATANKU START : " + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<UserProfile2> users = new ArrayList<>();
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject userdata = (JSONObject) items.get(i);
                                            UserProfile2 user = new UserProfile2();
                                            user.fromJson(userdata);
                                            // setScore comes after fromJson, so secondMode is the
                                            // final score on each user from this reply.
                                            user.setScore(UserProfile2.secondMode);
                                            users.add(user);
                                        }
                                        // Uses the same secondMode constant as setScore above, so
                                        // only this request's earlier rows are targeted.
                                        HomeDataSync.this.groupDao.deleteItemsByType(UserProfile2.secondMode);
                                        HomeDataSync.this.groupDao.insertAllItems(users);
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(0));
                params.put("lang", App.getInstance().getLanguage().toLowerCase());


                return params;
            }
        };
        App.getInstance().addToRequestQueue(joinedRequest);
    }

    /**
     * Follows the shared group flow with UserProfile2.secondaryCode. Unlike the other three group
     * requests, it sends no itemId or lang parameter.
     */
    private void fetchMutualGroups() {
        ApiRequest joinedRequest = new ApiRequest(Request.Method.POST, "https://sample-host.example/api/v2/method/group.getRecomended_mutual", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "MUTUAL START : " + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<UserProfile2> users = new ArrayList<>();

                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject userdata = (JSONObject) items.get(i);
                                            UserProfile2 user = new UserProfile2();
                                            user.fromJson(userdata);
                                            // Stamps each user with secondaryCode after fromJson;
                                            // the deleteItemsByType call below must use the same
                                            // constant.
                                            user.setScore(UserProfile2.secondaryCode);
                                            users.add(user);
                                        }
                                        HomeDataSync.this.groupDao.deleteItemsByType(UserProfile2.secondaryCode);
                                        HomeDataSync.this.groupDao.insertAllItems(users);
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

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
        App.getInstance().addToRequestQueue(joinedRequest);
    }

    /**
     * Follows the shared group flow with UserProfile2.primaryCode and asks for a limit of 5. The
     * limit is only a request parameter: the loop stores however many items the server returns.
     */
    private void fetchRandomGroups() {

        ApiRequest joinedRequest = new ApiRequest(Request.Method.POST, "https://sample-host.example/api/v2/method/group.getRecomended", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "RANDOM START : " + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<UserProfile2> users = new ArrayList<>();
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject userdata = (JSONObject) items.get(i);
                                            UserProfile2 user = new UserProfile2();
                                            user.fromJson(userdata);
                                            user.setScore(UserProfile2.primaryCode);
                                            users.add(user);
                                        }
                                        // Rows carrying primaryCode are cleared only when the new
                                        // list is non-empty, so an empty reply keeps the earlier
                                        // recommendations.
                                        HomeDataSync.this.groupDao.deleteItemsByType(UserProfile2.primaryCode);
                                        HomeDataSync.this.groupDao.insertAllItems(users);
                                    }
                                }
                                str = "RANDOM END : " + response.toString();

                            } catch (JSONException e) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(0));
                params.put("lang", App.getInstance().getLanguage().toLowerCase());
                // Sent as the string "5"; getParams values are all strings.
                params.put("limit", "5");


                return params;
            }
        };
        App.getInstance().addToRequestQueue(joinedRequest);
    }

    /**
     * Turns every item into a TransactionRecord through its 16-argument constructor and replaces
     * the whole proposal table with the result.
     */
    private void fetchProposals() {
        ApiRequest prpsl = new ApiRequest(Request.Method.POST,
                "https://sample-host.example/api/v2/method/crowdsourcing.historyProposalSponsor", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String strstart = "PROPOSAL START : " + response.toString();
                        if (response != null){
                            try {
                                if (!response.getBoolean("error")) {

                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        List<TransactionRecord> recordList = new ArrayList<>();
                                        for (int i = 0; i < items.length(); i++){
                                            JSONObject j = (JSONObject) items.get(i);
                                            // id is boxed as Long and defaults to 0L when absent.
                                            // A non-numeric id makes getLong throw, which drops
                                            // the whole batch before deleteAll.
                                            Long id = j.has("id") ? j.getLong("id") : 0L;
                                            String userId = j.has("userId") ? j.getString("userId") : "";
                                            String namaPj = j.has("nama_pj") ? j.getString("nama_pj") : "";
                                            String groupId = j.has("group_id") ? j.getString("group_id") : "";
                                            String alamat_perusahaan = j.has("alamat_perusahaan") ? j.getString("alamat_perusahaan") : "";
                                            String namaProgram = j.has("nama_program") ? j.getString("nama_program") : "";
                                            String deskripsiProgram = j.has("deskripsi_program") ? j.getString("deskripsi_program") : "";
                                            String urlDoc = j.has("urlDoc") ? j.getString("urlDoc") : "";
                                            String urlImg = j.has("urlImg") ? j.getString("urlImg") : "";
                                            String telp1 = j.has("telp1") ? j.getString("telp1") : "";
                                            String telp2 = j.has("telp2") ? j.getString("telp2") : "";
                                            String status = j.has("status") ? j.getString("status") : "";
                                            String fullname = j.has("fullname") ? j.getString("fullname") : "";
                                            // Each item's own error field is kept as a string
                                            // column. It is separate from the top-level error flag
                                            // checked above, which decides whether parsing happens
                                            // at all.
                                            String error = j.has("error") ? j.getString("error") : "";
                                            String jumlahProposal = j.has("jumlah_proposal") ? j.getString("jumlah_proposal") : "";
                                            String selisihCreate = j.has("selisih_create") ? j.getString("selisih_create") : "";

                                            // The arguments are positional and nearly all Strings,
                                            // so their order must track TransactionRecord's
                                            // constructor exactly.
                                            TransactionRecord transaction = new TransactionRecord(id.longValue(), userId, namaPj, groupId, alamat_perusahaan,
                                                    namaProgram, deskripsiProgram, urlDoc, urlImg, telp1, telp2, status,
                                                    fullname,error, jumlahProposal, selisihCreate);
                                            recordList.add(transaction);

                                    }
                                        // Delete-then-insert runs only for a fully parsed,
                                        // non-empty array; otherwise the stored proposals stay as
                                        // they were.
                                        HomeDataSync.this.proposalDao.deleteAll();
                                        HomeDataSync.this.proposalDao.insertAll(recordList);
                                   }


                                }
                            } catch (JSONException e) {
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", "0");
                params.put("search", "");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(prpsl);
    }

    /**
     * Reads the data array rather than items. For each entry it builds a DonationItem from
     * parseJson plus a history list taken from the entry's detail_donasi array, then replaces all
     * rows in donasiDao.
     */
    private void fetchZis() {
        ApiRequest zis = new ApiRequest(Request.Method.POST,
                "https://sample-host.example/api/v2/method/donasi.zis.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "ZIS START : \n" + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The key here is data, unlike the items key the other
                                    // handlers read; getJSONArray throws if it is absent.
                                    JSONArray data = response.getJSONArray("data");
                                    if (data.length() > 0) {
                                        List<DonationItem> donasiList = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            // A fresh list is made for each entry, so histories
                                            // never mix between entries. An entry without
                                            // detail_donasi gets an empty list, not null.
                                            List<DonasiDetail> donasiItems = new ArrayList<>();
                                            JSONObject details;
                                            JSONObject donasi = (JSONObject) data.get(i);

                                            if (donasi.has("detail_donasi")) {
                                                JSONArray arr = donasi.getJSONArray("detail_donasi");
                                                for (int y = 0; y < arr.length(); y++) {
                                                    details = (JSONObject) arr.get(y);


                                                    DonasiDetail pField = new DonasiDetail();
                                                    // Only id and post are copied into each
                                                    // DonasiDetail; id defaults to "0" and post to an
                                                    // empty string.
                                                    String id = details.has("id") ? details.getString("id") : "0";
                                                    String post = details.has("post") ? details.getString("post") : "";

                                                    pField.setId(id);
                                                    pField.setPost(post);
                                                    donasiItems.add(pField);
                                                }
                                            }
                                            DonationItem cat = new DonationItem();
                                            // parseJson reads the entry first and setHistory runs
                                            // after it, so the list built above is the last
                                            // history value set on the item.
                                            cat.parseJson(donasi);

                                            cat.setHistory(donasiItems);
                                            donasiList.add(cat);

                                        }
                                        // Reached only when data was non-empty and every entry
                                        // parsed; then the stored categories are replaced as a
                                        // whole.
                                        HomeDataSync.this.donasiDao.deleteAll();
                                        HomeDataSync.this.donasiDao.insertAll(donasiList);
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(0));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(zis);
    }

    /**
     * Each item carries an id at top level and its fields inside a nested data object. The pair
     * becomes one PaymentRecord, and the full list replaces donasiHomeDao's rows.
     */
    private void fetchDonasiHome() {
        ApiRequest donasi = new ApiRequest(Request.Method.POST,
                "https://sample-host.example/api/v2/method/donasihome.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            JSONArray items = response.getJSONArray("items");
                            if (items.length() > 0) {
                                List<PaymentRecord> donasiList = new ArrayList<>();
                                for (int i = 0; i < items.length(); i++) {
                                    String id = "";
                                    JSONObject donasi = (JSONObject) items.get(i);
                                    id = donasi.has("id") ? donasi.getString("id") : "";
                                    // data is required on every item because getJSONObject throws
                                    // when it is missing. One item without it aborts the loop, and
                                    // the catch leaves the stored rows unchanged.
                                    JSONObject data = donasi.getJSONObject("data");
                                    String post = data.has("post") ? data.getString("post") : "";
                                    String desc = data.has("description") ? data.getString("description") : "";
                                    String count_donatur = data.has("count_donatur") ? data.getString("count_donatur") : "";
                                    String date_start = data.has("date_start") ? data.getString("date_start") : "";
                                    String date_end = data.has("date_end") ? data.getString("date_end") : "";
                                    String id_donasi = data.has("id_donasi") ? data.getString("id_donasi") : "";
                                    String id_post = data.has("id_post") ? data.getString("id_post") : "";
                                    String likesCount = data.has("likesCount") ? data.getString("likesCount") : "";
                                    String rePostCount = data.has("rePostCount") ? data.getString("rePostCount") : "";
                                    String commentsCount = data.has("commentsCount") ? data.getString("commentsCount") : "";
                                    String rating = data.has("rating") ? data.getString("rating") : "";
                                    // rePostId is read as a string here, while fetchHome reads the
                                    // same key as a long.
                                    String rePostId = data.has("rePostId") ? data.getString("rePostId") : "";
                                    String imgUrl = data.has("imgUrl") ? data.getString("imgUrl") : "";
                                    String target_amount = data.has("target_amount") ? data.getString("target_amount") : "";
                                    String id_wallet = data.has("id_wallet") ? data.getString("id_wallet") : "";
                                    String total_donation = data.has("total_donation") ? data.getString("total_donation") : "";
                                    String responsible = data.has("responsible") ? data.getString("responsible") : "";
                                    String komunitas = data.has("komunitas") ? data.getString("komunitas") : "";
                                    String img_komunitas = data.has("img_komunitas") ? data.getString("img_komunitas") : "";
                                    String status = data.has("status") ? data.getString("status") : "";
                                    // Both ids default to 0 when the key is absent.
                                    long id_responsible = data.has("id_responsible") ? (data.get("id_responsible") != null ? data.getLong("id_responsible") : 0) : 0;
                                    long id_komunitas = data.has("id_komunitas") ? (data.get("id_komunitas") != null ? data.getLong("id_komunitas") : 0) : 0;
                                    String persen = data.has("persen") ? data.getString("persen") : "";
                                    String verify = data.has("verify") ? data.getString("verify") : "";
                                    // The JSON key status_moment is kept as verified, and
                                    // kategori_caption as category.
                                    String verified = data.has("status_moment") ? data.getString("status_moment") : "";
                                    String category = data.has("kategori_caption") ? data.getString("kategori_caption") : "";
                                    String imgPencairan = data.has("img_pencairan") ? data.getString("img_pencairan") : "";
                                    String imgPencairan2 = data.has("img_pencairan2") ? data.getString("img_pencairan2") : "";
                                    String followersCount = data.has("followers_count") ? data.getString("followers_count") : "";
                                    String note = data.has("note") ? data.getString("note") : "";
                                    // status_like is true only when the key exists and holds true;
                                    // absent means false.
                                    boolean status_like = data.has("status_like") && data.getBoolean("status_like");
                                    // These two default to "0" rather than an empty string, unlike
                                    // the other text fields.
                                    String totalPencairan = data.has("total_pencairan") ? data.getString("total_pencairan") : "0";
                                    String remainingDays = data.has("remaining_days") ? data.getString("remaining_days") : "0";
                                    String slug = "";
                                    if (data.has("slug")) slug = data.getString("slug");
                                    // The 35 arguments are positional. Their order differs from
                                    // the reading order above, with category passed after note, so
                                    // edits must follow PaymentRecord's constructor rather than
                                    // this method's layout.
                                    PaymentRecord cat = new PaymentRecord(id, post, desc, count_donatur, date_start,
                                            date_end, id_donasi, id_post, likesCount, rePostCount, commentsCount, rating, rePostId,
                                            imgUrl, target_amount, id_wallet, total_donation, responsible, komunitas, img_komunitas,
                                            status, id_responsible, id_komunitas, persen, verify, verified, imgPencairan,
                                            imgPencairan2, followersCount, note, category, status_like,totalPencairan,remainingDays,slug);
                                    donasiList.add(cat);

                                }
                                // Runs only after every item parsed and the list is non-empty, so
                                // the stored rows are never replaced by a partial batch.
                                HomeDataSync.this.donasiHomeDao.deleteAll();
                                HomeDataSync.this.donasiHomeDao.insertAll(donasiList);
                            }
                        }
                    } catch (JSONException e) {
                        // Only the trace is printed; donasiHomeDao keeps its earlier contents.
                        e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(0));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(donasi);
    }

    /**
     * Here items is an array of bare ids, read with getLong rather than as objects. Each id
     * becomes a ShareContent holding only that id, and the list goes to replaceAllFeeds on the
     * same repository fetchHome fills.
     */
    private void fetchDeletedPosts() {
        ApiRequest joinedGrouprequest = new ApiRequest(Request.Method.POST,
                "https://sample-host.example/api/v2/method/feeds_removed.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String str = "DELETE POST START : " + response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {

                                        // the response lists the ids of removed posts
                                        List<ShareContent> contentList = new ArrayList<>();
                                        for (int i = 0; i < items.length(); i++) {

                                            // getLong accepts a number or a numeric string. Any
                                            // other element throws, and nothing is written.
                                            long feedId = items.getLong(i);
                                            ShareContent share = new ShareContent();
                                            share.setId(feedId);
                                            contentList.add(share);

                                      }
                                        // Called only when at least one id came back. These
                                        // entries carry nothing but an id, and the call can land
                                        // before or after fetchHome's insert depending on reply
                                        // order.
                                        HomeDataSync.this.feedDao.replaceAllFeeds(contentList);
                                    }

                                }
                            } catch (JSONException e) {

                            }

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // clientId is sent as "1" here and in authorizeAccount; no other request sends it.
                params.put("clientId", "1");
                return params;
            }
        };

        // Add the request to the RequestQueue.
        App.getInstance().addToRequestQueue(joinedGrouprequest);
    }

    /**
     * The only public request method, so callers can run it again outside the constructor. It
     * sends the credentials together with the push registration token and player id.
     */
    public void authorizeAccount() {

        // This response handler has no try/catch. The account is stored only when parseAccount
        // accepts the response, so a rejected or error response leaves the store unchanged.
        ApiRequest authorizeRequest = new ApiRequest(Request.Method.POST, "https://sample-host.example/api/v2/method/account.authorize", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A fresh UserAccount is made for each reply. parseAccount's boolean
                        // result decides whether the repository is called, and when it returns
                        // true this parsed account is passed to accountDao.deleteItem.
                        UserAccount account = new UserAccount();
                        if (account.parseAccount(response))
                            HomeDataSync.this.accountDao.deleteItem(account);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientId", "1");
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // gcm_regId and playerId are read from App when the parameters are built,
                // alongside the account id and token.
                params.put("gcm_regId", App.getInstance().getGcmToken());
                params.put("playerId", App.getInstance().getPlayerId());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(authorizeRequest);
    }
}
