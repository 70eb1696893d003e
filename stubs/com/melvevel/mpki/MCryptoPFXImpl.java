// Stand-in for com.melvevel.mpki.MCryptoPFXImpl, the maker's PKI SDK on a PKCS#12 (.pfx) file:
// login opens the file through the JDK's KeyStore with the PIN. The SDK's licence check stays in
// force: init refuses every licence file.
package com.melvevel.mpki;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;

public class MCryptoPFXImpl implements MCrypto {

    private final String pfxPath;
    private PrivateKey key;
    private X509Certificate cert;

    public MCryptoPFXImpl(Context context, String pfxPath) {
        this.pfxPath = pfxPath;
    }

    public void init(String licenceFile) throws MCryptoException {
        throw new MCryptoException("licence refused: " + licenceFile);
    }

    public void login(String pin) throws MCryptoException {
        try (InputStream in = new FileInputStream(pfxPath)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, pin.toCharArray());
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    key = (PrivateKey) store.getKey(alias, pin.toCharArray());
                    cert = (X509Certificate) store.getCertificate(alias);
                    return;
                }
            }
            throw new MCryptoException("no key in " + pfxPath);
        } catch (IOException | GeneralSecurityException e) {
            throw new MCryptoException("login failed: " + e.getMessage(), e);
        }
    }

    public void logout() {
        key = null;
        cert = null;
    }

    public void disconnect() {
        // a file holds no connection
    }

    public byte[] exportCert() throws MCryptoException {
        try {
            return getX509Certificate().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new MCryptoException(e.getMessage(), e);
        }
    }

    public X509Certificate getX509Certificate() throws MCryptoException {
        if (cert == null) {
            throw new MCryptoException("not logged in");
        }
        return cert;
    }

    public byte[] sign(byte[] digest, String digestName) throws MCryptoException {
        try {
            AlgorithmIdentifier digestAlg = new DefaultDigestAlgorithmIdentifierFinder().find(digestName);
            byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(digestAlg.getAlgorithm(), DERNull.INSTANCE), digest)
                    .getEncoded(ASN1Encoding.DER);
            Signature rsa = Signature.getInstance("NONEwithRSA");
            rsa.initSign(privateKey());
            rsa.update(digestInfo);
            return rsa.sign();
        } catch (IllegalArgumentException | IOException | GeneralSecurityException e) {
            throw new MCryptoException("sign failed: " + e.getMessage(), e);
        }
    }

    public byte[] signRecovery(byte[] block) throws MCryptoException {
        return rsa("RSA/ECB/NoPadding", Cipher.ENCRYPT_MODE, block);
    }

    public byte[] decrypt(byte[] encryptedKey) throws MCryptoException {
        return rsa("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, encryptedKey);
    }

    private byte[] rsa(String transformation, int mode, byte[] input) throws MCryptoException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, privateKey());
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new MCryptoException(transformation + " failed: " + e.getMessage(), e);
        }
    }

    private PrivateKey privateKey() throws MCryptoException {
        if (key == null) {
            throw new MCryptoException("not logged in");
        }
        return key;
    }
}
