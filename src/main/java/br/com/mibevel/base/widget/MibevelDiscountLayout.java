/*
 * Shows a discount badge whose shape follows the store theme. The constructor inflates a layout
 * that holds one TextView per badge shape and picks one of them by the theme's discount flag type.
 * It pairs that view with one of two format strings and sets its text size from an XML attribute.
 * setDiscountPercent later writes the formatted percentage into the chosen view and tints its
 * background with the theme's flag colour. It hides the badge when the percent is not positive, is
 * below the configured minimum, or badges are disabled in the store config. In edit mode the
 * mocked theme is used instead of the live one.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;

public class MibevelDiscountLayout extends RelativeLayout {

    private Context context;
    private TextView discountText;
    /**
     * Format string passed to String.format with the integer percent. Shapes that use the resource
     * with "off" in its name get a different wording from the others.
     */
    private String discountFormat;


    public MibevelDiscountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View rootView = View.inflate(context  , R.layout.mibevel2_discount_layout, this);

        //Tratamento de nulo
        int flag = 0;
        try {
            // Any exception while reading the theme leaves flag at 0, which then selects whichever
            // shape sits at ordinal 0 of DiscountFlagListType.
            flag = (this.isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(this.getContext()).getMibevelTheme()).getDiscountFlagType();
        } catch (Exception e) {
        }
        // Shapes are matched by enum ordinal, so reordering DiscountFlagListType changes which
        // badge each stored value picks. Each branch sets the view, the format and a large/small
        // sp pair; for example, Ticket uses 11 and 8.
        if (flag == MibevelTheme.DiscountFlagListType.Circular.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_circle);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 16, 9);
        } else if (flag == MibevelTheme.DiscountFlagListType.RoundedSquare.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_rounded);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 16, 9);
        } else if (flag == MibevelTheme.DiscountFlagListType.SinglePointedHorizontal.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_single_pointed);
            discountFormat = context.getString(R.string.teg_percent_discount_off_ptbr);
            applyTextSize(attrs, 14, 9);
        } else if (flag == MibevelTheme.DiscountFlagListType.DoublePointedHorizontal.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_double_pointed);
            discountFormat = context.getString(R.string.teg_percent_discount_off_ptbr);
            applyTextSize(attrs, 12, 8);
        } else if (flag == MibevelTheme.DiscountFlagListType.CutedHorizontal.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_cuted);
            discountFormat = context.getString(R.string.teg_percent_discount_off_ptbr);
            applyTextSize(attrs, 14, 8);
        } else if (flag == MibevelTheme.DiscountFlagListType.Ticket.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_ticket);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 11, 8);
        } else if (flag == MibevelTheme.DiscountFlagListType.TriangularRight.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_triangular_right);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 14, 8);
        } else if (flag == MibevelTheme.DiscountFlagListType.TriangularLeft.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_triangular_left);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 14, 7);
        } else if (flag == MibevelTheme.DiscountFlagListType.Rectangular.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_rectangular);
            discountFormat = context.getString(R.string.teg_percent_discount_off_ptbr);
            applyTextSize(attrs, 14, 9);
        } else if (flag == MibevelTheme.DiscountFlagListType.Square.ordinal()) {
            discountText = rootView.findViewById(R.id.banner_square);
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs, 16, 9);
        } else if (flag == MibevelTheme.DiscountFlagListType.Transparente.ordinal()){
            discountText = rootView.findViewById((R.id.banner_transparente));
            discountFormat = context.getString(R.string.teg_percent_discount_ptbr);
            applyTextSize(attrs,16,12);
        }

        // The text colour is overridden only when the theme's formatted colour is non-zero. A
        // value of 0 keeps the colour defined in the layout.
        if ((this.isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(this.getContext()).getMibevelTheme()).getDiscountFlagTextColor().getFormattedColor() != 0) {
            discountText.setTextColor((this.isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(this.getContext()).getMibevelTheme()).getDiscountFlagTextColor().getFormattedColor());
        }
    }

    /**
     * Must run after discountText is assigned, because it writes to that view. With no
     * AttributeSet the layout's own text size is kept.
     */
    private void applyTextSize(AttributeSet attrs, int large, int small) {
        // Ajusta o tamanho do texto se for pré-configurado.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MibevelDiscountLayout);
            // Index 0 is the first attribute of the MibevelDiscountLayout styleable. For
            // SinglePointedHorizontal, true gives 14sp, while false or an absent attribute gives
            // 9sp.
            if (typedArray.getBoolean(0, false)) {
                discountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, large);
            } else {
                discountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, small);
            }
            // recycle returns the TypedArray to the shared pool, so it must not be read after this
            // line.
            typedArray.recycle();
        }
    }


    /**
     * The container itself is always made visible, and only the inner badge is shown or hidden.
     * Example: with a minimum of 10 and badges enabled, 25 is shown through the format, while 5, 0
     * or -3 hide the badge.
     */
    public final void setDiscountPercent(int percent) {
        this.setVisibility(View.VISIBLE);
        if (percent > 0) {
            // The minimum and the on/off switch are read from StoreConfig on every call rather
            // than cached, so config changes apply to the next call.
            if (percent >= StoreConfig.getInstance(context).getInt(ConfigurationEnum.minimunDiscount)
                    && StoreConfig.getInstance(context).getBoolean(ConfigurationEnum.hasDiscountFlag)) {
                discountText.setText(String.format(this.discountFormat, Integer.valueOf(percent)));
                discountText.setVisibility(View.VISIBLE);
                Drawable drawable = discountText.getBackground();

                // Despite its name, this variable holds a colour int here, not a shape type.
                int flag = (this.isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(this.getContext()).getMibevelTheme()).getDiscountFlagColor().getFormattedColor();

                // mutate() gives this drawable its own state, so the tint does not reach other
                // views that share the same background resource. SRC_IN keeps the shape's alpha
                // and replaces its colour.
                drawable.mutate().setColorFilter(flag, PorterDuff.Mode.SRC_IN);
                discountText.setBackground(drawable);
            } else {
                discountText.setVisibility(View.GONE);
            }
        } else {
            discountText.setVisibility(View.GONE);
        }
    }

}
