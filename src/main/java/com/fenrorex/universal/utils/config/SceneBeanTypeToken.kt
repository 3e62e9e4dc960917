/*
 * Supplies SceneBean's generic Type for the scene helper's parser call.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.scene.SceneBean
import com.google.gson.reflect.TypeToken

class SceneBeanTypeToken : TypeToken<SceneBean>()
