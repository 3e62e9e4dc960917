/*
 * Supplies TranslatePairBean's generic Type for the pair helper's parser call.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.pair.TranslatePairBean
import com.google.gson.reflect.TypeToken

class TranslatePairBeanTypeToken : TypeToken<TranslatePairBean>()
