package com.zoho.vtouch.utils

/**
 * [KeyMismatchOrTextNotEncrypted] is thrown by [EncryptionUtil] when a text can't be decrypted:
 * it was not encrypted, or was encrypted with another key
 */
class KeyMismatchOrTextNotEncrypted(message: String?, cause: Throwable?) : Exception(message, cause)
