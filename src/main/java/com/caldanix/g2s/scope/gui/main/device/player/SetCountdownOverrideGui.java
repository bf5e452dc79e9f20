/*
 * Provides an abstract base for command tiles that carry a countdown override. It builds six
 * controls for ID, start, end, target, increment and award, and exposes them through protected
 * getters. Subclasses pass their command class to the constructor, may put their own controls
 * first through addTopComponents, and get the binding object from toSetCountdownOverride. That
 * object is an inner adapter whose getters read the controls each time they are called, so the
 * values reflect the controls at the moment the command reads them.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverrideSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;

@AnnotationPropertyEditor(hasCustomEditor = true)
public abstract class SetCountdownOverrideGui extends CommandTilePanel {

    private static final long serialVersionUID = 1L;

    private NumericIntegerSpinner overrideAward;
    private DateComboBox overrideEnd;
    private NumericLongSpinner overrideId;
    private NumericLongSpinner overrideIncrement;
    private DateComboBox overrideStart;
    private NumericIntegerSpinner overrideTarget;

    /**
     * initComponents runs inside this constructor, so every control exists by the time a subclass
     * constructor body starts.
     */
    protected SetCountdownOverrideGui(final AbstractDevice device, final Class<? extends AbstractG2SCommand> clazz) {
        super(device, clazz);
        initComponents();
    }

    /**
     * Each getter reads through the protected accessors, so a subclass override of an accessor
     * changes the value sent. The increment is wrapped into a G2sMeterValue from the spinner's
     * long value.
     */
    private class PlayerDeviceSetCountdownOverrideImpl extends PlayerDeviceSetCountdownOverrideSkeleton {

        PlayerDeviceSetCountdownOverrideImpl() {
        }

        @Override
        public int getOverrideAward() {
            return SetCountdownOverrideGui.this.getOverrideAward().getCurrentValue();
        }

        @Override
        public Calendar getOverrideEnd() {
            return SetCountdownOverrideGui.this.getOverrideEnd().getCalendar();
        }

        @Override
        public long getOverrideId() {
            return SetCountdownOverrideGui.this.getOverrideId().getCurrentValue();
        }

        @Override
        public G2sMeterValue getOverrideIncrement() {
            return G2sMeterValue.getInstance(SetCountdownOverrideGui.this.getOverrideIncrement().getCurrentValue());
        }

        @Override
        public Calendar getOverrideStart() {
            return SetCountdownOverrideGui.this.getOverrideStart().getCalendar();
        }

        @Override
        public int getOverrideTarget() {
            return SetCountdownOverrideGui.this.getOverrideTarget().getCurrentValue();
        }
    }

    /**
     * Hook for subclasses to add controls ahead of the shared ones. It is called from the base
     * constructor before a subclass's own field initializers have run, so an override must not
     * rely on subclass fields being set.
     */
    protected void addTopComponents(final List<Component> components) {
    }

    protected NumericIntegerSpinner getOverrideAward() {
        return overrideAward;
    }

    protected DateComboBox getOverrideEnd() {
        return overrideEnd;
    }

    protected NumericLongSpinner getOverrideId() {
        return overrideId;
    }

    protected NumericLongSpinner getOverrideIncrement() {
        return overrideIncrement;
    }

    protected DateComboBox getOverrideStart() {
        return overrideStart;
    }

    protected NumericIntegerSpinner getOverrideTarget() {
        return overrideTarget;
    }

    /**
     * Returns a fresh adapter on each call; it stores no values of its own.
     */
    protected PlayerDeviceSetCountdownOverride toSetCountdownOverride() {
        return new PlayerDeviceSetCountdownOverrideImpl();
    }

    private void initComponents() {

        this.setLayout(new BorderLayout());

        List<Component> components = new ArrayList<>();

        // Called before the shared controls are created so that subclass controls come first in
        // the list.
        this.addTopComponents(components);

        this.overrideId = this.createNumericLongSpinner("Override ID : ", 0, 0, Long.MAX_VALUE, 1, "Override ID");
        this.overrideId.setName("Override ID : ");
        // Each new panel takes the next number from the sequence named overrideId, replacing the
        // spinner's initial 0.
        this.overrideId.setCurrentValue(SequenceGenerator.getNextSequenceNumberAsLong("overrideId"));
        this.overrideStart = this.createDateComboBox("Override Start : ", 5, 0);
        this.overrideEnd = this.createDateComboBox("Override End : ", 11, 1);
        this.overrideTarget = this.createNumericIntegerSpinner("Override Target : ", 0, 0, Integer.MAX_VALUE, 1,
                "Override Target");
        this.overrideTarget.setName("Override Target : ");
        this.overrideIncrement = this.createNumericLongSpinner("Override Increment : ", 0, 0, Long.MAX_VALUE, 1,
                "Override Increment");
        this.overrideAward = this.createNumericIntegerSpinner("Override Award : ", 0, 0, Integer.MAX_VALUE, 1,
                "Override Award");
        // The shared controls are appended after any that addTopComponents added, and the whole
        // list goes to the labeled panel.
        components.addAll(Arrays.asList(new JComponent[]{this.overrideId, this.overrideStart, this.overrideEnd, this.overrideTarget, this.overrideIncrement, this.overrideAward}));
        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, components
        );
        this.add(lcp, BorderLayout.NORTH);
    }
}
