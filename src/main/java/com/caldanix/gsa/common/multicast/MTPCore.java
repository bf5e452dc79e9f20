package com.caldanix.gsa.common.multicast;

import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The framing of multicast packets: {@code MTP1}, the message id (8 bytes), the payload length (4 bytes), the
 * payload, and an HMAC-SHA256 over id and payload with the key in force. Also makes fresh security parameters.
 */
public final class MTPCore {

    /**
     * Every packet starts with these four bytes; decode drops anything else.
     */
    private static final byte[] MAGIC = {'M', 'T', 'P', '1'};

    private static final int MAC_LENGTH = 32;

    /**
     * 4 magic + 8 message id + 4 payload length = 16 bytes; with the 32-byte MAC a packet is at
     * least 48 bytes.
     */
    private static final int HEADER_LENGTH = MAGIC.length + 8 + 4;

    private static final SecureRandom RANDOM = new SecureRandom();

    private MTPCore() {
    }

    /**
     * Makes security parameters with a fresh random key, starting at message id 1.
     *
     * @return the parameters
     */
    public static CMtpCoordination createMTPCoordination() {
        // 32 random bytes, stored as 64 lowercase hex digits.
        final byte[] key = new byte[MAC_LENGTH];
        RANDOM.nextBytes(key);
        final CMtpCoordination coordination = new CMtpCoordination();
        coordination.setCurrentKey(toHex(key));
        coordination.setCurrentMsgId(1L);
        coordination.setCurrentKeyLastMsgId(Long.MAX_VALUE);
        // An empty new key with id 0 means no key change is pending, so keyFor always gives the
        // current key.
        coordination.setNewKey("");
        coordination.setNewKeyMsgId(0L);
        return coordination;
    }

    /**
     * Frames a payload.
     *
     * @param messageId its message id
     * @param payload the payload
     * @param key the key, in hex
     * @return the packet bytes
     */
    public static byte[] encode(final long messageId, final byte[] payload, final String key) {
        // E.g. a 10-byte payload gives 16 + 10 + 32 = 58 bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + payload.length + MAC_LENGTH);
        // ByteBuffer writes big-endian, so the id and length go out most significant byte first.
        buffer.put(MAGIC).putLong(messageId).putInt(payload.length).put(payload);
        // The MAC covers the id and payload only, not the magic or the length.
        buffer.put(mac(messageId, payload, key));
        return buffer.array();
    }

    /**
     * Reads a packet, checking its MAC with the key for its message id.
     *
     * @param data the bytes received
     * @param length how many of them
     * @param coordination the security parameters in force, or null to check nothing
     * @return the packet, null when the bytes are not one
     */
    public static MTPPacket decode(final byte[] data, final int length, final CMtpCoordination coordination) {
        // Fewer than 48 bytes cannot hold the header and the MAC.
        if (length < HEADER_LENGTH + MAC_LENGTH) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
        final byte[] magic = new byte[MAGIC.length];
        buffer.get(magic);
        if (!MessageDigest.isEqual(magic, MAGIC)) {
            return null;
        }
        final long messageId = buffer.getLong();
        final int payloadLength = buffer.getInt();
        // The stated length must match exactly what lies between header and MAC, which also keeps
        // the reads below within the received bytes.
        if ((payloadLength < 0) || (payloadLength != length - HEADER_LENGTH - MAC_LENGTH)) {
            return null;
        }
        final byte[] payload = new byte[payloadLength];
        buffer.get(payload);
        final byte[] mac = new byte[MAC_LENGTH];
        buffer.get(mac);
        // With no coordination the key is null and the packet comes back with its MAC marked
        // invalid.
        final String key = keyFor(coordination, messageId);
        final boolean valid = (key != null) && MessageDigest.isEqual(mac, mac(messageId, payload, key));
        return new MTPPacket(messageId, payload, valid);
    }

    /**
     * Gets the key in force for a message id: the new key from its first message id on, else the current key.
     *
     * @param coordination the security parameters
     * @param messageId the message id
     * @return the key, null when there are no parameters
     */
    public static String keyFor(final CMtpCoordination coordination, final long messageId) {
        if (coordination == null) {
            return null;
        }
        // The new key counts only when it is non-empty, its first id is positive and the message
        // id has reached it. E.g. with a new key from id 500, id 499 uses the current key and id
        // 500 uses the new one.
        if ((coordination.getNewKey() != null) && !coordination.getNewKey().isEmpty()
                && (coordination.getNewKeyMsgId() > 0) && (messageId >= coordination.getNewKeyMsgId())) {
            return coordination.getNewKey();
        }
        return coordination.getCurrentKey();
    }

    /**
     * Checks that security parameters are usable: a current key in hex.
     *
     * @param coordination the parameters
     * @throws IllegalArgumentException when they are not
     */
    public static void validate(final CMtpCoordination coordination) {
        if ((coordination.getCurrentKey() == null) || coordination.getCurrentKey().isEmpty()) {
            throw new IllegalArgumentException("No current key");
        }
        // fromHex throws on odd length or non-hex digits; its result is only checked here, not
        // kept.
        fromHex(coordination.getCurrentKey());
        if ((coordination.getNewKey() != null) && !coordination.getNewKey().isEmpty()) {
            fromHex(coordination.getNewKey());
        }
    }

    private static byte[] mac(final long messageId, final byte[] payload, final String key) {
        try {
            // A fresh Mac on each call means concurrent callers share no state.
            final Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(fromHex(key), "HmacSHA256"));
            // The id is fed as 8 big-endian bytes, the same form it has in the packet.
            hmac.update(ByteBuffer.allocate(8).putLong(messageId).array());
            return hmac.doFinal(payload);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            // Formatting a byte with %x gives its unsigned value: -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(final String hex) {
        if ((hex.length() % 2) != 0) {
            throw new IllegalArgumentException("A key must have an even number of hex digits");
        }
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit takes upper and lower case, so 'A3' and 'a3' both give 163.
            final int high = Character.digit(hex.charAt(2 * i), 16);
            final int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if ((high < 0) || (low < 0)) {
                throw new IllegalArgumentException("A key must be hex digits");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
