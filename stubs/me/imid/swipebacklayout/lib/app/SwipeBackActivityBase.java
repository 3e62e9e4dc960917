// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry serves: what an
// activity with swipe-to-close offers.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
