package br.com.mibevel.provider.utils;

/**
 * Shape of the store's buttons and chips, as buttonsDefaultFormat names it (upper-cased).
 */
public enum UIFormat {
    ROUNDED,
    SQUARED
}
