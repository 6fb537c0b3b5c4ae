/*
 * Robolectric tests for the setup screen, PrankCallActivity: the launcher entry and the storage
 * permission prompt, field checks, the exact alarm that later broadcasts the caller, the choice
 * between a picked photo and a VIP, and the helpers for saving details, starting the call screen
 * and going home. openSetupScreen and makeACall are shared with the other screens' tests.
 * makeACall returns every alarm scheduled so far, so repeated calls on one screen find the newest
 * alarm by its count. MediaStoreProvider answers the image picker's content query with a real file
 * path.
 */
package com.telvato.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrankCallActivityTest {

    /** The setup screen as the launcher opens it, with storage already granted. */
    static PrankCallActivity openSetupScreen() {
        // Granting storage before the screen is built means setup does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PrankCallActivity.class).setup().get();
    }

    /** Fills the fields, taps "make a call" and returns the alarms that are then scheduled. */
    static List<ShadowAlarmManager.ScheduledAlarm> makeACall(PrankCallActivity activity, String name,
                                                             String number, String minutes) {
        activity.<EditText>findViewById(R.id.name).setText(name);
        activity.<EditText>findViewById(R.id.phoneNo).setText(number);
        activity.<EditText>findViewById(R.id.setTime).setText(minutes);
        activity.findViewById(R.id.makeACall).performClick();
        // The list holds all alarms scheduled on this AlarmManager so far, not just the one from
        // this tap.
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void launcherOpensSetupScreenAndAsksForStorageAgainAfterDenial() throws Exception {
        // The launcher activity is looked up from the manifest rather than named, and the cast on
        // the next lines proves it is the setup screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvato.fakecall");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        PrankCallActivity activity = (PrankCallActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        for (int view : new int[]{R.id.name, R.id.phoneNo, R.id.setTime, R.id.browseImg, R.id.callerImg,
                R.id.selectVip, R.id.makeACall, R.id.native1}) {
            assertNotNull(activity.findViewById(view));
        }
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The storage request is made while the screen opens, with request code 5.
        assertEquals(5, first.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, first.requestedPermissions[0]);

        // The host answers the permission request the way the user's denial comes back.
        Intent denied = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, first.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED});
        // Robolectric models the permission prompt as a started activity; handing its result back
        // with these extras calls the screen's permission-result handling.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, denied);

        // The toast text is checked as it stands, trailing space included.
        assertEquals("Provide Permission READ_EXTERNAL_STORAGE ", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object shows that a denial makes the screen ask again.
        assertNotSame(first, again);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, again.requestedPermissions[0]);

        // Once the user has ticked "never ask again", the host denies each request at once.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, denied);
        // After this denial no request is started, and the last recorded request is still the
        // earlier one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void makeACallSchedulesOneExactAlarmThatBroadcastsTheCaller() {
        PrankCallActivity activity = openSetupScreen();
        // before and after bracket the tap, so the trigger time minus five minutes (5 × 60000 =
        // 300000 ms) must fall between them.
        long before = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = makeACall(activity, "Alice", "12345678", "5");
        long after = System.currentTimeMillis();

        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delay = alarm.getTriggerAtMs() - 5 * 60_000;
        assertTrue(before <= delay && delay <= after);
        // An exact window that is also allowed while idle means the call fires on time even in
        // doze.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(alarm.isAllowWhileIdle());
        // The alarm's operation is a broadcast to MyBroadcastReceiver that carries the caller
        // extras; with no VIP or photo, position is -1 and there are no image bytes.
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        Intent broadcast = pending.getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Alice", broadcast.getStringExtra("caller_name"));
        assertEquals("12345678", broadcast.getStringExtra("mobileNumber"));
        assertEquals(-1, broadcast.getIntExtra("position", 0));
        assertNull(broadcast.getByteArrayExtra("caller_Img"));
        assertEquals("Incoming call is Scheduled in5 Minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingOrShortFieldIsMarkedAndFocusedAndNothingIsScheduled() {
        PrankCallActivity activity = openSetupScreen();
        // Each row holds the name, number and minutes to enter and the error expected; fields
        // holds, at the same index, the field that must show the error. 1234567 has seven digits,
        // one short of the eight required.
        String[][] cases = {
                {"Alice", "", "5", "Please Enter the Mobile Number"},
                {"", "12345678", "5", "Please Enter the Name"},
                {"Alice", "1234567", "5", "Phone Number should contain at least 8 digits"},
                {"Alice", "12345678", "", "Provide the time in number of Minutes"},
        };
        int[] fields = {R.id.phoneNo, R.id.name, R.id.phoneNo, R.id.setTime};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            List<ShadowAlarmManager.ScheduledAlarm> alarms = makeACall(activity, c[0], c[1], c[2]);

            EditText field = activity.findViewById(fields[i]);
            // The case text is passed as the failure message, so a failing assertion names its
            // row.
            assertEquals(c[3], field.getError().toString());
            assertTrue(c[3], field.isFocused());
            // Alarms accumulate on the shared screen, so an empty list after each row proves that
            // no row scheduled anything.
            assertTrue(c[3], alarms.isEmpty());
            // The error is cleared so the next row, which may check the same phone field, sees
            // only its own error.
            field.setError(null);
        }
    }

    /** Plays the device's media store: every image URI resolves to the one file it was given. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set before the provider is registered; query returns this path for any URI.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the caller's projection but holds a single value per row, so it fits
            // a query that asks for exactly one column, such as the file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoShowsAndTravelsAs200By160PngUntilAVipReplacesIt() throws Exception {
        PrankCallActivity activity = openSetupScreen();
        // A 400 by 300 PNG is written to the cache folder to stand as the photo the picker
        // returns.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.path = photo.getAbsolutePath();
        // Registering under the "media" authority sends the screen's content queries for picked
        // image URIs to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        activity.findViewById(R.id.browseImg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The pick asks for an external image with request code 1; the returned id, 7, resolves to
        // the same file as any other id.
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        Bitmap shown = ((BitmapDrawable) activity.<ImageView>findViewById(R.id.callerImg).getDrawable()).getBitmap();
        // The photo is shown at its full 400 by 300 size.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        byte[] png = shadowOf(makeACall(activity, "Alice", "12345678", "1").get(0).operation)
                .getSavedIntent().getByteArrayExtra("caller_Img");
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The bytes sent with the call are scaled to 200 by 160, whatever the size of the source.
        assertEquals(200, sent.getWidth());
        assertEquals(160, sent.getHeight());

        // The latest pick, a VIP or a photo, is the one that travels with the call.
        activity.findViewById(R.id.selectVip).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("vipImg", R.drawable.sachin).putExtra("position", 2));
        // Index 1 is the second alarm on this screen, because makeACall returns every alarm so
        // far.
        Intent vip = shadowOf(makeACall(activity, "Alice", "12345678", "2").get(1).operation).getSavedIntent();
        // Once a VIP is picked, no photo bytes travel and its position does.
        assertNull(vip.getByteArrayExtra("caller_Img"));
        assertEquals(2, vip.getIntExtra("position", -1));
        activity.findViewById(R.id.browseImg).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        Intent photoAgain = shadowOf(makeACall(activity, "Alice", "12345678", "3").get(2).operation).getSavedIntent();
        assertNotNull(photoAgain.getByteArrayExtra("caller_Img"));
        assertEquals(-1, photoAgain.getIntExtra("position", 0));
    }

    @Test
    public void savesDetailsStartsTheCallScreenAndGoesHome() {
        PrankCallActivity activity = openSetupScreen();

        // saveDetails writes both values to the "Details" preferences under the Email and Password
        // keys.
        activity.saveDetails("alice@example.com", "secret");
        assertEquals("alice@example.com",
                activity.getSharedPreferences("Details", Context.MODE_PRIVATE).getString("Email", null));
        assertEquals("secret",
                activity.getSharedPreferences("Details", Context.MODE_PRIVATE).getString("Password", null));

        activity.startAct();
        assertEquals(CallingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.minimizeApp();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The flags are compared whole, so the home intent carries NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }
}
