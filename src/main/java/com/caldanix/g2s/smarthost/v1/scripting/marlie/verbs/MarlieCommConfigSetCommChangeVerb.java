/*
 * Script verb that sends commConfig.setCommChange to comm-config devices, with the command body
 * taken from a Set Comm Change component loaded by file name. Both constructors load that
 * component and fall back to an empty "default" one if loading fails. validate then parses the
 * component's command XML into commandElement, and it stops with a result of 0 when there is
 * nothing to send or the XML does not parse. makeCommand clones that element, expands wildcard
 * host-item device entries into one entry per known device, and stamps a new configuration ID on
 * the command. validate must run on the same instance before makeCommand, because commandElement
 * is the state the two share.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.W3CUtils;

/**
 * The Set Comm Change command verb.
 */

public class MarlieCommConfigSetCommChangeVerb extends MarlieSendCommandVerbSkeleton<CommConfigDevice>
                                            implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    public static final String  ELEMENT_NAME = "commConfig-setCommChange";

    private final String    fileName;

    private final SetCommChangeComponent setCommChangeComponent;
    
    /**
     * Null until validate succeeds. makeCommand passes it to rewrite, so building a command
     * without a prior successful validate has no template to rewrite.
     */
    private Element commandElement; // Set during validation
    
    public MarlieCommConfigSetCommChangeVerb(final long serialNumber,
                                          final DeviceId deviceId,
                                          final boolean ignoreError,
                                          final boolean ignorePermission,
                                          final String fileName) {
        super(serialNumber, "commConfig.setCommChange", CommConfigDevice.class, deviceId, ignoreError, ignorePermission);
        
        this.fileName = fileName;
        
        SetCommChangeComponent  esc;
        
        try {
            // When the component file cannot be loaded, the error is logged and a new component is
            // built under the same file name, labelled "default", with the default schema version.
            // That component is expected to report isEmpty, so validate skips sending instead of
            // failing.
            esc = SetCommChangeComponent.getInstance(this.fileName);
            
        } catch (SetCommChangeComponent.SetCommChangeComponentException e) {
            LoggerFacade.errorf(e, "Unable to load Set Comm Change Component file %s", fileName);
            
            esc = SetCommChangeComponent.newInstance(this.fileName, "default", G2SSchemaVersion.getDefault());
        }
        
        this.setCommChangeComponent = esc;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieCommConfigSetCommChangeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("commConfig.setCommChange", CommConfigDevice.class, mode, root);
        
        // A missing filename attribute becomes the empty string, which then goes through the same
        // load-or-fallback path as the other constructor.
        this.fileName = W3CUtils.getAttribute(root, "filename", "");
        
        SetCommChangeComponent  esc;
        
        try {
            esc = SetCommChangeComponent.getInstance(this.fileName);
            
        } catch (SetCommChangeComponent.SetCommChangeComponentException e) {
            LoggerFacade.errorf(e, "Unable to load Set Comm Change Component file %s", fileName);
            
            esc = SetCommChangeComponent.newInstance(this.fileName, "default", G2SSchemaVersion.getDefault());
        }
        
        this.setCommChangeComponent = esc;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;

        } else if (obj == this) {
            return true;

        } else if (!(obj instanceof MarlieCommConfigSetCommChangeVerb)) {
            return false;

        } else {
            return true;
        }
    }
    
    @Override
    public Attributes getAttributes() {
        // Extends the inherited attribute set with the file name, so the component reference
        // appears alongside the common send attributes.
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
        // Uses the file name recorded in the loaded component's metadata rather than the fileName
        // field.
        return "commConfig.setCommChange: " + setCommChangeComponent.getMetadata().getFileName();
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement    xelement = root.addElement(ELEMENT_NAME);

        xelement.addAttribute("filename", fileName);
        
        addExtraElements(xelement);
    }


    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final CommConfigDevice device) {
        // The command body is a freshly rewritten copy of commandElement, so each command reflects
        // the devices the device manager knows at the moment it is built.
        CommConfigSetCommChange command = new CommConfigSetCommChange(G2SSchemaVersion.getDefault(),
                                                                      device,
                                                                      rewrite(context, commandElement));

        // Each built command draws the next number from the "configurationId" sequence, so two
        // commands built from this verb carry different IDs.
        long    configurationId = SequenceGenerator.getNextSequenceNumberAsLong("configurationId");
        
        command.setConfigurationId(configurationId);
        
        context.postMessage("Assigning unique configuration ID: " + configurationId);
        context.infof("Assigning unique setCommChange.configurationId %d ", configurationId);
        
        return command;
    }
    
    @Override
    protected MarlieEngineResult validate(final MarlieEngineContext context) {
        // Both a null component and one with no content end here with a result of 0, and the
        // parent validation never runs.
        if ((setCommChangeComponent == null) || setCommChangeComponent.isEmpty()) {
            context.warnf("There are no configured Set Comm Change component.  The %s command will not be sent.", "commConfig.setCommChange");
            
            return new MarlieEngineResult(0);

        } else {
        	// Parsing happens here rather than at construction, so a component whose XML does not
        	// parse is reported when the script runs.
        	commandElement = toCommand();
        	
        	if (commandElement == null) {
        		context.warnf("Failed to parse the Set Comm Config component.  The %s command will not be sent.", "commConfig.setCommChange");
 
        		return new MarlieEngineResult(0);
        	}
        	
        	// The parent validation runs only after commandElement has been set, so anything it
        	// triggers can rely on the template being present.
        	return super.validate(context);
        }
    }
    
    /**
     * Returns a new list holding every device ID of the named class. If DeviceClass.getInstance or
     * the device lookup throws UberRuntimeException, the exception is dropped and the list is
     * returned as it stands, which is empty when the class lookup itself failed.
     */
    Collection<DeviceId>    getDeviceIds(final MarlieEngineContext context, final String deviceClass) {
        Collection<DeviceId>    result = CollectionUtil.newArrayList("result");
        
        try {
            DeviceClass dc = DeviceClass.getInstance(deviceClass);
            
            result.addAll(context.getDeviceManager().getAllDeviceIds(dc));
            
        } catch (UberRuntimeException e) {} 

        return result;
    }
    
    /**
     * Works on a deep clone so the parsed template in commandElement is never changed. Each
     * setHostItem element has its ownedDevice, configDevice and guestDevice children expanded in
     * that order.
     */
    Element rewrite(final MarlieEngineContext context, final Element original) {
        Element result = W3CUtils.cloneElement(original);
        
        for (Element hostItem: W3CUtils.toElementIterator(result, "setHostItem")) {
            rewriteHostItemDevices(context, hostItem, "ownedDevice");
            rewriteHostItemDevices(context, hostItem, "configDevice");
            rewriteHostItemDevices(context, hostItem, "guestDevice");
        }
        
        return result;
    }
    
    void    rewriteHostItemDevices(final MarlieEngineContext context, final Element hostItem, final String nodeName) {
        Collection<Element> children = W3CUtils.getChildren(hostItem, nodeName);
        
        for (Element device: children) {
            // A missing deviceId defaults to 0, and a missing deviceClass defaults to the empty
            // string. Only an explicit -1 triggers expansion.
            String  deviceClass = W3CUtils.getAttribute(device, "deviceClass", "");
            int     deviceId    = W3CUtils.getAttribute(device, "deviceId", 0);
            
            // Example: an ownedDevice with deviceId -1 for a class that has devices 3 and 5 is
            // removed and replaced by two copies, one with deviceId 3 and one with deviceId 5. If
            // the class has no devices, the entry is simply removed.
            if (deviceId == -1) {
                // Replace the wildcard device with one copy per device of that class
                hostItem.removeChild(device);
                
                getDeviceIds(context, deviceClass).forEach(d -> {
                    Element newDevice = W3CUtils.cloneElement(device);
                    
                    // The deviceId on each copy is set in the G2S v1.0.3 namespace with the "g2s"
                    // prefix.
                    W3CUtils.setAttributeValue(newDevice, 
                                               "http://www.gamingstandards.com/g2s/schemas/v1.0.3", 
                                               "g2s",
                                               "deviceId", d);
                    
                    W3CUtils.appendChildFromDifferentDocument(hostItem, newDevice);
                });
            }
        }
    }  
    
    /**
     * Parses the component's command text into a DOM document and returns its root element. On a
     * parse error it prints the stack trace and returns null, which validate treats as "do not
     * send".
     */
    private Element toCommand() {
        try {
            Document document = W3CUtils.parse(setCommChangeComponent.getSetCommChangeCommand());
            return document.getDocumentElement();
            
        } catch (W3CUtils.W3CUtilsException e) {
            SystemUtil.printStackTrace(e);
            return null;
        }
    }
}
