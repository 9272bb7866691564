/*
 * Probes TCP reachability of "host:port" strings. onExecute builds one Result per entry. It queues
 * a task on the DiagnoseManager for each non-empty entry and reports empty ones at once. Each task
 * calls connectDiagnose, which splits the string at its last colon, opens a Socket, writes a short
 * fixed message, records a bytes-per-second figure and then hands the Result to the listener.
 * getTotal gives the number of entries.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * tcp探测
 */
public class TcpUrlsDiagnose extends AICSDiagnose
{
    /**
     * Targets in "host:port" form, held as passed in; the array may be null or contain null or
     * empty entries.
     */
    private final String[] mUrls;

    public TcpUrlsDiagnose(String... urls) {
        mUrls = urls;
    }

    @Override
    protected void onExecute(Context context,Config config, DiagnoseManager diagnoseManager,
                             OnDiagnoseResultUpdate updateListener)
    {
        // A null array maps to -1, so null and empty share the branch below, which sends a single
        // null update instead of one per entry.
        int count = mUrls != null?mUrls.length:-1;
        if(count <= 0) {
            D.D("Fail tcp url while count empty.");
            updateListener.onDiagnoseResultUpdate(null);
            return;
        }

        for (int i = 0; i < count; i++)
        {
            final String url = mUrls[i];
            final Result result = new Result().setSource(url).setType("tcpConnect")
                    .setSucceed(false).setStartTime(System.currentTimeMillis());
            if(url != null && url.length() > 0) {
                diagnoseManager.execute(()->{
                    // The start time is set again here so it reflects when the task runs rather
                    // than when it was queued.
                    result.setStartTime(System.currentTimeMillis());
                    connectDiagnose(url,result);
                    result.setEndTime(System.currentTimeMillis());
                    updateListener.onDiagnoseResultUpdate(result);
                });
            }
            else {
                // Empty entries still produce a failed Result, so the listener gets one update for
                // every entry.
                result.setSucceed(false).setEndTime(System.currentTimeMillis())
                        .setMessage("Url is empty,Not need tcp connect.url="+url);
                updateListener.onDiagnoseResultUpdate(result);
            }
        }
    }

    private void connectDiagnose(String url,Result result) {
        if(result == null)
            return;
        if(url == null || url.length() <= 0) {
            D.D("Fail connect tcp while url invalid."+url);
            result.setMessage("Url invalid."+url).setSucceed(false);
            return;
        }
        // Splits at the last colon, so "host:8080" gives host "host" and port 8080; a string with
        // no colon fails here.
        int portPos = url.lastIndexOf(":");
        if(portPos < 0 || portPos >= url.length()) {
            D.D("Fail connect tcp while url without port."+url);
            result.setMessage("Url without port."+url).setSucceed(false);
            return;
        }
        int port = -1;
        try {
            // A trailing colon leaves an empty substring, and a port such as "host:abc" is not
            // numeric; in both cases parseInt throws and the catch below handles it.
            port = Integer.parseInt(url.substring(portPos+1));
            if(port <= 0) {
                D.D("Fail connect tcp while url port invalid.port="+port+" "+url);
                result.setMessage("Url port invalid.port="+port+" "+url).setSucceed(false);
                return;
            }
        }
        catch (Exception e) {
            D.D("Fail connect tcp while url port exception.e="+e+" "+url);
            result.setMessage("Url port exception.e="+e+" "+url).setSucceed(false);
            return;
        }
        Socket s = null;
        try
        {
            String path = url.substring(0,portPos);
            s = new Socket(path, port);

            // Measure how long it takes to send data
            OutputStream output = s.getOutputStream();
            String testData = "This is a test message";
            // Timing covers only the write and flush, after the connection is already open.
            long lastTime = System.currentTimeMillis(); 
            output.write(testData.getBytes("UTF-8"));
            output.flush();

            // How long it take in seconds
            double speed = (System.currentTimeMillis() - lastTime)/1000.0;
            // A write faster than one millisecond gives zero seconds, which is replaced by one
            // second to avoid dividing by zero; the 22-character message then reports 22.0
            // bytes/sec, while a 2 ms write gives 22/0.002 = 11000 bytes/sec.
            if(speed <= 0)
                speed = 1;
            speed = testData.length()/speed;
            D.D("TCP Test. Speed: path="+path+" port="+port+" speed="+speed+" bytes/sec");
            result.setMessage(speed+" bytes/sec").setSucceed(true);
            result.putUiData(url, speed+" bytes/sec");
        }
        catch (IOException e)
        {
            // Connection or write failures, including an unresolvable host, mark the Result failed
            // with the exception text.
            D.D("Exception connect tcp.e="+e+" "+url);
            result.setMessage("Url tcp exception.e="+e+" "+url).setSucceed(false);
            e.printStackTrace();
            return;
        }
        finally {
            // Once created, the socket is closed on every path; errors from close are ignored.
            if(s != null) {
                try
                {
                    s.close();
                }
                catch (IOException e) { }
            }
        }
    }

    @Override
    public int getTotal()
    {
        // Counts null and empty entries too, matching the one update per entry that onExecute
        // sends for a non-empty array.
        return mUrls != null?mUrls.length:0;
    }
}
