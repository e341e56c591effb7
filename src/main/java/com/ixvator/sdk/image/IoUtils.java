/*
 * Closes any Closeable, doing nothing for null and logging an IOException as a warning instead of
 * throwing it.
 */
package com.ixvator.sdk.image;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.warn(e.toString());
            }
        }
    }
}
