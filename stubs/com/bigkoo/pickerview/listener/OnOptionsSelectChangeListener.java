package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView (not served): called with the positions of all wheels whenever
 * one of them turns.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
