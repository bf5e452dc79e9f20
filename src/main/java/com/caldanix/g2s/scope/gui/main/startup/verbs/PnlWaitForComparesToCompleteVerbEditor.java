/*
 * Edits the timeout of a wait-for-compares-to-complete verb. The user sees whole seconds, while
 * the verb stores milliseconds: initComponents converts milliseconds to seconds, and consituteVerb
 * converts back. validateControl accepts every value.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForComparesToCompleteVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public final class PnlWaitForComparesToCompleteVerbEditor extends PnlFrameHarness implements
        InterfaceDialogable, RshdScriptComponentGuiControl
{
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 400, 125 );

    /**
     * Default of 60 seconds, shown for a new verb.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    /**
     * Integer.MAX_VALUE ms is 2,147,483 whole seconds. Converting that maximum back gives
     * 2,147,483,000 ms, which still fits in an int.
     */
    private static final int MAX_TIMEOUT = ( int ) TimeUnit.MILLISECONDS.toSeconds( Integer.MAX_VALUE );

    private static final int MIN_TIMEOUT = 0;

    private static final long serialVersionUID = 1L;

    private NumericIntegerSpinner timeout;

    private final RshdWaitForComparesToCompleteVerb verb;

    public PnlWaitForComparesToCompleteVerbEditor()
    {
        this( null );
    }

    public PnlWaitForComparesToCompleteVerbEditor(final RshdWaitForComparesToCompleteVerb verb)
    {
        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // Seconds become milliseconds, for example 60 becomes 60,000. The int cast holds because
        // MAX_TIMEOUT keeps the product within int range.
        return new RshdWaitForComparesToCompleteVerb( ( int ) TimeUnit.SECONDS.toMillis( timeout
                .getCurrentValue() ) );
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
        return "Wait for Compares to Complete Configuration";
    }

    public boolean validateControl()
    {
        return true;
    }

    private void initComponents()
    {
        setLayout( new BorderLayout() );

        // The conversion truncates to whole seconds. A stored 1,500 ms shows as 1 second, so
        // applying without changes writes 1,000 ms.
        timeout = new NumericIntegerSpinner( verb != null ? ( int ) TimeUnit.MILLISECONDS.toSeconds( verb
                .getTimeout().longValue() ) : DEFAULT_TIMEOUT, MIN_TIMEOUT, MAX_TIMEOUT, 1 );

        timeout.setName( "Timeout (seconds) : " );

        final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, timeout );

        add( LayoutHelper.addTitledBorderTo( "Time to wait for compares to complete", lcp ),
                BorderLayout.NORTH );
        setPreferredSize( DEFAULT_PREFERRED_SIZE );
    }
}
