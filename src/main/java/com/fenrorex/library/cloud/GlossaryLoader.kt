/*
 * Collects the translate glossary of each key config at indexes 0 through 20, skips missing ones,
 * and returns null instead of an empty list when none exist.
 */
package com.fenrorex.library.cloud

import android.content.Context
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.key.Glossary

object GlossaryLoader {
    fun loadGlossaries(context: Context): MutableList<Glossary>? {
        val glossaries = arrayListOf<Glossary>()
        (0 until 21).forEach {
            var key = ConfigRepository.getKeyConfig(context, it)
            var g = key?.translate?.glossary
            if (g != null)
                glossaries.add(g)
        }

        return if (glossaries.isEmpty()) {
            null
        } else {
            glossaries
        }
    }
}
