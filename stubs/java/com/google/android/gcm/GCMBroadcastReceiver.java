// Stand-in for the GCM client library's GCMBroadcastReceiver: hands each GCM broadcast
// (registration or message) on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
