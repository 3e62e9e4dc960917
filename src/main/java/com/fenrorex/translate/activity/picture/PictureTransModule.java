/*
 * Holds the capture view and supplies it to the Dagger factories, along with a new
 * PictureTransModelImpl built on that view's activity.
 */
package com.fenrorex.translate.activity.picture;

public class PictureTransModule {
    private PictureCaptureView view;

    public PictureTransModule(PictureCaptureView view) {
        this.view = view;
    }

    PictureCaptureView provideView() {
        return view;
    }

    PictureTransModel provideModel() {
        return new PictureTransModelImpl(view.getActivity());
    }
}
