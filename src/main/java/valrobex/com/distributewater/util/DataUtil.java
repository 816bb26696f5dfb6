/*
 * Converts BLE frame data between hex text, byte arrays, bit strings and ASCII, and cuts outgoing
 * byte arrays into 20-byte packets. The hex helpers feed one another: hexStringToString and
 * HexString2Bytes both go through hexStringToBytes.
 */
package valrobex.com.distributewater.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙通讯数据帧转换工具：十六进制字符串、字节数组、二进制字符串、ASCII之间的转换，以及按20字节分包。
 * 十六进制字符串不带空格和前缀，大小写均可。
 */
public class DataUtil {

    // BLE一次写入的最大字节数
    private static final int PACKET_SIZE = 20;

    /**
     * 字节数组转十六进制字符串（小写，每个字节两位），如 {0xFF,0x0A} 转为 "ff0a"。
     * 数组为null或长度为0时返回null。
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so (byte) -1 becomes "ff"
            // instead of "ffffffff".
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                // Pads one-digit values: 0x0A gives "a", which is written as "0a".
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 十六进制字符串转字节数组（用于计算CRC），如 "FFFF000E" 转为 {0xFF,0xFF,0x00,0x0E}。
     */
    public static byte[] HexString2Bytes(String src) {
        return hexStringToBytes(src);
    }

    /**
     * 十六进制字符串转字节数组（用于发送），每两个字符一个字节；字符串为null或空时返回null。
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            // parseInt with radix 16 accepts either case; "FF" yields 255, which the cast stores
            // as -1. An invalid digit throws NumberFormatException.
            d[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return d;
    }

    /**
     * 十六进制字符串转二进制字符串，每个十六进制字符对应4位，高位在前，
     * 如 "0A" 转为 "00001010"。
     */
    public static String hexString2binaryString(String hexString) {
        StringBuilder binary = new StringBuilder();
        for (int i = 0; i < hexString.length(); i++) {
            int value = Integer.parseInt(hexString.substring(i, i + 1), 16);
            // toBinaryString drops leading zeros, so 3 gives "11" and the loop below pads it to
            // "0011".
            String bits = Integer.toBinaryString(value);
            for (int j = bits.length(); j < 4; j++) {
                binary.append('0');
            }
            binary.append(bits);
        }
        return binary.toString();
    }

    /**
     * 十六进制字符串转ASCII字符串，如 "3334303221" 转为 "3402!"。
     * 设备没有数据时用0x00（或空格）补位，这些补位字符会去掉，全是补位时返回空字符串。
     */
    public static String hexStringToString(String hexString) {
        byte[] bytes = hexStringToBytes(hexString);
        if (bytes == null) {
            return "";
        }
        // trim removes characters at or below the space character only at both ends: "34300000"
        // decodes to '4', '0' and two zero bytes and returns "40", while padding between
        // characters stays.
        return new String(bytes, Charset.forName("US-ASCII")).trim();
    }

    /**
     * 度分格式转十进制度：度 + 分/60，如 34度02.1234分 转为 34.03539
     *
     * @param degree 度
     * @param minute 分
     */
    public static double convertToDecimal(double degree, double minute) {
        // For 120 degrees 30 minutes this gives 120 + 30/60 = 120.5.
        return degree + minute / 60;
    }

    /**
     * 按20字节分包，最后一包为剩余的字节，如38字节分为20和18两包
     */
    public static List<byte[]> splitPacketFor20Byte(byte[] data) {
        List<byte[]> packets = new ArrayList<>();
        if (data == null) {
            return packets;
        }
        // An empty array skips the loop and returns an empty list; 40 bytes give two full packets
        // of 20.
        for (int index = 0; index < data.length; index += PACKET_SIZE) {
            // size is 20 except for the final remainder, so no packet is padded.
            int size = Math.min(PACKET_SIZE, data.length - index);
            byte[] packet = new byte[size];
            System.arraycopy(data, index, packet, 0, size);
            packets.add(packet);
        }
        return packets;
    }
}
