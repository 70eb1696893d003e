// Stand-in for com.melvevel.mpki.MCrypto, the maker's PKI SDK's key holder: the members its
// callers use, plus decrypt, which EnvelopedData needs to unwrap a content key.
package com.melvevel.mpki;

import java.security.cert.X509Certificate;

public interface MCrypto {

    /** Checks the SDK's licence file. */
    void init(String licenceFile) throws MCryptoException;

    void login(String pin) throws MCryptoException;

    void logout();

    void disconnect();

    /** The certificate, DER encoded. */
    byte[] exportCert() throws MCryptoException;

    X509Certificate getX509Certificate() throws MCryptoException;

    /** PKCS#1 v1.5 signature over the DigestInfo of digest; digestName as SHA1, SHA256, MD5, RIPEMD160... */
    byte[] sign(byte[] digest, String digestName) throws MCryptoException;

    /** The raw RSA private key operation on an already padded block. */
    byte[] signRecovery(byte[] block) throws MCryptoException;

    /** Decrypts a PKCS#1 v1.5 RSA-encrypted key with the private key. */
    byte[] decrypt(byte[] encryptedKey) throws MCryptoException;
}
