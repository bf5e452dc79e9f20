/*
 * Formats each transcript message as one XML element and writes it as a single info record to the
 * REST-API Log4j logger. When that logger is not defined at construction time, a null logger is
 * used instead. addNewMessage builds the record in a fresh builder with Utils.toRecord, logs it,
 * then hands the timings and the builder to the stats object. The stats object adds the builder's
 * length to a running total. publish and unpublish register and remove those stats under a fixed
 * ObjectName, logging any failure.
 */
package com.caldanix.rge.transcript.engine.processor.file;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.transcript.engine.processor.RgeRestTranscriptableMessageProcessorStatsSkeleton;
import com.caldanix.rge.transcript.engine.processor.RgeRestTransscriptMessageProcessorSkeleton;
import com.caldanix.rge.transcript.types.RgeRestEnd;
import com.caldanix.rge.transcript.types.RgeRestMessageIdType;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * This class writes an {@link RgeRestTranscriptableMessage} transcript to the configured Log4j logger.
 */
public class RgeRestFileWriterProcessor extends RgeRestTransscriptMessageProcessorSkeleton {

  //=====================================================================
  //== CLASS CONSTANTS

  public static final String ATTR_NAME_COMMENT = "comment";

  /**
   * These attribute names, with the comment one, appear in each record in the order toRecord
   * writes them, not the order they are declared.
   */
  public static final String ATTR_NAME_DATE_RECEIVED_ON = "date-received-on";

  public static final String ATTR_NAME_EGM_ID = "egm-id";

  public static final String ATTR_NAME_FROM = "from";

  public static final String ATTR_NAME_MESSAGE_ID = "message-id";

  public static final String ATTR_NAME_NAME = "name";

  public static final String ATTR_NAME_SUMMARY = "summary";

  public static final String ATTR_NAME_TO = "to";

  public static final String ATTR_NAME_TRANSPORT_INFO = "transport-info";

  /**
   * Wraps every record: toRecord opens it before the attributes and closes it after the body.
   */
  public static final String ELEMENT_NAME_RGE_REST_MESSAGE = "rge-rest-message";

  /**
   * The constructor checks this name against the active Log4j configuration.
   */
  public static final String LOGGER_NAME = "REST-API";

  //=====================================================================
  //== INSTANCE VARIABLES

  /** For establishment of unique JMX ObjectName's. */
  private final String objectName;

  /** The implementation of the public MBean interface. */
  private final RgeRestFileWriterProcessorStatsMXBeanImpl stats;

  /** The Log4j transcript logger. */
  private ModernLogger transcriptLogger;

  //=====================================================================
  //== CONSTRUCTOR

  public RgeRestFileWriterProcessor() {
    super(RgeRestFileWriterProcessor.class, "rge-rest-file-writer-processor", "RGE REST File Writer Processor");
    // The check runs once, at construction. Defining the logger later does not switch an existing
    // instance away from the null logger.
    if (!Log4jUtil.isLoggerDefined(LOGGER_NAME)) {
      warnf("%s is not defined in the active log4j configuration file.  RGE Transcript will not log to disk.",
            LOGGER_NAME);
      // addNewMessage does not check which logger it has. Records are still built, timed and
      // counted in the total bytes even when this logger is in use.
      this.transcriptLogger = LoggerFacade.newNullLogger();
    }
    else {
      this.transcriptLogger = LoggerFacade.getInstance(LOGGER_NAME, "");
    }
    this.stats = new RgeRestFileWriterProcessorStatsMXBeanImpl();
    this.objectName = "com.caldanix:Thing=RGE Transcript,Type=Processors,Name=File Writer Processor,Subname=Stats";
    warnf("RgeRestFileWriterProcessor is not defined in the active log4j configuration file.  " +
            "RGE REST Transcript will not log to disk.");
  }


  //===================================================================
  //== PUBLIC METHODS

  @Override
  public void addNewMessage(final RgeRestTranscriptableMessage message) {
    // Taken before formatting, so the recorded time covers building the record and logging it.
    Calendar start = DateUtil.newInstance();
    UberStringBuilder sb = new UberStringBuilder();
    Utils.toRecord(message, sb);
    // The record goes in as an argument to "%s" so that any '%' in the message content is not read
    // as a format specifier.
    this.transcriptLogger.infof("%s", sb);
    // The builder is passed whole so the stats can add its length to the running total.
    this.stats.updateAddNewMessage(start, DateUtil.newInstance(), sb);
  }

  public RgeRestFileWriterProcessorStatsMXBean getStats() {
    return stats;
  }

  @Override
  public void publish() {
    try {
      JMXUtil.publish(objectName, stats);
    }
    catch (JMXUtilException e) {
      LoggerFacade.errorf(e, "Unable to publish MBean");
    }
  }

  @Override
  public void stop() {
    super.stop();
  }

  @Override
  public String toString() {
    return "RgeFileFileWriterProcessor( stats=" + stats + " )";
  }

  @Override
  public void unpublish() {
    try {
      JMXUtil.unpublish(objectName);
    }
    catch (JMXUtilException e) {
      LoggerFacade.errorf(e, "Unable to unpublish MBean");
    }
  }


  //==================================================================
  //== PROTECTED METHOD

  protected Object getAppender() {
    return null;
  }

  /**
   * Read by the stats object's getLogger, which reports whichever logger the constructor chose.
   */
  protected ModernLogger getTranscriptLogger() {
    return transcriptLogger;
  }


  //==================================================================
  //== INNER CLASS

  /**
   * Utility methods for an RGE transcript log record and message
   */
  public final static class Utils {

    //================================================================
    //== PUBLIC METHOD

    /**
     * Translates the information from an {@link RgeRestTranscriptableMessage} into an XML-based transcript string
     * suitable for a transcript log entry.
     */
    public static void toRecord(final RgeRestTranscriptableMessage message, final UberStringBuilder sb) {
      // Each attribute written after this ends with a space. The tag therefore reads like
      // <rge-rest-message to="A" > before the body.
      sb.printf("<%s ", ELEMENT_NAME_RGE_REST_MESSAGE);

      // Comment and name are optional: each is left out when empty. The other attributes are
      // written on every call, even when their value is empty.
      if (!message.getComment().isEmpty()) {
        addAttrEncoded(sb, ATTR_NAME_COMMENT, message.getComment());
      }
      // Overloads turn each typed value into a string: the date through DateUtil.formatXML, the
      // EGM id through getEgmId, the two ends through toString, and the message id as a decimal
      // number.
      addAttr(sb, ATTR_NAME_DATE_RECEIVED_ON, message.getDateReceived());
      addAttr(sb, ATTR_NAME_FROM, message.getFromLocation());
      addAttr(sb, ATTR_NAME_EGM_ID, message.getEgmId());
      addAttr(sb, ATTR_NAME_MESSAGE_ID, message.getMessageId());
      // Only the comment, summary and name are escaped for XML. The other values go into the
      // quotes as they are.
      addAttrEncoded(sb, ATTR_NAME_SUMMARY, message.getSummary());
      addAttr(sb, ATTR_NAME_TRANSPORT_INFO, message.getTransportInfo());
      addAttr(sb, ATTR_NAME_TO, message.getToLocation());

      if (!message.getName().isEmpty()) {
        addAttrEncoded(sb, ATTR_NAME_NAME, message.getName());
      }

      // The body comes from the message's toCDATA and goes on its own line between the opening and
      // closing tags. The closing tag ends with the platform line separator.
      sb.append(">\n");
      sb.append(message.getMessage().toCDATA());
      sb.append("\n");
      sb.printf("</%s>%n", ELEMENT_NAME_RGE_REST_MESSAGE);
    }

    //===========================================================
    //== PRIVATE METHOD

    private static void addAttr(final UberStringBuilder sb, final String attrName, final Calendar attrValue) {
      addAttr(sb, attrName, DateUtil.formatXML(attrValue));
    }

    private static void addAttr(final UberStringBuilder sb, final String attrName, final EgmId attrValue) {
      addAttr(sb, attrName, attrValue.getEgmId());
    }

    private static void addAttr(final UberStringBuilder sb, final String attrName, final RgeRestEnd attrValue) {
      addAttr(sb, attrName, attrValue.toString());
    }

    private static void addAttr(final UberStringBuilder sb, final String attrName,
                                final RgeRestMessageIdType attrValue) {
      // A message id value of 42, for example, is written as message-id="42" followed by a space.
      addAttr(sb, attrName, Long.toString(attrValue.getValue()));
    }

    private static void addAttr(final UberStringBuilder sb, final String attrName, final String attrValue) {
      // Writes no escaping of its own. Values that need escaping must come through addAttrEncoded.
      sb.printf("%s=\"%s\" ", attrName, attrValue);
    }

    private static void addAttrEncoded(final UberStringBuilder sb, final String attrName, final String attrValue) {
      addAttr(sb, attrName, TextUtil.encodeForXml(attrValue));
    }

    /** Prevent direct instantiation. */
    private Utils() {
    }
  }


  //==================================================================
  //== INNER CLASS

  /**
   * The implementation of the stats object which is exposed under the public MBean interface.
   */
  private class RgeRestFileWriterProcessorStatsMXBeanImpl
      extends RgeRestTranscriptableMessageProcessorStatsSkeleton
      implements RgeRestFileWriterProcessorStatsMXBean
  {

    //=================================================================
    //== INSTANCE VARIABLES

    /** Stats accumulator. */
    private final ElapsedTimeStats addedMessageStats = new ElapsedTimeStats("Added Message");

    /** Total length of the records written to the transcript logger. */
    private final AtomicLong totalBytesWrittenStats = new AtomicLong(0L);

    //=================================================================
    //== CONSTRUCTOR

    RgeRestFileWriterProcessorStatsMXBeanImpl() {
      // Hands the enclosing processor to the stats skeleton, tying these stats to this processor
      // instance.
      super(RgeRestFileWriterProcessor.this, "RgeRestFileWriterProcessor");
    }

    //=================================================================
    //== PUBLIC METHODS

    @Override
    public ElapsedTimeStats getAddedMessageStats() {
      return addedMessageStats;
    }

    @Override
    public String getLogger() {
      // Delegates to the logger's toString, so the result reflects the null logger when REST-API
      // was not defined.
      return RgeRestFileWriterProcessor.this.getTranscriptLogger().toString();
    }

    @Override
    public String getLoggerFile() {
      return "unknown";
    }

    @Override
    public int getMaxBackupIndex() {
      return 0;
    }

    @Override
    public long getMaximumFileSize() {
      return 0;
    }

    @Override
    public int getRolloverCount() {
      return 0;
    }

    @Override
    public long getTotalBytesWritten() {
      // The total starts at zero when the processor is built and nothing in this class resets it.
      return totalBytesWrittenStats.get();
    }

    @Override
    public String toString() {
      return "FileWriterProcessorStatsMXBeanImpl()";
    }

    //=================================================================
    //== PACKAGE METHOD

    /**
     * Updates the statistics.
     */
    void updateAddNewMessage(final Calendar start, final Calendar end, final UberStringBuilder sb) {
      this.addedMessageStats.update(start, end);
      // addAndGet keeps the total correct when addNewMessage runs on several threads at once.
      this.totalBytesWrittenStats.addAndGet(sb.getLength());
    }
  }

}
