/*
 * Singleton around a SharedPreferences file named by a string resource, which holds the offline A
 * and B language ids as strings. Each getter reads both ids, falling back to resource defaults,
 * parses them as ints and lets LocalLanguageUtil resolve its own side of the pair. Each setter
 * stores one id.
 */
package com.fenrorex.chat.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.chat.R;
import com.fenrorex.universal.entity.language.Language;

public class OfflineLanguageSettings {
	/**
	 * Created once with the first context, which the setters keep using for resource lookups.
	 */
	private static OfflineLanguageSettings instance = null;
	private SharedPreferences prefs;
	private Context context;

	public static OfflineLanguageSettings getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineLanguageSettings(context);
		}
		return instance;
	}

	private OfflineLanguageSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(
				context.getString(R.string.preference_playback_setting_key),
				Context.MODE_PRIVATE);
	}

	public Language getOfflineLanguageA(Context context) {
		// Both ids are read because resolving one side needs the whole pair; a stored value that
		// is not a whole number makes parseInt throw.
		String languegeId = prefs.getString(
				context.getString(R.string.preference_key_offline_a_language),
				context.getString(R.string.default_offline_a_lang_id));

		String bLangId = prefs.getString(
				context.getString(R.string.preference_key_offline_b_language),
				context.getString(R.string.default_offline_b_lang_id));

		Language language = LocalLanguageUtil.resolveLanguageA(context,
				Integer.parseInt(languegeId), Integer.parseInt(bLangId));

		return language;
	}

	public void setOfflineLanguageA(String languageId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(
				context.getString(R.string.preference_key_offline_a_language),
				languageId);
		// commit writes synchronously on the calling thread, and its result is ignored.
		editor.commit();
	}

	/**
	 * Reads the same two ids as getOfflineLanguageA, but resolves the B side.
	 */
	public Language getOfflineLanguageB(Context context) {
		String languegeId = prefs.getString(
				context.getString(R.string.preference_key_offline_a_language),
				context.getString(R.string.default_offline_a_lang_id));

		String bLangId = prefs.getString(
				context.getString(R.string.preference_key_offline_b_language),
				context.getString(R.string.default_offline_b_lang_id));

		Language language = LocalLanguageUtil.resolveLanguageB(context,
				Integer.parseInt(languegeId), Integer.parseInt(bLangId));

		return language;
	}

	public void setOfflineLanguageB(String languageId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(
				context.getString(R.string.preference_key_offline_b_language),
				languageId);
		editor.commit();
	}
}
