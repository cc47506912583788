package com.hihonor.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;

import com.hihonor.fileshare.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The region is read once when MainActivity loads, so this class runs in a sandbox of its own
 * (the only one with native graphics) where the region is set before that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsRowTest {
    @Test
    public void contactsAreOfferedInTheChinaRegion() {
        HostDevice.enterPrivateSpace();
        // This must come before buildActivity, because the region is read only once.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.hihonor.software.features.china", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView kinds = main.findViewById(R.id.fileshare_setting_list);
        // In this region a fourth row appears at position 0 and leads to contacts. Elsewhere the
        // list has three rows.
        assertEquals(4, kinds.getCount());
        shadowOf(kinds).performItemClick(0);
        Intent contacts = shadowOf(main).getNextStartedActivity();
        assertEquals("com.hihonor.contacts", contacts.getComponent().getPackageName());
        // The contacts app is opened with exchange type 0.
        assertEquals(0, contacts.getIntExtra("contactExchangeType", -1));
        // Without the contacts app the tap is only logged.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(kinds).performItemClick(0);
        // The failed start does not close the main screen.
        assertFalse(main.isFinishing());
    }
}
