/*
 * Reports the device's connectivity from the ConnectivityManager's active network, and its IPv4
 * address from the network interfaces. isOnline and getNetworkClass share getActiveNetworkInfo,
 * which yields null when the service or an active network is absent. That null reads as offline or
 * "none". getNetworkClass maps the active network's type, and for mobile its subtype, to a coarse
 * label. It also supplies auth headers for an event's node and, through its nested factory, hands
 * the application's OkHttp client to the replicators.
 */
package com.prirero.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.couchbase.lite.support.HttpClientFactory;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.PrireRoLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import okhttp3.OkHttpClient;
import java.util.Map;

/**
 * The device's network: whether it is online, over what, and its address.
 */
public final class NetworkHelper {

    private static final String TAG = NetworkHelper.class.getSimpleName();

    private NetworkHelper() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline() {
        NetworkInfo info = getActiveNetworkInfo();
        // An active network that is still connecting counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The device's IPv4 address; "" when it has none.
     */
    public static String getIpAddress() {
        String address = getLocalIpAddress();
        return address != null ? address : "";
    }

    /**
     * The IPv4 address others on the local network reach this device at; null when there is none.
     */
    @Nullable
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped. The first non-loopback IPv4 address of
                // the first remaining interface wins, and IPv6 addresses are passed over.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            PrireRoLog.w(TAG, "No network interfaces", e);
        }
        return null;
    }

    /**
     * The headers that authenticate requests to the event's node; none without an event.
     */
    public static Map<String, String> getServerAuthHeaders(@Nullable PrireRoEvent event) {
        return event != null ? event.getServerAuthHeaders() : Collections.<String, String>emptyMap();
    }

    /**
     * The kind of connection: "wifi", "ethernet", "2g", "3g", "4g", "5g", "mobile" or "none".
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkClass() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // Only TYPE_MOBILE consults the subtype; any other unlisted type, for example
                // TYPE_VPN, also reports "mobile".
                return mobileClass(info.getSubtype());
            default:
                return "mobile";
        }
    }

    /**
     * Groups radio technologies by generation: HSPA gives "3g", LTE gives "4g", and an unlisted or
     * unknown subtype gives "mobile".
     */
    private static String mobileClass(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    @SuppressWarnings("deprecation")
    @Nullable
    private static NetworkInfo getActiveNetworkInfo() {
        // Uses the application context so callers need no Context; a missing service is treated
        // the same as having no network.
        ConnectivityManager manager = (ConnectivityManager) PrireRoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * Gives the replicators the app's HTTP client.
     */
    public static class PrireRoHttpClientFactory implements HttpClientFactory {
        /**
         * Each call returns the client the application holds, so replication requests go through
         * that same client.
         */
        @Override
        public OkHttpClient getOkHttpClient() {
            return PrireRoApplication.getInstance().getHttpClient();
        }
    }
}
