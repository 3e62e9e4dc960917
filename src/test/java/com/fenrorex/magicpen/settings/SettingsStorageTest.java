package com.fenrorex.magicpen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.common.StoragePaths;
import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.settings.activity.MainSettingStorageActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingStorageClearActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingStorageClearCSVActivity;
import com.fenrorex.universal.config.StorageConfig;
import com.fenrorex.universal.thread.ThreadPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import thirdparty.module.core.runtime.launcher.ModuleLauncher;

/** The storage menu, "clear storage" (files, databases, favourites, intercom, font size, broadcast) and "clear records". */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ModuleLauncher.prepare();
        ModuleLauncher.configure();
        ModuleLauncher.init(app);
    }

    private static File write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private void createDatabase(String name) {
        SQLiteDatabase db = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE t (x INTEGER)");
        db.close();
    }

    /** Whether the database is there with the table createDatabase made. */
    private boolean holdsTable(String name) {
        if (!app.getDatabasePath(name).exists()) {
            return false;
        }
        try (SQLiteDatabase db = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
             Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"t"})) {
            return tables.moveToFirst();
        }
    }

    /** Waits for the screen's work on the common executor, then for what it posted to the main thread. */
    private static void settle() throws Exception {
        ThreadPoolExecutor executor = ThreadPoolManager.Companion.getInstance().getCommonExecutor();
        long end = System.currentTimeMillis() + 10_000;
        while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        executor.awaitTermination(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    @Test
    public void menuRowsOpenTheClearScreens() {
        MainSettingStorageActivity menu = Robolectric.buildActivity(MainSettingStorageActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals(MainSettingStorageClearActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals(MainSettingStorageClearCSVActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearStorageEmptiesFilesDatabasesFavouritesAndResetsTheDevice() throws Exception {
        File note = write(StorageConfig.ROOT_PATH + "/records/a/note.txt");
        File kept = write(StoragePaths.CSV_PATH + "/Favorite/fav.csv");
        for (String name : new String[]{"TextTransHistory", "chat_history.db", "Intercom"}) {
            createDatabase(name);
        }
        CollectionRepository favourites = new CollectionRepository(app);
        CollectionEntity entity = new CollectionEntity();
        entity.setRecognitionMsg("hello");
        entity.setTranslateMsg("bonjour");
        favourites.insertOrUpdate(entity);
        FontSizeSettings.getInstance(app).setFontSize(1);

        MainSettingStorageClearActivity screen = Robolectric.buildActivity(MainSettingStorageClearActivity.class).setup().get();
        assertEquals(app.getString(R.string.settings_storage_clear_storge),
                ((TextView) screen.findViewById(R.id.title_textview)).getText().toString());
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.click_btn).performClick();
        settle();

        assertFalse(note.exists());
        assertFalse(new File(StorageConfig.ROOT_PATH).exists());
        assertTrue("records outside the app's tree stay", kept.exists());
        for (String name : new String[]{"TextTransHistory", "chat_history.db", "Intercom"}) {
            // gone (the intercom service the clear restarts opens its database anew, empty)
            assertFalse(name, holdsTable(name));
        }
        assertEquals(0, new CollectionRepository(app).count());
        assertEquals(0, FontSizeSettings.getInstance(app).getFontSize());
        assertEquals(IntercomService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.delete_storage_success), toastText());
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.fenrorex.kazuna.deleteStorageBroadcast".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void clearRecordsDeletesTheCsvTreeOnly() throws Exception {
        File online = write(StoragePaths.DIALOG_TALK_ONLINE_PATH + "/2026.csv");
        File favourite = write(StoragePaths.FAVORITE_PATH + "/fav.csv");
        File other = write(StorageConfig.ROOT_PATH + "/keep.txt");

        MainSettingStorageClearCSVActivity screen = Robolectric.buildActivity(MainSettingStorageClearCSVActivity.class).setup().get();
        screen.findViewById(R.id.click_btn).performClick();
        settle();

        assertFalse(online.exists());
        assertFalse(favourite.exists());
        assertFalse(new File(StoragePaths.CSV_PATH).exists());
        assertTrue(other.exists());
        assertEquals(app.getString(R.string.clear_csv_success), toastText());
    }
}
