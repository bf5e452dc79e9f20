/*
 * Fills the configuration and transaction ID attributes of an authorize-change command from the
 * target device's current values. execute matches the command class exactly and checks that the
 * device is the matching config device type; the option-config pairing and the comm-config pairing
 * each get the same two rewrites, and any other combination leaves the attributes untouched.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

public class AttributeRewriter {
  private final Attributes attributes;
  private final Class<? extends AbstractG2SCommand> clazz;
  private final AbstractDevice device;

  public AttributeRewriter(final Attributes attributes, final Class<? extends AbstractG2SCommand> clazz, final AbstractDevice device) {
    this.attributes = attributes;
    this.clazz = clazz;
    this.device = device;
  }

  public void execute() {
    // equals requires the exact class, so a subclass of the authorize command does not match and
    // falls through.
    if (clazz.equals(OptionConfigAuthorizeOptionChange.class) && (Object) device instanceof RgsOptionConfigDevice) {
      rewriteAttributesForAuthorizeOptionChange((RgsOptionConfigDevice) (Object) device);
      return;
    }
    if (clazz.equals(CommConfigAuthorizeCommChange.class) && (Object) device instanceof RgsCommConfigDevice) {
      rewriteAttributesForAuthorizeCommChange((RgsCommConfigDevice) (Object) device);
      return;
    }
  }

  private void rewriteAttributesForAuthorizeCommChange(final RgsCommConfigDevice dev) {
    // The default strings mark placeholder values: an absent attribute, or one still "0" for
    // Configuration ID or "1" for Transaction ID, takes the device's current ID, while any other
    // explicit value is kept.
    attributes.addOrReplaceOptionally("Configuration ID", "0", dev.getCurrentConfigurationId());
    attributes.addOrReplaceOptionally("Transaction ID", "1", dev.getCurrentTransactionId());
  }

  private void rewriteAttributesForAuthorizeOptionChange(final RgsOptionConfigDevice dev) {
    attributes.addOrReplaceOptionally("Configuration ID", "0", dev.getCurrentConfigurationId());
    attributes.addOrReplaceOptionally("Transaction ID", "1", dev.getCurrentTransactionId());
  }
}
