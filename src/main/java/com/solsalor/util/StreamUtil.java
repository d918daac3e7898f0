/*
 * Copies bytes between streams, byte arrays and files by wrapping each side in an NIO channel and
 * pumping it through one shared copy loop. Reading helpers collect an input stream into memory and
 * leave it open. Writing and transfer helpers can flush and close the output stream when they
 * finish, even if the copy throws. The close helpers swallow IOException so they can run in
 * finally blocks.
 */
package com.solsalor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * IO Stream related utility methods
 */
public final class StreamUtil {

    /**
     * Buffer size of 8 KiB, used by every overload that takes no size.
     */
    public static final int BUFFER_SIZE_DEFAULT = 8 * 1024;

    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        return readBytes(inputStream, BUFFER_SIZE_DEFAULT);
    }

    public static String readString(final InputStream inputStream) throws IOException {
        // Decodes with the platform default charset, so non-ASCII input can give different results
        // on different machines.
        return readByteArrrayOutputStream(inputStream, BUFFER_SIZE_DEFAULT).toString();
    }

    public static String readString(final InputStream inputStream, final String charsetName) throws IOException {
        // Throws UnsupportedEncodingException when the charset name is unknown.
        return readByteArrrayOutputStream(inputStream, BUFFER_SIZE_DEFAULT).toString(charsetName);
    }

    public static void transfer(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        Args.notNull(inputStream, "inputStream");
        Args.notNull(outputStream, "outputStream");

        transfer(inputStream, outputStream, true);
    }

    public static void transfer(final InputStream inputStream, final OutputStream outputStream,
                                final boolean flushAndCloseOutputStream) throws IOException {
        Args.notNull(inputStream, "inputStream");
        Args.notNull(outputStream, "outputStream");

        try {
            transferBetweenChannels(Channels.newChannel(inputStream), Channels.newChannel(outputStream), BUFFER_SIZE_DEFAULT);

            if (flushAndCloseOutputStream) {
                outputStream.flush();
            }
        } finally {
            // Runs after a failed copy too, and closes only the output; the input stream remains
            // the caller's to close.
            if (flushAndCloseOutputStream) {
                close(outputStream);
            }
        }
    }

    public static byte[] readBytes(final InputStream inputStream, final int bufferSize) throws IOException {
        return readByteArrrayOutputStream(inputStream, bufferSize).toByteArray();
    }

    public static ByteArrayOutputStream readByteArrrayOutputStream(final InputStream inputStream,
                                                                   final int bufferSize) throws IOException {
        Args.notNull(inputStream, "inputStream");

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // The input stream is read to its end but not closed.
        transferBetweenChannels(Channels.newChannel(inputStream), Channels.newChannel(byteArrayOutputStream), bufferSize);

        return byteArrayOutputStream;
    }

    public static void writeBytes(final byte[] bytes, final OutputStream outputStream) throws IOException {
        Args.notNull(outputStream, "outputStream");

        writeBytes(bytes, outputStream, true);
    }

    public static void writeBytes(final byte[] bytes, final File file) throws IOException {
        Args.notNull(file, "file");

        // The stream opened here is closed by the overload it is passed to, including when the
        // copy fails.
        writeBytes(bytes, new FileOutputStream(file), true);
    }

    public static void writeBytes(final byte[] bytes, final OutputStream outputStream, final boolean flushAndClose)
            throws IOException {
        Args.notNull(outputStream, "outputStream");

        try {
            writeBytes(bytes, outputStream, BUFFER_SIZE_DEFAULT);

            if (flushAndClose) {
                outputStream.flush();
            }
        } finally {
            if (flushAndClose) {
                close(outputStream);
            }
        }
    }

    public static void writeBytes(final byte[] bytes, final OutputStream outputStream, final int bufferSize)
            throws IOException {
        Args.notNull(outputStream, "outputStream");
        Args.notNull(bytes, "bytes");

        transferBetweenChannels(Channels.newChannel(new ByteArrayInputStream(bytes)), Channels.newChannel(outputStream),
                bufferSize);
    }

    /**
     * Null is ignored, and any IOException from close is swallowed.
     */
    public static void close(final InputStream inputStream) {
        if (inputStream != null) {
            closeInternal(inputStream);
        }
    }

    public static void close(final OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignoredException) {
            }
        }
    }

    private static void closeInternal(final InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException ignoredException) {
        }
    }

    private static void transferBetweenChannels(final ReadableByteChannel readableByteChannel,
                                                final WritableByteChannel writableByteChannel,
                                                final int bufferSize) throws IOException {
        // One direct buffer of bufferSize bytes is reused for every chunk; allocateDirect rejects
        // a negative size.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);

        // Keeps looping after end of input while bytes remain in the buffer, so a partial final
        // write is still drained. With 10000 bytes and an 8192-byte buffer, it reads and writes
        // 8192 bytes, then 1808, then read returns -1 with position 0 and the loop stops. The
        // Buffer cast binds flip to Buffer.flip(), which every runtime has.
        while (readableByteChannel.read(buffer) != -1 || buffer.position() > 0) {
            // Prepare the buffer to be drained
            ((Buffer) buffer).flip();

            // Write to the channel; may block
            writableByteChannel.write(buffer);

            // If partial transfer, shift remainder down
            // If buffer is empty, same as doing clear()
            buffer.compact();
        }
    }

}
