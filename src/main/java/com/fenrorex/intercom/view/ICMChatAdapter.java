/*
 * Feeds a list of chat messages to a RecyclerView, taking each row's kind from the message's
 * getMsgType value and using the same codes as ChatViewHolder for layout and binding. Binding
 * copies message state such as play status, duration, translation and edit selection into the
 * holder. It also wraps the adapter's ICallback in a ChatViewHolder.Callback, so row taps,
 * translate taps and check changes reach whatever was passed to setCallback. The list is held by
 * reference, so callers change it and then call one of the notify methods to redraw.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ICMChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
    /**
     * Edit-state codes compared with ICMMessage.getEditState; setFontSize also accepts them as its
     * two size choices.
     */
    public static final int EDIT_COMMON_STATE = 0;
    public static final int EDIT_EDIT_STATE = 1;

    private List<ICMMessage> messages;
    private ICallback mCallback;
    private Context mContext;
    /**
     * Text size for translated text, in the TextView default unit of sp; stays null until
     * setFontSize gets 0 or 1.
     */
    private Float textSize;

    public ICMChatAdapter(Context context, List<ICMMessage> datas) {
        messages = datas;
        mContext = context;
    }

    /**
     * 0 selects 20 and 1 selects 25, and any other value keeps the previous size. All rows are
     * then rebound so visible text picks up the new size.
     */
    public void setFontSize(int size) {
        if(size == EDIT_COMMON_STATE){
            textSize = 20.0F;
        }else if(size == EDIT_EDIT_STATE){
            textSize = 25.0F;
        }
        notifyDataSetChanged();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 1: // left (received) message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_left_item, parent, false);
                break;
            case 0: // right (own) message
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_right_item, parent, false);
                break;
            case 3: // room rename notice
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_rename_item, parent, false);
                break;
            case 2: // time divider
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_time_item, parent, false);
                break;
        }
        if (itemView != null) {
            return new ChatViewHolder(itemView, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        // A null list or a null entry leaves the holder as it was.
        final ICMMessage message = messages != null ? messages.get(position) : null;
        if(message == null){
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1: {
                holder.setUserId(message.getSerialNumber());
                if(message.isPlaying()){
                    // Playing rows get an animation resource, which setPlaying starts; stopped
                    // rows get a still icon.
                    holder.setPlaying(true, R.drawable.icm_play_anim);
                }else{
                    holder.setPlaying(false, R.mipmap.icm_play_off);
                }
                holder.setDuration(message.getDuration());
                String text = message.getTarget();
                // The translated text has three states: pending shows the loading icon, no text
                // yet hides the translation area, and present text is shown at the chosen size.
                if(message.isTranslating()){
                    holder.setTranslatingVisible(true);
                }
                else if(TextUtils.isEmpty(text)){
                    holder.setTranslatingVisible(false);
                }else{
                    holder.setText(text);
                    holder.setTextSize(textSize);
                }
                if(message.getEditState() == EDIT_EDIT_STATE){
                    holder.setSelectBoxVisible(true);
                }
                else{
                    holder.setSelectBoxVisible(false);
                }
                if(message.isSelect()){
                    holder.setSelected(true);
                }else{
                    holder.setSelected(false);
                }
                // The position passed on with check events is the row's index captured at this
                // bind, not looked up at click time.
                holder.bind(message, new ChatViewHolder.Callback() {
                    @Override
                    public void onTranslateClick(ICMMessage message) {
                        if(mCallback != null){
                            mCallback.onTranslateClick(message);
                        }
                    }

                    @Override
                    public void onMessageClick(ICMMessage message) {
                        if (mCallback != null) {
                            mCallback.onClick(message);
                        }
                    }

                    @Override
                    public void onSelectClick(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(mCallback != null){
                                mCallback.onItemChecked(position);
                            }
                        }else{
                            if(mCallback != null){
                                mCallback.onItemDischecked(position);
                            }
                        }
                    }
                });
            }
            break;
            case 0: {
                holder.setUserId(message.getSerialNumber());
                // Only an audio type of 0 may show the animation; any other type shows the still
                // icon.
                if(message.getAudioType() == 0){
                    if(message.isPlaying()){
                        holder.setPlaying(true, R.drawable.icm_right_play_anim);
                    }else{
                        holder.setPlaying(false, R.mipmap.icm_right_play_off);
                    }
                }
                else{
                    holder.setPlaying(false, R.mipmap.icm_right_play_off);
                }

                if(message.getEditState() == EDIT_EDIT_STATE){
                    holder.setSelectBoxVisible(true);
                }
                else{
                    holder.setSelectBoxVisible(false);
                }
                if(message.isSelect()){
                    holder.setSelected(true);
                }else{
                    holder.setSelected(false);
                }
                holder.bind(message, new ChatViewHolder.Callback() {
                    @Override
                    public void onTranslateClick(ICMMessage message) {
                    }

                    @Override
                    public void onMessageClick(ICMMessage message) {
                        if (mCallback != null) {
                            mCallback.onClick(message);
                        }
                    }

                    @Override
                    public void onSelectClick(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(mCallback != null){
                                mCallback.onItemChecked(position);
                            }
                        }else{
                            if(mCallback != null){
                                mCallback.onItemDischecked(position);
                            }
                        }
                    }
                });
                holder.setDuration(message.getDuration());
            }
            break;
            case 3:
                // Rename rows fill the room name into a string resource, and both notice and
                // divider rows show the send time as a short clock.
                holder.setRenameInfo(getRenameInfo(message.getSource()));
                holder.setRenameTime(getFormatClock(message.getSendTime()));
                break;
            case 2:
                holder.setTime(getFormatClock(message.getSendTime()));
                break;
        }

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message's type code doubles as the RecyclerView view type, so it must be one of the
        // codes 0 to 3 handled in onCreateViewHolder.
        return messages.get(position).getMsgType();
    }

    /**
     * Refreshes just the row holding this message when ICMUtils.getItemAt reports a non-negative
     * index, and otherwise refreshes every row. The index is returned so callers can tell which
     * happened.
     */
    public int notifyItemChanged(ICMMessage message) {
        int i = ICMUtils.getItemAt(messages, message);
        if (i >= 0) {
            notifyItemChanged(i);
        } else {
            notifyDataSetChanged();
        }
        return i;
    }
    public void setCallback(ICallback callback){
        mCallback = callback;
    }
    /**
     * Unlike getItemCount, this returns null for a null list instead of failing.
     */
    public ICMMessage getItemAtPosition(int i){
        return messages != null ? messages.get(i) : null;
    }

    private String getFormatClock(long currentTime) {
        // Shows month-day and hour-minute, joined by a non-breaking space so the two parts stay on
        // one line. A new formatter is made per call, in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd\u00a0HH:mm", Locale.getDefault());
        return format.format(new Date(currentTime));
    }
    
    private String getRenameInfo(String name){
        // String.format fills the room name into the resource text.
        String content = String.format(mContext.getString(R.string.icm_room_rename_info1), name);
        return content;
    }
    /**
     * Implemented by the adapter's owner. onItemChecked and onItemDischecked receive the position
     * captured at bind, while onClick and onTranslateClick receive the message itself.
     */
    public interface ICallback{
        void onTranslateClick(ICMMessage message);

        void onItemChecked(int position);

        void onItemDischecked(int position);

        void onClick(ICMMessage message);
    }
}
