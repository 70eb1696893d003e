// Stand-in for com.melvevel.bouncycastle.asn1.cms.ContentInfo, the maker's copy of Bouncy
// Castle's CMS ContentInfo: Bouncy Castle 1.87's own class plus the old getDEREncoded().
package com.melvevel.bouncycastle.asn1.cms;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ContentInfo extends org.bouncycastle.asn1.cms.ContentInfo {

    public ContentInfo(ASN1ObjectIdentifier contentType, ASN1Encodable content) {
        super(contentType, content);
    }

    public byte[] getDEREncoded() throws IOException {
        return getEncoded(ASN1Encoding.DER);
    }
}
