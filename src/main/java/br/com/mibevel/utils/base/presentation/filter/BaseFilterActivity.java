package br.com.mibevel.utils.base.presentation.filter;

import br.com.mibevel.utils.ui.MibevelBaseActivity;

/**
 * Generic base for filter screens. It adds nothing beyond MibevelBaseActivity, so subclasses
 * inherit its toolbar and dialog handling.
 */
public abstract class BaseFilterActivity<T> extends MibevelBaseActivity {
}
