/*
 * Test fixtures: two RSA key pairs made when the class loads, certificates built on demand with
 * increasing serials, and an MCrypto opened from a temporary PKCS#12 file. Every certificate names
 * ISSUER as its issuer, whichever key signs it, so certificates signed by the CA key and a
 * certificate for the CA key itself share one issuer name.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.mpki.MCrypto;
import com.melvevel.mpki.MCryptoPFXImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Keys, certificates under one test CA, and a logged-in MCrypto on a .pfx file made here. */
final class Pki {
    static final String ISSUER = "CN=Test CA,O=Melvevel";
    /**
     * These keys are made once per class load, so certificates made in different tests share them.
     */
    static final KeyPair CA = keys(), USER = keys();
    /**
     * Incremented before each use, so the first certificate gets serial 1 and each later one the
     * next number.
     */
    private static long serial;

    static KeyPair keys() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            return gen.generateKeyPair();
        } catch (Exception e) {
            // Checked failures become unchecked so that keys() can initialize static fields.
            throw new IllegalStateException(e);
        }
    }

    /** Valid from fromDays to toDays (from now), signed by signer's key; keyUsage 0 leaves the extension out. */
    static X509Certificate cert(KeyPair subject, KeyPair signer, int fromDays, int toDays, int keyUsage) throws Exception {
        // day is in milliseconds; fromDays -1 and toDays 1 make the certificate valid from 24
        // hours ago to 24 hours ahead.
        long now = System.currentTimeMillis(), day = 86400000L;
        // The subject is CN=User followed by the new serial, for example CN=User 3 for the third
        // certificate.
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(ISSUER), BigInteger.valueOf(++serial),
                new Date(now + fromDays * day), new Date(now + toDays * day), new X500Name("CN=User " + serial), subject.getPublic());
        if (keyUsage != 0) {
            // Added as a critical extension whose bits are those passed in keyUsage.
            b.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        }
        // Signed with SHA256withRSA by the signer's private key; passing the subject as signer
        // makes the certificate self-signed.
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())));
    }

    static MCrypto login(KeyPair keys, X509Certificate cert) throws Exception {
        // The same PIN protects the store and the key entry, and is used for the login below.
        char[] pin = "1234".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store, which must be done before entries are set.
        store.load(null, null);
        store.setKeyEntry("key", keys.getPrivate(), pin, new Certificate[] { cert });
        File pfx = File.createTempFile("user", ".pfx");
        // The file is removed when the JVM exits, not when the test ends.
        pfx.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(pfx)) {
            store.store(out, pin);
        }
        MCrypto mcrypto = new MCryptoPFXImpl(null, pfx.getPath());
        // The MCrypto is logged in with the same PIN before it is returned.
        mcrypto.login("1234");
        return mcrypto;
    }

    static InputStream in(byte[] data) {
        // Each call gives a new stream that starts at offset 0.
        return new ByteArrayInputStream(data);
    }
}
