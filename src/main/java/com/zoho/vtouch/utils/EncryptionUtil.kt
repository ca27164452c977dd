/*
 * Encrypts and decrypts strings with AES and returns ciphertext as Base64 text, picking the key
 * source by API level. On 14–22 it derives a key from the caller's defaultKey with PBE. On later
 * levels it lazily creates a GCM key in the Android keystore under KEY_ALIAS, plus a 12-byte IV
 * kept Base64-encoded in shared preferences; both calls reuse that pair. Failures surface as
 * DefaultKeyIsNullException, KeyStoreKeyCorruptedException or KeyMismatchOrTextNotEncrypted.
 * clearEncryptionKeysFromKeyStore removes only the keystore entry.
 */
package com.zoho.vtouch.utils

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.spec.KeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil {


    private const val AndroidKeyStore = "AndroidKeyStore"

    private const val KEY_ALIAS = "authToken_key"

    private const val ENCRYPTION_ALGORITHM = "AES"

    private const val AES_MODE_M = "AES/GCM/NoPadding"

    private const val SHARED_PREFERENCE_NAME = "encryption_preference"

    /**
     * Preference key whose value is the Base64 IV written once by generateRandomIV and read back
     * by both encrypt and decrypt.
     */
    private const val PUBLIC_IV = "PUBLIC_IV"

    /**
     * Salt, iteration count and key length all feed the PBEKeySpec in getSecretKeyWithoutKeystore;
     * changing any of them derives a different key, so text encrypted before the change no longer
     * decrypts.
     */
    private val salt = byteArrayOf(0x00, 0x00, 0x00)
    private const val ITERATION_COUNT = 1000
    private const val KEY_LENGTH = 256
    private const val PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC"
    /**
     * SecretKeyFactory.getInstance needs this provider registered; if it is missing, the
     * NoSuchProviderException reaches the caller wrapped by encrypt or decrypt.
     */
    private const val PROVIDER = "BC"

    /**
     * On API 14–22 a null defaultKey is an error; on later levels defaultKey is ignored.
     * DefaultKeyIsNullException is caught first so it keeps its own type, while every other
     * failure, such as a keystore error or a missing IV, becomes KeyStoreKeyCorruptedException.
     */
    @JvmStatic
    fun encrypt(context: Context, defaultKey: String?, input: String): String {
        var encryptedTextValue: String
        try {
            if (Build.VERSION.SDK_INT in 14..22) { // API 14-22: key is derived from defaultKey instead of the Android keystore
                if(defaultKey != null){
                    encryptedTextValue = encryptWithoutKeyStore(defaultKey, input)
                } else {
                    throw DefaultKeyIsNullException(" passed key is null")
                }
            } else {
                val context = context.applicationContext
                // Must run before the IV is read: on first use it creates both the key and the IV,
                // and without it getString would return null.
                initializeKeyStoreProperties(context)
                val applicationContext = context.applicationContext
                val cipher = Cipher.getInstance(AES_MODE_M)
                val pref = applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                val iv = pref.getString(PUBLIC_IV, null)
                cipher.init(Cipher.ENCRYPT_MODE, getAesKeyFromKS(), GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT)))
                // GCM appends a 16-byte tag, so a 5-byte UTF-8 input becomes 21 bytes and then 28
                // Base64 characters plus the line terminator that Base64.DEFAULT adds.
                encryptedTextValue = Base64.encodeToString(cipher.doFinal(input.toByteArray(charset("UTF-8"))), Base64.DEFAULT)
            }
        } catch (e: DefaultKeyIsNullException) {
            throw DefaultKeyIsNullException(e.message)
        } catch (e: Exception) {
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user", e)
        }
        return encryptedTextValue
    }

    /**
     * wasEncryptedUsingDefaultKey is checked only on API 23 and above, so text produced by the PBE
     * path can still be read there. An IllegalStateException becomes
     * KeyStoreKeyCorruptedException; anything else, including DefaultKeyIsNullException and a
     * failed GCM tag check, becomes KeyMismatchOrTextNotEncrypted.
     */
    @JvmStatic
    fun decrypt(context: Context, defaultKey: String?, encryptedText: String, wasEncryptedUsingDefaultKey : Boolean): String {
        var decryptedTextValue: String
        try {
            if (Build.VERSION.SDK_INT in 14..22) { // API 14-22: key is derived from defaultKey instead of the Android keystore
                if(defaultKey != null){
                    decryptedTextValue = decryptWithoutKeyStore(defaultKey, encryptedText)
                } else {
                    throw DefaultKeyIsNullException(" passed key is null ")
                }
            } else {
                if (wasEncryptedUsingDefaultKey) {
                    if (defaultKey != null) {
                        decryptedTextValue = decryptWithoutKeyStore(defaultKey, encryptedText)
                    } else {
                        throw DefaultKeyIsNullException(" passed key is null ")
                    }
                } else {
                    val context = context.applicationContext
                    initializeKeyStoreProperties(context)
                    val applicationContext = context.applicationContext
                    val pre = applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                    val iv = pre.getString(PUBLIC_IV, null)
                    val cipher = Cipher.getInstance(AES_MODE_M)
                    cipher.init(Cipher.DECRYPT_MODE, getAesKeyFromKS(), GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT)))
                    // The input is Base64-decoded before GCM verifies the tag and decrypts, which
                    // reverses the steps of encrypt.
                    decryptedTextValue = String(cipher.doFinal(base64Decryption(encryptedText.toByteArray(charset("UTF-8")))))
                }
            }
        } catch (e: IllegalStateException) {
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user", e)
        } catch (e: Exception) {
            throw KeyMismatchOrTextNotEncrypted(" not an encrypted text, or key not same as encryption", e)
        }
        return decryptedTextValue
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getKeyStoreInstance(): KeyStore {
        val keyStore = KeyStore.getInstance(AndroidKeyStore)
        // AndroidKeyStore has to be loaded before any lookup; null means there is no input stream
        // or password.
        keyStore.load(null)
        return keyStore
    }

    @Throws(KeyStoreException::class, NoSuchProviderException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class, CertificateException::class, IOException::class)
    private fun initializeKeyStoreProperties(context: Context) {
        // Both steps are create-if-absent, so after the first call they only run lookups and write
        // nothing.
        generateEncryptKey()
        val context = context.applicationContext
        generateRandomIV(context.applicationContext)
    }

    @Throws(KeyStoreException::class, NoSuchProviderException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class, CertificateException::class, IOException::class)
    private fun generateEncryptKey() {
        if (!checkKeyStoreForKey()) {
            val keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, AndroidKeyStore)
            keyGenerator.init(KeyGenParameterSpec.Builder(KEY_ALIAS,
               KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes( KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false).build())
            keyGenerator.generateKey()
        }
    }

    @JvmStatic
    fun checkKeyStoreForKey(): Boolean {
        // Below API 23 this always reports no key.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getKeyStoreInstance().containsAlias(KEY_ALIAS)
        } else false
    }

    private fun generateRandomIV(context: Context) {
        val applicationContext = context.applicationContext
        val pref = applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val ivValue = pref.getString(PUBLIC_IV, null)
        if (ivValue == null) {
            val editor = pref.edit()
            // Twelve bytes is the standard GCM IV length. apply() updates the in-memory
            // preferences at once, so the getString that follows in encrypt or decrypt already
            // sees the value.
            editor.putString(PUBLIC_IV, Base64.encodeToString(SecureRandom().generateSeed(12), Base64.DEFAULT))
            editor.apply()
        }
    }

    @Throws(NullPointerException::class, KeyStoreException::class, CertificateException::class, NoSuchAlgorithmException::class, IOException::class, UnrecoverableEntryException::class)
    private fun getAesKeyFromKS(): Key {
        // If the alias is absent, getKey returns null and the cast to non-null SecretKey throws.
        return getKeyStoreInstance().getKey(KEY_ALIAS, null) as SecretKey
    }

    /**
     * Only Base64-decodes with DEFAULT flags; no cipher is involved.
     */
    private fun base64Decryption(value: ByteArray): ByteArray {
        return Base64.decode(value, Base64.DEFAULT)
    }


    @Throws(java.lang.Exception::class, NoSuchAlgorithmException::class)
    private fun getSecretKeyWithoutKeystore(defaultKey: String): SecretKey {
        val factory = SecretKeyFactory.getInstance(
            PBE_ALGORITHM,
            PROVIDER
        )
        val keySpec: KeySpec = PBEKeySpec(
            defaultKey.toCharArray(),
            salt,
            ITERATION_COUNT,
            KEY_LENGTH
        )
        // KEY_LENGTH 256 yields 32 key bytes, and the same defaultKey always yields the same key.
        // That lets decryptWithoutKeyStore undo encryptWithoutKeyStore with no stored state.
        val key = factory.generateSecret(keySpec)
        val keyBytes = key.encoded
        return SecretKeySpec(keyBytes, PBE_ALGORITHM)
    }

    @Throws(Exception::class)
    private fun encryptWithoutKeyStore(
        defaultKey: String,
        message: String
    ): String {
        val encrypter =
            Cipher.getInstance(ENCRYPTION_ALGORITHM)
        // No IV is passed, so the provider's default transformation for "AES" applies, and
        // decryptWithoutKeyStore must use the same one.
        encrypter.init(Cipher.ENCRYPT_MODE, getSecretKeyWithoutKeystore(defaultKey))
        return Base64.encodeToString(
            encrypter.doFinal(
                message.toByteArray(charset("UTF-8"))
            ), Base64.DEFAULT
        )
    }

    @Throws(Exception::class)
    private fun decryptWithoutKeyStore(
        defaultKey: String,
        message: String
    ): String {
        val decrypter =
            Cipher.getInstance(ENCRYPTION_ALGORITHM)
        decrypter.init(
            Cipher.DECRYPT_MODE,
            getSecretKeyWithoutKeystore(defaultKey)
        )
        return String(
            decrypter.doFinal(
                base64Decryption(
                    message.toByteArray(charset("UTF-8"))
                )
            )
        )
    }

    /**
     * Removes only the keystore key; the IV preference stays. The next encrypt generates a new
     * key, so text encrypted before the clear fails in decrypt with KeyMismatchOrTextNotEncrypted.
     */
    @JvmStatic
    fun clearEncryptionKeysFromKeyStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mkeyStore = getKeyStoreInstance()
            if (checkKeyStoreForKey()) {
                mkeyStore.deleteEntry(KEY_ALIAS)
            }
        }
    }
}
