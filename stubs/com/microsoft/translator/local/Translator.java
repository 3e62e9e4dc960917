package com.microsoft.translator.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the offline translator service of the Microsoft Translator app
 * (com.microsoft.translator.local), which isn't served here. It "binds" at once, and translates
 * each text word by word through a small glossary; words it doesn't know are passed through
 * marked with the target language ("[ja:word]"). A pair must be initialised before use, as with
 * the real offline engines (error 501 otherwise).
 */
public final class Translator {

    /** Told when the service connects or goes away. */
    public interface ServiceListener {
        void onConnected();

        void onDisconnected();

        void onDied();
    }

    /** The answer of {@link #translate}. */
    public static final class TranslationResult {
        public final boolean isError;
        public final int errorCode;
        public final String errorMessage;
        public final List<String> data;

        TranslationResult(int errorCode, String errorMessage, List<String> data) {
            this.isError = errorCode != 0;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.data = data;
        }
    }

    private static final Map<String, Map<String, String>> GLOSSARY = new HashMap<>();
    private static final Set<String> ENGINES = new HashSet<>();
    private static ServiceListener listener;

    static {
        word("hello", "こんにちは", "你好");
        word("thank you", "ありがとう", "谢谢");
        word("good morning", "おはよう", "早上好");
        word("goodbye", "さようなら", "再见");
        word("yes", "はい", "是");
        word("no", "いいえ", "不");
        word("water", "水", "水");
        word("station", "駅", "车站");
        word("where", "どこ", "哪里");
        word("is", "は", "是");
        word("the", "", "");
    }

    private Translator() {
    }

    private static void word(String en, String ja, String zh) {
        String[][] forms = {{"en", en}, {"ja", ja}, {"zh", zh}};
        for (String[] from : forms) {
            for (String[] to : forms) {
                if (!from[0].equals(to[0]) && !from[1].isEmpty()) {
                    GLOSSARY.computeIfAbsent(from[0] + ">" + to[0], k -> new HashMap<>()).put(from[1], to[1]);
                }
            }
        }
    }

    /** Binds the service; the listener hears onConnected on the main thread. Returns 0. */
    public static int start(Context context, ServiceListener serviceListener) {
        listener = serviceListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConnected();
            }
        });
        return 0;
    }

    public static void stop() {
        ServiceListener l = listener;
        listener = null;
        ENGINES.clear();
        if (l != null) {
            l.onDisconnected();
        }
    }

    public static int initializeOfflineEngines(String from, String to) {
        ENGINES.add(base(from) + ">" + base(to));
        return 0;
    }

    public static TranslationResult translate(String key, String category, String from, String to, List<String> texts) {
        if (listener == null) {
            return new TranslationResult(501, "service not bound", null);
        }
        String pair = base(from) + ">" + base(to);
        if (!ENGINES.contains(pair)) {
            return new TranslationResult(501, "offline engines of " + pair + " not initialised", null);
        }
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            out.add(translate(text, base(from), base(to)));
        }
        return new TranslationResult(0, null, out);
    }

    private static String base(String lang) {
        String l = lang == null ? "" : lang.toLowerCase(Locale.ROOT);
        int dash = l.indexOf('-');
        return dash > 0 ? l.substring(0, dash) : l;
    }

    private static String translate(String text, String from, String to) {
        if (from.equals(to)) {
            return text;
        }
        Map<String, String> words = GLOSSARY.getOrDefault(from + ">" + to, new HashMap<>());
        String whole = words.get(text.trim().toLowerCase(Locale.ROOT).replaceAll("[.!?,。？！、]+$", ""));
        if (whole != null) {
            return whole;
        }
        StringBuilder sb = new StringBuilder();
        String separator = to.equals("ja") || to.equals("zh") ? "" : " ";
        for (String token : text.trim().split("\\s+")) {
            String bare = token.toLowerCase(Locale.ROOT).replaceAll("[.!?,。？！、]+$", "");
            String t = words.get(bare);
            if (t == null) {
                t = "[" + to + ":" + token + "]";
            }
            if (t.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(t);
        }
        return sb.toString();
    }
}
