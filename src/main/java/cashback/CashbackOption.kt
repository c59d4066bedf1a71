package cashback

import br.com.mibevel.checkout.R
import br.com.mibevel.service.MibevelApplication

/** The name the payment step gives its cashback option (type 19). */
fun cashbackOptionName(): String = MibevelApplication.getInstance().getString(R.string.cashback_name)
