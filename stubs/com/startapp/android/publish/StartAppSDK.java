// Stand-in for the StartApp SDK's StartAppSDK: there is no ad network to set up here.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
