/*
 * Builds the offline packet list from rows in PacketDatabase, with one entry for each configured
 * language. loadLocalPackets asks getLanguages for the distinct languages in the local language
 * pairs. For each language, buildLocalPacket then looks up its type 0 and ST packets through
 * createPacket. context and database must be set before any load, and the loading flag stops two
 * loads from running at once.
 */
package com.fenrorex.ai.local.impl

import android.content.Context

import com.fenrorex.ai.local.db.PacketDatabase
import com.fenrorex.ai.local.db.dao2.LocalPacket
import com.fenrorex.ai.local.db.dao2.Packet
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.language.Language

import java.util.concurrent.atomic.AtomicBoolean

class LocalManager2 : IManager {
    internal var callback: ICallback? = null

    private lateinit var context: Context
    private lateinit var database: PacketDatabase
    /**
     * Last list handed out; the language-change receiver assigns it, and it is returned as is
     * while another load is running.
     */
    internal var packets: List<LocalPacket>? = null

    private var loading: AtomicBoolean = AtomicBoolean(false)

    internal fun loadLocalPackets(): List<LocalPacket>? {
        Logger.debug("load local packet")
        if (loading.compareAndSet(false, true)) {
            // This local list shadows the field, so the field is not changed here; null means no
            // languages were configured.
            var packets: MutableList<LocalPacket>? = null
            val languages = getLanguages()
            if (languages != null && languages.isNotEmpty()) {
                packets = mutableListOf()
                for (language in languages) {
                    val packet = buildLocalPacket(language)
                    // A language with no type 0 packet gives null and is skipped, so the list can
                    // be shorter than the language list.
                    packets.add(packet ?: continue)
                }
            }
            loading.set(false)
            return packets
        }
        // Reached only when another thread holds the flag; this returns the field's current value
        // without waiting.
        return packets
    }

    /**
     * Returns null for a null or empty config list; pairs en→zh and zh→ja give three languages,
     * en, zh and ja.
     */
    private fun getLanguages(): List<Language>? {
        val localLanguages = ConfigRepository.getLocalLanguageList(context)
        if (localLanguages != null && localLanguages.isNotEmpty()){
            val languages = mutableListOf<Language>()
            // Languages keyed by id so each appears once, in first-seen order
            val filtered = mutableMapOf<Int, Language>()
            localLanguages.forEach {
                filtered[it.from.id] = it.from

                filtered[it.to.id] = it.to
            }
            filtered.forEach{
                languages.add(it.value)
            }
            return languages
        }
        return null
    }

    private fun buildLocalPacket(language: Language): LocalPacket? {
        // The type 0 packet is required, but the ST packet may be null and is still stored.
        val oPkt = createPacket(0, language) ?: return null
        val stPkt = createPacket(Packet.PACKET_TYPE_ST, language)

        return LocalPacket(language.code,
                language.name,
                language.id,
                DisplayThirdLan.get(language.id).getSTName(),
                stPkt,
                oPkt)
    }

    /**
     * Copies the stored row into a new Packet, taking language id and name from the argument, and
     * sets the flag when the row's type is PACKET_TYPE_ST.
     */
    private fun createPacket(type: Int, language: Language): Packet? {
        val packet = database.findPacket(language.id, type)
        packet ?: return null
        return Packet(packet.userId,
                packet.userName,
                packet.serialNo,
                packet.type,
                packet.uid,
                packet.lid,
                packet.hwSupport,
                packet.softSupport,
                packet.lanShort,
                packet.maxVersion,
                packet.maxVersionFileName,
                packet.maxVersionFileSerialNum,
                language.id,
                language.name,
                packet.type == Packet.PACKET_TYPE_ST,
                0,
                null,
                null)
    }

}
