/*
 * On dismissal of the custom-question dialog, stops its keyboard timer and rebuilds the spinner
 * list.
 */
package app.garlarex;

import android.content.DialogInterface;

import java.util.Timer;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PasswordProtectInitFragment owner;
    public final Timer timer;

    public DialogDismissListener(PasswordProtectInitFragment owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling discards the pending ShowKeyboardTask if it has not run yet, and ends the
        // timer's thread.
        timer.cancel();
        // The refresh also resets the selection to the first item, so the custom entry does not
        // stay selected.
        owner.refreshQuestionList();
    }
}
