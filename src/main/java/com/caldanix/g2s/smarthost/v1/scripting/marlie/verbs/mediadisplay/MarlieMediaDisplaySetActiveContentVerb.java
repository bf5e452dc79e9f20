/*
 * Script verb that sends the media display set-active-content command for one content id. It is
 * built either in code or from a mediaDisplay-setActiveContent XML element, and it is written back
 * to that same element form. validate must run before makeCommand. validate searches every media
 * display device in the context for a status entry for the content id and stores that entry's
 * transaction id in a field. makeCommand uses the stored id for the first command and then resets
 * it to -1, so each later command looks the id up on its own target device.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetActiveContent;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieMediaDisplaySetActiveContentVerb extends MarlieSendCommandVerbSkeleton<MediaDisplayDevice> implements MarlieG2sCommandVerb {

    public static final String ELEMENT_NAME = "mediaDisplay-setActiveContent";

    private final long contentId;
    /**
     * Carries the transaction id from validate to makeCommand. A value of -1 means the id was
     * already used or was not found, so makeCommand looks it up on the device.
     */
    private long transactionId;

    public MarlieMediaDisplaySetActiveContentVerb(long serialNumber, DeviceId deviceId, boolean ignoreError, boolean ignorePermission, long contentId) {
        super(serialNumber, "mediaDisplay.setActiveContent", MediaDisplayDevice.class, deviceId, ignoreError, ignorePermission);
        this.contentId = contentId;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieMediaDisplaySetActiveContentVerb(MarlieEngineContext.MarlieMode mode, Element root) {
        super("mediaDisplay.setActiveContent", MediaDisplayDevice.class, mode, root);

        // If the content-id attribute is missing, the content id becomes 0.
        contentId = W3CUtils.getAttribute(root, "content-id", 0L);
    }

    /**
     * Equality ignores contentId, so any two instances of this class compare equal. hashCode
     * returns a constant to stay consistent with that.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieMediaDisplaySetActiveContentVerb)) {
            return false;
        }

        return true;
    }

    @Override
    public Attributes getAttributes() {
        Attributes attrs = super.getAttributes();
        attrs.add("content-id", contentId);
        return attrs;
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "mediaDisplay.setActiveContent";
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Uses the same attribute name that the XML constructor reads, so the written element
        // parses back to the same content id.
        xelement.addAttribute("content-id", contentId);
        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, MediaDisplayDevice device) {
        // A value of -1 means an earlier command already used the id from validate, or validate
        // found none. In that case the id comes from this device's own content status.
        if(transactionId == -1) {
            transactionId = computeTransactionId(context, device);
        }
        MediaDisplaySetActiveContent command = new MediaDisplaySetActiveContent(device, contentId, transactionId);
        // Reset so that the next call, for example for a second device, does not reuse this
        // device's id.
        transactionId = -1;
        return command;
    }

    @Override
    protected MarlieEngineResult validate(MarlieEngineContext context) {
        transactionId = computeTransactionId(context);

        // No device had a status for the content id. computeTransactionId has already reported the
        // error, so the base validation is skipped.
        if (transactionId == -1) {
            return new MarlieEngineResult(0);
        } else {
            return super.validate(context);
        }
    }

    /**
     * Returns the transaction id of the first device, in iteration order, that has a status for
     * contentId. Later matches are ignored.
     */
    private long computeTransactionId(MarlieEngineContext context) {
        for (MediaDisplayDevice mediaDisplayDevice : context.getDevices(MediaDisplayDevice.class, DeviceId.ALL_DEVICES)) {
            MediaDeviceContentStatus status = mediaDisplayDevice.getContentStatus(contentId);
            if (status != null) {
                return status.getTransactionId();
            }
        }

        context.errorf("Unable to locate transaction id for content id %d", contentId);
        return -1;
    }

    /**
     * Per-device lookup used by makeCommand. If this device has no status for the content id, it
     * reports an error and returns -1, and makeCommand builds the command with that -1.
     */
    private long computeTransactionId(MarlieEngineContext context, MediaDisplayDevice device) {
        MediaDeviceContentStatus status = device.getContentStatus(contentId);
        if (status != null) {
            return status.getTransactionId();
        }
        context.errorf("Unable to locate transaction id for content id %s on device %s", contentId, device.toDisplayable());
        return -1;
    }
}
