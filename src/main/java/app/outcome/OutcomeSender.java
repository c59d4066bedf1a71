/*
 * Declares sending a named outcome with an int value, an OutcomeEvent and a callback.
 */
package app.outcome;

import com.onesignal.L0_2;

import org.jetbrains.annotations.NotNull;

public interface OutcomeSender {

    void sendOutcome(@NotNull String name, int value, @NotNull OutcomeEvent event, @NotNull L0_2 callback);
}
