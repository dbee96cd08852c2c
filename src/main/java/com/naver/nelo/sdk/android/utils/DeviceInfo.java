/*
 * Prints the total, used and free space of a directory's filesystem to a stream. It prints a
 * no-information line if the directory is null or StatFs fails.
 */
package com.naver.nelo.sdk.android.utils;

import android.os.StatFs;

import java.io.File;
import java.io.PrintStream;

public abstract class DeviceInfo {
    // Print disk space usage of the given directory
    public static void printDiskInfo(PrintStream ps, File directory) {
        try {
            if (directory != null) {
                StatFs stat = new StatFs(directory.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                // Each size is a block count times the block size, divided by 1024 for kB; 1000
                // blocks of 4096 bytes print as 4000kB. blockSize is a long, so the products don't
                // overflow int.
                long availableBlocks = stat.getAvailableBlocks();
                // output is in kbytes:
                ps.println("[DiskInfo." + "Internal Disk] total: " + totalBlocks * blockSize / 1024L
                        + "kB, used: " + (totalBlocks - availableBlocks) * blockSize / 1024L
                        + "kB, free: " + availableBlocks * blockSize / 1024L + "kB");
            } else {
                ps.println("[DiskInfo." + "Internal Disk] No information");
            }
        } catch (Exception ex) {
            ps.println("[DiskInfo] Internal Disk No information");
        }
    }
}
