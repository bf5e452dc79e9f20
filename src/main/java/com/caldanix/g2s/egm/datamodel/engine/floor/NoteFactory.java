/*
 * Builds notes in two ways: from a denomination, currency and credit type, or by unmarshalling XML
 * content with JAXB. Each built note gets a fresh serial number, and an unmarshalling failure is
 * rethrown as a SlotFloorException.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.floor.types.Note;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.jaxb.JAXBUtil;

/**
 * Creates notes.
 */
public final class NoteFactory {

  /**
   * Seeded with the clock in milliseconds when the class loads, so the serials of one run start
   * near that time. incrementAndGet gives concurrent callers distinct values.
   */
  private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(DateUtil.getCurrentTimeMillis());

  public static Note createNote(final G2sDenomId amount, final CurrencyId currencyId, final CreditType creditType) {
    final G2sMoney money = new G2sMoneyImpl(currencyId, amount);

    return Note.builder().amount(money).creditType(creditType).serialNumber(getNextSerialNumber()).build();
  }

  public static Note toNote(final XmlContent content) throws SlotFloorException {
    try {
      return JAXBUtil.unmarshall(Note.class, content);
    } catch (final JAXBUtil.JAXBUtilsUnmarshallException e) {
      throw new SlotFloorException(e, "Could not unmarshall Note");
    }
  }

  private static String getNextSerialNumber() {
    // Increments before reading, so a seed of 1000 yields "1001" first, then "1002".
    return Long.toString(NEXT_SERIAL_NUMBER.incrementAndGet());
  }

  private NoteFactory() {
  }

}
