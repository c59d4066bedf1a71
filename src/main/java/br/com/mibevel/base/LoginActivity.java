/*
 * Builds a login screen whose controls for email and password, PIN, Google and Facebook are shown
 * or hidden from store configuration, then turns whichever method the user picks into a client
 * record attached to the session cart. Email login goes to ClientService.login. Google and
 * Facebook profiles go to ClientService.loginExternal. The PIN, register, recovery and bind
 * screens return a client as JSON through onActivityResult, which passes it to setClient.
 * setClient sets the client token, refreshes the cart if none exists, then adds the client to it;
 * success reaches onCartReturnSuccess, which saves the client and finishes with RESULT_OK. The
 * fields client, loginType and loginSource are set before each asynchronous call and read when its
 * result arrives.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import analytics.AnalyticsHub;
import app.redirect.ModuleRedirectKt;
import app.util.JsonResponseCallback;
import br.com.mibevel.base.client.presentation.password.ClientResetPasswordActivity;
import br.com.mibevel.base.model.LoginOptionData;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.base.utils.SearchHistoryStore;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.client.presentation.block.BlockedClientActivity;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.FacebookGraphUser;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.provider.utils.UIFormat;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.base.DeviceUtil;
import br.com.mibevel.utils.base.LoginUtils;
import br.com.mibevel.utils.ui.widget.MibevelButton;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

import cart.service.CartCallback;
import cart.service.CartService;
import mibevel.client.api.ClientService;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LoginActivity extends NavigationMenuActivity {
    public static final int DEFAULT_RESULT = 0;
    MibevelEditText emailField;
    MibevelEditText passwordField;
    private ImageButton passwordToggleButton;
    /**
     * Starts false, so the first tap on the toggle reveals the password; only the toggle listener
     * flips it, and the icon and transformation are chosen from it.
     */
    private boolean passwordVisible;
    private CartManager sessionHelper;
    FacebookGraphUser facebookUser;
    /**
     * Created only in the branch of onCreate that initialises the Facebook SDK itself, so it is
     * null otherwise, which is why onDestroy checks it.
     */
    private ProfileTracker profileTracker;
    /**
     * Every onActivityResult is forwarded here, so the Facebook login callback registered in
     * onCreate fires when the Facebook login screen returns.
     */
    private CallbackManager callbackManager;

    /**
     * Set to 0 for Google and 1 for Facebook before the external validation call;
     * openBindExternalUser passes it on as the "type" extra.
     */
    private int loginSource;

    /**
     * The four login flags below, and this one, are unboxed in if-tests, so each must be non-null
     * when read; this one also decides whether onBackPressed lets the user leave.
     */
    private Boolean requiredLogin;
    private Boolean loginWithGoogle;
    private Boolean loginWithFacebook;
    private Boolean loginWithPin;
    private Boolean loginWithEmail;

    private MibevelButton pinLoginButton;
    private MibevelButton loginButton;
    private Button facebookButton;

    MibevelButton registerButton;

    private boolean hasMenu = false;
    /**
     * The client being logged in: cleared before each external validation call, set by setClient,
     * then saved by onCartReturnSuccess and sent as JSON to the blocked-client screen on a 4xx
     * error.
     */
    private ClientData client = null;

    /**
     * Defaults to EMAIL and is switched when the PIN, Google or Facebook flow starts;
     * onCartReturnSuccess reads it only to choose which analytics login event fires.
     */
    LoginType loginType = LoginType.EMAIL;
    /**
     * Null when the config entry is absent or reading it throws. When non-null it can relabel the
     * login button, show help text, and makes the register button open the external login screen.
     */
    private Map<String, String> externalLoginConfig = null;

    /**
     * Built only when Google login is enabled; it is used to create the sign-in intent and to sign
     * out after a result.
     */
    GoogleApiClient googleApiClient;

    protected View contentView;

    /**
     * Callback for adding the client to the cart: success completes the login, and an error clears
     * the loading flag and then goes through clientCallback's error handling.
     */
    final CartCallback cartCallback = new CartCallback() {

        @Override
        public final void onSuccess(@NotNull Cart cart) {
            // onCartReturnSuccess calls finish(), but finish only schedules teardown, so the two
            // lines after it still run in this call.
            onCartReturnSuccess(cart);

            CartManager.INSTANCE.setLoading(false);
            AnalyticsHub.INSTANCE.trackAddresses(cart.getShipping().getAvailableAddresses());
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            CartManager.INSTANCE.setLoading(false);
            clientCallback.returnError(error);
        }
    };

    /**
     * Serves two roles: it completes removeClient after the blocked-client screen returns without
     * OK, and it handles every cart-attach error forwarded by cartCallback.
     */
    final CartCallback clientCallback = new CartCallback() {

        @Override
        public final void onSuccess(@NotNull Cart cart) {
            // Clears the client token that setClient put on the service config, so later requests
            // are no longer made as the removed client.
            MibevelServiceConfig.setClientToken(null);
            if (cart != null) {
                CartManager.INSTANCE.updateCart(cart);
            }
            dismissLoadingDialog();
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            dismissLoadingDialog();
            // Negative error codes go to showError, HTTP 4xx opens the blocked-client screen under
            // request 94, and anything else only shows a toast if it has a message. For example,
            // httpCode 403 with code 0 opens the blocked screen, while httpCode 500 with a message
            // shows a toast.
            if (error.getCode() < 0)
                showError(error);
            else if (error.getHttpCode() >= 400 && error.getHttpCode() < 500) {
                Intent blockedIntent = new Intent(LoginActivity.this, BlockedClientActivity.class);
                blockedIntent.putExtra("client", new Gson().toJson(client));
                startActivityForResult(blockedIntent, 94);
            }
            else if (!TextUtils.isEmpty(error.getMessage()))
                showToast(error);
        }
    };

    enum LoginType{
        EMAIL,
        PIN,
        FACEBOOK,
        GOOGLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true hasWish resource closes the screen before any view or SDK setup, and returning
        // here keeps the rest of onCreate from running on a finishing activity.
        if (getResources().getBoolean(R.bool.hasWish)) {
            finish();
            return;
        }

        // Facebook is set up here only when nothing else initialised it and an app id is
        // configured; the Facebook button further down needs the same app id.
        if (!FacebookSdk.isInitialized() && !TextUtils.isEmpty(StoreConfig.getKey(ConfigurationEnum.facebookId))) {
            FacebookSdk.setApplicationId(StoreConfig.getKey(ConfigurationEnum.facebookId));
            FacebookSdk.sdkInitialize(this);
            profileTracker = new EmptyProfileTracker();
        }

        //root view
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without attaching and then inserted at index 0 of the inherited
        // container, so it is drawn beneath any children already there.
        FrameLayout mContentFrame = activity_container;
        contentView = inflater.inflate(R.layout.activ_login, mContentFrame, false);
        mContentFrame.addView(contentView, 0);

        // A secure window is excluded from screenshots, screen recording and the recent-apps
        // preview while the password can be shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        sessionHelper = CartManager.INSTANCE;

        // Must exist before the Facebook callback is registered below, and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        // hasMenu must be read before createToolbar, which returns early when it is true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            hasMenu = getIntent().getBooleanExtra("hasMenu", false);
        }

        createToolbar();

        try {
            // The cast is unchecked. Any exception, such as a ClassCastException from a non-map
            // value, leaves the config null, which turns off all external-login behaviour.
            externalLoginConfig = (Map<String, String>) StoreConfig.getObjectAny(ConfigurationEnum.externalRegisterLogin);
        } catch (Exception e){
            externalLoginConfig = null;
        }

        LoginUtils loginUtils = LoginUtils.INSTANCE;

        requiredLogin = loginUtils.requiredLogin();
        // Runs after createToolbar, so hiding the Up arrow here overrides the one createToolbar
        // enables; together with onBackPressed this keeps the user on the screen.
        if(requiredLogin) {
            TextView LoginTitle = (TextView) findViewById(R.id.login_title);
            TextView LoginSubtitle = (TextView) findViewById(R.id.login_subtitle);
            LoginTitle.setVisibility(View.VISIBLE);
            LoginSubtitle.setVisibility(View.VISIBLE);
            LoginTitle.setText(loginUtils.requiredLoginTextExplication());
            setDisplayHomeAsUpEnabled(false);
            setTitle(null);
        }

        //Senha
        passwordToggleButton = (ImageButton) findViewById(R.id.password_toggle_button);

        facebookButton = (Button) findViewById(R.id.facebook_button);
        pinLoginButton = (MibevelButton) findViewById(R.id.pin_login_button);


        emailField = (MibevelEditText) findViewById(R.id.email_field);
        passwordField = (MibevelEditText) findViewById(R.id.password_field);

        loginButton = (MibevelButton) findViewById(R.id.login_button);

            // The four flags read from this JSON decide which controls below are visible and which
            // listeners are set.
            LoginOptionData loginOptionData = new Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.configTypesLogin), LoginOptionData.class);
            loginWithEmail = loginOptionData.getLoginWithEmailAndPasswrd();
            loginWithGoogle = loginOptionData.getLoginWithGoogle();
            loginWithFacebook = loginOptionData.getLoginWithFacebook();
            loginWithPin = loginOptionData.getLoginWithPin();

            registerButton = (MibevelButton) findViewById(R.id.btn_crie_sua_conta);

            TextView forgotPasswordButton = (TextView) findViewById(R.id.forgot_password_button);
            View forgotPasswordView = findViewById(R.id.forgot_password_label);
            TextView loginLabel = (TextView) findViewById(R.id.login_label);
            //Social
            if (!loginWithFacebook && !loginWithPin && !loginWithGoogle) {
                findViewById(R.id.social_login_container).setVisibility(View.GONE);
                findViewById(R.id.login_label).setVisibility(View.GONE);
            }

            // When PIN is the only method, the PIN screen opens immediately under request 95. This
            // activity stays underneath to receive the client it returns.
            if(loginWithPin && !loginWithGoogle && !loginWithFacebook && !loginWithEmail) {
                loginType = LoginType.PIN;
                Intent registerIntent = new Intent(LoginActivity.this, LoginPinActivity.class);
                startActivityForResult(registerIntent, 95);
                findViewById(R.id.remind_password_container).setVisibility(View.GONE);
            }

            //Email
            if (loginWithEmail) {
                emailField.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                passwordToggleButton.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);


                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRegister(LoginActivity.this);
                    }
                });

                // Returning true for IME_ACTION_DONE consumes the keyboard action, so the
                // keyboard's done key submits the login once; other actions fall through to
                // default handling.
                passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            performLogin(LoginActivity.this);
                            return true;
                        }
                        return false;
                    }
                });

                if (getResources().getBoolean(2131034130)) {
                    registerButton.setColor(3);
                }

                // The forgot-password link follows the config flag, but its click listener is set
                // either way.
                if (!StoreConfig.getBoolean(ConfigurationEnum.hasForgetPassword)) {
                    forgotPasswordView.setVisibility(View.GONE);
                } else {
                    forgotPasswordView.setVisibility(View.VISIBLE);
                }

                forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPasswordRecovery(LoginActivity.this, false);
                    }
                });

                // The change-password link opens the same recovery flow with wantChange true,
                // which adds the RESETPASS extra.
                if (StoreConfig.getBoolean(ConfigurationEnum.redefineMessageChangePassword)) {
                    findViewById(R.id.change_password_container).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.change_password_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPasswordRecovery(LoginActivity.this, true);
                        }
                    });
                }

            } else {
                // Every email control is hidden, including register and forgot-password, although
                // the login button's listener is still set further down.
                emailField.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                passwordToggleButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                forgotPasswordView.setVisibility(View.GONE);
            }

            //Pin
            if(loginWithPin) {
                pinLoginButton.setVisibility(View.VISIBLE);

                pinLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPinLogin(LoginActivity.this);
                    }
                });
            }

            //Google
            Button googleButton = (Button) findViewById(R.id.google_button);
            if(loginWithGoogle) {
                loginLabel.setVisibility(View.VISIBLE);
                if (StoreTheme.getInstance().getUIFormat() == UIFormat.SQUARED)
                    googleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.btn_google), null, null, null);
                // The client the button's sign-in intent is made from (enableAutoManage ties its
                // connection to this activity's lifecycle).
                googleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, null)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile().requestEmail().build())
                        .build();
                // loginType is set before launching so that onCartReturnSuccess reports a Google
                // login; the result comes back to onActivityResult as request 79.
                googleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginType = LoginType.GOOGLE;
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(signInIntent, 79);
                    }
                });
            } else {
                googleButton.setVisibility(View.GONE);
            }

        //Facebook
        if(loginWithFacebook && !TextUtils.isEmpty(StoreConfig.getKey(ConfigurationEnum.facebookId))) {
            loginLabel.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginType = LoginType.FACEBOOK;

                    // The outcome returns through onActivityResult, which hands it to
                    // callbackManager, and that invokes the callback registered below.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                            Arrays.asList("public_profile", "email"));

                }

            });

            // Sets a Brazilian Portuguese locale for the button's text.
            Locale BRLocale = new Locale("pt","BR");
            facebookButton.setTextLocale(BRLocale);

            // Success starts the profile request; cancel does nothing, and an error is only
            // printed, so the user stays on the login screen.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    requestFacebookProfile(LoginActivity.this, loginResult);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        // Set whether or not email login is visible; it always sends whatever the two fields
        // contain.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin(LoginActivity.this);
            }
        });

        LinearLayout externalView = (LinearLayout) findViewById(R.id.external_view);
        TextView externalText = (TextView) findViewById(R.id.external_text);
        // A non-empty ButtonLabel replaces the login button text, and a non-empty HelpText shows
        // the external help view; when the config is null the view keeps its layout default.
        if(externalLoginConfig != null){
            if (externalLoginConfig.get("ButtonLabel") != null && !"".equals(externalLoginConfig.get("ButtonLabel")))
                loginButton.setText(externalLoginConfig.get("ButtonLabel"));
            if (externalLoginConfig.get("HelpText") != null && !"".equals(externalLoginConfig.get("HelpText"))) {
                externalView.setVisibility(View.VISIBLE);
                externalText.setText(externalLoginConfig.get("HelpText"));
            } else {
                externalView.setVisibility(View.GONE);
            }
        }

        // The HAS_EXTERNAL_REGISTER extra makes the email field focusable, including by touch.
        if (getIntent().getBooleanExtra("HAS_EXTERNAL_REGISTER", false)) {
            emailField.setFocusable(true);
            emailField.setFocusableInTouchMode(true);
        }

        // The cursor end is saved before the transformation is swapped and restored after it, so
        // the cursor stays where the user left it.
        passwordToggleButton.setOnClickListener(view -> {
            int lastPos = passwordField.getSelectionEnd();
            if (passwordVisible) {
                passwordVisible = false;
                passwordToggleButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_visibility_off, null));
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                passwordToggleButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_visibility, null));
                passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            passwordField.setSelection(lastPos);
        });
    }

    /** The toggle button's own listener (set in onCreate) does the toggling. */
    static void togglePasswordVisibility(LoginActivity activity) {
        activity.passwordToggleButton.callOnClick();
    }

    /**
     * Sends the raw field text as email and password without checking it locally. The email is
     * also copied to MibevelConfig.clientEmail and given to SearchHistoryStore before the request,
     * and the response is handled by LoginResultListener.
     */
    static void performLogin(LoginActivity activity) {
        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(activity.emailField.getText().toString());
        loginBody.setPassword(activity.passwordField.getText().toString());

        MibevelConfig.clientEmail = activity.emailField.getText().toString();
        new SearchHistoryStore(activity).addEmail(activity.emailField.getText().toString());

        activity.showLoadingDialog();
        MibevelUtils.hideKeyboard(activity, activity.toolbar);
        ClientService.getInstance().login(loginBody, new LoginResultListener(activity));
    }

    /**
     * The hasForgotPasswordExtraScreen resource picks the screen. ClientResetPasswordActivity is
     * started without expecting a result, while RecoveryPasswordActivity uses request 91, whose OK
     * result carries a client that setClient logs in.
     */
    static void openPasswordRecovery(LoginActivity activity, Boolean wantChange){
        if (activity.getResources().getBoolean(R.bool.hasForgotPasswordExtraScreen)) {
            Intent intent = new Intent(activity, ClientResetPasswordActivity.class);
            if (wantChange) intent.putExtra("RESETPASS", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, RecoveryPasswordActivity.class);
            if (wantChange) intent.putExtra("RESETPASS", true);
            activity.startActivityForResult(intent, 91);
        }
    }

    /**
     * Setting loginType first makes the eventual success report a PIN login; the returned client
     * arrives as request 95.
     */
    static void openPinLogin(LoginActivity activity) {
        activity.loginType = LoginType.PIN;
        activity.startActivityForResult(new Intent(activity, LoginPinActivity.class), 95);
    }

    /**
     * With external config, a valid ExternalURL opens LoginExternalActivity and an invalid or
     * missing one only shows a long toast. Without external config, the register module opens for
     * request 92, whose client result goes through setClient.
     */
    static void openRegister(LoginActivity activity){
        if(activity.externalLoginConfig != null){
            if(activity.externalLoginConfig.get("ExternalURL") != null && URLUtil.isValidUrl(activity.externalLoginConfig.get("ExternalURL"))) {
                activity.startActivity(new Intent(activity, LoginExternalActivity.class));
            } else {
                Toast.makeText(activity, activity.getContext().getString(2131886245), Toast.LENGTH_LONG).show();
            }
        } else {
            ModuleRedirectKt.redirectForResult(activity, ModuleName.REGISTER_CLIENT, 92, null);
        }
    }

    /**
     * loginSource is set before the asynchronous Graph "me" request so that the bind screen can
     * receive it later. The profile, with a 320 by 320 picture, is handled by
     * FacebookGraphUserCallback.
     */
    static void requestFacebookProfile(LoginActivity activity, LoginResult loginResult) {
        activity.showLoadingDialog(activity.getResources().getString(R.string.client_validation));
        activity.loginSource = 1;
        /*request data from facebook*/
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new FacebookGraphUserCallback(activity)
        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,middle_name,last_name,email,gender,birthday,picture.width(320).height(320)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * There are three cases. A stored client with a token gets this Facebook id linked to its
     * email and token. Otherwise a Facebook profile with an email is sent as new registration
     * data. Otherwise nothing is sent: for example, with no saved client and no email on the
     * profile.
     */
    static void registerFacebookUser(LoginActivity activity, FacebookGraphUser facebookUser) {
        ClientData clientData = ClientUtils.get();

        RegisterClientBody clientBody = new RegisterClientBody();
        if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {
            clientBody.setEmail(clientData.getEmail());
            clientBody.setFacebookId(facebookUser.getId());
            clientBody.setToken(clientData.getToken());
        } else if (!TextUtils.isEmpty(facebookUser.getEmail())) {
            clientBody.setEmail(facebookUser.getEmail());
            clientBody.setFirstName(facebookUser.getFirstName());
            clientBody.setLastName(facebookUser.getLastName());
            clientBody.setBirthDate(facebookUser.getBirthday());
            clientBody.setGender(facebookUser.getGender());
            clientBody.setFacebookId(facebookUser.getId());
        } else {
            return;
        }

        // The previous client is cleared before validation, so a later blocked-client error cannot
        // send a stale client.
        activity.client = null;
        ClientService.getInstance().loginExternal(clientBody, new ClientValidationCallback(activity));
    }

    /**
     * The bind screen receives the login source and the client as JSON; the loading dialog is
     * dismissed before it opens, and its OK result returns as request 90.
     */
    static void openBindExternalUser(LoginActivity activity, ClientData clientData) {
        Intent bindExternalLoginIntent = new Intent(activity, BindExternalUserActivity.class);
        bindExternalLoginIntent.putExtra("type", activity.loginSource);
        bindExternalLoginIntent.putExtra("client", new Gson().toJson(clientData));
        activity.dismissLoadingDialog();
        activity.startActivityForResult(bindExternalLoginIntent, 90);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded first, so Facebook login results reach their callback whatever
        // request code they use.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        ClientData clientData;
        // An OK result for requests 90 to 93 or 95 must carry a "client" JSON extra. A missing
        // extra, or one that parses to null, shows an internal-error toast and is logged;
        // otherwise setClient attaches the client without redirecting home.
        if (resultCode == RESULT_OK
                && (requestCode == 93
                || requestCode == 91
                || requestCode == 92
                || requestCode == 95
                || requestCode == 90)) {
            if (data == null || !data.hasExtra("client")) {
                Toast.makeText(this, R.string.error_internal, Toast.LENGTH_SHORT).show();
                Log.wtf("LoginActivity", "ActivityResult sem Intent. Code #" + requestCode);
                return;
            }
            clientData = new Gson().fromJson(data.getStringExtra("client"), ClientData.class);
            if (clientData == null) {
                Toast.makeText(this, R.string.error_internal, Toast.LENGTH_SHORT).show();
                Log.e("LoginActivity", "ActivityResult com Intent incorreta");
                Log.i("LoginActivity", data.getStringExtra("client"));
            } else
                setClient(clientData, false);
        } else if(requestCode == 94){
            if (resultCode == RESULT_OK) {
                Cart cart = CartManager.INSTANCE.getCart();
                if (cart == null) {
                    Toast.makeText(this, R.string.error_internal, Toast.LENGTH_SHORT).show();
                    Log.e("LoginActivity", "ActivityResult com Intent incorreta");
                    Log.i("LoginActivity", data.getStringExtra("cart"));
                } else
                    cartCallback.onSuccess(cart);
            } else {
                showLoadingDialog();
                CartService.getInstance().removeClient(sessionHelper.getCart(), clientCallback);
            }
        } else if (requestCode == 79) {

            // A cancelled sign-in, or the status code checked on the next line, returns silently
            // with no toast.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.getStatus().isCanceled() || result.getStatus().getStatusCode() == 12501)
                return;

            if (result.isSuccess()) {
                // Marks the source as Google (0) for a possible bind screen before the
                // asynchronous validation starts.
                loginSource = 0;
                final GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {

                    showLoadingDialog(getResources().getString(R.string.client_validation));

                    // The Google session is signed out right after the account is read; the login
                    // continues with the copied account fields only.
                    if (googleApiClient != null) {
                        Auth.GoogleSignInApi.signOut(googleApiClient);
                    }
                    if (acct.getPhotoUrl() != null) {
                        try {
                            // The photo URL is stored under "<email>_ProfilePicture". A security
                            // or IO failure while opening the preferences is only printed, and the
                            // login continues.
                            MibevelConfig.getInstance().getSharedPreferences(LoginActivity.this).edit().putString(acct.getEmail() + "_ProfilePicture", acct.getPhotoUrl().toString()).apply();
                        } catch (GeneralSecurityException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    RegisterClientBody clientBody = new RegisterClientBody();
                    clientBody.setEmail(acct.getEmail());
                    clientBody.setFirstName(acct.getGivenName());
                    clientBody.setLastName(acct.getFamilyName());
                    clientBody.setGoogleId(acct.getId());

                    // Cleared for the same reason as in registerFacebookUser: the validation
                    // callback must not see a stale client.
                    client = null;
                    ClientService.getInstance().loginExternal(clientBody, new ClientValidationCallback(this));
                } else {
                    Toast.makeText(this, R.string.account_validation_failure, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.error_internal, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The token is set first so that the cart calls run as this client. With no cart yet, it
     * refreshes the cart and calls itself again, and that call passes false, so a home redirect
     * happens only when a cart already existed. With a cart, it adds the client to it through
     * cartCallback, and a requested home redirect opens without waiting for that call.
     */
    protected void setClient(final ClientData client, final boolean shouldRedirectToHome) {
        showLoadingDialog();
        this.client = client;

        MibevelServiceConfig.setClientToken(client.getToken());

        if (sessionHelper.getCart() == null) {
            JsonResponseCallback refreshCallback = new JsonResponseCallback(Cart.class) {

                @Override
                public final void onSuccess(Object o) {
                    Cart cart = (Cart) o;
                    // The returned cart must have shipping data, because addresses are read from
                    // it before the retry.
                    AnalyticsHub.INSTANCE.trackAddresses(cart.getShipping().getAvailableAddresses());

                    setClient(client, false);
                }

                @Override
                public final void onError(@NotNull MibevelError error) {
                    dismissLoadingDialog();
                    showError(error);
                }
            }
            ;
            CartManager.INSTANCE.refreshCart(refreshCallback);
        } else {
            AddClient addClient = new AddClient();
            addClient.setCartId(sessionHelper.getCartId());
            addClient.setToken(client.getToken());

            CartManager.INSTANCE.setLoading(true);
            CartService.getInstance().addClient(addClient, cartCallback);

            if(shouldRedirectToHome){
                ModuleRedirectKt.openRedirect(this, ModuleName.HOME);
            }
        }
    }

    /**
     * Runs after the cart accepted the client. It clears both credit-card slots, saves the client
     * and registers the device, sends one login event chosen by loginType (EMAIL for anything not
     * listed), identifies the user when the cart carries a client, and finishes with RESULT_OK.
     */
    protected void onCartReturnSuccess(Cart cart) {
        CardController.getInstance().setCreditCard1(null);
        CardController.getInstance().setCreditCard2(null);
        
        if (cart != null) {
            CartManager.INSTANCE.updateCart(cart);
        }

        ClientUtils.save(this.client);
        DeviceUtil.addDevice(this, this.client);
        switch (loginType) {
            case FACEBOOK:
                AnalyticsHub.INSTANCE.trackFacebookLogin();
                break;
            case PIN:
                AnalyticsHub.INSTANCE.trackPinLogin();
                break;
            case GOOGLE:
                AnalyticsHub.INSTANCE.trackGoogleLogin();
                break;
            default:
                AnalyticsHub.INSTANCE.trackEmailLogin();
                break;
        }

        if (cart.getClient() != null)
            AnalyticsHub.INSTANCE.trackUserIdentified(cart.getClient().getToken(), cart.getClient().getEmail(), cart.getClient().getFirstName() + " " + cart.getClient().getLastName());

        dismissLoadingDialog();

        // The welcome text uses the first name, and falls back to the email when the first name is
        // null.
        Toast.makeText(getApplicationContext(), (this.client.getFirstName() == null
                ? getResources().getString(R.string.val_welcome, this.client.getEmail())
                : getResources().getString(R.string.val_welcome, this.client.getFirstName())), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With hasMenu the title, drawer and Up arrow are left as the parent set them.
     */
    protected void createToolbar() {

        if (hasMenu) {
            return;
        }

        setTitle(getResources().getString(R.string.login));
        setNavigationDrawerEnabled(false);

        setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean isOpenByThatRedirect(@NotNull Redirect redirect) {
        return redirect.getType() == Redirect.RedirectType.Profile;
    }

    @Override
    public final void onBackPressed() {
        if(!requiredLogin)
            super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (hasMenu) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity loses focus.
        MibevelUtils.hideKeyboard(this, toolbar);
        super.onPause();

        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // If a client is already logged in when the screen comes back, for example after another
        // flow saved one, the screen closes at once.
        if (ClientUtils.isLogged()) {
            finish();
            return;
        }

        // Logs out of Facebook on each resume, so the next Facebook tap does not reuse an earlier
        // Facebook session.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }

            AnalyticsHub.INSTANCE.onActivityResumed(this);

            AnalyticsHub.INSTANCE.trackScreen(this, getString(2131887528));

    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
