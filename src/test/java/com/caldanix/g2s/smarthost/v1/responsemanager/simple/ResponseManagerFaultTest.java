package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import uber.prime.utils.W3CUtils;

/**
 * The host's response manager, configured by the file in its logs directory, answers the SmartEgm's
 * voucher.getValidationData with an application error after a delay, addressed to the EGM in the request's session,
 * and the EGM's voucher handler acts on it. A class element with an error code and no command makes an error response,
 * and a response freed of its cached XML is built again.
 */
class ResponseManagerFaultTest {

    private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<response-manager-config xmlns=\"http://www.caldanix.com/g2s/hdk/response-manager/schemas/v1.0.0\">\n"
            + "  <application-error device-class=\"G2S_voucher\" command-name=\"voucher.getValidationData\""
            + " response-delay=\"3000\" error-code=\"G2S_VCX017\" error-text=\"No validation data\"/>\n"
            + "</response-manager-config>\n";

    @TempDir
    static Path dir;

    private static Process smartEgm;

    @AfterAll
    static void stop() throws Exception {
        SmartHostTestServices.stop(smartEgm);
    }

    @Test
    void theConfiguredErrorAnswersTheRequestInItsSessionAfterTheDelay() throws Exception {
        // The host logs at info, as its log4j2.xml has it, so the response manager logs the response it sends.
        Configurator.setLevel("com.caldanix.g2s.smarthost", Level.INFO);
        final BlockingQueue<TranscriptableMessage> voucher = new LinkedBlockingQueue<>();
        smartEgm = SmartHostTestServices.startWithResponseManager(dir, CONFIG, voucher);

        final TranscriptableMessage request = SmartHostTestServices.nextCommand(voucher, "voucher.getValidationData");
        assertNotNull(request, "the EGM did not ask for validation data");
        final TranscriptableMessage error = voucher.poll(20, TimeUnit.SECONDS);
        assertNotNull(error, "the host did not answer");
        assertEquals(TranscriptManager.Direction.OUTBOUND, error.getDirection());
        assertEquals("G2S_VCX017", error.getErrorCode());
        assertEquals(request.getSessionId(), error.getSessionId());
        assertEquals(request.getEgmId(), error.getEgmId());
        assertTrue(error.getDateReceived().getTimeInMillis() - request.getDateReceived().getTimeInMillis() >= 3000);
        // The EGM's voucher handler hears the error to its request.
        final Path log = dir.resolve("egm/smartegm.log");
        final String heard = "We received an error to our getValidationData command, errorCode=G2S_VCX017";
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(heard); i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(heard));
    }

    @Test
    void aClassElementWithAnErrorCodeAndNoCommandMakesAnErrorResponse() throws Exception {
        final ResponseManagerCommand error = new ResponseManagerCommand(DeviceId.getInstance(1),
                W3CUtils.parse("<voucher errorCode=\"G2S_VCX017\"/>").getDocumentElement());

        assertEquals("voucher.error", error.getQualifiedCommandName());
        assertTrue(error.toXML().getContent().contains("errorCode=\"G2S_VCX017\""), error.toXML().getContent());
    }

    @Test
    void aResponseFreedOfItsCachedXmlIsBuiltAgainWithItsCommand() throws Exception {
        final ResponseManagerCommand response = new ResponseManagerCommand(DeviceId.getInstance(1),
                W3CUtils.parse("<voucher><validationDataAck/></voucher>").getDocumentElement());
        response.toXML();

        response.freeMemory();

        assertTrue(response.toXML().getContent().contains("validationDataAck"), response.toXML().getContent());
    }
}
