/*
 * Edits the name of a transcript marker verb in a single text field. The field is prefilled from
 * the verb being edited, or left empty for a new one. validateControl shows an error dialog and
 * rejects an empty name, and consituteVerb wraps the field's text, as typed, in a new verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdTranscriptMarkerVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class PnlTranscriptMarkerVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
        RshdScriptComponentGuiControl
{
    /**
     * Applied to the whole panel at the end of initComponents.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 400, 65 );

    private static final long serialVersionUID = 1L;

    private static final int WIDTH2 = 400;

    private static final int HEIGHT2 = 125;

    public static void main(final String[] args)
    {
        // Runs the panel standalone in the harness with no verb, so the field starts empty.
        new PnlTranscriptMarkerVerbEditor( null ).executeHarness( "Pause Editor", WIDTH2, HEIGHT2 );
    }

    private JTextField markerName;

    private final RshdTranscriptMarkerVerb verb;

    public PnlTranscriptMarkerVerbEditor()
    {
        this( null );
    }

    public PnlTranscriptMarkerVerbEditor(final RshdTranscriptMarkerVerb verb)
    {
        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdTranscriptMarkerVerb consituteVerb() {
        // The override narrows the return type to RshdTranscriptMarkerVerb. The text is passed as
        // typed, with no trimming.
        return new RshdTranscriptMarkerVerb( markerName.getText() );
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
        return "Prompt Transcript Marker";
    }

    public boolean validateControl()
    {
        // Only a zero-length name is rejected; a name made only of spaces counts as content.
        if ( markerName.getText().isEmpty() )
        {
            DialogFacade.alertError( this, "You must supply a Marker Name.  Please try again.",
                    "Incorrect input" );
            return false;
        }

        return true;
    }

    private void initComponents()
    {
        setLayout( new BorderLayout() );

        // For a new verb the field starts empty, so validateControl rejects the panel until a name
        // is typed.
        markerName = new JTextField( verb != null ? verb.getMarkerName() : "" );
        markerName.setName( "Marker Name : " );

        final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE,
                markerName );

        add( LayoutHelper.addTitledBorderTo( "Transcript Marker Command", lcp ), BorderLayout.CENTER );

        setPreferredSize( DEFAULT_PREFERRED_SIZE );
    }
}
