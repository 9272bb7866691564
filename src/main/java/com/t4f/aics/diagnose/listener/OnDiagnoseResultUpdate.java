package com.t4f.aics.diagnose.listener;

import com.t4f.aics.diagnose.Result;

/**
 * 诊断结果更新回调
 */
public interface OnDiagnoseResultUpdate {
	/**
	 * 当诊断结果更新时调用。
	 *
	 * @param result 某一项诊断当前阶段的诊断结果
	 */
	void onDiagnoseResultUpdate(Result result);
}
