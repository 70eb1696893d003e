// Stand-in for com.melvevel.bouncycastle.cms.CMSProcessableByteArray, the maker's copy of
// Bouncy Castle's content holder: Bouncy Castle 1.87's own class.
package com.melvevel.bouncycastle.cms;

public class CMSProcessableByteArray extends org.bouncycastle.cms.CMSProcessableByteArray {

    public CMSProcessableByteArray(byte[] bytes) {
        super(bytes);
    }
}
