/*
 * Keeps the custom-question dialog's OK button enabled only while the typed question holds
 * non-whitespace text.
 */
package app.garlarex;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import app.privatespace.Logger;

public final class CustomQuestionWatcher implements TextWatcher {
    public final PasswordProtectInitFragment owner;
    public CustomQuestionWatcher(PasswordProtectInitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onPause sets customDialog to null, so edits made after that are logged and ignored.
        if (this.owner.customDialog == null) {
            Logger.logError(
                    "PasswordProtectInitFragment", "addTextChangedListener: The customDialog is null!");
            return;
        }
        // For example, "  " trims to empty and disables OK, while " Pet? " enables it.
        this.owner.customDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(!s.toString().trim().isEmpty());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
