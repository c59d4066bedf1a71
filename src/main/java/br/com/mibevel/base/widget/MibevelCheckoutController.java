/*
 * Draws a checkout progress bar of four step icons joined by three separators, on a strip colored
 * from the store theme. setStepsAdapter must be called first: it builds the icons from the
 * adapter's drawables, all starting disabled and dimmed. updateSelection then reads the current
 * cart from CartManager and calls the adapter's canAddToCart for each step in turn, selecting
 * icons and unlocking the next icon and separator. Each icon's clicks go to a
 * CheckoutClickListener built with this view and the step index.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.service.singleton.StoreTheme;
import app.callbacks.CartItemProvider;

import java.util.ArrayList;

public class MibevelCheckoutController extends LinearLayout {

    /**
     * This field is set before the constructor body runs, so the theme is ready for the background
     * color. In a layout editor, the mocked theme replaces the store singleton.
     */
    private final MibevelTheme theme
            = isInEditMode()?StoreTheme.getMockedTheme():StoreTheme.getInstance().getMibevelTheme();

    private LinearLayout stepsContainer;
    private CartItemProvider stepsAdapter;
    private ArrayList<ImageView> stepIcons = new ArrayList<>();
    private ArrayList<View> separators = new ArrayList<>();
    CheckoutCallback listener;

    public MibevelCheckoutController(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), 2131558883, this);
        this.stepsContainer = (LinearLayout)view.findViewById(2131363891);
        this.stepsContainer.setBackgroundColor(this.theme.getNavigationBarColor().getFormattedColor());
    }

    /**
     * refresh runs twice for each built step and once more on the pass that breaks, which makes
     * nine calls for four steps. Each call appends four more icons and three separators, and
     * nothing already added is removed. A null adapter builds nothing.
     */
    public final void setStepsAdapter(CartItemProvider stepsAdapter) {
        this.stepsAdapter = stepsAdapter;
        if (this.stepsAdapter != null) {
            int step = 0;
            while (true) {
                this.stepsAdapter.refresh();
                if (step >= 4)
                    break;
                this.stepsAdapter.refresh();
                // attachToRoot is false, so the icon gets the container's layout params but must
                // be added explicitly below.
                final ImageView view = (ImageView)LayoutInflater.from(getContext()).inflate(2131558885, this.stepsContainer, false);
                Drawable drawable = this.stepsAdapter.getIcon(step);
                // Only a non-null drawable is tinted with the theme's item color; a null drawable
                // is still set, which leaves the icon empty.
                if (drawable != null) {
                    drawable.setColorFilter(this.theme.getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    view.setImageDrawable(drawable);
                } else {
                    view.setImageDrawable(drawable);
                }
                view.setOnClickListener(new CheckoutClickListener(this,step));
                // Each icon starts unclickable, disabled, unselected and at half alpha until
                // updateSelection unlocks it.
                view.setClickable(false);
                view.setEnabled(false);
                view.setSelected(false);
                view.setAlpha(0.5F);
                this.stepIcons.add(view);
                this.stepsContainer.addView(view);
                // every step except the last is followed by a separator
                if (++step < 4) {
                    final View separator = LayoutInflater.from(getContext()).inflate(2131558884, this.stepsContainer, false);
                    separator.setBackgroundColor(this.theme.getNavigationBarItensColor().getFormattedColor());
                    separator.setAlpha(0.5F);
                    this.separators.add(separator);
                    this.stepsContainer.addView(separator);
                }
            }
            this.stepsContainer.invalidate();
        }
    }

    /**
     * This method does nothing until an adapter has been set. The first icon is always enabled and
     * made fully opaque before the loop.
     */
    public final void updateSelection() {
        if (this.stepsAdapter == null)
            return;
        Cart cart = CartManager.instance.getCart();
        if (this.stepIcons.size() >= 1) {
            this.stepIcons.get(0).setEnabled(true);
            this.stepIcons.get(0).setClickable(true);
            this.stepIcons.get(0).setAlpha(1.0F);
        }
        // a step is selected only while all earlier steps are; the next step unlocks once this one is selected
        boolean selected = true;
        ImageView imageView;
        int i;
        for (i = 0; i < this.stepIcons.size(); i++) {
            imageView = this.stepIcons.get(i);
            if (selected && this.stepsAdapter.canAddToCart(i, cart))
                selected = true;
            else
                selected = false;
            imageView.setSelected(selected);
            // The selection is read back from the view, so the next step depends on the state that
            // was just applied.
            selected = imageView.isSelected();
            int next = i + 1;
            if (next < this.stepIcons.size()) {
                float alpha;
                this.separators.get(i).setAlpha(selected ? 1.0F : 0.5F);
                this.stepIcons.get(next).setEnabled(selected);
                this.stepIcons.get(next).setClickable(selected);
                ImageView nextIcon = this.stepIcons.get(next);
                if (selected) {
                    alpha = 1.0F;
                } else {
                    alpha = 0.5F;
                }
                nextIcon.setAlpha(alpha);
            }
        }
        // The first icon stays enabled and opaque but is only clickable while it is selected.
        if (this.stepIcons.size() >= 1) {
            imageView = this.stepIcons.get(0);
            if (!imageView.isSelected())
                imageView.setClickable(false);
        }
    }

    public final void setListener(CheckoutCallback listener) {
        this.listener = listener;
    }

    public interface CheckoutCallback {
        void onStepSelected(int step);

        void onCheckoutAction();
    }

}
