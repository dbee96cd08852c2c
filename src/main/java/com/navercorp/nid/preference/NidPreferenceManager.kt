/*
 * Keeps the login SDK's settings in one of two private SharedPreferences files, chosen on every
 * call by a USE_AES flag held in a third file, which also holds the AES key. Each load and save
 * overload reads that flag first. In plain mode it uses the typed getters and putters. In AES mode
 * it turns the value into text, encrypts it and stores it in the AES file, and loading decrypts
 * and parses it back. migration returns at once until switchPreferenceToAES has set the flag.
 */
package com.navercorp.nid.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The login SDK's key-value store. Values live in a private SharedPreferences file; after
 * switchPreferenceToAES they live in a second file whose values are AES-GCM encrypted (type-tagged
 * strings), and migration() moves what the plain file still holds into it.
 */
@Keep
object NidPreferenceManager {
    private const val PREF_NAME = "NidLoginPreference"
    private const val AES_PREF_NAME = "NidLoginPreferenceAES"
    private const val AES_KEY_PREF_NAME = "NidLoginPreferenceKey"
    private const val AES_KEY = "key"
    /**
     * Kept in the key file and false when absent, so a fresh install uses the plain file until
     * switchPreferenceToAES runs.
     */
    private const val USE_AES = "USE_AES"

    /**
     * A getter, so every access asks NidAppContext again instead of holding a context.
     */
    private val ctx: Context get() = NidAppContext.getCtx()

    private fun plain(): SharedPreferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun aes(): SharedPreferences = ctx.getSharedPreferences(AES_PREF_NAME, Context.MODE_PRIVATE)

    private fun isAES(): Boolean =
        ctx.getSharedPreferences(AES_KEY_PREF_NAME, Context.MODE_PRIVATE).getBoolean(USE_AES, false)

    /**
     * False when getting the context or opening the plain file throws.
     */
    @JvmStatic
    fun isPreferencesEnabled(): Boolean = runCatching { plain(); true }.getOrDefault(false)

    /** From now on values are kept encrypted. */
    @JvmStatic
    fun switchPreferenceToAES() {
        // Creates and stores the key on first use, so it exists before the flag turns AES mode on.
        secretKey()
        ctx.getSharedPreferences(AES_KEY_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(USE_AES, true).apply()
    }

    /** In AES mode, moves the entries still in the plain file into the encrypted one. */
    @JvmStatic
    fun migration() {
        if (!isAES()) return
        val old = plain()
        // Each entry goes through save, which now sees isAES true and writes the encrypted file;
        // an Int 5 is stored as the encrypted text "5".
        for ((k, v) in old.all) {
            when (v) {
                is String -> save(k, v)
                is Int -> save(k, v)
                is Long -> save(k, v)
                is Float -> save(k, v)
                is Boolean -> save(k, v)
            }
        }
        // Cleared only after the copying, so a second call finds the plain file empty and writes
        // nothing.
        old.edit().clear().apply()
    }

    private fun secretKey(): SecretKey {
        val prefs = ctx.getSharedPreferences(AES_KEY_PREF_NAME, Context.MODE_PRIVATE)
        val stored = prefs.getString(AES_KEY, null)
        // Later calls rebuild the same 256-bit key from its Base64 text, so values encrypted
        // earlier still decrypt.
        if (stored != null) return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        prefs.edit().putString(AES_KEY, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).apply()
        return key
    }

    private fun encrypt(plainText: String): String {
        // A new random 12-byte IV for each value, so equal values give different stored text.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), GCMParameterSpec(128, iv))
        // Stored form: Base64 of the IV followed by the ciphertext and its 128-bit tag; decrypt
        // splits it at byte 12.
        return Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private fun decrypt(cipherText: String): String {
        val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The first 12 bytes are the IV; doFinal throws when the tag does not match this key and
        // these bytes.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
    }

    /** The encrypted raw value of key, or null when absent. */
    private fun loadAES(key: String): String? = aes().getString(key, null)?.let { decrypt(it) }

    private fun saveAES(key: String, value: String?) {
        // A null value removes the key instead of storing anything.
        aes().edit().apply { if (value == null) remove(key) else putString(key, encrypt(value)) }.apply()
    }

    /**
     * In plain mode the default goes straight to getString; in AES mode a missing key yields the
     * default.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : String?> load(key: String, defaultValue: T): T =
        if (isAES()) (loadAES(key) ?: defaultValue) as T else (plain().getString(key, defaultValue) as T)

    @JvmStatic
    fun load(key: String, defaultValue: Int): Int =
        if (isAES()) loadAES(key)?.toIntOrNull() ?: defaultValue else plain().getInt(key, defaultValue)

    @JvmStatic
    fun load(key: String, defaultValue: Long): Long =
        if (isAES()) loadAES(key)?.toLongOrNull() ?: defaultValue else plain().getLong(key, defaultValue)

    @JvmStatic
    fun load(key: String, defaultValue: Float): Float =
        if (isAES()) loadAES(key)?.toFloatOrNull() ?: defaultValue else plain().getFloat(key, defaultValue)

    /**
     * Only the exact texts "true" and "false" parse; any other stored text gives the default.
     */
    @JvmStatic
    fun load(key: String, defaultValue: Boolean): Boolean =
        if (isAES()) loadAES(key)?.toBooleanStrictOrNull() ?: defaultValue else plain().getBoolean(key, defaultValue)

    @JvmStatic
    fun save(key: String, value: String?) {
        // In plain mode putString with null removes the key, which matches saveAES.
        if (isAES()) saveAES(key, value) else plain().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun save(key: String, value: Int) {
        // The number is kept as its decimal text, so 42 becomes "42", which the Int load reads
        // back with toIntOrNull.
        if (isAES()) saveAES(key, value.toString()) else plain().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun save(key: String, value: Long) {
        if (isAES()) saveAES(key, value.toString()) else plain().edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun save(key: String, value: Float) {
        if (isAES()) saveAES(key, value.toString()) else plain().edit().putFloat(key, value).apply()
    }

    @JvmStatic
    fun save(key: String, value: Boolean) {
        if (isAES()) saveAES(key, value.toString()) else plain().edit().putBoolean(key, value).apply()
    }
}
