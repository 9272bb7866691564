/*
 * Replays a stored list of Results as the diagnosis outcome, marking each non-null one as
 * succeeded before reporting it. setFixedResult fills the list. Until it is called, or after it
 * receives null or an unsupported type, onExecute reports a single null. getTotal returns the
 * stored list size and getIntendTime returns 1.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 固定诊断结果类型的诊断.
 */
public class FixedResultDiagnose extends AICSDiagnose {
    /**
     * Null until setFixedResult stores a list; the same Result objects are reported again on every
     * run.
     */
    private List<Result> mFixedResult;
    public FixedResultDiagnose() {
    }

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate result) {
        if (mFixedResult == null){
            result.onDiagnoseResultUpdate(null);
        }else {
            for (Result r:mFixedResult){
                if (r != null){
                    // setSucceed changes the stored Result itself, so the flag stays true on later
                    // runs.
                    r = r.setSucceed(true);
                }
                // A null entry is still passed on to the callback.
                result.onDiagnoseResultUpdate(r);
            }
        }
    }

    @Override
    public int getTotal() {
        return mFixedResult != null ? mFixedResult.size() : 0;
    }

    @Override
    public long getIntendTime() {
        return 1;
    }

    /**
     * 设置当前的固定结果.多个,单个都可以.
     * @param fixedResult Object 多个,单个Result实例组合为的list.
     * @return true 保存成功.
     */
    public boolean setFixedResult(Object fixedResult){
        // Accepts a JSON array string, a Collection or array of Result, or a single Result; null
        // or any other type clears the list.
        List<Result> result = null;
        if (fixedResult != null){
            if (fixedResult instanceof String) {
                // Each parsed JSON object is wrapped in a new Result, and a null element maps to a
                // null entry.
                result = JsonObject.createFromArray((String) fixedResult, jsonObject -> {
                    if (jsonObject != null){
                        final Result r = new Result();
                        r.put(jsonObject);
                        return r;
                    }
                    return null;
                });
            }else if (fixedResult instanceof Collection) {
                result = new ArrayList<>();
                // Elements that are not Results are skipped, so a collection of r1, "x" and null
                // keeps only r1.
                for (Object o : (Collection<?>) fixedResult) {
                    if (o != null && o instanceof Result) {
                        result.add((Result)o);
                    }
                }
            } else if (fixedResult instanceof Result[]) {
                result = new ArrayList<>();
                for (Object o : (Result[]) fixedResult) {
                    if (o != null && o instanceof Result) {
                        result.add((Result)o);
                    }
                }
            } else if (fixedResult instanceof Result) {
                result = new ArrayList<>(1);
                result.add((Result)fixedResult);
            }
        }
        mFixedResult = result;
        // Returns true whatever the input, even when the list has just been cleared.
        return true;
    }
}
