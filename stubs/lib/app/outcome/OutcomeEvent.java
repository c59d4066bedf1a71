package app.outcome;

/**
 * Stand-in for OneSignal's outcome event (OneSignal is not served): the event that OutcomeSender
 * sends. The app reads none of its members.
 */
public final class OutcomeEvent {
}
