/*
 * Shows one video post and its comment thread, and lets the signed-in account like the video,
 * comment on it, reply to comments and open delete or report dialogs. onCreate reads the item id
 * from the activity's intent and builds the comment list and adapter. onCreateView inflates the
 * screen and either requests the post through loadVideo or rebinds the data kept from before.
 * loadVideo fills the video and comment list, bindVideo writes the video into the list header, and
 * refreshList chooses between the empty and content screens. Because the instance is retained, the
 * video, the comments and the flags outlive view recreation, so bindVideo and refreshList can run
 * again without a new request.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePhotoDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog;
import mirivik.fintech.oorth.dialog.PostReportDialog;
import mirivik.fintech.oorth.dialog.ReportPhotoDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommentAdapter;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.VideoItem;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * The fragment is the swipe-to-refresh listener through onRefresh, and it is the IntCallback the
 * comment adapter calls through onResult with a comment's position.
 */
public class VideoDetailFragment extends Fragment implements
        Refreshable,
        SwipeRefreshLayout.OnRefreshListener,
		IntCallback {

    TextView itemUsername;
    TextView itemMode;
    TextView itemText;
    TextView itemTimeAgo;
    TextView likesCount;
    TextView commentsCount;
    ResizableImageView itemImg;
    CircularImageView itemAuthorPhoto;
    LinearLayout itemHeader;
    LinearLayout itemContent;
    LinearLayout itemFooter;
    /**
     * Backing list of the adapter; loadVideo clears and refills it, and sendComment and
     * deleteComment change it in place before notifying the adapter.
     */
    private ArrayList<Comment> comments;
    private CommentAdapter adapter;
    /**
     * Stays null until the first successful loadVideo; bindVideo and most action handlers read it
     * without a null check, so they depend on a load having finished first.
     */
    VideoItem video;
	/**
	 * Trimmed comment text kept in a field so the request's getParams can read it when the request
	 * builds its body.
	 */
	String commentBody;
	EmojiconsPopup emojiPopup;
	private ProgressDialog progressDialog;
	SwipeRefreshLayout swipeRefresh;
	RelativeLayout errorScreen;
	RelativeLayout loadingScreen;
	RelativeLayout emptyScreen;
	LinearLayout contentScreen;
	LinearLayout commentFormContainer;
    LinearLayout locationContainer;
    EmojiconEditText commentText;
	ListView listView;
    Button retryBtn;
	View headerView;
	VideoView videoView;

	/**
	 * Taken when the field is initialized; bindVideo fetches it again if it is ever null.
	 */
	ImageLoader imageLoader = App.getInstance().getImageLoader();
	/**
	 * Starts as the intent's "itemId" extra and is then overwritten with the itemId the server
	 * returns, so a refresh asks for the id the server reported.
	 */
	long itemId = 0;
    /**
     * Zero means the next comment is not a reply; replyToComment sets it, and a successful send or
     * a fresh view resets it.
     */
    long replyToUserId = 0;
    /**
     * Scratch count of the last parsed JSON array; loadVideo resets it to 0 for each response, and
     * the comment array count overwrites the video count.
     */
    int count = 0;
	ImageView itemAction;
	ImageView itemLike;
	ImageView itemComment;
	ImageView emojiBtn;
	ImageView sendCommentImg;
    TextView itemCity;
    TextView itemCountry;
    TextView itemAuthor;

	/**
	 * True while a comment request is in flight; it is saved with the instance state so a
	 * recreated view reopens the progress dialog.
	 */
	private Boolean loading = false;
	/**
	 * Set to true only by a saved instance state, and it makes onCreateView reuse retained data
	 * instead of always reloading.
	 */
	private Boolean restore = false;
	private Boolean preload = false;

	/**
	 * No-op runnable handed to CommentAdapter as its extra callback.
	 */
	private Runnable createEmptyRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				/* Empty */ }
		};
	}

	public void showEmojiButton() {
		emojiBtn.setBackgroundResource(R.drawable.ic_emoji);
	}

	public void showKeyboardButton() {
		emojiBtn.setBackgroundResource(R.drawable.ic_keyboard);
	}

	/**
	 * Clears preload, so a later view recreation may rebind instead of reloading; the comment form
	 * is hidden when the video forbids comments (getAllowComments is 0).
	 */
	public void showContent() {

		preload = false;
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		contentScreen.setVisibility(View.VISIBLE);

        if (video.getAllowComments() == 0) {
            commentFormContainer.setVisibility(View.GONE);
        }

	}

	public void showEmptyScreen() {

		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.VISIBLE);

	}

	public void showErrorScreen() {

		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.VISIBLE);

	}

	/**
	 * Sets preload to true until showContent runs; onCreateView reads this flag to decide whether
	 * retained data is complete enough to rebind.
	 */
	public void showLoadingScreen() {

		preload = true;
		contentScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.VISIBLE);

	}

    /**
     * The isShowing guard keeps a second show call from acting on a dialog already on screen, for
     * example when onCreateView reopens it for a pending send.
     */
    protected void showProgressDialog() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

	/**
	 * Copies the current video into the header views and wires their click listeners; it is run
	 * again after every like response, so each setter here must be safe to repeat.
	 */
	public void bindVideo() {

        if (imageLoader == null) {
            imageLoader = App.getInstance().getImageLoader();
        }

        // The location row is shown when either city or country is non-empty, and each part is
        // hidden on its own when it is null or empty. For example, city "Oslo" with an empty
        // country shows only the city, and both empty hide the whole container.
        if ((video.getCity() != null && video.getCity().length() > 0) || (video.getCountry() != null && video.getCountry().length() > 0)) {

            if (video.getCity() != null && video.getCity().length() > 0) {
                itemCity.setText(video.getCity());
                itemCity.setVisibility(View.VISIBLE);
            } else {
                itemCity.setVisibility(View.GONE);
            }

            if (video.getCountry() != null && video.getCountry().length() > 0) {
                itemCountry.setText(video.getCountry());
                itemCountry.setVisibility(View.VISIBLE);
            } else {
                itemCountry.setVisibility(View.GONE);
            }

            locationContainer.setVisibility(View.VISIBLE);
        } else {
            locationContainer.setVisibility(View.GONE);
        }

        // The comment icon and comment count in the shared row layout are always hidden on this
        // screen.
        itemComment.setVisibility(View.GONE);
        commentsCount.setVisibility(View.GONE);

        itemAuthor.setText(video.getAuthorFullname());
        itemUsername.setText("@" + video.getAuthorUsername());
        itemMode.setText(getVisibilityLabel(video.getAccessMode()));

        if (video.getAuthorVerified() == 1) {
            itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        } else {
            itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

//		Author photo
        if (video.getAuthorPhotoUrl() != null && video.getAuthorPhotoUrl().toLowerCase().contains("http")) {

            itemAuthorPhoto.setVisibility(View.VISIBLE);
            imageLoader.get(
                    video.getAuthorPhotoUrl(),
                    ImageLoader.getImageListener(
                            itemAuthorPhoto,
                            R.drawable.profile_default_photo,
                            R.drawable.profile_default_photo));

        } else {
            itemAuthorPhoto.setVisibility(View.VISIBLE);
            itemAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        itemAuthorPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", video.getAuthorId());
                startActivity(intent);
            }

        });

        itemAuthor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", video.getAuthorId());
                startActivity(intent);
            }

        });

        // Tells the comment adapter whether the signed-in account is the author of this video.
        if(video.getAuthorId() == App.getInstance().getId()) {
            adapter.setMyPost(true);
        } else {
            adapter.setMyPost(false);
        }

		itemAction.setImageResource(R.drawable.ic_action_collapse);
        itemAction.setVisibility(View.VISIBLE);

        itemAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Position 0 is passed because this screen holds a single post.
                showPostActions(0);
            }

        });

        itemLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Without a connection only a short network-error toast appears and no request is
                // made.
                if (App.getInstance().isConnected()) {

                    ApiRequest likeRequest = new ApiRequest(
                            Request.Method.POST,
                            "https://backend.example/api/v2/method/video.like",
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    // The response can arrive after the fragment has been
                                    // detached, when getActivity is null and the views can no
                                    // longer be used.
                                    if (!isAdded() || getActivity() == null) {
                                        return;
                                    }

                                    try {

                                        // On success the server's likesCount and myLike replace
                                        // the local values; the finally block rebinds even after a
                                        // parse failure, so the header always reflects the video
                                        // object.
                                        if (!response.getBoolean("error")) {

                                            // Update item
                                            video.setLikesCount(response.getInt("likesCount"));
                                            video.setMyLike(response.getBoolean("myLike"));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        bindVideo();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    if (!isAdded() || getActivity() == null) {
                                        return;
                                    }

                                    Toast.makeText(
                                            getActivity(),
                                            getString(R.string.error_data_loading),
                                            Toast.LENGTH_LONG).show();

                                }
                            }
                    ) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The account id and access token identify the caller, and itemId is
                            // the video id rather than the fragment's itemId field.
                            params.put("accountId", Long
                                    .toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            params.put("itemId", Long.toString(video.getId()));
                            return params;
                        }

                    };

                    App.getInstance().addToRequestQueue(likeRequest);

                } else {

                    Toast.makeText(getActivity(),
                            getText(R.string.msg_network_error),
                            Toast.LENGTH_SHORT).show();

                }

            }

        });

        if (video.isMyLike()) {
            itemLike.setImageResource(R.drawable.perk_active);
        } else {
            itemLike.setImageResource(R.drawable.perk);
        }

        // A count of 0 hides the label; the text is still set so the view never keeps a stale
        // number.
        if (video.getLikesCount() > 0) {

            likesCount.setText(Integer.toString(video.getLikesCount()));
            likesCount.setVisibility(View.VISIBLE);

        } else {

            likesCount.setText(Integer.toString(video.getLikesCount()));
            likesCount.setVisibility(View.GONE);

        }

        likesCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), LikesActivity.class);
                intent.putExtra("itemId", video.getId());
                // itemType 1 is what LikesActivity receives for a video here.
                intent.putExtra("itemType", 1);
                startActivity(intent);

            }

        });

        itemTimeAgo.setText(video.getTimeAgo());
        itemTimeAgo.setVisibility(View.VISIBLE);

        // Server text uses "<br>" for line breaks, which becomes "\n" for the TextView; for
        // example "a<br>b" shows on two lines.
        if (video.getText().length() > 0) {
            itemText.setText(video.getText().replaceAll("<br>", "\n"));
            itemText.setVisibility(View.VISIBLE);
        } else {
            itemText.setVisibility(View.GONE);
        }

        // An empty preview URL hides the image entirely; otherwise tapping the preview opens
        // VideoViewActivity with the video URL, and no playback happens inside this fragment.
        if (video.getPreviewImgUrl().length() > 0) {

            imageLoader.get(
                    video.getPreviewImgUrl(),
                    ImageLoader.getImageListener(
                            itemImg,
                            R.drawable.img_loading,
                            R.drawable.img_loading));

            itemImg.setVisibility(View.VISIBLE);

            itemImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                    intent.putExtra("videoUrl", video.getVideoUrl());
                    startActivity(intent);

                }

            });

        } else {
            itemImg.setVisibility(View.GONE);
        }

	}

	@Override
	public void onRefresh() {

		// The spinner is stopped at once when offline; when online it keeps spinning until
		// refreshList turns it off after the response.
		if (App.getInstance().isConnected()) {
			swipeRefresh.setRefreshing(true);
			loadVideo();
		} else {
			swipeRefresh.setRefreshing(false);

		}

	}

    public void showPostActions(int position) {

        // The post's author gets the own-post action dialog, and everyone else gets the report
        // dialog; both receive the position in their arguments.
        if(video.getAuthorId() == App.getInstance().getId()) {

            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment alert = new MyPostActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alert.setArguments(bundle);
            alert.show(fm, "alert_my_post_action");

        } else {

            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment alert = new ReportPhotoDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alert.setArguments(bundle);
            alert.show(fm, "alert_post_action");

        }

    }

	/**
	 * Posts itemId to the video endpoint and, on success, rebuilds the video and the comment list,
	 * then calls refreshList; an error flag, a JSON error or a network error shows the error
	 * screen instead.
	 */
	public void loadVideo() {

		ApiRequest videoRequest = new ApiRequest(
                Request.Method.POST,
				"https://backend.example/api/v2/method/videoItem.get",
                null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if (!isAdded() || getActivity() == null) {
							return;
						}

						try {
							count = 0;
							if (!response.getBoolean("error")) {

								// Comments are cleared before parsing so a refresh replaces the
								// thread instead of appending to it.
								comments.clear();

								itemId = response.getInt("itemId");

								if (response.has("items")) {

									JSONArray items = response.getJSONArray("items");
									count = items.length();

										if (count > 0) {
											// Each entry replaces video and rebinds the header, so
											// when the array holds several entries the last one is
											// what stays shown.
											for (int i = 0; i < items.length(); i++) {

												JSONObject img = (JSONObject) items.get(i);
												video = new VideoItem(img);
												bindVideo();

											}
										}
									}

								if (response.has("comments")) {

                                    // Comments are read only when the just-parsed video allows
                                    // them; otherwise the list stays empty after the clear above.
                                    if (video.getAllowComments() == 1) {

                                        JSONObject _comments = response.getJSONObject("comments");

                                        if (_comments.has("comments")) {

                                            JSONArray items = _comments.getJSONArray("comments");
                                            count = items.length();

                                            if (count > 0) {
                                                // The array is walked from its end, so the list
                                                // holds it in reverse order. For example, [c3, c2,
                                                // c1] becomes c1, c2, c3 in the list.
                                                for (int i = items.length() - 1; i > -1; i--) {

                                                    JSONObject img = (JSONObject) items.get(i);
                                                    Comment comment = new Comment(img);
                                                    comments.add(comment);

                                                }
                                            }

                                        }

                                    }

								}

								refreshList();

							} else {
								showErrorScreen();
							}
						} catch (JSONException e) {
							showErrorScreen();
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (!isAdded() || getActivity() == null) {
							return;
						}

						showErrorScreen();

					}
				}
		) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				// Sends the current itemId field, which is the intent value on the first load and
				// the server's id after that.
				params.put("itemId", Long.toString(itemId));
                params.put("language", "en");
				return params;
			}

		};

		App.getInstance().addToRequestQueue(videoRequest);

	}

	/**
	 * Only access mode 0 gives the public label; any other value, such as 1 or 2, gives the
	 * friends label.
	 */
	public String getVisibilityLabel(int visibility) {
		switch (visibility) {
			case 0:
				return getString(R.string.label_image_for_public);
			default:
				return getString(R.string.label_image_for_friends);
		}
	}

    public void dismissEmojiPopup() {
        emojiPopup.dismiss();
    }

	protected void hideProgressDialog() {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	protected void createProgressDialog() {

		// The dialog cannot be cancelled, so it stays up until hideProgressDialog runs from a send
		// response or from onDestroyView.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this fragment class as the current one in the App instance.
		App.getInstance().setCurrentFragment(VideoDetailFragment.class);
		// A retained instance keeps video, comments and the flags across configuration changes;
		// onCreate is not repeated then, but onCreateView is.
		setRetainInstance(true);
		createProgressDialog();

        // A missing "itemId" extra gives 0, which is then sent as the item id in the first
        // request.
        Intent intent = getActivity().getIntent();
        itemId = intent.getLongExtra("itemId", 0);

		comments = new ArrayList<Comment>();
		// The fragment is passed as the adapter's IntCallback, so taps on comments come back
		// through onResult.
		adapter = new CommentAdapter(getActivity(), comments, this, createEmptyRunnable());

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_view_video, container, false);

		// The emoji popup is tied to the root view and types into commentText through the
		// listeners set below.
		emojiPopup = new EmojiconsPopup(rootView, getActivity());
		emojiPopup.setSizeForSoftKeyboard();

		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
				commentText.append(emojicon.getEmoji());
			}
		});

		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Dispatching a delete key event makes the edit text remove the character before
				// the cursor, the same way a keyboard backspace does.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				commentText.dispatchKeyEvent(event);
			}
		});

		// To toggle between text keyboard and emoji keyboard keyboard(Popup)
		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				showEmojiButton(); // Change keyboard icon to emoji button
			}
		});

		emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardClose() {

				// When the soft keyboard closes, the emoji popup is closed with it.
				if (emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}

			@Override
			public void onKeyboardOpen(int keyCode) {

			}
		});

		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
				commentText.append(emojicon.getEmoji());

			}
		});

		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				commentText.dispatchKeyEvent(event);

			}
		});

		// A saved state restores the flags and any pending reply target; without one every flag
		// starts false and the comment is not a reply.
		if (savedInstanceState != null) {

			restore = savedInstanceState.getBoolean("restore");
			loading = savedInstanceState.getBoolean("loading");
			preload = savedInstanceState.getBoolean("preload");
            replyToUserId = savedInstanceState.getLong("replyToUserId");

		} else {

			restore = false;
			loading = false;
			preload = false;
            replyToUserId = 0;

		}

		createProgressDialog();

		// A comment send still in flight when the view was recreated gets its progress dialog
		// shown again.
		if (loading) {
			showProgressDialog();
		}

		emptyScreen = (RelativeLayout) rootView.findViewById(R.id.emptyScreen);
		errorScreen = (RelativeLayout) rootView.findViewById(R.id.errorScreen);
		loadingScreen = (RelativeLayout) rootView.findViewById(R.id.loadingScreen);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.contentContainer);

		swipeRefresh.setOnRefreshListener(this);
		contentScreen = (LinearLayout) rootView.findViewById(R.id.contentScreen);
		commentFormContainer = (LinearLayout) rootView.findViewById(R.id.commentFormContainer);
		commentText = (EmojiconEditText) rootView.findViewById(R.id.commentText);
		sendCommentImg = (ImageView) rootView.findViewById(R.id.sendCommentImg);
		emojiBtn = (ImageView) rootView.findViewById(R.id.emojiBtn);
        sendCommentImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View return_view) {
                sendComment();
            }

        });

        retryBtn = (Button) rootView.findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View return_view) {
                if (App.getInstance().isConnected()) {
                    showLoadingScreen();
                    loadVideo();
                }
            }

        });

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The video itself is a header row of the list, so every header view below must be found
        // before bindVideo runs.
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.video_list_row, null);

        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        itemAuthorPhoto = (CircularImageView) headerView.findViewById(R.id.itemAuthorPhoto);
        itemAction = (ImageView) headerView.findViewById(R.id.itemAction);
        itemLike = (ImageView) headerView.findViewById(R.id.itemLike);
        itemComment = (ImageView) headerView.findViewById(R.id.itemComment);
        itemAuthor = (TextView) headerView.findViewById(R.id.itemAuthor);
        itemUsername = (TextView) headerView.findViewById(R.id.itemUsername);
        itemMode = (TextView) headerView.findViewById(R.id.itemMode);
        itemText = (TextView) headerView.findViewById(R.id.itemText);
        itemTimeAgo = (TextView) headerView.findViewById(R.id.itemTimeAgo);
        likesCount = (TextView) headerView.findViewById(R.id.itemLikesCount);
        commentsCount = (TextView) headerView.findViewById(R.id.itemCommentsCount);
        itemCity = (TextView) headerView.findViewById(R.id.itemCity);
        itemCountry = (TextView) headerView.findViewById(R.id.itemCountry);
        locationContainer = (LinearLayout) headerView.findViewById(R.id.locationContainer);
        itemImg = (ResizableImageView) headerView.findViewById(R.id.itemImg);
        videoView = (VideoView) headerView.findViewById(R.id.videoView);
        itemHeader = (LinearLayout) headerView.findViewById(R.id.itemHeader);
        itemContent = (LinearLayout) headerView.findViewById(R.id.itemContent);
        itemFooter = (LinearLayout) headerView.findViewById(R.id.itemFooter);

        // When the emoji flag on Refreshable is off, the button is hidden and the popup is never
        // opened from it.
        if (!Refreshable.emojiEnabled) {
            emojiBtn.setVisibility(View.GONE);
        }

		emojiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With the keyboard already open, the popup is shown at once. Otherwise the
				// comment field takes focus, the popup is asked to show at the bottom pending, and
				// the soft keyboard is requested. Both paths switch the icon to the keyboard one,
				// and a second tap closes the popup.
				if (!emojiPopup.isShowing()) {

					if (emojiPopup.isKeyBoardOpen()) {
						emojiPopup.showAtBottom();
						showKeyboardButton();
					} else {

						commentText.setFocusableInTouchMode(true);
						commentText.requestFocus();

						emojiPopup.showAtBottomPending();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
						showKeyboardButton();
					}
				} else {
					emojiPopup.dismiss();
				}

			}
		});

		EmojiconEditText.OnEditTextImeBackListener backListener = new EmojiconEditText.OnEditTextImeBackListener() {
			@Override
			public void a(EmojiconEditText emojiconEditText, String test) {
				dismissEmojiPopup();
			}
		};

        commentText.setOnEditTextImeBackListener(backListener);

		// A first creation always shows the loading screen and requests the post when online;
		// offline it goes straight to the error screen.
		if (!restore) {

			if (App.getInstance().isConnected()) {
				showLoadingScreen();
				loadVideo();
			} else {
				showErrorScreen();
			}
		} else {
			if (App.getInstance().isConnected()) {

				// preload is true only between showLoadingScreen and showContent. When it is true,
				// or no video has been loaded yet, the loading screen is shown again and the video
				// is requested instead of binding a video that may not be set.
				if (!preload && video != null) {
					refreshList();
                    bindVideo();
				} else {
					showLoadingScreen();
					loadVideo();
				}
			} else {
				showErrorScreen();
			}
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the progress dialog with the view, so it is not left on screen after the view is
		// destroyed.
		hideProgressDialog();

	}

	@Override
	public void onDetach() {
		super.onDetach();


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Marks that a state was saved, which is how onCreateView tells a recreation apart from a
		// first creation.
		outState.putBoolean("restore", true);
		outState.putBoolean("loading", loading);
		outState.putBoolean("preload", preload);
        outState.putLong("replyToUserId", replyToUserId);

	}

    /**
     * Notifies the adapter of the current comment list, picks the empty or content screen from the
     * list view's adapter count, and then stops any refresh spinner started by onRefresh.
     */
    public void refreshList() {

        adapter.notifyDataSetChanged();

        if (listView.getAdapter().getCount() == 0) {
            showEmptyScreen();
        } else {
            showContent();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

    }

    //Delete Comment
    public void deleteComment(int position) {

        // The comment is removed from the list and the adapter is updated before the server delete
        // is sent, so the row disappears without waiting for a response; position must be a valid
        // index into comments.
        Comment comment = comments.get(position);
        comments.remove(position);
        adapter.notifyDataSetChanged();
        new SocialActions(getActivity()).deleteComment(comment.getId());

    }

    public void showCommentDeleteDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment alert = new CommentDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        alert.setArguments(bundle);
        alert.show(fm, "alert_dialog_comment_delete");
    }

    //Remove video
	public void remove(int position) {
		FragmentManager fm = getActivity().getFragmentManager();
		DialogFragment alert = new DeletePhotoDialog();
		Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        alert.setArguments(bundle);
		alert.show(fm, "alert_dialog_photo_delete");
	}

    //Reply comment
    public void replyToComment(int position) {

        // Replies only when the video allows comments. The field is filled with "@username, " with
        // the cursor at the end, for example "@user42, ", and the author id is stored so the next
        // send goes out as a reply.
        if (video.getAllowComments() == 1) {

            Comment comment = comments.get(position);

            replyToUserId = comment.getFromUserId();
            commentText.setText("@" + comment.getFromUserUsername() + ", ");
            commentText.setSelection(commentText.getText().length());
            commentText.requestFocus();

        } else {

            Toast.makeText(getActivity(),
                    getString(R.string.msg_comments_disabled),
                    Toast.LENGTH_SHORT).show();

        }

    }

    //Delete a Video
    public void deleteVideo(int position) {

        // The delete request is handed to SocialActions, and the activity is closed right away
        // without waiting for its result.
        new SocialActions(getActivity()).deleteVideo(video.getId());

        getActivity().finish();

    }

    public void reportVideo(int position, int reason) {

        if (App.getInstance().isConnected()) {
            new SocialActions(getActivity()).reportVideo(video.getId(), reason);
        } else {
            Toast.makeText(getActivity(),
                    getText(R.string.msg_network_error),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The report dialog starts with reason 0 and carries the position back to the fragment.
     */
    public void showPhotoReportDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment alert = new PostReportDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("reason", 0);
        alert.setArguments(bundle);
        alert.show(fm, "alert_dialog_photo_report");
    }

    public void sendComment() {

        // Trimming means whitespace-only input becomes empty and nothing is sent; for example "
        // hi  " is sent as "hi". A send also needs a connection and a non-zero account id.
        commentBody = commentText.getText().toString();
        commentBody = commentBody.trim();

        if (App.getInstance().isConnected() && App.getInstance().getId() != 0 && commentBody.length() > 0) {

            // loading stays true until either listener resets it, and it is saved so a recreated
            // view shows the progress dialog again.
            loading = true;
            showProgressDialog();

            Request<JSONObject> commentRequest = new ApiRequest(
                    Request.Method.POST,
                    "https://backend.example/api/v2/method/video.comment",
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            if (!isAdded() || getActivity() == null) {
                                return;
                            }

                            try {

                                if (!response.getBoolean("error")) {

                                    // A returned comment is appended to the end of the list and
                                    // the list is scrolled using the adapter's last index. The
                                    // text field and the reply target are cleared only in this
                                    // branch.
                                    if (response.has("comment")) {

                                        JSONObject _comment = response.getJSONObject("comment");
                                        Comment comment = new Comment(_comment);
                                        comments.add(comment);

                                        adapter.notifyDataSetChanged();
                                        listView.setSelection(adapter.getCount() - 1);

                                        commentText.setText("");
                                        replyToUserId = 0;
                                    }

                                    // The success toast follows any response without the error
                                    // flag, even one that has no "comment" object.
                                    Toast.makeText(
                                            getActivity(),
                                            getString(R.string.msg_comment_has_been_added),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block closes the dialog whether parsing worked or
                                // threw.
                                loading = false;
                                hideProgressDialog();
                            }

                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (!isAdded() || getActivity() == null) {
                                return;
                            }

                            // On a network error the dialog closes and the typed text stays in the
                            // field, with no message shown.
                            loading = false;
                            hideProgressDialog();

                        }

                    }

            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", Long.toString(video.getId()));
                    params.put("commentText", commentBody);
                    // A value of 0 sends the comment as a plain one rather than a reply.
                    params.put("replyToUserId", Long.toString(replyToUserId));
                    return params;
                }

            };

            // A retry count of 0 means Volley makes only one attempt to post the comment.
            commentRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            App.getInstance().addToRequestQueue(commentRequest);

        }

    }

    @Override
    public void onResult(int position) {

        // Comments written by someone else open the comment action dialog, and the user's own
        // comments open the own-comment dialog; both pass the position so the dialog's choice can
        // reach back into this fragment.
        if (comments.get(position).getFromUserId() != App.getInstance().getId()) {
            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment alert = new CommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alert.setArguments(bundle);
            alert.show(fm, "alert_dialog_comment_action");

        } else {
            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment alert = new MyCommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alert.setArguments(bundle);
            alert.show(fm, "alert_dialog_my_comment_action");
        }

    }

}
