package br.com.mibevel.provider.utils;

/**
 * Corner style of the store's buttons, from the buttonsDefaultFormat configuration.
 */
public enum UIFormat {
    ROUNDED,
    SQUARED
}
