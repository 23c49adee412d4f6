/*
 * Robolectric tests of LoginDialog over a bare Activity. setUp shows the dialog, reads the two
 * addends from its title into sum and records every listener call in answers. answer types the
 * text and clicks confirm.
 */
package com.torvobex.kids.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.torvobex.kids.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    LoginDialog dialog;
    List<Boolean> answers = new ArrayList<>();
    int sum;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new LoginDialog(activity);
        dialog.setConfirmListener(answers::add);
        dialog.show();
        String title = ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString();
        Matcher numbers = Pattern.compile("What is (\\d+) \\+ (\\d+)").matcher(title);
        // The title is the failure message, so a mismatch shows what was asked.
        assertTrue(title, numbers.matches());
        sum = Integer.parseInt(numbers.group(1)) + Integer.parseInt(numbers.group(2));
    }

    void answer(String text) {
        ((EditText) dialog.findViewById(R.id.alert_term)).setText(text);
        dialog.findViewById(R.id.set_alert_btn).performClick();
        // Idling runs what the click posted, such as a toast, before any assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWrongAnswerToastsAndAnEmptyOneDoesNothing() {
        answer("");
        assertNull(ShadowToast.getLatestToast());
        // sum + 1 is always wrong: for "What is 2 + 5" it types 8.
        answer(Integer.toString(sum + 1));
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void theRightAnswerCallsTheListenerAndCloses() {
        answer(Integer.toString(sum));
        // Exactly one call, with true; a second call would make the list [true, true].
        assertEquals(List.of(true), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCloses() {
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(answers.isEmpty());
    }
}
