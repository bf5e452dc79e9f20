/*
 * Script verb that sends the G2S idReader.setIdValidation command to an ID reader device. All of
 * its validation data lives in an inner IdReaderSetIdValidationVerbInfoImpl, built either from a
 * supplied info object or from the script XML element. That one object serves toXML, equals and
 * hashCode, and is handed to the command as its data source. The inner class adds only the step
 * that turns the valid date-time text into a Calendar.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.idreader;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader.IdReaderSetIdValidationVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader.IdReaderSetIdValidationVerbInfoSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

public class MarlieIdReaderSetIdValidationVerb extends
          MarlieSendCommandVerbSkeleton<IdReaderDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

  public static final String ELEMENT_NAME = "idReader-setIdValidation";
  /**
   * Assigned a new inner instance in both constructors rather than the caller's object, so
   * getIdValidDateTime always uses the parsing defined below.
   */
  private final IdReaderSetIdValidationVerbInfo setIdValidation;

  public MarlieIdReaderSetIdValidationVerb(final long serialNumber, final DeviceId deviceId,
      final boolean ignoreError, final boolean ignorePermission,
      final IdReaderSetIdValidationVerbInfo setIdValidation) {
    super(serialNumber, "idReader.setIdValidation", IdReaderDevice.class, deviceId, ignoreError, ignorePermission);
    this.setIdValidation = new IdReaderSetIdValidationVerbInfoImpl(setIdValidation);
  }

  @ClassUtil.NewInstanceConstructor
  public MarlieIdReaderSetIdValidationVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super("idReader.setIdValidation", IdReaderDevice.class, mode, root);
    setIdValidation = new IdReaderSetIdValidationVerbInfoImpl(root);

  }


  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof MarlieIdReaderSetIdValidationVerb)) {
      return false;
    }
    final MarlieIdReaderSetIdValidationVerb cmd = (MarlieIdReaderSetIdValidationVerb) obj;
    // Equality rests on the validation data alone; serial number and device ID take no part.
    return setIdValidation.equals(cmd.setIdValidation);
  }

  @Override
  public Attributes getAttributes() {
    return super.getAttributes();
  }

  @Override
  public int hashCode() {
    int retval = 17;
    // For example, a validation hash of 5 gives 17 * 17 + 5 = 294.
    retval = retval * 17 + setIdValidation.hashCode();
    return retval;
  }

  @Override
  public String toNaturalString() {
    return "idReader.setIdValidation";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    addExtraElements(xelement);
    // The extra elements are added first; the info object then writes its own fields into the same
    // element.
    setIdValidation.toXML(xelement);
  }


  @Override
  protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final IdReaderDevice device) {
    // The info object itself is passed to the command, so the command reads its data through this
    // verb's accessors, including the parsed date-time.
    return new IdReaderSetIdValidation(device, setIdValidation);
  }

  /**
   * Class to hold and provide accessor methods for data items contained
   * in the G2S idReader.setIdValidation command.
   */
  private class IdReaderSetIdValidationVerbInfoImpl extends IdReaderSetIdValidationVerbInfoSkeleton {

    IdReaderSetIdValidationVerbInfoImpl(final Element root) {
      super(root);
    }

    IdReaderSetIdValidationVerbInfoImpl(final IdReaderSetIdValidationVerbInfo obj) {
      super(obj);
    }


    @Override
    public Calendar getIdValidDateTime() {
      // The Calendar is parsed from the text again on every call; what comes back for absent or
      // malformed text is up to DateUtil.parseDate.
      return DateUtil.parseDate(getIdValidDateTimeText());
    }


  }
}
