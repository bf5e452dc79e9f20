/*
 * Swing panel for editing a response manager configuration: its metadata text fields and a table
 * of response entries that can be added, edited or deleted. The constructor copies the
 * configuration's responses into a working list and then builds the controls from it. Stock
 * buttons route to actionPerformed, which tells add, edit and delete apart by button identifiers.
 * Edits change the selected response objects in place, additions go only into the working list,
 * and deletions also go into the configuration at once. Getters expose the field texts and the
 * working list to whoever hosts the dialog, whose positive button reads "Save".
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlCustomErrorResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlErrorResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlMessageErrorResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlNoResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlSendBadResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlSendResponseEditor;
import com.caldanix.g2s.scope.gui.main.responsemanager.editors.PnlSendScriptResponseEditor;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.CustomApplicationError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.MessageError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.NoResponse;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendBadCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendScriptCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;

/**
 * Serves as its own dialog content through InterfaceDialogable and as the listener for its stock
 * buttons.
 */
public final class PnlResponseConfigurationEditor extends JPanel implements InterfaceDialogable, ActionListener {

    /**
     * Applied as the last step of initComponent.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 650, 400 );

    private static final long serialVersionUID = 1L;

    private JTextField author;
    private JTextField description;
    private JTextField fileName;
    private JTextField g2sVersion;
    /**
     * Working copy of the responses shown in the table, filled by populateResponseList. It is
     * sorted with Collections.sort after each add, delete or edit, so ResponseSkeleton must be
     * Comparable. New entries exist only here, while deleted ones are also removed from rmConfig.
     */
    private List< ResponseSkeleton > responseList;
    /**
     * Supplies the initial metadata shown in the fields and the schema version passed to several
     * response editors.
     */
    private final ResponseManagerConfig rmConfig;
    private JTextField schema;
    private PnlBasicTable table;

    /**
     * populateResponseList must run first because initComponent builds the table from
     * responseList. In the reverse order the table would be given a null list.
     */
    public PnlResponseConfigurationEditor( final ResponseManagerConfig rmConfig ) {
        this.rmConfig = rmConfig;
        this.populateResponseList();
        this.initComponent();
        return;
    }

    @Override
    public void actionPerformed( final ActionEvent e ) {

        // SOMEBODY WANTS TO ADD A RESPONSE
        if ( ButtonFacade.isMatch( e.getSource(), 108 ) ) {

            // The add editor gets the schema version and the current working list. The responses
            // it returns are read only if the dialog closes positively.
            PnlResponseCommandAdd editor = new PnlResponseCommandAdd( rmConfig.getMetadata().getSchemaVersion(), responseList );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                // Sorting and setList run inside the loop, once for each new response. For three
                // new responses the list is sorted and handed to the table three times, ending in
                // the same state as a single sort.
                for ( ResponseSkeleton r : editor.buildResponses() ) {
                    // New responses are added to the working list only, not to rmConfig, so they
                    // reach the configuration only through whatever reads getResponseList.
                    responseList.add( r );
                    Collections.sort( responseList );
                    table.setList( responseList );
                }
            }
            return;
        }

        // SOMEBODY WANTS TO EDIT A RESPONSE
        if ( ButtonFacade.isMatch( e.getSource(), 110 ) ) {
            // Without a selection the edit button does nothing.
            if ( table.isSomethingSelected() )
                this.goEditTheSelectedResponse();
            return;
        }

        // SOMEBODY WANTS TO DELETE A RESPONSE
        if ( ButtonFacade.isMatch( e.getSource(), 109 ) ) {
            // getSelectedObject yields null when no row is selected, so the confirmation question
            // is skipped.
            ResponseSkeleton response = ( ResponseSkeleton ) table.getTable().getSelectedObject();
            if ( response != null ) {
                // askQuestion returning true counts as confirmation. The prompt names the response
                // by toNaturalString.
                if ( DialogFacade.askQuestion( this, "Delete Response '" + response.toNaturalString() + "'?", "Delete Response" ) ) {
                    // The configuration loses the entry as soon as the user confirms, before any
                    // Save, unlike additions. List.remove matches by equals and removes only the
                    // first equal element.
                    rmConfig.delete( response );
                    responseList.remove( response );
                    // Re-sorting and resetting the list keeps the table in step with the working
                    // copy.
                    Collections.sort( responseList );
                    table.setList( responseList );
                }
            }
            return;
        }
        // Events from any other source are ignored.
        return;
    }

    public String getAuthor() {
        return author.getText();
    }

    public String getDescription() {
        return description.getText();
    }

    public String getFileName() {
        return fileName.getText();
    }

    public String getG2SVersion() {
        return g2sVersion.getText();
    }

    /**
     * The panel itself is the dialog body.
     */
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    public List< ResponseSkeleton > getResponseList() {
        return responseList;
    }

    public String getTitle() {
        return "Response Configuration";
    }

    /**
     * Always true, so the dialog accepts the input without any checks.
     */
    public boolean validateControl() {
        return true;
    }

    /**
     * Re-sorts and resets the table after every edit attempt, even a cancelled one or one with
     * nothing selected.
     */
    protected void goEditTheSelectedResponse() {
        this.editTheSelectedResponse();
        Collections.sort( responseList );
        table.setList( responseList );
    }

    /**
     * The big aggregation editor.
     */
    private void editTheSelectedResponse() {

        // Aggregate editor for generic "send any command" ...
        if ( table.getTable().getSelectedObject() instanceof SendCommand ) {
            // Each branch re-reads the selection and tests its type. Changes are read only after
            // loadAndGo returns and isResultPositive reports a positive close; otherwise the
            // response stays as it was.
            SendCommand response = ( SendCommand ) table.getTable().getSelectedObject();
            PnlSendResponseEditor editor = new PnlSendResponseEditor( response, rmConfig.getMetadata().getSchemaVersion() );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                // Attributes are copied one by one onto the same object the table holds, so the
                // list entry is never replaced. This is the only branch besides the script one
                // that also copies the wrong-session-id flag.
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setSendWrongSessionId( editor.getAttributes().isSendWrongSessionId() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                try {
                    // If building XmlContent throws, the attributes set above are kept, the old
                    // message remains, and fireUpdate still runs.
                    response.setMessage( new XmlContent( editor.getResponseText() ) );
                }
                catch ( Exception e ) {
                    DialogFacade.alertError( this,
                                             "The XML content is bad or invalid in some way.  Please try again.",
                                             "Bad/Invalid XML" );
                    LoggerFacade.errorf( e, "The XML is bad or invalid in some way" );
                }
                // Refreshes the table so the changed values show without rebuilding the list.
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for generic "send a bad command" ...
        if ( table.getTable().getSelectedObject() instanceof SendBadCommand ) {
            // Unlike SendCommand, this editor gets no schema version, the wrong-session-id flag is
            // not copied, and the payload goes through setContent.
            SendBadCommand response = ( SendBadCommand ) table.getTable().getSelectedObject();
            PnlSendBadResponseEditor editor = new PnlSendBadResponseEditor( response );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                try {
                    // As in the SendCommand branch, if the XML cannot be parsed the user is alerted
                    // and the content stays as it was. The attributes set above are kept.
                    response.setContent( new XmlContent( editor.getResponseText() ) );
                }
                catch ( Exception e ) {
                    DialogFacade.alertError( this,
                                             "The XML content is bad or invalid in some way.  Please try again.",
                                             "Bad/Invalid XML" );
                    LoggerFacade.errorf( e, "The XML is bad or invalid in some way" );
                }
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for generic "send NO response" ...
        if ( table.getTable().getSelectedObject() instanceof NoResponse ) {
            // A no-response entry carries only the shared timing and repeat attributes, so there
            // is no payload to parse and no failure path.
            NoResponse response = ( NoResponse ) table.getTable().getSelectedObject();
            PnlNoResponseEditor editor = new PnlNoResponseEditor( response );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for generic "send an error" ...
        if ( table.getTable().getSelectedObject() instanceof ApplicationError ) {
            ApplicationError response = ( ApplicationError ) table.getTable().getSelectedObject();
            // Error entries take the schema version, and beyond the shared attributes they receive
            // an error code and error text from the editor.
            PnlErrorResponseEditor editor = new PnlErrorResponseEditor( response, rmConfig.getMetadata().getSchemaVersion() );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                // Code and text are copied without further checks here, so the editor decides what
                // values are allowed.
                response.setErrorCode( editor.getErrorCode() );
                response.setErrorText( editor.getErrorText() );
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for generic "send a message error" ...
        if ( table.getTable().getSelectedObject() instanceof MessageError ) {
            // Same handling as ApplicationError, through its own editor type.
            MessageError response = ( MessageError ) table.getTable().getSelectedObject();
            PnlMessageErrorResponseEditor editor = new PnlMessageErrorResponseEditor( response,
                                                                                      rmConfig.getMetadata().getSchemaVersion() );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                response.setErrorCode( editor.getErrorCode() );
                response.setErrorText( editor.getErrorText() );
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for generic "send ANY error" ...
        if ( table.getTable().getSelectedObject() instanceof CustomApplicationError ) {
            // This editor is built without a schema version, but the same error code and text are
            // copied back.
            CustomApplicationError response = ( CustomApplicationError ) table.getTable().getSelectedObject();
            PnlCustomErrorResponseEditor editor = new PnlCustomErrorResponseEditor( response );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                response.setErrorCode( editor.getErrorCode() );
                response.setErrorText( editor.getErrorText() );
                table.getTable().fireUpdate();
            }
        }

        // Aggregate editor for "run a script" ...
        if ( table.getTable().getSelectedObject() instanceof SendScriptCommand ) {
            // Script entries copy the wrong-session-id flag like SendCommand, and instead of XML
            // content they store a script file name.
            SendScriptCommand response = ( SendScriptCommand ) table.getTable().getSelectedObject();
            PnlSendScriptResponseEditor editor = new PnlSendScriptResponseEditor( response );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );

            if ( dlg.isResultPositive() ) {
                response.setRepeatPattern( editor.getAttributes().isRepeatPattern() );
                response.setRepeatYTimes( editor.getAttributes().getSendTimes() );
                response.setStartOnXInstance( editor.getAttributes().getOnOccurrence() );
                response.setSendDuplicate( editor.getAttributes().isSendDuplicate() );
                response.setSendWrongSessionId( editor.getAttributes().isSendWrongSessionId() );
                response.setResponseDelay( editor.getAttributes().getResponseDelay() );
                // If setting the file name throws, the user gets the same alert and log entry as
                // the XML branches. The attributes set above are kept and the table is still
                // refreshed.
                try {
                    response.setScriptFileName( editor.getScriptFileName() );
                }
                catch ( Exception e ) {
                    DialogFacade.alertError( this,
                                             "The XML content is bad or invalid in some way.  Please try again.",
                                             "Bad/Invalid XML" );
                    LoggerFacade.errorf( e, "The XML is bad or invalid in some way" );
                }
                table.getTable().fireUpdate();
            }
        }
        // If the selection matches none of the types, including null, nothing is changed.
        return;
    }

    /**
     * Build the GUI.
     */
    private void initComponent() {
        setLayout( new BorderLayout() );

        // ----------------------------------------------------------------
        // PART 1 - LABELED CONTROL PANEL FOR TEXTUAL EDIT FIELDS
        // ----------------------------------------------------------------
        // NON DIRTY PRIVATE COPIES
        fileName = LayoutHelper.getNamedTextField( "File Name : ", rmConfig.getMetadata().getFileName() );
        // The file name is shown for display only. Black disabled text keeps it readable, and
        // getFileName still returns it.
        fileName.setEnabled( false );
        fileName.setDisabledTextColor( Color.black );

        // Description, author and version stay editable and start from the configuration metadata.
        // Only their texts are exposed through the getters, and this class does not write them
        // back.
        description = LayoutHelper.getNamedTextField( "Description : ", rmConfig.getMetadata().getDescription() );
        author = LayoutHelper.getNamedTextField( "Author : ", rmConfig.getMetadata().getAuthor() );
        g2sVersion = LayoutHelper.getNamedTextField( "Version : ", rmConfig.getMetadata().getVersion() );
        // The schema version is shown in its displayable form and locked, and there is no getter
        // for it.
        schema = LayoutHelper.getNamedTextField( "G2S Version : ", rmConfig.getMetadata().getSchemaVersion().toDisplayable() );
        schema.setEnabled( false );
        schema.setDisabledTextColor( Color.black );

        // The panel lists the fields in this order, which differs from the order in which they are
        // created.
        LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD,
                                                           Color.BLUE,
                                                           new Component[] { description, author, g2sVersion, fileName,
                                                                             schema } );

        // ----------------------------------------------------------------
        // PART 2 - LIST OF RESPONSES
        // ----------------------------------------------------------------
        // TABLE OF RESPONSES, IF WE HAVE SOME
        table = new PnlBasicTable( ResponseSkeleton.class, responseList );
        // Any mouse click on the table, single or double, opens the editor for the current
        // selection. With no selection it only re-sorts and refreshes.
        table.getTable().setMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( final MouseEvent e ) {
                goEditTheSelectedResponse();
            }
        } );

        // ----------------------------------------------------------------
        // PART 3 - OVERALL LAYOUT
        // ----------------------------------------------------------------

        // TOP - LABELED CONTROL PANEL
        add( LayoutHelper.addTitledBorderTo( "Response Configuration Settings ", lcp ), BorderLayout.NORTH );
        // The stock buttons report to this panel's actionPerformed, and the table sits below them
        // in the titled center area.
        add( LayoutHelper.addTitledBorderTo( "Commands with Custom Responses",
                                             LayoutHelper.pinToTheNorthAndCenter( LayoutHelper.makeStockButtonPanel( this ),
                                                                                  table ) ),
             BorderLayout.CENTER );
        // Sets the initial dialog size.
        setPreferredSize( DEFAULT_PREFERRED_SIZE );
        return;
    }

    private void populateResponseList() {
        // LOAD UP THE LIST OF CUSTOM RESPONSES
        responseList = new ArrayList< ResponseSkeleton >();
        // The entries go into a separate ArrayList. Sorting or removing from it does not reorder
        // this list object, and the first table order is that of getResponseAsList until the first
        // change sorts it.
        for ( ResponseSkeleton r : rmConfig.getResponseAsList() ) {
            responseList.add( r );
        }
        return;
    }

}
