package app.device;

/**
 * Receiver of a fire-and-forget device event (DeviceService.sendEvent). SetEventCallback only
 * requires that one was given; it passes nothing on to it.
 */
public interface CheckoutTermsCallback {
}
