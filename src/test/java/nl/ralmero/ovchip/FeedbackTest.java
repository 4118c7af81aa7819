/*
 * Tests of FeedbackActivity: the validation dialogs for empty text and a bad address, what reaches
 * the backend, and typed text surviving recreation. The first test opens the screen from the
 * drawer and the second builds it directly.
 */
package nl.ralmero.ovchip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import nl.ralmero.ovchip.ui.activities.FeedbackActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

    @Test
    public void emptyTextAndBadAddressGetTheirDialogsAndAGoodMessageIsSentAndConfirmed() {
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_feedback);
        // The drawer click only records an intent, so the activity is built from it to get the
        // same extras the app passes.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStartedActivity(main)).setup().get();

        feedback.findViewById(R.id.feedback_button_send).performClick();
        awaitDialog(R.string.feedback_error_insufficient_length).dismiss();

        type(feedback, R.id.feedback_feedback, "Great app & thanks!");
        type(feedback, R.id.feedback_email, "not an address");
        feedback.findViewById(R.id.feedback_button_send).performClick();
        awaitDialog(R.string.feedback_error_invalid_email).dismiss();
        assertTrue(backend.getFeedback().isEmpty());

        type(feedback, R.id.feedback_email, "anna@example.org");
        feedback.findViewById(R.id.feedback_button_send).performClick();
        awaitDialog(R.string.feedback_sent_message).dismiss();
        assertEquals(1, backend.getFeedback().size());
        // The backend keeps each message as a map keyed "feedback" and "email", so exactly one
        // entry with both typed values is expected.
        assertEquals("Great app & thanks!", backend.getFeedback().get(0).get("feedback"));
        assertEquals("anna@example.org", backend.getFeedback().get(0).get("email"));
        // The screen closes only after the confirmation, so the test polls for finishing instead
        // of asserting it at once.
        AppHost.waitFor(feedback::isFinishing);
    }

    @Test
    public void whatTheUserTypedStaysWhenTheScreenIsRecreated() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        type(controller.get(), R.id.feedback_feedback, "Half a sentence");

        // recreate destroys the activity and builds a new one from saved state, so the text must
        // come back through that state; controller.get() returns the new instance.
        controller.recreate();

        assertEquals("Half a sentence", text(controller.get().getWindow().getDecorView(), R.id.feedback_feedback));
    }
}
