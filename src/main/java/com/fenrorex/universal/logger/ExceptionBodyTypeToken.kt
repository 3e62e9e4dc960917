/*
 * Captures the ExceptionBody type that ExceptionManage hands to Gson's fromJson.
 */
package com.fenrorex.universal.logger

import com.fenrorex.universal.entity.logger.ExceptionBody
import com.google.gson.reflect.TypeToken

class ExceptionBodyTypeToken : TypeToken<ExceptionBody>() {
}
