/*
 * Handles clicks on the checkout profile screen according to its action code. Code 0 opens the
 * access terms screen with the "checkout" extra set to true, and any other value opens the
 * fragment's email drop-down.
 */
package br.com.mibevel.checkout.presentation.profile

import android.content.Intent
import android.view.View
import br.com.mibevel.splash.terms.presentation.AccessTermsActivity

class ProfileClickListener(val fragment: CheckoutProfileChileFragment,  val action : Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val intent = Intent(fragment.context, AccessTermsActivity::class.java).apply {
                    putExtra("checkout", true)
                }
                this.fragment.startActivity(intent)
            }
            else -> {
                CheckoutProfileChileFragment.showEmailDropDown(fragment)
            }

        }
    }
}
