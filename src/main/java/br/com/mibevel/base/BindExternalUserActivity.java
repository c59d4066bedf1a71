/*
 * Links an externally signed-in client to an account by checking a PIN sent by email. onCreate
 * reads the client as JSON from the intent and picks an icon and title from the "type" extra. If
 * the extra is missing or parses to null, it shows a toast and closes the screen. The two static
 * helpers read the shared client and pinInput fields, so they rely on onCreate having set both.
 * Replies come back through GeneratePinCallback and BindClientCallback.
 */
package br.com.mibevel.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsHub;
import br.com.mibevel.base.utils.AccountBaseActivity;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

import com.google.gson.Gson;

import mibevel.client.api.ClientService;

public class BindExternalUserActivity extends AccountBaseActivity {

    // region initiators

    public BindExternalUserActivity() {
    }

    // endregion

    private ClientData client;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131558431);
        this.setDisplayHomeAsUpEnabled(true);
        // Both the intent and its "client" extra must be present; otherwise the else branch shows
        // the error toast and finishes.
        if (this.getIntent() != null && this.getIntent().hasExtra("client")) {
            Gson gson = new Gson();
            Class<ClientData> clazz = ClientData.class;
            // Gson returns null for a null or empty string, which the check below handles;
            // malformed JSON throws instead of returning null.
            client = gson.fromJson(this.getIntent().getStringExtra("client"), clazz);
            if (client == null) {
                Toast.makeText(this, 2131886664, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // A missing extra counts as 0. Values other than 0 and 1 keep the icon and title the
            // layout already has.
            switch(this.getIntent().getIntExtra("type", 0)) {
                case 0:
                    ((ImageView)this.findViewById(2131362142)).setImageResource(2131231061);
                    this.setTitle(2131887001);
                    break;
                case 1:
                    ((ImageView)this.findViewById(2131362142)).setImageResource(2131231136);
                    this.setTitle(2131887672);
            }

            this.findViewById(2131362141).setOnClickListener((view) -> {
                requestPinByEmail(BindExternalUserActivity.this);
            });
            // The confirm button and the key icon further down both take the store theme's primary
            // button color.
            this.findViewById(2131362139).setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
            this.findViewById(2131362139).setOnClickListener((view) ->{
                confirmPin(BindExternalUserActivity.this);
            });

            // pinInput is only assigned here, so confirmPin depends on onCreate having reached
            // this line.
            this.pinInput = (MibevelEditText)this.findViewById(2131362138);
            this.pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        BindExternalUserActivity.confirmPin(BindExternalUserActivity.this);
                    }

                    // Returning false leaves the action unconsumed, so the system's default Done
                    // handling still runs after the PIN check.
                    return false;
                }
            });
            ImageView passcodeKey = (ImageView)this.findViewById(2131362140);
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            Drawable drawable = this.getResources().getDrawable(2131231419).mutate();
            drawable.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            passcodeKey.setImageDrawable(drawable);

        } else {
            Toast.makeText(this, 2131886664, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Shows the loading dialog and asks the client service to email a PIN to the bound client's
     * address. GeneratePinCallback receives the reply.
     */
    static void requestPinByEmail(BindExternalUserActivity activity) {
        activity.showLoadingDialog();
        LoginBody body = new LoginBody();
        body.setEmail(activity.client.getEmail());
        ClientService.getInstance().sendPinForLogin(body, new GeneratePinCallback(activity));
    }

    static void confirmPin(BindExternalUserActivity activity) {
        // An empty PIN only sets an inline error and sends no request. A PIN of spaces counts as
        // non-empty.
        if (activity.pinInput.getText().toString().isEmpty()) {
            activity.pinInput.setError(activity.getString(2131886651));
        } else {
            // Clears any message left by an earlier empty submit before the request goes out.
            activity.pinInput.setError((CharSequence)null);
            activity.showLoadingDialog();
            LoginBody body = new LoginBody();
            body.setEmail(activity.client.getEmail());
            body.setPin(activity.pinInput.getText().toString());
            // Email and PIN go to validateClient, and BindClientCallback handles the outcome.
            ClientService
                    .getInstance()
                    .validateClient(
                            body, new BindClientCallback(activity)
                    );
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // On resume the activity and its screen name are reported to the analytics hub. onPause
        // reports the pause before calling the superclass.
        AnalyticsHub hub = AnalyticsHub.INSTANCE;
        hub.onActivityResumed(this);
        hub.trackScreen(this, this.getString(2131887515));
    }

    @Override
    protected final void onPause() {
        AnalyticsHub.INSTANCE.onActivityPaused(this);
        super.onPause();
    }

    /**
     * Package-private so the static helpers can reach it; it stays null until onCreate assigns it.
     */
    MibevelEditText pinInput;
}
