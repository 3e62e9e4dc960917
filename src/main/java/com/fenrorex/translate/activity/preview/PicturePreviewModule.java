/*
 * Holds the view the activity passes in and derives the model from it. The view's activity serves
 * as the Context for the model's history store.
 */
package com.fenrorex.translate.activity.preview;

public class PicturePreviewModule {
    private PicturePreviewView view;

    public PicturePreviewModule(PicturePreviewView view) {
        this.view = view;
    }

    PicturePreviewView getView() {
        return view;
    }

    PicturePreviewModel provideModel() {
        return new PicturePreviewModelImpl(view.getActivity());
    }
}
