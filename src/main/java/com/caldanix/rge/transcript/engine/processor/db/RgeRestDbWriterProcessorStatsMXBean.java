package com.caldanix.rge.transcript.engine.processor.db;

import com.caldanix.rge.transcript.engine.processor.RgeRestTranscriptableMessageProcessorStats;

import uber.prime.types.ElapsedTimeStats;

/**
 * The public interface to the {@code RgeRestDbWriterProcessor}.  When this object is published, this is the
 * interface to the object that JMX will see.
 */
public interface RgeRestDbWriterProcessorStatsMXBean extends RgeRestTranscriptableMessageProcessorStats {

  /**
   * Exposed through JMX; returns the live accumulator rather than a snapshot.
   */
  public ElapsedTimeStats getAddedMessageStats();

}
