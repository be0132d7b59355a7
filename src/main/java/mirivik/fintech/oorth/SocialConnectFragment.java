/*
 * Lets a signed-in account link and unlink its Facebook and Google identities through four POST
 * calls, and switches each provider's panel between a sign-in state and a connected state. On the
 * Facebook side, the login button's callback runs a Graph "me" request that fills facebookId, logs
 * out of the SDK and then calls connectToFacebook. On the Google side, a click sets
 * googleSignInRequested and starts the sign-in intent; onActivityResult and the silent sign-in in
 * onStart both feed handleSignInResult, which calls connectToGoogle. All four calls share
 * requestInProgress and the one progress dialog, and a successful response writes the provider id
 * into App, whose stored ids pick the panels in onCreateView.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements OnConnectionFailedListener because onCreate passes this fragment to enableAutoManage
 * as the failure listener.
 */
public class SocialConnectFragment extends Fragment implements Refreshable, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Filled from the Graph "me" response in setupFacebookLogin, together with userEmail.
	 */
	private String userName;

	private String userEmail;

	LoginButton loginButton;

	TextView connectPrompt, disconnectPrompt;

	Button disconnectButton;

	com.facebook.CallbackManager callbackManager;

	/**
	 * Holds the Graph "id" of the last Facebook login; an empty value stops connectToFacebook from
	 * being called, and getParams sends the value when the request goes out.
	 */
	String facebookId = "";

	private ProgressDialog progressDialog;

	/**
	 * True from the start of any of the four server calls until its listener finishes. Because the
	 * instance is retained, the flag survives recreation and onCreateView uses it to show the
	 * dialog again.
	 */
	private Boolean requestInProgress = false;

	private LinearLayout googleSignInLayout;

	private TextView googleDisconnectPrompt;

	private Button googleDisconnectButton;


	private GoogleApiClient googleApiClient;
    /**
     * Set only by the Google sign-in click. handleSignInResult ignores results while it is false,
     * so a successful silent sign-in in onStart links nothing until the user has clicked.
     */
    private boolean googleSignInRequested = false;
    /**
     * Read by connectToGoogle's getParams, so it must be set before that request is queued.
     */
    private String googleId = "";
	private String googleDisplayName = "";
	private String googleEmail = "";

    private void startGoogleSignIn() {
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 7 must match the check in onActivityResult, which routes the returned
        // intent to handleSignInResult.
        startActivityForResult(signInIntent, 7);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        String logStr = "handleSignInResult:" + result.isSuccess();
        // Both conditions are needed: a failed result, or a successful one that arrives before any
        // click, leaves the fields and the server untouched.
        if (googleSignInRequested && result.isSuccess()) {
            // Signed in successfully, link the Google account.
            GoogleSignInAccount acct = result.getSignInAccount();

            logStr = "display name: " + acct.getDisplayName();

            googleId = acct.getId();
            googleDisplayName = acct.getDisplayName();

            String personPhotoUrl = "";
            if (acct.getPhotoUrl() != null) {
                personPhotoUrl = acct.getPhotoUrl().toString();
            }

            googleEmail = acct.getEmail();

			// Runs after googleId is assigned, since the request reads the field for its
			// "googleId" parameter.
			connectToGoogle();

            logStr = "Name: " + googleDisplayName + ", email: " + googleEmail
                    + ", Image: " + personPhotoUrl;
        }
    }

	/**
	 * Sign-in state for Google: shows the sign-in control and hides the disconnect prompt and
	 * button; showGoogleConnected is its exact inverse.
	 */
	public void showGoogleSignIn() {
		googleSignInLayout.setVisibility(View.VISIBLE);
		googleDisconnectPrompt.setVisibility(View.GONE);
		googleDisconnectButton.setVisibility(View.GONE);
	}

	public void showFacebookConnected() {

			connectPrompt.setVisibility(View.GONE);

			loginButton.setVisibility(View.GONE);

			disconnectPrompt.setVisibility(View.VISIBLE);

			disconnectButton.setVisibility(View.VISIBLE);

	}

	public void showGoogleConnected() {

		googleSignInLayout.setVisibility(View.GONE);

		googleDisconnectPrompt.setVisibility(View.VISIBLE);

		googleDisconnectButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Sign-in state for Facebook. connectPrompt is hidden here as well as in
	 * showFacebookConnected, so only the login button shows.
	 */
	public void showFacebookSignIn() {

		connectPrompt.setVisibility(View.GONE);

		loginButton.setVisibility(View.VISIBLE);

		disconnectPrompt.setVisibility(View.GONE);

		disconnectButton.setVisibility(View.GONE);

	}

	protected void showProgress() {
		// The fragment is retained, so the dialog is built anew from the current activity.
		if (!progressDialog.isShowing()) {
			createProgressDialog();
			progressDialog.show();
		}
	}

	/**
	 * Sets the shared busy flag and shows the dialog before queueing, so a retained fragment can
	 * restore the dialog if the view is rebuilt mid-request.
	 */
	public void connectToFacebook() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.connectToFacebook", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// When the fragment is no longer attached, the listener returns before touching
				// Toasts or views, which need a live activity.
				if (!isAdded()) return;

				try {

					// Only a response with "error" false and an "error_code" present changes
					// state. For example, {"error":false,"error_code":0} stores the id and shows
					// success, a code of 302 shows the error toast, and {"error":true} shows
					// nothing.
					if (response.has("error")) {

						if (!response.getBoolean("error")) {

							if (response.has("error_code")) {

								if (response.getInt("error_code") == 302) {

									Toast.makeText(getActivity(), getString(R.string.msg_connect_to_facebook_error), Toast.LENGTH_SHORT).show();

								}
								else {

									App.getInstance().setFacebookId(facebookId);

									showFacebookConnected();

									Toast.makeText(getActivity(), getString(R.string.msg_connect_to_facebook_success), Toast.LENGTH_SHORT).show();

								}
							}
						}
					}
				}
				catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				finally {

					// The finally block clears the flag and dialog on every path, including a
					// JSONException from getBoolean or getInt.
					requestInProgress = false;

					hideProgress();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {

				if (!isAdded()) return;

				// Reached on network or HTTP failure; the flag and dialog are cleared here because
				// the success listener's finally does not run.
				Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

				requestInProgress = false;

				hideProgress();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				// Built when the request is sent, so it picks up the current facebookId and the
				// App session values at that moment.
				Map<String, String> params = new HashMap<String, String>();

				params.put("facebookId", facebookId);
				params.put("clientId", "1");
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("accountId", Long.toString(App.getInstance().getId()));

				return params;

			}
		};

		App.getInstance().addToRequestQueue(apiRequest);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result to callbackManager is what makes the LoginButton's
		// FacebookCallback fire after the Facebook login activity returns.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		data.toString();

		// Only the Google sign-in launch uses request code 7.
		if (requestCode == 7) {
			GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initFacebookSdk also creates a callbackManager, but the one assigned below replaces it;
		// setupFacebookLogin registers with that later instance because it runs in onCreateView.
		initFacebookSdk();

		// Initialize the SDK before executing any other operations,
		FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
		com.facebook.appevents.AppEventsLogger.activateApp(App.getInstance());

		App.getInstance().setCurrentFragment(SocialConnectFragment.class);

		// Keeps fields such as requestInProgress, googleId and the API client across activity
		// recreation.
		setRetainInstance(true);

		// Any cached Facebook session is logged out, so the login button starts from the
		// signed-out state.
		if (com.facebook.AccessToken.getCurrentAccessToken() != null) {

			LoginManager.getInstance().logOut();

		}

		callbackManager = com.facebook.CallbackManager.Factory.create();

		// Created up front so showProgress and hideProgress, which dereference progressDialog,
		// have a dialog even before the first request.
		createProgressDialog();

        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Asking for email makes acct.getEmail available in handleSignInResult.
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();

        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(getActivity());
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle
        // and reports failures to onConnectionFailed.
        apiClientBuilder.enableAutoManage(getActivity(), this);
        apiClientBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);

        googleApiClient = apiClientBuilder.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.fragment_services, container, false);

		// Restores the dialog when the view is rebuilt while a retained request is still pending.
		if (requestInProgress) {
			showProgress();
		}

		List<String> permissions = Arrays.asList("email", "public_profile");

		loginButton = (LoginButton) myView.findViewById(R.id.login_button);

		loginButton.setReadPermissions(permissions);

		// Makes the login flow return through this fragment's onActivityResult, from where
		// callbackManager dispatches to the registered callback.
		loginButton.setFragment(this);

		setupFacebookLogin(loginButton);

		connectPrompt = (TextView) myView.findViewById(R.id.connectPrompt);
		disconnectPrompt = (TextView) myView.findViewById(R.id.disconnectPrompt);
		disconnectButton = (Button) myView.findViewById(R.id.disconnectBtn);
		googleSignInLayout = (LinearLayout)myView.findViewById(R.id.btn_sign_in_google);
		googleDisconnectPrompt = (TextView) myView.findViewById(R.id.disconnectPromptgoogle);
		googleDisconnectButton = (Button) myView.findViewById(R.id.disconnectBtnGoogle);

		connectPrompt.setVisibility(View.GONE);

		googleSignInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		disconnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				disconnectFromFacebook();
			}
		});

		googleSignInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				googleSignInRequested = true;
				startGoogleSignIn();
			}
		});

		googleDisconnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				disconnectFromGoogle();
			}
		});

		// An id counts as linked only if it is longer than one character: "" or "x" gives the
		// sign-in state, and anything longer gives the connected state.
		if (App.getInstance().getFacebookId().length() > 1) {
			showFacebookConnected();
		} else {
			showFacebookSignIn();
		}
		if (App.getInstance().getGoogleId().length() > 1) {
			showGoogleConnected();
        } else {
            showGoogleSignIn();
		}

		return myView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// The dialog belongs to the activity whose view is being destroyed, so it is dismissed
		// here; showProgress builds a new one for the next activity.
		hideProgress();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onResume() {
		super.onResume();
		com.facebook.appevents.AppEventsLogger.activateApp(App.getInstance());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Has no body, so a failed Google client connection changes nothing in the UI.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // silentSignIn may complete at once or later; both branches pass the result to
        // handleSignInResult, which still requires googleSignInRequested.
        OptionalPendingResult<GoogleSignInResult> opr = com.google.android.gms.auth.api.Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            // The result is already available.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise handle the result once it arrives.
            opr.setResultCallback(new com.google.android.gms.common.api.ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

	/**
	 * Mirrors connectToFacebook with the Google endpoint and the googleId parameter. On success it
	 * stores googleId in App, so later views open in the Google connected state.
	 */
	public void connectToGoogle() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.connectToGoogle", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (!isAdded()) return;

				try {

					if (response.has("error")) {

						if (!response.getBoolean("error")) {

							if (response.has("error_code")) {

								if (response.getInt("error_code") == 302) {

									Toast.makeText(getActivity(), getString(R.string.msg_connect_to_google_error), Toast.LENGTH_SHORT).show();

								}
								else {

									App.getInstance().setGoogleId(googleId);

									showGoogleConnected();

									Toast.makeText(getActivity(), getString(R.string.msg_connect_to_google_success), Toast.LENGTH_SHORT).show();

								}
							}
						}
					}
				}
				catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				finally {

					requestInProgress = false;

					hideProgress();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {

				if (!isAdded()) return;

				Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

				requestInProgress = false;

				hideProgress();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("googleId", googleId);
				params.put("clientId", "1");
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("accountId", Long.toString(App.getInstance().getId()));

				return params;

			}
		};

		App.getInstance().addToRequestQueue(apiRequest);

	}

	/**
	 * Sends no provider id, only the session parameters. Any response with "error" false clears
	 * the stored id, and error_code is not checked here.
	 */
	public void disconnectFromFacebook() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.disconnectFromFacebook", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (!isAdded()) return;

				try {

					if (response.has("error")) {

						if (!response.getBoolean("error")) {

						    // The empty id makes onCreateView's length test choose the sign-in
						    // state next time.
						    App.getInstance().setFacebookId("");

						    showFacebookSignIn();

                            Toast.makeText(getActivity(), getString(R.string.msg_connect_to_facebook_removed), Toast.LENGTH_SHORT).show();

						}
					}
				}
				catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				finally {

					requestInProgress = false;

					hideProgress();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {

				if (!isAdded()) return;

				Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

				requestInProgress = false;

				hideProgress();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("clientId", "1");
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("accountId", Long.toString(App.getInstance().getId()));

				return params;

			}
		};

		App.getInstance().addToRequestQueue(apiRequest);

	}

	/**
	 * Same flow as disconnectFromFacebook, but it clears the Google id and restores the Google
	 * sign-in panel.
	 */
	public void disconnectFromGoogle() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.disconnectFromGoogle", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (!isAdded()) return;

				try {

					if (response.has("error")) {

						if (!response.getBoolean("error")) {

						    App.getInstance().setGoogleId("");

						    showGoogleSignIn();

                            Toast.makeText(getActivity(), getString(R.string.msg_connect_to_google_removed), Toast.LENGTH_SHORT).show();

						}
					}
				}
				catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				finally {

					requestInProgress = false;

					hideProgress();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {

				if (!isAdded()) return;

				Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

				requestInProgress = false;

				hideProgress();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("clientId", "1");
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("accountId", Long.toString(App.getInstance().getId()));

				return params;

			}
		};

		App.getInstance().addToRequestQueue(apiRequest);

	}

	/**
	 * Enables automatic app-event logging, fully initializes the SDK against the activity, and
	 * creates a callbackManager that onCreate later replaces.
	 */
	protected void initFacebookSdk() {

		FacebookSdk.setAutoLogAppEventsEnabled(true);
		FacebookSdk.fullyInitialize();
		// Initialize the SDK before executing any other operations,
		FacebookSdk.sdkInitialize(getActivity());
		com.facebook.appevents.AppEventsLogger.activateApp(App.getInstance());

		callbackManager = com.facebook.CallbackManager.Factory.create();

	}

	/**
	 * Prefers the native Facebook app for login and falls back to another login method when it is
	 * unavailable.
	 */
	protected void setupFacebookLogin(LoginButton loginButton) {

		// Register a callback to respond to the user

		LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

		loginButton.registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

			@Override
			public void onSuccess(com.facebook.login.LoginResult loginResult) {

				// Uses the fresh login token to fetch the profile; the callback then decides
				// whether to link.
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {

							@Override
							public void onCompleted(JSONObject object, com.facebook.GraphResponse response) {

								String str = null;
								str = "" + response;
								try {

									// getString throws when "id" or "name" is missing. The catch
									// below then runs the same logout-and-connect steps and
									// returns, and in that case facebookId keeps whatever value it
									// held before.
									facebookId = object.getString("id");

									userName = object.getString("name");

									if (object.has("email")) {
										userEmail = object.getString("email");
									}

								} catch (Throwable t) {
									try {
										str = "Could not parse malformed JSON: \"" + object.toString() + "\"";
									}
									finally {
										if (com.facebook.AccessToken.getCurrentAccessToken() != null) {

											LoginManager.getInstance().logOut();

										}

										object.toString();

										// Links only when App reports a connection and an id
										// exists; otherwise it clears the busy state so no stale
										// dialog or flag remains.
										if (App.getInstance().isConnected()) {

											if (!facebookId.equals("")) {

												connectToFacebook();

											}
											else {

												requestInProgress = false;

												hideProgress();

											}
										}
										else {

											requestInProgress = false;

											hideProgress();

										}
									}
									return;
								}

								// The SDK session is dropped once the profile is read, and only
								// the id is passed to the server.
								if (com.facebook.AccessToken.getCurrentAccessToken() != null) {

									LoginManager.getInstance().logOut();

								}

								object.toString();

								if (App.getInstance().isConnected()) {

									if (!facebookId.equals("")) {

										connectToFacebook();

									}
									else {

										requestInProgress = false;

										hideProgress();

									}
								}
								else {

									requestInProgress = false;

									hideProgress();

								}
							}
						});
				Bundle parameters = new Bundle();
				// The requested fields go in the comma-separated "fields" parameter; only id, name
				// and email are read in the callback.
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.setParameters(parameters);
				// Runs off the calling thread; onCompleted fires later, after onSuccess has
				// already returned.
				request.executeAsync();

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});

	}

	/**
	 * Dismisses only if showing, so repeated calls from the finally blocks, error listeners and
	 * onDestroyView have no further effect.
	 */
	protected void hideProgress() {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Binds a new dialog to the current activity. It is non-cancelable, so it stays up until
	 * hideProgress runs from a listener or from onDestroyView.
	 */
	protected void createProgressDialog() {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);
	}

}
