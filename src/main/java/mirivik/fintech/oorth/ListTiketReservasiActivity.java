/*
 * Shows a scrollable list of ticket reservations loaded from the server, with pull-to-refresh,
 * paging on scroll, and per-row like, comment and detail actions. loadTickets posts the account
 * id, access token and an itemId cursor. The response fills TiketItem objects into the shared
 * items list, which TiketAdapter binds to rows. A refresh resets the cursor to 0 and replaces the
 * list, while a scroll load sets isLoading first so the next page is appended. finishLoading then
 * decides from the page size whether another page may exist, and the date fields default to the
 * current month's first and last day.
 */
package mirivik.fintech.oorth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;
import mirivik.fintech.oorth.util.SocialActions;

public class ListTiketReservasiActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private Toolbar toolbar;
    /**
     * The same list object is held by TiketAdapter; loadTickets changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<TiketItem> items = new ArrayList<>();
    private TiketAdapter adapter;
    /**
     * Paging cursor sent as the itemId param; 0 asks for the first page, and each successful
     * response replaces it with the response's itemId.
     */
    private int itemId = 0;
    /**
     * Number of items in the last parsed response; finishLoading treats exactly 20 as a sign that
     * another page may follow.
     */
    private int itemCount = 0;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private Button refreshButton;

    /**
     * True only while a scroll-triggered load is in flight; onResponse appends instead of clearing
     * while it is set.
     */
    private Boolean isLoading  = false;
    /**
     * Starts as false, the value isLoading holds here; from then on the two are assigned
     * separately.
     */
    private Boolean hasMore = isLoading;

    /**
     * Scratch values of the scroll listener, which stores the child count in firstVisible and the
     * first visible position in visibleCount.
     */
    int visibleCount = 0;
    int firstVisible = 0;
    int totalCount = 0;

    /**
     * Set by a row click just before it opens the detail screen, and passed along as the is_ketua
     * and is_panitia extras.
     */
    private boolean isKetua = false;
    private boolean isPanitia = false;

    /**
     * Overwritten in onCreate with the current year and month; months here are 1-based, unlike
     * Calendar and DatePickerDialog.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0, startDay = 1;
    private int endMonth = 0, endDay = 1;


    private EditText searchEdit,startDateEdit,endDateEdit;
    private Button searchButton;

    /**
     * DatePickerDialog reports a zero-based month, so 1 is added before storing it; March (2) and
     * day 5 become the text year-3-5, with no zero padding.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            startYear = year;
            startMonth = monthOfYear + 1;
            startDay = dayOfMonth;

            startDateEdit.setText(new StringBuilder().append(startYear).append("-").append(startMonth).append("-").append(startDay));

        }
    };
    /**
     * Mirrors startDateListener for the end date fields and the end date text.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            endYear = year;
            endMonth = monthOfYear + 1;
            endDay = dayOfMonth;


            endDateEdit.setText(new StringBuilder().append(endYear).append("-").append(endMonth).append("-").append(endDay));


        }
    };




    /**
     * Binds TiketItem objects to rows of events_tiket_reservasi_layout and wires each row's click
     * targets.
     */
    public class TiketAdapter extends RecyclerView.Adapter<TiketAdapter.TiketViewHolder> {

        ArrayList<TiketItem> items;

        /**
         * The list is held by reference, so changes the activity makes to its own list appear
         * after notifyDataSetChanged.
         */
        public TiketAdapter(Context context, ArrayList<TiketItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(TiketViewHolder holder, int position) {
            final TiketItem item = items.get(position);

            holder.shareButton.setVisibility(View.GONE);

            holder.title.setText(String.valueOf(item.getPost()));
            // A price of exactly "0" shows the free label. Any other value, including "" when the
            // event has no ticket package, goes through formatCurrency with an Rp. prefix.
            if (item.getHarga() != null && item.getHarga().equalsIgnoreCase("0"))
                holder.priceText.setText(getString(R.string.gratis));
            else
                holder.priceText.setText("Rp. " + EmailValidator.formatCurrency(item.getHarga()));

            // getFromUserId returns the dateStart field. The start date is cut to its first 10
            // characters, so a shorter string throws StringIndexOutOfBoundsException; an end date
            // shorter than 10 characters is shown as it is.
            holder.time.setText(item.getFromUserId().substring(0, 10) + " - " + (item.getDateEnd().length() >= 10 ? item.getDateEnd().substring(0, 10) : item.getDateEnd()));

            holder.location.setText(String.valueOf(item.getLocation()));

            holder.commentCount.setText(item.getCommentsCount());
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
            holder.priceLayout.setVisibility(View.VISIBLE);
            // getFromName returns the name set through setFromName: the group's full name when the
            // item has a positive groupId, otherwise the user's full name.
            holder.communityName.setText(item.getFromName());

            holder.urgentLabel.setVisibility(View.GONE);
            // urgent holds the JSON urgent value as a string, "" when the key is missing; "1"
            // picks the orange Penting style and every other value the blue Biasa style.
            if (item.getUrgent().equals("1")) {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_orange_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Penting");
            } else {
                holder.urgentLabel.setBackgroundResource(R.drawable.button_blue_radius);
                holder.urgentLabel.setPadding(5, 5, 5, 5);
                holder.urgentLabel.setText("Biasa");
            }

            try {
                // An empty image URL is handled here, because Picasso rejects an empty path with
                // an exception.
                if (item.getDateStart() != null && !item.getDateStart().equals("")) {


                    // The image is scaled down, never up, and centre-cropped to 800 by 800, with
                    // the community avatar shown while loading and on failure.
                    Picasso.get().load(item.getDateStart()).placeholder(R.drawable.avatar_komunitas).error(R.drawable.avatar_komunitas).resize(800, 800).centerCrop().onlyScaleDown().into(holder.image);


                } else {
                    holder.image.setImageResource(R.drawable.avatar_komunitas);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // A new listener is set on every bind, because holders are recycled and each listener
            // must capture the item that is bound now.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reset first so a previous click's result is not carried into this intent.
                    isKetua = false;
                    isPanitia = false;
                    // getImgUrl returns the fromUserId field. An empty value is skipped;
                    // Long.valueOf throws NumberFormatException when it is not numeric.
                    if (!item.getImgUrl().isEmpty() && Long.valueOf(item.getImgUrl()) == App.getInstance().getId()) {
                        isKetua = true;
                    } else if (Long.valueOf(item.getId()) == App.getInstance().getId()) {
                        isPanitia = true;
                    }
                    Intent intent = new Intent(ListTiketReservasiActivity.this, ActivityViewDetailReservasi.class);
                    // The item id is parsed as a long; an empty id, the default when the JSON has
                    // no id key, throws NumberFormatException here.
                    intent.putExtra("publikasiId", Long.valueOf(item.getId()));
                    // parentId comes from the JSON parent_post key, 0 when it is absent.
                    intent.putExtra("eventId", item.getParentId());

                    intent.putExtra("is_ketua", isKetua);
                    intent.putExtra("is_panitia", isPanitia);

                    startActivity(intent);
                }
            });


            // Opens the item's comment view, keyed by the same id parsed as a long.
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ListTiketReservasiActivity.this, ViewItemActivity.class);
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ShareContent shareContent = new ShareContent();
                        // The link joins the username field, filled from the JSON fromUserUsername
                        // key, with the item id.
                        shareContent.setLink("https://www.eventapp.example/" + item.getUsername() + "/post/" + item.getId());


                        SocialActions socialActions = new SocialActions(ListTiketReservasiActivity.this);
                        socialActions.shareContent(shareContent, ListTiketReservasiActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // melakukan fungsi like jika dtekan
            holder.likeButton.setOnClickListener(new LikeClickListener(this, item, holder));

            // The icon is set from the item's flag on every bind, since a recycled holder may
            // still show the previous item's state; the like listeners use the same two drawables.
            if (item.isLiked()) {
                holder.loveIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public TiketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_tiket_reservasi_layout, parent, false);
            return new TiketViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * likeCount and loveIcon are package-private, unlike the other views, because
         * LikeClickListener and LikeResponseListener update them directly.
         */
        public class TiketViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private ImageView image;
            private TextView time;
            private TextView location;
            private TextView urgentLabel;
            private TextView commentCount;
            TextView likeCount;
            private LinearLayout container;
            private Button joinButton;
            ImageView loveIcon;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private LinearLayout shareButton;
            private TextView communityName;
            private TextView priceText;
            private LinearLayout priceLayout;


            public TiketViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.judul);
                image = (ImageView) itemView.findViewById(R.id.foto);
                time = (TextView) itemView.findViewById(R.id.time);
                location = (TextView) itemView.findViewById(R.id.location);
                urgentLabel = (TextView) itemView.findViewById(R.id.labelUrgent);
                commentCount = (TextView) itemView.findViewById(R.id.countkomentar);
                likeCount = (TextView) itemView.findViewById(R.id.countLike);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
                joinButton = (Button) itemView.findViewById(R.id.buttongabung);
                loveIcon = (ImageView) itemView.findViewById(R.id.loveimage);
                commentButton = (LinearLayout) itemView.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) itemView.findViewById(R.id.buttonsuka);
                shareButton = (LinearLayout) itemView.findViewById(R.id.buttonShare);
                communityName = (TextView) itemView.findViewById(R.id.tvKomunitas);
                priceLayout = (LinearLayout) itemView.findViewById(R.id.layoutPenggalang);
                priceText = (TextView) itemView.findViewById(R.id.txtHarga);

            }
        }
    }

    /**
     * Holds one ticket row's data. After construction only the like flag and count change, apart
     * from the name and parent id set right after construction in loadTickets.
     */
    public class TiketItem {
        private String id, post, fromUserId, imgUrl, dateStart, dateEnd, location, urgent, username, commentsCount, harga;
        private boolean liked;
        private int likesCount;

        /**
         * Defaults used when setFromName or setParentId is never called.
         */
        private String groupName = "";
        private long parentId = 0;

        /**
         * Arguments come positionally from loadTickets: fromUserId gets the JSON fromUserId value,
         * img the imgUrl value, and name the fromUserUsername value, which is stored as username.
         */
        public TiketItem(String id, String post, String fromUserId, String toUserId, String img, String dateStart, String dateEnd, String myLike, String description, String location, String urgent, boolean liked, String name, int likes, String comments, String harga) {
            this.id = id;
            this.post = post;
            this.fromUserId = fromUserId;
            this.imgUrl = img;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            this.location = location;
            this.urgent = urgent;
            this.liked = liked;
            this.username = name;
            this.likesCount = likes;
            this.commentsCount = comments;
            this.harga = harga;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public String getFromUserId() {
            return dateStart;
        }

        /**
         * A row click compares this value with the signed-in account id to decide isKetua.
         */
        public String getImgUrl() {
            return fromUserId;
        }


        public String getUsername() {
            return username;
        }

        public String getId() {
            return id;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public String getLocation() {
            return location;
        }


        public String getFromName() {
            return groupName;
        }

        public long getParentId() {
            return parentId;
        }

        public String getPost() {
            return post;
        }

        public String getHarga() {
            return harga;
        }

        public String getUrgent() {
            return urgent;
        }


        /**
         * Returns the imgUrl field, filled from the JSON imgUrl key, which onBindViewHolder loads
         * as the row image.
         */
        public String getDateStart() {
            return imgUrl;
        }


        public boolean isLiked() {
            return liked;
        }

        /**
         * Called by the like listeners for the optimistic change, the server's value and
         * rollbacks; no range is enforced here.
         */
        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setFromName(String name) {
            this.groupName = name;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }
    }

    /**
     * Posts the reservation-calendar request with the current itemId cursor. The spinner is turned
     * on here and turned off in finishLoading, which runs on success, on failure and on a null
     * response alike.
     */
    public void loadTickets() {
        swipeRefresh.setRefreshing(true);
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/node/method/calendar_reservasi.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The first load or a refresh has isLoading false and replaces the list; a
                    // scroll load has set isLoading to true and appends the new page.
                    if (!isLoading)
                        items.clear();
                    emptyText.setText("");
                    try {
                        // Reset before parsing, so an error response or a failure before the items
                        // array is read leaves 0, which makes finishLoading clear hasMore.
                        itemCount = 0;

                        if (!response.getBoolean("error")) {

                            // The response's itemId becomes the cursor that the next scroll load
                            // sends.
                            itemId = response.getInt("itemId");

                            JSONArray array = response.getJSONArray("items");
                            itemCount = array.length();

                            if (itemCount > 0) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject post = (JSONObject) array.get(i);

                                    // Each field below falls back to "" or 0 when its key is
                                    // missing, so one sparse item does not stop the loop.
                                    String postId = post.has("id") ? post.getString("id") : "";
                                    String username = post.has("fromUserId") ? post.getString("fromUserId") : "";
                                    String name = post.has("post") ? post.getString("post") : "";
                                    String fromuserId = post.has("imgUrl") ?post.getString("imgUrl") : "";
                                    String img = post.has("description") ?post.getString("description") : "";
                                    String dateStart = post.has("dateStart") ? post.getString("dateStart") : "";
                                    String category = post.has("category") ? post.getString("category") : "";
                                    String tags = post.has("urgent") ? post.getString("urgent") : "";
                                    String barcode = post.has("myLike") ? post.getString("myLike") : "";
                                    int likesCount = post.has("likesCount") ? post.getInt("likesCount") : 0;
                                    String parcel = post.has("commentsCount") ? post.getString("commentsCount") : "";
                                    String location = post.has("location") ? post.getString("location") : "";
                                    String fromUserFullname = post.has("fromUserUsername") ? post.getString("fromUserUsername") : "";
                                    boolean myLikeBol = post.has("myLike") ? post.getBoolean("myLike") : false;
                                    long groupId = post.has("groupId") ? post.getLong("groupId") : 0;
                                    long parentId = post.has("parent_post") ? post.getLong("parent_post") : 0;
                                    String groupName = post.has("parent_post") ? post.getString("parent_post") : "";

                                    String fromName = "";
                                    // A positive groupId makes the row show the group's full name;
                                    // otherwise it shows the user's full name.
                                    if (groupId > 0)
                                        fromName = post.has("fromGroupFullname") ? post.getString("fromGroupFullname") : "";
                                    else
                                        fromName = post.has("fromUserFullname") ? post.getString("fromUserFullname") : "";

                                    // Unlike the fields above, paket_event is required. Without it
                                    // getJSONArray throws, the catch below ends parsing, items
                                    // already added stay in the list, and finishLoading still
                                    // redraws.
                                    JSONArray paket = post.getJSONArray("paket_event");
                                    String harga = "";
                                    // Only the first package's harga_tiket becomes the price; with
                                    // no packages the price stays "".
                                    if (paket.length() > 0)
                                        harga = paket.getJSONObject(0).getString("harga_tiket");

                                    String endDate = "";

                                    if (post.has("date_end"))
                                        endDate = post.getString("date_end");


                                    TiketItem p = new TiketItem(postId, name, username, "", fromuserId, dateStart, endDate, barcode, img, location, tags, myLikeBol, fromUserFullname, likesCount, parcel, harga);

                                    p.setFromName(fromName);
                                    p.setParentId(parentId);

                                    items.add(p);

                                }
                            } else {
                                // An empty page keeps the list visible when earlier pages have
                                // loaded; the empty layout shows only when nothing is listed.
                                emptyImage.setVisibility(View.VISIBLE);
                                if (items.isEmpty())
                                    emptyLayout.setVisibility(View.VISIBLE);

                            }

                            adapter.notifyDataSetChanged();


                        } else {
                            // An error response shows the empty layout; itemCount is still 0, so
                            // paging stops.
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs after every outcome of this response, including a null response.
                finishLoading();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // This path does not touch itemCount, so finishLoading uses the count from the
                // last parsed response.
                finishLoading();
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.terjadi_kesalahan_silakan_coba_kembali));
                // The retry button resets the cursor and reloads from the first page.
                refreshButton.setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("itemId", String.valueOf(itemId));
                params.put("filterdate", "0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);


    }

    public void finishLoading() {
        // A page of exactly 20 items sets hasMore, which lets the scroll listener ask for the next
        // page; 19 or 25 items both clear it.
        if (itemCount == 20)
            hasMore = true;
        else
            hasMore = false;

        adapter.notifyDataSetChanged();
        // Clearing isLoading re-enables scroll loading, and makes the next load that was not
        // started by scrolling replace the list.
        isLoading = false;
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_tiket_reservasi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tiket));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.white));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        emptyLayout = (LinearLayout) findViewById(R.id.nodataevent);
        emptyText = (TextView) findViewById(R.id.nodataeventText);
        emptyImage = (ImageView) findViewById(R.id.nodataeventImage);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        refreshButton.setVisibility(View.GONE);

        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        startYear = cal.get(Calendar.YEAR);
        // Calendar.MONDAY and Calendar.MONTH are both the int 2, so this reads the zero-based
        // month; adding 1 turns March's 2 into 3.
        startMonth = cal.get(Calendar.MONDAY);
        startMonth+=1;


        Calendar monthStart = Calendar.getInstance();
        // The actual minimum of DAY_OF_MONTH is 1, so the default start is the first day of the
        // current month.
        startDay = monthStart.getActualMinimum(Calendar.DAY_OF_MONTH);

        endYear = cal.get(Calendar.YEAR);
        endMonth = cal.get(Calendar.MONDAY);
        endMonth+=1;

        Calendar monthEnd = Calendar.getInstance();
        // The last day of the current month, for example 30 in April or 28 or 29 in February.
        endDay = monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH);

        startDateEdit = (EditText) findViewById(R.id.edTanggalMulai);
        startDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // startMonth is 1-based while DatePickerDialog takes a zero-based month, hence the
                // -1.
                new DatePickerDialog(ListTiketReservasiActivity.this, startDateListener, startYear, startMonth - 1, startDay).show();
            }
        });

        endDateEdit = (EditText) findViewById(R.id.edTanggalSelesai);
        endDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ListTiketReservasiActivity.this, endDateListener, endYear, endMonth - 1, endDay).show();
            }
        });

        // Shows the default range before any picker is used, in the same unpadded year-month-day
        // form the listeners write.
        startDateEdit.setText(new StringBuilder().append(startYear).append("-").append(startMonth).append("-").append(startDay));
        endDateEdit.setText(new StringBuilder().append(endYear).append("-").append(endMonth).append("-").append(endDay));

        searchEdit = (EditText) findViewById(R.id.cari);
        searchButton = (Button) findViewById(R.id.buttoncari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemId = 0;
                loadTickets();
            }
        });

        // The adapter shares the items list, so loadTickets can change that list and notify
        // without handing over a new one.
        adapter = new TiketAdapter(this, items);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    firstVisible = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // The child count plus the first visible position reaching the item count
                        // means the last row is on screen; for example, 6 children from position
                        // 14 of 20 items gives 20 >= 20.
                        if ((firstVisible + visibleCount) >= totalCount) {
                            // Blocked while the spinner shows, which loadTickets turns on for
                            // every load, so only one load runs at a time. isLoading is set before
                            // the call so the response is appended.
                            if (hasMore && !swipeRefresh.isRefreshing()) {
                                isLoading = true;
                                loadTickets();
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page; with isLoading false, the response
                // replaces the list.
                itemId = 0;
                loadTickets();
            }
        });
        // The first load runs only after the views, adapter and listeners above exist, because the
        // response handlers use all of them.
        itemId = 0;
        loadTickets();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        String a = "";
        a = "==> " + App.getInstance().getDebugInfo();

        getMenuInflater().inflate(R.menu.menu_tambah_event, menu);
        // Each title is rewrapped as a SpannableString so the whole title can be coloured; -1 is
        // the ARGB int with every bit set, which equals Color.WHITE.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SpannableString s;
            s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(-1), 0, s.length(), 0);
            mi.setTitle(s);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // The add-event action opens WordingBuatEventActivity.
        if (id == R.id.action_tambah_event) {
            Intent intent = new Intent(ListTiketReservasiActivity.this, WordingBuatEventActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
