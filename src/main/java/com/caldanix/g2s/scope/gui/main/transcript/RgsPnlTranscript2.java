/*
 * Extends the transcript panel so its right-click menu can turn one captured
 * optionConfig.setOptionChange or commConfig.setCommChange command into a saved component file.
 * The panel returns an RgsTranscriptMouseAdapter, whose createMenu returns an RgsTranscript2Menu.
 * That menu adds each export item only when every selected message is of the matching command.
 * Choosing an item sends its command string to actionPerformed, which asks for a file name and
 * description, checks them, then builds and saves the component. Any other command goes to the
 * base menu.
 */
package com.caldanix.g2s.scope.gui.main.transcript;

import com.caldanix.common.gui.buttons.ImageRepository;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.menus.MenuHelperFacade;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponentMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponentMetadata;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.Transcript2ControlFactory;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2Menu;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2Support;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import uber.prime.logger.LoggerFacade;

public final class RgsPnlTranscript2 extends PnlTranscript2 {

	private static final long serialVersionUID = 1L;

	public RgsPnlTranscript2(
			final TranscriptConfig configOptions,
			final Transcript2ControlFactory.Transcript2ControlConfig config,
			final String filterKey) {
		super(configOptions, config, filterKey);
	}	

	/**
	 * Hands the table and config to the RGS adapter, so menus built from this panel carry the
	 * export options.
	 */
	protected MouseAdapter createMouseAdapter(final GenericFilterEntryTable<TranscriptableMessage> table, final TranscriptConfig configOptions) {
		return new RgsTranscriptMouseAdapter(table, configOptions);
	}

	/**
	 * Differs from its base only in the menu it creates.
	 */
	static class RgsTranscriptMouseAdapter extends Transcript2Support.TranscriptMouseAdapter {
		RgsTranscriptMouseAdapter(final GenericFilterEntryTable<TranscriptableMessage> sourceTable, final TranscriptConfig configOptions) {
			super(sourceTable, configOptions);
		}

		protected Transcript2Menu createMenu(final JComponent parent, final Collection<TranscriptableMessage> messages, final String protocol) {
			return new RgsTranscript2Menu(parent, messages, protocol);
		}
	}

	static class RgsTranscript2Menu extends Transcript2Menu {
		/**
		 * Action command strings that tie the items built in addSetCommChange and
		 * addOptionConfigMenu to their branches in actionPerformed.
		 */
		static final String SET_COMM_CHANGE_EXPORT = "set_comm_change_export";
		static final String TT_EXPORT = "tt_export";
		private static final long serialVersionUID = 1L;

		public RgsTranscript2Menu(final JComponent parent, final Collection<TranscriptableMessage> messages, final String protocol) {
			super(parent, messages, protocol);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (e.getActionCommand().equals(SET_COMM_CHANGE_EXPORT)) {
				// Exactly one message must be selected; an empty selection also stops here with
				// the same alert.
				if (getSelectedMessages().size()!=1) {
					DialogFacade.alertError(this, "You cannot create more than one setCommChange component at one time.", "Set Comm Change Component Error");
					return;
				}
				// These start empty, and each pass of the loop below reopens the details dialog
				// filled with the values last entered, so a rejected name or description can be
				// edited rather than retyped.
				String fileName = "";
				String description = "";
				String xmlFilename;
				
				do {
				    final PnlGetFileDetails fileDetails = new PnlGetFileDetails("Export Set Comm Change Component Details", "Save", fileName, description);
					final DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
					dlg.loadAndGo(this);
					// Cancelling the dialog on any pass ends the export with nothing saved.
					if (!dlg.isResultPositive()) {
						return;
					}
					fileName = fileDetails.getFileName();
					description = fileDetails.getDescription();
					// The component file name is the entered name plus .xml, so entering abc is
					// checked and saved as abc.xml.
					xmlFilename = fileName+".xml";
				}
				while (!validateSetCommChange(fileName, xmlFilename, description));
				// The break at the end means only the first selected message is used; the size
				// check above already limits the selection to one.
				for(final TranscriptableMessage message : getSelectedMessages()) {
					// The name, summary and description metadata all take the entered description.
					final SetCommChangeComponent component = SetCommChangeComponent.newInstance(xmlFilename, description, G2SSchemaVersion.getDefault());
					component.setCommChangeCommand(message.getMessage());					
					final SetCommChangeComponentMetadata data = component.getMetadata();
					data.setName(description);
					data.setSummary(description);
					data.setDescription(description);
					// A save failure is shown in a dialog and logged with the exception, and the
					// method then returns without asking again.
					try {
						LoggerFacade.infof("New Set Comm Change component: %s", component);
						component.save();
						DialogFacade.showInformational(this, "Created Set Comm Change component '"+description+"' ["+fileName+"].", "Set Comm Change Component");
					} catch (final SetCommChangeComponent.SetCommChangeComponentException ex) {
						DialogFacade.alertError(this, "Failed to create Set Comm Change component, Check log for more details.", "Set Comm Change Component File Error");
						LoggerFacade.errorf(ex, "%s", ex.getMessage());
					}
					break;					
				}
				return;
			}
			// Follows the same steps as the Set Comm Change branch, using the Set Option Change
			// component types and validate.
			if(e.getActionCommand().equals(TT_EXPORT)) {
				if (getSelectedMessages().size()!=1) {
					DialogFacade.alertError(this, "You cannot create more than one setOptionChange component at one time.", "Set Option Change Component Error");
					return;
				}
				String fileName = "";
				String description = "";
				String xmlFilename;
				
				do {
				    final PnlGetFileDetails fileDetails = new PnlGetFileDetails("Export Set Option Change Component Details", "Save", fileName, description);
					final DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
					dlg.loadAndGo(this);
					if (!dlg.isResultPositive()) {
						return;
					}
					fileName = fileDetails.getFileName();
					description = fileDetails.getDescription();
					xmlFilename = fileName+".xml";
				}
				while (!validate(fileName, xmlFilename, description));
				for(final TranscriptableMessage message : getSelectedMessages()) {
					final SetOptionChangeComponent component = SetOptionChangeComponent.newInstance(xmlFilename, description, G2SSchemaVersion.getDefault());
					component.setOptionChangeCommand(message.getMessage());					
					final SetOptionChangeComponentMetadata data = component.getMetadata();
					data.setName(description);
					data.setSummary(description);
					data.setDescription(description);
					try {
						LoggerFacade.infof("New Set Option Change component: %s", component);
						component.save();
						DialogFacade.showInformational(this, "Created Set Option Change component '"+description+"' ["+fileName+"].", "Set Option Change Component");
					} catch (final SetOptionChangeComponent.SetOptionChangeComponentException ex) {
						DialogFacade.alertError(this, "Failed to create Set Option Change component, Check log for more details.", "Set Option Change Component File Error");
						LoggerFacade.errorf(ex, "%s", ex.getMessage());
					}
					break;					
				}
				return;
			
			}
			// Commands not handled above go to the base menu.
			super.actionPerformed(e);
		}
		
		@Override
		protected void addExtraMenuOptions() {
			// Base options come first, then the Set Option Change item, then the Set Comm Change
			// item, each added item followed by its own separator.
			super.addExtraMenuOptions();
			if(setOptionChangeIsSelected()) {
				addOptionConfigMenu();
			}
			if(setCommChangeIsSelected()) {
				addSetCommChange();
			}
		}

		private void addOptionConfigMenu() {
			final JMenuItem exportToComponents = MenuHelperFacade.getMenuItem("Export to Set Option Change Components", ImageRepository.getRepository().getByPathName("16x16/File-Export.png").getImage(), TT_EXPORT, this, true);
			add(exportToComponents);
			addSeparator();
		}

		private void addSetCommChange() {
			final JMenuItem exportToComponents = MenuHelperFacade.getMenuItem("Export to Set Comm Change Components", ImageRepository.getRepository().getByPathName("16x16/File-Export.png").getImage(), SET_COMM_CHANGE_EXPORT, this, true);
			add(exportToComponents);
			addSeparator();
		}

		/**
		 * Returns false at the first selected message that is not a commConfig.setCommChange
		 * command; with no selection the loop never runs and the result is true.
		 */
		private boolean setCommChangeIsSelected() {
			for (final TranscriptableMessage selectedMessage : getSelectedMessages()) {
				 if(!selectedMessage.isCommand("commConfig.setCommChange")) {
					 return false;
				 }
			}
			return true;
		}

		/**
		 * Same test as setCommChangeIsSelected for optionConfig.setOptionChange, and also true on
		 * an empty selection.
		 */
		private boolean setOptionChangeIsSelected() {
			for (final TranscriptableMessage selectedMessage : getSelectedMessages()) {
				 if(!selectedMessage.isCommand("optionConfig.setOptionChange")) {
					 return false;
				 }
			}
			return true;
		}
		
		/**
		 * Rejects the entry if a component file with the .xml name already exists, or if the
		 * description is already used under the default schema version. Each rejection shows why
		 * and makes the caller ask again. The file check runs first, so when both clash only the
		 * file name is reported.
		 */
		private boolean validate(final String fileName, final String xmlFilename, final String description) {
			if (SetOptionChangeComponentMetadata.exists(xmlFilename)) {
				DialogFacade.showInformational(this, "Component filename '"+fileName+"' already exists.  Please try again.", "Set Option Change Component Error");
				return false;
			}
			if (!SetOptionChangeComponentMetadata.isDescriptionUnique(G2SSchemaVersion.getDefault(), description)) {
				DialogFacade.showInformational(this, "Component description '"+description+"' already exists.  Please try again.", "Set Option Change Component Error");
				return false;
			}
			return true;
		}
		
		/**
		 * Same checks as validate, made against Set Comm Change component metadata.
		 */
		private boolean validateSetCommChange(final String fileName, final String xmlFilename, final String description) {
			if (SetCommChangeComponentMetadata.exists(xmlFilename)) {
				DialogFacade.showInformational(this, "Component filename '"+fileName+"' already exists.  Please try again.", "Set Comm Change Component Error");
				return false;
			}
			if (!SetCommChangeComponentMetadata.isDescriptionUnique(G2SSchemaVersion.getDefault(), description)) {
				DialogFacade.showInformational(this, "Component description '"+description+"' already exists.  Please try again.", "Set Comm Change Component Error");
				return false;
			}
			return true;
		}		
	}
}
