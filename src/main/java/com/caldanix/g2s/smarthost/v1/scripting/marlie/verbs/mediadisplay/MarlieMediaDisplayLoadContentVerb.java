package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayLoadContent;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContentSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import java.util.Collection;
import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * A verb that sends an MediaDisplay loadContent Host Level G2S command.
 *
 */
public class MarlieMediaDisplayLoadContentVerb extends MarlieSendCommandVerbSkeleton<MediaDisplayDevice>
                                            implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {
    
    public  static final String                         ELEMENT_NAME = "mediaDisplay-loadContent";

    private final MediaDisplayLoadContentComponent      component;
    private final String                                fileName;

    /**
     * Initialise a new instance of the verb.
     * 
     * @param serialNumber the serial number of this verb in the test case.
     * @param deviceId the device to which the command is sent. If set to 0, the command is sent to all
     *         devices with a matching device class.
     * @param ignoreError if true, any error at any point in the verb does not stop or fail the test case.
     *         This essentially gives the verb permission to fail - the failure is ignored by the test case.
     * @param ignorePermission if true, the precondition checks for this verb are ignored.
     * @param fileName the {@link String} name of the file with the load media content component.
     */
    public MarlieMediaDisplayLoadContentVerb(
            final long          serialNumber,
            final DeviceId      deviceId,
            final boolean       ignoreError, 
            final boolean       ignorePermission,
            final String        fileName) {

        // Set up the verb with sensible defaults
        super(serialNumber, "mediaDisplay.loadContent", MediaDisplayDevice.class, deviceId, ignoreError, ignorePermission);
        
        this.fileName = fileName;
                
        // Try and grab the content component from the file
        MediaDisplayLoadContentComponent comp = null;
        try {
            comp = MediaDisplayLoadContentComponent.getInstance(fileName);
        }
        catch(final MediaDisplayLoadContentComponent.MediaDisplayLoadContentComponentException e) {
            LoggerFacade.errorf(e, "Unable to load Media Display Component file %s", this.fileName);
            
            // If we couldn't load a component from disk, create a default benign one
            comp =  MediaDisplayLoadContentComponent.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.component = comp;
    }

    /**
     * Initialise a new instance from an XML representation of this verb.
     * 
     * @param mode the mode the engine runs in.
     * @param root the XML containing the data that defines the verb.
     */
    @ClassUtil.NewInstanceConstructor 
    public MarlieMediaDisplayLoadContentVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("mediaDisplay.loadContent", MediaDisplayDevice.class, mode, root);
        
        // Grab attributes and extra elements from XML DOM element.
        this.fileName = W3CUtils.getAttribute(root, "filename", "");
                
        // Try and grab the content component from the file
        MediaDisplayLoadContentComponent comp = null;
        try {
            comp = MediaDisplayLoadContentComponent.getInstance(this.fileName);
        }
        catch(final MediaDisplayLoadContentComponent.MediaDisplayLoadContentComponentException e) {
            LoggerFacade.errorf(e, "Unable to load Load Content Component file %s", fileName);
            
            // If we couldn't load a component from disk, create a default benign one
            comp = MediaDisplayLoadContentComponent.newInstance(fileName, "default", G2SSchemaVersion.getDefault());
        }
        this.component = comp;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        
        if (!(obj instanceof MarlieMediaDisplayLoadContentVerb))
            return false;
        
        // Two load-content verbs compare equal when their file names match; hashCode uses the same
        // value.
        final MarlieMediaDisplayLoadContentVerb other = (MarlieMediaDisplayLoadContentVerb) obj;
        return Objects.equals(this.fileName, other.fileName);
    }

    @Override
    public Attributes getAttributes() {
        final Attributes attrs = super.getAttributes();
        attrs.add("filename", this.fileName);
        return attrs;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = 31 * retval + Objects.hashCode(this.fileName);
        return retval;
    }

    @Override
    public String toNaturalString() {
        // The natural string uses the file name from the component's metadata, which for a
        // fallback component is the requested name passed to newInstance.
        return "mediaDisplay.loadContent: "+this.component.getMetadata().getFileName();
    }
    
    @Override
    public String toString() {
        return "MarlieMediaDisplayLoadContentVerb( "
                + super.toString()
                + ", comment=" + getComment()
                + ", fileName=" + fileName
                + " )";
    }
    
    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Only the file name is saved; the component is reloaded from that file when the XML is
        // read back.
        xelement.addAttribute("filename", this.fileName);
        addExtraElements(xelement);
    }

    
    /**
     * @return the component
     */
    protected MediaDisplayLoadContentComponent getComponent() {
        return this.component;
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final MediaDisplayDevice device) {
        return new MediaDisplayLoadContent(device, wrapComponent());
    }
    
    @Override
    protected MarlieEngineResult validate(final MarlieEngineContext context) {
        // The null check is defensive: both constructors always assign a component. An empty one,
        // such as the fallback, makes the verb skip the send with a zero result instead of
        // reaching super.validate.
        if (this.component == null || this.component.isEmpty()) {
            context.warnf("There are no configured Load Content component.  The %s command will not be sent.", "mediaDisplay.loadContent");
            return new MarlieEngineResult(0);
        }

        return super.validate(context);
    }

    private MediaDisplayDeviceLoadMediaContent wrapComponent() {
        return new MediaDisplayDeviceLoadMediaContentImpl();
    }

    /**
     * Actual implementation of an {@link MediaDisplayDeviceLoadMediaContent} interface.  Wraps a given
     * {@link MediaDisplayLoadContentComponent}.
     *
     */
    private class MediaDisplayDeviceLoadMediaContentImpl extends MediaDisplayDeviceLoadMediaContentSkeleton{
        
        MediaDisplayDeviceLoadMediaContentImpl() {
        }

        @Override
        public Collection<? extends MediaDisplayDeviceCommand>  getCommands() {
            // The wrapper reads through the verb's component on every call instead of copying
            // values, so it reflects the component as it is when the command reads it.
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().getCommands();
        }

        @Override
        public long getContentId() {
            // With auto-increment on, every call draws a new "contentId" sequence number, so two
            // reads during one send return different values.
            if (MarlieMediaDisplayLoadContentVerb.this.getComponent().isAutoIncrementContentId())
                return SequenceGenerator.getNextSequenceNumberAsLong("contentId");
            else
                return MarlieMediaDisplayLoadContentVerb.this.getComponent().getContentId();
        }

        @Override
        public long getEmdiReconnectTimer() {
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().getEmdiReconnectTimer();
        }

        @Override
        public Collection<? extends MediaDisplayEvent> getEvents() {
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().getEvents();
        }

        @Override
        public long getMdAccessToken() {
            // The access token acts the same way, taking a new "mediaDisplayAccessToken" number on
            // each call when auto-increment is on.
            if (MarlieMediaDisplayLoadContentVerb.this.getComponent().isAutoIncrementMdAccessToken())
                return SequenceGenerator.getNextSequenceNumberAsLong("mediaDisplayAccessToken");
            else
                return MarlieMediaDisplayLoadContentVerb.this.getComponent().getMediaAccessToken();
        }

        @Override
        public long getMdContentToken() {
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().getMdContentToken();
        }

        @Override
        public String getMediaURI() {
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().getMediaUri();
        }

        @Override
        public boolean isEmdiConnectionRequired() {
            return MarlieMediaDisplayLoadContentVerb.this.getComponent().isEmdiConnectionRequired();
        }
        
    }

}
