package com.fenrorex.universal.translate;

import static com.fenrorex.universal.translate.TranslationConfig.EN;
import static com.fenrorex.universal.translate.TranslationConfig.JA;
import static com.fenrorex.universal.translate.TranslationConfig.ZH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenrorex.baidu.translate.BaiduTranslator;
import com.fenrorex.classiii.translate.ClassiiTranslate;
import com.fenrorex.google.translate.GoogleTranslateProvider;
import com.fenrorex.microsoft.translate.MicrosoftTranslator;
import com.fenrorex.mirai.translate.NmtTranslator;
import com.fenrorex.universal.entity.translate.TransResult;
import com.fenrorex.xinyi.translate.XinyiTranslate;
import com.fenrorex.youdao.translate.YoudaoTranslator;
import com.fenrorex.yunyi.translate.YunyiTranslator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.soltavex.translate.HciMtTranslator;
import standin.TranslationStandIn;

/**
 * Each engine the config can name translates a text through its server (the stand-ins): English
 * "hello world" becomes Chinese "你好世界", a word the server doesn't know comes back marked.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationEnginesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TranslationConfig.install(context);
    }

    private static String translated(ITranslate engine, int src, int dst, String text) {
        TransResult result = engine.translate(7, text, src, dst);
        assertEquals("error code", 0, result.getError_code());
        assertEquals(7, result.getSession());
        StringBuilder sb = new StringBuilder();
        for (com.fenrorex.universal.entity.translate.Result r : result.getTrans_result()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(r.getDst());
        }
        return sb.toString();
    }

    @Test
    public void baiduSignsItsQueryAndKeepsLines() {
        assertEquals("你好世界\n水«ok»", translated(new BaiduTranslator(context), EN, ZH, "hello world\nwater ok"));
    }

    @Test
    public void youdaoTranslates() {
        assertEquals("你好世界", translated(new YoudaoTranslator(context), EN, ZH, "hello world"));
    }

    @Test
    public void microsoftTranslatesEachLine() {
        assertEquals("こんにちは\n駅", translated(new MicrosoftTranslator(context), EN, JA, "hello\n\nstation"));
    }

    @Test
    public void googleTranslatesThroughTheCloudLibrary() {
        String home = System.getProperty("user.home");
        try {
            assertEquals("hello world", translated(new GoogleTranslateProvider(context), ZH, EN, "你好世界"));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void miraiTranslates() {
        assertEquals("water «cup»", translated(new NmtTranslator(context), ZH, EN, "水cup"));
    }

    @Test
    public void xinyiTranslatesByModelKey() {
        assertEquals("駅", translated(new XinyiTranslate(context), EN, JA, "station"));
    }

    @Test
    public void yunyiFetchesATokenThenTranslates() {
        assertEquals("你好", translated(new YunyiTranslator(context), EN, ZH, "hello"));
    }

    @Test
    public void yunyiWithoutAppForThePairHasNoToken() {
        TransResult result = new YunyiTranslator(context).translate(7, "hello", EN, JA);
        assertEquals(52003, result.getError_code());
        assertNull(result.getTrans_result());
    }

    @Test
    public void cloudHttpTranslatesByLanguageIds() {
        assertEquals("早上好", translated(new com.fenrorex.library.cloud.translate.CloudTranslate(context), EN, ZH, "morning good"));
    }

    @Test
    public void classiiiAnswersNotBoughtUntilPaid() {
        ClassiiTranslate engine = new ClassiiTranslate();
        assertEquals(TranslationStandIn.CLASSIII_NOT_BOUGHT, engine.translate(7, "hello", EN, ZH).getError_code());
        TranslationStandIn.setClassiiiPaid(true);
        assertEquals("你好", translated(engine, EN, ZH, "hello"));
    }

    @Test
    public void soltaVexStaysBehindItsLicence() {
        TransResult result = new HciMtTranslator(context).translate(7, "hello", EN, ZH);
        assertEquals(52003, result.getError_code());
        assertNull(result.getTrans_result());
    }

    @Test
    public void unsupportedLanguageSendsNoRequest() {
        assertEquals(58001, new BaiduTranslator(context).translate(7, "hello", EN, 99).getError_code());
        assertFalse(TranslationStandIn.served().contains("fanyi-api.baidu.com"));
    }
}
