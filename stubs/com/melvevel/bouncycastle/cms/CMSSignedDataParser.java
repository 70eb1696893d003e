// Stand-in for com.melvevel.bouncycastle.cms.CMSSignedDataParser, the maker's copy of Bouncy
// Castle's SignedData reader: reads with Bouncy Castle 1.87's CMSSignedData. Bytes that are not
// CMS SignedData throw CMSException; detached data read without its content has no signed content.
package com.melvevel.bouncycastle.cms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.util.io.Streams;

/**
 * Parses the whole SignedData up front through Bouncy Castle's CMSSignedData, so detached content
 * is read fully into memory before parsing, whereas Bouncy Castle's own CMSSignedDataParser reads
 * the content as a stream while parsing.
 */
public class CMSSignedDataParser {

    private final org.bouncycastle.cms.CMSSignedData signedData;

    public CMSSignedDataParser(byte[] encoded) {
        try {
            signedData = new org.bouncycastle.cms.CMSSignedData(encoded);
        } catch (org.bouncycastle.cms.CMSException e) {
            throw new CMSException(e.getMessage(), e);
        }
    }

    /** Detached SignedData with its content. */
    public CMSSignedDataParser(CMSTypedStream content, byte[] encoded) throws IOException {
        byte[] data = Streams.readAll(content.getContentStream());
        try {
            signedData = new org.bouncycastle.cms.CMSSignedData(new org.bouncycastle.cms.CMSProcessableByteArray(data), encoded);
        } catch (org.bouncycastle.cms.CMSException e) {
            throw new CMSException(e.getMessage(), e);
        }
    }

    /** The content, or null when the data is detached and was read without it. */
    public CMSTypedStream getSignedContent() {
        CMSTypedData content = signedData.getSignedContent();
        if (content == null) {
            return null;
        }
        return new CMSTypedStream(new ByteArrayInputStream((byte[]) content.getContent()));
    }

    public CertStore getCertificatesAndCRLs(String type, String provider) throws GeneralSecurityException {
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        for (X509CertificateHolder holder : signedData.getCertificates().getMatches(null)) {
            certs.add(converter.getCertificate(holder));
        }
        return CertStore.getInstance(type, new CollectionCertStoreParameters(certs), provider);
    }

    public SignerInformationStore getSignerInfos() {
        List<SignerInformation> signers = new ArrayList<SignerInformation>();
        boolean hasContent = signedData.getSignedContent() != null;
        for (org.bouncycastle.cms.SignerInformation signer : signedData.getSignerInfos().getSigners()) {
            signers.add(new SignerInformation(signer, hasContent));
        }
        return new SignerInformationStore(signers);
    }
}
