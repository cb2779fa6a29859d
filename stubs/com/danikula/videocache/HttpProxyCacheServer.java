package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AndroidVideoCache library's HttpProxyCacheServer (com.danikula.videocache): a
 * local file cache of video URLs. The first request for a URL starts its download in the
 * background and plays the original URL; once the file is complete, the URL plays from the file.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    /**
     * The cache has no size limit here, while the library by default keeps its cache within 512 MB
     * and drops the oldest files first.
     */
    private final File cacheDir;
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Returns the cached file's URI, or the URL itself while its download runs.
     */
    public String getProxyUrl(final String url) {
        final File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (downloading.add(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, file);
                }
            }, TAG).start();
        }
        // The library would return a URL of its local proxy, which streams and caches in one
        // fetch, while here the player and the download each fetch the video.
        return url;
    }

    private void download(String url, File file) {
        // Written under a temporary name, so a file under the cache name is always complete.
        File part = new File(file.getPath() + ".download");
        try {
            cacheDir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "caching " + url + " failed", e);
            part.delete();
        } finally {
            downloading.remove(url);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String name = String.format("%032x", new BigInteger(1, digest));
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            return new File(cacheDir, extension.isEmpty() ? name : name + "." + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
