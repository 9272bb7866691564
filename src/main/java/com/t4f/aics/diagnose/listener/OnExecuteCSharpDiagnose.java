package com.t4f.aics.diagnose.listener;

import android.content.Context;

import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;

/**
 * C#层执行诊断措施回调
 */
public interface OnExecuteCSharpDiagnose {
    /**
     * 当 C# 层让执行诊断时调用。
     *
     * @param context 上下文。
     * @param diagnoseConfig 诊断配置。
     * @param diagnose 模块实例。
     * @param callback 用于更新结果的回调。
     */
    void onExecuteDiagnose(Context context, Config diagnoseConfig, DiagnoseManager diagnose, OnDiagnoseResultUpdate callback);
}
