/*
 * Process-wide registry that relays a payment-finished event to every registered listener;
 * WXPayEntryActivity calls notifyWatchers after each WeChat response, so add listeners before then
 * and remove them afterwards.
 */
package app.webchat.payments.agree.utils;

import android.util.Log;

import app.webchat.payments.agree.event.WXPayResultListener;
import app.webchat.payments.agree.event.WXPayResulter;

import java.util.ArrayList;
import java.util.List;

public class WXPayResultManager implements WXPayResulter {
    private static final String TAG = "WXPayResultManager";
    private List<WXPayResultListener> list = new ArrayList<>();
    private static WXPayResultManager wxPayResultManager;

    /**
     * Created lazily on first call; all callers then share one listener list.
     */
    public static WXPayResultManager getInstance() {
        if (wxPayResultManager == null) {
            wxPayResultManager = new WXPayResultManager();
        }
        return wxPayResultManager;
    }

    private WXPayResultManager() {

    }

    @Override
    public void addWatcher(WXPayResultListener listener) {
        Log.i(TAG, "addWatcher");
        // Duplicates are kept, so a listener added twice gets payFinish twice.
        list.add(listener);
    }

    @Override
    public void removeWatcher(WXPayResultListener listener) {
        Log.i(TAG, "removeWatcher");
        // Removes only the first entry equal to the argument.
        list.remove(listener);
    }

    @Override
    public void notifyWatchers() {
        Log.i(TAG, "notifyWatchers");
        // Listeners are called in registration order.
        for (WXPayResultListener listener : list) {
            listener.payFinish();
        }
    }
}
