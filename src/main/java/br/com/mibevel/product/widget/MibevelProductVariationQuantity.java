/*
 * Quantity picker shown among the variation widgets. It has an input that starts at "1", decrease
 * and increase buttons, and a done-action handler, and each listener is given this widget. Its
 * variation methods do little: no options, a null type, and setSelectedValue ignored.
 * getSelectedValue returns the typed text only for values 2 to 99. Touching any non-text-field
 * view in the layout hides the keyboard.
 */
package br.com.mibevel.product.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.mibevel.product.R;
import br.com.mibevel.provider.model.OrderVariation;

import product.seller.VariationNode;

import java.util.HashMap;

import br.com.mibevel.base.utils.MibevelUtils;

public class MibevelProductVariationQuantity extends RelativeLayout implements ProductVariationWidget {

    private Context context;

    private View rootView;

    private View reduceButton;

    private View increaseButton;

    EditText quantityInput;

    public MibevelProductVariationQuantity(Context context) {
        super(context);
        this.context = context;

        rootView = inflate(context, R.layout.fragment_variation_quantity, this);

        reduceButton = rootView.findViewById(R.id.product_reduce_quantity);
        increaseButton = rootView.findViewById(R.id.product_increase_quantity);
        quantityInput = rootView.findViewById(R.id.product_quantity_label);

        quantityInput.setText("1");
        reduceButton.setOnClickListener(new DecreaseClickListener(this));

        quantityInput.setOnEditorActionListener(new DoneActionListener(this));

        // Attached once to the whole ll_layout tree at construction, so views added later get no
        // keyboard-hiding listener.
        attachHideKeyboard(findViewById(R.id.ll_layout));
        increaseButton.setOnClickListener(new IncreaseClickListener(this));
    }

    @Override
    public final void setSelectedValue(String value) {

    }

    @Override
    public final boolean updateOptions(VariationNode[] nodes, boolean availability, boolean shouldHideWhenSingle, HashMap images) {
        return false;
    }

    /**
     * Text that cannot be parsed, including empty text, counts as 1. The raw text is returned, not
     * the parsed number. For example, "05" returns "05", while "150", "0" and " 7" all return "1".
     */
    @Override
    public final String getSelectedValue() {
        int quantity;

        try {
            quantity = Integer.parseInt(quantityInput.getText().toString());
        } catch (Exception ignore) {
            quantity = 1;
        }

        if (quantity > 1 && quantity < 100) {
            return quantityInput.getText().toString();
        }

        return "1";
    }

    @Override
    public final OrderVariation getType() {
        return null;
    }

    /**
     * Walks the tree depth-first. Every view that is not an EditText gets a touch listener,
     * replacing any set before, which hides the keyboard and returns false so the touch still
     * reaches the view. EditTexts are skipped so tapping the input keeps the keyboard open.
     * ViewGroups are then visited child by child.
     */
    public final void attachHideKeyboard(View view) {
        if (!(view instanceof EditText )) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    MibevelUtils.hideKeyboard(MibevelProductVariationQuantity.this.context, v);
                    return false;
                }
            });


        }
        if (view instanceof ViewGroup) {
            int i = 0;
            ViewGroup group = (ViewGroup) view;
            for (int count = group.getChildCount(); i < count; ++i) {
                attachHideKeyboard(group.getChildAt(i));
            }
        }
    }
}
