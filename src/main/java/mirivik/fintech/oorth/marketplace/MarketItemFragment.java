/*
 * Shows one marketplace post with its comments. The post is drawn into a list header above the
 * comment rows, and a form below lets the user send a text or image comment. loadItem or
 * reloadPost fetch the item, store it in the static currentItem, and call bindPostData to fill the
 * header. readComments then adds to the comments list that CommentAdapter displays. After the
 * first load a Socket.IO client joins a room for the item: comments sent by others arrive through
 * it, and postComment forwards the user's own. Two lookups, loadAddresses for the buyer and
 * checkSellerAddress for the seller, decide which buy button appears.
 */
package mirivik.fintech.oorth.marketplace;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.okhttp.RequestBody;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.MapViewActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.VideoViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.constants.Constants;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommentAdapter;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Callbacks from other parts of the app arrive through the interfaces. The refresh listener drives
 * swipe-to-refresh, IntCallback delivers a tapped comment's list position to onResult, and
 * OnSpanClickListener receives taps on hashtag and mention spans built by
 * HashtagMentionSpanBuilder.
 */
@SuppressWarnings("deprecation") public class MarketItemFragment extends Fragment
        implements Refreshable, SwipeRefreshLayout.OnRefreshListener, IntCallback, OnSpanClickListener {
	/**
	 * Passed as the style argument to every buildSpannable call for post and repost text. Being
	 * static, it is shared by all instances of this fragment.
	 */
	public static int mentionStyle;
	public LinearLayout multiImageLayout;
	public LinearLayout dotsLayout;
	/**
	 * One layout id per image page. Its length is both the pager's page count and the number of
	 * dots, and bindPostData rebuilds it from the images JSON on every bind.
	 */
	public int[] pageLayouts;
	public ViewPager imagePager;
	/**
	 * The post on screen. It is static, so it is shared by every instance and outlives the
	 * fragment's view. Each successful item.get replaces it, and almost every method reads it, so
	 * header, comment and action methods must not run before the first load has filled it.
	 */
	public static Post currentItem;
	/**
	 * Volley image loader taken from App. bindPostData fetches it again if it is ever null before
	 * binding.
	 */
	ImageLoader imageLoader = App.getInstance().getImageLoader();
	private ShimmerFrameLayout shimmerContainer;
	private RelativeLayout contentLayout;
	View headerView;
	/**
	 * True while a comment request or upload is in flight. It is saved in onSaveInstanceState so
	 * that a recreated view reopens the progress dialog.
	 */
	private Boolean loading = Boolean.FALSE;
	/**
	 * Read from saved state. True means the view is being recreated, so onCreateView rebinds the
	 * stored item instead of requesting it again.
	 */
	private Boolean restore = Boolean.FALSE;
	/**
	 * True while the loading screen is up. On restore it chooses between rebinding and staying on
	 * the loading screen.
	 */
	private Boolean preload = Boolean.FALSE;
	EmojiconsPopup emojiPopup;
	private Handler handler;
	/**
	 * Created in onCreate through createProgressDialog. Only showProgress and hideProgress open
	 * and close it.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar mentionProgress;
	private LinearLayout buyNowButton, codButton;
	private LinearLayout locationPanel;
	private LinearLayout rePanelLocation;
	private LinearLayout contactSellerLayout;
	private TextView priceText,priceDisplayText;
	private TextView weightText, descriptionText;
	private TextView rePriceText, reDescriptionText;
	private TextView locationText, reLocationText;
	private WebView descriptionWebView;
	private com.myhexaville.smartimagepicker.ImagePicker imagePicker;
	HashtagMentionSpanBuilder textLinkifier;
	private LinearLayout addAddressLayout, editAddressLayout;
	private TextView addressText, recipientNameText, phoneText;
	/**
	 * Buyer delivery details. They are filled either by loadAddresses or by the address-result
	 * branch of onActivityResult, and the buy-now button hands them to the purchase screen.
	 */
	private String recipientName, recipientPhone, postalCode, address, districtId, cityId, provinceId;

	/**
	 * Created lazily by initSocket and normally reached through getSocket, which initialises it on
	 * every access.
	 */
	private io.socket.client.Socket socket;

	/**
	 * Comment being replied to. It starts as an empty Comment whose username may be null, a case
	 * postComment handles by matching against "0" instead.
	 */
	Comment replyComment = new Comment();

	public RelativeLayout videoContainer;
	public ImageView videoImage;
	public ImageView videoPlayImage;
	public RelativeLayout youTubeContainer;
	public ResizableImageView youTubeImage;
	public ImageView youTubePlayImage;

	LinearLayout rePostContainer;
	private LinearLayout shareLayout;
	private LinearLayout repostLayout;

	ImageView repostButton;
	ImageView actionButton;
	ImageView likeButton;
	ImageView commentButton;
	TextView authorText;
	TextView usernameText;
	TextView visibilityText;
	TextView postText;
	TextView timeAgoText;
	TextView likesCountText;
	TextView repostsCountText;
	TextView commentsCountText;
	TextView cityText;
	TextView countryText;
	LinearLayout locationContainer;
	ImageView itemImage;
	LinearLayout linkContainer;
	TextView linkTitle, linkDescription, linkDomain;
	ImageView linkImage;
	ImageView rePostImage;
	TextView rePostAuthorText;
	TextView rePostUsernameText;
	TextView rePostTimeAgoText;
	TextView rePostPostText;
	CircularImageView rePostAuthorPhoto;
	/**
	 * The list handed to CommentAdapter in onCreate. It is reassigned only there, before the
	 * adapter is built; all later code clears it or adds and removes entries in place.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>(0);
	private CommentAdapter commentAdapter;
	ImageView sendButton;
	EmojiconEditText commentEditText;
	ImageView emojiButton;
	LinearLayout commentFormContainer;
	ListView commentListView;
	/**
	 * Reused counter. loadItem and reloadPost first set it to the number of items in the reply,
	 * then readComments overwrites it with the number of comments.
	 */
	int commentCount = 0;
	Button retryButton;
	CircularImageView authorPhoto;
	SwipeRefreshLayout refreshLayout;
	RelativeLayout loadingScreen;
	RelativeLayout emptyScreen;
	RelativeLayout errorScreen;
	LinearLayout contentScreen;
	/**
	 * Receives comments pushed into the item's room. Socket callbacks come in on the socket's own
	 * thread, so all list and view work is posted to the UI thread first.
	 */
	private io.socket.emitter.Emitter.Listener receiveMessageListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									org.json.JSONObject jsonObject = (org.json.JSONObject) args[0];
									jsonObject.toString();
									// Only payloads carrying a jsonMessage object become comments;
									// anything else is ignored. The new comment is appended and
									// the list scrolled to its last row.
									if (jsonObject.has("jsonMessage")) {
										org.json.JSONObject jsonObjectMessage = jsonObject.getJSONObject("jsonMessage");

										Comment comment = new Comment(jsonObjectMessage);
										comments.add(comment);
										commentAdapter.notifyDataSetChanged();
										commentListView.setSelection(commentAdapter.getCount() - 1);
										// When the pushed comment is the user's own, the form is
										// cleared and the reply target reset, matching what
										// postComment does on success.
										if (comment.getFromUserId() == App.getInstance().getId()) {
											commentEditText.setText("");
											replyToUserId = 0L;
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

	ImageView choicePostImage;
	/**
	 * Fires on every connect, reconnects included, and joins the item's room again each time.
	 */
	private io.socket.emitter.Emitter.Listener connectListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								joinPersonalRoom();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	private io.socket.emitter.Emitter.Listener disconnectListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	private io.socket.emitter.Emitter.Listener errorListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
				}
			};
	/**
	 * Only shows a short toast when the server reports a successful registration.
	 */
	private io.socket.emitter.Emitter.Listener registeredListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Toast.makeText(getActivity(), "registered", Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	/**
	 * Reads the reply to joining the room. Each field is optional and keeps its default when
	 * missing.
	 */
	private io.socket.emitter.Emitter.Listener joinPersonalListener =
			new io.socket.emitter.Emitter.Listener() {
				@Override
				public void call(Object... args) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								org.json.JSONObject json = (org.json.JSONObject) args[0];
								String message = "";
								String personName = "";
								long personId = 0;
								int personCount = 0;
								try {
									if (json.has("message")) {
										message = json.getString("message");
									}
									if (json.has("personName")) {
										personName = json.getString("personName");
									}
									if (json.has("personId")) {
										personId = json.getLong("personId");
									}
									// More than one person in the room means someone besides this
									// user is present, so the shared status view reads online. A
									// count of 1, or no count at all, reads offline. Example:
									// roomPersonCount 2 gives chat_online.
									if (json.has("roomPersonCount")) {
										personCount = json.getInt("roomPersonCount");
									}
									// mengatur tulisan
									App.getInstance().getStatusView()
											.setText(personCount > 1 ? getActivity().getString(R.string.chat_online)
													: getActivity().getString(R.string.chat_offline));
								} catch (Exception ex) {
									ex.getMessage();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	/**
	 * Paths returned by PickImageActivity for request 999. The list is emptied once the last path
	 * has been taken.
	 */
	private ArrayList<String> selectedPhotos = new ArrayList<>();
	/**
	 * Item to load. onCreate reads it from the activity intent, each successful load overwrites it
	 * with the server's itemId, and it is sent with item.get and in the buy-now extras.
	 */
	long itemId = 0L;
	private Uri imageUri;
	/**
	 * Local file of the image attached to the next comment. The empty string means no image, and
	 * both the send button and the camera icon test for it.
	 */
	private String imagePath = "";
	/**
	 * Read from the intent extra "sumber" in onCreate and sent back with each new comment under
	 * the same key.
	 */
	private int source = 0;
	String commentText = "";
	/**
	 * Author of the comment being replied to, or 0 when there is none. Saved and restored across
	 * view recreation.
	 */
	long replyToUserId = 0L;
	/**
	 * The post's price parsed as an int in bindPostData. It keeps its previous value, 0 at first,
	 * when the price does not parse. editPost branches on it.
	 */
	private int sellType = 0;

	private LoadingDialog loadingHelper;

	/**
	 * Paging cursor from the last comments reply, sent back with every item.get. onRefresh resets
	 * it to "0".
	 */
	private String commentId = "";
	private ArrayList<String> imageUrls = new ArrayList<>();
	/**
	 * True until a buyer address is known. While it stays true, onCreateView shows placeholder
	 * text on the address line.
	 */
	private boolean noAddress = true;

	/**
	 * Opens PickImageActivity limited to exactly one image, with request code 999, once read
	 * access is granted. Otherwise it requests access with code 1001, and a grant in
	 * onRequestPermissionsResult calls back here.
	 */
	private void pickImage() {
		if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Intent intent = new Intent(getActivity(), PickImageActivity.class);
			intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
			intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
			startActivityForResult(intent, 999);
		} else {
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1001);
		}
	}

	/**
	 * Requests a single runtime permission on behalf of the host activity. The answer arrives in
	 * onRequestPermissionsResult under reqCode.
	 */
	private void requestPermission(String permission, int reqCode) {
		androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
		androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[] { permission }, reqCode);
	}


	/**
	 * Handed to CommentAdapter in onCreate, so the adapter can trigger reloadPost without a
	 * reference to this fragment's methods.
	 */
	private Runnable createRefreshTask() {
		return new Runnable() {
			@Override
			public void run() {
				reloadPost();
			}
		};
	}

	/**
	 * Attaches autocomplete to the comment field. Typing '@' starts a query, MentionPopup supplies
	 * matching friends, and picking one writes the username over what was typed after the '@'.
	 */
	private void setupMentionPopup() {
		ColorDrawable drawable = new ColorDrawable(Color.WHITE);
		com.otaliastudios.autocomplete.CharPolicy mLastMentionTokenizer = new com.otaliastudios.autocomplete.CharPolicy('@');
		final MentionPopup popup = new MentionPopup(getActivity());
		com.otaliastudios.autocomplete.AutocompleteCallback mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<MentionUser>() {
			@Override
			public boolean onPopupItemClicked(Editable editable, MentionUser mentionUser) {
				// getQueryRange gives the start and end of the text typed after the '@'. Null
				// means there is no active query, and returning false leaves the text untouched.
				int[] range = com.otaliastudios.autocomplete.CharPolicy.getQueryRange(editable);
				if (range == null) {
					return false;
				}
				int start = range[0];
				int end = range[1];

				String username = mentionUser.getUsername();

				// Example: with "hi @jo" and a picked user "john", the range covers "jo" and the
				// text becomes "hi @john". A NORMAL style span is then laid over the inserted name
				// only.
				editable.replace(start, end, username);
				editable.setSpan(new StyleSpan(Typeface.NORMAL), start, start + username.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				return true;
			}

			@Override
			public void onPopupVisibilityChanged(boolean mentionDelete) {
			}
		};
		// The builder receives an elevation of 1, a white background, the '@' policy, the
		// presenter, the click callback and the rounded drawable, in that order. build attaches
		// the result to commentEditText.
		com.otaliastudios.autocomplete.Autocomplete.Builder config = com.otaliastudios.autocomplete.Autocomplete.on(commentEditText);
		config.with(1.0f);
		config.with(drawable);
		config.with(mLastMentionTokenizer);
		config.with(popup);
		config.with(mentionSpanListener);
		config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
		config.build();
	}

	/**
	 * Presenter behind the mention popup. Every query fetches the user's whole friends list from
	 * the server and filters it on the device.
	 */
	public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<MentionUser> {
		protected MentionAdapter mentionAdapter;

		public MentionPopup(Context context) {
			super(context);
		}

		@Override
		protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
			com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions builder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
			// The popup is 600 pixels wide and only as tall as its rows need.
			builder.width = 600;
			builder.height = LayoutParams.WRAP_CONTENT;
			return builder;
		}

		@Override
		protected void onQuery(final CharSequence query) {
			// The spinner shown here is hidden again by both the success path and the error path.
			mentionProgress.setVisibility(View.VISIBLE);
			final List<MentionUser> mentions = new ArrayList<>();
			ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/friends.get", null,
					new Response.Listener<org.json.JSONObject>() {
						@Override
						public void onResponse(org.json.JSONObject response) {
							if (response != null) {
								try {
									if (!response.getBoolean("error")) {
										mentions.clear();
										org.json.JSONArray jsonArray = response.getJSONArray("items");
										for (int i = 0; i < jsonArray.length(); i++) {
											org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.get(i);
											String friendUserId = "";
											String friendUserFullname = "";
											String friendUserUsername = "";
											if (jsonObject.has("friendUserId")) {
												friendUserId = jsonObject.getString("friendUserId");
											}
											if (jsonObject.has("friendUserFullname")) {
												friendUserFullname = jsonObject.getString("friendUserFullname");
											}
											if (jsonObject.has("friendUserUsername")) {
												friendUserUsername = jsonObject.getString("friendUserUsername");
											}
											// Keeps a friend when the lowercased query occurs in
											// either the full name or the username; the
											// non-short-circuit | evaluates both. Example: query
											// "La" keeps full name "Blue Lantern" and username
											// "lava_shop".
											if (friendUserFullname.toLowerCase().contains(query.toString().toLowerCase())
													| friendUserUsername.toLowerCase().contains(query.toString().toLowerCase())) {
												MentionUser user = new MentionUser(friendUserId, friendUserUsername, friendUserFullname);
												mentions.add(user);
											}
										}
										// Sorted by full name with String.compareTo, which is
										// case-sensitive, so names with an uppercase initial come
										// before those starting in lowercase.
										Collections.sort(mentions, new Comparator<MentionUser>() {
											@Override
											public int compare(MentionUser o, MentionUser other) {
												return o.getFullName().compareTo(other.getFullName());
											}
										});
										mentionAdapter.setMentions(mentions);
										mentionAdapter.notifyDataSetChanged();
									}
								} catch (org.json.JSONException e) {
									e.printStackTrace();
								} finally {
									// The finally block hands the list over again, so even when
									// parsing stops part-way the popup shows what matched so far.
									// A reply with error true leaves the list empty, and the popup
									// shows its single blank row.
									mentionAdapter.setMentions(mentions);
									mentionAdapter.notifyDataSetChanged();
								}
							}
							mentionProgress.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mentionProgress.setVisibility(View.GONE);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("accountId", Long.toString(App.getInstance().getId()));
					params.put("accessToken", App.getInstance().getAccessToken());
					params.put("profileId", Long.toString(App.getInstance().getId()));
					params.put("itemId", Long.toString(0L));
					params.put("language", App.getInstance().getLanguage());
					params.put("search", query.toString());
					return params;
				}
			};
			App.getInstance().addToRequestQueue(request);
		}

		@Override
		protected RecyclerView.Adapter instantiateAdapter() {
			// Called by the presenter to build its list. onQuery fills this adapter whenever a
			// reply arrives.
			mentionAdapter = new MentionAdapter();
			return mentionAdapter;
		}

		class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {
			private List<MentionUser> mentions;

			public class MentionViewHolder extends RecyclerView.ViewHolder {
				private TextView fullNameText;
				private TextView usernameText;
				private ProgressBar progressBar;
				private View rootView;

				public MentionViewHolder(View view) {
					super(view);
					rootView = view;
					fullNameText = (TextView) view.findViewById(R.id.fullname);
					usernameText = (TextView) view.findViewById(R.id.username);
					progressBar =  (ProgressBar) view.findViewById(R.id.progressPop);
				}
			}

			/**
			 * True before the first reply, when mentions is still null, and whenever nothing
			 * matched.
			 */
			private boolean hasNoMentions() {
				return mentions == null || mentions.isEmpty();
			}

			@Override
			public void onBindViewHolder(MentionViewHolder holder, int position) {
				// With no mentions, the one placeholder row reported by getItemCount is left
				// blank.
				if (hasNoMentions()) {
					return;
				}

				final MentionUser user = mentions.get(position);
				holder.fullNameText.setText(user.getFullName());
				holder.usernameText.setText("@" + user.getUsername());
				holder.progressBar.setProgress(0);
				holder.progressBar.setVisibility(View.GONE);
				holder.progressBar.setEnabled(false);

				// Tapping a row passes that user to dispatchClick, which ends in
				// onPopupItemClicked in setupMentionPopup.
				holder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MentionPopup.this.dispatchClick(user);
					}
				});

			}

			@Override
			public MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new MentionViewHolder(LayoutInflater.from(MentionPopup.this.getContext())
						.inflate(R.layout.friend_tag_mention, parent, false));
			}

			public void setMentions(List<MentionUser> mentions) {
				this.mentions = mentions;
			}

			@Override
			public int getItemCount() {
				// Reports one row while empty, so the popup keeps a visible row; otherwise one row
				// per mention.
				return hasNoMentions() ? 1 : mentions.size();
			}
		}
	}

	/**
	 * Holds only the two strings the popup shows and inserts. The id argument passed to the
	 * constructor is not stored.
	 */
	public class MentionUser {
		private String fullName;
		private String username;

		public MentionUser(String id, String username, String fullName) {
			this.fullName = fullName;
			this.username = username;
		}

		public String getFullName() {
			return fullName;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * Asks where to share. The positive button reposts to the user's own feed and the negative
	 * button to a community, both through rePost with the same position.
	 */
	private void showShareOptions(final int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getText(R.string.label_post_share));
		alert.setMessage(getText(R.string.label_post_share_desc));
		alert.setPositiveButton("Personal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				rePost(position, false);
				dialog.dismiss();
			}
		});
		alert.setNegativeButton("Komunitas", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				rePost(position, true);
				dialog.dismiss();
			}
		});
		alert.show();
	}


	/**
	 * Redraws the page indicator from scratch, one dot per page. Each dot first gets the grey icon
	 * from the position-indexed array, then the dot at currentPosition is switched to the blue
	 * icon.
	 */
	private void updateDots( LinearLayout parent, int length, int currentPosition) {
		ImageView[] dots = new ImageView[length];

		int [] activeDotsIcon = new int []{R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue};
		int [] dotsIcon = new int []{R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey};


		// Old dots are removed first, so repeated calls never stack indicators.
		parent.removeAllViews();
		for (int i = 0; i < length; i++) {

			// Each dot is a 40 dp square. Example: on a screen with xdpi 320, dpToPx gives 80 by
			// 80 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
			dots[i] = new ImageView(getActivity());
			dots[i].setImageResource(R.drawable.ic_dot_active);
			dots[i].setImageResource(dotsIcon[currentPosition]);
			dots[i].setLayoutParams(params);
			dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			dots[i].setAdjustViewBounds(true);
			dots[i].setPadding(dpToPx(3),0, dpToPx(3),0);
			parent.addView(dots[i]);
		}
		// Guards the marking step, since with zero pages there is no dot to mark.
		if(length > 0) {
			dots[currentPosition].setImageResource(activeDotsIcon[currentPosition]);
		}
	}


	/**
	 * Opens a sales chat with the seller about this post. The server is asked for an existing chat
	 * with profileId. Whatever the outcome, ChatActivity opens, either on that chat or with chatId
	 * 0 on a fresh one built from the post's author. The loading dialog covers the request and is
	 * hidden on every path.
	 */
	private void startSalesChat(final long profileId, final Post post) {

		loadingHelper.showDialog();

	    ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/chat_sales_on_feed", null,
	        new Response.Listener<org.json.JSONObject>() {
			@Override
	          	public void onResponse(org.json.JSONObject response) {
					// The fragment may be detached by the time the reply arrives. In that case
					// only the dialog is hidden and no screen opens.
					if (getActivity() == null) {
						loadingHelper.hideDialog();
						return;
					}
					try {
						// A usable reply needs error false and a chats object. Its ChatSummary
						// supplies the chat id, partner, block state, presence and target message.
						if (!response.getBoolean("error") && response.has("chats")) {
							org.json.JSONObject jsonObjectChats = response.getJSONObject("chats");
							ChatSummary chat = new ChatSummary(jsonObjectChats);
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("position", 0);
							intent.putExtra("chatId", chat.getId());
							intent.putExtra("profileId", chat.getWithUserId());
							intent.putExtra("withProfile", chat.getWithUserFullname());
							intent.putExtra("blocked", chat.isBlocked());
							intent.putExtra("fromUserId", chat.getFromUserId());
							intent.putExtra("toUserId", chat.getToUserId());
							intent.putExtra("goToMessageId", chat.getGoToMessageId());
							intent.putExtra("urlphoto", chat.getWithUserPhotoUrl());
							intent.putExtra("isOnline", chat.isOnline());
							intent.putExtra("timeAgo", chat.getTimeAgo());
							intent.putExtra("sellPostId", post.getId());
							intent.putExtra("sellImgUrl", post.getImgUrl());
							intent.putExtra("sellTitle", post.getPost());
							// The product travels as sell extras, and the price string is parsed
							// to an Integer for sellPrice.
							intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
							intent.putExtra("sellDescription", post.getDescription());
							String priceString = post.getPrice() + "";
							getActivity().startActivity(intent);
						} else {
							// no chat yet: open a new one with the seller
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("chatId", 0);
							intent.putExtra("profileId", post.getFromUserId());
							intent.putExtra("withProfile", post.getFromUserFullname());
							intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
							// Without server data, presence comes from the post's time label:
							// exactly "Online", in any letter case, counts as online.
							intent.putExtra("isOnline",post.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
							intent.putExtra("timeAgo", post.getTimeAgo());
							intent.putExtra("sellPostId", post.getId());
							intent.putExtra("sellImgUrl", post.getImgUrl());
							intent.putExtra("sellTitle", post.getPost());
							intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
							intent.putExtra("sellDescription", post.getDescription());
							String priceString = post.getPrice() + "";
							getActivity().startActivity(intent);
						}
					} catch (org.json.JSONException ex ) {

						// A malformed reply falls back to the same fresh chat as the else branch,
						// then logs the parse error.
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("chatId", 0);
						intent.putExtra("profileId", post.getFromUserId());
						intent.putExtra("withProfile", post.getFromUserFullname());
						intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
						intent.putExtra("isOnline",post.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
						intent.putExtra("timeAgo", post.getTimeAgo());
						intent.putExtra("sellPostId", post.getId());
						intent.putExtra("sellImgUrl", post.getImgUrl());
						intent.putExtra("sellTitle", post.getPost());
						intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
						intent.putExtra("sellDescription", post.getDescription());
						String priceString = post.getPrice() + "";
						getActivity().startActivity(intent);

						ex.printStackTrace();
					}
					loadingHelper.hideDialog();
		 	}
	      },
	      new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					loadingHelper.hideDialog();
					return;
				}
				// A network failure also opens a fresh chat, so while the fragment is attached the
				// button always leads to ChatActivity.
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatId", 0);
				intent.putExtra("profileId", post.getFromUserId());
				intent.putExtra("withProfile", post.getFromUserFullname());
				intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
				intent.putExtra("isOnline",post.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
				intent.putExtra("timeAgo", post.getTimeAgo());
				intent.putExtra("sellPostId", post.getId());
				intent.putExtra("sellImgUrl", post.getImgUrl());
				intent.putExtra("sellTitle", post.getPost());
				intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
				intent.putExtra("sellDescription", post.getDescription());
				String priceString = post.getPrice() + "";
				getActivity().startActivity(intent);

				loadingHelper.hideDialog();
						}
	      }
	    ) {
	        @Override
	        protected Map<String, String> getParams() {
	          	// Only the caller's credentials and the seller's id are sent. The post's details
	          	// travel solely in the intent extras.
	          	Map<String, String> params = new HashMap<>();
	          	params.put("accountId", Long.toString(App.getInstance().getId()));
	          	params.put("accessToken", App.getInstance().getAccessToken());
	          	params.put("toId",Long.toString(profileId));
			return params;
	        }
	    };
	    App.getInstance().addToRequestQueue(request);
	}


	/**
	 * Same flow as startSalesChat, except that the product extras and the fallback chat partner
	 * come from the reposted original, whose price is already numeric.
	 */
	private void startRePostSalesChat(final long profileId, final Post post) {

		loadingHelper.showDialog();

		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/chat_sales_on_feed", null,
				new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						if (getActivity() == null) {
							loadingHelper.hideDialog();
							return;
						}
						try {
							if (!response.getBoolean("error") && response.has("chats")) {
								org.json.JSONObject jsonObjectChats = response.getJSONObject("chats");
								ChatSummary chat = new ChatSummary(jsonObjectChats);
								Intent intent = new Intent(getActivity(), ChatActivity.class);
								intent.putExtra("position", 0);
								intent.putExtra("chatId", chat.getId());
								intent.putExtra("profileId", chat.getWithUserId());
								intent.putExtra("withProfile", chat.getWithUserFullname());
								intent.putExtra("blocked", chat.isBlocked());
								intent.putExtra("fromUserId", chat.getFromUserId());
								intent.putExtra("toUserId", chat.getToUserId());
								intent.putExtra("goToMessageId", chat.getGoToMessageId());
								intent.putExtra("urlphoto", chat.getWithUserPhotoUrl());
								intent.putExtra("isOnline", chat.isOnline());
								intent.putExtra("timeAgo", chat.getTimeAgo());
								intent.putExtra("sellPostId", post.getRePostId());
								intent.putExtra("sellImgUrl", post.getRePostImgUrl());
								intent.putExtra("sellTitle", post.getRePostPost());
								intent.putExtra("sellPrice", post.getRePostPrice());
								intent.putExtra("sellDescription", post.getRePostDescription());
								getActivity().startActivity(intent);
							} else {
								// no chat yet: open a new one with the original seller
								Intent intent = new Intent(getActivity(), ChatActivity.class);
								intent.putExtra("chatId", 0);
								intent.putExtra("profileId", post.getRePostFromUserId());
								intent.putExtra("withProfile", post.getRePostFromUserFullname());
								intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
								// Presence is read from the repost's own time label, not from the
								// original author's.
								intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
								intent.putExtra("timeAgo", post.getTimeAgo());
								intent.putExtra("sellPostId", post.getRePostId());
								intent.putExtra("sellImgUrl", post.getRePostImgUrl());
								intent.putExtra("sellTitle", post.getRePostPost());
								intent.putExtra("sellPrice", post.getRePostPrice());
								intent.putExtra("sellDescription", post.getRePostDescription());
								getActivity().startActivity(intent);
							}
						} catch (org.json.JSONException ex) {

							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("chatId", 0);
							intent.putExtra("profileId", post.getRePostFromUserId());
							intent.putExtra("withProfile", post.getRePostFromUserFullname());
							intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
							intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
							intent.putExtra("timeAgo", post.getTimeAgo());
							intent.putExtra("sellPostId", post.getRePostId());
							intent.putExtra("sellImgUrl", post.getRePostImgUrl());
							intent.putExtra("sellTitle", post.getRePostPost());
							intent.putExtra("sellPrice", post.getRePostPrice());
							intent.putExtra("sellDescription", post.getRePostDescription());
							getActivity().startActivity(intent);

							ex.printStackTrace();
						}
						loadingHelper.hideDialog();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
							loadingHelper.hideDialog();
							return;
						}
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("chatId", 0);
						intent.putExtra("profileId", post.getRePostFromUserId());
						intent.putExtra("withProfile", post.getRePostFromUserFullname());
						intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
						intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
						intent.putExtra("timeAgo", post.getTimeAgo());
						intent.putExtra("sellPostId", post.getRePostId());
						intent.putExtra("sellImgUrl", post.getRePostImgUrl());
						intent.putExtra("sellTitle", post.getRePostPost());
						intent.putExtra("sellPrice", post.getRePostPrice());
						intent.putExtra("sellDescription", post.getRePostDescription());
						getActivity().startActivity(intent);

						loadingHelper.hideDialog();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("toId",Long.toString(profileId));
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	// socket
	private void initSocket() {
		// Creates the client only once, then connects and registers the event handlers while it is
		// not connected. A failure while creating it is rethrown unchecked.
		try {
			// The address goes through App.serverUrl before the client is built. Every later call
			// reuses this client.
			if (socket == null) {
				socket = io.socket.client.IO.socket(App.serverUrl("https://socket.marketsite.example"));
			}
			// Handlers are registered in the same step as connect, so connectListener is in place
			// for the first connect event.
			if (!socket.connected()) {

				socket.connect();

				socket.on("connect", connectListener);
				socket.on("disconnect", disconnectListener);
				socket.on("connect_error", errorListener);
				socket.on("connect_timeout", errorListener);
				socket.on("register success", registeredListener);
				socket.on("join personal", joinPersonalListener);
				socket.on("personal message receive", receiveMessageListener);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches a title, description, domain and image for a URL and fills the link card. The card
	 * stays hidden until a reply has been parsed, and stays hidden on any error.
	 */
	private void loadLinkPreview(final String url, TextView linkTitle, TextView linkDescription, ImageView linkImage) {
		linkContainer.setVisibility(View.GONE);
		// URLs rejected by App.isValidUrl are never sent.
		if (!App.isValidUrl(url)) {
			return;
		}
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/ios.getMetadata", null,
				new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						try {

							String title = response.has("title") ? response.getString("title") : "";
							String canonicalUrl = response.has("canonicalUrl") ? response.getString("canonicalUrl") : "";
							String description = response.has("description") ? response.getString("description") : "";
							// The images field may hold the text "false" or several URLs joined by
							// '|'. Both forms are reduced to at most one image URL below.
							String images = response.has("images") ? response.getString("images") : "";
							images = images != null ? images : "";
							images = !"false".equals(images) ? images : "";
							String[] imagese = new String[0];
							// check for multiple occurances
							if (images.contains("|")) {
								imagese = images.split("\\|");
							}
							// Example: "a.jpg|b.jpg" splits in two and a.jpg is used. A single
							// "a.jpg" has no '|', so the array stays empty and the whole string is
							// used.
							String imageUrl = imagese.length > 0 ? imagese[0] : images;

							linkTitle.setText(title);
							linkDescription.setText(description);
							linkDomain.setText(canonicalUrl);
							// The test uses the reduced images string, so an empty or "false"
							// value hides the preview image.
							if (images.length() > 0) {
								linkImage.setVisibility(View.VISIBLE);
								imageLoader.get(imageUrl,
										ImageLoader.getImageListener(linkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
							} else {
								linkImage.setVisibility(View.GONE);
							}
							linkContainer.setVisibility(View.VISIBLE);
						} catch (Exception ex) {
							ex.printStackTrace();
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
				params.put("text", url);
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the user's saved delivery addresses and selects one for the purchase form.
	 */
	private void loadAddresses() {
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/web/method/account.listAlamat", null,
			new Response.Listener<org.json.JSONObject>() {
				@Override
				public void onResponse(org.json.JSONObject response) {
					if (response != null) {
						try {
							// A reply flagged as an error, or a parse failure, changes nothing;
							// the placeholder address remains.
							if (!response.getBoolean("error")) {
								// get list of addresses
								org.json.JSONArray jsonArray = response.getJSONArray("detail_alamat");
								if (jsonArray.length() > 0) {
									jsonArray.toString();
									for (int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.get(i);
										String id = "";
										String userId = "";
										String companyId = "";
										String alamatNama = "";
										String alamatNoTelp = "";
										String alamatLabel = "";
										String alamatPropId = "";
										String alamatCityId = "";
										String alamatDistrictId = "";
										String alamatAlamat = "";
										String alamatKodePos = "";
										String alamatStatus = "";
										String alamatProvinsi = "";
										String alamatCity = "";
										String alamatDistrict = "";
										if (jsonObject.has("id")) {
											id = jsonObject.getString("id");
										}
										if (jsonObject.has("userId")) {
											userId = jsonObject.getString("userId");
										}
										if (jsonObject.has("company_id")) {
											companyId = jsonObject.getString("company_id");
										}
										if (jsonObject.has("nama")) {
											alamatNama = jsonObject.getString("nama");
										}
										if (jsonObject.has("no_telp")) {
											alamatNoTelp = jsonObject.getString("no_telp");
										}
										if (jsonObject.has("label_alamat")) {
											alamatLabel = jsonObject.getString("label_alamat");
										}
										if (jsonObject.has("province_id")) {
											alamatPropId = jsonObject.getString("province_id");
										}
										if (jsonObject.has("city_id")) {
											alamatCityId = jsonObject.getString("city_id");
										}
										if (jsonObject.has("subdistrict_id")) {
											alamatDistrictId = jsonObject.getString("subdistrict_id");
										}
										if (jsonObject.has("alamat")) {
											alamatAlamat = jsonObject.getString("alamat");
										}
										if (jsonObject.has("kode_pos")) {
											alamatKodePos = jsonObject.getString("kode_pos");
										}
										if (jsonObject.has("status")) {
											alamatStatus = jsonObject.getString("status");
										}
										if (jsonObject.has("provinsi")) {
											alamatProvinsi = jsonObject.getString("provinsi");
										}
										if (jsonObject.has("city")) {
											alamatCity = jsonObject.getString("city");
										}
										if (jsonObject.has("subdistrict")) {
											alamatDistrict = jsonObject.getString("subdistrict");
										}
										// Every address overwrites the fields in turn, so when no
										// address is marked as the main one, the last address in
										// the list remains selected.
										recipientName = alamatNama;
										recipientPhone = alamatNoTelp;
										postalCode = alamatKodePos;
										address = alamatAlamat;
										districtId = alamatDistrictId;
										cityId = alamatCityId;
										provinceId = alamatPropId;
										// the main address wins
										if (alamatStatus != null && alamatStatus.equalsIgnoreCase("UTAMA")) {
											// Example: with three addresses where the second has
											// status UTAMA, the loop stops at the second and its
											// values stay in the fields.
											break;
										}
									}
									// Reached only when the list has at least one address. The
									// buy-now button gets the blue background and noAddress
									// becomes false.
									recipientNameText.setText(recipientName);
									addressText.setText(address );
									buyNowButton.setBackground(getResources().getDrawable(R.drawable.button_blue));
									noAddress = false;
								}
							}
						} catch (org.json.JSONException ex) {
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
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Decides which buy button shows from the seller's address count. Both start hidden. A seller
	 * viewing their own item sees neither. Otherwise a count above zero shows buy-now and zero
	 * shows codButton, whose click only shows a toast.
	 */
	private void checkSellerAddress(final Long profileId) {
		codButton.setVisibility(View.GONE);
		buyNowButton.setVisibility(View.GONE);
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/web/method/account.cekAlamatPenjual", null,
			new Response.Listener<org.json.JSONObject>() {
				@Override
				public void onResponse(org.json.JSONObject response) {
					if (response != null) {
						try {
							if (!response.getBoolean("error")) {
								int addressCount = response.getInt("count_alamat");
								// The owner branch is empty on purpose of layout flow: both
								// buttons stay hidden as set at the top of this method.
								if (App.getInstance().getId() == currentItem.getFromUserId()) {

								}                        else {
									if (addressCount > 0) {
										codButton.setVisibility(View.GONE);
										buyNowButton.setVisibility(View.VISIBLE);

									}                            else {
										codButton.setVisibility(View.VISIBLE);
										buyNowButton.setVisibility(View.GONE);

									}
								}

							} else {
								// A server error flag also falls back to codButton. A malformed
								// reply or a network failure hides both buttons.
								codButton.setVisibility(View.VISIBLE);
								buyNowButton.setVisibility(View.GONE);
							}
						} catch (org.json.JSONException ex) {
							codButton.setVisibility(View.GONE);
							buyNowButton.setVisibility(View.GONE);
						}
					}
				}
			},
		new Response.ErrorListener() {
			@Override
		 	public void onErrorResponse(VolleyError error) {
				codButton.setVisibility(View.GONE);
				buyNowButton.setVisibility(View.GONE);
			}
		}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("profileId", Long.toString(profileId));
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Resolves a username to a profile id on the server and opens ProfileActivity. An unknown name
	 * gives a toast instead. The loading dialog is hidden after success, a server error or a
	 * network failure.
	 */
	private void openProfileByUsername(final String username) {
		loadingHelper.showDialog();
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/account.getUserId", null,
				new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						try {
							if (!response.getBoolean("error")) {
								Intent intent = new Intent(getActivity(), ProfileActivity.class);
								intent.putExtra("profileId", response.getLong("id"));
								getActivity().startActivity(intent);
							} else {
								Toast.makeText(getActivity(), getActivity().getString(R.string.usernamenotfound),
										Toast.LENGTH_SHORT).show();
							}
						} catch (org.json.JSONException ex) {
						}
						loadingHelper.hideDialog();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingHelper.hideDialog();
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("username", username);
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * True only when the permission is currently granted to the app.
	 */
	private boolean hasPermission(String permission) {
		return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Joins the room named "room-" plus the item id, for example "room-42" for item 42. It sends
	 * the user's id, username and token, the item id and two zeros. The server's answer comes
	 * through joinPersonalListener.
	 */
	private void joinPersonalRoom() {
		try {
			if (getSocket().connected()) {
				getSocket().emit("join personal", "room-" + currentItem.getId(), App.getInstance().getId(),
						App.getInstance().getUsername(), App.getInstance().getAccessToken(), currentItem.getId(), 0, 0);
				String roomKey = currentItem.getId() + currentItem.getFromUserId() + currentItem.getFromUserFullname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the comment from the list and redraws before asking SocialActions to delete it on
	 * the server, so the row disappears at once.
	 */
	public void deleteComment(int position) {
		Comment comment = comments.get(position);
		comments.remove(position);
		commentAdapter.notifyDataSetChanged();
		SocialActions socialActions = new SocialActions(getActivity());
		socialActions.removeComment(comment.getId());
	}

	/**
	 * The three checks are joined with non-short-circuit |, so each one is evaluated. Any one true
	 * opens CommentDeleteDialog with the position; otherwise a long toast refuses the deletion.
	 */
	public void showDeleteCommentDialog(int position) {
		// the comment author, the post author and the group owner may delete
		boolean canDelete = comments.get(position).getFromUserId() == App.getInstance().getId()
				| currentItem.getFromUserId() == App.getInstance().getId()
				| currentItem.getGroupAuthor() == App.getInstance().getId();
		if (canDelete) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			DialogFragment alertDialog = new CommentDeleteDialog();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			alertDialog.setArguments(bundle);
			alertDialog.show(fragmentManager, "alert_dialog_comment_delete");
		}else {
			Toast.makeText(getActivity(), "Tidak dapat dihapus", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Prepares a reply by storing the author in replyToUserId and the comment in replyComment.
	 * Posts outside a group follow their own comment setting, group posts follow the group's.
	 */
	public void replyToComment(int position) {
		if (currentItem.getGroupId() == 0) {
			if (currentItem.getAllowComments() == 1) {
				Comment comment = comments.get(position);
				replyToUserId = comment.getFromUserId();
				replyComment = comment;
				// Example: replying to author "sam" fills "@sam, " and puts the cursor at the end,
				// ready for the reply text.
				commentEditText.setText("@" + comment.getFromUserUsername() + ", ");
				commentEditText.setSelection(commentEditText.getText().length());
				commentEditText.requestFocus();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_comments_disabled), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (currentItem.getGroupAllowComments() == 1) {
				Comment comment = comments.get(position);
				replyToUserId = comment.getFromUserId();
				replyComment = comment;
				commentEditText.setText("@" + comment.getFromUserUsername() + ", ");
				commentEditText.setSelection(commentEditText.getText().length());
				commentEditText.requestFocus();
			} else {
				Toast.makeText(getActivity(), getString(R.string.group_comments_disabled), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Copies the post's link to the clipboard as plain text, then confirms with a toast. The
	 * position is not used.
	 */
	public void copyPostLink(int position) {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("post url", currentItem.getLink());
		clipboard.setPrimaryClip(clip);

		Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the editor matching the post. sellType is 0 or more unless the price parsed to a
	 * negative number, so any such post opens NewSellOnFeedActivity. Only a negative price, such
	 * as "-1", falls through to the repost and plain-post editors. Results return as request 10,
	 * or 12 for the repost editor.
	 */
	public void editPost(int position) {
		if (sellType >= 0) {
			Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("itemId", currentItem.getId());
			intent.putExtra("groupId", 0);
			intent.putExtra("isComunity", 0);
			this.startActivityForResult(intent, 10);
		}            else if (currentItem.getRePostId() != 0 ) {
			boolean isShareCom =  currentItem.getGroupId() > 0;
			Intent intent = new Intent(getActivity(), RePostItemActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("rePostId", "");
			intent.putExtra("itemId", currentItem.getId());
			intent.putExtra("isShareCommunity", false);
			this.startActivityForResult(intent, 12);
		}            else {
			Intent intent = new Intent(getActivity(), NewItemActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("itemId", currentItem.getId());
			intent.putExtra("groupId", currentItem.getGroupId());
			intent.putExtra("groupName", currentItem.getGroupId());
			this.startActivityForResult(intent, 10);
		}
	}

	/**
	 * Asks SocialActions to block this post for the user. When offline, a network toast is shown
	 * instead.
	 */
	public void hidePost(int position) {
		try {
			if (App.getInstance().isConnected()) {
				long itemId = currentItem.getId();
				SocialActions socialActions = new SocialActions(getActivity());
				socialActions.blockPost(itemId);
			} else {
				Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens RePostItemActivity for this post. The result returns as request 12, which marks the
	 * post as reposted.
	 */
	public void rePost(final int position, boolean isComunity) {

		long itemId = currentItem.getId();
		// Resharing a repost points at the original post. Example: item 50, which reposts item 20,
		// sends rePostId 20; a plain item 50 sends 50.
		long rePostId =
				currentItem.getRePostId() != 0 ? currentItem.getRePostId() : itemId;
		Intent intent = new Intent(getActivity(), RePostItemActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("rePostId", rePostId);
		intent.putExtra("isShareCommunity", isComunity);
		this.startActivityForResult(intent, 12);
	}

	/**
	 * The dialog always receives position 0, because this screen holds a single post.
	 */
	public void showDeletePostDialog(int position) {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		DialogFragment alertDialog = new DeletePostDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		alertDialog.setArguments(bundle);
		alertDialog.show(fragmentManager, "alert_dialog_post_delete");
	}

	/**
	 * Shares a web link carried in the text of a new Post. Posts with a positive price link to the
	 * marketplace page by sell id; all others link to the author's post page by username and item
	 * id.
	 */
	public void sharePostLink(int position) {
		SocialActions socialActions = new SocialActions(getActivity());
		Post post = new Post();

		if(Integer.valueOf(currentItem.getPrice()) > 0){
			post.setPost("https://www.marketsite.example/marketplace/" + currentItem.getSellId());
		}else {
			post.setPost("https://www.marketsite.example/" + currentItem.getFromUserUsername() + "/post/" + currentItem.getId());
		}

		socialActions.shareItem(post,getActivity());
	}

	/**
	 * Converts with the horizontal dpi over 160. Example: xdpi 240 gives scale 1.5, so 40 dp
	 * becomes 60 pixels after rounding.
	 */
	public int dpToPx(int dp) {
		float scale = getActivity().getResources().getDisplayMetrics().xdpi / 160f;
		int pixels = Math.round(dp * scale);
		return pixels;
	}

	/**
	 * When online, the spinner is stopped at once, the comments are cleared and the cursor reset
	 * to "0", then loadItem runs in full. When offline, only the spinner is stopped.
	 */
	@Override public void onRefresh() {
		if (App.getInstance().isConnected()) {
			refreshLayout.setRefreshing(false);
			comments.clear();
			commentId = "0";
			loadItem();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	public void onPickImageClicked() {
		pickImage();
	}

	/**
	 * Opens the report dialog for this post with reason 0 preselected.
	 */
	public void showReportDialog(int position) {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		DialogFragment alertDialog = new ProfileReportDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("reason", 0);
		alertDialog.setArguments(bundle);
		alertDialog.show(fragmentManager, "alert_dialog_post_report");
	}

	public void onShare(int position) {
		showShareOptions(position);
	}

	/**
	 * Save bitmap
	 */
	public void saveBitmap(String imagePath, String imageName) {
		try {
			// Decodes and uprights the image, then writes it as JPEG at quality 80 to imageName in
			// a MarketApp folder on external storage, replacing any file with that name. Any
			// failure, such as a null bitmap or a missing folder, is swallowed.
			Bitmap bitmap = decodeRotatedBitmap(imagePath);
			File post = new File(Environment.getExternalStorageDirectory() + File.separator + "MarketApp", imageName);
			try (FileOutputStream outStream = new FileOutputStream(post)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.flush();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Decodes the image, scales it down and rotates it upright according to its EXIF orientation.
	 */
	public Bitmap decodeRotatedBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			// The first pass reads only the image's dimensions, without decoding any pixels.
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, boundsOptions);
			int width = boundsOptions.outWidth;
			int height = boundsOptions.outHeight;
			int scale = 0;
			// Counts how many times both sides can be halved while the halves stay at least 70.
			// Example: 1000x800 halves to 500x400, 250x200 and 125x100; 62 would fall below 70, so
			// scale is 3. An image under 140 on either side keeps scale 0.
			while (width / 2 >= 70 && height / 2 >= 70) {
				width /= 2;
				height /= 2;
				scale++;
			}
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			// The count becomes inSampleSize for the real decode, and the result then goes through
			// App.scaleDown with 512 and false.
			Bitmap bitmap = App.scaleDown(BitmapFactory.decodeFile(path, decodeOptions), 512.0f, false);
			// A missing orientation tag reads as 1. Orientations 3, 6 and 8 are rotated by 180, 90
			// and 270 degrees into a new bitmap; any other value returns the scaled bitmap
			// unchanged.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			String rotation = "rotation =" + orientation;
			String orientationText = "" + orientation;
			Matrix matrix = new Matrix();
			if (orientation == 3) {
				matrix.postRotate(180.0f);
				String rotated = "" + orientation;
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			if (orientation == 6) {
				matrix.postRotate(90.0f);
				String rotated = "" + orientation;
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			if (orientation == 8) {
				matrix.postRotate(270.0f);
				String rotated = "" + orientation;
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			return bitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Chooses the action menu by role. The author gets edit, remove and share, with share off when
	 * the post disables it. A group owner viewing another member's group post gets the group menu.
	 * Everyone else gets the basic menu.
	 */
	public void showPostActions(int position) {
		if (currentItem.getFromUserId() == App.getInstance().getId()) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			DialogFragment alertDialog = new MyPostActionDialog2();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putBoolean("editAllowed", true);
			bundle.putBoolean("removeAllowed", true);
			if(currentItem.isShareDisabled())
				bundle.putBoolean("shareAllowed", false);
			else
				bundle.putBoolean("shareAllowed", true);

			alertDialog.setArguments(bundle);
			alertDialog.show(fragmentManager, "alert_my_post_action");

		}                else if (currentItem.getGroupId() != 0 && currentItem.getGroupAuthor() == App.getInstance().getId() ) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			DialogFragment alertDialog = new GroupPostActionDialog();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// In the group menu, edit is allowed only when the post's author id equals the group
			// id.
			bundle.putBoolean("editAllowed", currentItem.getFromUserId() == currentItem.getGroupId());
			bundle.putBoolean("removeAllowed", true);
			bundle.putBoolean("shareAllowed", true);
			alertDialog.setArguments(bundle);
			alertDialog.show(fragmentManager, "alert_group_my_post_action");

		}                else {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			DialogFragment alertDialog = new PhotoActionDialog();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);

			alertDialog.setArguments(bundle);
			alertDialog.show(fragmentManager, "alert_post_action");
		}
	}

	/**
	 * Sends the typed text as a new comment, adding image URLs when an upload came first. Nothing
	 * happens when offline or when no user is signed in, that is, when the id is 0. On success the
	 * comment is appended, the form and image are cleared, and the comment JSON is also sent to
	 * the socket room.
	 */
	public void postComment(final String imgUrl, final String imgUrlThumb) {
		commentText = commentEditText.getText().toString();
		if (App.getInstance().isConnected() && App.getInstance().getId() != 0) {
			loading = Boolean.TRUE;
			showProgress();
			Request<org.json.JSONObject> request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/comments.new", null,
					new Response.Listener<org.json.JSONObject>() {
						@Override public void onResponse(org.json.JSONObject response) {
							// Ignores replies that arrive after the fragment has been detached.
							if (isAdded() && getActivity() != null) {
								try {
									if (!response.getBoolean("error")) {
										choicePostImage.setImageResource(R.drawable.ic_action_camera);
										imagePath = "";
										if (response.has("comment")) {
											org.json.JSONObject jsonObjectComment = response.getJSONObject("comment");
											Comment comment = new Comment(jsonObjectComment);
											comments.add(comment);
											commentAdapter.notifyDataSetChanged();
											commentListView.setSelection(commentAdapter.getCount() - 1);
											commentEditText.setText("");
											replyToUserId = 0L;
											// forward the new comment to the room
											if (getSocket().connected()) {
												// Sends the saved comment's JSON to the room, which
												// delivers it to others viewing the item. getSocket
												// may connect the socket as a side effect.
												getSocket().emit("personal message send", jsonObjectComment.toString());
											}
										}
										Toast.makeText(getActivity(), getString(R.string.msg_comment_has_been_added),
												Toast.LENGTH_SHORT).show();
									}
								} catch (org.json.JSONException ex) {
									ex.printStackTrace();
								} finally {
									// finally restores the idle state even when the reply fails to
									// parse.
									loading = Boolean.FALSE;
									hideProgress();
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					if (isAdded() && getActivity() != null) {
						loading = Boolean.FALSE;
						hideProgress();
					}
				}
			}) {
				@Override protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("accountId", Long.toString(App.getInstance().getId()));
					params.put("accessToken", App.getInstance().getAccessToken());
					params.put("itemId", Long.toString(currentItem.getId()));
					// replyToUserId is sent only while the text still contains the replied
					// author's username. Example: after replying to sam, "@sam, ok" sends sam's
					// id, but erasing the mention sends an empty value. With no reply target the
					// username is null, so the text is tested for "0".
					if (commentText.contains(replyComment.getFromUserUsername() == null? "0" : replyComment.getFromUserUsername())) {
						params.put("replyToUserId", Long.toString(replyToUserId));
					}                else {
						params.put("replyToUserId", "");
					}
					params.put("commentText", commentText);
					params.put("imgUrl", imgUrl);
					params.put("imgUrl_thumb", imgUrlThumb);
					params.put("sumber",""+source);
					String parameter = "h" + imgUrl;
					String parameter2 = "h" + imgUrlThumb;

					return params;
				}
			};
			// With zero retries, a request that times out is not sent a second time.
			request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0f));
			App.getInstance().addToRequestQueue(request);
		}
	}

	public void showEmojiIcon() {
		emojiButton.setBackgroundResource(R.drawable.ic_emoji);
	}

	public void showKeyboardIcon() {
		emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
	}

	/**
	 * Shows the content screen and hides the comment form when comments are off. In a group the
	 * group's setting decides. This method only ever hides the form.
	 */
	public void showContentState() {
		preload = Boolean.FALSE;
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		contentScreen.setVisibility(View.VISIBLE);
		// in a group the group setting decides whether comments are allowed
		if (currentItem.getGroupId() == 0) {
			if (currentItem.getAllowComments() == 0) {
				commentFormContainer.setVisibility(View.GONE);
			}
		}        else {
			if (currentItem.getGroupAllowComments() == 0) {
				commentFormContainer.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Confirming hides the post through hidePost and then finishes the host activity. Cancel only
	 * dismisses the dialog.
	 */
	public void showHideFeedDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(""+getResources().getString(R.string.konfirm_hide_feed));
		builder.setMessage(""+getResources().getString(R.string.konfirm_hide_feed_2));
		builder.setPositiveButton(""+getResources().getString(R.string.action_hide),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hidePost(position);
						dialog.dismiss();
						getActivity().finish();
					}
				});
		builder.setNegativeButton(""+getResources().getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * The four show*State methods each leave exactly one screen visible. The empty and error
	 * states leave preload unchanged; only the loading and content states update it.
	 */
	public void showEmptyState() {
		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.VISIBLE);
	}

	public void showErrorState() {
		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets preload so that onSaveInstanceState records that the loading screen was up.
	 */
	public void showLoadingState() {
		preload = Boolean.TRUE;
		contentScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Span text starting with '@' is treated as a mention, and characters from index 2 onward go
	 * to openProfileByUsername. Anything else opens HashtagsActivity with the full span text.
	 */
	@Override public void onSpanClick(CharSequence text) {
		if (text.toString().substring(0, 1).equals("@")) {
			openProfileByUsername(text.toString().substring(2, text.length()));
		}                else {
			Intent intent = new Intent(getActivity(), HashtagsActivity.class);
			intent.putExtra("hashtag", text);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * The isShowing check keeps repeated calls from showing the dialog a second time.
	 */
	protected void showProgress() {
		if (!progressDialog.isShowing()) progressDialog.show();
	}

	/**
	 * Sends a report for this post with the chosen action code through SocialActions. When
	 * offline, a network toast is shown instead.
	 */
	public void submitItemAction(int position, int action) {
		if (App.getInstance().isConnected()) {
			long itemId = currentItem.getId();
			SocialActions socialActions = new SocialActions(getActivity());
			socialActions.reportPost(itemId, action);
		} else {
			Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the header from currentItem and attaches all its click handlers. It runs after each
	 * load, after edits and reposts return, and after every like. Each call replaces the handlers
	 * and repeats its own network work: the seller address check for products and the link
	 * preview.
	 */
	public void bindPostData() {
		// Owners never see buy-now here. For other users checkSellerAddress may still hide it once
		// its reply arrives.
		if (currentItem.getFromUserId() == App.getInstance().getId()) {
			buyNowButton.setVisibility(View.GONE);
		}         else {
			buyNowButton.setVisibility(View.VISIBLE);
		}
		weightText.setText("Berat : " + currentItem.getWeight()+" Gram");
		// A positive price marks a product: it is tracked as a marketplace view, and the seller's
		// address count decides the buy buttons. A zero or negative price, or an empty or null
		// one, is tracked as a plain screen view.
		if (currentItem.getPrice() != null && currentItem.getPrice().length() > 0) {
			// product
			if (Integer.valueOf(currentItem.getPrice()) > 0) {
				App.getInstance().trackEvent("Marketplace view Sell On Feed");
				checkSellerAddress(currentItem.getFromUserId());
			} else {
				App.getInstance().trackScreen(MarketItemFragment.class);
			}
		}         else {
			App.getInstance().trackScreen(MarketItemFragment.class);
		}
		if (imageLoader == null) {
			imageLoader = App.getInstance().getImageLoader();
		}
		// Share controls follow the post's own share-disabled flag.
		if (currentItem.isShareDisabled()) {
			shareLayout.setVisibility(View.GONE);
		} else {
			shareLayout.setVisibility(View.VISIBLE);
		}
		// The card is shown here, but loadLinkPreview hides it again until its reply fills it.
		if (currentItem.getUrlPreviewLink() != null && currentItem.getUrlPreviewLink().length() != 0) {
			linkContainer.setVisibility(View.VISIBLE);

			try {
				loadLinkPreview(currentItem.getUrlPreviewLink(), linkTitle, linkDescription, linkImage);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}            else {
			linkContainer.setVisibility(View.GONE);
		}
		// A thumbnail URL containing http marks a YouTube post. Both the thumbnail and the play
		// icon open the video by its code.
		if (currentItem.getYouTubeVideoImg() != null
				&& currentItem.getYouTubeVideoImg().toLowerCase(Locale.getDefault()).contains("http")) {
			youTubeContainer.setVisibility(View.VISIBLE);
			youTubePlayImage.setImageResource(R.drawable.youtube_social_icon_red);
			com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(currentItem.getYouTubeVideoImg());
			requestCreator.placeholder(R.drawable.link_preview_broken_image);
			requestCreator.error(R.drawable.img_loading_error);
			requestCreator.into(youTubeImage);
			youTubeImage.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					openYoutube(currentItem.getYouTubeVideoCode());
				}
			});
			youTubePlayImage.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					openYoutube(currentItem.getYouTubeVideoCode());
				}
			});
		}            else {
			youTubeContainer.setVisibility(View.GONE);
		}
		// A non-empty video URL shows the video block. Both branches load the preview image the
		// same way, and both click targets open VideoViewActivity.
		if (currentItem.getVideoUrl() != null && !TextUtils.isEmpty(currentItem.getVideoUrl())) {
			videoContainer.setVisibility(View.VISIBLE);
			if (currentItem.getPreviewVideoImgUrl() != null
					&& currentItem.getPreviewVideoImgUrl().toLowerCase(Locale.getDefault()).contains("http")) {
				com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(currentItem.getPreviewVideoImgUrl());
				requestCreator.placeholder(R.drawable.link_preview_broken_image);
				requestCreator.error(R.drawable.img_loading_error);
				requestCreator.into(videoImage);
			}            else {
				com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(currentItem.getPreviewVideoImgUrl());
				requestCreator.placeholder(R.drawable.link_preview_broken_image);
				requestCreator.error(R.drawable.img_loading_error);
				requestCreator.into(videoImage);
			}

			videoImage.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// show video
					Intent intent = new Intent(getActivity(), VideoViewActivity.class);
					intent.putExtra("videoUrl", currentItem.getVideoUrl());
					startActivity(intent);
				}
			});
			videoPlayImage.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// show video
					Intent intent = new Intent(getActivity(), VideoViewActivity.class);
					intent.putExtra("videoUrl", currentItem.getVideoUrl());
					startActivity(intent);
				}
			});
		}         else {
			videoContainer.setVisibility(View.GONE);
		}
		// Type
		try {
			// sellType keeps its previous value when the price is not a number, because the
			// exception is thrown before the assignment.
			sellType = Integer.valueOf(currentItem.getPrice());
		}catch (Exception ex){
			ex.printStackTrace();
		}

		// A price of exactly "-1" switches to the HTML description layout. Price, plain
		// description, contact and location are hidden, and a non-blank description is rendered in
		// the WebView.
		if(currentItem.getPrice().equals("-1")){
			priceText.setVisibility(View.GONE);
			descriptionText.setVisibility(View.GONE);
			contactSellerLayout.setVisibility(View.GONE);
			locationPanel.setVisibility(View.GONE);
			if (currentItem.getDescription() != null && currentItem.getDescription().trim().length() > 0) {

				descriptionWebView.loadData(currentItem.getDescription(), "text/html", "");
				descriptionWebView.setVisibility(View.VISIBLE);
			}
			else {
				descriptionText.setVisibility(View.GONE);
			}
		}         else {
			priceText.setVisibility(View.VISIBLE);
			descriptionText.setVisibility(View.VISIBLE);
			contactSellerLayout.setVisibility(View.VISIBLE);
			// The location panel hides only when city, area and country are all empty. Otherwise
			// they are joined with commas, as in "City, Area, Country", and tapping opens the map
			// at the post's coordinates.
			if (currentItem.getCity().equals("") && currentItem.getArea().equals("") && currentItem.getCountry().equals("")) {
				locationPanel.setVisibility(View.GONE);
			}            else {

				locationPanel.setVisibility(View.VISIBLE);

				locationText.setText(currentItem.getCity() + ", " + currentItem.getArea() + ", " + currentItem.getCountry());

				locationText.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MapViewActivity.class);
						intent.putExtra("latitude", currentItem.getLat());
						intent.putExtra("longitude", currentItem.getLng());
						intent.putExtra("title", currentItem.getPost());
						getActivity().startActivity(intent);
					}
				});
			}
			try {
				// The price shows as "Rp. " plus App.formatNumber. If formatting throws, the raw
				// price string is shown instead.
				priceText.setText("Rp. "+ App.formatNumber(String.valueOf(currentItem.getPrice())));
			}
			catch (Exception ex){
				priceText.setText("Rp. "+ currentItem.getPrice());
				ex.printStackTrace();
			}
			currentItem.getDescription();
			descriptionText.setText(currentItem.getDescription());
			// only other users can contact the seller
			if (App.getInstance().getId() != currentItem.getFromUserId()) {
				// The contact button starts a sales chat about this post with its author.
				contactSellerLayout.setVisibility(View.VISIBLE);
				contactSellerLayout.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						startSalesChat(currentItem.getFromUserId(), MarketItemFragment.currentItem);
					}
				});
			}            else {
				contactSellerLayout.setVisibility(View.GONE);
			}
		}
		// A repost whose original has not been removed shows that original: its author, time,
		// text, price block, image and video.
		if (currentItem.getRePostId() != 0 && currentItem.getRePostRemoveAt() == 0) {
			rePostContainer.setVisibility(View.VISIBLE);
			rePostTimeAgoText.setText(currentItem.getRePostTimeAgo());
			rePostTimeAgoText.setVisibility(View.VISIBLE);
			rePostAuthorText.setText(currentItem.getRePostFromUserFullname());
			rePostUsernameText.setText("@" + currentItem.getRePostFromUserUsername());
			if (currentItem.getRePostFromUserVerify() == 1) {
				rePostAuthorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
			}                else {
				rePostAuthorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// An empty photo URL shows the default photo. A URL without http loads the avatar
			// drawable through Picasso.
			if (currentItem.getRePostFromUserPhotoUrl().length() != 0) {
				rePostAuthorPhoto.setVisibility(View.VISIBLE);
				if (currentItem.getRePostFromUserPhotoUrl() != null
						&& currentItem.getRePostFromUserPhotoUrl().toLowerCase(Locale.getDefault()).contains("http")) {
					com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(currentItem.getRePostFromUserPhotoUrl());
					requestCreator.placeholder(R.drawable.manavatar);
					requestCreator.error(R.drawable.manavatar);
					requestCreator.into(rePostAuthorPhoto);
				}            else {
					com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(R.drawable.manavatar);
					requestCreator.placeholder(R.drawable.manavatar);
					requestCreator.error(R.drawable.manavatar);
					requestCreator.into(rePostAuthorPhoto);

				}
			}            else {
				rePostAuthorPhoto.setVisibility(View.VISIBLE);
				rePostAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
			}

			rePostAuthorPhoto.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("profileId", currentItem.getRePostFromUserId());
					getActivity().startActivity(intent);
				}
			});

			rePostAuthorText.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("profileId", currentItem.getRePostFromUserId());
					getActivity().startActivity(intent);
				}
			});

			rePostUsernameText.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("profileId", currentItem.getRePostFromUserId());
					getActivity().startActivity(intent);
				}
			});


			// A negative original price hides the original's price, description and location. This
			// block also sets contactSellerLayout, the same view the post block set above, so for
			// reposts it overrides that choice. Non-owners of the original contact its seller
			// through startRePostSalesChat.
			if(currentItem.getRePostPrice() < 0){
				rePriceText.setVisibility(View.GONE);
				reDescriptionText.setVisibility(View.GONE);
				contactSellerLayout.setVisibility(View.GONE);
				rePanelLocation.setVisibility(View.GONE);
			}            else {

				rePriceText.setVisibility(View.VISIBLE);
				reDescriptionText.setVisibility(View.VISIBLE);
				contactSellerLayout.setVisibility(View.VISIBLE);
				reDescriptionText.setText(currentItem.getRePostDescription());

				if (currentItem.getRePostCity().equals("") && currentItem.getRePostArea().equals("")
						&& currentItem.getRePostCountry().equals("")) {
					rePanelLocation.setVisibility(View.GONE);
				}                else {

					rePanelLocation.setVisibility(View.VISIBLE);
					reLocationText.setText(currentItem.getRePostCity() + ", " + currentItem.getRePostArea() + ", "
							+ currentItem.getRePostCountry());

					reLocationText.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MapViewActivity.class);
							intent.putExtra("latitude", currentItem.getRePostLat());
							intent.putExtra("longitude", currentItem.getRePostLng());
							intent.putExtra("title", currentItem.getRePostPost());
							getActivity().startActivity(intent);
						}
					});
				}
				try {
					rePriceText.setText("Rp. "+ App.formatNumber(String.valueOf(currentItem.getRePostPrice())));
				}
				catch (Exception ex){
					rePriceText.setText("Rp. "+ String.valueOf(currentItem.getRePostPrice()));
				}
				if (App.getInstance().getId() != currentItem.getRePostFromUserId()) {
					contactSellerLayout.setVisibility(View.VISIBLE);
					contactSellerLayout.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							startRePostSalesChat(currentItem.getRePostFromUserId(), MarketItemFragment.currentItem);
						}
					});
				}            else {
					contactSellerLayout.setVisibility(View.GONE);
				}
			}
			// The original's text gets the same HTML-to-span treatment as the post text below, but
			// without the API-level branch.
			if (currentItem.getRePostPost().length() > 0) {
				rePostPostText.setText(currentItem.getRePostPost().replaceAll("<br>", "\n"));
				rePostPostText.setVisibility(View.VISIBLE);
				rePostPostText.setMovementMethod(LinkMovementMethod.getInstance());
				String postString = currentItem.getRePostPost();
				rePostPostText.setText(textLinkifier.buildSpannable(Html.fromHtml(postString).toString(), this,
						mentionStyle, "#5BCFF2"), BufferType.SPANNABLE);

			}            else {
				rePostPostText.setVisibility(View.GONE);
			}
			// The original's image is loaded through Volley and opens the photo viewer, which
			// receives the reposting user's id.
			if (currentItem.getRePostImgUrl().length() > 0) {
				imageLoader.get(currentItem.getRePostImgUrl(),
						ImageLoader.getImageListener(rePostImage, R.drawable.img_loading, R.drawable.img_loading));
				rePostImage.setVisibility(View.VISIBLE);
				rePostImage.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
						intent.putExtra("imgUrl", currentItem.getRePostImgUrl());
						intent.putExtra("mode", 1235);
						intent.putExtra("id", currentItem.getFromUserId());
						getActivity().startActivity(intent);}
				});
			}
			else {
				rePostImage.setVisibility(View.GONE);
			}
			// A repost with a video preview reuses videoContainer, overriding whatever the post's
			// own video block set above.
			if (currentItem.getRePostPreviewVideoImgUrl() != null && currentItem.getRePostPreviewVideoImgUrl().length() != 0) {
				videoContainer.setVisibility(View.VISIBLE);
				imageLoader.get(currentItem.getRePostPreviewVideoImgUrl(),
						ImageLoader.getImageListener(videoImage, R.drawable.img_loading, R.drawable.img_loading));
				videoImage.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						// show video
						Intent intent = new Intent(getActivity(), VideoViewActivity.class);
						intent.putExtra("videoUrl", currentItem.getRePostVideoUrl());
						startActivity(intent);
					}
				});
				videoPlayImage.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						// show video
						Intent intent = new Intent(getActivity(), VideoViewActivity.class);
						intent.putExtra("videoUrl", currentItem.getRePostVideoUrl());
						startActivity(intent);
					}
				});
			}            else {
				videoContainer.setVisibility(View.GONE);
			}
		}
		else {
			rePostContainer.setVisibility(View.GONE);
		}
		// City and country are shown separately. The container is hidden when both are null or
		// empty.
		if ((currentItem.getCity() != null && currentItem.getCity().length() > 0)
				|| (currentItem.getCountry() != null && currentItem.getCountry().length() > 0)) {
			if (currentItem.getCity() != null && currentItem.getCity().length() > 0) {
				cityText.setText(currentItem.getCity());
				cityText.setVisibility(View.VISIBLE);
			}            else {
				cityText.setVisibility(View.GONE);
			}
			if (currentItem.getCountry() != null && currentItem.getCountry().length() > 0) {
				countryText.setText(currentItem.getCountry());
				countryText.setVisibility(View.VISIBLE);
			}            else {
				countryText.setVisibility(View.GONE);
			}
			locationContainer.setVisibility(View.VISIBLE);
		}         else {
			locationContainer.setVisibility(View.GONE);
		}
		// The comment button and comment count are always hidden on this screen.
		commentButton.setVisibility(View.GONE);
		commentsCountText.setVisibility(View.GONE);
		authorText.setText(currentItem.getFromUserFullname());
		usernameText.setText("@" + currentItem.getFromUserUsername());
		visibilityText.setText(getVisibilityLabel(currentItem.getAccessMode()));
		if (currentItem.getFromUserVerify() == 1) {
			authorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
		}         else {
			authorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// When the photo URL is empty the loader still receives it; the author's sex only changes
		// the default drawable. Value 2 selects default_female, and any other value selects
		// default_male.
		if (currentItem.getFromUserPhotoUrl() != null && currentItem.getFromUserPhotoUrl().length() != 0) {
			authorPhoto.setVisibility(View.VISIBLE);
			imageLoader.get(currentItem.getFromUserPhotoUrl(),
					ImageLoader.getImageListener(authorPhoto, R.drawable.default_male, R.drawable.default_male));
		}         else {
			authorPhoto.setVisibility(View.VISIBLE);
			if(currentItem.getFromUserSex() == 1){
				imageLoader.get(currentItem.getFromUserPhotoUrl(),
						ImageLoader.getImageListener(authorPhoto, R.drawable.default_male, R.drawable.default_male));
			}            else if(currentItem.getFromUserSex() == 2){
				imageLoader.get(currentItem.getFromUserPhotoUrl(),
						ImageLoader.getImageListener(authorPhoto, R.drawable.default_female, R.drawable.default_female));
			}            else{
				imageLoader.get(currentItem.getFromUserPhotoUrl(),
						ImageLoader.getImageListener(authorPhoto, R.drawable.default_male, R.drawable.default_male));
			}
		}
		// The author's photo and name open the group page for group posts and the author's profile
		// otherwise.
		authorPhoto.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (currentItem.getGroupId() == 0) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("profileId", currentItem.getFromUserId());
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					intent.putExtra("groupId", currentItem.getGroupId());
					startActivity(intent);
				}
			}
		});
		authorText.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (currentItem.getGroupId() == 0) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					intent.putExtra("profileId", currentItem.getFromUserId());
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					intent.putExtra("groupId", currentItem.getGroupId());
					startActivity(intent);
				}
			}
		});
		// Tells the adapter whether the viewer owns the post.
		if (currentItem.getFromUserId() == App.getInstance().getId()) commentAdapter.setMyPost(Boolean.TRUE);
		else commentAdapter.setMyPost(Boolean.FALSE);
		actionButton.setImageResource(R.drawable.ic_action_collapse);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				showPostActions(0);
			}
		});
		// Toggles the like on the server. The reply's likesCount and myLike are copied into
		// currentItem, and finally rebinds the whole header, so even a parse failure redraws.
		// Offline taps only show a toast.
		likeButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (App.getInstance().isConnected()) {
					ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/items.like", null,
							new Response.Listener<org.json.JSONObject>() {
								@Override public void onResponse(org.json.JSONObject response) {
									if (isAdded() && getActivity() != null) {
										try {
											if (!response.getBoolean("error")) {
												currentItem.setLikesCount(response.getInt("likesCount"));
												currentItem.setMyLike(response.getBoolean("myLike"));
											}
										} catch (org.json.JSONException ex) {
											ex.printStackTrace();
										} finally {
											bindPostData();
										}
									}
								}
							}, new Response.ErrorListener() {
						@Override public void onErrorResponse(VolleyError error) {
							if (isAdded() && getActivity() != null) {
								Toast.makeText(getActivity(), getString(R.string.error_data_loading),
										Toast.LENGTH_LONG).show();
							}
						}
					}) {
						@Override protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("accountId", Long.toString(App.getInstance().getId()));
							params.put("accessToken", App.getInstance().getAccessToken());
							params.put("itemId", Long.toString(currentItem.getId()));
							return params;
						}
					};
					App.getInstance().addToRequestQueue(request);
				}                else {
					Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
		if (currentItem.isMyLike()) likeButton.setImageResource(R.drawable.perk_active);
		else likeButton.setImageResource(R.drawable.perk);
		// A zero count hides the label but still writes its text.
		if (currentItem.getLikesCount() > 0) {
			likesCountText.setText(Integer.toString(currentItem.getLikesCount()));
			likesCountText.setVisibility(View.VISIBLE);
		}         else {
			likesCountText.setText(Integer.toString(currentItem.getLikesCount()));
			likesCountText.setVisibility(View.GONE);
		}
		likesCountText.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LikesActivity.class);
				intent.putExtra("itemId", currentItem.getId());
				startActivity(intent);
			}
		});
		// Both repost states use the same icon.
		if (currentItem.isMyRePost()) repostButton.setImageResource(R.drawable.bagikan);
		else repostButton.setImageResource(R.drawable.bagikan);
		if (currentItem.getRePostsCount() > 0) {
			repostsCountText.setText(Integer.toString(currentItem.getRePostsCount()));
			repostsCountText.setVisibility(View.VISIBLE);
		}         else {
			repostsCountText.setText(Integer.toString(currentItem.getRePostsCount()));
			repostsCountText.setVisibility(View.GONE);
		}
		// Authors cannot share their own post, and a post the user has already shared cannot be
		// shared again. Otherwise the share choice dialog opens.
		repostButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (App.getInstance().getId() == currentItem.getFromUserId()) {
					Toast.makeText(getActivity(), getString(R.string.msg_post_has_shared_error), Toast.LENGTH_SHORT)
							.show();
				}                else {
					if (!currentItem.isMyRePost()) {
						onShare(0);
					}                    else {
						Toast.makeText(getActivity(), getString(R.string.msg_post_has_been_already_shared),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		timeAgoText.setText(currentItem.getTimeAgo());
		timeAgoText.setVisibility(View.VISIBLE);
		// Markup is stripped with Html.fromHtml, then HashtagMentionSpanBuilder turns hashtags and
		// mentions into spans that call onSpanClick. API 24 and above pass the legacy mode flag.
		if (currentItem.getPost().length() > 0) {
			postText.setText(currentItem.getPost().replaceAll("<br>", "\n"));
			postText.setVisibility(View.VISIBLE);
			postText.setMovementMethod(LinkMovementMethod.getInstance());
			String postString = currentItem.getPost();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String htmlAsString = Html.fromHtml(postString, Html.FROM_HTML_MODE_LEGACY).toString();
				postText.setText(textLinkifier.buildSpannable(htmlAsString, this, mentionStyle, "#5BCFF2"),
						BufferType.SPANNABLE);
			}            else {
				String htmlAsString = Html.fromHtml(postString).toString();
				postText.setText(textLinkifier.buildSpannable(htmlAsString, this, mentionStyle, "#5BCFF2"),
						BufferType.SPANNABLE);
			}
		}         else {
			postText.setVisibility(View.GONE);
		}
		// check if item has photo?
		if (currentItem.getImgUrl() != null && currentItem.getImgUrl().toLowerCase(Locale.getDefault()).contains("http")) {
			// A single image loads only when its URL contains http. ".gif" anywhere in the URL
			// selects Glide, and everything else goes through Picasso. Tapping opens the photo
			// viewer.
			if (currentItem.getImgUrl().toLowerCase(Locale.getDefault()).contains(".gif")) {
				com.bumptech.glide.DrawableTypeRequest gifBuilder = com.bumptech.glide.Glide.with(getActivity()).load(currentItem.getImgUrl());
				gifBuilder.placeholder(R.drawable.loadingimage);
				gifBuilder.error(R.drawable.img_loading_error);
				gifBuilder.into(itemImage);
			}            else {
				com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(currentItem.getImgUrl());
				requestCreator.placeholder(R.drawable.loadingimage);
				requestCreator.error(R.drawable.img_loading_error);
				requestCreator.into(itemImage);
			}
			itemImage.setVisibility(View.VISIBLE);
			itemImage.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
					intent.putExtra("imgUrl", currentItem.getImgUrl());
					intent.putExtra("mode", 1235);
					intent.putExtra("id", currentItem.getFromUserId());
					startActivity(intent);
				}
			});
		}         else {
			itemImage.setVisibility(View.GONE);
		}

		try{
			// the post may carry a JSON array of images
			currentItem.getImagesJson();
			// An images JSON that does not parse as an array jumps to the catch, which keeps the
			// single-image layout. Example: an array of two URLs gives two pages and two dots and
			// hides itemImage; an array of one hides the pager.
			org.json.JSONArray jsonArray = new org.json.JSONArray(currentItem.getImagesJson());
			imageUrls.clear();
			pageLayouts = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				pageLayouts[i] = R.layout.multi_image;
				imageUrls.add(jsonArray.get(i).toString());
			}
			if(jsonArray.length() > 1){
				itemImage.setVisibility(View.GONE);
				multiImageLayout.setVisibility(View.VISIBLE);
			}            else {
				itemImage.setVisibility(View.VISIBLE);
				multiImageLayout.setVisibility(View.GONE);
			}



			// Pages are inflated on demand. Each page opens DetailMultiImageActivity with the raw
			// images JSON and loads its URL with Glide for ".gif" or with Picasso otherwise. A
			// failure on one page is caught without affecting the others.
			imagePager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object o) {
					return view == o;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(pageLayouts[position], container, false);
					ImageView imageView = (ImageView) view.findViewById(R.id.image);
					imageView.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(getActivity(), DetailMultiImageActivity.class);
							intent.putExtra("url", currentItem.getImagesJson());
							getActivity().startActivity(intent);
						}
					});
					try {
						if (imageUrls.get(position).toLowerCase(Locale.getDefault()).contains(".gif")) {
							com.bumptech.glide.DrawableTypeRequest gifBuilder =
									com.bumptech.glide.Glide.with(getActivity()).load(imageUrls.get(position));
							gifBuilder.placeholder(R.drawable.loadingimage);
							gifBuilder.error(R.drawable.img_loading_error);
							gifBuilder.into(imageView);
						}                    else {
							com.squareup.picasso.RequestCreator requestCreator =
									Picasso.get().load(imageUrls.get(position));
							requestCreator.placeholder(R.drawable.loadingimage);
							requestCreator.error(R.drawable.img_loading_error);
							requestCreator.into(imageView);
						}
					}catch (Exception e){
					}
					container.addView(view);
					return view;
				}
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
				@Override
				public int getCount() {
					return pageLayouts.length;
				}
			});
			// Selecting a page redraws the dots with the new position.
			imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
					updateDots(dotsLayout, pageLayouts.length, position);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Dots appear only when there is more than one page, starting at page 0.
			if(pageLayouts.length > 1){
				dotsLayout.setVisibility(View.VISIBLE);
				updateDots(dotsLayout, pageLayouts.length, 0);
			}            else {
				dotsLayout.setVisibility(View.GONE);
			}

		}catch (org.json.JSONException ex){

			// With no parseable array, the pager is hidden and the single image shows only when
			// its URL contains http.
			if (currentItem.getImgUrl() != null && currentItem.getImgUrl().toLowerCase(Locale.getDefault()).contains("http"))
			{
				itemImage.setVisibility(View.VISIBLE);
			}else {
				itemImage.setVisibility(View.GONE);
			}

			multiImageLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Uploads the chosen comment image as a multipart form. When the server returns two URLs, it
	 * posts the comment with them. It returns TRUE once the request is queued, not when the upload
	 * finishes, and FALSE only when building the request throws.
	 */
	public Boolean uploadCommentImage(String uploadUrl, File uploadFile) {
		com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
		showProgress();
		try {
			com.squareup.okhttp.MultipartBuilder multipartBuilder = new com.squareup.okhttp.MultipartBuilder();
			multipartBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
			// The file goes in the uploaded_file part under its own name, followed by the account
			// id and access token.
			multipartBuilder.addFormDataPart("uploaded_file", uploadFile.getName(),
					RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), uploadFile));
			multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
			multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
			RequestBody requestBodyBuilder = multipartBuilder.build();
			com.squareup.okhttp.Request.Builder httpBuilder = new com.squareup.okhttp.Request.Builder();
			httpBuilder.url(App.serverUrl(uploadUrl));
			httpBuilder.header("Accept", "application/json;");
			httpBuilder.post(requestBodyBuilder);

			client.newCall(httpBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
				// OkHttp calls back on a background thread, so posting the comment and clearing
				// progress are moved to the UI thread.
				@Override public void onResponse(com.squareup.okhttp.Response response) throws IOException {
					String requestResult = response.body().string();
					boolean posted = false;

					try {
						org.json.JSONObject jsonResult = new org.json.JSONObject(requestResult);

						if (!jsonResult.getBoolean("error")) {
							org.json.JSONArray awsUrl1;
							if (jsonResult.has("awsUrl")) {
								awsUrl1 = jsonResult.getJSONArray("awsUrl");
							} else {
								awsUrl1 = new org.json.JSONArray();
							}
							// awsUrl needs at least two entries, such as [full, thumb]. With fewer
							// entries, or an error flag, posted stays false and only the progress
							// is cleared.
							if (awsUrl1.length() > 1) {
								// full image and thumbnail
								final String imgUrl = awsUrl1.getString(0);
								final String imgUrlThumb = awsUrl1.getString(1);
								getActivity().runOnUiThread(new Runnable() {
									@Override public void run() {
										postComment(imgUrl,imgUrlThumb);
									}
								});
								posted = true;
							}
						}
					} catch (org.json.JSONException ex) {
					}
					if (!posted) {
						getActivity().runOnUiThread(new Runnable() {
							@Override public void run() {
								loading = Boolean.FALSE;
								hideProgress();
							}
						});
					}
				}
				@Override public void onFailure(com.squareup.okhttp.Request request, IOException ex) {
					loading = Boolean.FALSE;
					hideProgress();
					ex.printStackTrace();
					ex.getMessage();
				}
			});
			return Boolean.TRUE;
		} catch (Exception ex) {
			ex.printStackTrace();
			loading = Boolean.FALSE;
			hideProgress();
			return Boolean.FALSE;
		}
	}

	/**
	 * Tries the YouTube app scheme first. If no app can handle it, the watch page opens in a
	 * browser instead.
	 */
	public void openYoutube(String id) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
		}		 catch (ActivityNotFoundException ex) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id)));
		}
	}


	/**
	 * With write access already granted, shows the image source chooser. Otherwise both branches
	 * request the permission with code 1, which onRequestPermissionsResult only passes on to
	 * imagePicker.
	 */
	public void requestStoragePermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 1);
			} else {
				androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 1);
			}
		}                    else {
			showImageChooser();
		}
	}

	/**
	 * Offers image sources in ImageSourceDialog with cropping enabled.
	 */
	public void showImageChooser() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		ImageSourceDialog alertDialog = new ImageSourceDialog();
		alertDialog.setCropEnabled(true);
		alertDialog.show(fragmentManager, "alert_dialog_image_choose");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Dismisses a showing progress dialog so it does not outlive the view.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		hideProgress();
	}

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * Handles every result this fragment asked for: picked or cropped comment images, edited or
	 * reposted posts, and addresses from the address screens.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// let the image picker handle its own results
		try {
			// imagePicker sees each result first, whatever its code, and its failures are only
			// logged.
			imagePicker.handleActivityResult(resultCode, requestCode, data);
		}		 catch (Exception ex) {
			ex.printStackTrace();
		}

		// Comes from PickImageActivity. The loop keeps the last path in imagePath and previews it;
		// with the one-image limit that is the only path. The early return keeps the other
		// branches from running.
		if (resultCode == Activity.RESULT_OK && requestCode == 999) {
			selectedPhotos = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
			if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < selectedPhotos.size(); i++) {
					String message = "Photo" + (i + 1) + ":" + selectedPhotos.get(i);
					sb.append(message);
					sb.toString();
					sb.append("\n");
					imagePath = selectedPhotos.get(i);
					File imgFile = new File(imagePath);
					choicePostImage.setImageURI(null);
					choicePostImage.setImageURI(Uri.fromFile(imgFile));
					imageUri = Uri.fromFile(imgFile);
				}
				selectedPhotos.clear();
			}
			return;
		}
		// Results 203 and 200 both read the picker's file into imagePath and the preview. Only the
		// 203 branch also stores imageUri.
		if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
			// crop result
			try {
				File file1 = imagePicker.getImageFile();
				imagePath = String.valueOf(file1);
				choicePostImage.setImageURI(null);
				choicePostImage.setImageURI(Uri.fromFile(file1));
				imageUri = Uri.fromFile(file1);
				String crop = "CROP : " + imagePath;
			}				 catch (Exception ex) {
				ex.getMessage();
			}
		}
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

			try {
				File file = imagePicker.getImageFile();
				imagePath = String.valueOf(file);
				choicePostImage.setImageURI(null);
				choicePostImage.setImageURI(Uri.fromFile(file));
				String crop = "CROP : " + imagePath;
			}			 catch (Exception ex) {
				ex.getMessage();
			}

		}
		// Request 10 is an edit: the returned text and image replace currentItem's and the header
		// is redrawn. Request 12 is a repost: the user's repost flag is set and the count raised
		// by one locally.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			currentItem.setPost(data.getStringExtra("post"));
			currentItem.setImgUrl(data.getStringExtra("imgUrl"));
			bindPostData();
		}            else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			currentItem.setMyRePost(Boolean.TRUE);
			currentItem.setRePostsCount(currentItem.getRePostsCount() + 1);
			bindPostData();
		}            else if (requestCode == 6 && resultCode == Activity.RESULT_OK && null != data) {
			imageUri = data.getData();
			imageUri.getPath();
			try {
				saveBitmap(App.getRealPathFromUri(getActivity(), imageUri), "komen.jpg");
				imagePath = Environment.getExternalStorageDirectory() + File.separator + "MarketApp"
						+ File.separator + "komen.jpg";
				choicePostImage.setImageURI(null);
				choicePostImage.setImageURI(Uri.fromFile(new File(imagePath)));
			} catch (Exception ex) {
				ex.getMessage();
			}
		} else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {

			// Request 7 re-saves the existing komen.jpg in place, uprighted and scaled, and
			// previews it.
			try {
				imagePath = Environment.getExternalStorageDirectory() + File.separator + "MarketApp"
						+ File.separator + "komen.jpg";
				saveBitmap(imagePath, "komen.jpg");
				choicePostImage.setImageURI(null);
				choicePostImage.setImageURI(Uri.fromFile(new File(imagePath)));
			}				 catch (Exception ex) {
				ex.getMessage();
			}
		}

		// address picked in the address screens
		if(resultCode == 112233){

			// Matched by result code alone, whatever the request code. The extras fill the buyer
			// fields, the address line shows the address and postal code, and buy-now gets the
			// blue background.
			String result	=	""+data.getDataString();

			recipientName = data.getStringExtra("SnamaPenerima");
			recipientPhone = data.getStringExtra("Stelepon");
			postalCode = data.getStringExtra("Skodepos");
			address = data.getStringExtra("Salamat");
			districtId = data.getStringExtra("idKecamatan");
			cityId = data.getStringExtra("idKota");
			provinceId = data.getStringExtra("idPropinsi");

			String idKecamatan = "idKecamatan : "+districtId;

			recipientNameText.setText(recipientName);
			addressText.setText(address + ", " + postalCode);
			phoneText.setText(recipientPhone);

			buyNowButton.setBackground(getResources().getDrawable(R.drawable.button_blue));
			noAddress = false;

		}
	}


	/**
	 * Runs once per retained instance. It creates the dialogs before any request needs them, reads
	 * itemId and sumber from the host activity's intent, and builds CommentAdapter over the
	 * comments list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingHelper = new LoadingDialog(getActivity());
		// retain this fragment
		setRetainInstance(true);
		// create progress dialog
		createProgressDialog();
		// get intent extras
		Intent intent = getActivity().getIntent();
		itemId = intent.getLongExtra("itemId", 0);
		source = intent.getIntExtra("sumber", 0);
		String source1 =  "" + source;

		comments = new ArrayList<>();
		commentAdapter = new CommentAdapter(getActivity(), comments, this, createRefreshTask());
	}

	/**
	 * Builds and wires the screen. A fresh start requests the item; a restore rebinds currentItem
	 * without a request unless the loading screen was up. It ends by starting the buyer address
	 * lookup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_item, container, false);

		shimmerContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_isi);
		// The shimmer placeholder stays until showContent swaps it for the content layout.
		shimmerContainer.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		mentionProgress = (ProgressBar) rootView.findViewById(R.id.progressMention);

		// Emoji taps append to the comment field. Closing the panel restores the emoji icon, and a
		// closing keyboard also closes the panel.
		emojiPopup = new EmojiconsPopup(rootView, getActivity());
		emojiPopup.setSizeForSoftKeyboard();
		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon e) {
				commentEditText.append(e.getEmoji());
			}
		});
		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override public void onEmojiconBackspaceClicked(View v) {
				// Backspace in the emoji panel is sent as a delete key event, so the field removes
				// one character as it would for a hardware key.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				commentEditText.dispatchKeyEvent(event);
			}
		});
		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				showEmojiIcon();
			}
		});
		emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
			@Override public void onKeyboardClose() {
				if (emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}

			@Override
			public void onKeyboardOpen(int heigthSize) {

			}
		});
		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon e) {
				commentEditText.append(e.getEmoji());
			}
		});

		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				commentEditText.dispatchKeyEvent(event);
			}
		});

		// restore
		if (savedInstanceState != null) {
			restore = savedInstanceState.getBoolean("restore");
			loading = savedInstanceState.getBoolean("loading");
			preload = savedInstanceState.getBoolean("preload");
			replyToUserId = savedInstanceState.getLong("replyToUserId");
		}         else {
			restore = Boolean.FALSE;
			loading = Boolean.FALSE;
			preload = Boolean.FALSE;
			replyToUserId = 0L;
		}
		// A comment request still marked as loading reopens the progress dialog.
		if (loading) showProgress();
		choicePostImage = (ImageView)rootView.findViewById(R.id.choicePostImg);
		emptyScreen = (RelativeLayout) rootView.findViewById(R.id.emptyScreen);
		errorScreen = (RelativeLayout) rootView.findViewById(R.id.errorScreen);
		loadingScreen = (RelativeLayout) rootView.findViewById(R.id.loadingScreen);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.contentContainer);
		refreshLayout.setOnRefreshListener(this);
		contentScreen = (LinearLayout) rootView.findViewById(R.id.contentScreen);
		commentFormContainer = (LinearLayout) rootView.findViewById(R.id.commentFormContainer);
		commentEditText = (EmojiconEditText) rootView.findViewById(R.id.commentText);
		sendButton = (ImageView) rootView.findViewById(R.id.sendCommentImg);
		emojiButton = (ImageView) rootView.findViewById(R.id.emojiBtn);
		commentFormContainer.setVisibility(View.GONE);
		setupMentionPopup();
		sendButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// An attached image takes precedence: it is uploaded first, and the comment with
				// any text is sent after the upload reply. Without an image, only non-empty text
				// is sent.
				if (!imagePath.equals("")){
					File uploadFile = new File(imagePath);
					String uploadUrl = "https://s3upload.marketapp.example/web/upload-image";
					uploadCommentImage(uploadUrl, uploadFile);
				}else if (!commentEditText.getText().toString().isEmpty()){
					postComment("","");
				}
			}
		});
		retryButton = (Button) rootView.findViewById(R.id.retryBtn);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (App.getInstance().isConnected()) {
					showLoadingState();
					comments.clear();
					loadItem();
				}
			}
		});
		commentListView = (ListView) rootView.findViewById(R.id.listView);
		commentListView.setAdapter(commentAdapter);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.stream_list_row_market_place, null);
		if (headerView != null) {
			// The post lives in a non-selectable list header, so it scrolls with the comments. All
			// header views below are looked up inside it.
			commentListView.addHeaderView(headerView, null, false);
		}
		descriptionWebView = (WebView) headerView.findViewById(R.id.wvDescription);
		shareLayout = (LinearLayout) headerView.findViewById(R.id.layoutBagikan);
		youTubeImage = (ResizableImageView) headerView.findViewById(R.id.youTubeImg);
		youTubePlayImage = (ImageView) headerView.findViewById(R.id.youTubePlayImg);
		youTubeContainer = (RelativeLayout) headerView.findViewById(R.id.youTubeVideoContainer);
		videoImage = (ImageView) headerView.findViewById(R.id.videoImg);
		videoPlayImage = (ImageView) headerView.findViewById(R.id.videoPlayImg);
		videoContainer = (RelativeLayout) headerView.findViewById(R.id.videoContainer);

		authorPhoto = (CircularImageView) headerView.findViewById(R.id.itemAuthorPhoto);
		actionButton = (ImageView) headerView.findViewById(R.id.itemAction);
		likeButton = (ImageView) headerView.findViewById(R.id.itemLike);
		repostButton = (ImageView) headerView.findViewById(R.id.itemRePost);
		commentButton = (ImageView) headerView.findViewById(R.id.itemComment);
		repostLayout = (LinearLayout) headerView.findViewById(R.id.layoutBagikan);

		authorText = (TextView) headerView.findViewById(R.id.itemAuthor);
		usernameText = (TextView) headerView.findViewById(R.id.itemUsername);
		visibilityText = (TextView) headerView.findViewById(R.id.itemMode);
		postText = (TextView) headerView.findViewById(R.id.itemPost);
		timeAgoText = (TextView) headerView.findViewById(R.id.itemTimeAgo);
		likesCountText = (TextView) headerView.findViewById(R.id.itemLikesCount);
		repostsCountText = (TextView) headerView.findViewById(R.id.itemRePostsCount);
		commentsCountText = (TextView) headerView.findViewById(R.id.itemCommentsCount);
		// location
		cityText = (TextView) headerView.findViewById(R.id.itemCity);
		countryText = (TextView) headerView.findViewById(R.id.itemCountry);
		locationContainer = (LinearLayout) headerView.findViewById(R.id.locationContainer);
		// image
		itemImage = (ImageView) headerView.findViewById(R.id.itemImg);
		// link
		linkContainer = (LinearLayout) headerView.findViewById(R.id.linkContainer);
		linkTitle = (TextView) headerView.findViewById(R.id.linkTitle);
		linkDescription = (TextView) headerView.findViewById(R.id.linkDescription);
		linkImage = (ImageView) headerView.findViewById(R.id.linkImage);
		linkDomain = (TextView) headerView.findViewById(R.id.linkDomain);
		// Repost
		rePostContainer = (LinearLayout) headerView.findViewById(R.id.rePostContainer);
		rePostAuthorText = (TextView) headerView.findViewById(R.id.rePostItemAuthor);
		rePostUsernameText = (TextView) headerView.findViewById(R.id.rePostItemUsername);
		rePostTimeAgoText = (TextView) headerView.findViewById(R.id.rePostItemTimeAgo);
		rePostPostText = (TextView) headerView.findViewById(R.id.rePostItemPost);
		rePostAuthorPhoto = (CircularImageView) headerView.findViewById(R.id.rePostItemAuthorPhoto);
		rePostImage = (ImageView) headerView.findViewById(R.id.rePostItemImg);

		imagePager = (ViewPager) headerView.findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.layoutDots);
		multiImageLayout = (LinearLayout)headerView.findViewById(R.id.multipleimage);

		priceText = (TextView)headerView.findViewById(R.id.harga);
		weightText = (TextView)headerView.findViewById(R.id.berat);
		descriptionText = (TextView)headerView.findViewById(R.id.description_barang);
		rePriceText = (TextView)headerView.findViewById(R.id.reHarga);
		reDescriptionText = (TextView)headerView.findViewById(R.id.reDescription_barang);
		contactSellerLayout = (LinearLayout)headerView.findViewById(R.id.hubungipenjual);
		locationPanel = (LinearLayout)headerView.findViewById(R.id.panellokasi);
		rePanelLocation = (LinearLayout)headerView.findViewById(R.id.repanellokasi);
		locationText = (TextView)headerView.findViewById(R.id.lokasi);
		reLocationText = (TextView)headerView.findViewById(R.id.relokasi);

		addAddressLayout = (LinearLayout)headerView.findViewById(R.id.containTambahALamat);
		editAddressLayout = (LinearLayout)headerView.findViewById(R.id.containUbahALamat);
		recipientNameText = (TextView)headerView.findViewById(R.id.txtNamaPenerima);
		addressText = (TextView)headerView.findViewById(R.id.txtAlamat);
		phoneText = (TextView)headerView.findViewById(R.id.txtTelepon);
		buyNowButton = (LinearLayout)headerView.findViewById(R.id.beli_sekarang);
		codButton = (LinearLayout)headerView.findViewById(R.id.beliCOD);
		codButton.setVisibility(View.GONE);
		priceDisplayText = (TextView)headerView.findViewById(R.id.txtHarga);
		// codButton only shows a toast. checkSellerAddress shows it when the seller has no saved
		// address.
		codButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v2) {


				Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Penjual belum memiliki alamat", Toast.LENGTH_LONG).show();

			}
		});


		textLinkifier = new HashtagMentionSpanBuilder();
		if (!Constants.EMOJI_KEYBOARD) {
			emojiButton.setVisibility(View.GONE);
		}
		// Both address screens use request code 0. Their chosen address comes back through the
		// result-code branch of onActivityResult.
		addAddressLayout.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(com.facebook.FacebookSdk.getApplicationContext(), TambahAlamatMarketPlaceActivity.class);
						startActivityForResult(i, 0);
					}
				}
		);

		editAddressLayout.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(com.facebook.FacebookSdk.getApplicationContext(), UbahAlamatMarketPlaceActivity.class);
						startActivityForResult(intent, 0);
					}
				}
		);

		// Buy-now hands the buyer address plus the item's seller, text, image, price and weight to
		// the purchase screen.
		buyNowButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v2) {


				Intent i = new Intent(com.facebook.FacebookSdk.getApplicationContext(), PembelianMarketPlaceActivity.class);
				i.putExtra("idPost", itemId);
				i.putExtra("SnamaPenerima", recipientName);
				i.putExtra("Stelepon", recipientPhone);
				i.putExtra("Skodepos", postalCode);
				i.putExtra("Salamat", address);
				i.putExtra("idKecamatan", districtId);
				i.putExtra("idKota", cityId);
				i.putExtra("idPropinsi", provinceId);
				i.putExtra("penjual", currentItem.getFromUserFullname());
				i.putExtra("post", currentItem.getPost());
				i.putExtra("urlPhoto", currentItem.getImgUrl());
				i.putExtra("harga", currentItem.getPrice());
				i.putExtra("berat", currentItem.getWeight());

				startActivityForResult(i, 0);
			}
		});

		// With the keyboard open, the emoji panel shows at once. Otherwise the field is focused,
		// the panel is queued to appear with the keyboard, and the keyboard is requested.
		emojiButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {

				if (!emojiPopup.isShowing()) {
					if (emojiPopup.isKeyBoardOpen()) {
						emojiPopup.showAtBottom();
						showKeyboardIcon();
					}                    else {
						commentEditText.setFocusableInTouchMode(true);
						commentEditText.requestFocus();
						emojiPopup.showAtBottomPending();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
						showKeyboardIcon();
					}
				}                else {
					emojiPopup.dismiss();
				}
			}
		});
		commentEditText.setOnEditTextImeBackListener(new EmojiconEditText.OnEditTextImeBackListener() {
			@Override public void a(final EmojiconEditText editText, final String s) {
				dismissEmojiPopup();
			}
		});
		// Offline starts show the error screen. A restore with preload still true keeps the
		// loading screen and does not request again.
		if (!restore) {
			if (App.getInstance().isConnected()) {
				showLoadingState();
				comments.clear();
				loadItem();
			}            else {
				showErrorState();
			}
		}         else {
			if (App.getInstance().isConnected()) {
				if (!preload) {
					showContent();
					bindPostData();
				}                else {
					showLoadingState();
				}
			}            else {
				showErrorState();
			}
		}
		// With no image attached, the camera icon starts the storage permission flow. With one
		// attached, it offers removal, which resets the icon and clears imagePath.
		choicePostImage.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (imagePath.equals("")) {
					requestStoragePermission();
				}                else {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setTitle(getText(R.string.action_remove));
					alert.setMessage(getText(R.string.label_delete_img));
					alert.setCancelable(true);
					alert.setNeutralButton(getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					alert.setPositiveButton(getText(R.string.action_remove), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							choicePostImage.setImageResource(R.drawable.ic_action_camera);
							imagePath = "";
							dialog.cancel();
						}
					});
					alert.show();
				}
			}
		});
		// The callback only keeps the returned Uri. initImagePicker later replaces this picker
		// with a cropping one.
		imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(), null, uri -> {
			imageUri = uri;
			uri.toString();
		});
		// Both buy buttons start hidden. loadAddresses fills the buyer address, and
		// checkSellerAddress, run from bindPostData, decides which button appears.
		if(noAddress){
			addressText.setText("Belum ada alamat");
		}
		codButton.setVisibility(View.GONE);
		buyNowButton.setVisibility(View.GONE);

		loadAddresses();
		return rootView;
	}



	/**
	 * Code 1001 comes from pickImage. A grant retries it; a denial, or a cancelled request with
	 * empty results, finishes the host activity. Every code is also given to imagePicker.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			imagePicker.handlePermission(requestCode, grantResults);
			switch (requestCode) {
				case 1001:
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						pickImage();
					}                    else {
						getActivity().finish();
					}
					break;
			}
		}		 catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * restore is always stored as true, so any recreation takes the rebind path in onCreateView.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("restore", true);
		outState.putBoolean("loading", loading);
		outState.putBoolean("preload", preload);
		outState.putLong("replyToUserId", replyToUserId);
	}

	public void dismissEmojiPopup() {
		emojiPopup.dismiss();
	}

	/**
	 * Ends any loading display. It chooses the empty or content state from the list adapter's
	 * count, stops the refresh spinner, hides the loading dialog and swaps the shimmer for the
	 * content layout.
	 */
	public void showContent() {
		commentAdapter.notifyDataSetChanged();
		if (commentListView.getAdapter().getCount() == 0) {
			showEmptyState();
		}         else {
			showContentState();
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		loadingHelper.hideDialog();
		shimmerContainer.stopShimmer();
		shimmerContainer.clearAnimation();
		shimmerContainer.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe to call when nothing is showing, since only a visible dialog is dismissed.
	 */
	protected void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Opens the camera through whichever picker is current.
	 */
	public void resetImagePicker() {
		imagePicker.openCamera();
	}

	/**
	 * Replaces the picker with one that crops 1 by 1, then opens the picture chooser.
	 */
	public void initImagePicker() {
		com.myhexaville.smartimagepicker.ImagePicker imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(),
				null, uri -> {
		});
		imagePicker.setWithImageCrop(1, 1);
		this.imagePicker = imagePicker;
		imagePicker.choosePicture(true);
	}

	/**
	 * The user cannot cancel the dialog; only hideProgress closes it.
	 */
	protected void createProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);
	}

	/**
	 * Receives a tapped comment's position. Comments by others open CommentActionDialog and the
	 * user's own open MyCommentActionDialog.
	 */
	@Override public void onResult(int position) {
		if (comments.get(position).getFromUserId() != App.getInstance().getId()) {
			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment alertDialog = new CommentActionDialog();

			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			alertDialog.setArguments(bundle);
			alertDialog.show(fm, "alert_dialog_comment_action");
		}         else {
			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment alertDialog = new MyCommentActionDialog();

			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			alertDialog.setArguments(bundle);
			alertDialog.show(fm, "alert_dialog_my_comment_action");
		}
	}

	/**
	 * Sends the removal through SocialActions, closes the screen without waiting, and marks the
	 * feed as updated.
	 */
	public void deletePost(int position) {
		SocialActions socialActions = new SocialActions(getActivity());
		socialActions.removeItem(currentItem.getId());
		getActivity().finish();
		App.getInstance().setFeedUpdated(1);
	}


	/**
	 * Fetches the item and its comments. Each item in the reply becomes currentItem and is bound,
	 * so the last one wins, and the socket starts once at least one item arrived. A server error
	 * flag, bad JSON or a network failure hides the dialog and shows the error screen.
	 */
	public void loadItem() {

		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/item.get", null,
				new Response.Listener<org.json.JSONObject>() {
					@Override public void onResponse(org.json.JSONObject response) {
						// Replies arriving after the fragment has been detached are dropped.
						if (isAdded() && getActivity() != null) {
							try {
								commentCount = 0;
								if (!response.getBoolean("error")) {
									// The server's itemId replaces the requested one and is used
									// by every later request.
									itemId = response.getInt("itemId");
									if (response.has("items")) {
										org.json.JSONArray jsonArray = response.getJSONArray("items");
										commentCount = jsonArray.length();
										if (commentCount > 0) {
											for (int i = 0; i < jsonArray.length(); i++) {
												org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.get(i);
												currentItem = new Post(jsonObject);
												bindPostData();
												priceDisplayText.setText("Rp "+  currentItem.getPrice());
											}
											// the item's room is joined once the socket connects
											initSocket();
										}
									}
									readComments(response);
									// The list may be on screen during a refresh, so it is told at once.
									commentAdapter.notifyDataSetChanged();
									// show the content after a short delay
									handler = new Handler();
									final Runnable r = new Runnable() {
										public void run() {
											showContent();
										}
									};
									// Content is revealed 3000 ms later. Until then the shimmer
									// stays, even though the header is already bound.
									handler.postDelayed(r, 3000);

								}                    else {
									loadingHelper.hideDialog();
									showErrorState();
								}
							} catch (org.json.JSONException ex)                            {
								loadingHelper.hideDialog();
								showErrorState();
								ex.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
			// The loading dialog is hidden whether or not the fragment is still attached; the
			// error screen is shown only when it is.
			@Override public void onErrorResponse(VolleyError error) {
				loadingHelper.hideDialog();
				if (isAdded() && getActivity() != null) {
					showErrorState();
				}                else {
					loadingHelper.hideDialog();
				}
			}
		}) {
			// commentId is read when the request is sent, so the value set by the latest reply is
			// the one used.
			@Override protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", Long.toString(itemId));
				params.put("commentId", commentId);
				params.put("language", "en");
				String itemid = "accountId : "+ Long.toString(App.getInstance().getId());
				String accessToken = "accessToken : " + App.getInstance().getAccessToken();
				String itemId1 = "itemId : "+ Long.toString(itemId);
				String commentId1 = "commentId : "+ commentId;

				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/** Adds the comments of an item.get reply, the newest first, and keeps their commentId. */
	private void readComments(org.json.JSONObject response) throws org.json.JSONException {
		if (response.has("comments")) {
			org.json.JSONObject jsonObjectComments =
					response.getJSONObject("comments");
			if (jsonObjectComments.has("comments")) {
				org.json.JSONArray jsonArrayComments = jsonObjectComments.getJSONArray("comments");
				jsonArrayComments.toString();
				// The cursor is stored before the comments are read, so the next item.get
				// continues from it.
				commentId = jsonObjectComments.getString("commentId");
				commentCount = jsonArrayComments.length();
				if (commentCount > 0) {
					for (int i = 0; i < commentCount; i++) {
						org.json.JSONObject jsonObjectComment = (org.json.JSONObject) jsonArrayComments.get(i);
						Comment comment = new Comment(jsonObjectComment);
						// Each comment goes to index 0, which reverses the reply's order and
						// places them ahead of those already listed. Example: reply [c1, c2, c3]
						// onto [old] gives [c3, c2, c1, old].
						comments.add(0, comment);
					}
				}
			}
		}
	}

	/**
	 * Same request as loadItem, started by CommentAdapter's refresh task. It rebinds the item,
	 * adds the returned comments and shows content at once, without the delay, the socket start or
	 * any dialog handling. The list is not cleared first.
	 */
	public void reloadPost() {
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://marketapp.example/api/v2/method/item.get", null,
				new Response.Listener<org.json.JSONObject>() {
					@Override public void onResponse(org.json.JSONObject response) {
						if (isAdded() && getActivity() != null) {
							try {
								commentCount = 0;
								if (!response.getBoolean("error")) {
									itemId = response.getInt("itemId");
									if (response.has("items")) {
										org.json.JSONArray jsonArray = response.getJSONArray("items");
										commentCount = jsonArray.length();
										if (commentCount > 0) {
											for (int i = 0; i < jsonArray.length(); i++) {
												org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.get(i);
												currentItem = new Post(jsonObject);
												bindPostData();
											}
										}
									}
									readComments(response);
									showContent();
								}                    else {
									showErrorState();
								}
							} catch (org.json.JSONException ex)                            {
								showErrorState();
								ex.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				if (isAdded() && getActivity() != null) {
					showErrorState();
				}
			}
		}) {
			@Override protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", Long.toString(itemId));
				params.put("commentId", commentId);
				params.put("language", "en");
				String itemid = "accountId : "+ Long.toString(App.getInstance().getId());
				String accessToken = "accessToken : " + App.getInstance().getAccessToken();
				String itemId1 = "itemId : "+ Long.toString(itemId);
				String commentId1 = "commentId : "+ commentId;

				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Access mode 0 reads as public; any other value reads as followers.
	 */
	public String getVisibilityLabel(int visibility) {
		if (visibility == 0) return getString(R.string.label_post_to_public);
		else return getString(R.string.label_post_to_followers);
	}

	/**
	 * Every call runs initSocket first, so reading the socket may create or connect it.
	 */
	public io.socket.client.Socket getSocket() {
		initSocket();
		return socket;
	}
}
