/*
 * Stores each transcript message in the embedded Derby database and reports, over JMX, how long
 * each store took. addNewMessage gets the embedded connection from DerbyNetworkServer, passes it
 * with the message to the table definition, then records the start and end times in the inner
 * stats object. clear empties the table through the same connection. publish registers that stats
 * object under a fixed ObjectName and unpublish removes it. JMX failures in either are logged, not
 * thrown.
 */
package com.caldanix.rge.transcript.engine.processor.db;

import com.caldanix.common.derby.DerbyNetworkServer;
import com.caldanix.rge.transcript.config.TranscriptTableDefinitionRgeRest;
import com.caldanix.rge.transcript.engine.processor.RgeRestTranscriptableMessageProcessorStatsSkeleton;
import com.caldanix.rge.transcript.engine.processor.RgeRestTransscriptMessageProcessorSkeleton;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.util.Calendar;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.utils.DateUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * This class writes an {@link RgeRestTranscriptableMessage} transcript to the embedded database.
 */
public class RgeRestDbWriterProcessor extends RgeRestTransscriptMessageProcessorSkeleton {

  //=====================================================================
  //== INSTANCE VARIABLES

  /** For establishment of unique JMX ObjectName's. */
  private final String objectName;

  /** The implementation of the public MBean interface. */
  private final RgeRestDbWriterProcessorStatsMXBeanImpl stats;

  /** The embedded database needed for storage. */
  private final TranscriptTableDefinitionRgeRest tableDef = new TranscriptTableDefinitionRgeRest();


  //=====================================================================
  //== CONSTRUCTOR

  public RgeRestDbWriterProcessor() {
    super(RgeRestDbWriterProcessor.class, "db-processor", "RGE REST DB Writer Processor");
    // Built in the constructor and never replaced, so the object that publish registers is the one
    // that addNewMessage updates.
    this.stats = new RgeRestDbWriterProcessorStatsMXBeanImpl();
    // The name is fixed rather than built per instance, so every instance of this processor uses
    // the same JMX name.
    this.objectName = "com.caldanix:Thing=RGE Transcript,Type=Processors,Name=DB Processor,Subtype=Stats";
  }


  //===================================================================
  //== PUBLIC METHODS

  @Override
  public void addNewMessage(final RgeRestTranscriptableMessage message) {
    // The start time is taken before fetching the connection, so the measured interval covers
    // getting the connection as well as the insert.
    Calendar start = DateUtil.newInstance();
    tableDef.addNewMessage(DerbyNetworkServer.getEmbeddedConn(), message);
    // This runs only when the insert returns normally. An exception from tableDef leaves the stats
    // unchanged.
    this.stats.updateAddNewMessage(start, DateUtil.newInstance());
  }

  @Override
  public void clear() {
    // Unlike addNewMessage, clearing is not timed and leaves the stats unchanged.
    tableDef.clear(DerbyNetworkServer.getEmbeddedConn());
  }

  public RgeRestDbWriterProcessorStatsMXBean getStats() {
    return stats;
  }

  @Override
  public void publish() {
    // A registration failure is logged and swallowed, so the processor keeps working without its
    // MBean.
    try {
      JMXUtil.publish(objectName, stats);
    }
    catch (JMXUtilException e) {
      LoggerFacade.errorf(e, "Unable to publish MBean");
    }
  }

  @Override
  public String toString() {
    return "RgeRestDbWriterProcessor( stats=" + stats + " )";
  }

  @Override
  public void unpublish() {
    try {
      // Like publish, a failure here is only logged, so callers carry on even if the name stays
      // registered.
      JMXUtil.unpublish(objectName);
    }
    catch (JMXUtilException e) {
      LoggerFacade.errorf(e, "Unable to unpublish MBean");
    }
  }


  //==================================================================
  //== INNER CLASS

  /**
   * The implementation of the stats object which is exposed under the public MBean interface.
   */
  private class RgeRestDbWriterProcessorStatsMXBeanImpl
      extends RgeRestTranscriptableMessageProcessorStatsSkeleton
      implements RgeRestDbWriterProcessorStatsMXBean
  {

    //=================================================================
    //== INSTANCE VARIABLES

    /** Stats accumulator. */
    private final ElapsedTimeStats addedMessageStats = new ElapsedTimeStats("Added Message");

    //=================================================================
    //== CONSTRUCTOR

    RgeRestDbWriterProcessorStatsMXBeanImpl() {
      // Hands the enclosing processor to the stats skeleton, tying these stats to this processor
      // instance.
      super(RgeRestDbWriterProcessor.this, "RgeRestDbWriterProcessor");
    }

    //=================================================================
    //== PUBLIC METHODS

    @Override
    public ElapsedTimeStats getAddedMessageStats() {
      return addedMessageStats;
    }

    @Override
    public String toString() {
      return "RgeRestDbWriterProcessorStatsMXBeanImpl()";
    }

    //=================================================================
    //== PACKAGE METHOD

    /**
     * Updates the statistics.
     */
    void updateAddNewMessage(final Calendar start, final Calendar end) {
      // Each call adds one interval, from just before the insert to just after it.
      this.addedMessageStats.update(start, end);
    }
  }
}
