package com.fenrorex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.storage.CsvExporter;
import com.fenrorex.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** CSV export of the stored conversation: file, row order, day counter, media scan, error codes. */
@RunWith(RobolectricTestRunner.class)
public class ChatCsvExportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void freeSpace(long megabytes) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, (int) (megabytes * 256));
    }

    private int export(List<ChatSaveMsgEntity> messages) throws Exception {
        CompletableFuture<Integer> code = new CompletableFuture<>();
        new CsvExporter().exportOnlineDialog(app, messages, code::complete);
        return code.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void storedConversationIsWrittenOldestFirstUnderTheDaysNumberedName() throws Exception {
        freeSpace(400);
        ChatSaveMsgRepository store = new ChatSaveMsgRepository(app);
        store.insertMessage(new ChatSaveMsgEntity(null, "good morning", "おはよう", 3, 18, 1L, false, null, true, 0, null));
        store.insertMessage(new ChatSaveMsgEntity(null, "ありがとう", "thank \"you\"", 18, 3, 2L, false, null, false, 0, null));
        store.insertMessage(new ChatSaveMsgEntity(null, "offline", "row", 3, 18, 3L, false, null, true, 1, null));

        assertEquals(0, export(store.loadMessagesByType(0)));
        assertEquals(0, export(store.loadMessagesByType(0)));

        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File first = new File(StoragePaths.DIALOG_TALK_ONLINE_PATH, "Dialog_online_" + day + "_001.csv");
        assertTrue(new File(StoragePaths.DIALOG_TALK_ONLINE_PATH, "Dialog_online_" + day + "_002.csv").exists());
        byte[] bytes = Files.readAllBytes(first.toPath());
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, java.util.Arrays.copyOf(bytes, 3));
        assertEquals("\"good morning\",\"おはよう\",\n\"ありがとう\",\"thank \"\"you\"\"\",\n",
                new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(StoragePaths.DIALOG_TALK_ONLINE_PATH, sent.get(1).getData().getPath());
    }

    @Test
    public void emptyHistoryAndLowStorageGiveTheirCodes() throws Exception {
        freeSpace(400);
        assertEquals(1005, export(new ChatSaveMsgRepository(app).loadMessagesByType(0)));
        freeSpace(300);
        List<ChatSaveMsgEntity> one = java.util.Collections.singletonList(
                new ChatSaveMsgEntity(1L, "a", "b", 3, 18, 1L, false, null, true, 0, null));
        assertEquals(2009, export(one));
    }
}
