/*
 * Opens the soft keyboard for the custom-question field once the delayed timer fires after the
 * dialog is shown.
 */
package app.garlarex;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

import app.privatespace.Logger;

public final class ShowKeyboardTask extends TimerTask {
    public final PasswordProtectInitFragment owner;

    public ShowKeyboardTask(PasswordProtectInitFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The cached activity is needed for the input method service; without it the keyboard is
        // not shown.
        if (this.owner.activity == null) {
            Logger.logError("PasswordProtectInitFragment", "addTextChangedListener: The appContext is null!");
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.owner.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field was focused when the dialog opened, so the keyboard goes to it; flags 0
            // requests a plain show.
            imm.showSoftInput(this.owner.customQuestionEditText, 0);
        }
    }
}
