package com.t4f.aics.diagnose.listener;

import com.t4f.aics.diagnose.Result;

/**
 * 诊断过程中进度变化回调
 */
public interface OnDiagnoseProgressChange {
    /**
     * 当每个诊断执行进度发生变化时调用。
     *
     * @param diagnoseIndex         当前诊断索引
     * @param totalDiagnoseSize     诊断总数
     * @param stateDiagnoseFinished 当前诊断的结果
     */
    void onDiagnoseProgressChanged(int diagnoseIndex, int totalDiagnoseSize, Result stateDiagnoseFinished);
}
