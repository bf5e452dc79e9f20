package com.caldanix.g2s.scope.gui.main.responsemanager.responses;

import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import uber.prime.utils.FileUtil;
import uber.prime.utils.UberEnvironment;

public final class ScriptCommandResponseButton extends JButton implements ActionListener {
	/** Standard preferred size for this control. */
	protected static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 35);

	private static final long serialVersionUID = 1L;

	/** This is the command associated with this response. */
	private G2sCommandInfo defaultCommand;

	/** This is the script file name being used by this instance of the response screen. */
	private String scriptFileName;

	/** CTOR. */
	public ScriptCommandResponseButton(final String text) {
		super(text);
		this.scriptFileName = "";
		addActionListener(this);
	}

	/** {@inheritDoc}. */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The chooser opens in the scripts folder under the environment root and shows only .js
		// files, but the user can still move to other folders.
		String scriptsDir = UberEnvironment.getRootDirectory() + File.separator + "scripts";
		JFileChooser chooser = new JFileChooser(scriptsDir);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("JavaScript", "js");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(null);
		// The script name changes only when the user approves a file; a cancel keeps the earlier
		// path. The stored path is the canonical one.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			this.scriptFileName = FileUtil.getCanonicalPath(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Getter for property 'defaultCommand'.
	 * 
	 * @return Value for property 'defaultCommand'.
	 */
	public G2sCommandInfo getDefaultCommand() {
		return this.defaultCommand;
	}

	/**
	 * Getter for property 'scriptFileName'.
	 * 
	 * @return Value for property 'scriptFileName'.
	 */
	public String getScriptFileName() {
		return this.scriptFileName;
	}

	/**
	 * Setter for property 'defaultCommand'.
	 * 
	 * @param defaultCommand Value to set for property 'defaultCommand'.
	 */
	public void setDefaultCommand(final G2sCommandInfo defaultCommand) {
		this.defaultCommand = defaultCommand;
	}

	/**
	 * Setter for property 'scriptFileName'.
	 * 
	 * @param scriptFileName Value to set for property 'scriptFileName'.
	 */
	public void setScriptFileName(final String scriptFileName) {
		this.scriptFileName = scriptFileName;
	}
}
