package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.translate.activity.picture.PictureCaptureActivityPhoto;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.PictureTransHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.OcrStandIn;
import standin.StandInServer;

/** Job: the older capture screen — its history strip (stale rows dropped, edit, delete) and a photo with no text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraCaptureTest.PhotoCamera.class)
public class PictureCaptureScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void save(PictureTransHistoryStore store, File photo, boolean exists) throws Exception {
        if (exists) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(PhotoTranslateTest.page(80, 60, true));
            }
        }
        PictureTransHistory history = new PictureTransHistory();
        history.setSrcImagePath(photo.getPath());
        history.setSrcTranText(photo.getName());
        store.save(history);
        Thread.sleep(2);
    }

    @Test
    public void historyStripIsEditedAndAPhotoWithNoTextGivesTheFailureTip() throws Exception {
        StandInServer.start();
        OcrStandIn.register();
        PictureTransHistoryStore store = new PictureTransHistoryStore(app);
        File dir = app.getExternalFilesDir("PhotoTranslate");
        save(store, new File(dir, "a.jpeg"), true);
        save(store, new File(dir, "gone.jpeg"), false);
        save(store, new File(dir, "b.jpeg"), true);

        PictureCaptureActivityPhoto activity = Robolectric.buildActivity(PictureCaptureActivityPhoto.class).setup().get();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.picture_trans_history_recycle);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(2, store.findAll().size());

        TextView edit = (TextView) activity.findViewById(R.id.tv_pic_tran_edit);
        edit.performClick();
        assertEquals(app.getString(R.string.picture_trans_cancel), edit.getText().toString());
        strip.measure(720, 300);
        strip.layout(0, 0, 720, 300);
        View delete = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tran_history_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("a.jpeg", store.findAll().get(0).getSrcTranText());

        activity.findViewById(R.id.picture_trans_picture).performClick();
        String failure = app.getString(R.string.picture_trans_failure);
        for (int i = 0; i < 300 && !failure.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.findAll().size());
    }
}
