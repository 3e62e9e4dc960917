package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.LangSelectHistoryStore;
import com.fenrorex.translate.history.PictureTransHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The translate history database: the picture album's cap and the recent-language lists. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHistoryStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pictureHistoryKeepsTheTenNewestAndDeletesTheOthersPictures() throws Exception {
        PictureTransHistoryStore store = new PictureTransHistoryStore(context);
        File dir = context.getExternalFilesDir("PhotoTranslate");
        File[] photos = new File[12];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(dir, i + ".jpeg");
            assertTrue(photos[i].createNewFile());
            PictureTransHistory history = new PictureTransHistory();
            history.setSrcImagePath(photos[i].getPath());
            history.setSrcTranText("text " + i);
            store.save(history);
            Thread.sleep(2);
        }
        List<PictureTransHistory> all = store.findAll();
        assertEquals(10, all.size());
        assertEquals("text 11", all.get(0).getSrcTranText());
        assertEquals("text 2", all.get(9).getSrcTranText());
        assertFalse(photos[0].exists());
        assertFalse(photos[1].exists());
        assertTrue(photos[2].exists());
    }

    @Test
    public void languageHistoryHoldsFiveNewestPerTypeWithoutRepeats() {
        LangSelectHistoryStore store = new LangSelectHistoryStore(context);
        int[] picked = {3, 18, 4, 5, 6, 7, 3};
        for (int langId : picked) {
            store.save(new LangSelectHistory(null, 2, langId, "lang " + langId, "", 0));
        }
        store.save(new LangSelectHistory(null, 3, 9, "lang 9", "", 0));

        List<LangSelectHistory> source = store.findByType(2);
        assertEquals(5, source.size());
        int[] expected = {3, 7, 6, 5, 4};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], source.get(i).getLangId());
        }
        assertEquals(1, store.findByType(3).size());
    }
}
