package br.com.mibevel.base.utils;

import br.com.mibevel.utils.ui.MibevelBaseActivity;

/**
 * Base of the account screens that bind an external login or change the password; they use only
 * what MibevelBaseActivity gives (layout, title, up arrow, loading dialog).
 */
public abstract class AccountBaseActivity extends MibevelBaseActivity {
}
