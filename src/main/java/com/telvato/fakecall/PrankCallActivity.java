/*
 * Lets the user schedule a fake incoming call by typing a name, number and delay in minutes and
 * choosing a gallery photo or a VIP entry as the caller picture. validate() checks the fields and
 * calls startAlert(), which packs the details into a broadcast intent and sets an exact wake-up
 * alarm. When the alarm fires, MyBroadcastReceiver opens CallingActivity with those extras.
 * onActivityResult fills the form from the photo picker or the VIP list and keeps the two choices
 * exclusive through bitmap and vipPosition. An interstitial ad is shown after scheduling, and its
 * listener finishes this screen once the ad opens.
 */
package com.telvato.fakecall;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;

public class PrankCallActivity extends AppCompatActivity  {

    ImageView callerImg;
    EditText name,phoneNO,setTime;
    Button makeACall;
    TextView selectVip;
    RelativeLayout browseImg;
    Intent intent;
    /**
     * Request code for the photo picker. The VIP list uses 3.
     */
    static int IMG_RESULT=1;
    String stringName,stringPhoneNO,stringTime;
    /**
     * Photo picked from the gallery, or null when none is picked or a VIP replaced it. startAlert
     * sends it only when it is non-null.
     */
    Bitmap bitmap;
    ByteArrayOutputStream stream;
    /**
     * Delay in minutes, overwritten from the form in startAlert.
     */
    int timeLimit=1;
    byte[] byteArray;
    /**
     * Request code for the storage permission, the case label in onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST=5;
    /**
     * Set after the one extra permission request, so a later denial only shows the toast.
     */
    boolean askedAgain;
    Handler handler;
    /**
     * Index into the VIP list, or -1. Picking a photo sets it back to -1.
     */
    public int vipPosition=-1;
    public static boolean firstLaunch = true;
    InterstitialAd mInterstitialAd;
    /**
     * Receives the resume, pause and back events forwarded below.
     */
    public StartAppAd startAppAd=new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prank_call);

        StartAppSDK.init(this,
                "YOUR_STARTAPP_DEVELOPER_ID",
                "YOUR_STARTAPP_APP_ID", false);

        if (firstLaunch) {
            firstLaunch =false;
        }

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        NativeExpressAdView adView = findViewById(R.id.native1);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();

        // Opening the interstitial or leaving the app through it finishes this screen. A failed
        // load leaves it open.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                finish();
            }
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                finish();
            }


        });

        browseImg=findViewById(R.id.browseImg);
        makeACall=findViewById(R.id.makeACall);
        callerImg=findViewById(R.id.callerImg);
        name=findViewById(R.id.name);
        selectVip=findViewById(R.id.selectVip);
        phoneNO=findViewById(R.id.phoneNo);
        setTime=findViewById(R.id.setTime);
        handler = new Handler();

        // Runtime permission requests exist only from API 23. Older versions grant storage reading
        // at install.
        if (Build.VERSION.SDK_INT >= 23) {
            takePermission();
        }

        selectVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent=new Intent(PrankCallActivity.this,VIPListActivity.class);
                // Request code 3 is matched in onActivityResult to read the chosen VIP.
                startActivityForResult(intent,3);

            }
        });

        browseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMG_RESULT);

            }
        });


        makeACall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                validate();

            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks guard the photo branch. A cancelled pick returns no data and leaves the
        // current picture and choice as they were.
        if (requestCode == IMG_RESULT && resultCode == RESULT_OK
                && null != data &&data.getData() != null) {

            try {
             Uri selectedImage = data.getData();


            // The DATA column gives a file path, which decodeFile then reads from storage. An
            // exception anywhere in this block is only printed, leaving the earlier picture and
            // choice in place.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
             bitmap=BitmapFactory.decodeFile(picturePath);
             // A photo replaces any VIP choice, so AcceptActivity takes the photo branch.
             vipPosition=-1;
            callerImg.setImageBitmap(BitmapFactory
                    .decodeFile(picturePath));
                } catch (Exception e) {
                    e.printStackTrace();

             }

        }

        // VIPListActivity sets RESULT_OK only together with its result intent, which carries the
        // four extras read here.
        if(requestCode==3&&resultCode==RESULT_OK){
            name.setText(data.getStringExtra("vipName"));
            phoneNO.setText(data.getStringExtra("vipPhno"));
            int img=data.getIntExtra("vipImg",-1);
            vipPosition=data.getIntExtra("position",-1);
            // A missing vipImg extra gives -1 and keeps the current picture.
            if(img>=0){
                callerImg.setImageResource(img);
            }
            // The VIP replaces a photo picked before, so only one of them travels with the call.
            bitmap=null;



        }
    }



    /**
     * stringTime comes from validate, which checks only that it is not empty. For example, "5"
     * sets the alarm 5*60*1000 = 300000 ms from now.
     */
    public void startAlert(){

        timeLimit=Integer.parseInt(stringTime);
        Intent intent = new Intent(this, MyBroadcastReceiver.class);

        intent.putExtra("caller_name",stringName);
        intent.putExtra("mobileNumber",stringPhoneNO);
        intent.putExtra("position",vipPosition);

        // Only a picked photo travels as bytes. A VIP entry is identified by its position alone.
        if(bitmap!=null){

        // Scales to 200x160 regardless of aspect ratio, then encodes as PNG. PNG is lossless and
        // ignores the quality of 10, so the scaling alone keeps the bytes in the alarm's extras
        // small.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 160, false );

        stream = new ByteArrayOutputStream();

        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);

        byteArray = stream.toByteArray();

        intent.putExtra("caller_Img",byteArray);

        }


        // Masks the clock to its low 28 bits, giving a non-negative int that changes between
        // schedulings. With flags 0, an equal intent under the same request code would reuse the
        // existing PendingIntent and its old extras, so each scheduled call gets its own.
        int i = (int) (System.currentTimeMillis()& 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), i, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From API 23 this variant also fires while the device idles in Doze. API 19 to 22 needs
        // setExact because set is inexact there. Older versions deliver set at the given time.
        // RTC_WAKEUP wakes the device for the broadcast.
        if(Build.VERSION.SDK_INT >= 23){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLimit*60*1000, pendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= 19){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLimit*60*1000, pendingIntent);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLimit*60*1000, pendingIntent);
        }

        Toast.makeText(PrankCallActivity.this, "Incoming call is Scheduled in"+timeLimit+" Minutes", Toast.LENGTH_SHORT).show();

    }

    /**
     * Checks the fields in order and stops at the first problem, marking that field with an error
     * and focus. The phone check counts characters rather than digits, so "+1234567" passes. Only
     * when all checks pass is the call scheduled and the interstitial shown.
     */
    public void validate(){

        stringName=name.getText().toString();

        stringPhoneNO=phoneNO.getText().toString();

        stringTime=setTime.getText().toString();

        if (stringName.equals("")){
            name.setError("Please Enter the Name");
            name.requestFocus();

       }
        else if (stringPhoneNO.equals("")){
            phoneNO.setError("Please Enter the Mobile Number");
            phoneNO.requestFocus();
       }
        else if (stringPhoneNO.length()<8){
            phoneNO.setError("Phone Number should contain at least 8 digits");
            phoneNO.requestFocus();
       }
       else if (stringTime.equals("")){
            setTime.setError("Provide the time in number of Minutes");
            setTime.requestFocus();
       }
        else {
            startAlert();
            // The ad listener finishes this screen when the ad opens, so the alarm is set before
            // show().
            mInterstitialAd.show();
        }

    }




    /**
     * Called at start and again each time an ad closes, so a fresh ad is loading for the next
     * show().
     */
    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    public void minimizeApp(){

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }


    public void saveDetails(String email,String password){

        SharedPreferences preferences=getSharedPreferences("Details",MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor=preferences.edit();
        preferenceEditor.putString("Email",email);
        preferenceEditor.putString("Password",password);
        preferenceEditor.commit();

    }

    public void startAct(){
        Intent i=new Intent(PrankCallActivity.this,CallingActivity.class);
        startActivity(i);
    }


    /**
     * Requests storage reading only when it is not granted and the system reports no rationale to
     * show. When a rationale is due, nothing is requested here. MY_PERMISSIONS_REQUEST routes the
     * answer to onRequestPermissionsResult.
     */
    public void takePermission(){


        try {
            if ((ContextCompat.checkSelfPermission(this,

                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)){
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST);
                }

            }
        }
        catch (Exception e) {
            System.out.println("SMS failed:"+e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode){

            case MY_PERMISSIONS_REQUEST:
                // An empty result array, as for a cancelled request, falls through to the denial
                // branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                }
                else{

                    Toast.makeText(this,"Provide Permission READ_EXTERNAL_STORAGE ", Toast.LENGTH_SHORT).show();

                    // Asks again once after a denial. A request denied at once (never ask again)
                    // comes straight back here, so it must not ask without end.
                    if (!askedAgain) {
                        askedAgain = true;
                        takePermission();
                    }

                }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume, pause and back events to startAppAd alongside the activity's own.
        startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
