/*
 * Binds chat messages to rows of a RecyclerView. Each message is drawn either as the user's own
 * (right side) or another user's (left side), inside one shared row layout whose parts are shown
 * or hidden per message. The hosting ChatFragment, given through setListener, supplies the message
 * menu, the DAO, the socket client and the chat ids, and setMessages hands in the list that
 * onBindViewHolder reads by position. Binding picks one main content kind per message (sell card,
 * video, image or sticker, document) and adds link previews, contacts, locations, replies and
 * forwards on top. Network work goes through Volley requests on the App queue, while
 * FileDownloadTask fetches attachments into a Docs folder on external storage.
 */
package mirivik.fintech.oorth.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoPlayerExoActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatFragment;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.service.ChatService;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;

/**
 * Passes itself to HashtagMentionSpanBuilder as the OnSpanClickListener, so taps on highlighted
 * names in any message text come back to onSpanClick. One instance serves one RecyclerView.
 * Holders are recycled, so each bind has to reset or overwrite the visual state that an earlier
 * message may have left on the holder.
 */
public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.MessageViewHolder> implements Refreshable, OnSpanClickListener {
	/**
	 * Volley image loader from the App singleton. It is used only for quoted-message thumbnails,
	 * so their ImageContainer can be kept on the holder and cancelled when the holder is bound
	 * again.
	 */
	com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();
	/**
	 * Used for string resources, the left-side open label and for starting ChatService when an
	 * upload is retried.
	 */
	private Context context;
	/**
	 * Used for starting activities, permission requests, toasts, display density and the download
	 * task's labels.
	 */
	private Activity activity;
	/**
	 * The list that onBindViewHolder indexes by adapter position. It is null until setMessages is
	 * called, and getItemCount reports 0 while it is null.
	 */
	private List<ChatMessage> messages;
	private List<ChatMessage> items;
	/**
	 * The RecyclerView this adapter feeds. It is used to scroll to a quoted message, to jump to
	 * the bottom after setMessages, and to read the item count sent with a resend.
	 */
	private RecyclerView recyclerView;
	/**
	 * Replaced with a new builder on every bind. Every highlighted spannable of that bind comes
	 * from this one instance.
	 */
	private HashtagMentionSpanBuilder     highlighter;
	/**
	 * Public and static, so one value is shared by every adapter instance. It is passed unchanged
	 * to each buildSpannable call.
	 */
	public static int highlightSpan;
	/**
	 * Keys are adapter positions written as strings. A row gets the darkened bubble only when its
	 * key maps to that same position.
	 */
	private       Map<String, Integer>    positionMap;
	/**
	 * Hosting fragment, set through setListener. It must be set before setMessages and before rows
	 * are tapped, because both use it without a null check. The link-metadata and resend responses
	 * also reach the DAO through it.
	 */
	private ChatFragment listener;

	/**
	 * The inflater comes from the given context. The message list stays null here, so no rows
	 * appear until setMessages is called.
	 */
	public ChatAdapter2(Context context, Activity activity, RecyclerView recyclerView) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.items = items;
		this.recyclerView = recyclerView;
		SparseBooleanArray mValues = new SparseBooleanArray();
		positionMap = new HashMap<>();
		imageLoader = App.getInstance().getImageLoader();
	}

	/**
	 * Created once in the constructor and reused for every holder this adapter creates.
	 */
	private final LayoutInflater inflater;

	/**
	 * Every row inflates the same layout, whatever the view type. That layout contains both the
	 * left and the right message variants, and binding decides which one is visible. attachToRoot
	 * is false because the RecyclerView adds the view itself.
	 */
	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = inflater.inflate(R.layout.chat_left_item_list_row, parent, false);
		return new MessageViewHolder(view);
	}

	/**
	 * Returns the fragment given to setListener, or null before that call.
	 */
	public ChatFragment getListener() {
		return listener;
	}

	/**
	 * A null list counts as empty, so the RecyclerView asks for no rows before setMessages.
	 */
	@Override
	public int getItemCount() {
		return messages != null ? messages.size() : 0;
	}

	/**
	 * Each size is rounded up to whole units, e.g. 1536 -> "2 KB". Sizes of 1 TiB or more give
	 * "NaN".
	 */
	private String formatFileSize(long fileSize) {
		// Values below 1024 are printed as whole bytes, including zero and negative sizes; for
		// example 0 gives "0 B".
		if (fileSize < 1024)
			return fileSize + " B";
		else if (fileSize < 1024 * 1024) {
			// The division uses doubles so that ceil can round up: 1025 bytes is about 1.001 KB
			// and prints as "2 KB".
			return (long) Math.ceil(fileSize / 1024.0) + " KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			return (long) Math.ceil(fileSize / 1024.0 / 1024) + " MB";
		} else if (fileSize < 1024L * 1024 * 1024 * 1024) {
			return (long) Math.ceil(fileSize / 1024.0 / 1024 / 1024) + " GB";
		} else {
			return "NaN";
		}
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel. For example, 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Hands the URL string as given to whatever app handles ACTION_VIEW for it. No scheme is added
	 * and the string is not checked here.
	 */
	public void openUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);
	}

	/**
	 * The show and hide helpers below only toggle container visibility. onBindViewHolder fills the
	 * containers' contents separately.
	 */
	private void showLeftForward(MessageViewHolder holder) {
		holder.leftForwardContainer.setVisibility(View.VISIBLE);
	}

	private void hideLeftForward(MessageViewHolder holder) {
		holder.leftForwardContainer.setVisibility(View.GONE);
	}

	private void showLeftReply(MessageViewHolder holder) {
		holder.leftReplyContainer.setVisibility(View.VISIBLE);
	}

	private void hideLeftReply(MessageViewHolder holder) {
		holder.leftReplyContainer.setVisibility(View.GONE);
	}

	private void showRightForward(MessageViewHolder holder) {
		holder.rightForwardContainer.setVisibility(View.VISIBLE);
	}

	private void hideRightForward(MessageViewHolder holder) {
		holder.rightForwardContainer.setVisibility(View.GONE);
	}

	private void showRightReply(MessageViewHolder holder) {
		holder.rightReplyContainer.setVisibility(View.VISIBLE);
	}

	private void hideRightReply(MessageViewHolder holder) {
		holder.rightReplyContainer.setVisibility(View.GONE);
	}

	/**
	 * Both link containers are hidden first, so the preview stays hidden for this bind. It appears
	 * only when a later bind finds stored preview data on the message.
	 */
	private void fetchLinkMetadata(boolean isLeft, String text, MessageViewHolder myViewHolder, ChatMessage message) {
		myViewHolder.rightLinkContainer.setVisibility(View.GONE);
		myViewHolder.leftLinkContainer.setVisibility(View.GONE);
		// Nothing is requested when App.isValidText rejects the link text, and the containers then
		// stay hidden.
		if (!App.isValidText(text))
			return;
		// POST request through ApiRequest. The form fields come from getParams below, and the
		// reply is parsed as a JSON object.
		ApiRequest req = new ApiRequest(Request.Method.POST, "https://chat.example/api/v2/method/ios.getMetadata", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				try {
					String images;
					// The "url" value is read from canonicalUrl. Missing fields become "".
					String title = response.has("title") ? response.getString("title") : "";
					String url = response.has("canonicalUrl") ? response.getString("canonicalUrl") : "";
					String desc = response.has("description") ? response.getString("description") : "";
					// The images field may be absent, the literal "false", a single URL or several
					// URLs joined by "|". Each of these cases is reduced to one string below.
					String imageSource = response.has("images") ? response.getString("images") : "";
					if (imageSource == null) imageSource = "";
					if ("false".equals(imageSource)) imageSource = "";
					String[] arrOfStr = new String[0];
					// Only a "|" in the value triggers the split, and the first piece is kept;
					// "a.png|b.png" gives "a.png". A value without "|" is used whole, and an empty
					// value stays empty.
					if (imageSource.contains("|")) {
						arrOfStr = imageSource.split("\\|");
					}
					if (arrOfStr.length > 0) {
						images = arrOfStr[0];
					} else {
						images = imageSource;
					}
					// The four values are written onto the message through its setters, and the
					// row is persisted through the fragment's DAO. Any JSON or DAO exception is
					// printed and dropped.
					message.setUrlPreviewDesc(title);
					message.setForwardFileUrl(desc);
					message.setReplyFileCaption(url);
					message.setSellCaptionExtra(images);
					getListener().getChatDao().update(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(com.android.volley.VolleyError OuterError) {
					// Network errors are not reported, so the preview simply stays hidden.
					OuterError.toString();
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("text", text);
				return params;
			}
		};
		// Queued on the shared App request queue. The response listener runs later, after this
		// method has returned.
		App.getInstance().addToRequestQueue(req);
	}

	/**
	 * Asks the server for the id behind a username. When the reply's error flag is false, it opens
	 * ProfileActivity with that id as the long extra "profileId".
	 */
	private void openProfileByUsername(final String useRName) {
		ApiRequest req = new ApiRequest(Request.Method.POST, "https://chat.example/api/v2/method/account.getUserId", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				try {
					if (!response.getBoolean("error")) {
						Intent intent = new Intent(activity, ProfileActivity.class);
						intent.putExtra("profileId", response.getLong("id"));
						activity.startActivity(intent);
					} else {
						// A true error flag means no account matched the name, and the user sees
						// the usernamenotfound toast.
						Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
					}
				} catch (org.json.JSONException e) {
				}
			}
		}, new com.android.volley.Response.ErrorListener() {

				@Override
				public void onErrorResponse(com.android.volley.VolleyError OuterError) {
					// Network failures are dropped, so a tap on a name then has no visible effect.
					OuterError.toString();
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("username", useRName);
				return params;
			}
		};
		App.getInstance().addToRequestQueue(req);
	}


	/**
	 * Only spans that start with "@" are handled. The first two characters are dropped before the
	 * rest is looked up as a username, and any other span is ignored.
	 */
	@Override
	public void onSpanClick(CharSequence item) {

		if (item.toString().substring(0, 1).equals("@")) {
			openProfileByUsername(item.toString().substring(2, item.length()));
		}
	}

	/**
	 * Binds the message at this position to the shared row. Holders are recycled, so the method
	 * first cancels pending quote thumbnails and hides the item, sell, sticker and contact parts.
	 * It then takes the own-message or other-user branch and sets the visibility of each part that
	 * branch uses. Many click listeners capture the message, and the resend listeners capture the
	 * position, so they act on the data from this bind.
	 */
	@Override
	public void onBindViewHolder(final MessageViewHolder myViewHolder, int position) {

		// With no list set nothing is bound. getItemCount is 0 in that case, so this check is only
		// a guard.
		if (messages != null) {
			if (myViewHolder == null) {
				return;
			}
			final ChatMessage message = messages.get(position);
			// Stores the row view on the message object, pointing at the holder it is bound to
			// now.
			message.setRowView(myViewHolder.rowLayout);
			// Drops reply thumbnail requests still pending for the message this holder showed before.
			if (myViewHolder.rightReplyImageRequest != null) {
				myViewHolder.rightReplyImageRequest.cancelRequest();
				myViewHolder.rightReplyImageRequest = null;
			}
			if (myViewHolder.leftReplyImageRequest != null) {
				myViewHolder.leftReplyImageRequest.cancelRequest();
				myViewHolder.leftReplyImageRequest = null;
			}
			// A fresh highlighter for this bind; every spannable built below comes from it.
			highlighter = new HashtagMentionSpanBuilder();
			// Tapping anywhere on the row asks the fragment to show the menu for this message.
			myViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.showMessageMenu(message);
				}
			});

			// Returning true consumes long presses, so they do not also fire the click listener.
			myViewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			// A row is drawn as active (darkened bubble) only when positionMap holds its position
			// as a key with the same position as the value.
			Boolean active = false;
			if (positionMap.containsKey(position + "")) {
				if (positionMap.get(position + "") == position)
					active = true;
			}

			// Today's date in yyyy-MM-dd is the fallback for a message with a null or empty date.
			// The fallback is written into the message itself.
			final Calendar cldr = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// At position 0 a fresh ChatMessage is compared instead of a previous item. The header
			// then depends on that object's default date, and a null date hides it.
			ChatMessage prevMsg = new ChatMessage();
			if (position > 0)
				prevMsg = messages.get(position - 1);

			final String      currentDate = df.format(cldr.getTime());
			if (message.getDate() == null) message.setDate(currentDate);
			else if (message.getDate().equals("")) message.setDate(currentDate);

			// A day header appears when the message's date string differs from the previous
			// message's, ignoring case. It is always shown in the left date view, for both sides,
			// and is reformatted from yyyy-MM-dd to dd MMMM yyyy by App.formatDate.
			if (prevMsg.getDate() != null) {
				if (!prevMsg.getDate().equalsIgnoreCase(message.getDate())) {
					myViewHolder.leftDate.setVisibility(View.VISIBLE);
					myViewHolder.leftDate.setText(App.formatDate(message.getDate().equals("") ? prevMsg.getDate() : message.getDate(), "yyyy-MM-dd", "dd MMMM yyyy"));
					message.getDate();
				} else {
					myViewHolder.leftDate.setVisibility(View.GONE);
				}
			} else {
				myViewHolder.leftDate.setVisibility(View.GONE);
			}
			// Resets the parts that an earlier message may have made visible, before either branch
			// decides what this message needs.
			myViewHolder.leftItemLayout.setVisibility(View.GONE);
			myViewHolder.rightItemLayout.setVisibility(View.GONE);
			myViewHolder.rightStickerImage.setVisibility(View.GONE);
			myViewHolder.rightSellLayout.setVisibility(View.GONE);
			myViewHolder.leftSellLayout.setVisibility(View.GONE);
			myViewHolder.leftStickerImage.setVisibility(View.GONE);
			myViewHolder.rightStickerImage.setVisibility(View.GONE);
			myViewHolder.leftContactLayout.setVisibility(View.GONE);
			myViewHolder.rightContactLayout.setVisibility(View.GONE);


			// A message counts as own when its sender id equals the logged-in account id from App.
			// Own messages use the right-side views, all others the left-side views.
			if (App.getInstance().getId() == message.getFromUserId()) {
				//-------------------------------------OWN MESSAGE-------------------------------------------//

				if (message.getMessage() != null) {
					String str = "A " + String.valueOf(containsEmoji(message.getMessage()));
					// Texts that containsEmoji accepts get 60 dp emoji and all other texts get 25
					// dp. invalidate makes the text view redraw with the new size.
					if (containsEmoji(message.getMessage())) {
						myViewHolder.rightMessage.setEmojiconSize(dpToPx(60));
						myViewHolder.rightMessage.invalidate();
					} else {
						myViewHolder.rightMessage.setEmojiconSize(dpToPx(25));
						myViewHolder.rightMessage.invalidate();
					}
				}
				// The darkened bubble marks an active row; otherwise the normal right bubble
				// drawable is restored.
				if (active) {
					myViewHolder.rightBubble.setBackgroundResource(R.drawable.round_corner_darken);
				} else {
					myViewHolder.rightBubble.setBackgroundResource(R.drawable.chat_bubble_right);
				}
				myViewHolder.leftItemLayout.setVisibility(View.GONE);
				myViewHolder.rightItemLayout.setVisibility(View.GONE);
				myViewHolder.rightSellLayout.setVisibility(View.GONE);

				// A positive post id turns the message into a sell card. The text, media, link,
				// reply and forward parts are then skipped entirely for this bind.
				if (message.getPostId() > 0) {


					myViewHolder.rightItemLayout.setVisibility(View.GONE);
					// Card defaults are a hidden title and image, the title_unknown text and a
					// zero price. Each is replaced below only when the message carries data for
					// it.
					myViewHolder.rightSellLayout.setVisibility(View.VISIBLE);
					myViewHolder.rightSellTitle.setVisibility(View.GONE);
					myViewHolder.rightSellImage.setVisibility(View.GONE);
					myViewHolder.rightSellTitle.setText(R.string.title_unknown);
					myViewHolder.rightSellPrice.setText("Rp. " + "0");

					if (message.getSellImgUrl() != null && message.getSellImgUrl().length() > 0) {
						myViewHolder.rightSellImage.setVisibility(View.VISIBLE);
						// The URL starts as the message's image URL. Only a sell-image value
						// containing "[" is parsed as a JSON array, and then its first entry is
						// used. A parse failure keeps the image URL.
						String url = message.getImgUrl();
						if (message.getSellImgUrl().contains("[")) {
							try {
								org.json.JSONArray jsonArray = new org.json.JSONArray(message.getSellImgUrl());
								url = jsonArray.getString(0);
							} catch (org.json.JSONException e) {
								e.printStackTrace();
							}
						}
						try {
							// Picasso shows the sell icon while loading and on error, and rounds
							// the corners with RoundedTransformation(10, 0).
							RequestCreator creator = Picasso.get().load(url);
							creator.placeholder(R.drawable.ic_post_action_sell);
							creator.error(R.drawable.ic_post_action_sell);
							creator.transform(new RoundedTransformation(10, 0));
							creator.into(myViewHolder.rightSellImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (message.getSellTitle() != null && message.getSellTitle().length() > 0) {
						myViewHolder.rightSellTitle.setVisibility(View.VISIBLE);
						myViewHolder.rightSellTitle.setText(message.getSellTitle());
					}

					// The price goes to App.formatNumber as a string and is shown after the fixed
					// prefix.
					myViewHolder.rightSellPrice.setText("Rp. " + App.formatNumber("" + message.getSellPrice()));

					message.isDeleted();
				} else {
					// Non-sell messages show the regular right item. The name label is filled but
					// kept hidden, and the upload block starts hidden until a video upload state
					// shows it.
					myViewHolder.rightItemLayout.setVisibility(View.VISIBLE);
					myViewHolder.rightSellLayout.setVisibility(View.GONE);

					myViewHolder.rightMyName.setText(App.getInstance().getFullname());
					myViewHolder.rightMyName.setVisibility(View.GONE);
					myViewHolder.rightProgressLayout.setVisibility(View.GONE);

					// A link preview appears only for a URL that passes isValidUrl. Tapping the
					// container opens the link through openUrl.
					if (message.getUrlPreviewLink() != null && isValidUrl(message.getUrlPreviewLink())) {
						myViewHolder.rightLinkContainer.setVisibility(View.VISIBLE);
						myViewHolder.rightLinkContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openUrl(message.getUrlPreviewLink());
							}
						});
						try {
							// Stored preview data counts as present when the domain is longer than
							// three characters. Otherwise metadata is requested from the server,
							// which hides the container again for now.
							boolean isLinkDataAvailable = message.getUrlPreviewDomain() != null && message.getUrlPreviewDomain().length() > 3;
							if (isLinkDataAvailable) {
								myViewHolder.rightLinkTitle.setText(message.getLinkTitle());
								myViewHolder.rightLinkDescription.setText(message.getLinkDescription());
								myViewHolder.rightLinkDomain.setText(message.getUrlPreviewDomain());
								// The preview image is loaded only when its URL contains "http" in
								// any case. The generic link drawable is used as both the
								// placeholder and the error image.
								if (message.getUrlPreviewImage() != null && message.getUrlPreviewImage().toLowerCase().contains("http")) {
									myViewHolder.rightLinkImage.setVisibility(View.VISIBLE);
									try {
										RequestCreator creator = Picasso.get().load(message.getUrlPreviewImage());
										creator.placeholder(R.drawable.img_link);
										creator.error(R.drawable.img_link);
										creator.into(myViewHolder.rightLinkImage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									myViewHolder.rightLinkImage.setVisibility(View.VISIBLE);

								} else {
									myViewHolder.rightLinkImage.setVisibility(View.GONE);

								}
								myViewHolder.rightLinkContainer.setVisibility(View.VISIBLE);
							} else {
								fetchLinkMetadata(false, message.getUrlPreviewLink(), myViewHolder, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						myViewHolder.rightLinkContainer.setVisibility(View.GONE);
					}

					// A contact shows its name and number on two lines. The layout was hidden
					// during the reset, so it appears only when isContact is true.
					if (message.isContact()) {
						myViewHolder.rightContactLayout.setVisibility(View.VISIBLE);
						myViewHolder.rightContactDetail.setText(message.getContactName() + "\n" + message.getContactNumber());
					}

					//---------------------------------VIDEO MESSAGE-----------------------------------------//
					if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() >= 0 && message.getStatusCode() <= 2) {
						//---Video create - Upload in progress---//
						myViewHolder.rightImage.setVisibility(View.VISIBLE);
						// Status codes 0 to 2 on a message with a local video path mean the upload
						// is running. The thumbnail, progress bar and percentage are shown; the
						// play, file, resend and cancel controls are hidden.
						myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);
						myViewHolder.rightFile.setVisibility(View.GONE);
						myViewHolder.rightProgressLayout.setVisibility(View.VISIBLE);
						myViewHolder.rightProgressBar.setVisibility(View.VISIBLE);
						myViewHolder.rightPercentDownload.setVisibility(View.VISIBLE);
						myViewHolder.uploadLabel.setText("");
						myViewHolder.rightPercentDownload.setText(message.getUploadPercent() + "%");
						myViewHolder.rightProgressBar.setMax(100);
						// The long percentage is turned into an int through its decimal string.
						// setMax(100) lets the value be read directly as a percent; for example 40
						// fills 40 of 100.
						myViewHolder.rightProgressBar.setProgress(Integer.valueOf(Long.toString(message.getUploadPercent())));
						myViewHolder.resendVideoLayout.setVisibility(View.GONE);
						myViewHolder.cancelUploadButton.setVisibility(View.GONE);
						try {
							// A local thumbnail path counts only when it is longer than five
							// characters after trimming. GIFs go through Glide so they can
							// animate, and other images go through Picasso with rounded corners.
							if (message.getLocalImageUrl() != null && message.getLocalImageUrl().trim().length() > 5) {
								if (message.getLocalImageUrl().toLowerCase().contains(".gif")) {
									com.bumptech.glide.DrawableTypeRequest gifCreator = com.bumptech.glide.Glide.with(activity).load(message.getLocalImageUrl());
									gifCreator.error(R.drawable.img_loading_error);
									gifCreator.placeholder(R.drawable.loadingimage);
									gifCreator.into(myViewHolder.rightImage);
								} else {
									File photoFile = new File(message.getLocalImageUrl());
									RequestCreator requestCreator = Picasso.get().load(photoFile);
									requestCreator.placeholder(R.drawable.loadingimage);
									requestCreator.error(R.drawable.img_loading_error);
									requestCreator.transform(new RoundedTransformation(10, 0));
									requestCreator.into(myViewHolder.rightImage);
								}
							} else {
								// Without a usable thumbnail, the error drawable itself is loaded
								// with the same rounding.
								RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(myViewHolder.rightImage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() == 4) {
						//---Video create - Upload error---//

						myViewHolder.rightImage.setVisibility(View.VISIBLE);
						// Status 4 on a local video marks a failed upload. Progress and percentage
						// are hidden, and the upload_belum_terkirim label and the resend button
						// are shown.
						myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);
						myViewHolder.rightFile.setVisibility(View.GONE);
						myViewHolder.rightProgressLayout.setVisibility(View.VISIBLE);
						myViewHolder.rightProgressBar.setVisibility(View.GONE);
						myViewHolder.uploadLabel.setText(context.getString(R.string.upload_belum_terkirim));
						myViewHolder.resendVideoLayout.setVisibility(View.VISIBLE);
						myViewHolder.cancelUploadButton.setVisibility(View.GONE);
						myViewHolder.rightPercentDownload.setVisibility(View.GONE);

						// A retry starts ChatService with mediaType 11 and the message id. 11 is
						// the value this video branch uses; the file branch uses 12.
						myViewHolder.resendVideoLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent chatService = new Intent(context, ChatService.class);
								chatService.putExtra("mediaType", 11);
								chatService.putExtra("idMessage", message.getMessageId());
								context.startService(chatService);
							}
						});
						try {
							// Thumbnail order is the local file first, then the remote image URL,
							// then the error drawable. Remote GIFs again go through Glide.
							if (message.getLocalImageUrl() != null && message.getLocalImageUrl().trim().length() > 5) {
								File photoFile = new File(message.getLocalImageUrl());
								RequestCreator requestCreator = Picasso.get().load(photoFile);
								requestCreator.placeholder(R.drawable.loadingimage);
								requestCreator.error(R.drawable.img_loading_error);
								requestCreator.transform(new RoundedTransformation(10, 0));
								requestCreator.into(myViewHolder.rightImage);
							} else {
								if (message.getImgUrl() == null || message.getImgUrl().trim().length() <= 5) {
									RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(myViewHolder.rightImage);
								} else {
									if (message.getImgUrl().toLowerCase().contains(".gif")) {
										com.bumptech.glide.DrawableTypeRequest gifCreator = com.bumptech.glide.Glide.with(activity).load(message.getImgUrl());
										gifCreator.error(R.drawable.img_loading_error);
										gifCreator.placeholder(R.drawable.loadingimage);
										gifCreator.into(myViewHolder.rightImage);
									} else {
										RequestCreator creator = Picasso.get().load(message.getImgUrl());
										creator.placeholder(R.drawable.loadingimage);
										creator.error(R.drawable.img_loading_error);
										creator.transform(new RoundedTransformation(10, 0));
										creator.into(myViewHolder.rightImage);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() == 3) {
						//---Video create - Upload success---//
						myViewHolder.rightImage.setVisibility(View.VISIBLE);
						// Status 3 on a local video means the upload has finished. The play button
						// appears and the progress block is hidden.
						myViewHolder.rightPlayVideoButton.setVisibility(View.VISIBLE);
						myViewHolder.rightFile.setVisibility(View.GONE);
						myViewHolder.rightProgressLayout.setVisibility(View.GONE);
						try {
							if (message.getLocalImageUrl() != null && message.getLocalImageUrl().trim().length() > 5) {
								File photoFile = new File(message.getLocalImageUrl());
								RequestCreator requestCreator = Picasso.get().load(photoFile);
								requestCreator.placeholder(R.drawable.loadingimage);
								requestCreator.error(R.drawable.img_loading_error);
								requestCreator.transform(new RoundedTransformation(10, 0));
								requestCreator.into(myViewHolder.rightImage);
							} else {
								if (message.getImgUrl() == null || message.getImgUrl().trim().length() <= 5) {
									RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(myViewHolder.rightImage);
								} else {
									if (message.getImgUrl().toLowerCase().contains(".gif")) {
										com.bumptech.glide.DrawableTypeRequest gifCreator = com.bumptech.glide.Glide.with(activity).load(message.getImgUrl());
										gifCreator.error(R.drawable.img_loading_error);
										gifCreator.placeholder(R.drawable.loadingimage);
										gifCreator.into(myViewHolder.rightImage);
									} else {
										RequestCreator creator = Picasso.get().load(message.getImgUrl());
										creator.placeholder(R.drawable.loadingimage);
										creator.error(R.drawable.img_loading_error);
										creator.transform(new RoundedTransformation(10, 0));
										creator.into(myViewHolder.rightImage);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Both the play button and the thumbnail open VideoPlayerExoActivity with
						// the message's remote video URL, not its local path.
						myViewHolder.rightPlayVideoButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});
						myViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});

					} else if (message.getVideoUrl() != null && !TextUtils.isEmpty(message.getVideoUrl()) && message.getVideoUrl().trim().length() > 5) {
						//---Video message---//
						myViewHolder.rightImage.setVisibility(View.VISIBLE);
						// This branch covers any remote video URL longer than five characters
						// after trimming. A message with a local path and a status of 0 to 4 was
						// already handled by the branches above.
						myViewHolder.rightPlayVideoButton.setVisibility(View.VISIBLE);
						myViewHolder.rightFile.setVisibility(View.GONE);
						myViewHolder.rightProgressLayout.setVisibility(View.GONE);

						try {
							// The thumbnail comes from the image URL. A missing URL, or one of
							// five characters or fewer after trimming, shows the error drawable.
							if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
								if (message.getImgUrl().toLowerCase().contains(".gif")) {
									com.bumptech.glide.DrawableTypeRequest gifCreator = com.bumptech.glide.Glide.with(activity).load(message.getImgUrl());
									gifCreator.error(R.drawable.img_loading_error);
									gifCreator.placeholder(R.drawable.loadingimage);
									gifCreator.into(myViewHolder.rightImage);
								} else {
									RequestCreator creator = Picasso.get().load(message.getImgUrl());
									creator.placeholder(R.drawable.loadingimage);
									creator.error(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(myViewHolder.rightImage);
								}
							} else {
								RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(myViewHolder.rightImage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						myViewHolder.rightPlayVideoButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});
						myViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});
					} else if (message.getImgUrl() != null && message.getImgUrl().length() != 0) {
						//-------------------------------------IMAGE MESSAGE-------------------------------------------//

						try {
							// Image URLs containing "/sticker/" go to the separate sticker view.
							// Other images use the normal image view and make the bubble visible.
							ImageView imageView;
							if (message.getImgUrl().toLowerCase().contains("/sticker/")) {
								imageView = myViewHolder.rightStickerImage;
								myViewHolder.rightImage.setVisibility(View.GONE);
								myViewHolder.rightStickerImage.setVisibility(View.VISIBLE);

							} else {
								imageView = myViewHolder.rightImage;
								myViewHolder.rightImage.setVisibility(View.VISIBLE);
								myViewHolder.rightStickerImage.setVisibility(View.GONE);
								myViewHolder.rightBubble.setVisibility(View.VISIBLE);

							}
							// URLs of five characters or fewer after trimming load the error
							// drawable into whichever view was chosen above.
							if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
								if (message.getImgUrl().toLowerCase().contains(".gif")) {
									RequestCreator creator = Picasso.get().load(message.getImgUrl());
									creator.placeholder(R.drawable.loadingimage);
									creator.error(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(imageView);

								} else {
									RequestCreator creator = Picasso.get().load(message.getImgUrl());
									creator.placeholder(R.drawable.loadingimage);
									creator.error(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(imageView);
								}
							} else {
								RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(imageView);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);//ini konten image, bukan video
						myViewHolder.rightFile.setVisibility(View.GONE);//ini button file caption

						// A tap opens PhotoViewActivity in mode 2000 with the image URL and the
						// sender id. Sticker URLs are ignored, so a sticker never opens the
						// viewer.
						myViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								if (message.getImgUrl() != null && message.getImgUrl().toLowerCase().contains("/sticker/"))
									return;
								Intent photoViewActIntent = new Intent(activity, PhotoViewActivity.class);
								photoViewActIntent.putExtra("imgUrl", message.getImgUrl());
								photoViewActIntent.putExtra("mode", 2000);
								photoViewActIntent.putExtra("id", message.getFromUserId());
								activity.startActivity(photoViewActIntent);
							}
						});
					} else {

						// A local document path means this device sent the file. Its status line
						// uses the same codes as video: 0 to 2 uploading with a percent, 3 open, 4
						// failed with a retry button.
						if (message.getLocalDocUrl() != null && message.getLocalDocUrl().length() > 0) {

							myViewHolder.rightImage.setVisibility(View.GONE);
							myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);
							myViewHolder.rightFile.setVisibility(View.VISIBLE);
							myViewHolder.resendFileLayout.setVisibility(View.GONE);
							myViewHolder.resendLayout.setVisibility(View.GONE);
							myViewHolder.rightFileName.setText(message.getCaptionFile());
							myViewHolder.rightFileSize.setText(formatFileSize(message.getFileSize()));

							if (message.getStatusCode() >= 0 && message.getStatusCode() <= 2) {
								// For example, status 1 with uploadPercent 40 shows "Uploading"
								// and "40%" on two lines.
								myViewHolder.rightStatusText.setText("Uploading\n" + message.getUploadPercent() + "%");
							} else if (message.getStatusCode() == 3) {
								myViewHolder.rightStatusText.setText(activity.getString(R.string.open));
							} else if (message.getStatusCode() == 4) {
								myViewHolder.resendFileLayout.setVisibility(View.VISIBLE);
								myViewHolder.resendLayout.setVisibility(View.GONE);
								// The retry starts ChatService with mediaType 12 and the message
								// id, the value this file branch uses.
								myViewHolder.resendFileLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent chatService = new Intent(context, ChatService.class);
										chatService.putExtra("mediaType", 12);
										chatService.putExtra("idMessage", message.getMessageId());
										context.startService(chatService);
									}
								});
								myViewHolder.rightStatusText.setText(activity.getString(R.string.coba_lagi));
							}

						} else if (message.getCaptionFile() != null && message.getCaptionFile().length() > 0) {

							// A caption file without a local path is a document to download or
							// open. Its icon comes from the name's extension and its label from
							// whether the file already exists.
							myViewHolder.rightImage.setVisibility(View.GONE);//ini konten image
							myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);//ini konten image, bukan video
							myViewHolder.rightFile.setVisibility(View.VISIBLE);//ini button file caption
							myViewHolder.resendFileLayout.setVisibility(View.GONE);
							if (message.getCaptionFile() != null) {
								loadFileIcon(message.getCaptionFile(), myViewHolder.rightFileIcon, false);
							}

							// The file is looked up by its caption name under Oorth/Docs on
							// external storage, the same place FileDownloadTask writes to. An
							// existing file gets the open label; otherwise the label is download.
							File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getCaptionFile());
							if (file.exists() && file.isFile())
								myViewHolder.rightStatusText.setText(activity.getString(R.string.open));
							else
								myViewHolder.rightStatusText.setText(activity.getString(R.string.download));


							myViewHolder.rightFileName.setText(message.getCaptionFile());
							myViewHolder.rightFileSize.setText(formatFileSize(message.getFileSize()));
							// The progress bar and status view are captured now, so a download
							// started by the tap updates this holder's views.
							final ProgressBar progressBar = myViewHolder.rightProgressDownload;
							final TextView statusText = myViewHolder.rightStatusText;
							myViewHolder.rightFile.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Without WRITE_EXTERNAL_STORAGE a tap only requests it, with
									// request code 1; both branches make the same request. The
									// user has to tap again after granting it.
									if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission
												.WRITE_EXTERNAL_STORAGE) != PackageManager
												.PERMISSION_GRANTED) {
										if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
													Manifest
																.permission.WRITE_EXTERNAL_STORAGE)) {
											ActivityCompat.requestPermissions(activity, new String[]{
														Manifest.permission.WRITE_EXTERNAL_STORAGE},
														1);
										} else {
											ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
														.WRITE_EXTERNAL_STORAGE},
														1);
										}
									} else {
										// Failures before the download starts mean the file could not be opened
										boolean isOpenFailed = false;
										Exception error;
										try {

											// mkdirs creates the whole Oorth/Docs path when it is
											// missing, including the parent folders.
											String
														downloadPath =
														Environment.getExternalStorageDirectory()
																	.toString() + "/Oorth/Docs/";
											File direct = new File(downloadPath);
											if (!direct.exists()) {
												File wallpaperDirectory = new File(downloadPath);
												wallpaperDirectory.mkdirs();
											}
											// An existing file is opened only if its canonical
											// path lies inside the Docs folder. A caption that
											// resolves elsewhere goes to the download task, whose
											// own folder check writes nothing for it.
											File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getCaptionFile());
											if (file.exists() && file.isFile() && isInsideFolder(direct, file)) {
												FileOpener.openFile(activity, file);
												return;
											}
											try {
												// The task gets the adapter through self(), because
												// this refers to the click listener here. execute
												// starts the download from the message's file URL.
												FileDownloadTask downloadTask = new FileDownloadTask();
												downloadTask.setFileName(message.getCaptionFile());
												downloadTask.setAdapter(self());
												downloadTask.setProgressBar(progressBar);
												downloadTask.setStatusText(statusText);
												downloadTask.execute(message.getFileUrl());
												return;
											} catch (Exception ex) {
												error = ex;
											}

										} catch (Exception ex) {
											isOpenFailed = true;
											error = ex;
										}
										// isOpenFailed picks the toast: open_file_gagal when the
										// outer block threw, download_gagal when only starting the
										// download threw.
										String
													failMessage = activity.getString(R.string
																.download_gagal);
										String
													fileOpenFailMessage = activity.getString(R.string.open_file_gagal);
										Toast.makeText(activity, isOpenFailed ? fileOpenFailMessage : failMessage, Toast.LENGTH_LONG).show();
										error.printStackTrace();
									}
								}
							});
						} else {
							// Messages with none of these attachments show no image, play button
							// or file block.
							myViewHolder.rightImage.setVisibility(View.GONE);//ini konten image
							myViewHolder.rightPlayVideoButton.setVisibility(View.GONE);//ini konten image, bukan video
							myViewHolder.rightFile.setVisibility(View.GONE);//ini button file caption
						}
					}

					// Location messages show a static map image from urlPreviewMap. A tap starts
					// navigation to the stored latitude and longitude in the Google Maps app, and
					// does nothing when that app cannot be resolved.
					if (message.isLocation()) {
						myViewHolder.rightLocationImage.setVisibility(View.VISIBLE);
						RequestCreator creator = Picasso.get().load(message.getUrlPreviewMap());
						creator.placeholder(R.drawable.loadingimage);
						creator.error(R.drawable.img_loading_error);
						creator.transform(new RoundedTransformation(10, 0));
						creator.into(myViewHolder.rightLocationImage);

						myViewHolder.rightLocationImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Create a Uri from an intent string. Use the result to create an Intent.
								Uri gmmIntentUri = Uri.parse("google.navigation:q=" + message.getLatitude() + "," + message.getLongitude());

								// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
								Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
								// Make the Intent explicit by setting the Google Maps package
								mapIntent.setPackage("com.google.android.apps.maps");

								// Attempt to start an activity that can handle the Intent
								if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
									activity.startActivity(mapIntent);
								}
							}
						});

					} else {
						myViewHolder.rightLocationImage.setVisibility(View.GONE);
					}
					// Both reply boxes span the row width when the message text is over 28
					// characters, and wrap their content otherwise; a 30-character message gets
					// MATCH_PARENT.
					if (message.getMessage() != null && message.getMessage().length() > 28) {
						myViewHolder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						myViewHolder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					} else {
						myViewHolder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						myViewHolder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					// The time label comes from App.getTimeAgo, using createAt and the app
					// language.
					myViewHolder.rightTimeAgo.setText(App.getInstance().getTimeAgo(message.getCreateAt(), App.getInstance().getLanguage()));
					// The text set here and by the next setText is replaced by the highlighted
					// spannable below. LinkMovementMethod makes the clickable spans in it respond
					// to taps.
					myViewHolder.rightMessage.setText(message.getMessage() == null ? "" : message.getMessage().replaceAll("<br>", "\n"));
					myViewHolder.rightMessage.setMovementMethod(LinkMovementMethod.getInstance());
					String messageDebox = message.getMessage();
					myViewHolder.rightMessage.setText(messageDebox == null ? "" : messageDebox);
					if (messageDebox == null)
						messageDebox = "";

					// Html.fromHtml strips markup and decodes entities before the highlighter
					// runs, and toString drops any spans it made. API 24 and later use the flag
					// form; older versions use the one-argument form.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						myViewHolder.rightMessage.setText(highlighter.buildSpannable(Html.fromHtml(messageDebox, Html.FROM_HTML_MODE_LEGACY).toString(), this, highlightSpan, "#5BCFF2"), TextView.BufferType.SPANNABLE);
					} else{
						myViewHolder.rightMessage.setText(highlighter.buildSpannable(Html.fromHtml(messageDebox).toString(),this, highlightSpan,"#5BCFF2"), TextView.BufferType.SPANNABLE);
					}
					// Non-empty text is shown in white. An empty or null message shows the ping
					// marker in red when isPing is 1, and hides the text view otherwise.
					if (message.getMessage() != null && message.getMessage().length() > 0) {
						myViewHolder.rightMessage.setVisibility(View.VISIBLE);
						myViewHolder.rightMessage.setTextColor(Color.WHITE);
					} else {
						if (message.getIsPing() == 1) {
							myViewHolder.rightMessage.setText("(((Ping!!!)))");
							myViewHolder.rightMessage.setTextColor(Color.RED);
						} else {
							myViewHolder.rightMessage.setVisibility(View.GONE);
						}

					}
					// isRead -1 is a message still pending, shown with the clock icon. Once 60000
					// ms have passed since createAt, it offers resend with the delete icon; for
					// example, a message created 90 s ago gets the resend row.
					if (message.getIsRead() == -1) {
						myViewHolder.resendLayout.setVisibility(View.GONE);
						myViewHolder.rightStatusIcon.setImageResource(R.drawable.ic_time);
						long createAt = message.getCreateAt();
						Calendar c = Calendar.getInstance();
						long nowMillStamp = c.getTimeInMillis();
						// createAt is subtracted from the current time in milliseconds, so it is
						// taken as epoch milliseconds here.
						long timeAgo = nowMillStamp - createAt;
						if (timeAgo >= 60000L) {
							myViewHolder.resendLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The listener reads the list at the position captured during
									// this bind and posts that message again.
									ChatMessage currentItem = messages.get(position);
									resendMessage(currentItem, myViewHolder);
								}
							});
							myViewHolder.resendLayout.setVisibility(View.VISIBLE);
							myViewHolder.rightStatusIcon.setImageResource(R.drawable.ic_delete);
						}

					} else if (message.getIsRead() == -2) {

						// isRead -2 always offers resend with the delete icon, without any time
						// check.
						myViewHolder.resendLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ChatMessage currentItem = messages.get(position);
								resendMessage(currentItem, myViewHolder);
							}
						});
						myViewHolder.resendLayout.setVisibility(View.VISIBLE);
						myViewHolder.rightStatusIcon.setImageResource(R.drawable.ic_delete);
					} else if (message.getIsRead() == 0) {
						// 0 shows the unread icon and positive values show the read icon; both
						// hide the resend row.
						myViewHolder.resendLayout.setVisibility(View.GONE);
						myViewHolder.rightStatusIcon.setImageResource(R.drawable.ic_message_unread);
					} else if (message.getIsRead() > 0) {
						myViewHolder.resendLayout.setVisibility(View.GONE);
						myViewHolder.rightStatusIcon.setImageResource(R.drawable.ic_message_read);
					}
					// A positive replyTo shows the quoted message. Its text is cut to the first 49
					// characters when it is longer than 50, and <br> becomes a newline.
					if (message.getReplyTo() > 0) {
						showRightReply(myViewHolder);
						String header = message.getReplyMessage() == null ? "" : message.getReplyMessage();
						String short1 = header.length() > 50 ? header.substring(0, 49) : header;

						myViewHolder.rightReplyAuthor.setText(message.getReplyUserAuthor());
						myViewHolder.rightMessageReply.setText(message.getReplyMessage() == null ? "" : short1.replaceAll("<br>", "\n"));


						// A quoted file shows its type icon and its name, with the size in whole
						// kB by integer division. For example, 1536 bytes gives "1 kB", while
						// formatFileSize would give "2 KB".
						if (message.getReplyCaptionFile() != null && message.getReplyCaptionFile().trim().length() > 0) {
							myViewHolder.rightReplyImage.setVisibility(View.VISIBLE);
							File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getReplyCaptionFile());
							loadFileIcon(message.getReplyCaptionFile(), myViewHolder.rightReplyImage, false);
							String fileName = message.getReplyCaptionFile();
							long size = message.getReplyFileSize() / 1024L;
							myViewHolder.rightFileReply.setText(fileName + "\n" + size + " kB");
						} else if (message.getReplyImgUrl() != null) {

							// A quoted image loads through the Volley loader, with the default
							// profile photo as placeholder and error image. The returned container
							// is kept so the next bind can cancel it.
							if (message.getReplyImgUrl().length() > 0) {
								myViewHolder.rightReplyImage.setVisibility(View.VISIBLE);
								myViewHolder.rightReplyImageRequest = imageLoader.get(message.getReplyImgUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(myViewHolder.rightReplyImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
							} else {
								myViewHolder.rightReplyImage.setVisibility(View.GONE);
							}
						} else
							myViewHolder.rightReplyImage.setVisibility(View.GONE);
						// Tapping the quote scans the list for the message whose id equals replyTo
						// and smooth-scrolls to its index. If none matches, nothing happens.
						myViewHolder.rightReplyContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int pos = 0;
								for (ChatMessage item : messages) {
									if (item.getMessageId() == message.getReplyTo()) {
										recyclerView.smoothScrollToPosition(pos);
										break;
									}
									pos++;
								}
							}
						});

					} else {
						hideRightReply(myViewHolder);
					}
					// A positive forwardFrom shows the forward header, built from the
					// diteruskan_dari string, a space and the author name.
					if (message.getForwardFrom() > 0) {
						showRightForward(myViewHolder);
						myViewHolder.rightForwardAuthor.setText(context.getString(R.string.diteruskan_dari) + " " + message.getForwardUserAuthor());
					} else {
						hideRightForward(myViewHolder);
					}

				}

			} else {
				//-------------------------------------MESSAGE FROM THE OTHER USER-------------------------------------------//
				if (message.getMessage() != null) {
					// Same emoji sizing rule as the own-message branch, applied to the left text
					// view.
					String str = "A " + String.valueOf(containsEmoji(message.getMessage()));
					if (containsEmoji(message.getMessage())) {
						myViewHolder.leftMessage.setEmojiconSize(dpToPx(60));
						myViewHolder.leftMessage.invalidate();
					} else {
						myViewHolder.leftMessage.setEmojiconSize(dpToPx(25));
						myViewHolder.leftMessage.invalidate();
					}
				}
				// The darkened left bubble marks an active row; otherwise the normal left bubble
				// drawable is restored.
				if (active) {
					myViewHolder.leftBubble.setBackgroundResource(R.drawable.round_corner_darken_left);
				} else {
					myViewHolder.leftBubble.setBackgroundResource(R.drawable.chat_bubble_left);
				}
				// The bubble's layout params are rewritten on every left-side bind, before any
				// content branch runs.
				ViewGroup.LayoutParams bubbleParams = myViewHolder.leftBubble.getLayoutParams();
				bubbleParams.width = myViewHolder.leftBubbleWidth;
				bubbleParams.height = myViewHolder.leftBubbleHeight;
				myViewHolder.leftBubble.setLayoutParams(bubbleParams);
				myViewHolder.leftItemLayout.setVisibility(View.GONE);
				myViewHolder.rightItemLayout.setVisibility(View.GONE);
				myViewHolder.leftSellLayout.setVisibility(View.GONE);
				// The sender's name is filled in but kept hidden.
				myViewHolder.leftFromName.setText(message.getFromUserFullname());
				myViewHolder.leftFromName.setVisibility(View.GONE);

				// The left sell card follows the same rules as the own one. Defaults are set
				// first, then the image from the first JSON entry of a "[" value, then the title
				// and the formatted price.
				if (message.getPostId() > 0) {

					myViewHolder.leftItemLayout.setVisibility(View.GONE);
					myViewHolder.leftSellLayout.setVisibility(View.VISIBLE);
					myViewHolder.leftSellTitle.setVisibility(View.GONE);
					myViewHolder.leftSellImage.setVisibility(View.GONE);
					myViewHolder.leftSellTitle.setText(R.string.title_unknown);
					myViewHolder.leftSellPrice.setText("Rp. " + "0");

					// Without "[" the loaded URL is the message's image URL, just as on the right
					// side.
					if (message.getSellImgUrl() != null && message.getSellImgUrl().length() > 0) {
						myViewHolder.leftSellImage.setVisibility(View.VISIBLE);
						String url = message.getImgUrl();
						if (message.getSellImgUrl().contains("[")) {
							try {
								org.json.JSONArray jsonArray = new org.json.JSONArray(message.getSellImgUrl());
								url = jsonArray.getString(0);
							} catch (org.json.JSONException e) {
								e.printStackTrace();
							}
						}
						try {
							RequestCreator creator = Picasso.get().load(url);
							creator.placeholder(R.drawable.ic_post_action_sell);
							creator.error(R.drawable.ic_post_action_sell);
							creator.transform(new RoundedTransformation(10, 0));
							creator.into(myViewHolder.leftSellImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (message.getSellTitle() != null && message.getSellTitle().length() > 0) {
						myViewHolder.leftSellTitle.setVisibility(View.VISIBLE);
						myViewHolder.leftSellTitle.setText(message.getSellTitle());
					}

					myViewHolder.leftSellPrice.setText("Rp. " + App.formatNumber("" + message.getSellPrice()));
				} else {
					// For other messages the left side shows the same link, contact, media,
					// location and text parts as the right, but with no upload states.
					myViewHolder.leftItemLayout.setVisibility(View.VISIBLE);
					myViewHolder.leftSellLayout.setVisibility(View.GONE);
					if (message.getUrlPreviewLink() != null && isValidUrl(message.getUrlPreviewLink())) {
						myViewHolder.leftLinkContainer.setVisibility(View.VISIBLE);
						myViewHolder.leftLinkContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openUrl(message.getUrlPreviewLink());
							}
						});
						try {
							// Same rule as the right side: a domain longer than three characters
							// means stored data is shown. Otherwise fetchLinkMetadata runs, which
							// hides the container for this bind.
							boolean isLinkDataAvailable = message.getUrlPreviewDomain() != null && message.getUrlPreviewDomain().length() > 3;
							if (isLinkDataAvailable) {
								myViewHolder.leftLinkTitle.setText(message.getLinkTitle());
								myViewHolder.leftLinkDescription.setText(message.getLinkDescription());
								myViewHolder.leftLinkDomain.setText(message.getUrlPreviewDomain());
								if (message.getUrlPreviewImage() != null && message.getUrlPreviewImage().toLowerCase().contains("http")) {
									myViewHolder.leftLinkImage.setVisibility(View.VISIBLE);
									try {
										RequestCreator creator = Picasso.get().load(message.getUrlPreviewImage());
										creator.placeholder(R.drawable.img_link);
										creator.error(R.drawable.img_link);
										creator.into(myViewHolder.leftLinkImage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									myViewHolder.leftLinkImage.setVisibility(View.VISIBLE);

								} else {
									myViewHolder.leftLinkImage.setVisibility(View.GONE);

								}
								myViewHolder.leftLinkContainer.setVisibility(View.VISIBLE);
							} else {
								fetchLinkMetadata(true, message.getUrlPreviewLink(), myViewHolder, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						myViewHolder.leftLinkContainer.setVisibility(View.GONE);
					}

					// A contact shows its name and number on two lines; the layout was hidden
					// during the reset.
					if (message.isContact()) {
						myViewHolder.leftContactLayout.setVisibility(View.VISIBLE);
						myViewHolder.leftContactDetail.setText(message.getContactName() + "\n" + message.getContactNumber());
					}

					//---------------------------------VIDEO MESSAGE-----------------------------------------//
					if (message.getVideoUrl() != null && !TextUtils.isEmpty(message.getVideoUrl()) && message.getVideoUrl().trim().length() > 5) {
						// Only a remote video URL longer than five characters after trimming gives
						// a playable thumbnail. Received messages have no local-path or
						// upload-status branch.
						myViewHolder.leftImage.setVisibility(View.VISIBLE);
						myViewHolder.leftPlayVideoButton.setVisibility(View.VISIBLE);
						myViewHolder.leftFile.setVisibility(View.GONE);//ini button file caption
						try {
							if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
								if (message.getImgUrl().toLowerCase().contains(".gif")) {
									com.bumptech.glide.DrawableTypeRequest gifCreator = com.bumptech.glide.Glide.with(activity).load(message.getImgUrl());
									gifCreator.placeholder(R.drawable.loadingimage);
									gifCreator.error(R.drawable.img_loading_error);
									gifCreator.into(myViewHolder.leftImage);
								} else {

									RequestCreator creator = Picasso.get().load(message.getImgUrl());
									creator.placeholder(R.drawable.loadingimage);
									creator.error(R.drawable.img_loading_error);
									creator.transform(new RoundedTransformation(10, 0));
									creator.into(myViewHolder.leftImage);
								}
							} else {
								RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(myViewHolder.leftImage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Both the play button and the thumbnail open VideoPlayerExoActivity with
						// the remote video URL.
						myViewHolder.leftPlayVideoButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});
						myViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent photoViewActIntent = new Intent(activity, VideoPlayerExoActivity.class);
								photoViewActIntent.putExtra("videoUrl", message.getVideoUrl());
								activity.startActivity(photoViewActIntent);
							}
						});
					} else if (message.getImgUrl() != null && message.getImgUrl().length() != 0) {
						//-------------------------------------IMAGE MESSAGE--------------------------------------------------
						ImageView imageView;
						// Stickers go to their own view and the bubble is collapsed. Other images
						// use the normal view and keep the bubble visible.
						if (message.getImgUrl().toLowerCase().contains("/sticker/")) {
							imageView = myViewHolder.leftStickerImage;
							myViewHolder.leftImage.setVisibility(View.GONE);
							myViewHolder.leftStickerImage.setVisibility(View.VISIBLE);
							// The sticker case shrinks the left bubble to 0x0. Its inflated size
							// is restored at the start of the left-side binding when the holder
							// is reused for another message.
							ViewGroup.LayoutParams params = myViewHolder.leftBubble.getLayoutParams();
							params.height = 0;
							params.width = 0;
							myViewHolder.leftBubble.setLayoutParams(params);
						} else {
							imageView = myViewHolder.leftImage;
							myViewHolder.leftImage.setVisibility(View.VISIBLE);
							myViewHolder.leftStickerImage.setVisibility(View.GONE);
							myViewHolder.leftBubble.setVisibility(View.VISIBLE);

						}
						// Image URLs of five characters or fewer after trimming show the error
						// drawable instead.
						if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
							if (message.getImgUrl().toLowerCase().contains(".gif")) {
								RequestCreator creator = Picasso.get().load(message.getImgUrl());
								creator.placeholder(R.drawable.loadingimage);
								creator.error(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(imageView);

							} else {
								RequestCreator creator = Picasso.get().load(message.getImgUrl());
								creator.placeholder(R.drawable.loadingimage);
								creator.error(R.drawable.img_loading_error);
								creator.transform(new RoundedTransformation(10, 0));
								creator.into(imageView);
							}
						} else {
							RequestCreator creator = Picasso.get().load(R.drawable.img_loading_error);
							creator.transform(new RoundedTransformation(10, 0));
							creator.into(imageView);
						}
						myViewHolder.leftPlayVideoButton.setVisibility(View.GONE);//ini konten image, bukan video
						myViewHolder.leftFile.setVisibility(View.GONE);//ini button file caption

						// Same viewer rule as the own side: stickers are ignored, and other images
						// open PhotoViewActivity in mode 2000 with the sender id.
						myViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (message.getImgUrl() != null && message.getImgUrl().toLowerCase().contains("/sticker/"))
									return;
								Intent photoViewActIntent = new Intent(activity, PhotoViewActivity.class);
								photoViewActIntent.putExtra("imgUrl", message.getImgUrl());
								photoViewActIntent.putExtra("mode", 2000);
								photoViewActIntent.putExtra("id", message.getFromUserId());
								activity.startActivity(photoViewActIntent);
							}
						});
					} else if (message.getCaptionFile() != null && message.getCaptionFile().length() > 0) {
						// Received documents use the left file block, and their icon uses the left
						// drawable variant.
						myViewHolder.leftImage.setVisibility(View.GONE);
						myViewHolder.leftPlayVideoButton.setVisibility(View.GONE);
						myViewHolder.leftFile.setVisibility(View.VISIBLE);

						if (message.getCaptionFile() != null) {
							loadFileIcon(message.getCaptionFile(), myViewHolder.leftFileIcon, true);
						}
						// Looked up by caption name in Oorth/Docs to choose between the open and
						// download labels.
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getCaptionFile());
						if (file.exists() && file.isFile())
							myViewHolder.leftStatusText.setText(context.getString(R.string.open));
						else
							myViewHolder.leftStatusText.setText(activity.getString(R.string.download));

						myViewHolder.leftFileName.setText(message.getCaptionFile());
						myViewHolder.leftFileSize.setText(formatFileSize(message.getFileSize()));
						final ProgressBar progressBar = myViewHolder.leftProgressDownload;
						final TextView statusText = myViewHolder.leftStatusText;
						myViewHolder.leftFile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								// Same permission step as the own side: without
								// WRITE_EXTERNAL_STORAGE a tap only requests it, with code 1.
								if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission
											.WRITE_EXTERNAL_STORAGE) != PackageManager
											.PERMISSION_GRANTED) {
									if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
												Manifest
															.permission.WRITE_EXTERNAL_STORAGE)) {
										ActivityCompat.requestPermissions(activity, new String[]{
													Manifest
																.permission.WRITE_EXTERNAL_STORAGE},
													1);
									} else {
										ActivityCompat.requestPermissions(activity, new String[]{Manifest
													.permission.WRITE_EXTERNAL_STORAGE},
													1);
									}
								} else {
									// Unlike the own side, failures here are only printed, and no
									// toast is shown.
									try {
										String
													downloadPath =
													Environment.getExternalStorageDirectory()
																.toString() + "/Oorth/Docs/";
										File direct = new File(downloadPath);
										if (!direct.exists()) {
											File wallpaperDirectory = new File(downloadPath);
											wallpaperDirectory.mkdirs();
										}
										File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getCaptionFile());
										// An existing file inside the Docs folder is opened.
										// Anything else, including a name that resolves outside
										// the folder, is handed to FileDownloadTask.
										if (file.exists() && file.isFile() && isInsideFolder(direct, file)) {
											FileOpener.openFile(activity, file);
										} else {
											FileDownloadTask downloadTask = new FileDownloadTask();
											downloadTask.setFileName(message.getCaptionFile());
											downloadTask.setAdapter(self());
											downloadTask.setProgressBar(progressBar);
											downloadTask.setStatusText(statusText);
											downloadTask.execute(message.getFileUrl());
										}

									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						});

					} else {
						myViewHolder.leftImage.setVisibility(View.GONE);//ini konten image
						myViewHolder.leftPlayVideoButton.setVisibility(View.GONE);//ini konten image, bukan video
						myViewHolder.leftFile.setVisibility(View.GONE);//ini button file caption
					}
					// Same location handling as the own side: a static map preview, and a
					// navigation intent that starts only if the maps app resolves it.
					if (message.isLocation()) {
						myViewHolder.leftLocationImage.setVisibility(View.VISIBLE);
						RequestCreator creator = Picasso.get().load(message.getUrlPreviewMap());
						creator.placeholder(R.drawable.loadingimage);
						creator.error(R.drawable.img_loading_error);
						creator.transform(new RoundedTransformation(10, 0));
						creator.into(myViewHolder.leftLocationImage);
						myViewHolder.leftLocationImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Create a Uri from an intent string. Use the result to create an Intent.
								Uri gmmIntentUri = Uri.parse("google.navigation:q=" + message.getLatitude() + "," + message.getLongitude());

								// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
								Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
								// Make the Intent explicit by setting the Google Maps package
								mapIntent.setPackage("com.google.android.apps.maps");

								// Attempt to start an activity that can handle the Intent
								if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
									activity.startActivity(mapIntent);
								}
							}
						});
					} else {
						myViewHolder.leftLocationImage.setVisibility(View.GONE);
					}
					// Only the left reply box is resized here, by the same 28-character rule.
					if (message.getMessage() != null && message.getMessage().length() > 28) {
						myViewHolder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					} else {
						myViewHolder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}

					// The text is set three times; the highlighted spannable below is the one that
					// remains.
					myViewHolder.leftTimeAgo.setText(App.getInstance().getTimeAgo(message.getCreateAt(), App.getInstance().getLanguage()));
					myViewHolder.leftMessage.setText(message.getMessage() == null ? "" : message.getMessage().replaceAll("<br>", "\n"));
					myViewHolder.leftMessage.setMovementMethod(LinkMovementMethod.getInstance());
					String messageDebox = message.getMessage();
					myViewHolder.leftMessage.setText(messageDebox == null ? "" : messageDebox);
					if(messageDebox == null) messageDebox = "";

					// Same HTML stripping and highlighting as the own side, with the same colour
					// and the same shared highlightSpan.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						myViewHolder.leftMessage.setText(highlighter.buildSpannable(Html.fromHtml(messageDebox, Html.FROM_HTML_MODE_LEGACY).toString(), this, highlightSpan, "#5BCFF2"), TextView.BufferType.SPANNABLE);
					} else{
						myViewHolder.leftMessage.setText(highlighter.buildSpannable(Html.fromHtml(messageDebox).toString(),this, highlightSpan,"#5BCFF2"), TextView.BufferType.SPANNABLE);
					}

					// Received text is shown in black. The empty-message and ping cases behave as
					// on the own side.
					if (message.getMessage() != null && message.getMessage().length() > 0) {
						myViewHolder.leftMessage.setVisibility(View.VISIBLE);
						myViewHolder.leftMessage.setTextColor(Color.BLACK);
					} else {
						if (message.getIsPing() == 1) {
							myViewHolder.leftMessage.setText("(((Ping!!!)))");
							myViewHolder.leftMessage.setTextColor(Color.RED);
						} else {
							myViewHolder.leftMessage.setVisibility(View.GONE);
						}
					}

					// The quote is cut at 49 characters when it is longer than 50, and <br>
					// becomes a newline. Unlike the own side, the quote is then also run through
					// Html.fromHtml and the highlighter.
					if (message.getReplyTo() > 0) {
						showLeftReply(myViewHolder);
						String header = message.getReplyMessage() == null ? "" : message.getReplyMessage();
						String short1 = header.length() > 50 ? header.substring(0, 49) : header;

						myViewHolder.leftReplyAuthor.setText(message.getReplyUserAuthor());
						String long1 = short1.replaceAll("<br>", "\n");
						myViewHolder.leftMessageReply.setText(message.getReplyMessage() == null ? "Kosong" : long1);
						myViewHolder.leftMessageReply.setMovementMethod(LinkMovementMethod.getInstance());

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							myViewHolder.leftMessageReply.setText(highlighter.buildSpannable(Html.fromHtml(long1, Html.FROM_HTML_MODE_LEGACY).toString(), this, highlightSpan, "#5BCFF2"), TextView.BufferType.SPANNABLE);
						} else{
							myViewHolder.leftMessageReply.setText(highlighter.buildSpannable(Html.fromHtml(long1).toString(),this, highlightSpan,"#5BCFF2"), TextView.BufferType.SPANNABLE);
						}
						// A quoted file shows the left icon variant and its size in whole kB by
						// integer division.
						if (message.getReplyCaptionFile() != null && message.getReplyCaptionFile().trim().length() > 0) {
							myViewHolder.leftReplyImage.setVisibility(View.VISIBLE);
							File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + message.getReplyCaptionFile());
							loadFileIcon(message.getReplyCaptionFile(), myViewHolder.leftReplyImage, true);
							String fileName = message.getReplyCaptionFile();
							long size = message.getReplyFileSize() / 1024L;
							myViewHolder.leftFileReply.setText(fileName + "\n" + size + " kB");
						} else if (message.getReplyImgUrl() != null) {
							// An empty quoted-image URL hides the thumbnail, and a non-empty one
							// loads it through Volley, with a container kept for cancelling.
							if (message.getReplyImgUrl().length() > 0) {
								myViewHolder.leftReplyImage.setVisibility(View.VISIBLE);
								myViewHolder.leftReplyImageRequest = imageLoader.get(message.getReplyImgUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(myViewHolder.leftReplyImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
							} else {
								myViewHolder.leftReplyImage.setVisibility(View.GONE);
							}
						} else
							myViewHolder.leftReplyImage.setVisibility(View.GONE);

						// Same jump as the own side: a linear scan for the replyTo id, then a
						// smooth scroll to the first match.
						myViewHolder.leftReplyContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int pos = 0;
								for (ChatMessage item : messages) {
									if (item.getMessageId() == message.getReplyTo()) {
										recyclerView.smoothScrollToPosition(pos);
										break;
									}
									pos++;
								}
							}
						});
					} else {
						hideLeftReply(myViewHolder);

					}
					// A positive forwardFrom shows the left forward header with the author name.
					if (message.getForwardFrom() > 0) {
						showLeftForward(myViewHolder);
						myViewHolder.leftForwardAuthor.setText(context.getString(R.string.diteruskan_dari) + " " + message.getForwardUserAuthor());
					} else {
						hideLeftForward(myViewHolder);
					}

				}
			}

		}

	}

	/**
	 * Decides whether a message gets the large emoji size. One-character texts return true only
	 * when the pattern matches. Two-character texts go through the match count and the
	 * per-character checks below. Any other length, including empty text, returns false.
	 */
	private boolean containsEmoji(String text) {

		// The pattern is compiled on each call, and onBindViewHolder calls this method twice for
		// every non-null message.
		Pattern YOUR_PATTERN = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
		Matcher emoticonsMatcher = YOUR_PATTERN.matcher(text);
		int LEN = text.length();
		String.valueOf(LEN);
		if (text.length() == 1) {
			if (emoticonsMatcher.find())
				return true;
		} else if (text.length() == 2) {
			// Two matches return false. So does a single match next to a character accepted by
			// hasValidChars. Text such as "Hi", with no matches, goes on to the per-character
			// checks.
			int count = 0;

			while (emoticonsMatcher.find()) {
				count++;
			}

			if (count == 2)
				return false;
			else if (count == 1 && hasValidChars(text)) {
				return false;
			}

			// Each char is tested in turn, and the first hit returns true.
			for (int index = 0; index < LEN; index++) {
				char highSurrogate = text.charAt(index);
				if (0xD800 <= highSurrogate && highSurrogate <= 0xDBFF) {
					// Surrogate pair: check the resulting code point
					char lowSurrogate = text.charAt(index + 1);
					// A high surrogate is combined with the next char into a code point. For
					// example, 0xD83D followed by 0xDE00 gives 0x10000 + 0x3D*0x400 + 0x200 =
					// 0x1F600, which lies in 0x1D000..0x1F77F and returns true.
					int codePoint = 0x010000 + (highSurrogate - 0xD800) * 0x0400 + (lowSurrogate - 0xDC00);
					if (0x01D000 <= codePoint && codePoint <= 0x01F77F) {
						return true;
					}
				} else if (Character.isHighSurrogate(highSurrogate)) {
					// Combining enclosing keycap U+20E3
					char nextChar = text.charAt(index + 1);
					if (nextChar == 0x20E3) {
						return true;
					}
				} else {
					// Not a surrogate.
					if (0x2100 <= highSurrogate && highSurrogate <= 0x27FF) {
						return true;
					}
					if (0x2B05 <= highSurrogate && highSurrogate <= 0x2B07) {
						return true;
					}
					if (0x2934 <= highSurrogate && highSurrogate <= 0x2935) {
						return true;
					}
					if (0x3297 <= highSurrogate && highSurrogate <= 0x3299) {
						return true;
					}
					if (highSurrogate == 0xA9 || highSurrogate == 0xAE || highSurrogate == 0x303D || highSurrogate == 0x3030
								|| highSurrogate == 0x2B55 || highSurrogate == 0x2B1C || highSurrogate == 0x2B1B
								|| highSurrogate == 0x2B50) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as the text contains one character from the letter class, the digit
	 * class or the symbol class. The checks run in that order and any one is enough.
	 */
	public boolean hasValidChars(String in) {

		Pattern alphabetical = Pattern.compile("[a-zA-z]");
		Pattern numeric = Pattern.compile("[0-9]");
		Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?:;{}\\[\\]~-]");
		Matcher hasAlphabet = alphabetical.matcher(in);
		Matcher hasNumeric = numeric.matcher(in);
		Matcher hasSpecial = special.matcher(in);

		if (hasAlphabet.find())
			return true;
		else if (hasNumeric.find())
			return true;
		else if (hasSpecial.find())
			return true;

		return false;
	}


	/**
	 * Picks the attachment icon from the text after the last dot, lowercased, using contains:
	 * "docx" maps to the document icon and "xlsx" to the spreadsheet icon. A name without a dot is
	 * tested whole, since lastIndexOf returns -1 and substring(0) keeps everything. isLeft selects
	 * the left or right variant, and any exception is only printed.
	 */
	private void loadFileIcon(String fileName, ImageView icon, boolean isLeft) {
		try {
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
			if (extension.contains("doc") | extension.contains("odt")) {
				Picasso.get().load(
											isLeft ?
														R.drawable.ic_left_attachment_doc : R.drawable
																	.ic_right_attachment_doc)
											.into(icon);
			} else if (extension.contains("xls") | extension.contains("ods")) {
				Picasso.get().load(isLeft ? R.drawable
														.ic_left_attachment_excel : R.drawable.ic_right_attachment_excel)
											.into(icon);
			} else if (extension.contains("ppt") | extension.contains("odp")) {
				Picasso.get().load(isLeft ? R.drawable
														.ic_left_attachment_ppt : R.drawable.ic_right_attachment_ppt)
											.into(icon);
			} else if (extension.contains("pdf")) {
				Picasso.get().load(isLeft ? R.drawable
														.ic_left_attachment_pdf : R.drawable.ic_right_attachment_pdf)
											.into(icon);
			} else {
				Picasso.get().load(isLeft ? R.drawable
														.ic_left_attachment_other : R.drawable.ic_right_attachment_other)
											.into(icon);//other
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, against the folder path
	 * plus a separator. The separator stops a sibling folder such as Docs2 from counting as inside
	 * Docs. An IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A URL passes only if java.net.URL can parse it, URLUtil.isValidUrl accepts it, and
	 * Patterns.WEB_URL matches the whole string. A MalformedURLException gives false.
	 */
	private boolean isValidUrl(String url) {
		boolean valid = false;
		try {
			URL u = new URL(url);

			if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
				valid = true;
			}
		} catch (MalformedURLException e1) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Posts the message to the msg.new method again with all of its content fields. On success it
	 * stores the server's copy and relays it over the socket. On a server error it shows the
	 * resend row again with a toast.
	 */
	public void resendMessage(final ChatMessage message, final MessageViewHolder myViewHolder) {

		ApiRequest req = new ApiRequest(Request.Method.POST, "https://chat.example/api/v2/method/msg.new", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				// Responses are ignored when no activity is set.
				if (activity == null) {
					return;
				}
				org.json.JSONObject jsonResult = response;
				try {
					if (!jsonResult.getBoolean("error")) {
						org.json.JSONObject jsonMessage = jsonResult.getJSONObject("message");
						// A missing id or createAt falls back to 0. createAt is read as an int and
						// widened to long.
						int id = jsonMessage.has("id") ? jsonMessage.getInt("id") : 0;
						long createAt = jsonMessage.has("createAt") ? jsonMessage.getInt("createAt") : 0;

						// On success the message is marked sent (isRead 0), takes the server id
						// and time, has its deleted flag cleared, and is inserted through the DAO.
						// The server's message JSON is then sent on the socket as "personal
						// message send" when the socket is connected.
						message.setIsRead(0);
						message.setMessageId(id);
						message.setCreateAt(createAt);
						message.setDeleted(false);
						getListener().getChatDao().insertRecord(message);
						if (getListener().getSocketClient().isConnected()) {
							getListener().getSocketClient().send("personal message send", jsonMessage.toString());
						}

					} else {
						// A true error flag keeps the resend row visible with the kirim_ulang
						// label and shows the msg_send_msg_error toast.
						myViewHolder.resendLayout.setVisibility(View.VISIBLE);
						myViewHolder.resendText.setText(activity.getString(R.string.kirim_ulang));
						Toast.makeText(activity, activity.getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(com.android.volley.VolleyError OuterError) {
					if (activity == null) {
						return;
					}
					// Network errors only reset the label; the resend row keeps whatever
					// visibility it had.
					myViewHolder.resendText.setText(activity.getString(R.string.kirim_ulang));
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() {
				// Account ids come from App and chat ids come from the fragment. Content, reply
				// target, temp id, post id and ping flag come from the message.
				Map<String, String> params = new HashMap<String, String>();

				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("profileId", Long.toString(getListener().getProfileId()));
				params.put("chatId", Integer.toString(message.getChatId()));
				params.put("messageText", message.getMessage());
				params.put("messageImg", message.getImgUrl());
				params.put("messageVideo", message.getVideoUrl());
				params.put("messageFile", message.getFileUrl());
				params.put("caption_file", message.getCaptionFile());
				params.put("file_size", message.getFileSize() + "");
				// listId is the current item count of the RecyclerView's adapter, and forwardFrom
				// is always sent as "0".
				params.put("listId", Integer.toString(recyclerView.getAdapter().getItemCount()));
				params.put("chatFromUserId", Long.toString(getListener().getFromUserId()));
				params.put("chatToUserId", Long.toString(getListener().getToUserId()));
				params.put("replyTo", message.getReplyTo() + "");
				params.put("forwardFrom", "0");
				params.put("tempId", message.getTempId() + "");
				params.put("postId", message.getPostId() + "");
				params.put("is_ping", Integer.toString(message.getIsPing()));
				return params;
			}
		};
		App.getInstance().addToRequestQueue(req);
	}


	/**
	 * Must be called before setMessages and before any row is tapped.
	 */
	public void setListener(ChatFragment listener) {
		this.listener = listener;
	}


	/**
	 * Returns the list reference that was passed to setMessages, or null before that call.
	 */
	public List<ChatMessage> getMessages() {
		return messages;
	}

	/**
	 * Keeps the given list reference without copying it and redraws every row. It then jumps to
	 * the last item when the fragment reports being at the bottom; with an empty list the target
	 * position is -1.
	 */
	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
		if (getListener().isAtBottom()) {
			recyclerView.scrollToPosition(getItemCount() - 1);
		}
	}

	/**
	 * Downloads one attachment into Oorth/Docs on external storage and updates a row's progress
	 * bar and status label. All four setters must be called before execute, because onPreExecute
	 * and onPostExecute use their values directly. A null result means success, and any other
	 * string is the failure text.
	 */
	class FileDownloadTask extends AsyncTask<String, String, String> {
		private ChatAdapter2 adapter;

		/**
		 * Default name used when setFileName is not called.
		 */
		private String fileName = "unknown.txt";
		private ProgressBar progressBar = null;
		private TextView statusText;
		/**
		 * Length reported by the server, or -1 when it is unknown; it stays 0 until the connection
		 * is made.
		 */
		int contentLength = 0;


		/**
		 * Runs on the UI thread before the download starts. It shows an indeterminate bar and
		 * refreshes all rows; exceptions, such as a setter that was never called, are only
		 * printed.
		 */
		@Override
		protected void onPreExecute() {
			try {
				progressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread and uses only the first URL argument. It returns null on success
		 * or when the target would fall outside Docs, and the exception text on any failure.
		 */
		@Override
		protected String doInBackground(String... url) {
			InputStream input = null;
			OutputStream output = null;
			File outputFile = null;
			try {
				URL url1 = new URL(url[0]);
				// The content length and the bytes come from this connection.
				URLConnection conexion = (URLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
				conexion.connect();
				// this will be useful so that you can show a typical 0-100% progress bar
				contentLength = conexion.getContentLength();

				// download the file
				input = new BufferedInputStream(conexion.getInputStream(), 8192);
				String
							downloadPath =
							Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs";
				String fileUrl = url1.getFile();
				File direct = new File(downloadPath);
				// mkdir creates only the last folder and needs its parent to exist. The click
				// handlers run mkdirs on the same path before starting the task.
				if (!direct.exists()) {
					File wallpaperDirectory = new File(downloadPath);
					wallpaperDirectory.mkdir();
				}
				outputFile = new File(direct, fileName);
				// The output path is checked before any file is opened, so a name that resolves
				// outside Docs writes nothing.
				if (!isInsideFolder(direct, outputFile)) {
					input.close();
					return null;
				}
				output = new FileOutputStream(outputFile);

				// Copies in 1024-byte chunks from the 8192-byte buffered stream.
				byte data[] = new byte[1024];

				long total = 0;

				int count;
				// The percent is total*100/contentLength in long arithmetic; 512000 of 1024000
				// bytes gives 50. With an unknown length of -1 or 0, no progress is published.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (contentLength > 0)
						publishProgress("" + total, "" + (int) ((total * 100) / contentLength));
					output.write(data, 0, count);
				}

				// Flushes and closes before returning. The finally block closes again and ignores
				// errors from that second close.
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// A partly written file is deleted, so the row offers the download again.
				if (output != null)
					outputFile.delete();
				return e.toString();
			} finally {
				try { if (input != null) input.close(); } catch (IOException ignored) { }
				try { if (output != null) output.close(); } catch (IOException ignored) { }
			}
			return null;
		}

		/**
		 * Runs on the UI thread for each published pair, and only the second value, the percent,
		 * is displayed.
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			try {
				int porgressPercent = Integer.valueOf(progress[0]);
				String persentString = progress[1];

				// For example, the pair ("512000", "50") shows "50%".
				statusText.setText(persentString + "%");
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onProgressUpdate(progress);
		}

		/**
		 * A null result marks success: the bar hides and the label becomes open. Any other result
		 * shows download_gagal and restores the download label.
		 */
		@Override
		protected void onPostExecute(String unused) {
			try {
				progressBar.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				// A failed download shows its message and sets the label back to "download".
				statusText.setText(activity.getString(unused == null ? R.string.open : R.string.download));
				if (unused != null)
					Toast.makeText(activity, activity.getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
				// Rebinding every row recomputes each file label from whether its file now exists
				// in Docs.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(unused);
		}

		/**
		 * The adapter whose rows are refreshed before and after the download; the click handlers
		 * pass it through self().
		 */
		public void setAdapter(ChatAdapter2 adapter) {
			this.adapter = adapter;
		}

		public void setFileName(String name) {
			this.fileName = name;
		}

		public void setProgressBar(ProgressBar bar) {
			this.progressBar = bar;
		}

		public void setStatusText(TextView text) {
			this.statusText = text;
		}
	}

	/**
	 * Holds every view of the shared row layout for both sides, each looked up once by id. Binding
	 * only toggles and fills these views, so each one keeps the state of the last message bound to
	 * it until it is reset or overwritten.
	 */
	class MessageViewHolder extends RecyclerView.ViewHolder {

		private final ImageView leftImage;
		private final ImageView rightImage;
		private final RelativeLayout leftVideo;
		private final RelativeLayout rightVideo;
		private final LinearLayout rightFile;
		private final LinearLayout leftFile;
		private final ProgressBar rightProgressDownload;
		private final ProgressBar leftProgressDownload;
		private final LinearLayout rowLayout;
		private final LinearLayout leftItemLayout;
		private final LinearLayout rightItemLayout;
		private final EmojiconTextView rightMessage;
		private final EmojiconTextView leftMessage;
		private final EmojiconTextView leftMessageReply;
		private final EmojiconTextView rightMessageReply;
		private final TextView rightTimeAgo;
		private final TextView leftTimeAgo;
		private final TextView rightMyName;
		private final TextView leftFromName;
		private final LinearLayout rightFromNameContainer;
		private final LinearLayout leftReplyContainer;
		private final LinearLayout rightReplyContainer;
		private final LinearLayout leftBubble;
		private final LinearLayout rightBubble;
		/**
		 * Width and height taken from the left bubble's layout params right after inflation,
		 * before any bind could change them.
		 */
		private final int leftBubbleWidth;
		private final int leftBubbleHeight;
		private final TextView rightReplyAuthor;
		private final TextView leftReplyAuthor;
		private final TextView rightForwardAuthor;
		private final TextView leftForwardAuthor;
		private final LinearLayout rightForwardContainer;
		private final LinearLayout leftForwardContainer;

		private final ImageView leftPlayVideoButton;
		private final ImageView rightPlayVideoButton;


		private final ImageView leftFileIcon;
		private final ImageView rightFileIcon;
		private final ImageView leftLocationImage;
		private final ImageView rightLocationImage;
		private final ImageView rightReplyImage;
		private final ImageView leftReplyImage;
		/**
		 * Pending Volley thumbnail loads for the quoted message on each side. They are null when
		 * nothing is pending and are cancelled at the start of the next bind.
		 */
		private com.android.volley.toolbox.ImageLoader.ImageContainer rightReplyImageRequest, leftReplyImageRequest;
		private final TextView leftDate;
		private final TextView rightDate;

		private final TextView leftFileName;
		private final TextView rightFileName;

		private final LinearLayout rightLinkContainer;
		private final ImageView rightLinkImage;
		private final TextView rightLinkTitle;
		private final TextView rightLinkDescription;
		private final TextView rightLinkDomain;

		private final LinearLayout leftLinkContainer;
		private final ImageView leftLinkImage;
		private final TextView leftLinkTitle;
		private final TextView leftLinkDescription;
		private final TextView leftLinkDomain;
		private final TextView leftFileReply;
		private final TextView rightFileReply;
		private final TextView leftStatusText;
		private final TextView leftFileSize;
		private final TextView rightStatusText;
		private final TextView rightFileSize;
		private final ImageView rightStatusIcon;
		private final LinearLayout rightSellLayout;
		private final ImageView rightSellImage;
		private final TextView rightSellTitle;
		private final TextView rightSellPrice;

		private final LinearLayout leftSellLayout;
		private final ImageView leftSellImage;
		private final TextView leftSellTitle;
		private final TextView leftSellPrice;
		private final LinearLayout rightProgressLayout;
		private final ProgressBar rightProgressBar;
		private final TextView rightPercentDownload;
		private final TextView uploadLabel;
		private final Button cancelUploadButton;
		private final LinearLayout resendVideoLayout;
		private final LinearLayout resendFileLayout;
		private final LinearLayout resendLayout;
		private final TextView resendText;
		private final ImageView rightStickerImage;
		private final ImageView leftStickerImage;
		private final LinearLayout rightContactLayout;
		private final TextView rightContactDetail;
		private final LinearLayout leftContactLayout;
		private final TextView leftContactDetail;

		private MessageViewHolder(View view) {
			super(view);
			leftImage = (ImageView) view.findViewById(R.id.left_img);
			leftLocationImage = (ImageView) view.findViewById(R.id.left_imgLocation);
			rightImage = (ImageView) view.findViewById(R.id.right_img);
			rightLocationImage = (ImageView) view.findViewById(R.id.right_imgLocation);
			leftReplyImage = (ImageView) view.findViewById(R.id.left_imgReply);
			rightReplyImage = (ImageView) view.findViewById(R.id.right_imgReply);
			leftItemLayout = (LinearLayout) view.findViewById(R.id.leftItem);
			rightItemLayout = (LinearLayout) view.findViewById(R.id.rightItem);
			leftMessage = (EmojiconTextView) view.findViewById(R.id.left_message);
			leftMessageReply = (EmojiconTextView) view.findViewById(R.id.left_messageReply);
			leftTimeAgo = (TextView) view.findViewById(R.id.left_timeAgo);
			leftFromName = (TextView) view.findViewById(R.id.left_fromFullName);
			rightMessage = (EmojiconTextView) view.findViewById(R.id.right_message);
			rightMessageReply = (EmojiconTextView) view.findViewById(R.id.right_messageReply);
			rightTimeAgo = (TextView) view.findViewById(R.id.right_timeAgo);
			rightMyName = (TextView) view.findViewById(R.id.right_myName);
			leftReplyContainer = (LinearLayout) view.findViewById(R.id.left_replyContainer);
			rightReplyContainer = (LinearLayout) view.findViewById(R.id.right_replyContainer);
			leftBubble = (LinearLayout) view.findViewById(R.id.left_layoutBubble);
			// Read before any bind runs, so these are the inflated values that every left-side
			// bind writes back.
			leftBubbleWidth = leftBubble.getLayoutParams().width;
			leftBubbleHeight = leftBubble.getLayoutParams().height;
			rightBubble = (LinearLayout) view.findViewById(R.id.right_layoutBubble);
			leftReplyAuthor = (TextView) view.findViewById(R.id.tvLeft_replyAuthor);
			rightReplyAuthor = (TextView) view.findViewById(R.id.tvRight_replyAuthor);
			leftForwardAuthor = (TextView) view.findViewById(R.id.tvLeft_forwardAuthor);
			rightForwardAuthor = (TextView) view.findViewById(R.id.tvRight_forwardAuthor);
			leftForwardContainer = (LinearLayout) view.findViewById(R.id.left_forwardContainer);
			rightForwardContainer = (LinearLayout) view.findViewById(R.id.right_forwardContainer);
			leftVideo = (RelativeLayout) view.findViewById(R.id.left_video);
			leftPlayVideoButton = (ImageView) view.findViewById(R.id.leftItemPlayVideo);
			rightVideo = (RelativeLayout) view.findViewById(R.id.right_video);
			rightPlayVideoButton = (ImageView) view.findViewById(R.id.rightItemPlayVideo);
			rightFile = (LinearLayout) view.findViewById(R.id.right_file);
			leftFile = (LinearLayout) view.findViewById(R.id.left_file);
			leftProgressDownload = (ProgressBar) view.findViewById(R.id.leftPbDownload);
			rightProgressDownload = (ProgressBar) view.findViewById(R.id.rightPbDownload);
			leftFileIcon = (ImageView) view.findViewById(R.id.left_img_file);
			rightFileIcon = (ImageView) view.findViewById(R.id.right_img_file);
			leftDate = (TextView) view.findViewById(R.id.left_tvTanggal);
			rightDate = (TextView) view.findViewById(R.id.right_tvTanggal);
			leftFileName = (TextView) view.findViewById(R.id.left_tvFileName);
			rightFileName = (TextView) view.findViewById(R.id.right_tvFileName);
			rightFromNameContainer = (LinearLayout) view.findViewById(R.id.right_fromNameContainer);
			rightLinkContainer = (LinearLayout) view.findViewById(R.id.right_linkContainer);
			rightLinkImage = (ImageView) view.findViewById(R.id.right_linkImage);
			rightLinkTitle = (TextView) view.findViewById(R.id.right_linkTitle);
			rightLinkDescription = (TextView) view.findViewById(R.id.right_linkDescription);
			rightLinkDomain = (TextView) view.findViewById(R.id.right_linkDomain);
			leftLinkContainer = (LinearLayout) view.findViewById(R.id.left_linkContainer);
			leftLinkImage = (ImageView) view.findViewById(R.id.left_linkImage);
			leftLinkTitle = (TextView) view.findViewById(R.id.left_linkTitle);
			leftLinkDescription = (TextView) view.findViewById(R.id.left_linkDescription);
			leftLinkDomain = (TextView) view.findViewById(R.id.left_linkDomain);
			leftFileReply = (TextView) view.findViewById(R.id.left_fileReply);
			rightFileReply = (TextView) view.findViewById(R.id.right_fileReply);
			leftStatusText = (TextView) view.findViewById(R.id.left_tvPersenDownload);
			leftFileSize = (TextView) view.findViewById(R.id.left_tvFileSize);
			rightStatusText = (TextView) view.findViewById(R.id.right_tvPersenDownload);
			rightFileSize = (TextView) view.findViewById(R.id.right_tvFileSize);
			rightStatusIcon = (ImageView) view.findViewById(R.id.img_readState);
			resendLayout = (LinearLayout) view.findViewById(R.id.layoutResend);
			resendText = (TextView) view.findViewById(R.id.tvResend);
			// Initial state for a new holder: file blocks, download progress bars and date headers
			// hidden, status labels visible.
			rightFile.setVisibility(View.GONE);
			leftFile.setVisibility(View.GONE);
			rightProgressDownload.setVisibility(View.GONE);
			leftProgressDownload.setVisibility(View.GONE);
			leftDate.setVisibility(View.GONE);
			rightDate.setVisibility(View.GONE);
			leftStatusText.setVisibility(View.VISIBLE);
			rightStatusText.setVisibility(View.VISIBLE);

			rightSellLayout = (LinearLayout) view.findViewById(R.id.right_linearSellChat);
			rightSellImage = (ImageView) view.findViewById(R.id.right_imgSell);
			rightSellTitle = (TextView) view.findViewById(R.id.right_tvSellTitle);
			rightSellPrice = (TextView) view.findViewById(R.id.right_tvSellPrice);
			leftSellLayout = (LinearLayout) view.findViewById(R.id.left_linearSellChat);
			leftSellImage = (ImageView) view.findViewById(R.id.left_imgSell);
			leftSellTitle = (TextView) view.findViewById(R.id.left_tvSellTitle);
			leftSellPrice = (TextView) view.findViewById(R.id.left_tvSellPrice);
			rightProgressLayout = (LinearLayout) view.findViewById(R.id.layoutUploadProgress);
			rightProgressBar = (ProgressBar) view.findViewById(R.id.pbUpload);
			rightPercentDownload = (TextView) view.findViewById(R.id.tvUploadPercent);
			uploadLabel = (TextView) view.findViewById(R.id.tvUploadLabel);
			cancelUploadButton = (Button) view.findViewById(R.id.btnCancelUpload);
			resendVideoLayout = (LinearLayout) view.findViewById(R.id.layoutResendVideo);
			resendFileLayout = (LinearLayout) view.findViewById(R.id.layoutResendFile);
			rightStickerImage = (ImageView) view.findViewById(R.id.right_imgSticker);
			leftStickerImage = (ImageView) view.findViewById(R.id.left_imgSticker);
			rightContactLayout = (LinearLayout) view.findViewById(R.id.right_layoutContact);
			rightContactDetail = (TextView) view.findViewById(R.id.right_tvContactDetail);
			leftContactLayout = (LinearLayout) view.findViewById(R.id.left_layoutContact);
			leftContactDetail = (TextView) view.findViewById(R.id.left_tvContactDetail);
			rowLayout = (LinearLayout) view.findViewById(R.id.row);

		}
	}

	/**
	 * Returns this adapter for code inside anonymous listeners, where this would mean the
	 * listener; the download tasks receive it as their adapter.
	 */
	public ChatAdapter2 self() {
		return this;
	}

}
