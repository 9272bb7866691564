/*
 * Client for the AICS server. Each public call hands a request-building lambda to one of two
 * private helpers, and both helpers run it on the shared thread pool. The JSON helper checks the
 * status and lets a per-call parser build the bean. After that it fills success and msg from the
 * reply. The Gson helper maps the raw reply onto a given class. Calls given a null listener
 * discard their result.
 */
package com.t4f.aics.http;

import android.content.Context;

import com.google.gson.Gson;
import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.bean.BaseDataBean;
import com.t4f.aics.bean.FAQDetailBean;
import com.t4f.aics.bean.FAQListBean;
import com.t4f.aics.bean.FormListBean;
import com.t4f.aics.bean.HelpCenterBean;
import com.t4f.aics.bean.HomeData;
import com.t4f.aics.bean.ImportantAttentionBean;
import com.t4f.aics.bean.RedemptionCodePageBean;
import com.t4f.aics.bean.SelfServiceBean;
import com.t4f.aics.bean.UnreadMessageCountBean;
import com.t4f.aics.listener.IBaseBeanListener;
import com.t4f.aics.listener.IHttpRspDataListener;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * The AICS server's API: each call runs off the UI thread and calls back on that worker thread, with the
 * parsed bean, or with a failed bean (null for the gson beans) when the request fails; a listener that
 * touches views posts to the UI thread itself
 */
public class HttpApi {
    /**
     * Created when the class loads; the class keeps no other fields, so sharing it across threads
     * leaves no state to guard.
     */
    private static final HttpApi instance = new HttpApi();

    public static HttpApi getInstance() {
        return instance;
    }

    /**
     * Sends one request built on a fresh HttpRequest, on the pool thread.
     */
    private interface Call {
        HttpResponse request(HttpRequest request) throws Exception;
    }

    /**
     * Turns the reply's JSON into a bean; anything it throws marks the result as failed.
     */
    private interface Parser {
        BaseBean parse(JSONObject json) throws Exception;
    }

    private void request(Call call, Parser parser, IBaseBeanListener listener) {
        ThreadPoolUtils.getInstance().execute(() -> {
            BaseBean bean;
            try {
                HttpResponse response = call.request(new HttpRequest());
                // A failed status skips parsing and yields a failed bean whose msg reads, for
                // example, "HTTP 404".
                if (!response.isSuccess()) {
                    throw new Exception("HTTP " + response.getResponseCode());
                }
                JSONObject json = new JSONObject(response.asString());
                bean = parser.parse(json);
                // A reply with no success field counts as success; whatever the parser set is
                // overwritten.
                bean.setSuccess(json.optBoolean("success", true));
                // A message the parser set, such as the server address, is kept; otherwise
                // error_msg is used, which is an empty string when absent.
                if (bean.getMsg() == null) {
                    bean.setMsg(json.optString("error_msg"));
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                // Failure beans are plain BaseBean, so listeners must check success before casting
                // to the call's bean type.
                bean = new BaseBean();
                bean.setSuccess(false);
                bean.setMsg(String.valueOf(e.getMessage()));
            }
            if (listener != null) {
                listener.onResult(bean);
            }
        });
    }

    private <T> void request(Call call, Class<T> type, IHttpRspDataListener<T> listener) {
        ThreadPoolUtils.getInstance().execute(() -> {
            T data = null;
            try {
                // Any exception leaves data null; the status code is not checked, so Gson maps
                // whatever body arrives.
                data = new Gson().fromJson(call.request(new HttpRequest()).asString(), type);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Asks the name server for the AICS server's address: the bean's msg is that address
     */
    public void getAicsServerAddress(String nameAddress, String clientId, IBaseBeanListener listener) {
        // client_id is joined with & when the address already has a query, and with ? otherwise.
        request(request -> new HttpHandler().newCall(new Request.Builder()
                .url(nameAddress + (nameAddress.contains("?") ? "&" : "?") + "client_id=" + clientId)
                .get().build()).request(), json -> {
            BaseBean bean = new BaseBean();
            // getString throws when aics_url is missing, so the listener then gets a failed bean.
            bean.setMsg(json.getString("aics_url"));
            return bean;
        }, listener);
    }

    public void getHomeData(Context context, IBaseBeanListener listener) {
        request(request -> request.getHomeData(context), json -> {
            HomeData homeData = new HomeData();
            homeData.setSelfServiceBean(SelfServiceBean.parseJSON(json.optJSONObject("selfService")));
            homeData.setImportantAttentionBean(ImportantAttentionBean.parseJSON(json.optJSONObject("importantAttention")));
            homeData.setHelpCenterBean(HelpCenterBean.parseJSON(json.optJSONObject("helpCenter")));
            return homeData;
        }, listener);
    }

    public void getUnreadMessageCount(Context context, IBaseBeanListener listener) {
        request(request -> request.getUnreadMessageCount(context), json -> {
            UnreadMessageCountBean bean = new UnreadMessageCountBean();
            // A missing count reads as 0.
            bean.setUnreadMessageCount(json.optInt("count"));
            return bean;
        }, listener);
    }

    public void getFAQListData(Context context, String faqListId, IBaseBeanListener listener) {
        request(request -> request.getFAQListData(context, faqListId), FAQListBean::parseJSON, listener);
    }

    public void getFAQDetailData(Context context, String faqDetailId, IBaseBeanListener listener) {
        request(request -> request.getFAQDetailData(context, faqDetailId), FAQDetailBean::parseJSON, listener);
    }

    public void getFormData(Context context, String formId, IBaseBeanListener listener) {
        request(request -> request.getFormData(context, formId), json -> {
            FormListBean bean = new FormListBean();
            bean.setTitle(json.optString("title"));
            bean.setSubmitText(json.optString("submitText"));
            bean.setFormShowId(json.optString("formShowId"));
            // items is required: without it getJSONArray throws and the result is a failed bean,
            // while the other fields default to empty strings.
            bean.setItems(FormListBean.parseJSON(json.getJSONArray("items")));
            return bean;
        }, listener);
    }

    public void faqDetailTap(Context context, String faqId, String event) {
        // No listener, so the reply is checked and parsed but the bean is dropped; failures reach
        // only ErrorUtils.
        request(request -> request.faqDetailTap(context, faqId, event), json -> new BaseBean(), null);
    }

    public void netDiagnoseUpload(Context context, String diagnoseJson) {
        request(request -> request.netDiagnoseUpload(context, diagnoseJson), json -> new BaseBean(), null);
    }

    public void getRedemptionCodePageData(Context context, String configId, IHttpRspDataListener<RedemptionCodePageBean> listener) {
        // Uses the Gson path, so on error the listener receives null instead of a failed bean.
        request(request -> request.getRedemptionCodePageData(context, configId), RedemptionCodePageBean.class, listener);
    }

    public void commitRedemptionCode(Context context, String redemptionCode, String serverId, String playerId,
                                     String configId, IHttpRspDataListener<BaseDataBean> listener) {
        request(request -> request.commitRedemptionCode(context, redemptionCode, serverId, playerId, configId),
                BaseDataBean.class, listener);
    }
}
