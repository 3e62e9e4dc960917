/*
 * Static helpers that convert between MessageBean, ChatSaveMsgEntity and CollectionEntity, and
 * answer language and device questions for chat screens. Language helpers read the local pair list
 * from ConfigRepository.INSTANCE.getLocalLanguageList and treat each LocalLanguage as a from/to
 * pair, matching by numeric id in either direction. Saved entities turn back into MessageBean
 * through LanguageLookup, so an id absent from the config yields a null language. The rest reports
 * network state, free storage text via StorageStats, and the device serial.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.SparseArray;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.common.utils.BroadcastSender;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.flag.Flag;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.language.LocalLanguage;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 社交消息与界面显示bean的转换
 */
public class MessageConverter {


    /**
     * Null input gives null. Both the recognition and translation languages must be set, since
     * their ids are read without a check. The timestamp is the moment of conversion, not a time
     * taken from the message.
     */
    public static ChatSaveMsgEntity toSaveEntity(MessageBean message) {
        ChatSaveMsgEntity entity = null;
        if (message != null) {
            entity = new ChatSaveMsgEntity();
            entity.setRecogLangId(message.getRecogLanguage().getId());
            entity.setRecognitionMsg(message.getRecogMessage());
            entity.setIsA(message.isA());
            entity.setTranlsteMsg(message.getTransMessage());
            entity.setTransLangId(message.getTransLanguage().getId());
            entity.setTimestamp(System.currentTimeMillis());
        }
        return entity;
    }

    /**
     * Null input gives null. A missing language leaves that id at the entity's default instead of
     * failing. The device id comes from getDeviceSerial and the time is the moment of conversion.
     */
    public static CollectionEntity toCollectionEntity(MessageBean message) {
        CollectionEntity entity = null;
        if (message != null) {
            entity = new CollectionEntity();
            entity.setIsA(message.isA());
            entity.setTime(System.currentTimeMillis());
            entity.setDeviceId(getDeviceSerial());
            if (message.getRecogLanguage() != null) {
                entity.setRecognitionLangId(message.getRecogLanguage().getId());
            }
            entity.setRecognitionMsg(message.getRecogMessage());
            if (message.getTransLanguage() != null) {
                entity.setTranslateLangId(message.getTransLanguage().getId());
            }
            entity.setTranslateMsg(message.getTransMessage());
        }
        return entity;
    }

    /**
     * A null list gives an empty list, and null entries are dropped, because toMessageBean returns
     * null only for null input.
     */
    public static List<MessageBean> toMessageBeans(Context context, List<ChatSaveMsgEntity> msgEntities) {
        List<MessageBean> beans = new ArrayList<>();
        if (msgEntities != null) {
            for (ChatSaveMsgEntity entity : msgEntities) {
                MessageBean bean = toMessageBean(context, entity);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * Both language ids are resolved through LanguageLookup, so an id not in the config leaves
     * that language null. The saved timestamp becomes a decimal string, and the playing flag
     * always starts false.
     */
    public static MessageBean toMessageBean(Context context, ChatSaveMsgEntity entity) {
        MessageBean messageBean = null;
        if (entity != null) {
            messageBean = new MessageBean();
            messageBean.setA(entity.getIsA());
            messageBean.setPlaying(false);
            messageBean.setRecogLanguage(LanguageLookup.findLanguage(entity.getRecogLangId(), context));
            messageBean.setRecogMessage(entity.getRecognitionMsg());
            messageBean.setTransLanguage(LanguageLookup.findLanguage(entity.getTransLangId(), context));
            messageBean.setTransMessage(entity.getTranlsteMsg());
            messageBean.setSaveid(entity.getId());
            messageBean.setTime(String.valueOf(entity.getTimestamp()));
            messageBean.setCollection(entity.getCollection());
            messageBean.setCollectionId(entity.getCollectionId());
            messageBean.setReverseMessage(entity.getReverseMsg());
        }
        return messageBean;
    }

    public static void setKeepScreenOn(Context context, boolean keepScreenOn) {
        // The keepScreenOn flag is forwarded as the argument of the intercom-enabled broadcast.
        BroadcastSender.sendIntercomEnabledBroadcast(context, keepScreenOn);
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * Returns null for null input. Languages that have a Flag come first, sorted by English
     * subname. Each language without a Flag is inserted at index 0 as it is met, so those end up
     * after the flagged ones in reverse input order. Trace for [A none, B "Zulu", C none, D
     * "Alpha"]: after the first loop the list is [C, A]; then B and then D are inserted at the
     * front, giving [D, B, C, A]. Flagged entries are re-fetched by flag id, so they are config
     * objects, not the input objects.
     */
    public static List<Language> sortLanguages(Context context, List<Language> languages) {
        long time = System.currentTimeMillis();
        List<Language> newList = null;
        if (languages != null) {
            newList = new ArrayList<>();
            List<Flag> temp = new ArrayList<>();
            for (int i = 0; i < languages.size(); i++) {
                Flag flag = ConfigRepository.INSTANCE.getFlag(context, languages.get(i).getId());
                if (flag != null) {
                    temp.add(flag);
                } else {
                    newList.add(0, languages.get(i));
                }
            }
            Collections.sort(temp, new FlagComparator());
            // Walking the sorted flags backwards while inserting at 0 leaves them in ascending
            // order at the front.
            for (int i = temp.size() - 1; i >= 0; i--) {
                newList.add(0, LanguageLookup.findLanguage(temp.get(i).getId(), context));
            }
        }
        Logger.print("sort time:" + String.valueOf(System.currentTimeMillis() - time));
        return newList;
    }

    /**
     * Keeps input order; a null list gives an empty list.
     */
    public static ArrayList<Integer> toIdList(List<Language> config) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (config != null) {
            for (Language pair : config) {
                ids.add(pair.getId());
            }
        }
        return ids;
    }


    public static ArrayList<Integer> collectLanguageIds(List<LocalLanguage> locallist) {
        ArrayList<Integer> result = new ArrayList<>();
        if (locallist == null) {
            return result;
        }

        // SparseArray keys stay sorted, so duplicate ids collapse and the result is ascending:
        // pairs (3→1) and (1→2) give [1, 2, 3].
        SparseArray<Language> sparseArray = new SparseArray<>();
        for (LocalLanguage local : locallist) {
            if (local.getFrom() != null) {
                sparseArray.put(local.getFrom().getId(), local.getFrom());
            }
            if (local.getTo() != null) {
                sparseArray.put(local.getTo().getId(), local.getTo());
            }
        }
        int nsize = sparseArray.size();
        for (int i = 0; i < nsize; i++) {
            result.add(sparseArray.keyAt(i));
        }
        return result;
    }

    /**
     * Collects the partner id of every complete pair that contains alangId on either side. The
     * HashSet removes repeats, so the returned order is not defined. A pair with alangId on both
     * sides adds its "to" id, because "from" is tested first.
     */
    public static ArrayList<Integer> getPairedLanguageIds(Context context, int alangId) {
        ArrayList<Integer> list = new ArrayList<>();
        List<LocalLanguage> languages = ConfigRepository.INSTANCE.getLocalLanguageList(context);
        Set<Integer> idSet = new HashSet<>();
        if (languages != null) {
            for (LocalLanguage pair : languages) {
                if (pair.getFrom() != null && pair.getTo() != null) {
                    if (pair.getFrom().getId() == alangId) {
                        idSet.add(pair.getTo().getId());
                    } else if (pair.getTo().getId() == alangId) {
                        idSet.add(pair.getFrom().getId());
                    }
                }
            }
        }
        return new ArrayList<>(idSet);
    }

    public static List<Language> collectLanguages(List<LocalLanguage> locallist) {
        ArrayList<Language> result = new ArrayList<>();
        if (locallist == null) {
            return result;
        }
        // Same walk as collectLanguageIds but keeps the Language objects. When an id occurs more
        // than once, the last object put for it wins, and the result is ordered by id.
        SparseArray<Language> sparseArray = new SparseArray<>();
        for (LocalLanguage local : locallist) {
            if (local.getFrom() != null) {
                sparseArray.put(local.getFrom().getId(), local.getFrom());
            }
            if (local.getTo() != null) {
                sparseArray.put(local.getTo().getId(), local.getTo());
            }
        }
        int nsize = sparseArray.size();
        for (int i = 0; i < nsize; i++) {
            result.add(sparseArray.valueAt(i));
        }
        return result;
    }


    /**
     * Order of alang and blang does not matter: a pair matches as (a, b) or (b, a). A null
     * argument gives false.
     */
    public static boolean isLanguagePair(Context context, Language alang, Language blang) {
        boolean result = false;
        if (alang != null && blang != null) {
            List<LocalLanguage> languages = ConfigRepository.INSTANCE.getLocalLanguageList(context);
            if (languages != null) {
                for (LocalLanguage pair : languages) {
                    Language from = pair.getFrom();
                    Language to = pair.getTo();
                    if (from != null && to != null &&
                            (alang.getId() == from.getId() && blang.getId() == to.getId() ||
                                    alang.getId() == to.getId() && blang.getId() == from.getId())) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the other side of the first pair, in list order, that contains alang. That side can
     * be null if the pair lacks it; no match gives null.
     */
    public static Language getPairedLanguage(Context context, Language alang) {

        if (alang != null) {
            List<LocalLanguage> languages = ConfigRepository.INSTANCE.getLocalLanguageList(context);
            if (languages != null) {
                for (LocalLanguage pair : languages) {
                    if (pair.getFrom() != null && pair.getFrom().getId() == alang.getId()) {
                        return pair.getTo();
                    } else if (pair.getTo() != null && pair.getTo().getId() == alang.getId()) {
                        return pair.getFrom();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches only languages that appear in local pairs, rebuilding that list on each call. The
     * first id match is returned, or null.
     */
    public static Language findLanguageById(Context context, int id) {
        Language result = null;
        List<Language> languages = collectLanguages(ConfigRepository.INSTANCE.getLocalLanguageList(context));
        if (languages != null) {
            for (Language lang : languages) {
                if (lang.getId() == id) {
                    result = lang;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Decided by the locale index from LocaleUtils: index 1 gives true for ids 0 and 1, index 0
     * always gives false, and any other index gives true only for id 1.
     */
    public static boolean needsConversion(Context context, Language language) {
        boolean result = false;
        if (language != null) {
            int localeLanguage = LocaleUtils.getLanguageIndex(context);
            if (1 == localeLanguage) {
                if (language.getId() == 0 || language.getId() == 1) {
                    result = true;
                }
            } else if (0 != localeLanguage) {
                if (language.getId() == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
        NetworkInfo.State wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // True when any network is active and the Wi-Fi network's own state is CONNECTED; the
        // active network itself is not required to be Wi-Fi.
        return activeNetInfo != null && wifi == NetworkInfo.State.CONNECTED;
    }

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
        // True only when the active network's type is TYPE_MOBILE.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getFreeStorageText(Context context) {
        List<StorageStats.StorageStat> stats = StorageStats.getStorageStats(context);
        String freeText = "";
        if (stats != null && stats.size() >= 1) {
            // Treats freeSize as bytes and converts it to MB. 1610612736 bytes gives 1536 MB,
            // shown as "1.50G"; 524288000 bytes gives "500.00M". Null or empty stats give "".
            float freesize = stats.get(0).freeSize / 1024.0F / 1024.0F;
            if (freesize >= 1024.0F) {
                freeText = formatSize(freesize / 1024) + "G";
            } else {
                freeText = formatSize(freesize) + "M";
            }
        }
        return freeText;
    }

    public static String formatSize(float size) {
        // Always two decimals, rounding half up: 12 becomes "12.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(size);
    }

    /**
     * Sorts a null Flag before a non-null one and otherwise compares English subnames with
     * case-sensitive String.compareTo.
     */
    public static class FlagComparator implements Comparator<Flag> {
        @Override
        public int compare(Flag flag, Flag t1) {
            if (flag == null && t1 != null) {
                return -1;
            } else if (flag != null && t1 == null) {
                return 1;
            }
            return flag.getSubname_en().compareTo(t1.getSubname_en());
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

}
