/*
 * Binds chat messages to RecyclerView rows that all use one layout. Each row shows recognition and
 * translation text, a side-specific avatar and bubble, a play animation, a collection icon and an
 * optional selection checkbox. An optional reverse-translation button and text are shown only when
 * the adapter is built with showReverse. Checkbox state lives in a SparseBooleanArray keyed by
 * adapter position. Every check change reports a summary code through ICheckCallback, and
 * selectAll and deselectAll rewrite that array. Content and collection taps go to
 * ItemClickListener, and reverse taps pass the message itself to IReverseListener.
 */
package com.fenrorex.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.mvp.ICheckCallback;
import com.fenrorex.chat.activity.chat.mvp.IReverseListener;
import com.fenrorex.chat.entity.MessageBean;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends LQRAdapterForRecyclerView<MessageBean> {


    /**
     * The layout resource id doubles as the view type that convert checks before binding.
     */
    private static final int itemViewType = R.layout.conv_item_a;

    private ItemClickListener clickListener;

    private ICheckCallback checkCallback;
    private IReverseListener reverseListener;

    /**
     * Keyed by adapter position, not by message. A missing key reads as false, and size() counts
     * false entries as well as true ones.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    /**
     * Only decides whether rt_check is visible; setSelectable does not notify, so the change shows
     * as rows are rebound.
     */
    private boolean selectable;

    /**
     * Null until setFontSize is called; while null, rows keep the text size from their layout.
     */
    private Float fontSize;

    private boolean showReverse = false;   //是否显示翻译按钮


    /**
     * Index 0 gives 20 and index 1 gives 25. Any other index keeps the previous size but still
     * refreshes every row. TextView.setTextSize(float) reads the value in sp.
     */
    public void setFontSize(int size) {
        if (size == 0) {
            fontSize = 20f;
        } else if (size == 1) {
            fontSize = 25f;
        }
        this.notifyDataSetChanged();
    }


    public void setCheckCallback(ICheckCallback callback) {
        this.checkCallback = callback;
    }

    public void setReverseListener(IReverseListener listener) {
        this.reverseListener = listener;
    }

    public MessageAdapter(Context context, List<MessageBean> data) {
        this(context, data, false);
    }

    public MessageAdapter(Context context, List<MessageBean> data, boolean showReverse) {
        super(context, data);
        this.showReverse = showReverse;
    }

    /**
     * Returns 3 for an empty list. It returns 2 whenever the selection array has fewer entries
     * than there are items, for example when only 2 of 4 boxes were toggled. When every position
     * has an entry, it returns 0 if none is true, 1 if all are true, and 2 otherwise. For example,
     * selectAll on 4 items gives 4 entries and 4 selected, so the result is 1.
     */
    private int getSelectState() {
        int state;
        int dlen = this.getItemCount();
        if (dlen <= 0) {
            state = 3;
        } else {
            int selectLen = selectedStates.size();
            if (dlen == selectLen) {
                List<MessageBean> list = getSelectedItems();
                int length = 0;
                if (list != null) {
                    length = list.size();
                }
                if (length <= 0) {
                    state = 0;
                } else if (length == dlen) {
                    state = 1;
                } else {
                    state = 2;
                }
            } else {
                state = 2;
            }
        }
        return state;
    }

    /**
     * A non-null bean gets this layout id whichever way isA() goes. A null bean takes the base
     * class type and is then skipped by convert.
     */
    @Override
    public int getItemViewType(int position) {
        MessageBean bean = (MessageBean) getData().get(position);
        if (bean != null) {
            if (bean.isA()) {
                return itemViewType;
            } else {
                return itemViewType;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, final MessageBean item, final int position) {
        if (itemViewType == getItemViewType(position)) {

                helper.setText(R.id.tv_asr, item.getRecogMessage());
                helper.setText(R.id.tv_trans, item.getTransMessage());

                // Text size is applied only after setFontSize has set a value.
                if (helper.getView(R.id.tv_asr) != null && fontSize != null) {
                    ((TextView) helper.getView(R.id.tv_asr)).setTextSize(fontSize);
                }
                if (helper.getView(R.id.tv_trans) != null && fontSize != null) {
                    ((TextView) helper.getView(R.id.tv_trans)).setTextSize(fontSize);
                }

                helper.getView(R.id.linear_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, position);
                        }
                    }
                });

                helper.getView(R.id.rt_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, position);
                        }
                    }
                });

                // The new listener is attached before setChecked. When the recycled box's state
                // differs, the toggle writes this row's value under this row's position instead of
                // the earlier row's, and it also fires checkCallback.
                View checkbox = helper.getView(R.id.checkbox);
                if (checkbox instanceof CheckBox) {
                    ((CheckBox) checkbox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            selectedStates.put(position, isChecked);
                            if (checkCallback != null) {
                                checkCallback.onCheckChanged(getSelectState());
                            }
                        }
                    });
                    boolean check = selectedStates.get(position);
                    ((CheckBox) checkbox).setChecked(check);
                }


                // Avatar and bubble background change together by isA(), so both must be set on
                // every bind of a recycled row.
                if (!item.isA()) {
                    helper.setImageResource(R.id.ivAvatar, R.mipmap.icon_micavataro);
                    helper.setBackgroundResource(R.id.linear_content, R.drawable.chat_right_bg);
                } else {
                    helper.setImageResource(R.id.ivAvatar, R.mipmap.icon_micavatarg);
                    helper.setBackgroundResource(R.id.linear_content, R.drawable.chat_left_bg);

                }

                // The img_play drawable must be an AnimationDrawable or the cast throws.
                if (item.isPlaying()) {
                    AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.img_play)).getDrawable();
                    drawable.start();
                } else {
                    AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.img_play)).getDrawable();
                    drawable.stop();
                }

                if (item.isCollection()) {
                    ((ImageView) helper.getView(R.id.img_collection)).setImageResource(R.mipmap.chat_collected);
                } else {
                    ((ImageView) helper.getView(R.id.img_collection)).setImageResource(R.mipmap.chat_uncollection);
                }

                // Visibility is reset on every bind, so a recycled row follows the current
                // selectable flag.
                if (selectable) {
                    helper.getView(R.id.rt_check).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.rt_check).setVisibility(View.GONE);
                }

                ImageView reverserView = (ImageView) helper.getView(R.id.chat_reserver_nmt);
                reverserView.setVisibility(showReverse ? View.VISIBLE : View.GONE);

                TextView reverseMessageView = (TextView) helper.getView(R.id.tv_reverse);
                // The reverse layout is hidden first and shown again only when showReverse is on,
                // the item asks for the reverse message and the text is non-empty. This keeps a
                // recycled row from showing another message's reverse text.
                helper.setViewVisibility(R.id.reverse_layout, View.GONE);
                if (showReverse) {
                    //显示翻译消息
                    if (item.isShowReverseMessage()) {
                        String text = item.getReverseMessage();
                        if (text != null && !text.isEmpty()) {
                            helper.setViewVisibility(R.id.reverse_layout, View.VISIBLE);
                            reverseMessageView.setText(text);
                        }
                    }

                    //反转动画
                    if (item.isReverseRunning()) {
                        // While a reverse request runs, the button shows the progress animation
                        // and has no click listener, so taps do nothing.
                        reverserView.setImageResource(R.drawable.progress_drawable_black);
                        reverserView.setOnClickListener(null);
                        Drawable drawable = reverserView.getDrawable();
                        if (drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).start();
                        }
                    } else {
                        //停止动画
                        Drawable drawable = reverserView.getDrawable();
                        // The running animation is stopped before the image resource is replaced.
                        // The listener hands the bound MessageBean itself, not a position, to
                        // reverseListener.
                        if (drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                        }
                        reverserView.setImageResource(R.drawable.chat_resever_nmt);
                        reverserView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reverseListener != null) {
                                    reverseListener.onClick(item);
                                }
                            }
                        });
                    }
                }


        }
    }


    /**
     * Matches by the numeric saveid value, not by reference, and returns the first match. It
     * returns -1 for a null argument, an empty or null list, or no match. Every saveid compared
     * must be non-null, or unboxing throws.
     */
    public int indexOf(MessageBean messageBean) {
        int position = -1;
        List<MessageBean> list = getData();
        int count = list == null ? 0 : list.size();
        if (count > 0) {
            if (messageBean == null) {
                return position;
            }
            for (int index = 0; index < count; index++) {
                if (messageBean.getSaveid().longValue() == list.get(index).getSaveid().longValue()) {
                    position = index;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Unboxes each item's saveid to compare with the argument and returns the first match, or null
     * when the list is empty or has no match.
     */
    public MessageBean findBySaveId(long saveId) {
        List<MessageBean> list = getData();
        int count = list == null ? 0 : list.size();
        MessageBean messageBean = null;
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                messageBean = list.get(index);
                if (saveId == messageBean.getSaveid()) {
                    return messageBean;
                }
            }
        }

        return null;
    }


    /**
     * Returns null only when the data list is null; an out-of-range pos still throws from
     * List.get.
     */
    public MessageBean getItemAtPosition(int pos) {
        return getData() != null ? (MessageBean) getData().get(pos) : null;
    }


    /**
     * An entry is written for every index, so getSelectState afterwards sees the array size equal
     * to the item count.
     */
    public void selectAll() {
        selectedStates.clear();
        for (int i = 0; i < getData().size(); i++) {
            selectedStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * False entries are stored rather than the array left empty, so getSelectState can report 0
     * instead of 2.
     */
    public void deselectAll() {
        selectedStates.clear();
        for (int i = 0; i < getData().size(); i++) {
            selectedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Builds a new list in adapter order from positions marked true; positions with no entry count
     * as unselected.
     */
    public ArrayList<MessageBean> getSelectedItems() {
        ArrayList<MessageBean> selectList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isSelected(i)) {
                selectList.add(getData().get(i));
            }
        }
        return selectList;
    }

    private boolean isSelected(int position) {
        return selectedStates.get(position);
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * One callback serves both the content and the collection views, so the receiver tells them
     * apart by the view it gets.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }
}
