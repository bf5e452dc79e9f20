/*
 * Swing panel that builds and validates the input for an ID-reader set-ID-validation command. The
 * constructor runs initComponents, which creates the controls and lays them out on a "Basic" tab
 * and an "Allowed Door Access" tab. validateControl only checks that a locale ID was typed.
 * convertControlToPojo records each control through setParamValue, calls saveParams, and then
 * wraps an inner info object in an IdReaderSetIdValidation command. That info object copies
 * nothing. Each of its getters reads the matching control at the moment it is called, through the
 * panel's protected accessors.
 */
package com.caldanix.g2s.scope.gui.main.device.idreader;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfoSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * GUI to support IdReaderSetIdValidation command.
 *
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetIdValidation extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	/** Serialization constant */
   private static final long serialVersionUID = 1L;

/**
 * Returns a literal 1L rather than reading serialVersionUID, so the two values must be kept equal
 * by hand.
 */
protected static long getSerialversionuid () {
return 1L;
     }


	/**
	 * Each control field below is created in initComponents, recorded in convertControlToPojo, and
	 * read by a getter of IdReaderSetIdValidationInfoImpl. Adding or removing a field means
	 * touching all three places.
	 */
	private JCheckBox accessAuxDoor;	
	private JCheckBox accessCabinetDoor;	
	private JCheckBox accessCoinAcceptorDoor; 
	private JCheckBox accessHopperDoor ;			
	private JCheckBox accessLogicDoor ;		
	private JCheckBox accessNoteAcceptorDoor;			
	private JCheckBox accessNoteDispenserDoor;		
	/**
	 * Spinner range is 0 to Integer.MAX_VALUE with step 1, so a negative age cannot be entered
	 * through it.
	 */
	private NumericIntegerSpinner idAge ;	
	private JCheckBox idAnniversary ;		
	private JCheckBox idBanned;		
	private JCheckBox idBirthday;		
	private JTextField idClass;			
	private JCheckBox idDisplayMessages ;		
	private JTextField idFullName;			
	private EnumJComboBox<IDGender> idGender;		
	/**
	 * Created like the other spinners, then disabled by deprecate, so it normally keeps its
	 * initial value of 0.
	 */
	private NumericLongSpinner idLossLimit;		
	private JTextField idNumber;		
	private JTextField idPreferName;		
	private JCheckBox idPrivacy;		
	private NumericIntegerSpinner idRank;		
	private EnumJComboBox<IdStatus> idState ;			
	private DateComboBox idTripEnd ;			
	private BaseEnumJComboBox<IdType> idType;		
	private DateComboBox idValidDateTime ;		
	private JCheckBox idValidExpired;		
	private EnumJComboBox<IdSource> idValidSource;		
	private JCheckBox idVIP;	
	/**
	 * The only field that validateControl requires to be non-empty. It starts as "en_US", so a
	 * fresh panel passes validation.
	 */
	private JTextField localeId;
	private JTextField playerId ;			

		
	/**
	 * The superclass call receives the device and the command class first. initComponents must
	 * follow it, because validateControl and convertControlToPojo dereference the control fields
	 * and would throw NullPointerException if they were still unset.
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlSetIdValidation(AbstractDevice d) {
		super(d, IdReaderSetIdValidation.class);
		initComponents();
	}

	
	/**
	 * Rejects only an empty locale text: "" shows an error dialog and returns false. Because
	 * isEmpty does not trim, a single space passes and returns true. No other control is checked
	 * here.
	 */
	@Override
	public boolean validateControl() {
		if( this.localeId.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply a Locale ID.  Please try again.", "Invalid Input");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * The device parameter is used only for the returned command. The parameter recording above it
	 * reads this panel's own controls. The disabled deprecated controls, idLossLimit and
	 * idTripEnd, are recorded like any other control.
	 */
	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice d) {		
		this.setParamValue("ID Number", this.idNumber);
		this.setParamValue("ID Type", this.idType);
		this.setParamValue("ID Valid Date/Time",this.idValidDateTime);		
		this.setParamValue("ID Valid Source", this.idValidSource);
		this.setParamValue("ID State", this.idState);
		this.setParamValue("ID Prefer Name", this.idPreferName);
		this.setParamValue("ID Full Name", this.idFullName);		
		this.setParamValue("ID Class", this.idClass);
		this.setParamValue("Locale ID", this.localeId);
		this.setParamValue("Player ID", this.playerId);
		this.setParamValue("ID Loss Limit", this.idLossLimit);
		this.setParamValue("ID Trip End", this.idTripEnd);		
		this.setParamValue("ID Valid Expired", this.idValidExpired);
		this.setParamValue("ID VIP", this.idVIP);
		this.setParamValue("ID Birthday", this.idBirthday);
		this.setParamValue("ID Anniversary", this.idAnniversary);
		this.setParamValue("ID Banned",this.idBanned);
		this.setParamValue("ID Privacy", this.idPrivacy );
		this.setParamValue("ID Gender", this.idGender);
		this.setParamValue("ID Rank", this.idRank);
		this.setParamValue("ID Age",this.idAge );
		this.setParamValue("ID Display Messages", this.idDisplayMessages);
		this.setParamValue("Access Logic Door", this.accessLogicDoor);
		this.setParamValue("Access Aux Door", this.accessAuxDoor);
		this.setParamValue("Access Cabinet Door", this.accessCabinetDoor);
		this.setParamValue("Access Note Acceptor Door", this.accessNoteAcceptorDoor);
		this.setParamValue("Access Coin Acceptor Door", this.accessCoinAcceptorDoor);
		this.setParamValue("Access Hopper Door", this.accessHopperDoor);
		this.setParamValue("Access Note Dispenser Door", this.accessNoteDispenserDoor);		
		// Runs only after every setParamValue call above, so whatever saveParams stores includes
		// all of them.
		this.saveParams();					
		
		// The info object handed to the command reads the controls live. If a control changes
		// after this call, later reads through the command's info see the new value.
		return new IdReaderSetIdValidation(d, toSetIdValidation());
	}
	
	
	
	/**
	 * @return the accessAuxDoor
	 */
	protected JCheckBox getAccessAuxDoor() {
		// These protected accessors are the route the inner info class uses to reach each control.
		return accessAuxDoor;
	}

	
	/**
	 * @return the accessCabinetDoor
	 */
	protected JCheckBox getAccessCabinetDoor() {
		return accessCabinetDoor;
	}

	
	/**
	 * @return the accessCoinAcceptorDoor
	 */
	protected JCheckBox getAccessCoinAcceptorDoor() {
		return accessCoinAcceptorDoor;
	}

	
	/**
	 * @return the accessHopperDoor
	 */
	protected JCheckBox getAccessHopperDoor() {
		return accessHopperDoor;
	}

	
	/**
	 * @return the accessLogicDoor
	 */
	protected JCheckBox getAccessLogicDoor() {
		return accessLogicDoor;
	}

	
	/**
	 * @return the accessNoteAcceptorDoor
	 */
	protected JCheckBox getAccessNoteAcceptorDoor() {
		return accessNoteAcceptorDoor;
	}

	
	/**
	 * @return the accessNoteDispenserDoor
	 */
	protected JCheckBox getAccessNoteDispenserDoor() {
		return accessNoteDispenserDoor;
	}

	
	/**
	 * @return the idAge
	 */
	protected NumericIntegerSpinner getIdAge() {
		return idAge;
	}

	
	/**
	 * @return the idAnniversary
	 */
	protected JCheckBox getIdAnniversary() {
		return idAnniversary;
	}

	
	/**
	 * @return the idBanned
	 */
	protected JCheckBox getIdBanned() {
		return idBanned;
	}

	
	/**
	 * @return the idBirthday
	 */
	protected JCheckBox getIdBirthday() {
		return idBirthday;
	}

	
	/**
	 * @return the idClass
	 */
	protected JTextField getIdClass() {
		return idClass;
	}

	
	/**
	 * @return the idDisplayMessages
	 */
	protected JCheckBox getIdDisplayMessages() {
		return idDisplayMessages;
	}

	
	/**
	 * @return the idFullName
	 */
	protected JTextField getIdFullName() {
		return idFullName;
	}

	
	/**
	 * @return the idGender
	 */
	protected EnumJComboBox<IDGender> getIdGender() {
		return idGender;
	}

	
	/**
	 * @return the idLossLimit
	 */
	protected NumericLongSpinner getIdLossLimit() {
		return idLossLimit;
	}

	
	/**
	 * @return the idNumber
	 */
	protected JTextField getIdNumber() {
		return idNumber;
	}

	
	/**
	 * @return the idPreferName
	 */
	protected JTextField getIdPreferName() {
		return idPreferName;
	}

	
	/**
	 * @return the idPrivacy
	 */
	protected JCheckBox getIdPrivacy() {
		return idPrivacy;
	}

	
	/**
	 * @return the idRank
	 */
	protected NumericIntegerSpinner getIdRank() {
		return idRank;
	}

	
	/**
	 * @return the idState
	 */
	protected EnumJComboBox<IdStatus> getIdState() {
		return idState;
	}

	
	/**
	 * @return the idTripEnd
	 */
	protected DateComboBox getIdTripEnd() {
		return idTripEnd;
	}

	
	/**
	 * @return the idType
	 */
	protected BaseEnumJComboBox<IdType> getIdType() {
		return idType;
	}

	
	/**
	 * @return the idValidDateTime
	 */
	protected DateComboBox getIdValidDateTime() {
		return idValidDateTime;
	}

	
	/**
	 * @return the idValidExpired
	 */
	protected JCheckBox getIdValidExpired() {
		return idValidExpired;
	}

	
	/**
	 * @return the idValidSource
	 */
	protected EnumJComboBox<IdSource> getIdValidSource() {
		return idValidSource;
	}

	
	/**
	 * @return the idVIP
	 */
	protected JCheckBox getIdVIP() {
		return idVIP;
	}

	
	/**
	 * @return the localeId
	 */
	protected JTextField getLocaleId() {
		return localeId;
	}

	
	/**
	 * @return the playerId
	 */
	protected JTextField getPlayerId() {
		return playerId;
	}

	
	/**
	 * Disables a control and marks it as deprecated.
	 * 
	 * @param c control to deprecate
	 * @param desc deprecation text that will show as a tooltip over the control
	 */
	private void deprecate(JComponent c, String desc) {
		// Disabling stops user edits, but the control's value is still read by
		// convertControlToPojo and by the inner class getters.
		c.setEnabled(false);	
		c.setToolTipText(desc);	
		
		// Runs after the tooltip is set. setStrikeThroughFont derives from the control's current
		// font, so family, size and style are kept and only strikethrough is added.
		setStrikeThroughFont(c);
	}
	
	
    private void initComponents() {
		 // The tabs are added at NORTH, so they keep their preferred height instead of stretching
		 // to fill the panel.
		 setLayout(new BorderLayout());
		
		// Text fields start empty except localeId. Enum combos start at a chosen constant: NONE
		// for type and source, ACTIVE for state.
		idNumber = createJTextField("ID Number : ", "", "ID Number");
		idType = createJComboBox(IdType.class, IdType.NONE, "ID Type", "ID Type");
		idValidDateTime = createDateComboBox("ID Valid Date/Time", Calendar.DAY_OF_MONTH, 1);
		idValidSource = createJComboBox(IdSource.class, IdSource.NONE, "ID Valid Source", "ID Valid Source");
		idState = createJComboBox(IdStatus.class, IdStatus.ACTIVE, "ID State", "ID State");
		
		idPreferName = createJTextField("ID Prefer Name : ", "", "ID Prefer Name");
		idFullName = createJTextField("ID Full Name : ", "", "ID Full Name");
		idClass = createJTextField("ID Class : ", "", "ID Class");
		// The "en_US" default is what lets an untouched form pass validateControl.
		localeId = createJTextField("Locale ID : ", "en_US", "Locale ID");
		playerId = createJTextField("Player ID : ", "", "Player ID");
		// Long spinner from 0 to Long.MAX_VALUE with step 1, starting at 0.
		idLossLimit = createNumericLongSpinner("ID Loss Limit : ",  0L, 0L, Long.MAX_VALUE, 1L, "ID Loss Limit");
		idLossLimit.setName("ID Loss Limit");
		
		// Deprecated right after creation, so the strikethrough is derived from the font the
		// factory gave it.
		deprecate(idLossLimit, "idLossLimit was deprecated in G2S 2.1");
		
		idTripEnd = createDateComboBox("ID Trip End", Calendar.DAY_OF_MONTH, 1);
		idTripEnd.setName("ID Trip End");
		
		deprecate(idTripEnd, "idTripEnd was deprecated in G2S 2.1");
		
		// Every checkbox starts unchecked except idDisplayMessages, which starts checked.
		idValidExpired = createJCheckBox(" ", "ID Valid Expire", false, "ID Valid Expired");		
		idVIP = createJCheckBox(" ", "ID VIP", false, "ID VIP");
		idBirthday = createJCheckBox(" ", "ID Birthday", false, "ID Birthday");
		idAnniversary = createJCheckBox(" ", "ID Anniversary", false, "ID Anniversary");
		idBanned = createJCheckBox(" ", "ID Banned", false, "ID Banned");
		idPrivacy = createJCheckBox(" ", "ID Privacy", false, "ID Privacy");
		// Gender starts at MALE rather than at an empty selection.
		idGender = createJComboBox(IDGender.class, IDGender.MALE, "ID Gender", "ID Gender");
		
		// Rank and age share the same range, 0 to Integer.MAX_VALUE with step 1, and both start at
		// 0.
		idRank = createNumericIntegerSpinner("ID Rank : ", 0, 0, Integer.MAX_VALUE, 1, "ID Rank");
		idAge = createNumericIntegerSpinner("ID Age : ", 0, 0, Integer.MAX_VALUE, 1, "ID Age");	
		idDisplayMessages = createJCheckBox(" ", "ID Display Messages", true, "ID Display Messages");	
		accessLogicDoor = createJCheckBox(" ", "Allow Access to Logic Door?", false, "Access Logic Door");
		accessAuxDoor = createJCheckBox(" ", "Access Access to Aux Door?", false, "Access Aux Door");
		accessCabinetDoor = createJCheckBox(" ", "Allow Access to Cabinet Door?", false, "Access Cabinet Door");
		accessNoteAcceptorDoor = createJCheckBox(" ", "Allow Access to Note Acceptor Door?", false,"Access Note Acceptor Door");
		accessCoinAcceptorDoor = createJCheckBox(" ", "Allow Access to Coin Acceptor Door?", false, "Access Coin Acceptor Door");
		accessHopperDoor = createJCheckBox(" ", "Allow Access to Hopper Door?", false, "Access Hopper Door");
		accessNoteDispenserDoor = createJCheckBox(" ", "Allow Access to Note Dispenser Door?", false, "Access Note Dispenser Door");
		
		
		// Array order is the top-to-bottom order of the Basic tab. The two deprecated controls are
		// still shown there, disabled and struck through.
		LabeledControlPanel basicPanel = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, 
				new Component[] {idNumber, idType, idValidDateTime, idValidSource, idState, idPreferName, idFullName, idClass, localeId, playerId, idLossLimit, idTripEnd, 
				idValidExpired, idVIP, idBirthday, idAnniversary, idBanned, 
				idPrivacy, idDisplayMessages, idGender, idRank, idAge});
		
		// The seven door-access checkboxes get their own tab and are laid out in this order.
		LabeledControlPanel accessDoorPanel = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, 
				new Component[] {accessLogicDoor, accessAuxDoor, accessCabinetDoor, accessNoteAcceptorDoor, accessCoinAcceptorDoor,
				accessHopperDoor, accessNoteDispenserDoor});
		
		
		// Each tab's panel is pinned to the north of its tab, so the rows stay at the top rather
		// than spreading vertically.
		JTabbedPane tabs = new JideTabbedPane();
		tabs.addTab("Basic", LayoutHelper.pinToNorth(basicPanel));
		tabs.addTab("Allowed Door Access", LayoutHelper.pinToNorth(accessDoorPanel));
		this.add(tabs, BorderLayout.NORTH);
    }
    
    
    private void setStrikeThroughFont(JComponent c) {
		Font f = c.getFont();
		
		// Capacity 5 is only a size hint; the map holds the single strikethrough attribute.
		// deriveFont with this map keeps every other attribute of the original font.
		Map<TextAttribute,Object> attributes = CollectionUtil.newMap(5);
		attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		
		c.setFont(f.deriveFont(attributes));
		
	}
    
	/**
	 * Builds a new inner-class instance on each call. The instance is tied to this panel and holds
	 * no values of its own.
	 */
	private IdReaderSetIdValidationInfo toSetIdValidation() {
		return new IdReaderSetIdValidationInfoImpl();
	}
    
	
	/**
	 * Implementation of the interface
	 *
	 */
	private class IdReaderSetIdValidationInfoImpl extends IdReaderSetIdValidationInfoSkeleton {
		
		/**
		 * ctor
		 */
		IdReaderSetIdValidationInfoImpl() {}
		
		
		
		/**
		 * getCurrentValue supplies the int directly. The spinner range keeps it between 0 and
		 * Integer.MAX_VALUE.
		 */
		@Override
		public int getIdAge() {			
			return PnlSetIdValidation.this.getIdAge().getCurrentValue();
		}

		@Override
		public String getIdClass() {
			return PnlSetIdValidation.this.getIdClass().getText();
		}
		
		@Override
		public String getIdFullName() {
			return PnlSetIdValidation.this.getIdFullName().getText();
		}
		
		/**
		 * Returns whatever the combo currently has selected, typed as IDGender.
		 */
		@Override
		public IDGender getIdGender() {
			// A null selection is passed through as null.
			return PnlSetIdValidation.this.getIdGender().getSelectedItem();
		}

		/**
		 * Wraps the spinner's long in a G2sMeterValue through getInstance. The spinner is
		 * disabled, so this is normally the initial 0.
		 */
		@Deprecated
		@Override
		public G2sMeterValue getIdLossLimit() {
			return G2sMeterValue.getInstance(PnlSetIdValidation.this.getIdLossLimit().getCurrentValue());
		}
		
		@Override
		public String getIdNumber() {
			return PnlSetIdValidation.this.getIdNumber().getText();
		}
		
		@Override
		public String getIdPreferName() {
			return PnlSetIdValidation.this.getIdPreferName().getText();
		}
		
		@Override
		public int getIdRank() {
			return PnlSetIdValidation.this.getIdRank().getCurrentValue();
		}
		
		@Override
		public IdStatus getIdState() {
			// Starts as ACTIVE unless the user picks another state before the command reads it.
			return PnlSetIdValidation.this.getIdState().getSelectedItem();
		}
	
		@Override
		public Calendar getIdTripEnd() {
			// Reads the calendar of the disabled trip-end combo. The value is whatever the combo
			// holds, since the user cannot change it.
			return PnlSetIdValidation.this.getIdTripEnd().getCalendar();
		}
		
		@Override
		public IdType getIdType() {
			return PnlSetIdValidation.this.getIdType().getSelectedItem();
		}
		
		@Override
		public Calendar getIdValidDateTime() {
			// Returns the combo's current Calendar object as it stands when this getter is called.
			return PnlSetIdValidation.this.getIdValidDateTime().getCalendar();
		}

		@Override
		public IdSource getIdValidSource() {
			return PnlSetIdValidation.this.getIdValidSource().getSelectedItem();			
		}
		
		@Override
		public String getLocaleId() {
			// validateControl only guarantees this text is non-empty. It may still be any string,
			// including whitespace.
			return PnlSetIdValidation.this.getLocaleId().getText();
		}
		
		@Override
		public String getPlayerId() {
			return PnlSetIdValidation.this.getPlayerId().getText();
		}

		/**
		 * Each door-access getter returns the checkbox's isSelected state at call time, and each
		 * checkbox defaults to false.
		 */
		@Override
		public boolean isAccessAuxDoor() {			
			return  PnlSetIdValidation.this.getAccessAuxDoor().isSelected();
		}

		@Override
		public boolean isAccessCabinetDoor() {			
			return  PnlSetIdValidation.this.getAccessCabinetDoor().isSelected();
		}

		@Override
		public boolean isAccessCoinAcceptorDoor() {
			return  PnlSetIdValidation.this.getAccessCoinAcceptorDoor().isSelected();
		}

		@Override
		public boolean isAccessHopperDoor() {			
			return  PnlSetIdValidation.this.getAccessHopperDoor().isSelected();
		}

		@Override
		public boolean isAccessLogicDoor() {
			return  PnlSetIdValidation.this.getAccessLogicDoor().isSelected();
		}

		@Override
		public boolean isAccessNoteAcceptorDoor() {
			return  PnlSetIdValidation.this.getAccessNoteAcceptorDoor().isSelected();
		}

		@Override
		public boolean isAccessNoteDispenserDoor() {
			return  PnlSetIdValidation.this.getAccessNoteDispenserDoor().isSelected();		
		}		
		
		/**
		 * The ID flag getters also read isSelected live. Their defaults come from initComponents.
		 */
		@Override
		public boolean isIdAnniversary() {			
			return  PnlSetIdValidation.this.getIdAnniversary().isSelected();
		}

		@Override
		public boolean isIdBanned() {
			return  PnlSetIdValidation.this.getIdBanned().isSelected();
		}

		@Override
		public boolean isIdBirthday() {
			return  PnlSetIdValidation.this.getIdBirthday().isSelected();
		}

		/**
		 * The one flag that defaults to true, so it reports true unless the user unchecks it.
		 */
		@Override
		public boolean isIdDisplayMessages() {
			return  PnlSetIdValidation.this.getIdDisplayMessages().isSelected();
		}
		
		@Override
		public boolean isIdPrivacy() {
			return  PnlSetIdValidation.this.getIdPrivacy().isSelected();
		}

		/**
		 * Maps the "ID Valid Expire" checkbox straight to the interface's expired flag.
		 */
		@Override
		public boolean isIdValidExpired() {
			return  PnlSetIdValidation.this.getIdValidExpired().isSelected();
		}

		@Override
		public boolean isIdVIP() {
			// This is the last accessor-backed getter. No getter in this class touches the
			// controls directly; every read goes through the outer panel's accessors.
			return  PnlSetIdValidation.this.getIdVIP().isSelected();
		}

	}

}
