/*
 * Pushes a player's identity, looked up by id number, down to the EGM's ID reader device.
 * pushNewId fetches the player through the command handler's player service, wraps it in a
 * set-id-validation payload, and sends that payload to the first ID reader device the handler
 * owns. The payload class reads each field from the player object when asked, so nothing is copied
 * ahead of time.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfoSkeleton;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Iterator;

import uber.prime.logger.LoggerProvider;

/**
 * This class helps to hide the IDReader device from the main CommandHandler.
 */
public class IdPusher extends LoggerProvider
{
    private final PlayerDemoCommandHandler  commandHandler;

    public IdPusher(final PlayerDemoCommandHandler commandHandler)
    {
        super( commandHandler );
        this.commandHandler = commandHandler;
    }

    public void pushNewId(final String idNumber)
    {
        infof( "Push New ID %s down to the EGM", idNumber );
        // The id number is always looked up as a magnetic card id, and the lookup runs even when
        // no ID reader device is owned.
        CaldaNixPlayer newPlayer = commandHandler.getPlayerServiceApi().getPlayer( new G2sIdNumber( idNumber, IdReaderType.MAGNETIC_CARD ), false );

        // Only the first owned ID reader receives the command; when none is owned, the method
        // returns without logging.
        Iterator<IdReaderDevice> iterator = commandHandler.getAllOwnedDevices( IdReaderDevice.class ).iterator();
        if (iterator.hasNext()) {
            IdReaderDevice idReaderDevice = iterator.next();

            IdReaderSetIdValidation request = new IdReaderSetIdValidation( idReaderDevice, toSetIdValidaiton( newPlayer ));
            // The request is sent with a timeout argument of 30000. An error result is logged
            // together with the whole result object and is not rethrown.
            ResponseAPICallResult2<IdReaderIdReaderStatus> result = commandHandler.sendRequest(
                    30000L, request, IdReaderIdReaderStatus.class );
            if (result.isError()) {
                errorf( "Unable to push new ID: %s", result );
            }
        }
    }

    private IdReaderSetIdValidationInfo toSetIdValidaiton(final CaldaNixPlayer newPlayer)
    {
        return new IdReaderSetIdValidationImpl( newPlayer );
    }

    /**
     * Each getter delegates straight to the looked-up player, so that player must be non-null
     * whenever the command's fields are read.
     */
    private class IdReaderSetIdValidationImpl extends IdReaderSetIdValidationInfoSkeleton
    {
        private final CaldaNixPlayer newPlayer;

        IdReaderSetIdValidationImpl(final CaldaNixPlayer newPlayer)
        {
            this.newPlayer = newPlayer;
        }

        @Override
        public String getIdFullName()
        {
            return newPlayer.getFullName();
        }

        @Override
        public String getIdNumber()
        {
            return newPlayer.getIdNumber();
        }

        @Override
        public String getIdPreferName()
        {
            return newPlayer.getPreferredName();
        }

        @Override
        public IdStatus getIdState()
        {
            return newPlayer.getIdState();
        }

        @Override
        public IdType getIdType()
        {
            return newPlayer.getIdType();
        }

        @Override
        public String getPlayerId()
        {
            return newPlayer.getPlayerId();
        }
    }
}
