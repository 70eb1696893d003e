// Stand-in for com.melvevel.io.util.IOUtils, the maker's copy of Apache Commons IO's IOUtils:
// hands on to commons-io. copy throws no checked exception (MelvevelFileGuard.isEncrypt calls it
// without a try), so a read or write failure comes as UncheckedIOException.
package com.melvevel.io.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class IOUtils {

    public static int copy(InputStream input, OutputStream output) {
        try {
            return org.apache.commons.io.IOUtils.copy(input, output);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
