package com.fenrorex.universal.entity.location;

/**
 * Answer to a language file request.
 */
public class LangCfgResponseBody {
}
