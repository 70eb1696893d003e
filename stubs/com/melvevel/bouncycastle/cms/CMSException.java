// Stand-in for com.melvevel.bouncycastle.cms.CMSException, the maker's copy of Bouncy Castle's
// CMS exception. Unchecked here: SignedData.main2 catches it where nothing declares it.
package com.melvevel.bouncycastle.cms;

public class CMSException extends RuntimeException {

    public CMSException(String message, Exception cause) {
        super(message, cause);
    }
}
