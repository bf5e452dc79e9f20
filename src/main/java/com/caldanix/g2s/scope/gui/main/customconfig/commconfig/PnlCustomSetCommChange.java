/*
 * Lists the SetCommChange component files stored for a schema version in a table, with a Remove
 * button, an edit button and a Refresh button; clicking a row also opens the editor. Editing shows
 * a PnlSetCommChangeEditor in a dialog whose custom "Save As" button calls back into
 * customButtonHit, which asks for a file name and writes a new component. After each delete, edit
 * or refresh, makeUsableList reloads the metadata into a new list, and that list is pushed into
 * the table with setList.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.commconfig;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponentMetadata;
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

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.SystemUtil;

public class PnlCustomSetCommChange extends JPanel implements Abstract2OptionDialog.CustomButtonCallback, ActionListener 
{
	/**
	 * Stock button id used both to create the Refresh button and to match it as an event source.
	 */
	private static final int BUTTON_REFRESH = 182;
	
	private static final long	serialVersionUID	= 1L;
	/**
	 * Kept as a field so the selection listener can enable or disable it from the selected row's
	 * read-only flag.
	 */
	private JButton				jbutDelete;
	private final G2SSchemaVersion schemaVersion;
	/**
	 * Replaced by a new list on each reload, so the table only shows new data after setList is
	 * called with it.
	 */
	private List<SetCommChangeComponentMetadata> setCommChangeData;
	private PnlBasicTable table;

	/**
	 * makeUsableList must run before initComponents because the table is built from
	 * setCommChangeData. If loading throws, the list stays empty because it is assigned before
	 * getInstances is called.
	 */
	public PnlCustomSetCommChange (G2SSchemaVersion schemaVersion)
	{
		this.schemaVersion = schemaVersion;
		makeUsableList (this.schemaVersion);

		initComponents();
	}
	

	/**
	 * Matches the event source by stock id. Id 109, created as "Remove", deletes the selected
	 * entry after confirmation, and id 110 opens the editor.
	 */
	public void actionPerformed (final ActionEvent e)
	{
		if (ButtonFacade.isMatch (e.getSource (), BUTTON_REFRESH))
		{
			makeUsableList (schemaVersion);
			table.setList (setCommChangeData);
			return;
		}
		else if (ButtonFacade.isMatch (e.getSource (), 109))
		{
			// Because of short-circuit evaluation, the delete question is only asked when a row is
			// selected.
			if (table.isSomethingSelected () && DialogFacade.askDeleteQuestion (this))
			{
				SetCommChangeComponentMetadata selected = (SetCommChangeComponentMetadata) table.getTable ().getSelectedObject ();
				selected.delete ();
				makeUsableList (schemaVersion);
				table.setList (setCommChangeData);
			}

			return;
		}
		else if (ButtonFacade.isMatch (e.getSource (), 110))
		{
			editSelected ();
			return;
		}
	}


	/**
	 * Runs when the editor dialog's "Save As" button is pressed, and only does something when the
	 * parent is a DlgGenericDialog whose callback is the editor. It returns true only after the
	 * new file has been saved; on cancel, on error or with any other parent it returns false.
	 */
	public boolean customButtonHit (Component parent)
	{
		if (parent instanceof DlgGenericDialog)
		{
			if (((DlgGenericDialog) parent).getCallback () instanceof PnlSetCommChangeEditor)
			{
				try
				{
					PnlSetCommChangeEditor editor = (PnlSetCommChangeEditor) ((DlgGenericDialog) parent).getCallback ();
					PnlGetFileDetails fileDetails = new PnlGetFileDetails ("Save As File Details", "Save As");
					DlgGenericDialog dlg = new DlgGenericDialog (fileDetails);
					dlg.loadAndGo (this);

					if (dlg.isResultPositive ())
					{
						// Appends ".xml" unless it is already there, so "probe" becomes
						// "probe.xml" and "probe.xml" is kept; the check is case-sensitive, so
						// "probe.XML" becomes "probe.XML.xml".
						String fileName = fileDetails.getFileName ().endsWith (".xml") ? fileDetails.getFileName () : fileDetails.getFileName () + ".xml";
						String absoluteFileName = SetCommChangeComponentMetadata.getComponentDir () + File.separator + fileName;
						// The new component takes the current schema version, the file dialog's
						// description and the editor's raw command text. The editor's author and
						// version fields are not used here.
						SetCommChangeComponent component = SetCommChangeComponent.newInstance (absoluteFileName, fileDetails.getDescription (), G2SSchemaVersion.getCurrentSchemaVersion ());

						component.getMetadata ().setDescription (fileDetails.getDescription ());
						component.setCommChangeCommand (new XmlContent (editor.getCommandContent ()));

						component.save ();
						return true;
					}
					else
					{
						return false;
					}
				}
				catch (Exception exp)
				{
					LoggerFacade.errorf (exp, "Unable to SaveAs Set Comm Change data");

					DialogFacade.alertError (PnlCustomSetCommChange.this, "Unable to SaveAs Set Comm Change data" + exp.getMessage (), "Failed to SaveAs setCommChange");
					return false;
				}
			}

			return false;
		}

		return false;
	}


	/**
	 * Loads the component file named by the selected metadata and opens the editor with a "Save
	 * As" custom button and a "Close" cancel button. On a positive result the edits are applied
	 * and saved in place. The list reloads afterwards in every case, so files written by Save As
	 * show up.
	 */
	protected void editSelected ()
	{
		if (table.isSomethingSelected ())
		{
			try
			{
				SetCommChangeComponentMetadata selected = (SetCommChangeComponentMetadata) table.getTable ().getSelectedObject ();
				SetCommChangeComponent component = SetCommChangeComponent.getInstance (SetCommChangeComponentMetadata.getComponentDir () + File.separator + selected.getFileName ());

				PnlSetCommChangeEditor editor = new PnlSetCommChangeEditor (component);
				DlgGenericDialog dlg = new DlgGenericDialog (editor, "Save As");
				dlg.setCustomButtonCallback (this);
				dlg.setCancelButtonText ("Close");
				dlg.loadAndGo (this);

				if (dlg.isResultPositive ())
				{
					editor.applyChanges ();
					editor.save ();
				}
			}
			catch (Exception e)
			{
				// Load or save exceptions are only printed, and the reload below still runs.
				SystemUtil.printStackTrace (e);
			}

			makeUsableList (schemaVersion);
			table.setList (setCommChangeData);
		}
	}

	private void initComponents ()
	{
		setLayout (new BorderLayout ());

		jbutDelete = ButtonFacade.getStockButtonById (109, this, "Remove");

		// Table columns come from the metadata class, and rows come from the list loaded in the
		// constructor.
		table = new PnlBasicTable (SetCommChangeComponentMetadata.class, setCommChangeData);
		// The null check covers a selection event that fires after the selection is cleared.
		table.getTable ().getTable ().getSelectionModel ().addListSelectionListener (e -> 
		{
			SetCommChangeComponentMetadata selected = (SetCommChangeComponentMetadata) table.getTable ().getSelectedObject ();
			if (jbutDelete != null && selected != null)
			{
				jbutDelete.setEnabled (!selected.isReadOnly());
			}
		});

		// Any mouse click on the table opens the editor for the selected row, if there is one.
		table.getTable ().setMouseListener (new MouseAdapter () 
		{
			public void mouseClicked (MouseEvent e)
			{
				editSelected ();
			}
		});

		ButtonPanel tableControl = LayoutHelper.makeButtonPanel (new Component[] { 
				jbutDelete,
				ButtonFacade.getStockButtonById (110, this), 
				ButtonFacade.getStockButtonById (BUTTON_REFRESH, this, "Refresh")
		});

		// Add Title to page
		JLabel jlblTitle = new JLabel ("Set Comm Change");
		jlblTitle.setFont (FontFacade.BIG_BOLD);
		jlblTitle.setForeground (Color.BLUE);
		jlblTitle.setHorizontalAlignment (JLabel.CENTER);

		add (LayoutHelper.pinToTheNorthAndCenter (LayoutHelper.pinToTheWestAndCenter (tableControl, jlblTitle), 
				LayoutHelper.addTitledBorderTo ("Available Set Comm Change Files", table)));
	}


	private void makeUsableList (final G2SSchemaVersion sv)
	{
		try
		{
			setCommChangeData = new ArrayList<> ();
			setCommChangeData.addAll (SetCommChangeComponentMetadata.getInstances (sv));
		}
		catch ( Exception e)
		{
			SystemUtil.printStackTrace (e);
		}
	}
}
