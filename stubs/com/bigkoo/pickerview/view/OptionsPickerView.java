package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView (not served): up to three independent wheels (NumberPicker)
 * over lists of options. Turning a wheel reports the positions of all wheels to the change
 * listener.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final LinearLayout root;
    private final List<NumberPicker> wheels = new ArrayList<>();
    private Dialog dialog;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
        root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        if (options.outSideColor != -1) {
            root.setBackgroundColor(options.outSideColor);
        }
    }

    /** One wheel per non-null list. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        root.removeAllViews();
        wheels.clear();
        List<List<T>> lists = new ArrayList<>();
        lists.add(options1Items);
        lists.add(options2Items);
        lists.add(options3Items);
        for (int i = 0; i < lists.size(); i++) {
            List<T> items = lists.get(i);
            if (items == null) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            String[] values = new String[items.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = String.valueOf(items.get(j));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(0, values.length - 1));
            wheel.setDisplayedValues(values);
            wheel.setWrapSelectorWheel(options.cyclic[i]);
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (options.optionsSelectChangeListener != null) {
                        options.optionsSelectChangeListener.onOptionsSelectChanged(position(0), position(1), position(2));
                    }
                }
            });
            wheels.add(wheel);
            root.addView(wheel);
            if (options.labels[i] != null) {
                TextView label = new TextView(options.context);
                label.setText(options.labels[i]);
                label.setTextColor(options.textColorCenter);
                root.addView(label);
            }
        }
    }

    public void setSelectOptions(int option1, int option2) {
        select(0, option1);
        select(1, option2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        setSelectOptions(option1, option2);
        select(2, option3);
    }

    public void show() {
        if (!options.isDialog && options.decorView != null) {
            if (root.getParent() == null) {
                options.decorView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.setContentView(root);
            }
            dialog.show();
        }
    }

    private void select(int wheel, int position) {
        if (wheel < wheels.size()) {
            wheels.get(wheel).setValue(position);
        }
    }

    private int position(int wheel) {
        return wheel < wheels.size() ? wheels.get(wheel).getValue() : 0;
    }
}
