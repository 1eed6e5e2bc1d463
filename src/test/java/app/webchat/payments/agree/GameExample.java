/*
 * Runs this app's activities from system properties: "start" holds ';'-separated entries, each an
 * activity's simple name followed by key=value extras, e.g. "ThirdLoginActivity logintype=qqlogin
 * qqappid=1 gamepack=com.example.game". Each activity is launched and what it starts is printed.
 * An "answer" property is then given to the activity's pending request for result, or to its
 * dialog as a cancel or a Baidu redirect. page, redirect and registerGame also serve the other
 * tests.
 */
package app.webchat.payments.agree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.api.Baidu;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start (README): plays the game, and the answer of the app that signs in, around this app. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final String PACKAGE = "app.webchat.payments.agree";

    @Test
    public void start() throws Exception {
        String answer = System.getProperty("answer");
        // With no "start" property, the single empty entry names no class, so Class.forName in
        // launch throws.
        for (String one : System.getProperty("start", "").split(";")) {
            // The limit of 2 keeps all extras in words[1]: "ThirdLoginActivity a=1 b=2" splits
            // into "ThirdLoginActivity" and "a=1 b=2".
            String[] words = one.trim().split("\\s+", 2);
            Intent intent = pairs(words.length > 1 ? words[1] : "");
            if (intent.hasExtra("gamepack")) {
                registerGame(intent.getStringExtra("gamepack"));
            }
            Activity activity = launch(PACKAGE + "." + words[0], intent);
            ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a non-negative request code counts as a request for result; otherwise the
            // dialog is answered.
            boolean forResult = request != null && request.requestCode >= 0;
            if (answer != null && (forResult || dialog != null)) {
                if (forResult) {
                    // "cancel" answers RESULT_CANCELED; any other answer is RESULT_OK with its
                    // words as extras, e.g. "openid=OP1 access_token=TK1".
                    shadowOf(activity).callOnActivityResult(request.requestCode,
                            "cancel".equals(answer) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, pairs(answer));
                } else if ("cancel".equals(answer)) {
                    dialog.cancel();
                    // Dialog.cancel posts its cancel message, so the main looper is idled to run
                    // the cancel listener before printing.
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    // Spaces become '&' to form the redirect fragment: "access_token=BT1
                    // expires_in=3600" becomes "access_token=BT1&expires_in=3600".
                    redirect(page(dialog), answer.trim().replace(' ', '&'));
                }
                System.out.println("answered " + answer + "; " + words[0] + " finished: " + activity.isFinishing());
                printSent();
            }
            // Tencent.createInstance gives the instance kept for that app id, so this shows
            // whether the run left a QQ session.
            if (intent.hasExtra("qqappid")) {
                System.out.println("QQ session valid: " + Tencent.createInstance(intent.getStringExtra("qqappid"),
                        activity).isSessionValid());
            }
        }
    }

    /** The Baidu sign-in page that the dialog shows. */
    static WebView page(Dialog dialog) {
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Plays Baidu redirecting the page back to the app with this fragment. */
    static void redirect(WebView page, String fragment) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Baidu.REDIRECT_URL + "#" + fragment);
    }

    static void registerGame(String gamePack) {
        // Adds an activity that answers the action "<gamePack>.controlresback" in the default
        // category, which implicit startActivity calls require, so intents to the game resolve;
        // sentToGame looks for this action.
        ComponentName game = new ComponentName(gamePack, gamePack + ".ControlResBack");
        IntentFilter filter = new IntentFilter(gamePack + ".controlresback");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
    }

    private static Activity launch(String name, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        System.out.println("start " + describe(intent.setClassName(RuntimeEnvironment.getApplication(), name)));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        printSent();
        System.out.println(type.getSimpleName() + " finished: " + activity.isFinishing());
        return activity;
    }

    /** Prints what the app started, and starts those of its own activities that exist (WeChat's answer). */
    private static void printSent() throws Exception {
        // Activities launched inside the loop may start more intents, and the same loop drains
        // those too, so a chain of starts is followed to its end.
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("sent " + describe(sent));
            if (sent.getComponent() != null && sent.getComponent().getPackageName().equals(PACKAGE)) {
                try {
                    launch(sent.getComponent().getClassName(), sent);
                } catch (ClassNotFoundException e) {
                    System.out.println("(this app has no " + e.getMessage() + ")");
                }
            }
        }
    }

    private static String describe(Intent intent) {
        return (intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName())
                + " " + intent.getExtras();
    }

    private static Intent pairs(String words) {
        Intent intent = new Intent();
        for (String word : words.trim().split("\\s+")) {
            // indexOf > 0 skips words without a key; the value runs from the first '=', so
            // "packageValue=Sign=WXPay" keeps "Sign=WXPay".
            if (word.indexOf('=') > 0) {
                intent.putExtra(word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
            }
        }
        return intent;
    }
}
