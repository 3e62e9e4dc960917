/*
 * Keeps a list of hint strings in memory and mirrors them as the keys of a private
 * SharedPreferences file, so they survive restarts. A single shared instance loads the stored keys
 * once, when it is built. addHint and removeHint change the list under a write lock and update the
 * file. getHints copies the list under a read lock.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HintCache {
    private Vector<String> hints;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private static HintCache instance;
    private SharedPreferences prefs = null;
    private HintCache(Context context){
        hints = new Vector<>();
        // Each hint is stored as a key with an empty value, and only the keys are read back. The
        // order getAll returns them in need not match the order they were added.
        prefs = context.getSharedPreferences("intercom.hint",Context.MODE_PRIVATE);
        Map<String,?> map = prefs.getAll();
        for(Map.Entry<String,?> ent : map.entrySet()){
            hints.add(ent.getKey());
        }
    }

    /**
     * Only the first caller's Context is used to open the preferences; later calls ignore their
     * argument.
     */
    public static HintCache getInstance(final Context context){
        if(instance == null){
            synchronized (HintCache.class){
                if(instance == null){
                    instance = new HintCache(context);
                }
            }
        }
        return instance;
    }

    private void persistHint(String hint){
        prefs.edit().putString(hint,"").apply();
    }

    private void eraseHint(String hint){
        prefs.edit().remove(hint).apply();
    }

    public void addHint(String hint){
        lock.writeLock().lock();
        try {
            // A hint that is already present is removed and appended again, so it moves to the end
            // without a second file write; only a new hint is persisted. Example: adding "a" to
            // [a, b] gives [b, a].
            if (hints.contains(hint)) {
                hints.remove(hint);
            } else {
                persistHint(hint);
            }
            hints.addElement(hint);
        }finally {
            lock.writeLock().unlock();
        }
    }

    public void removeHint(String hint){
        lock.writeLock().lock();
        try {
            hints.remove(hint);
            eraseHint(hint);
        }finally {
            lock.writeLock().unlock();
        }
    }

    public List<String> getHints(){
        lock.readLock().lock();
        try {
            int count = hints.size();
            List<String> hintArr = null;
            // Returns null rather than an empty list when there are no hints, so callers must
            // check for null.
            if (count > 0) {
                hintArr = new ArrayList<>();
                for(int i = 0;i < count;i++){
                    hintArr.add(hints.get(i));
                }
            }
            return hintArr;
        }finally {
            lock.readLock().unlock();
        }
    }

    public int getHintCount(){
        return hints.size();
    }
}
