package com.caldanix.g2s.smarthost.v1.algorithms.thirdparty;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * The configuration for the ThirdPartySupportAlgorithm.  This is a very simple implementation of a possible
 * configuration that drives the behavior of the algorithm.  This is a little cumbersome to use for testing as the
 * requests are read in as XML strings and changing configurations is somewhat difficult.
 *
 * This configuration requires a new algorithm element to be added and an XML string.
 *
 * <pre>
 *     &lt;algorithm type="...thirdparty.ThirdPartySupportAlgorithm" &gt;
 *         &lt;name&gt;Third Party&lt;/name&gt;
 *         &lt;logger-title&gt;third-party&lt;/logger-title&gt;
 *         &lt;algorithm-options&gt;
 *             &lt;initialize-algorithm device-class="BILL_ACCEPTOR"&gt;
 *                 &lt;request expected-response="SelfDiagnostics"&gt;
 *                     &lt;selfDiagnosticsPoll deviceId="1" /&gt;
 *                 &lt;/request&gt;
 *             &lt;/initialize-algorithm&gt;
 *         &lt;/algorithm-options&gt;
 *     &lt;/algorithm&gt;
 * </pre>
 */
public class ThirdPartySupportAlgorithmConfig extends HostAlgorithmConfig {

    /** The Device Class that this algorithm should apply the initialization calls to all instances. */
    private final DeviceClass deviceClass;

    /** The requests that will be sent to each instance. */
    private final List<Request> requests;

    /** Constructor. */
    public ThirdPartySupportAlgorithmConfig(
        final G2SSchemaVersion schemaVersion, final HostId hostId, final DeviceClass deviceClass) {
        super(schemaVersion, ThirdPartySupportAlgorithm.class, "Third Party", "third-party", hostId);
        this.deviceClass = deviceClass;
        this.requests = new ArrayList<Request>();
    } /* ThirdPartySupportAlgorithmConfig */

    /** Constructor. */
    @ClassUtil.NewInstanceConstructor
    public ThirdPartySupportAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfigException {
        super(config);

        // Only the first "initialize-algorithm" child is read; without it, configuration fails
        // rather than running with no device class.
        final Element initializeAlgorithmElement = W3CUtils.getChild(config.getAlgorithmElement(), "initialize-algorithm");
        if (initializeAlgorithmElement == null) {
            throw new HostAlgorithmConfigException(
                "The required element 'initialize-algorithm' is missing");
        }

        // The device class attribute is required; its text must name a DeviceClass instance.
        final String deviceClassName = W3CUtils.getRequiredAttribute(initializeAlgorithmElement, "device-class");
        this.deviceClass = DeviceClass.getInstance(deviceClassName);

        this.requests = new ArrayList<Request>();
        // Each "request" child becomes one Request, parsed and validated at load time, so a bad
        // message fails configuration rather than startup.
        for (final Element element : W3CUtils.toElementIterator(initializeAlgorithmElement, "request")) {
            this.requests.add(new Request(element));
        }
    } /* ThirdPartySupportAlgorithmConfig */

    /**
     * Adds the the request configuration.  This method is really meant to be used for testing.  The requests
     * passed in may be in a string format. So this call validates the request passed in and throws an exception
     * if the request is not a command passed on the current schema version.
     *
     * @param g2sMessage the request sent to each device of the specified class on start-up
     * @param expectedResponse the event string that is expected to come back from the device after sending the command
     * @throws ThirdPartySupportAlgorithmConfigException thrown if the command provided is either empty or not a valid
     *                                                   command for the current schema version
     */
    public void addRequest(final XmlContent g2sMessage, final String expectedResponse)
        throws ThirdPartySupportAlgorithmConfigException {
        // Validation happens in the Request constructor, so an empty or schema-invalid message is
        // rejected here and is never added.
        this.requests.add(new Request(g2sMessage, expectedResponse));
    } /* addRequest */

    /** @return the device class that the initialization requests should be sent to each device of the class */
    @ClassUtil.InvokedByReflection
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    } /* getDeviceClass */

    /** @return the list of requests that will be sent to each device of the device class on initialization */
    @ClassUtil.InvokedByReflection
    public Collection<Request> getRequests() {
        // The live list is returned, not a copy; callers that change it change what initAlgorithm
        // sends.
        return this.requests;
    } /* getRequests */

    @Override
    protected void addXmlChildren(final XmlContentBuilder.XElement root) {
        // Writes the same element and attribute names that the file-based constructor reads, so a
        // written configuration can be parsed again.
        final XmlContentBuilder.XElement initializeAlgoirthmElement = root.addElement("initialize-algorithm");
        initializeAlgoirthmElement.addAttribute("device-class", this.deviceClass);

        for (final Request request : this.requests) {
            final XmlContentBuilder.XElement requestElement = initializeAlgoirthmElement.addElement("request");
            requestElement.addAttribute("expected-response", request.getExpectedResponse());
            // The stored message XML is written as the element's text, matching how the reading
            // constructor takes the request from the element's text content.
            requestElement.addText(request.getG2sMessage());
        }
    } /* addXmlChildren */

    /** The string based representation of the request.  */
    @AnnotationTestGetters(ignoreGetters = "getMessage")
    public class Request {

        /** Contains the XML content for the request.  */
        private final XmlContent g2sMessage;

        /** Contains the expected response that will be returned from the request */
        private final String expectedResponse;

        private final G2sMessage message;

        /** Constructor. */
        Request(final Element root) throws ThirdPartySupportAlgorithmConfigException {
            // The expected response is required and is read before the message, so a missing
            // attribute is reported first.
            this.expectedResponse = W3CUtils.getRequiredAttribute(root, "expected-response");
            this.g2sMessage = new XmlContent(W3CUtils.getTextContent(root));
            // An empty body is rejected before parsing, giving a clearer error than the message
            // factory would.
            if (this.g2sMessage.getLength() == 0) {
                throw new ThirdPartySupportAlgorithmConfigException("The content of the <request /> element is required.");
            }

            try {
                // Parsed against the enclosing configuration's schema version, which is why
                // Request is an inner class rather than a static one.
                this.message = G2SMessageFactory.getInstance(this.g2sMessage, getSchemaVersion());
            } catch (final G2SMessageValidationException e) {
                throw new ThirdPartySupportAlgorithmConfigException(e);
            }
        } /* Request */

        /** Constructor. */
        Request(final XmlContent message, final String expectedResponse) throws ThirdPartySupportAlgorithmConfigException {
            // Carriage returns are stripped so that CRLF and LF input produce the same stored
            // content.
            this.g2sMessage = new XmlContent(TextUtil.removeAll(message.getContent(), '\r'));
            this.expectedResponse = expectedResponse;
            if (this.g2sMessage.getLength() == 0) {
                throw new ThirdPartySupportAlgorithmConfigException("The content of the <request /> element is required.");
            }

            try {
                this.message = G2SMessageFactory.getInstance(this.g2sMessage, getSchemaVersion());
            } catch (final G2SMessageValidationException e) {
                throw new ThirdPartySupportAlgorithmConfigException(e);
            }
        } /* Request */

        @ClassUtil.InvokedByReflection
        public String getExpectedResponse() {
            return this.expectedResponse;
        } /* getExpectedResponse */

        @ClassUtil.InvokedByReflection
        public XmlContent getG2sMessage() {
            return this.g2sMessage;
        } /* getG2sMessage */

        public G2sMessage getMessage() {
            return this.message;
        } /* getMessage */
    } /* Request */

    /**
     * An exception class to be returned on configure errors.
     */
    public static final class ThirdPartySupportAlgorithmConfigException
        extends HostAlgorithmConfigException {

        /** Serial version id. */
        private static final long serialVersionUID = 1L;

        /** Constructor. */
        ThirdPartySupportAlgorithmConfigException(final Exception e) {
            // Reuses the cause's message so configuration errors show the underlying validation
            // text.
            super(e.getMessage(), e);
        } /* ThirdPartySupportAlgorithmConfigException */

        /** Constructor. */
        ThirdPartySupportAlgorithmConfigException(final String msg) {
            super(msg);
        } /* ThirdPartySupportAlgorithmConfigException */
    } /* ThirdPartySupportAlgorithmConfigException */

} /* ThirdPartySupportAlgorithmConfig */
