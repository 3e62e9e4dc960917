/*
 * Keeps the latest BubbleMessage for each model type, both in memory and in a private
 * SharedPreferences file. The single instance loads every stored entry from the file when it is
 * first created. save then writes to the file and to the in-memory SparseArray, both keyed by
 * model type, so a newer message replaces an older one of the same type. getMessages reads only
 * the in-memory copy.
 */
package com.fenrorex.magicpen.bubble;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.fenrorex.common.model.BubbleMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存储Bubble信息
 */
public class BubbleStore {

    /**
     * Created once; later getInstance calls ignore their Context and reuse the one from the first
     * call.
     */
    private static BubbleStore instance;
    private Context context;
    /**
     * Keyed by getModelType(), with one message per type.
     */
    private SparseArray<BubbleMessage> messages;

    public static BubbleStore getInstance(Context context) {
        if (instance == null) {
            synchronized (BubbleStore.class) {
                if (instance == null) {
                    instance = new BubbleStore(context);
                }
            }
        }
        return instance;
    }

    private BubbleStore(Context context) {
        this.context = context;
        this.messages = new SparseArray<>();
        loadMessages();
    }

    public void save(BubbleMessage message) {
        if (message != null) {
            SharedPreferences prefs =
                    context.getSharedPreferences("bubble_prefs.xml", Context.MODE_PRIVATE);
            String json = JSON.toJSONString(message);
            // The model type, written as a decimal string, is the preference key, so each type
            // keeps a single entry; apply writes asynchronously.
            prefs.edit().putString("" + message.getModelType(), json).apply();

            messages.put(message.getModelType(), message);
        }
    }

    public List<BubbleMessage> getMessages() {
        // Returns null rather than an empty list when no messages are held, so callers must check
        // for null.
        int size = messages == null ? 0 : messages.size();
        List<BubbleMessage> ms = null;
        if (size > 0) {
            ms = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int key = messages.keyAt(i);
                BubbleMessage message = messages.get(key);
                if (message != null) {
                    ms.add(message);
                }
            }
        }
        return ms;
    }

    private void loadMessages() {
        SharedPreferences prefs =
                context.getSharedPreferences("bubble_prefs.xml", Context.MODE_PRIVATE);

        Map<String, ?> content = prefs.getAll();
        if (content != null) {
            Set<? extends Map.Entry<String, ?>> entries = content.entrySet();
            for (Map.Entry<String, ?> entry : entries) {
                if (entry != null && entry.getValue() != null) {
                    // Values are read back as the JSON strings that save wrote.
                    String sValue = (String) entry.getValue();
                    try {
                        BubbleMessage bubbleMessage =
                                JSON.parseObject(sValue, BubbleMessage.class);
                        if (bubbleMessage != null) {
                            messages.put(bubbleMessage.getModelType(), bubbleMessage);
                        }
                    } catch (Exception e) {
                        // An entry that fails to parse is skipped, and the remaining entries still
                        // load.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
