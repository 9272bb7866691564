/*
 * A stand-in for the Unity engine's UnityPlayer class, which the game's Unity build provides: only the
 * one member this SDK reads. The engine sets it to the game's activity; here a host or a test does.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
