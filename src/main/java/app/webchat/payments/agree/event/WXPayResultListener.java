/*
 * Callback invoked once a WeChat payment response has been handled.
 */
package app.webchat.payments.agree.event;

public interface WXPayResultListener {
    void payFinish();
}
