/*
 * Collects a new macro's file name and script type in a small dialog panel. validateControl
 * rejects an empty name or one whose ".xml" file already exists in ScriptConfigMetadata.
 * initComponents fills the type combo from toValues, which offers hidden types only inside Eclipse
 * or continuous integration.
 */
package com.caldanix.g2s.scope.gui.main.scriptrunner;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.core.enums.ScriptRunnerScriptType;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;

public final class PnlAskNameAndScriptType
    extends JPanel
        implements InterfaceDialogable {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 75);
    private static final long serialVersionUID = 1L;
    
    private JTextField scriptName;
    private JComboBox<ScriptRunnerScriptType> scriptType;

    public PnlAskNameAndScriptType() {
        initComponents();
    }
    
    @Override
    public JComponent getMainControl() {
        return this;
    }


    @Override
    public String getPositiveButtonText() {
        return "Apply";
    }


    public String getScriptFileName() {
        return this.scriptName.getText();
    }
    public ScriptRunnerScriptType getScriptType() {
        return (ScriptRunnerScriptType)this.scriptType.getSelectedItem();
    }

    @Override
    public String getTitle() {
        return "Add a Macro";
    }


    @Override
    public boolean validateControl() {
        // The empty-name check runs first, so the existence lookup never sees an empty name.
        if ( this.scriptName.getText().isEmpty() ) {
            DialogFacade.alertError( this, "You must enter a script file name.  Please try again.", "Missing Required Field" );
            return false;
        }
        // Appends ".xml" unless the name already ends with it, so "abc" is checked as "abc.xml"
        // and "abc.xml" is checked unchanged.
        if ( ScriptConfigMetadata.exists( getScriptFileName().endsWith( ".xml" ) ? getScriptFileName() : getScriptFileName() + ".xml" ) ) {
            DialogFacade.alertError( this, "A Script with that name already exists.  Please enter a new name.", "Duplicate Error");
            return false;
        }  
        return true;
    }
    private void initComponents() {
        this.setLayout( new BorderLayout() );
        this.scriptName = new JTextField( "" );
        this.scriptName.setName( "Macro File Name : " );
        // The constraint document is built from letters, digits, '-' and '_'; the duplicate '-' in
        // the string makes no difference.
        this.scriptName.setDocument( new TextFieldConstraints( "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-" ) );
        this.scriptType = new JComboBox<ScriptRunnerScriptType>( this.toValues() );
        this.scriptType.setName( "Macro Type : " );
        LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, new Component[] { this.scriptName, this.scriptType } );
        this.add( lcp, BorderLayout.CENTER );
        this.setPreferredSize( PnlAskNameAndScriptType.DEFAULT_PREFERRED_SIZE );
    }
    /**
     * Inside Eclipse or continuous integration every enum constant is offered. Otherwise constants
     * marked hidden are dropped, and the rest keep their declaration order.
     */
    private ScriptRunnerScriptType[] toValues() {
        if ( EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration() ) {
            return ScriptRunnerScriptType.values();
        }
        final List<ScriptRunnerScriptType> result = new ArrayList<ScriptRunnerScriptType>();
        for ( final ScriptRunnerScriptType value : ScriptRunnerScriptType.values() ) {
            if ( ! value.isHidden() ) {
                result.add( value );
            }
        }
        return result.toArray( new ScriptRunnerScriptType[ 0 ] );
    }
}
