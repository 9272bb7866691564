/*
 * Contract that each diagnose fulfils for DiagnoseManager, with every method except execute given
 * a default. execute must report results through the listener; the manager counts non-null results
 * and moves on once their count equals getTotal. With the default total of zero, the diagnose is
 * skipped.
 */
package com.t4f.aics.diagnose;

import android.content.Context;

import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.util.List;

/**
 *
 * 诊断工具接口
 */
public interface IDiagnose
{
    default Object getName() {
        return null;
    }

    default int getExecuteOrder() {
        return 0;
    }

    // 状态: 10000 待执行, 10001 执行中, 10002 成功, 10003 失败
    default int getStatus() {
        return AICSDiagnose.STATUS_IDLE;
    }

    default boolean setStatus(int pStatus) {
        return false;
    }

    default int getTotal() {
        return 0;
    }
    
    default boolean isInterrupted() {
        return false;
    }
    
    /**
     * Allows one second per unit of total, so 3 gives 3000; zero or a negative total gives 0.
     */
    default long getIntendTime() {
        int total = getTotal();
        return total > 0 ? total * 1000 : 0L;
    }

    default boolean isDisableUi() {
        return false;
    }

    default boolean setOpenChildren(boolean pValue) {
        return false;
    }

    default boolean isOpenChildren() {
        return false;
    }

    void execute(Context pAndroid, Config pConfig,
                 DiagnoseManager pManager, OnDiagnoseResultUpdate pListener);

    default List<Result> getResult() {
        return null;
    }

    default boolean cancel(boolean pInterrupt) {
        return false;
    }

    /**
     * True for either finished status, succeeded or failed.
     */
    default boolean isExecuted() {
        int status = this.getStatus();
        return status == AICSDiagnose.STATUS_EXECUTE_FAILED || status == AICSDiagnose.STATUS_EXECUTE_SUCCEED;
    }
}
