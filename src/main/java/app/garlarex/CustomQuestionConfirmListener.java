/*
 * Stores the trimmed text of the custom-question dialog when OK is pressed and rebuilds the
 * spinner list so that question becomes its first entry.
 */
package app.garlarex;

import android.content.DialogInterface;

public final class CustomQuestionConfirmListener implements DialogInterface.OnClickListener {
    public final PasswordProtectInitFragment owner;

    public CustomQuestionConfirmListener(PasswordProtectInitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.customQuestion = this.owner.customQuestionEditText.getText().toString().trim();
        this.owner.refreshQuestionList();
    }
}
