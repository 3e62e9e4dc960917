package com.fenrorex.universal;

import static org.junit.Assert.assertTrue;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.entity.logger.ExceptionBody;
import com.fenrorex.universal.logger.ExceptionManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import standin.DeviceBackendStandIn;

/** Exception reports: stored (back-to-back duplicates dropped), uploaded, cleared on success. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    private static ExceptionBody failure(int module, String detail) {
        ExceptionBody body = new ExceptionBody();
        body.setModules(module);
        body.setDetail(detail);
        return body;
    }

    private static String text(File file) {
        byte[] bytes = FileUtils.readFileBytes(file.getPath());
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void reportsAreUploadedOnceAndCleared() {
        DeviceBackendStandIn.start();
        DeviceBackendStandIn.exceptions.clear();
        ExceptionManage.INSTANCE.clearExceptions();
        File store = new File(StoragePaths.internalDir + "/.Exception/exception.txt");
        StartApp.await(() -> false, 300);
        ExceptionBody timeout = failure(3, "translate 17 : 1006");
        ExceptionManage.INSTANCE.putException(timeout);
        ExceptionManage.INSTANCE.putException(timeout);
        ExceptionManage.INSTANCE.putException(failure(1, "recognize 4 : 5002"));
        // stored in the background, one record per exception
        assertTrue(StartApp.await(() -> text(store).split("\\*#06#\\*").length == 2, 5000));
        ExceptionManage.INSTANCE.uploadExceptions();
        assertTrue(StartApp.await(() -> DeviceBackendStandIn.exceptions.size() == 2, 10000));
        assertTrue(DeviceBackendStandIn.exceptions.get(0).contains("translate 17 : 1006"));
        // the server took them: the store is emptied
        assertTrue(StartApp.await(() -> text(store).isEmpty(), 5000));
    }
}
