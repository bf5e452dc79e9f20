package com.caldanix.common.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A one-shot SNTP (RFC 4330) client: asks a time server for the time and keeps the server's
 * receive time and the local time the answer arrived.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;

    private static final int PACKET_SIZE = 48;

    private static final int TIMEOUT_MILLIS = 5_000;

    /** Seconds from 1900-01-01 (NTP era start) to 1970-01-01. */
    private static final long SECONDS_1900_TO_1970 = 2_208_988_800L;

    private static final int RECEIVE_TIMESTAMP_OFFSET = 32;

    private static final int TRANSMIT_TIMESTAMP_OFFSET = 40;

    private final InetAddress server;

    private boolean error = true;

    private long receiveTimeMillis;

    private long destinationTimeMillis;

    public SntpClient(final InetAddress server) {
        this.server = server;
    }

    /**
     * Sends one request and waits for the answer. On failure the client stays in error.
     */
    public void execute() throws SntpClientException {
        this.error = true;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            final byte[] request = new byte[PACKET_SIZE];
            // LI = 0, version 4, mode 3 (client)
            request[0] = 0x23;
            writeTimestamp(request, TRANSMIT_TIMESTAMP_OFFSET, System.currentTimeMillis());
            socket.send(new DatagramPacket(request, request.length, this.server, NTP_PORT));

            final byte[] answer = new byte[PACKET_SIZE];
            final DatagramPacket packet = new DatagramPacket(answer, answer.length);
            socket.receive(packet);
            this.destinationTimeMillis = System.currentTimeMillis();
            if (packet.getLength() < PACKET_SIZE || (answer[0] & 0x7) != 4) {
                throw new SntpClientException("The answer from " + this.server + " is not an SNTP server reply", null);
            }
            this.receiveTimeMillis = readTimestamp(answer, RECEIVE_TIMESTAMP_OFFSET);
            this.error = false;
        } catch (final IOException e) {
            throw new SntpClientException("No SNTP answer from " + this.server, e);
        }
    }

    /** True until a request has been answered. */
    public boolean isError() {
        return this.error;
    }

    /** When the server received the request (server clock). */
    public Calendar getReceiveTimestampAsCalendar() {
        return toCalendar(this.receiveTimeMillis);
    }

    /** When the answer arrived (local clock). */
    public Calendar getDestinationTimestampAsCalendar() {
        return toCalendar(this.destinationTimeMillis);
    }

    /** The server receive time as xs:dateTime text in UTC. */
    public String getReceiveTimestampAsString() {
        try {
            final XMLGregorianCalendar xml = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar((java.util.GregorianCalendar) toCalendar(this.receiveTimeMillis));
            return xml.toXMLFormat();
        } catch (final DatatypeConfigurationException e) {
            throw new IllegalStateException("No XML datatype factory", e);
        }
    }

    private static Calendar toCalendar(final long millis) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Reads a 64-bit NTP timestamp (seconds since 1900, 32-bit fraction) as Java milliseconds. */
    static long readTimestamp(final byte[] buffer, final int offset) {
        final long seconds = readUnsigned32(buffer, offset);
        final long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - SECONDS_1900_TO_1970) * 1000L + (fraction * 1000L >>> 32);
    }

    private static void writeTimestamp(final byte[] buffer, final int offset, final long millis) {
        final long seconds = millis / 1000L + SECONDS_1900_TO_1970;
        final long fraction = (millis % 1000L << 32) / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >>> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    private static long readUnsigned32(final byte[] buffer, final int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xFFL);
        }
        return value;
    }

    /**
     * Raised when no valid answer is received.
     */
    public static class SntpClientException extends Exception {

        private static final long serialVersionUID = 1L;

        public SntpClientException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
