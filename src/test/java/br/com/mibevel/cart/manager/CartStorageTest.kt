/*
 * Checks under Robolectric how CartStorage keeps carts in shared preferences and clears expired
 * ones. The first test saves a cart and reads the pending cleaner job from JobScheduler. It then
 * writes cart entries by hand and runs CartsCleanerJob's onStartJob directly to see which entries
 * remain. The second test calls removeExpiredCarts on an expired selected cart.
 */
package br.com.mibevel.cart.manager

import android.app.job.JobScheduler
import br.com.mibevel.cart.job.CartsCleanerJob
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.service.singleton.MibevelConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class CartStorageTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L

    /**
     * This is a getter, so every use fetches the preferences again after CartStorage has written
     * to them.
     */
    private val prefs get() = MibevelConfig.getInstance().getSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    private val scheduler get() = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)

    @Test
    fun aStoredCartSchedulesTheCleanerWhichRemovesCartsOlderThanFifteenDaysAndKeepsYoungerOnes() {
        CartStorage.saveCart(Cart().apply { id = "c-now" })
        // It waits out the saved cart's 15 days (and 5 minutes), for an idle device.
        val job = scheduler.getPendingJob(673)!!
        assertEquals(CartsCleanerJob::class.java.name, job.service.className)
        // 15 days (15 × 86,400,000 = 1,296,000,000) plus 5 minutes (300,000) gives 1,296,300,000
        // ms.
        assertEquals(1296300000L, job.minLatencyMillis)

        val now = System.currentTimeMillis()
        // Each key K listed in PreferenceCartKeyList has three entries: MibevelCart_K,
        // MibevelCart_KId and MibevelCart_KTTL. The TTL is a time in milliseconds. Here "old" is
        // 16 days back and "young" is 14 days back, which puts them on either side of the 15-day
        // limit.
        prefs.edit()
            .putStringSet("PreferenceCartKeyList", mutableSetOf("old", "young"))
            .putString("MibevelCart_old", """{"Id":"c-old"}""").putString("MibevelCart_oldId", "c-old")
            .putLong("MibevelCart_oldTTL", now - 16 * day)
            .putString("MibevelCart_young", """{"Id":"c-young"}""").putString("MibevelCart_youngId", "c-young")
            .putLong("MibevelCart_youngTTL", now - 14 * day)
            .commit()

        // The system starts the job's service.
        assertFalse(Robolectric.buildService(CartsCleanerJob::class.java).create().get().onStartJob(null))

        assertNull(prefs.getString("MibevelCart_old", null))
        assertNull(prefs.getString("MibevelCart_oldId", null))
        assertEquals("c-young", prefs.getString("MibevelCart_youngId", null))
        // The expired key is also dropped from the list, not only its entries.
        assertEquals(setOf("young"), prefs.getStringSet("PreferenceCartKeyList", null))
        // The cart saved through saveCart is not among the listed keys, and it stays current.
        assertEquals("c-now", CartStorage.cartId)

        // 15 days and 1 second back is just past the limit, so "young" now expires.
        prefs.edit().putLong("MibevelCart_youngTTL", now - 15 * day - 1000).commit()
        assertTrue(CartStorage.removeExpiredCarts())
        // isNullOrEmpty accepts both a removed list and an empty set.
        assertTrue(prefs.getStringSet("PreferenceCartKeyList", null).isNullOrEmpty())
    }

    @Test
    fun anExpiredSelectedCartIsRemovedTooTheSelectionFallsBackAndTheCleanerIsScheduledAgain() {
        prefs.edit()
            .putStringSet("PreferenceCartKeyList", mutableSetOf("old"))
            .putString("PreferenceSelectedCartKey", "old")
            .putString("MibevelCart_old", """{"Id":"c-old"}""").putString("MibevelCart_oldId", "c-old")
            .putLong("MibevelCart_oldTTL", System.currentTimeMillis() - 16 * day)
            .commit()

        assertTrue(CartStorage.removeExpiredCarts())

        // Removing the selected cart clears the selection to an empty string.
        assertEquals("", CartStorage.selectedCartKey)
        assertNull(prefs.getString("MibevelCart_old", null))
        assertEquals(CartsCleanerJob::class.java.name, scheduler.getPendingJob(673)!!.service.className)
    }
}
