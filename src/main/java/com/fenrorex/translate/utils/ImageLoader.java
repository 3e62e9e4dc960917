package com.fenrorex.translate.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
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
		RequestOptions options = new RequestOptions()
				.transform(new ImageTransformation(context))
				.placeholder(placeholderId);
		// The request is held in a variable so that the options and then the target are applied to
		// this one request, in that order.
		RequestBuilder<Drawable> request = Glide.with(context).load(imageUrl);
		request.apply(options);
		request.into(target);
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
		Glide.with(context).load(imagePath).into(target);
	}
}
