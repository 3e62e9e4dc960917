package com.fenrorex.universal.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.thread.ThreadPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Recording to a file the way the audio encoder does: chunks written in the background, checked against free space. */
@RunWith(RobolectricTestRunner.class)
public class FileRecordTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    private AsyncFileWriter writer(String path) {
        return AsyncFileWriter.Companion.create(app).setFilePath(path).setAppend(true).setErrorCallback(errors::add);
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void chunksAreWrittenAndAnExistingRecordingIsKept() throws Exception {
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        String path = StoragePaths.cacheDir + "/record/rec.aac";
        AsyncFileWriter writer = writer(path);
        assertEquals(0, writer.open(FileRecord.Companion.getStreamType()));
        writer.writeAsync(new byte[] {1, 2, 3});
        writer.writeAsync(new byte[] {4, 5});
        assertTrue(await(() -> writer.getLength() == 5));
        writer.close();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, FileUtils.readFileBytes(path));
        // a second recording to the same name is refused and leaves the first as it was
        assertEquals(2001, writer(path).open(FileRecord.Companion.getStreamType()));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, FileUtils.readFileBytes(path));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void recordingStopsWhenTheStorageFillsUp() throws Exception {
        // the storage paths are fixed when first read: the stats are given for every path
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        AsyncFileWriter writer = writer(StoragePaths.cacheDir + "/record/full.aac");
        assertEquals(0, writer.open(FileRecord.Companion.getStreamType()));
        ShadowStatFs.registerStats("/", 1000000, 1000, 1000);
        // free space is looked at again every few chunks: the first look after it ran out stops the recording
        ThreadPoolExecutor pool = ThreadPoolManager.Companion.getInstance().getWriteExecutor();
        int chunks = 0;
        while (errors.isEmpty() && chunks < 40) {
            int written = ++chunks;
            long done = pool.getCompletedTaskCount();
            writer.writeAsync(new byte[] {(byte) chunks});
            // each chunk's write, free-space look and error report end before the next is sent
            assertTrue(await(() -> pool.getCompletedTaskCount() > done || pool.isTerminated()));
            assertEquals(written, writer.getLength());
        }
        assertEquals(List.of(2009), errors);
        assertTrue(chunks > 1 && chunks <= 31);
        // no space: a new recording is refused at once
        assertEquals(2009, writer(StoragePaths.cacheDir + "/record/next.aac").open(FileRecord.Companion.getStreamType()));
    }
}
