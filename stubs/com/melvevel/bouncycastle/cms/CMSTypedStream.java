// Stand-in for com.melvevel.bouncycastle.cms.CMSTypedStream, the maker's copy of Bouncy
// Castle's content stream: Bouncy Castle 1.87's own class (drain() is inherited).
package com.melvevel.bouncycastle.cms;

import java.io.InputStream;

public class CMSTypedStream extends org.bouncycastle.cms.CMSTypedStream {

    public CMSTypedStream(InputStream in) {
        super(in);
    }
}
