/*
 * Gson type token that carries the full generic type for parsing a FlagBean.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.flag.FlagBean
import com.google.gson.reflect.TypeToken

class FlagBeanType : TypeToken<FlagBean>()
