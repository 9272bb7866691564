/*
 * Pings each domain given to the constructor and reports pingDomain Results through the callback.
 * A non-empty domain goes to T4FPing.pingDomain, and whatever that hands back is reported with the
 * domain set as its source. If it hands back null, a prepared failed Result is used instead. An
 * empty domain, or an exception thrown by the ping call, is reported as a failed Result at once.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.impl.ping.T4FPing;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;

/**
 * Ping域名类型的诊断.
 */
public class DomainsPingDiagnose extends AICSDiagnose {
    /**
     * Holds the varargs array itself; it is null only when null is passed explicitly.
     */
    private final String mDomains[];

    public DomainsPingDiagnose(String... domains) {
        mDomains = domains;
    }

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate result) {
        // A null or zero-length array reports a single null to the callback and stops.
        int size = mDomains != null ? mDomains.length : -1;
        if (size <= 0) {
            D.D("Fail ping domain while count empty.");
            result.onDiagnoseResultUpdate(null);
            return;
        }
        for (final String domain : mDomains) {
            Result diagnoseResult = new Result()
                    .setSource(domain)
                    .setType("pingDomain")
                    .setSucceed(false)
                    .setStartTime(System.currentTimeMillis());
            if (domain != null && domain.length() > 0) {
                try {
                    // The Result prepared above is used only when the ping hands back null;
                    // otherwise the returned Result is reported with this domain as its source.
                    T4FPing.pingDomain(domain, d -> {
                        result.onDiagnoseResultUpdate(((d == null) ? diagnoseResult.setEndTime(System.currentTimeMillis()).setSucceed(false).setMessage("None result.") : d)
                                .setSource(domain));
                    });
                } catch (Exception e) {
                    D.D("Exception ping domain.domain=" + domain + " e=" + e);
                    result.onDiagnoseResultUpdate(diagnoseResult
                            .setSucceed(false)
                            .setEndTime(System.currentTimeMillis())
                            .setMessage("Exception ping domain.e=" + e));
                }
            } else {
                result.onDiagnoseResultUpdate(diagnoseResult
                        .setSucceed(false)
                        .setEndTime(System.currentTimeMillis())
                        .setMessage("Domain is empty,Not need ping."));
            }
        }
    }

    @Override
    public int getTotal() {
        // The total is the number of domains, or 0 when the array is null.
        return mDomains != null ? mDomains.length : 0;
    }
}
