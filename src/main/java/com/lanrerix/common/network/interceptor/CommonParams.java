/*
 * Collects the parameters attached to every request: the stored app version, a device description,
 * channel and session id from stored preferences, and the current headset and network state mapped
 * to small integers. The map is rebuilt on each call, so values reflect the state at the time of
 * the request. toQueryString joins that same map.
 */
package com.lanrerix.common.network.interceptor;

import android.os.Build;

import com.lanrerix.common.BaseApp;
import com.blankj.utilcode.util.AppUtils;
import com.lanrerix.common.util.HeadsetUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private static final CommonParams instance = new CommonParams();

    private CommonParams () {}

    public static CommonParams getInstance() {
        return instance;
    }

    /**
     * 耳机状态 0 为没戴耳机 1为戴了耳机
     */
    public int getEarphoneStatus() {
        // HeadsetUtils states 1 and 2 become 1; -1 and any other value become 0.
        int status = HeadsetUtils.getHeadsetState();
        switch (status) {
            case -1:
                return 0;
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * 获取网络状态 暂时分为：1-WIFI，2-2G， 3-3G，4-4G，5-NONE
     */
    public int getNetworkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            return 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            return 3;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            return 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            return 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {

        } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {

        }
        // NETWORK_UNKNOWN, NETWORK_NO and any type not checked above all fall through to 5.
        return 5;
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> ret = new HashMap<>();
        // A stored "Version" wins over the installed version code, which is used only when nothing
        // is stored. The same value goes under both "var" and "version".
        String localVersion = BaseApp.spUtils.getString("Version", AppUtils.getAppVersionCode()+"");
        ret.put("var", localVersion);
        ret.put("version", localVersion);
        // For example, BRAND "abc", MODEL "x1" and RELEASE "10" give "abc-x1-10".
        ret.put("devicetype", Build.BRAND+"-" + Build.MODEL +"-"+Build.VERSION.RELEASE);
        ret.put("yusic002", "android_peilian");
        ret.put("channel",BaseApp.spUtils.getString("channel_config"));
        ret.put("PHPSESSID", BaseApp.spUtils.getString("Sessionid"));
        ret.put("earphone_status", getEarphoneStatus()+"");
        ret.put("network_type", getNetworkType()+"");
        return ret;
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = getCommonParams();
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Pairs follow HashMap order, which is unspecified, and neither keys nor values are
            // URL-encoded.
            if (sb.length() > 0) sb.append("&");
            sb.append(item.getKey()).append("=").append(item.getValue());
        }
        return sb.toString();
    }

}
