/*
 * Base of the Robolectric tests: it registers the game's result activity before each test, starts
 * activities with string extras and answers their requests for result. It also reads the intents
 * the app started, which all tests take from one shared queue in start order.
 */
package app.webchat.payments.agree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the game that starts this app's activities, and QQ or Weibo answering them. */
abstract class GameSupport {
    static final String GAME = "com.example.game";

    @Before
    public void installGame() {
        GameExample.registerGame(GAME);
    }

    /**
     * pairs alternate key and value; an odd count runs past the end of the array in extras.
     */
    static <T extends Activity> T start(Class<T> type, String... pairs) {
        return Robolectric.buildActivity(type, pairs.length == 0 ? new Intent() : extras(pairs)).setup().get();
    }

    static void answer(Activity activity, int resultCode, String... pairs) {
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode,
                resultCode, extras(pairs));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the next intent to the game carries these key=value extras. */
    static void sentToGame(String... expected) {
        Intent sent = nextStarted();
        // Skips and consumes intents with other actions, such as a QQ sign-in request, up to the
        // first one sent to the game.
        while (sent != null && !(GAME + ".controlresback").equals(sent.getAction())) {
            sent = nextStarted();
        }
        assertNotNull(sent);
        assertExtras(sent, expected);
    }

    static void assertExtras(Intent sent, String... expected) {
        for (String pair : expected) {
            String[] kv = pair.split("=", 2);
            // With the limit of 2, "openId=" expects an empty string; an absent extra gives null
            // and fails.
            assertEquals(kv[0], kv[1], sent.getStringExtra(kv[0]));
        }
    }

    static Intent extras(String... pairs) {
        Intent intent = new Intent();
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }
}
