/*
 * Decides whether a work spec may run by asking seven constraint controllers whether any of them
 * constrains it, and relays met or unmet results to an optional WorkConstraintsCallback.
 * replaceWorkSpecs pushes the tracked specs into every controller and registers this tracker as
 * their ConstraintListener. Every public method except the constructor holds one private lock, so
 * queries, reports, replacements and resets never interleave.
 */
package work.constraints;

import logging.Logger;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkStateTracker;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;

import executor.TaskExecutor;

final public class WorkConstraintsTracker implements ConstraintController.ConstraintListener {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    /**
     * Java monitors are reentrant, so reportMetConstraints can call areConstraintsMet while
     * already holding this lock.
     */
    private final Object lock;
    /**
     * The array is fixed at construction. Its order decides which controller is named in the debug
     * log, because areConstraintsMet stops at the first controller that constrains a spec.
     */
    @NonNull private final ConstraintController<?>[] controllers;
    /**
     * May be null; the report methods then still run but notify no one.
     */
    @Nullable private final WorkConstraintsCallback listener;

    public WorkConstraintsTracker(@NonNull Context appContext, @NonNull TaskExecutor taskExecutor, WorkConstraintsCallback listener) {
        // Controllers receive the application context rather than whatever context was passed in.
        Context context = appContext.getApplicationContext();
        this.listener = listener;
        this.controllers = new ConstraintController[]{
                new BatteryNotLowController(context, taskExecutor),
                new BatteryChargingController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkStateTracker(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor)
        };
        this.lock = new Object();
    }

    /**
     * Returns false at the first controller that reports the spec constrained, and true only if
     * none does. If spec A is constrained only by storage, the two battery controllers pass,
     * StorageNotLowController is logged, and the network controllers are never asked.
     */
    public final boolean areConstraintsMet(@NonNull String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController<?> controller : controllers) {
                if (controller.isConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Filters the given IDs down to those no controller constrains, keeping input order and
     * duplicates. For [a, b] with only b constrained, the listener gets [a]. An empty result is
     * still sent, and a non-String element fails the cast with ClassCastException.
     */
    public final void reportMetConstraints(@NonNull ArrayList workSpecIds) {
        synchronized (this.lock) {
            ArrayList<String> met = new ArrayList<>();
            for (Object obj : workSpecIds) {
                if (areConstraintsMet((String) obj)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", obj));
                    met.add((String) obj);
                }
            }
            if (listener != null) {
                listener.onAllConstraintsMet(met);
            }
        }
    }

    /**
     * Forwards the IDs unchanged without consulting any controller. The lock only keeps this call
     * from interleaving with the other methods.
     */
    public final void reportUnmetConstraints(@NonNull ArrayList workSpecId) {
        synchronized (this.lock) {
            if (this.listener != null) {
                listener.onAllConstraintsNotMet(workSpecId);
            }
        }
    }

    /**
     * Runs three separate passes over all controllers: detach this tracker, replace the specs,
     * then reattach. The listener is set again only after every controller has received the new
     * specs.
     */
    public final void replaceWorkSpecs(@NonNull Collection workSpecs) {
        synchronized (this.lock) {
            for (ConstraintController<?> controller : controllers) {
                controller.setListener(null);
            }
            ConstraintController<?>[] controllersToUpdate = this.controllers;
            for (ConstraintController<?> controller : controllersToUpdate) {
                controller.replace(workSpecs);
            }
            ConstraintController<?>[] controllersToNotify = this.controllers;
            for (ConstraintController<?> controller : controllersToNotify) {
                controller.setListener(this);
            }
        }
    }

    /**
     * Calls reset on each controller in array order while holding the lock, so a reset cannot
     * overlap a replaceWorkSpecs pass.
     */
    public final void reset() {
        synchronized (this.lock) {
            ConstraintController<?>[] controllersToReset = this.controllers;
            for (ConstraintController<?> controller : controllersToReset) {
                controller.reset();
            }
        }
    }
}
