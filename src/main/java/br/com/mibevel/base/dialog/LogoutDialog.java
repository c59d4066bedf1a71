/*
 * Asks the user to confirm logout, then logs out with up to three attempts. Each attempt shows a
 * loading dialog and runs the module logoff action. It then logs the client out, clears and
 * refreshes the cart, blanks the stored order form and tracks the logout. The cart refresh result
 * goes to cartCallback. Success clears the token and saved cards and redirects to login or home,
 * while an error starts the next attempt. retryCount is shared across attempts and is never reset,
 * so one dialog instance allows three attempts in total.
 */
package br.com.mibevel.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.redirect.ModuleRedirectKt;
import app.util.JsonResponseCallback;
import analytics.AnalyticsHub;
import modules.ModuleRegistry;

import br.com.mibevel.base.R;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.base.LoginUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class LogoutDialog extends MibevelDialog {

    private final Activity activity;

    /**
     * Number of attempts started so far, from 0 to 3.
     */
    private int retryCount = 0;

    public LogoutDialog(final Context context) {
        super(context, Type.INFORMATION);
        // Stays null for a non-Activity context. It is only passed to MibevelBaseActivity.
        activity = context instanceof Activity ? (Activity) context : null;
        setTitle(R.string.mibevel_dialog_logout_title);
        setPositiveButtonTextRes(R.string.mibevel_dialog_logout_positiveBtn);
        setSecondaryButtonTextRes(R.string.mibevel_dialog_logout_secondaryBtn);
        setSecondaryButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogoutDialog.this.dismiss();
                retryLogout();
            }
        });
    }

    /**
     * Trace: the first call moves the count from 0 to 1 and shows a plain loading dialog. A
     * failure moves it to 2 and shows the retry message with 2 and 3. After a third failure the
     * count is 3, so the loading dialog is closed and a try-again toast is shown instead.
     */
    private void retryLogout() {
        if (this.retryCount >= 3) {
            MibevelBaseActivity.dissmissLoadingDialog(activity);
            Toast.makeText(this.getContext(), getContext().getString(R.string.mibevel_error_generic_tryagain), Toast.LENGTH_SHORT).show();
        } else {
            this.retryCount++;
            if (this.retryCount == 1) {
                MibevelBaseActivity.showLoadingDialog(activity);
            } else {
                // Formats the retry message with the current attempt number and the fixed maximum
                // of 3.
                String badNetworkString = getContext().getResources().getString(R.string.mibevel_retry_loading_fail, this.retryCount, 3);
                MibevelBaseActivity.showLoadingDialog(activity, badNetworkString);
            }
            ModuleRegistry.runAction(getContext(), ModuleName.B2B_HOME, "defaultLogoffAction", null);
            ClientUtils.logout();
            CartManager.INSTANCE.clearCart();
            // The outcome of this refresh decides whether logout completes or is retried.
            CartManager.INSTANCE.refreshCart(cartCallback);
            Context context = getContext();
            // Clear the stored order form
            try {
                // The order form is overwritten with an empty string. A failure to open the
                // preferences is only logged, and logout continues.
                SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
                editor.putString("OrderForm", "");
                editor.apply();
                Log.i("limpando", "orderformSP");
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
            AnalyticsHub.INSTANCE.trackLogout();
        }
    }

    private final JsonResponseCallback<Cart> cartCallback = new JsonResponseCallback<Cart>(Cart.class) {

        @Override
        public void onSuccess(final Cart cart) {
            MibevelServiceConfig.setClientToken(null);
            CardController.getInstance().setCreditCard1(null);
            CardController.getInstance().setCreditCard2(null);
            MibevelBaseActivity.dissmissLoadingDialog(activity);
            // LoginUtils decides whether the app needs a login, which sends the user to LOGIN
            // instead of HOME.
            final boolean shouldLogin = LoginUtils.INSTANCE.requiredLogin();
            final ModuleName moduleName = shouldLogin ? ModuleName.LOGIN : ModuleName.HOME;
            ModuleRedirectKt.openRedirect(LogoutDialog.this.getContext(), moduleName);
        }

        @Override
        public void onError(@NonNull final MibevelError mibevelError) {
            retryLogout();
        }
    };
}
