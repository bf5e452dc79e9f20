/*
 * Swing panel that shows a documented SBX host definition's metadata for editing. Description,
 * author and algorithm version are editable, file name and G2S version are shown disabled, and two
 * processing flags appear as check boxes, of which only the comm-change one can be toggled.
 * initComponent builds every control once, seeded from the definition. The getters read the live
 * control values, so the owning editor can copy them back after the dialog closes. Through
 * InterfaceDialogable the panel also supplies the dialog's title, positive button label and
 * validation.
 */
package com.caldanix.g2s.scope.gui.main.startup.sbx.documented;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import uber.prime.utils.SystemUtil;

public final class PnlAlgorithmEditorSbxDocumented extends PnlFrameHarness
		implements ActionListener, InterfaceDialogable {

	/**
	 * Applied at the end of initComponent as the panel's preferred size, 400 by 210 pixels.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(
			400, 210);

	private static final long serialVersionUID = 1L;

	private JTextField algorithmVersion;
	private JTextField author;
	private JTextField description;
	/**
	 * Seeds the controls; getSchema and getPositiveButtonText read it directly rather than reading
	 * any control.
	 */
	private SbxDocumentedSmartHostDef hostDefinition;

	private JCheckBox setCommChange;
	private JCheckBox setOptionChange;
	private final String title;

	public PnlAlgorithmEditorSbxDocumented(final String title,
			final SbxDocumentedSmartHostDef hostDefinition) {

		super();
		this.title = title;
		// Errors while building the controls are shown in an error dialog instead of being thrown,
		// so the constructor always returns.
		try {
			this.hostDefinition = hostDefinition;
			initComponent();
		} catch (Exception e) {
			DialogFacade.alertError(this, "Load Error",
					"Unable to load host definition file - " + hostDefinition,
					"The following information may be useful to Contoso.", e);
			SystemUtil.printStackTrace(e);
		}

	}

	@Override
	public void actionPerformed(final ActionEvent event) {
	}

	public String getAlgorithmVersion() {
		return algorithmVersion.getText();
	}

	public String getAuthor() {
		return author.getText();
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		// Read-only state comes from the definition's metadata, not from a control, so it cannot
		// change while the panel is open.
		return hostDefinition.getMetadata().isReadOnly() ? null : "Save";
	}

	// getters
	public G2SSchemaVersion getSchema() {
		// Taken from the definition because the G2S version field is display-only, so the schema
		// version passes through edits unchanged.
		return hostDefinition.getMetadata().getSchemaVersion();
	}

	public String getScriptDescription() {
		return description.getText();
	}

	public String getTitle() {
		return title;
	}

	public boolean isProcessSetCommChange() {
		return setCommChange.isSelected();
	}

	public boolean isProcessSetOptionChange() {
		return setOptionChange.isSelected();
	}

	/**
	 * Only the description is required; an empty string is rejected, but text of spaces only
	 * passes.
	 */
	public boolean validateControl() {
		if (description.getText().isEmpty()) {
			DialogFacade.alertError(null,
					"Description field is required.  Please enter a description",
					"Missing Required Field");
			return false;
		}
		return true;

	}

	private void initComponent() {

		setLayout(new BorderLayout());

		// Disabled fields use black disabled text so their values stay readable.
		JTextField fileName = LayoutHelper.getNamedTextField("File Name : ",
				hostDefinition.getFileName());
		fileName.setEnabled(false);
		fileName.setDisabledTextColor(Color.BLACK);

		description = LayoutHelper.getNamedTextField("Description : ",
				hostDefinition.getMetadata().getDescription());
		author = LayoutHelper.getNamedTextField("Author : ",
				hostDefinition.getMetadata().getAuthor());
		algorithmVersion = LayoutHelper.getNamedTextField(
				"Algorithm Version : ", hostDefinition.getMetadata().getVersion());
		JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ",
				hostDefinition.getMetadata().getSchemaVersion().toDisplayable());
		schema.setEnabled(false);
		schema.setDisabledTextColor(Color.BLACK);

		// ------------------------------------------------------
		// comms and option checks
		// ------------------------------------------------------
		setCommChange = new JCheckBox("Process commConfig.setCommChange");
		setCommChange.setName(" ");
		setCommChange.setSelected(hostDefinition.isProcessSetCommChange());
		setCommChange.setEnabled(true);

		setOptionChange = new JCheckBox(
				"Process optionConfig.setOptionChange");
		setOptionChange.setName(" ");
		setOptionChange.setSelected(hostDefinition.isProcessSetOptionChange());
		// This box is disabled, so isProcessSetOptionChange always returns the value loaded from
		// the definition.
		setOptionChange.setEnabled(false);

		LabeledControlPanel lcp = new LabeledControlPanel(
				FontFacade.STANDARD,
				Color.BLUE,
				new Component[] {
						description,
						author,
						algorithmVersion,
						fileName,
						schema,
						setCommChange,
						setOptionChange });

		// Placed at BorderLayout.NORTH, so the panel keeps its preferred height and any extra
		// space stays below it.
		add(LayoutHelper.addTitledBorderTo(
				"Algorithm Information",
				lcp),
				BorderLayout.NORTH);
		setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
}
