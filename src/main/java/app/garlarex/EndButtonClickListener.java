/*
 * Forwards end-button taps to the owning fragment's onEndButtonClick.
 */
package app.garlarex;

import android.view.View;

public final class EndButtonClickListener implements View.OnClickListener {
    public final BaseProtectFragment owner;
    public EndButtonClickListener(BaseProtectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.onEndButtonClick();
    }
}
