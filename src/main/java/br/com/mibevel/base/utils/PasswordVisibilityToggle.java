/*
 * Toggles an EditText between masked and plain text when its companion ImageView is clicked,
 * swapping the button's icon to match. The constructor loads both icons and registers itself as
 * the button's click listener, so constructing an instance is enough to wire the toggle.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.mibevel.base.R;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

public final class PasswordVisibilityToggle implements View.OnClickListener {
	private Drawable showIcon;
	private Drawable hideIcon;
	private final ImageView toggleButton;
	private final EditText editText;
	
	/**
	 * Registering as the button's listener here means the caller does not call setOnClickListener
	 * itself.
	 */
	public PasswordVisibilityToggle(Context context, MibevelEditText edit, ImageView button) {
		editText = edit;
		toggleButton = button;
		if (showIcon == null) showIcon = context.getResources().getDrawable(R.drawable.xnxeye);
		if (hideIcon == null) hideIcon = context.getResources().getDrawable(R.drawable.xcompleteeye);
		toggleButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Drawable currentDrawable = toggleButton.getDrawable();
		// The state is read from which icon object is shown, by reference. The drawable set from
		// the layout is neither loaded icon, so the first click always takes the else branch and
		// reveals the text. After that, each click alternates between masking and revealing.
		if (currentDrawable == hideIcon) {
			toggleButton.setImageDrawable(showIcon);
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			toggleButton.setImageDrawable(hideIcon);
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}
}
