/*
 * Runs a traceroute for each keyed URL through one shared T4FTraceroute instance and passes it the
 * DiagnoseManager and a per-URL listener. That listener fills in the time window, source and type
 * on whatever Result the traceroute reports, replacing null with a failed Result, and forwards it
 * to the caller's listener. Entries with no value text are reported as failed at once. The setters
 * take effect only if called before execution; otherwise a timeout of 2 and a maximum TTL of 5 are
 * used.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.KeyValue;
import com.t4f.aics.diagnose.KeyValuesDiagnose;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.impl.traceroute.T4FTraceroute;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;

import java.util.List;

/**
 * trace route诊断
 */
public class UrlsTracerouteDiagnose extends KeyValuesDiagnose
{
    private int mMaxTTL;
    private int mTtlTimeOut;
    public UrlsTracerouteDiagnose(List<KeyValue> urls) {
        super(urls);
    }

    public UrlsTracerouteDiagnose setTtlTimeOut(int time) {
        mTtlTimeOut = time;
        return this;
    }

    public UrlsTracerouteDiagnose setMaxTTL(int max) {
        mMaxTTL = max;
        return this;
    }
    
    @Override
    protected void onExecute(Context context,Config config, DiagnoseManager diagnoseManager,
                             OnDiagnoseResultUpdate updateListener)
    {
        // 取出所有需要探测的url
        List<KeyValue> list = super.getKeyValues();
        
        // 对所有url进行探测，每一个url创建一个Result
        int count = list != null?list.size():-1;
        // A null list maps to -1 so it shares this branch, which sends one null update rather than
        // one per entry.
        if(count <= 0) {
            D.D("Fail execute url trace route while count empty.");
            updateListener.onDiagnoseResultUpdate(null);
            return;
        }
        
        T4FTraceroute traceroute = new T4FTraceroute();
        
        int traceRouteTimeout = mTtlTimeOut > 0?mTtlTimeOut:2;
        int maxTtl = mMaxTTL> 0?mMaxTTL:5;
        for(KeyValue url:list) {
            // Captured for each entry, so the callback's start time marks when this URL's trace
            // was started, not when its result arrives.
            long current = System.currentTimeMillis();
            // This Result is reported only for empty targets; the traceroute callback stamps its
            // own.
            final Result result = new Result().setSource(url!=null?url.getValueText():null)
                    .setType("netTraceRoute").setSucceed(false).setStartTime(current);

            String target = url != null?url.getValueText():null;

            if(target != null && target.length() > 0) {
                D.D("Start url trace route."+url);  
                traceroute.startTraceroute(target, traceRouteTimeout, maxTtl, diagnoseManager, new OnDiagnoseResultUpdate()
                {
                    @Override
                    public void onDiagnoseResultUpdate(Result result)
                    {
                        // A null from the traceroute is replaced, so the listener always receives
                        // a non-null Result labelled with this target.
                        if(result == null) 
                            result = new Result(false,"None result");
                        result.setStartTime(current).setEndTime(System.currentTimeMillis()).setSource(target)
                            .setType("netTraceRoute");
                        updateListener.onDiagnoseResultUpdate(result);
                    }
                });
            }
            else {
                result.setSucceed(false).setEndTime(System.currentTimeMillis())
                    .setMessage("Url is empty,Not need start trace route.");
                updateListener.onDiagnoseResultUpdate(result);
            }
        }
    }
    
    
    @Override
    public long getIntendTime() {
        int count = getTotal();
        int ttl = mMaxTTL;
        if(ttl < 1)
            ttl = 5;
            
        // The estimate is entries × TTL × 5000; for example, 3 URLs with the default TTL of 5 give
        // 75000. mTtlTimeOut plays no part in it.
        return count > 0?count*ttl*5000:0;
    }
    
    @Override
    public Object getName()
    {
        Object name = super.getName();
        return name != null?name:"TraceRoute";
    }
    
    @Override
    public int getExecuteOrder() {
        return DIAGNOSE_ORDER_MAINTENANCE_FIRST;
    }
}
