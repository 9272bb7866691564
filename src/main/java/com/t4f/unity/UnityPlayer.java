/*
 * Hands out the current Unity activity and its application, returning null instead of throwing
 * when Unity's player class cannot be loaded.
 */
package com.t4f.unity;

import android.app.Activity;
import android.app.Application;

import com.t4f.debug.Debug;

/**
 * Note:先用Class.forName检查UnityEngine的UnityPlayer是否存在,避免在非Unity环境下关于 *com.unity3d.player.UnityPlayer类* 的ClassNotFound异常.
 *
 */
public class UnityPlayer {

    public static Activity getCurrentActivity(){
        Activity activity  = null;
        try{
            // Loading the class by name first turns a missing Unity runtime into a caught
            // exception, so the method logs and returns null.
            Class.forName("com.unity3d.player.UnityPlayer");
            activity = com.unity3d.player.UnityPlayer.currentActivity;
        }catch (Exception e){
            Debug.D("Exception get current activity.e=" + e);
        }

        return activity;
    }

    public static Application getApplication(){
        final Activity activity = getCurrentActivity();
        return activity != null ? activity.getApplication() : null;
    }

}
