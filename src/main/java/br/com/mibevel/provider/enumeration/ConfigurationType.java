package br.com.mibevel.provider.enumeration;

/**
 * How a ConfigurationItem's Value is to be read, as the server names it in DataType.
 */
public enum ConfigurationType {
    Boolean,
    Integer,
    String,
    Json,
    Key
}
