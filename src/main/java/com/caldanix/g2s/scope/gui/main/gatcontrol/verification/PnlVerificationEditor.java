/*
 * Shows a VerificationRecord's fields in a labeled form and lets the user change two of them:
 * whether the record is enabled, and which of its supported hash algorithms it uses.
 * initComponents fills every control from the record once. itemStateChanged refreshes the
 * digest-related labels when another algorithm is picked, without touching the record.
 * validateControl then writes the chosen values back, so the record changes only when that method
 * runs.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.verification;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * <p>Defines a dialog panel that can be called upon to modify a {@link VerificationRecord} instance</p>
 * 
 */
public final class PnlVerificationEditor extends JPanel implements InterfaceDialogable, ItemListener
{
	// Members
	private static final long					serialVersionUID 				= 1L;
	
	// Controls	
	private JComboBox<G2sHashAlgorithm>			jcbAlgorithmType;
	/**
	 * Holds the strings "true" and "false", which validateControl maps back to a boolean.
	 */
	private JComboBox<String>					jcbEnabled;
	private JLabel								jlblActualGatExec;
	private JLabel								jlblActualVerifyResult;
	private JLabel								jlblComponentId;
	private JLabel								jlblComponentResult;
	private JLabel								jlblComponentType;
	private JLabel								jlblDescription;
	private JLabel								jlblEndOffset;
	private JLabel								jlblExpectedGatExec;
	private JLabel								jlblExpectedVerifyResult;
	private JLabel								jlblIdentified;
	private JLabel								jlblLastUpdated;
	private JLabel								jlblOffsetsSupported;
	private JLabel								jlblSalt;
	private JLabel								jlblSaltSupported;
	private JLabel								jlblSeed;
	private JLabel								jlblSeedSupported;
	private JLabel								jlblStartOffset;
	private JLabel								jlblVerifyState;
	
	// Reference Members
	private final VerificationRecord			verificationRecord;
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////////////////
	
	public PnlVerificationEditor(final VerificationRecord verificationRecord)
	{
		// The record must be set before initComponents, which reads it to fill every control.
		this.verificationRecord = verificationRecord;
		
		initComponents();
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Interface Implementations
	/////////////////////////////////////////////////////////////////////////////////////

	/* (non-Javadoc)
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	public JComponent getMainControl()
	{
		// The panel itself is the dialog's content.
		return this;
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	public String getPositiveButtonText()
	{
		return "Update";
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	public String getTitle()
	{
		return "Edit Verification Record";
	}
	

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(final ItemEvent e)
	{
		// Only SELECTED events from the algorithm combo are handled, so the DESELECTED event for
		// the previous item is ignored and the labels refresh once per change.
		if (e.getSource() == jcbAlgorithmType && e.getStateChange() == ItemEvent.SELECTED)
		{
			// The digest for the chosen algorithm is read from the record, but the record itself
			// is not modified here; only the labels change.
			GatComponentAlgorithmDigestRecord selectedDigest = verificationRecord.getGatComponentAlgorithmDigestRecord((G2sHashAlgorithm)jcbAlgorithmType.getSelectedItem());
			jlblSeedSupported.setText(TextUtil.newString(selectedDigest.isSeedSupported()));
			jlblSaltSupported.setText(TextUtil.newString(selectedDigest.isSaltSupported()));
			jlblOffsetsSupported.setText(TextUtil.newString(selectedDigest.isOffsetSupported()));
			jlblSeed.setText(selectedDigest.getSeed());		
			jlblSalt.setText(selectedDigest.getSalt().toDisplayable());									
			jlblStartOffset.setText(TextUtil.newString(selectedDigest.getStartOffset()));
			jlblEndOffset.setText(TextUtil.newString(selectedDigest.getEndOffset()));					
			jlblExpectedVerifyResult.setText(selectedDigest.getVerifyResult());
			jlblExpectedGatExec.setText(selectedDigest.getGATExec());	

			// Actual results, verify state and component result are blanked because they belong to
			// the previously chosen algorithm; validateControl clears the same values in the
			// record when it runs.
			jlblActualVerifyResult.setText("");			
			jlblActualGatExec.setText("");					
			jlblVerifyState.setText("");					
			jlblComponentResult.setText("");
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	public boolean validateControl()
	{
		// A null selection, as with an empty combo, or re-picking the record's current algorithm
		// leaves the algorithm and the existing results untouched.
		if (jcbAlgorithmType.getSelectedItem() != null && !jcbAlgorithmType.getSelectedItem().equals(verificationRecord.getAlgorithmType()))
		{
			// Choosing a different algorithm resets the record to NOT_TESTED with empty actual values and
			// no verify state.
			verificationRecord.setSupportedDigestAlgorithm(verificationRecord.getGatComponentAlgorithmDigestRecord((G2sHashAlgorithm)jcbAlgorithmType.getSelectedItem()));
			
			verificationRecord.setActualVerifyResult("");
			verificationRecord.setActualGatExec("");
			verificationRecord.setVerifyState(null);
			verificationRecord.setResult(Result.NOT_TESTED);
		}
		
		// The enabled flag is written on every call, whether or not the algorithm changed; the
		// cast relies on the combo holding only the two strings added in initComponents.
		verificationRecord.setEnabled(((String)jcbEnabled.getSelectedItem()).equals("true"));	


		// Input is always accepted, so this panel never keeps the dialog open on validation.
		return true;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Utilities
	/////////////////////////////////////////////////////////////////////////////////////
	
	private void initComponents()
	{
		// Set Main Layout
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(5,5,5,5));
		
		// Component ID
		jlblComponentId = new JLabel(verificationRecord.getComponentId());
		// Each control's name carries its caption text ending in " :"; LabeledControlPanel is
		// given only the controls, a font and a color.
		jlblComponentId.setName("Component ID :");
		
		// Component Type
		jlblComponentType = new JLabel(verificationRecord.getComponentType().toDisplayable());
		jlblComponentType.setName("Component Type :");
		
		// Description
		jlblDescription = new JLabel(verificationRecord.getDescription());
		jlblDescription.setName("Description :");	
		
		// Enabled?
		jcbEnabled = new JComboBox<>();
		jcbEnabled.setFocusable(false);
		jcbEnabled.setName("Is Enabled? :");
		jcbEnabled.addItem("true");
		jcbEnabled.addItem("false");
		// The selection mirrors the record's flag, so leaving the combo untouched writes the same
		// value back.
		jcbEnabled.setSelectedItem(verificationRecord.isEnabled() ? "true" : "false");
		
		// Identified?
		jlblIdentified = new JLabel(TextUtil.newString(verificationRecord.isIdentified()));
		jlblIdentified.setName("Is Identified? :");		
		
		// Algorithm Type
		jcbAlgorithmType = new JComboBox<>();
		jcbAlgorithmType.setName("Algorithm Type :");	
		jcbAlgorithmType.setFocusable(false);
		
		// The choices are the algorithm types of the record's supported digests, in list order.
		for (GatComponentAlgorithmDigestRecord supportedAlgorithms : verificationRecord.getSupportedDigestAlgorithms())
			jcbAlgorithmType.addItem(supportedAlgorithms.getAlgorithmType());	
		
		// The current algorithm is selected before this panel is added as listener, so this
		// selection does not fire itemStateChanged and the labels keep the record's own values.
		jcbAlgorithmType.setSelectedItem(verificationRecord.getAlgorithmType());	
		// Only identified records let the user switch algorithm.
		jcbAlgorithmType.setEnabled(verificationRecord.isIdentified());
		jcbAlgorithmType.addItemListener(this);			
		
		// Component Seed Supported?	
		jlblSeedSupported = new JLabel(TextUtil.newString(verificationRecord.isSeedSupported()));		
		jlblSeedSupported.setName("Is Seed Supported? :");	
		
		// Component Salt Supported?		
		jlblSaltSupported = new JLabel(TextUtil.newString(verificationRecord.isSaltSupported()));		
		jlblSaltSupported.setName("Is Salt Supported? :");	
		
		// Component Offsets Supported?	
		jlblOffsetsSupported = new JLabel(TextUtil.newString(verificationRecord.isOffsetsSupported()));	
		jlblOffsetsSupported.setName("Is Offsets Supported? :");	
		
		// Seed 		
		jlblSeed = new JLabel(verificationRecord.getSeed());
		jlblSeed.setName("Seed :");		
		
		// Salt
		jlblSalt = new JLabel(verificationRecord.getSaltAsString());	
		jlblSalt.setName("Salt :");	
		
		// Start Offset 		
		jlblStartOffset = new JLabel(TextUtil.newString(verificationRecord.getStartOffset()));
		jlblStartOffset.setName("Start Offset :");	
		
		// End Offset 		
		jlblEndOffset = new JLabel(TextUtil.newString(verificationRecord.getEndOffset()));	
		jlblEndOffset.setName("End Offset :");	
		
		// Expected Verify Result		
		jlblExpectedVerifyResult = new JLabel(verificationRecord.getExpectedVerifyResult());		
		jlblExpectedVerifyResult.setName("Expected Verify Result :");	
		
		// Actual Verify Result		
		jlblActualVerifyResult = new JLabel(verificationRecord.getActualVerifyResult());		
		jlblActualVerifyResult.setName("Actual Verify Result :");	
		
		// Expected Gat Exec		
		jlblExpectedGatExec = new JLabel(verificationRecord.getExpectedGatExec());		
		jlblExpectedGatExec.setName("Expected Gat Exec :");	
		
		// Actual Gat Exec		
		jlblActualGatExec = new JLabel(verificationRecord.getActualGatExec());	
		jlblActualGatExec.setName("Actual Gat Exec :");	
		
		// Verify State		
		jlblVerifyState = new JLabel(verificationRecord.getVerifyState() != null ? verificationRecord.getVerifyState().toDisplayable() : "");	
		jlblVerifyState.setName("Verify State :");
		
		// Last Updated		
		jlblLastUpdated = new JLabel(DateUtil.format(verificationRecord.getLastUpdated()));
		jlblLastUpdated.setName("Last Updated :");	
		
		// Component Result		
		jlblComponentResult = new JLabel(verificationRecord.getResult().toDisplayable());
		jlblComponentResult.setName("Component Result :");		
		
		// Create Member Panel
		LabeledControlPanel lcp = new LabeledControlPanel(
			FontFacade.STANDARD, 
			Color.BLUE, 
			new Component[] {
			jlblComponentId, 
			jlblComponentType, 
			jlblDescription, 
			jcbEnabled, 
			jlblIdentified, 
			jcbAlgorithmType,
			jlblSeedSupported,
			jlblSaltSupported,
			jlblOffsetsSupported,
			jlblSeed,
			jlblSalt,
			jlblStartOffset,
			jlblEndOffset,
			jlblExpectedVerifyResult,
			jlblActualVerifyResult,
			jlblExpectedGatExec,
			jlblActualGatExec,
			jlblVerifyState,
			jlblLastUpdated,
			jlblComponentResult});    			
				    			
		// Add to Main
		add(lcp);	
	}
}
