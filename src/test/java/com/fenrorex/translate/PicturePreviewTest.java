package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrorex.translate.activity.picture.CaptureHistoryActivity;
import com.fenrorex.translate.activity.preview.PicturePreviewActivity;
import com.fenrorex.translate.entity.PictureTransHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job: show a picture's source text and translation, and another one picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewTest {

    private static PictureTransHistory history(String src, String dst) {
        PictureTransHistory history = new PictureTransHistory();
        history.setSrcTranText(src);
        history.setDstTranText(dst);
        return history;
    }

    @Test
    public void showsTheTextsAndSwapsInThePickFromTheAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("PictureTransHistory", history("hello", "[hello]"));
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView src = (TextView) activity.findViewById(R.id.tv_pic_review_src);
        TextView dst = (TextView) activity.findViewById(R.id.tv_pic_review_dst);
        assertEquals("hello", src.getText().toString());
        assertEquals("[hello]", dst.getText().toString());

        activity.findViewById(R.id.iv_preview_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureHistoryActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_data", history("thank you", "[thank you]")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("thank you", src.getText().toString());
        assertEquals("[thank you]", dst.getText().toString());

        activity.findViewById(R.id.iv_preview_album).performClick();
        album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
