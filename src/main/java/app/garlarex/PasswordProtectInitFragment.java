/*
 * Lets the user pick a security question and enter an answer, then returns both as the activity
 * result. The spinner shows the list built by getDefaultQuestionList. Choosing the entry with id
 * 100 opens a dialog for a custom question; OK stores it in customQuestion, and dismissal rebuilds
 * the list with it first. The end button is enabled only for a non-blank answer, and tapping it
 * returns the question, prefixed "def" or "cus", with the answer and finishes. onResume fills an
 * empty list, onPause dismisses the dialog, and onStop finishes the activity.
 */
package app.garlarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import app.privatespace.Logger;
import app.privatespace.NavBarHelper;
import helper.QuestionItem;
import h2.WindowHelper;

public final class PasswordProtectInitFragment extends BaseProtectFragment {

    public HwSpinner questionSpinner = null;

    public HwEditText answerEditText = null;

    public HwEditText customQuestionEditText = null;

    public QuestionAdapter questionAdapter = null;

    /**
     * Null until the dialog is confirmed; when non-empty it takes the place of the saved custom
     * question in the list.
     */
    public String customQuestion;

    /**
     * Null when no dialog is open, and cleared again in onPause.
     */
    public AlertDialog customDialog;

    @Override
    public final void initViews(View rootView) {
        questionSpinner = rootView.findViewById(R.id.pwd_protect_password_question_spinner);
        questionSpinner.setDropdownBlurEnabled(true);
        answerEditText = rootView.findViewById(R.id.pwd_protect_password_answer);
        NavBarHelper.disableTextCopy(answerEditText);
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no implementation
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                answerEditText.setError(null);
                String nameStr = s.toString().trim();
                // The end button follows the trimmed answer, so an answer of only spaces cannot be
                // submitted.
                endButton.setEnabled(!nameStr.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no implementation
            }
        });
        answerEditText.requestFocus();
        // The answer field counts as important for accessibility only while a screen reader is on.
        Activity currentActivity = getActivity();
        View answerView = answerEditText;
        if (answerView == null) {
            Logger.logError("AccessibilityUtil", "setImportantForAccessibilityIfOpened: The view is null");
        } else if (ScreenHelper.isScreenReaderOn(currentActivity)) {
            answerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            answerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (ScreenHelper.isScreenReaderOn(getActivity())) {
            answerEditText.setAccessibilityDelegate(dataHolder);
        }
        // Starts empty; onResume fills it through refreshQuestionList.
        questionAdapter = new QuestionAdapter(activity);
        questionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(questionAdapter);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dropdown matches the spinner's width.
        questionSpinner.setDropDownWidth(-1);
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from QuestionAdapter.getItemId: 100 is the custom entry, presets
                // are 0 to 4, and a typed question is -1, so only the custom entry opens the
                // dialog.
                if (id != 100) {
                    return;
                }
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                // One timer per dialog; DialogDismissListener cancels it when the dialog closes.
                Timer timer = new Timer();
                View customQuestion = layoutInflater.inflate(R.layout.pwd_protect_custom_question, null);
                customDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.pwd_protect_question_Custom)
                        .setView(customQuestion)
                        .setPositiveButton(android.R.string.ok, new CustomQuestionConfirmListener(PasswordProtectInitFragment.this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(new DialogDismissListener(PasswordProtectInitFragment.this, timer))
                        .show();
                customQuestionEditText = customQuestion.findViewById(R.id.custom_question);
                NavBarHelper.disableTextCopy(customQuestionEditText);
                customQuestionEditText.requestFocus();
                // ShowKeyboardTask runs on the timer's thread 300 ms later to open the keyboard
                // for the question field.
                timer.schedule(new ShowKeyboardTask(PasswordProtectInitFragment.this), 300);
                // OK starts disabled because the field is empty; CustomQuestionWatcher enables it
                // once text is typed.
                customDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                if (customQuestionEditText == null) {
                    Logger.logError("PasswordProtectInitFragment", "addTextChangedListener: The customEditText is null!");
                    return;
                }
                customQuestionEditText.addTextChangedListener(new CustomQuestionWatcher(PasswordProtectInitFragment.this));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public final void setupStartButton() {
    }

    @Override
    public final void setupEndButton() {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.pwd_protect_protection_set_layout;
    }

    @Override
    public final int getTitleResId() {
        return R.string.pwd_protect_set_title;
    }

    @Override
    public final void onStartButtonClick() {
        // Cancel finishes the activity without setting a result here.
        getActivity().finish();
    }

    @Override
    public final void onEndButtonClick() {
        String answer;
        Object question;
        if (questionSpinner == null) {
            Logger.logError("PasswordProtectInitFragment", "endButtonClick: The spinner is null!");
            return;
        }
        question = questionSpinner.getSelectedItem();
        if (question == null) {
            return;
        }
        String questionText = question.toString();
        // Decides the stored prefix: a preset or the custom label gives "def", and typed text
        // gives "cus".
        boolean isPresetQuestion = isPresetQuestion(questionText);
        if (answerEditText == null) {
            Logger.logError("PasswordProtectInitFragment", "endButtonClick: The answerEditText is null!");
            return;
        }
        answer = answerEditText.getText().toString();
        // Called before the answer is placed into the result intent.
        WindowHelper.markSecure(getActivity());
        Intent data = new Intent();
        if (isPresetQuestion) {
            // For example, selecting the first preset yields "def" followed by its text;
            // getDefaultQuestionList later reads this three-letter prefix.
            data.putExtra("pwd_question", "def" + questionText);
        } else {
            data.putExtra("pwd_question", "cus" + questionText);
        }
        // The raw answer goes into the result untrimmed, though the button only enabled once it
        // held non-blank text.
        data.putExtra("pwd_question_answer", answer);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Compares against the five preset strings and the custom label in the current locale. A null
     * context or question returns false, so such a question is sent as "cus".
     */
    private boolean isPresetQuestion(String question) {
        if (getContext() == null || question == null) {
            return false;
        }
        ArrayList<String> questions = new ArrayList<>(64);
        questions.add(getContext().getString(R.string.pwd_protect_question_Q6));
        questions.add(getContext().getString(R.string.pwd_protect_question_Q7));
        questions.add(getContext().getString(R.string.pwd_protect_question_Q8));
        questions.add(getContext().getString(R.string.pwd_protect_question_Q9));
        questions.add(getContext().getString(R.string.pwd_protect_question_Q10));
        questions.add(getContext().getString(R.string.pwd_protect_question_Custom));
        return questions.contains(question);
    }

    /**
     * Rebuilds the spinner contents and selects the first item, which is the custom question when
     * one exists, or otherwise the first preset.
     */
    public final void refreshQuestionList() {
        if (questionAdapter == null) {
            Logger.logError("PasswordProtectInitFragment", "addTextChangedListener: The questionAdapter is null!");
            return;
        }
        questionAdapter.clear();
        questionAdapter.addAll(getDefaultQuestionList(customQuestion, activity));
        if (!questionAdapter.isEmpty() && questionSpinner != null) {
            questionSpinner.setSelection(0);
        }
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the question list: an optional typed question with id -1, then five presets with ids
     * 0 to 4, then the custom entry with id 100. A null context yields an empty list.
     */
    private List<QuestionItem> getDefaultQuestionList(String customQuestion, Context context) {
        List<QuestionItem> questionList;
        if (context == null) {
            return Collections.emptyList();
        }
        questionList = new ArrayList<>(64);
        if (!TextUtils.isEmpty(customQuestion)) {
            questionList.add(new QuestionItem(customQuestion, -1));
        } else {
            // With no new custom question, a previously saved "cus" question is shown first. For
            // example, "cusMy pet" adds "My pet", while "defX" adds nothing.
            String savedData = WindowHelper.getSavedQuestion();
            // The length must exceed 3 so that a question follows the three-letter prefix.
            if (!TextUtils.isEmpty(savedData) && savedData.length() > 3) {
                String cusOrDef = savedData.substring(0, 3);
                String question = savedData.substring(3);
                if (!TextUtils.isEmpty(cusOrDef) && !TextUtils.isEmpty(question)) {
                    if ("cus".equals(cusOrDef)) {
                        questionList.add(new QuestionItem(question, -1));
                    }
                }
            }
        }

        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Q6), 0));
        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Q7), 1));
        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Q8), 2));
        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Q9), 3));
        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Q10), 4));
        questionList.add(new QuestionItem(context.getString(R.string.pwd_protect_question_Custom), 100));
        return questionList;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen ends the whole flow, so returning never shows a half-filled form.
        getActivity().finish();
    }

    @Override
    public final void onPause() {
        if (customDialog != null) {
            // Dismissing also fires DialogDismissListener, which cancels the timer and refreshes
            // the list.
            customDialog.dismiss();
            customDialog = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first fill happens here, because initViews leaves the adapter empty.
        if (questionAdapter != null && questionAdapter.isEmpty()) {
            refreshQuestionList();
        }
    }

    /**
     * Shows items through the multi_device layout's text1 view and exposes QuestionItem ids as
     * item ids for the spinner.
     */
    public static final class QuestionAdapter<T> extends ArrayAdapter<T> {
        public QuestionAdapter(Activity activity) {
            super(activity, R.layout.multi_device, android.R.id.text1);
        }

        @Override
        public long getItemId(int position) {
            T item = getItem(position);
            if (item instanceof QuestionItem) {
                // This id is what onItemSelected compares against 100; other item types fall back
                // to the default id.
                return ((QuestionItem) item).id;
            }
            return super.getItemId(position);
        }
    }
}
