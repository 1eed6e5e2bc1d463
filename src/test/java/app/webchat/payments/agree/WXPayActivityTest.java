/*
 * Tests WXPayActivity's two pay paths and its result. wxpaytype 0 sends the game's order fields to
 * WeChat and 1 sends a SwiftPass token. WeChat's answer, delivered through WXPayEntryActivity,
 * reaches the game and finishes the waiting activity. WeChat requests arrive as intents whose
 * extras carry the request's public field names.
 */
package app.webchat.payments.agree;

import static org.junit.Assert.assertTrue;

import app.webchat.payments.agree.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayActivityTest extends GameSupport {

    private static WXPayActivity wxPay() {
        // wxpackage is checked as packageValue, the request field it fills.
        return start(WXPayActivity.class, "wxpaytype", "0", "wxappid", "wx1", "partnerid", "P1",
                "prepayid", "PP1", "timestamp", "123", "noncestr", "N1", "sign", "S1",
                "wxpackage", "Sign=WXPay", "goodstype", "gem", "gamepack", GAME);
    }

    @Test
    public void weChatPayHandsTheGameValuesToWeChat() {
        wxPay();
        assertExtras(nextStarted(), "appId=wx1", "partnerId=P1", "prepayId=PP1", "timeStamp=123", "nonceStr=N1",
                "sign=S1", "packageValue=Sign=WXPay");
    }

    @Test
    public void swiftPassHandsTheTokenToWeChat() {
        start(WXPayActivity.class, "wxpaytype", "1", "tokenid", "T9", "wxappid", "wx2", "gamepack", GAME);
        assertExtras(nextStarted(), "prepayId=T9", "appId=wx2");
    }

    @Test
    public void payResultGoesToTheGameAndFinishesTheWaitingPay() {
        // The answer is static, so finally restores the default for the tests that follow.
        WXAPIFactory.setAnswer(0, "");
        try {
            WXPayActivity waiting = wxPay();
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get().isFinishing());
            // An empty errStr arrives as an empty wxerrstr.
            sentToGame("restype=wxpay", "goodstype=gem", "wxerrcode=0", "wxerrstr=");
            assertTrue(waiting.isFinishing());
        } finally {
            WXAPIFactory.setAnswer(WXAPIFactory.UNPAID, null);
        }
    }
}
