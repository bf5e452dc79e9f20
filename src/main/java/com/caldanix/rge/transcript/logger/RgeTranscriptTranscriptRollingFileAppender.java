/*
 * Declares an appender type for transcript files, with its XML namespace.
 */
package com.caldanix.rge.transcript.logger;

import uber.prime.logger.UberAppender;

public interface RgeTranscriptTranscriptRollingFileAppender extends UberAppender {

	String NAMESPACE = "http://www.caldanix.com/schemas/rge/transcript/file/";
}
