package com.zoho.vtouch.utils

/**
 * [KeyStoreKeyCorruptedException] is thrown by [EncryptionUtil] when the key store key can no
 * longer be used (for example after the device lock was changed)
 */
class KeyStoreKeyCorruptedException(message: String?, cause: Throwable?) : Exception(message, cause)
