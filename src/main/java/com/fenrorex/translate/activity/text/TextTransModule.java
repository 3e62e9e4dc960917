/*
 * Holds the view given by the activity and hands both it and a new model, built with the view's
 * activity as context, to the component's factories.
 */
package com.fenrorex.translate.activity.text;

public class TextTransModule {
    private TextTransView view;

    public TextTransModule(TextTransView view) {
        this.view = view;
    }

    TextTransView getView() {
        return view;
    }

    TextTransModel provideModel() {
        return new TextTransModelImpl(view.getActivity());
    }

}
