package com.navercorp.nid.crypto

import androidx.annotation.Keep
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher

/**
 * Encrypts the login credentials for the server with its RSA public key (modulus and exponent in
 * hex). The plain text is the signature, the id and the password, each preceded by one character
 * holding its length; the result is the RSA/PKCS#1 cipher text in lower-case hex.
 */
@Keep
object Encrypt {
    class EncryptRetrunData(val encryptedText: String)

    @JvmStatic
    fun encrypt(signature: String?, id: String?, password: String?, modulus: String, exponent: String): EncryptRetrunData {
        val plain = StringBuilder()
        for (part in listOf(signature.orEmpty(), id.orEmpty(), password.orEmpty())) {
            plain.append(part.length.toChar()).append(part)
        }
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(RSAPublicKeySpec(BigInteger(modulus, 16), BigInteger(exponent, 16)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = cipher.doFinal(plain.toString().toByteArray(Charsets.UTF_8))
        return EncryptRetrunData(bytes.joinToString("") { "%02x".format(it) })
    }
}
