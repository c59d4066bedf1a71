package br.com.mibevel.utils.base.presentation.filter;

/**
 * Generic base type for filters. Subclasses supply the state and behaviour, and close the loading
 * dialog (DismissLoadingAction).
 */
public abstract class FilterBase<T> {

    public abstract void dismissLoadingDialog();
}
