/*
 * General message dialog with an icon, a title, a message, an input container, a positive button
 * and a secondary button. Type picks the icon and main color. applyType stores the type and tints
 * the icon, and also colors the title and positive button unless a boolean resource flag is on.
 * useNeutralButtonColor re-applies the stored type so the positive button takes the secondary
 * button's text colors instead. By default the positive button only dismisses, and the keyboard's
 * done action in the input field clicks it.
 */
package br.com.mibevel.utils.ui.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import br.com.mibevel.utils.R;
import br.com.mibevel.utils.ui.MibevelBaseDialog;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

public class MibevelDialog extends MibevelBaseDialog {

    public enum Type {
        SUCCESS, ERROR, INFORMATION, WARNING
    }

    protected final ImageView icon;
    protected final TextView message;
    protected final FrameLayout inputContainer;
    private final TextView title;
    private final TextView positiveButton;
    private final TextView secondaryButton;

    /**
     * Last applied type, kept so useNeutralButtonColor can restyle with the same icon and color.
     */
    private Type type;

    /**
     * Read by applyTypeStyle. When false, the positive button copies the secondary button's text
     * colors instead of the type color.
     */
    private boolean buttonColored = true;

    public MibevelDialog(Context context) {
        this(context, Type.SUCCESS);
    }

    public MibevelDialog(Context context, @NonNull Type type) {
        super(context);
        setContentView(2131558692);
        fitWidthToScreen();

        icon = findViewById(R.id.dialogIcon);
        title = findViewById(R.id.modalTitle);
        message = findViewById(R.id.modalMessage);
        positiveButton = findViewById(R.id.positiveButton);
        secondaryButton = findViewById(R.id.secondaryButton);

        MibevelEditText inputField = findViewById(R.id.editText);
        inputContainer = findViewById(R.id.input_container);

        // Default action only. setPositiveButtonListener replaces it, so a custom listener must
        // dismiss the dialog itself if needed.
        positiveButton.setOnClickListener(v -> dismiss());

        // Done goes through performClick, so it runs whatever listener the positive button has at
        // that moment. Other actions return false and get default handling.
        inputField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                positiveButton.performClick();
                return true;
            }
            return false;
        });

        applyType(type);
    }

    /**
     * @param iconRes   icone
     * @param colorRes  cor principal, onde sera desenhado o icone, titulo e botao
     */
    private void applyTypeStyle(int iconRes, int colorRes) {
        // mutate gives this icon its own drawable state, so the color filter does not tint other
        // uses of the same resource.
        Drawable img = ContextCompat.getDrawable(getContext(), iconRes).mutate();
        // SRC_IN keeps the icon's shape and replaces its color.
        img.setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        icon.setImageDrawable(img);

        // O titulo e o botao so recebem a cor quando a flag do recurso esta desligada
        if (!getContext().getResources().getBoolean(2131034116)) {

            int color = ContextCompat.getColor(getContext(), colorRes);

            title.setTextColor(color);
            if (buttonColored) {
                positiveButton.setTextColor(color);
            } else {
                // Copies the whole color state list, including pressed and disabled colors, from
                // the secondary button.
                positiveButton.setTextColor(secondaryButton.getTextColors());
            }
        }
    }

    public final void setPositiveButtonTextRes(int resId) {
        positiveButton.setText(resId);
    }

    public final void setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
    }

    public final void setSecondaryButtonListener(View.OnClickListener listener) {
        // Setting a listener is also what makes the secondary button visible.
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setOnClickListener(listener);
    }

    /** The secondary button's listener under the name the profile's address dialog uses. */
    public final void setNegativeButtonListener(View.OnClickListener listener) {
        setSecondaryButtonListener(listener);
    }

    /**
     * Looks the field up again each time. It returns the same view the constructor wired to the
     * done action.
     */
    public final MibevelEditText getInputField() {
        return findViewById(R.id.editText);
    }

    public final void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public final void setTitleText(String text) {
        title.setText(text);
        // Null or empty text hides the title so it takes no space.
        title.setVisibility(text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void setTitleColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        // Overrides the type color only until the next applyType or useNeutralButtonColor.
        title.setTextColor(color);
    }

    public final void setSecondaryButtonTextRes(int resId) {
        secondaryButton.setText(resId);
    }

    public final void applyType(@NonNull Type type) {
        int icon;
        int color;

        this.type = type;

        // Each type maps to an icon resource and a color resource. A value matching no branch,
        // such as null, is still stored but leaves the current style unchanged.
        if (type == Type.SUCCESS) {
            icon = 2131231226;
            color = 2131100416;
        } else if (type == Type.ERROR) {
            icon = 2131231132;
            color = 2131099830;
        } else if (type == Type.INFORMATION) {
            icon = 2131231152;
            color = 2131099851;
        } else if (type == Type.WARNING) {
            icon = 2131231235;
            color = 2131100443;
        } else {
            return;
        }
        applyTypeStyle(icon, color);
    }

    public final void setSecondaryButtonText(String text) {
        secondaryButton.setText(text);
    }

    public final void setMessageRes(int resId) {
        // Unlike setMessageText, this always shows the message view.
        message.setVisibility(View.VISIBLE);
        message.setText(resId);
    }

    public final void setMessageText(String text) {
        // Null hides the message, but an empty string keeps it visible.
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        message.setText(text);
    }

    public final void updateMessage(String message) {
        this.message.setVisibility(message == null ? View.GONE : View.VISIBLE);
        this.message.setText(message);
    }

    public final void setMessageColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        message.setTextColor(color);
    }

    /**
     * Exibe o titulo com o texto informado.
     */
    @Override
    public final void setTitle(int resId) {
        // Unlike setTitleText, this always shows the title, even for an empty string resource.
        title.setVisibility(View.VISIBLE);
        title.setText(resId);
    }

    public final void hideIcon() {
        // Nothing in this class shows the icon again.
        icon.setVisibility(View.GONE);
    }

    public final void useNeutralButtonColor() {
        // The flag is read only inside applyTypeStyle, so the type must be re-applied. This has no
        // effect while the resource flag is on.
        buttonColored = false;
        applyType(type);
    }
}
