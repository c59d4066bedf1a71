/*
 * Second telesales step, where the user picks or types a seller name. onCreate loads the
 * credentials TeleSalesLogin saved as JSON, puts them back into MibevelServiceConfig, and backs an
 * AutoCompleteTextView with a SellerSelectAdapter over names kept by SearchHistoryStore. The
 * adapter calls back through updateDropDownHeight, refreshSellers and setSellerText. Confirming
 * calls AuthService.selectSeller; when the cart loads, the seller name is added to the history,
 * the credentials are saved again with it as utm, and HomeActivity replaces this screen. Every
 * drop-down height here is computed from at most three rows.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import analytics.AnalyticsHub;
import auth.AuthService;
import auth.CartResponseCallback;
import br.com.mibevel.base.adapter.SellerSelectAdapter;
import br.com.mibevel.base.utils.SearchHistoryStore;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TeleSalesCredentials;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class TeleSalesSellerSelect extends MibevelBaseActivity implements
		SellerSelectAdapter.SellerSelectListener
{

	TeleSalesSellerSelect sellerActivity;
	SearchHistoryStore sellerRepository;
	private AutoCompleteTextView sellerField;
	private Button confirmButton;
	/**
	 * Null when no saved JSON was found or reading it failed, and in that case sellerCallback
	 * skips saving the credentials again.
	 */
	private TeleSalesCredentials teleSalesCredentials;
	private boolean inputValid;

	/**
	 * Row height in dp used to size the drop-down: rows times this value, so 3 rows give 105 dp
	 * before conversion to pixels.
	 */
	int itemHeightDp = 35;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telesales_seller_select);

		sellerActivity = this;
		sellerRepository = new SearchHistoryStore(this);
		sellerField = findViewById(R.id.seller_field);
		confirmButton = findViewById(R.id.btAccessTelesales);

		//seta as configurações para mostrar o teclado virtual
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(sellerField, InputMethodManager.SHOW_IMPLICIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// A missing key or a preferences failure leaves json empty, so the block below is skipped
		// and MibevelServiceConfig keeps the credentials it already had.
		SharedPreferences mPrefs = null;
		Gson gson = new Gson();
		String json = "";
		try
		{
			mPrefs = MibevelConfig.getInstance().getSharedPreferences(sellerActivity);
			json = mPrefs.getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, "");
		}
		catch (GeneralSecurityException | IOException e)
		{
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(json))
		{
			teleSalesCredentials = gson.fromJson(json, TeleSalesCredentials.class);
			MibevelServiceConfig.getInstance().setTeleSalesCredentials(teleSalesCredentials);
		}

		sellerField.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A click while the list is open does nothing; otherwise the list opens, even when
				// no text has been typed.
				if (sellerField.isPopupShowing())
				{
					return;
				}
				else
				{
					sellerField.showDropDown();
				}
			}
		});

		SellerSelectAdapter sellerSelectAdapter = new SellerSelectAdapter(
				sellerActivity,
				sellerRepository.getSellerNames(),
				TeleSalesSellerSelect.this
		);

		sellerField.setAdapter(sellerSelectAdapter);

		sellerField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				if (b)
				{
					// If focus arrives before the view is attached, or while the field is
					// disabled, no list is opened.
					if (!ViewCompat.isAttachedToWindow(sellerField) || !sellerField.isEnabled())
					{
						return;
					}
					int count;
					if (!TextUtils.isEmpty(sellerField.getEditableText().toString()))
					{
						// Setting the same text again raises a text change, so the list is
						// filtered against the current text.
						sellerField.setText(sellerField.getEditableText().toString());
						// count is the number of matching names capped at 3, so 5 matches give 3
						// and 2 matches give 2.
						count = sellerRepository.filterSellerNames(sellerField.getEditableText().toString()).size() > 3 ? 3 :
								sellerRepository.filterSellerNames(sellerField.getEditableText().toString()).size();
					}
					else
					{
						count = sellerRepository.getSellerNames().size() > 3 ? 3 :
								sellerRepository.getSellerNames().size();
					}

					// This path uses 36 dp per row, so 3 rows give 108 dp, while the other height
					// computations use itemHeightDp (35).
					int dropDownHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							(35 + 1) * count, TeleSalesSellerSelect.this.getResources().getDisplayMetrics());
					sellerField.setDropDownHeight(dropDownHeightInPx);
					sellerField.refreshDrawableState();
					sellerField.showDropDown();
				}
			}
		});

		// Initial height before any focus: 2 stored names give 2 × 35 = 70 dp, and no names give
		// 0.
		int count = sellerRepository.getSellerNames().size() > 3 ?
				3 :
				sellerRepository.getSellerNames().size();

		int dropDownHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				itemHeightDp * count, this.getResources().getDisplayMetrics());
		sellerField.setDropDownHeight(dropDownHeightInPx);

		/*  CLIQUE NO ITEM SUGERIDO NA LISTA */
		sellerField.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// A picked name that is a valid email address is reported to analytics and clears
				// the error, and anything else marks the field. validateSellerInput checks only
				// for empty text and clears this error once the field is filled.
				if (Patterns.EMAIL_ADDRESS.matcher(sellerField.getText().toString()).matches())
				{
					AnalyticsHub.INSTANCE.trackEmail(sellerField.getText().toString());
					sellerField.setError(null);
				}
				else
				{
					sellerField.setError(getString(R.string.text_error_invalid_email));
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				validateSellerInput();

				if (!inputValid)
				{
					return;
				}

				showLoadingDialog();
				// selectSeller takes only the callback, and the seller name is read from the field
				// when the reply arrives.
				AuthService.getInstance().selectSeller(sellerCallback);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsHub.INSTANCE.onActivityPaused(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHub.INSTANCE.onActivityResumed(this);
		AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.tag_house_show));
	}

	/**
	 * Called by the adapter with its current item count, which is capped at 3 before the height is
	 * set: 7 items give 3 × 35 = 105 dp.
	 */
	@Override
	public void updateDropDownHeight(final int value)
	{
		int count;

		int dropDownHeightInPx;

		count = value > 3 ?
				3 :
				value;
		dropDownHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				itemHeightDp * count, this.getResources().getDisplayMetrics());
		sellerField.setDropDownHeight(dropDownHeightInPx);
	}

	/**
	 * Asked by the adapter to delete a name, and does nothing when removeSellerName returns false.
	 * Otherwise it rebuilds the adapter from sellerRepository and recomputes the height from the
	 * filtered list or the full list. The list opens again only when the field is empty.
	 */
	@Override
	public void refreshSellers(String sellerToRemove)
	{
		if (new SearchHistoryStore(TeleSalesSellerSelect.this).removeSellerName(sellerToRemove))
		{
			//TODO ADICIONAR UM TOAST INFORMANDO QUE O É NECESSARIO DIGITAR O NOME COMPLETO DO SELLER
			SellerSelectAdapter sellerSelectAdapter = new SellerSelectAdapter(
					sellerActivity,
					sellerRepository.getSellerNames(),
					TeleSalesSellerSelect.this
			);
			sellerField.setAdapter(sellerSelectAdapter);
			int count;

			int dropDownHeightInPx;
			if (!TextUtils.isEmpty(sellerField.getEditableText().toString()))
			{
				sellerField.setText(sellerField.getEditableText().toString());
				count = sellerRepository.filterSellerNames(sellerField.getEditableText().toString()).size() > 3 ? 3 :
						sellerRepository.filterSellerNames(sellerField.getEditableText().toString()).size();
			}
			else
			{
				count = sellerRepository.getSellerNames().size() > 3 ?
						3 :
						sellerRepository.getSellerNames().size();
				//  SE ESTAVA VAZIO, RECALCULA O HEIGHT E MOSTRA O DROP DOWN
				dropDownHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						itemHeightDp * count, this.getResources().getDisplayMetrics());
				sellerField.setDropDownHeight(dropDownHeightInPx);
				sellerField.refreshDrawableState();
				sellerField.showDropDown();
			}

			// Runs for both branches; for an empty field it sets the same height that was already
			// set above.
			dropDownHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					itemHeightDp * count, this.getResources().getDisplayMetrics());
			sellerField.setDropDownHeight(dropDownHeightInPx);
		}
	}

	/**
	 * Puts the name the adapter picked into the field and closes the list, and an empty or null
	 * name is ignored.
	 */
	@Override
	public void setSellerText(String seller)
	{
		if (!TextUtils.isEmpty(seller))
		{
			sellerField.setText(seller);
			sellerField.dismissDropDown();
		}
	}

	CartResponseCallback sellerCallback = new CartResponseCallback()
	{
		@Override
		public void onCartLoaded(@NonNull Cart cart)
		{
			dismissLoadingDialog();
			//  armazena o vendedor escolhido no histórico de vendedores
			SearchHistoryStore storeSeller = new SearchHistoryStore(sellerActivity);
			storeSeller.addSellerName(sellerField.getEditableText().toString());

			if (cart != null)
			{
				// IF exist populate cart
				CartManager.INSTANCE.updateCart(cart);
			}

			if (teleSalesCredentials != null)
			{
				teleSalesCredentials.setEmail(teleSalesCredentials.getEmail());
				teleSalesCredentials.setPassword(teleSalesCredentials.getPassword());
				// utm takes the confirmed seller name, while email and password keep their loaded
				// values.
				teleSalesCredentials.setUtm(sellerField.getEditableText().toString());
				String teleSalesCredentialsData = new Gson().toJson(teleSalesCredentials);
				try
				{
					SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(
							sellerActivity).edit();
					editor.putString(
							TeleSalesCredentials.KEY_TELESALES_CREDENTIALS,
							teleSalesCredentialsData
					);
					editor.apply();
				}
				catch (GeneralSecurityException | IOException e1)
				{
					// A write failure is only logged; the in-memory credentials below are still
					// updated and navigation continues.
					e1.printStackTrace();
				}
				MibevelServiceConfig.getInstance().setTeleSalesCredentials(teleSalesCredentials);
			}
			Intent intent = new Intent(TeleSalesSellerSelect.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void returnError(@NonNull MibevelError mibevelError)
		{
			dismissLoadingDialog();
			showError(mibevelError);
		}
	};

	private void validateSellerInput()
	{
		// Only emptiness is checked here, and a filled field clears any error, including one set
		// by the item click.
		inputValid = true;
		/*  SELLER: Verificar se o usuário digitou algo. */
		if (TextUtils.isEmpty(sellerField.getText().toString()))
		{
			sellerField.setError(getResources().getString(R.string.text_error_seller));
			inputValid = false;
		}
		else
		{
			sellerField.setError(null);
		}
	}
}
