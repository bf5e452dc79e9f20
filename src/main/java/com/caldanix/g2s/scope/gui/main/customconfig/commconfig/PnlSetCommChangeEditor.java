/*
 * Edits one SetCommChange component inside a generic dialog through InterfaceDialogable:
 * description, author and version fields, plus an XML command text editor. validateControl parses
 * the text as XML, applyChanges copies the fields and text into the component, and save writes it.
 * Only applyChanges moves edits into the component, so it must run before save.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.commconfig;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

public class PnlSetCommChangeEditor extends JPanel implements InterfaceDialogable 
{
	private static final Dimension	DEFAULT_DIMENSIONS	= new Dimension (850, 400);
	private static final long		serialVersionUID	= 1L;
	/**
	 * The component being edited; its metadata changes only when applyChanges runs.
	 */
	private final SetCommChangeComponent component;
	private JTextField				description;
	private JTextField				author;
	private JTextField				version;
	private PnlTextEditor			command;


	public PnlSetCommChangeEditor (final SetCommChangeComponent component)
	{
		this.component = component;

		initComponents ();
	}

	
	/**
	 * Copies the three fields into the metadata and wraps the editor text as is; the XML check
	 * lives in validateControl.
	 */
	public void applyChanges ()
	{
		this.component.getMetadata ().setDescription (description.getText ());
		this.component.getMetadata ().setAuthor (author.getText ());
		this.component.getMetadata ().setVersion (version.getText ());

		this.component.setCommChangeCommand (new XmlContent (getCommandContent ()));
	}

	/**
	 * Returns the raw editor text; PnlCustomSetCommChange also reads it when saving a new copy.
	 */
	public String getCommandContent ()
	{
		return command.getText ();
	}


	public JComponent getMainControl ()
	{
		return this;
	}


	/**
	 * Returns null instead of a label when the component's metadata is read-only.
	 */
	@Override
	public String getPositiveButtonText ()
	{
		return component.getMetadata ().isReadOnly () ? null : "Save";
	}


	public String getTitle ()
	{
		return "Set Comm Change Editor";
	}

	/**
	 * Write failures are logged and reported to the user in an error dialog.
	 */
	public void save () 
	{
		try
		{
			this.component.save ();
		}
		catch (Exception e)
		{
			LoggerFacade.errorf (e, "Unable to save component");

			DialogFacade.alertError (this, "Unable to save component. Your changes were not written.\n" + e.getMessage (), "Save Error");
		}
	}


	/**
	 * Returns true only when the editor text parses as XML. On failure it logs the error and shows
	 * the parser message in an error dialog.
	 */
	public boolean validateControl ()
	{
		try
		{
			W3CUtils.parse (new XmlContent (getCommandContent ()));
			return true;
		}
		catch (Exception e)
		{
			LoggerFacade.errorf (e, "Unable to parse setCommChange XML content.");

			DialogFacade.alertError (this, "Unable to parse setCommChange XML content. Please check your changes.\n" + e.getMessage (), "XML Parse Error");
			return false;
		}
	}


	private void initComponents ()
	{
		setLayout (new BorderLayout ());

		// File name and schema version are disabled but drawn in black, so they stay readable
		// without being editable.
		JTextField fileName = LayoutHelper.getNamedTextField ("File Name : ", this.component.getMetadata ().getFileName ());
		fileName.setEnabled (false);
		fileName.setDisabledTextColor (Color.black);
		description = LayoutHelper.getNamedTextField ("Description : ", this.component.getMetadata ().getDescription ());
		author = LayoutHelper.getNamedTextField ("Author : ", this.component.getMetadata ().getAuthor ());
		version = LayoutHelper.getNamedTextField ("Version : ", this.component.getMetadata ().getVersion ());
		JTextField schema = LayoutHelper.getNamedTextField ("G2S Version : ", this.component.getMetadata ().getSchemaVersion ().toDisplayable ());
		schema.setEnabled (false);
		schema.setDisabledTextColor (Color.black);

		this.command = new PnlTextEditor (true);
		// The command is loaded pretty-printed, so after applyChanges the saved text is this
		// reformatted version plus any edits.
		this.command.loadFromString (this.component.getSetCommChangeCommand ().prettyPrint ());
		this.command.setPreferredSize (DEFAULT_DIMENSIONS);
		this.command.setEditable (true);
		LabeledControlPanel lcp = new LabeledControlPanel (
				FontFacade.STANDARD, 
				Color.BLUE, 
				new Component[] { 
						description, 
						author, 
						version,
						fileName, 
						schema
		});

		JLabel jlblInfo = new JLabel ("Unique 'configurationId' will be automatically assigned at runtime.", SwingConstants.LEADING) ;
		jlblInfo.setFont (FontFacade.STANDARD_BOLD);
		jlblInfo.setForeground (Color.BLUE);

		add (LayoutHelper.addTitledBorderTo ("Set Option Change Component", lcp), BorderLayout.NORTH);
		add (LayoutHelper.pinToTheNorthAndCenter (
				jlblInfo,
				this.command, 
				3, 
				3), BorderLayout.CENTER);
	}
}
