/*
 * Packs a kind code, a target and a payload into one Runnable, so many unrelated calls can be
 * queued through the same class. run casts target and payload to the types its branch expects and
 * makes one call. A pair of the wrong types fails with a ClassCastException only when run
 * executes, not at construction.
 */
package app.dispatch

import android.app.job.JobParameters
import android.os.Handler
import android.os.Looper
import androidx.media3.common.M_2
import androidx.media3.exoplayer.audio.j_2
import androidx.media3.exoplayer.drm.h_2
import br.com.mibevel.base.adapter.HolderRunnable
import br.com.mibevel.base.search.presentation.search.SearchAdapter
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.card.select.two.CheckoutSelectTwoCardsActivity
import br.com.mibevel.client.presentation.edit.ClientEditPresenter
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.ServiceWithProgressGet1
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.appsflyer.internal.AFi1iSDK
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import media.RendererEvents

// Runs one of several deferred calls, chosen by kind, on target with payload.
class SwitchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {
    override fun run() {
        // Kinds 1 to 11 each have their own branch; 0, negative values and anything above 11 all
        // reach the last branch.
        when (kind) {
            1 -> j_2.a_2.a(target as j_2.a_2, (payload) as Exception?)
            2 -> {
                val args = target as h_2.a_2
                (payload as h_2).H(args.a, args.b)
            }
            3 -> RendererEvents.Dispatcher.dispatchError(target as RendererEvents.Dispatcher, (payload) as Exception?)
            4 -> RendererEvents.Dispatcher.dispatchUpdate(target as RendererEvents.Dispatcher, (payload) as M_2?)
            // The holder's thread may be null, which gives a quantity of 0. The result is posted
            // to the main looper, so HolderRunnable always runs on the main thread.
            5 -> (target as SearchAdapter.FullProductHolder).run {
                val quantity = thread?.getProductQuantity((payload) as Product) ?: 0

                Handler(Looper.getMainLooper()).post(HolderRunnable(this, quantity, 1))
            }
            6 -> CheckoutAddressFragment.selectAddressDelayed(target as CheckoutAddressFragment, (payload) as ClientAddress?)
            7 -> CheckoutSelectTwoCardsActivity.hideDialogKeyboard(target as CheckoutSelectTwoCardsActivity, (payload) as MibevelDialog?)
            8 -> (target as File).run {
                (payload) as ClientEditPresenter
                ClientEditPresenter.processImage(this, payload)
            }
            9 -> ServiceWithProgressGet1.returnResponseSuccess(target as ServiceCallback, (payload) as String?)
            10 -> AFi1iSDK.b(target as AFi1iSDK, (payload) as Runnable?)
            11 -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, (payload) as JobParameters?)
            else -> FirebaseMessaging.e(target as FirebaseMessaging, (payload) as TaskCompletionSource<*>?)
        }
    }
}
