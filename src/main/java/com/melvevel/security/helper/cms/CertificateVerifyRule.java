/*
 * Names the certificate checks: validity dates, signing key usage, signature.
 */
package com.melvevel.security.helper.cms;

public enum CertificateVerifyRule {
    DATE, KEYUSAGE_SIGN, SIGNATURE
}
