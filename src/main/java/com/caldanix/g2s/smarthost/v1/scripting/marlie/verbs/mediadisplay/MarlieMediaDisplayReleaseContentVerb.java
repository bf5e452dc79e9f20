package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayReleaseContent;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * A verb that sends an MediaDisplay releaseContent Host Level G2S command.
 * 
 */
public class MarlieMediaDisplayReleaseContentVerb extends MarlieSendCommandVerbSkeleton<MediaDisplayDevice> implements
        MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    public static final String ELEMENT_NAME = "mediaDisplay-releaseContent";

    // Attributes for the verb
    private final long contentId;

    /**
     * A value of -1 marks that no transaction id is known; validate sets it and makeCommand uses
     * it and then resets it.
     */
    private long transactionId;

    /**
     * Initialise a new instance of the verb.
     * 
     * @param serialNumber
     *            the serial number of this verb in the test case.
     * @param deviceId
     *            the device to which the command is sent. If set to 0, the command is sent to all devices with a
     *            matching device class.
     * @param ignoreError
     *            if true, any error at any point in the verb does not stop or fail the test case. This essentially
     *            gives the verb permission to fail - the failure is ignored by the test case.
     * @param ignorePermission
     *            if true, the precondition checks for this verb are ignored.
     */
    public MarlieMediaDisplayReleaseContentVerb(
            final long serialNumber,
            final DeviceId deviceId,
            final boolean ignoreError,
            final boolean ignorePermission,
            final long contentId) {

        // Set up the verb with sensible defaults
        super(serialNumber, "mediaDisplay.releaseContent", MediaDisplayDevice.class, deviceId, ignoreError,
                ignorePermission);

        // Grab the attributes
        this.contentId = contentId;
    }

    /**
     * Initialise a new instance from an XML representation of this verb.
     * 
     * @param mode
     *            the mode the engine runs in.
     * @param root
     *            the XML containing the data that defines the verb.
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieMediaDisplayReleaseContentVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("mediaDisplay.releaseContent", MediaDisplayDevice.class, mode, root);

        // Grab attributes and extra elements from XML DOM element.
        this.contentId = W3CUtils.getAttribute(root, "content-id", 0L);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;

        if (!(obj instanceof MarlieMediaDisplayReleaseContentVerb))
            return false;

        // Equality ignores contentId, so all release-content verbs compare equal, matching the
        // constant hashCode.
        return true;
    }

    @Override
    public Attributes getAttributes() {
        final Attributes attrs = super.getAttributes();
        attrs.add("content-id", this.contentId);
        return attrs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int retval = 17;

        return 17;
    }

    @Override
    public String toNaturalString() {
        return "mediaDisplay.releaseContent";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        xelement.addAttribute("content-id", this.contentId);

        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final MediaDisplayDevice device) {
        // Covers a makeCommand call with no validate before it, or a second call after the reset
        // below, by looking the id up on this device.
        if (this.transactionId == -1L)
            this.transactionId = computeTransactionId(context, device);

        final MediaDisplayReleaseContent command = new MediaDisplayReleaseContent(device, this.contentId,
                this.transactionId);
        // Resetting after each build means a later send must look up the transaction id afresh
        // instead of reusing a stale one.
        this.transactionId = -1L;

        return command;
    }

    @Override
    protected MarlieEngineResult validate(final MarlieEngineContext context) {
        // The lookup runs before super.validate; if no device knows the content id, the verb
        // returns a zero result and sends nothing.
        this.transactionId = computeTransactionId(context);
        if (this.transactionId == -1L)
            return new MarlieEngineResult(0);

        return super.validate(context);
    }

    private long computeTransactionId(final MarlieEngineContext context) {
        // All media display devices are searched, not just the target, and the first device
        // reporting a status for this content id supplies the transaction id.
        for (final MediaDisplayDevice device : context.getDevices(MediaDisplayDevice.class, DeviceId.ALL_DEVICES)) {
            final MediaDeviceContentStatus status = device.getContentStatus(this.contentId);
            if (status != null)
                return status.getTransactionId();
        }

        // -1 is returned as the not-found marker, which validate tests for.
        context.errorf("Unable to locate transaction id for content id %d", this.contentId);
        return -1L;
    }

    private long computeTransactionId(final MarlieEngineContext context, final MediaDisplayDevice device) {
        final MediaDeviceContentStatus status = device.getContentStatus(this.contentId);
        if (status != null)
            return status.getTransactionId();

        context.errorf("Unable to locate transaction id for content id %d on device %s", this.contentId,
                device.toDisplayable());
        return -1L;
    }

}
