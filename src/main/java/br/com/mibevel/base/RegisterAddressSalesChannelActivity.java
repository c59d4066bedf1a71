/*
 * Registers a corporate client together with an address. The client arrives as JSON in the
 * "company_information" extra; the address is typed in or filled by a postal code lookup. The
 * postal code field is masked and capped at 9 characters. When the mask reports completion and
 * autoLookupEnabled is true, the code is sent to ClientService.getAddressByPostalCode, and
 * fillAddress puts a found address into the fields. Save checks every required field, then sends
 * the client and address in one registerCorporateClient request.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import analytics.AnalyticsHub;
import mibevel.client.api.ClientService;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.model.AddRegisterClientSalesChannel;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.helper.TextMaskHelper;

import com.google.gson.Gson;

public class RegisterAddressSalesChannelActivity extends MibevelBaseActivity {

    /**
     * Stays false until onCreate finishes and while a lookup is pending. It turns true again in
     * fillAddress, so mask completion starts at most one lookup at a time.
     */
    private boolean autoLookupEnabled = false;
    public Button saveButton;
    public EditText postalCodeInput, streetInput, complementInput, neighborhoodInput, cityInput, stateInput;
    /**
     * Static, so it is shared across instances; onCreate sets it to 9 before the length filter
     * uses it.
     */
    private static int maxPostalCodeLength;
    private ClientData client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHub.INSTANCE.registerActivity(this);

        setContentView(R.layout.activity_address_salers_channel);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.str_register_address);

        String clientJSON = getIntent().getStringExtra("company_information");
        // This client is sent unchanged in the registration request built by autoSaveAddress.
        client = new Gson().fromJson(clientJSON, ClientData.class);

        ClientData account = ClientUtils.get();

        postalCodeInput = findViewById(R.id.input_zipcode);
        streetInput = findViewById(R.id.input_street);
        complementInput = findViewById(R.id.input_complement);
        neighborhoodInput = findViewById(R.id.input_neighborhood);
        cityInput = findViewById(R.id.input_city);
        stateInput = findViewById(R.id.input_state);
        maxPostalCodeLength = 9;

        // The cap counts the mask's characters too, because the masked text is what the field
        // holds.
        postalCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPostalCodeLength)});

        String mask = getResources().getString(R.string.postalcode_mask);

        // On completion, the masked text is passed as-is to the lookup.
        TextWatcher maskWatcher = TextMaskHelper.createMaskWatcher(postalCodeInput, new TextMaskHelper.MaskListener() {
            @Override
            public void onMaskApplied() {
                if (autoLookupEnabled) {
                    autoFillAddress(postalCodeInput.getText().toString());
                }
            }
        }, mask);

        postalCodeInput.addTextChangedListener(maskWatcher);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String postalcode = postalCodeInput.getText().toString();
                String street = streetInput.getText().toString();
                String complement = complementInput.getText().toString();
                String neighborhood = neighborhoodInput.getText().toString();
                String city = cityInput.getText().toString();
                String state = stateInput.getText().toString();

                // Every required field is checked without stopping at the first failure, so all
                // errors show at once. Complement is optional, and a non-empty field has its
                // previous error cleared.
                Boolean ready = true;

                if (TextUtils.isEmpty(postalcode)) {
                    postalCodeInput.setError(getString(R.string.error_empty_postalcode));
                    ready = false;
                } else {
                    postalCodeInput.setError(null);
                }

                if (TextUtils.isEmpty(state)) {
                    stateInput.setError(getString(R.string.error_empty_state));
                    ready = false;
                } else {
                    stateInput.setError(null);
                }

                if (TextUtils.isEmpty(city)) {
                    cityInput.setError(getString(R.string.error_empty_city));
                    ready = false;
                } else {
                    cityInput.setError(null);
                }

                if (TextUtils.isEmpty(street)) {
                    streetInput.setError(getString(R.string.error_empty_street));
                    ready = false;
                } else {
                    streetInput.setError(null);
                }

                if (TextUtils.isEmpty(neighborhood)) {
                    neighborhoodInput.setError(getString(R.string.error_empty_neighborhood));
                    ready = false;
                } else {
                    neighborhoodInput.setError(null);
                }

                if (ready) {
                    // toolbar comes from MibevelBaseActivity and serves as the view whose window
                    // the keyboard is hidden from.
                    MibevelUtils.hideSoftKeyboard(RegisterAddressSalesChannelActivity.this, toolbar);
                    autoSaveAddress();
                }

            }
        });

        // Enabled only after the watcher and button are set up.
        autoLookupEnabled = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHub.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHub.onActivityResumed(this);
        AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.add_address_screen));
    }

    /**
     * An empty state counts as a failed lookup: a toast appears and all fields except the postal
     * code are emptied. Any other result overwrites the five fields with the lookup values.
     */
    public void fillAddress(ClientAddress address) {
        dismissLoadingDialog();
        if (TextUtils.isEmpty(address.getState())) {
            Toast.makeText(this, getString(R.string.error_invalid_postalcode), Toast.LENGTH_SHORT).show();
            //ATENÇÂO metodo esta substituindo o valores inseridos pelo usuario
            streetInput.setText("");
            complementInput.setText("");
            cityInput.setText("");
            stateInput.setText("");
            neighborhoodInput.setText("");
        } else {
            streetInput.setText(address.getStreet());
            complementInput.setText(address.getComplement());
            cityInput.setText(address.getCity());
            stateInput.setText(address.getState());
            neighborhoodInput.setText(address.getNeighborhood());
        }
        // Lookup is re-enabled whichever branch ran.
        autoLookupEnabled = true;
    }

    private void autoFillAddress(String postalCode) {
        // Disabled first, so a mask completion during the request cannot start a second lookup.
        autoLookupEnabled = false;
        MibevelUtils.hideSoftKeyboard(this, postalCodeInput);
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(postalCode);
        // The request carries only the postal code.
        ClientService.getInstance().getAddressByPostalCode(clientAddress, new AddressLoadCallback(this));
    }

    private void autoSaveAddress() {
        showLoadingDialog();
        String postalcode = postalCodeInput.getText().toString();
        String street = streetInput.getText().toString();
        String complement = complementInput.getText().toString();
        String neighborhood = neighborhoodInput.getText().toString();
        String city = cityInput.getText().toString();
        String state = stateInput.getText().toString();

        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(postalcode);
        clientAddress.setStreet(street);
        clientAddress.setComplement(complement);
        clientAddress.setNeighborhood(neighborhood);
        clientAddress.setCity(city);
        clientAddress.setState(state);

        // The request pairs the client from the intent with the address just built.
        AddRegisterClientSalesChannel addRegisterClientSalesChannel = new AddRegisterClientSalesChannel();
        addRegisterClientSalesChannel.setClient(client);
        addRegisterClientSalesChannel.setAddress(clientAddress);

        ClientService.getInstance().registerCorporateClient(addRegisterClientSalesChannel, new AddressSaveCallback(this));
    }
}
