/*
 * Checks that the home screen buttons fire the right intents: two web pages from string resources,
 * the login screen, and the website link found by its text. findText, a recursive search for a
 * TextView by exact text, is also used by SettingsTest.
 */
package nl.ralmero.ovchip;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import nl.ralmero.ovchip.ui.activities.LoginActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    @Test
    public void buttonsOpenTheirPagesAndTheLoginScreen() {
        MainActivity main = startMain();

        main.findViewById(R.id.button_uitcheck_gemist).performClick();
        assertView(main.getString(R.string.url_uitcheck_gemist), nextStartedActivity(main));
        main.findViewById(R.id.button_credit_order).performClick();
        assertView(main.getString(R.string.url_credit_order), nextStartedActivity(main));
        main.findViewById(R.id.button_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(main).getComponent().getClassName());

        findText(main.findViewById(R.id.main_content_frame), main.getString(R.string.home_website)).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity(main).getAction());
    }

    /**
     * Both the action and the full data string must match, so any change to the URL resources
     * shows up here.
     */
    static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Searches depth-first and checks a view before its children, so the first match in child
     * index order wins. It returns null when nothing matches, and also for a null view, because
     * both instanceof checks fail.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
