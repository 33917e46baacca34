package com.norvira.tkg.util.imgloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small disk LRU cache. Each entry is valueCount files "key.index" in the directory; the file
 * "journal" lists the keys from least to most recently used and is rewritten by flush(). A commit
 * that takes the total past maxSize bytes deletes the least recently used entries.
 */
public final class DiskLruCache {
    private static final String JOURNAL = "journal";

    /**
     * One worker thread for the cache's users (ImageCacheManager downloads on it).
     */
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory and reads its journal. Entries written with another appVersion
     * or valueCount, or with a file missing, are deleted.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        File journal = new File(directory, JOURNAL);
        if (journal.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(journal))) {
                boolean sameFormat = (appVersion + " " + valueCount).equals(reader.readLine());
                for (String key; (key = reader.readLine()) != null; ) {
                    long length = cache.length(key);
                    if (sameFormat && length >= 0) {
                        cache.entries.put(key, length);
                        cache.size += length;
                    } else {
                        cache.delete(key);
                    }
                }
            }
        }
        return cache;
    }

    /**
     * True once the cache's directory is gone (e.g. the app's cache was cleared), so it has to be
     * opened again.
     */
    public boolean isClosed() {
        return !directory.isDirectory();
    }

    /**
     * The entry's values, or null when there is no such entry. Marks the entry as used.
     */
    public synchronized Snapshot get(String key) {
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(file(key, i));
            }
        } catch (FileNotFoundException e) {
            // A file deleted behind the cache's back drops the entry.
            new Snapshot(ins).close();
            size -= entries.remove(key);
            delete(key);
            return null;
        }
        return new Snapshot(ins);
    }

    /**
     * An editor for the entry, or null while another edit of that key is open.
     */
    public synchronized Editor edit(String key) {
        return editing.add(key) ? new Editor(key) : null;
    }

    /**
     * Writes the journal.
     */
    public synchronized void flush() throws IOException {
        File tmp = new File(directory, JOURNAL + ".tmp");
        try (Writer writer = new FileWriter(tmp)) {
            writer.write(appVersion + " " + valueCount + "\n");
            for (String key : entries.keySet()) {
                writer.write(key + "\n");
            }
        }
        if (!tmp.renameTo(new File(directory, JOURNAL))) {
            throw new IOException("cannot write the journal in " + directory);
        }
    }

    private synchronized void complete(String key, boolean success) {
        editing.remove(key);
        for (int i = 0; i < valueCount; i++) {
            File tmp = tmp(key, i);
            if (success && tmp.exists()) {
                tmp.renameTo(file(key, i));
            }
            tmp.delete();
        }
        if (!success) {
            return;
        }
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        long length = length(key);
        if (length >= 0) {
            entries.put(key, length);
            size += length;
        }
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            size -= eldest.getValue();
            delete(eldest.getKey());
            it.remove();
        }
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tmp(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    /**
     * Total bytes of the entry's files, -1 when one is missing.
     */
    private long length(String key) {
        long total = 0;
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            if (!f.isFile()) {
                return -1;
            }
            total += f.length();
        }
        return total;
    }

    private void delete(String key) {
        for (int i = 0; i < valueCount; i++) {
            file(key, i).delete();
        }
    }

    /**
     * Open streams on an entry's values; close() closes them.
     */
    public static final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes new values for an entry: each stream goes to a temporary file until commit() puts
     * them in place; abort() drops them.
     */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(tmp(key, index));
        }

        public void commit() {
            complete(key, true);
        }

        public void abort() {
            complete(key, false);
        }
    }
}
