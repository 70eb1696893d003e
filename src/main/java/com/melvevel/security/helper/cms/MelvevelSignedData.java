/*
 * Frames a byte payload as a 6-byte header, a big-endian 16-bit length and the data, then obscures
 * the frame with the add-one and reverse steps. decode undoes those steps in the opposite order
 * and reads the payload back by its stored length. Both directions print intermediate hex to
 * standard output.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.bouncycastle.util.encoders.Hex;

/**
 * 编码格式：header + 两字节长度 + 数据，自header末字节起每字节加一，再整体反转
 */
class MelvevelSignedData {

    private static byte[] header = new byte[] { 0x30,'J','r' ,'s', 'y','s' };
    private byte flag;
    private short length = 0;
    private byte[] data;

    MelvevelSignedData() {
    }

    /**
     * The cast keeps only the low 16 bits, so a 40000-byte payload stores -25536, and decode would
     * then fail allocating a negative-length array.
     */
    public MelvevelSignedData(byte[] data) {
	this.data = data;
	this.length = (short) data.length;
    }

    /**
     * Reverses in place and returns the same array, so decode alters the array its caller passed
     * in.
     */
    private static byte[] reverse(byte[] data) {
	if (data == null) {
	    data = null;
	} else {
	    for (int i = 0, j = data.length - 1; j > i; j--, i++) {
		byte d = data[j];
		data[j] = data[i];
		data[i] = d;
	    }
	}
	return data;
    }

    public static short byteArrayToShort(byte[] b) {
	// Masking the second byte stops its sign bit from spreading; {0x01, 0x02} gives 258.
	return (short) (b[0] << 8 | b[1] & 0xff);
    }

    public static MelvevelSignedData decode(byte[] data) {
	data = reverse(data);
	// Starts at index 5, the last header byte, matching getEncoded. Byte arithmetic wraps, so a
	// 0xFF that was encoded as 0x00 decodes back to 0xFF.
	for (int i = header.length - 1; i < data.length; i++) {
	    data[i] = (byte) (data[i] - 1);
	}
	System.out.println("decoded:" + new String(Hex.encode(data)));
	// The length sits right after the header, at indexes 6 and 7, big-endian.
	byte[] lenBytes = new byte[] { data[header.length], data[header.length + 1] };
	MelvevelSignedData obj = new MelvevelSignedData();
	obj.length = byteArrayToShort(lenBytes);
	System.out.println("obj.length:" + obj.length);
	obj.data = new byte[obj.length];
	System.arraycopy(data, header.length + lenBytes.length, obj.data, 0, obj.length);
	System.out.println("obj.length:" + obj.length);
	System.out.println("obj.value:" + new String(Hex.encode(obj.data)));
	return obj;
    }

    public static byte[] shortToByteArray(short i) {
	byte[] result = new byte[2];
	result[0] = (byte) ((i & 0xFF00) >> 8);
	result[1] = (byte) (i & 0xFF);
	return result;
    }

    public byte[] getData() {
	return data;
    }

    public byte[] getEncoded() {
	System.out.println("encode...");
	int i = 1;
	do {
	    if (i >= 256) {
		break;
	    }
	    byte b = (byte) (i & 0xFF);
	    System.out.println("i:" + b);
	    for (int k = 0; k < data.length; k++) {
		if (data[k] == b) {
		    break;
		}
	    }
	    i++;
	} while (true);

	int allLen = header.length + 2 + data.length;
	byte[] lenBytes = shortToByteArray(this.length);
	System.out.println("lenBytes:" + new String(Hex.encode(lenBytes)));
	byte[] encodedBytes = new byte[allLen];
	System.out.println("encodedBytes.length=" + encodedBytes.length);

	System.arraycopy(header, 0, encodedBytes, 0, header.length);
	System.arraycopy(lenBytes, 0, encodedBytes, header.length, lenBytes.length);
	System.arraycopy(this.data, 0, encodedBytes, header.length + lenBytes.length, this.data.length);
	// Example for one data byte 0x41: the 9-byte frame gets +1 from index 5 on, turning length
	// bytes 00 01 into 01 02 and the data into 0x42, before the whole array is reversed.
	for (int j = header.length - 1; j < encodedBytes.length; j++) {
	    encodedBytes[j] = (byte) (encodedBytes[j] + 1);
	}
	System.out.println("encoded:" + new String(Hex.encode(encodedBytes)));
	encodedBytes=reverse(encodedBytes);
	System.out.println("encoded reverse:" + new String(Hex.encode(encodedBytes)));
	return encodedBytes;
    }
}
