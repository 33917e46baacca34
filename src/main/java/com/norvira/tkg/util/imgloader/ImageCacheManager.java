/*
 * Downloads images over HTTP into a disk LRU cache under the application's cache directory, then
 * decodes an entry as a Bitmap or as a Movie and hands it to a listener on the main thread. init
 * must run first: until the shared static cache is open, both load methods return without doing
 * anything. Each load runs on the cache's executorService, looks up a key hashed from the URL, and
 * on a miss streams the download into a cache editor, commits or aborts it, flushes, and reads the
 * entry back before decoding.
 */
package com.norvira.tkg.util.imgloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.text.TextUtils;

import com.u8.sdk.U8SDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCacheManager {
    // disklruCache
    private static final int MAX_SIZE = 10 * 1024 * 1024;
    // 缓冲区大小
    private static final int IO_BUFFER_SIZE = 10 * 1024;
    private static final String TAG = "ImageCacheManager";
    /**
     * Shared by every load; init opens it again whenever it is null or has been closed.
     */
    private static DiskLruCache diskLruCache;

    /**
     * Called on the main thread, and only when a cache entry exists after the lookup, so a failed
     * download produces no call at all.
     */
    public interface LoadListener<T> {
        void onLoadFinish(T t);
    }

    /**
     * Cache capacity is MAX_SIZE, 10 × 1024 × 1024 = 10485760 bytes, with one value per entry, and
     * the directory comes from U8SDK's application. If opening throws, the field keeps its old
     * value.
     */
    public static void init(Application application) {
        if (diskLruCache == null || diskLruCache.isClosed()) {
            try {
                diskLruCache = DiskLruCache.open(U8SDK.getInstance().getApplication().getCacheDir(), 1, 1, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently for an empty URL or before init; otherwise the whole lookup, download and
     * decode happen off the caller's thread.
     */
    public static void loadCacheAsBitmap(final String url, final LoadListener<Bitmap> listener) {
        if (TextUtils.isEmpty(url) || diskLruCache == null) {
            return;
        }

        diskLruCache.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = hashKeyForDisk(url);
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = diskLruCache.edit(hashKeyForDisk(url));
                        // With a null editor nothing is downloaded, and the second lookup below
                        // finds only an entry written by some other load.
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (downloadUrlToStream(url, outputStream)) {
                                // Only a download that reached end of stream is committed; any
                                // failure aborts the edit.
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        // 缓存被写入后，再次查找key对应的缓存
                        diskLruCache.flush();
                        // Finds the entry only if a commit succeeded; otherwise snapshot stays
                        // null and the listener is not called.
                        snapshot = diskLruCache.get(key);
                    }
                    if (snapshot != null && listener != null) {
                        // Decoded before the snapshot is closed because the input stream belongs
                        // to the snapshot; a null result from decodeStream is still passed on to
                        // the listener.
                        final Bitmap bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                        snapshot.close();
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadFinish(bitmap);
                            }
                        });
                    } else if (snapshot != null) {
                        // Without a listener the snapshot is still closed to release its stream.
                        snapshot.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as loadCacheAsBitmap with the same key, so a URL cached by one method is reused by
     * the other.
     */
    public static void loadCacheAsMovie(final String url, final LoadListener<Movie> listener) {
        if (TextUtils.isEmpty(url) || diskLruCache == null) {
            return;
        }

        diskLruCache.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = hashKeyForDisk(url);
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = diskLruCache.edit(hashKeyForDisk(url));
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (downloadUrlToStream(url, outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        // 缓存被写入后，再次查找key对应的缓存
                        diskLruCache.flush();
                        snapshot = diskLruCache.get(key);
                    }
                    if (snapshot != null && listener != null) {
                        final Movie movie = Movie.decodeStream(snapshot.getInputStream(0));
                        snapshot.close();
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadFinish(movie);
                            }
                        });
                    } else if (snapshot != null) {
                        snapshot.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据key进行加密作为缓存时的健值，避免特殊符号不能作为文件名
     */
    private static String hashKeyForDisk(String key) {
        // Hashing keeps characters such as "/" or "?" from the URL out of the cache file name.
        return StringUtils.md5(key);
    }


    /**
     * 根据url进行网络请求，并写到 指定的outputStream中
     */
    private static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        // Copies the response byte by byte through 10240-byte buffers (IO_BUFFER_SIZE = 10 × 1024)
        // into the editor's stream. Any exception, including a failed connection or a malformed
        // URL, makes it return false.
        try {
            final URL url = new URL(urlString);
            // 获取url对应的连接
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            // 获取输出流
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            // 写到输出流中
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // The finally block runs before this returns; closing out flushes the buffered bytes
            // and also closes the editor's stream passed in.
            return true;
        } catch (final Exception e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException ignored) {
            }
        }
        // Reached only after an exception was caught.
        return false;
    }
}
