package com.hihonor.privatespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.fileshare.ui.activity.CheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in the host as the device would: the launcher activity, then each activity
 * that it starts, and prints the texts of the screen that results and saves a picture of it under
 * target/launch/. -Dlaunch.activity names another activity of the manifest to start instead, with
 * the int extra key_type from -Dlaunch.key_type (from 100 on, with the direction set to the main
 * space).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // setup() runs onCreate, onStart and onResume at once, so the host state and the saved
        // question must be in place before start().
        HostDevice.enterPrivateSpace();
        HostDevice.addSampleMedia();
        // The security question that the caller of the init screen saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("pwd_protect", Context.MODE_PRIVATE).edit()
                .putString("pwd_question", "defWhat city were you born in?").putString("pwd_question_answer", "Lyon")
                .commit();
        // The default is the launcher activity; any other name must be an Activity of the
        // manifest.
        String name = System.getProperty("launch.activity", CheckPermissionActivity.class.getName());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String keyType = System.getProperty("launch.key_type", "");
        if (!keyType.isEmpty()) {
            // A key_type that is not a whole number makes parseInt throw and ends the run.
            intent.putExtra("key_type", Integer.parseInt(keyType));
            // Types from 100 on move back to the main space, as the direction setting then says.
            HostDevice.setToMainSpace(Integer.parseInt(keyType) >= 100);
        }
        Activity activity = start(intent);
        Intent next;
        // getNextStartedActivity hands out each started intent once, so the chain is followed
        // until a screen starts nothing more.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started " + next.getComponent().getClassName());
            activity = start(next);
        }
        // About two seconds of wall time, idling the main looper ten times a second, lets work
        // from other threads post its results to the screen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        File dir = new File("target/launch");
        dir.mkdirs();
        // The decor view must be laid out by now; createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example "CheckPermissionActivity.png", or "CheckPermissionActivity-105.png" with key
        // type 105; a later run with the same name overwrites it.
        File file = new File(dir, activity.getClass().getSimpleName() + (keyType.isEmpty() ? "" : "-" + keyType) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture " + file.getAbsolutePath());
    }

    /**
     * The class must be an Activity, or asSubclass throws ClassCastException.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth first in child order; a view that is not VISIBLE hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
