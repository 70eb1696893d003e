/*
 * encrypt builds the encoded EnvelopedData for a set of certificates. decrypt parses such an
 * encoding from a stream and picks the recipient entry whose serial number and issuer match the
 * MCrypto's certificate. The MCrypto then unwraps the content key itself, so no private key object
 * is handed to Bouncy Castle. Library failures come out as IOException; certificate and MCrypto
 * failures come out as InvalidKeyException.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.mpki.MCrypto;
import com.melvevel.mpki.MCryptoException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.GenericKey;

/**
 * CMS EnvelopedData: the content is encrypted with AES-128-CBC under a fresh key, and that key
 * with each recipient's RSA public key (key transport, recipient named by issuer and serial).
 */
public class EnvelopedData {

    /**
     * The generator gets one recipient entry per certificate, so the holder of any listed
     * certificate can open the result; each call makes a new content key.
     */
    public byte[] encrypt(byte[] data, X509Certificate[] recipients) throws IOException, InvalidKeyException {
        try {
            CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
            for (X509Certificate recipient : recipients) {
                // The public key, issuer and serial are taken from the certificate; a certificate
                // that cannot be encoded ends up as InvalidKeyException below.
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient));
            }
            return gen.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
        } catch (CertificateEncodingException e) {
            throw new InvalidKeyException(e);
        } catch (CMSException e) {
            throw new IOException(e);
        }
    }

    /**
     * Opens the envelope with the MCrypto's private key. InvalidKeyException when the MCrypto's
     * certificate is not one of the recipients.
     */
    public byte[] decrypt(InputStream in, final MCrypto mcrypto) throws IOException, InvalidKeyException {
        try {
            // Malformed input raises CMSException, which is rethrown as IOException.
            CMSEnvelopedData envelope = new CMSEnvelopedData(in);
            X509Certificate cert = mcrypto.getX509Certificate();
            // The own identity is put in the same RecipientInfo form as each candidate below, so
            // both issuers are turned into strings the same way before they are compared.
            RecipientInfo own = new RecipientInfo(cert.getSerialNumber(), cert.getIssuerX500Principal().getEncoded());
            for (RecipientInformation recipient : envelope.getRecipientInfos().getRecipients()) {
                // Only key-transport recipients, the kind encrypt writes, are expected; the cast
                // relies on it.
                KeyTransRecipientId id = (KeyTransRecipientId) recipient.getRID();
                // The serial numbers must be equal and the issuer strings must match; the first
                // matching entry is used and the rest are not looked at.
                if (own.getSerialNumber().equals(id.getSerialNumber()) && own.getIssuerAsString()
                        .equals(new RecipientInfo(id.getSerialNumber(), id.getIssuer().getEncoded()).getIssuerAsString())) {
                    // the content key is unwrapped by the MCrypto, which keeps its private key
                    return recipient.getContent(new JceKeyTransEnvelopedRecipient(null) {
                        protected Key extractSecretKey(AlgorithmIdentifier keyEncryptionAlgorithm,
                                AlgorithmIdentifier contentEncryptionAlgorithm, byte[] encryptedKey) throws CMSException {
                            try {
                                // mcrypto.decrypt gives the raw content key bytes; GenericKey tags
                                // them with the content algorithm so the helper can build a JCE
                                // key for it, for example an AES key for AES128_CBC.
                                return helper.getJceKey(contentEncryptionAlgorithm.getAlgorithm(),
                                        new GenericKey(contentEncryptionAlgorithm, mcrypto.decrypt(encryptedKey)));
                            } catch (MCryptoException e) {
                                // The overridden method may throw only CMSException, so the
                                // MCrypto failure is wrapped; the outer handler turns it into
                                // IOException.
                                throw new CMSException("content key not unwrapped", e);
                            }
                        }
                    });
                }
            }
            // Reached when no entry matched, including an envelope with no recipients at all.
            throw new InvalidKeyException("not a recipient: " + own.getIssuerAsString() + " " + own.getSerialNumber());
        } catch (MCryptoException e) {
            // This can only come from getX509Certificate, because the key unwrap catches its own
            // MCryptoException.
            throw new InvalidKeyException(e);
        } catch (CMSException e) {
            throw new IOException(e);
        }
    }
}
