/*
 * Reads several concatenated gzip members as one decompressed stream. When a member ends, read
 * pushes any bytes the inflater buffered past that member's 8-byte trailer back onto the shared
 * PushbackInputStream. It then builds a new instance over that stream to parse the next header.
 * The first instance keeps a pointer to the newest one and forwards later reads to it. Input ends
 * when no byte follows a trailer.
 */
package com.dravilix.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGzipInputStream extends GZIPInputStream {

    private boolean eof;
    private MultiMemberGzipInputStream next;
    private MultiMemberGzipInputStream root;
    private int bufferSize;

    public MultiMemberGzipInputStream(InputStream in, int size) throws IOException {
        // Pushback capacity equals the inflater buffer size, so a full buffer of leftover bytes
        // can be unread.
        super(new PushbackInputStream(in, size), size);
        this.bufferSize = size;
    }

    public MultiMemberGzipInputStream(InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
        this.bufferSize = -1;
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream child) throws IOException {
        super(child.in);
        this.bufferSize = -1;
        root = (child.root != null) ? child.root : child;
        root.next = this;
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream child, int size) throws IOException {
        super(child.in, size);
        this.bufferSize = size;
        root = (child.root != null) ? child.root : child;
        root.next = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (eof) {
            return -1;
        } else if (next != null) {
            return next.read(buf, off, len);
        }
        int numRead = super.read(buf, off, len);
        if (numRead == -1) {
            // push back the bytes the inflater read beyond this member's trailer
            int n = inf.getRemaining() - 8;
            if (n > 0) {
                ((PushbackInputStream) in).unread(this.buf, this.len - n, n);
            } else {
                // With no leftover bytes, one byte is peeked to tell true end of input from
                // another member, then pushed back.
                byte[] b = new byte[1];
                int size = in.read(b, 0, 1);
                if (size == -1) {
                    eof = true;
                    return -1;
                }
                ((PushbackInputStream) in).unread(b, 0, 1);
            }
            MultiMemberGzipInputStream gis;
            if (bufferSize == -1) {
                gis = new MultiMemberGzipInputStream(this);
            } else {
                gis = new MultiMemberGzipInputStream(this, bufferSize);
            }
            return gis.read(buf, off, len);
        }
        return numRead;
    }
}
