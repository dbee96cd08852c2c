/*
 * Keeps process-wide Tink primitives and uses them to encrypt log data. encrypt turns a whole
 * string into a URL-safe Base64 token, and writeEncryptedFile streams text into a file as
 * ciphertext. initCiphers must run first: it fills the shared static aead and streamingAead fields
 * from keysets kept in Android shared preferences, and every other method uses one of those
 * fields. readEncryptedFile reverses writeEncryptedFile and decrypt reverses encrypt, all with
 * empty associated data. Failures surface as UnexpectedSecurityException wrapping the cause.
 */
package com.naver.nelo.sdk.android.buffer;

import android.util.Base64;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.StreamingAead;
import com.google.crypto.tink.aead.AesGcmKeyManager;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingKeyManager;
import com.naver.nelo.sdk.android.AppLogger;
import com.naver.nelo.sdk.android.exceptions.UnexpectedSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import lombok.SneakyThrows;

import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class NeloSecurity {
    /**
     * Streaming primitive for the two file methods; null until initCiphers succeeds, and set back
     * to null if initCiphers fails.
     */
    public static StreamingAead streamingAead = null;
    /**
     * Whole-message primitive for encrypt and decrypt; it follows the same null rules as
     * streamingAead.
     */
    public static Aead aead = null;

    @SneakyThrows
    public static void writeEncryptedFile(File file, String rawInput) {
        // Makes sure the file exists; the FileOutputStream below truncates any earlier content, so
        // the file ends up holding only the new ciphertext.
        file.createNewFile();
        byte[] inputBytes = rawInput.getBytes(UTF_8);

        try (
                ByteArrayInputStream inStream = new ByteArrayInputStream(inputBytes);
                FileOutputStream outStream = new FileOutputStream(file)
        ) {
            // The encrypting channel wraps the file's channel and frames the output as Tink
            // segments; the empty associated data here must match the one readEncryptedFile
            // passes.
            WritableByteChannel encrypter = streamingAead.newEncryptingChannel(outStream.getChannel(), new byte[0]);

            int bufferSize = 256;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            int read;
            // inBytes is the buffer's backing array, so bytes read into it are what the buffer
            // then exposes, and limit(read) marks how many are valid; a 600-byte input goes out as
            // 256, 256 and 88 bytes.
            byte[] inBytes = buffer.array();
            while (true) {
                read = inStream.read(inBytes);
                if (-1 == read) {
                    break;
                }
                buffer.limit(read);
                encrypter.write(buffer);
                buffer.clear();
            }
            // Closing the encrypter writes out the final segment, without which the stream cannot
            // be decrypted.
            encrypter.close();
        } catch (Exception e) {
            throw new UnexpectedSecurityException(e);
        }
    }

    @SneakyThrows
    public static String readEncryptedFile(File file) {
        try (
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                FileInputStream inStream = new FileInputStream(file)
        ) {
            // Must use the same associated data as writeEncryptedFile, so it also passes an empty
            // array; the channel authenticates segments as it reads them.
            ReadableByteChannel decrypter = streamingAead.newDecryptingChannel(inStream.getChannel(), new byte[0]);

            int read = 0;
            int bufferSize = 256;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            byte[] outByte;
            while (true) {
                read = decrypter.read(buffer);
                // Ends on -1 at end of stream, and also on a read of 0.
                if (read <= 0) {
                    break;
                }
                outByte = buffer.array();
                // The buffer was cleared before this read, so its position was 0 and the valid
                // bytes are the first read bytes of the backing array.
                outStream.write(outByte, 0, read);
                buffer.clear();
            }
            decrypter.close();
            byte[] dec = outStream.toByteArray();

            return new String(dec, UTF_8);
        } catch (Exception e) {
            throw new UnexpectedSecurityException(e);
        }
    }

    public static String encrypt(String targetText) throws UnexpectedSecurityException {
        try {
            byte[] inputBytes = ByteString.copyFrom(targetText.getBytes(UTF_8)).toByteArray();
            byte[] cipher = aead.encrypt(inputBytes, new byte[0]);

            // URL-safe Base64 without line wrapping keeps the token on one line, free of + and /;
            // decrypt must decode with the same flags.
            int option = Base64.NO_WRAP | Base64.URL_SAFE;
            return Base64.encodeToString(cipher, option);
        } catch (Exception e) {
            throw new UnexpectedSecurityException(e);
        }
    }

    public static String decrypt(String encText) throws UnexpectedSecurityException {
        try {
            int option = Base64.NO_WRAP | Base64.URL_SAFE;
            byte[] cipher = Base64.decode(encText, option);
            byte[] plainText = aead.decrypt(cipher, new byte[0]);

            return new String(plainText, UTF_8);
        } catch (Exception e) {
            throw new UnexpectedSecurityException(e);
        }
    }

    /**
     * Synchronized, and returns at once when both primitives already exist, so repeated calls do
     * no work. Tink's config is registered before any keyset manager builds a primitive.
     */
    public synchronized static void initCiphers() throws UnexpectedSecurityException {
        if (aead != null && streamingAead != null) {
            return;
        }

        try {
            TinkConfig.register();

            String prefFileName1 = "neloV1";
            String keySet1 = "_neloSdk_log_crypto_pref_";
            // Loads or creates an AES-128-GCM keyset stored in the neloV1 shared preferences; this
            // needs AppLogger's context to be available.
            aead = new AndroidKeysetManager.Builder()
                    .withKeyTemplate(AesGcmKeyManager.aes128GcmTemplate())
                    .withSharedPref(AppLogger.getContext(), prefFileName1, keySet1)
                    .build()
                    .getKeysetHandle()
                    .getPrimitive(Aead.class);


            String prefFileName2 = "neloSdk";
            String keySet2 = "_neloSdk_log_crypto_pref_";
            // The streaming keyset (AES-256 CTR with HMAC-SHA256, 4 KB segments) lives in a
            // different preference file under the same key name.
            streamingAead = new AndroidKeysetManager.Builder()
                            .withKeyTemplate(AesCtrHmacStreamingKeyManager.aes256CtrHmacSha2564KBTemplate())
                            .withSharedPref(AppLogger.getContext(), prefFileName2, keySet2)
                            .build()
                            .getKeysetHandle()
                            .getPrimitive(StreamingAead.class);
        } catch (Exception e) {
            // Both fields are cleared, so a later call retries from scratch rather than finding
            // one primitive set and the other not.
            aead = null;
            streamingAead = null;
            throw new UnexpectedSecurityException("[NeloSecurity] fail to create cipher key internal. " + e.getMessage(), e);
        }
    }
}
