// Stand-in for com.melvevel.bouncycastle.cms.CMSSignedDataGenerator, the maker's copy of Bouncy
// Castle's SignedData generator, with the maker's addSigner forms for an MCrypto and for a digest
// already signed. Built from Bouncy Castle 1.87's ASN.1 classes. Every signer signs the content
// digest directly (PKCS#1 v1.5 over the DigestInfo, no signed attributes); CRLs are not carried.
package com.melvevel.bouncycastle.cms;

import com.melvevel.bouncycastle.asn1.cms.ContentInfo;
import com.melvevel.mpki.MCrypto;
import com.melvevel.mpki.MCryptoException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

public class CMSSignedDataGenerator {

    private final List<Certificate> certs = new ArrayList<Certificate>();
    private final List<Signer> signers = new ArrayList<Signer>();

    private static class Signer {
        MCrypto mcrypto;
        byte[] signature;
        X509Certificate cert;
        String digestOid;
    }

    public void addCertificatesAndCRLs(CertStore certStore) throws CertStoreException {
        certs.addAll(certStore.getCertificates(null));
    }

    /** The MCrypto signs the content's digest when generate is called. */
    public void addSigner(MCrypto mcrypto, X509Certificate cert, String digestOid) {
        Signer signer = new Signer();
        signer.mcrypto = mcrypto;
        signer.cert = cert;
        signer.digestOid = digestOid;
        signers.add(signer);
    }

    /** A signer whose signature of the content digest is given; the digest itself isn't carried (no signed attributes). */
    public void addSigner(byte[] digest, byte[] signature, X509Certificate cert, String digestOid) {
        Signer signer = new Signer();
        signer.signature = signature;
        signer.cert = cert;
        signer.digestOid = digestOid;
        signers.add(signer);
    }

    /** content may be null when every signer's signature is given; the digests use provider. */
    public CMSSignedData generate(CMSProcessableByteArray content, boolean encapsulate, String provider)
            throws GeneralSecurityException, MCryptoException {
        byte[] data = content == null ? null : (byte[]) content.getContent();
        ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();
        for (Signer signer : signers) {
            ASN1ObjectIdentifier digestOid = new ASN1ObjectIdentifier(signer.digestOid);
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(digestOid, DERNull.INSTANCE);
            byte[] signature = signer.signature;
            if (signer.mcrypto != null) {
                byte[] digest = MessageDigest.getInstance(signer.digestOid, provider).digest(data);
                signature = signer.mcrypto.sign(digest, new DefaultAlgorithmNameFinder().getAlgorithmName(digestOid));
            }
            IssuerAndSerialNumber sid = new IssuerAndSerialNumber(
                    org.bouncycastle.asn1.x509.Certificate.getInstance(signer.cert.getEncoded()));
            digestAlgs.add(digestAlg);
            signerInfos.add(new SignerInfo(new SignerIdentifier(sid), digestAlg, (ASN1Set) null,
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new DEROctetString(signature), (ASN1Set) null));
        }
        ASN1EncodableVector certSet = new ASN1EncodableVector();
        for (Certificate cert : certs) {
            certSet.add(org.bouncycastle.asn1.x509.Certificate.getInstance(cert.getEncoded()));
        }
        org.bouncycastle.asn1.cms.ContentInfo encapContent = new org.bouncycastle.asn1.cms.ContentInfo(
                CMSObjectIdentifiers.data, encapsulate ? new DEROctetString(data) : null);
        SignedData signedData = new SignedData(new DERSet(digestAlgs), encapContent, new DERSet(certSet), null,
                new DERSet(signerInfos));
        return new CMSSignedData(new ContentInfo(CMSObjectIdentifiers.signedData, signedData));
    }
}
