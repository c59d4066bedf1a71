/*
 * Activity where a telesales user signs in with email and password. The login button validates
 * both fields, puts the typed credentials into MibevelServiceConfig and calls AuthService.login
 * with loginCallback. A non-null cart in the reply causes the credentials to be saved as Gson JSON
 * in the preferences from MibevelConfig, and then TeleSalesSellerSelect replaces this screen.
 * Errors go to the same callback's returnError, which picks a toast text from the error code.
 * inputsValid and passwordVisible carry state between the click handlers and the helpers.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import analytics.AnalyticsHub;
import auth.AuthService;
import auth.CartResponseCallback;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TeleSalesCredentials;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class TeleSalesLogin extends MibevelBaseActivity {

	/**
	 * Self reference for inner classes that need the activity as a Context; it is set in onCreate
	 * and stays null before that.
	 */
	TeleSalesLogin loginActivity;
	private EditText emailField;
	private EditText passwordField;
	private ImageButton togglePasswordButton;
	private Button loginButton;
	/**
	 * Starts false, and togglePasswordVisibility flips it together with the icon and the
	 * transformation method.
	 */
	private boolean passwordVisible;
	/**
	 * Written only by validateInputs, and the login click reads it right after calling that
	 * method.
	 */
	private boolean inputsValid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telesales_login);
		loginActivity = this;
		emailField = findViewById(R.id.editTextLogin);
		passwordField = findViewById(R.id.editTextPassword);
		loginButton = findViewById(R.id.btAccessTelesales);
		//seta as configurações para mostrar o teclado virtual
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Asks for the keyboard on the email field, and the soft-input mode below also requests it
		// when the window takes focus.
		inputMethodManager.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


		togglePasswordButton = findViewById(R.id.btnCustomHidePwdLogin);

		/*   *** VISIBILIDADE DA SENHA ** */
		togglePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
		});

		/*   ***CONFIGURAÇÕES DO CLIQUE DO BOTÃO DE LOGIN ** */
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				validateInputs();

				// An empty email or password stops here, with no request sent and no loading
				// dialog shown.
				if(!inputsValid){
					return;
				}

				showLoadingDialog();
				// login sends the credentials MibevelServiceConfig holds, so the typed ones go there first.
				TeleSalesCredentials typedCredentials = new TeleSalesCredentials();
				typedCredentials.setEmail(emailField.getEditableText().toString());
				typedCredentials.setPassword(passwordField.getEditableText().toString());
				MibevelServiceConfig.getInstance().setTeleSalesCredentials(typedCredentials);
				AuthService.getInstance().login(loginCallback);
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}




	/**
	 * Used for the login request: onCartLoaded runs on success and returnError on failure,
	 * including a failed credentials save.
	 */
	CartResponseCallback loginCallback = new CartResponseCallback() {
		@Override
		public void onCartLoaded(Cart cart) {
			dismissLoadingDialog();
			// A null cart only dismisses the dialog, so nothing is saved and the screen stays
			// open.
			if (cart!=null){
				// IF exist populate cart

				TeleSalesCredentials teleSalesCredentials = new TeleSalesCredentials();
				teleSalesCredentials.setEmail(emailField.getEditableText().toString());
				teleSalesCredentials.setPassword(passwordField.getEditableText().toString());
				Gson gson = new Gson();
				String teleSalesCredentialsData = gson.toJson(teleSalesCredentials);
				try
				{
					SharedPreferences.Editor editor =  MibevelConfig.getInstance().getSharedPreferences(
							loginActivity
					).edit();
					editor.putString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, teleSalesCredentialsData);
					editor.apply();

					Intent intent = new Intent(TeleSalesLogin.this,TeleSalesSellerSelect.class);
					startActivity(intent);
					// finish removes the login screen, so going back from the seller screen does
					// not return here.
					finish();
				}
				catch (GeneralSecurityException | IOException e1)
				{
					e1.printStackTrace();
					// Failing to open or write the preferences goes through the error path with
					// code -1, which shows the unspecified_error text.
					returnError(new MibevelError(-1));
				}
			}
		}

		@Override
		public void returnError(MibevelError mibevelError) {
			dismissLoadingDialog();
			Toast toast;
			// Codes -3, -2 and -1 map to fixed string resources, and any other code shows the
			// error's own message.
			switch (mibevelError.getCode()) {
				case -3:
					toast = Toast.makeText(loginActivity, getString(R.string.no_network), Toast.LENGTH_SHORT); //TODO: ajustar layout toast
					break;
				case -2:
					toast = Toast.makeText(loginActivity, getString(R.string.unavailable_error),Toast.LENGTH_SHORT);
					break;
				case -1:
					toast = Toast.makeText(loginActivity, getString(R.string.unspecified_error),Toast.LENGTH_SHORT);
					break;
				default:
					toast = Toast.makeText(loginActivity, mibevelError.getMessage(),Toast.LENGTH_SHORT);
					break;
			}
			toast.show();
		}
	};

	/**
	 * Resets inputsValid to true and then clears it for each empty field. Both fields are checked
	 * even when the first one fails, so each can show its own error, and a filled field loses any
	 * earlier error.
	 */
	private void validateInputs() {
		inputsValid = true;

		/* EMAIL: Verificar se o usuário digitou algo. */
		if (TextUtils.isEmpty(emailField.getText().toString())) {
			emailField.setError(getResources().getString(R.string.text_error_email));
			inputsValid = false;
		} else {
			emailField.setError(null);
		}

		/* SENHA: Verificar se o usuário digitou algo. */
		if (TextUtils.isEmpty(passwordField.getText().toString())) {
			passwordField.setError(getResources().getString(R.string.text_error_password));
			inputsValid = false;
		} else {
			passwordField.setError(null);
		}

	}

	/**
	 * Swaps between masked and plain text: PasswordTransformationMethod hides the characters and
	 * HideReturnsTransformationMethod shows them, and the icon follows the new state.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordVisible = false;
			togglePasswordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_closed, null));
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			passwordVisible = true;
			togglePasswordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_opened, null));
			passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow closes the screen the same way back does.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHub.INSTANCE.onActivityResumed(this);
		AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.tag_house_show));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHub.INSTANCE.onActivityPaused(this);
	}
}
