/*
 * Forwards start-button taps to the owning fragment's onStartButtonClick.
 */
package app.garlarex;

import android.view.View;

public final class StartButtonClickListener implements View.OnClickListener {
    public final BaseProtectFragment owner;
    public StartButtonClickListener(BaseProtectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.onStartButtonClick();
    }
}
