/*
 * Registry that holds payment listeners and signals each on finish.
 */
package app.webchat.payments.agree.event;

public interface WXPayResulter {
    void addWatcher(WXPayResultListener listener);
    void removeWatcher(WXPayResultListener listener);
    void notifyWatchers();
}
