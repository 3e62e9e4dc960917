/*
 * Gson type token that carries the full generic type for parsing a KeyBean.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.key.KeyBean
import com.google.gson.reflect.TypeToken

class KeyBeanType : TypeToken<KeyBean>()
