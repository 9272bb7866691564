/*
 * Gathers two Results: the DNS servers and connection details of each network the device reports,
 * and the device's public IP fetched from a web service. onExecute gives both steps to one task on
 * the manager and reports the DNS Result before the public-IP request starts. If either step
 * returns null, a failed Result is reported in its place. getTotal's 2 matches these two reports,
 * and the service address is fixed at construction.
 */
package com.t4f.aics.diagnose.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.Config;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.JsonArray;
import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.RequestResponse;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;
import com.t4f.aics.diagnose.utils.D;

import java.net.InetAddress;
import java.util.List;

/**
 * Dns&Ip诊断结果信息采集.
 */
public class InnerMaintenanceDiagnose extends AICSDiagnose {
    /**
     * Set once in the constructor and read by collectPublicIps on every run.
     */
    private final String publicIpUrl;

    /**
     * @param publicIpUrl the public-IP service, its default when empty
     */
    public InnerMaintenanceDiagnose(String publicIpUrl) {
        super();
        // A null or empty argument selects the built-in address.
        this.publicIpUrl = publicIpUrl == null || publicIpUrl.isEmpty() ? "https://ip-service.example/get_ip" : publicIpUrl;
    }

    @Override
    protected void onExecute(Context context, Config config, DiagnoseManager manager, OnDiagnoseResultUpdate result) {
        manager.execute(() -> {
            Result dns = collectDNS(context);
            // The DNS step runs and is reported first, so it does not wait on the network request
            // that follows.
            result.onDiagnoseResultUpdate(dns != null ? dns : new Result(false, "None dns result."));

            Result ip = collectPublicIps(manager);
            result.onDiagnoseResultUpdate(ip != null ? ip : new Result(false, "None public ip result."));
        });

    }

    /**
     * 开始进行DNS的信息的采集.
     *
     * @param context Context 上下文.
     * @return 诊断结果.
     */
    private Result collectDNS(Context context) {
        // Starts as failed; only reaching the end of the try block sets succeed to true.
        Result diagnose = new Result()
                .setSource("Device")
                .setType("netDNS")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        JsonArray networksData = null;
        try {
            Object obj = context != null ? context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            // A missing context, or a service of another type, ends the step early with a failed
            // Result and null data.
            if (obj == null || !(obj instanceof ConnectivityManager)) {
                diagnose.setMessage("Context or android service invalid." + obj);
                return diagnose
                        .setSucceed(false)
                        .setEndTime(System.currentTimeMillis())
                        .setData(networksData);
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) obj;
            // getAllNetworks and getLinkProperties need API 21; older systems skip collection but
            // still end as succeeded, with a message giving the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager != null ? connectivityManager.getAllNetworks() : null;
                if (networks != null) {
                    networksData = new JsonArray();
                    for (Network network : networks) {
                        final NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        // Networks without NetworkInfo are skipped and not recorded.
                        if (info == null) {
                            continue;
                        }

                        JsonObject data = new JsonObject();
                        data.putSafe("networkType", info.getType())
                                .putSafe("typeName", info.getTypeName())
                                .putSafe("reason", info.getReason())
                                .putSafe("extraInfo", info.getExtraInfo());
                        // State, DNS servers, domains and interface name are read only for
                        // connected networks; the others keep just type, name, reason and extra
                        // info.
                        if (info.isConnected()) {
                            NetworkInfo.State state = info.getState();
                            String stateName = state != null ? state.toString() : null;

                            data.putSafe("state", stateName != null ? stateName : "");

                            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                            if (linkProperties != null) {
                                List<InetAddress> dnsServers = linkProperties.getDnsServers();
                                JsonArray netDnsServers = null;
                                // netDnsServers stays null when getDnsServers returns null.
                                if (dnsServers != null) {
                                    netDnsServers = new JsonArray();
                                    for (InetAddress dns : dnsServers) {
                                        if (dns == null) {
                                            continue;
                                        }
                                        JsonObject dnsData = new JsonObject();
                                        final String hostAddress = dns.getHostAddress();
                                        dnsData
                                                .putSafe("hostAddress", hostAddress)
                                                .putSafe("hostName", dns.getHostName())
                                                .putSafe("canonicalHostName", dns.getCanonicalHostName())
                                                .putSafe("siteLocalAddress", dns.isSiteLocalAddress())
                                                .putSafe("loopbackAddress", dns.isLoopbackAddress())
                                                .putSafe("anyLocalAddress", dns.isAnyLocalAddress())
                                                .putSafe("linkLocalAddress", dns.isLinkLocalAddress())
                                                .putSafe("multicastAddress", dns.isMulticastAddress())
                                                .putSafe("MCGlobal", dns.isMCGlobal())
                                                .putSafe("MCLinkLocal", dns.isMCLinkLocal())
                                                .putSafe("MCOrgLocal", dns.isMCOrgLocal())
                                                .putSafe("MCNodeLocal", dns.isMCNodeLocal())
                                                .putSafe("MCSiteLocal", dns.isMCSiteLocal());
                                        // Every DNS server writes the same DNS key, so the UI map
                                        // keeps only the last host address, and a null address
                                        // removes the entry.
                                        diagnose.putUiData("DNS", hostAddress);

                                        netDnsServers.putNotNull(dnsData);
                                    }
                                }
                                data.putSafe("dns", netDnsServers);

                                data.putSafe("domains", linkProperties.getDomains());
                                data.putSafe("interfaceName", linkProperties.getInterfaceName());

                                // getPrivateDnsServerName is available from API 28 on.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    data.putSafe("privateDnsServerName", linkProperties.getPrivateDnsServerName());
                                }
                            }
                        }
                        networksData.putNotNull(data);
                    }
                }

            } else {
                diagnose
                        .setMessage("设备系统版本太低，不支持获取." + Build.VERSION.SDK_INT);
            }
            diagnose.setSucceed(true);
        } catch (Exception e) {
            D.E("Exception collect dns.e=" + e);
            diagnose.setMessage("Exception collect dns.e=" + e);
        }
        return diagnose
                .setEndTime(System.currentTimeMillis())
                .setData(networksData);
    }

    /**
     * 开始采集公网Ip信息.
     *
     * @return 诊断结果值.
     */
    private Result collectPublicIps(DiagnoseManager diagnoseManager) {
        // Starts as failed; succeed becomes true only when an IP string is extracted.
        Result diagnose = new Result()
                .setSource("DeviceNetwork")
                .setType("netPublicIPs")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        if (diagnoseManager == null) {
            diagnose.setMessage("Diagnose manager null").setSucceed(false);
        } else {
            // The reply is parsed as RequestResponse JSON, whose data field holds URL-safe Base64
            // that getDataAsText decodes back to text.
            String result = diagnoseManager.request("GET", publicIpUrl);
            try {
                RequestResponse response = result != null ? new RequestResponse(result) : null;
                String data = response != null ? response.getDataAsText() : null;
                String[] arr = data != null ? data.split("\n") : null;
                int count = arr != null ? arr.length : -1;
                String obj = count > 0 ? arr[count - 1] : null;/*IP地址列表信息*/
                String[] ips = obj != null ? obj.split(",") : null;
                obj = (ips != null && ips.length > 0) ? ips[0] : null;/*目前只取第一个IP地址*/

                // A null IP makes putUiData remove the IP key, so a failed extraction leaves no UI
                // entry.
                diagnose.putUiData("IP", obj);
                diagnose.setSucceed(obj != null).setData(obj);
            } catch (Exception e) {
                // Parse failures from the RequestResponse constructor end up here and leave
                // succeed false.
                diagnose.setMessage("Exception collect public ips.e=" + e);
                e.printStackTrace();
            }
        }
        return diagnose
                .setEndTime(System.currentTimeMillis());
    }

    @Override
    public int getTotal() {
        return 2;
    }

    /**
     * A null or empty String name from the parent falls back to DNS & IP; any other non-null name
     * is returned unchanged.
     */
    @Override
    public Object getName() {
        Object superName = super.getName();
        if (superName != null && superName instanceof String) {
            return ((String) superName).length() <= 0 ? "DNS & IP" : superName;
        }
        return superName != null ? superName : "DNS & IP";
    }

    /**
     * Equal only when the parent's equality holds and the other object is also an
     * InnerMaintenanceDiagnose.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object)
                && object != null && object instanceof InnerMaintenanceDiagnose;
    }

    @Override
    public int getExecuteOrder() {
        return 101000;
    }
}
