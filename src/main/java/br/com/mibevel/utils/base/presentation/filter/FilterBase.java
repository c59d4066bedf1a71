package br.com.mibevel.utils.base.presentation.filter;

/**
 * Empty generic base type for filters. Subclasses supply all state and behaviour.
 */
public abstract class FilterBase<T> {
}
