package com.fenrorex.translate.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i;
import com.fenrorex.translate.view.ImageTransformation;

/**
 * image loading class.
 *
 */

public class ImageLoader {

	/**
	 * load a image with a transformation and a placeholder.
	 * @param context - context
	 * @param imageUrl - url of the image file
	 * @param target - imageview to show the image
	 * @param placeholderId - resource id of the placeholder image.
	 */
	public static void loadWithPlaceholder(Context context,
										   String imageUrl,
										   ImageView target,
										   int placeholderId) {
		// The transformation is built with the same context that starts the request.
		com.bumptech.glide.o.e options = new com.bumptech.glide.o.e()
				.a(new ImageTransformation(context))
				.b(placeholderId);
		// The request is held in a variable so that the options and then the target are applied to
		// this one request, in that order.
		i<Drawable> request = Glide.with(context).a(imageUrl);
		request.a(options);
		request.a(target);
	}

	/**
	 * load a image file.
	 * @param context - context
	 * @param imagePath - path of the location at where the image file is stored.
	 * @param target - imageview to show the image
	 */
	public static void loadImage(Context context, String imagePath, ImageView target) {

		// No options are applied here, so the transformation and placeholder used above are
		// absent.
		Glide.with(context).a(imagePath).a(target);
	}
}
