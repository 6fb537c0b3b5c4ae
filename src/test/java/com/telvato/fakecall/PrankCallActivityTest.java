package com.telvato.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrankCallActivityTest {

    @Test
    public void launcherOpensSetupScreenAndAsksForStorageAgainAfterDenial() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvato.fakecall");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        PrankCallActivity activity = (PrankCallActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertNotNull(activity.<EditText>findViewById(R.id.name));
        assertNotNull(activity.<EditText>findViewById(R.id.phoneNo));
        assertNotNull(activity.<EditText>findViewById(R.id.setTime));
        assertNotNull(activity.<RelativeLayout>findViewById(R.id.browseImg));
        assertNotNull(activity.<TextView>findViewById(R.id.selectVip));
        assertNotNull(activity.<Button>findViewById(R.id.makeACall));
        assertNotNull(activity.<NativeExpressAdView>findViewById(R.id.native1));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, first.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, first.requestedPermissions[0]);

        // The host answers the permission request the way the user's denial comes back.
        Intent denied = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, first.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, denied);

        assertEquals("Provide Permission READ_EXTERNAL_STORAGE ", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, again.requestedPermissions[0]);
    }
}
