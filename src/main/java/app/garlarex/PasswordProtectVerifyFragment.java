/*
 * Shows the saved security question, enables the end button only while the answer has non-blank
 * text, and on submit compares the answer with the saved one. A match resets the time keeper and
 * finishes the activity with RESULT_OK; a miss clears the field and either starts a lock, which
 * disables input and counts down in the tip, or shows the chances left. The failure count and lock
 * live in the time keeper, so reopening the screen during a lock starts the countdown again from
 * initViews.
 */
package app.garlarex;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.privatespace.R;
import com.hihonor.timekeeper.TimeKeeper;
import com.hihonor.timekeeper.TimeObserver;
import com.hihonor.timekeeper.TimeTickInfo;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.analytics.EventTracker;
import app.privatespace.NavBarHelper;
import h2.WindowHelper;

/**
 * Asks the saved security question and checks the answer. Wrong answers are counted by the time
 * keeper, which locks the screen for a while at the stages of its rule.
 */
public final class PasswordProtectVerifyFragment extends BaseProtectFragment implements TimeObserver {
    public HwTextView questionView;

    public HwEditText answerEditText;

    public HwTextView tipView;

    public TimeKeeper timeKeeper;

    @Override
    public void initViews(View rootView) {
        questionView = rootView.findViewById(R.id.pwd_protect_verify_question);
        answerEditText = rootView.findViewById(R.id.pwd_protect_verify_answer);
        tipView = rootView.findViewById(R.id.pwd_protect_verify_tip);
        String savedQuestion = WindowHelper.getSavedQuestion();
        // The saved value starts with "def" or "cus"; the question follows.
        questionView.setText(savedQuestion.length() > 3 ? savedQuestion.substring(3) : "");
        NavBarHelper.disableTextCopy(answerEditText);
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endButton.setEnabled(!s.toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (ScreenHelper.isScreenReaderOn(getActivity())) {
            answerEditText.setAccessibilityDelegate(dataHolder);
        }
        timeKeeper = EventTracker.getPasswordTimeKeeper(getActivity());
        // A lock begun on an earlier visit is still running.
        if (timeKeeper.getRemainingTime() > 0) {
            startLock();
        } else {
            answerEditText.requestFocus();
        }
    }

    @Override
    public void setupStartButton() {
    }

    @Override
    public void setupEndButton() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pwd_protect_verify_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.pwd_protect_verify_title;
    }

    @Override
    public void onStartButtonClick() {
        getActivity().finish();
    }

    @Override
    public void onEndButtonClick() {
        // Clicks during a lock are ignored.
        if (timeKeeper.getRemainingTime() > 0) {
            return;
        }
        String answer = answerEditText.getText().toString();
        String savedAnswer = WindowHelper.getSavedAnswer();
        // An empty saved answer never matches, not even an empty input.
        if (!savedAnswer.isEmpty() && savedAnswer.equals(answer)) {
            timeKeeper.reset();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }
        // Clearing the field also disables the end button through the text watcher.
        answerEditText.setText("");
        // addErrorCount returns the lock in milliseconds that this failure starts; above 0 means a
        // lock stage was reached.
        if (timeKeeper.addErrorCount() > 0) {
            startLock();
        } else {
            int chances = timeKeeper.getRemainingChance();
            // The count is both the plural quantity and the number in the text.
            tipView.setText(getResources().getQuantityString(R.plurals.pwd_protect_verify_chances, chances, chances));
        }
    }

    public void startLock() {
        // onTimeFinish enables the field again but not the button, which comes back once text is
        // typed.
        answerEditText.setEnabled(false);
        endButton.setEnabled(false);
        timeKeeper.startCountdown(this);
    }

    @Override
    public void onTimeTick(TimeTickInfo timeTickInfo) {
        // Rounds up to whole seconds so the tip never reads zero while locked; 59001 ms gives 60
        // s, shown as 01:00.
        long seconds = (timeTickInfo.remainingMillis + 999) / 1000;
        tipView.setText(getString(R.string.pwd_protect_verify_locked, DateUtils.formatElapsedTime(seconds)));
    }

    @Override
    public void onTimeFinish() {
        tipView.setText("");
        answerEditText.setEnabled(true);
        answerEditText.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so no tick or finish reaches views of a destroyed layout.
        timeKeeper.stopCountdown();
        super.onDestroyView();
    }
}
