/*
 * Runs CartStorage.removeExpiredCarts when the system starts the job and returns its result as
 * onStartJob's answer. onStopJob returning false asks for no retry.
 */
package br.com.mibevel.cart.job

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

import br.com.mibevel.cart.manager.CartStorage

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CartsCleanerJob : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean = CartStorage.removeExpiredCarts()
    override fun onStopJob(params: JobParameters?): Boolean = false
}
