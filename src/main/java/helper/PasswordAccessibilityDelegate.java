/*
 * Makes an answer field opaque to accessibility services. Its node is flagged as a password, and
 * each populated event has its text list emptied, so a screen reader announces nothing typed.
 */
package helper;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Keeps a screen reader from speaking the text of an answer field.
 */
public final class PasswordAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setPassword(true);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The text is cleared after the base call, so text that call added is removed too.
        super.onPopulateAccessibilityEvent(host, event);
        event.getText().clear();
    }
}
