package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * When configuring an Algorithm, the script can use a PICK_A_DEVICE for a specified
 * device class.  However, we need to know what device class list we need to use.
 * 
 * This class helps me with that problem.
 * 
 */
public class PnlSelectCommandGroupClass extends JPanel implements InterfaceDialogable {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The chooser. */
	private JComboBox<String> chooser;

	/** The schema. */
	private final G2SSchemaVersion schema;

	/**
	 * Instantiates a new pnl select command group class.
	 * 
	 * @param schema
	 *            the schema
	 */
	public PnlSelectCommandGroupClass( final G2SSchemaVersion schema ) {
		super();
		this.schema = schema;
		this.initComponent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Select";
	}

	/**
	 * Gets the selected device class.
	 * 
	 * @return the selected device class
	 */
	public String getSelectedDeviceClass() {
		return ( String ) this.chooser.getSelectedItem();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Select Device Class for Command Group";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		return true;
	}

	/**
	 * Inits the component.
	 */
	private void initComponent() {
		this.setLayout( new BorderLayout() );
		this.setLayout( new BorderLayout() );
		// The combo holds facet strings, not device class objects, so getSelectedDeviceClass
		// returns one of those strings or null when the list is empty.
		this.chooser = new JComboBox<>( this.makeDeviceClassList() );
		this.add( this.chooser, BorderLayout.CENTER );
	}

	/**
	 * Make device class list.
	 * 
	 * @return the string[]
	 */
	private String[ ] makeDeviceClassList() {
		final List< String > list = new ArrayList<>();

		for ( final G2sDeviceClassSet.FakeDeviceClass deviceClass : this.schema.getDeviceClasses().getDeviceClasses() ) {
			// The "all" pseudo-class is left out so the user must pick one concrete class.
			if ( deviceClass.isAll() ) {
				continue;
			}

			list.add( deviceClass.getFacet() );
		}

		return list.toArray( new String[ 0 ] );

	}
}
