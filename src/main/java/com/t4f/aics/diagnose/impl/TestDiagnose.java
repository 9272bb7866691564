/*
 * Produces a random number of dummy results: onExecute queues one task per unit of getTotal, and
 * each task sleeps one second and then reports a successful Result tagged with the constructor
 * index and its own loop index.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;
import android.util.Log;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.util.Random;

/**
 * 探测器
 */
public class TestDiagnose extends AICSDiagnose
{
    private final int mIndex;
    private int mRandom;

    public TestDiagnose(int index) {
        mIndex = index;
    }

    @Override
    protected void onExecute(Context context,Config config,DiagnoseManager diagnoseManager,OnDiagnoseResultUpdate updateListener)
    {
        final int count = getTotal();
        Log.d("diagnose","开始执行 "+count);
        for (int i = 0; i < count; i++)
        {
            final int index = i;
            diagnoseManager.execute(()->{
                Log.d("diagnose","sssss "+index+" "+count);
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    // An interruption is only logged; the result is still reported.
                    e.printStackTrace();
                }
                updateListener.onDiagnoseResultUpdate(new Result(true,mIndex+"结果"+index).putUiData("Test"+index,"结果"+index));
            });
        }
    }

    @Override
    public int getTotal() {
        // Picks a value from 1 to 10 on the first call and caches it in mRandom, so later calls,
        // including the one in onExecute, return the same count.
        int random = mRandom;
        if(random <= 0) {
            mRandom = random = new Random().nextInt(10)+1;
        }
        return random;
    }

    @Override
    public Object getName() {
        return "TestDiagnose";
    }
}
