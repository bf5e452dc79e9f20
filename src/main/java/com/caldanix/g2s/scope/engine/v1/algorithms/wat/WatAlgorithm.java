package com.caldanix.g2s.scope.engine.v1.algorithms.wat;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

/**
 * Algorithm for implementing the G2S API RGS WAT class
 *
 */
public class WatAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithm {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Construct a new WAT algorithm without any services
     *
     * @param watAlgorithmConfig     the config for this algorithm
     */
    @ClassUtil.NewInstanceConstructor
    public WatAlgorithm(final WatAlgorithmConfig watAlgorithmConfig, final CoreSmartHostEgm egm) {
        // The reflective constructor leaves all three services null: key pair, player and WAT
        // database. The argument order here must match the five-argument constructor: keyPair,
        // player, then watDatabase.
        this(watAlgorithmConfig, egm, null, null, null);
    }

    /**
     * Construct a new WAT algorithm
     * @param watAlgorithmConfig     the config for this algorithm
     * @param playerServiceApi Service to give access to the player account used in WAT transfers
     * @param watDatabaseServiceApi the service to provide access to the WAT records
     */
    public WatAlgorithm(final WatAlgorithmConfig watAlgorithmConfig, final CoreSmartHostEgm egm,
        final KeyPairServiceApi keyPairServiceApi,
        final PlayerServiceApi playerServiceApi, final WatDatabaseServiceApi watDatabaseServiceApi) {

        // Services are forwarded to the parent in the same order they were received.
        super(watAlgorithmConfig, egm, keyPairServiceApi, playerServiceApi, watDatabaseServiceApi);
    }


    //--------------------------------------------------------------------------------------------//
    // Algorithm methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initAlgorithm() {

        // This always succeeds and skips the parent's initAlgorithm.
        return true;
    }

    //--------------------------------------------------------------------------------------------//
    // Public methods (Java)                                                                      //
    //--------------------------------------------------------------------------------------------//

    public String toString() {
        return "WatAlgorithm( " + super.toString() + " )";
    }

    /**
     * Only the event codes G2S_WTE005 and G2S_WTE006 are accepted, and every other code returns
     * false. A null event code would throw NullPointerException on equals. This matches the check
     * in WatCommandHandler, and both lists must change together.
     */
    public boolean wantsEvent(final EventHandlerEventReport ehEventReport) {
        boolean isOfInteresetByEventCode;
        String eventCode = ehEventReport.getEventCode();

        if (eventCode.equals("G2S_WTE005") || eventCode.equals("G2S_WTE006")) {
            isOfInteresetByEventCode = true;
        } else {
            isOfInteresetByEventCode = false;
        }

        return isOfInteresetByEventCode;
    }

    //--------------------------------------------------------------------------------------------//
    // Protected methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerCommandHandlers() {

        // The handler constructor takes watDatabase, player, keyPair, which is a different order
        // from this class's constructor. Swapping two arguments of distinct interface types would
        // not compile, but the order must still follow the handler's signature. Any service may be
        // null here.
        registerCommandHandler(new WatCommandHandler(this, getWatDatabaseServiceApi(),
            getPlayerServiceApi(), getKeyPairServiceApi()));
    }

}
