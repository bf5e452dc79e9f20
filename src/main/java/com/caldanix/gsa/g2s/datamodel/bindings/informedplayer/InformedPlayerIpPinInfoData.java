package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The G2S InformedPlayerIpPinInfoData data, as its attributes are read and written.
 */
public interface InformedPlayerIpPinInfoData {
    String getIdNumber();
    int getRequiredDevices();
    boolean isPinEntry();

    /**
     * Base for InformedPlayerRequiredIdReader data: every getter gives a default answer (empty, zero, false) and may be overridden.
     */
    public static abstract class InformedPlayerRequiredIdReader {
        private IdReaderType idReaderType;

        protected InformedPlayerRequiredIdReader() {
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }
    }
}
