package com.caldanix.g2s.scope.gui.main.wizard.common.pages;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * The Class PnlScriptDetails.
 */
public final class PnlScriptDetails extends PnlFrameHarness {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The script author. */
	private JTextField scriptAuthor;

	/** The script description. */
	private JTextField scriptDescription;

	/** The script file name. */
	private JTextField scriptFileName;
	
	/** The script version. */
	private JTextField scriptVersion;

	/**
	 * Instantiates a new pnl script details.
	 */
	public PnlScriptDetails() {
		initComponents();
	}

	/**
	 * Instantiates a new pnl script details.
	 *
	 * @param scriptMetadata the script config metadata
	 * @param scriptFileName the script file name
	 */
	public PnlScriptDetails(final ScriptConfigMetadata scriptMetadata, final String scriptFileName) {
		this();
		// The file name is applied before the metadata, so a non-null metadata file name
		// overwrites the one passed in.
		if (scriptFileName != null) setFileName(scriptFileName);
		if (scriptMetadata != null) loadMetadata(scriptMetadata);
	}

	/**
	 * Display string.
	 *
	 * @return the string
	 */
	public String displayString() {
		String str = "Macro Details : \n";
		// Each line is the field's component name used as a label, followed by its value; the file
		// name line always ends in ".xml" because it goes through getFileName.
		str += "\t" + scriptFileName.getName().concat(getFileName()) + "\n";
		str += "\t" + scriptDescription.getName().concat(getDescription()) + "\n";
		str += "\t" + scriptAuthor.getName().concat(getAuthor()) + "\n";
		str += "\t" + scriptVersion.getName().concat(getVersion());
		return str;
	}

	/**
	 * Gets the author.
	 *
	 * @return the author
	 */
	public String getAuthor() {
		return scriptAuthor.getText();
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return scriptDescription.getText();
	}

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		// Appends ".xml" only when missing, so "run1" and "run1.xml" both give "run1.xml"; an
		// empty field gives just ".xml", which the details page checks for.
		if (scriptFileName.getText().endsWith(".xml"))
			return scriptFileName.getText();
		return scriptFileName.getText() + ".xml";
	}
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	public String getVersion() {
		return scriptVersion.getText();
	}

	/**
	 * Sets the author.
	 *
	 * @param author the new author
	 */
	public void setAuthor(final String author) {
		scriptAuthor.setText(author);
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());

		// The default name carries a month-day-hour-minute-second stamp, so two new scripts made
		// within the same second get the same name.
		scriptFileName = new JTextField("script-runner-config-" + DateUtil.format(DateUtil.newInstance(), "MMddHHmmss"));
		scriptFileName.setName("Macro File Name :");
		scriptFileName.setToolTipText("Enter the file name to store the script");
		// The file name cannot be typed in by the user; it is only set from the constructor
		// argument or loaded metadata.
		scriptFileName.setEnabled(false);

		scriptDescription = new JTextField("Default Description");
		scriptDescription.setName("Macro Description :");
		scriptDescription.setToolTipText("Enter the macro description");

		// Falls back to an empty author when the user.name property is absent, so the field never
		// receives null.
		scriptAuthor = new JTextField(PropertiesUtil.getProperty("user.name") == null ? "" : PropertiesUtil.getProperty("user.name"));
		scriptAuthor.setName("Macro Author :");
		scriptAuthor.setToolTipText("Enter your name");

		scriptVersion = new JTextField("1.0.0");
		scriptVersion.setName("Macro Version :");
		scriptVersion.setToolTipText("Enter Macro version number");

		LabeledControlPanel iesDetailsPnl = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { scriptDescription, scriptAuthor, scriptVersion, scriptFileName });
		add(iesDetailsPnl, BorderLayout.NORTH);

		JLabel required = new JLabel("");
		required.setFont(FontFacade.STANDARD_ITALIC);
		required.setForeground(Color.RED);
		add(required, BorderLayout.SOUTH);
	}

	/**
	 * Load metadata.
	 *
	 * @param scriptMetadata the script metadata
	 */
	private void loadMetadata(final ScriptConfigMetadata scriptMetadata) {
		scriptFileName.setText(scriptMetadata.getFileName());
		scriptFileName.setEnabled(false);
		scriptDescription.setText(scriptMetadata.getDescription());
		scriptAuthor.setText(scriptMetadata.getAuthor());
		scriptVersion.setText(scriptMetadata.getVersion());
	}

	/**
	 * Sets the file name.
	 *
	 * @param fileName the new file name
	 */
	private void setFileName(final String fileName) {
		scriptFileName.setText(fileName);
	}
}
