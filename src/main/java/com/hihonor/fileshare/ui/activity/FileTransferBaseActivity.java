/*
 * Base for the transfer screens that records the front activity in a static field, registers
 * itself with the activity tracker, and registers one Handler under keys 1 and 0 in a shared
 * handler registry. onDestroy undoes both registrations and clears the front activity only if this
 * instance still holds it.
 */
package com.hihonor.fileshare.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.privatespace.common.activity.FitImmersiveActivity;

import event.HandlerRegistry;
import app.privatespace.ActivityTracker;

public class FileTransferBaseActivity extends FitImmersiveActivity {
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code run during the parent's creation already sees this
        // activity as the front one.
        ScreenHelper.frontActivity = this;
        super.onCreate(savedInstanceState);
        ActivityTracker tracker = ActivityTracker.getInstance();
        synchronized (tracker.lock) {
            tracker.callbacks.add(this);
        }
        this.handler = new Handler();
        HandlerRegistry registry;
        // The holder instance is read under the class lock; the same handler goes under both keys,
        // and onDestroy unregisters both.
        synchronized (HandlerRegistry.class) {
            registry = HandlerRegistry.Holder.INSTANCE;
        }
        registry.register(1, this.handler);
        registry.register(0, this.handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenHelper.frontActivity = this;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ActivityTracker tracker = ActivityTracker.getInstance();
        synchronized (tracker.lock) {
            tracker.callbacks.remove(this);
        }
        HandlerRegistry registry;
        synchronized (HandlerRegistry.class) {
            registry = HandlerRegistry.Holder.INSTANCE;
        }
        registry.unregister(1, this.handler);
        registry.unregister(0, this.handler);
        // Another screen may already have taken the field in its onCreate or onResume, so it is
        // cleared only when it still points here.
        if (ScreenHelper.frontActivity == this) {
            ScreenHelper.frontActivity = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up simply finishes this screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
