/*
 * Shows a donation's HTML description from the fragment arguments in a WebView, together with
 * like, comment and repost controls. donasi.getInfo fills in the counts, the current user's like
 * state and the share click handler. Tapping the heart flips the icon and count at once, then
 * posts items.like, and the returned count is kept in likeCountVal for the next tap. So liked and
 * likeCountVal are the state shared between the info response and the like handler. Tapping the
 * like count opens LikesActivity, comments open ViewItemActivity, and sharing goes through
 * showShareDialog and openRePostItem to RePostItemActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class DescriptionFragment extends Fragment {
    private View rootView;
    private WebView descriptionWeb;
    /**
     * Starts empty, so the WebView stays blank when no arguments are passed. A bundle without
     * deskripsi also leaves it empty.
     */
    private String description = "";
    private long itemId;
    private LoadingDialog loadingDialog;
    private TextView itemRepostsCount,commentsCount,likesCount;
    private LinearLayout comments,sharebutton;
    /**
     * likeCountVal is the count donasi.getInfo shows, then each items.like response's count.
     * fromUsername comes from the arguments and is credited when
     * sharing an item that is not itself a repost.
     */
    private String likeCountVal,
            ownerUsername,
            fromUsername="";
    private ImageView icon;
    /**
     * Set from status_like by the info response, then flipped locally on each heart tap.
     */
    private boolean liked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_deskripsi_donasi, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        // Without arguments itemId stays 0, and every request then sends 0 as the id.
        if (getArguments() != null) {
            description = getArguments().getString("deskripsi", "");
            itemId = getArguments().getLong("id");
            fromUsername = getArguments().getString("fromUsername");
            getArguments().getString("ImgUrl");
        }

        descriptionWeb= (WebView) rootView.findViewById(R.id.deskripsi);

        if(!description.equals("")){
            // The Java literal "\\r\\n" is the four characters backslash, r, backslash, n. So this
            // strips escaped line breaks left in the text, not real CR/LF characters.
            descriptionWeb.loadData(description.replace("\\r\\n",""),"text/html; charset=utf-8", "UTF-8");
        }

        itemRepostsCount = (TextView) rootView.findViewById(R.id.itemRepostsCount);
        commentsCount = (TextView) rootView.findViewById(R.id.countkomentar);
        likesCount = (TextView) rootView.findViewById(R.id.countsuka);
        icon = (ImageView) rootView.findViewById(R.id.loveimage);
        comments = (LinearLayout) rootView.findViewById(R.id.buttonKomentar);
        sharebutton = (LinearLayout) rootView.findViewById(R.id.buttonbagikan);
        // Hidden from the start, although fetchDonationInfo still attaches a click handler to it.
        sharebutton.setVisibility(View.GONE);

        // The likes list receives itemId as a long extra.
        likesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LikesActivity.class);
                intent.putExtra("itemId",itemId);
                startActivity(intent);
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.showDialog();
                // Integer.parseInt throws NumberFormatException on null or non-numeric text, which
                // is swallowed here, so the count starts from 0 until donasi.getInfo has answered.
                int likeCount=0;
                final boolean wasLiked = liked;
                final String previousCount = likesCount.getText().toString();
                try{
                    likeCount = Integer.parseInt(likeCountVal);
                }catch(NumberFormatException nfe){
                }
                // The display changes before the request is sent. Unliking lowers the shown count
                // but never below 0, so 0 stays 0. Liking shows likeCount + 1.
                if(liked){
                    icon.setImageResource(R.drawable.like);
                    liked=false;
                    if(likeCount>0){
                        likesCount.setText(String.valueOf(likeCount-1));
                    }
                }else{
                    icon.setImageResource(R.drawable.perk_active);
                    liked=true;
                    likesCount.setText(String.valueOf(likeCount+1));
                }
                // A successful reply never touches the icon or the count text; it only stores the
                // count for the next tap. On error, the locally flipped state is restored.
                ApiRequest request = new ApiRequest(Request.Method.POST,
                        "https://app.example/api/v2/method/items.like",
                        null,
                        new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The returned likesCount is kept, as text, only when getBoolean("error") is
                            // false.
                            if (!jsonObject.getBoolean("error")) {
                                likeCountVal = String.valueOf(jsonObject.getInt("likesCount"));
                            } else {
                                restoreLike(wasLiked, previousCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            jsonObject.toString();
                            loadingDialog.hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        restoreLike(wasLiked, previousCount);
                        loadingDialog.hideDialog();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        // sumber is sent as the string "100". The comments button passes the same
                        // 100 as an int extra.
                        params.put("sumber", "100");
                        params.put("itemId", Long.toString(itemId));
                        return params;

                    }
                };
                App.getInstance().addToRequestQueue(request);
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                intent.putExtra("itemId",itemId);
                intent.putExtra("sumber",100);
                startActivity(intent);
            }
        });

        // Runs after every view is found, because the response writes to those views directly.
        fetchDonationInfo();
        return rootView;
    }

    private void restoreLike(boolean wasLiked, String previousCount) {
        liked = wasLiked;
        icon.setImageResource(wasLiked ? R.drawable.perk_active : R.drawable.like);
        likesCount.setText(previousCount);
    }

    /**
     * Posts donasi.getInfo for itemId. When getBoolean("error") is false, it copies the data object into
     * the counters, the heart icon and the share handler; otherwise it only closes the loading
     * dialog.
     */
    private void fetchDonationInfo() {
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/donasi.getInfo",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        try {
                            if (jsonObject != null) {
                              if (!jsonObject.getBoolean("error")) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                    // Each field has a fallback when i(...) is false: counts
                                    // become "", ids 0, username "", liked false and rePost an
                                    // empty array.
                                    String likes = (jsonObject1.has("likesCount")) ?
                                            jsonObject1.getString("likesCount") : "";
                                    String comments = (jsonObject1.has("commentsCount")) ?
                                            jsonObject1.getString("commentsCount") : "";
                                    String rePostsCount = (jsonObject1.has("rePostsCount")) ?
                                            jsonObject1.getString("rePostsCount") : "";
                                    long fromUserId = (jsonObject1.has("fromUserId")) ?
                                            jsonObject1.getLong("fromUserId") : 0;
                                    long originalItemId = (jsonObject1.has("id")) ?
                                            jsonObject1.getLong("id") : 0;
                                    long rePostId = (jsonObject1.has("rePostId")) ?
                                            jsonObject1.getLong("rePostId") : 0;
                                    ownerUsername = (jsonObject1.has("username")) ?
                                            jsonObject1.getString("username") : "";
                                    liked = (jsonObject1.has("status_like")) ?
                                            jsonObject1.getBoolean("status_like") : false;
                                    JSONArray jsonArray = (jsonObject1.has("rePost")) ?
                                            jsonObject1.getJSONArray("rePost") : new JSONArray();
                                    String rePostUsername = "";
                                    // Only the first rePost entry is read. Its fromUserUsername is
                                    // the name credited when this item is shared.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        rePostUsername = ((JSONObject) jsonArray.get(0))
                                                .getString("fromUserUsername");
                                    }

                                    likesCount.setText(likes);
                                    likeCountVal = likes;
                                    commentsCount.setText(comments);
                                    itemRepostsCount.setText(rePostsCount);

                                    if(liked){
                                        icon.setImageResource(R.drawable.perk_active);
                                    }else{
                                        icon.setImageResource(R.drawable.like);
                                    }

                                    // Copied into finals so the click listener keeps this
                                    // response's values.
                                    final long _fromUserId = fromUserId;
                                    final long _originalItemId = originalItemId;
                                    final long _rePostId = rePostId;
                                    final String _rePostUsername = rePostUsername;
                                    sharebutton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // When fromUserId equals the signed-in account id, a
                                            // toast is shown instead of the dialog, so users
                                            // cannot repost their own item.
                                            if (_fromUserId != App.getInstance().getId()) {
                                                showShareDialog(0,_originalItemId, _rePostId, _rePostUsername);
                                            } else {
                                                Toast.makeText(getActivity(), getActivity()
                                                        .getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(itemId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Offers two choices that differ only in isShareCommunity: Personal passes false and Komunitas
     * passes true. Both open the repost screen and then dismiss the dialog.
     */
    private void showShareDialog(final int pos, final long itemId, final long rePostId,
                                 final String username) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(getText(R.string.label_post_share));
        alertDialogBuilder.setMessage(getText(R.string.label_post_share_desc));
        alertDialogBuilder.setPositiveButton("Personal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRePostItem(pos, false, itemId, rePostId, username);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Komunitas", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRePostItem(pos, true, itemId, rePostId, username);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * A rePostId of 0 means the item is not a repost, so the item itself becomes the target and
     * fromUsername replaces username. For example, itemId 42 with rePostId 0 sends rePostId 42.
     * Otherwise the given rePostId and username pass through unchanged.
     */
    public void openRePostItem(int pos, boolean isShareCommunity, long itemId,
                               long rePostId, String username){
        try {
            if (rePostId == 0) {
                rePostId = itemId;
                username = fromUsername;
            }
            Intent intent = new Intent(getActivity(), RePostItemActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("rePostId", rePostId);
            intent.putExtra("username", username);
            intent.putExtra("isShareCommunity", isShareCommunity);
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
