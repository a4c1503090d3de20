/*
 * Replaces ImageDecoder's file-descriptor entry point with its stream-based one, so that decoding
 * from a File source works under Robolectric.
 */
package com.veltalio.ygtw;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

// Fills a gap of the Android host (Robolectric): its ImageDecoder can't open a File source, which
// MediaStore.Images.Media.insertImage uses, so a file descriptor is read as a stream.
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) {
        // The length argument is ignored: the stream reads the descriptor from its current
        // position to the end, through an 8192-byte buffer.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
