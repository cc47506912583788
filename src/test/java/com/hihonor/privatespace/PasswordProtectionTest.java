/*
 * Robolectric tests of the password-protection screens. The init screen lets the user pick or
 * write a question and an answer, and hands them back in its result intent. The setting screen's
 * list entry returns OK. The verify screen checks the answer saved in the pwd_protect preferences
 * and locks after repeated wrong answers. Stored answers are seeded before a screen is built, and
 * clicks idle the main looper so that posted work has run before each assertion. The last test
 * checks LockSettingsRule's lock stages and remaining chances directly.
 */
package com.hihonor.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hihonor.garlarex.ui.PasswordProtectInitActivity;
import com.hihonor.garlarex.ui.PasswordProtectSettingActivity;
import com.hihonor.garlarex.ui.PasswordProtectVerifyActivity;
import com.hihonor.timekeeper.LockSettingsRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {
    /**
     * Seeds the saved question and answer. A stored question carries a prefix: "def" for a preset
     * and "cus" for a custom one. The screens show the text without it.
     */
    private static void saveQuestion(String question, String answer) {
        // commit writes synchronously, so the values are in place before the next line builds the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("pwd_protect", Context.MODE_PRIVATE).edit()
                .putString("pwd_question", question).putString("pwd_question_answer", answer).commit();
    }

    private static void click(Activity activity, int id) {
        // The click's handler may post work to the main looper; idling runs it, so the result
        // code, finishing state and tip text are settled when the test reads them.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initScreenReturnsPresetQuestionAndAnswer() {
        Activity activity = Robolectric.buildActivity(PasswordProtectInitActivity.class).setup().get();
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays, which
        // matters for a screen that shows a security answer.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Spinner spinner = activity.findViewById(R.id.pwd_protect_password_question_spinner);
        // Six entries: the presets, plus the custom-question entry at index 5.
        assertEquals(6, spinner.getCount());
        assertEquals(activity.getString(R.string.pwd_protect_question_Custom), spinner.getItemAtPosition(5).toString());
        Button finish = activity.findViewById(R.id.pwd_protect_protect_button_end);
        EditText answer = activity.findViewById(R.id.pwd_protect_password_answer);
        // An answer of only spaces counts as empty, so the finish button stays disabled.
        answer.setText("   ");
        assertFalse(finish.isEnabled());
        answer.setText("Oak Street");
        assertTrue(finish.isEnabled());
        click(activity, R.id.pwd_protect_protect_button_end);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The spinner was not touched, so the result is the Q6 preset, with the "def" prefix added
        // to its text.
        assertEquals("def" + activity.getString(R.string.pwd_protect_question_Q6), result.getStringExtra("pwd_question"));
        assertEquals("Oak Street", result.getStringExtra("pwd_question_answer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initScreenCancelCloses() {
        Activity activity = Robolectric.buildActivity(PasswordProtectInitActivity.class).setup().get();
        click(activity, R.id.pwd_protect_protect_button_start);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customQuestionDialogEnablesOkOnlyForText() {
        Activity activity = Robolectric.buildActivity(PasswordProtectInitActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.pwd_protect_password_question_spinner);
        // Picking index 5, the custom entry, opens the question dialog. The looper must idle
        // before the dialog becomes the latest one.
        spinner.setSelection(5);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText question = dialog.findViewById(R.id.custom_question);
        // OK starts disabled and stays so for blank text.
        assertFalse(ok.isEnabled());
        question.setText("  ");
        assertFalse(ok.isEnabled());
        question.setText(" Name of my bike? ");
        assertTrue(ok.isEnabled());
        ok.performClick();
        ShadowLooper.idleMainLooper();
        // The entered text, " Name of my bike? ", is trimmed and becomes the selected spinner
        // item.
        assertEquals("Name of my bike?", spinner.getSelectedItem().toString());
        ((EditText) activity.findViewById(R.id.pwd_protect_password_answer)).setText("Red");
        click(activity, R.id.pwd_protect_protect_button_end);
        // A custom question comes back with the "cus" prefix instead of "def".
        assertEquals("cusName of my bike?", shadowOf(activity).getResultIntent().getStringExtra("pwd_question"));
    }

    @Test
    public void savedCustomQuestionIsListedFirst() {
        // A saved custom question is added to the six fixed entries, giving 7. It is shown first,
        // without its prefix.
        saveQuestion("cusFavourite river?", "Rhine");
        Activity activity = Robolectric.buildActivity(PasswordProtectInitActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.pwd_protect_password_question_spinner);
        assertEquals(7, spinner.getCount());
        assertEquals("Favourite river?", spinner.getItemAtPosition(0).toString());
    }

    @Test
    public void settingEntryReturnsOk() {
        Activity activity = Robolectric.buildActivity(PasswordProtectSettingActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Lets any posted setup run before the title is checked and the first list item is
        // clicked.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.list_passwordprotect), activity.getActionBar().getTitle());
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyScreenAcceptsTheSavedAnswer() {
        saveQuestion("defWhat city were you born in?", "Lyon");
        Activity activity = Robolectric.buildActivity(PasswordProtectVerifyActivity.class).setup().get();
        // The saved "def" question is shown without its prefix.
        assertEquals("What city were you born in?",
                ((TextView) activity.findViewById(R.id.pwd_protect_verify_question)).getText().toString());
        ((EditText) activity.findViewById(R.id.pwd_protect_verify_answer)).setText("Lyon");
        click(activity, R.id.pwd_protect_protect_button_end);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyScreenLocksAfterTheFifthWrongAnswer() {
        saveQuestion("defWhat city were you born in?", "Lyon");
        ActivityController<PasswordProtectVerifyActivity> controller =
                Robolectric.buildActivity(PasswordProtectVerifyActivity.class).setup();
        Activity activity = controller.get();
        EditText answer = activity.findViewById(R.id.pwd_protect_verify_answer);
        TextView tip = activity.findViewById(R.id.pwd_protect_verify_tip);
        // Four wrong answers stay under the lock threshold. The tip counts down to one attempt
        // left.
        for (int i = 1; i <= 4; i++) {
            answer.setText("Paris");
            click(activity, R.id.pwd_protect_protect_button_end);
        }
        assertEquals("Wrong answer. 1 attempt left.", tip.getText().toString());
        answer.setText("Paris");
        click(activity, R.id.pwd_protect_protect_button_end);
        // The fifth wrong answer locks the screen: input is disabled and the tip shows a 30-second
        // countdown.
        assertFalse(answer.isEnabled());
        assertEquals("Too many wrong answers. Try again in 00:30.", tip.getText().toString());
        // The right answer is refused while locked.
        answer.setText("Lyon");
        // The click is made while input is disabled, so the correct answer is not accepted and the
        // screen stays open.
        click(activity, R.id.pwd_protect_protect_button_end);
        assertFalse(activity.isFinishing());
        // Moves the clock past the 30-second lock and runs the main looper's messages that came
        // due. Whatever the screen scheduled to unlock itself can then run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(answer.isEnabled());
        answer.setText("Lyon");
        click(activity, R.id.pwd_protect_protect_button_end);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lockoutStagesOfTheRule() {
        // The rule locks at 5 failures for 30000 ms. It does not lock at 7, and locks again at 10.
        // A 30000 ms lock still holds at 29, 60000 ms at 40, and 86400000 ms (24 hours) at 140.
        LockSettingsRule rule = new LockSettingsRule(0);
        assertEquals(0, rule.getLockingTime(4));
        assertEquals(30000, rule.getLockingTime(5));
        assertEquals(0, rule.getLockingTime(7));
        assertEquals(30000, rule.getLockingTime(10));
        assertEquals(30000, rule.getLockingTime(29));
        assertEquals(60000, rule.getLockingTime(40));
        assertEquals(86400000L, rule.getLockingTime(140));
        // Remaining chances count down to the next lock. 3 failures leave 2 before the lock at 5,
        // 7 failures leave 3 before the lock at 10, and 11 failures leave none.
        assertEquals(2, rule.getRemainingChance(3));
        assertEquals(3, rule.getRemainingChance(7));
        assertEquals(0, rule.getRemainingChance(11));
    }
}
