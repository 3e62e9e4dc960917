/*
 * Supplies LocalBean's generic Type for the language helper's parser call.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.language.LocalBean
import com.google.gson.reflect.TypeToken

class LocalBeanTypeToken : TypeToken<LocalBean>()
