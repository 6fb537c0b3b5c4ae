/*
 * Runs when the scheduled alarm fires and turns its broadcast into the ringing screen by copying
 * the caller name, number, VIP position and photo bytes into an intent for CallingActivity.
 */
package com.telvato.fakecall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.Window;

public class MyBroadcastReceiver extends WakefulBroadcastReceiver {

     Window wind;

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("BroadcastReceiver  OOOooo....");

     String caller_name=intent.getStringExtra("caller_name");

     String mobileNumber=intent.getStringExtra("mobileNumber");

     // Defaults to -1 so that a missing extra still means no VIP was chosen.
     int position=intent.getIntExtra("position",-1);

     byte[] byteArray=intent.getByteArrayExtra("caller_Img");

     Intent callIntent = new Intent(context.getApplicationContext(),CallingActivity.class);

     callIntent.putExtra("caller_name",caller_name);

     callIntent.putExtra("mobileNumber",mobileNumber);

     callIntent.putExtra("position",position);

     callIntent.putExtra("caller_Img",byteArray);

     // A receiver has no activity task of its own, so NEW_TASK is needed to start an activity from
     // it. Together with CLEAR_TASK, any activities already in that task are cleared first, so the
     // ringing screen opens alone.
     callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

     context.startActivity(callIntent);

    }


}
