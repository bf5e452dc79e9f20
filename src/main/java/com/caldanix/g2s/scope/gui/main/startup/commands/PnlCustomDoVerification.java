/*
 * Dialog panel that builds an RshdGatDoVerificationVerb from a list of GAT verify components that
 * the user adds, edits and removes. One set of input controls lives in the LabeledControlPanel
 * lcp: component ID, algorithm, seed, salt and offsets. Each Add or Edit wraps lcp in a new
 * PnlVerifyComponents and shows it in a DlgGenericDialog. On a positive result toComponent reads
 * those controls into a new LocalGatComponentInboundImpl, which is kept in verifyComponents and
 * shown in the table. The plain salt text is converted into the label jlblG2sSalt, and that
 * label's text, Base64-decoded, becomes the component's salt.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.jidesoft.swing.SimpleScrollPane;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.BASE64Util;
import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public final class PnlCustomDoVerification extends PnlFrameHarness implements KeyListener, ConvertedToUseFilingCabinet,RshdScriptComponentGuiControl,
																			 ActionListener, InterfaceDialogable
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stock button id checked in actionPerformed; the other stock ids are 108 for Add, 110 for
	 * Edit and 109 for Remove.
	 */
	private static final int BUTTON_REFRESH = 182;
	
	private final BorderLayout DEFALT_LAYOUT = new BorderLayout(10, 10);
	
	private static final Dimension PREFERRED_SIZE1 = new Dimension(200, 25);
	
	private JComboBox<G2sHashAlgorithm> algorithmType;
	
	private JComboBox<String> componentId;
	
	private NumericLongSpinner endOffset;
	
	private JCheckBox jcbInHex;
	
	private JLabel jlblG2sSalt;

    private LabeledControlPanel lcp;
	
	private JTextField salt;

	private JTextField seed;
	
	private NumericLongSpinner startOffset;
	
	private PnlBasicTable table;

	private NumericLongSpinner verificationId;
	
	/**
	 * Components in insertion order; the table is built over this list, and it is handed to the
	 * table again after each add and remove.
	 */
	private List<LocalGatComponentInboundImpl> verifyComponents;
	
	@ClassUtil.NewInstanceConstructor
	public PnlCustomDoVerification()
	{
		initComponents();
	}
	
	/**
	 * 
	 * @param value  The verb whose components are loaded into the table.
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlCustomDoVerification(final RshdGatDoVerificationVerb value)
	{		
	   initComponents();	   
       // Copies each incoming component field by field into a local instance, so the panel works
       // on its own list.
       for (final G2sGatComponentInbound comp : value.getComponents())
       {             
          this.verifyComponents.add(toComponent(comp));     	   
       } 
       table.getTable().fireUpdate();
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if (e.getSource() == jcbInHex)
		{
			// The hex choice is written to the global config, and initComponents reads it as the
			// box's initial state; the derived salt is recomputed at once.
			ConfigOptions.getConfig().setSaltInHex(jcbInHex.isSelected());
			updateValue();
		}
		else if ( ButtonFacade.isMatch(e.getSource(), 108) )
		{
            // add
			PnlVerifyComponents pnlVerifyComponent = new PnlVerifyComponents(lcp);
			DlgGenericDialog dlg = new DlgGenericDialog(pnlVerifyComponent);
			dlg.loadAndGo(this);
			if ( dlg.isResultPositive() )
			{
				// The serial number is the list size before the add; with three items present, the
				// new one gets 3.
				verifyComponents.add(toComponent(verifyComponents.size()));
				table.setList(verifyComponents);
				table.getTable().fireUpdate();
			}
		}
		else if( ButtonFacade.isMatch(e.getSource(), 110) )
		{
			if ( null != table.getTable().getSelectedObject() )
			{
				LocalGatComponentInboundImpl selected = (LocalGatComponentInboundImpl) table.getTable().getSelectedObject();
				// Edit loads the selected component into the shared controls before the dialog
				// opens, so the dialog starts from its values.
				algorithmType.setSelectedItem(selected.getAlgorithmType());
				componentId.setSelectedItem(selected.getComponentId());
				startOffset.setCurrentValue(selected.getStartOffset());
				endOffset.setCurrentValue(selected.getEndOffset());
				salt.setText(selected.getSalt().toDisplayable());
				// updateValue must run after the salt text is set so that jlblG2sSalt, which
				// toComponent decodes, matches it; the In Hex box keeps its current state.
				updateValue();
				seed.setText(selected.getSeed());
				verificationId.setCurrentValue(selected.getSerialNumber());
				// edit mode
				PnlVerifyComponents pnlVerifyComponent = new PnlVerifyComponents(lcp);
				DlgGenericDialog dlg = new DlgGenericDialog(pnlVerifyComponent);
				dlg.loadAndGo(this);
				if ( dlg.isResultPositive() )
				{
					// Removal is by identity rather than equals, which compares only component ID,
					// so other entries with the same ID stay. The replacement keeps the old serial
					// number but is appended at the end.
					table.getList().removeIf(c -> c == selected);
					verifyComponents.add(toComponent(selected.getSerialNumber()));
					table.getTable().fireUpdate();
				}							
			}
		}
		else if( ButtonFacade.isMatch(e.getSource(), 109) )
		{
			// The question comes before the selection check; with nothing selected, confirming
			// changes nothing.
			if ( DialogFacade.askQuestion(this, "Are you sure you want to remove the selected component?", "Confirm Delete") )
			{
				if ( table.isSomethingSelected() )
				{				
					final Object selectedObject = table.getTable().getSelectedObject();
					// Identity match again, so only the selected object goes, even if others share
					// its component ID.
					verifyComponents.removeIf(c -> c == selectedObject);
					table.setList(verifyComponents);
					table.getTable().fireUpdate();
				}
			}
		}
		else if ( ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH) )
		{
			table.getTable().fireUpdate();
		}
	}

	/**
	 * 
	 * @return RshdGatDoVerificationVerb - a value.
	 */
	@Override
	public RshdScriptComponent consituteVerb()
	{
		// Hands verifyComponents itself to the verb; the description and both flags are fixed
		// values.
		return new RshdGatDoVerificationVerb(true, "Custom Script", verifyComponents, true);
	}
	
	/**
	 * 
	 * @return JComponent - A value.
	 */
	public JComponent getMainControl()
	{
		return this;
	}

	/**
	 * 
	 * @return String - A value.
	 */
	@Override
	public String getPositiveButtonText()
	{
		return "Appy";
	}

	/**
	 * 
	 * @return String - A value.
	 */
	public String getTitle()
	{
		return "gat.doVerification";
	}

	@Override
	public void keyPressed(final KeyEvent e)
	{
        // not used
	}

	@Override
	public void keyReleased(final KeyEvent e)
	{
		// Only the salt field has this listener, so each key release there recomputes the derived
		// salt label.
		updateValue();
	}

	@Override
	public void keyTyped(final KeyEvent e)
	{
        // not used
	}

	public boolean validateControl()
	{		
		// No checks at this level; the add/edit dialog checks the component ID in
		// PnlVerifyComponents.validateControl.
		return true;
	}
	
	
	
	// factory methods
	

	protected JLabel createJLabel(final String text)
	{
		return new JLabel(text);
	}
		
	protected JTextField createJTextField(final String name, final String defaultValue)
	{
		JTextField field = new JTextField(defaultValue);
		field.setName(name);
		return field;
	}
		
	protected NumericLongSpinner createNumericLongSpinner(final String name, final long defaultValue, final long minValue, final long maxValue, final long increment)
	{		
		NumericLongSpinner spinner = new NumericLongSpinner(defaultValue, minValue, maxValue, increment);
		spinner.setName(name);
		return spinner;
	}
	
	
	// getter
	
	
	protected String getComponentId()
	{
		Object selectedItem = componentId.getSelectedItem();
		if ( selectedItem instanceof String )
		{
			return (String) selectedItem;
		}
	    // A non-String selection is refused with an exception rather than converted.
	    throw new UberRuntimeException("Got an unexpected type: " + selectedItem.getClass(), new Object[0]);		
	}
	
	JComboBox<String> getComponentIdComponent()
	{
		return componentId;
	}
	
    
    // private
    
	
	private <T> JComboBox<T> createJComboBox(final String name, final T[] values)
	{		
		JComboBox<T> comboBox = new JComboBox<T>(values);
		comboBox.setName(name);
		return comboBox;
	}
	
	private void initComponents()
	{
		
		setLayout( DEFALT_LAYOUT );

        verifyComponents = new ArrayList<LocalGatComponentInboundImpl>();
		
		// Each new panel draws the next number from the shared "verificationId" sequence; the
		// spinner then allows 1 up to Long.MAX_VALUE.
		long verificationIdValue = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
		verificationId = new NumericLongSpinner(verificationIdValue, 1,  Long.MAX_VALUE, 1L);
		verificationId.setName("Verification Id : ");
		verificationId.setPreferredSize(PREFERRED_SIZE1);
		
		componentId = createJComboBox("Component ID : ", makeComponentIdArray());
		// Only one preset ID exists, and the combo is editable so other IDs can be typed, which is
		// why getComponentId and validateControl check the item type.
		componentId.setSelectedIndex( 0 );
		componentId.setEditable( true );
		
		// Also editable, so the selection may be a typed String; toComponent turns that into an
		// algorithm through G2sHashAlgorithm.getInstance.
		algorithmType = createJComboBox("Algorithm Type : ", G2sHashAlgorithm.values().toArray(new G2sHashAlgorithm[0]) );		
		algorithmType.setEditable( true );
		
		seed = createJTextField("Seed : ", "");
		
		salt = createJTextField("Salt : ", "");
		salt.setPreferredSize(PREFERRED_SIZE1);
		salt.addKeyListener(this);
		
		JLabel jlblSaltInfo = new JLabel(" * Use 'Custom Send' to key in Base64");
		jlblSaltInfo.setForeground(Color.BLUE);
		jlblSaltInfo.setPreferredSize(PREFERRED_SIZE1);
		
		jlblG2sSalt = createJLabel("G2sSalt");
		
		JLabel jlblSaltHelp = new JLabel("<-- this value is sent to the EGM");
		jlblSaltHelp.setPreferredSize(PREFERRED_SIZE1);
		jlblSaltHelp.setForeground(Color.RED);
		
		jcbInHex = new JCheckBox("In Hex", ConfigOptions.getConfig().isSaltInHex());
		// Clicking the box does not request focus, so focus stays in the salt field while typing.
		jcbInHex.setRequestFocusEnabled(false);
		jcbInHex.addActionListener(this);
		
		JPanel jpnlSalt = LayoutHelper.pinToCenterAndEast(
				LayoutHelper.pinToCenterAndEast(salt, jcbInHex),
					jlblSaltInfo, 2, 2 );
		
		jpnlSalt.setName("Salt : ");
		
		JPanel jpnlG2sSalt = LayoutHelper.pinToCenterAndEast(
				new SimpleScrollPane(jlblG2sSalt),
					jlblSaltHelp, 2, 2 );
		
		jpnlG2sSalt.setName("G2S Salt : ");
		
		startOffset = createNumericLongSpinner("Start Offset : ", 0L, 0L, Long.MAX_VALUE, 1L);
		// The end offset starts at its minimum of -1; the start offset starts at 0 and cannot go
		// negative.
		endOffset = createNumericLongSpinner("End Offset : ", -1L, -1L, Long.MAX_VALUE, 1L);
		
		// Not added to this panel here; each add or edit dialog places it inside a new
		// PnlVerifyComponents, and Swing moves a component out of any earlier parent when it is
		// added again.
		lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { 
				componentId, algorithmType, seed, jpnlSalt, jpnlG2sSalt, startOffset, endOffset });		
		
		JButton jbAdd = ButtonFacade.getStockButtonById(108, this, "Add");
		JButton jbEdit = ButtonFacade.getStockButtonById(110, this, "Edit");
		JButton jbRemove = ButtonFacade.getStockButtonById(109, this, "Remove");
		        
        table = new PnlBasicTable(LocalGatComponentInboundImpl.class, verifyComponents);
        
        add( new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] { verificationId }), BorderLayout.NORTH);                
		add( LayoutHelper.addTitledBorderTo("Verify Components",
                LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.makeButtonPanel(new Component[] { jbAdd, jbEdit, jbRemove }), table), FontFacade.STANDARD, Color.BLUE) );        
		// Fills jlblG2sSalt from the still-empty salt field, so the label holds a converted value
		// before the first add.
		updateValue();
	}
	
	private String[] makeComponentIdArray()
	{
		List<String> result = new ArrayList<String>();		
		result.add("component-id");		
		return result.toArray(new String[0]);
	}
	
	private LocalGatComponentInboundImpl toComponent(final G2sGatComponentInbound source)
	{
		// Keeps the source's serial number as well as its other fields.
		return new LocalGatComponentInboundImpl(
				source.getComponentId(),
					source.getAlgorithmType(),
						source.getSeed(),
							source.getSalt(),
								source.getStartOffset(),
									source.getEndOffset(),
										source.getSerialNumber());
	}
	
	private LocalGatComponentInboundImpl toComponent(final int serialNumber)
	{		
		Object selectedItem = algorithmType.getSelectedItem();
		G2sHashAlgorithm algorithm;
		if ( selectedItem instanceof String )
		{
			// Typed algorithm text is looked up by name; a chosen list entry is already a
			// G2sHashAlgorithm.
			algorithm = G2sHashAlgorithm.getInstance((String) selectedItem);
		}
		else
		{
			algorithm = (G2sHashAlgorithm) selectedItem;
		}
		
		// The stored salt comes from the label, not the raw field; if the last conversion failed,
		// the label still holds its earlier text.
		G2sSalt g2sSalt = new G2sSalt(BASE64Util.decode(jlblG2sSalt.getText()));
				
		return new LocalGatComponentInboundImpl( getComponentId(), 
													algorithm, 
														seed.getText(), 
															g2sSalt, 
																startOffset.getCurrentValue(), 
																	endOffset.getCurrentValue(), 
																		serialNumber   );
	}
	
    private void updateValue()
    {		
		try
		{
			// convert
			jlblG2sSalt.setText( jcbInHex.isSelected() ? BASE64Util.encodeHex(salt.getText()) : BASE64Util.encode(salt.getText()) );
		}
		catch(Exception exp)
		{
			// Conversion errors are only logged, and the label keeps its last value.
			LoggerFacade.errorf("Exception: %s while converting Salt %s value", new Object[] { exp.getMessage(), salt.getText() });			
		}			
    }

	
	
	class PnlVerifyComponents extends JPanel implements InterfaceDialogable
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * The outer panel's shared lcp; the wrapper holds no field values of its own.
		 */
		private final JPanel component;
		
		PnlVerifyComponents(final JPanel component)
		{
			this.component = component;
			initComponents();
		}
		

		public JComponent getMainControl()
		{
			return this;
		}

		@Override
		public String getPositiveButtonText()
		{
			return "Add";
		}
		
		public String getTitle()
		{
			return "Add Verify Component";
		}

		public boolean validateControl()
		{
			
			// Reads the outer panel's combo because the dialog shows the outer panel's controls. A
			// null item, a non-String item or an empty typed ID fails and raises an error alert.
			Object selectedComponent = PnlCustomDoVerification.this.getComponentIdComponent().getSelectedItem();
			if ( null != selectedComponent &&
					(selectedComponent instanceof String) &&
						(false == ((String)selectedComponent).isEmpty()) )
			{
				return true;
			}			
			DialogFacade.alertError(this, "You must supply a Component ID value.  Please try again.", "Component ID Required");
			return false;
		}
		
		
		private void initComponents()
		{
			setLayout( new BorderLayout() );
			setBorder( new EmptyBorder(5, 5, 5, 5) );			
			add( this.component );
		}
		
		
	}
	
	/**
	 * Immutable value for one verify component; an edit replaces it with a new instance rather
	 * than changing it.
	 */
	public class LocalGatComponentInboundImpl implements G2sGatComponentInbound
	{
		private final G2sHashAlgorithm algType;		
		private final String compId;
		private final long eOffset;
		private final G2sSalt g2sSalt;
		private final String g2sSeed;
		private final int serialNumber;
		private final long sOffset;

		/**
		 * 
		 * @param componentId    The component id value.
		 * @param algorithmType  The algorithm type.
		 * @param seed           The seed value.
		 * @param salt           The salt value.
		 * @param startOffset    The start offset value.
		 * @param endOffset      The end offset value.
		 * @param serialNumber   The serial number value.
		 */
		LocalGatComponentInboundImpl(final String componentId, final G2sHashAlgorithm algorithmType, final String seed,
										final G2sSalt salt, final long startOffset, final long endOffset, final int serialNumber)
		{
			compId = componentId;
			algType = algorithmType;
			g2sSeed = seed;
			g2sSalt = salt;
			sOffset = startOffset;
			eOffset = endOffset;
			this.serialNumber = serialNumber;
		}
		

		/**
		 * 
		 * @param obj  An object passed to the equals method.
		 */
		@Override
		public boolean equals(final Object obj)
		{
		    if (obj == null)
		    {
		        return false;
		    }
		    else if (obj == this)
		    {
		        return true;
		    }
		    else if ( false == (obj instanceof G2sGatComponentInbound) )
		    {
		        return false;
		    }

		    final G2sGatComponentInbound component = (G2sGatComponentInbound) obj;

		    // Equal to any G2sGatComponentInbound with the same component ID, whatever its other
		    // fields; compId must be non-null for this and hashCode.
		    return this.compId.equals(component.getComponentId());			
		}

		@AnnotationPresentation(name = "Algorithm Type", displayIndex = 1002, columnIndex = 1)
		@Override
		public G2sHashAlgorithm getAlgorithmType()
		{
			return algType;
		}

		@AnnotationPresentation(name = "Component ID", displayIndex = 1001, columnIndex = 0)
		@Override
		public String getComponentId()
		{
			return compId;
		}

		@AnnotationPresentation(name = "End Offset", displayIndex = 1006, columnIndex = 5, maxValue = "-1", defaultValue = "-1")
		@Override
		public long getEndOffset()
		{
			return eOffset;
		}

		@AnnotationPresentation(name = "Salt", displayIndex = 1004, columnIndex = 3)
		@Override
		public G2sSalt getSalt()
		{
			return g2sSalt;
		}

		@AnnotationPresentation(name = "Seed", displayIndex = 1003, columnIndex = 2)
		@Override
		public String getSeed()
		{
			return g2sSeed;
		}

		@Override
		public int getSerialNumber()
		{
			return this.serialNumber;
		}

		@AnnotationPresentation(name = "Start Offset", displayIndex = 1005, columnIndex = 4)
		@Override
		public long getStartOffset()
		{
			return sOffset;
		}

		@Override
		public int hashCode()
		{
			// Uses compId only, giving 37 * 17 + compId.hashCode(), that is 629 + h, so components
			// that are equal by ID get equal hashes.
			int retval = 17;
			retval = 37 * retval + this.compId.hashCode();
			return retval;
		}

		@Override
		public String toString()
		{
			return "GatComponentInboundImpl( id=" + this.compId + " )";
		}
	}
	
	
}
