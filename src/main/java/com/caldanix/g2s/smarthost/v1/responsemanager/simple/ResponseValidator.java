package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sDomBuilder;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * Provides functionality to validate a response against the appropriate rules found within
 * the schema.
 */
public final class ResponseValidator extends G2sDomBuilder {

    /**
     * Contains a dummy value to use for the command identifier.
     */
    private static final int DUMMY_COMMAND_ID = 12345;

    /**
     * Contains the value to use for the sessionId when building the response message.
     */
    private static final int DUMMY_SESSION_ID = 123455678;

	/**
	 * Contains the logger to use for the class.
	 */
	private final ModernLogger logger;

    /**
     * Contains the request constructed from the enclosed requesyt command from the ResponseManager.
     */
    private final G2sCommandInfo request;

    /**
     * Contains the response command found within the ResponseManager.
     */
    private final XmlContent responseCommand;

	/**
	 * Constructs an instance of the validator for the specified parameters.
     * @param schemaVersion The version of the schema that will be used for the validation.
	 */
	public ResponseValidator(final G2SSchemaVersion schemaVersion, final G2sCommandInfo request, final XmlContent responseCommand) {

        // The request and the response content are stored without checks. validate only looks at
        // whether responseCommand is empty.
        super(schemaVersion);
        this.request = request;
        this.responseCommand = responseCommand;
		this.logger = LoggerFacade.getInstanceByClassName(ResponseValidator.class);
	}

	/**
	 * Validates the response against the schema.
	 * 
	 * @return APICallResult Contains the results of the operation.
	 */
	public APICallResult validate()  {

        this.logger.debugf("------------------------------------------------------");
		this.logger.debugf("ResponseValidator.validate()");

		// Verify that it has something
		if (this.responseCommand.isEmpty()) {

			// An empty response is rejected before any DOM is built, so the XML parser never sees
			// empty input.
			return new APICallResult(
					"The response command content is empty.  That is not valid XML.");

		}

		try {

			Document document = this.getDOM();

			XmlContent content = new XmlContent(document.getDocumentElement());

            // If we're debugging
            if (this.logger.isDebugEnabled()) {

                this.logger.debugf("Message to validate: %s", content.prettyPrint(true, true));
            }

			// When the schema we're looking for matches, everything's fine.
			// There's no need to return any message, that's what 
			// a NULL-AFFIRMATION is.
			G2SMessageFactory.getInstance(content, this.getSchemaVersion());
		}
        catch(W3CUtils.W3CUtilsException e) {

            // TODO: better processing...
            return new APICallResult("SAX Parse Error: " + e.getMessage(), e);
        }
		catch (G2SMessageValidationException e) {

			// Get the list of errors.  The G2SMessageValidationException
			// prevents the construction of the message... thereby illustrating
			// the failure that needs to be reported back to the RM operator. 
            Collection<G2SMessageValidationException.ErrorRecord> explanations = e.explain();

            //  Grab the first what we think is an "interesting" error.
            G2SMessageValidationException.ErrorRecord error = CollectionUtil.getFirst(explanations);

            // Only the first error record is reported. If the explanation list were empty, error
            // would be null here and this line would throw.
            return new APICallResult("G2S Schema Violation: " + error.getErrorMessage());
		}
        // Catch everything else
		catch (Exception e) {

			// Any other failure, including parse problems raised while the document is built,
			// becomes a failed result rather than an exception to the caller.
			return new APICallResult("did not validate: " + e.getMessage() + " [" + e.getClass().getCanonicalName() +"]", e);
		}

		return new APICallResult();
	}


    /**
     * Assigns the attributes to the appropriate class element.
     *
     * @param classElement Contains the class element to update with the appropriate attributes.
     */
    private void assignClassElementAttributes(final Element classElement) {

        // Attributes associated with the class element.
        this.addAttribute("base", classElement, "commandId", DUMMY_COMMAND_ID);
        // The dateTime, deviceId, session and timeToLive values are placeholders. They exist only
        // so the class element has the attributes the schema requires and can pass validation.
        this.addAttribute("base", classElement, "dateTime", DateUtil.newInstance());
        this.addAttribute("base", classElement, "deviceId", 1L);
        this.addAttribute("base", classElement, "sessionMore", false, false);
        this.addAttribute("base", classElement, "sessionRetry", false, false);
        // The extra argument appears to be a default that is compared with the value. Its exact
        // effect depends on G2sDomBuilder.addAttribute.
        this.addAttribute("base", classElement, "sessionId", DUMMY_SESSION_ID, 0L);
        this.addAttribute("base", classElement, "sessionType", G2sSessionType.REQUEST, G2sSessionType.REQUEST);
        this.addAttribute("base", classElement, "timeToLive", AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE);
    }

    /**
     * Adds the class element to the document for the appropriate device class.
     * @param document Contains the document to the class element to.
     * @return Contains the newly constructed class element.
     */
    private Element constructClassElement(final Document document) {

        // Create the class element, ex: <sas:listentries>
        Element classElement = this.createElement("base", document, this.request.getDeviceClass().getElementName());

        // Assign the class element's attributes
        this.assignClassElementAttributes(classElement);

        return classElement;
    }

	/**
	 * Constructs the element of the command to be validated and sent.
	 * 
	 * @param document
	 *            Contains the document (or XML fragment) to alter.
	 * @return Element Contains the element of the command from the
	 *         responseCommand.
     * @throws Exception Signals that an error occurred while constructing the command element.
	 */
	private Element constructCommandElement(final Document document) throws Exception {

        // Parse the commandResponse as a well-formed XML document.
        Document commandDocument = W3CUtils.parse(this.responseCommand);

		// Construct the XML fragment
		Node newResponseMessage = document.importNode(commandDocument.getDocumentElement(), true);

		// Return the imported element
		return (Element) newResponseMessage;
	}

    /**
     * Constructs the document from the enclosing message.
     *
     * @return Document The resulting document.
     * @throws Exception Signals that an error occurred while attempting to construct the document.
     */
    private Document constructDocument() throws Exception{

        // Creates the initial envelope with the class element.
        Document document = this.constructEnvelope();

        // Create the command element and mark it as the response manager sent it.
        Element commandElement = this.constructCommandElement(document);

        // Add a flag that indicates that the RM generate this message.
        this.addAttribute(commandElement, "rmc", "http://vendor.example/response-manager",
                "response-manager", "true"
        );
        // The rmc attributes mark the command as produced by the response manager. They are added
        // in their own namespace, apart from the base attributes.
        this.addAttribute(commandElement, "rmc", "http://vendor.example/response-manager",
                "class-name", this.getClass().getSimpleName()
        );

        // Appends the command element to the class element.
        document.getFirstChild()
                .getFirstChild()
                .getFirstChild()
                .appendChild(commandElement);

        return document;
    }

	/**
	 * Returns an XML fragment which includes the g2sMessage envelope with the
     * necessary elements to wire the message into the validation routines.
	 */
	private Document constructEnvelope() {

		// =============== BUILD-IT-UP & LET-IT-GO ======================== //

		// Creates a valid document to work with
		Document document = this.createDomDocument();

		// Construct the g2sMessage
		Element g2sMessage = this.createElement("base", document, "g2sMessage");
		// The body and class elements are created before the tree is assembled. This order is what
		// constructDocument relies on, since it walks g2sMessage to g2sBody to the class element
		// through first children.
		Element g2sBody = this.constructG2SBodyElement(document);
        Element classElement = this.constructClassElement(document);

        // Assemble the message
        g2sBody.appendChild(classElement);
		g2sMessage.appendChild(g2sBody);
		document.appendChild(g2sMessage);

		// Document
		return document;
	}

    /**
     * Constructs the XML fragment for the g2sBody.
     * @param document Contains the document to construct the g2sBody on.
     * @return Element The resulting g2sBody element.
     */
    private Element constructG2SBodyElement(final Document document) {

        Element g2sBody = this.createElement("base", document, "g2sBody");
        this.addAttribute("base", g2sBody, "dateTimeSent", DateUtil.newInstance());
        // Random egm and host identifiers are enough here because the document is only validated
        // and never sent.
        this.addAttribute("base", g2sBody, "egmId", EgmId.getRandomInstance());
        this.addAttribute("base", g2sBody, "hostId", HostId.getRandomInstance());

        return g2sBody;
    }

	/**
	 * The document is rebuilt on every validate call, so dateTime and the random identifiers
	 * differ between calls.
	 */
	private Document getDOM() throws Exception {

        // Constructs a valid document which will be used to validate the
        // class element and its generic attributes.
        return this.constructDocument();
	}
}
