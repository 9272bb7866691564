package com.t4f.aics.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.bean.UnreadMessageCountBean;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.listener.IBaseBeanListener;

public class CommonUtil {

    /**
     * On success, stores the returned msg as InitParams.aicsUrl. A null response, an unsuccessful
     * one or an empty msg leaves aicsUrl unchanged. The listener gets a new BaseBean that carries
     * only the success flag.
     */
    public static void getAicsServerAddress(IBaseBeanListener listener) {
        HttpApi.getInstance().getAicsServerAddress(
            ConstantUtil.InitParams.nameAddress,
            ConstantUtil.clientId, baseBean -> {
                BaseBean result = new BaseBean();
                if (baseBean != null && baseBean.isSuccess() && !TextUtils.isEmpty(baseBean.getMsg())) {
                    ConstantUtil.InitParams.aicsUrl = baseBean.getMsg();
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }
                if (listener != null) {
                    listener.onResult(result);
                }
        });
    }

    /**
     * Fetches the unread message count and hands it to the home's and the game's listeners on the main thread
     */
    public static void getUnreadMessageCount(Context context) {
        HttpApi.getInstance().getUnreadMessageCount(context, bean -> {
            // A failed or non-count response notifies no listener.
            if (bean instanceof UnreadMessageCountBean && bean.isSuccess()) {
                int count = ((UnreadMessageCountBean) bean).getUnreadMessageCount();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (ConstantUtil.unreadMessageCountListener != null) {
                        ConstantUtil.unreadMessageCountListener.onResult(count);
                    }
                    if (ConstantUtil.gameUnreadMessageCountListener != null) {
                        ConstantUtil.gameUnreadMessageCountListener.onResult(count);
                    }
                });
            }
        });
    }

    /**
     * Builds the aics url of a FAQ detail
     */
    public static String buildFAQDetailUrl(String id) {
        return ConstantUtil.URL_PREFIX_AICS_DETAIL + "?id=" + id;
    }

    /**
     * Builds the aics url of a form
     */
    public static String buildFormUrl(String id) {
        return ConstantUtil.URL_PREFIX_AICS_FORM + "?id=" + id;
    }
}
