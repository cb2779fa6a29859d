/*
 * Caches string values as files in one directory, each file named by its key's hash code, and
 * keeps the directory under a byte limit and a file-count limit by deleting the least recently
 * used files. The static factories give one ACache per directory and process, and each ACache owns
 * a FileCache that tracks last-use times and running totals. put removes any old entry, writes the
 * file, then calls admitFile so the totals and eviction account for it. getAsString touches the
 * entry, reads it, and removes it when its ExpiringValue header says its time has passed; a string
 * without that header never expires.
 */
package app.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {
    /**
     * Keyed by the absolute directory path plus "_" and the process id, so repeated calls in one
     * process return the same ACache for a directory.
     */
    private static Map<String, ACache> instances;
    private FileCache fileCache;

    static {
        instances = new HashMap();
    }

    /**
     * Creates the directory if needed and throws RuntimeException when it neither exists nor can
     * be made; the FileCache starts its background scan of existing files here.
     */
    private ACache(File cacheDir, long max_size, int max_count) {
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            this.fileCache = new FileCache(cacheDir, max_size, max_count);
            return;
        }
        throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
    }

    public static ACache getInstance(Context ctx) {
        return getInstanceNamed(ctx, "ACache");
    }

    /**
     * Places the cache in a named subdirectory of the context's cache directory, capped at
     * 50,000,000 bytes, with Integer.MAX_VALUE as the file-count limit.
     */
    public static ACache getInstanceNamed(Context ctx, String cacheName) {
        return getInstanceForDir(new File(ctx.getCacheDir(), cacheName), 50000000, Integer.MAX_VALUE);
    }

    public static ACache getInstanceForDir(File cacheDir, long max_size, int max_count) {
        // The lookup uses getAbsoluteFile and the store uses getAbsolutePath; both become the same
        // string, so a second call for the directory finds the first instance.
        ACache manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager != null) {
            return manager;
        }
        manager = new ACache(cacheDir, max_size, max_count);
        instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        return manager;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * put adds no expiry header of its own; a value that itself begins with one, such as
     * "1000000000000-60 abc", is checked and stripped by getAsString like any other.
     */
    public void put(String key, String value) {
        // A value stored before under this key leaves the totals before the new one is counted.
        remove(key);
        File file = this.fileCache.fileFor(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in the finally block, so the file is counted and may trigger eviction even when
            // the write failed; admitFile measures the file's length on disk.
            this.fileCache.admitFile(file);
        }
    }

    /**
     * Returns null when the file is missing, when reading fails or when the header shows the value
     * has expired; otherwise returns the content with any header removed.
     */
    public String getAsString(String key) {
        // Touching first marks the entry as just used, so a read moves it out of reach of the next
        // eviction.
        File file = this.fileCache.touchFile(key);
        if (!file.exists()) {
            return null;
        }
        boolean removeFile = false;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String str = "";
            String currentLine;
            while ((currentLine = in.readLine()) != null) {
                str = str + currentLine;
            }
            if (!ExpiringValue.isExpired(str)) {
                return ExpiringValue.getValue(str);
            }
            removeFile = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Removal waits until the reader is closed; it deletes the file and takes its size and
            // count out of the totals.
            if (removeFile) {
                remove(key);
            }
        }
        return null;
    }

    /**
     * Returns false when the file could not be deleted, as when nothing is stored under the key;
     * the totals change only when the delete succeeds.
     */
    public boolean remove(String key) {
        return this.fileCache.deleteKey(key);
    }


    /**
     * 带时间头的缓存值：13位保存时间、'-'、有效秒数、' '，其后为数据
     */
    private static class ExpiringValue {

        private static boolean isExpired(String strInfo) {
            return isExpiredString(strInfo);
        }

        private static String getValue(String strInfo) {
            return stripHeader(strInfo);
        }

        private static boolean isExpiredString(String strInfo) {
            return isExpiredBytes(strInfo.getBytes());
        }

        private static boolean isExpiredBytes(byte[] byteInfo) {
            String[] info = splitHeader(byteInfo);
            if (info != null && info.length == 2) {
                String saveTimeStr = info[0];
                while (saveTimeStr.startsWith("0")) {
                    saveTimeStr = saveTimeStr.substring(1, saveTimeStr.length());
                }
                // The value expires once the clock passes save time plus seconds times 1000: for
                // "1000000000000-60 abc" that is after 1000000060000 milliseconds. A string
                // without a valid header is never expired.
                if (System.currentTimeMillis() > Long.valueOf(saveTimeStr).longValue() + Long.valueOf(info[1]).longValue() * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static String stripHeader(String strInfo) {
            if (strInfo == null || !hasHeader(strInfo.getBytes())) {
                return strInfo;
            }
            // The data begins after the first space.
            return strInfo.substring(strInfo.indexOf(' ') + 1, strInfo.length());
        }

        private static boolean hasHeader(byte[] byteInfo) {
            // Byte 13 must be "-", and the first space must lie past index 14, which
            // guarantees at least one seconds digit.
            return byteInfo != null && byteInfo.length > 15 && byteInfo[13] == '-' && indexOfChar(byteInfo, ' ') > 14;
        }

        private static String[] splitHeader(byte[] byteInfo) {
            if (hasHeader(byteInfo)) {
                // Save time is bytes 0 to 12 and the seconds run from byte 14 up to the first
                // space, so "1000000000000-60 abc" splits into "1000000000000" and "60".
                return new String[]{new String(copyRange(byteInfo, 0, 13)), new String(copyRange(byteInfo, 14, indexOfChar(byteInfo, ' ')))};
            }
            return null;
        }

        /**
         * Returns the first index holding c, or -1 when it is absent.
         */
        private static int indexOfChar(byte[] byteInfo, char c) {
            for (int i = 0; i < byteInfo.length; i++) {
                if (byteInfo[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies from up to but not including to; when to runs past the end of original the rest
         * of the copy stays zero, so from 2 to 6 on a 4-byte array copies two bytes and leaves two
         * zeros. to before from throws IllegalArgumentException.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
            return copy;
        }
    }

    /**
     * Tracks the directory's files with their last-use times and keeps running byte and file
     * totals, which admitFile, deleteKey and evictLeastRecent update together.
     */
    private class FileCache {
        private File cacheDir;
        private final int countLimit;
        /**
         * Last-use time in milliseconds per file; eviction picks the smallest. It is a
         * synchronized map, so iterating it must hold its lock, as evictLeastRecent does.
         */
        private final Map<File, Long> lastUsedTimes;
        private final AtomicInteger totalCount;
        private final AtomicLong totalSize;
        private final long sizeLimit;

        private FileCache(File cacheDir, long max_size, int max_count) {
            this.lastUsedTimes = Collections.synchronizedMap(new HashMap());
            this.cacheDir = cacheDir;
            this.sizeLimit = max_size;
            this.countLimit = max_count;
            this.totalSize = new AtomicLong();
            this.totalCount = new AtomicInteger();
            // The totals start at zero and the scan fills them in later on its own thread, so they
            // read low until it finishes.
            scanExistingFiles();
        }

        /**
         * Counts every entry in the directory and records its modification time as its last use;
         * the totals are set once, after the loop.
         */
        private void scanExistingFiles() {
            new Thread(new Runnable() {
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = FileCache.this.cacheDir.listFiles();
                    // listFiles gives null when the directory cannot be listed, and then the
                    // totals stay zero.
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size = (int) (((long) size) + FileCache.this.fileSize(cachedFile));
                            count++;
                            FileCache.this.lastUsedTimes.put(cachedFile, Long.valueOf(cachedFile.lastModified()));
                        }
                        FileCache.this.totalSize.set(size);
                        FileCache.this.totalCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * Makes room for one more file, then for its bytes, and only then records it. With
         * countLimit 3 and totalCount 3, one least recent file is evicted, the count drops to 2,
         * and this file brings it back to 3.
         */
        private void admitFile(File file) {
            int curCacheCount = this.totalCount.get();
            // Each eviction lowers both totals, using the size evictLeastRecent measured before
            // deleting.
            while (curCacheCount + 1 > this.countLimit) {
                long freedSize = evictLeastRecent();
                this.totalSize.addAndGet(-freedSize);
                curCacheCount = this.totalCount.addAndGet(-1);
            }
            this.totalCount.addAndGet(1);
            long valueSize = fileSize(file);
            long curCacheSize = this.totalSize.get();
            // The new file joins lastUsedTimes only after this loop, so it is never among the
            // files evicted to make room for itself.
            while (curCacheSize + valueSize > this.sizeLimit) {
                curCacheSize = this.totalSize.addAndGet(-evictLeastRecent());
            }
            this.totalSize.addAndGet(valueSize);
            // Stamps the file's modification time as well as the map, so a later scan of the
            // directory sees the same order of use.
            Long currentTime = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(currentTime.longValue());
            this.lastUsedTimes.put(file, currentTime);
        }

        /**
         * Marks the key's file as used now, in both the map and its modification time, and returns
         * it whether or not it exists.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long currentTime = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(currentTime.longValue());
            this.lastUsedTimes.put(file, currentTime);
            return file;
        }

        /**
         * The file name is the decimal hash code of the key, so key "a" maps to file "97".
         */
        private File fileFor(String key) {
            return new File(this.cacheDir, key.hashCode() + "");
        }

        /**
         * The size is read before deleting because length gives 0 once the file is gone; the map
         * entry goes even when the delete fails.
         */
        private boolean deleteKey(String key) {
            File file = fileFor(key);
            long size = fileSize(file);
            this.lastUsedTimes.remove(file);
            if (!file.delete()) {
                return false;
            }
            this.totalSize.addAndGet(-size);
            this.totalCount.addAndGet(-1);
            return true;
        }

        /**
         * Scans every entry for the smallest last-use time; on a tie the entry the map yields
         * first wins. Returns the bytes that file held, or 0 when the map is empty.
         */
        private long evictLeastRecent() {
            if (this.lastUsedTimes.isEmpty()) {
                return 0;
            }
            Long oldestUsage = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = this.lastUsedTimes.entrySet();
            synchronized (this.lastUsedTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage.longValue() < oldestUsage.longValue()) {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            // Measured before deleting, for the same reason as in deleteKey.
            long fileSize = fileSize(mostLongUsedFile);
            // The entry leaves the map if the delete succeeded or the file is already gone; the
            // size is returned either way.
            if (mostLongUsedFile.delete() || !mostLongUsedFile.exists()) {
                this.lastUsedTimes.remove(mostLongUsedFile);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }
    }
}
