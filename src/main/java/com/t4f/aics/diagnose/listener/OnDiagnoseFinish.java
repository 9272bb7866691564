package com.t4f.aics.diagnose.listener;

import com.t4f.aics.diagnose.Result;

/**
 * 诊断完成回调
 */
public interface OnDiagnoseFinish {
    /**
     * 当诊断全部完成时调用。
     *
     * @param succeed 是否全部诊断执行成功
     * @param results 诊断结果
     */
    void onDiagnoseFinish(boolean succeed, Result results);
}
