/*
 * Computes a 16-bit CRC over a byte array, bit by bit with the reflected polynomial 0xA001 and
 * start value 0xFFFF, and returns it as four lowercase hex digits.
 */
package valrobex.com.distributewater.util;

public class CRC16 {
    public static String getCRC( byte[] bytes ){
        int crc = 0xFFFF;          // initial value
        int polynomial = 0xA001;   // poly value reversed 0xA001 = 1010 0000 0000 0001

        for ( int index = 0 ; index < bytes.length; index ++ )
        {
            byte b = bytes[index];
            crc ^= (b & 0xFF );

            for (int i = 0; i < 8; i++)
            {
                if ( (crc & 0x01) != 0 )
                {
                    crc >>= 1;
                    crc ^= polynomial;
                }
                else
                {
                    crc >>= 1;
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        String crc16 = Integer.toHexString(crc);
        // Left-pads to four digits, for example 0x1a becomes 001a. An empty array returns ffff.
        for (int i = 0; i < 4 - crc16.length(); i++) {
            stringBuilder.append("0");
        }

        return stringBuilder.append(crc16).toString();
    }
}
