/*
 * Lets the user pick one response configuration from those loaded for the GUI's current schema
 * version, and turns that choice into a verb that sets it active. The constructor builds the combo
 * box first and then preselects the entry whose file name matches the one it was given.
 * validateControl rejects the panel only when the list is empty. consituteVerb reads the file name
 * of whatever item is selected at that moment.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetActiveResponseConfiguration;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import uber.prime.logger.LoggerFacade;

public final class PnlSetActiveResponseConfiguration extends PnlFrameHarness implements InterfaceDialogable,
        RshdScriptComponentGuiControl
{
    private static final long serialVersionUID = 1L;

    private JComboBox<ResponseManagerConfigMetadata> jcbResponseConfigurations;

    private final String responseConfigFileName;

    public PnlSetActiveResponseConfiguration()
    {
        // Delegates with an empty name, which requests no particular file, so the combo box keeps
        // its default selection.
        this( "" );
    }

    public PnlSetActiveResponseConfiguration(final String responseConfigFileName)
    {
        // initComponents must run before loadSelectedResponseConfiguration, because the lookup
        // loop walks the combo box items that initComponents creates. The field is assigned
        // between the two calls; initComponents does not read it.
        initComponents();
        this.responseConfigFileName = responseConfigFileName;

        loadSelectedResponseConfiguration();
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // The cast is needed because getSelectedItem returns Object, even though the combo box is
        // typed.
        final ResponseManagerConfigMetadata selectedConfiguration = (ResponseManagerConfigMetadata) jcbResponseConfigurations
                .getSelectedItem();
        return new RshdSetActiveResponseConfiguration(selectedConfiguration.getFileName());
    }

    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Apply";
    }

    public String getTitle()
    {
        return "Select a Response Configuration File to Set Active";
    }

    public boolean validateControl()
    {
        // An empty list is the only rejected case. A combo box built from a non-empty array starts
        // with its first item selected, so any non-empty list has a selection.
        if ( jcbResponseConfigurations.getItemCount() == 0 )
        {
            return false;
        }
        return true;
    }

    private List<ResponseManagerConfigMetadata> getResponseManagerConfigurations()
    {
        final List<ResponseManagerConfigMetadata> list = new ArrayList<>();
        try
        {
            // If loading throws part way through, the error is logged and the items added so far
            // are returned, possibly none, instead of failing construction.
            for ( final ResponseManagerConfigMetadata s : ResponseManagerConfigMetadata
                    .getInstances( GuiDataModelFacade.getSchemaVersion() ) )
            {
                list.add( s );
            }
        }
        catch ( final Exception e )
        {
            LoggerFacade.errorf( e, "Unable to load metadata" );
        }
        return list;
    }

    private void initComponents()
    {
        setLayout( new BorderLayout() );

        final JLabel jlblStatus = new JLabel();
        jlblStatus.setForeground( Color.RED );

        jcbResponseConfigurations = new JComboBox<ResponseManagerConfigMetadata>(
                getResponseManagerConfigurations().toArray( new ResponseManagerConfigMetadata[0] ) );
        jcbResponseConfigurations.setName( "Response Configuration File :" );

        // With no configurations the red status label explains the empty box; otherwise the label
        // stays blank.
        if ( jcbResponseConfigurations.getItemCount() == 0 )
        {
            jlblStatus.setText( "There are no response configurations. Select Cancel to close this window" );
        }

        final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE,
                jcbResponseConfigurations );

        // The combo box is placed in the centre with the status label south of it, inside a titled
        // border.
        add(
                LayoutHelper.addTitledBorderTo( "Select a Response Configuration",
                        LayoutHelper.pinToCenterAndSouth( lcp, jlblStatus, 5, 5 ) ), BorderLayout.CENTER );
    }

    private void loadSelectedResponseConfiguration()
    {
        for ( int i = 0; i < jcbResponseConfigurations.getItemCount(); i++ )
        {
            final ResponseManagerConfigMetadata rc = jcbResponseConfigurations.getItemAt( i );
            // The first exact file-name match wins. For example, given "b.xml" with items a.xml,
            // b.xml, the second item is selected. With no match, the first item stays selected.
            if ( rc.getFileName().equals( responseConfigFileName ) )
            {
                jcbResponseConfigurations.setSelectedItem( rc );
                break;
            }
        }
    }
}
