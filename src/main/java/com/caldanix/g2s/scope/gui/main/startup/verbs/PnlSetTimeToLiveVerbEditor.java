/*
 * Edits a time-to-live verb through a spinner in the configured milliseconds display format. The
 * spinner's range is 0 up to that format's maximum value, and it is seeded from the verb being
 * edited or from a 30-second default. consituteVerb always builds a new verb from the spinner's
 * current millisecond value, and validateControl accepts every input.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetTimeToLiveVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;

public class PnlSetTimeToLiveVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
        RshdScriptComponentGuiControl
{
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 175, 20 );

    private static final long serialVersionUID = 1L;

    private static final int WIDTH2 = 400;

    private static final int HEIGHT2 = 125;

    /**
     * 30 seconds, that is 30,000 ms, used when no existing verb is supplied.
     */
    private static final long DEFAULT_TIME_TO_LIVE = TimeUnit.SECONDS.toMillis( 30 );

    /**
     * Runs the panel on its own in the harness frame, 400 by 125 pixels.
     */
    public static void main(final String[] args) throws Exception
    {
        new PnlSetTimeToLiveVerbEditor().executeHarness( "Custom Script Selector", WIDTH2, HEIGHT2 );
    }

    private PnlFormattedDateSpinner defaultTimeToLive;

    private final RshdSetTimeToLiveVerb verb;

    public PnlSetTimeToLiveVerbEditor() throws Exception
    {
        // A null verb means a new verb is being created, so the default value is used.
        this( null );
    }

    public PnlSetTimeToLiveVerbEditor(final RshdSetTimeToLiveVerb verb) throws Exception
    {
        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // A new verb is returned on each call; the verb passed to the constructor is only read for
        // initial values.
        return new RshdSetTimeToLiveVerb( defaultTimeToLive.getTimeInMilliseconds() );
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
        return "Set Time To Live Value";
    }

    public boolean validateControl()
    {
        return true;
    }

    private void initComponents()
    {
        setLayout( new BorderLayout() );

        // The upper bound comes from the configured milliseconds format, so the spinner's range
        // follows whatever format the configuration selects.
        final long maxTimeValue = TimeFormat.getTimeFormat( ConfigOptions.getConfig()
                .getDefaultMillisecondsFormat() ).getMaxValue();

        defaultTimeToLive = new PnlFormattedDateSpinner( ConfigOptions.getConfig()
                .getDefaultMillisecondsFormat(), DateUtil.newInstance(), 0, maxTimeValue );

        // When editing a verb whose time to live is 5,000 ms, the spinner shows 5,000 ms;
        // otherwise it shows 30,000 ms.
        defaultTimeToLive.setValueInMilliseconds( verb != null ? verb.getTimeToLive() : DEFAULT_TIME_TO_LIVE );

        defaultTimeToLive.setName( "Time To Live :" );
        defaultTimeToLive.setPreferredSize( DEFAULT_PREFERRED_SIZE );
        add(
                LayoutHelper.addTitledBorderTo( "", new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE,
                        defaultTimeToLive ) ) );
    }

}
