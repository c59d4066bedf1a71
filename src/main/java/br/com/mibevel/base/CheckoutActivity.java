/*
 * Runs a multi-step checkout in one activity, swapping in one fragment per step. The step provider
 * comes from a custom-checkout module when that returns a CartItemProvider; otherwise a default
 * CheckoutStepProvider is used. The header controller reads its steps from the same provider and
 * calls back when a step is selected. goToStep is the single path for changing steps: it logs
 * analytics, stores currentStep, refreshes the header, and sets the title and fragment. While the
 * overlay flag is set, back presses are ignored.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsHub;
import app.callbacks.CartItemProvider;
import app.callbacks.DialogCallbacks;
import app.checkout.steps.CheckoutStepProvider;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import kotlin.Unit;

import modules.ModuleRegistry;

public class CheckoutActivity extends MibevelBaseActivity implements MibevelCheckoutController.CheckoutCallback, DialogCallbacks {

    public CardController cardController;
    public MibevelCheckoutController checkoutController;
    public CartItemProvider checkoutPresenter;

    private int currentStep = 0;
    private boolean overlayShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout);
        setDisplayHomeAsUpEnabled(true);

        // The module call may return null or an unrelated object. The instanceof test rejects
        // both, since instanceof is false for null, so the fallback below applies.
        Object providerResult = ModuleRegistry.callModuleMethod(ModuleName.CUSTOM_CHECKOUT, "CreateCheckoutInstance", null);
        if (providerResult != null && providerResult instanceof CartItemProvider) {
            checkoutPresenter = (CartItemProvider) providerResult;
        }
        if (checkoutPresenter == null) {
            checkoutPresenter = new CheckoutStepProvider(this);
        }

        // Callers can start on a given step through the CHECKOUT_STEP extra; without it checkout
        // starts at step 0.
        int initialStep = getIntent().getIntExtra("CHECKOUT_STEP", 0);

        this.cardController = CardController.getInstance();

        checkoutController = findViewById(R.id.vg_checkout_header);
        checkoutController.setListener(this);
        checkoutController.setStepsAdapter(checkoutPresenter);

        goToStep(initialStep);
    }

    private void goToStep(int step) {

        // Steps 1 to 3 send an analytics event, while step 0 and any higher step send none. Case 3
        // is last, so it needs no break.
        switch (step) {

            case 1:
                AnalyticsHub.INSTANCE.trackCheckoutStep("delivery");
                break;

            case 2:
                AnalyticsHub.INSTANCE.trackCheckoutStep("payment");
                break;

            case 3:
                AnalyticsHub.INSTANCE.trackCheckoutStep("resume");

        }

        currentStep = step;
        checkoutController.updateSelection();
        setTitle(checkoutPresenter.getLabel(step));
        setFragment(checkoutPresenter.getViewHolder(step));
    }

    /**
     * No upper bound is applied here, so the incremented value goes straight to the provider's
     * getLabel and getViewHolder.
     */
    public void goNext() {
        currentStep++;
        goToStep(currentStep);
    }

    private void setFragment(final Fragment fragment) {
        doWhenResumed(() -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.vp_checkout_pager, fragment);
            // No back-stack entry is kept, so Back leaves the activity rather than returning to
            // the previous step's fragment.
            transaction.disallowAddToBackStack();
            transaction.commit();
            return Unit.INSTANCE;
        });

    }

    @Override
    public void onDismiss() {
        // Showing the overlay sets overlayShown, which makes onBackPressed ignore Back until
        // onConfirm hides it again.
        findViewById(R.id.ll_checkout_overlay).setVisibility(View.VISIBLE);
        overlayShown = true;
    }

    @Override
    public void onConfirm() {
        findViewById(R.id.ll_checkout_overlay).setVisibility(View.GONE);
        overlayShown = false;
    }

    @Override
    public void onCheckoutAction() {
        // Steps back one, clamped at 0, so from step 0 it reloads step 0.
        currentStep--;
        currentStep = Math.max(currentStep, 0);
        goToStep(currentStep);
    }

    @Override
    public void onStepSelected(int step) {
        goToStep(step);
    }

    @Override
    public void onBackPressed() {

        if (overlayShown) {
            return;
        }

        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 455 from a launched activity closes the whole checkout without passing the
        // result to the step fragment.
        if (resultCode == 455) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result is passed on to whichever step fragment currently fills the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vp_checkout_pager);

        fragment.onActivityResult(requestCode, resultCode, data);

    }

}
