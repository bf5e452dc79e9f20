/*
 * Edits a wait-for-commands verb: a timeout spinner sits at the top, and a checkbox tree of
 * commands from the schema file for the given version fills the rest. If no file exists for that
 * version, an error dialog is shown and the G2S 1.0.3 command set is loaded instead. An existing
 * verb's commands and timeout are applied after the controls are built. validateControl demands at
 * least one checked command, and consituteVerb combines the spinner's milliseconds with the tree's
 * selection.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForCommands;
import com.caldanix.gsa.common.gui.schemas.G2sSchemaCommandCheckboxTree;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

public final class PnlWaitForCommandsEditor extends PnlFrameHarness implements InterfaceDialogable,
        RshdScriptComponentGuiControl
{

    /**
     * 30 seconds, that is 30,000 ms, shown when no verb is being edited.
     */
    private static final long DEFAULT_FDS_TIMEOUT = TimeUnit.SECONDS.toMillis( 30 );

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 400, 20 );

    private static final long serialVersionUID = 1L;

    private G2sSchemaCommandCheckboxTree commandTree;

    private PnlFormattedDateSpinner fdsTimeout;

    private final G2SSchemaVersion schemaVersion;

    private final RshdWaitForCommands verb;

    public PnlWaitForCommandsEditor(final G2SSchemaVersion schemaVersion)
    {
        this( schemaVersion, null );
    }

    public PnlWaitForCommandsEditor(final G2SSchemaVersion schemaVersion, final RshdWaitForCommands verb)
    {
        // Both fields must be set before initComponents, which reads the schema version to find
        // the command file and the verb to preselect values.
        this.schemaVersion = schemaVersion;
        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // The timeout is in milliseconds and the command list comes from whatever boxes are
        // checked when Apply is pressed.
        return new RshdWaitForCommands( fdsTimeout.getTimeInMilliseconds(),
                commandTree.getSelectedCommandsToWaitFor() );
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
        return "Wait For Command Editor";
    }

    public boolean validateControl()
    {
        // The tree's areAnyEventsSelected check is what gates the command selection here.
        if ( !commandTree.areAnyEventsSelected() )
        {
            DialogFacade.alertError( this, "You must select at least one command.  Please try again.",
                    "Input Error" );
            return false;
        }
        return true;
    }

    private void initComponents()
    {
        setLayout( new BorderLayout() );

        String commandFile = SchemaFacade.getSchemaFileFor( schemaVersion );

        // A missing command file for this version leads to an error dialog and a fallback to the
        // fixed G2S 1.0.3 set, instead of an empty tree.
        if ( commandFile == null )
        {
            DialogFacade.alertError( this, TextUtil.format(
                    "Unable to find schema commands for : %s %s\nUsing default command set.",
                    "G2S", schemaVersion.toDisplayable() ), "Commands file not found." );

            commandFile = SchemaFacade.getSchemaFileFor( "G2S", "1.0.3" );
        }

        commandTree = new G2sSchemaCommandCheckboxTree( commandFile, null,
                G2sSchemaCommandCheckboxTree.CheckboxTreeMode.EGM_REQUESTS );

        if ( verb != null )
        {
            // applySelected runs only after the tree exists, and only when an existing verb is
            // being edited.
            commandTree.applySelected( verb.getCommands() );
        }

        // The spinner range is 0 up to the maximum of the configured milliseconds format, the same
        // bound the other spinner editors use.
        final long maxTimeValue = TimeFormat.getTimeFormat( ConfigOptions.getConfig()
                .getDefaultMillisecondsFormat() ).getMaxValue();

        fdsTimeout = new PnlFormattedDateSpinner( ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
                DateUtil.newInstance(), 0, maxTimeValue );

        fdsTimeout.setValueInMilliseconds( verb != null ? verb.getTimeout() : DEFAULT_FDS_TIMEOUT );

        fdsTimeout.setName( "Timeout :" );
        fdsTimeout.setPreferredSize( DEFAULT_PREFERRED_SIZE );
        // The spinner goes in the NORTH region. The tree is added without a constraint, which
        // places it in BorderLayout's CENTER so it takes the remaining space.
        add(
                LayoutHelper.addTitledBorderTo( "", new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE,
                        fdsTimeout ) ), BorderLayout.NORTH );
        add( LayoutHelper.addTitledBorderTo( "Select Triggering Commands", commandTree ) );

    }
}
