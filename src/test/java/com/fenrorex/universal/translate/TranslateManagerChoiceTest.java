package com.fenrorex.universal.translate;

import static com.fenrorex.universal.translate.TranslationConfig.EN;
import static com.fenrorex.universal.translate.TranslationConfig.FR;
import static com.fenrorex.universal.translate.TranslationConfig.JA;
import static com.fenrorex.universal.translate.TranslationConfig.KO;
import static com.fenrorex.universal.translate.TranslationConfig.ZH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.baidu.translate.BaiduTranslator;
import com.fenrorex.classiii.translate.ClassiiTranslate;
import com.fenrorex.microsoft.translate.MicrosoftTranslator;
import com.fenrorex.mirai.translate.NmtTranslator;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.entity.translate.TransRespone;
import com.fenrorex.xinyi.translate.XinyiTranslate;
import com.fenrorex.youdao.translate.YoudaoTranslator;
import com.fenrorex.yunyi.translate.YunyiTranslator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.TranslationStandIn;

/**
 * TranslateManager picks the engine: the one asked for when it serves the pair, else the pair
 * table (forward engine / reverse engine), else the languages' own providers in the server list's
 * order, else 17; a failure is retried once (17, or 2 after 17) except for a requested classiii.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateManagerChoiceTest {

    private static final String BAIDU = "fanyi-api.baidu.com";
    private static final String YOUDAO = "openapi.youdao.com";
    private static final String MICROSOFT = "api.cognitive.microsofttranslator.com";
    private static final String XINYI = "api.open.newtranx.com";
    private static final String YUNYI = "xm-nmt-1.cloudtrans.org:2201";
    private static final String CLASSIII = "translate.classiii.info";

    private Context context;
    private TranslateManager manager;
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(8);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TranslationConfig.install(context);
        manager = new TranslateManager(context);
        manager.registerTranslate(3, new BaiduTranslator(context));
        manager.registerTranslate(5, new YoudaoTranslator(context));
        manager.registerTranslate(2, new MicrosoftTranslator(context));
        manager.registerTranslate(15, new NmtTranslator(context));
        manager.registerTranslate(13, new ClassiiTranslate());
        manager.registerTranslate(18, new XinyiTranslate(context));
        manager.registerTranslate(14, new YunyiTranslator(context));
        manager.setCallback(new ITranslateCallback() {
            @Override public void onResult(TransRespone respone) {
                events.add(respone);
            }

            @Override public void onError(int session, int errorCode) {
                events.add("error " + errorCode);
            }

            @Override public void onException(int session, int errorCode) {
                events.add("exception " + errorCode);
            }
        });
        TranslationStandIn.clearServed();
    }

    private TransRequest request(int src, int dst, String text, int provider) {
        TransRequest request = new TransRequest(5, ConfigRepository.INSTANCE.getLanguageById(context, src),
                ConfigRepository.INSTANCE.getLanguageById(context, dst), text, null);
        request.setDefaultProvider(provider);
        return request;
    }

    /** The servers asked, without the token prefetches of the Yunyi engine. */
    private static List<String> served() {
        List<String> hosts = TranslationStandIn.served();
        hosts.removeIf(h -> h.equals(YUNYI));
        return hosts;
    }

    @Test
    public void pairTableNamesTheEngineEachWay() throws Exception {
        manager.translateAsync(request(ZH, EN, "你好", -1));
        assertEquals("hello", ((TransRespone) events.poll(10, TimeUnit.SECONDS)).getText());
        assertEquals(Collections.singletonList(YOUDAO), served());

        TranslationStandIn.clearServed();
        assertEquals("你好世界", manager.translate(request(EN, ZH, "hello world", -1)).getText());
        assertEquals(Collections.singletonList(MICROSOFT), served());
    }

    @Test
    public void withoutPairTheEarlierServerOfTheLanguagesProvidersServes() {
        // Japanese names Mirai (15), Chinese Baidu (3); Baidu stands first in the server list.
        assertEquals("你好", manager.translate(request(JA, ZH, "こんにちは", -1)).getText());
        assertEquals(Collections.singletonList(BAIDU), served());
    }

    @Test
    public void requestedEngineServesWhenItHasThePair() {
        assertEquals("hello", manager.translate(request(ZH, EN, "你好", 18)).getText());
        assertEquals(Collections.singletonList(XINYI), served());
    }

    @Test
    public void sameLanguageIsEchoed() {
        TransRespone respone = manager.translate(request(ZH, ZH, "你好", -1));
        assertEquals("你好", respone.getText());
        assertTrue(served().isEmpty());
    }

    @Test
    public void noEngineForThePairFallsTo17ThenRetriesWithMicrosoft() {
        // Neither French's Google (1) nor Korean's Xinyi (18) has Korean: 17, not registered here,
        // fails and the one retry goes to Microsoft.
        assertEquals("«hello»", manager.translate(request(FR, KO, "bonjour", -1)).getText());
        assertEquals(Collections.singletonList(MICROSOFT), served());
    }

    @Test
    public void failedEngineIsRetriedOnceWith17() {
        // Yunyi has no app for English-Japanese: 52003, then 17 (not registered) gives 59003.
        assertNull(manager.translate(request(EN, JA, "hello", 14)));
        assertEquals("error 59003", events.poll());
    }

    @Test
    public void requestWithoutSourceLanguageEndsInTheEnginesError() {
        // 9 is no language of the table: 17 (not registered) gives nothing, Microsoft refuses -1.
        assertNull(manager.translate(request(9, EN, "hello", -1)));
        assertEquals("exception 58001", events.poll());
    }

    @Test
    public void requestedClassiiiIsNotRetried() {
        assertNull(manager.translate(request(ZH, EN, "你好", 13)));
        assertEquals("error " + TranslationStandIn.CLASSIII_NOT_BOUGHT, events.poll());
        assertEquals(Arrays.asList(CLASSIII), served());
    }
}
