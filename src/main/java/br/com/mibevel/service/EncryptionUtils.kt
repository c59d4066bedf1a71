/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using BouncyCastle, which
 * is registered when the companion is first used. Keys come from base64, and IVs are 16 random
 * bytes. encrypt turns UTF-8 bytes into base64 ciphertext, and decrypt reverses it with the same
 * key and IV. One lazily built Cipher is shared and re-initialised with the given key and IV on
 * every call. Failures are logged, recorded in Crashlytics and rethrown.
 */
package br.com.mibevel.service

import android.util.Log
import com.google.android.gms.common.util.Base64Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.SecureRandom
import java.security.Security
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

class EncryptionUtils {
    companion object {
        init {
            // Registration runs before cipherLazy can build the cipher, so the PKCS7Padding
            // transformation can be resolved among the installed providers.
            Security.addProvider(BouncyCastleProvider())
        }

        private const val IV_SIZE = 16
        private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

        private var firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

        private val cipherLazy = lazy { Cipher.getInstance(TRANSFORMATION) }
        fun getSecretKeyFromBase64(base64Key: String): SecretKey {
            // The decoded byte length selects the AES key size. For example, 16 bytes gives
            // AES-128, and a length AES does not accept fails later at cipher init with
            // InvalidKeyException.
            val keyBytes = Base64Utils.decode(base64Key)
            return SecretKeySpec(keyBytes, "AES")
        }

        /**
         * Each read generates a new IV, so the caller must keep the IV used for encryption and
         * pass that same array to decrypt.
         */
        val iv: ByteArray
            get() = generateIv()

        private val charset: Charset
            get() = charsetLazy.value

        private val cipher: Cipher
            get() = cipherLazy.value

        private val charsetLazy = lazy { Charset.forName(Charsets.UTF_8.toString()) }

        internal fun generateIv(): ByteArray {
            // 16 bytes matches the AES block size, which a CBC IvParameterSpec must have.
            val iv = ByteArray(IV_SIZE)
            SecureRandom().nextBytes(iv)
            return iv
        }

        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        fun decrypt(secretKey: SecretKey, iv: ByteArray, encryptedData: String): String {
            try {
                val ivSpec = IvParameterSpec(iv)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                // The input must be base64 of a whole number of 16-byte blocks. A wrong key or IV
                // typically fails here with BadPaddingException or yields garbled text.
                val decryptedBytes = cipher.doFinal(Base64Utils.decode(encryptedData))

                return String(decryptedBytes, charset)
            } catch (e: Exception) {
                Log.e("DecryptionError", "Error during decryption", e)
                firebaseCrashlytics.recordException(e)
                // The exception is rethrown after recording, so callers still see the original
                // failure.
                throw e
            }
        }

        fun encrypt(secretKey: SecretKey, iv: ByteArray, data: String): String {
            try {
                val ivSpec = IvParameterSpec(iv)
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
                // PKCS7 always pads to the next full block. For example, "hello" (5 bytes) becomes
                // 16 bytes of ciphertext, which is 24 base64 characters.
                return Base64Utils.encode(cipher.doFinal(data.toByteArray(charset)))
            } catch (e: Exception) {
                Log.e("EncryptionError", "Error during encryption", e)
                firebaseCrashlytics.recordException(e)
                throw e
            }

        }
    }
}
