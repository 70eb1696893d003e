/*
 * A checked exception for a failed certificate check, with an int code saying which check failed;
 * the constants are those codes, and NoSpecific (0) means none in particular.
 */
package com.melvevel.security.helper.cms;

public class CertificateVerifyException extends Exception {

    public static final int NoSpecific = 0;
    public static final int CertificateExpiredException = 1;
    public static final int CertificateNotYetValidException = 2;
    public static final int CertificateWithoutSignUsageException = 3;
    public static final int CertificateSignatureInvalidException = 4;

    private final int code;

    /**
     * The message and the cause stay null here.
     */
    public CertificateVerifyException(int code) {
        this.code = code;
    }

    public CertificateVerifyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
