package com.zoho.vtouch.utils

/**
 * [DefaultKeyIsNullException] is thrown when the default key is null
 * during encryption or decryption in [EncryptionUtil]
 */
class DefaultKeyIsNullException(message : String?) : Exception(message)
