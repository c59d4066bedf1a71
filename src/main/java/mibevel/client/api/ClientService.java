/*
 * Client for the backend's auth, client, address, order and cart endpoints. Each method turns its
 * request model into JSON with one shared Gson and sends it through Service.post or Service.get to
 * baseUrl plus a fixed path. It then adapts Service's raw-string ServiceCallback to a typed
 * callback. Typed replies are parsed with the same Gson, either in anonymous classes here or in
 * package-private adapter classes that reach gson through their ClientService reference. Errors
 * from Service are forwarded unchanged. The PIN and corporate-registration calls return the raw
 * body without parsing.
 */
package mibevel.client.api;

import android.net.Uri;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.AddRegisterClientSalesChannel;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.DTOGetOrders;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import app.util.JsonResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClientService {

  /**
   * Holds the single shared instance. It stays null until the first getInstance call.
   */
  private static ClientService instance = null;
  /**
   * Package-private so the adapter classes in this package can reuse it as clientService.gson for
   * parsing replies.
   */
  final Gson gson = new Gson();
  /**
   * Prefix joined to every endpoint path. Paths begin with "/" and are concatenated as they are,
   * with no separator logic.
   */
  private String baseUrl;

  /**
   * Every call after the first returns the same object, together with the baseUrl it captured
   * then.
   */
  @NotNull
  public static ClientService getInstance() {
    // The instance is created lazily on first use. baseUrl is read from MibevelServiceConfig only
    // then, so a later URL change does not reach this instance.
    if (instance == null) {
      instance = new ClientService();
      instance.baseUrl = MibevelServiceConfig.getUrl();
    }

    return instance;
  }

  /**
   * Auth service
   */

  public final void login(
      @NotNull LoginBody data,
      @NotNull final ClientDataCallback callback
  ) {

    // Sends the LoginBody as JSON. The reply is expected to describe the logged-in client as
    // ClientData.
    Service.post(baseUrl + "/auth/login", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientData result = gson.fromJson(success, ClientData.class);
        // Gson yields null for an empty body. Login maps that to MibevelError(-3), so
        // onClientDataLoaded never sees null here.
        if (result != null) {
          callback.onClientDataLoaded(result);
        } else {
          callback.returnError(new MibevelError(-3));
        }
      }
    });

  }

  /**
   * Takes a RegisterClientBody rather than a LoginBody. The parsed ClientData is handed on exactly
   * as Gson returns it.
   */
  public final void loginExternal(
      @NotNull RegisterClientBody data,
      @NotNull final ClientDataCallback callback
  ) {

    Service.post(baseUrl + "/auth/externallogin", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientData result = gson.fromJson(success, ClientData.class);
        callback.onClientDataLoaded(result);
      }
    });

  }

  /**
   * Shares its callback type with login, so the reply body is also parsed as ClientData.
   */
  public final void requestPasswordReset(
      @NotNull LoginBody data,
      @NotNull final ClientDataCallback callback
  ) {

    Service.post(baseUrl + "/auth/forgetpassword", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientData result = gson.fromJson(success, ClientData.class);
        callback.onClientDataLoaded(result);
      }
    });

  }

  /**
   * Posts LoginBody JSON to the validation endpoint and parses the reply as ClientData, as
   * requestPasswordReset does.
   */
  public final void validateClient(
      @NotNull LoginBody data,
      @NotNull final ClientDataCallback callback
  ) {

    Service.post(baseUrl + "/auth/ValidateClient", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientData result = gson.fromJson(success, ClientData.class);
        callback.onClientDataLoaded(result);
      }
    });

  }

  /**
   * Parsing of the updated client is delegated to ClientUpdateServiceCallback instead of an inline
   * class.
   */
  public final void updateClient(
      @NotNull RegisterClientBody data,
      @NotNull final ClientDataCallback callback
  ) {

    Service.post(baseUrl + "/client/update", gson.toJson(data),
        new ClientUpdateServiceCallback(this, callback));

  }

  /**
   * Hits the same endpoint as sendPinWithCallback. The reply string reaches PinSentCallback
   * unparsed.
   */
  public final void sendPinForLogin(
      @NotNull LoginBody data,
      @NotNull final PinSentCallback callback
  ) {

    Service.post(baseUrl + "/auth/sendpin", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        callback.returnSuccess(success);
      }
    });

  }

  /**
   * Same request as sendPinForLogin, but the results go to a JsonResponseCallback through
   * onSuccess and onError.
   */
  public final void sendPinWithCallback(@NonNull LoginBody data,
      final JsonResponseCallback<String> callback) {

    Service.post(baseUrl + "/auth/sendpin", gson.toJson(data), new ServiceCallback() {
      @Override
      public void returnError(@NonNull MibevelError error) {
        callback.onError(error);
      }

      @Override
      public void returnSuccess(@NonNull String success) {
        callback.onSuccess(success);
      }
    });
  }

  /**
   * Cart Service
   */

  public final void getPlaceAutocomplete(
      @NotNull String input,
      @NotNull final AddressPredictionsCallback callback
  ) {

    // Uri.encode percent-encodes the user's text, so spaces, '&' or '=' cannot split the query.
    // For example, "Rua A & B" is sent as "Rua%20A%20%26%20B".
    Service.get(baseUrl + "/cart/address/place/autocomplete?input=" + Uri.encode(input),
        new AddressPredictionsServiceCallback(this, callback)
    );

  }

  public final void getPlaceDetails(
      @NotNull String placeId,
      @NotNull final PlaceDetailsCallback callback
  ) {

    // Unlike the autocomplete input, placeId is appended to the query as given.
    Service.get(baseUrl + "/cart/address/place/details?place_id=" + placeId,
        new PlaceDetailsServiceCallback(this, callback)
    );

  }

  /**
   * Client Service
   */

  public final void addAddress(
      @NotNull ClientAddress data,
      @NotNull final ClientAddressCallback callback
  ) {

    // The reply is parsed as the stored ClientAddress and delivered through onAddressLoaded.
    Service.post(baseUrl + "/client/address/new", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientAddress result = gson.fromJson(success, ClientAddress.class);
        callback.onAddressLoaded(result);
      }
    });

  }

  public final void deleteAddress(
      @NonNull ClientAddress data,
      @Nullable final JsonResponseCallback<String> callback
  ) {

    // The callback may be null. Both paths check for it, so a caller that does not need the result
    // can pass null. On success the raw body goes to handleResponse.
    Service.post(baseUrl + "/client/address/delete", gson.toJson(data), new ServiceCallback() {
      @Override
      public void returnError(@NonNull MibevelError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }

      @Override
      public void returnSuccess(@NonNull String success) {
        if (callback != null) {
          callback.handleResponse(success);
        }
      }
    });
  }

  public final void getAddresses(
      @NotNull ClientData data,
      @NotNull final ClientAddressListCallback callback
  ) {

    // The whole ClientData is posted as the request body. The reply is a JSON array of addresses.
    Service.post(baseUrl + "/client/address/get", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<ClientAddress> at
        // runtime. That lets Gson build ClientAddress elements; a plain List.class would give map
        // entries instead.
        Type t = new TypeToken<ArrayList<ClientAddress>>() {
        }.getType();
        List<ClientAddress> result = gson.fromJson(success, t);
        callback.onAddressesLoaded(result);
      }
    });

  }

  public final void getAddressByPostalCode(@NotNull ClientAddress data,
      @NotNull final ClientAddressCallback callback) {

    // Posts the partial ClientAddress and parses the reply as one ClientAddress, filled in from
    // the postal code.
    Service.post(baseUrl + "/client/address/getbypostalcode", gson.toJson(data),
        new ServiceCallback() {
          public void returnError(@NonNull MibevelError error) {
            callback.returnError(error);
          }

          public void returnSuccess(@NonNull String success) {
            ClientAddress result = gson.fromJson(success, ClientAddress.class);
            callback.onAddressLoaded(result);
          }
        });
  }

  public final void getClient(
      @NotNull ClientData data,
      @NotNull final ClientDataCallback callback
  ) {

    // ClientDataNullableCallback reports a null parse as MibevelError(-3), as login does.
    Service
        .post(baseUrl + "/client/get", gson.toJson(data),
            new ClientDataNullableCallback(this, callback));

  }

  public final void getOrderDetail(
      @NotNull Order data,
      @NotNull final OrderCallback callback
  ) {

    // Posts an Order as the query. OrderServiceCallback parses the single detailed Order.
    Service.post(baseUrl + "/client/orders/detail", gson.toJson(data),
        new OrderServiceCallback(this, callback));

  }

  public final void getOrders(
      @NotNull DTOGetOrders data,
      @NotNull final OrderListCallback callback
  ) {

    // Posts the DTOGetOrders filter. OrderListServiceCallback parses the reply array into a
    // List<Order>.
    Service.post(baseUrl + "/client/orders", gson.toJson(data),
        new OrderListServiceCallback(this, callback));

  }

  public final void registerClient(
      @NotNull RegisterClientBody data,
      @NotNull final ClientDataCallback callback
  ) {

    // Creates a client from RegisterClientBody and parses the reply as the new ClientData.
    Service.post(baseUrl + "/client/new", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        ClientData result = gson.fromJson(success, ClientData.class);
        callback.onClientDataLoaded(result);
      }
    });

  }

  public final void registerCorporateClient(
      @NotNull AddRegisterClientSalesChannel data,
      @NotNull final CorporateClientCallback callback
  ) {

    // The corporate registration reply is passed to the caller as the raw string, without parsing.
    Service.post(baseUrl + "/client/corporate/new", gson.toJson(data), new ServiceCallback() {
      public final void returnError(@NonNull MibevelError error) {
        callback.returnError(error);
      }

      public final void returnSuccess(@NonNull String success) {
        callback.returnSuccess(success);
      }
    });

  }

  public final void updateAddress(@NotNull ClientAddress data,
      @NotNull final ClientAddressCallback callback) {

    // Sends the edited ClientAddress and delivers the address the backend returns after the
    // update.
    Service.post(baseUrl + "/client/address/update", gson.toJson(data),
        new ServiceCallback() {
          public void returnError(@NonNull MibevelError error) {
            callback.returnError(error);
          }

          public void returnSuccess(@NonNull String success) {
            ClientAddress result = gson.fromJson(success, ClientAddress.class);
            callback.onAddressLoaded(result);
          }
        });
  }

  /*
   * Chile service
   */
  public final void getChilePostalCodeAddress(String postalCode, final ForeignAddressCallback callback) {

    // GET request with postalCode inserted as a path segment, unencoded.
    // ForeignAddressServiceCallback parses the DataContainerForeignAddress.
    Service.get(baseUrl + "/cart/postal-code/" + postalCode + "/get",
        new ForeignAddressServiceCallback(this, callback));

  }

}
