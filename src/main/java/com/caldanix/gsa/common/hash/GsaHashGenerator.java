package com.caldanix.gsa.common.hash;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm.GsaHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.HexBinaryUtil;

/**
 * Computes the hashes and checksums of one G2S/S2S algorithm, as hexBinary text: PIN
 * authentication codes (the key value and the PIN), and GAT verification results (the salt
 * followed by the data; the seed is the HMAC key, or the CRC start value in hex).
 */
public final class GsaHashGenerator {

    private final GsaHashAlgorithm algorithm;

    /**
     * Creates a generator; use {@link GsaHashGeneratorFactory#getInstance}.
     *
     * @param algorithm the algorithm
     */
    GsaHashGenerator(final GsaHashAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Computes a PIN authentication code: the HMAC of the PIN keyed with the key value, or, for a
     * plain digest or checksum, the hash of the key value followed by the PIN.
     *
     * @param keyValue the key value as hexBinary text (other text is taken as UTF-8)
     * @param pin the PIN
     * @return the code, "" for the algorithm NONE
     */
    public String generatePlayerPinHash(final String keyValue, final byte[] pin) {
        return generatePlayerPinHash(toBytes(keyValue), pin);
    }

    /**
     * Computes a PIN authentication code.
     *
     * @param keyValue the key value
     * @param pin the PIN
     * @return the code, "" for the algorithm NONE
     */
    public String generatePlayerPinHash(final byte[] keyValue, final byte[] pin) {
        // No salt, so the input is the PIN alone.
        return compute(keyValue, new byte[0], pin);
    }

    /**
     * Computes a hash of the salt followed by the data.
     *
     * @param seed the HMAC key or CRC start value, "" for none
     * @param salt the salt
     * @param data the data
     * @return the hash, "" for the algorithm NONE
     */
    public String generateHexBinaryHash(final String seed, final byte[] salt, final byte[] data) {
        return compute(toBytes(seed), salt, data);
    }

    /**
     * Computes the GAT verification result of a stream: the hash of the salt followed by all the
     * bytes of the stream.
     *
     * @param seed the HMAC key or CRC start value, "" for none
     * @param salt the salt
     * @param in the stream, read to its end but not closed
     * @return the hash, "" for the algorithm NONE
     */
    public String generateGatAlgorithmHash(final String seed, final byte[] salt, final InputStream in) {
        try {
            // The whole stream is read into memory before hashing.
            return compute(toBytes(seed), salt, in.readAllBytes());
        } catch (final IOException e) {
            throw new UberRuntimeException(e, "Unable to read the data to hash: %s", e.getMessage());
        }
    }

    /**
     * Computes the GAT verification result of a stream with the salt of a GAT component.
     *
     * @param seed the HMAC key or CRC start value, "" for none
     * @param salt the salt, null for none
     * @param in the stream, read to its end but not closed
     * @return the hash, "" for the algorithm NONE
     */
    public String generateGatAlgorithmHash(final String seed, final G2sSalt salt, final InputStream in) {
        // A null salt means no salt bytes.
        return generateGatAlgorithmHash(seed, (salt == null) ? new byte[0] : salt.getBytes(), in);
    }

    private String compute(final byte[] key, final byte[] salt, final byte[] data) {
        // The salt comes first, then the data: a 2-byte salt and 3 bytes of data give 5 bytes,
        // salt at 0 and 1.
        final byte[] input = new byte[salt.length + data.length];
        System.arraycopy(salt, 0, input, 0, salt.length);
        System.arraycopy(data, 0, input, salt.length, data.length);
        try {
            switch (this.algorithm) {
            case NONE:
                return "";
            case CRC16:
                // Four uppercase hex digits with leading zeros, for example 0x0A3F gives "0A3F";
                // CRC32 gives eight.
                return String.format("%04X", crc16(start(key), input));
            case CRC32:
                return String.format("%08X", crc32(start(key), input));
            case HMACSHA1:
                final Mac mac = Mac.getInstance("HmacSHA1");
                // SecretKeySpec refuses an empty key array, so an empty seed is passed as one zero
                // byte.
                mac.init(new SecretKeySpec((key.length == 0) ? new byte[1] : key, "HmacSHA1"));
                return HexBinaryUtil.encodeHexBinary(mac.doFinal(input));
            default:
                // Every algorithm not handled above gets a digest; names not listed in digestName
                // get SHA-512.
                final MessageDigest digest = MessageDigest.getInstance(digestName());
                // For a digest the key bytes are hashed ahead of the salt and data; with a PIN,
                // the key value then the PIN.
                digest.update(key);
                return HexBinaryUtil.encodeHexBinary(digest.digest(input));
            }
        } catch (final GeneralSecurityException e) {
            // A missing provider algorithm becomes an unchecked exception.
            throw new UberRuntimeException(e, "Unable to compute a %s hash: %s", this.algorithm, e.getMessage());
        }
    }

    private String digestName() {
        switch (this.algorithm) {
        case MD5:
            return "MD5";
        case SHA1:
            return "SHA-1";
        case SHA256:
            return "SHA-256";
        case SHA384:
            return "SHA-384";
        default:
            return "SHA-512";
        }
    }

    /**
     * Bytes are read big-endian: bytes 0x1D, 0x0F give 0x1D0F; with more than eight bytes the
     * earliest ones shift out of the long.
     */
    private static long start(final byte[] seed) {
        long value = 0;
        for (final byte b : seed) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** CRC-16/CCITT (polynomial 0x1021), from the given start value. */
    private static int crc16(final long start, final byte[] data) {
        // Only the low 16 bits count, so a longer seed uses just its last two bytes.
        int crc = (int) (start & 0xFFFF);
        for (final byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // The int shift lets bits above bit 15 grow, so they are cut after each byte.
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** CRC-32 (polynomial 0xEDB88320, reflected), from the given start value; 0 gives the usual CRC-32. */
    private static long crc32(final long start, final byte[] data) {
        // The start is complemented on the way in and the result on the way out, so passing the
        // CRC-32 of A as start while hashing B gives the CRC-32 of A followed by B; only the low
        // 32 bits of the start count.
        long crc = ~start & 0xFFFFFFFFL;
        for (final byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 1) != 0) ? (crc >>> 1) ^ 0xEDB88320L : crc >>> 1;
            }
        }
        return ~crc & 0xFFFFFFFFL;
    }

    private static byte[] toBytes(final String text) {
        // Null or empty gives no key bytes: a CRC starts at 0, a digest hashes only the salt and
        // data.
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        // Only even-length all-hex text is decoded: "0A1B" gives 2 bytes, while "ABC" is taken as
        // the 3 UTF-8 bytes of its letters, and a text seed such as "1234" becomes 2 bytes, not 4.
        if (text.length() % 2 == 0 && text.matches("[0-9A-Fa-f]+")) {
            return HexBinaryUtil.decodeHexBinary(text);
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "GsaHashGenerator( " + this.algorithm + " )";
    }
}
