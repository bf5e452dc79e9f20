/*
 * Holds the response-pattern controls that the add panel reads when building responses:
 * occurrence, send count, repeat, validation, duplicate, wrong session ID, delay and a
 * copy-request-data choice. The controls are static, so all instances share them. Only the first
 * construction creates them and seeds them from its response; later instances reuse them with
 * whatever values were last set. With usePrevious false the given response is loaded into the
 * shared controls, and withValidate decides whether the Validate Response combo is laid out.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.border.TitledBorder;

public final class PnlResponseCommandAttributes extends PnlFrameHarness 
{
	 /**
	  * Static, like the other controls here: one set serves every instance and is created lazily
	  * in initComponent.
	  */
	 private static JComboBox<String> copyRequestData;
	 
	 private static NumericIntegerSpinner onOccurrence;
	 
	 private static BooleanComboBox repeatPattern;
	 
	 private static NumericIntegerSpinner responseDelay;
	 
	 private static BooleanComboBox sendDuplicate;
	 
	 private static NumericIntegerSpinner sendTimes;
	 
	 private static BooleanComboBox sendWrongSessionId;
	 
	 private static final long serialVersionUID = 1L;

	 private static BooleanComboBox validateResponse;
	 
	 /**
	  * Shows a standalone panel through the harness for a visual check.
	  */
	 public static void main(String[] args)
	 {
	     new PnlResponseCommandAttributes(null).executeHarness("How does this look");
	 }
	 
	 private final ResponseSkeleton theResponse;
	 
	 private final boolean usePrevious;

	 
     private final boolean withValidate;
	 
	 /**
	  * Lays out the Validate Response combo and keeps previous values, so a null response is
	  * accepted here.
	  */
	 public PnlResponseCommandAttributes(final ResponseSkeleton theResponse)
	 {
	     this(theResponse, true, true);
	 }

     public PnlResponseCommandAttributes(final ResponseSkeleton theResponse, final boolean withValidate, final boolean usePrevious)
     {
         this.theResponse = theResponse;

         this.withValidate = withValidate;

         this.usePrevious = usePrevious;

         initComponent();
     }

	public int getOnOccurrence() 
	{
		return onOccurrence.getCurrentValue();
	}

    public int getResponseDelay() 
    {
        return responseDelay.getCurrentValue();
    }
    
	public int getSendTimes() 
	{
		return sendTimes.getCurrentValue();
	}

	public BooleanComboBox getValidResponseComboBox() {
        return validateResponse;
    }

    /**
     * Returns the selected entry's text: one of the four listed in initComponent or, after loading
     * with usePrevious false, the response's type string.
     */
    public String isCopyRequestData() {
        return copyRequestData.getSelectedItem().toString();
    }

	public boolean isRepeatPattern() 
	{
		return repeatPattern.getCurrentValue();
	}
	
	public boolean isSendDuplicate() 
	{
		return sendDuplicate.getCurrentValue();
	}
	
	public boolean isSendWrongSessionId()
	{
	    return sendWrongSessionId.getCurrentValue();
	}
		
	public boolean isValidateResponse() 
	{
		return validateResponse.getCurrentValue();
	}

    /**
     * Both shorter overloads end in the String form; a null command gives a null name, so the
     * commsOnLine case does not apply.
     */
    public void setAllControlState(boolean state) 
    {
        setAllControlState(state, (String)null);
    }
    
    public void setAllControlState(boolean state, G2sCommandInfo command) 
    {
        setAllControlState(state, command == null ? null : command.getQualifiedCommandName());
    }

	public void setAllControlState(boolean state, String commandName) 
	{
		onOccurrence.setEnabled(state);
		
		copyRequestData.setEnabled(state);
		
		// For communications.commsOnLine the repeat pattern is forced to true and stays disabled
		// even when state is true.
		if (commandName != null && commandName.equals("communications.commsOnLine"))
		{
			repeatPattern.setGenericValue(Boolean.TRUE);
			
			repeatPattern.setEnabled(false);	
		}
		else
		{
		    repeatPattern.setEnabled(state);
		}
		
		sendTimes.setEnabled(state);
		validateResponse.setEnabled(state);
		
		sendDuplicate.setEnabled(state);
		sendWrongSessionId.setEnabled(state);
		
        responseDelay.setEnabled(state);		
	}

	public void setOnOccurrence(final int nextOnOccurence) 
	{
		onOccurrence.setCurrentValue(nextOnOccurence);
		
		// Resetting the send count to 1 means a new command selection does not inherit the
		// previous count.
		sendTimes.setCurrentValue(1);
	}
	
	private void initComponent() 
	{
		setLayout(new BorderLayout());
		
		setBorder(new TitledBorder("Response Pattern"));
		
		// Each control is built only while its static field is still null, so a response seeds it
		// only at that first creation. Example: a first panel built with a response starting on
		// occurrence 4 leaves the spinner at 4 for later panels until it is changed.
		if (copyRequestData == null) 
		{
			copyRequestData = new JComboBox<String>(new String[] { "entered values only", "class data", "command data", "class" });
			
			copyRequestData.setName("Copy Request Data : ");
		}

		if (onOccurrence == null) 
		{
			onOccurrence = new NumericIntegerSpinner(theResponse == null ? 1 : theResponse.getStartOnXInstance(), 1, Integer.MAX_VALUE, 1);
			
			onOccurrence.setName("Send Response on Msg Occurrence : ");
		}
		
		if (sendTimes == null) 
		{
			sendTimes = new NumericIntegerSpinner(theResponse == null ? 1 : theResponse.getRepeatYTimes(), 1, Integer.MAX_VALUE, 1);
			
			sendTimes.setName("# of Times to Send Response : ");
		}
		
		if (repeatPattern == null) 
		{
			repeatPattern = new BooleanComboBox("Repeat Response Pattern : ", theResponse == null ? false : theResponse.isRepeatPattern());
		}
		
		if (validateResponse == null) 
		{
			validateResponse = new BooleanComboBox("Validate Response : ", true);
		}
		
		if (sendDuplicate == null) 
		{
			sendDuplicate = new BooleanComboBox("Send Duplicate : ", false);
		}
		
		if (sendWrongSessionId == null) 
		{
		    sendWrongSessionId = new BooleanComboBox("Send Wrong Session ID : ", false);
		}

        if (responseDelay == null)
        {
            responseDelay = new NumericIntegerSpinner(theResponse == null ? 0 : theResponse.getResponseDelay(), 0, Integer.MAX_VALUE, 1);

            responseDelay.setName("Response Delay (ms): ");
        }
		
        // With usePrevious false the response's values overwrite the shared controls and every
        // control is enabled, so theResponse must be non-null on this path.
        if (!usePrevious) {
        	copyRequestData.setSelectedItem(theResponse.getResponseTypeString());
        	onOccurrence.setCurrentValue(theResponse.getStartOnXInstance());
        	sendTimes.setCurrentValue(theResponse.getRepeatYTimes());
        	repeatPattern.setSelectedItem(theResponse.isRepeatPattern());
        	sendDuplicate.setSelectedItem(theResponse.isSendDuplicate());
        	sendWrongSessionId.setSelectedItem(theResponse.isSendWrongSessionId());
        	responseDelay.setCurrentValue(theResponse.getResponseDelay());

        	setAllControlState(true);
        }

        LabeledControlPanel lcp;
        
        // The two layouts differ only in whether validateResponse appears; the combo exists and
        // keeps its value either way.
        if (withValidate) {
        	lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] { onOccurrence, sendTimes, repeatPattern, validateResponse, sendDuplicate, sendWrongSessionId,
                responseDelay });
        }
        else {
        	lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] { onOccurrence, sendTimes, repeatPattern, sendDuplicate, sendWrongSessionId,
                responseDelay });
        }
        add(lcp, BorderLayout.CENTER);
	}
}
