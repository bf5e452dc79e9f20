/*
 * Holds one EGM's GAT state for the regulator table: the EGM id, the machine id and one tracked
 * component with its hash settings, offsets and latest verification outcome. update takes a
 * component-verification event and selects the log entries whose component id matches the tracked
 * component. It feeds each of those entries to the entity, which overwrites its stored state and
 * result text.
 */
package com.caldanix.rgs.regulator;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.events.GatVerificationTerminalComponentMBEvent;

import java.util.Objects;

import uber.prime.utils.BASE64Util;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.UberOptional;

public class GatEgmRecord
{
    private static final String DEFAULT_SALT = "0000000000000000";
    /**
     * These three fields are package-private and have no setters here, so other classes in the
     * package must fill them before update or the table reads them; a null entity makes update
     * throw.
     */
    EgmId egmId;

    GatComponentEntity entity;

    String machineId;

    public EgmId getEgmId()
    {
        return egmId;
    }

    public GatComponentEntity getEntity()
    {
        return entity;
    }

    public String getMachineId()
    {
        return machineId;
    }

    public void update(final GatVerificationTerminalComponentMBEvent componentEvent)
    {
        for (final GatComponentLogEntry logEntry : componentEvent.getLogEntry().getComponentLog())
        {
            // Objects.equals treats two null ids as equal; when several log entries match, each
            // one is applied in turn, so the last entry's state and result remain.
            if (Objects.equals(logEntry.getComponentId(), entity.getComponent().getComponentId()))
            {
                entity.update(logEntry);
            }
        }
    }

    class GatComponentEntity implements Comparable<GatComponentEntity>
    {
        private final G2sGatComponentOutbound component;
        private       long                    endOffset;
        private final boolean                 error;
        private final String                  errorText;
        private       String                  salt;
        private       long                    startOffset;
        private       String                  verificationResult;
        private       UberOptional<VerifyState>       verifyState;

        public GatComponentEntity(final G2sGatComponentOutbound component)
        {
            this.component = component;
            this.startOffset = 0;
            this.endOffset = -1;
            // Only SHA-256 is looked up. Without it the entity is flagged as an error with a fixed
            // message, and salt stays empty unless that algorithm also supports salt.
            final G2sGatComponentOutbound.GatAlgorithm algorithm = this.component.getAlgorithm(G2sHashAlgorithm.G2S_SHA256);
            final boolean saltSupported = algorithm != null && algorithm.isSaltSupported();
            this.salt = saltSupported ? DEFAULT_SALT : "";
            this.error = (algorithm == null);
            this.errorText = (this.error ? G2sHashAlgorithm.G2S_SHA256 + " not supported for this component" : "");
            this.verificationResult = "";
            // Stays empty until the first update, so the table's Status cell is blank until then.
            this.verifyState = UberOptional.empty();
        }

        @Override
        public int compareTo(final GatComponentEntity o)
        {
            // Orders entities by the natural order of their components' ids.
            return component.getComponentId().compareTo(o.getComponent().getComponentId());
        }

        String getBase64EncodedSalt()
        {
            // Spaces are removed before hex decoding. For example, "AB CD" becomes "ABCD", which
            // decodes to the bytes 0xAB 0xCD and is returned as the Base64 text "q80=".
            return BASE64Util.encode(HexBinaryUtil.decodeHexBinary(this.salt.replaceAll(" ", "").trim()));
        }

        G2sGatComponentOutbound getComponent()
        {
            return component;
        }

        long getEndOffset()
        {
            return this.endOffset;
        }

        String getErrorText()
        {
            return this.errorText;
        }

        String getSalt()
        {
            return this.salt;
        }

        long getStartOffset()
        {
            return this.startOffset;
        }

        String getVerificationResult()
        {
            return this.verificationResult;
        }

        UberOptional<VerifyState> getVerifyState()
        {
            return this.verifyState;
        }

        boolean isError()
        {
            return error;
        }

        void setEndOffset(final long endOffset)
        {
            this.endOffset = endOffset;
        }

        void setSalt(final String salt)
        {
            this.salt = salt;
        }

        void setStartOffset(final long startOffset)
        {
            this.startOffset = startOffset;
        }

        void setVerificationResult(final String result)
        {
            this.verificationResult = result;
        }

        void update(final GatComponentResult update)
        {
            // Both values are overwritten rather than merged, so only the most recent result is
            // kept.
            this.verifyState = UberOptional.of(update.getVerifyState());
            this.verificationResult = update.getVerifyResult();
        }
    }

}
