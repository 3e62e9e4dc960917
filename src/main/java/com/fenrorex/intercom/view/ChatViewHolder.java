/*
 * Holds the views of one chat row and fills them for one of four row kinds chosen by the type code
 * passed to the constructor: 2 is a time divider, 3 a rename notice, 0 an own voice message and 1
 * a received one that can also show translated text. The constructor looks up only the views that
 * kind uses and attaches click and check listeners once. These listeners read the message and
 * callback fields that bind stores on each rebind, so the same listeners serve whatever message
 * the recycled holder shows. Setters then adjust text, visibility, bubble width and the play
 * animation.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.ICMMessage;

public class ChatViewHolder extends RecyclerView.ViewHolder { 
    private TextView userIdView;
    private TextView timeView;
    private TextView renameInfoView;
    private TextView renameTimeView;

    private TextView textView;
    private TextView durationView;

    private ImageView playIconView;
    private ImageView loadingView;
    private ImageView translateView;
    private View divideView;
    private View translateLayout;
    private View layoutView;
    private CheckBox selectBox;
    private ICMMessage message;

    /**
     * Pixel widths for voice bubbles and text, computed once per holder from the display width in
     * the constructor.
     */
    private int maxWidth;
    private int minWidth;
    private int maxTextWidth;
    
    /**
     * Receives user actions from the row; the adapter supplies a fresh implementation at each
     * bind.
     */
    interface Callback {
        void onTranslateClick(ICMMessage message);

        void onMessageClick(ICMMessage message);

        void onSelectClick(CompoundButton buttonView, boolean isChecked);
    }
    private Callback callback;

    /**
     * Must be called on every bind before the user can tap. The listeners made in the constructor
     * read these two fields, so without it a recycled holder would report the message it showed
     * before.
     */
    public void bind(ICMMessage message, Callback callback) {
        this.message = message;
        this.callback = callback;
    }

    public ChatViewHolder(View itemView, final int mType) {
        super(itemView);
        WindowManager wm = (WindowManager) itemView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the full physical display, so on a 1080-pixel-wide screen both
        // widths become 1080 * 2 / 3 = 720.
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        minWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.icm_chat_msg_min_width);
        maxWidth =width * 2 / 3;
        maxTextWidth = width * 2 / 3;

        // 2: time item, 3: rename item, 0: right (own) message, 1: left (received) message
        if (mType == 2) {
            timeView = itemView.findViewById(R.id.msg_time);
        } else if (mType == 3) {
            renameInfoView = itemView.findViewById(R.id.msg_rename_info);
            renameTimeView = itemView.findViewById(R.id.msg_rename_time);
        } else if (mType == 0) {
            userIdView = itemView.findViewById(R.id.msg_user_id);
            textView = itemView.findViewById(R.id.msg_text);

            durationView = itemView.findViewById(R.id.msg_duration);
            playIconView = itemView.findViewById(R.id.msg_play_icon);
            selectBox = itemView.findViewById(R.id.msg_cb_select);
                    
            layoutView = itemView.findViewById(R.id.msg_layout);
            selectBox.setOnCheckedChangeListener(null);
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMessageClick(message);
                    }
                }
            });
            selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setSelected changes the check state from code while binding, when the box is
                    // not pressed; this guard keeps those changes from being reported as user
                    // selections.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSelectClick(buttonView, isChecked);
                    }
                }
            });
        } else if (mType == 1) {
            userIdView = itemView.findViewById(R.id.msg_user_id);
            textView = itemView.findViewById(R.id.msg_text);
            durationView = itemView.findViewById(R.id.msg_duration);
            playIconView = itemView.findViewById(R.id.msg_play_icon);
            selectBox = itemView.findViewById(R.id.msg_cb_select);
            divideView = itemView.findViewById(R.id.msg_divide);
            translateLayout = itemView.findViewById(R.id.msg_translate_layout);
            loadingView = itemView.findViewById(R.id.msg_logding);
            translateView = itemView.findViewById(R.id.msg_translate);
            layoutView = itemView.findViewById(R.id.msg_layout);
            selectBox.setOnCheckedChangeListener(null);
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMessageClick(message);
                    }
                }
            });
            translateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onTranslateClick(message);
                    }
                }
            });
            selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same guard as for own messages: only checks made by a press reach the
                    // callback.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onSelectClick(buttonView, isChecked);
                    }
                }
            });
        }
    }
    
    /**
     * Each setter touches views that exist only for certain row kinds, and the other fields stay
     * null. A setter must therefore match the holder's type, e.g. setTime only on type 2.
     */
    public void setUserId(String userId) {
        userIdView.setText(userId);
    }

    public void setTime(String text) {
        timeView.setText(text);
    }

    public void setRenameInfo(String text) {
        renameInfoView.setText(text);
    }

    public void setRenameTime(String text) {
        renameTimeView.setText(text);
    }

    /**
     * Used for rows of type 1. Passing true shows the divider, translation area and loading icon
     * and hides the text, as while a translation is pending. Passing false hides the divider and
     * translation area.
     */
    public void setTranslatingVisible(boolean isVisible) {
        if (isVisible) {
            divideView.setVisibility(View.VISIBLE);
            translateLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.GONE);
            translateLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    public void setSelectBoxVisible(boolean isVisible) {
        if (isVisible) {
            selectBox.setVisibility(View.VISIBLE);
        } else {
            selectBox.setVisibility(View.GONE);
        }
    }

    public void setSelected(boolean isSelect) {
        if (isSelect) {
            selectBox.setChecked(true);
        } else {
            selectBox.setChecked(false);
        }
    }

    /**
     * Reuses the visible branch of setTranslatingVisible to open the translation area, then swaps
     * the loading icon for the text, capped at maxTextWidth.
     */
    public void setText(String text) {
        setTranslatingVisible(true);
        loadingView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setMaxWidth(maxTextWidth);
        textView.setText(text);
    }

    public void setTextSize(Float textSize) { textView.setTextSize(textSize); }

    /**
     * Sets the bubble's minimum width in proportion to the clip length. With maxWidth 720, a
     * 10-second clip gives 720 * 10 / 20 = 360 pixels, and multiplying before dividing keeps
     * integer precision. Short clips, including 0, are raised to minWidth, and anything from 20
     * seconds up uses maxWidth.
     */
    public void setDuration(int duration) {
        int width;
        // the bubble grows with the duration up to 20 seconds
        if (duration >= 20) {
            width = maxWidth;
        } else {
            width = (maxWidth * duration / 20);
            if (width < minWidth) {
                width = minWidth;
            }
        }
        // Shows the length followed by an apostrophe, e.g. 10 becomes 10'.
        String text = String.valueOf(duration) + '\'';
        layoutView.setMinimumWidth(width);
        durationView.setText(text);
    }

    /**
     * Stops a running animation before the image is replaced, so the old frame sequence does not
     * keep going. It then starts the new drawable only when playing and only if the resource is an
     * AnimationDrawable; a still icon is simply shown.
     */
    public void setPlaying(boolean isPlaying, int iconID) {
        if (!isPlaying) {
            Drawable drawable = playIconView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                if (((AnimationDrawable) drawable).isRunning()) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }
        playIconView.setImageResource(iconID);
        if (isPlaying) {
            Drawable drawable = playIconView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                if (!((AnimationDrawable) drawable).isRunning()) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }

}
