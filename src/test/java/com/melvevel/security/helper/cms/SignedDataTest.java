/*
 * Exercises SignedData's CMS operations against a small PKI built once per class: a CA
 * certificate, a user certificate with signing key usage, and a logged-in MCrypto for that user.
 * Each signing form's output is re-parsed by Bouncy Castle in checkCms, which asserts that the
 * embedded certificate matches the signer and that the signature verifies over DATA. SignedData is
 * therefore judged by a separate reader, not by its own code. Later tests cover verification with
 * attached or detached content, signer lookups by certificate, certificate rule codes, the raw
 * short-signature block, and the mapping from digest names to OIDs. logIn fills the static fields
 * before any test runs.
 */
package com.melvevel.security.helper.cms;

import static com.melvevel.security.helper.cms.Pki.in;
import static org.junit.Assert.*;

import com.melvevel.mpki.DigestSignature;
import com.melvevel.mpki.MCrypto;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.BigIntegers;
import org.junit.BeforeClass;
import org.junit.Test;

public class SignedDataTest {
    static final byte[] DATA = "signed content".getBytes();
    /**
     * Key usage bits ORed together for the user certificate; certificateRulesGiveTheirOwnCodes
     * swaps them for keyEncipherment alone to get the missing-sign-usage code.
     */
    static final int SIGN = KeyUsage.digitalSignature | KeyUsage.nonRepudiation;
    static X509Certificate caCert, cert;
    static MCrypto o;
    /**
     * JUnit creates one instance per test method, so each test gets its own SignedData; only the
     * static PKI is shared.
     */
    final SignedData sd = new SignedData();

    @BeforeClass
    public static void logIn() throws Exception {
        // Self-issued, with subject and issuer both Pki.CA and usage 0. Tests pass it as the
        // issuer to verifyCertificate, and as a certificate that signed nothing, for which signer
        // lookup must return null.
        caCert = Pki.cert(Pki.CA, Pki.CA, -1, 1, 0);
        cert = Pki.cert(Pki.USER, Pki.CA, -1, 1, SIGN);
        // Logs the user in with the certificate just made; every signature later checked against
        // cert comes from this session, so the session has to pair with cert's key.
        o = Pki.login(Pki.USER, cert);
    }

    /** Reads p7 with Bouncy Castle itself: holds cert and verifies over DATA; attached ones carry DATA. */
    private static SignerInformation checkCms(byte[] p7, boolean attached) throws Exception {
        // Detached output carries no content, so Bouncy Castle needs DATA supplied separately to
        // recompute the digest it verifies.
        CMSSignedData cms = attached ? new CMSSignedData(p7) : new CMSSignedData(new CMSProcessableByteArray(DATA), p7);
        if (attached) {
            assertArrayEquals(DATA, (byte[]) cms.getSignedContent().getContent());
        } else {
            // Parsing the detached bytes on their own confirms that no content was embedded.
            assertNull(new CMSSignedData(p7).getSignedContent());
        }
        // Takes the first signer and the first certificate; getMatches(null) selects every
        // certificate in the store.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder holder = cms.getCertificates().getMatches(null).iterator().next();
        // The signer identifier must point at the embedded certificate, and that certificate must
        // be byte-for-byte the user cert, not the CA.
        assertTrue(signer.getSID().match(holder));
        assertArrayEquals(cert.getEncoded(), holder.getEncoded());
        // Verifies with cert's public key; the returned SignerInformation lets callers compare raw
        // signature bytes.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
        return signer;
    }

    @Test
    public void everySignFormMakesCmsSignedDataWithTheSignerCertificate() throws Exception {
        // Covers the digest-id form with attached content, the digest-name form with detached
        // output, the forms with no digest name, and two sign2 variants; each must still yield
        // standard CMS.
        checkCms(sd.sign(o, DigestSignature.DIGEST_SHA1.getId(), DATA, true), true);
        checkCms(sd.sign(o, DATA, "SHA256", false), false);
        checkCms(sd.sign(o, DATA, true), true);
        checkCms(sd.sign2(o, DATA, "RIPEMD160", false), false);
        checkCms(sd.sign2(o, DATA, true), true);
    }

    @Test
    public void signedDataFromDigestIsDetachedAndMatchesItsDigest() throws Exception {
        // Signing a precomputed SHA-1 digest gives detached output, so checkCms recomputes the
        // digest over DATA. contentDigestEquals then accepts the matching digest and rejects one
        // made from other bytes.
        byte[] digest = new Digester().sha1(DATA);
        byte[] p7 = sd.generateSignedDataFromDigest(o, digest, cert);
        checkCms(p7, false);
        assertTrue(sd.contentDigestEquals(p7, cert, digest));
        assertFalse(sd.contentDigestEquals(p7, cert, new Digester().sha1("other".getBytes())));
    }

    @Test
    public void verifyChecksContentAndSignature() {
        byte[] attached = sd.sign(o, DATA, true), detached = sd.sign(o, DATA, false);
        // Attached content needs no second stream (null); detached output needs the original
        // bytes, and other bytes make verify return false rather than throw.
        assertTrue(sd.verify(in(attached), null));
        assertTrue(sd.verify(in(detached), in(DATA)));
        assertFalse(sd.verify(in(detached), in("changed".getBytes())));
        byte[] badSig = attached.clone();
        // Flipping one bit of the last byte must make verify return false, not throw.
        badSig[badSig.length - 1] ^= 1;
        assertFalse(sd.verify(in(badSig), null));
        // Exactly two failures throw here: detached data with no content stream, and input that is
        // not CMS at all.
        assertThrows(CMSNoContentException.class, () -> sd.verify(in(detached), null));
        assertThrows(SignatureDecodeException.class, () -> sd.verify(in("not cms".getBytes()), null));
    }

    @Test
    public void signerLookupsFindTheSignerByCertificate() throws Exception {
        byte[] attached = sd.sign(o, DATA, true), detached = sd.sign(o, DATA, false);
        assertEquals(Collections.singletonList(cert), sd.getSignerCertificates(in(attached), null));
        byte[] sig = sd.getSignatureValue(in(attached), cert);
        // getSignatureValue must return exactly the bytes Bouncy Castle reports for the signer,
        // whether the content is read from p7 (attached) or from the stream (detached).
        assertArrayEquals(checkCms(attached, true).getSignature(), sig);
        assertTrue(sd.signatureEquals(attached, cert, sig));
        assertArrayEquals(checkCms(detached, false).getSignature(), sd.getSignatureValue(in(detached), in(DATA), cert));
        // caCert signed nothing, so lookup by it yields null rather than throwing.
        assertNull(sd.getSignerInformation(in(attached), caCert));
        assertTrue(sd.contentDigestEquals(attached, cert, new Digester().sha1(DATA)));
        // Changing the returned copy after a positive match shows that signatureEquals compares
        // the bytes it is given.
        sig[0] ^= 1;
        assertFalse(sd.signatureEquals(attached, cert, sig));
    }

    /**
     * Runs verifyCertificate against caCert with the given rules and asserts the code of the
     * CertificateVerifyException it throws; fails if nothing is thrown.
     */
    private void assertCode(int code, X509Certificate c, CertificateVerifyRule... rules) {
        assertEquals(code, assertThrows(CertificateVerifyException.class, () -> sd.verifyCertificate(c, caCert, rules)).getCode());
    }

    @Test
    public void certificateRulesGiveTheirOwnCodes() throws Exception {
        CertificateVerifyRule[] all = CertificateVerifyRule.values();
        // The valid cert passes every rule without throwing.
        sd.verifyCertificate(cert, caCert, all);
        // The test pairs window (-3, -1) with the expired code and window (1, 3) with the
        // not-yet-valid code. A USER-issued cert fails the signature rule because caCert did not
        // sign it.
        X509Certificate expired = Pki.cert(Pki.USER, Pki.CA, -3, -1, SIGN);
        assertCode(CertificateVerifyException.CertificateExpiredException, expired, all);
        assertCode(CertificateVerifyException.CertificateNotYetValidException, Pki.cert(Pki.USER, Pki.CA, 1, 3, SIGN), all);
        assertCode(CertificateVerifyException.CertificateWithoutSignUsageException,
                Pki.cert(Pki.USER, Pki.CA, -1, 1, KeyUsage.keyEncipherment), all);
        assertCode(CertificateVerifyException.CertificateSignatureInvalidException, Pki.cert(Pki.USER, Pki.USER, -1, 1, SIGN), all);
        // With no rules given, even the valid cert is rejected, with the NoSpecific code.
        assertCode(CertificateVerifyException.NoSpecific, cert);

        assertTrue(sd.verifySignatureAndCertificate(in(sd.sign(o, DATA, true)), null, caCert, all));
        // A signature made through a login with the expired certificate is refused:
        // verifySignatureAndCertificate turns the failing rule into false instead of an exception.
        byte[] byExpired = sd.sign(Pki.login(Pki.USER, expired), DATA, true);
        assertFalse(sd.verifySignatureAndCertificate(in(byExpired), null, caCert, all));
    }

    @Test
    public void shortSignHidesTheDataBeforeTheDigestInfo() throws Exception {
        // shortSign returns the raw RSA value, so raising it to the public exponent mod n recovers
        // the padded block. The block is left-padded to 128 bytes, the modulus length this test
        // assumes.
        byte[] raw = sd.shortSign(o, DATA, "SHA1");
        RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
        byte[] block = BigIntegers.asUnsignedByteArray(128, new BigInteger(1, raw).modPow(key.getPublicExponent(), key.getModulus()));
        byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE),
                new Digester().sha1(DATA)).getEncoded();
        int at = block.length - digestInfo.length;
        // Checks the block from both ends: the PKCS#1 v1.5 type-1 header 00 01 FF at the start,
        // then a zero separator just before the DigestInfo at the tail.
        assertArrayEquals(new byte[] { 0, 1, -1 }, Arrays.copyOf(block, 3));
        assertEquals(0, block[at - 1]);
        assertArrayEquals(digestInfo, Arrays.copyOfRange(block, at, block.length));
        // The encoded data fills the 8 + DATA.length bytes just before that zero; the 14 bytes of
        // DATA make it 22 bytes, and MelvevelSignedData.decode must turn them back into DATA.
        byte[] encoded = Arrays.copyOfRange(block, at - 1 - (8 + DATA.length), at - 1);
        assertArrayEquals(DATA, MelvevelSignedData.decode(encoded).getData());
    }

    @Test
    public void digestNamesGiveTheirOids() {
        // Names are accepted only in their hyphen-free forms; the hyphenated SHA-1 is rejected
        // with NoSuchAlgorithmException.
        String[] names = { "SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256" };
        String[] oids = { "1.3.14.3.2.26", "2.16.840.1.101.3.4.2.4", "2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2",
                "2.16.840.1.101.3.4.2.3", "1.2.840.113549.2.5", "1.3.36.3.2.2", "1.3.36.3.2.1", "1.3.36.3.2.3" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(oids[i], SignedData.getDigestAlgorithmOID(names[i]));
        }
        // The identifier carries an explicit NULL parameter, as equality with DERNull.INSTANCE
        // requires.
        assertEquals(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), SignedData.getAlgorithmIdentifier("SHA1"));
        assertThrows(NoSuchAlgorithmException.class, () -> SignedData.getDigestAlgorithmOID("SHA-1"));
    }
}
