// Stand-in for com.melvevel.bouncycastle.cms.CMSSignedData, the maker's copy of Bouncy Castle's
// CMS SignedData as CMSSignedDataGenerator makes it.
package com.melvevel.bouncycastle.cms;

import com.melvevel.bouncycastle.asn1.cms.ContentInfo;

import java.io.IOException;

public class CMSSignedData {

    private final ContentInfo contentInfo;

    CMSSignedData(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public byte[] getEncoded() throws IOException {
        return contentInfo.getEncoded();
    }
}
