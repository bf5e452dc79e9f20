/*
 * Edits a parameter that names an event-subscription file, chosen from the configs that
 * EventSubscriptionConfigMetadata.getInstances returns for the panel's schema version. The combo
 * shows each config as "description (file name)", and the stored value, a file name, is matched
 * ignoring case at build time. The Edit button opens the selected config in a tree-editor dialog
 * whose extra "Save As" button calls back into customButtonHit. The New button asks for a name and
 * description, then opens a fresh config in the same kind of editor. The New and Save As paths
 * write a file, reload the combo from getInstances and try to select the saved entry.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.customconfig.events.PnlAskEventSubNameAndDescription;
import com.caldanix.g2s.scope.gui.main.customconfig.events.PnlEventSubscriptionTree;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

public final class PnlEditEventSubscriptionParameter extends StartupEditorValueControlSkeleton implements ActionListener, Abstract2OptionDialog.CustomButtonCallback {

	/**
	 * These ids are given to ButtonFacade when the buttons are built and matched against the event
	 * source in actionPerformed, so they must stay distinct.
	 */
	private static final int BUTTON_EDIT = 0x8A; // 138
	private static final int BUTTON_NEW = 0xDC; // 220
	/**
	 * Appended to a subscription name that lacks it: "mySubs" becomes "mySubs.xml". The check is
	 * case-sensitive, so "A.XML" becomes "A.XML.xml".
	 */
	private static final String FILE_EXTENSION = ".xml";
	private static final long serialVersionUID = 1L;

	private JComboBox<EventSubscriptionConfigMetadata> chooser;
	/**
	 * Set only by editSelected and read by customButtonHit, so Save As acts on the config open in
	 * the current edit dialog.
	 */
	private PnlEventSubscriptionTree editor;
	private final G2SSchemaVersion schemaVersion;

	public PnlEditEventSubscriptionParameter(final G2SSchemaVersion schemaVersion, final ParameterWrapper parameter) {
		super(parameter);
		this.schemaVersion = schemaVersion;
		initComponents();
	}

	@Override
    public void actionPerformed(final ActionEvent e) {
	    if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)) {
	        if (chooser.getSelectedItem() != null) {
	            editSelected((EventSubscriptionConfigMetadata)chooser.getSelectedItem());
	        }
	    } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_NEW)) {

	        final PnlAskEventSubNameAndDescription name = new PnlAskEventSubNameAndDescription();
	        DlgGenericDialog dlg = new DlgGenericDialog(name);
	        dlg.loadAndGo(this);

	        if (dlg.isResultPositive()) {
	            // The entered name serves as the config's name and, with the extension rule, as
	            // its file name.
	            final String fileNameToUse = name.getEventSubName().endsWith(FILE_EXTENSION) ? name.getEventSubName() : name.getEventSubName() + FILE_EXTENSION;
	            final EventSubscriptionConfig config = EventSubscriptionConfig.newInstance(fileNameToUse, name.getEventSubName(), schemaVersion);
	            config.getMetadata().setDescription(name.getDescription());
	            final PnlEventSubscriptionTree eventEditor = new PnlEventSubscriptionTree(schemaVersion, config);
	            dlg = new DlgGenericDialog(eventEditor);
	            dlg.loadAndGo(this);
	            // Cancelling either dialog drops the new config without writing anything.
	            if (dlg.isResultPositive()) {
	                eventEditor.applyChanges();
	                eventEditor.save();
	                reloadEventSubscriptionList();
	                chooser.setSelectedItem(config.getMetadata());
	            }
	        }
	    }

	}

    /**
     * Runs as the "Save As" callback of the dialog that editSelected opens. It applies the
     * editor's pending changes, rewrites the current config's metadata (writable, new name,
     * description, file name and a path under the component directory), and saves the config
     * there. It returns true after saving and reselecting, and false if the name dialog is
     * cancelled or any step throws.
     */
    public boolean customButtonHit(final Component parent) {

	    final PnlAskEventSubNameAndDescription name = new PnlAskEventSubNameAndDescription();
        final DlgGenericDialog dlg = new DlgGenericDialog(name);
        dlg.loadAndGo(this);

        if (dlg.isResultPositive()) {
            try {
                final String fileNameToUse = name.getEventSubName().endsWith(FILE_EXTENSION) ? name.getEventSubName() : name.getEventSubName() + FILE_EXTENSION;
                editor.applyChanges();
                final EventSubscriptionConfig config = editor.getCurrentConfig();
                config.getMetadata().setReadOnly(false);
                config.getMetadata().setName(name.getEventSubName());
                config.getMetadata().setDescription(name.getDescription());
                config.getMetadata().setFileName(fileNameToUse);
                config.getMetadata().setAbsoluteFileName(EventSubscriptionConfigMetadata.getComponentDir() + File.separator + fileNameToUse);
                config.save();
                reloadEventSubscriptionList();
                // JComboBox changes the selection only if a reloaded item equals this metadata;
                // otherwise the first reloaded item stays selected.
                chooser.setSelectedItem(config.getMetadata());
                return true;
            } catch (final Exception e) {
                SystemUtil.printStackTrace(e);
            }
        }
        return false;
    }

	public String getLabel() {
		final EventSubscriptionConfigMetadata selected = (EventSubscriptionConfigMetadata)chooser.getSelectedItem();
		// Keeps the stored label when nothing is selected.
		if (selected == null) {
			return getParameter().getLabel();
		}
		return (selected.getDescription() + " (" + selected.getFileName() + ")");
	}

	public String getTitle() {
		return "Edit Event Subscription : " + getParameter().getPrompt();
	}

	@Override
	public String getValue() {
	    final EventSubscriptionConfigMetadata selected = (EventSubscriptionConfigMetadata)chooser.getSelectedItem();
	    // Keeps the stored value when nothing is selected.
	    if (selected == null) {
	        return getParameter().getValue();
	    }
	    return selected.getFileName();
	}

	protected void editSelected(final EventSubscriptionConfigMetadata selected) {
		try {
			// Loads the file by joining the component directory and the selected file name, so the
			// file must exist there under that name.
			final EventSubscriptionConfig config = EventSubscriptionConfig.getInstance(EventSubscriptionConfigMetadata.getComponentDir() + File.separator + selected.getFileName());
			editor = new PnlEventSubscriptionTree(schemaVersion, config);
			final DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
			dlg.setCustomButtonCallback(this);
			dlg.setCancelButtonText("Close");
			dlg.loadAndGo(this);
			// A positive result saves the edited config back to the file it was loaded from;
			// "Close" leaves it unsaved.
			if (dlg.isResultPositive()) {
				editor.applyChanges();
				editor.save();
			}
		} catch (final Exception e1) {
			SystemUtil.printStackTrace(e1);
		}
	}

	/**
	 * Looks up the file name in a fresh getInstances list, so the index fits the combo only if
	 * both calls list the configs in the same order. A null name or a lookup failure is caught
	 * and, like a missing match, gives 0.
	 */
	private int findSelectedEntry(final String currentFile) {
		try {
			EventSubscriptionConfigMetadata[] list;
			list = EventSubscriptionConfigMetadata.getInstances(schemaVersion).toArray(new EventSubscriptionConfigMetadata[0]);
			for(int ii=0; ii<list.length; ii++) {
				if (currentFile.equalsIgnoreCase(list[ii].getFileName())) {
					return ii;
				}
			}
			return 0;
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
			return 0;
		}
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(5, 5, 5, 5));

		try {
			// If setSelectedIndex throws, for example index 0 on an empty list, the combo built
			// here is kept. The empty fallback combo is created only when the failure comes before
			// the combo exists.
			chooser = new JComboBox<EventSubscriptionConfigMetadata>(EventSubscriptionConfigMetadata.getInstances(schemaVersion).toArray(new EventSubscriptionConfigMetadata[0]));
			chooser.setRenderer(new MyListCellRenderer());
			chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
			if (chooser == null) {
				chooser = new JComboBox<EventSubscriptionConfigMetadata>();
				chooser.setRenderer(new MyListCellRenderer());
			}
		}

		add(LayoutHelper.pinToCenterAndEast(chooser,
				LayoutHelper.placeInHorizontalGrid(new Component[] {
						ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit"),
						ButtonFacade.getStockJideButtonById(BUTTON_NEW, this, "New") }), 5, 5), BorderLayout.CENTER);
	}

	private void reloadEventSubscriptionList() {
        // Clearing and then adding makes the first added item the selection. A lookup failure
        // leaves the combo empty.
        chooser.removeAllItems();
        try {
            for(EventSubscriptionConfigMetadata eventSubConfig : EventSubscriptionConfigMetadata.getInstances(schemaVersion).toArray(new EventSubscriptionConfigMetadata[0])) {
                chooser.addItem(eventSubConfig);
            }
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to reload event subscriptions.");
        }
    }

	private class MyListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		MyListCellRenderer() {
			// Nothing to do
		}

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			final EventSubscriptionConfigMetadata entry = (EventSubscriptionConfigMetadata)value;
			// A null value arrives when nothing is selected, and it keeps the default rendering.
			if (entry == null) {
				return label;
			}

			label.setText(entry.getDescription() + " (" + entry.getFileName() + ")");

			return label;
		}
	}

}
