/*
 * Shows notification ads. onCreate builds an AdManager and registers its click receiver, each
 * start shows a notification, and onDestroy unregisters the receiver. The AdManager lives as long
 * as the service, so the register and unregister calls pair up.
 */
package com.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ad.wall.AdManager;

public class ANS extends Service {

    private AdManager adManager;

    @Override    
    public IBinder onBind(Intent intent) {    
        return null;    
    }    
        
    @Override   
    public void onCreate() {   
        super.onCreate();   
        adManager = new AdManager(this);
        adManager.registerClickReceiver();
    }    
        
    @Override  
    public void onDestroy() {   
        super.onDestroy();
        adManager.unregisterClickReceiver();
    }
    
    @Override   
    public void onStart(Intent intent, int startId){  
        super.onStart(intent, startId);
        adManager.showNotification();
    } 
}
