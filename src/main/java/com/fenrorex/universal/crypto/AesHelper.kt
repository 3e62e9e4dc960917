/*
 * Decodes both the Base64 ciphertext and the Base64 key, then decrypts with hutool's AES
 * SymmetricCrypto and returns the plaintext string.
 */
package com.fenrorex.universal.crypto

import cn.hutool.core.codec.Base64
import cn.hutool.crypto.symmetric.SymmetricAlgorithm
import cn.hutool.crypto.symmetric.SymmetricCrypto

object AesHelper {

    fun decrypt(content: String, key: String): String {
        val aes = SymmetricCrypto(
                SymmetricAlgorithm.AES,
                Base64.decode(key)
        )
        return aes.decryptStr(Base64.decode(content))
    }

}
