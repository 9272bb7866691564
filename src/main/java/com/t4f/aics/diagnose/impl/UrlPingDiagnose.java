/*
 * Checks HTTP reachability of a list of keyed URLs. For each non-null, non-empty entry, a task
 * queued on the DiagnoseManager sends a GET through its request method. The task turns the reply
 * into an HTTP code, message and content, then reports a Result carrying a small JSON data object.
 * Null or empty entries, and a null manager, produce an immediate failed Result, so the listener
 * gets one update per entry. The content preview is added only if setContentLoad(true) was called
 * before execution.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.KeyValue;
import com.t4f.aics.diagnose.KeyValuesDiagnose;
import com.t4f.aics.diagnose.RequestResponse;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;
import com.t4f.aics.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;

public class UrlPingDiagnose extends KeyValuesDiagnose
{
    /**
     * When true, the first 100 characters of the response body at most are stored under "content"
     * in the Result data.
     */
    private boolean mContentLoad = false;
    public UrlPingDiagnose(List<KeyValue> urls) {
        super(urls);
    }

    public UrlPingDiagnose setContentLoad(boolean load) {
        mContentLoad = load;
        return this;
    }

    @Override
    protected void onExecute(Context context,Config config, DiagnoseManager diagnoseManager,
                             OnDiagnoseResultUpdate updateListener)
    {
        List<KeyValue> list = getKeyValues();

        // A null list maps to -1 so it shares the empty branch, which sends a single null update.
        int count = list != null?list.size():-1;
        if(count <= 0) {
            D.D("Fail execute url ping diagnose while count empty."+count);
            updateListener.onDiagnoseResultUpdate(null);
            return;
        }

        for(KeyValue url:list) {
            final Result result = new Result().setSource(url!=null?url.getValueText():null)
                    .setType("pingUrl").setSucceed(false).setStartTime(System.currentTimeMillis());
            if(url != null && url.length() > 0) {
                // Without a manager the request cannot run, so the entry is reported as failed
                // straight away.
                if(diagnoseManager == null) {
                    D.D("DiagnoseManager is null.");
                    result.setSucceed(false).setEndTime(System.currentTimeMillis())
                            .setMessage("DiagnoseManager is null.url="+url);
                    updateListener.onDiagnoseResultUpdate(result);
                }
                else
                    diagnoseManager.execute(()->{
                        // Title and source both start as the entry's value text; title is the
                        // fallback UI label when the entry has no title.
                        String title = url.getValueText();
                        String source = url.getValueText();
                        String message = null;
                        String content = null;
                        int httpCode = 0;
                        boolean succeed = false;
                        // Marked succeeded up front; the try block overwrites this with the real
                        // outcome, or the catch marks it failed.
                        result.setSucceed(true);
                        long startTime = System.currentTimeMillis();
                        try {
                            result.setStartTime(startTime);
                            String pingResult = diagnoseManager.request("GET",source);
                            // The raw reply is searched for the unknown-host text before any
                            // parsing; in that case there is no response to parse.
                            boolean unKnownHost = pingResult.contains("No address associated with hostname");
                            RequestResponse response = null;

                            if(unKnownHost) {
                                // With no network the code becomes -1, a failure; with a network
                                // it is set to 200, which the check below counts as success.
                                if(!Utils.isNetworkConnected(context))
                                    httpCode = -1;
                                else
                                    httpCode = HttpURLConnection.HTTP_OK;
                                message = "No address associated with hostname";
                                content = "";
                            }
                            else {
                                // Otherwise the reply is parsed as a RequestResponse; if it is
                                // null, the code stays 0 and the entry fails.
                                response = pingResult != null?new RequestResponse(pingResult):null;
                                message = response != null?response.getMessage():null;
                                content = response != null?response.getDataAsText():null;
                                httpCode = response != null?response.getHttpCode():0;
                            }
                            // 创建data返回对象信息
                            JsonObject data = new JsonObject().putSafe("httpCode",httpCode).putSafe("contentLength",content != null?content.length():-1);

                            // Only 200 and 302 count as success; a 301 or 404, for example, gives
                            // a failed Result.
                            succeed = httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_MOVED_TEMP;
                            D.D("Executed url ping diagnose."+httpCode+" "+"GET"+" message="+message+" size="+(source != null?source.length():-1));
                            result.setSucceed(succeed).setData(data).setMessage(message);
                            if(mContentLoad) {
                                // The preview is cut to 100 characters, so a 5000-character body
                                // keeps only its first 100.
                                if(content != null && content.length() > 100)
                                    content = content.substring(0,100);
                                data.putSafe("content",content);
                            }
                        }
                        catch (Exception e) {
                            D.D("Exception execute url ping diagnose.e="+e);
                            message = "Exception. e="+e;
                            result.setSucceed(false).setMessage(message);
                            e.printStackTrace();
                        }

                        // The UI label is the entry's title, or its value text when the title is
                        // null or empty.
                        String uiTitle = url != null?url.getTitle():null;
                        String resultMessage = result != null?result.getMessage():null;
                        long endTime = System.currentTimeMillis();
                        if(uiTitle == null || uiTitle.length() <= 0)
                            uiTitle = title;
                        String resultMsg = "";
                        // A success shows the code and elapsed time, so 200 after 350 ms reads
                        // "200/350ms"; a failure shows the Result message instead, or an empty
                        // string if there is none.
                        if(succeed) {
                            resultMsg = httpCode+"/"+(endTime-startTime)+"ms";
                        }
                        else {
                            if(resultMessage != null)
                                resultMsg = resultMessage;
                        }

                        result.putUiData(uiTitle,resultMsg);
                        updateListener.onDiagnoseResultUpdate(result.setEndTime(endTime));
                    });
            }
            else {
                D.D("Url is empty,Not need url ping diagnose.");
                result.setSucceed(false).setEndTime(System.currentTimeMillis())
                        .setMessage("Url is empty,Not need ping.url="+url);
                updateListener.onDiagnoseResultUpdate(result);
            }
        }
    }

    @Override
    public Object getName()
    {
        Object object = super.getName();
        // Falls back to "Services" when the base class supplies no name.
        return object != null?object:"Services";
    }
}
