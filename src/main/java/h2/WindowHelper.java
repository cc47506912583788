package h2;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window and store helpers of the password-protection screens.
 */
public final class WindowHelper {
    /**
     * The plain store of the security question: preferences file "pwd_protect", keys
     * "pwd_question" ("def" or "cus" and the question) and "pwd_question_answer".
     */
    public static final String STORE = "pwd_protect";

    /**
     * Hides the content of a secure screen while it is paused and shows it again on resume.
     */
    public static void setPaused(Window window, boolean paused) {
        // A null window is ignored, so callers need no check of their own.
        if (window != null) {
            // INVISIBLE keeps the view's size and layout, so the content comes back on resume
            // without a relayout.
            window.getDecorView().setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Keeps the screen out of screenshots and recents while it hands on a secret.
     */
    public static void markSecure(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static String getSavedQuestion() {
        return read("pwd_question");
    }

    public static String getSavedAnswer() {
        return read("pwd_question_answer");
    }

    private static String read(String key) {
        // Reads through the process's application, so no Context is passed in. Before the
        // application exists this is null, and the empty default is returned.
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return "";
        }
        // MODE_PRIVATE limits the file to this app's uid.
        return application.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }
}
