/*
 * Builds the dialog panel where a user picks EGM-originated G2S commands from a schema tree and
 * one response action, then turns that choice into ResponseSkeleton objects. The tree's selection
 * listener drives the state. Selecting a command node enables the controls, seeds the occurrence
 * spinner from the existing responseList and points the editor buttons at that command. Clearing
 * the selection disables them all again. validateControl rejects incomplete choices, but
 * buildResponses does not repeat those checks, so validation has to run first. buildResponses
 * pairs each selected command with the chosen option and copies pattern settings from the
 * attributes panel.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.CustomErrorSelectionButton;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.ErrorSelectionButton;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.ResponseEditorButton;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.ScriptCommandResponseButton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.CustomApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.NoResponse;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendBadCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendScriptCommand;
import com.caldanix.gsa.common.gui.schemas.G2sSchemaCommandTree;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import uber.prime.utils.SystemUtil;

public final class PnlResponseCommandAdd extends JPanel implements InterfaceDialogable 
{
	/**
	 * Title shared by every alert raised in validateControl.
	 */
	private static final String MISSING_REQUIRED_DATA = "Missing Required Data";

	private static final long serialVersionUID = 1L;

	private JRadioButton applicationErrorResponse;
	
	private ErrorSelectionButton applicationErrorSelection;
	
	private PnlResponseCommandAttributes attributes;
	
	private JRadioButton customApplicationErrorResponse;
	
	private CustomErrorSelectionButton customApplicationErrorSelection;
	
	private JRadioButton customCommand;
	
	private ResponseEditorButton customCommandContent;
	
	private JRadioButton noResponse;
	
	/**
	 * Existing responses, read only by getNextOnOccurrence to find where a new response for the
	 * same command should start; this panel never adds to it.
	 */
	private final List<ResponseSkeleton> responseList;
	
	/**
	 * Schema version handed to the command tree, the editor buttons and the custom command message
	 * check.
	 */
	private final G2SSchemaVersion schema;
	
	private JRadioButton scriptCommandResponse;
	
	private ScriptCommandResponseButton scriptCommandResponseSelection;
	
	private G2sSchemaCommandTree tree;
	
	/**
	 * All child controls are created in initComponent, so every getter that reads a control works
	 * once the constructor returns.
	 */
	public PnlResponseCommandAdd(G2SSchemaVersion schema, final List<ResponseSkeleton> responseList) 
	{
		this.responseList = responseList;
		
		this.schema = schema;
		
		initComponent();
	}

    /**
     * Creates one response per selected command for each radio option that is selected, all
     * carrying the same pattern settings from populateResponseSkeleton. If building a response
     * throws, the stack trace is printed and that response is left out, so the array can be
     * shorter than the selection or empty.
     */
    public ResponseSkeleton[] buildResponses()
    {
        List<ResponseSkeleton> list = new ArrayList<ResponseSkeleton>();
        
        for (G2sCommandInfo c : getSelectedCommands())
        {
        	// No Response needs nothing from an editor button, so only the command's class and
        	// qualified name go in.
        	if (noResponse.isSelected())
        	{        		
        		NoResponse r = new NoResponse(c.getDeviceClass(), c.getQualifiedCommandName());

        		populateResponseSkeleton(r);
        		
        		list.add(r);
        	}
        	
            // Custom Command becomes a SendCommand when Validate Response is true; the next branch
            // covers the false case.
            if (customCommand.isSelected() && isValidateResponse())
            {
                try
                {
                    SendCommand r = new SendCommand(c.getDeviceClass(), c.getQualifiedCommandName(), customCommandContent.getContent());

                    populateResponseSkeleton(r);

                    list.add(r);
                }
                catch (Exception e)
                {
                    SystemUtil.printStackTrace(e);
                }
            }
            
            // This condition is the negation of the one above, so for Custom Command exactly one
            // of SendCommand or SendBadCommand is built, from the same editor content.
            if (customCommand.isSelected() && !isValidateResponse())
            {
                try
                {
                    SendBadCommand r = new SendBadCommand(c.getDeviceClass(), c.getQualifiedCommandName(), customCommandContent.getContent());
                    
                    populateResponseSkeleton(r);
                    
                    list.add(r);
                }
                catch (Exception e)
                {
                    SystemUtil.printStackTrace(e);
                }
            }
            
            if (applicationErrorResponse.isSelected())
            {
                try
                {
                    // validateControl only checks that the error code is non-empty; the error text
                    // is passed through as the button returns it.
                    ApplicationError r = new ApplicationError(c.getDeviceClass(), c.getQualifiedCommandName(), applicationErrorSelection.getErrorCode(), applicationErrorSelection.getErrorText());

                    populateResponseSkeleton(r);

                    list.add(r);
                }
                catch (Exception e)
                {
                    SystemUtil.printStackTrace(e);
                }                
            }
            
            if (customApplicationErrorResponse.isSelected())
            {
                try
                {
                    CustomApplicationError r = new CustomApplicationError(c.getDeviceClass(), c.getQualifiedCommandName(), customApplicationErrorSelection.getErrorCode(), customApplicationErrorSelection
                            .getErrorText());

                    populateResponseSkeleton(r);

                    list.add(r);
                }
                catch (Exception e)
                {
                    SystemUtil.printStackTrace(e);
                }                
            }
            
            if (scriptCommandResponse.isSelected())
            {
                try
                {
                    SendScriptCommand r = new SendScriptCommand(c.getDeviceClass(), c.getQualifiedCommandName(), scriptCommandResponseSelection.getScriptFileName());

                    populateResponseSkeleton(r);

                	list.add(r);
                }
                catch (Exception e)
                {
                    SystemUtil.printStackTrace(e);
                }
            }
        }
    
        // An empty list gives an empty array, not null.
        return list.toArray(new ResponseSkeleton[] {});
    }

	/**
	 * The panel itself is the dialog body.
	 */
	public JComponent getMainControl() 
	{
		return this;
	}

	/**
	 * This getter and the similar ones below read straight from the attributes panel, so they
	 * return whatever its controls currently show.
	 */
	public int getOnOccurrence() 
	{
		return attributes.getOnOccurrence();
	}

	@Override
	public String getPositiveButtonText() 
	{
		return "Save";
	}

	public int getResponseDelay() 
    {
        return attributes.getResponseDelay();
    }
	
	/**
	 * buildResponses iterates this whole array, while validateControl and the tree listener use
	 * the tree's single getSelectedCommand.
	 */
	public G2sCommandInfo[] getSelectedCommands() 
	{
		return tree.getSelectedCommands();
	}

	public int getSendTimes() 
	{
		return attributes.getSendTimes();
	}
	
	public String getTitle() 
	{
		return "Response Setting";
	}

	public String isCopyRequestData() 
	{
		return attributes.isCopyRequestData();
	}

	public boolean isRepeatPattern() 
	{
		return attributes.isRepeatPattern();
	}

	public boolean isSendDuplicate() 
	{
		return attributes.isSendDuplicate();
	}

	public boolean isSendWrongSessionId() 
	{
		return attributes.isSendWrongSessionId();
	}

	public boolean isValidateResponse() 
	{
		return attributes.isValidateResponse();
	}
	
	/**
	 * Checks run in order and stop at the first failure, returning false. Example: with
	 * Application Error chosen and an empty code, the first two checks pass and the third alerts
	 * and returns false.
	 */
	public boolean validateControl() 
	{
		if (!tree.isCommandNodeSelected())
		{
			DialogFacade.alertError(this, "You must select at least one G2S command.  Please try again.", MISSING_REQUIRED_DATA);
			
			return false;
		}
		
		if (customCommand.isSelected() && (!customCommandContent.isValidCommandSet()))
		{
	    	DialogFacade.alertError(this, "You must enter a valid G2S command.  Please try again", MISSING_REQUIRED_DATA);

	    	return false;
		}
		
		if (applicationErrorResponse.isSelected() && applicationErrorSelection.getErrorCode().isEmpty())
		{
	    	DialogFacade.alertError(this, "You must enter an Application Error Code.  Please try again", MISSING_REQUIRED_DATA);

	    	return false;
		}
		
		if (customApplicationErrorResponse.isSelected() && customApplicationErrorSelection.getErrorCode().isEmpty())
		{
	    	DialogFacade.alertError(this, "You must enter a Custom Application Error Code.  Please try again", MISSING_REQUIRED_DATA);

	    	return false;
		}
		
        // Only for Custom Command with Validate Response true. The editor content is checked
        // against the schema for the tree's single selected command. A failure returns false
        // without an alert from this method.
        if (customCommand.isSelected() && attributes.isValidateResponse() && !ResponseEditorButton.validateTheMessage(schema, tree.getSelectedCommand(), customCommandContent.getContent().getContent()))
        {
        	return false;
        }
		
		if (scriptCommandResponse.isSelected() && scriptCommandResponseSelection.getScriptFileName().isEmpty())
		{
	    	DialogFacade.alertError(this, "You must enter a script file name.  Please try again", MISSING_REQUIRED_DATA);

	    	return false;
		}
		
		return true;
	}

	/**
	 * Enables only the editor button paired with the selected radio option. Each branch sets all
	 * four buttons, so the selected option decides the whole state. If no option is selected, the
	 * buttons keep their current state.
	 */
	protected void applyButtonState()
	{
	    if (noResponse.isSelected())
		{
	    	customCommandContent.setEnabled(false);
	    	applicationErrorSelection.setEnabled(false);
	    	customApplicationErrorSelection.setEnabled(false);
	    	scriptCommandResponseSelection.setEnabled(false);
		}
		
	    if (customCommand.isSelected())
		{
	    	customCommandContent.setEnabled(true);
	    	applicationErrorSelection.setEnabled(false);
	    	customApplicationErrorSelection.setEnabled(false);
	    	scriptCommandResponseSelection.setEnabled(false);
		}
		
		if (applicationErrorResponse.isSelected())
		{
			customCommandContent.setEnabled(false);
			applicationErrorSelection.setEnabled(true);
	    	customApplicationErrorSelection.setEnabled(false);
	    	scriptCommandResponseSelection.setEnabled(false);
		}
		
	    if (customApplicationErrorResponse.isSelected())
		{
			customCommandContent.setEnabled(false);
			applicationErrorSelection.setEnabled(false);
	    	customApplicationErrorSelection.setEnabled(true);
	    	scriptCommandResponseSelection.setEnabled(false);
		}
		
		if (scriptCommandResponse.isSelected())
		{
			customCommandContent.setEnabled(false);
			applicationErrorSelection.setEnabled(false);
	    	customApplicationErrorSelection.setEnabled(false);
	    	scriptCommandResponseSelection.setEnabled(true);
		}
	}
	
	protected ErrorSelectionButton getApplicationErrorSelection() 
	{
		return applicationErrorSelection;
	}

	protected ResponseEditorButton getCustomCommandContent() 
	{
		return customCommandContent;
	}
	
	/**
	 * Finds the occurrence right after the last existing response for this command, matching names
	 * ignoring case. Example: if, after sorting by ResponseSkeleton's own ordering, the last match
	 * has start 3 and repeat 2, the result is 5. With no match the result is 1.
	 */
	protected int getNextOnOccurrence(G2sCommandInfo commandInfo)
	{
		int nextOnOccurance = 1;
		
		List<ResponseSkeleton> rList = new ArrayList<ResponseSkeleton>();
		
		for (ResponseSkeleton r : responseList)
		{
			if (r.getCommandName().equalsIgnoreCase(commandInfo.getQualifiedCommandName()))
			{
				rList.add(r);
			}
		}
		
		if (!rList.isEmpty())
		{
			Collections.sort(rList);
			
			// After sorting, only the last element's start and repeat count are used.
			ResponseSkeleton response = rList.get(rList.size() - 1);
			
			nextOnOccurance = response.getStartOnXInstance() + response.getRepeatYTimes();
		}
		
		return nextOnOccurance;
	}
	
	/**
	 * With state false, each && stops before command is read and the notification check is
	 * skipped, so this works with no command selected, as in initComponent. With state true a
	 * command must be selected. Custom Command and both error options are enabled only when
	 * isEgmRequest is true.
	 */
	protected final void setAllControlState(boolean state) 
	{
	    G2sCommandInfo command = getTree().getSelectedCommand();
	    
		attributes.setAllControlState(state, command);
		
		noResponse.setEnabled(state);
		customCommand.setEnabled(state && command.isEgmRequest());
		applicationErrorResponse.setEnabled(state && command.isEgmRequest());
		customApplicationErrorResponse.setEnabled(state && command.isEgmRequest());
		scriptCommandResponse.setEnabled(state);
		
		if (state)
		{
	    	applyButtonState();
			
	    	if (command.isEgmNotification())
	    	{
	    		// doClick selects No Response and fires its listener, which runs applyButtonState
	    		// again for that choice.
	    		noResponse.doClick();
	    	}
		}
		else
		{
			// On disable all four editor buttons go off regardless of the radio choice, so
			// applyButtonState is not consulted.
			customCommandContent.setEnabled(state);
			applicationErrorSelection.setEnabled(state);
			customApplicationErrorSelection.setEnabled(state);
			scriptCommandResponseSelection.setEnabled(state);
		}
	}

	PnlResponseCommandAttributes getAttributes() 
	{
		return attributes;
	}

	G2sSchemaCommandTree getTree() 
	{
		return tree;
	}

	private void initComponent() 
	{
        setLayout(new BorderLayout());
		
		// A null response seeds the shared controls with defaults on first creation; this
		// constructor keeps previous values.
		attributes = new PnlResponseCommandAttributes(null);
		
		customCommandContent = new ResponseEditorButton("Set Command", schema);
        
		customCommandContent.setEnabled(false);
		
		applicationErrorSelection = new ErrorSelectionButton("Set Error", schema);
		
        applicationErrorSelection.setEnabled(false);
		
		customApplicationErrorSelection = new CustomErrorSelectionButton("Set Error");
		
		customApplicationErrorSelection.setEnabled(false);
		
		scriptCommandResponseSelection = new ScriptCommandResponseButton("Set Script");
		
		scriptCommandResponseSelection.setEnabled(false);
		
		noResponse = new JRadioButton("No Response");
		noResponse.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				applyButtonState();
			}
		});
		
		customCommand = new JRadioButton("Custom Command");		
		customCommand.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				applyButtonState();
			}
		});
		
		applicationErrorResponse = new JRadioButton("Application Error");
		applicationErrorResponse.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{				
				applyButtonState();
			}
		});
		
		customApplicationErrorResponse = new JRadioButton("Custom Application Error");
		customApplicationErrorResponse.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				applyButtonState();
			}
		});
		
		scriptCommandResponse = new JRadioButton("Script Response");
		scriptCommandResponse.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				applyButtonState();
			}
		});
		
		LayoutHelper.placeInButtonGroup(new AbstractButton[] { customCommand, applicationErrorResponse, noResponse, customApplicationErrorResponse, scriptCommandResponse });
		
		// Shows EGM-originated commands with none preselected.
		tree = G2sSchemaCommandTree.getInstance(this, schema, new G2sCommandInfo[0], G2sSchemaCommandTree.CheckboxTreeMode.EGM_ORIGINATED_COMMANDS);
        
		tree.getTree().getSelectionModel().setSelectionMode(0);
        // Selection changes are the only path that re-enables the controls after the disable at
        // the end of initComponent.
        tree.getTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionListenerImpl());
        // Keeps the custom command editor's validation flag in step with the Validate Response
        // combo each time it fires.
        attributes.getValidResponseComboBox().addActionListener(e -> getCustomCommandContent().setShouldValidate(getAttributes().getValidResponseComboBox().getCurrentValue()));
        
        JPanel options = LayoutHelper.addTitledBorderTo("Response Action",
        		LayoutHelper.placeInVerticalGrid(new Component[] {
        				noResponse,
                		LayoutHelper.placeInHorizontalGrid(new Component[] { customCommand, customCommandContent }),
                		LayoutHelper.placeInHorizontalGrid(new Component[] { applicationErrorResponse, applicationErrorSelection }),
                		LayoutHelper.placeInHorizontalGrid(new Component[] { customApplicationErrorResponse, customApplicationErrorSelection }),
                		LayoutHelper.placeInHorizontalGrid(new Component[] { scriptCommandResponse, scriptCommandResponseSelection }) }));
        		
        add(LayoutHelper.addTitledBorderTo("Select a Command", tree), BorderLayout.WEST);
        
        add(LayoutHelper.pinToTheNorthAndCenter(attributes, LayoutHelper.pinToNorth(options)), BorderLayout.CENTER);
        
        // Makes Custom Command the default choice and runs applyButtonState. It comes before
        // setAllControlState(false) so the click reaches an enabled button.
        customCommand.doClick();
        
        setAllControlState(false);
	}

	/**
	 * Copies six pattern settings from the attributes panel onto the response before it is added
	 * to the list.
	 */
	private void populateResponseSkeleton(ResponseSkeleton r)
	{
        r.setRepeatPattern(isRepeatPattern());
        
        r.setStartOnXInstance(getOnOccurrence());
        
        r.setRepeatYTimes(getSendTimes());
        
        r.setSendDuplicate(isSendDuplicate());
        
        r.setSendWrongSessionId(isSendWrongSessionId());
        
        r.setResponseDelay(getResponseDelay());
	}
	
	/**
	 * Runs on each tree selection change. On a command node it enables the controls and moves the
	 * occurrence spinner to the next free occurrence for that command. Through setOnOccurrence
	 * this also resets the send count to 1. It also gives both editor buttons the command as their
	 * default.
	 */
	private class TreeSelectionListenerImpl implements TreeSelectionListener 
	{

		public void valueChanged(TreeSelectionEvent e) 
		{
			if (getTree().isCommandNodeSelected()) 
			{
				setAllControlState(true);
				
				getAttributes().setOnOccurrence(getNextOnOccurrence(getTree().getSelectedCommand()));
				
				getApplicationErrorSelection().setDefaultCommand(getTree().getSelectedCommand());
				
				getCustomCommandContent().setDefaultCommand(getTree().getSelectedCommand());
			} 
			else 
			{
				setAllControlState(false);
			}
		}
	}
}
