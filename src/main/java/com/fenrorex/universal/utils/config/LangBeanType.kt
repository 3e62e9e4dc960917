/*
 * Gson type token that carries the full generic type for parsing a LangBean.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.language.LangBean
import com.google.gson.reflect.TypeToken

class LangBeanType : TypeToken<LangBean>()
