package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * The host's response manager, configured by the file in its logs directory, answers the SmartEgm's
 * voucher.getValidationData with the configured send-command reply, its placeholder filled from the request; the
 * configured reply keeps its placeholder after the apply.
 */
class SendCommandTest {

    /** The request's validationListId, -1 when it has none. */
    private static final String PLACEHOLDER =
            "{//*[local-name()='getValidationData']/@*[local-name()='validationListId']:-1}";

    private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<response-manager-config xmlns=\"http://www.caldanix.com/g2s/hdk/response-manager/schemas/v1.0.0\">\n"
            + "  <send-command device-class=\"G2S_voucher\" command-name=\"voucher.getValidationData\">\n"
            + "    <g2s:validationData xmlns:g2s=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\""
            + " validationListId=\"" + PLACEHOLDER + "\" deleteCurrent=\"false\">\n"
            + "      <g2s:validationIdItem validationId=\"000000000000424242\" validationSeed=\"4242\"/>\n"
            + "    </g2s:validationData>\n"
            + "  </send-command>\n"
            + "</response-manager-config>\n";

    @TempDir
    static Path dir;

    private static Process smartEgm;

    @AfterAll
    static void stop() throws Exception {
        SmartHostTestServices.stop(smartEgm);
    }

    @Test
    void theConfiguredReplyAnswersTheRequestAndKeepsItsPlaceholder() throws Exception {
        final BlockingQueue<TranscriptableMessage> voucher = new LinkedBlockingQueue<>();
        smartEgm = SmartHostTestServices.startWithResponseManager(dir, CONFIG, voucher);

        final TranscriptableMessage request = SmartHostTestServices.nextCommand(voucher, "voucher.getValidationData");
        assertNotNull(request, "the EGM did not ask for validation data");
        final Matcher listId = Pattern.compile("validationListId=\"(\\d+)\"").matcher(request.getMessage().getContent());
        assertTrue(listId.find(), request.getMessage().getContent());
        final TranscriptableMessage reply = voucher.poll(20, TimeUnit.SECONDS);
        assertNotNull(reply, "the host did not answer");
        assertEquals(TranscriptManager.Direction.OUTBOUND, reply.getDirection());
        assertEquals("voucher.validationData", reply.getQualifiedCommandName());
        assertEquals(request.getSessionId(), reply.getSessionId());
        // The configured reply, with the placeholder filled from the request.
        final String sent = reply.getMessage().getContent();
        assertTrue(sent.contains("000000000000424242"), sent);
        assertTrue(sent.contains("validationListId=\"" + listId.group(1) + "\""), sent);

        // The configured reply, as the host's response manager holds it to save or show, still has its placeholder.
        final EgmBuilderServiceApi builder = PlatformServicesManagerFactoryImpl.getServiceApi(EgmBuilderServiceApi.class)
                .get();
        final CoreSmartHostEgm hostEgm = (CoreSmartHostEgm) builder.getEgm(HostId.ONE,
                EgmId.getInstance("CDX_SMARTEGM_0001"));
        awaitTrue(() -> hostEgm.getResponseManager() != null);
        final ResponseSkeleton configured = hostEgm.getResponseManager().getConfig().getResponses().iterator().next();
        assertTrue(((SendCommand) configured).getXmlContent().getContent().contains(PLACEHOLDER),
                ((SendCommand) configured).getXmlContent().getContent());
    }

    @Test
    void theContainsClassFlagIsReadBackFromTheSavedElement() throws Exception {
        final XmlContentBuilder.XElement root = new XmlContentBuilder().createRoot("response-manager-config");
        new SendCommand(DeviceClass.VOUCHER, "voucher.getValidationData", "G2S_all",
                new XmlContent("<voucher><validationData/></voucher>"), true, false).toXML(root);

        assertTrue(new SendCommand((Element) W3CUtils.getChild(root.getElement(), Node.ELEMENT_NODE)).isContainsClass());
    }
}
