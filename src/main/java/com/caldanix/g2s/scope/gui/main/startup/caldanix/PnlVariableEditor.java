/*
 * Dialog body for creating or editing one script variable: its name, device class, type,
 * description, and a default value. The default is either one of the built-in device constants or
 * a hard-coded device ID. A null variable means create mode, which starts with blank fields and
 * checks the name for uniqueness against the supplied collection. A non-null variable fills every
 * control from its values. The owning dialog calls validateControl and then reads the results
 * through the getters, where getVValue turns the default-value choice back into a string. The
 * spinner is enabled only while the hard-coded entry is selected.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import static com.caldanix.common.gui.layout.LayoutHelper.addTitledBorderTo;
import static com.caldanix.common.gui.layout.LayoutHelper.getNamedTextField;
import static com.caldanix.common.gui.layout.LayoutHelper.placeInVerticalGrid;
import static com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES;
import static com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE;
import static com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE;
import static com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable.getConstant;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.startup.common.VariableComboBox.MyListCellRenderer;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.VariableType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.MathUtil;
import uber.prime.utils.TextUtil;

/**
 * The Class PnlVariableEditor.
 */
public final class PnlVariableEditor extends JPanel implements InterfaceDialogable {
	
	/** The Constant DEFAULT_PREFERRED_SIZE. */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 350, 225 );
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The chooser. */
	private NumericIntegerSpinner chooser;
	
	/** The this variable. */
	private final Variable thisVariable;
	
	/** The variables. */
	private final Collection< Variable > variables;
	
	/** The v description. */
	private JTextField vDescription;
	
	/** The v device class. */
	private JComboBox< DeviceClass > vDeviceClass;
	
	/** The v name. */
	private JTextField vName;
	
	/** The v type. */
	private JComboBox< VariableType > vType;
	
	/** The v value. */
	private JComboBox< Object > vValue;
	
	/**
	 * Instantiates a new pnl variable editor.
	 * 
	 * @param variables the variables
	 * @param theVariable the the variable
	 */
	public PnlVariableEditor( final Collection< Variable > variables, final Variable theVariable ) {
		super();
		this.variables = variables;
		this.thisVariable = theVariable;
		// Both fields must be assigned first, because initComponents reads thisVariable to fill
		// the controls.
		this.initComponents();
	}
	
	/**
	 * Gets the device class.
	 * 
	 * @return the device class
	 */
	public DeviceClass getDeviceClass() {
		return ( DeviceClass ) this.vDeviceClass.getSelectedItem();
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
		return "Save";
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Variable Information";
	}
	
	/**
	 * Gets the v description.
	 * 
	 * @return the v description
	 */
	public String getVDescription() {
		return this.vDescription.getText();
	}
	
	/**
	 * Gets the v name.
	 * 
	 * @return the v name
	 */
	public String getVName() {
		return this.vName.getText();
	}
	
	/**
	 * Gets the v type.
	 * 
	 * @return the v type
	 */
	public VariableType getVType() {
		return ( VariableType ) this.vType.getSelectedItem();
	}
	
	/**
	 * Gets the v value.
	 * 
	 * @return the v value
	 */
	public String getVValue() {
		
		// A hard-coded ID is returned as the spinner's current integer passed through
		// TextUtil.newString. Any other selection is one of the three device constants, and that
		// variable's name is returned instead.
		if ( ( this.vValue.getSelectedItem() instanceof String ) && this.vValue.getSelectedItem().toString()
				.equalsIgnoreCase( "Hard Coded Device ID" ) ) { return TextUtil.newString( this.chooser
				.getCurrentValue() ); }
		
		return ( ( Variable ) this.vValue.getSelectedItem() ).getName();
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		
		//			We must have a name.

		if ( this.getVName().isEmpty() ) {
			DialogFacade.alertError( this, "You must provide a Variable Name.  Please try again.", "Input Error" );
			return false;
		}
		
		//			We don't permit duplication of names (if we are creating, not editing).

		if ( this.thisVariable == null ) {
			for ( final Variable variable : this.variables ) {
				
				// Names are compared with case-sensitive equals, so 'Dev' and 'dev' count as
				// different. In edit mode this loop is skipped, so renaming onto an existing name
				// is accepted.
				if ( variable.getName().equals( this.getVName() ) ) {
					DialogFacade
							.alertError(
									this,
									"You must provide a unique Variable Name.  A variable already exists with that name.  Please try again.",
									"Input Error" );
					return false;
				}
				
			}
		}
		
		//			Device Class can only be a real device class.

		if ( this.getDeviceClass().isAll() || this.getDeviceClass().isNone() ) {
			// Reached when the selected class is the all or none value, even though the list was
			// built with the multi-device filter.
			DialogFacade.alertError( this, "The Device Class is a value that does not make sense.  Please try again.",
					"Input Error" );
			return false;
		}
		
		//			All valid.

		return true;
	}
	
	/**
	 * Gets the chooser.
	 * 
	 * @return the chooser
	 */
	NumericIntegerSpinner getChooser() {
		return this.chooser;
	}
	
	/**
	 * Gets the v value.
	 * 
	 * @return the v value
	 */
	JComboBox< Object > getvValue() {
		return this.vValue;
	}
	
	/**
	 * Filter device classes.
	 * 
	 * @return the device class[]
	 */
	private DeviceClass[ ] filterDeviceClasses() {
		final List< DeviceClass > result = new ArrayList<>();
		
		for ( final DeviceClass deviceClass : DeviceClass.values() ) {
			
			// Only classes that report multi-device are offered, in enum declaration order.
			if ( deviceClass.isMultiDevice() ) {
				result.add( deviceClass );
			}
			
		}
		
		return result.toArray( new DeviceClass[ 0 ] );
		
	}
	
	/**
	 * Inits the components.
	 */
	private void initComponents() {
		
		this.setLayout( new BorderLayout() );
		
		// Create mode starts with an empty name and description; edit mode copies them from the
		// variable.
		this.vName = getNamedTextField( "Name : ", this.thisVariable == null ? "" : this.thisVariable.getName() );
		
		// DEVICE_ID is the only type offered. Because the combo box is not editable,
		// setSelectedItem with a value absent from this list leaves DEVICE_ID selected.
		this.vType = new JComboBox<>( new VariableType[ ] { VariableType.DEVICE_ID,
		} );
		this.vType.setName( "Type" );
		this.vType.setSelectedItem( this.thisVariable == null ? VariableType.STRING : this.thisVariable.getType() );
		
		this.vDeviceClass = new JComboBox<>( this.filterDeviceClasses() );
		this.vDeviceClass.setName( "Device Class" );
		// Preselects the variable's class, or ALL in create mode. As with the type box, a value
		// not among the filtered classes does not change the selection.
		this.vDeviceClass.setSelectedItem( this.thisVariable == null ? DeviceClass.ALL : this.thisVariable
				.getDeviceClass() );
		
		this.vDescription = getNamedTextField( "Description : ",
				this.thisVariable == null ? "" : this.thisVariable.getDescription() );
		
		final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLACK, new Component[ ] {
				this.vName, this.vDeviceClass, this.vType, this.vDescription,
		} );
		
		this.vValue = new JComboBox<>();
		this.vValue.setFont( FontFacade.STANDARD );
		this.vValue.setRenderer( new MyListCellRenderer() );
		// The three constants are added before the item listener is attached. The automatic
		// selection of the first added item, ALL_DEVICES, therefore never reaches the listener
		// while the chooser is still null.
		this.vValue.addItem( ALL_DEVICES );
		this.vValue.addItem( FIRST_DEVICE );
		this.vValue.addItem( PICK_A_DEVICE );
		this.vValue.addItem( "Hard Coded Device ID" );
		// Enables the spinner exactly when the selected entry is the hard-coded string. The
		// constants are Variable objects, so the instanceof test separates them from that string.
		this.vValue.addItemListener( e -> this.getChooser().setEnabled(
				( this.getvValue().getSelectedItem() instanceof String )
						&& this.getvValue().getSelectedItem().toString()
								.equalsIgnoreCase( "Hard Coded Device ID" ) ) );
		
		// The spinner must exist before the preselection below, because each setSelectedItem that
		// changes the selection fires the listener, which uses the spinner. It starts disabled to
		// match the initial ALL_DEVICES choice.
		this.chooser = new NumericIntegerSpinner( 1, 1, Integer.MAX_VALUE, 1 );
		this.chooser.setFont( FontFacade.STANDARD );
		this.chooser.setEnabled( false );
		
		if ( this.thisVariable != null ) {
			
			// A numeric default encodes the choice: -2 and -1 map to the constants. Any other
			// integer, say 7, selects the hard-coded entry, which enables the spinner through the
			// listener, and then sets the spinner to 7.
			if ( MathUtil.isValidInteger( this.thisVariable.getDefaultValue() ) ) {
				
				switch ( Integer.parseInt( this.thisVariable.getDefaultValue() ) ) {
				case -2: // First Device

					this.vValue.setSelectedItem( FIRST_DEVICE );
					break;
				case -1: // All Devices

					this.vValue.setSelectedItem( ALL_DEVICES );
					break;
				default:
					
					this.vValue.setSelectedItem( "Hard Coded Device ID" );
					this.chooser.setCurrentValue( Integer.parseInt( this.thisVariable.getDefaultValue() ) );
					break;
				}
				
			} else {
				// A non-numeric default is looked up as a constant name. PICK_A_DEVICE can only be
				// restored on this path, and a null or unmatched lookup leaves ALL_DEVICES
				// selected.
				final Variable constant = getConstant( this.thisVariable.getDefaultValue() );
				
				if ( constant != null ) {

					if ( constant.equals( FIRST_DEVICE ) ) {
						this.vValue.setSelectedItem( FIRST_DEVICE );
					} else if ( constant.equals( ALL_DEVICES ) ) {
						this.vValue.setSelectedItem( ALL_DEVICES );
					} else if ( constant.equals( PICK_A_DEVICE ) ) {
						this.vValue.setSelectedItem( PICK_A_DEVICE );
					}

				}
			}
		}
		
		this.add( addTitledBorderTo( "Variable Information", lcp ), BorderLayout.CENTER );
		this.add(
				addTitledBorderTo( "Default Value Selection", placeInVerticalGrid( new Component[ ] {
						this.vValue, this.chooser,
				} ) ), BorderLayout.SOUTH );
		
		this.setPreferredSize( DEFAULT_PREFERRED_SIZE );
		
	}
	
}
