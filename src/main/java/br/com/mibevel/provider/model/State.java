package br.com.mibevel.provider.model;

import java.io.Serializable;

/**
 * Entry of Freight.States. No code reads its content yet, so it declares no fields; Gson skips the
 * keys of each entry.
 */
public class State implements Serializable {
}
