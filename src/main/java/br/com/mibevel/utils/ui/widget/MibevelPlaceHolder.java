/*
 * Empty-state panel that inflates a fixed layout with an image, title, message and button, filling
 * them from XML attributes. The title, message and button-text setters hide their view for null or
 * empty text and show it otherwise, so missing attributes leave those parts hidden. A gravity
 * attribute aligns the text container to the top, bottom or centre.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("unused")
public class MibevelPlaceHolder extends LinearLayout {

    public MibevelPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, 2131558652, this);

        // Without attributes, the inflated children keep their layout defaults.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MibevelPlaceHolder);

        Drawable mImage = typedArray.getDrawable(2);
        setImage(mImage);

        String mTitle = typedArray.getString(4);
        setTitle(mTitle);

        String mMessage = typedArray.getString(3);
        setMessage(mMessage);

        String mButtonText = typedArray.getString(1);
        setButtonText(mButtonText);

        // Defaults to 1. A value of 0 aligns to the top, 2 to the bottom, and any other value
        // centres vertically.
        int mGravity = typedArray.getInt(0, 1);

        final LinearLayout linearLayout = findViewById(R.id.holder_text_container);

        switch (mGravity) {
            case 0:
                linearLayout.setGravity(Gravity.TOP);
                break;
            case 2:
                linearLayout.setGravity(Gravity.BOTTOM);
                break;
            default:
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
        typedArray.recycle();
    }

    public final void setButtonClickListener(OnClickListener listener) {
        android.view.View btn = findViewById(R.id.holder_button);
        btn.setOnClickListener(listener);
    }

    public final void setButtonTextResource(int text) {
        ((MibevelButton) findViewById(R.id.holder_button)).setText(text);
        // Unlike setButtonText, this always shows the button, even for an empty string resource.
        findViewById(R.id.holder_button).setVisibility(View.VISIBLE);
    }

    public final void setButtonText(String text) {
        ((MibevelButton) findViewById(R.id.holder_button)).setText(text);
        if (text == null || text.isEmpty()) {
            findViewById(R.id.holder_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.holder_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is left unchanged, so a null drawable clears the image but the view stays in
     * place.
     */
    public final void setImage(Drawable imageRes) {
        ((ImageView) findViewById(R.id.holder_image)).setImageDrawable(imageRes);
    }

    public final void setMessage(String text) {
        ((TextView) findViewById(R.id.holder_message)).setText(text);
        if (text == null || text.isEmpty()) {
            findViewById(R.id.holder_message).setVisibility(View.GONE);
        } else {
            findViewById(R.id.holder_message).setVisibility(View.VISIBLE);
        }
    }

    public final void setTitleResource(int text) {
        // Resolves the resource first so that an empty string still hides the title through
        // setTitle.
        setTitle(getResources().getString(text));
    }

    public final void setTitle(String text) {
        ((TextView) findViewById(R.id.holder_title)).setText(text);
        if (text == null || text.isEmpty()) {
            findViewById(R.id.holder_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.holder_title).setVisibility(View.VISIBLE);
        }
    }
}
