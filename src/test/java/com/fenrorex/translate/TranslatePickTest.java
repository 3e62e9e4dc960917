package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrorex.translate.activity.TakumiAppActivity;
import com.fenrorex.translate.activity.TranslatePickActivityPhoto;
import com.fenrorex.translate.activity.picture.PictureCaptureActivityPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import thirdparty.module.core.runtime.launcher.ModuleLauncher;

/** Job: the translate pick screen — text opens the capture host, picture goes by route /phototranslate/main. */
@RunWith(RobolectricTestRunner.class)
public class TranslatePickTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleLauncher.prepare();
        ModuleLauncher.configure();
        ModuleLauncher.init(app);
        TranslatePickActivityPhoto pick = Robolectric.buildActivity(TranslatePickActivityPhoto.class).setup().get();

        pick.findViewById(R.id.text_trans).performClick();
        assertEquals(TakumiAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pick.findViewById(R.id.picture_trans).performClick();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureCaptureActivityPhoto.class.getName(), routed.getComponent().getClassName());
    }
}
