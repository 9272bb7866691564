/*
 * Resolves each configured domain to its IP addresses and reports one parseDomain Result per
 * key-value entry. onExecute hands a task to manager.execute; that task submits one nested task
 * per non-empty domain and reports empty entries at once, and every path counts down a shared
 * latch. The outer task then waits up to 10 seconds on the latch. A resolved entry carries its
 * addresses, joined by newlines, as data and under the entry's title in the UI map; an
 * unresolvable host gives a failed Result with the exception text.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.KeyValue;
import com.t4f.aics.diagnose.KeyValuesDiagnose;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 域名解析诊断.
 */
public class DomainParseDiagnose extends KeyValuesDiagnose {

    public DomainParseDiagnose(List<KeyValue> keyValues) {
        super(keyValues);
    }

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate result) {
        final List<KeyValue> keyValues = getKeyValues();
        // A null list maps to -1 so it joins the empty case, and the callback then receives null
        // instead of any Result.
        int size = keyValues != null ? keyValues.size() : -1;
        if (size <= 0) {
            D.D("Fail execute domain parse while count empty.");
            result.onDiagnoseResultUpdate(null);
            return;
        }

        manager.execute(() -> {
            // The latch count equals the list size, and each entry counts down once, whether it
            // resolved, failed to resolve or had no domain.
            CountDownLatch latch = new CountDownLatch(size);

            for (KeyValue keyValue : keyValues) {
                // A null entry is handled the same way as an empty domain.
                final String domain = keyValue != null ? keyValue.getValueText() : null;

                final Result diagnoseResult = new Result()
                        .setSucceed(false)
                        .setType("parseDomain")
                        .setSource(domain)
                        .setStartTime(System.currentTimeMillis());
                if (domain != null && domain.length() > 0) {
                    manager.execute(() -> {
                        try {
                            // Start time is stamped again when the lookup actually begins, so the
                            // duration covers only the lookup and not the wait to be scheduled.
                            diagnoseResult.setStartTime(System.currentTimeMillis());
                            InetAddress[] addresses = InetAddress.getAllByName(domain);
                            StringBuilder builder = new StringBuilder();
                            for (InetAddress address : addresses) {
                                builder.append(address.getHostAddress()).append("\n");
                            }
                            final String addressesText = builder.substring(0, builder.toString().length() - 1);
                            boolean isOk = addressesText.length() > 0;
                            diagnoseResult
                                    .setData(addressesText)
                                    .setSucceed(isOk);
                            if (isOk) {
                                diagnoseResult.putUiData(keyValue.getTitle(), addressesText);
                            }

                        } catch (UnknownHostException e) {
                            D.D("Exception parse domain." + keyValue + " e=" + e);
                            diagnoseResult
                                    .setSucceed(false)
                                    .setMessage("Exception parse domain." + keyValue + " e=" + e);
                            e.printStackTrace();
                        }
                        // End time and the count-down happen after both the success path and the
                        // UnknownHostException path, before the Result is reported.
                        diagnoseResult.setEndTime(System.currentTimeMillis());
                        latch.countDown();
                        result.onDiagnoseResultUpdate(diagnoseResult);
                    });
                } else {
                    // An empty domain is reported as succeeded with a None UI entry, so every
                    // entry still produces one Result.
                    diagnoseResult
                            .setSucceed(true)
                            .setEndTime(System.currentTimeMillis())
                            .setMessage("Domain path invalid." + keyValue)
                            .putUiData("None", "None");

                    latch.countDown();
                    result.onDiagnoseResultUpdate(diagnoseResult);
                }
            }

            try {
                // The return value of await is not checked, so after 10 seconds the task simply
                // ends, and lookups that finish later still report through their own callbacks.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                D.D("Exception parse domain timeout. e=" + e);
                // Runs only on interruption: one timeout Result is reported for each pending
                // count-down; for example, 3 of 5 unfinished give 3 Timeout Results.
                long left = latch.getCount();
                for (int ix = 0; ix < left; ix++) {
                    latch.countDown();
                    result.onDiagnoseResultUpdate(new Result(false, "Timeout 10s.")
                            .setType("parseDomain"));
                }
            }
        });

    }

    /**
     * A null name from the parent falls back to Domains Parse; an empty string is kept as it is.
     */
    @Override
    public Object getName() {
        Object superName = super.getName();
        return superName != null ? superName : "Domains Parse";
    }
}
