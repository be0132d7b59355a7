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

import com.facebook.i_2;
import com.facebook.k_2;
import com.facebook.login.j_2;
import com.facebook.login.n_2;
import com.facebook.login.widget.LoginButton;
import com.facebook.o;
import com.facebook.r;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.d_2;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

public class SocialConnectFragment extends Fragment implements Refreshable, f_2.c_2 {

	private String userName;

	private String userEmail;

	LoginButton loginButton;

	TextView connectPrompt, disconnectPrompt;

	Button disconnectButton;

	com.facebook.f_2 callbackManager;

	String facebookId = "";

	private ProgressDialog progressDialog;

	private Boolean requestInProgress = false;

	private LinearLayout googleSignInLayout;

	private TextView googleDisconnectPrompt;

	private Button googleDisconnectButton;


	private f_2 googleApiClient;
    private boolean googleSignInRequested = false;
    private String googleId = "";
	private String googleDisplayName = "";
	private String googleEmail = "";

    private void startGoogleSignIn() {
        Intent signInIntent = c.e.b.d.a.a.a_2.f.a(googleApiClient);
        startActivityForResult(signInIntent, 7);
    }

    private void handleSignInResult(d_2 result) {
        String logStr = "handleSignInResult:" + result.b();
        if (googleSignInRequested && result.b()) {
            // Signed in successfully, link the Google account.
            GoogleSignInAccount acct = result.a();

            logStr = "display name: " + acct.A1();

            googleId = acct.E1();
            googleDisplayName = acct.A1();

            String personPhotoUrl = "";
            if (acct.G1() != null) {
                personPhotoUrl = acct.G1().toString();
            }

            googleEmail = acct.B1();

			connectToGoogle();

            logStr = "Name: " + googleDisplayName + ", email: " + googleEmail
                    + ", Image: " + personPhotoUrl;
        }
    }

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

	public void showFacebookSignIn() {

		connectPrompt.setVisibility(View.GONE);

		loginButton.setVisibility(View.VISIBLE);

		disconnectPrompt.setVisibility(View.GONE);

		disconnectButton.setVisibility(View.GONE);

	}

	protected void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void connectToFacebook() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.connectToFacebook", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {


				try {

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

					requestInProgress = false;

					hideProgress();

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {


				Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

				requestInProgress = false;

				hideProgress();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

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
		callbackManager.p0(requestCode, resultCode, data);

		data.toString();

		if (requestCode == 7) {
			d_2 result = c.e.b.d.a.a.a_2.f.b(data);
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

		initFacebookSdk();

		// Initialize the SDK before executing any other operations,
		o.C(o.e());
		com.facebook.g0.g_2.a(App.getInstance());

		App.getInstance().setCurrentFragment(SocialConnectFragment.class);

		setRetainInstance(true);

		if (com.facebook.a_2.g() != null) {

			n_2.e().m();

		}

		callbackManager = com.facebook.f_2.a_2.a();

		createProgressDialog();

        GoogleSignInOptions.a_2 gsoBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.u);
        gsoBuilder.b();
        GoogleSignInOptions gso = gsoBuilder.a();

        f_2.a_2 apiClientBuilder = new f_2.a_2(getActivity());
        apiClientBuilder.h(getActivity(), this);
        apiClientBuilder.b(c.e.b.d.a.a.a_2.e, gso);

        googleApiClient = apiClientBuilder.e();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.fragment_services, container, false);

		if (requestInProgress) {
			showProgress();
		}

		List<String> permissions = Arrays.asList("email", "public_profile");

		loginButton = (LoginButton) myView.findViewById(R.id.login_button);

		loginButton.setReadPermissions(permissions);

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

		hideProgress();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onResume() {
		super.onResume();
		com.facebook.g0.g_2.a(App.getInstance());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void j1(com.google.android.gms.common.b_2 connectionResult) {
    }

    @Override
    public void onStart() {
        super.onStart();

        h_2<d_2> opr = c.e.b.d.a.a.a_2.f.d(googleApiClient);
        if (opr.f()) {
            // The result is already available.
            d_2 result = opr.e();
            handleSignInResult(result);
        } else {
            // Otherwise handle the result once it arrives.
            opr.d(new com.google.android.gms.common.api.n_2<d_2>() {
                @Override
                public void a(d_2 googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

	public void connectToGoogle() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.connectToGoogle", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {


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

	public void disconnectFromFacebook() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.disconnectFromFacebook", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {


				try {

					if (response.has("error")) {

						if (!response.getBoolean("error")) {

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

	public void disconnectFromGoogle() {

		requestInProgress = true;

		showProgress();

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://app.example/api/v2/method/account.disconnectFromGoogle", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {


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

	protected void initFacebookSdk() {

		o.E(true);
		o.c();
		// Initialize the SDK before executing any other operations,
		o.C(getActivity());
		com.facebook.g0.g_2.a(App.getInstance());

		callbackManager = com.facebook.f_2.a_2.a();

	}

	protected void setupFacebookLogin(LoginButton loginButton) {

		// Register a callback to respond to the user

		n_2.e().v(j_2.NATIVE_WITH_FALLBACK);

		loginButton.A(callbackManager, new i_2<com.facebook.login.p>() {

			@Override
			public void a(com.facebook.login.p loginResult) {

				r request = r.K(loginResult.a(),
						new r.g_2() {

							@Override
							public void a(JSONObject object, com.facebook.u response) {

								String str = null;
								str = "" + response;
								try {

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
										if (com.facebook.a_2.g() != null) {

											n_2.e().m();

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
									return;
								}

								if (com.facebook.a_2.g() != null) {

									n_2.e().m();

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
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.a0(parameters);
				request.i();

			}

			@Override
			public void b() {
			}

			@Override
			public void c(k_2 exception) {
			}
		});

	}

	protected void hideProgress() {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void createProgressDialog() {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);
	}

}
