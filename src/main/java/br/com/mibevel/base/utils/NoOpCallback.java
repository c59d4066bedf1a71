/*
 * Callback for DeviceService.sendEvent that declares no members of its own, so event results are
 * not acted on.
 */
package br.com.mibevel.base.utils;

import app.device.CheckoutTermsCallback;

final class NoOpCallback implements CheckoutTermsCallback {
}
