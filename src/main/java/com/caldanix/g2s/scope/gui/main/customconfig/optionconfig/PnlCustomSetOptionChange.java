/*
 * Lists the set-option-change component files for one schema version in a table and lets the user
 * refresh, remove or edit them. The list is rebuilt from
 * SetOptionChangeComponentMetadata.getInstances and pushed back into the table after every
 * refresh, remove and edit, so setOptionChangeData and the table stay in step. Editing opens the
 * selected component in a PnlSetOptionChangeEditor inside a generic dialog labelled "Save As",
 * with this panel registered as its custom-button callback. customButtonHit then asks for a file
 * name and description and writes the editor's current command text to a new XML file in the
 * component directory.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.optionconfig;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponentMetadata;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.SystemUtil;

public final class PnlCustomSetOptionChange extends JPanel implements ActionListener,
        Abstract2OptionDialog.CustomButtonCallback {

	/**
	 * Id of the refresh stock button, matched in actionPerformed; ids 109 and 110 are wired to
	 * Remove and to editSelected.
	 */
	private static final int BUTTON_REFRESH = 182;
	private static final long serialVersionUID = 1L;

	private JButton jbutDelete;
	private final G2SSchemaVersion schemaVersion;
	/**
	 * Replaced with a new list on each makeUsableList call; if loading throws, it is left as the
	 * new empty list.
	 */
	private List<SetOptionChangeComponentMetadata> setOptionChangeData;
	private PnlBasicTable table;

	public PnlCustomSetOptionChange(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;

		// Must run before initComponents, because the table is built from setOptionChangeData.
		this.makeUsableList(this.schemaVersion);

		this.initComponents();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (ButtonFacade.isMatch(e.getSource(), PnlCustomSetOptionChange.BUTTON_REFRESH)) {
			this.makeUsableList(this.schemaVersion);
			this.table.setList(this.setOptionChangeData);
		} else if (ButtonFacade.isMatch(e.getSource(), 109)) {
			// Removes only when a row is selected and the user confirms; the list is then reloaded
			// so the removed entry drops out of the table.
			if (this.table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this)) {
				final SetOptionChangeComponentMetadata selected = (SetOptionChangeComponentMetadata) this.table.getTable().getSelectedObject();
				selected.remove();
				this.makeUsableList(this.schemaVersion);
				this.table.setList(this.setOptionChangeData);
			}
		} else if (ButtonFacade.isMatch(e.getSource(), 110)) {
			this.editSelected();
		}
	}

	@Override
	public boolean customButtonHit(final Component parent) {
		// Acts only when the pressed button belongs to a DlgGenericDialog hosting a
		// PnlSetOptionChangeEditor; any other parent falls through to return false.
		if (parent instanceof DlgGenericDialog) {
			if (((DlgGenericDialog) parent).getCallback() instanceof PnlSetOptionChangeEditor) {
				try {
					final PnlSetOptionChangeEditor editor = (PnlSetOptionChangeEditor) ((DlgGenericDialog) parent).getCallback();

					final PnlGetFileDetails fileDetails = new PnlGetFileDetails("Save As File Details", "Save As");
					final DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
					dlg.loadAndGo(this);
					if (dlg.isResultPositive()) {
						// Appends ".xml" only when missing: "opts" becomes "opts.xml" and
						// "opts.xml" is kept. The check is case-sensitive, so "opts.XML" becomes
						// "opts.XML.xml".
						final String fileName = fileDetails.getFileName().endsWith(".xml") ? fileDetails.getFileName() : fileDetails.getFileName()
						        + ".xml";
						final String absoluteFileName = SetOptionChangeComponentMetadata.getComponentDir() + File.separator + fileName;

						// The new component is stamped with the current schema version, not with
						// the schemaVersion this panel lists.
						final SetOptionChangeComponent component = SetOptionChangeComponent.newInstance(absoluteFileName,
						        fileDetails.getDescription(), G2SSchemaVersion.getCurrentSchemaVersion());
						component.getMetadata().setDescription(fileDetails.getDescription());

						// Only the editor's raw command text is copied; its description, author
						// and version fields are not, and the description comes from the file
						// details dialog.
						component.setOptionChangeCommand(new XmlContent(editor.getCommandContent()));

						component.save();

						// True is returned only after a successful save; a cancelled file dialog
						// or any exception yields false.
						return true;
					}
				} catch (final Exception exp) {
					LoggerFacade.errorf(exp, "Unable to SaveAs Set Option Change data");
					DialogFacade.alertError(this, "Unable to SaveAs Set Option Change data" + exp.getMessage(),
					        "Failed to SaveAs setOptionChanges");
				}
			}
		}
		return false;
	}

	/**
	 * Opens the selected component in the editor dialog. On a positive result, applyChanges must
	 * run before save, because save writes whatever state the component holds.
	 */
	protected void editSelected() {
		if (this.table.isSomethingSelected()) {
			try {
				final SetOptionChangeComponentMetadata selected = (SetOptionChangeComponentMetadata) this.table.getTable().getSelectedObject();
				final SetOptionChangeComponent component = SetOptionChangeComponent.getInstance(SetOptionChangeComponentMetadata.getComponentDir() + File.separator + selected.getFileName());
				final PnlSetOptionChangeEditor editor = new PnlSetOptionChangeEditor(component);
				final DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
				dlg.setCustomButtonCallback(this);
				dlg.setCancelButtonText("Close");
				dlg.loadAndGo(this);
				if (dlg.isResultPositive()) {
					editor.applyChanges();
					editor.save();
				}
			} catch (final Exception e1) {
				SystemUtil.printStackTrace(e1);
				DialogFacade.alertError(this, "Unable to edit Set Option Change data" + e1.getMessage(),
				        "Failed to edit setOptionChanges");
			}

			// Reloads even after Close or an error, so a file written by Save As during the dialog
			// shows up in the table.
			this.makeUsableList(this.schemaVersion);
			this.table.setList(this.setOptionChangeData);
		}
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		this.jbutDelete = ButtonFacade.getStockButtonById(109, this, "Remove");

		this.table = new PnlBasicTable(SetOptionChangeComponentMetadata.class, this.setOptionChangeData);
		// Remove is enabled only for entries that are not read-only; when the selection clears,
		// selected is null and the button keeps its last state.
		this.table.getTable().getTable().getSelectionModel().addListSelectionListener(e -> {
			final SetOptionChangeComponentMetadata selected = (SetOptionChangeComponentMetadata) PnlCustomSetOptionChange.this.table.getTable().getSelectedObject();
			if (PnlCustomSetOptionChange.this.jbutDelete != null && selected != null) {
				PnlCustomSetOptionChange.this.jbutDelete.setEnabled(!selected.isReadOnly());
			}
		});
		// Any click opens the editor, since the click count is not checked.
		this.table.getTable().setMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				PnlCustomSetOptionChange.this.editSelected();
			}
		});

		final ButtonPanel tableControl = LayoutHelper.makeButtonPanel(this.jbutDelete,
		        ButtonFacade.getStockButtonById(110, this),
		        ButtonFacade.getStockButtonById(PnlCustomSetOptionChange.BUTTON_REFRESH, this, "Refresh"));

		final JLabel jlblTitle = new JLabel("Set Option Change");
		jlblTitle.setFont(FontFacade.BIG_BOLD);
		jlblTitle.setForeground(Color.BLUE);
		jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);

		this.add(LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheWestAndCenter(tableControl, jlblTitle),
		        LayoutHelper.addTitledBorderTo("Available Set Option Change Files", this.table)));
	}

	/**
	 * Rebuilds the backing list for the given schema version; failures are only printed, leaving
	 * an empty list.
	 */
	private void makeUsableList(final G2SSchemaVersion sv) {
		try {
			this.setOptionChangeData = new ArrayList<>();
			this.setOptionChangeData.addAll(SetOptionChangeComponentMetadata.getInstances(sv));
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
		}
	}
}
