package com.caldanix.rge.transcript.engine.processor.file;

import com.caldanix.rge.transcript.engine.processor.RgeRestTranscriptableMessageProcessorStats;

import uber.prime.types.ElapsedTimeStats;

/**
 * The public interface to the {@code RgeRestFileWriterProcessor}.  When this object is published, this is the
 * interface to the object that JMX will see.
 */
public interface RgeRestFileWriterProcessorStatsMXBean extends RgeRestTranscriptableMessageProcessorStats {

  /**
   * Exposed through JMX; returns the live accumulator rather than a snapshot.
   */
  public ElapsedTimeStats getAddedMessageStats();

  public String getLogger();

  public String getLoggerFile();

  /**
   * Rollover details as seen by JMX; the shown implementation always reports zero for these.
   */
  public int getMaxBackupIndex();

  public long getMaximumFileSize();

  public int getRolloverCount();

  /**
   * Running total of record lengths since construction; it is never reset.
   */
  public long getTotalBytesWritten();

}
