/*
 * Binds offline language packets to list rows for a download manager screen. Each row shows a
 * localized packet name, the summed size of the packet's parts and a state icon. A packet state
 * from 0 to 5 picks the icon and whether progress text shows. getEidtState() picks between the
 * normal layout and an edit layout with a delete area. Clicks on the state icon and the delete
 * button are registered as child clicks through BaseQuickAdapter, so the screen handles them in
 * its item-child click listener.
 */
package com.fenrorex.chat.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.chat.R;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.flag.Flag;
import com.fenrorex.universal.entity.language.Language;

import java.util.List;

/**
 * 离线资源下载管理adapter
 */
public class DownloadAdapter extends BaseQuickAdapter<DownOfflineLangItem, BaseViewHolder> {


    /**
     * The row layout is fixed to item_download; data may be null, which BaseQuickAdapter treats as
     * an empty list.
     */
    public DownloadAdapter(@Nullable List<DownOfflineLangItem> data) {
        super(R.layout.item_download, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownOfflineLangItem item) {

        // A null item or packet leaves the recycled row's views as they were, but the child click
        // registrations below still run.
        if (item != null && item.getPacket() != null) {

            helper.setText(R.id.item_tv_packet, getPacketName(item.getPacket()));

            helper.setText(R.id.item_tv_packetsize, formatPacketSize(item.getPacket()));

            // Only edit states 0 and 1 are handled; any other value leaves the row's visibility
            // and icon from its previous binding.
            if (item.getEidtState() == 0) {
                int state = item.getPacket().getState();

                //默认普通状态
                helper.getView(R.id.rt_delete).setVisibility(View.GONE);
                helper.getView(R.id.rt_right).setVisibility(View.VISIBLE);
                // The raw packet state is stored as the icon's tag, so code that receives the icon
                // view can read the state without the item.
                helper.getView(R.id.item_img_down_state).setTag(state);

                // State 0 shows offline_down_updatable with no progress, 1 and 2 show progress
                // text with the pause and resume icons, 3 and 5 show the push drawable, and 4
                // shows offline_down_completed. States above 5 change no icon or progress view.
                if (state == 0) {
                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.mipmap.offline_down_updatable);
                    helper.getView(R.id.item_tv_progress).setVisibility(View.GONE);

                } else if (state == 1) {

                    helper.getView(R.id.item_tv_progress).setVisibility(View.VISIBLE);
                    helper.setText(R.id.item_tv_progress, formatProgress(item.getPacket().getProgress()));

                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.mipmap.offline_down_pause);

                } else if (state == 2) {

                    helper.getView(R.id.item_tv_progress).setVisibility(View.VISIBLE);
                    helper.setText(R.id.item_tv_progress, formatProgress(item.getPacket().getProgress()));
                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.mipmap.offline_down_resume);

                } else if (state == 3) {

                    helper.getView(R.id.item_tv_progress).setVisibility(View.GONE);
                    helper.setText(R.id.item_tv_progress, formatProgress(100));

                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.drawable.push);

                } else if (state == 4) {

                    helper.getView(R.id.item_tv_progress).setVisibility(View.GONE);
                    helper.setText(R.id.item_tv_progress, formatProgress(0));

                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.mipmap.offline_down_completed);

                } else if (state == 5) {

                    helper.getView(R.id.item_tv_progress).setVisibility(View.GONE);
                    helper.setText(R.id.item_tv_progress, formatProgress(100));
                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.drawable.push);
                }

            } else if (item.getEidtState() == 1) {
                // In edit mode states 1 to 4 swap the right-hand area for the delete area. Every
                // other state, 0 and 5 included, keeps the right area with the updatable icon and
                // hides progress.
                int state = item.getPacket().getState();

                //编辑状态
                if (state == 4
                        || state == 1
                        || state == 3
                        || state == 2) {

                    helper.getView(R.id.rt_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rt_right).setVisibility(View.GONE);

                } else {
                    ((ImageView) helper.getView(R.id.item_img_down_state)).setImageResource(R.mipmap.offline_down_updatable);

                    helper.getView(R.id.rt_delete).setVisibility(View.GONE);
                    helper.getView(R.id.rt_right).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_tv_progress).setVisibility(View.GONE);
                }

            }

        }

        // These run for every row, even one skipped above, so the icon and the delete button
        // always report taps with the row position.
        helper.addOnClickListener(R.id.item_img_down_state);
        helper.addOnClickListener(R.id.item_btn_delete);
    }

    /**
     * Fills the progress string resource with the number as text, then inserts "%" before the last
     * character. For example, a formatted text "(45)" becomes "(45%)". The formatted text must not
     * be empty, or substring(0, -1) throws.
     */
    private String formatProgress(int progress) {
        String sAgeFormat = mContext.getString(R.string.offline_packet_download_progress);
        String s = String.format(sAgeFormat, String.valueOf(progress));
        return s.substring(0, s.length() - 1) + "%" + s.substring(s.length() - 1);
    }

    /**
     * Adds the total bytes of whichever of the ASR, MT and TTS parts are present, then uses
     * integer division for a whole-unit label. For example, 5,500,000 bytes gives 5371 K and then
     * 5, so the label is "5M"; 800,000 bytes gives "781K". A null packet or a packet with no parts
     * gives "0K".
     */
    private String formatPacketSize(LocalPacket packet) {
        long totalSize = 0;
        if (packet != null) {
            if (packet.getAsrPacket() != null) {
                totalSize += packet.getAsrPacket().getTotalBytes();
            }
            if (packet.getMtPacket() != null) {
                totalSize += packet.getMtPacket().getTotalBytes();
            }
            if (packet.getTtsPacket() != null) {
                totalSize += packet.getTtsPacket().getTotalBytes();
            }
        }
        String sizeName;
        if ((totalSize / 1024 / 1024) >= 1) { //MB

            sizeName = totalSize / 1024 / 1024 + "M";
        } else {
            sizeName = totalSize / 1024 + "K";

        }
        return sizeName;
    }


    /**
     * Looks up the flag and the language for the packet's language id, then picks a name by the
     * app locale index. With a flag and index 0, language ids 0 and 1 use the language name and
     * every other id uses the Chinese subname. Indexes 1 to 4 use the matching flag subname.
     * Without a flag the language name is used whatever the locale. The result is null when the
     * packet or language is missing, or when a flag exists and the index is outside 0 to 4.
     */
    private String getPacketName(LocalPacket packet) {

        String packetName = null;

        if (packet != null) {
            Flag flag = ConfigRepository.INSTANCE.getFlag(mContext, packet.getLangId());
            int localeLang = LocaleUtils.getLanguageIndex(mContext);
            Language lang = ConfigRepository.INSTANCE.getLanguageById(mContext, packet.getLangId());

            if (flag != null && lang != null) {
                if (localeLang == 0) {
                    //简体
                    if (lang.getId() == 0 || 1 == lang.getId()) {
                        packetName = lang.getName();
                    } else {
                        packetName = flag.getSubname_zh();
                    }
                } else {
                    if (3 == localeLang) {
                        //英文
                        packetName = flag.getSubname_en();
                    } else if (1 == localeLang) {
                        //繁体
                        packetName = flag.getSubname_hk();
                    } else if (2 == localeLang) {
                        //日文
                        packetName = flag.getSubname_ja();
                    } else if (4 == localeLang) {
                        //韩文
                        packetName = flag.getSubname_ko();
                    }
                }
            } else {
                if (lang != null) {
                    packetName = lang.getName();
                    if (localeLang == 0) {
                        packetName = lang.getName();
                    }
                }
            }
        }
        return packetName;
    }
}
