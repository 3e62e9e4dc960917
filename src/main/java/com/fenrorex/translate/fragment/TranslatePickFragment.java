/*
 * Shows a screen offering text translation or picture translation: initView inflates the layout
 * and registers this fragment as click listener on both choices, and onClick starts the matching
 * activity. The BaseFragment callbacks for data, loading, messages and closing do nothing, while
 * launchActivity and launchActivityForResult just pass the intent to the fragment's own start
 * methods.
 */
package com.fenrorex.translate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.picture.PictureCaptureActivityPhoto;
import com.fenrorex.translate.activity.text.TextTransActivityPhoto;
import com.fenrorex.universal.activity.BaseFragment;
import com.fenrorex.universal.di.component.AppComponent;

public class TranslatePickFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void setupFragmentComponent(AppComponent appComponent) {

    }

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the caller
        // attaches the returned view.
        View parent = layoutInflater.inflate(R.layout.translate_pick_fragment, viewGroup,false);
        // Listeners must be bound before the view is returned, or taps on either choice do
        // nothing.
        bindClickListeners(parent);
        return parent;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void onClick(View v) {
        // A view has one id, so at most one branch runs: a tap on text_trans opens
        // TextTransActivityPhoto, one on picture_trans opens PictureCaptureActivityPhoto.
        int id = v.getId();
        if (id == R.id.text_trans) {
            openTextTrans();
        }if (id == R.id.picture_trans) {
            openPictureTrans();
        }
    }

    private void bindClickListeners(View parent) {
        // Both ids must exist in translate_pick_fragment, since a null from findViewById would
        // make setOnClickListener throw.
        View view = parent.findViewById(R.id.text_trans);
        view.setOnClickListener(this);
        View view2 = parent.findViewById(R.id.picture_trans);
        view2.setOnClickListener(this);
    }


    private void openTextTrans() {
        // getActivity() supplies the Context, so this relies on the fragment being attached when
        // the click arrives.
        Intent intent = new Intent(getActivity(), TextTransActivityPhoto.class);
        startActivity(intent);
    }

    private void openPictureTrans() {
        Intent intent = new Intent(getActivity(), PictureCaptureActivityPhoto.class);
        startActivity(intent);
    }
}
