package br.com.mibevel.base.utils;

import device.DeviceCallback;

/**
 * Callback for fire-and-forget events whose results are ignored.
 */
final class NoOpCallback implements DeviceCallback {
}
