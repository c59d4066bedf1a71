package br.com.mibevel.utils.ui.fields.common;

/**
 * The constructor is protected in a final class, so only code in this package can create it.
 */
public final class DefaultNumericMaskFieldHelper extends BaseNumericMaskFieldHelper {

    /**
     * Scaffold utilizando valores default de formatos
     */
    protected DefaultNumericMaskFieldHelper() {
        super(null, null);
    }
}
