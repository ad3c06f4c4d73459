/*
 * Keeps the StrongService interface from a bound service's binder. getNotifyService returns null
 * until onServiceConnected has run, and the reference is kept after a disconnect.
 */
package com.quadalix.service.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotifyConnection implements ServiceConnection{

    private StrongService mStrongService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
       mStrongService = StrongService.Stub.asInterface(service);
    }

    public StrongService getNotifyService(){
        return mStrongService;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
