/*
 * Encrypts strings to Base64 and back with AES in CFB mode without padding. Both methods rebuild
 * the same key, IV and cipher on each call from fixed string fields, so text from encrypt on any
 * instance decrypts with decrypt on any other.
 */
package com.ixsaria.main.utils

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESUtils {
    private val AES = "AES"
    private val CFB = "CFB"
    private val KEY_SIZE = 128
    private val CHARSET = "UTF-8"
    private val AES_Key ="AES_KEY_16_BYTES" // 16/24/32个字母
    private val AES_Iv = "AES_KEY_16_BYTES" // 同密钥

    // 加密方法
    fun encrypt(data: String): String {
        // AES needs the key string's UTF-8 bytes to be 16, 24 or 32 long, and the IV must be
        // exactly 16.
        val key = SecretKeySpec(AES_Key.toByteArray(charset(CHARSET)), AES)
        val iv = IvParameterSpec(AES_Iv.toByteArray(charset(CHARSET)))
        val cipher = Cipher.getInstance("$AES/$CFB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        // CFB without padding keeps the length, so "hi" gives 2 cipher bytes and then 4 Base64
        // characters.
        val encrypted = cipher.doFinal(data.toByteArray(charset(CHARSET)))
        return Base64.getEncoder().encodeToString(encrypted)
    }

    // 解密方法
    fun decrypt(encryptedData: String?): String {
        val key = SecretKeySpec(AES_Key.toByteArray(charset(CHARSET)), AES)
        val iv = IvParameterSpec(AES_Iv.toByteArray(charset(CHARSET)))
        val cipher = Cipher.getInstance("$AES/$CFB/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        val decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedData))
        return String(decrypted, charset(CHARSET))
    }

}
