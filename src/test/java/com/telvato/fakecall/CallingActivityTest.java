/*
 * Robolectric tests for the ringing screen, CallingActivity, which every test here reaches by
 * scheduling a call on the setup screen and firing its alarm. The intent under test is therefore
 * the one the broadcast receiver really starts. The accept-screen tests reuse ringFromAlarm and
 * assertClosedToSetupThenHome, because they continue from the ringing screen and leave it in the
 * same way.
 */
package com.telvato.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

    @Before
    public void everySoundCanBePlayed() {
        // As a device's decoder would, the host knows what each data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Schedules a call on the setup screen, fires its alarm and builds the call screen it starts. */
    static CallingActivity ringFromAlarm() {
        PrankCallActivity setup = PrankCallActivityTest.openSetupScreen();
        // The one-minute delay does not matter because the alarm is fired by hand, and get(0) is
        // the only alarm on this freshly opened screen.
        ShadowAlarmManager.ScheduledAlarm alarm = PrankCallActivityTest.makeACall(setup, "Alice", "12345678", "1").get(0);
        shadowOf(setup.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        // Firing only queues the broadcast; idling the main looper lets the receiver run and start
        // the call screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        // The receiver starts the screen from the application rather than from an activity, which
        // needs NEW_TASK; the mask checks these two flags whatever else is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                call.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // A default of 0 tells a missing extra apart from the -1 the setup screen sends when no
        // VIP was picked.
        assertEquals(-1, call.getIntExtra("position", 0));
        return Robolectric.buildActivity(CallingActivity.class, call).setup().get();
    }

    @Test
    public void alarmRingsTheCallScreenAndDeclineStopsItThenOpensSetupAndHome() {
        CallingActivity calling = ringFromAlarm();

        assertEquals("Alice", calling.<TextView>findViewById(R.id.cName).getText().toString());
        assertEquals("12345678", calling.<TextView>findViewById(R.id.cPhoneNo).getText().toString());
        // The ring plays on a loop, and the next lines check that the music stream is at its
        // maximum.
        assertTrue(calling.mp.isPlaying());
        assertTrue(calling.mp.isLooping());
        AudioManager audio = calling.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        calling.findViewById(R.id.decline).performClick();

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(calling.mp).getState());
        assertClosedToSetupThenHome(calling);
    }

    /** Both call screens leave alike: finished, the setup screen started, then the home screen. */
    static void assertClosedToSetupThenHome(Activity screen) {
        // Each getNextStartedActivity call takes one started intent off the record, so the two
        // checks need both starts and read them back in this order.
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PrankCallActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringsTheDefaultRingtoneWhenThereIsOneElseTheBuiltInRing() {
        CallingActivity calling = ringFromAlarm();
        // With no ringtone in the system settings, the built-in raw ring plays.
        assertEquals(AcceptActivityTest.raw(R.raw.samsung),
                shadowOf(calling.mp).getDataSource());

        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(calling.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // The ringtone is picked when the screen is set up, so the screen is rebuilt from the same
        // intent after the setting is written.
        calling = Robolectric.buildActivity(CallingActivity.class, calling.getIntent()).setup().get();

        // toDataSource(context, uri) matches what the shadow records for a content URI, which
        // shows the saved ringtone plays and keeps looping.
        assertEquals(DataSource.toDataSource(calling, ringtone), shadowOf(calling.mp).getDataSource());
        assertTrue(calling.mp.isPlaying());
        assertTrue(calling.mp.isLooping());
    }

    @Test
    public void backStopsTheRingAndClosesTheScreen() {
        CallingActivity calling = ringFromAlarm();

        calling.onBackPressed();

        assertFalse(calling.mp.isPlaying());
        assertTrue(calling.isFinishing());
    }
}
