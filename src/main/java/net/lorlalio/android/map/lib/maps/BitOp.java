package net.lorlalio.android.map.lib.maps;

public class BitOp {
    // Unpacks wCnt values of wAmpBit bits each from a big-endian bit stream.
    public static byte[] getAllPoints(byte[] tBuffer, int wCnt, int wAmpBit) {
        byte[] tbyP = new byte[wCnt];
        int wPos = 0;
        for (int i = 0; i < wCnt; i++) {
            int wByte = wPos >> 3;
            int wBit = wPos & 7;
            byte buf = tBuffer[wByte];
            // Shifting left drops bits already consumed. The arithmetic shift right then
            // sign-extends from the field's top bit, so results range from -2^(w-1) to 2^(w-1)-1.
            byte buf2 = (byte) (buf << wBit);
            tbyP[i] = (byte) (buf2 >> (8 - wAmpBit));
            // A field crossing a byte boundary takes its low bits from the next byte. With wBit 6
            // and wAmpBit 4, the top 2 bits of the next byte are ORed in. This needs wAmpBit ≤ 8
            // and at least ceil(wCnt*wAmpBit/8) bytes.
            if (wBit + wAmpBit > 8) {
                tbyP[i] = (byte) (tbyP[i] | (((byte) (tBuffer[wByte + 1] >> 1)) & Byte.MAX_VALUE) >> (15 - (wBit + wAmpBit)));
            }
            wPos += wAmpBit;
        }
        return tbyP;
    }
}
