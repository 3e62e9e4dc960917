/*
 * Wraps one private SharedPreferences file, named by a string resource, holding system settings:
 * chosen language, upgrade flags and package details, Bluetooth MAC and a code string. getInstance
 * builds the single store with the first caller's context, and each key is a string resource
 * looked up on every call. Each setter writes through commit, so the value is on disk when the
 * call returns and the matching getter reads it straight back. getLocalLanguage differs: it reads
 * the device locale rather than the preferences and maps it to a display string.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.R;
import com.fenrorex.upgrade.UpgradeInfo;

import java.util.Locale;

public class SettingsStore {

    private Context context;

    private SharedPreferences preferences;

    private static SettingsStore instance = null;

    public static SettingsStore getInstance(Context context) {
        if(instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    private SettingsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                context.getString(R.string.preference_system), Context.MODE_PRIVATE);
    }



    /**
     * 获取本地系统语言(手机语言)
     *
     * @return String
     */
    public String getLocalLanguage() {
        // Apart from English, which matches on language alone, a locale matches only when
        // language, ISO3 country and variant are all equal. For
        // example, zh_CN matches CHINA, but plain "zh" without a country falls through to the
        // default.
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;

        // Locale.CHINA is zh_CN, whose ISO3 country is CHN; a zh_TW locale fails here on country
        // and is caught by the TAIWAN check below.
        if (locale != null
                && Locale.CHINA.getLanguage().equals(locale.getLanguage())
                && Locale.CHINA.getISO3Country().equals(locale.getISO3Country())
                && Locale.CHINA.getVariant().equals(locale.getVariant())) {
            return context.getString(R.string.str_sys_2);
        }

        if (locale != null
                && Locale.TAIWAN.getLanguage().equals(locale.getLanguage())
                && Locale.TAIWAN.getISO3Country().equals(locale.getISO3Country())
                && Locale.TAIWAN.getVariant().equals(locale.getVariant())) {
            return context.getString(R.string.str_sys_3);
        }

        if (locale != null
                && Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                && Locale.JAPAN.getISO3Country().equals(locale.getISO3Country())
                && Locale.JAPAN.getVariant().equals(locale.getVariant())) {
            return context.getString(R.string.str_sys_4);
        }
        // Locale.ENGLISH has no country, so any "en" locale matches here, such as en_US or en_GB.
        if (locale != null
                && Locale.ENGLISH.getLanguage().equals(
                locale.getLanguage())) {
            return context.getString(R.string.str_sys_5);
        }
        // Korean needs language ko with country KR and no variant; any other Korean locale falls
        // to the Simplified Chinese default.
        if (locale != null
                && Locale.KOREA.getLanguage().equals(locale.getLanguage())
                && Locale.KOREA.getISO3Country().equals(locale.getISO3Country())
                && Locale.KOREA.getVariant().equals(locale.getVariant())) {
            return context.getString(R.string.str_sys_6);
        }

        //默认是中文简体
        return context.getString(R.string.str_sys_2);
    }

    /**
     * Stores the given string under tag_local_language; getLocalLanguage does not read it and
     * always derives its answer from the device locale.
     */
    public void setLocalLanguage(String language) {
        Logger.log("localLanguage:"+language);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context
                .getString(R.string.tag_local_language), language);
        editor.commit();
    }


    public void setUpgradeable(boolean upgradeable) {
        // Save whether is upgradeable
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.tag_upgradeable), upgradeable);
        editor.commit();
    }

    /**
     * False until setUpgradeable has run; SettingAdapter reads this to show the OTA badge.
     */
    public boolean isUpgradeable() {
        return preferences.getBoolean(context.getString(R.string.tag_upgradeable), false);
    }

    /**
     * save upgrade info
     */
    public void saveUpgradeInfo(UpgradeInfo upgradeInfo) {
        // A null info writes nothing, leaving earlier values in place.
        if (upgradeInfo != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(context.getString(R.string.tag_packet_path),
                    upgradeInfo.getPacketPath());
            editor.putInt(context.getString(R.string.tag_packet_type),
                    upgradeInfo.getPacketType());
            // The version is saved as a string whatever type getVersion returns, matching what
            // getUpgradeInfo reads; setVersion writes this same key, so the later of the two calls
            // wins.
            editor.putString(context.getString(R.string.tag_version),
                    String.valueOf(upgradeInfo.getVersion()));
            editor.putBoolean(context.getString(R.string.tag_force),
                    upgradeInfo.getForce());
            editor.commit();
        }
    }

    /**
     * save upgrade version
     */
    public void setVersion(String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.tag_version), version);
        editor.commit();
    }

    public UpgradeInfo getUpgradeInfo() {
        // Starts from a blank info and fills four fields from preferences; with nothing saved the
        // path and version are empty, the type is 1 and force is false.
        UpgradeInfo upgradeInfo = new UpgradeInfo("", "", "", "", false, 0,
                "");
        upgradeInfo.setPacketPath(preferences.getString(context
                .getString(R.string.tag_packet_path), ""));
        upgradeInfo.setVersion(preferences.getString(context
                .getString(R.string.tag_version), ""));
        upgradeInfo.setPacketType(preferences.getInt(context
                .getString(R.string.tag_packet_type), 1));
        upgradeInfo.setForce(preferences.getBoolean(context
                .getString(R.string.tag_force), false));
        return upgradeInfo;
    }

    public void setNeedUpdate(boolean needUpdate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context
                .getString(R.string.tag_need_update), needUpdate);
        editor.commit();
    }

    public boolean isNeedUpdate() {
        // False until setNeedUpdate has stored a value.
        return preferences.getBoolean(context.getString(R.string.tag_need_update), false);
    }

    public void setPackageSize(long packageSize) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as a long, so sizes beyond the int range keep their value.
        editor.putLong(context.getString(R.string.tag_packet_size), packageSize);
        editor.commit();
    }

    public void setMacAddress(String macAddress) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.tag_bluetooth_mac), macAddress);
        editor.commit();
    }

    public  String getMacAddress() {
        // Returns null, not an empty string, when no MAC has been saved, so callers can tell a
        // missing value apart.
        return preferences.getString(context.getString(R.string.tag_bluetooth_mac), null);
    }

    public void setCode(String stringCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.tag_code), stringCode);
        editor.commit();

    }

    public String getCode(){
        // An empty string when no code has been saved.
        return preferences.getString(context.getString(R.string.tag_code), "");
    }

}
