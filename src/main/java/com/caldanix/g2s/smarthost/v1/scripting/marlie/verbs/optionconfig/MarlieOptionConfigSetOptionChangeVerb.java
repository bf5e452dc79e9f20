/*
 * Sends a set-option-change command, built from an XML file, to option-config devices. Both
 * constructors load the component for the given file name. If loading fails, they log the error
 * and substitute a new component named "default" at the default schema version. validate then
 * parses the component's command text into a DOM element held in a field, and makeCommand wraps
 * that element in a command with a fresh configuration ID for each device, so validate has to run
 * before makeCommand. toXML and getAttributes write the file name back out under the "filename"
 * attribute that the element constructor reads.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.W3CUtils;

/**
 * <p>
 * The MarlieOptionConfigSetOptionChangeVerb XML element sends a Set Option Change command to one or more devices.
 * </p>
 */
public class MarlieOptionConfigSetOptionChangeVerb extends MarlieSendCommandVerbSkeleton< OptionConfigDevice > implements MarlieG2sCommandVerb, MarlieCommandVerbInfo  {

    /**
     * The name of the element this verb parses (not including namespace)
     */
    public static final String ELEMENT_NAME = "optionConfig-setOptionChange";

    /**
     * Root element of the parsed command; it stays null until validate succeeds, and makeCommand
     * passes this same element to every command it builds.
     */
    private Element commandElement;

    /**
     * Full path including file name of the file, expected to be a set option change command in XML format.
     */
    private final String fileName;

    /**
     * The set option change component
     */
    private final SetOptionChangeComponent setOptionChangeComponent;

    /**
     * Programmatic constructor; the file name is stored as given and is also used as the name of
     * the fallback component when the file cannot be loaded.
     */
    public MarlieOptionConfigSetOptionChangeVerb(long serialNumber, DeviceId deviceId, boolean ignoreError,
            boolean ignorePermission, String fileName) {

        super(serialNumber, "optionConfig.setOptionChange", OptionConfigDevice.class, deviceId, ignoreError,
                ignorePermission);

        this.fileName = fileName;
        SetOptionChangeComponent esc;
        try {
            esc = SetOptionChangeComponent.getInstance(fileName);

        } catch (SetOptionChangeComponent.SetOptionChangeComponentException e) {
            // A failed load does not abort construction: the error is logged and an in-memory
            // component takes its place, so the field is assigned on both paths and validate
            // decides later whether anything can be sent.
            LoggerFacade.errorf(e, "Unable to load Set Option Change Component file %s", new Object[]{ this.fileName });
            esc = SetOptionChangeComponent.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.setOptionChangeComponent = esc;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieOptionConfigSetOptionChangeVerb(MarlieEngineContext.MarlieMode mode, Element root) {
        super("optionConfig.setOptionChange", OptionConfigDevice.class, mode, root);

        // A missing "filename" attribute gives an empty name, which still goes through the same
        // load-or-fallback path below.
        this.fileName = W3CUtils.getAttribute(root, "filename", "");

        SetOptionChangeComponent esc;

        try {
            esc = SetOptionChangeComponent.getInstance(fileName);
        } catch (SetOptionChangeComponent.SetOptionChangeComponentException e) {
            LoggerFacade.errorf(e, "Unable to load Set Option Change Component file %s", new Object[]{ fileName });
            esc = SetOptionChangeComponent.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.setOptionChangeComponent = esc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieOptionConfigSetOptionChangeVerb)) {
            return false;
        }
        return true;
    }

    @Override
    public Attributes getAttributes() {
        Attributes attrs = super.getAttributes();
        attrs.add("filename", fileName);
        return attrs;
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        // Uses the file name recorded in the component's metadata rather than the fileName field.
        return "optionConfig.setOptionChange: " + setOptionChangeComponent.getMetadata().getFileName();
    }

    @Override
    public String toString() {
        return "MarlieOptionConfigSetOptionChangeVerb( " + super.toString() + ", comment=" + getComment()
                + ", filename=" + fileName + " )";
    }

    /**
     * @param root
     *            the XElement to append the elements into
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);

        // This is the attribute the element constructor reads, so writing a verb out and parsing
        // it back keeps its file name.
        xelement.addAttribute("filename", fileName);

        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, OptionConfigDevice device) {
        // A new number is drawn from the "configurationId" sequence on every call, so each device
        // targeted by one run gets its own configuration ID.
        long configurationId = SequenceGenerator.getNextSequenceNumberAsLong("configurationId");

        OptionConfigSetOptionChange command = new OptionConfigSetOptionChange(
                G2SSchemaVersion.getDefault(),
                device,
                commandElement,
                configurationId);


        command.update(context.getDeviceManager());

        return command;
    }

    @Override
    protected MarlieEngineResult validate(MarlieEngineContext context) {

        // A missing component and an empty one both stop here with a warning and a result built
        // from 0, and the base validation is never called.
        if (setOptionChangeComponent == null || setOptionChangeComponent.isEmpty()) {
            context.warnf("There are no configured Set Option Change component.  " +
                            "The %s command will not be sent.",
                    "optionConfig.setOptionChange");

            return new MarlieEngineResult(0);
        }

        // Convert the parsed set option change component to a Document and get the root element.
        commandElement = toCommand();

        // A null element means toCommand could not parse the command text; the same early result
        // is returned.
        if (commandElement == null) {
            context.warnf("Failed to parse the Set Option Config component.  " +
                            "The %s command will not be sent.",
                    "optionConfig.setOptionChange");

            return new MarlieEngineResult(0);
        }

        // The base class validation is consulted only after commandElement has been set.
        return super.validate(context);
    }

    /**
     * Returns the Set Option Change Command as an XML fragment (element)
     *
     * @return An XML fragment (element) representing the Set Option Change Command, or null if it cannot be parsed
     */
    private Element toCommand() {
        try {
            // The component's command text is parsed as a whole document, and only its root
            // element is kept.
            Document document = W3CUtils.parse(setOptionChangeComponent.getSetOptionChangeCommand());

            // Returns just the root element
            return document.getDocumentElement();

        } catch (W3CUtils.W3CUtilsException e) {
            // Parse errors are printed rather than rethrown, and the method falls through to
            // return null, which validate reports as a warning.
            SystemUtil.printStackTrace(e);
        }

        return null;
    }
}
