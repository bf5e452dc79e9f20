/*
 * Starts the reference client. The constructor runs the whole startup in a fixed order and ends
 * with initWindowing. The overridden methods supply the RgeMainBrowser base with configuration,
 * URL text, the admin REST server, the icon and local setup. Settings come from the shared
 * DrConfigOptions object. License state is checked twice: once at startup, where a dialog can end
 * the JVM, and again when gadgets load, where an invalid license disables them. The adminService
 * and engineInvoker fields stay null until initLocalApplication sets them, and both the gadgets
 * and the admin server use them.
 */
package com.caldanix.dolphin.gui;

import com.jidesoft.dialog.JideOptionPane;
import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.common.gui.common.OptionPaneFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.dolphin.core.types.Version;
import com.caldanix.dolphin.gui.configure.DrDlgConfigure;
import com.caldanix.dolphin.gui.endpoints.admin.DrAdminEndpointServer;
import com.caldanix.dolphin.gui.endpoints.admin.DrAdminEndpointServiceImpl;
import com.caldanix.dolphin.gui.endpoints.engine.DrEngineEndpointInvoker;
import com.caldanix.dolphin.gui.gadgets.DrGadgetFactory;
import com.caldanix.dolphin.license.DrApplicationLicenseManagerFactoryImpl;
import com.caldanix.dolphin.license.LicenseManagerFacade;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.gc.GarbageCollectorServiceConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.gui.RgeMainBrowser;
import com.caldanix.rge.gui.configure.RgeConfigOptionsSkeleton;
import com.caldanix.rge.gui.gadgets.RgeGadgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManagerFactory;
import uber.prime.types.GUID;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The main entry point for the <b>Dolphin Reference Client</b> application.
 */
@SuppressWarnings("nls")
public class DrMainBrowser extends RgeMainBrowser
{
	private static final long serialVersionUID = 1L;

	private DrAdminEndpointServiceImpl adminService;

	private DrEngineEndpointInvoker engineInvoker;

	public static void main(final String[] args) throws PlatformServicesLauncher.PlatformServiceLauncherException
	{
		// Building the browser runs the entire startup sequence, so main does nothing else of
		// substance.
		DrMainBrowser dolphin = new DrMainBrowser();

		ValidateUtils.neverUsed(dolphin);
	}

	/**
	 * Standard constructor used by the main() method declared in this class
	 * 
	 * @throws PlatformServicesLauncher.PlatformServiceLauncherException
	 */
	public DrMainBrowser() throws PlatformServicesLauncher.PlatformServiceLauncherException
	{
		super(Version.getInstance(), DrMainBrowser.class);

		// When EclipseUtil.isInsideOfEclipse reports true, the run environment is set up for
		// dolphin before any license or configuration is read.
		if (EclipseUtil.isInsideOfEclipse())
		{
			EclipseUtil.setupRunEnvironment("dolphin", true);
		}

		LicenseManagerFacade.getLicense(); // Ensure license manager is first initialized.

		DrConfigOptions.load();
		DrConfigOptions config = DrConfigOptions.getConfig();
		// A missing identifier is generated and saved straight away, so the stored configuration
		// holds it from this point on.
		if (config.getUniqueIdentifier() == null)
		{
			config.setUniqueIdentifier(new GUID());
			config.save();
		}

		// Services start before the base application and the license check. A launcher exception
		// leaves the constructor and aborts startup.
		initPlatformServices();

		initBaseApplication();

		// Runs after the base application is initialised and before initWindowing, so the user can
		// choose to exit before windowing starts.
		validateLicense();

		// Final step is to call initWindowing
		super.initWindowing(Version.getInstance().getProductDescription(), "caldanix-g2s-engine", "dolphinrge", "splash/caldanix-logo-medium.png", "RGE");
	}

	@Override
	public StandardConfigOptions getConfigurationOptions()
	{
		return DrConfigOptions.getConfig();
	}

	@Override
	public String getDebugFilename()
	{
		StringBuilder sb = new StringBuilder();
		// With abbreviation RGE and version 50.0.0 this builds Debug_RGE-50.0.0_, then the
		// customer id, then .zip.
		sb.append("Debug_").append(Version.getInstance().getProductAbbreviation());
		sb.append("-").append(Version.getInstance().getVersion());
		sb.append("_").append(LicenseManagerFacade.getLicense().getCustomerId());
		sb.append(".zip");
		return sb.toString();
	}

	@Override
	public String getRgeURLsInfo()
	{
		UberStringBuilder sb = new UberStringBuilder();
		DrConfigOptions config = DrConfigOptions.getConfig();

		// The base class text comes first, then a Courier block that lists the configured system
		// location in blue.
		sb.printf(super.getRgeURLsInfo());
		sb.printf("<font face=\"Courier, Courier-New, Helvetica\">%n");
		sb.printf("<br />%n");

		sb.printf("<b>System URL:</b>%n");
		sb.printf("<br />%n");
		sb.printf("<font color='blue'>%n");
		sb.printf("%s<br/>%n", config.getRgeSystemLocation());
		// Closes the blue font first and then the outer Courier one, matching the order in which
		// they were opened above.
		sb.printf("</font>%n");
		sb.printf("</font>%n");

		return sb.toString();
	}

	/**
	 * 
	 * @param splash
	 * @return true on success, false on failure.
	 */
	@Override
	public boolean initLocalApplication(final SplashWindow2 splash)
	{
		// The admin service must exist before the gadgets are built, because the engine status and
		// transcript gadgets take it. createAdminRestServer also reads this field, which is null
		// before this line.
		adminService = new DrAdminEndpointServiceImpl();
		adminService.init();

		// The invoker targets the engine port read from the configuration.
		engineInvoker = new DrEngineEndpointInvoker(DrConfigOptions.getConfig().getEnginePort());

		// An initial filter request is sent with a default request object before the base setup
		// runs, and its result is not kept.
		engineInvoker.filterEgms(new FilterEgmListRequest());

		super.initLocalApplication(splash);

		// Gadgets are added after the base setup and before the DOLPHIN layout is loaded onto the
		// dashboard.
		loadDrGadgets();

		getDashboard().loadDashboardLayout("DOLPHIN");

		// No path in this method returns false.
		return true;
	}

	@Override
	public void performAbout()
	{
		// Each call gets a new license manager from the factory to read the current license shown
		// in the dialog.
		DialogFacade.showAbout(this, //
				Version.getInstance().getProductName(), // Product name to be displayed
				Version.getInstance(), // the Version.java instance built for this application
				DrApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getCurrentLicense(),
				CaldanixImageFactory.getProductionIcon("general/CaldaNix-Logo-Trans.png"));
	}

	/**
	 * This is the code that will be run when you click on the <b>Configure</b> menu and subsequent choice of <i>Configuration...</i>
	 */
	@Override
	public void performConfigure()
	{
		try
		{
			// Any exception while building or showing the dialog is logged with its message
			// instead of reaching the caller.
			new DrDlgConfigure(this, Version.getInstance().getProductName() + " Configuration").setVisible(true);
		}
		catch (Exception t)
		{
			LoggerFacade.errorf(t, "Unable to load the Configuration dialog.  Please report this to Acme Games - %s", t.getMessage());
		}
	}

	@Override
	public boolean shouldAddTranscriptViewer()
	{
		// Returns false. Transcripts appear through the gadgets added in loadDrGadgets.
		return false;
	}

	@Override
	protected RgeServer createAdminRestServer()
	{
		// Combines the adminService field, which is null until initLocalApplication has run, with
		// the configured admin host and port.
		return new DrAdminEndpointServer(adminService, DrConfigOptions.getConfig().getAdminHostName(), DrConfigOptions.getConfig().getAdminPort());
	}

	@Override
	protected RgeConfigOptionsSkeleton getConfigOptions()
	{
		return DrConfigOptions.getConfig();
	}

	/**
	 * @see com.caldanix.rge.gui.RgeMainBrowser#getTitleIconImage()
	 */
	@Override
	protected Image getTitleIconImage()
	{
		// The icon path is relative and differs between running inside the IDE and outside it.
		if (EclipseUtil.isInsideOfEclipse())
		{
			return CaldanixImageFactory.getImage("../RgeCore/kit/icons/rge-32.png");
		}
		else
		{
			return CaldanixImageFactory.getImage("../icons/rge-32.png");
		}
	}

	/**
	 * Starts the garbage collector and REST launcher platform services.
	 */
	private void initPlatformServices() throws PlatformServicesLauncher.PlatformServiceLauncherException
	{
		List<PlatformServiceConfig> configs = new ArrayList<PlatformServiceConfig>();

		// Both service configs go to one launcher and start with a single execute call.
		configs.add(new GarbageCollectorServiceConfig());
		configs.add(new RestLauncherServiceConfig());

		new PlatformServicesLauncher(configs).execute();
	}

	/**
	 * Loads all required gadgets.
	 */
	private void loadDrGadgets()
	{
		// The watchdog gadget queries localhost for the named platform service.
		getDashboard().addGadget(RgeGadgetFactory.getWatchDogStatusGadget("localhost", "com.caldanix:Thing=Platform Services,Type=DR Platform Service"));
		getDashboard().addGadget(DrGadgetFactory.getEgmStatusGadget(engineInvoker, adminService));

		// Both transcript gadgets share the admin service and take their record limits from the
		// configuration. The G2S one also takes the schema version.
		getDashboard().addGadget(RgeGadgetFactory.getRgeTranscriptGadget(adminService, DrConfigOptions.getConfig().getMaxAPITranscriptRecords()));
		getDashboard().addGadget(RgeGadgetFactory.getTranscriptGadget(adminService, DrConfigOptions.getConfig().getSchemaVersion(), DrConfigOptions.getConfig().getMaxG2STranscriptRecords()));

		getDashboard().addGadget(RgeGadgetFactory.getServerConsoleGadget(adminService));
		getDashboard().addGadget(RgeGadgetFactory.getGUIConsoleGadget());
		getDashboard().addGadget(RgeGadgetFactory.getJConsoleGadget());

		// Disable (grey out) gadgets if the license manager is not valid.
		if (!LicenseManagerFacade.getLicense().isValid())
		{
			// Only the dashboard's direct child components are disabled. This check runs apart
			// from validateLicense, so it still applies after the user chose Proceed.
			for (Component c : getDashboard().getComponents())
			{
				c.setEnabled(false);
			}
		}
	}

	/**
	 * Shows the license error dialog when the license is invalid and exits if the user chooses to.
	 */
	private void validateLicense()
	{
		// Gets a new license manager from the factory instead of going through
		// LicenseManagerFacade.
		ApplicationLicenseManagerFactory licenseFactory = DrApplicationLicenseManagerFactoryImpl.newInstance();
		ApplicationLicenseManager licenseManager = licenseFactory.getLicenseManager();

		if (!licenseManager.isLicenseValid())
		{
			JPanel details = new JPanel(new BorderLayout());
			// The details panel repeats the load error and lists the license object's values by
			// its class.
			details.add(LayoutHelper.addTitledBorderTo("License Error", new JLabel(licenseManager.getLicenseLoadError())), BorderLayout.NORTH);
			details.add(LayoutHelper.addTitledBorderTo("License Details", new PnlBasicValues(licenseManager.getLicense().getClass(), licenseManager
					.getLicense())), BorderLayout.CENTER);

			String[] buttons = new String[] {"Proceed", "Exit"};

			// Prepares the option pane support before the detail pane is built below.
			OptionPaneFacade.init();

			JPanel pnlMessage = new JPanel(new BorderLayout());
			JLabel message = new JLabel("You do not have a valid license.\nPlease contact Acme Games Ltd. (license@acme.example) to receive a valid license.");
			message.setForeground(Color.BLACK);
			pnlMessage.add(message, BorderLayout.NORTH);

			JLabel errorMessage = new JLabel(licenseManager.getLicenseLoadError());
			errorMessage.setForeground(Color.BLUE);
			pnlMessage.add(errorMessage, BorderLayout.CENTER);

			JideOptionPane pane = OptionPaneFacade.makeDetailPane(pnlMessage, buttons, details);
			String result = OptionPaneFacade.showOptionDialog(this, "Invalid License", pane);

			// A null result, or Exit in any letter case, ends the JVM with status -1. Proceed
			// falls through, and startup continues.
			if (result == null || result.equalsIgnoreCase("Exit"))
			{
				SystemUtil.exitJvm(-1);
			}
		}
	}

}
