/*
 * Runs a set of network diagnoses one after another and gathers their results into one aggregate
 * Result, through a single shared instance. startDiagnose copies the registered list, adds a
 * URL-ping diagnose for configured server URLs plus any diagnoses the config supplies, resets and
 * sorts them by execute order, then publishes the copy as the current list. The private execute
 * walks that list through completion callbacks: each diagnose reports one result per unit of its
 * total, and the next diagnose starts only after the last of those results arrives. Callbacks
 * compare the current list with their own copy by identity, so a run whose list was replaced by a
 * later start stops reporting. Registered listeners hear each diagnose's status changes and a null
 * update when a run ends, and request/requestHttp give diagnoses an HTTP helper.
 */
package com.t4f.aics.diagnose;

import android.content.Context;
import android.util.Log;

import com.t4f.aics.diagnose.impl.UrlPingDiagnose;
import com.t4f.aics.diagnose.listener.OnDiagnoseFinish;
import com.t4f.aics.diagnose.listener.OnDiagnoseProgressChange;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.listener.OnDiagnoseUpdate;
import com.t4f.aics.diagnose.utils.D;
import com.t4f.aics.http.HttpConnect;
import com.t4f.aics.http.HttpHeaders;
import com.t4f.aics.http.HttpResponse;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 诊断管理类
 *
 */
public class DiagnoseManager
{
    private static final String TAG = "aics.NetworkDiagnoseSDK";
    
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final DiagnoseManager mDiagnoseManager = new DiagnoseManager();
    
    /**
     * Null until the first addDiagnose, and replaced by startDiagnose with a sorted copy. The list
     * object is also the monitor that add, remove, find, isExist and cancelAll lock on.
     */
    private List<IDiagnose> mDiagnoses;
    
    private Config mConfig;
    
    // 状态: 10000 待执行, 10001 执行中, 10002 成功, 10003 失败
    private int mStatus = AICSDiagnose.STATUS_IDLE;
    
    /**
     * Final and guarded by its own monitor; notifyDiagnoseUpdate calls the listeners while holding
     * it.
     */
    private final List<OnDiagnoseUpdate> mListeners = new ArrayList<OnDiagnoseUpdate>();
    
    /**
     * 请求网络类型
     */
    public static final String TYPE_PARSE_DOMAIN = "parseDomain";
    
    /**
     * 请求网络类型
     */
    public static final String TYPE_PING_DOMAIN = "pingDomain";

    /**
     * 请求网络类型
     */
    public static final String TYPE_TCP_CONNECT = "tcpConnect";

    /**
     * 请求网络类型
     */
    public static final String TYPE_PING_URL = "pingUrl";
    
    public static final String TYPE_NET_TEST = "netTest";
    
    public static final String TYPE_NET_DNS = "netDNS";
    
    public static final String TYPE_NET_TRACEROUTE = "netTraceRoute";
    
    public static final String TYPE_NET_PUBLIC_IPS = "netPublicIPs";
    
    public static final String TYPE_APP_BASE = "appBase";
    
    /**
     * 请求方法
     */
    public static final String LABEL_METHOD = "method";
    
    /**
     * 自定义业务数据
     */
    public static final String LABEL_DATA = "data";

    /**
     * 业务数据
     */
    public static final String LABEL_ID = "id";

    /**
     * 业务数据
     */
    public static final String LABEL_TYPE = "type";

    /**
     * 业务数据
     */
    public static final String LABEL_DIAGNOSE = "diagnose";

    /**
     * 业务数据
     */
    public static final String LABEL_UI = "ui";
    
    /**
     * 自定义业务UI数据
     */
    public static final String LABEL_TITLE = "title";

    /**
     * 业务数据
     */
    public static final String LABEL_MESSAGE = "message";

    public static final String LABEL_DURATION = "duration";

    public static final String LABEL_SUCCEED = "succeed";

    public static final String LABEL_START_TIME = "startTime";

    public static final String LABEL_SIZE = "size";

    public static final String LABEL_SORT = "sort";

    /**
     * KeyValue stores its key under this name, its value under LABEL_DATA and its title under
     * LABEL_TITLE.
     */
    public static final String LABEL_KEY = "key";

    public static final String LABEL_SOURCE = "source";

    public static final String LABEL_HEADER = "header";

    public static final String LABEL_TIMEOUT = "timeout";

    public static final String LABEL_HTTP_CODE = "httpCode";

    public static final String LABEL_URLS = "urls";
    
    /**
     * When set and it returns non-null text, request uses that text and makes no HTTP call of its
     * own.
     */
    private Invoker mInvoker;
    
    /**
     * Written only by the finish callback of a run that is still current; a run that throws inside
     * startDiagnose leaves the previous value in place.
     */
    private Result mLatestResult;
    
    /**
     * Sorts by ascending execute order. Integer.compare avoids the overflow that a subtraction
     * would hit with the Integer.MAX_VALUE order given to the server ping diagnose, for example
     * MAX_VALUE minus -1. Collections.sort is stable, so equal orders keep their list order.
     */
    private final Comparator<IDiagnose> mDiagnoseComparator = new Comparator<IDiagnose>()
    {
        
        @Override
        public int compare(IDiagnose lhs, IDiagnose rhs)
        {
            int o1 = lhs.getExecuteOrder();
            int o2 = rhs.getExecuteOrder();
            return Integer.compare(o1, o2);
        }
    };
    
    private DiagnoseManager(){}
    
    public static DiagnoseManager getInstance()
    {
        return mDiagnoseManager;
    }

    public boolean setInvoker(Invoker pInvoker) {
        mInvoker = pInvoker;
        return true;
    }

    /**
     * Returns false for a null listener or for one already present by equals, and true once the
     * listener is added.
     */
    public boolean addListener(OnDiagnoseUpdate pListener)
    {
        if (mListeners == null || pListener == null) return false;
        synchronized (mListeners)
        {
            if (mListeners.contains(pListener)) return false;
            return mListeners.add(pListener);
        }
    }

    /**
     * The matcher answers for each item in list order: a positive value returns that item, zero
     * moves on, and a negative value stops the search so null is returned. For items A, B and C
     * answering 0, -1 and 1, the search stops at B and returns null.
     */
    public IDiagnose findDiagnose(Matcher matcher)
    {
        if (mDiagnoses == null || matcher == null) return null;
        synchronized (mDiagnoses)
        {
            for (IDiagnose item : mDiagnoses) {
                int matchResult = matcher.onMatch(item);
                if (matchResult < 0) {
                    break;
                }
                if (matchResult > 0) {
                    return item;
                }
            }
        }
        return null;
    }
    
    public boolean removeListener(OnDiagnoseUpdate pListener)
    {
        if (mListeners == null || pListener == null) return false;
        synchronized (mListeners)
        {
            return mListeners.remove(pListener);
        }
    }
    
    /**
     * Rejects null and any diagnose equal to one already registered. A registration only affects
     * the next startDiagnose, which works on a copy.
     */
    public boolean addDiagnose(AICSDiagnose pDiagnose)
    {
        if (pDiagnose == null) return false;
        
        if (mDiagnoses == null)
        {
            mDiagnoses = new ArrayList<IDiagnose>();
        }
        synchronized (mDiagnoses)
        {
            Log.d(TAG, "Add android diagnose." + pDiagnose);
            if (mDiagnoses.contains(pDiagnose)) return false;
            
            return mDiagnoses.add(pDiagnose);
        }
    }
    
    /**
     * A null argument clears every diagnose and resets the status to idle, which lets
     * startDiagnose begin a new run even if one was executing. Returns true even when nothing was
     * removed.
     */
    public boolean removeDiagnose(IDiagnose pTool)
    {
        if (mDiagnoses == null) return false;
        
        synchronized (mDiagnoses)
        {
            if (pTool != null)
            {
                Log.d(TAG, "Remove one diagnose." + pTool);
                mDiagnoses.remove(pTool);
            }
            else
            {
                Log.d(TAG, "Remove all diagnoses.");
                mStatus = AICSDiagnose.STATUS_IDLE;
                mDiagnoses.clear();
            }
        }

        return true;
    }
    
    /**
     * The stored config is the fallback that startDiagnose uses when it is given none.
     */
    public boolean setConfig(Config pConfig)
    {
        mConfig = pConfig;
        return true;
    }
    
    /**
     * Each call starts a fresh thread; returns false only for a null task.
     */
    public final boolean execute(Runnable pRun) {
        if (pRun == null) return false;
        Thread t = new Thread(pRun);
        t.start();
        return true;
    }
    
    /**
     * Refuses with false while the status is executing. The config falls back from the argument to
     * the stored one and then to a new default, and the one chosen is stored. The return value
     * comes from the first step of the chain. When no diagnose has a positive total, the chain
     * ends at once through the finish callback, which, when every status was reset to idle, sets
     * the status to succeeded and calls pFinish with true, yet this method still returns false.
     */
    public boolean startDiagnose(Context pAndroid, Config pConfig,
                                 OnDiagnoseProgressChange pListener,
                                 OnDiagnoseFinish pFinish) {
        if (mStatus == AICSDiagnose.STATUS_EXECUTING) {
            Log.d(TAG, "Not need start diagnose while already executing diagnose." + pConfig);
            return false;
        }
        if (pConfig == null) {
            pConfig = mConfig;
        }
        if (pConfig == null) {
            pConfig = new Config();
        }
        mConfig = pConfig;

        // Set before any work, so a second call made after this point is refused.
        mStatus = AICSDiagnose.STATUS_EXECUTING;

        // The aggregate starts as failed and is marked succeeded only when the chain completes.
        // Whether every diagnose passed is reported separately, through the status and pFinish's
        // first argument.
        final Result pResult = new Result().setSucceed(false);
        Log.d(TAG, "Start diagnose.");
        final long startTime = System.currentTimeMillis();
        List<IDiagnose> olds = mDiagnoses;
        // Works on a copy so registrations made during the run do not change its list; olds is
        // kept for the exception branch.
        List<IDiagnose> diagnoses = olds != null ? new ArrayList<>(olds) : new ArrayList<>();
        try {
            pResult.setStartTime(startTime);
            final JSONArray array = new JSONArray();
            List<KeyValue> servers = pConfig.getTGSServerUrls();
            // Uses -1 for a missing list, so the check below skips both a null list and an empty
            // one.
            int tgsServerCount = (servers != null ? servers.size() : -1);
            D.D("Collect tgs server check url." + tgsServerCount);
            if (tgsServerCount > 0) {
                UrlPingDiagnose diagnose = new UrlPingDiagnose(servers);
                diagnose
                        .setExecuteOrder(Integer.MAX_VALUE)
                        .setName(ResourceUtil.getString(pAndroid, "t4f_aics_diagnose_tgs_servers"));
                // contains uses equals, so an equal ping diagnose that is already registered is
                // not added a second time.
                if (!diagnoses.contains(diagnose)) {
                    diagnoses.add(diagnose);
                }
            }
            // Only IDiagnose instances not already present by equals are added; null and other
            // values are ignored.
            pConfig.loadConfigDiagnose((pDiagnose) -> {
                if (pDiagnose != null && pDiagnose instanceof IDiagnose) {
                    if (!diagnoses.contains(pDiagnose)) {
                        diagnoses.add((IDiagnose)pDiagnose);
                    }
                }
                return 0;
            });
            // Only AICSDiagnose instances get their results cleared and their status reset. Other
            // IDiagnose implementations keep their earlier status, which isAllSucceed reads at the
            // end.
            for (IDiagnose item : diagnoses) {
                if (item != null && item instanceof AICSDiagnose) {
                    ((AICSDiagnose)item).cleanResults();
                    ((AICSDiagnose)item).setStatus(AICSDiagnose.STATUS_IDLE);
                }
            }
            Collections.sort(diagnoses, mDiagnoseComparator);
            // The callbacks' identity checks compare against this new list object.
            mDiagnoses = diagnoses;
            D.D("Sort diagnoses list." + diagnoses.size());
            // Serves as the denominator reported to the progress listener.
            final int total = countTotal(diagnoses);
            // A one-element array lets the anonymous callback increment the count. The counter and
            // the result array are updated under the array's lock.
            final int[] completed = new int[]{0};
            return this.execute(pAndroid, diagnoses, 0, pConfig, new OnDiagnoseResultUpdate() {
                @Override
                public void onDiagnoseResultUpdate(Result pResult) {
                    // Null results, and results from a run whose list has since been replaced, are
                    // dropped, so completed counts only this run's non-null results.
                    if (pResult != null && isObjectSame(mDiagnoses, diagnoses)) {
                        synchronized (array) {
                            array.put(pResult);
                            completed[0]++;
                            if (pListener != null) {
                                pListener.onDiagnoseProgressChanged(completed[0], total, pResult);
                            }
                        }
                    }
                }
            }, new OnDiagnoseFinish() {
                @Override
                public void onDiagnoseFinish(boolean pFinishAll, Result result) {
                    // A run superseded by a later start finishes silently: it stores no result,
                    // changes no status and makes no callbacks.
                    if (!isObjectSame(mDiagnoses, diagnoses)) {
                        return;
                    }
                    // The duration spans from startTime to the end of the chain; data holds every
                    // forwarded Result in arrival order.
                    pResult.setSucceed(true).setDuration(System.currentTimeMillis() - startTime)
                            .setData(array);
                    mLatestResult = pResult;

                    // The status comes from isAllSucceed over the current list, not from
                    // pFinishAll.
                    mStatus = isAllSucceed() ? AICSDiagnose.STATUS_EXECUTE_SUCCEED : AICSDiagnose.STATUS_EXECUTE_FAILED;
                    Log.d(TAG, "Finish diagnose." + pFinishAll);
                    if (pFinish != null) {
                        pFinish.onDiagnoseFinish(mStatus == AICSDiagnose.STATUS_EXECUTE_SUCCEED, pResult);
                    }
                    // A null diagnose tells listeners that the run as a whole has ended.
                    notifyDiagnoseUpdate(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // the list is still the old one when the failure came before it was replaced
            if (isObjectSame(mDiagnoses, diagnoses) || mDiagnoses == olds) {
                Log.d(TAG, "Exception diagnose.e=" + e);
                mStatus = AICSDiagnose.STATUS_EXECUTE_FAILED;
                pResult.setDuration(System.currentTimeMillis() - startTime).setSucceed(false);
                pResult.setMessage("Exception diagnose.e=" + e);

                if (pFinish != null) {
                    pFinish.onDiagnoseFinish(false, pResult);
                }
                notifyDiagnoseUpdate(null);
            }
            return false;
        }
    }

    public final int getStatus()
    {
        return mStatus;
    }

    /**
     * Adds up each diagnose's total, treating null entries and negative totals as zero; totals 3,
     * -1 and 2 give 5.
     */
    private int countTotal(List<IDiagnose> pDiagnoses) {
        int total = 0;
        if (pDiagnoses != null) {
            for (IDiagnose item : pDiagnoses) {
                int tmpTotal = item != null ? item.getTotal() : 0;
                total += (tmpTotal < 0 ? 0 : tmpTotal);
            }
        }
        return total;
    }

    /**
     * Only an explicit failed status fails the check. Succeeded, idle and executing statuses, null
     * entries and a null list all pass. For example, statuses succeeded and idle give true, while
     * succeeded and failed give false.
     */
    public boolean isAllSucceed()
    {
        if (mDiagnoses == null) return true;
        for (IDiagnose item : mDiagnoses)
        {
            int status = item != null ? item.getStatus(): AICSDiagnose.STATUS_IDLE;
            if (status == AICSDiagnose.STATUS_EXECUTE_SUCCEED) continue;
            if (status == AICSDiagnose.STATUS_EXECUTE_FAILED) return false;
        }
        return true;
    }

    public Result getLatestResult() {
        return mLatestResult;
    }

    /**
     * Starts diagnose pIdx and, from its completion callback, recurses to pIdx + 1; diagnoses with
     * a total of zero or less are skipped synchronously. Reaching the end of the list, a null
     * entry, a bad index, or a diagnose no longer in the current list each call pFinish with false
     * and a null result. Only an interrupted diagnose passes true. Returns true once a diagnose
     * has been started, since the rest of the chain happens in callbacks.
     */
    private boolean execute(Context pAndroid, List<IDiagnose> pDiagnoses, int pIdx, Config pConfig,
                            OnDiagnoseResultUpdate pListener, OnDiagnoseFinish pFinish)
    {
        if (pDiagnoses == null || pIdx < 0)
        {
            pFinish.onDiagnoseFinish(false, null);
            return false;
        }
        if (pIdx >= pDiagnoses.size())
        {
            pFinish.onDiagnoseFinish(false, null);
            return false;
        }
        
        final IDiagnose diagnoseTool = pDiagnoses.get(pIdx);
        if (diagnoseTool == null)
        {
            pFinish.onDiagnoseFinish(false, null);
            return false;
        }
        
        final int total = diagnoseTool.getTotal();
        if (total <= 0)
        {
            D.D("Not need execute diagnose while total empty."  + pIdx + "/" + total + " " + diagnoseTool);
            return execute(pAndroid, pDiagnoses, pIdx + 1, pConfig, pListener, pFinish);
        }

        // Removing this diagnose from the current list before its turn ends the remaining chain
        // here.
        if (!this.isExist(diagnoseTool)) {
            D.D("Diagnose canceled while not exist."  + pIdx + "/" + total + " " + diagnoseTool);
            pFinish.onDiagnoseFinish(false, null);
            return false;
        }
        
        final int[] completed = new int[]{0};
        diagnoseTool.setStatus(AICSDiagnose.STATUS_EXECUTING);
        notifyDiagnoseUpdate(diagnoseTool);

        final boolean[] succeed = new boolean[]{true};
        // The chain advances only when exactly total non-null results have arrived; a diagnose
        // that reports fewer never starts the next one.
        diagnoseTool.execute(pAndroid, pConfig, this, new OnDiagnoseResultUpdate() {
            @Override
            public void onDiagnoseResultUpdate(Result pResult) {
                boolean done = false;
                synchronized (diagnoseTool) {
                    if (pResult != null) {
                        completed[0]++;
                        // A single failed result marks the whole diagnose failed.
                        succeed[0] = succeed[0] & pResult.isSucceed();
                    }
                    // Computed under the diagnose's lock, so only the callback that brings the
                    // count exactly to total moves on; any extra results never match again.
                    done = total == completed[0];
                }
                // Called outside the lock and for null results too; the outer listener ignores
                // null results.
                pListener.onDiagnoseResultUpdate(pResult);
                if (!done) return;

                int status = succeed[0] ? AICSDiagnose.STATUS_EXECUTE_SUCCEED : AICSDiagnose.STATUS_EXECUTE_FAILED;
                diagnoseTool.setStatus(status);
                notifyDiagnoseUpdate(diagnoseTool);

                // An interrupted diagnose ends the chain, passing true and its last result,
                // instead of starting the next diagnose.
                if (diagnoseTool.isInterrupted()) {
                    pFinish.onDiagnoseFinish(true, pResult);
                } else {
                    execute(pAndroid, pDiagnoses, pIdx + 1, pConfig,
                            pListener, pFinish);
                }

            }
        });
        return true;
    }

    /**
     * Listeners run on the calling thread while the listener list's lock is held; a null argument
     * signals the end of a run.
     */
    private void notifyDiagnoseUpdate(IDiagnose pTool)
    {
        if (mListeners == null) return;
        synchronized (mListeners)
        {
            for (OnDiagnoseUpdate item : mListeners)
            {
                item.onDiagnoseUpdate(pTool);
            }
        }
    }

    /**
     * Tries the invoker first. When the invoker is unset or returns null, falls back to
     * requestHttp and returns the text form of its response.
     */
    public String request(String method, String url) {
        Invoker invoker = mInvoker;
        String txtResponse = invoker != null ? invoker.invokeNetwork(method, url) : null;
        if (txtResponse != null) {
            D.D("Use diagnose network invoker to request." + method);
            return txtResponse;
        }
        RequestResponse response = this.requestHttp(method, url);
        return response != null ? response.toString() : null;
    }

    /**
     * Rejects a null url, or one without "://", before connecting. Failures while connecting or
     * reading come back as a RequestResponse with succeed false and a message rather than as
     * exceptions. With no HttpResponse, the code is -1, succeed is false and data is null.
     */
    public RequestResponse requestHttp(String method, String url) {
        if (url == null || !url.contains("://")) {
            D.D("Fail diagnose request http while url invalid."  + url);
            return new RequestResponse().setSucceed(false).setMessage("Url invalid");
        }
        // The method is upper-cased, so "get" becomes "GET".
        HttpConnect connect = new HttpConnect.Builder()
                .method(method.toUpperCase())
                .url(url).build();
        if (connect == null) {
            D.D("Fail diagnose request http while android connect null."  + url);
            return new RequestResponse().setSucceed(false).setMessage("Android connect null.");
        }
        try {
            HttpResponse response = connect.doConnect();
            RequestResponse httpResponse = new RequestResponse();
            boolean succeed = response != null ? response.isSuccess() : false;
            int code = response != null ? response.getResponseCode() : -1;
            String txtResponse = response != null ? response.asString() : null;
            HttpHeaders headers = response != null ? response.getHeaders() : null;
            HashMap headerMaps = headers != null ? headers.getHeaderMaps() : null;
            httpResponse.setSucceed(succeed).putHeaders(headerMaps)
                    .setHttpCode(code).setData(txtResponse);
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            D.D("Exception diagnose request http.e=" + e);
            return new RequestResponse().setSucceed(false).setMessage("Exception diagnose request http.e=" + e);
        }
    }
    
    /**
     * Checks membership by equals in the current list; false for a null argument or when no list
     * exists.
     */
    public boolean isExist(IDiagnose pDiagnose)
    {
        if (pDiagnose == null) return false;
        if (mDiagnoses == null) return false;
        synchronized (mDiagnoses)
        {
            return mDiagnoses.contains(pDiagnose);
        }
    }

    /**
     * Asks every non-null diagnose to cancel with interruption. The manager's status is not
     * changed here, and the result is always true.
     */
    public boolean cancelAll()
    {
        if (mDiagnoses != null)
        {
            synchronized (mDiagnoses)
            {
                for (IDiagnose item : mDiagnoses)
                {
                    if (item == null) continue;
                    item.cancel(true);
                }
            }
        }
        return true;
    }

    public Config getConfig()
    {
        return mConfig;
    }

    /**
     * Compares identity, not equals, and gives false when either side is null, so two null lists
     * never count as the same run.
     */
    private boolean isObjectSame(Object source, Object target) {
        return source != null && target != null && source == target;
    }

    /**
     * Returns a new list on each call, so callers cannot change the manager's list; the diagnoses
     * inside it are shared.
     */
    public final List<IDiagnose> getAllDiagnoses() {
        List<IDiagnose> list = mDiagnoses;
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }
}
