/*
 * Shows the ringing screen that a scheduled alarm opens. It wakes and unlocks the window, shows
 * the caller's name and number from the intent and loops the device's default ringtone at full
 * music-stream volume, switching to a bundled tone if that fails. Accept forwards the name,
 * number, photo bytes and VIP position to AcceptActivity and silences the ring. Decline silences
 * it and leaves through minimizeApp. The single player in mp is shared by these handlers and
 * released in onDestroy.
 */
package com.telvato.fakecall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class CallingActivity extends AppCompatActivity {

    TextView cName,cPhoneNo;
    ImageView accept,decline,cImg;
    MediaPlayer mp;
    Bitmap caller_Img;
    public static AudioManager audioManager;

    /**
     * The photo bytes and position are kept only to pass them on unchanged when the call is
     * accepted.
     */
    byte[] byteArray;
    int position;
    Window wind;
    Intent nextIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        getSupportActionBar().hide();

        wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

       setContentView(R.layout.activity_calling);

        accept=findViewById(R.id.accept);
        decline=findViewById(R.id.decline);
        cImg=findViewById(R.id.cImg);
        cName=findViewById(R.id.cName);
        cPhoneNo=findViewById(R.id.cPhoneNo);

        Intent intent=getIntent();

        cName.setText(intent.getStringExtra("caller_name"));

        cPhoneNo.setText(intent.getStringExtra("mobileNumber"));

        byteArray=intent.getByteArrayExtra("caller_Img");

        position=intent.getIntExtra("position",-1);


        // Any exception in this block, from reading the ringtone setting to starting playback,
        // moves control to the bundled tone in the catch.
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Sets the stream to its full maximum so the ring is loud. AcceptActivity lowers it to
            // half once the call is answered.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume_level,0);

           Uri notification = RingtoneManager.getActualDefaultRingtoneUri(CallingActivity.this,
                   RingtoneManager.TYPE_RINGTONE);

                mp = new MediaPlayer();

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDataSource(getApplicationContext(), notification);
                mp.prepare();

           // Releases the player prepared just above and replaces it with one that loops the
           // device's default ringtone.
           mp.release();
           mp = MediaPlayer.create(CallingActivity.this, notification);
           mp.setLooping(true);
           mp.start();


       } catch (Exception e) {

           // Logs the exception, then puts the looping bundled ringtone in mp so the screen still
           // rings.
           System.out.print(e);

           System.out.print(e.getMessage());

           mp = MediaPlayer.create(getApplicationContext(), R.raw.samsung);

           mp.setLooping(true);

           mp.start();

        }

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the text shown on screen plus the stored bytes and position, so
                // AcceptActivity sees the same caller. This screen is silenced but not finished
                // here.
                nextIntent=new Intent(CallingActivity.this,AcceptActivity.class);

                nextIntent.putExtra("caller_name",cName.getText().toString());

                nextIntent.putExtra("mobileNumber",cPhoneNo.getText().toString());

                nextIntent.putExtra("caller_Img",byteArray);

                nextIntent.putExtra("position",position);

                startActivity(nextIntent);

                mp.stop();


            }
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the ring before leaving. Release waits for onDestroy, which follows
                // finish().
                mp.stop();

                minimizeApp();

            }
        });

    }

    /**
     * Finishes this screen, reopens the scheduling screen and then brings the home screen to the
     * front.
     */
    public void minimizeApp(){

        finish();
        Intent in=new Intent(getApplicationContext(),PrankCallActivity.class);
        startActivity(in);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Stops only while playing, then finishes. The player is released in onDestroy.
        if (mp.isPlaying()) {
            mp.stop();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }
}
