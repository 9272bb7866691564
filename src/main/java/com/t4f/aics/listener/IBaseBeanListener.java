/*
 * Callback for a single BaseBean result; init uses it to report success or the failed lookup.
 */
package com.t4f.aics.listener;

import com.t4f.aics.bean.BaseBean;

public interface IBaseBeanListener {
    void onResult(BaseBean baseBean);
}
