/*
 * Shows the community screen: a list of the user's own groups and up to ten recommendation cards,
 * each filled from a POST request placed on the app-wide request queue. onCreateView binds the
 * views, wires the buttons, hides every card and then asks for recommendations. The item at index
 * i of that response fills slot i through showRecommendation. The "my communities" button swaps
 * the recommendation area for the list, which loadMyGroups refills. Picking a row makes that group
 * the app's current group, keeps its name in selectedCommunityName and posts saveBaseCommunity.
 * When that call succeeds, the main activity switches to its alternate mode and its first tab.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.GroupSearchActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class CommunityFragment extends Fragment implements Refreshable {
    /**
     * Inflated once per onCreateView. Every view field below is looked up inside it, so they all
     * belong to the current view hierarchy.
     */
    private View rootView;
    private ListView communityList;
    private LinearLayout searchCommunityButton;
    private LinearLayout createCommunityButton;
    private LinearLayout myCommunityButton;
    private LinearLayout recommendationLayout;

    /**
     * Backing list handed to groupAdapter. loadMyGroups clears and refills this same instance, so
     * it must never be replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<UserAccount> groupsList;
    private GroupAdapter groupAdapter;

    /**
     * Shown and hidden together with recommendationLayout by the "my communities" toggle.
     */
    private TextView recommendationLabel;
    /**
     * The text, image and card fields form ten parallel slots. Slot N uses recommendationTextN,
     * recommendationImageN and recommendationCardN, and is filled when showRecommendation gets
     * index N-1.
     */
    private TextView recommendationText1;
    private TextView recommendationText2;
    private TextView recommendationText3;
    private TextView recommendationText4;
    private TextView recommendationText5;
    private TextView recommendationText6;
    private TextView recommendationText7;
    private TextView recommendationText8;
    private TextView recommendationText9;
    private TextView recommendationText10;

    private ImageView recommendationImage1;
    private ImageView recommendationImage2;
    private ImageView recommendationImage3;
    private ImageView recommendationImage4;
    private ImageView recommendationImage5;
    private ImageView recommendationImage6;
    private ImageView recommendationImage7;
    private ImageView recommendationImage8;
    private ImageView recommendationImage9;
    private ImageView recommendationImage10;

    private CardView recommendationCard1;
    private CardView recommendationCard2;
    private CardView recommendationCard3;
    private CardView recommendationCard4;
    private CardView recommendationCard5;
    private CardView recommendationCard6;
    private CardView recommendationCard7;
    private CardView recommendationCard8;
    private CardView recommendationCard9;
    private CardView recommendationCard10;

    /**
     * Set on a row click just before saveBaseCommunity posts, and read in that request's success
     * callback for the toast. If two rows are clicked before the first answer arrives, both toasts
     * name the last row picked.
     */
    private String selectedCommunityName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment class as the current one with the App singleton while the
        // fragment is being created, before any view exists.
        App.getInstance().setCurrentFragment(CommunityFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_komunitas, container, false);

        communityList = rootView.findViewById(R.id.drawerCommunityList);
        searchCommunityButton = rootView.findViewById(R.id.drawerSearchCommunityButton);
        createCommunityButton = rootView.findViewById(R.id.drawerCreateCommunityButton);
        myCommunityButton = rootView.findViewById(R.id.komunitaskuButton);
        recommendationLayout = rootView.findViewById(R.id.layoutRekomendasiAll);

        recommendationLabel = rootView.findViewById(R.id.labelRekomendasi);

        recommendationText1 = rootView.findViewById(R.id.tvRekomendasi1);
        recommendationText2 = rootView.findViewById(R.id.tvRekomendasi2);
        recommendationText3 = rootView.findViewById(R.id.tvRekomendasi3);
        recommendationText4 = rootView.findViewById(R.id.tvRekomendasi4);
        recommendationText5 = rootView.findViewById(R.id.tvRekomendasi5);
        recommendationText6 = rootView.findViewById(R.id.tvRekomendasi6);
        recommendationText7 = rootView.findViewById(R.id.tvRekomendasi7);
        recommendationText8 = rootView.findViewById(R.id.tvRekomendasi8);
        recommendationText9 = rootView.findViewById(R.id.tvRekomendasi9);
        recommendationText10 = rootView.findViewById(R.id.tvRekomendasi10);

        recommendationImage1 = rootView.findViewById(R.id.imgRekomendasi1);
        recommendationImage2 = rootView.findViewById(R.id.imgRekomendasi2);
        recommendationImage3 = rootView.findViewById(R.id.imgRekomendasi3);
        recommendationImage4 = rootView.findViewById(R.id.imgRekomendasi4);
        recommendationImage5 = rootView.findViewById(R.id.imgRekomendasi5);
        recommendationImage6 = rootView.findViewById(R.id.imgRekomendasi6);
        recommendationImage7 = rootView.findViewById(R.id.imgRekomendasi7);
        recommendationImage8 = rootView.findViewById(R.id.imgRekomendasi8);
        recommendationImage9 = rootView.findViewById(R.id.imgRekomendasi9);
        recommendationImage10 = rootView.findViewById(R.id.imgRekomendasi10);

        recommendationCard1 = rootView.findViewById(R.id.cardRekomendasi1);
        recommendationCard2 = rootView.findViewById(R.id.cardRekomendasi2);
        recommendationCard3 = rootView.findViewById(R.id.cardRekomendasi3);
        recommendationCard4 = rootView.findViewById(R.id.cardRekomendasi4);
        recommendationCard5 = rootView.findViewById(R.id.cardRekomendasi5);
        recommendationCard6 = rootView.findViewById(R.id.cardRekomendasi6);
        recommendationCard7 = rootView.findViewById(R.id.cardRekomendasi7);
        recommendationCard8 = rootView.findViewById(R.id.cardRekomendasi8);
        recommendationCard9 = rootView.findViewById(R.id.cardRekomendasi9);
        recommendationCard10 = rootView.findViewById(R.id.cardRekomendasi10);

        // A fresh empty list each time the view is created, so the list shows nothing until a
        // loadMyGroups response fills it.
        groupsList = new ArrayList<UserAccount>();

        groupAdapter = new GroupAdapter(getActivity(), groupsList);
        communityList.setAdapter(groupAdapter);
        // The search and create buttons only launch another activity; no result comes back to this
        // fragment.
        searchCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GroupSearchActivity.class);
                startActivity(intent);
            }
        });

        createCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                startActivity(intent);
            }
        });

        // The list's current visibility is the toggle state. If the list is showing, it is hidden
        // and the recommendations come back. Otherwise the recommendations are hidden and the list
        // is reloaded, and it only becomes visible in loadMyGroups' response handler.
        myCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(communityList.getVisibility()==View.VISIBLE){
                    communityList.setVisibility(View.GONE);
                    recommendationLayout.setVisibility(View.VISIBLE);
                    recommendationLabel.setVisibility(View.VISIBLE);

                }else{
                    recommendationLayout.setVisibility(View.GONE);
                    recommendationLabel.setVisibility(View.GONE);
                    loadMyGroups();

                }

            }
        });

        // While a finger is down on the list, the parent is told not to intercept, so the list can
        // scroll inside it. Releasing hands touch handling back to the parent.
        communityList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true marks the event as consumed. The list already received it through
                // onTouchEvent, so scrolling and item clicks still work.
                return true;
            }
        });

        // The row object is the UserAccount the adapter holds at that position.
        communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAccount user = (UserAccount) parent.getItemAtPosition(position);
                // The current group is set at once, whatever the server later answers about saving
                // it.
                App.getInstance().setCurrentGroup(user);
                selectedCommunityName = user.getFullname();
                saveBaseCommunity(user.getAccountId());
            }
        });

        // Every card starts hidden, so only the slots the response fills become visible. With
        // three items, cards 1 to 3 show and 4 to 10 stay gone.
        hideRecommendationCards();

        // Runs on every view creation, so the cards are refetched each time the fragment's view is
        // rebuilt.
        loadRecommendedGroups();

        return rootView;
    }

    /**
     * Posts the user's id and token and rebuilds groupsList from the "items" array of the reply.
     * The list is then made visible.
     */
    public void loadMyGroups() {
        // method 1 is POST
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.getMyGroups", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Clearing comes first, so an error flag, a missing "items" key or an empty
                    // array leaves an empty list rather than the previous one.
                    groupsList.clear();

                    // If "error" is absent, getBoolean throws a JSONException, which is caught
                    // below. The finally block still runs.
                    if (!response.getBoolean("error")) {
                        if (response.has("items")) {
                            JSONArray jsonArray = response.getJSONArray("items");

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    // Each group is parsed into a UserAccount through its JSON
                                    // constructor, the same type the adapter and the row click
                                    // use.
                                    UserAccount userAccount = new UserAccount(jsonObject);

                                    groupsList.add(userAccount);
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } finally {
                    // This runs after success, after an error flag and after a parse failure, so
                    // the adapter is refreshed and the list shown whenever any reply arrives. On a
                    // network failure only the error listener runs, so neither step happens.
                    groupAdapter.notifyDataSetChanged();
                    communityList.setVisibility(View.VISIBLE);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Id and token are read from the App singleton when the request body is built, not
                // when loadMyGroups was called.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("itemId", Long.toString(0L));
                params.put("language", "en");

                return params;
            }
        };

        // The request runs asynchronously, so this method returns before groupsList changes.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the same parameters as loadMyGroups to the recommendation endpoint. Each returned item
     * goes to showRecommendation by its index; nothing is cleared or hidden first.
     */
    public void loadRecommendedGroups() {
        // method 1 is POST
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.getRecomended", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        if (response.has("items")) {
                            JSONArray jsonArray = response.getJSONArray("items");

                            if (jsonArray.length() > 0) {
                                // The loop index picks the slot. Items past index 9 match no
                                // branch in showRecommendation and are dropped: with twelve items,
                                // cards 1 to 10 are filled and the last two are ignored.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    UserAccount userKomunitas = new UserAccount(jsonObject);

                                   showRecommendation(userKomunitas, i);
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // A parse failure partway through leaves the cards filled so far visible and
                    // the remaining ones hidden.
                    ex.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("itemId", Long.toString(0L));
                params.put("language", "en");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * GONE removes each card from the layout entirely instead of leaving blank space.
     */
    private void hideRecommendationCards(){
        recommendationCard1.setVisibility(View.GONE);
        recommendationCard2.setVisibility(View.GONE);
        recommendationCard3.setVisibility(View.GONE);
        recommendationCard4.setVisibility(View.GONE);
        recommendationCard5.setVisibility(View.GONE);
        recommendationCard6.setVisibility(View.GONE);
        recommendationCard7.setVisibility(View.GONE);
        recommendationCard8.setVisibility(View.GONE);
        recommendationCard9.setVisibility(View.GONE);
        recommendationCard10.setVisibility(View.GONE);
    }

    // Fills the recommendation card at the given position (0 to 9) and shows it.
    private void showRecommendation(final UserAccount group, int itemType){
        // Slot 0. The nine branches below repeat these steps with the views of their own slot.
        if(itemType ==0){
            recommendationText1.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            // With an empty URL no load starts, and the image keeps whatever drawable it already
            // had.
            if (url1.length() > 0) {
                // The listener shows the default profile photo while loading and also when loading
                // fails.
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage1,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }

            // The final group parameter is captured, so a tap opens GroupActivity for this slot's
            // group, passing its account id as "groupId". Only the image reacts to taps, not the
            // card or the text.
            recommendationImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            // The card is shown only after its text, image request and click handler are set.
            recommendationCard1.setVisibility(View.VISIBLE);

        }

        // Slot 1, the second card. The image loader and the click handler use the same group
        // object as the text.
        if(itemType ==1){
            recommendationText2.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage2,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard2.setVisibility(View.VISIBLE);

        }

        // Slot 2. Branches are separate ifs rather than else-ifs, but one index can match only one
        // of them.
        if(itemType ==2){
            recommendationText3.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage3,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard3.setVisibility(View.VISIBLE);

        }

        if(itemType ==3){
            recommendationText4.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage4,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });
            // As in every branch, the card becomes visible only when the response includes an item
            // at this index.
            recommendationCard4.setVisibility(View.VISIBLE);

        }
        if(itemType ==4){
            recommendationText5.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage5,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard5.setVisibility(View.VISIBLE);

        }
        if(itemType ==5){
            recommendationText6.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage6,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            // A card shown once stays visible until hideRecommendationCards runs again in the next
            // onCreateView.
            recommendationCard6.setVisibility(View.VISIBLE);

        }
        if(itemType ==6){
            recommendationText7.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage7,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard7.setVisibility(View.VISIBLE);

        }
        if(itemType ==7){
            recommendationText8.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage8,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard8.setVisibility(View.VISIBLE);

        }


        // Slot 8, the ninth card.
        if(itemType ==8){
            recommendationText9.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage9,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            recommendationCard9.setVisibility(View.VISIBLE);

        }

        // Slot 9 is the last slot, which is why index 9 is the highest item a response can show.
        if(itemType ==9){
            recommendationText10.setText(group.getFullname());
            String url1 = group.getLowPhotoUrl();
            if (url1.length() > 0) {
                App.getInstance().getImageLoader().get(url1,
                        ImageLoader.getImageListener(recommendationImage10,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            recommendationImage10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", group.getAccountId());
                    startActivity(intent);
                }
            });

            // Last card made visible. Higher indexes fall through every branch and change nothing.
            recommendationCard10.setVisibility(View.VISIBLE);

        }


    }



    /**
     * Tells the server which community becomes the user's base. communityId is the account id of
     * the clicked row, captured as final for getParams.
     */
    private void saveBaseCommunity(final long communityId) {
        // method 1 is POST
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.saveBaseCommunity", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                       // Only a reply without the error flag changes the screen. With the list now
                       // hidden, the next press of the "my communities" button takes the branch
                       // that reloads the list.
                       communityList.setVisibility(View.GONE);
                       // Static fields on MainActivity: the mode is switched to MODE_ALTERNATE and
                       // the bottom bar jumps to tab 0, so the user leaves this screen.
                       MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
                        MainActivity.bottomBar.selectTab(0);
                        // The toast message ends with selectedCommunityName, the name stored on
                        // the row click.
                        Toast.makeText(getActivity(), "Anda telah beralih ke " + selectedCommunityName, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends only the user id, the chosen community id and the access token, with no
                // profileId, itemId or language as the list requests have.
                Map<String, String> params = new HashMap<String, String>();


                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("communityId", Long.toString(communityId));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        // Queued like the other requests; the row click returns at once and the screen changes
        // only when the reply arrives.
        App.getInstance().addToRequestQueue(request);
    }
}
