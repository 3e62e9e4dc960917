package com.fenrorex.universal.di.component;

import android.content.Context;

/**
 * What the app hands to each screen's component: the application context.
 */
public interface AppComponent {

    Context getContext();
}
