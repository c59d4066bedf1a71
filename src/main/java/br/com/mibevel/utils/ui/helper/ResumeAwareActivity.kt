package br.com.mibevel.utils.ui.helper

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Abstract ativity that allows actions to be scheduled to happen
 * within the activity lifecycle.
 */
abstract class ResumeAwareActivity : AppCompatActivity() {

    /* properties */
    /**
     * Internal property to hold if the screen is resumed.
     */
    private var mIsResumed = false

    /**
     * Internal property to hold if the screen is created.
     */
    private var mIsCreated = false

    /**
     * Internal property to hold if the screen is started.
     */
    private var mIsStarted = false

    /**
     * Variable to hold actions scheduled.
     */
    private var actionsWhenResumed: MutableList<() -> Unit>? = null

    /**
     * Schedule action to be executed when this Activity is in an Active state.
     */
    protected fun doWhenResumed(action: () -> Unit) =
        synchronized(this) {
            // The decision is made under the lock, but the action runs afterwards in run, outside
            // it.
            if (mIsResumed) {
                true
            } else {
                if (actionsWhenResumed == null) {
                    actionsWhenResumed = mutableListOf()
                }
                // Queued actions keep their order and each runs once, on the next onResume.
                actionsWhenResumed?.add(action)

                false
            }
        }.run { if (this) action() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsCreated = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mIsCreated = false
    }

    override fun onPause() {
        // Cleared before super.onPause so actions scheduled from then on are queued.
        synchronized(this) {
            mIsResumed = false
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        synchronized(this) {
            // Set before draining, so actions scheduled while the queue runs execute at once
            // instead of waiting for another resume.
            mIsResumed = true
        }

        var actions: MutableList<() -> Unit>? = null
        synchronized(this) {
            // The list is detached under the lock and run outside it, so new actions go to a fresh
            // list and not the one being iterated.
            actions = actionsWhenResumed
            actionsWhenResumed = null
        }

        actions?.forEach { action -> action() }
    }

    override fun onStart() {
        super.onStart()
        mIsStarted = true
    }

    override fun onStop() {
        super.onStop()
        mIsStarted = false
    }

    /**
     * Returns if this Activity is in an Active state.
     */
    protected fun isActive() = mIsResumed

    /**
     * Returns if this Activity is in an visible state.
     */
    protected fun isVisible() = mIsResumed || mIsStarted
}
