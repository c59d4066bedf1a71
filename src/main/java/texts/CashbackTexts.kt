package texts

import br.com.mibevel.base.R
import br.com.mibevel.service.MibevelApplication

/** The cashback screen's texts, from the app's strings. */
object CashbackTexts {
    @JvmStatic
    fun title(): String = MibevelApplication.getInstance().getString(R.string.cashback_title)

    @JvmStatic
    fun label(): String = MibevelApplication.getInstance().getString(R.string.cashback_label)
}
