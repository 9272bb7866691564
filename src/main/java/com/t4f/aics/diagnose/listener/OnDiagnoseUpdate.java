package com.t4f.aics.diagnose.listener;

import com.t4f.aics.diagnose.IDiagnose;

/**
 * 每个诊断更新回调
 */
public interface OnDiagnoseUpdate {
	/**
	 * 当每个诊断更新时调用。
	 *
	 * @param diagnose 诊断。
	 */
	void onDiagnoseUpdate(IDiagnose diagnose);
}
