/*
 * Reads a channel name from the app's own installed package. It scans the package's zip entries
 * for one whose name contains mtchannel and returns the part after the first underscore.
 */
package com.elnovik.xiugr.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取当前包的渠道名称
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        String resultStr = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first matching entry wins; later ones are not examined.
                if (entryName.contains("mtchannel")) {
                    resultStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // An unreadable package leaves resultStr empty, so the method returns an empty string.
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Example: META-INF/mtchannel_abc_x has first part META-INF/mtchannel, giving abc_x;
        // mtchannel_ alone splits to one part because trailing empties are dropped, giving an
        // empty string.
        String[] split = resultStr.split("_");
        if (split != null && split.length >= 2) {
            return resultStr.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }
}
