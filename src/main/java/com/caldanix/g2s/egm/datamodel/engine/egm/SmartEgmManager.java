/*
 * Service-level registry of SmartEgm instances. add creates one from a configuration and may fail
 * with SmartEgmManagerException, and EGMs can be looked up by EgmId, listed, or removed one at a
 * time or all at once.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;

import java.util.Collection;

import uber.core.types.ManagerOfService;
import uber.prime.exceptions.UberException;

public interface SmartEgmManager extends ManagerOfService
{
    public SmartEgm add( SmartEgmConfig configuration ) throws SmartEgmManagerException;

    public Collection<SmartEgm> getAll();

    public SmartEgm getEGM( EgmId egmId );

    public void remove( SmartEgm source );

    public void removeAll();

    /**
     * Either wraps a cause, which leaves getResult null, or carries a message with the validation
     * results. Both constructors are package-private, so only code in this package creates it.
     */
    class SmartEgmManagerException extends UberException
    {
        private static final long serialVersionUID = 1L;

        private final Collection<ValidateResult> result;

        SmartEgmManagerException( final Exception e )
        {
            super( e );
            result = null;
        }

        SmartEgmManagerException( final String msg, final Collection<ValidateResult> result )
        {
            super( msg );
            this.result = result;
        }

        public Collection<ValidateResult> getResult()
        {
            return this.result;
        }
    }
}
