// Stand-in for com.melvevel.mpki.MCryptoException, the maker's PKI SDK's failure.
package com.melvevel.mpki;

public class MCryptoException extends Exception {

    public MCryptoException(String message) {
        super(message);
    }

    public MCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
