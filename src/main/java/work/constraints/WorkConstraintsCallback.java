/*
 * Receives the IDs of work specs whose constraints were found all met, or not all met.
 */
package work.constraints;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface WorkConstraintsCallback {
    void onAllConstraintsMet(@NonNull List<String> workSpecIds);
    void onAllConstraintsNotMet(@NonNull ArrayList workSpecIds);
}
