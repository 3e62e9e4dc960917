package com.fenrorex.ai.local.files

/**
 * File permission entity class.
 * @param fileType file type
 * @param user user permission
 * @param group group permission
 * @param other other permission
 */

data class FilePermission(val fileType: String? = null,
                          val user: String? = null,
                          val group: String? = null,
                          val other: String? = null) {

    /**
     * Prints as "Permission", with the four fields in declaration order.
     */
    override fun toString(): String =
            "Permission(fileType=$fileType, user=$user, group=$group, other=$other)"
}
