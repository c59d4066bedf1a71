package br.com.mibevel.provider.model;

/**
 * Entry of FilterCriteria.Specifications. No code reads its content yet, so it declares no fields;
 * Gson skips the keys of each entry.
 */
public class Specification {
}
