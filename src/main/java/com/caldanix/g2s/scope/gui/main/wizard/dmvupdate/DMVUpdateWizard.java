package com.caldanix.g2s.scope.gui.main.wizard.dmvupdate;

import com.jidesoft.dialog.PageList;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.wizard.CompletionPage;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.common.gui.wizard.PnlAbstractWizard;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.PnlScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.ScriptDetailsPage;
import com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate.DmvUpdateScriptConfig;

import uber.prime.logger.LoggerFacade;

/**
 *
 * The Class DMVUpdateWizard.
 */
public final class DMVUpdateWizard extends PnlAbstractWizard {
	
	/** The Constant HEIGHT2. */
	private static final int HEIGHT2 = 500;
	
	private static final long serialVersionUID = 1L;
	
	/** The Constant WIDTH2. */
	private static final int WIDTH2 = 750;

	/**
	 * Starts the DMV Update Wizard.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(final String[] args) {
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
		ButtonFacade.init();
		new DMVUpdateWizard().executeHarness("DMV Update", WIDTH2, HEIGHT2);
	}

	/** The class device selection. */
	private DeviceClassSelection classDeviceSelection;

	/** The DMV update configuration of this macro. */
	private DmvUpdateScriptConfig config;

	/**  Flag used to identify if macro is being edited or not. */
	private boolean isEdit;

	/** The script details. */
	private ScriptDetailsPage scriptDetails;

	/** The script file name. */
	private String scriptFileName;

	/**
	 * Instantiates a new DMV update wizard.
	 */
	public DMVUpdateWizard() {
		this("DMV Update", null, false);
	}

	/**
	 * Instantiates a new DMV update wizard.
	 *
	 * @param title
	 *            the title
	 * @param fileName
	 *            the file name
	 * @param isEdit
	 *            the is edit
	 */
	public DMVUpdateWizard(final String title, final String fileName, final boolean isEdit) {
		super(title, WIDTH2, HEIGHT2);

		this.isEdit = isEdit;
		// A file is loaded only when editing; otherwise the name is kept for a new script and
		// config stays null, so the pages start from defaults.
		if (this.isEdit && fileName != null) {
			try {
				this.config = DmvUpdateScriptConfig.newInstance(fileName);
			} catch (final Exception e) {
				LoggerFacade.errorf("Error while editing the Macro Runner file %s [%s]", new Object[] { fileName, e });
				DialogFacade.alertErrorWithFormating(this, "Exception while loading the macro file", "Macro File Error", e);
				// On a load failure the constructor returns before startWizard, so no pages are
				// built and the getters on this wizard are left with null pages.
				return;
			}
		} else
			this.scriptFileName = fileName;

		// Initialize all the Wizard components
		startWizard();
	}

	/**
	 * Gets the class devices selection.
	 *
	 * @return the class devices selection
	 */
	public PnlClassDeviceSelection getClassDeviceSelection() {
		return classDeviceSelection.getEditor();
	}

	/**
	 * Gets the script details.
	 *
	 * @return the script details
	 */
	public PnlScriptDetails getScriptDetails() {
		return scriptDetails.getEditor();
	}

	/**
	 * Load wizard pages.
	 *
	 * @param model
	 *            the model
	 */
	@Override
	public void loadWizardPages(final PageList model) {

		// Metadata is taken from the loaded config only when one exists; a new script passes null
		// and the details panel keeps its defaults.
		scriptDetails = new ScriptDetailsPage("Macro Details", "DMV Update", config != null ? config.getMetadata() : null, isEdit, scriptFileName);

		classDeviceSelection = new DeviceClassSelection("Device Class Selection", "", config, isEdit);

		final CompletionPage page = new CompletionPage(new InterfaceSummaryText[] { scriptDetails, classDeviceSelection });

		// Pages are appended in display order, with the completion page last so its summary covers
		// both earlier pages.
		model.append(scriptDetails);
		model.append(classDeviceSelection);
		model.append(page);
	}

	/**
	 * Retrieve data.
	 */
	@Override
	public void retrieveData() {
		/* Nothing to do */
	}

}
