/*
 * Robolectric tests for the answered-call screen, AcceptActivity, which is reached either through
 * the whole alarm, ringing and accept chain or built straight from an intent carrying the caller
 * extras. Each test reads the screen's views, its public mp player through ShadowMediaPlayer and
 * the music stream through AudioManager. The "position" extra picks the case: -1 means no VIP, so
 * the screen shows the sent photo bytes, or else the avatar, and plays the default clip, while a
 * VIP index picks that VIP's drawable and clip.
 */
package com.telvato.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AcceptActivityTest {

    /**
     * Runs before every test because the shadow player rejects a data source it has no media info
     * for, and every screen here starts playback during setup.
     */
    @Before
    public void everySoundCanBePlayed() {
        // As a device's decoder would, the host knows what each data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Builds the screen from the same extras the call chain delivers: -1 with null bytes gives the
     * avatar case, -1 with bytes gives the photo case, and 0 or more gives a VIP.
     */
    static AcceptActivity answer(int position, byte[] photo) {
        Intent call = new Intent().putExtra("caller_name", "Alice").putExtra("mobileNumber", "12345678")
                .putExtra("position", position).putExtra("caller_Img", photo);
        return Robolectric.buildActivity(AcceptActivity.class, call).setup().get();
    }

    /**
     * The shadow records a raw clip as an android.resource URI made of the package and the numeric
     * id, so an equal source proves which raw resource played.
     */
    static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://com.telvato.fakecall/" + id);
    }

    @Test
    public void acceptStopsTheRingAndOpensTheCallWithNameTimerAndHalfVolume() {
        // Goes through setup, alarm and ringing, so the accept screen gets its extras from the
        // intent that was really started.
        CallingActivity calling = CallingActivityTest.ringFromAlarm();

        calling.findViewById(R.id.accept).performClick();

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(calling.mp).getState());
        Intent answered = shadowOf(calling).getNextStartedActivity();
        assertEquals(AcceptActivity.class.getName(), answered.getComponent().getClassName());
        AcceptActivity call = Robolectric.buildActivity(AcceptActivity.class, answered).setup().get();
        assertEquals("Alice", call.<TextView>findViewById(R.id.caName).getText().toString());
        // Chronometer exposes no running flag, so the private mStarted field is read by
        // reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(call.<Chronometer>findViewById(R.id.timer), "mStarted"));
        assertTrue(call.mp.isPlaying());
        AudioManager audio = call.getSystemService(AudioManager.class);
        // Integer division: with a maximum of 15, the expected volume is 15 / 2 = 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void photoOrAvatarPlayTheDefaultClipAndAVipShowsAndPlaysItsOwn() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 10 is ignored and the 200 by 160 size survives into
        // the extra.
        Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 10, png);

        AcceptActivity photo = answer(-1, png.toByteArray());
        Bitmap shown = ((BitmapDrawable) photo.<ImageView>findViewById(R.id.cImg).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(raw(R.raw.narendramodi), shadowOf(photo.mp).getDataSource());

        // getCreatedFromResId names the drawable the view was given, here the avatar that is used
        // when there is neither a photo nor a VIP.
        AcceptActivity nobody = answer(-1, null);
        assertEquals(R.drawable.avatar,
                shadowOf(nobody.<ImageView>findViewById(R.id.cImg).getDrawable()).getCreatedFromResId());
        assertEquals(raw(R.raw.narendramodi), shadowOf(nobody.mp).getDataSource());

        // Index 2 picks a VIP, and both the drawable and the raw clip follow that position.
        AcceptActivity vip = answer(2, null);
        assertEquals(R.drawable.sachin,
                shadowOf(vip.<ImageView>findViewById(R.id.cImg).getDrawable()).getCreatedFromResId());
        assertEquals(raw(R.raw.sachin), shadowOf(vip.mp).getDataSource());
        assertTrue(vip.mp.isPlaying());
    }

    /**
     * Starting from the half volume set when the screen opens, each tap flips between full and
     * five below full: with a maximum of 15 the taps give 15, 10, 15.
     */
    @Test
    public void speakerAlternatesBetweenMaximumAndFiveBelowIt() {
        AcceptActivity call = answer(-1, null);
        AudioManager audio = call.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        call.findViewById(R.id.speaker).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call.findViewById(R.id.speaker).performClick();
        assertEquals(max - 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call.findViewById(R.id.speaker).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void endCallStopsTheClipThenOpensSetupAndHomeAndBackJustCloses() {
        AcceptActivity call = answer(-1, null);

        call.findViewById(R.id.endCall).performClick();

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(call.mp).getState());
        CallingActivityTest.assertClosedToSetupThenHome(call);

        // Back is checked on a VIP call: it must stop the clip and finish without starting the
        // setup or home screen.
        AcceptActivity other = answer(0, null);
        other.onBackPressed();
        assertFalse(other.mp.isPlaying());
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
