/*
 * Brings every owned DFT device to a known state when the algorithm starts. For each device it
 * reads the status, reads the profile, sends setDftState, then reads the transfer log, in that
 * order. Each step sends its request through sendRequest and logs failures via logIt. Status and
 * profile replies are copied into the device object. The first failed step makes execute return
 * false, so no later step or device is visited.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.dft.DftDftLogList;
import com.caldanix.gsa.g2s.commands.dft.DftDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftDftStatus;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftLog;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftStatus;
import com.caldanix.gsa.g2s.commands.dft.DftSetDftState;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * The DFT Algorithm Initializer
 */
class DftAlgorithmInitializer
    extends AlgorithmInitializerSkeleton
{
    /**
     * Label passed to every sendRequest call in this class.
     */
    private static final String DFT_INITIALIZER = "DFT Initializer";

    DftAlgorithmInitializer( final DftAlgorithm algorithm )
    {
        super( algorithm );
    }

    @Override
    public boolean execute()
    {

        // Status and profile are read before the state change, and the log is fetched last. A
        // false from any step returns at once. With no owned DFT devices the loop is skipped and
        // the result is true.
        for ( final DftDevice device : this.getAllOwnedDevices( DftDevice.class ) ) {
            if ( !sendGetDftStatus( device ) ) return false;
            if ( !sendGetDftProfile( device ) ) return false;
            if ( !sendSetDftState( device ) ) return false;
            if ( !sendGetDftLog( device ) ) return false;
        }
        return true;
    }

    private void logProfile( final DftDevice device )
    {
        infof( "DFT Profile: %s", device );
    }

    private void logStatus( final DftDevice device )
    {
        infof( "DFT Device Status: %s", device );
        infof( "* EGM Enabled  : %s", device.getStatus().isEgmEnabled() );
        infof( "* Host Enabled : %s", device.getStatus().isHostEnabled() );
    }

    private boolean sendGetDftLog( final DftDevice device )
    {
        // Built with the fixed arguments 0L and 0. Only the reply's error flag is checked; its
        // content is not stored on the device.
        final DftGetDftLog request = new DftGetDftLog( device, 0L, 0 );

        final ResponseAPICallResult2<DftDftLogList> result =
            this.sendRequest( request, DftDftLogList.class, DFT_INITIALIZER );
        this.logIt( result, "Failed to deliver the dft.getDftLog command" );
        if ( result.isError() ) return false;

        return true;
    }

    private boolean sendGetDftProfile( final DftDevice device )
    {
        final DftGetDftProfile request = new DftGetDftProfile( device );

        final ResponseAPICallResult2<DftDftProfile> result2 =
            this.sendRequest( request, DftDftProfile.class, DFT_INITIALIZER );
        this.logIt( result2, "Failed to deliver the dft.getDftProfile command" );
        if ( result2.isError() ) return false;

        // Reached only when the call reported no error, so getResponse() is read only for
        // successful calls.
        device.update( result2.getResponse().getProfile() );
        this.logProfile( device );

        return true;
    }

    private boolean sendGetDftStatus( final DftDevice device )
    {
        final DftGetDftStatus request = new DftGetDftStatus( device );

        final ResponseAPICallResult2<DftDftStatus> result =
            this.sendRequest( request, DftDftStatus.class, DFT_INITIALIZER );
        this.logIt( result, "Failed to deliver the dft.getDftStatus command" );
        if ( result.isError() ) return false;

        // Updates the device from the reply before logStatus runs, so the log shows the freshly
        // reported enabled flags.
        device.update( result.getResponse().getStatus() );
        this.logStatus( device );

        return true;
    }

    private boolean sendSetDftState( final DftDevice device )
    {

        final DftSetDftState request = new DftSetDftState( device, true, "" );

        final ResponseAPICallResult2<DftDftStatus> result =
            this.sendRequest( request, DftDftStatus.class, DFT_INITIALIZER );
        this.logIt( result, "Failed to deliver the dft.setDftState command" );
        if ( result.isError() ) return false;

        // A setDftState reply is a status, so it is copied into the device and logged the same way
        // as a getDftStatus reply.
        device.update( result.getResponse().getStatus() );
        this.logStatus( device );

        return true;
    }
}
