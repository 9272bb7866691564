/*
 * Defines the base for one diagnose task: subclasses implement onExecute, while the final execute
 * method clears earlier results, resets the open-children flag and wraps the caller's listener so
 * every non-null result is also kept in a locked list. Callers read results as copies through
 * getResult. They track progress through the status constants and isExecuted, and choose a run
 * order and an expected duration; getIntendTime falls back to getTotal when no time was set. Two
 * instances are equal when their names are equal or both null.
 */
package com.t4f.aics.diagnose;

import android.content.Context;

import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.util.ArrayList;
import java.util.List;

public abstract class AICSDiagnose implements IDiagnose {
    public final static int DIAGNOSE_ORDER_MAINTENANCE_FIRST = 100000;
    public final static int DIAGNOSE_ORDER_GAME_FIRST = 200000;
    public final static int DIAGNOSE_ORDER_TGS_START = 300000;

    /**
     * 未开始执行
     */
    public final static int STATUS_IDLE = 10000;
    /**
     * 执行中
     */
    public final static int STATUS_EXECUTING = 10001;
    /**
     * 执行成功
     */
    public final static int STATUS_EXECUTE_SUCCEED = 10002;
    /**
     * 执行失败
     */
    public final static int STATUS_EXECUTE_FAILED = 10003;

    /**
     * Only setStatus changes this; isExecuted counts both SUCCEED and FAILED as done, so IDLE and
     * EXECUTING read as not executed.
     */
    private int mStatus = STATUS_IDLE;

    /**
     * Every read, add and clear synchronizes on this list, and getResult hands out a copy so
     * callers never iterate the live list.
     */
    private final List<Result> mResults = new ArrayList<>();

    private Object mName;

    private boolean mOpenChildren = false;
    private boolean mCanceled = false;

    private boolean mDisableUi = false;

    /**
     * Values of zero or below mean unset, so getIntendTime derives a time from getTotal instead.
     */
    private long mIntendTime = -1;

    private int mExecuteOrder = DIAGNOSE_ORDER_TGS_START;

    public final void execute(final Context context, final Config config, final DiagnoseManager manager, final OnDiagnoseResultUpdate listener) {
        cleanResults();
        mOpenChildren = false;

        onExecute(context, config, manager, new OnDiagnoseResultUpdate() {
            @Override
            public void onDiagnoseResultUpdate(Result result) {
                // Null results are not stored but are still passed to the caller's listener below.
                if (result != null) {
                    synchronized (mResults) {
                        mResults.add(result);
                    }
                }
                if (listener != null) {
                    listener.onDiagnoseResultUpdate(result);
                }
            }
        });
    }

    protected abstract void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate listener);

    public int getExecuteOrder() {
        return mExecuteOrder;
    }

    public AICSDiagnose setExecuteOrder(int mExecuteOrder) {
        this.mExecuteOrder = mExecuteOrder;
        return this;
    }

    public boolean setStatus(int status) {
        mStatus = status;
        return true;
    }

    public final int getStatus() {
        return mStatus;
    }

    @Override
    public Object getName() {
        return mName;
    }

    public boolean setOpenChildren(boolean open) {
        mOpenChildren = open;
        return true;
    }

    @Override
    public boolean cancel(boolean force) {
        // The flag takes the argument's value, so cancel(false) clears an earlier cancel.
        mCanceled = force;
        return true;
    }

    public final boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public boolean isOpenChildren() {
        return mOpenChildren;
    }

    @Override
    public boolean isInterrupted() {
        return false;
    }

    @Override
    public abstract int getTotal();

    @Override
    public final boolean isExecuted() {
        return mStatus == STATUS_EXECUTE_FAILED || mStatus == STATUS_EXECUTE_SUCCEED;
    }

    public final AICSDiagnose setName(Object name) {
        mName = name;
        return this;
    }

    @Override
    public List<Result> getResult() {
        synchronized (mResults) {
            return new ArrayList<>(mResults);
        }
    }

    public final boolean cleanResults() {
        synchronized (mResults) {
            mResults.clear();
            return true;
        }
    }

    public final AICSDiagnose setIntendTime(long time) {
        mIntendTime = time;
        return this;
    }

    public AICSDiagnose setDisableUi(boolean disable) {
        mDisableUi = disable;
        return this;
    }

    @Override
    public final boolean isDisableUi() {
        return mDisableUi;
    }

    @Override
    public long getIntendTime() {
        // Example: with no time set and getTotal returning 5 the result is 5000; a total of 0 or
        // -1 gives 0.
        if (mIntendTime > 0) return mIntendTime;
        int count = getTotal();
        if (count > 0) {
            return count * 1000;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is checked first through Object.equals; otherwise only the names are compared,
        // with both null counting as equal.
        if (super.equals(obj)) return true;

        if (obj == null || !(obj instanceof AICSDiagnose)) return false;

        Object myName = ((AICSDiagnose) obj).getName();
        Object hisName = getName();

        return (myName == null && hisName == null) ||
                (myName != null && hisName != null && myName.equals(hisName));
    }
}
