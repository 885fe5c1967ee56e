/*
 * Reads cpu0's maximum and minimum frequency by running cat on sysfs cpufreq files, and counts CPU
 * entries in the sysfs cpu directory. Frequencies come back as trimmed text rather than numbers.
 */
package com.evteria.knights.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CpuInfo {

    public static String readMaxFreq(){
        return readByCat("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String readMinFreq(){
        return readByCat("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    /**
     * Appends the process output in 24-byte chunks and trims the result; an IOException yields
     * N/A.
     */
    private static String readByCat(String path){
        ProcessBuilder cmd;
        String result = "";
        try{
            String[] args = {"/system/bin/cat", path};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            try {
                byte[] re = new byte[24];
                while(in.read(re) != -1){
                    result = result + new String(re);
                }
            } finally {
                in.close();
                process.destroy();
            }
        } catch(IOException e){
            e.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Counts directory entries named cpu followed by one digit. If the listing throws, including
     * the NullPointerException when listFiles gives null, the count stays 1.
     */
    public static int countCpuCores() {
        int cores = 1;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File file) {
                    if(Pattern.matches("cpu[0-9]", file.getName())) { // 正则比较 CPU 数量
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter()); // 返回全部的 CPU 名字，如 cpu0
            cores = files.length;
        } catch(Exception e) {}
        return cores;
    }
}
