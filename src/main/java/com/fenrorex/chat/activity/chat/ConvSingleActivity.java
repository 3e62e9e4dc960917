/*
 * Hosts one conversation as two pages in a ViewPager: the online chat page at index 0 and the
 * offline chat page at index 1. Switching pages swaps the two indicator images and resets state on
 * the page being left or entered. Key events are routed here: the intercom key goes to a
 * JumpConvDialogHelper subclass whose overrides check the dialogFast flag, and other keys go to
 * the visible current page's handleKeyEvent. Activity results are also forwarded to the current
 * page. setKeepScreenOn is called with false in onCreate and with true in onDestroy, and onDestroy
 * also clears the conversation files.
 */
package com.fenrorex.chat.activity.chat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.fragment.ChatOffLineFragment;
import com.fenrorex.chat.activity.chat.fragment.ChatOnLineFragment;
import com.fenrorex.chat.activity.chat.mvp.conversation.OnlineModelImpl;
import com.fenrorex.chat.adapter.ChatPagerAdapter;
import com.fenrorex.chat.timeout.ChatFilePaths;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.common.Device;
import com.fenrorex.common.base.BaseSwipeNormalActvity;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.common.view.DialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个聊天，2种模式切换，
 */
@Route(path = "/dialogue/main")
public class ConvSingleActivity extends BaseSwipeNormalActvity {
  ViewPager viewPager;
  ChatPagerAdapter pagerAdapter;
  private JumpConvDialogHelper keyHandler;
  private ImageView indicator1;
  private ImageView indicator2;
  /**
   * When true, the next long press, home long press or home single click only clears this flag and
   * performs no other action.
   */
  boolean dialogFast;

  public ConvSingleActivity() {
    OnlineModelImpl.KeyType keyType = OnlineModelImpl.KeyType.NONE;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ARouter fills any injected fields of this activity, which is reached through the
    // "/dialogue/main" route.
    ARouter.getInstance().inject(this);
    setContentView(R.layout.activity_conv);
    getIntent().getBooleanExtra("fastjump", false);
    Map<String, Object> param = new ConcurrentHashMap<>();
    initViews();
    MessageConverter.setKeepScreenOn(this, false);
    // The anonymous subclass puts the dialogFast check in front of the helper's default handling
    // of the intercom key.
    keyHandler = new JumpConvDialogHelper(this) {

      // dialogFast 为真时，本次按键只清除该标志
      @Override public void onKeyLongPress() {
        if (dialogFast) {
          dialogFast = false;
        }
      }

      // With the flag clear, the current page is exported or cleared before the helper's default
      // home long press runs.
      @Override public void onHomeLongPress() {
        if (dialogFast) {
          dialogFast = false;
        } else {
          resumeCurrentFragment();
          super.onHomeLongPress();
        }
      }

      @Override public void onHomeSingleClick() {
        if (dialogFast) {
          dialogFast = false;
        } else {
          super.onHomeSingleClick();
        }
      }
    };
    // Confirming the low-storage dialog closes this activity.
    LocaleUtils.showLowStorageDialog(this, new DialogBuilder.ConfirmCallback() {
      @Override public void onConfirm() {
        finish();
      }
    });
  }

  @Override public boolean isSupportFontSize() {
    return true;
  }

  /**
   * The order in which fragments are added fixes their indexes; onPageSelected casts getItem(0) to
   * the online page and getItem(1) to the offline page, so reordering this list would break those
   * casts.
   */
  private void initViews() {
    viewPager = findViewById(R.id.conv_pager);
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(new ChatOnLineFragment());
    fragments.add(new ChatOffLineFragment());
    pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
    indicator1 = findViewById(R.id.indicator1);
    indicator2 = findViewById(R.id.indicator2);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {
      }

      // For example, selecting page 1 clears offline recognition, refreshes the online page's edit
      // icon and highlights indicator2. Selecting page 0 refreshes the export icon, resets the
      // offline session and highlights indicator1.
      @Override public void onPageSelected(int i) {
        Fragment fragment = pagerAdapter.getItem(i);
        if (fragment instanceof ChatOnLineFragment) {
          ((ChatOnLineFragment) fragment).updateExportIcon();
          ((ChatOffLineFragment) pagerAdapter.getItem(1)).resetSession();
          indicator1.setImageResource(R.drawable.chat_indicator_select);
          indicator2.setImageResource(R.drawable.chat_indicator_unselect);
        } else if (fragment instanceof ChatOffLineFragment) {
          ((ChatOffLineFragment) fragment).clearRecognition();
          ((ChatOnLineFragment) pagerAdapter.getItem(0)).updateEditIcon();
          indicator1.setImageResource(R.drawable.chat_indicator_unselect);
          indicator2.setImageResource(R.drawable.chat_indicator_select);
        }
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });
  }

  /**
   * Each time the activity starts, it refreshes only the current page, and the bounds check skips
   * this when the index is outside the adapter's range.
   */
  @Override protected void onStart() {
    super.onStart();
    int position = viewPager.getCurrentItem();
    if (position >= 0 && position < pagerAdapter.getCount()) {
      Fragment fragment = pagerAdapter.getItem(position);
      if (fragment instanceof ChatOnLineFragment) {
        ((ChatOnLineFragment) fragment).updateExportIcon();
      } else if (fragment instanceof ChatOffLineFragment) {
        ((ChatOffLineFragment) fragment).clearRecognition();
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * The empty override turns off swipe-to-close for this screen.
   */
  @Override public void scrollToFinishActivity() {
    // 这个界面不需要滑动关闭
  }

  /**
   * Acts only when the current page is not hidden: the online page exports its messages and the
   * offline page clears its recognition.
   */
  private void resumeCurrentFragment() {
    if (viewPager != null) {
      int currentItem = viewPager.getCurrentItem();
      Fragment fragment = pagerAdapter.getItem(currentItem);
      if (!fragment.isHidden()) {
        if (fragment instanceof ChatOnLineFragment) {
          ((ChatOnLineFragment) fragment).exportMessages();
        } else if (fragment instanceof ChatOffLineFragment) {
          ((ChatOffLineFragment) fragment).clearRecognition();
        }
      }
    }
  }

  /**
   * For a visible page of either known type, the page's handleKeyEvent result is returned directly
   * and super is not called. super handles the key only when the page is hidden or of another
   * type.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode() == Device.build().getKEY_INTERCOM()) {
      return keyHandler.onKeyEvent(event);
    } else {
      int currentItem = viewPager.getCurrentItem();
      Fragment fragment = pagerAdapter.getItem(currentItem);
      if (!fragment.isHidden()) {
        if (fragment instanceof ChatOnLineFragment) {
          return ((ChatOnLineFragment) fragment).handleKeyEvent(event);
        } else if (fragment instanceof ChatOffLineFragment) {
          return ((ChatOffLineFragment) fragment).handleKeyEvent(event);
        }
      }
      return super.dispatchKeyEvent(event);
    }
  }

  /**
   * Only the current, non-hidden page receives the result, so the other page never sees it.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    int currentItem = viewPager.getCurrentItem();
    Fragment fragment = pagerAdapter.getItem(currentItem);
    if (fragment != null && !fragment.isHidden()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Conversation files are cleared after the base class teardown has run.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    ChatFilePaths.clearConvFiles();
    MessageConverter.setKeepScreenOn(this, true);
  }

  public interface ChatKeyListener {
  }
}
