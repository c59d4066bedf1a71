/*
 * Schedules the carts cleaner job through the platform JobScheduler to run once, after the minimum
 * latency, and only while the device is idle.
 */
package app.job

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import br.com.mibevel.cart.job.CartsCleanerJob
import br.com.mibevel.service.MibevelApplication

object CartsCleanerScheduler {
    @JvmStatic
    fun scheduleCartsCleaner() {
        // Scheduling again with the same job id replaces the pending job rather than queuing a
        // second one.
        val builder = JobInfo.Builder(
            673,
            ComponentName(
                MibevelApplication.getInstance(),
                CartsCleanerJob::class.java
            )
        )

        // 15 dias + 5 min de espera mínima; prazo de 16 dias + 5 min
        builder.setMinimumLatency(1296300000L)
        // After this deadline the job runs even if the idle requirement is still unmet.
        builder.setOverrideDeadline(1382700000L)

        builder.setRequiresDeviceIdle(true)

        val scheduler = MibevelApplication.getInstance()
            .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        scheduler.schedule(builder.build())
    }
}
