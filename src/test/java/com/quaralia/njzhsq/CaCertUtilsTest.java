/*
 * Tests CaCertUtils' static helpers under Robolectric with a throwaway RSA key pair. Before each
 * test, a self-signed certificate is made and packed with its key into a password-protected
 * PKCS#12 store kept in memory. Tests that need the store on disk call saveCert, which writes it
 * to the fixed attach-storage path that loggedIn reads back through MCryptoPFXImpl. Covered:
 * replacing the file, writing the log, the envelope round trip, licence check results, hex
 * formatting and WebView loading.
 */
package com.quaralia.njzhsq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.melvevel.mpki.MCryptoPFXImpl;
import com.melvevel.security.helper.cms.EnvelopedData;
import com.melvevel.security.helper.cms.SignedData;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CaCertUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The path saveCert is expected to write to; loggedIn opens the same file.
     */
    private final String pfxPath = IOHelp.getAttachStoragePath() + "/pfx/privateCert.pfx";
    private X509Certificate cert;
    private byte[] pfx;

    @Before
    public void makeKeyAndPfx() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=test");
        long now = System.currentTimeMillis();
        // 86400000 ms is one day, so the certificate is valid from a day before now to a day after
        // and passes date checks.
        cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(now - 86400000L), new Date(now + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // A single key entry with the certificate as its chain; the same password protects both
        // the entry and the store, and login later supplies it.
        ks.setKeyEntry("key", kp.getPrivate(), "1234".toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, "1234".toCharArray());
        pfx = out.toByteArray();
    }

    private MCryptoPFXImpl loggedIn() throws Exception {
        MCryptoPFXImpl m = new MCryptoPFXImpl(ctx, pfxPath);
        m.login("1234"); // behind the licence check: init is never passed
        return m;
    }

    @Test
    public void saveCertReplacesThePfxAndLogIsWritten() throws Exception {
        // Saving a longer payload first and then the real PFX checks that the file is replaced in
        // full: leftover tail bytes would break the equality below.
        assertTrue(CaCertUtils.saveCert(ctx, Base64.getEncoder().encodeToString("older one, longer".getBytes())));
        assertTrue(CaCertUtils.saveCert(ctx, Base64.getEncoder().encodeToString(pfx)));
        assertArrayEquals(pfx, Files.readAllBytes(Paths.get(pfxPath)));

        CaCertUtils.writeToSdcardTxt(ctx, "log");
        // The log goes to logTxt/recordLog.txt under the same storage root and holds only the text
        // written.
        assertEquals("log", new String(Files.readAllBytes(Paths.get(IOHelp.getAttachStoragePath(), "logTxt/recordLog.txt"))));
    }

    @Test
    public void encryptGivesHexEnvelopeForTheCertificate() throws Exception {
        CaCertUtils.saveCert(ctx, Base64.getEncoder().encodeToString(pfx));
        // The Chinese plaintext also checks that the character encoding survives the round trip.
        // The hex result is decoded and opened with the saved PFX's private key.
        String hex = CaCertUtils.encrypt(ctx, "内容", Base64.getEncoder().encodeToString(cert.getEncoded()));
        byte[] plain = new EnvelopedData().decrypt(new ByteArrayInputStream(Hex.decode(hex)), loggedIn());
        assertEquals("内容", new String(plain));

        // A certificate that is not DER gives null instead of an exception.
        assertNull(CaCertUtils.encrypt(ctx, "内容", Base64.getEncoder().encodeToString("not DER".getBytes())));
    }

    @Test
    public void licenceCheckRefusesAndKeyWorksBehindIt() throws Exception {
        // Without a saved PFX the check returns 2; after saving, it returns 3. While it fails, the
        // digest and test-encryption helpers both return null.
        assertEquals(2, CaCertUtils.CheckPM(ctx, "1234"));
        CaCertUtils.saveCert(ctx, Base64.getEncoder().encodeToString(pfx));
        assertEquals(3, CaCertUtils.CheckPM(ctx, "1234"));
        assertNull(CaCertUtils.MessageDigest(ctx, "data", "1234"));
        assertNull(CaCertUtils.encryptTest(ctx));

        SignedData sd = new SignedData();
        // The key still signs when reached directly through MCryptoPFXImpl, and a wrong password
        // makes login throw.
        byte[] p7 = sd.sign2(loggedIn(), "data".getBytes(), true);
        assertTrue(sd.verify(new ByteArrayInputStream(p7), null));
        assertThrows(Exception.class, () -> new MCryptoPFXImpl(ctx, pfxPath).login("0000"));
    }

    @Test
    public void hexStringAndLoadUrl() {
        // Bytes print as upper-case two-digit hex, with negative bytes read as unsigned: -1
        // becomes FF.
        assertEquals("00FF7F", CaCertUtils.ToHexString(new byte[]{0, -1, 127}));
        WebView w = new WebView(ctx);
        CaCertUtils.loadNewUrl(w, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(w).getLastLoadedUrl());
    }
}
