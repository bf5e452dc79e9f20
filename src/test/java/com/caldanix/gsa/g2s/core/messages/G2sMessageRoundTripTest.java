package com.caldanix.gsa.g2s.core.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * Decoding a G2S message into typed commands and writing them back out.
 */
class G2sMessageRoundTripTest {

    /**
     * This must be the default schema's namespace. The refusal test swaps it for an unknown one.
     */
    private static final String NS = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    /**
     * Session id 21 and command id 11 are asserted by the tests below, including the exact JSON.
     * Change those tests along with these values.
     */
    private static final String CABINET = "<G:cabinet G:deviceId=\"1\" G:dateTime=\"2026-01-02T03:04:05.678Z\""
            + " G:commandId=\"11\" G:sessionType=\"G2S_request\" G:sessionId=\"21\" G:timeToLive=\"30000\">"
            + "<G:getCabinetStatus/></G:cabinet>";

    /**
     * Device id 3 and session id 22 are asserted by the tests below.
     */
    private static final String KEEP_ALIVE = "<G:communications G:deviceId=\"3\" G:dateTime=\"2026-01-02T03:04:05.678Z\""
            + " G:commandId=\"12\" G:sessionType=\"G2S_request\" G:sessionId=\"22\" G:timeToLive=\"5000\">"
            + "<G:keepAlive/></G:communications>";

    /**
     * Wraps one or more class elements in a single body. The body's host id 3 and EGM id are
     * asserted below, and removing hostId is one of the refusal cases.
     */
    private static String message(final String... classes) {
        return "<G:g2sMessage xmlns:G=\"" + NS + "\"><G:g2sBody G:hostId=\"3\" G:egmId=\"CDX_0001\""
                + " G:dateTimeSent=\"2026-01-02T03:04:05.678Z\">" + String.join("", classes) + "</G:g2sBody></G:g2sMessage>";
    }

    @Test
    void inboundMessageIsNamedClassDotCommandAndHasASignalToRelease() throws Exception {
        final G2sMessage message = G2SMessageFactory.getInstances(new XmlContent(message(CABINET)),
                G2SSchemaVersion.getDefault()).get(0);
        assertEquals("cabinet.getCabinetStatus", message.getCommandName());
        assertTrue(message.isCommand("getCabinetStatus"));
        // After the release, setting the signal to null still leaves the getter returning a
        // signal, one with no permits, not the released one.
        message.getSynchronousSignal().release(1);
        message.setSynchronousSignal(null);
        assertEquals(0, message.getSynchronousSignal().availablePermits());
    }

    @Test
    void severalCommandsDecodeToTypedCommandsAndEncodeBackToTheSameXml() throws Exception {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        // Two class elements in one body decode to two messages, in document order.
        final List<G2sMessage> messages = G2SMessageFactory.getInstances(new XmlContent(message(CABINET, KEEP_ALIVE)), schema);
        assertEquals(2, messages.size());

        final G2sCommandFactory factory = new G2sCommandFactory(schema);
        final AbstractG2SCommand status = factory.newInstance(messages.get(0));
        final AbstractG2SCommand keepAlive = factory.newInstance(messages.get(1));
        assertInstanceOf(CabinetGetCabinetStatus.class, status);
        assertInstanceOf(CommunicationsKeepAlive.class, keepAlive);
        assertEquals("cabinet.getCabinetStatus", status.getQualifiedCommandName());
        assertEquals(21L, status.getSessionId());
        assertEquals(3, keepAlive.getDevice().getDeviceId().getValue());

        // Index i picks both the command and the decoded message, so the two commands must stay in
        // the order their classes appear in the message.
        for (int i = 0; i < 2; i++) {
            final AbstractG2SCommand command = (i == 0) ? status : keepAlive;
            final Document written = G2sDom.parse(command.toXML().getContent());
            final Element originalClass = messages.get(i).getClassNode();
            final Element writtenBody = G2sDom.children(written.getDocumentElement()).get(0);
            final Element writtenClass = G2sDom.children(writtenBody).get(0);
            // isEqualNode compares the namespace, every attribute and every child. The written
            // class must therefore repeat dateTime, commandId, sessionId and timeToLive unchanged.
            // On failure, the written XML is shown.
            assertTrue(writtenClass.isEqualNode(originalClass), G2sDom.toString(writtenClass));
            assertEquals("3", G2sDom.getAttribute(writtenBody, "hostId", null));
            assertEquals("CDX_0001", G2sDom.getAttribute(writtenBody, "egmId", null));
        }
    }

    @Test
    void responseTakesSessionAndHostOfItsRequest() throws Exception {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        final G2sMessage message = G2SMessageFactory.getInstance(new XmlContent(message(KEEP_ALIVE)), schema);
        final CommunicationsKeepAlive request = new CommunicationsKeepAlive(message);
        request.validateRequest();

        // ResponseAdapter ties the ack to its request. The ack reads back as a response with the
        // request's session id 22, host and EGM.
        final CommunicationsKeepAliveAck ack = new CommunicationsKeepAliveAck(schema, new ResponseAdapter(request), null,
                request.getDevice());
        final G2sMessage reread = G2SMessageFactory.getInstance(ack.toXML(), schema);
        assertEquals("communications.keepAliveAck", reread.getQualifiedCommandName());
        assertEquals(G2sSessionType.RESPONSE, reread.getSessionType());
        assertEquals(22L, reread.getSessionId());
        assertEquals(request.getHostId(), reread.getHostId());
        assertEquals(request.getEgmId(), reread.getEgmId());
    }

    @Test
    void commandAsJsonCarriesItsEnvelopeAndCommandElement() throws Exception {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        final G2sMessage message = G2SMessageFactory.getInstance(new XmlContent(message(CABINET)), schema);
        // The JSON is compared as one exact string, so field order matters. Ids are numbers, and
        // the command element becomes an empty object.
        assertEquals("{\"command\":\"cabinet.getCabinetStatus\",\"deviceClass\":\"G2S_cabinet\",\"deviceId\":1,"
                + "\"hostId\":3,\"egmId\":\"CDX_0001\",\"sessionType\":\"G2S_request\",\"sessionId\":21,"
                + "\"commandId\":11,\"getCabinetStatus\":{}}", new CabinetGetCabinetStatus(message).toJson());
    }

    @Test
    void errorAnswerHasCodeAndNoCommandElement() throws Exception {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        final G2sMessage request = G2SMessageFactory.getInstance(new XmlContent(message(CABINET)), schema);
        final G2SError error = new G2SError(request, "G2S_APX008", "Command Not Supported");

        final G2sMessage reread = G2SMessageFactory.getInstance(error.toXML(), schema);
        assertTrue(reread.isError());
        // An error answer carries the code in place of a command element, so there is no command
        // node.
        assertNull(reread.getCommandNode());
        assertEquals("G2S_APX008", reread.getErrorCode());
        assertEquals(21L, reread.getSessionId());
        assertEquals(G2sSessionType.RESPONSE, reread.getSessionType());
        // A G2SError built from the decoded message recovers the same code.
        assertEquals("G2S_APX008", new G2SError(reread).getErrorCode());
    }

    @Test
    void unknownClassOrCommandIsRefused() throws Exception {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        // An unknown class is refused while the message is parsed.
        final String unknownClass = CABINET.replace("G:cabinet", "G:jukebox");
        assertThrows(G2SMessageValidationException.class,
                () -> G2SMessageFactory.getInstance(new XmlContent(message(unknownClass)), schema));

        // An unknown command inside a known class passes parsing and is refused only by the
        // command factory.
        final String unknownCommand = CABINET.replace("getCabinetStatus", "getJukeboxSong");
        final G2sMessage message = G2SMessageFactory.getInstance(new XmlContent(message(unknownCommand)), schema);
        assertThrows(G2sCommandFactory.G2sCommandFactoryException.class, () -> new G2sCommandFactory(schema).newInstance(message));

        final String otherNamespace = message(CABINET).replace(NS, "http://www.gamingstandards.com/g2s/schemas/v9.9.9");
        assertThrows(G2SMessageValidationException.class,
                () -> G2SMessageFactory.getInstance(new XmlContent(otherNamespace), schema));

        // A missing host id is refused, and the first explanation names the missing attribute.
        final String noHost = message(CABINET).replace(" G:hostId=\"3\"", "");
        final G2SMessageValidationException invalid = assertThrows(G2SMessageValidationException.class,
                () -> G2SMessageFactory.getInstance(new XmlContent(noHost), schema));
        assertTrue(invalid.explain().iterator().next().getErrorMessage().contains("hostId"));
    }
}
