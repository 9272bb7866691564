/*
 * Adapts a diagnose defined as JSON on the C# side: name, total, order, expected time and id are
 * read from the keys title, size, sort, duration and id, and running it is handed to the attached
 * callback.
 */
package com.t4f.aics.diagnose;

import android.content.Context;

import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.listener.OnExecuteCSharpDiagnose;

import org.json.JSONObject;

public class CSharpDiagnose extends AICSDiagnose {
    private JSONObject mDiagnoseJson;

    public OnExecuteCSharpDiagnose mOnExecuteCSharpDiagnose;

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate listener) {
        // Without a callback nothing runs and no result is reported through the listener.
        if (mOnExecuteCSharpDiagnose != null) {
            mOnExecuteCSharpDiagnose.onExecuteDiagnose(context, config, manager, listener);
        }
    }

    public CSharpDiagnose updateDiagnoseJson(JSONObject json) {
        mDiagnoseJson = json;
        return this;
    }

    @Override
    public Object getName() {
        return mDiagnoseJson != null ? mDiagnoseJson.optString("title", null) : null;
    }

    @Override
    public int getTotal() {
        return mDiagnoseJson != null ? mDiagnoseJson.optInt("size", -1) : -1;
    }

    @Override
    public int getExecuteOrder() {
        return mDiagnoseJson != null ? mDiagnoseJson.optInt("sort", 0) : 0;
    }

    @Override
    public long getIntendTime() {
        // Replaces the base fallback, so a missing duration yields -1 instead of a time derived
        // from size.
        return mDiagnoseJson != null ? mDiagnoseJson.optLong("duration", -1) : -1;
    }

    public String getNativeIdentifyId() {
        return mDiagnoseJson != null ? mDiagnoseJson.optString("id", null) : null;
    }
}
