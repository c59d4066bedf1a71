/*
 * Base activity that installs a found toolbar as the action bar, shows the store logo when no
 * title is set, and tints toolbar icons, text and overflow with the theme's navigation-bar item
 * colour. It owns one reusable loading dialog and one reusable error popup, each created on first
 * use and closed in onDestroy. Static helpers route calls from a plain Activity to them. Activity
 * results are first offered to registered ActivityIdMatcher objects. Subclasses must call
 * setContentView before toolbar-dependent methods such as setDisplayHomeAsUpEnabled, since only
 * setContentView looks up and installs the toolbar.
 */
package br.com.mibevel.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.activity.ActivityIdMatcher;
import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.R;
import br.com.mibevel.utils.ui.dialog.ErrorPopup;
import br.com.mibevel.utils.ui.dialog.MessageProgressDialog;
import br.com.mibevel.utils.ui.helper.ResumeAwareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Update color message dialog, toolbar
 */
public abstract class MibevelBaseActivity extends ResumeAwareActivity implements LoadingView, ErrorView, ToastView {

    private static final String LOG_TAG = "c";
    /**
     * Set by setContentView from the R.id.toolbar view; it stays null when the layout has none,
     * and the toolbar-based methods then return early.
     */
    @Nullable
    public Toolbar toolbar;
    /**
     * The single loading dialog, created lazily by showLoadingDialog and reused afterwards;
     * dismissing it cancels the dialog but keeps the instance.
     */
    private MessageProgressDialog loading = null;
    /**
     * The single ErrorPopup shared by both showToast overloads and dismissed in onDestroy.
     */
    private ErrorPopup toast = null;
    /**
     * Matchers consulted in onActivityResult; createListener and registerListener add to this
     * list, and nothing in this class removes them.
     */
    private final ArrayList<ActivityIdMatcher> resultListener = new ArrayList<>();

    /**
     * Forwards to the instance method when the activity extends this class. Otherwise nothing is
     * shown, and the error log plus the printed stack trace of a new Exception point to the
     * calling site. The static helpers below follow the same pattern.
     */
    public static void showLoadingDialog(final Activity activity) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showLoadingDialog();
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            (new Exception()).printStackTrace();
        }
    }

    public static void showLoadingDialog(final Activity activity, final String message) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showLoadingDialog(message);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            (new Exception()).printStackTrace();
        }
    }

    public static void dissmissLoadingDialog(final Activity activity) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).dismissLoadingDialog();
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            (new Exception()).printStackTrace();
        }
    }

    public static void showToast(final Activity activity, final MibevelError error) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showToast(error);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            (new Exception()).printStackTrace();
        }
    }

    /**
     * Passes the whole list to the instance overload, which hands it to the popup through
     * setErrors.
     */
    public static void showToast(final Activity activity, final List<MibevelError> errors) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showToast(errors);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            (new Exception()).printStackTrace();
        }
    }

    /**
     * A non-empty message on the error always wins. Otherwise the code picks a string resource: an
     * empty message with code -2 shows mibevel_produto_sem_carrinho, and -1 and -3 share one
     * string.
     */
    @Override
    public void showError(@NonNull final MibevelError error) {
        String message;
        if (!TextUtils.isEmpty(error.getMessage())) {
            message = error.getMessage();
        } else {
            switch (error.getCode()) {
                case MibevelError.Code.BLOCKED_ACCESS_ERROR:
                    message = this.getString(R.string.mibevel_error_connection_timed_out);
                    break;
                case -1:
                case -3:
                    message = this.getString(R.string.mibevel_produto_sem_estoque);
                    break;
                case -2:
                    message = this.getString(R.string.mibevel_produto_sem_carrinho);
                    break;
                case -6:
                    message = this.getString(R.string.mibevel_forma_pagamento_nao_esta_disponivel);
                    break;
                // A code not listed above, with no message, returns without showing any toast.
                default:
                    return;
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a matcher bound to this activity and the request code, and registers it so
     * onActivityResult stops at it when it matches that code.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected ActivityIdMatcher createListener(int requestCode) {
        ActivityIdMatcher listener = new ActivityIdMatcher(this, requestCode);
        this.resultListener.add(listener);
        return listener;
    }

    /**
     * Registers a matcher built elsewhere; registering the same one twice puts it in the list
     * twice.
     */
    protected ActivityIdMatcher registerListener(@NonNull ActivityIdMatcher listener) {
        this.resultListener.add(listener);
        return listener;
    }

    /**
     * Calls super first, then shows the logo only when the title is null or empty and hides it
     * otherwise. With no toolbar or no logo view, only the title changes.
     */
    @Override
    public void setTitle(CharSequence titleId) {
        super.setTitle(titleId);
        ImageView imageLogo = this.getLogo();
        if (imageLogo == null) {
            return;
        }
        imageLogo.setVisibility(titleId != null && !titleId.toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Falls back to the mocked theme when the singleton has none, so the tinting code can
     * dereference the result without a null check.
     */
    @NonNull
    protected MibevelTheme getMibevelTheme() {
        MibevelTheme theme = StoreTheme.getInstance().getMibevelTheme();
        if (theme == null)
            return StoreTheme.getMockedTheme();
        return theme;
    }

    /**
     * Hides the logo before delegating. When the framework resolves the resource through
     * setTitle(CharSequence), that override sets the logo's final visibility from the resolved
     * text.
     */
    @Override
    public void setTitle(int resIdTitle) {
        ImageView imageLogo = this.getLogo();
        if (imageLogo != null) {
            imageLogo.setVisibility(View.GONE);
        }
        super.setTitle(resIdTitle);
    }

    /**
     * Gives callers that hold this type a Context without a cast.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Looks up the logo inside the toolbar; returns null when there is no toolbar or the toolbar
     * has no R.id.logo child.
     */
    private ImageView getLogo() {
        if (this.toolbar == null) {
            return null;
        }
        return this.toolbar.findViewById(R.id.logo);
    }

    /**
     * Closes the loading dialog and the error popup before super, so neither stays attached to a
     * window that is being torn down.
     */
    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.cancel();
        }

        if (this.toast != null) {
            this.toast.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The toolbar's up arrow (android.R.id.home) acts as back; every other item goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tints every ImageButton child of the toolbar, which includes the navigation button, with the
     * theme colour. It runs only when called, not from setContentView.
     */
    public void updateToolbarBackButtonColor() {
        if (this.toolbar == null) {
            return;
        }
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            final View view = this.toolbar.getChildAt(i);
            if (view instanceof ImageButton) {
                ((ImageButton) view).setColorFilter(getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
            }
        }
    }

    /**
     * Excludes the system bar backgrounds and the toolbar from the window's enter and exit
     * transitions so they are not animated with the content. A null transition is passed back
     * unchanged.
     */
    protected void configureTransition() {
        getWindow().setEnterTransition(configureTransition(getWindow().getEnterTransition()));
        getWindow().setExitTransition(configureTransition(getWindow().getExitTransition()));
    }

    private Transition configureTransition(Transition transition) {
        if (transition == null) {
            return null;
        }
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(R.id.toolbar, true);
        return transition;
    }

    /**
     * Finds R.id.toolbar and installs it as the support action bar. It loads the configured store
     * logo, falling back to the bundled test logo when the id is zero or negative, makes the logo
     * visible and applies the theme colours.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this.toolbar != null) {
            this.setSupportActionBar(this.toolbar);
            ImageView imageLogo = this.getLogo();

            if (imageLogo != null) {
                imageLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId() <= 0 ? R.drawable.mibevel_mibevel_logo_test : MibevelConfig.getInstance().getStoreLogoId());
                imageLogo.setVisibility(View.VISIBLE);
            }
            this.updateColor();
        }
    }

    protected Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Loads the drawable and tints it with SRC_IN, which keeps its alpha shape and replaces its
     * colour. mutate() gives the icon its own state, so other uses of the same resource stay
     * untinted. Returns null when the id yields no drawable.
     */
    protected Drawable tintNavigationIcon(final int drawableId) {
        Drawable icon = ContextCompat.getDrawable(this, drawableId);
        if (icon == null) {
            return null;
        }
        icon = icon.mutate();

        icon.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        return icon;
    }

    /**
     * Applies the same tint to an existing drawable, taking the colour from getMibevelTheme so a
     * missing theme falls back to the mocked one.
     */
    protected Drawable tintNavigationIcon(Drawable icon) {
        if (icon == null) {
            return null;
        }
        icon = icon.mutate();
        icon.setColorFilter(this.getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        return icon;
    }

    /**
     * Posted to the toolbar's queue so the loop runs after the current work, once the
     * ActionMenuView's buttons have been added. Every TextView button inside it then gets the
     * theme colour as its text colour.
     */
    @SuppressWarnings("WeakerAccess")
    protected void updateActionTextColor() {
        if (this.toolbar == null) {
            return;
        }

        this.toolbar.post(new Runnable() {
            @Override
            public final void run() {
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    final View view = toolbar.getChildAt(i);
                    if (view instanceof ActionMenuView) {
                        final ActionMenuView aView = (ActionMenuView) view;
                        for (int j = 0; j < aView.getChildCount(); j++) {
                            final View actionButton = aView.getChildAt(j);
                            if (actionButton instanceof TextView) {
                                ((TextView) actionButton).setTextColor(getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the toolbar and theme colour to ToolbarColorizer, which filters the navigation button
     * and menu icons, colours the title and subtitle, and registers an OverflowIconTinter for the
     * overflow icon.
     */
    protected void updateColor() {
        if (this.toolbar == null) {
            return;
        }
        ToolbarColorizer.colorizeToolbar(this.toolbar, getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
    }

    /**
     * Replaces the item's icon with a mutated, tinted copy; a null icon stays null.
     */
    public void tintNavigationIcon(MenuItem item) {
        if (item == null) {
            return;
        }
        item.setIcon(this.tintNavigationIcon(item.getIcon()));
    }

    /**
     * Acts only when a support action bar exists. It recolours afterwards because turning on the
     * up button adds the navigation ImageButton that updateColor tints.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            this.updateColor();
        }
    }

    /**
     * Uses the default loading text.
     */
    public void showLoadingDialog() {
        this.showLoadingDialog(this.getResources().getString(R.string.mibevel_carregando));
    }

    /**
     * The dialog is built once: non-cancelable, spinner style, with a transparent window
     * background. Later calls reuse it. A null or empty message falls back to the default loading
     * text, and a dialog already showing only has its text updated, so repeated calls never stack
     * dialogs.
     */
    @Override
    public void showLoadingDialog(final String message) {

        if (this.loading == null) {
            this.loading = new MessageProgressDialog(this, message);
            this.loading.setCancelable(false);
            this.loading.setIndeterminate(true);
            this.loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (this.loading.getWindow() != null) {
                this.loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (this.loading.isShowing()) {
            this.loading.updateMessage((TextUtils.isEmpty(message) ? this.getString(R.string.mibevel_carregando) : message));
        } else {
            this.loading.showWithMessage((TextUtils.isEmpty(message) ? this.getString(R.string.mibevel_carregando) : message));
        }
    }

    /**
     * Cancels rather than discards the dialog, so the next showLoadingDialog reuses the same
     * instance; any exception from cancel is swallowed.
     */
    @Override
    public void dismissLoadingDialog() {
        if (this.loading != null) {
            try {
                this.loading.cancel();
            } catch (final Exception ex) {
                // ignored
            }
        }
    }

    /**
     * The popup is built once. An open popup is dismissed first, then the error is added and the
     * popup is shown again.
     */
    public void showToast(@NonNull final MibevelError error) {
        if (this.toast == null) {
            this.toast = new ErrorPopup(this);
        } else {
            this.toast.dismiss();
        }
        this.toast.addError(error);
        this.toast.show();
    }

    /**
     * Copies the wildcard list into an ArrayList<MibevelError> to match setErrors, after
     * dismissing any open popup.
     */
    @Override
    public void showToast(@NonNull final List<? extends MibevelError> errors) {
        if (this.toast == null) {
            this.toast = new ErrorPopup(this);
        } else {
            this.toast.dismiss();
        }

        this.toast.setErrors(new ArrayList<MibevelError>(errors));
        this.toast.show();
    }

    /**
     * Registered matchers are asked in insertion order. The first one that matches consumes the
     * result and super is skipped; otherwise the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (final ActivityIdMatcher matcher : this.resultListener) {
            if (matcher.matches(requestCode)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
