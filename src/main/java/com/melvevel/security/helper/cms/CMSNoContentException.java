package com.melvevel.security.helper.cms;

/**
 * Detached SignedData was given without its content.
 */
public class CMSNoContentException extends Exception {
}
