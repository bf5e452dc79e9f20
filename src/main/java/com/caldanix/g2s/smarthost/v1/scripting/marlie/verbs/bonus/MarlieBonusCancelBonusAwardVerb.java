/*
 * Script verb that cancels a bonus award on a bonus device. It is built either from a serial
 * number and device id or from a parsed script element, and writes itself back out as a
 * bonus-cancelBonusAward element. shouldWeSend only allows a send when the device's latest bonus
 * log entry is pending. makeCommand takes the bonus and transaction ids from the latest entry,
 * overriding any configured ids, and wraps them in a BonusCancelBonusAward command.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieBonusCancelBonusAwardVerb extends MarlieSendCommandVerbSkeleton<BonusDevice> implements MarlieG2sCommandVerb,MarlieCommandVerbInfo
  {

  public static final String ELEMENT_NAME = "bonus-cancelBonusAward";

  /**
   * Bonus to cancel; makeCommand replaces it with the latest log entry's id when an entry exists.
   */
  private long bonusId;
  private long transactionId;


  public MarlieBonusCancelBonusAwardVerb(long serialNumber, DeviceId deviceId, boolean ignoreError, boolean ignorePermission)
    {
    super(serialNumber, "bonus.cancelBonusAward", BonusDevice.class, deviceId, ignoreError, ignorePermission);
    // Programmatic defaults are bonus id -1 and transaction id 1, while the XML constructor
    // defaults the bonus id to 0.
    bonusId = -1;
    transactionId = 1;
    }


  @ClassUtil.NewInstanceConstructor
  public MarlieBonusCancelBonusAwardVerb(MarlieEngineContext.MarlieMode mode, Element root)
    {
    super("bonus.cancelBonusAward", BonusDevice.class, mode, root);

    // Missing attributes give bonus id 0 and transaction id 1, the same defaults toXML passes to
    // addAttribute.
    bonusId = W3CUtils.getAttribute(root, "bonus-id", 0L);
    transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
    }


  @Override
  public boolean equals(Object obj)
    {
    if (obj == null)
      {
      return false;
      }

    if (obj == this)
      {
      return true;
      }

    if (!(obj instanceof MarlieBonusCancelBonusAwardVerb))
      {
      return false;
      }

    MarlieBonusCancelBonusAwardVerb that = (MarlieBonusCancelBonusAwardVerb)obj;

    // Only the bonus id is compared, so verbs with different transaction ids or devices count as
    // equal.
    return this.bonusId == that.bonusId;
    }


  @Override
  public Attributes getAttributes()
    {
    return super.getAttributes();
    }


  @Override
  public int hashCode()
    {
    int result = 17;
    result = 37 * result + HashUtil.calculate(bonusId);
    return result;
    }


  @Override
  public String toNaturalString()
    {
    return "bonus.cancelBonusAward: ";
    }


  @Override
  public void toXML(XmlContentBuilder.XElement root)
    {
    XmlContentBuilder.XElement elt = root.addElement(ELEMENT_NAME);
    addExtraElements(elt);
    elt.addAttribute("bonus-id", bonusId, 0L);
    elt.addAttribute("transaction-id", transactionId, 1L);
    }


  @Override
  protected AbstractG2SCommand makeCommand(MarlieEngineContext context, BonusDevice device)
    {
    // Reads the latest entry again rather than reusing the one checked in shouldWeSend; if it is
    // null, the stored ids are sent unchanged.
    final BonusLogEntry logEntry = device.getLatestLogEntry();
    if (logEntry != null)
      {
      bonusId = logEntry.getBonusId();
      transactionId = logEntry.getTransactionId();
      }
    // The command constructor takes the transaction id before the bonus id.
    return new BonusCancelBonusAward(device, transactionId, bonusId);
    }


  @Override
  protected boolean shouldWeSend(MarlieEngineContext context, BonusDevice device)
    {
    final BonusLogEntry logEntry = device.getLatestLogEntry();
    // A null entry and any state other than PENDING both refuse the send with the same message.
    if ( (logEntry == null) || ( logEntry.getBonusState() != BonusState.PENDING) )
      {
      context.postMessage("Unable to Cancel Bonus - Bonus Not Pending.");
      return false;
      }
    return true;
    }
  }
