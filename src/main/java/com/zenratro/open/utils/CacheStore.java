/*
 * Provides two process-wide key/value caches behind one abstract API: an in-memory map of soft
 * references, and a disk store that serializes each value into its own file under the
 * application's cache directory. Both singletons are built when the class is first loaded, so the
 * persistent one needs ZenraTroApplication.getInstance() to already return an instance at that
 * point. The disk store keeps an LRU list of file paths, guarded by a static lock. Reads and
 * writes update this list, and a background daemon thread uses it to prune files by age and by
 * total size.
 */
package com.zenratro.open.utils;

import com.zenratro.open.main.ZenraTroApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Callers reach the two stores only through the static accessors, so each store exists once per
 * class loader.
 */
public abstract class CacheStore {
    private final static InMemoryCacheStore inMemoryCacheStore = new InMemoryCacheStore();
    private final static PersistentCacheStore persistentCacheStore = new PersistentCacheStore();

    /**
     * Returns a CacheStore for persistent storage.
     */
    public static CacheStore persistentStore() {
        return persistentCacheStore;
    }

    /**
     * Returns a CacheStore for in-memory caching.
     */
    public static CacheStore inMemoryStore() {
        return inMemoryCacheStore;
    }

    public abstract <T> T get(String key);

    /**
     * The two stores differ here: the in-memory store saves defaultValue under key when nothing is
     * found, while the persistent store just returns it without writing it.
     */
    public abstract <T> T get(String key, T defaultValue);

    public abstract <T> void put(String key, T value);

    public abstract void remove(String key);

    public abstract boolean exists(String key);

    private static class InMemoryCacheStore extends CacheStore {

        /**
         * Values are held through soft references, so the garbage collector may clear them under
         * memory pressure. get then returns null even though exists still reports true for the
         * key.
         */
        private final ConcurrentHashMap<String, SoftReference<?>> cache = new ConcurrentHashMap<String, SoftReference<?>>();

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            SoftReference<T> ref = (SoftReference<T>) cache.get(key);
            return ref != null ? ref.get() : null;
        }

        /**
         * On a miss the default is stored and returned, so a later get(key) sees it until the
         * reference is cleared. A null default stores a reference to null.
         */
        public <T> T get(String key, T defaultValue) {
            T item = get(key);
            if (item == null) {
                put(key, defaultValue);
            } else {
                defaultValue = item;
            }
            return defaultValue;
        }

        public <T> void put(String key, T value) {
            cache.put(key, new SoftReference<T>(value));
        }

        public void remove(String key) {
            cache.remove(key);
        }

        public boolean exists(String key) {
            return cache.containsKey(key);
        }

    } // END private class CacheStore.InMemoryCacheStore

    private static class PersistentCacheStore extends CacheStore {
        /**
         * Two minutes in milliseconds (120000): the pause between maintenance passes.
         */
        private static final long CLEANING_INTERVAL = 2 * 60 * 1000;
        /**
         * One hour in milliseconds (3600000); files whose last modification is at least this old
         * are deleted.
         */
        private static final long EXPIRATION_TIME = 3600 * 1000;
        /** 2MB */
        private static final int ROM_QUOTA = 2097152;
        private File cacheRoot;
        private final Pattern pattern;

        public PersistentCacheStore() {
            super();
            File cacheRoot = ZenraTroApplication.getInstance().getCacheDir();
            this.cacheRoot = cacheRoot;
            lru = new LinkedList<String>();
            // Every character matched here becomes '_' in file names. Distinct keys can therefore
            // share a file, for example "a:b" and "a/b" both map to "a_b".
            pattern = Pattern.compile(":|/|\\$|\\?|=|\\!|\\*|%|#|@|\\(|\\)|\\+|,|\\{|\\}");

            // Each pass first deletes expired files, then lists the directory again and sums the
            // file lengths. If the total reaches ROM_QUOTA, it evicts the older half of the LRU
            // list.
            Thread cacheMaintenanceThread = new Thread() {

                public void run() {
                    while (true) {
                        File[] currentFiles = cacheRoot.listFiles();
                        // listFiles returns null when the directory is missing or cannot be read,
                        // and the thread then ends for the rest of the process.
                        if (currentFiles == null) {
                            return;
                        }
                        Date now = new Date();

                        // Expiry goes by file age alone, so files written in earlier runs are also
                        // removed, whether or not they are in lru.
                        for (int i = currentFiles.length - 1; i >= 0; i--) {
                            File file = currentFiles[i];
                            if (now.getTime() - file.lastModified() >= EXPIRATION_TIME) {
                                if (!file.delete()) {
                                    file.deleteOnExit();
                                }
                                synchronized (lruLock) {
                                    lru.remove(file.getAbsolutePath());
                                }
                            }
                        }

                        currentFiles = cacheRoot.listFiles();
                        if (currentFiles == null) {
                            return;
                        }
                        long occupiedSpace = 0L;
                        for (int i = 0; i < currentFiles.length; i++) {
                            occupiedSpace += currentFiles[i].length();
                        }
                        // 如果文件夹长度长于ROM_QUOTA, 删除替换
                        if (occupiedSpace >= ROM_QUOTA) {
                            synchronized (lruLock) {
                                // Only paths tracked in lru can be evicted here. With 10 tracked
                                // files the 5 least recently used are removed; with an empty list
                                // nothing is removed, even above the quota.
                                int cleanSize = lru.size() / 2;
                                // cleanSize为缓存文件数的一半，从缓存中删除
                                for (int i = 0; i < cleanSize; i++) {
                                    File file = new File(lru.removeFirst());
                                    if (!file.delete()) {
                                        file.deleteOnExit();
                                    }
                                }
                            }
                        }

                        // An interrupt only cuts the sleep short; the loop continues with the next
                        // pass.
                        try {
                            Thread.sleep(CLEANING_INTERVAL);
                        } catch (InterruptedException e) {
                            // Do nothing.
                        }
                    }
                }
            };
            // As a daemon thread, this loop does not keep the process alive on its own.
            cacheMaintenanceThread.setDaemon(true);
            cacheMaintenanceThread.start();
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            // The key is escaped exactly as in put and remove, so all three address the same file.
            File file = new File(cacheRoot, escapeFileName(key));

            if (file.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);

                    // The cast is unchecked, so a stored value of another type fails with
                    // ClassCastException only where the caller uses the result.
                    T value = (T) ois.readObject();

                    // Move the entry to the most recently used end of the LRU list.
                    String filePath = file.getAbsolutePath();
                    // Moving the path to the tail keeps the head as the least recently used entry,
                    // which is the end the maintenance thread evicts from.
                    synchronized (lruLock) {
                        lru.remove(filePath);
                        lru.addLast(filePath);
                    }
                    return value;
                } catch (FileNotFoundException e) {
                } catch (StreamCorruptedException e) {
                    // An unreadable file, such as one left empty or partly written by a failed
                    // put, is deleted so later reads miss cleanly. A ClassNotFoundException leaves
                    // the file in place.
                    remove(key);
                } catch (IOException e) {
                    remove(key);
                } catch (ClassNotFoundException e) {
                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            return null;
        }

        /**
         * A null stored value and a missing file look the same here; both yield defaultValue.
         */
        public <T> T get(String key, T defaultValue) {
            T item = get(key);
            return item != null ? item : defaultValue;
        }

        public <T> void put(String key, T value) {
            File file = new File(cacheRoot, escapeFileName(key));
            // Starts as true so that if createNewFile throws, the file is treated as already
            // existing and is not added to lru.
            boolean fileExists = true;
            try {
                // createNewFile returns false when the file already exists, so only keys written
                // for the first time are appended to lru. Overwriting a key leaves its LRU
                // position unchanged.
                fileExists = !file.createNewFile();
            } catch (IOException e) {
            }
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // FileOutputStream truncates any earlier content. A value that cannot be
                // serialized makes writeObject throw; the exception is swallowed, and the leftover
                // file is removed by the next get that fails to read it.
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
                if (!fileExists) {
                    synchronized (lruLock) {
                        if (!fileExists) {
                            lru.addLast(file.getAbsolutePath());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * lru is only changed when the file existed, so a key that was never stored is a no-op.
         */
        public void remove(String key) {
            File file = new File(cacheRoot, escapeFileName(key));
            if (file.exists()) {
                if (!file.delete()) {
                    file.deleteOnExit();
                }
                synchronized (lruLock) {
                    lru.remove(file.getAbsolutePath());
                }
            }
        }

        public boolean exists(String key) {
            return new File(cacheRoot, escapeFileName(key)).exists();
        }

        /**
         * Used by every disk operation to turn a key into a single file name inside cacheRoot.
         */
        private String escapeFileName(String key) {
            return pattern.matcher(key).replaceAll("_");
        }

        /**
         * Holds absolute file paths, least recently used first. It is touched only while holding
         * lruLock, because get, put, remove and the maintenance thread all change it.
         */
        LinkedList<String> lru;
        static final Object lruLock = new Object();
    } // END private static class CacheStore.PersistentCacheStore
} // END public abstract class CacheStore
