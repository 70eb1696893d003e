/*
 * Tests EnvelopedData and MelvevelFileGuard with certificates from Pki. There is one user
 * certificate whose key is logged in as an MCrypto, and one certificate for the CA key, which no
 * MCrypto holds. logIn must run first, because every test reads the static cert, otherCert and o.
 * The last test removes the BC provider and then registers a new BouncyCastleProvider.
 */
package com.melvevel.security.helper.cms;

import static com.melvevel.security.helper.cms.Pki.in;
import static org.junit.Assert.*;

import com.melvevel.mpki.MCrypto;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.InvalidKeyException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

public class EnvelopedDataTest {
    static final byte[] DATA = "enveloped".getBytes();
    static X509Certificate cert, otherCert;
    static MCrypto o;

    @BeforeClass
    public static void logIn() throws Exception {
        // Both certificates are valid from one day ago to one day ahead and have no key-usage
        // extension; Pki gives each a new serial.
        cert = Pki.cert(Pki.USER, Pki.CA, -1, 1, 0);
        // This certificate carries the CA's public key, so o cannot unwrap a content key meant for
        // it.
        otherCert = Pki.cert(Pki.CA, Pki.CA, -1, 1, 0);
        o = Pki.login(Pki.USER, cert);
    }

    @Test
    public void envelopeOpensForItsRecipientOnly() throws Exception {
        EnvelopedData env = new EnvelopedData();
        // Putting otherCert first checks that decrypt looks past a recipient that does not match.
        byte[] both = env.encrypt(DATA, new X509Certificate[] { otherCert, cert });
        assertArrayEquals(DATA, env.decrypt(in(both), o));
        byte[] forOther = env.encrypt(DATA, new X509Certificate[] { otherCert });
        // With only otherCert as recipient, no entry matches o's certificate.
        assertThrows(InvalidKeyException.class, () -> env.decrypt(in(forOther), o));
    }

    @Test
    public void recipientInfoReadsTheIssuerName() {
        // ISSUER is expected back, so getIssuerAsString must produce the same string form that was
        // used to build the certificate's issuer.
        assertEquals(Pki.ISSUER, new RecipientInfo(cert.getSerialNumber(), cert.getIssuerX500Principal().getEncoded()).getIssuerAsString());
    }

    @Test
    public void fileGuardRoundTripsAndTellsEncryptedStreams() throws Exception {
        MelvevelFileGuard guard = new MelvevelFileGuard();
        byte[] big = new byte[5000];
        // 5000 bytes from a seeded generator, so every run uses the same data, spanning many
        // 16-byte blocks.
        new Random(1).nextBytes(big);
        assertArrayEquals(DATA, guard.decrypt(guard.encrypt(in(DATA), cert), o).readAllBytes());
        // encrypt accepts either a certificate or the MCrypto itself as recipient.
        assertArrayEquals(big, guard.decrypt(guard.encrypt(in(big), o), o).readAllBytes());
        for (String last : new String[] { "0000000000000000", "fifteen bytes!!" }) { // a last block of 16, one padded
            assertArrayEquals(last.getBytes(), guard.decrypt(guard.encrypt(in(last.getBytes()), cert), o).readAllBytes());
        }
        assertTrue(guard.isEncrypt(guard.encrypt(in(DATA), cert)));
        // Plain random bytes must not be taken for encrypted ones.
        assertFalse(guard.isEncrypt(in(big)));
    }

    /** As in a fresh JVM: no "BC" provider, and MelvevelFileGuard loaded anew, without SignedData. */
    @Test
    public void fileGuardRegistersBouncyCastleItself() throws Exception {
        // Removed so that the newly loaded guard finds no BC provider and has to register one.
        Security.removeProvider("BC");
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = new File(paths[i]).toURI().toURL();
        }
        // The parent is the platform loader, so MelvevelFileGuard and the other class-path classes
        // are loaded again by this loader.
        try (URLClassLoader fresh = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Class<?> guard = fresh.loadClass(MelvevelFileGuard.class.getName());
            Object encrypted = guard.getMethod("encrypt", InputStream.class, X509Certificate.class)
                    .invoke(guard.getConstructor().newInstance(), in(DATA), cert);
            // Decrypting with the normally loaded guard shows that the output of the fresh one can
            // be read across class loaders.
            assertArrayEquals(DATA, new MelvevelFileGuard().decrypt((InputStream) encrypted, o).readAllBytes());
        } finally {
            // Whatever the fresh guard registered is dropped, and a provider from this loader is
            // added back for the other tests.
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
