/*
 * Pairs a frame's byte array with its valid length, which can be shorter than the array.
 */
package valrobex.com.video.decode.tools;

import java.io.Serializable;

public class BufferInfo implements Serializable {

    public byte[] buffer;
    public int len;

    public BufferInfo(int len,byte[] buffer ) {
        this.len = len;
        this.buffer = buffer;
    }
}
