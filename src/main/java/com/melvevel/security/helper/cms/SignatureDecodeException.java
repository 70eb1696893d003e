package com.melvevel.security.helper.cms;

/**
 * The bytes given as a signature are not CMS SignedData.
 */
public class SignatureDecodeException extends Exception {
}
