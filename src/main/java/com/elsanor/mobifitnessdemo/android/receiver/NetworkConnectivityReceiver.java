/*
 * Switches a manifest broadcast receiver on and off by reference count and relays each broadcast
 * it receives as a NetworkConnectionChangedEvent on the default EventBus. addListener and
 * removeListener share the static count under the class lock. The first add enables the component
 * through PackageManager, and the remove that brings the count back to zero disables it.
 */
package com.elsanor.mobifitnessdemo.android.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elsanor.mobifitnessdemo.event.NetworkConnectionChangedEvent;

import de.greenrobot.event.EventBus;

public class NetworkConnectivityReceiver extends BroadcastReceiver
{
    // The receiver stays enabled only while at least one listener is registered.
    private static int listenerCount = 0;
    public static synchronized void addListener(Context context)
    {
        listenerCount += 1;
        // Only the step from 0 to 1 touches PackageManager, so nested adds cost nothing; for
        // example, two adds then one remove leaves the count at 1 and the receiver on.
        if(listenerCount == 1)
            setReceiverEnabled(context, true);
    }

    public static synchronized void removeListener(Context context)
    {
        listenerCount -= 1;
        // Each call must pair with an earlier addListener, because the receiver is disabled only
        // when the count reaches exactly zero.
        if(listenerCount == 0)
            setReceiverEnabled(context, false);
    }

    private static void setReceiverEnabled(Context context, boolean enabled)
    {
        ComponentName component = new ComponentName(context, NetworkConnectivityReceiver.class);
        PackageManager pm = context.getPackageManager();

        int state = enabled ?
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        pm.setComponentEnabledSetting(component,
                state,
                PackageManager.DONT_KILL_APP
        );
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent is ignored, so subscribers get an event that carries no data from the
        // broadcast.
        EventBus.getDefault().post(new NetworkConnectionChangedEvent());
    }
}
