/*
 * Single-method contract that answers a yes-or-no readiness query for callers.
 */
package app.ads;

public interface AdReadyCheck {
    boolean isReady();
}
