/*
 * Shows the in-call screen after a fake call is accepted. It wakes and unlocks the window, runs a
 * call timer, plays a voice clip and shows the caller's picture. The picture and clip come from
 * the launching intent: photo bytes from the gallery, a VIP list position, or neither, which gives
 * the built-in default. The end button stops playback, reopens the scheduling screen and then goes
 * home, and the speaker button switches the music stream between full and slightly lower volume.
 * The player is stopped by the end and back paths and released in onDestroy.
 */
package com.telvato.fakecall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

public class AcceptActivity extends AppCompatActivity {
    TextView caName;
    Chronometer timer;
    ImageView endCall,speaker,cImg;
    MediaPlayer mp;
    String ringName,callerImgName;
    private Window wind;
    /**
     * Runs parallel to img. Index 0 is the default entry and indices 1 to 3 match VIP list
     * positions 0 to 2, which is why onCreate reads ring[position+1].
     */
    String[] ring={"default","narendramodi","amitabhbachchan","sachin"};
    String[] img={"avatar","narendramodi","amitabhbachchan","sachin"};
    byte[] byteArray;
    Bitmap caller_Img;
    public static AudioManager audioManager;
    /**
     * Starts true, so the first speaker press goes to full volume. volume() flips it on each
     * press.
     */
    boolean volumeNotMax=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or the window rejects
        // them.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        getSupportActionBar().hide();

        wind = this.getWindow();
        // These flags let the screen show over the lock screen, turn the display on and keep it on
        // while the call runs.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_accept);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Starts at half the stream maximum by integer division, e.g. a maximum of 15 gives 7. The
        // speaker button raises it later.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume_level/2,0);

        caName=findViewById(R.id.caName);
        timer=findViewById(R.id.timer);
        timer.start();
        cImg=findViewById(R.id.cImg);
        endCall=findViewById(R.id.endCall);
        speaker=findViewById(R.id.speaker);

        Intent intent=getIntent();
        caName.setText(intent.getStringExtra("caller_name"));
        byteArray=intent.getByteArrayExtra("caller_Img");
        int i=intent.getIntExtra("position",-1);

        // PrankCallActivity clears vipPosition when a photo is picked and clears the bitmap when a
        // VIP is chosen. So at most one of byteArray and position arrives set.
        if(byteArray!=null){
            mp=MediaPlayer.create(getApplicationContext(),R.raw.narendramodi);
            mp.start();
            caller_Img = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            cImg.setImageBitmap(caller_Img);
        }

        // With neither a photo nor a VIP, it falls back to the first entries of ring and img.
        if(byteArray==null&&i==-1){
            ringName=ring[0];
            callerImgName=img[0];
            mp=MediaPlayer.create(getApplicationContext(),R.raw.narendramodi);
            mp.start();
            int drawableResourceId = this.getResources().getIdentifier(callerImgName,"drawable", this.getPackageName() );
            cImg.setImageResource(drawableResourceId);
        }

        if(i!=-1){
            // Shifts by one to skip the default entry, e.g. VIP position 1 reads ring[2] and
            // img[2].
            ringName=ring[i+1];
            callerImgName=img[i+1];
            if(ringName.equals("default")){
                mp=MediaPlayer.create(getApplicationContext(),R.raw.narendramodi);
                mp.start();
                int drawableResourceId = this.getResources().getIdentifier(callerImgName,"drawable", this.getPackageName() );
                cImg.setImageResource(drawableResourceId);
            }
            else {
                // Resolves the clip by name in res/raw, so a raw resource must exist under each
                // ring name. getIdentifier returns 0 when none does.
                int rawResourceId = this.getResources().getIdentifier(ringName,"raw", this.getPackageName() );
                mp=MediaPlayer.create(getApplicationContext(),rawResourceId);
                mp.start();
                int drawableResourceId = this.getResources().getIdentifier(callerImgName,"drawable", this.getPackageName() );
                cImg.setImageResource(drawableResourceId);
            }
        }

       endCall.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               minimizeApp();

           }
       });

        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume();
            }
        });
    }

    /**
     * Switches between the stream maximum and five steps below it. With a maximum of 15, the first
     * press sets 15, the next sets 10, then 15 again. Flags 0 change the volume without showing
     * the system volume panel.
     */
    public void volume(){

        if (!volumeNotMax){

            int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume_level-5,0);

            volumeNotMax=true;

        }
       else {

            int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume_level,0);

            volumeNotMax=false;

        }

    }



    /**
     * finish() only schedules destruction, so mp is still usable for stop() and is released later
     * in onDestroy. The scheduling screen is started first, then the home screen on top of it.
     */
    public void minimizeApp(){

        finish();
        mp.stop();
        Intent in=new Intent(getApplicationContext(),PrankCallActivity.class);
        startActivity(in);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops only while playing. Release is left to onDestroy.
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
