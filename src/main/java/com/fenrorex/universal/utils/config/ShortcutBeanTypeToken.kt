/*
 * Supplies ShortcutBean's generic Type for the shortcut helper's parser call.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.shortcut.ShortcutBean
import com.google.gson.reflect.TypeToken

class ShortcutBeanTypeToken : TypeToken<ShortcutBean>()
