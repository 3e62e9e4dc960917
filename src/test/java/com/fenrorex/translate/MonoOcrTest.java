package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.fenrorex.monoocr.recognizer.GoogleOcrRecognizer;
import com.fenrorex.monoocr.recognizer.OcrRecognizer;
import com.fenrorex.monoocr.recognizer.YouDaoRecognizer;
import com.fenrorex.universal.entity.ocr.OCRConfig;
import com.fenrorex.universal.entity.ocr.OCRItemText;
import com.fenrorex.universal.entity.ocr.OCRRequest;
import com.fenrorex.universal.entity.ocr.OCRRespond;
import com.fenrorex.universal.ocr.IOCRCallback;
import com.fenrorex.universal.ocr.OcrRecognizerRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.OcrStandIn;
import standin.StandInServer;

/**
 * Job: OCR of a photo on the Mono OCR server (provider 4), and the paid engine's refusal; on Youdao
 * (5) with the shipped keys, and on Google Vision (1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonoOcrTest {

    private static final class Result implements IOCRCallback {
        final CountDownLatch done = new CountDownLatch(1);
        OCRRespond respond;
        int error;

        @Override
        public void onResult(OCRRespond result) {
            respond = result;
            done.countDown();
        }

        @Override
        public void onError(int requestId, int errorCode) {
            error = errorCode;
            done.countDown();
        }
    }

    private static Result recognize(File photo, int provider, int type) throws Exception {
        OcrRecognizerRouter router = new OcrRecognizerRouter();
        router.registerRecognizer(4, new OcrRecognizer());
        router.registerRecognizer(5, new YouDaoRecognizer(RuntimeEnvironment.getApplication()));
        router.registerRecognizer(1, new GoogleOcrRecognizer(RuntimeEnvironment.getApplication()));
        Result result = new Result();
        router.callback(result);
        OCRConfig config = new OCRConfig();
        config.setProvider(provider);
        config.setLangId(3);
        config.setType(type);
        OCRRequest request = new OCRRequest();
        request.setImagePath(photo.getPath());
        request.setSession(7);
        request.setConfig(config);
        router.recognize(request);
        // Google's failure comes on the main thread
        for (int i = 0; i < 400 && !result.done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void twoLinesOfTextComeBackAsTwoWordsWithTheirBoxes() throws Exception {
        StandInServer.start();
        OcrStandIn.register();
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(40, 50, 360, 80, ink);
        canvas.drawRect(40, 150, 200, 170, ink);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Result result = recognize(photo, 4, 0);
        assertEquals(0, result.error);
        assertEquals(7, result.respond.getSession());
        List<OCRItemText> words = result.respond.getWords();
        assertEquals(2, words.size());
        assertEquals("hello", words.get(0).getText());
        assertEquals(40, words.get(0).getBoundingBox().getX());
        assertEquals(50, words.get(0).getBoundingBox().getY());
        assertEquals(320, words.get(0).getBoundingBox().getWidth());
        assertEquals("good morning", words.get(1).getText());
        assertEquals(150, words.get(1).getBoundingBox().getY());

        assertEquals(59005, recognize(photo, 4, 2).error);

        Result youdao = recognize(photo, 5, 0);
        assertEquals(0, youdao.error);
        assertEquals("hello", youdao.respond.getWords().get(0).getText());
        assertEquals("good morning", youdao.respond.getWords().get(1).getText());
        Result google = recognize(photo, 1, 0);
        assertEquals(0, google.error);
        assertEquals("hello\ngood morning", google.respond.getWords().get(0).getText());
    }

    @Test
    public void photoThatCannotBeReadIsReportedAsAnError() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        assertEquals(9000, recognize(photo, 1, 0).error);
    }
}
