package com.onesignal;

/**
 * Stand-in for OneSignal (not served by any registry): the callback that app.outcome.OutcomeSender
 * hands a sent outcome to. The app calls none of its members.
 */
public interface L0_2 {
}
