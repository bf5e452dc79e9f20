package com.caldanix.g2s.smarthost.v1.scriptrunner.download;

import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroRunnerMonitor;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageContents;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadReadPackageContents;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModuleInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackageContents;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Macro that adds a package to the EGM, lists and reads it, optionally verifies it with GAT,
 * optionally installs it, and then lists the packages and modules again. Each step returns a
 * MacroResult, and the first error ends the run.
 */
public class DownloadScript extends MacroBase {

	private final DownloadScriptConfig config;

//------------
// Constructors/Initialize
//------------

	/**
		Constructor for a new download Macro.
		
		@param egm The associated EGM
		@param runnerMonitor The monitor associated with the script runner
		@param config The script configuration for this macro
		@param deviceId The device id to associate with this script run
	*/
	@ClassUtil.NewInstanceConstructor
	public DownloadScript( CoreSmartHostEgm egm, MacroRunnerMonitor runnerMonitor,
		DownloadScriptConfig config, DeviceId deviceId
	) {
		super( egm, runnerMonitor, deviceId );
		this.config = config;
	}

//------------
// Methods
//------------
	@Override
	protected MacroResult executeMacro() {
		// The configuration is logged before any step runs, so a failed run still shows which
		// settings it used.
		infof( "Start Download Script" );
		infof( "* Transfer Location   : %s", config.getTransferLocation() );
		infof( "* Transfer Parameters : %s", config.getTransferParameters() );
		infof( "* Transfer Type       : %s", config.getTransferType() );
		infof( "* GAT Authenticate    : %s", config.isGatAuthenticate() );
		infof( "* GAT Type            : %s", config.getGatAlgorithmType() );
		
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Add a Package
		MacroResult result = this.doAddPackage();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Get the package list on the EGM
		result = this.getPackageList();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Read the package contents
		result = this.readPackageContents();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Perform GAT verification
		result = this.doGatVerification();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Install the package
		result = this.doInstallPackage();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Get the package list on the EGM
		result = this.getPackageList();
		if ( result.isError() ) return result;
		// Check if we should stop
		if ( shouldIStop() ) return MACRO_WAS_STOPPED;
		// Get the module list
		result = this.getModuleList();
		if ( result.isError() ) return result;
		// return that we are done and successful
		infof( "Finish Download Script" );
		return new MacroResult();
	}
	/**
	 * Looks up the download algorithm and the download device, then asks the algorithm to add the
	 * configured package. A missing algorithm or device becomes an error result instead of an
	 * exception.
	 */
	private MacroResult doAddPackage() {
		infof("Add Package");
		DownloadAlgorithm algorithm = this.getAlgorithm(DownloadAlgorithm.class);
		if ( algorithm == null ) {
			return new MacroResult( "The Download Algorithm is not currently configured." );
		}
		DownloadDevice device = this.getDevice(DownloadDevice.class);
		if ( device == null ) {
			return new MacroResult( "The data model does not contain a Download device." );
		}
		// The package size and the reason code pass through unchanged, so the config defaults of 0
		// and an empty string reach the algorithm when the file does not set them.
		APICallResult result = algorithm.addPackage(device,
			config.getPackageId(), config.getTransferLocation(),
			config.getTransferParameters(), config.getReasonCode(),
			config.getTransferType(), config.getPackageSize());
		// Check if there was an error
		if ( result.isError() ) return new MacroResult( result );
		return new MacroResult();
	}
	/**
	 * Runs GAT verification of the package only when gat-authenticate is set. Otherwise this step
	 * succeeds without doing anything.
	 */
	private MacroResult doGatVerification() {
		infof("Authenticate Package");
		// Check if we should not do verification
		if ( ! config.isGatAuthenticate() ) return new MacroResult();
		// The lookup uses the GatAlgorithmImpl class, while the download steps look up by the
		// DownloadAlgorithm interface.
		GatAlgorithm algorithm = this.getAlgorithm(GatAlgorithmImpl.class);
		if ( algorithm == null ) {
			return new MacroResult( "The GAT Algorithm is not currently configured." );
		}
		GATDevice device = this.getDevice(GATDevice.class);
		if ( device == null ) {
			return new MacroResult( "The data model does not contain a GAT device." );
		}
		APICallResult result = algorithm.doVerification( device,
			config.getPackageId(), config.getGatAlgorithmType(), config.getGatTimeout() );
		// Check if there was an error
		if ( result.isError() ) return new MacroResult( result  );
		return new MacroResult();
	}
	/**
	 * Installs the package only when install-after-download is set. When the flag is off, the step
	 * succeeds without calling the algorithm.
	 */
	private MacroResult doInstallPackage() {
		infof("Install Package");
		// Check if we should not do the install
		if ( ! config.isInstallAfterDownload() ) return new MacroResult();
		DownloadAlgorithm algorithm = this.getAlgorithm(DownloadAlgorithm.class);
		if ( algorithm == null ) {
			return new MacroResult( "The Download Algorithm is not currently configured." );
		}
		DownloadDevice device = this.getDevice(DownloadDevice.class);
		if ( device == null ) {
			return new MacroResult( "The data model does not contain a Download device." );
		}
		// Each config host is copied into the algorithm's own AuthorizationHost type. An empty
		// config list passes an empty list, not null.
		List<DownloadAlgorithm.AuthorizationHost> authorizationHosts = new ArrayList<>();
		for ( DownloadScriptConfig.AuthorizationHost authHost : config.getAuthorizationHosts() ) {
			authorizationHosts.add( new DownloadAlgorithm.AuthorizationHost(
				authHost.getHostId(), authHost.isAutoAuthorize(), authHost.getTimeoutAction() ) );
		}
		APICallResult result = algorithm.installPackage( device,
			config.getPackageId(), config.getCommand(), config.isDeleteAfterInstall(), authorizationHosts );
		// Check if there was an error
		if ( result.isError() ) return new MacroResult( result  );
		return new MacroResult();
	}
	// Get the current module list on the EGM
	private MacroResult getModuleList() {
		infof("Get list of modules on the EGM");

		// Unlike the add and install steps, this lookup has no null check, and the device is
		// passed straight to the command.
		DownloadDevice device = this.getDevice( DownloadDevice.class );
		DownloadGetModuleList cmd = new DownloadGetModuleList( device );

		// Call the G2S Command
		ResponseAPICallResult2<DownloadModuleList> response =
			this.sendRequest( cmd, DownloadModuleList.class );
		// Check if there was an error
		if ( response.isError() ) return new MacroResult( response );

		infof("Current List Of Modules");
		// Every module id that the EGM reports is logged, one line per module.
		for ( G2sDownloadModule g2sModule : response.getResponse().getModules() ) {
			infof("* Module: %s", g2sModule.getModuleId() );
		}

		return new MacroResult();
	}

	// Get the current package list on the EGM
	private MacroResult getPackageList() {
		infof("Get list of packages on the EGM");

		// The device is not null-checked here. The add step that runs first fails when no download
		// device exists, so executeMacro does not reach this call without one.
		DownloadDevice device = this.getDevice( DownloadDevice.class );
		DownloadGetPackageList cmd = new DownloadGetPackageList( device );

		// Call the G2S Command
		ResponseAPICallResult2<DownloadPackageList> response =
			this.sendRequest( cmd, DownloadPackageList.class );
		// Check if there was an error
		if ( response.isError() ) return new MacroResult( response );

		infof("Current List Of Packages");
		for ( G2sDownloadPackage g2sPackage : response.getResponse().getPackages() ) {
			infof("* Package: %s", g2sPackage.getPackageId() );
		}

		return new MacroResult();
	}

	// Read the package contents
	private MacroResult readPackageContents() {
		infof("Read the package on the EGM");

		DownloadDevice device = this.getDevice( DownloadDevice.class );
		DownloadReadPackageContents cmd = new DownloadReadPackageContents( device, config.getPackageId() );

		// Call the G2S Command
		ResponseAPICallResult2<DownloadPackageContents> response =
			this.sendRequest( cmd, DownloadPackageContents.class );
		// Check if there was an error
		if ( response.isError() ) return new MacroResult( response );

		G2sDownloadPackageContents packageContents = response.getResponse().getPackageContents();
		infof("Package Contents");
		infof( "* Package ID     : %s", packageContents.getPackageId() );
		infof( "* Format         : %s", packageContents.getPackageFormat() );
		infof( "* Release Number : %s", packageContents.getPackageReleaseNumber() );
		infof( "* Verify Code    : %s", packageContents.getPackageVerifyCode() );
		infof( "* Description    : %s", packageContents.getDescription() );
		infof( "* Size           : %d", packageContents.getSize() );
		infof( "* Modules" );
		for ( G2sDownloadModuleInfo g2sModuleInfo : packageContents.getModuleInfo() ) {
			infof( "*   Module ID : %s", g2sModuleInfo.getModuleId() );
			infof( "*     Type           : %s", g2sModuleInfo.getModuleType() );
			infof( "*     Description    : %s", g2sModuleInfo.getDescription() );
			infof( "*     Release Number : %s", g2sModuleInfo.getModuleReleaseNumber() );
		}

		return new MacroResult();
	}
}
