package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrorex.common.StoragePaths;
import com.fenrorex.translate.activity.picture.CaptureHistoryActivity;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.PictureTransHistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Job: the capture album — browse, pick for the caller, delete, export to CSV. */
@RunWith(RobolectricTestRunner.class)
public class CaptureHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private PictureTransHistoryStore store;

    @Before
    public void threePictures() throws Exception {
        store = new PictureTransHistoryStore(context);
        for (String word : new String[]{"hello", "thank you", "good morning"}) {
            File photo = new File(context.getExternalFilesDir("PhotoTranslate"), word + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(word.getBytes(StandardCharsets.UTF_8));
            }
            PictureTransHistory history = new PictureTransHistory();
            history.setSrcImagePath(photo.getPath());
            history.setSrcTranText(word);
            history.setDstTranText("[" + word + "]");
            store.save(history);
            Thread.sleep(2);
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(Activity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.rc_preview_recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    @Test
    public void pickedPictureGoesBackToTheCaller() throws Exception {
        CaptureHistoryActivity activity = Robolectric.buildActivity(CaptureHistoryActivity.class).setup().get();
        shadowOf(activity).setCallingActivity(new ComponentName(context, "caller"));
        RecyclerView grid = grid(activity);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_capture_history_image).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        PictureTransHistory picked = result.getParcelableExtra("picture_data");
        assertEquals("good morning", picked.getSrcTranText());
        assertEquals("[good morning]", picked.getDstTranText());
    }

    @Test
    public void exportPromptSaysAllOnlyWhileEveryPictureIsChecked() throws Exception {
        CaptureHistoryActivity activity = Robolectric.buildActivity(CaptureHistoryActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        activity.findViewById(R.id.picture_tans_header_right_icon_two).performClick();
        CheckBox all = (CheckBox) activity.findViewById(R.id.cb_picture_tans_header_check);
        all.setPressed(true);
        all.performClick();
        activity.findViewById(R.id.iv_picture_tans_header_csv_export).performClick();
        assertEquals(context.getString(R.string.picture_csv_confirm_generate_all_tips), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        activity.findViewById(R.id.picture_tans_header_back).performClick();
        activity.findViewById(R.id.picture_tans_header_right_icon_two).performClick();
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        CheckBox one = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_capture_history_check);
        one.setPressed(true);
        one.performClick();
        activity.findViewById(R.id.iv_picture_tans_header_csv_export).performClick();
        assertEquals(context.getString(R.string.picture_csv_confirm_generate_tips), prompt());
    }

    private static String prompt() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void checkedPicturesAreExportedToCsvThenDeleted() throws Exception {
        CaptureHistoryActivity activity = Robolectric.buildActivity(CaptureHistoryActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        activity.findViewById(R.id.picture_tans_header_right_icon_two).performClick();
        grid.measure(720, 1280);
        grid.layout(0, 0, 720, 1280);
        for (int position : new int[]{0, 2}) {
            CheckBox check = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_item_capture_history_check);
            check.setPressed(true);
            check.performClick();
        }

        File csvDir = new File(StoragePaths.CSV_PATH, "Photo_Translate");
        activity.findViewById(R.id.iv_picture_tans_header_csv_export).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_delete_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        File[] csv = csvDir.listFiles((dir, name) -> name.endsWith(".csv"));
        assertNotNull(csv);
        assertEquals(1, csv.length);
        String text = new String(Files.readAllBytes(csv[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"good morning\",\"[good morning]\""));
        assertTrue(text, text.contains("\"hello\",\"[hello]\""));
        assertTrue(text, !text.contains("thank you"));
        String base = csv[0].getName().replace(".csv", "");
        assertEquals(2, new File(csvDir, base).listFiles().length);

        activity.findViewById(R.id.iv_picture_tans_header_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        waitFor(() -> store.findAll().size() == 1);
        assertEquals("thank you", store.findAll().get(0).getSrcTranText());
    }
}
