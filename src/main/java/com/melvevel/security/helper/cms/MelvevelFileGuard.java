/*
 * Encrypts a whole stream in memory with a fresh AES key and IV, wraps the key and IV in a
 * certificate-addressed envelope through EnvelopedData, and emits the envelope bytes, a fixed
 * 16-byte marker, then the ciphertext. decrypt reverses this by finding the first marker with a
 * KMP search. Both directions cut data into 4096-byte chunks and run each chunk through crypt with
 * the same key and IV, padding only a chunk shorter than one block. The static settings are shared
 * by every instance, and the static block must register the Bouncy Castle provider before any "BC"
 * lookup.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.commons.codec.binary.Hex;
import com.melvevel.io.util.IOUtils;
import com.melvevel.mpki.MCrypto;
import com.melvevel.mpki.MCryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class MelvevelFileGuard {

    /**
     * Static and non-final, so a change here affects every instance and must keep the encrypting
     * and decrypting sides in agreement.
     */
    private static String algorithm = "AES";
    /**
     * 192 bits gives a 24-byte key, so the envelope payload is 24 key bytes plus 16 IV bytes, 40
     * in all.
     */
    private static int keySize = 192;
    private static int ivSize = 16;
    private static int blockSize = 16;
    private static int bufferSize = 4096;
    private static String transformation = "AES/CTS/NoPadding";
    /**
     * Separates envelope from ciphertext; decrypt splits at its first occurrence, so the split is
     * right only when the envelope bytes do not themselves contain this sequence.
     */
    private static final byte[] marker = "2512168325121683".getBytes();

    static {
	// Registers the provider that generateKey and crypt request by the name "BC"; without it those
	// lookups throw NoSuchProviderException.
	Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Creates a random key of keySize bits from the Bouncy Castle provider; the algorithm
     * parameter shadows the static field of the same name.
     */
    private SecretKey generateKey(final String algorithm)
	 throws NoSuchAlgorithmException, NoSuchProviderException {
	KeyGenerator generator = KeyGenerator.getInstance(algorithm, "BC");
	generator.init(keySize);
	return generator.generateKey();
    }

    /**
     * Wraps the raw bytes recovered from the envelope; the key length is whatever the envelope
     * held minus the 16 IV bytes.
     */
    private SecretKey toSecretKey(final byte[] key, final String algorithm) {
	return new SecretKeySpec(key, algorithm);
    }

    /**
     * The IV travels inside the envelope beside the key, so decrypt reads it back rather than
     * regenerating it.
     */
    private byte[] generateIv() throws IOException, NoSuchAlgorithmException {
	byte[] iv = new byte[ivSize];
	new SecureRandom().nextBytes(iv);
	return iv;
    }

    /**
     * Mirrors encryptBlocks by cutting the ciphertext at the same 4096-byte boundaries. They line
     * up because each encrypted chunk is as long as its plaintext chunk, except a final chunk
     * under 16 bytes, which was padded to 16. Example: a 4100-byte file encrypts to 4096 + 16 =
     * 4112 bytes, read back here as chunks of 4096 and 16, and the second decrypts to 16 bytes
     * that unpad trims to 4.
     */
    private byte[] decryptBlocks(SecretKey secretKey, byte[] iv, byte[] encrypedBytes)
	 throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	 NoSuchProviderException, NoSuchPaddingException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	ByteArrayInputStream bais = new ByteArrayInputStream(encrypedBytes);
	byte[] buffer = new byte[bufferSize];
	int length = 0;
	while ((length = bais.read(buffer)) != -1) {
	    ByteArrayOutputStream chunk = new ByteArrayOutputStream();
	    chunk.write(buffer, 0, length);
	    baos.write(crypt(secretKey, iv, chunk.toByteArray(), false));
	}
	return baos.toByteArray();
    }

    /**
     * Mode: false for decryption, true for encryption
     */
    private byte[] crypt(SecretKey secretKey, byte[] iv, byte[] inputBytes, boolean mode)
	 throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	 NoSuchProviderException, NoSuchPaddingException {
	// A new cipher is set up for every chunk with the same key and IV, which is what lets
	// decryptBlocks treat each chunk on its own.
	Cipher cipher = Cipher.getInstance(transformation, "BC");
	if (mode) {
	    // Only the last chunk of a file can be this short; an empty input never reaches here
	    // because encryptBlocks makes no chunks for it.
	    if (inputBytes.length < blockSize) {
		inputBytes = pad(inputBytes);
	    }
	    cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
	} else {
	    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
	}
	ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
	ByteArrayInputStream baisIn = new ByteArrayInputStream(inputBytes);
	CipherOutputStream outputStream = new CipherOutputStream(baosOut, cipher);
	// Bytes go through one at a time; close() below finishes the cipher, so baosOut holds the
	// complete output only after that call.
	byte[] buffer = new byte[1];
	int length = 0;
	while ((length = baisIn.read(buffer)) != -1) {
	    outputStream.write(buffer, 0, length);
	}
	baisIn.close();
	outputStream.flush();
	outputStream.close();

	byte[] doFinalBytes = baosOut.toByteArray();
	// Only a 16-byte result is checked, matching the one case where encryption padded; unpad still
	// returns the bytes untouched unless the padding pattern is present.
	if (!mode && doFinalBytes.length == blockSize) {
	    doFinalBytes = unpad(doFinalBytes);
	}
	return doFinalBytes;
    }

    /**
     * Builds the KMP failure table: table[pos] is the length of the longest proper prefix of
     * pattern that is also a suffix ending at pos. Example for "abab": [0, 0, 1, 2].
     */
    private int[] failureTable(byte[] pattern) {
	int[] table = new int[pattern.length];
	int pos = 1, cnd = 0;
	while (pos < pattern.length) {
	    // Decrementing cnd and then reading table[cnd] is the same as reading table[cnd - 1], the
	    // next shorter border to try.
	    while ((cnd > 0) && (pattern[cnd] != pattern[pos])) {
		cnd--; // 如不等就转移到current_place的fail_array位置
		cnd = table[cnd];
	    }
	    if (pattern[cnd] == pattern[pos]) {// 当前相等就继续索引目标字符串
		cnd++;
	    }
	    table[pos] = cnd;
	    pos++;
	}
	return table;
    }

    /**
     * Encrypts each 4096-byte chunk independently and concatenates the results; empty input gives
     * empty output because the first read returns -1.
     */
    private byte[] encryptBlocks(SecretKey secretKey, byte[] iv, byte[] rawBytes) throws IOException,
	 InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
	 NoSuchPaddingException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	ByteArrayInputStream bais = new ByteArrayInputStream(rawBytes);
	byte[] buffer = new byte[bufferSize];
	int length = 0;
	while ((length = bais.read(buffer)) != -1) {
	    ByteArrayOutputStream chunk = new ByteArrayOutputStream();
	    chunk.write(buffer, 0, length);
	    baos.write(crypt(secretKey, iv, chunk.toByteArray(), true));
	}
	return baos.toByteArray();
    }

    private static byte[] pad(byte[] rawBytes) {
	// Fills the block with the count of added bytes, then copies the data over the front. Example:
	// 5 input bytes give padValue 11, so indexes 5 to 15 all hold 11.
	byte padValue = (byte) (blockSize - rawBytes.length);
	byte newByte[] = new byte[blockSize];
	for (int i = 0; i < newByte.length; i++) {
	    newByte[i] = padValue;
	}
	System.arraycopy(rawBytes, 0, newByte, 0, rawBytes.length);
	return newByte;
    }

    private static byte[] unpad(byte[] decryptedBytes) {
	if (decryptedBytes.length != blockSize) {
	    return decryptedBytes;
	}
	byte padValue = decryptedBytes[blockSize - 1];
	// Valid counts run from 1 to 15, since a full 16-byte chunk is never padded and an empty chunk
	// never occurs.
	if (padValue < 1 || padValue >= blockSize) {
	    return decryptedBytes;
	}
	boolean flag = true;
	// Checks that the last padValue bytes all equal padValue; for 11 that is indexes 15 down to 5,
	// and a match keeps the first 5 bytes.
	for (int i = blockSize - 1; i >= decryptedBytes.length - padValue; i--) {
	    if (decryptedBytes[i] != padValue) {
		flag = false;
		break;
	    }
	}
	if (flag) {
	    byte newByte[] = new byte[decryptedBytes.length - padValue];
	    System.arraycopy(decryptedBytes, 0, newByte, 0, newByte.length);
	    return newByte;
	} else {
	    return decryptedBytes;
	}
    }

    public InputStream decrypt(InputStream inputStream, MCrypto mcrypto)
	 throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	 NoSuchProviderException, NoSuchPaddingException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	IOUtils.copy(inputStream, baos);
	byte[] bigFileByteArray = baos.toByteArray();
	// Bytes before the first marker are the envelope and bytes after it the ciphertext. With no
	// marker, indexOf returns -1 and allocating envelopeBytes throws NegativeArraySizeException.
	int markerIndex = indexOf(bigFileByteArray, marker);
	byte[] envelopeBytes = new byte[markerIndex];
	System.arraycopy(bigFileByteArray, 0, envelopeBytes, 0, envelopeBytes.length);

	byte[] encryptedBytes = new byte[bigFileByteArray.length - markerIndex - marker.length];
	System.arraycopy(bigFileByteArray, markerIndex + marker.length, encryptedBytes, 0, encryptedBytes.length);

	// The opened envelope holds key bytes followed by the IV, so the last ivSize bytes are the IV
	// and everything before them is the key.
	byte[] ivAndKeyBytes = new EnvelopedData().decrypt(new ByteArrayInputStream(envelopeBytes), mcrypto);
	byte[] keyBytes = new byte[ivAndKeyBytes.length - ivSize];
	byte[] ivBytes = new byte[ivSize];
	System.arraycopy(ivAndKeyBytes, 0, keyBytes, 0, ivAndKeyBytes.length - ivSize);
	System.arraycopy(ivAndKeyBytes, ivAndKeyBytes.length - ivSize, ivBytes, 0, ivSize);

	byte[] rawBytes = decryptBlocks(toSecretKey(keyBytes, algorithm), ivBytes, encryptedBytes);
	return new ByteArrayInputStream(rawBytes);
    }

    /**
     * Same output layout as the certificate overload, but the recipient certificate comes from
     * mcrypto.exportCert() and is parsed as X.509.
     */
    public InputStream encrypt(InputStream inputStream, MCrypto mcrypto)
	 throws MCryptoException,
	 IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	 NoSuchProviderException, CertificateException, NoSuchPaddingException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	IOUtils.copy(inputStream, baos);
	byte[] rawBytes = baos.toByteArray();
	byte[] derBytes = mcrypto.exportCert();
	CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
	X509Certificate x509Certificate = (X509Certificate) certificateFactory
		.generateCertificate(new ByteArrayInputStream(derBytes));
	SecretKey secretKey = generateKey(algorithm);
	byte[] iv = generateIv();
	byte[] encryptedBytes = encryptBlocks(secretKey, iv, rawBytes);
	EnvelopedData envelopedData = new EnvelopedData();
	// Key first, then IV: decrypt relies on this order when it takes the last 16 bytes as the IV.
	byte[] ivAndKeyBytes = new byte[secretKey.getEncoded().length + iv.length];
	System.arraycopy(secretKey.getEncoded(), 0, ivAndKeyBytes, 0, secretKey.getEncoded().length);
	System.arraycopy(iv, 0, ivAndKeyBytes, secretKey.getEncoded().length, iv.length);
	byte[] envelopBytes = envelopedData.encrypt(ivAndKeyBytes, new X509Certificate[] { x509Certificate });
	// Layout is envelope, marker, ciphertext; decrypt depends on the marker sitting directly after
	// the envelope.
	byte[] bigFileByteArray = new byte[encryptedBytes.length + envelopBytes.length + marker.length];
	System.arraycopy(envelopBytes, 0, bigFileByteArray, 0, envelopBytes.length);
	System.arraycopy(marker, 0, bigFileByteArray, envelopBytes.length, marker.length);
	System.arraycopy(encryptedBytes, 0, bigFileByteArray, envelopBytes.length + marker.length,
		encryptedBytes.length);
	return new ByteArrayInputStream(bigFileByteArray);
    }

    /**
     * The steps after key generation are the same as in the MCrypto overload, so the two must
     * change together.
     */
    public InputStream encrypt(InputStream inputStream, X509Certificate x509Certificate)
	 throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	 NoSuchProviderException, NoSuchPaddingException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	IOUtils.copy(inputStream, baos);
	byte[] rawBytes = baos.toByteArray();
	SecretKey secretKey = generateKey(algorithm);
	byte[] iv = generateIv();
	byte[] encryptedBytes = encryptBlocks(secretKey, iv, rawBytes);
	EnvelopedData envelopedData = new EnvelopedData();
	byte[] ivAndKeyBytes = new byte[secretKey.getEncoded().length + iv.length];
	System.arraycopy(secretKey.getEncoded(), 0, ivAndKeyBytes, 0, secretKey.getEncoded().length);
	System.arraycopy(iv, 0, ivAndKeyBytes, secretKey.getEncoded().length, iv.length);
	byte[] envelopBytes = envelopedData.encrypt(ivAndKeyBytes, new X509Certificate[] { x509Certificate });
	byte[] bigFileByteArray = new byte[encryptedBytes.length + envelopBytes.length + marker.length];
	System.arraycopy(envelopBytes, 0, bigFileByteArray, 0, envelopBytes.length);
	System.arraycopy(marker, 0, bigFileByteArray, envelopBytes.length, marker.length);
	System.arraycopy(encryptedBytes, 0, bigFileByteArray, envelopBytes.length + marker.length,
		encryptedBytes.length);
	return new ByteArrayInputStream(bigFileByteArray);
    }

    /**
     * Returns the index where the first match of pattern starts, or -1 when source is empty or
     * holds no match. Mismatches fall back through the failure table instead of restarting, so
     * each source byte is visited once. Example: source "xabab" with pattern "abab" completes at
     * pos 4 and returns 4 - 4 + 1 = 1.
     */
    public int indexOf(byte[] source, byte[] pattern) {
	// kmp算法
	int[] failure_table = failureTable(pattern);
	if (source.length == 0) {
	    return -1;
	}
	int len = source.length;
	int pos = 0, cnd = 0;
	while (pos < len) {
	    while ((cnd > 0) && (pattern[cnd] != source[pos])) {
		cnd--; // 如不等就转移到current_place的fail_array位置
		cnd = failure_table[cnd];
	    }
	    if (pattern[cnd] == source[pos]) { // 当前相等就继续索引目标字符串
		cnd++;
	    }
	    if (cnd == pattern.length) {
		// 返回匹配第一个字符串的位置
		return (pos - pattern.length + 1);
	    }
	    pos++;
	}
	return -1;
    }

    /**
     * Consumes the whole stream and answers true only when the hex text splits on the marker's hex
     * into exactly two pieces. A marker at the very start leaves a leading empty piece and still
     * counts. A marker at the very end gives one piece, because split drops trailing empty
     * strings, and two separated markers give three.
     */
    public boolean isEncrypt(InputStream inputStream) {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	IOUtils.copy(inputStream, baos);
	byte[] encryptBytes = baos.toByteArray();
	String encrypStr = Hex.encodeHexString(encryptBytes);
	String keyStr = Hex.encodeHexString(marker);
	if (encrypStr.split(keyStr).length == 2) {
	    return true;
	} else {
	    return false;
	}
    }
}
