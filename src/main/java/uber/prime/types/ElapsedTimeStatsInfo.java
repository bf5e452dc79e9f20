package uber.prime.types;

import java.beans.ConstructorProperties;

/**
 * Holder of the JMX view of ElapsedTimeStats.
 */
public final class ElapsedTimeStatsInfo {

    private ElapsedTimeStatsInfo() {
    }

    /** An immutable snapshot of an ElapsedTimeStats, usable as an MXBean attribute value. */
    public static final class ElapsedTimeStatsMXBean {

        private final String title;
        private final long totalMeasurements;
        private final long minProcessingTime;
        private final long maxProcessingTime;
        private final long totalProcessingTime;
        private final long averageProcessingTime;

        @ConstructorProperties({"title", "totalMeasurements", "minProcessingTime", "maxProcessingTime",
            "totalProcessingTime", "averageProcessingTime"})
        public ElapsedTimeStatsMXBean(final String title, final long totalMeasurements, final long minProcessingTime,
                final long maxProcessingTime, final long totalProcessingTime, final long averageProcessingTime) {
            this.title = title;
            this.totalMeasurements = totalMeasurements;
            this.minProcessingTime = minProcessingTime;
            this.maxProcessingTime = maxProcessingTime;
            this.totalProcessingTime = totalProcessingTime;
            this.averageProcessingTime = averageProcessingTime;
        }

        public String getTitle() {
            return this.title;
        }

        public long getTotalMeasurements() {
            return this.totalMeasurements;
        }

        public long getMinProcessingTime() {
            return this.minProcessingTime;
        }

        public long getMaxProcessingTime() {
            return this.maxProcessingTime;
        }

        public long getTotalProcessingTime() {
            return this.totalProcessingTime;
        }

        public long getAverageProcessingTime() {
            return this.averageProcessingTime;
        }
    }
}
