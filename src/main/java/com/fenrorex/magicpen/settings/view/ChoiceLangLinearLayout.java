/*
 * Checkable list row for choosing a language: it inflates a row layout into itself and shows the
 * check icon only while checked. The checked state lives in one field, and setChecked, toggle and
 * isChecked all go through it. Getters expose the inflated title, check and flag views so an
 * adapter can fill them in.
 */
package com.fenrorex.magicpen.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.magicpen.R;

public class ChoiceLangLinearLayout extends LinearLayout implements Checkable {
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView checkIcon;
    private ImageView flagIcon;
    private boolean checked;

    public ChoiceLangLinearLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the XML root's layout params are dropped; full-width,
        // wrap-height params are supplied on addView instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_lang, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rt_content);
        titleView = (TextView) view.findViewById(R.id.item_title);
        checkIcon = (ImageView) view.findViewById(R.id.item_checked);
        flagIcon = (ImageView) view.findViewById(R.id.item_lang_flag);
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }

    @Override
    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
        if (checked) {
            this.checked = true;
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            this.checked = false;
            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public TextView getTv() {
        return titleView;
    }

    /**
     * The setters only swap field references; the inflated views stay in the layout, and
     * setChecked then acts on whatever icon is currently assigned.
     */
    public void setTv(TextView tv) {
        this.titleView = tv;
    }

    public ImageView getImg() {
        return checkIcon;
    }

    public void setImg(ImageView img) {
        this.checkIcon = img;
    }

    public ImageView getImgFlag() {
        return flagIcon;
    }

    public void setImgFlag(ImageView imgFlag) {
        this.flagIcon = imgFlag;
    }

    public RelativeLayout getRt_content() {
        return rootLayout;
    }
}
