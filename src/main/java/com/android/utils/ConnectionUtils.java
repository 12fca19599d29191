package com.android.utils;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Connection checks that need no Context.
 */
public class ConnectionUtils {

    /**
     * True when no network interface but loopback is up: with no connection at all, the exit
     * dialog (which carries an ad) is skipped and back exits at once.
     */
    public static boolean shouldExitDirectly() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Null when the device has no interfaces, which counts as no connection.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            // If the check fails, the device counts as connected, so the exit dialog still shows.
            return false;
        }
        return true;
    }
}
