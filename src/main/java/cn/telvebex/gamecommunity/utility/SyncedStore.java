/*
 * Wraps the private "gc_prefs" SharedPreferences with one read-write lock per instance. read()
 * takes the shared read lock and its Reader's complete() releases it. edit() takes the exclusive
 * write lock and its Editor's commit() writes and releases it. Every call must be paired with its
 * release on the same thread, or other threads block.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 线程间同步读写的SharedPreferences：read()/edit()取得锁，complete()/commit()释放
 */
public class SyncedStore {

    private static final String PREFS_NAME = "gc_prefs";

    private final SharedPreferences mPrefs;
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    public SyncedStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Reader read() {
        // Several readers may hold the lock together. complete must be called on this same thread,
        // or unlock throws IllegalMonitorStateException.
        mLock.readLock().lock();
        return new Reader();
    }

    public Editor edit() {
        // Blocks until all readers and any writer are done. Calling this while the same thread
        // holds a Reader blocks forever, because ReentrantReadWriteLock can't upgrade a read lock
        // to a write lock.
        mLock.writeLock().lock();
        return new Editor(mPrefs.edit());
    }

    public class Reader {
        public String getString(String key, String defValue) {
            return mPrefs.getString(key, defValue);
        }

        public void complete() {
            mLock.readLock().unlock();
        }
    }

    public class Editor {
        private final SharedPreferences.Editor mEditor;

        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public void putString(String key, String value) {
            mEditor.putString(key, value);
        }

        public void remove(String key) {
            mEditor.remove(key);
        }

        public void commit() {
            try {
                // Writes synchronously, and the finally block releases the write lock even if the
                // commit throws.
                mEditor.commit();
            } finally {
                mLock.writeLock().unlock();
            }
        }
    }
}
