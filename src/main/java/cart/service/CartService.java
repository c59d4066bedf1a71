/*
 * Builds and sends the cart's HTTP requests through one shared CartService, obtained from
 * getInstance. Each request method appends a fixed path to baseUrl and usually serializes its
 * argument to JSON. It then passes the URL, the body and a small per-endpoint ServiceCallback to
 * Service.post or Service.get, and that callback reports the reply to the caller's listener, in
 * most cases parsing it with the same Gson. Most request methods use createGson; sendPlaceOrder,
 * generateBankSlip, getWebview and simulateFreight use a plain Gson instead. Several public
 * methods only delegate to another one and so send identical requests, and placeOrder may wait for
 * a reCAPTCHA token before anything is sent.
 */
package cart.service;

import androidx.annotation.NonNull;

import br.com.mibevel.cartpresenter.utils.recaptcha.RecaptchaService;
import br.com.mibevel.cartpresenter.utils.recaptcha.RecaptchaTokenCallback;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.Coupon;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.FreightSimulation;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.PlaceOrder;
import br.com.mibevel.provider.model.RequestCardRemove;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.singleton.MibevelServiceConfig;
import cart.WebviewListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class CartService {

    /**
     * Read from MibevelServiceConfig once, when the instance is first created. Later changes to the
     * configured URL are not seen by this instance.
     */
    private String baseUrl;

    /**
     * Created lazily by getInstance and shared by every caller after that.
     */
    private static CartService instance;

    /**
     * Shared tail of both placeOrder branches, so any reCAPTCHA token must already be set on
     * placeOrder. It uses a plain Gson, so PaymentMethodAdapter applies neither to the order body
     * nor to the Order that PlaceOrderCallback reads back.
     */
    private void sendPlaceOrder(PlaceOrder placeOrder, final OrderResultListener listener) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append("/cart/placeorder");

        final Gson gson = new Gson();
        String jsonPlaceOrder = gson.toJson(placeOrder);

        Service.post(url.toString(), jsonPlaceOrder, new PlaceOrderCallback(listener, gson));
    }

    /**
     * Posts the whole list as one JSON array. updateProductQuantity and updateItems send exactly
     * this request too.
     */
    public final void updateProducts(List<CartItem> cartItems, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/product/update");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cartItems);

        Service.post(url.toString(), jsonCart, new UpdateProductsCallback(callback, gson));
    }

    /**
     * setPostalCode reuses this method, so the same endpoint and AddAddressCallback serve both
     * calls.
     */
    public final void addAddress(ClientAddress address, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/address/add");

        final Gson gson = createGson();
        String json = gson.toJson(address);

        Service.post(url.toString(), json, new AddAddressCallback(callback, gson));
    }

    /**
     * message is typed Object, so Gson serializes whatever is passed according to its runtime
     * class. Whatever was posted, the reply is read as a MessageCheckout, and acceptTerms
     * delegates here.
     */
    public final void saveCheckoutTerms(final Object message, final CheckoutResultListener callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/savecheckoutterms");

        final Gson gson = createGson();
        String json = gson.toJson(message);

        Service.post(url.toString(), json, new SaveCheckoutTermsCallback(callback, gson));
    }

    /**
     * Serializes the AddClient model and expects the updated Cart back through AddClientCallback.
     */
    public final void addClient(AddClient addClient, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/client/add");

        final Gson gson = createGson();
        String jsonClient = gson.toJson(addClient);

        Service.post(url.toString(), jsonClient, new AddClientCallback(callback, gson));
    }

    /**
     * Paired with removeCoupon, which posts the same Coupon type to /cart/coupon/remove.
     */
    public final void addCoupon(Coupon coupon, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/coupon/add");

        final Gson gson = createGson();
        String jsonCoupon = gson.toJson(coupon);

        Service.post(url.toString(), jsonCoupon, new AddCouponCallback(callback, gson));
    }

    /**
     * Also reached from selectEmployee when the employee has a code, and from applyEmployeeCode.
     */
    public final void addEmployee(Employee employee, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/employee/add");

        final Gson gson = createGson();
        String jsonEmployee = gson.toJson(employee);

        Service.post(url.toString(), jsonEmployee, new AddEmployeeCallback(callback, gson));
    }

    /**
     * giftsIds is a raw ArrayList, so Gson writes each element by its runtime type. An empty list
     * posts [].
     */
    public final void addGifts(ArrayList giftsIds, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/gifts/add");

        final Gson gson = createGson();
        String jsonGifts = gson.toJson(giftsIds);

        Service.post(url.toString(), jsonGifts, new AddGiftsCallback(callback, gson));
    }

    /**
     * Paired with removeOffering, which posts the same Offering type to /cart/offering/remove.
     */
    public final void addOffering(Offering offering, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/offering/add");

        final Gson gson = createGson();
        String jsonOffering = gson.toJson(offering);

        Service.post(url.toString(), jsonOffering, new AddOfferingCallback(callback, gson));
    }

    /**
     * cartItems is a raw List, unlike the List<CartItem> of updateProducts and removeProducts. Any
     * element type is therefore accepted and written by its runtime class.
     */
    public final void addProducts(List cartItems, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/product/add");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cartItems);

        Service.post(url.toString(), jsonCart, new AddProductsCallback(callback, gson));
    }

    /**
     * Posts the items as a JSON array, and RemoveProductsCallback parses the reply into a Cart.
     * removeProduct sends this same request.
     */
    public final void removeProducts(List<CartItem> cartItems, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/product/remove");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cartItems);

        Service.post(url.toString(), jsonCart, new RemoveProductsCallback(callback, gson));
    }

    /**
     * Same request as removeProducts: the items go to /cart/product/remove.
     */
    public final void removeProduct(List<CartItem> cartItems, final CartCallback callback) {
        removeProducts(cartItems, callback);
    }

    /**
     * Same request as updateProducts: each item carries its new quantity.
     */
    public final void updateProductQuantity(List<CartItem> cartItems, final CartCallback callback) {
        updateProducts(cartItems, callback);
    }

    /**
     * Same request as updateProducts, for the items edited on the cart screen.
     */
    public final void updateItems(List<CartItem> cartItems, final CartCallback callback) {
        updateProducts(cartItems, callback);
    }

    /**
     * Same request as getCart: the given cart (possibly without an id) is posted to /cart/get.
     */
    public final void loadCart(final Cart cart, final CartCallback callback) {
        getCart(cart, callback);
    }

    /**
     * The postal code travels as a cart address with only cartId and postalCode set.
     */
    public final void setPostalCode(ClientAddress address, final CartCallback callback) {
        addAddress(address, callback);
    }

    /**
     * Same request as addEmployee, for a salesperson picked from a list; an employee without a code
     * (only the cart id) takes the cart's salesperson off (removeEmployee).
     */
    public final void selectEmployee(Employee employee, final CartCallback callback) {
        // employee itself must not be null, because getCode is called on it before any request is
        // made. The return keeps addEmployee from running after removeEmployee.
        if (employee.getCode() == null) {
            removeEmployee(employee, callback);
            return;
        }
        addEmployee(employee, callback);
    }

    /**
     * Same request as addEmployee, for a salesperson code typed on the cart screen.
     */
    public final void applyEmployeeCode(Employee employee, final CartCallback callback) {
        addEmployee(employee, callback);
    }

    /**
     * The body is a JSON array of items, each with its cartId, position and attachments.
     */
    public final void addAttachments(List<CartItem> cartItems, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/product/attachment");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cartItems);

        // Unlike the other cart edits, the reply goes through the shared CartResponseCallback, the
        // same handler that getCart uses.
        Service.post(url.toString(), jsonCart, new CartResponseCallback(callback, gson));
    }

    /**
     * Same request as saveCheckoutTerms.
     */
    public final void acceptTerms(final Object terms, final CheckoutResultListener callback) {
        saveCheckoutTerms(terms, callback);
    }

    /**
     * Posts the Order with a plain Gson. BankSlipCallback parses the reply into another Order and
     * delivers it to the same listener type that placeOrder uses.
     */
    public final void generateBankSlip(Order order, final OrderResultListener callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/generatebankslip");

        final Gson gson = new Gson();
        String jsonOrder = gson.toJson(order);

        Service.post(url.toString(), jsonOrder, new BankSlipCallback(callback, gson));
    }

    /**
     * loadCart delegates here. Unlike fetchCart and refreshCart, which use the same path, this
     * method sends the given cart as the JSON body.
     */
    public final void getCart(final Cart cart, final CartCallback callback) {
        final StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append("/cart/get");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cart);

        Service.post(url.toString(), jsonCart, new CartResponseCallback(callback, gson));
    }

    /**
     * A GET with no body; the Gson is passed only so that WebviewCallback can parse the reply.
     */
    public final void getWebview(final WebviewListener webviewListener) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/webview");

        final Gson gson = new Gson();
        Service.get(url.toString(), new WebviewCallback(webviewListener, gson));
    }

    /**
     * Posts to /cart/get through the Service.post overload that takes no body, so no argument from
     * the caller identifies the cart. The reply goes through GetCartCallback.
     */
    public final void fetchCart(CartCallback cb) {
        final StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/get");

        final Gson gson = createGson();

        Service.post(url.toString(), new GetCartCallback(cb, gson));
    }

    /**
     * Takes a whole Cart, not a client model, and posts it as the body.
     */
    public final void removeClient(Cart cart, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/client/remove");

        final Gson gson = createGson();
        String jsonCart = gson.toJson(cart);

        Service.post(url.toString(), jsonCart, new RemoveClientCallback(callback, gson));
    }

    public final void removeCoupon(Coupon coupon, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/coupon/remove");

        final Gson gson = createGson();
        String jsonCoupon = gson.toJson(coupon);

        Service.post(url.toString(), jsonCoupon, new RemoveCouponCallback(callback, gson));
    }

    /**
     * The request is serialized with createGson, but RemoveCreditCardCallback receives no Gson.
     * The reply body is ignored, and only success or error reaches the listener.
     */
    public final void removeCreditCard(RequestCardRemove requestCardRemove, final RemoveCardCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/credit-card/remove");

        final Gson gson = createGson();
        String jsonCoupon = gson.toJson(requestCardRemove);

        Service.post(url.toString(), jsonCoupon, new RemoveCreditCardCallback(callback));
    }

    /**
     * Also used by selectEmployee when the employee has no code.
     */
    public final void removeEmployee(Employee employee, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/employee/remove");

        final Gson gson = createGson();
        String jsonEmployee = gson.toJson(employee);

        Service.post(url.toString(), jsonEmployee, new RemoveEmployeeCallback(callback, gson));
    }

    public final void removeOffering(Offering offering, final CartCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/offering/remove");

        final Gson gson = createGson();
        String jsonOffering = gson.toJson(offering);

        Service.post(url.toString(), jsonOffering, new RemoveOfferingCallback(callback, gson));
    }

    /**
     * Sends a GET with no body. PaymentStatusCallback parses the reply with its own createGson
     * instance. paymentSystemId must not be null: comparing the Integer with 21 unboxes it, so a
     * null throws before any request is sent.
     */
    public final void fetchPaymentStatus(String cartId, String orderId, PaymentStatusListener listener, String extraId, Integer paymentSystemId, String paymentId) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);

        //For PIX payment
        if (paymentSystemId == 21) {
            // With cartId "c1", orderId "o2" and extraId "e3", the path becomes
            // /cart/payment/pixstatus/c1/o2/e3. A null extraId stops the path at
            // /cart/payment/pixstatus/c1/o2.
            url.append("/cart/payment/pixstatus/").append(cartId).append("/")
                    .append(orderId).append("");

            if (extraId != null)
                url.append("/").append(extraId);
        } else {
            // paymentId is the only id used on this path, and cartId, orderId and extraId are
            // ignored. A null paymentId is appended as the text "null".
            url.append("/cart/payment/status/").append(paymentId);
        }

        Service.get(url.toString(), new PaymentStatusCallback(listener));
    }

    /**
     * Same bodiless post to /cart/get as fetchCart; only the callback class differs.
     */
    public final void refreshCart(CartCallback cb) {
        final StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/get");

        final Gson gson = createGson();

        Service.post(url.toString(), new CartFetchCallback(cb, gson));
    }

    /**
     * Uses a plain Gson. FreightSimulationCallback reads the reply as a list of Freight through
     * FreightListTypeToken.
     */
    public final void simulateFreight(FreightSimulation simulation, final FreightListener callback) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/cart/freight/simulation");

        final Gson gson = new Gson();
        String jsonFreightSimulation = gson.toJson(simulation);

        Service.post(url.toString(), jsonFreightSimulation, new FreightSimulationCallback(callback, gson));
    }

    /**
     * Builds a new Gson on every call, registering PaymentMethodAdapter for PaymentMethod and
     * turning on pretty printing. Request bodies therefore carry newlines and indentation, which
     * does not change how they parse. PaymentStatusCallback calls this statically to parse its
     * reply.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PaymentMethod.class, new payment.PaymentMethodAdapter());
        builder.setPrettyPrinting();

        return builder.create();
    }

    /**
     * Creates the instance on the first call and sets baseUrl right after construction; every
     * later call returns that same object. baseUrl is set only here, so the request methods rely
     * on an instance obtained this way.
     */
    public static CartService getInstance() {
        if (instance == null) {
            instance = new CartService();
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }
        return instance;
    }

    /**
     * With reCAPTCHA enabled, the order is sent only after a token arrives. A failed token request
     * reports RECAPTCHA_ERROR and sends nothing. Otherwise the order is sent at once.
     */
    public final void placeOrder(final PlaceOrder placeOrder, final OrderResultListener listener, Executor executor) {
        // executor is passed only to RecaptchaService.executeAction, and the branch without
        // reCAPTCHA ignores it.
        if (RecaptchaService.hasEnabled()) {
            RecaptchaTokenCallback recaptchaToken = new RecaptchaTokenCallback() {
                @Override
                public void onSuccess(@NonNull String recaptchaToken) {
                    // The token is stored on the caller's PlaceOrder before sending, so that
                    // object keeps it after the call returns.
                    placeOrder.setRecaptchaToken(recaptchaToken);

                    sendPlaceOrder(placeOrder, listener);
                }

                @Override
                public void onFailure() {
                    listener.returnError(new MibevelError(MibevelError.Code.RECAPTCHA_ERROR));
                }
            };

            RecaptchaService.executeAction(executor, recaptchaToken);
        } else {
            sendPlaceOrder(placeOrder, listener);
        }
    }
}
