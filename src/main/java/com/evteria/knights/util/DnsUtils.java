/*
 * Provides two network checks: resolving a host name to its distinct addresses, and running the
 * system ping command. Neither method keeps state. Both log through LogSettings and catch their
 * own errors, returning an empty list or false instead of throwing.
 */
package com.evteria.knights.util;

import com.evteria.knights.logging.LogSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {
    /**
     * 取应用实际使用地址
     */
    public static List<String> resolveHostAddresses(String domain) {
        // Addresses are kept in resolution order and duplicates are dropped; if resolution fails,
        // the list is empty.
        List<String> ipList = new ArrayList<>();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            if (addresses != null && addresses.length > 0) {
                for (InetAddress address : addresses) {
                    String currentAddress = address.getHostAddress();
                    if (!ipList.contains(currentAddress)) {
                        ipList.add(currentAddress);
                    }
                }
            }
        } catch (Exception e) {
            LogSettings.infoTagged("DnsUtils", "getLocalDnsIpSet failed, exception=" + e);
        }
        // The count is joined to the text that follows with no separator.
        LogSettings.logObjectTagged("DnsUtils", ipList.size() + "getLocalDnsIpSet domain=" + domain + ", ipList=" + ipList);
        return ipList;
    }

    public static boolean ping(String ip, int timeout, StringBuffer strbuff) {
        boolean isSuccess = false;
        // The timeout argument is used as the packet count, and "-w 5" caps the run at five
        // seconds; for example, ping(ip, 3, buf) runs "ping -c 3 -w 5 ip".
        String cmd = "ping -c " + timeout + " -w 5 " + ip;
        Process process = null;
        BufferedReader bufReader = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            if (process == null) {
                LogSettings.infoTagged("DnsUtils", "ping fail:process is null.");
                return false;
            }
            bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Standard output is read to the end before waitFor, so the command cannot stall on a
            // full output pipe; each line is appended to strbuff with a newline.
            while ((line = bufReader.readLine()) != null) {
                strbuff.append(line).append("\n");
            }
            int status = process.waitFor();
            // Returns true only when the command exits with status 0.
            if (status == 0) {
                isSuccess = true;
            }
            LogSettings.infoTagged("DnsUtils", "exec finished.  isSuccess:" + isSuccess);
        } catch (Exception e) {
            LogSettings.logThrowable("DnsUtils", e);
        } finally {
            LogSettings.infoTagged("DnsUtils", "ping exit.");
            // The process is destroyed and the reader closed whether the ping succeeded, failed or
            // threw.
            if (process != null) {
                process.destroy();
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    LogSettings.logThrowable("DnsUtils", e);
                }
            }
        }
        return isSuccess;
    }
}
