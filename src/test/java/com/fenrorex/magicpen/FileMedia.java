package com.fenrorex.magicpen;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The picture a file holds, as Android's MediaStore gives it (Robolectric's is blank), so a photo
 * the app hands to Google Vision holds its text. Registered for every test (and the start) in
 * robolectric.properties, beside RealServices.
 */
@Implements(MediaStore.Images.Media.class)
public class FileMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
