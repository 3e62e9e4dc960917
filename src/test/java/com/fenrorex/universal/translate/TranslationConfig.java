package com.fenrorex.universal.translate;

import android.content.Context;

import com.fenrorex.universal.utils.config.BaseConfigHelper;
import com.fenrorex.universal.utils.config.ISOHelper;
import com.fenrorex.universal.utils.config.LanguageConfigHelper;
import com.fenrorex.universal.utils.config.TranslatePairConfigHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.TranslationStandIn;

/**
 * The language, ISO and translate-pair configs the translation tests run on (written where the
 * app reads its configs), with the stand-in servers started: Chinese 0, English 108, Japanese 2,
 * French 3, Korean 4 (only Microsoft has it); the pair Chinese/English names Youdao (5) forward
 * and Microsoft (2) back.
 */
public final class TranslationConfig {

    static final int ZH = 0;
    static final int EN = 108;
    static final int JA = 2;
    static final int FR = 3;
    static final int KO = 4;

    private static final String LANGUAGES = "{\"language\":["
            + "{\"id\":0,\"name\":\"Chinese\",\"translate\":{\"provider\":3}},"
            + "{\"id\":108,\"name\":\"English\",\"translate\":{\"provider\":3}},"
            + "{\"id\":2,\"name\":\"Japanese\",\"translate\":{\"provider\":15}},"
            + "{\"id\":3,\"name\":\"French\",\"translate\":{\"provider\":1}},"
            + "{\"id\":4,\"name\":\"Korean\",\"translate\":{\"provider\":18}}]}";

    private static final String ISO = "{\"enabled\":0,\"recognize\":[],\"synthesis\":[],\"translate\":["
            + iso(1, "0:zh-CN", "108:en", "2:ja", "3:fr") + "," + iso(2, "0:zh-Hans", "108:en", "2:ja", "3:fr", "4:ko") + ","
            + iso(3, "0:zh", "108:en", "2:jp", "3:fra") + "," + iso(5, "0:zh-CHS", "108:en", "2:ja", "3:fr") + ","
            + iso(7, "0:zh", "108:en") + "," + iso(13, "0:zh", "108:en", "2:ja") + ","
            + iso(14, "0:zh-cn", "108:en", "2:ja") + "," + iso(15, "0:zh", "108:en", "2:ja") + ","
            + iso(18, "0:zh", "108:en", "2:ja") + "]}";

    private static final String PAIRS = "{\"config\":[{\"src\":0,\"dst\":108,\"engine\":5,\"reverse\":2}]}";

    private TranslationConfig() {
    }

    private static String iso(int provider, String... codes) {
        StringBuilder sb = new StringBuilder("{\"provider\":" + provider + ",\"content\":[");
        for (int i = 0; i < codes.length; i++) {
            String[] c = codes[i].split(":");
            sb.append(i > 0 ? "," : "").append("{\"langId\":").append(c[0]).append(",\"language\":\"").append(c[1]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    public static void install(Context context) throws IOException {
        TranslationStandIn.start();
        TranslationStandIn.languageId(ZH, "zh");
        TranslationStandIn.languageId(EN, "en");
        TranslationStandIn.languageId(JA, "ja");
        TranslationStandIn.languageId(FR, "fr");
        TranslationStandIn.setClassiiiPaid(false);
        TranslationStandIn.clearServed();
        write(context, "mono_language_config.json", LANGUAGES);
        write(context, "mono_language_iso_config.json", ISO);
        write(context, "mono_translate_pair_config.json", PAIRS);
        reload(context, LanguageConfigHelper.Companion.getInstance(context));
        reload(context, ISOHelper.Companion.build(context));
        reload(context, TranslatePairConfigHelper.Companion.getInstance(context));
    }

    /** The configs the app ships instead (the stand-ins told its languages: 0 zh, 18 ja, 3 en, 19 ko). */
    public static void shipped(Context context) {
        TranslationStandIn.start();
        TranslationStandIn.languageId(0, "zh");
        TranslationStandIn.languageId(18, "ja");
        TranslationStandIn.languageId(3, "en");
        TranslationStandIn.languageId(19, "ko");
        reload(context, LanguageConfigHelper.Companion.getInstance(context));
        reload(context, ISOHelper.Companion.build(context));
        reload(context, TranslatePairConfigHelper.Companion.getInstance(context));
    }

    private static void write(Context context, String name, String json) throws IOException {
        Files.write(new File(context.getFilesDir(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reload(Context context, BaseConfigHelper<?> helper) {
        helper.setContextRef(new WeakReference<>(context));
        helper.configChanged();
    }
}
