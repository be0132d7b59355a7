/*
 * Shows the signed-in account's notifications in a paged, swipe-refreshable list and turns a tap
 * on a row into navigation, a confirmation dialog or a further server lookup, chosen by the row's
 * type. The items list is the single store behind the adapter: loadNotifications fills it page by
 * page using the notifyId cursor, and the mark, remove and routing calls read or change it in
 * place before refreshing the adapter. Most server replies end in onLoadFinished, which recomputes
 * the paging flag, the empty-list message and menu visibility. Help-request rows go through
 * loadBantuanDetail, which fetches the request and opens one of several custom dialogs whose
 * buttons send follow-up calls such as confirmHelpRequest, acceptBantuan, sendRating or
 * removeNotification. Views, the snackbar and the listeners exist only after onCreateView, so
 * every load must start after it.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.snackbar.Snackbar;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.db.room.viewmodel.ChatCleanupViewModel;
import mirivik.fintech.oorth.dialog.FriendRequestDialogFragment;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;
import mirivik.fintech.oorth.dianwijayaputra.PemintaanSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatTransaksiPersonalActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.LainnyaEventActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.NotifyListAdapter;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.model.NotificationModel;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;
import mirivik.fintech.oorth.siapbantu.riwayat.RiwayatBantuanActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Serves as its own swipe-refresh listener, so a pull gesture and a broadcast through
 * refreshReceiver both end in onRefresh, which restarts the list from the first page.
 */
public class NotificationFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built in onCreateView with indefinite length and shown only when a list load fails; its
     * retry action calls loadNotifications again with the current cursor.
     */
    private Snackbar snackbar;
    /**
     * Day count filled by openDonasiDetail and sent as the "counthari" extra. Being a field, it
     * keeps the value from an earlier donation when the date parsing for a later one fails.
     */
    private int daysLeft = 0;
    /**
     * The same list object is handed to the adapter, so every add, remove, clear or read-flag
     * change must be followed by adapter.notifyDataSetChanged() for the list view to show it. It
     * is restored from saved state in onCreate.
     */
    private ArrayList<NotificationModel> items;
    ListView listView;
    TextView messageView;
    /**
     * Created in onCreate, before any view exists, so onCreateView can bind it right away and
     * restored rows show without a network call.
     */
    private NotifyListAdapter adapter;
    /**
     * Created in onCreateView and registered in onResume, so onResume must never run before a view
     * was created; any broadcast it receives simply calls onRefresh.
     */
    private BroadcastReceiver refreshReceiver;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Paging cursor sent as "notifyId" to the notifications request. 0 asks for the newest page;
     * after each successful page it holds the value the server returned, so the next
     * scroll-triggered load continues where the last one stopped.
     */
    private int notifyId = 0;
    /**
     * Number of rows in the last page parsed by loadNotifications; onLoadFinished treats exactly
     * 20 as a sign that another page exists.
     */
    private int pageCount = 0;
    /**
     * True while a scroll-triggered page is in flight. It blocks further scroll loads and also
     * tells loadNotifications to append rows instead of clearing the list first; onLoadFinished
     * sets it back to false.
     */
    private Boolean loadingMore = false;
    /**
     * Set only in onLoadFinished from pageCount; the scroll listener asks for a new page only
     * while it is true.
     */
    private Boolean hasMore = false;
    /**
     * True after the fragment is rebuilt from saved state; onCreateView then skips its first
     * network load and shows the saved rows.
     */
    private Boolean restoring = false;
    /**
     * Gates the options menu: until one load has finished, onPrepareOptionsMenu hides every item.
     */
    private Boolean loadingComplete = false;
    /**
     * Modal dialog used only around markAllAsRead and removeAll; created in onCreate through
     * createProgressDialog, so showProgress and hideProgress need onCreate to have run.
     */
    private ProgressDialog progressDialog;
    /**
     * Separate loading overlay used only by the group-invite calls; it is created in onCreateView,
     * so those calls need the view to exist.
     */
    private LoadingDialog progressHelper;
    /**
     * Star count picked in the rating dialog and read when the save button is pressed. It is reset
     * to 0 when each rating dialog opens, so saving without tapping a star sends 0.
     */
    private int selectedRating;
    private Dialog ratingDialog;
    /**
     * Photo address taken from the help-detail reply in loadBantuanDetail and read by
     * showRequestDialog; it holds the last fetched request's photo, so the dialog must be shown
     * from the same reply that set it.
     */
    private String photoUrl = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs before onCreateView: it records this class as the current fragment in App, builds the
     * progress dialog and sets up items and adapter, either fresh or from the saved bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(mirivik.fintech.oorth.NotificationFragment.class);

        // Without this the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu calls and
        // the mark-all and remove-all actions never appear.
        setHasOptionsMenu(true);

        // create progress dialog
        createProgressDialog();

        // restore saved instance
        if (savedInstanceState != null) {

            // The key must match the one written in onSaveInstanceState; the restored list becomes
            // the adapter's backing list, so later changes still go through items.
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new NotifyListAdapter(getActivity(), items);


            // Restoring the cursor lets the next scroll load continue after the saved rows instead
            // of starting again from the top.
            restoring = savedInstanceState.getBoolean("restore");
            notifyId = savedInstanceState.getInt("itemId");
            loadingComplete = savedInstanceState.getBoolean("loadingComplete");

        } else {

            // first time creation
            items = new ArrayList<NotificationModel>();
            // A new fragment starts with an empty list and cursor 0; onCreateView then triggers
            // the first load because restoring is false.
            adapter = new NotifyListAdapter(getActivity(), items);

            restoring = false;
            notifyId = 0;
            loadingComplete = false;
        }
    }

    /**
     * Clearing the menu first drops items added by the host, so only this fragment's notification
     * actions are shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();

        menuInflater.inflate(R.menu.menu_notifications, menu);
    }

    /**
     * Inflates the list screen, wires refresh, click, retry and scroll handling, and starts the
     * first load unless the state was restored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragment's layout view
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        // SwipeRefreshLayout - setup
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        // Pull-to-refresh calls onRefresh, which resets the cursor and reloads when online.
        swipeRefresh.setOnRefreshListener(this);
        // Needs the activity, so it is built here rather than with the fields.
        progressHelper = new LoadingDialog(getActivity());
        // messageView
        messageView = (TextView) rootView.findViewById(R.id.message);

        // list
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Restored rows show at once; an empty list shows the empty label until a load ends, which
        // for a fresh fragment is replaced a few lines below by the loading message.
        if (adapter.getCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        // Any matching broadcast reloads from the first page; registration happens in onResume and
        // removal in onPause, so broadcasts are only handled while the fragment is resumed.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };

        // The view model is scoped to the activity, so this cleanup runs against the instance
        // shared with other screens of the same activity, each time this view is created.
        new ViewModelProvider(getActivity()).get(ChatCleanupViewModel.class).clear();

        // Routes a tapped row by its type number. Some types open a screen directly, some show a
        // confirmation dialog, and some start a server request whose reply opens the screen later.
        // After the switch every tap marks the row as read on the server.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row is read from the adapter, which shares the items list, so it is the
                    // same object stored at that position.
                    NotificationModel parcel = (NotificationModel) parent.getItemAtPosition(position);

                    // Types not listed here, apart from those that deliberately do nothing, fall
                    // to the default branch and are treated like the item types that call
                    // openItemDetail.
                    switch (parcel.getType()) {
                        case 0: {
                            Intent i = new Intent(getActivity(), ViewItemActivity.class);
                            i.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(i);
                            break;
                        }
                        // Uses the framework fragment manager and framework DialogFragment, not
                        // the AndroidX ones; the dialog receives only the row position as its
                        // argument, nothing from the row itself.
                        case 1: {
                            FragmentManager fm = getActivity().getFragmentManager();

                            DialogFragment dialog = new FriendRequestDialogFragment();

                            Bundle data = new Bundle();
                            data.putInt("position", position);

                            dialog.setArguments(data);
                            dialog.show(fm, "alert_friend_request_action");
                            break;
                        }
                        // These types, like the default branch, fetch the item from the server
                        // first and let openItemDetail pick the screen from the post's type and
                        // privacy.
                        case 3:
                        case 7:
                        case 22:
                        case 23:
                        case 27:
                        case 50:
                            openItemDetail(parcel.getItemId());
                            break;
                        // The group screen is opened by the row's target id, not by its group id
                        // field.
                        case 5: {
                            Intent reed = new Intent(getActivity(), GroupActivity.class);
                            reed.putExtra("groupId", parcel.getTargetId());
                            startActivity(reed);
                            break;
                        }
                        // Types 8 and 9 both open the image viewer with the row's item id.
                        case 8: {
                            Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                            intent.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(intent);
                            break;
                        }
                        case 9: {
                            Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                            intent.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(intent);
                            break;
                        }
                        // Types 10, 11 and 12 all open the video viewer with the row's item id.
                        case 10: {
                            Intent intent = new Intent(getActivity(), ViewVideoActivity.class);
                            intent.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(intent);
                            break;
                        }
                        case 11: {
                            Intent intent = new Intent(getActivity(), ViewVideoActivity.class);
                            intent.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(intent);
                            break;
                        }
                        case 12: {
                            Intent intent = new Intent(getActivity(), ViewVideoActivity.class);
                            intent.putExtra("itemId", parcel.getItemId());
                            NotificationFragment.this.startActivity(intent);
                            break;
                        }
                        // Group invite. Both buttons pass the row's target id as the group id and
                        // the row's own id as the notification id; on a successful reply the
                        // invite call resets the cursor and reloads the whole list.
                        case 13: {

                            Builder ad = new Builder(getActivity());
                            ad.setMessage(getString(R.string.msg_join_grub) + " " + parcel.getFromName() + ", Anda akan bergabung ?");
                            ad.setCancelable(true);
                            ad.setPositiveButton("Join", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The ids are turned into strings here because the request
                                    // params are a string map built later.
                                    acceptGroupInvite(Long.toString(parcel.getTargetId()),
                                            Long.toString(parcel.getId()));

                                    dialog.cancel();
                                }
                            });
                            ad.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    rejectGroupInvite(Long.toString(parcel.getTargetId()),
                                            Long.toString(parcel.getId()));

                                    dialog.cancel();
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        // The only button opens the personal transaction history; no request is
                        // sent from this dialog.
                        case 14: {
                            Builder ad = new Builder(getActivity());
                            ad.setMessage("Selamat, Anda menerima transfer dari " + parcel.getFromName());
                            ad.setCancelable(true);

                            ad.setNegativeButton("Riwayat", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent reed = new Intent(getActivity(), RiwayatTransaksiPersonalActivity.class);
                                    startActivity(reed);
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        // The group id and name are stored in App before starting the community
                        // wallet screen, alongside the "communityId" extra.
                        case 16: {
                            Intent addKomunitas = new Intent(getActivity(), DompetKomunitasActivity.class);
                            addKomunitas.putExtra("communityId", parcel.getTargetId());
                            App.getInstance().setGroupId(parcel.getTargetId());
                            App.getInstance().setGroupName(parcel.getFromName());
                            startActivity(addKomunitas);
                            break;
                        }
                        // Looks up the item id through items at the tapped position instead of
                        // through parcel, then asks the server for the donation before anything
                        // opens.
                        case 18: {
                            openDonasiDetail(String.valueOf(items.get(position).getItemId()));
                            break;
                        }
                        case 19: {
                            Intent profile = new Intent(getActivity(), ProfileActivity.class);
                            profile.putExtra("profileId", parcel.getTargetId());
                            startActivity(profile);
                            break;
                        }
                        // Opens the member-request screen for the row's group id with a
                        // "fromnotif" flag of 1, for a result under request code 1999.
                        case 20: {
                            Intent members = new Intent(getActivity(), PermintaanAnggotaActivity.class);
                            members.putExtra("fromnotif", 1);
                            members.putExtra("groupId", parcel.getGroupId());
                            startActivityForResult(members, 1999);
                            break;
                        }
                        // Same target as type 5: the group screen opened by the row's target id.
                        case 21: {
                            Intent reed = new Intent(getActivity(), GroupActivity.class);
                            reed.putExtra("groupId", parcel.getTargetId());
                            startActivity(reed);
                            break;
                        }
                        // Both the "groupid" extra and the App group fields take the row's target
                        // id, and the item id is passed along as well.
                        case 24: {
                            Intent in = new Intent(getActivity(), LainnyaEventActivity.class);
                            in.putExtra("groupid", parcel.getTargetId());
                            in.putExtra("itemId", parcel.getItemId());
                            App.getInstance().setGroupId(parcel.getTargetId());
                            App.getInstance().setGroupName(parcel.getFromName());
                            startActivity(in);
                            break;
                        }
                        case 25: {
                            Intent memberIntent = new Intent(getActivity(), MemberActivity.class);
                            startActivity(memberIntent);
                            break;
                        }
                        // Same invite flow as type 13, with the message and button labels taken
                        // from string resources instead of fixed text.
                        case 26: {
                            Builder ad = new Builder(getActivity());
                            ad.setMessage(getString(R.string.msg_join_grub) + " " + parcel.getFromName() + ", "
                                    + getString(R.string.andagabung));
                            ad.setCancelable(true);
                            ad.setPositiveButton(getString(R.string.gabung), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    acceptGroupInvite(Long.toString(parcel.getTargetId()),
                                            Long.toString(parcel.getId()));

                                    dialog.cancel();
                                }
                            });
                            ad.setNegativeButton(getString(R.string.tolak), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    rejectGroupInvite(Long.toString(parcel.getTargetId()),
                                            Long.toString(parcel.getId()));

                                    dialog.cancel();
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        // The sub-community request screen is opened by the row's group id.
                        case 28: {
                            Intent subGroup = new Intent(getActivity(), PemintaanSubKomunitasActivity.class);
                            subGroup.putExtra("groupId", parcel.getGroupId());
                            startActivity(subGroup);
                            break;
                        }
                        // Help-request rows pass the row id, later used to remove the
                        // notification, and the post id, used to fetch the request; the last
                        // argument only selects which dialog loadBantuanDetail shows.
                        case 29: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.minta.bantuan");
                            break;
                        }
                        case 30: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.batal.bantuan");
                            break;
                        }
                        // Types 31 and 33 open the help history directly without a lookup.
                        case 31: {
                            Intent history = new Intent(getActivity(), RiwayatBantuanActivity.class);
                            startActivity(history);
                            break;
                        }
                        case 32: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.acc.bantuan");
                            break;
                        }
                        case 33: {
                            Intent history = new Intent(getActivity(), RiwayatBantuanActivity.class);
                            startActivity(history);
                            break;
                        }
                        // Type 37 only looks up the reservation when the post id is positive,
                        // while type 38 sends the lookup for any id.
                        case 37: {
                            if (parcel.getPostId() > 0) {
                                loadEventReservation(String.valueOf(parcel.getPostId()));
                            }
                            break;
                        }
                        case 38: {
                            loadEventReservation(String.valueOf(parcel.getPostId()));
                            break;
                        }
                        case 45: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.minta.bantuan.cepat");
                            break;
                        }
                        case 46: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.minta.bantuan.cepat.acc");
                            break;
                        }
                        case 47: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.minta.bantuan.cepat.cancel");
                            break;
                        }
                        case 48: {
                            loadBantuanDetail(parcel.getId(), String.valueOf(parcel.getPostId()), "mirivik.network.minta.bantuan.cepat.finish");
                            break;
                        }
                        // These types trigger no navigation, yet still fall through to the read
                        // mark below.
                        case 49:
                        case 53:
                        case 54:
                            break;
                        // The calendar screen gets the item id as a string and is told the event
                        // is not expired.
                        case 51: {
                            Intent eventIntent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                            eventIntent.putExtra("id", String.valueOf(parcel.getItemId()));
                            eventIntent.putExtra("event_expired", false);
                            startActivity(eventIntent);
                            break;
                        }
                        case 52: {
                            Intent wallet = new Intent(getActivity(), ActivityDompet.class);
                            startActivity(wallet);
                            break;
                        }
                        default:
                            openItemDetail(parcel.getItemId());
                            break;
                    }

                    // mark notification as read
                    if (position >= 0) {
                        markNotificationRead(parcel, position);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // setup messagebar

        Snackbar snackbar = Snackbar.make(container, R.string.terjadi_kesalahan, Snackbar.LENGTH_INDEFINITE);
        TextView textView;
        View snackbarView;

        // modify messagebar text color
        snackbarView = snackbar.getView();
        snackbar.setActionTextColor(new Color().WHITE);

        textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(2);
        textView.setTextColor(new Color().WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

        // The load callbacks read the field, so the local must be stored before any request can
        // fail.
        NotificationFragment.this.snackbar = snackbar;

        // set messagebar action
        snackbar.setAction(R.string.action_retry, new OnClickListener() {
            @Override
            public void onClick(View v) {

                // set message text
                NotificationFragment.this.snackbar.setText(R.string.loading);

                // A cursor past the first page means the failed load was a scroll load, so its
                // page is appended to the rows shown instead of replacing them.
                loadingMore = notifyId != 0;

                // loading content
                loadNotifications();
            }
        });

        // Infinite paging: when the last row of the list becomes visible, another page is
        // requested. Example: 20 rows, first visible 14 and 6 visible gives 14 + 6 = 20, so a load
        // starts if no page is already loading, hasMore is set, the swipeRefresh.i() check is
        // false and the device is online.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int pageSize, int totalItemCount) {

                if (((firstVisibleItem + pageSize) == totalItemCount) && (loadingMore == false) && (hasMore == true) && (swipeRefresh.isRefreshing() == false) && App.getInstance().isConnected()) {

                    // Setting the flag before the request stops the many onScroll calls that
                    // follow from sending the same page twice, and makes loadNotifications append
                    // instead of clearing.
                    loadingMore = true;
                    loadNotifications();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }
        });

        // load content
        if (restoring == false) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadNotifications();
        }

        // rootview
        return rootView;
    }

    /**
     * Any exception from unregistering is swallowed, so destruction always reaches
     * super.onDestroy().
     */
    @Override
    public void onDestroy() {

        try {
            if (refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Mark-all asks for confirmation first, while remove-all runs at once without asking.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_mark_all_as_read:

                // alert box
                Builder alert = new Builder(getActivity());

                alert.setMessage(R.string.confirmation_mark_all_as_read);

                alert.setCancelable(true);

                // buttons
                alert.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The request shows the progress dialog itself; the confirmation dialog is
                        // cancelled right after starting it.
                        markAllAsRead();

                        dialog.cancel();
                    }
                });

                alert.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                });

                alert.show();
                return true;

            case R.id.action_remove_all:
                removeAll();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pairs with onResume; removing both receivers here means neither refreshes the list or opens
     * help dialogs while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(bantuanReceiver);
    }

    /**
     * Runs again whenever onLoadFinished invalidates the menu. Items show only after a load has
     * finished and the list has rows; otherwise every item is hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (loadingComplete) {

            if (adapter.getCount() == 0) {

                // disable menu
                setMenuItemsVisible(menu, false);
            } else {

                // enable menu
                setMenuItemsVisible(menu, true);
            }
        } else {

            // disable menu
            setMenuItemsVisible(menu, false);
        }
    }

    /**
     * bantuanReceiver is a field initializer and refreshReceiver comes from onCreateView, so both
     * exist by the time they are registered here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("broadcast.action.chat"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bantuanReceiver, new IntentFilter("mirivik.network.minta.bantuan.cepat"));
    }

    /**
     * loadingComplete is always saved as true, whatever its current value, so a restored fragment
     * shows its menu as soon as it has rows.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("loadingComplete", true);

        // save fragment's state
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putInt("itemId", notifyId);
        // The whole list is saved, so rows come back without a request; the key must match the one
        // read in onCreate.
        savedInstanceState.putParcelableArrayList("State Adapter Data", items);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Same pattern as onDestroy: any exception from unregistering is swallowed so super.onStop()
     * always runs.
     */
    @Override
    public void onStop() {

        try {
            if (refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception ex) {
        }

        super.onStop();
    }

    /**
     * Needs messageView, so it can only be called after onCreateView.
     */
    public void showMessage(String message) {

        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Only dismisses a showing dialog, so calling it after a failure that never showed the dialog
     * does nothing.
     */
    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while mark-all or remove-all is running;
     * hideProgress is the only way it closes.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Shared end of the list, mark-read, mark-all, remove-all and donation requests. It recomputes
     * hasMore from pageCount, refreshes the adapter, shows or hides the empty message, clears
     * loadingMore, stops the refresh spinner and redraws the menu. Only loadNotifications sets
     * pageCount, so other callers reuse the last page's count. getActivity() must be non-null
     * here, which is why callers check isAdded() first.
     */
    public void onLoadFinished() {
        // A full page of exactly 20 means more may exist: 20 gives hasMore true, 7 or 0 gives
        // false, and a later page of 25 would also give false.
        if (pageCount == 20) {
            // set has more flag
            hasMore = true;

        } else {
            // set has more flag
            hasMore = false;

        }

        adapter.notifyDataSetChanged();

        if (adapter.getCount() == 0) {

            showMessage(getText(R.string.label_empty_list).toString());
        } else {

            hideMessage();
        }

        // Marks that at least one load ended, which unlocks the menu in onPrepareOptionsMenu.
        loadingComplete = true;
        loadingMore = false;

        // set response to refresh
        swipeRefresh.setRefreshing(false);

        // redraw menu
        getActivity().invalidateOptionsMenu();

    }

    /**
     * Resetting the cursor to 0 makes the server return the newest page; the list is cleared on
     * the reply because loadingMore is false for a refresh started here.
     */
    @Override
    public void onRefresh() {

        if (App.getInstance().isConnected()) {

            notifyId = 0;

            loadNotifications();

        } else {

            // set response to refresh
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Applies one visibility to every item in the menu, including any added elsewhere.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {

        for (int i = 0; i < menu.size(); i++) {

            MenuItem item = menu.getItem(i);

            // set item visibility
            item.setVisible(visible);
        }
    }

    /**
     * Answers a group invite with response "1". On success it shows the server's message, resets
     * the cursor and reloads the list; on an error reply it only shows the message. The loading
     * overlay is hidden after any parsed reply and on a network error.
     */
    private void acceptGroupInvite(String groupId, String notifyId) {

        progressHelper.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.accInvite", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                if (response != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();

                            // Reset so the reload after accepting starts from the newest page
                            // instead of the old cursor.
                            NotificationFragment.this.notifyId = 0;

                            loadNotifications();

                        } else {

                            Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                progressHelper.hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressHelper.hideDialog();

            }
        }) {

            // Params are built when the request asks for them, so the account id and access token
            // are read at send time rather than when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", groupId);
                params.put("response", "1");
                params.put("notifyId", notifyId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Same request as acceptGroupInvite but with response "0", then the same toast, cursor reset
     * and reload on success.
     */
    private void rejectGroupInvite(String groupId, String notifyId) {

        progressHelper.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.accInvite", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                if (response != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();

                            // Reset so the reload after rejecting starts from the newest page.
                            NotificationFragment.this.notifyId = 0;

                            loadNotifications();

                        } else {

                            Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                progressHelper.hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressHelper.hideDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", groupId);
                params.put("response", "0");
                params.put("notifyId", notifyId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fetches one item and opens a screen for each entry in the reply's "items" array: a private
     * post of type 2 opens the note screen, a public post of type 2 opens the article screen, any
     * other post opens the generic item screen. If the reply is an error, a "deleted" message is
     * shown. Network errors are ignored, so a failed lookup opens nothing.
     */
    private void openItemDetail(final long itemId) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/item.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A reply arriving after the fragment was detached is dropped: opening a screen
                // needs the activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                try {

                    if (!response.getBoolean("error")) {

                        JSONArray items = null;

                        if (response.has("items")) {

                            // get array value
                            items = response.getJSONArray("items");

                            if (items.length() > 0) {

                                // Every entry starts its own screen, so a reply with two entries
                                // opens two activities in turn.
                                for (int i = 0; i < items.length(); ++i) {
                                    JSONObject value = (JSONObject) items.get(i);

                                    Post post = new Post(value);
                                    // Post does not read the item's type and privacy, so the
                                    // screen is picked from the reply's own fields.
                                    int postType = value.has("postType") ? value.getInt("postType") : 0;
                                    boolean isPrivate = value.has("is_private") && value.getInt("is_private") == 1;

                                    if (isPrivate && postType == 2) {
                                        // item-note
                                        Intent it = new Intent(getActivity(), NoteDetailActivity.class);
                                        // New-task, clear-top and single-top flags reuse an
                                        // existing copy of the note screen on top of the stack
                                        // instead of stacking a second one.
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        // The note and article screens get the post through
                                        // "event" keys; isPrivate is sent as the string "1" or
                                        // "0", not as a boolean.
                                        it.putExtra("eventId", post.getId());
                                        it.putExtra("eventTitle", post.getPost());
                                        it.putExtra("eventDescription", post.getDescription());
                                        it.putExtra("eventFromUserId", post.getFromUserId());
                                        it.putExtra("eventDate", post.getDate());
                                        it.putExtra("isPrivate", isPrivate ? "1" : "0");
                                        getActivity().startActivity(it);

                                    } else if (isPrivate == false && postType == 2) {

                                        // item-artikel
                                        Intent itArdv = new Intent(getActivity(), ArtikelDetailActivity.class);
                                        itArdv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        itArdv.putExtra("eventId", post.getId());
                                        itArdv.putExtra("eventTitle", post.getPost());
                                        itArdv.putExtra("eventDescription", post.getDescription());
                                        itArdv.putExtra("eventFromUserId", post.getFromUserId());
                                        itArdv.putExtra("eventDate", post.getDate());
                                        itArdv.putExtra("isPrivate", isPrivate ? "1" : "0");
                                        getActivity().startActivity(itArdv);
                                    } else {
                                        Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                                        intent.putExtra("itemId", post.getId());
                                        getActivity().startActivity(intent);
                                    }
                                }

                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.sudahdihapus), Toast.LENGTH_SHORT).show();
                    }
                    String t = "" + itemId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                // Comment id is always "0" and language always "en", whatever the app language is.
                params.put("commentId", "0");
                params.put("language", "en");

                String a = "accountId : " + Long.toString(App.getInstance().getId());
                String b = "accessToken : " + App.getInstance().getAccessToken();
                String c = "itemId : " + Long.toString(itemId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Removes the row locally first and refreshes the adapter and empty message, then, only when
     * online, calls acceptFriendRequest on SocialActions with the row's target id. Offline, a
     * network error toast is shown but the row stays removed locally. A bad index throws inside
     * the try and is only printed.
     */
    public void deleteNotification(int index) {

        try {

            // get notification
            NotificationModel notify = items.get(index);

            // remove notification
            items.remove(index);

            // notify
            adapter.notifyDataSetChanged();

            // message view
            if (listView.getAdapter().getCount() == 0) {

                showMessage(getText(R.string.label_empty_list).toString());

            } else {

                hideMessage();
            }

            // check internet connection
            if (App.getInstance().isConnected()) {

                SocialActions social = new SocialActions(getActivity());

                social.acceptFriendRequest(notify.getTargetId());

            } else {

                Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Mirror of deleteNotification that calls rejectFriendRequest instead; the row is removed
     * locally before the network check, so it disappears even when offline.
     */
    public void dismissNotification(int index) {

        try {

            // get notification
            NotificationModel notify = items.get(index);

            // remove notification
            items.remove(index);

            // notify
            adapter.notifyDataSetChanged();

            // message view
            if (listView.getAdapter().getCount() == 0) {

                showMessage(getText(R.string.label_empty_list).toString());

            } else {

                hideMessage();
            }

            // check internet connection
            if (App.getInstance().isConnected()) {

                SocialActions social = new SocialActions(getActivity());

                social.rejectFriendRequest(notify.getTargetId());

            } else {

                Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Asks the server to remove one notification by id. The reply only refreshes the adapter; the
     * local items list is not changed, so the row stays visible until the next reload.
     */
    public void removeNotification(String id) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/notify.remove", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();

                } finally {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // ratingDialog is only dismissed here when it is non-null.
                if (ratingDialog != null) {
                    ratingDialog.dismiss();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("notifyId", id);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Clears all notifications on the server behind the modal progress dialog. Only a successful
     * reply empties items and zeroes the app's counter and the cursor; on both success and failure
     * the dialog is hidden and onLoadFinished shows the resulting empty or unchanged list.
     */
    public void removeAll() {

        showProgress();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/notifications.clear", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Skips all UI work when the reply arrives after the fragment was detached, since
                // onLoadFinished and the toasts need the activity.
                if (isAdded() && getActivity() != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            // The same list the adapter holds is cleared, so onLoadFinished in the
                            // finally block shows the empty label.
                            items.clear();

                            App.getInstance().setNotificationsCount(0);

                            notifyId = 0;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // hide progressbar
                        hideProgress();

                        // stop refreshing
                        onLoadFinished();

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded() && getActivity() != null) {

                    hideProgress();

                    // stop refreshing
                    onLoadFinished();

                }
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

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Sends a rating and comment for one help transaction. The dialog is dismissed on every
     * outcome, and a "Failed" toast appears only when the reply is marked as an error.
     */
    public void sendRating(String idtransaksi, int rating, String komen, Dialog dialog) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_rating", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getBoolean("error")) {
                        Toast.makeText(getContext(), "Failed", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", idtransaksi);
                params.put("rating", String.valueOf(rating));
                params.put("comment", komen);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Accepts a help request by id and shows the server's message prefixed with success or
     * failure. The passed dialog is dismissed in every path, although the caller has already
     * dismissed it before calling; a reply after the fragment was detached is dropped.
     */
    public void acceptBantuan(String id,
                              AlertDialog dialog) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_acc_transaksi", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // The caller dismissed the dialog before sending, so the user may have left the
                // notifications by now; the toast needs the context.
                if (!isAdded()) return;
                try {

                    if (!response.getBoolean("error")) {
                        Toast.makeText(getContext(), "Sukses " + response.getString("response"), Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(getContext(), "Failed " + response.getString("response"), Toast.LENGTH_LONG).show();


                    }

                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", id);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Registers the user as a helper for a help request, always with mode "2"; on failure a plain
     * "Failed" toast appears, without the server's message.
     */
    public void confirmHelpRequest(String id,
                                   AlertDialog dialog) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_add_transaksi_minta_bantuan", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // The caller dismissed the dialog before sending, so the user may have left the
                // notifications by now; the toast needs the context.
                if (!isAdded()) return;
                try {

                    if (!response.getBoolean("error")) {
                        Toast.makeText(getContext(), "Sukses " + response.getString("response"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getContext(), "Failed", Toast.LENGTH_LONG).show();


                    }

                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", id);
                params.put("mode", "2");

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Loads one page of notifications after the current cursor. The spinner is turned on first;
     * when the reply comes, the list is cleared unless this is a scroll load, the new rows are
     * appended and the cursor and page count are updated. A parse failure or network error shows
     * the retry snackbar. Both paths end in onLoadFinished.
     */
    public void loadNotifications() {

        // set response to refresh
        swipeRefresh.setRefreshing(true);

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/notifications.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                // A reply arriving after the fragment was detached is dropped entirely, so the
                // list and flags are left as they were.
                if (isAdded() && getActivity() != null) {

                    try {

                        // Reset first so an error reply or a parse failure counts as an empty page
                        // and hasMore becomes false.
                        pageCount = 0;

                        // A refresh clears before the error check, so a failed refresh leaves an
                        // empty list, while a failed scroll load keeps the rows already shown.
                        if (loadingMore == false) {
                            items.clear();
                        }

                        if (!response.getBoolean("error")) {

                            // reset count
                            App.getInstance().setNotificationsCount(0);

                            // set notifyId
                            notifyId = response.getInt("notifyId");

                            // get array value
                            JSONArray array = response.getJSONArray("notifications");

                            // set page count
                            pageCount = array.length();

                            if (pageCount > 0) {

                                for (int i = 0; i < array.length(); ++i) {

                                    JSONObject value = (JSONObject) array.get(i);

                                    NotificationModel parcel = new NotificationModel(value);

                                    items.add(parcel);
                                }
                            }
                        }

                    } catch (JSONException e) {

                        snackbar.show();
                        e.printStackTrace();
                    } finally {
                        onLoadFinished();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // As in the reply handler, nothing is touched once the fragment is no longer
                // added.
                if (isAdded() && getActivity() != null) {

                    snackbar.show();

                    onLoadFinished();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Sent as a string; 0 asks for the newest page.
                params.put("notifyId", Integer.toString(notifyId));

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Fetches a donation by post id and opens its detail screen with every field copied as a
     * string extra, using "" for each key the reply lacks. The remaining days are computed from
     * the end date and today; a parse problem there only leaves daysLeft unchanged. The reply ends
     * in onLoadFinished as well.
     */
    public void openDonasiDetail(String idpost) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/donasihome.getId", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (isAdded() && getActivity() != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            // Only the first element of "items" is used; any further entries are
                            // ignored.
                            JSONObject objDonasi = response.getJSONArray("items").getJSONObject(0);
                            String lastDonasi = "";
                            // Kept in its own try so a missing or malformed end date does not
                            // block opening the screen; the empty default makes substring fail and
                            // the whole block is skipped.
                            try {
                                if (objDonasi.has("date_end")) {
                                    lastDonasi = objDonasi.getString("date_end");
                                }
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd");
                                Calendar cal = Calendar.getInstance();
                                String tanggal = dateFormat.format(cal.getTime());
                                // Only the first 10 characters of the end date, the yyyy-MM-dd
                                // part, are compared with today's date formatted the same way.
                                String days = App.daysBetween(
                                        tanggal, lastDonasi.substring(0, 10));
                                daysLeft = (Integer.parseInt(days));
                            } catch (Exception e) {
                            }

                            try {
                                FragmentActivity activity = getActivity();
                                Intent intent = new Intent(activity, DetailDonasiStreamActivity.class);

                                if (objDonasi.has("id_post")) {
                                    intent.putExtra("id_post", objDonasi.getString("id_post"));
                                } else {
                                    intent.putExtra("id_post", "");
                                }

                                // The description is read again further down and sent a second
                                // time under "responsible", so both extras carry the same text.
                                if (objDonasi.has("description")) {
                                    intent.putExtra("deskripsi", objDonasi.getString("description"));
                                } else {
                                    intent.putExtra("deskripsi", "");
                                }

                                if (objDonasi.has("post")) {
                                    intent.putExtra("judul", objDonasi.getString("post"));
                                } else {
                                    intent.putExtra("judul", "");
                                }
                                if (objDonasi.has("count_donatur")) {
                                    intent.putExtra("countdonatur", objDonasi.getString("count_donatur"));
                                } else {
                                    intent.putExtra("countdonatur", "");
                                }
                                // Sends whatever daysLeft holds now, which is the previous
                                // donation's value, 0 at first, when the date block failed.
                                intent.putExtra("counthari", String.valueOf(daysLeft));
                                if (objDonasi.has("likesCount")) {
                                    intent.putExtra("likecount", objDonasi.getString("likesCount"));
                                } else {
                                    intent.putExtra("likecount", "");
                                }
                                if (objDonasi.has("commentsCount")) {
                                    intent.putExtra("commentcount", objDonasi.getString("commentsCount"));
                                } else {
                                    intent.putExtra("commentcount", "");
                                }
                                if (objDonasi.has("imgUrl")) {
                                    intent.putExtra("imgurl", objDonasi.getString("imgUrl"));
                                } else {
                                    intent.putExtra("imgurl", "");
                                }

                                if (objDonasi.has("target_amount")) {
                                    intent.putExtra("target", objDonasi.getString("target_amount"));
                                } else {
                                    intent.putExtra("target", "");
                                }
                                if (objDonasi.has("total_donation")) {
                                    intent.putExtra("totaldonasi", objDonasi.getString("total_donation"));
                                } else {
                                    intent.putExtra("totaldonasi", "");
                                }

                                if (objDonasi.has("id_donasi")) {
                                    intent.putExtra("id_donasi", objDonasi.getString("id_donasi"));
                                } else {
                                    intent.putExtra("id_donasi", "");
                                }
                                if (objDonasi.has("date_start")) {
                                    intent.putExtra("tanggal_mulai", objDonasi.getString("date_start"));
                                } else {
                                    intent.putExtra("tanggal_mulai", "");
                                }

                                if (objDonasi.has("description")) {
                                    intent.putExtra("responsible", objDonasi.getString("description"));
                                } else {
                                    intent.putExtra("responsible", "");
                                }
                                if (objDonasi.has("komunitas")) {
                                    intent.putExtra("komunitas", objDonasi.getString("komunitas"));
                                } else {
                                    intent.putExtra("komunitas", "");
                                }
                                if (objDonasi.has("img_komunitas")) {
                                    intent.putExtra("logourl", objDonasi.getString("img_komunitas"));
                                } else {
                                    intent.putExtra("logourl", "");
                                }
                                if (objDonasi.has("status")) {
                                    intent.putExtra("status", objDonasi.getString("status"));
                                } else {
                                    intent.putExtra("status", "");
                                }
                                if (objDonasi.has("id_responsible")) {
                                    intent.putExtra("id_responsible", objDonasi.getString("id_responsible"));
                                } else {
                                    intent.putExtra("id_responsible", "");
                                }
                                if (objDonasi.has("id_komunitas")) {
                                    intent.putExtra("id_komunitas", objDonasi.getString("id_komunitas"));
                                } else {
                                    intent.putExtra("id_komunitas", "");
                                }

                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        onLoadFinished();

                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded() && getActivity() != null) {

                    onLoadFinished();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("idpost", idpost);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Marks every notification read on the server behind the modal progress dialog. On success
     * every local row is flagged read, the app counter is zeroed and the adapter refreshed; the
     * dialog is hidden and onLoadFinished runs in every case.
     */
    public void markAllAsRead() {

        // show progressbar
        showProgress();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/notifications.update_all", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                if (isAdded() && getActivity() != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            // Works on the loaded rows only; rows on pages not yet fetched show
                            // their server state when they are loaded.
                            for (NotificationModel item : items) {

                                item.setStatus(1);
                            }

                            // reset count
                            App.getInstance().setNotificationsCount(0);

                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // hide progressbar
                        hideProgress();

                        onLoadFinished();

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded() && getActivity() != null) {

                    hideProgress();

                    onLoadFinished();

                }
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

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Marks one notification read on the server by its id. On success the row is looked up by the
     * position captured at tap time; an index outside the list throws and is ignored. Both success
     * and failure end in onLoadFinished.
     */
    public void markNotificationRead(NotificationModel parcel, final int position) {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/notifications.update", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (isAdded() && getActivity() != null) {

                    try {

                        if (!response.getBoolean("error")) {

                            try {

                                items.get(position).setStatus(1);

                                adapter.notifyDataSetChanged();

                            } catch (Exception ex) {
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        onLoadFinished();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded() && getActivity() != null) {

                    onLoadFinished();

                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                // Sent as a single id string under a plural key.
                params.put("notification_ids", "" + parcel.getId());

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Only shows the dialog when it is not already showing, so overlapping calls do not stack.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Looks up an event reservation and opens the calendar event screen for its parent event. It
     * sends "userId" instead of "accountId" to a different API path. The screen opens only when a
     * positive event id was read, so an empty or failed reply opens nothing.
     */
    private void loadEventReservation(String id) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/calendar.eventReservationDetail", null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                // A reply arriving after the fragment was detached is dropped: opening a screen
                // needs the activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                String eventId = "";
                String eventDescription = "";
                String eventTitle = "";
                String urgent = "";

                try {
                    if (response != null) {

                        if (!response.getBoolean("error")) {
                            // The items value is compared as text against "[]" to skip an empty
                            // array before reading its first element.
                            if (response.has("items") && !response.getString("items").equals("[]")) {

                                JSONObject item = response.getJSONArray("items").getJSONObject(0);
                                item.toString();
                                if (item.has("urgent")) {
                                    urgent = item.getString("urgent");
                                }
                                if (item.has("description")) {
                                    eventDescription = item.getString("description");
                                }
                                // Only the first parent event is read; its id and "post" text
                                // become the event id and title.
                                JSONObject parentEvent = item.getJSONArray("parentEvent").getJSONObject(0);
                                if (parentEvent.has("id")) {
                                    eventId = parentEvent.getString("id");
                                }
                                if (parentEvent.has("post")) {
                                    eventTitle = parentEvent.getString("post");
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                } finally {
                    // Placed in finally so a parse failure after the id was read still opens the
                    // screen with whatever fields were filled. Example: an id of "42" with a
                    // missing description opens the screen with an empty description.
                    if (eventId != null && !eventId.equalsIgnoreCase("") && Long.valueOf(eventId) > 0) {
                        Intent i = new Intent(getActivity(), CalendarEventDetailActivity.class);
                        i.putExtra("is_ketua", true);
                        i.putExtra("eventTitle", eventTitle);
                        i.putExtra("eventDate", "");
                        i.putExtra("eventDescription", eventDescription);
                        i.putExtra("imgUrl", "");
                        i.putExtra("id", eventId);
                        i.putExtra("isFromNotification", true);
                        i.putExtra("urgent", urgent);
                        startActivity(i);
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
                Map<String, String> params = new HashMap<>();

                params.put("userId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("eventId", String.valueOf(id));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fetches a help request by item id, stores its photo address and builds a HelpRequest. A
     * closed request, status "3", is removed and reported unless the caller is a cancel or finish
     * flow. Otherwise fromNotif selects the dialog; the checks are independent ifs, but each
     * string matches only one of them. Network errors, and a reply after the fragment was
     * detached, are ignored.
     */
    public void loadBantuanDetail(final long idTransaksi, final String itemId, final String fromNotif) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/bantuan_detail", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A reply arriving after the fragment was detached is dropped, since the dialogs
                // and toasts need the activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {

                    if (!response.getBoolean("error")) {
                        JSONObject items = response.getJSONObject("data");
                        photoUrl = items.getString("photo_pengguna");
                        String photo = photoUrl;

                        final HelpRequest helpRequest = new HelpRequest(items);

                        // The non-short-circuit | gives the same result as || here, since every
                        // operand is a plain boolean. Example: status "3" with the "cepat.acc"
                        // mode removes the notification and shows a toast; status "3" with
                        // "cepat.cancel" goes on to the cancel dialog.
                        if (helpRequest.getStatus().equalsIgnoreCase("3")
                                && !(fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.cancel")
                                | fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.finish")
                                | fromNotif.equalsIgnoreCase("mirivik.network.finish.bantuan")
                                | fromNotif.equalsIgnoreCase("mirivik.network.batal.bantuan"))) {
                            // the request is no longer available
                            removeNotification(String.valueOf(idTransaksi));
                            // Mode "2" selects the help-request wording of the toast; any other
                            // mode uses the SiapBantu wording.
                            if (helpRequest.getHelpMode().equalsIgnoreCase("2")) {
                                Toast.makeText(getActivity(), "Permintaan bantuan sudah tidak tersedia", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "SiapBantu sudah tidak tersedia", Toast.LENGTH_LONG).show();
                            }
                            return;
                        }

                        if (fromNotif.equals("mirivik.network.minta.bantuan")) {
                            showRequestDialog(helpRequest);
                        }
                        if (fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.acc")) {
                            showAcceptedHelpDialog(helpRequest);
                        }
                        if (fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.cancel")) {
                            showCancelDialog(idTransaksi, helpRequest);
                        }
                        if (fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat.finish")) {
                            showFinishDialog(idTransaksi, helpRequest);
                        }
                        if (fromNotif.equals("mirivik.network.acc.bantuan")) {
                            showAcceptDialog(idTransaksi, helpRequest);
                        }
                        if (fromNotif.equals("mirivik.network.batal.bantuan")) {
                            // The creator id is parsed as a number and compared with the current
                            // account. If this account created the request the user-cancel dialog
                            // is shown, otherwise the owner-cancel dialog.
                            if (Long.valueOf(helpRequest.getUserId()) == App.getInstance().getId()) {
                                showUserCancelDialog(idTransaksi, helpRequest);
                            } else {
                                showOwnerCancelDialog(idTransaksi, helpRequest);
                            }
                        }
                        if (fromNotif.equals("mirivik.network.finish.bantuan")) {
                            // Only someone other than the request's creator gets the rating
                            // dialog.
                            if (Long.valueOf(helpRequest.getUserId()) != App.getInstance().getId()) {
                                showRatingDialog(idTransaksi, helpRequest);
                            }
                        }
                        if (fromNotif.equalsIgnoreCase("mirivik.network.minta.bantuan.cepat")) {
                            showUrgentRequestDialog(helpRequest);
                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);

                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Created as a field initializer, so it exists before onResume registers it. Ids that are
     * null, the text "null" or "0" are ignored; others open the urgent-request dialog with
     * transaction id 0.
     */
    private BroadcastReceiver bantuanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String idBantuan = intent.getStringExtra("id_bantuan");
            if (idBantuan != null && !idBantuan.equalsIgnoreCase("null") && !idBantuan.equalsIgnoreCase("0")) {
                loadBantuanDetail(0, idBantuan, "mirivik.network.minta.bantuan.cepat");
            }
        }
    };

    /**
     * Shows an incoming urgent help request with its category, description, community and
     * requester photo. The confirm button sends confirmHelpRequest with the help id; the close
     * icon and the cancel area only dismiss. The avatar opens the requester's profile.
     */
    private void showUrgentRequestDialog(final HelpRequest homeContainer) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_request_bantuan_urgent, null);

        builder.setView(convertView);
        final android.app.AlertDialog dialog = builder.create();
        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.iconprofile);
        final TextView txtName = (TextView) convertView.findViewById(R.id.txtJenisbantuan);
        final TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDesciption);
        final TextView fullnameCreator = (TextView) convertView.findViewById(R.id.fullname);


        final TextView txtBantuan = (TextView) convertView.findViewById(R.id.txtKomunitas);
        final TextView txtAddress = (TextView) convertView.findViewById(R.id.txtALamat);
        txtAddress.setVisibility(View.GONE);
        Button siapBantu = (Button) convertView.findViewById(R.id.siapbantuan);
        final ImageView cancel = (ImageView) convertView.findViewById(R.id.icCloseDialog);

        txtDescription.setText(
                homeContainer.getDescription());
        String komunitas = "";

        // A null, the text "null" or an empty community name all show as blank.
        if (homeContainer.getCommunityName() == null || homeContainer.getCommunityName().equals("null") || homeContainer.getCommunityName().length() < 1) {
            komunitas = "";
        } else {
            komunitas = homeContainer.getCommunityName();
        }
        txtBantuan.setText(komunitas);


        LinearLayout batalkan = (LinearLayout) convertView.findViewById(R.id.btnBatalkan);

        // The English category name is used only when the app language is "en"; every other
        // language gets the default name.
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            txtName.setText(homeContainer.getNameEnglish());
        } else {
            txtName.setText(homeContainer.getNameIndonesian());
        }
        fullnameCreator.setText(
                homeContainer.getFullname() + "?");
        String photo = homeContainer.getLowPhotoUrl();


        // A photo address containing "http" is loaded from the network; otherwise a drawable
        // picked by the owner's gender is shown, with "2" choosing the female avatar.
        if (photo != null && homeContainer.getLowPhotoUrl().toLowerCase().contains("http")) {

            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getLowPhotoUrl()));
            // In the network branch the fallback avatars follow the user's gender, not the
            // owner's.
            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }

            creator.into(imageView);

        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSex()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }

            creator.into(imageView);
        }

        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ProfileActivity.class);
                in.putExtra("profileId", Long.valueOf(homeContainer.getPenggunaId()));
                startActivity(in);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        siapBantu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed before the request, and confirmHelpRequest dismisses it again when the
                // reply comes; a second dismiss is harmless.
                confirmHelpRequest(homeContainer.getHelpId(), dialog);
            }
        });
        batalkan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Asks the helper to rate a finished request with five tappable star images and a comment.
     * Each star sets selectedRating and fills that many stars from the left; saving removes the
     * notification, sends the rating for the request's transaction id and closes the dialog.
     */
    public void showRatingDialog(final long idBantuan, final HelpRequest homeContainer) {

        selectedRating = 0;
        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_bantuan_request_rating, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.iconprofile);
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.simpleRatingBar);
        final EditText inputComent = (EditText) convertView.findViewById(R.id.txtComent);

        final ImageView btnRatingstarOne = (ImageView) convertView.findViewById(R.id.bintang1);
        final ImageView btnRatingstarTwo = (ImageView) convertView.findViewById(R.id.bintang2);
        final ImageView btnRatingstarThree = (ImageView) convertView.findViewById(R.id.bintang3);
        final ImageView btnRatingstarFour = (ImageView) convertView.findViewById(R.id.bintang4);
        final ImageView btnRatingstarFive = (ImageView) convertView.findViewById(R.id.bintang5);

        final TextView fullnameCreator = (TextView) convertView.findViewById(R.id.fullname);
        fullnameCreator.setText(
                homeContainer.getFullname());


        // Example: tapping the third star sets selectedRating to 3, fills stars one to three and
        // empties four and five, so the stars always show the value that will be sent.
        OnClickListener rating1Listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 1;

                btnRatingstarOne
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarTwo
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarThree
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarFour
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarFive
                        .setImageResource(
                                R.drawable.ic_star_empty);
            }
        };

        btnRatingstarOne.setOnClickListener(rating1Listener);

        btnRatingstarTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 2;

                btnRatingstarOne
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarTwo
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarThree
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarFour
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarFive
                        .setImageResource(
                                R.drawable.ic_star_empty);
            }
        });

        btnRatingstarThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 3;

                btnRatingstarOne
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarTwo
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarThree
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarFour
                        .setImageResource(
                                R.drawable.ic_star_empty);
                btnRatingstarFive
                        .setImageResource(
                                R.drawable.ic_star_empty);
            }
        });

        btnRatingstarFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 4;

                btnRatingstarOne
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarTwo
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarThree
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarFour
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarFive
                        .setImageResource(
                                R.drawable.ic_star_empty);
            }
        });

        btnRatingstarFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 5;

                btnRatingstarOne
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarTwo
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarThree
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarFour
                        .setImageResource(
                                R.drawable.ic_star_full);
                btnRatingstarFive
                        .setImageResource(
                                R.drawable.ic_star_full);
            }
        });

        Button simpan = (Button) convertView.findViewById(R.id.selesaiRating);

        // A photo address containing "http" is loaded from the network; otherwise a drawable is
        // picked by the user's gender, with "2" choosing the female avatar.
        if (homeContainer.getLowPhotoUrl() != null && homeContainer.getLowPhotoUrl().contains("http")) {
            RequestCreator creator = (Picasso.get().load(homeContainer.getLowPhotoUrl()));
            creator.resize(800, 800);
            creator.centerCrop();
            creator.onlyScaleDown();
            creator.error(R.drawable.loadingimage);
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get().load((homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                    : R.drawable.manavatar));
            creator.resize(800, 800);
            creator.centerCrop();
            creator.onlyScaleDown();
            creator.error(R.drawable.loadingimage);

            creator.into(imageView);
        }


        simpan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal is requested before the rating; the two requests are independent, so one
                // can succeed while the other fails.
                removeNotification(
                        "" + idBantuan);

                sendRating(homeContainer.getTransactionId(), selectedRating, inputComent.getText().toString(), dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Tells the requester that someone agreed to help, naming the helper, and its button opens the
     * help chat with the other party of the request. Network photo loading uses the helper's photo
     * when its address is longer than 5 characters; otherwise a gender drawable is used.
     */
    private void showAcceptedHelpDialog(final HelpRequest homeContainer) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_minta_bantuan_urgent_bersedia_membantumu, null);

        builder.setView(convertView);
        final android.app.AlertDialog dialog = builder.create();
        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.iconprofile);
        final TextView txtName = (TextView) convertView.findViewById(R.id.txtJenisbantuan);
        final TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDesciption);
        final TextView fullnameCreator = (TextView) convertView.findViewById(R.id.fullname);


        Button siapBantu = (Button) convertView.findViewById(R.id.siapbantuan);

        txtDescription.setText(
                homeContainer.getDescription());

        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            txtName.setText(homeContainer.getNameEnglish());
        } else {
            txtName.setText(homeContainer.getNameIndonesian());
        }
        fullnameCreator.setText(
                homeContainer.getPenggunaName() + "\n" + getString(R.string.bersedia_membantumu));
        String photo = homeContainer.getPhotoPengguna();


        if (photo != null && homeContainer.getPhotoPengguna().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getPhotoPengguna()));
            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSex()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        }

        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ProfileActivity.class);
                in.putExtra("profileId", Long.valueOf(homeContainer.getPenggunaId()));
                startActivity(in);
            }
        });

        siapBantu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Both ids are parsed as numbers; a non-numeric value throws inside the click
                // handler.
                long idCreatorBantuan = Long.valueOf(homeContainer.getUserId());
                long idCreatorBantuanComent = Long.valueOf(homeContainer.getRequesterId());

                Intent chatIntent = new Intent(getActivity(), ChatSiapBantuActivity.class);
                chatIntent.putExtra("isModeSiapBantu", true);
                chatIntent.putExtra("position", 0);
                chatIntent.putExtra("chatId", 0);
                // The chat partner is whoever is not this account. Example: creator 10, comment
                // creator 25, current account 10 gives profile 25 with the user's name and photo;
                // current account 25 gives profile 10 with the owner's name and photo.
                chatIntent.putExtra("profileId", idCreatorBantuan == App.getInstance().getId() ? idCreatorBantuanComent : idCreatorBantuan);
                chatIntent.putExtra("blocked", false);
                chatIntent.putExtra("fromUserId", 0);
                chatIntent.putExtra("toUserId", 0);
                chatIntent.putExtra("goToMessageId", 0);

                chatIntent.putExtra("position", 0);


                chatIntent.putExtra("idCreatorBantuan", idCreatorBantuan);
                chatIntent.putExtra("idKategoriBantuan", Long.valueOf(homeContainer.getKategoriId()));
                chatIntent.putExtra("kategoriBantuan", homeContainer.getNameIndonesian());

                chatIntent.putExtra("deskripsiBantuan", homeContainer.getDescription());

                chatIntent.putExtra("noTelp", homeContainer.getPhonePembuat());

                // A null or "null" community id is sent as 0 so the number parse does not fail.
                chatIntent.putExtra("idKomunitas", Long.valueOf((homeContainer.getCommunityId() == null || homeContainer.getCommunityId().equalsIgnoreCase("null")) ? "0" : homeContainer.getCommunityId()));
                chatIntent.putExtra("namaKomunitas", homeContainer.getCommunityName());


                chatIntent.putExtra("withProfile",
                        idCreatorBantuan == App.getInstance().getId() ? homeContainer.getPenggunaName() : homeContainer.getFullname());
                chatIntent.putExtra("urlphoto", idCreatorBantuan == App.getInstance().getId() ? homeContainer.getPhotoPengguna() : homeContainer.getLowPhotoUrl());
                chatIntent.putExtra("lastAuthorize_ago", "a go");
                chatIntent.putExtra("isOnline", false);

                chatIntent.putExtra("id_transaksi_bantuan", Long.valueOf(homeContainer.getTransactionId()));
                chatIntent.putExtra("id_bantuan", Long.valueOf(homeContainer.getHelpId()));

                chatIntent.putExtra("nama_pengguna_bantuan", homeContainer.getPenggunaName());
                chatIntent.putExtra("nama_pemilik_bantuan", homeContainer.getFullname());
                chatIntent.putExtra("rating", Integer.valueOf(homeContainer.getRating()));
                chatIntent.putExtra("mode", Integer.valueOf(homeContainer.getHelpMode()));

                // Started for a result under request code 1100; the dialog was already dismissed
                // at the top of the handler.
                startActivityForResult(chatIntent, 1100);
                dialog.dismiss();
            }
        });

        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));

        dialog.show();

    }


    /**
     * Tells the help owner that the helper cancelled. Both the continue button and the close icon
     * remove the notification and close the dialog; the avatar shows the helper's photo when its
     * address is longer than 5 characters, otherwise a drawable chosen by gender.
     */
    private void showUserCancelDialog(final long idbantuan,
                                      final HelpRequest homeContainer) {

        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pengguna_batalkan_bantuan, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        final TextView descripsi = (TextView) convertView.findViewById(R.id.tvMessage);

        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.imgDialog);
        final TextView namUser = (TextView) convertView.findViewById(R.id.tvNamaPemilikbantuan);

        final TextView jenisBantuan = (TextView) convertView.findViewById(R.id.tvJenisBantuan);

        final Button btnLanjut = (Button) convertView.findViewById(R.id.btnPositive);
        final ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);

        descripsi.setText("Penyedia bantuan telah membatalkan permintaanmu");
        namUser.setText(
                homeContainer.getPenggunaName());
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            jenisBantuan.setText(homeContainer.getNameEnglish());
        } else {
            jenisBantuan.setText(homeContainer.getNameIndonesian());
        }

        // Overwrites the message set a few lines above, so this text is the one shown.
        descripsi.setText("Pengguna bantuan telah membatalkan bantuanmu");

        String photo = homeContainer.getPhotoPengguna();


        if (photo != null && homeContainer.getPhotoPengguna().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getPhotoPengguna()));
            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSex()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        }

        btnLanjut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));


        dialog.show();
    }


    /**
     * Tells the helper that the owner cancelled, showing the owner's name, category and rating as
     * filled stars. Both buttons remove the notification and close the dialog.
     */
    private void showOwnerCancelDialog(final long idbantuan,
                                       final HelpRequest homeContainer) {

        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        final TextView descripsi = (TextView) convertView.findViewById(R.id.tvMessage);

        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.imgDialog);
        final TextView namUser = (TextView) convertView.findViewById(R.id.tvNamaPemilikbantuan);

        final ImageView bntang1 = (ImageView) convertView.findViewById(R.id.bintang1);
        final ImageView bntang2 = (ImageView) convertView.findViewById(R.id.bintang2);
        final ImageView bntang3 = (ImageView) convertView.findViewById(R.id.bintang3);
        final ImageView bntang4 = (ImageView) convertView.findViewById(R.id.bintang4);
        final ImageView bntang5 = (ImageView) convertView.findViewById(R.id.bintang5);

        final TextView jenisBantuan = (TextView) convertView.findViewById(R.id.tvJenisBantuan);

        final Button btnLanjut = (Button) convertView.findViewById(R.id.btnPositive);
        final ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);

        descripsi.setText("Penyedia bantuan telah membatalkan permintaanmu");
        namUser.setText(
                homeContainer.getFullname());
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            jenisBantuan.setText(homeContainer.getNameEnglish());
        } else {
            jenisBantuan.setText(homeContainer.getNameIndonesian());
        }
        // Stars start from the layout's own images and are filled in order. Example: rating "3"
        // fills stars one to three and leaves four and five as laid out. A non-numeric rating
        // throws and the dialog is not shown.
        if (Integer.valueOf(homeContainer.getRating()) >= 1) {

            bntang1.setImageResource(R.drawable.ic_star_full);
        }
        if (Integer.valueOf(homeContainer.getRating()) >= 2) {

            bntang2.setImageResource(R.drawable.ic_star_full);
        }
        if (Integer.valueOf(homeContainer.getRating()) >= 3) {

            bntang3.setImageResource(R.drawable.ic_star_full);

        }

        if (Integer.valueOf(homeContainer.getRating()) >= 4) {


            bntang4.setImageResource(R.drawable.ic_star_full);


        }
        if (Integer.valueOf(homeContainer.getRating()) >= 5) {

            bntang5.setImageResource(R.drawable.ic_star_full);
        }
        String photo = homeContainer.getLowPhotoUrl();


        // The owner's photo is used when its address is longer than 5 characters; otherwise a
        // drawable picked by the user's gender is shown.
        if (photo != null && homeContainer.getLowPhotoUrl().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getLowPhotoUrl()));
            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);


        }

        btnLanjut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));


        dialog.show();
    }


    /**
     * Tells the requester that the owner accepted, with the same layout pattern as the cancel
     * dialogs. The continue button opens the help chat with the other party and then removes the
     * notification; the close icon only removes it.
     */
    private void showAcceptDialog(final long idbantuan,
                                  final HelpRequest homeContainer) {

        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_telah_accept_bantuan, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        final TextView descripsi = (TextView) convertView.findViewById(R.id.tvMessage);

        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.imgDialog);
        final TextView namUser = (TextView) convertView.findViewById(R.id.tvNamaPemilikbantuan);

        final ImageView bntang1 = (ImageView) convertView.findViewById(R.id.bintang1);
        final ImageView bntang2 = (ImageView) convertView.findViewById(R.id.bintang2);
        final ImageView bntang3 = (ImageView) convertView.findViewById(R.id.bintang3);
        final ImageView bntang4 = (ImageView) convertView.findViewById(R.id.bintang4);
        final ImageView bntang5 = (ImageView) convertView.findViewById(R.id.bintang5);

        final TextView jenisBantuan = (TextView) convertView.findViewById(R.id.tvJenisBantuan);

        final Button btnLanjut = (Button) convertView.findViewById(R.id.btnPositive);
        final ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);

        descripsi.setText("Penyedia bantuan telah menerima permintaanmu");
        namUser.setText(
                homeContainer.getFullname());
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            jenisBantuan.setText(homeContainer.getNameEnglish());
        } else {
            jenisBantuan.setText(homeContainer.getNameIndonesian());
        }
        // Same filling rule as the owner-cancel dialog: rating "4" fills the first four stars.
        if (Integer.valueOf(homeContainer.getRating()) >= 1) {

            bntang1.setImageResource(R.drawable.ic_star_full);
        }
        if (Integer.valueOf(homeContainer.getRating()) >= 2) {

            bntang2.setImageResource(R.drawable.ic_star_full);
        }
        if (Integer.valueOf(homeContainer.getRating()) >= 3) {

            bntang3.setImageResource(R.drawable.ic_star_full);

        }

        if (Integer.valueOf(homeContainer.getRating()) >= 4) {


            bntang4.setImageResource(R.drawable.ic_star_full);


        }
        if (Integer.valueOf(homeContainer.getRating()) >= 5) {

            bntang5.setImageResource(R.drawable.ic_star_full);
        }
        String photo = homeContainer.getLowPhotoUrl();


        if (photo != null && homeContainer.getLowPhotoUrl().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getLowPhotoUrl()));
            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);


        }

        btnLanjut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                long idCreatorBantuan = Long.valueOf(homeContainer.getUserId());
                long idCreatorBantuanComent = Long.valueOf(homeContainer.getRequesterId());

                Intent chatIntent = new Intent(getActivity(), ChatSiapBantuActivity.class);
                chatIntent.putExtra("isModeSiapBantu", true);
                chatIntent.putExtra("position", 0);
                chatIntent.putExtra("chatId", 0);
                // Same partner choice as the accepted-help dialog: the creator's id unless this
                // account is the creator, in which case the comment creator's id.
                chatIntent.putExtra("profileId", idCreatorBantuan == App.getInstance().getId() ? idCreatorBantuanComent : idCreatorBantuan);
                chatIntent.putExtra("blocked", false);
                chatIntent.putExtra("fromUserId", 0);
                chatIntent.putExtra("toUserId", 0);
                chatIntent.putExtra("goToMessageId", 0);

                chatIntent.putExtra("position", 0);


                chatIntent.putExtra("idCreatorBantuan", idCreatorBantuan);
                chatIntent.putExtra("idKategoriBantuan", Long.valueOf(homeContainer.getKategoriId()));
                chatIntent.putExtra("kategoriBantuan", homeContainer.getNameIndonesian());

                chatIntent.putExtra("deskripsiBantuan", homeContainer.getDescription());

                chatIntent.putExtra("noTelp", homeContainer.getPhonePembuat());

                chatIntent.putExtra("idKomunitas", Long.valueOf((homeContainer.getCommunityId() == null || homeContainer.getCommunityId().equalsIgnoreCase("null")) ? "0" : homeContainer.getCommunityId()));
                chatIntent.putExtra("namaKomunitas", homeContainer.getCommunityName());


                chatIntent.putExtra("withProfile",
                        idCreatorBantuan == App.getInstance().getId() ? homeContainer.getPenggunaName() : homeContainer.getFullname());
                chatIntent.putExtra("urlphoto", idCreatorBantuan == App.getInstance().getId() ? homeContainer.getPhotoPengguna() : homeContainer.getLowPhotoUrl());
                chatIntent.putExtra("lastAuthorize_ago", "a go");
                chatIntent.putExtra("isOnline", false);

                chatIntent.putExtra("id_transaksi_bantuan", Long.valueOf(homeContainer.getTransactionId()));
                chatIntent.putExtra("id_bantuan", Long.valueOf(homeContainer.getHelpId()));

                chatIntent.putExtra("nama_pengguna_bantuan", homeContainer.getPenggunaName());
                chatIntent.putExtra("nama_pemilik_bantuan", homeContainer.getFullname());
                chatIntent.putExtra("rating", Integer.valueOf(homeContainer.getRating()));
                chatIntent.putExtra("mode", Integer.valueOf(homeContainer.getHelpMode()));

                startActivityForResult(chatIntent, 1100);
                // Removal is requested after the chat starts, so the notification goes away even
                // if the chat screen is closed at once.
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));


        dialog.show();
    }

    /**
     * Thanks the helper once a request finishes, reusing the owner-cancel layout with the stars
     * hidden and a thank-you text. The avatar opens the creator's profile and both buttons remove
     * the notification.
     */
    private void showFinishDialog(final long idbantuan,
                                  final HelpRequest homeContainer) {

        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        final TextView descripsi = (TextView) convertView.findViewById(R.id.tvMessage);

        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.imgDialog);
        final TextView namUser = (TextView) convertView.findViewById(R.id.tvNamaPemilikbantuan);

        final ImageView bntang1 = (ImageView) convertView.findViewById(R.id.bintang1);
        final ImageView bntang2 = (ImageView) convertView.findViewById(R.id.bintang2);
        final ImageView bntang3 = (ImageView) convertView.findViewById(R.id.bintang3);
        final ImageView bntang4 = (ImageView) convertView.findViewById(R.id.bintang4);
        final ImageView bntang5 = (ImageView) convertView.findViewById(R.id.bintang5);

        final TextView jenisBantuan = (TextView) convertView.findViewById(R.id.tvJenisBantuan);

        final Button btnLanjut = (Button) convertView.findViewById(R.id.btnPositive);
        final ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);

        descripsi.setText(getString(R.string.terima_kasih_kamu_telah_bersedia_membantu));
        namUser.setText(
                homeContainer.getFullname());
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            jenisBantuan.setText(homeContainer.getNameEnglish());
        } else {
            jenisBantuan.setText(homeContainer.getNameIndonesian());
        }
        bntang1.setVisibility(View.GONE);
        bntang2.setVisibility(View.GONE);
        bntang3.setVisibility(View.GONE);
        bntang4.setVisibility(View.GONE);
        bntang5.setVisibility(View.GONE);
        String photo = homeContainer.getLowPhotoUrl();


        if (photo != null && homeContainer.getLowPhotoUrl().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getLowPhotoUrl()));
            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);


        }
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ProfileActivity.class);
                in.putExtra("profileId", Long.valueOf(homeContainer.getUserId()));
                startActivity(in);
            }
        });

        btnLanjut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));


        dialog.show();
    }

    /**
     * Reports a cancelled help request with the owner-cancel layout, a cancelled message from
     * resources and hidden stars; the avatar opens the creator's profile and both buttons remove
     * the notification.
     */
    private void showCancelDialog(final long idbantuan,
                                  final HelpRequest homeContainer) {

        Builder builder = new Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_pemberitahuan_pemilik_batalkan_bantuan, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        final TextView descripsi = (TextView) convertView.findViewById(R.id.tvMessage);

        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.imgDialog);
        final TextView namUser = (TextView) convertView.findViewById(R.id.tvNamaPemilikbantuan);

        final ImageView bntang1 = (ImageView) convertView.findViewById(R.id.bintang1);
        final ImageView bntang2 = (ImageView) convertView.findViewById(R.id.bintang2);
        final ImageView bntang3 = (ImageView) convertView.findViewById(R.id.bintang3);
        final ImageView bntang4 = (ImageView) convertView.findViewById(R.id.bintang4);
        final ImageView bntang5 = (ImageView) convertView.findViewById(R.id.bintang5);

        final TextView jenisBantuan = (TextView) convertView.findViewById(R.id.tvJenisBantuan);

        final Button btnLanjut = (Button) convertView.findViewById(R.id.btnPositive);
        final ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);

        // The text comes through getActivity(), so the activity must still be attached when the
        // reply arrives.
        descripsi.setText(getActivity().getString(R.string.permintaan_bantuan_telah_dibatalkan));
        namUser.setText(
                homeContainer.getFullname());
        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            jenisBantuan.setText(homeContainer.getNameEnglish());
        } else {
            jenisBantuan.setText(homeContainer.getNameIndonesian());
        }
        bntang1.setVisibility(View.GONE);
        bntang2.setVisibility(View.GONE);
        bntang3.setVisibility(View.GONE);
        bntang4.setVisibility(View.GONE);
        bntang5.setVisibility(View.GONE);
        String photo = homeContainer.getLowPhotoUrl();


        if (photo != null && homeContainer.getLowPhotoUrl().length() > 5) {
            RequestCreator creator = (Picasso.get()
                    .load(homeContainer.getLowPhotoUrl()));
            if ((homeContainer.getSex()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSex()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);
        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);


        }
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ProfileActivity.class);
                in.putExtra("profileId", Long.valueOf(homeContainer.getUserId()));
                startActivity(in);
            }
        });

        btnLanjut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotification(
                        "" + idbantuan);
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));


        dialog.show();
    }

    /**
     * Shows a help request sent to this account and lets the user accept it through acceptBantuan.
     * The photo comes from the photoUrl field that loadBantuanDetail set just before calling this,
     * not from the HelpRequest itself.
     */
    private void showRequestDialog(final HelpRequest homeContainer) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = getLayoutInflater().inflate(R.layout.dialog_minta_bantuan_penerima, null);

        builder.setView(convertView);
        final android.app.AlertDialog dialog = builder.create();
        final com.pkmmte.view.CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.iconprofile);
        final TextView txtName = (TextView) convertView.findViewById(R.id.txtJenisbantuan);
        final TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDesciption);
        final TextView fullnameCreator = (TextView) convertView.findViewById(R.id.fullname);


        Button siapBantu = (Button) convertView.findViewById(R.id.siapbantuan);

        txtDescription.setText(
                homeContainer.getDescription());
        fullnameCreator.setText(
                homeContainer.getPenggunaName() + "\n" + getActivity().getString(R.string.membutuhkan_bantuanmu));

        if (App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            txtName.setText(homeContainer.getNameEnglish());
        } else {
            txtName.setText(homeContainer.getNameIndonesian());
        }
        String photo = photoUrl;


        // A photo address containing "http" is loaded from the network with gender-based fallback
        // avatars; otherwise a drawable is picked by the user's gender.
        if (photo != null && photo.toLowerCase().contains("http")) {

            try {

                RequestCreator creator = (Picasso.get()
                        .load(photoUrl));
                if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                    creator.placeholder(R.drawable.femaleavatar);
                } else {
                    creator.placeholder(R.drawable.manavatar);
                }
                if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                    creator.error(R.drawable.manavatar);
                } else {

                    creator.error(R.drawable.femaleavatar);
                }

                creator.into(imageView);

            } catch (Exception e) {
                e.printStackTrace();

                RequestCreator creator = (Picasso.get()
                        .load(photoUrl));

                creator.placeholder(R.drawable.manavatar);
                creator.into(imageView);
            }


        } else {
            RequestCreator creator = (Picasso.get()
                    .load(
                            (homeContainer.getSexPengguna()).equalsIgnoreCase("2") ? R.drawable.femaleavatar
                                    : R.drawable.manavatar));

            if ((homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {
                creator.placeholder(R.drawable.femaleavatar);
            } else {
                creator.placeholder(R.drawable.manavatar);
            }
            if (!(homeContainer.getSexPengguna()).equalsIgnoreCase("2")) {

                creator.error(R.drawable.manavatar);
            } else {

                creator.error(R.drawable.femaleavatar);
            }
            creator.into(imageView);


        }

        siapBantu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed first; acceptBantuan dismisses the same dialog again when its reply
                // comes back.
                dialog.dismiss();
                acceptBantuan(homeContainer.getHelpId(), dialog);


            }
        });

        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));

        dialog.show();

    }
}
