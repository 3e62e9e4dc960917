/*
 * Static helpers for the intercom module. They cover the device id from ConfigHolder, language ids
 * from ConfigRepository, naming and finding channels by gid or index, deleting files, and MIME
 * types. They also convert PCM to AMR through a reflectively built android.media.AmrInputStream,
 * locate a message in a list, and pad a channel list to MAX_CHANNEL entries. The only state shared
 * across calls is the cached DEVICE_ID.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.universal.app.ConfigHolder;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ICM Utils 类
 */
public class ICMUtils {

    /**
     * Filled on the first getDeviceId call and reused afterwards. If ConfigHolder yields an empty
     * label, the field stays empty and the lookup repeats on the next call.
     */
    private static String DEVICE_ID = null;

    public static String getDeviceId(Context context){
        if(TextUtils.isEmpty(DEVICE_ID)) {
            DEVICE_ID = ConfigHolder.AppInfoHolder.getConfig().getLabel();
        }
        return DEVICE_ID;
    }

    public static Language getLanguage(Context context, int lid){
        return ConfigRepository.INSTANCE.getLanguageById(context, lid);
    }

    /**
     * Returns null, not an empty list, when ConfigRepository returns null or an empty array, so
     * callers must check. Ids follow the SparseArray's ascending key order, and null entries are
     * skipped.
     */
    public static ArrayList<Integer> getLanguageIds(Context context){
        SparseArray<Language> array = ConfigRepository.INSTANCE.getLanguageConfigs(context);
        int size = array == null ? 0 : array.size();
        ArrayList<Integer> ids = null;
        if(size > 0){
            ids = new ArrayList<>();
        for(int i=0; i<size; i++){
                int key = array.keyAt(i);
                Language language = array.get(key);
                if(language != null){
                    ids.add(language.getId());
                }
            }
        }
        return ids;
    }

    /**
     * Edits the given list in place and returns that same list, so the caller's list loses every
     * 108 too; null input gives null output. The iterator's remove avoids the
     * ConcurrentModificationException that removing inside a for-each would raise. A null element
     * throws NullPointerException when unboxed for the comparison.
     */
    public static ArrayList<Integer> getLanguageIdsWithoutWeiyu(ArrayList<Integer> langIds) {
        if(langIds == null){
            return null;
        }
        Iterator<Integer> itr = langIds.iterator();
        while (itr.hasNext()) {
            Integer id = itr.next();
            if(id == 108){
                itr.remove();
            }
        }
        return langIds;
    }



    /**
     * Falls back to "000" plus the 1-based index when gname is null or empty. For example, index 2
     * gives "0003", and index 9 gives "00010", since no width is enforced.
     */
    public static String getChannelName(ICMChannel channel){
        String gname = channel.getGname();
        if(TextUtils.isEmpty(gname)){
            gname = "000" + (channel.getChannelIndex() + 1);
        }
        return gname;
    }

    /**
     * Returns the first channel whose gid equals gid, or null. Channels with an empty gid are
     * skipped, and a null gid argument never matches.
     */
    public static ICMChannel getChannelBy(List<ICMChannel> channels, String gid){
        ICMChannel channel = null;
        int size = channels == null ? 0 : channels.size();
        if(size > 0){
            for(ICMChannel chn : channels){
                String id = chn.getGid();
                if(!TextUtils.isEmpty(id) && chn.getGid().equals(gid)){
                    channel = chn;
                    break;
                }
            }
        }
        return channel;
    }

    public static ICMChannel getChannelBy(List<ICMChannel> channels, int channelIndex){
        ICMChannel channel = null;
        int size = channels == null ? 0 : channels.size();
        if(size > 0){
            for(ICMChannel chn : channels){
                if(chn.getChannelIndex() == channelIndex){
                    channel = chn;
                    break;
                }
            }
        }
        return channel;
    }

    /**
     * Empty paths and missing files are ignored, and the result of delete() is discarded, so the
     * caller learns nothing about the outcome.
     */
    public static void deleteFile(String path){
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
    }

    private static final String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";

    /**
     * Looked up by class name at run time. If the class or its InputStream constructor is absent,
     * createAmrInputStream yields null instead of failing.
     */
    private static Class<?> getAmrInputStreamClass() throws ClassNotFoundException {
        return Class.forName(AMR_INPUT_STREAM_CLASS);
    }

    /**
     * Any reflection exception is printed and turned into a null return; the stream passed in is
     * not closed here.
     */
    private static InputStream createAmrInputStream(InputStream stream) {
        InputStream inputStream = null;
        try {
            Class<?> aClass = getAmrInputStreamClass();
            Constructor<?> constructor = aClass.getConstructor(InputStream.class);
            inputStream = (InputStream) constructor.newInstance(stream);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String fileMeteType(String file) {
        String type;
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        type = fileNameMap.getContentTypeFor(file);
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * If no AmrInputStream can be built, the PCM stream is closed and no output file is created.
     * Otherwise the output starts with the six-byte #!AMR\n header, followed by the encoded data
     * copied in 4096-byte chunks until read returns 0 or -1. IOExceptions are printed, not
     * rethrown.
     */
    public static void pcmToAmr(String pcmFile, String amrFile) {
        InputStream ais = null;
        OutputStream out = null;

        try {
            InputStream pis = new FileInputStream(pcmFile);
            ais = createAmrInputStream(pis);
            if (ais == null) {
                pis.close();
                return;
            }
            out = new FileOutputStream(amrFile);
            byte buf[] = new byte[1024*4];

            // 写入amr头文件
            out.write('#');
            out.write('!');
            out.write('A');
            out.write('M');
            out.write('R');
            out.write('\n');

            int size = -1;
            while ((size = ais.read(buf)) > 0) out.write(buf, 0, size);

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }

                if (ais != null) {
                    ais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * 查找消息在列表中的位置, 未找到返回-1
     */
    public static int getItemAt(List<ICMMessage> inputData, ICMMessage inputItem) {
        // Returns -1 for a null or empty list. uniqueId decides when both sides have one, and a
        // mismatch there does not fall back to id. getId() is compared only when either uniqueId
        // is empty. For example, with 3 items and a match at index 1 the result is 1; with no
        // match the loop leaves i = 3, which is turned into -1.
        int i = -1;
        int size = inputData == null ? 0 : inputData.size();
        if (size > 0) {
            for (i = 0; i < size; i++) {
                String sourceId = inputItem.getUniqueId();
                String targetId = inputData.get(i).getUniqueId();
                if(!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(targetId)){
                    if (sourceId.equals(targetId)){ //差异化对比, 先比较uniqueId
                        break;
                    }
                }else if(inputItem.getId().equals(inputData.get(i).getId())) {//对比uniqueId不能满足,则再对比id
                    break;
                }
            }
        }
        if (i == size) {
            i = -1;
        }
        return i;
    }

    /**
     * 补齐六个通道，比如: 下载列表仅返回0，1，2， 补齐3，4，5至六个通道
     *
     */
    public static final List<ICMChannel> completionSixChannels(Context context, List<ICMChannel> channels){
        // Copies the input into a new list, so the caller's list is untouched, then appends
        // placeholders until there are MAX_CHANNEL entries. Padding is by count, not by index:
        // input with indexes 0, 2 and 4 still gets placeholders at positions 3 to 5. Seven or more
        // channels are returned as they are.
        List<ICMChannel> tmpChannels = new ArrayList<>();

        int size = 0;
        if(channels != null && channels.size() > 0){
            size = channels.size();
            tmpChannels.addAll(channels);
        }

        // add(size++, chn) appends, because the list's length equals size before each insert.
        while(ICMConstant.MAX_CHANNEL - size > 0){
            ICMChannel chn = new ICMChannel();
            chn.setGid(ICMConstant.INVALID_GID);
            chn.setGname(context.getString(R.string.icm_invalid_gname));
            tmpChannels.add(size++, chn);
        }
        return tmpChannels;
    }
}
