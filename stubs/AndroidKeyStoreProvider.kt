/*
 * Stand-in for the device keystore: the "AndroidKeyStore" JCA provider that Android gives and a
 * JVM lacks. Keys live in memory for the run; the ciphers are the JDK's own. Registered for tests
 * and the start by stubs/keystore.security (surefire's -Djava.security.properties), never by the
 * app.
 */
package stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the device keystore") {

    companion object {
        val keys = ConcurrentHashMap<String, SecretKey>()
    }

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Returns the current time on each call, while Android's keystore returns the entry's
         * creation date.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("only SecretKey entries")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("only SecretKey entries")
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** Takes Android's KeyGenParameterSpec, read by reflection, and stores the key under its alias. */
    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Reads only the alias and key size. Android's keystore also enforces the spec's
            // purposes, block modes and paddings, which this stub ignores.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            val bits = params.javaClass.getMethod("getKeySize").invoke(params) as Int
            if (bits > 0) size = bits
        }

        override fun engineGenerateKey(): SecretKey {
            // A plain JDK key whose encoded bytes are readable, whereas Android keystore keys keep
            // their material inside the keystore.
            val key = KeyGenerator.getInstance("AES").apply { init(size) }.generateKey()
            keys[alias] = key
            return key
        }
    }
}
