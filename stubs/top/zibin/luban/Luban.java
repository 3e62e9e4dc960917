// Stand-in for Luban (top.zibin.luban.Luban), an image compression library no registry serves:
// scales a picture down so its long side is at most 1280 px and writes it again as JPEG
// (quality 60) to the app's cache, on a worker thread; the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private OnCompressListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            for (final File file : files) {
                post(() -> {
                    if (listener != null) listener.onStart();
                });
                new Thread(() -> {
                    try {
                        final File result = compress(file);
                        post(() -> {
                            if (listener != null) listener.onSuccess(result);
                        });
                    } catch (final Exception e) {
                        post(() -> {
                            if (listener != null) listener.onError(e);
                        });
                    }
                }, "luban").start();
            }
        }

        private void post(Runnable runnable) {
            handler.post(runnable);
        }

        private Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        private File compress(File file) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(file, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + file);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(file, options);
            if (bitmap == null) {
                throw new IOException("can't decode " + file);
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                float scale = (float) MAX_SIDE / side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + file.getName());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
