/*
 * Shows three chat lists (personal, community and group) as pages of a ViewPager with a linked
 * TabLayout, and sends SearchView text and activity results to the matching page. onCreateView
 * finds the views and hands the unread counters to App. It also starts a request that deletes one
 * ChatRoomGroup per returned chat, and picks the first page from the host activity's "chatmode"
 * extra. The static fields let the static tutorial methods reach the tab strip. ChatPagerAdapter
 * keeps the three page fields set so showMessage and onActivityResult can reach the live child
 * fragments.
 */
package mirivik.fintech.oorth.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import g.b.a.a.g_2;

import mirivik.fintech.oorth.DialogsFragment;
import mirivik.fintech.oorth.NewGroupChooseMemberActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.SearchCommunityViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.SearchGroupViewModel;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.v2.dynamic.callback.StatusCallback;

public class ChatMenuFragment extends Fragment implements StatusCallback {


    /**
     * These fields are static, so they are shared by every instance, until the view they point at
     * is destroyed. The tutorial methods read tabLayout and fail with a null reference if they are
     * called before onCreateView has run.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count that the adapter reports; getItem and getPageTitle handle only positions 0 to 2.
     */
    public static int pageCount = 3;
    public static Button createCommunityButton;
    public static LinearLayout searchContainer;
    /**
     * Each show*Tutorial method overwrites this field. The click listeners read the field, not a
     * local, so they always act on the sequence built last.
     */
    public static g_2 tutorialSequence;
    private View rootView;
    /**
     * Null until the user types; setupSearchView passes it to setQuery, and the query listener
     * replaces a null text with "".
     */
    public String searchQuery;
    private Toolbar toolbar;
    /**
     * The three page fields are set by ChatPagerAdapter and stay null until that page is created,
     * which is why every use checks for null first.
     */
    private DialogsFragment personalFragment;
    private GroupChatListFragment communityFragment;
    private GroupChatListFragment2 groupFragment;
    private TextView unreadPersonalCount;
    private TextView unreadCommunityCount;
    private TextView unreadGroupCount;
    private LinearLayout counterPersonalLayout;
    private LinearLayout counterCommunityLayout;
    private LinearLayout counterGroupLayout;
    private SearchView searchView;
    /**
     * Scoped to this fragment. It is created in onCreateView before fetchGroupChats runs, so the
     * response handler can delete through it.
     */
    private SearchGroupViewModel chatDao;


    public ChatMenuFragment() {

    }

    // Loads the group chats the user is out of and deletes each one's local room.
    private void fetchGroupChats() {
        // The account id and access token go in as POST form parameters from getParams; the
        // listeners run later, when Volley delivers the response.
        ApiRequest getDialogsListRequest = new ApiRequest(Request.Method.POST, "https://chat.example/api/v2/method/dialogs_group_out.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject respobject) {
                JSONObject response;
                try {
                    new ArrayList<>();
                    response = respobject;
                    // getBoolean throws JSONException when "error" is missing, so such a response
                    // is caught below and nothing is deleted.
                    if (!response.getBoolean("error") && response.has("chats")) {
                        JSONArray chatsArray = response.getJSONArray("chats");
                        for (int i = 0; i < chatsArray.length(); i++) {
                            JSONObject obj = chatsArray.getJSONObject(i);
                            long id = 0;
                            // A chat without an id is reported as 0, and a room with id 0 is still
                            // deleted.
                            id = obj.has("id") ? obj.getLong("id") : 0;

                            // The long id is cast to int, so an id past the int range wraps, e.g.
                            // 2147483648 becomes -2147483648. Only the id is set on the entity
                            // handed to delete.
                            ChatRoomGroup groupOut = new ChatRoomGroup(); groupOut.setId((int) id);
                            chatDao.delete(groupOut);

                            String name = "" + id;
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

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
        App.getInstance().addToRequestQueue(getDialogsListRequest);
    }

    /**
     * Turns the tab position into a label for the analytics event. Position 1 gives "Tab chat
     * community active"; any position past 2 gives "Tab chat  active", with two spaces.
     */
    private void logTabEvent(TabLayout.Tab tab) {

        final String action = "TAB";
        final String event = "ACTIVE";
        String tabLabel;

        int tabPosition = tab.getPosition();
        switch (tabPosition) {
            case 0:
                tabLabel = "personal";
                break;
            case 1:
                tabLabel = "community";
                break;
            case 2:
                tabLabel = "group";
                break;
            default:
                tabLabel = "";
        }

        final String description = "Tab chat " + tabLabel + " active";

        App.getInstance().trackEvent(action, event, description);
    }


    // Tooltip on the first tab; its button moves on to the next tab's tooltip.
    public static void showPersonalTutorial(final Activity activity) {

        g_2.j_2 builder = new g_2.j_2(activity);
        // getTabAt(0) returns null until setupWithViewPager has added the tabs. That call is
        // posted in onCreateView, so the tutorial has to start after it has run.
        builder.B(tabLayout.getTabAt(0).view);
        builder.I(Gravity.BOTTOM);

        builder.O(false);
        builder.L(true);
        builder.M(5.0F);
        builder.N(true);
        builder.D(ContextCompat.getColor(activity, R.color.white));

        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(0);
        builder.F(R.layout.wordingnew2_3_layout);
        tutorialSequence = builder.E();
        // The layout given to F must contain R.id.selanjutnya, since the listener is attached to
        // the view returned for that id.
        tutorialSequence.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tutorialSequence.P()) {
                    tutorialSequence.M();
                    showCommunityTutorial(activity);
                }
            }
        });

        tutorialSequence.Q();
    }


    /**
     * Middle step of the chain: it has the same settings as showPersonalTutorial, but it is
     * anchored on tab 1, uses wordingnew2_4_layout, and its button goes on to showGroupTutorial.
     */
    public static void showCommunityTutorial(final Activity activity) {

        g_2.j_2 builder = new g_2.j_2(activity);
        builder.B(tabLayout.getTabAt(1).view);
        builder.I(Gravity.BOTTOM);

        builder.O(false);
        builder.L(true);
        builder.M(5.0F);
        builder.N(true);
        builder.D(ContextCompat.getColor(activity, R.color.white));

        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(0);
        builder.F(R.layout.wordingnew2_4_layout);
        tutorialSequence = builder.E();
        tutorialSequence.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tutorialSequence.P()) {
                    tutorialSequence.M();
                    showGroupTutorial(activity);
                }
            }
        });

        tutorialSequence.Q();
    }


    // Last tooltip of the sequence; closing it stores that the tutorial was seen.
    public static void showGroupTutorial(final Activity activity) {

        g_2.j_2 builder = new g_2.j_2(activity);
        builder.B(tabLayout.getTabAt(2).view);
        builder.I(Gravity.BOTTOM);

        builder.O(false);
        builder.L(true);
        builder.M(5.0F);
        builder.N(true);
        builder.D(ContextCompat.getColor(activity, R.color.white));

        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(0);
        builder.F(R.layout.wordingnew2_5_layout);
        tutorialSequence = builder.E();
        tutorialSequence.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tutorialSequence.P()) {
                    tutorialSequence.M();
                    // Only the value being non-empty matters; the exact text is never read in this
                    // class.
                    App.setPreference("FIRST_TAB_CHAT", "hahaha");
                }
            }
        });

        tutorialSequence.Q();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showMessage(String s) {

        if (viewPager.getCurrentItem() == 0) {

            if (personalFragment != null) {
                personalFragment.getSearchViewModel().query.setValue(s);
            }

        }

        if (viewPager.getCurrentItem() == 1) {

            if (communityFragment != null) {
                communityFragment.getSearchViewModel().query.setValue(s);

            }

        }

        if (viewPager.getCurrentItem() == 2) {
            if (groupFragment != null) {
                groupFragment.getSearchViewModel().query.setValue(s);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ChatActivity.RESULT_PERSONAL) {
            if (personalFragment != null) {
                personalFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
        if (resultCode == ChatActivity.RESULT_COMMUNITY) {
            if(communityFragment!=null){
                communityFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
        if (resultCode == ChatActivity.RESULT_GROUP) {
            if(groupFragment!=null){
                groupFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
        refreshCurrentTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu_chat, container, false);

        // Keeps the keyboard hidden when the screen opens; the clearFocus call after
        // setupSearchView works toward the same end.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        createCommunityButton = (Button) rootView.findViewById(R.id.buatkomunitas);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.containSearch);
        searchView = (SearchView) rootView.findViewById(R.id.search);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        unreadPersonalCount = (TextView) rootView.findViewById(R.id.tvCountUnreadPersonal);
        unreadCommunityCount = (TextView) rootView.findViewById(R.id.tvCountUnreadKomunitas);
        unreadGroupCount = (TextView) rootView.findViewById(R.id.tvCountUnreadGroup);
        counterPersonalLayout = (LinearLayout) rootView.findViewById(R.id.layoutCounterPersonal);
        counterCommunityLayout = (LinearLayout) rootView.findViewById(R.id.layoutCounterKomunitas);
        counterGroupLayout = (LinearLayout) rootView.findViewById(R.id.layoutCounterGrup);
        // The counters start hidden. Nothing else in this class changes their visibility once App
        // receives them below.
        counterPersonalLayout.setVisibility(View.GONE);
        counterCommunityLayout.setVisibility(View.GONE);
        counterGroupLayout.setVisibility(View.GONE);

        chatDao = new androidx.lifecycle.ViewModelProvider(this).get(SearchGroupViewModel.class);
        SearchCommunityViewModel groupDao = new androidx.lifecycle.ViewModelProvider(this).get(SearchCommunityViewModel.class);

        fetchGroupChats();
        createCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), NewGroupChooseMemberActivity.class);

                // Empties the new-group fields shared on App before the member chooser opens, so
                // an earlier unfinished group does not carry into this one.
                App.getInstance().newGroupName = "";
                App.getInstance().newGroupDescription = "";
                App.getInstance().newGroupPhoto = "";
                App.getInstance().newGroupCover = "";
                App.getInstance().newGroupCategory = "";
                App.getInstance().newGroupType = "";
                App.getInstance().newGroupMembers.clear();

                startActivity(intent);

            }
        });


        App.getInstance().setPersonalUnreadCountView(unreadPersonalCount);
        App.getInstance().setCommunityUnreadCountView(unreadCommunityCount);
        App.getInstance().setGroupUnreadCountView(unreadGroupCount);
        App.getInstance().setPersonalCounterLayout(counterPersonalLayout);
        App.getInstance().setCommunityCounterLayout(counterCommunityLayout);
        App.getInstance().setGroupCounterLayout(counterGroupLayout);

        // The child fragment manager makes the pages children of this fragment, so they are
        // restored and destroyed with it.
        viewPager.setAdapter(new ChatMenuFragment.ChatPagerAdapter(getChildFragmentManager()));

        // Posted so that it runs after this method returns. The null check covers onDestroyView
        // clearing the static fields before the runnable runs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null && viewPager != null) {
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // Clearing the text goes through the query listener set in setupSearchView,
                    // which passes the text on to showMessage.
                    searchView.setQuery("", false);
                    if(personalFragment!=null){
                       refreshCurrentTab();
                    }
                }

                if (tab.getPosition() == 1) {
                    searchView.setQuery("", true);
                    if(communityFragment!=null){
                        refreshCurrentTab();
                    }
                }
                if (tab.getPosition() == 2) {
                    searchView.setQuery("", true);
                    if(groupFragment!=null){
                        refreshCurrentTab();
                    }
                }
                logTabEvent(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Without the extra, the community page (index 1) opens.
        int tabIndex = getActivity().getIntent().getIntExtra("chatmode", 1);
        viewPager.setCurrentItem(tabIndex);

        setupSearchView();
        searchView.clearFocus();

        // The tutorial runs only while the FIRST_TAB_CHAT preference is empty. showGroupTutorial
        // stores a non-empty value, so once the sequence is finished this branch is skipped. From
        // then on the else branch keeps the page the chatmode extra asked for.
        if (App.getPreference("FIRST_TAB_CHAT").equals("")) {
            // The Handler is made on the main thread. After 800 ms it selects tab 0 when the
            // preference is empty, which overrides the page chosen from the extra; the null check
            // covers a view destroyed meanwhile.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    if (tabLayout != null) {
                        tabLayout.getTabAt(0).select();
                    }
                }
            };
            handler.postDelayed(runnable, 800);
        }else{
            viewPager.setCurrentItem(tabIndex);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears each static field only if it still points at this instance's view. If a newer
        // ChatMenuFragment has already stored its own views there, they are kept.
        if (tabLayout == rootView.findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        if (viewPager == rootView.findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        if (createCommunityButton == rootView.findViewById(R.id.buatkomunitas)) {
            createCommunityButton = null;
        }
        if (searchContainer == rootView.findViewById(R.id.containSearch)) {
            searchContainer = null;
        }
    }

    public void refreshCurrentTab(){

    }




    /**
     * Needs searchView to be set, so it runs in onCreateView after the lookups. It restores
     * searchQuery, forces the field open, and sends both typed and submitted text to showMessage.
     */
    public void setupSearchView() {


        searchView.setQuery(searchQuery, false);
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);


        // search_src_text is the text field inside the appcompat SearchView, and its hint and hint
        // color are set on that field.
        AutoCompleteTextView searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoCompleteTextView.setHint(getText(R.string.hintobrolan));
        searchAutoCompleteTextView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                searchQuery = s==null?"":s;

                showMessage(searchQuery);

                // Returning false leaves the SearchView to run its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                searchQuery = s==null?"":s;

                showMessage(searchQuery);

                return false;
            }
        });
    }


    /**
     * A non-static inner class, so it can write the fragment's page fields directly.
     */
    class ChatPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this only when the manager has no fragment stored for the
         * position. After a restore, the stored fragment is reused and this is skipped, which is
         * why instantiateItem also sets the fields.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    personalFragment = new DialogsFragment();
                    return personalFragment;
                case 1:
                    communityFragment = new GroupChatListFragment();
                    return communityFragment;
                case 2:
                    groupFragment = new GroupChatListFragment2();
                    return groupFragment;
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a reused fragment or the one from getItem. The cast for each
            // position must match the type getItem creates.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    personalFragment = (DialogsFragment) fragment;
                    break;
                case 1:
                    communityFragment = (GroupChatListFragment) fragment;
                    break;
                case 2:
                    groupFragment = (GroupChatListFragment2) fragment;
                    break;
                default:
            }
            return fragment;
        }

        /**
         * TabLayout takes these titles once setupWithViewPager has run; a position past 2 gets
         * null.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return getString(R.string.personal);
                case 1:
                    return getString(R.string.komunitas);
                case 2:
                    return getString(R.string.group);
                default:
            }
            return null;
        }
    }
}
