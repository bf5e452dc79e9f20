package com.caldanix.g2s.smarthost.v1.scriptrunner.download;

import com.caldanix.g2s.smarthost.v1.core.enums.ScriptRunnerScriptType;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * Holds the settings for a download script. They are read from the "configuration" element of the
 * script XML, and toXml writes them back out.
 */
public class DownloadScriptConfig extends ScriptConfig {

//-------------------------------------------------------
// Class - Member Methods
//-------------------------------------------------------

	public static final String DOWNLOAD_SCRIPT_CONFIG_URI =
		"http://www.caldanix.com/g2s/hdk/scripts/gsa/download/download/schemas/v1.0.0";

	public static final String DOWNLOAD_XSD_CONFIG = "DownloadScriptConfig.xsd";

	/**
	 * Opens the named file in the component directory. The stream is closed here and again by the
	 * two-argument getInstance, so the inner close can already have happened.
	 */
	public static DownloadScriptConfig getInstance( String scriptName ) throws Exception {
		FileInputStream is = null;
		try {
			is = new FileInputStream(
				new File( ScriptConfigMetadata.getComponentDir() + File.separator + scriptName ) );
			return getInstance( scriptName, is );
		} finally {
			FileUtil.close( is );
		}
	}

	// Configuration from the input stream
	public static DownloadScriptConfig getInstance(
		String fileName, InputStream is
	) throws Exception {
		try {
			return new DownloadScriptConfig( fileName, is );
		} finally {
			FileUtil.close( is );
		}
	}

	/**
	 * Works like getInstance(String), except that any failure is wrapped in a
	 * ScriptConfigException.
	 */
	public static DownloadScriptConfig newInstance( String fileName ) throws ScriptConfigException {
		FileInputStream is = null;
		try {
			is = new FileInputStream(
				new File( ScriptConfigMetadata.getComponentDir() + File.separator + fileName ) );
			return getInstance( fileName, is );
		} catch ( Exception ex ) {
			throw new ScriptConfigException( ex );
		} finally {
			FileUtil.close( is );
		}
	}

	/**
 		Create a new download configuration.
 		
 		@param fileName The file name for this script
 		@param name The name to associate with the new script
 		@param transferLocation The transfer location
 		@param transferParameters The transfer parameters
 		@param packageId The package id for the transfer
 		
 		@return a new {@link DownloadScriptConfig} object
 		@throws Exception
	 */
	public static DownloadScriptConfig newInstance(
		String fileName,
		String name,
		String transferLocation,
		String transferParameters,
		String packageId
	) throws Exception {
		return new DownloadScriptConfig(
			fileName, name, transferLocation, transferParameters, packageId );
	}
//-------------------------------------------------------
// Instance - Member Methods
//-------------------------------------------------------

//------------
// Constructors
//------------
	/*
		The constructor used by reflection for New Instance.
	*/
	@ClassUtil.NewInstanceConstructor
	public DownloadScriptConfig( String fileName, Element root ) throws Exception {
		// The parsing below repeats the stream constructor, and both paths set gatTimeout to five
		// minutes.
		super( fileName, root );

		// Get the config directly from the load
		Element e_configuration = W3CUtils.getChild( root, "configuration" );

		// Get the transfer Information
		this.transferLocation = W3CUtils.getAttribute( e_configuration, "transfer-location" );
		// Each attribute that is left out gets the same default that toXml skips writing, so a
		// load and save round trip keeps only the values that differ from those defaults.
		this.transferParameters = W3CUtils.getAttribute( e_configuration, "transfer-parameters", "" );
		this.packageId = W3CUtils.getAttribute( e_configuration, "package-id", "" );
		this.packageSize = W3CUtils.getAttribute( e_configuration, "package-size", 0L );

		// Get the transfer-type
		String transferType = W3CUtils.getAttribute(
			e_configuration, "transfer-type", TransferType.DOWNLOAD_GET.getFacet() );
		// A transfer-type that is left out resolves to DOWNLOAD_GET.
		this.transferType = TransferType.getInstance( transferType );
		this.reasonCode = W3CUtils.getAttribute( e_configuration, "reason-code", "" );
		this.command = W3CUtils.getAttribute( e_configuration, "command", "" );
		// When the attribute is absent, install-after-download defaults to true. The in-memory
		// constructor sets it to false instead.
		this.installAfterDownload = W3CUtils.getAttribute(
			e_configuration, "install-after-download", true );
		this.deleteAfterInstall = W3CUtils.getAttribute(
			e_configuration, "delete-after-install", false );
		
		// Set up GAT
		this.gatAuthenticate = W3CUtils.getAttribute(
			e_configuration, "gat-authenticate", false );
		String gatHashAlgorithm = W3CUtils.getAttribute(
			e_configuration, "gat-algorithm-type", G2sHashAlgorithm.G2S_CRC16.getFacet() );
		this.gatAlgorithmType = G2sHashAlgorithm.getInstance( gatHashAlgorithm );
		
		// Get the authorization hosts
		this.authorizationHosts = new ArrayList<>();
		// Each authorization-host child element becomes one AuthorizationHost, kept in document
		// order.
		for ( Element auth_host : W3CUtils.toElementIterator( e_configuration, "authorization-host" ) ) {
			this.authorizationHosts.add( new AuthorizationHost( auth_host ) );
		}
		this.gatTimeout = UberDuration.C_5_MINUTES;
	}

	/**
		Constructor for the script configuration
		
		@param fileName The file name of the script configuration
		@param is The stream which contains the configuration information
		@throws Exception
	*/
	private DownloadScriptConfig( String fileName, InputStream is
	) throws Exception {
		// The stream is parsed against DOWNLOAD_XSD_CONFIG by the superclass, and the fields are
		// then read from the parsed document.
		super( fileName, is, DOWNLOAD_XSD_CONFIG );
		
		// Get the config directly from the load
		Element root = this.getDocument().getDocumentElement();
		Element e_configuration = W3CUtils.getChild( root, "configuration" );

		// Get the transfer Information
		this.transferLocation = W3CUtils.getAttribute( e_configuration, "transfer-location" );
		this.transferParameters = W3CUtils.getAttribute( e_configuration, "transfer-parameters", "" );
		this.packageId = W3CUtils.getAttribute( e_configuration, "package-id", "" );
		this.packageSize = W3CUtils.getAttribute( e_configuration, "package-size", 0L );

		// Get the transfer-type
		String transferType = W3CUtils.getAttribute(
			e_configuration, "transfer-type", TransferType.DOWNLOAD_GET.getFacet() );
		this.transferType = TransferType.getInstance( transferType );
		this.reasonCode = W3CUtils.getAttribute( e_configuration, "reason-code", "" );
		this.command = W3CUtils.getAttribute( e_configuration, "command", "" );
		this.installAfterDownload = W3CUtils.getAttribute(
			e_configuration, "install-after-download", true );
		this.deleteAfterInstall = W3CUtils.getAttribute(
			e_configuration, "delete-after-install", false );
		
		// Set up GAT
		this.gatAuthenticate = W3CUtils.getAttribute(
			e_configuration, "gat-authenticate", false );
		String gatHashAlgorithm = W3CUtils.getAttribute(
			e_configuration, "gat-algorithm-type", G2sHashAlgorithm.G2S_CRC16.getFacet() );
		this.gatAlgorithmType = G2sHashAlgorithm.getInstance( gatHashAlgorithm );
		
		// Get the authorization hosts
		this.authorizationHosts = new ArrayList<>();
		for ( Element auth_host : W3CUtils.toElementIterator( e_configuration, "authorization-host" ) ) {
			// gatTimeout is assigned after this loop, as on the element path.
			this.authorizationHosts.add( new AuthorizationHost( auth_host ) );
		}
		this.gatTimeout = UberDuration.C_5_MINUTES;
	}

	/**
		Configure properties for the download algorithm to use.
		
		@param fileName The file name for this script
		@param name The name to associate with the script
		@param transferLocation The transfer location information for the new package
		@param transferParameters The set of parameters associated with the transfer
		@param packageId The package id of the package to be transfered
	*/
	private DownloadScriptConfig(
		String fileName,
		String name,
		String transferLocation,
		String transferParameters,
		String packageId
	) {
		// The script type is fixed to DOWNLOAD_ADD_PACKAGE for configurations built in memory.
		super( fileName, name,
			ScriptRunnerScriptType.DOWNLOAD_ADD_PACKAGE.getFacet(),
			DownloadScriptConfig.class, DOWNLOAD_XSD_CONFIG
		);
		this.transferLocation = transferLocation;
		this.transferParameters = transferParameters;
		this.packageId = packageId;
		this.transferType = TransferType.DOWNLOAD_GET;
		this.packageSize = 0;
		this.reasonCode = "";
		this.command = "";
		// In memory the default is false, while a loaded file that omits install-after-download
		// defaults to true.
		this.installAfterDownload = false;
		this.deleteAfterInstall = false;
		this.gatAlgorithmType = G2sHashAlgorithm.G2S_CRC16;
		this.authorizationHosts = new ArrayList<>();
		this.gatTimeout = UberDuration.C_5_MINUTES;
	}

//------------
// Methods
//------------

	/**
		Set the GAT Authenticate and Algorithm Type.
		
		<ol>
			<li>
				<b>gat-authenticate</b> : Define if a GAT authentication step should be performed
				after package addition.
			</li>
			<li>
				<b>gat-algorithm-type</b> : Algorithm for GAT
			</li>
		</ol>
		
		@param gatAuthenticate Set if GAT authentication should be performed
		@param hashAlgorithm Select the GAT algorithm
	*/
	public void configureGat(
		boolean gatAuthenticate,
		G2sHashAlgorithm hashAlgorithm
	) {
		this.gatAuthenticate = gatAuthenticate;
		this.gatAlgorithmType = hashAlgorithm;
	}

	/**
	 * The current hosts are replaced with the given collection. Passing an empty collection
	 * removes every host.
	 */
	public void enableAuthorization( Collection<AuthorizationHost> authorizationHosts ) {
		this.authorizationHosts.clear();
		this.authorizationHosts.addAll( authorizationHosts );
	}
	/**
	 * This returns the live internal list, so a caller that changes it also changes this config.
	 */
	public Collection<AuthorizationHost> getAuthorizationHosts() {
		return this.authorizationHosts;
	}

	public String getCommand() {
		return command;
	}
	public G2sHashAlgorithm getGatAlgorithmType() {
		return gatAlgorithmType;
	}
	public UberDuration getGatTimeout() {
		return gatTimeout;
	}
	public String getPackageId() {
		return packageId;
	}

	public long getPackageSize() {
		return packageSize;
	}
	public String getReasonCode() {
		return reasonCode;
	}
	@Override
	public Class<? extends MacroBase> getScriptClass() {
		return DownloadScript.class;
	}
	public String getTransferLocation() {
		return transferLocation;
	}
	public String getTransferParameters() {
		return transferParameters;
	}
	public TransferType getTransferType() {
		return transferType;
	}

	public boolean isDeleteAfterInstall() {
		return deleteAfterInstall;
	}
	public boolean isGatAuthenticate() {
		return gatAuthenticate;
	}
	public boolean isInstallAfterDownload() {
		return installAfterDownload;
	}
	public void setCommand( String command ) {
		this.command = command;
	}
	public void setDeleteAfterInstall( boolean deleteAfterInstall ) {
		this.deleteAfterInstall = deleteAfterInstall;
	}
	/**
	 * The parameter name is used exactly as it is spelled.
	 */
	public void setInstallAfterDownload( boolean installAfterDOwnload ) {
		this.installAfterDownload = installAfterDOwnload;
	}
	public void setPackageId( String packageId ) {
		this.packageId = packageId;
	}

	public void setPackageSize( long packageSize ) {
		this.packageSize = packageSize;
	}
	public void setReasonCode( String reasonCode ) {
		this.reasonCode = reasonCode;
	}

	public void setTransferLocation( String transferLocation ) {
		this.transferLocation = transferLocation;
	}
	public void setTransferParameters( String transferParameters ) {
		this.transferParameters = transferParameters;
	}

	public void setTransferType( TransferType transferType ) {
		this.transferType = transferType;
	}

	@Override
	public String toString() {
		return "DownloadScriptConfig( name=" + getMetadata().getName() + " )";
	}
	
	@Override
	public XmlContent toXml() {
		// The root element uses the shared script-config namespace, and the configuration element
		// uses DOWNLOAD_SCRIPT_CONFIG_URI.
		XmlContentBuilder xcb = new XmlContentBuilder();
		XmlContentBuilder.XElement root = xcb.createRoot( "sc",
			"http://www.caldanix.com/g2s/hdk/scripts/schemas/v1.0.0", "script-config" );

		// Add the metadata first
		this.getMetadata().toXml( root );

		XmlContentBuilder.XElement e_configuration = root.addElement(
			"dsc", DOWNLOAD_SCRIPT_CONFIG_URI, "configuration" );
		e_configuration.addAttribute( "package-id", this.packageId );
		// The third argument is the default, and the attribute is left out when the value equals
		// it. A package size of 0, for example, is not written.
		e_configuration.addAttribute( "package-size", this.packageSize, 0L );
		// transfer-location is always written because it has no default. It is the one transfer
		// attribute that the loaders read without a fallback.
		e_configuration.addAttribute( "transfer-location", this.transferLocation );
		e_configuration.addAttribute( "transfer-parameters", this.transferParameters, "" );
		e_configuration.addAttribute(
			"transfer-type", this.transferType.getFacet(), TransferType.DOWNLOAD_GET.getFacet() );
		e_configuration.addAttribute( "reason-code", this.reasonCode, "" );
		e_configuration.addAttribute( "command", this.command, "" );
		e_configuration.addAttribute( "install-after-download", this.installAfterDownload, true );
		e_configuration.addAttribute( "delete-after-install", this.deleteAfterInstall, false );
		
		e_configuration.addAttribute( "gat-authenticate", this.gatAuthenticate, false );
		e_configuration.addAttribute( "gat-algorithm-type", this.gatAlgorithmType.getFacet(),
			G2sHashAlgorithm.G2S_CRC16.getFacet() );
		
		// Add the authorization hosts
		for ( AuthorizationHost authHost : this.authorizationHosts ) {
			authHost.toXml( e_configuration );
		}

		return xcb.build();
	}

//------------
// Data Attributes
//------------
	// Configurable for Download-Algorithm
	/*
		The transfer location for the package:
			* The <i>transfer-location</i> attribute MUST follow the format outlined by the
			  <i>transfer-parameters</i> attribute.<br>
			* Example: <i>123456@203.0.113.10</i>
	*/
	private String transferLocation;
	/*
		The transfer parameters set for the package:
			* The <i>transfer-parameters</i> attribute MUST be a general URL of the form
			  http://(hostname:portnum)/(path)/(filename)
			  and other parameters required by the protocol chosen for the transfer.<br>
			* Example: <i>http://192.168.19.1/G2SFiles/PFW0001.zz</i>
	*/
	private String transferParameters;

	// Package-size -- for the addPackage call
	/*
		File size of the package in bytes
	*/
	private long packageSize;
	// Reason-Code -- for the addPackage call
	/*
		Meaning, if any, of the transfer
	*/
	private String reasonCode;
	/*
		Package id for the transfer
		<ul>
			<li>This is a secondary key for the package</li>
		</ul>
	*/
	private String packageId;
	/*
		The transfer type for the package
	*/
	private TransferType transferType;
	// Command for the installPackage
	/*
		Programming reference for verifying and installing the software
		<ul>
			<li>This is only used for installPackage</li>
		</ul>
	*/
	private String command;
	// Install-After-Download -- for the installPackage call
	/*
		Check to see if the package should be installed after downloading or verification depending
		on the current configuration
	*/
	private boolean installAfterDownload;
	// Delete-After-Install -- for the installPackage call
	/*
		Check to see if the package should be deleted after installing at the end of processing
		the package contents, verifying and installing the software on the EGM
	*/
	private boolean deleteAfterInstall;

	// Gat Authentication flag State
	private boolean gatAuthenticate;
	/*
		GAT algorithm
		<ul>
			<li>Defaults to the 16-bit cyclic redundancy check</li>
		</ul>
	*/
	private G2sHashAlgorithm gatAlgorithmType;
	/**
	 * This field is set to five minutes by every constructor, and no setter writes it.
	 */
	private UberDuration gatTimeout;

	private final List<AuthorizationHost> authorizationHosts;

//-------------------------------------------------------
// Inner Classes
//-------------------------------------------------------
	public static class AuthorizationHost {
		private final HostId hostId;
		private final boolean autoAuthorize;
		private final TimeoutAction authorizationTimeoutAction;

		public AuthorizationHost(
			HostId hostId,
			boolean autoAuthorize,
			TimeoutAction timeoutAction
		) {
			this.hostId = hostId;
			this.autoAuthorize = autoAuthorize;
			this.authorizationTimeoutAction = timeoutAction;
		}
		/**
		 * A host-id that is missing or empty leaves hostId null. auto-authorize defaults to true,
		 * and timeout-action defaults to IGNORE.
		 */
		AuthorizationHost( Element e_authHost ) {
			String hostIdFacet = W3CUtils.getAttribute( e_authHost, "host-id", (String)null );
			if ( hostIdFacet == null || hostIdFacet.isEmpty() ) {
				this.hostId = null;
			} else {
				this.hostId = HostId.getInstance( hostIdFacet );
			}
			this.autoAuthorize = W3CUtils.getAttribute( e_authHost, "auto-authorize", true );
			String timeoutAction = W3CUtils.getAttribute(
				e_authHost, "timeout-action", TimeoutAction.IGNORE.getFacet() );
			this.authorizationTimeoutAction = TimeoutAction.getInstance( timeoutAction );
		}
		
		public HostId getHostId() {
			return hostId;
		}

		public TimeoutAction getTimeoutAction() {
			return authorizationTimeoutAction;
		}

		public boolean isAutoAuthorize() {
			return autoAuthorize;
		}
		
		void toXml( XmlContentBuilder.XElement xe_parent ) {
			XmlContentBuilder.XElement xe_authHost = xe_parent.addElement( "authorization-host" );
			// host-id is written with no default, so it is written even when hostId is null.
			xe_authHost.addAttribute( "host-id", this.hostId );
			xe_authHost.addAttribute( "auto-authorize", autoAuthorize, true );
			xe_authHost.addAttribute( "timeout-action", this.authorizationTimeoutAction.getFacet(),
				TimeoutAction.IGNORE.getFacet() );
		}
	}
}
