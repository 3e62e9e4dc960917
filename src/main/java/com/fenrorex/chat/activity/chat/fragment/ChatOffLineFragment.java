/*
 * Offline conversation screen: builds the two language panels, the chat list and the title bar,
 * and routes the title bar's export and edit buttons into the edit logic inherited from
 * ChatEditFragment. setupFragmentComponent creates the ConvPresenter from OfflineModelImpl and
 * reads the device's A, B and intercom key codes; initData then starts that presenter. Hardware
 * keys arrive in handleKeyEvent, where keyState records which of keys A or B is held. The
 * presenter drives the screen back through the OfflineView methods: languages, volume animation,
 * loading dialog and list scrolling.
 */
package com.fenrorex.chat.activity.chat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.activity.chat.mvp.ICheckCallback;
import com.fenrorex.chat.activity.chat.mvp.conv.ConvPresenter;
import com.fenrorex.chat.activity.chat.mvp.conv.OfflineModelImpl;
import com.fenrorex.chat.activity.chat.mvp.conv.OfflineView;
import com.fenrorex.chat.activity.chat.mvp.conversation.OnlineModelImpl;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.CountDownDialogTimer;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.common.Device;
import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.FlagResourceMap;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.flag.Flag;
import com.fenrorex.universal.entity.language.Language;

import java.util.List;

public class ChatOffLineFragment extends ChatEditFragment<ConvPresenter> implements OfflineView, View.OnClickListener, ConvSingleActivity.ChatKeyListener {
    private RelativeLayout languageALayout;
    private TextView languageAText;
    private ImageView languageAImage;

    private RelativeLayout languageBLayout;
    private TextView languageBText;
    private ImageView languageBImage;

    private RecyclerView chatContent;
    private SwipeRefreshLayout swipeRefresh;

    private RelativeLayout intercomAnimLayout;
    private ImageView intercomAnimView;
    private AnimationDrawable volumeAnimation;

    /**
     * NONE while no talk key is held; KEY_A or KEY_B while that key is down. The language choosers
     * open only when this is NONE.
     */
    private OnlineModelImpl.KeyType keyState = OnlineModelImpl.KeyType.NONE;

    private TextView noWifiText;
    private TextView promptText;
    private RelativeLayout splashLayout;
    private ProgressDialogHelper loadingDialog;

    /**
     * The three key codes are read from Device in setupFragmentComponent, and handleKeyEvent
     * compares raw key codes against them.
     */
    private int keyACode;
    private int keyBCode;
    private int intercomKeyCode;

    /**
     * Dismissed by clearCountDownInfo when non-null.
     */
    private CountDownDialogTimer countDown;
    private TitleBar titleBar;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on mPresenter having been created in setupFragmentComponent.
        mPresenter.start();
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
        // The model receives this fragment as its view and builds the presenter, so presenter
        // calls come back through the OfflineView methods below.
        OfflineModelImpl model = new OfflineModelImpl(this, getContext());
        mPresenter = model.createPresenter();

        Device device =Device.build();
        keyACode = device.getKEY_A_CODE();
        keyBCode = device.getKEY_B_CODE();

        intercomKeyCode = device.getKEY_INTERCOM();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conv_single, container, false);
        languageALayout = (RelativeLayout)view.findViewById(R.id.rt_language_A);
        languageALayout.setOnClickListener(this);
        languageAText = (TextView)view.findViewById(R.id.tv_language_A);
        languageAImage = (ImageView)view.findViewById(R.id.img_lang_a);

        languageBLayout = (RelativeLayout)view.findViewById(R.id.rt_language_B);
        languageBLayout.setOnClickListener(this);
        languageBText = (TextView)view.findViewById(R.id.tv_language_B);
        languageBImage = (ImageView)view.findViewById(R.id.img_lang_b);
        chatContent = (RecyclerView)view.findViewById(R.id.page_chating_content);

        promptText = (TextView)view.findViewById(R.id.tv_prompt);
        promptText.setVisibility(View.VISIBLE);

        intercomAnimView = (ImageView)view.findViewById(R.id.icm_anim_view);
        intercomAnimLayout = (RelativeLayout)view.findViewById(R.id.intercom_anim_layout);

        View titleRight = view.findViewById(R.id.title);

        titleBar = new TitleBar(getActivity(), titleRight);
        // Icon 1 (export/delete) calls onExportClick and icon 2 (edit/select) calls onEditClick;
        // setExportIcon and setEditIcon later swap these same two icons.
        titleBar.setTitleBar(getString(R.string.tv_online), null, R.mipmap.ic_nav_export, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExportClick();
            }
        }, R.mipmap.ic_nav_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditClick();
            }
        });

        noWifiText = (TextView)view.findViewById(R.id.tv_nowifi);
        splashLayout = (RelativeLayout)view.findViewById(R.id.rt_splash);

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        // Must follow the swipeRefresh lookup, because setupRefresh registers its listener on that
        // view.
        setupRefresh();
        return view;
    }

    @Override
    void setExportIcon(int iconId) {
        if (titleBar != null) {
            titleBar.setRightIcon1Resource(iconId);
        }
    }

    @Override
    void setEditIcon(int iconId) {
        if (titleBar != null) {
            titleBar.setRightIcon2Resource(iconId);
        }
    }

    @Override
    int selectItems(boolean select) {
        // Selects or clears every item and returns the presenter's count. Then it registers the
        // check callback, so each later item change reaches onCheckStateChanged as a state code.
        int count = mPresenter.setAllSelected(select);

        mPresenter.setCheckCallback(new ICheckCallback() {
            @Override
            public void onCheckChanged(int state) {
                onCheckStateChanged(state);
            }
        });
        return count;
    }

    @Override
    void clearSelection() {
        // Reverses selectItems: clears the selection and unregisters the check callback.
        // hideProgress then re-evaluates the splash and scrolls to the last item.
        mPresenter.clearSelection();
        mPresenter.setCheckCallback(null);
        hideProgress();
    }

    @Override
    int getMessageCount() {
        // The value of the presenter's toggleSelectAll is returned as the message count.
        int count = mPresenter.toggleSelectAll();
        return count;
    }

    @Override
    int getExportType() {
        // 2 makes exportMessages use the offline conversation export.
        return 2;
    }

    @Override
    List<ChatSaveMsgEntity> getMessages() {
        return ((ConvPresenter)mPresenter).getSavedMessages();
    }

    @Override
    int getCheckedCount() {
        return mPresenter.getSelectedCount();
    }


    /*! 下拉刷新, 断句. */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // More history loads only while the presenter reports isRecognizing. Either way
                // the spinner is stopped at once, so it never stays up waiting for the load.
                if (mPresenter != null && ((ConvPresenter) mPresenter).isRecognizing()) {
                    ((ConvPresenter) mPresenter).loadMoreHistory();
                } else {
                    Logger.log("onRefresh failed : stopRecognition is false");
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            ((ConvPresenter)mPresenter).onStop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rt_language_A) {
            // Each language panel opens its chooser only while no talk key is held.
            if (keyState == OnlineModelImpl.KeyType.NONE) {
                mPresenter.openLanguageChooserA();
            }
        } else if (v.getId() == R.id.rt_language_B) {
            if (keyState == OnlineModelImpl.KeyType.NONE) {
                mPresenter.openLanguageChooserB();
            }
        } else if (v.getId() == R.id.linear_left) {
            // ClickThrottle ignores a second click on the same view id within 500 ms; each button
            // is throttled by its own id. handleBack's result is not used here.
            if (!ClickThrottle.isRepeatClickWithin(R.id.linear_left, 500)) {
                handleBack();
            }

        /*! 导出模式下, 点击导出按钮. */
        } else if (v.getId() == R.id.chat_title_right_img) {
            if (!ClickThrottle.isRepeatClickWithin(R.id.chat_title_right_img, 500)) {
                onExportClick();
            }

        /*! 编辑按钮. */
        } else if (v.getId() == R.id.chat_title_right1_img) {
            if (!ClickThrottle.isRepeatClickWithin(R.id.chat_title_right1_img, 500)) {
                onEditClick();
            }
        }

    }

    /**
     * In edit mode (editState not EDIT_RECORD), A, B and intercom keys only show a prompt and are
     * consumed, on both down and up. Otherwise A down starts an offline session and B down
     * restarts one, and a down of one key is swallowed while the other is held. Example: A down
     * sets KEY_A; B down is ignored; B up hits the last branch and changes nothing; A up returns
     * to NONE and calls cancelChecks. Other keys, including intercom outside edit mode, return
     * false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();

        /*! 编辑导出模式,只有点击屏幕才能退出. */
        if ((code == keyACode || code == keyBCode || code == intercomKeyCode) && editState != EditState.EDIT_RECORD) {
            showPrompt(getString(R.string.chat_in_edit_cannot_recog));
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && code == keyACode) {
                if (keyState == OnlineModelImpl.KeyType.KEY_B)
                    return true;
                // isEmpty is true while the loading dialog is showing, so no session starts then,
                // but the event is still consumed.
                if (!isEmpty() && OnlineModelImpl.KeyType.NONE == keyState) {
                    mPresenter.startOfflineSession();
                    keyState = OnlineModelImpl.KeyType.KEY_A;
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && code == keyBCode) {
                if (keyState == OnlineModelImpl.KeyType.KEY_A)
                    return true;
                if (!isEmpty() && OnlineModelImpl.KeyType.NONE == keyState) {
                    mPresenter.restartOfflineSession();
                    keyState = OnlineModelImpl.KeyType.KEY_B;
                }
                return true;
            } else if ((code == keyACode || code == keyBCode) &&
                    event.getAction() == KeyEvent.ACTION_UP) {
                Logger.log("key_A or key_B is up");
                if (code == keyACode && keyState != OnlineModelImpl.KeyType.KEY_B) {
                    Logger.print("key A is up");
                    keyState = OnlineModelImpl.KeyType.NONE;
                } else if (code == keyBCode && keyState != OnlineModelImpl.KeyType.KEY_A) {
                    keyState = OnlineModelImpl.KeyType.NONE;
                } else {
                    return true;
                }

                // Reached only after keyState has been reset to NONE, so recognition restarts once
                // per release of the held key.
                cancelChecks();
                return true;
            }
        }

        return false;
    }

    /**
     * Skipped when the presenter was never created.
     */
    public void release() {
        if (mPresenter != null) {
            ((ConvPresenter)mPresenter).releaseModel();
        }
    }


    public void clearCountDownInfo() {

        Logger.print(" clearCountDownInfo");
        if (countDown != null)
            countDown.dismiss();
    }

    private void cancelChecks() {
        mPresenter.restartRecognition();
    }

    /**
     * Both calls dereference mPresenter without a null check, so the presenter must already exist.
     */
    public void resetSession() {
        mPresenter.restartRecognition();
        mPresenter.stopPlayback();
    }

    // 接收传回的参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result arriving after the fragment is detached is dropped. Only RESULT_OK with data is
        // forwarded, with requestCode passed through so the presenter can tell requests apart.
        if (!isAdded()) return;

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (mPresenter != null) {
                ((ConvPresenter)mPresenter).handleLanguageResult(data, requestCode);
            }
        }
    }

    @Override
    public void hideProgress() {
        // count is the last item index. With 5 items it hides the splash and scrolls smoothly to
        // 4; with 0 items it is -1 and the splash is shown instead.
        int count = chatContent.getAdapter().getItemCount() - 1;
        if (count >= 0) {
            splashLayout.setVisibility(View.GONE);
            chatContent.smoothScrollToPosition(count);
        } else {
            splashLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        // Ignored once detached. Change animations are turned off before the adapter is set, so
        // item updates redraw without that animation.
        if (isAdded() && getActivity() != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            ((SimpleItemAnimator)chatContent.getItemAnimator()).setSupportsChangeAnimations(false);
            chatContent.setLayoutManager(manager);
            chatContent.setAdapter(adapter);
        }
    }

    @Override
    public void launchActivity(Intent intent) {
        if (isAdded() && getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void launchActivityForResult(Intent intent, int req) {
        if (isAdded() && getActivity() != null) {
            // Every activity started for a result carries the boolean extra "fast" set to true.
            intent.putExtra("fast" , true);
            getActivity().startActivityForResult(intent, req);
        }
    }

    @Override
    public void killMyself() {
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showMessage(final String message) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void showLanguage(Language language) {
        // Fills the A panel: the name text, then the flag image loaded with Glide at 45x45 and
        // high priority. A local placeholder is added only when FlagResourceMap returns an id
        // other than -1; with no flag, nothing is loaded and the old image stays.
        if (isAdded() && getActivity() != null && language != null) {
            languageAText.setText(language.getName());

            Flag flag = ConfigRepository.INSTANCE.getFlag(getActivity(), language.getId());
            if (flag != null) {
                int resId = FlagResourceMap.getFlagResId(getContext(), flag.getId());
                RequestOptions options;
                if (resId != -1) {
                    options = new RequestOptions()
                            .override(45, 45)
                            .placeholder(resId)
                            .priority(Priority.HIGH);
                }else{
                    options = new RequestOptions()
                            .override(45, 45)
                            .priority(Priority.HIGH);
                }
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(flag.getFlag());
                drawableRequestBuilder.apply(options);
                drawableRequestBuilder.into(languageAImage);
            }
        }
    }

    @Override
    public void setLanguage(Language language) {
        // Same steps as showLanguage, but fills the B panel (languageBText and languageBImage).
        if (isAdded() && getActivity() != null && language != null) {
            languageBText.setText(language.getName());

            Flag flag = ConfigRepository.INSTANCE.getFlag(getActivity(), language.getId());
            if (flag != null) {
                int res = FlagResourceMap.getFlagResId(getContext(), flag.getId());
                RequestOptions options;
                if (res != -1) {
                    options = new RequestOptions()
                            .override(45, 45)
                            .placeholder(res)
                            .priority(Priority.HIGH);
                }else{
                    options = new RequestOptions()
                            .override(45, 45)
                            .priority(Priority.HIGH);
                }
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(flag.getFlag());
                drawableRequestBuilder.apply(options);
                drawableRequestBuilder.into(languageBImage);
            }
        }
    }
    @Override
    public void showProgress() {
        if (isAdded() && getActivity() != null) {
            // Shows the intercom layout, hides the splash and starts the volume animation;
            // volumeAnimation is kept so refresh can stop it.
            intercomAnimLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.GONE);

            intercomAnimView.setImageResource(R.drawable.chat_volume_anim);
            volumeAnimation = (AnimationDrawable)intercomAnimView.getDrawable();
            volumeAnimation.start();
        }
    }

    @Override
    public void refresh() {
        if (isAdded() && getActivity() != null) {
            // Null until showProgress has run once, hence the check.
            if (volumeAnimation != null) {
                volumeAnimation.stop();
            }
            intercomAnimLayout.setVisibility(View.GONE);

            clearCountDownInfo();
        }
    }

    @Override
    public void showNoDataView() {
    }

    @Override
    public void showRecordingState() {
        //hide no wifi.
        noWifiText.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is created on each call and replaces the field. Cancelling it,
                    // which setCancelable allows, asks the presenter to cancel the translation.
                    loadingDialog = new ProgressDialogHelper(getContext());
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    loadingDialog.setOnCancelLinstener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            ((ConvPresenter)mPresenter).cancelTranslation();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // True only while attached and the loading dialog is showing; handleKeyEvent uses this to
        // block new sessions during loading.
        if (isAdded() && loadingDialog != null && loadingDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void hideLoading() {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only the dialog most recently created by showLoading.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public void clearRecognition() {
        if (mPresenter != null) {
            ((ConvPresenter)mPresenter).stopPlayback();
        }
    }

    @Override
    public void finishView() {
        // Counterpart of showRecordingState, which hides the same text.
        noWifiText.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToBottom() {
        // Same index rule as hideProgress, but jumps to the last item without animation; any
        // exception is printed and otherwise ignored.
        try {
            if (chatContent != null) {
                int count = chatContent.getAdapter().getItemCount() - 1;
                if (count >= 0) {
                    splashLayout.setVisibility(View.GONE);
                    chatContent.scrollToPosition(count);
                } else {
                    splashLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
