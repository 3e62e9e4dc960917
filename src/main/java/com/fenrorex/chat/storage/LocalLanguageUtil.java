/*
 * Static helpers for offline languages. A lazily created shared LocalManager supplies the
 * downloaded packets, which are searched by language id, and a refreshed list of download items
 * can take over the edit states of an older list. resolveLanguageA and resolveLanguageB return the
 * A or B side of an offline pair. They look first in the configured LocalLanguage pairs; otherwise
 * they return a copy of the global table entry with its providers overridden, made by copyLanguage
 * and its helpers.
 */
package com.fenrorex.chat.storage;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.impl.LocalManager;
import com.fenrorex.chat.timeout.LanguageLookup;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.LangRecognize;
import com.fenrorex.universal.entity.language.LangSynthesis;
import com.fenrorex.universal.entity.language.LangTranslate;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.language.LocalLanguage;

import java.util.ArrayList;
import java.util.List;

public class LocalLanguageUtil {
	/**
	 * Created from the first context passed to either accessor and shared by all later calls.
	 */
	private static LocalManager localManager;
	
	public static LocalManager getLocalManager(Context context){
		if(localManager == null){
			localManager = new LocalManager(context);
		}

		return localManager;
	}

	public static List<LocalPacket> getPacketList(Context context) {
		if(localManager == null){
			localManager = new LocalManager(context);
		}
		List<LocalPacket> list = localManager.getPacketList();
		
		return list;
	}

	/**
	 * Fetches the manager's list and returns the first packet with the given language id, or null
	 * if none matches or the list is null.
	 */
	public static LocalPacket findPacketByLangId(Context context, int langId) {
		List<LocalPacket> list = LocalLanguageUtil.getPacketList(context);
		if (list != null) {
			for (LocalPacket packet : list) {
				if (packet.getLangId() == langId) {
					return packet;
				}
			}
		}

		return null;
	}

	/**
	 * Runs the same search over a list the caller already holds, without asking the manager.
	 */
	public static LocalPacket findPacketInList(Context context,
			List<LocalPacket> list, int langId) {
		if (list != null) {
			for (LocalPacket packet : list) {
				if (packet.getLangId() == langId) {
					return packet;
				}
			}
		}

		return null;
	}

	/**
	 * When either list is null, newItems itself is returned. Otherwise each new item takes the
	 * edit state of the first old item whose packet has the same language id, and an item with no
	 * match keeps its own state. Example: old has id 3 in edit state and new has ids 3 and 5; id 3
	 * takes that state and id 5 is untouched. The items are changed in place, and the returned
	 * list holds the same objects.
	 */
	public static List<DownOfflineLangItem> mergeEditStates(
			List<DownOfflineLangItem> oldItems, List<DownOfflineLangItem> newItems) {
		List<DownOfflineLangItem> result = new ArrayList<DownOfflineLangItem>();
		if (oldItems == null || newItems == null) {
			return newItems;
		}
		for (DownOfflineLangItem newItem : newItems) {
			for (DownOfflineLangItem oldItem : oldItems) {
				if (newItem.getPacket() != null && oldItem.getPacket() != null
						&& newItem.getPacket().getLangId() == oldItem.getPacket().getLangId()) {
					newItem.setEidtState(oldItem.getEidtState());
					break;
				}
			}
			result.add(newItem);
		}

		return result;
	}

	/**
	 * A configured pair matches in either direction, and each branch returns the side whose id is
	 * offlineAlangId. Example: a pair from 2 to 7, called with A=7 and B=2, matches the second
	 * branch and returns to, id 7.
	 */
	public static Language resolveLanguageA(Context context, int offlineAlangId,
			int offlineaBlangId) {
		List<LocalLanguage> locallanguages = getLocalLanguages(context);
		if (locallanguages != null) {
			for (LocalLanguage local : locallanguages) {
				if (local.getFrom() != null && local.getTo() != null) {
					if (local.getFrom().getId() == offlineAlangId
							&& local.getTo().getId() == offlineaBlangId) {
						return local.getFrom();
					} else if (local.getFrom().getId() == offlineaBlangId
							&& local.getTo().getId() == offlineAlangId) {
						return local.getTo();
					}
				}
			}
		}
		// The fallback changes a copy, not the table's own entry, so the shared table keeps its
		// providers. An unknown id gives null here, and copyLanguage then throws.
		Language language = getLanguageById(offlineAlangId, context);
		Language dstLang = new Language();
		LocalLanguageUtil.copyLanguage(language, dstLang);
		// copyLanguage always installs new sub-objects, so these getters do not return null.
		dstLang.getRecognition().setProvider(21);
		dstLang.getSynthesis().setProvider(21);
		dstLang.getTranslate().setProvider(22);
		return dstLang;
	}

	/**
	 * Mirror of resolveLanguageA: returns the side whose id is offlineaBlangId and falls back to
	 * that id in the global table.
	 */
	public static Language resolveLanguageB(Context context, int offlineAlangId,
			int offlineaBlangId) {
		List<LocalLanguage> locallanguages = LocalLanguageUtil
				.getLocalLanguages(context);
		if (locallanguages != null) {
			for (LocalLanguage local : locallanguages) {
				if (local.getFrom() != null && local.getTo() != null) {
					if (local.getFrom().getId() == offlineAlangId
							&& local.getTo().getId() == offlineaBlangId) {
						return local.getTo();
					} else if (local.getFrom().getId() == offlineaBlangId
							&& local.getTo().getId() == offlineAlangId) {
						return local.getFrom();
					}
				}
			}
		}
		Language language = LocalLanguageUtil.getLanguageById(offlineaBlangId,
				context);
		Language dstLang = new Language();
		LocalLanguageUtil.copyLanguage(language, dstLang);
		dstLang.getRecognition().setProvider(21);
		dstLang.getSynthesis().setProvider(21);
		dstLang.getTranslate().setProvider(22);
		return dstLang;
	}

	public static List<LocalLanguage> getLocalLanguages(Context context) {
		List<LocalLanguage> locallanguages = ConfigRepository.INSTANCE.getLocalLanguageList(context);
		return locallanguages;
	}

	/**
	 * 按语种 id 查找语种对象
	 */
	public static Language getLanguageById(int languageId, Context context) {
		// Throws when the language table is unavailable; an id missing from the table returns
		// null.
		SparseArray<Language> list = LanguageLookup.getLanguageArray(context);
		if (list == null) {
			throw new NullPointerException("");
		}
		Language language = list.get(languageId,null);
		return language;
	}

	/**
	 * 语种对象拷贝
	 */
	public static Language copyLanguage(Language srcLang, Language dstLang) {
		if (srcLang == null || dstLang == null) {
			throw new NullPointerException("language can not null");
		}
		dstLang.setId(srcLang.getId());
		dstLang.setName(srcLang.getName());
		// Each of the three sub-objects is created fresh, even when the source's is null, so the
		// copy never shares them with srcLang; the other fields are assigned directly.
		LangRecognize langRecognize = new LangRecognize();
		LocalLanguageUtil.copyRecognize(srcLang.getRecognition(), langRecognize);
		dstLang.setRecognition(langRecognize);
		LangTranslate langTranslate = new LangTranslate();
		LocalLanguageUtil.copyTranslate(srcLang.getTranslate(), langTranslate);
		dstLang.setTranslate(langTranslate);
		LangSynthesis langSynthesis = new LangSynthesis();
		LocalLanguageUtil.copySynthesis(srcLang.getSynthesis(), langSynthesis);
		dstLang.setSynthesis(langSynthesis);
		dstLang.setTag(srcLang.getTag());
		dstLang.setScope(srcLang.getScope());
		dstLang.setSubname(srcLang.getSubname());
		return dstLang;
	}

	/**
	 * Does nothing when either side is null; copyTranslate and copySynthesis follow the same rule.
	 */
	public static void copyRecognize(LangRecognize src, LangRecognize dst) {
		if (src != null && dst != null) {
			dst.setLanguage(src.getLanguage());
			dst.setProvider(src.getProvider());
			dst.setSupport(src.getSupport());
		}
	}

	public static void copyTranslate(LangTranslate src, LangTranslate dst) {
		if (src != null && dst != null) {
			dst.setBaidu(src.getBaidu());
			dst.setGoogle(src.getGoogle());
			dst.setSoltavex(src.getSoltavex());
			dst.setMicrosoft(src.getMicrosoft());
			dst.setProvider(src.getProvider());
			dst.setSupport(src.getSupport());
			dst.setYoudao(src.getYoudao());
		}
	}

	public static void copySynthesis(LangSynthesis src, LangSynthesis dst) {
		if (src != null && dst != null) {
			dst.setGender(src.getGender());
			dst.setLanguage(src.getLanguage());
			dst.setProvider(src.getProvider());
			dst.setSupport(src.getSupport());
			dst.setVoicer(src.getVoicer());
		}
	}
}
