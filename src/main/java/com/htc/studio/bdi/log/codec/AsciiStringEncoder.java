/*
 * Packs bytes into a string of 7-bit characters. Each group of up to seven bytes becomes one char
 * per byte holding its low seven bits, followed by one char that gathers their high bits.
 */
package com.htc.studio.bdi.log.codec;

public class AsciiStringEncoder
{
	public static int encodeSize(int bytesSize)
    {
        // One extra char per started group of seven: for example, 10 bytes give 10 + 2 = 12.
        int encodedSize = 0;
        if (bytesSize > 0)
        {
            int len = bytesSize;
            encodedSize += len;
            len = (bytesSize + 6) / 7;
            encodedSize += len;
        }

        return encodedSize;
    }
	
    public static void encode(char[] buf, int offset, final byte[] source, int sIndex, int length)
    {
        int i = sIndex;
        final int end = sIndex + length;
        while (i < end)
        {
            final int leftover7bitCount = end - i;
            final int groupLength = (leftover7bitCount > 7) ? 7 : leftover7bitCount;
            int value8bits = 0x0;
            for (int k = 0; k < groupLength; ++k, ++i)
            {
                int value7bits = source[i];
                buf[offset++] = (char) (value7bits & 0x7fL);
                // Byte k's top bit lands on bit 7-k, and the shift below moves it to bit 6-k. For
                // example, a lone 0x81 encodes as 0x01 then 0x40.
                value8bits |= (value7bits & 0x80L) >> k;
            }

            buf[offset++] = (char) (value8bits >> 1);
        }
    }
    
    public static String encode(byte[] bytes) throws IllegalArgumentException
    {
        if (bytes == null)
        {
            throw new IllegalArgumentException("bytes");
        }

        int encodedSize = AsciiStringEncoder.encodeSize(bytes.length);
        char[] encoded = new char[encodedSize];

        AsciiStringEncoder.encode(encoded, 0, bytes, 0, bytes.length);

        return String.valueOf(encoded);
    }
}
