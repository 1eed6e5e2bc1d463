/*
 * Tests ThirdLoginActivity for each sign-in type: a test starts it with a logintype and the game
 * package, plays the answer of QQ, Weibo or Baidu, and checks the extras sent to the game. Each QQ
 * test uses its own app id, as Tencent.createInstance keeps one instance, with its session, per
 * app id in a static map.
 */
package app.webchat.payments.agree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.webchat.payments.agree.utils.AccessTokenKeeper;

import com.baidu.api.Baidu;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest extends GameSupport {

    private static ThirdLoginActivity login(String type, String key, String value) {
        return start(ThirdLoginActivity.class, "logintype", type, "gamepack", GAME, key, value);
    }

    private static void answerQQ(String appId, int resultCode, String... pairs) {
        answer(login("qqlogin", "qqappid", appId), resultCode, pairs);
    }

    @Test
    public void qqSignInSendsOpenIdAndToken() {
        ThirdLoginActivity activity = login("qqlogin", "qqappid", "qq-in");
        answer(activity, Activity.RESULT_OK, "openid", "OP1", "access_token", "TK1");
        sentToGame("restype=qqlogin", "openId=OP1", "accessToken=TK1");
        assertTrue(activity.isFinishing());
        // A second start with the same app id finds that instance's session valid, finishes at
        // once and sends the stored openId and token again.
        assertTrue(login("qqlogin", "qqappid", "qq-in").isFinishing());
        sentToGame("openId=OP1", "accessToken=TK1");
    }

    @Test
    public void qqSignOutEndsTheSessionOfThatAppId() {
        answerQQ("qq-out", Activity.RESULT_OK, "openid", "OP1", "access_token", "TK1");
        Tencent session = Tencent.createInstance("qq-out", RuntimeEnvironment.getApplication());
        assertTrue(session.isSessionValid());
        // qqloginoff ends the session of the instance for "qq-out", the same object the test
        // holds.
        assertTrue(login("qqloginoff", "qqappid", "qq-out").isFinishing());
        assertFalse(session.isSessionValid());
    }

    @Test
    public void qqCancelErrorAndEmptyAnswersGiveEmptyValues() {
        // Covers each non-answer: RESULT_CANCELED, another code (the error path), RESULT_OK with
        // no extras, and RESULT_OK without openid or access_token; none of them leaves a token, so
        // both values are empty.
        answerQQ("qq-cancel", Activity.RESULT_CANCELED);
        sentToGame("restype=qqlogin", "openId=", "accessToken=");
        answerQQ("qq-error", Activity.RESULT_FIRST_USER);
        sentToGame("openId=", "accessToken=");
        answerQQ("qq-empty", Activity.RESULT_OK);
        sentToGame("openId=", "accessToken=");
        answerQQ("qq-no-openid", Activity.RESULT_OK, "ret", "0");
        sentToGame("openId=", "accessToken=");
    }

    @Test
    public void weiboSignInKeepsTheTokenAndSendsUid() {
        ThirdLoginActivity activity = login("wblogin", "wbappkey", "K1");
        // expires_in is in seconds: 3600 gives an expiry one hour after now, so the session is
        // valid and the token is saved.
        answer(activity, Activity.RESULT_OK, "uid", "U1", "access_token", "WT1", "expires_in", "3600");
        sentToGame("restype=wblogin", "wbuid=U1", "accessToken=WT1");
        assertEquals("WT1", AccessTokenKeeper.readAccessToken(activity).getToken());
    }

    @Test
    public void weiboExpiredTokenCancelAndErrorGiveEmptyValues() {
        // Without expires_in, the expiry is now plus 0 ms, and a session is valid only with a
        // later expiry, so the game gets empty values.
        answer(login("wblogin", "wbappkey", "K1"), Activity.RESULT_OK, "uid", "U1", "access_token", "WT1");
        sentToGame("restype=wblogin", "wbuid=", "accessToken=");
        answer(login("wblogin", "wbappkey", "K1"), Activity.RESULT_CANCELED);
        sentToGame("wbuid=", "accessToken=");
        answer(login("wblogin", "wbappkey", "K1"), Activity.RESULT_FIRST_USER);
        sentToGame("wbuid=", "accessToken=");
    }

    /**
     * Starting a Baidu sign-in opens the dialog whose first child is the sign-in page.
     */
    private static WebView baiduPage() {
        login("bdlogin", "bdclientid", "C1");
        return GameExample.page(ShadowDialog.getLatestDialog());
    }

    @Test
    public void baiduSignInSendsTheTokenOfTheRedirect() {
        WebView page = baiduPage();
        // Stops the activity first, so the redirect reaches it while it is no longer in the
        // foreground.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop((Activity) page.getContext());
        GameExample.redirect(page, "access_token=BT1&expires_in=3600");
        sentToGame("restype=bdlogin", "accessToken=BT1");
    }

    @Test
    public void baiduCancelAndErrorsGiveAnEmptyToken() {
        baiduPage();
        ShadowDialog.getLatestDialog().cancel();
        // Cancel runs through the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        sentToGame("restype=bdlogin", "accessToken=");
        // An error fragment reaches the listener's exception path.
        GameExample.redirect(baiduPage(), "error=access_denied");
        sentToGame("accessToken=");
        WebView page = baiduPage();
        // A load failure reaches the listener's error path.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", Baidu.AUTHORIZE_URL);
        sentToGame("accessToken=");
    }

    @Test
    public void weChatSignInSendsAuthRequestAndFinishes() {
        ThirdLoginActivity activity = login("wxlogin", "wxappid", "wx1");
        // WeChat requests go out as an intent that carries the request's public fields as extras,
        // so the auth scope can be read there.
        assertEquals("snsapi_userinfo", nextStarted().getStringExtra("scope"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedWithoutExtrasFinishes() {
        assertTrue(start(ThirdLoginActivity.class).isFinishing());
        assertTrue(start(WXPayActivity.class).isFinishing());
    }

    @Test
    public void gameNotInstalledGetsNothing() {
        // Nothing answers the game action for "absent", so only the QQ request is recorded and the
        // activity logs the failure.
        answer(start(ThirdLoginActivity.class, "logintype", "qqlogin", "qqappid", "qq-none", "gamepack", "absent"),
                Activity.RESULT_OK, "openid", "OP1", "access_token", "TK1");
        assertEquals(Tencent.ACTION_LOGIN, nextStarted().getAction());
        assertNull(nextStarted());
        assertTrue(ShadowLog.getLogsForTag("ThirdLoginActivity").stream()
                .anyMatch(item -> item.msg.equals("lunch controlloginres error")));
    }
}
