// Stand-in for com.melvevel.bouncycastle.cms.SignerInformationStore, the maker's copy of Bouncy
// Castle's signer list.
package com.melvevel.bouncycastle.cms;

import java.util.Collection;

public class SignerInformationStore {

    private final Collection<SignerInformation> signers;

    SignerInformationStore(Collection<SignerInformation> signers) {
        this.signers = signers;
    }

    public Collection<SignerInformation> getSigners() {
        return signers;
    }
}
