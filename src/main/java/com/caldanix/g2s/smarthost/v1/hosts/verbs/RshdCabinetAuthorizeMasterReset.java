/*
 * Holds one request to authorize or refuse a cabinet master reset, identified by a request id, and
 * moves it between three forms. It can be built from values, read from an XML element, or copied
 * through duplicate. toXml writes the element and attribute names that the Element constructor
 * reads back. toScript turns the values into a Marlie script verb.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdCabinetAuthorizeMasterReset extends RshdSendCommandVerb {
	
	// ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------

    public static final String ELEMENT_NAME = "cabinet-authorizeMasterReset";
    

    // ------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------

    private final long masterResetRequestId;
    /**
     * Both fields are final and set by every constructor, so an instance cannot change after it is
     * built.
     */
    private final boolean authorized;
    
    
    // ------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------
    
    public RshdCabinetAuthorizeMasterReset(
    		final boolean ignoreError, 
    		final String comment, 
    		final long masterResetRequestId, 
    		final boolean authorized,    		 
    		final boolean ignorePermission) {
    	super(ignoreError, comment, ignorePermission);
    	
    	this.masterResetRequestId = masterResetRequestId;
    	this.authorized = authorized;
    }
    
    
    @ClassUtil.NewInstanceConstructor
    public RshdCabinetAuthorizeMasterReset(final Element root) {
        super(ELEMENT_NAME, root);
        // If the request-id attribute is absent, the id becomes -1; if authorized is absent (next
        // line), the request counts as authorized.
        masterResetRequestId = W3CUtils.getAttribute(root, "request-id", -1);
    	authorized = W3CUtils.getAttribute(root, "authorized", true);
    }

    
    
    /**
     * Package-private copy constructor used by duplicate; it reads authorized through the getter,
     * which returns the field unchanged.
     */
    RshdCabinetAuthorizeMasterReset(
			final RshdCabinetAuthorizeMasterReset verb) {
		super(verb);
		masterResetRequestId = verb.masterResetRequestId;
		authorized = verb.isAuthorized();
	}
    
    
    @Override
    public RshdScriptComponent duplicate() {
		return new RshdCabinetAuthorizeMasterReset(this);
	}
    
    
	public long getMasterResetRequestId() {
		return masterResetRequestId;
	}
	
	
	public boolean isAuthorized() {
		return authorized;
	}
    
    
	@Override
	public String toDisplayable() {
		return "Cabinet Authorize Master Reset";
	}	// end toDisplayable()
	

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
			final G2SSchemaVersion schemaVersion, 
			final boolean verbose) throws Exception {
		// The Marlie verb always targets DeviceId.FIRST and takes its serial number and error and
		// permission flags from the base class.
		MarlieCabinetAuthorizeMasterReset verb = new MarlieCabinetAuthorizeMasterReset(
				getSerialNumber(), DeviceId.FIRST, 
				isIgnoreError(), isIgnorePermission(),
				masterResetRequestId, authorized);
		// The comment is set after construction because the Marlie constructor takes no comment
		// argument.
		verb.setComment(getComment());
		script.add(verb);
	}	// end toScript()
	
	
	@Override
	public void toXml(final XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement e = root.addElement(ELEMENT_NAME);
		addComponentAttributes(e);
		addCommandAttributes(e);
		// These attribute names must stay equal to those read in the Element constructor, or a
		// saved verb reloads with the defaults -1 and true.
		e.addAttribute("request-id", masterResetRequestId);
		e.addAttribute("authorized", authorized);		
	}	// end toXml()
}
