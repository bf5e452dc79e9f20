/*
 * Runs the startup sequence for the documented download algorithm. Each download-class device is
 * visited in the order returned. Its status is first processed through the skeleton with the
 * set-download-state command class, then a get-script-list request is sent and every script in the
 * reply is logged. The first failure at either step stops the loop and makes execute return false,
 * so later devices are not touched. With no download devices it returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.download;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

public class IgtSbxDocumentedDownloadAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
    public IgtSbxDocumentedDownloadAlgorithmInitializer( final IgtSbxDocumentedDownloadAlgorithm algorithm )
    {
        super( algorithm );
    }

    @Override
    public boolean execute()
    {
        if (!downloadSetDownloadStatus())
        {
            return false;
        }
        return true;
    }

    private boolean downloadSetDownloadStatus()
    {
        // Both steps run per device before moving on: device A gets its state step, then its
        // script list, then device B starts. A failed state step skips the script request for that
        // device.
        for (AbstractDevice device : getTheDevices( DeviceClass.DOWNLOAD ))
        {
            if (!processDeviceStatus( DownloadSetDownloadState.class, device, "Download Startup" ))
            {
                return false;
            }
            //
            // send get script list
            //
            if (!sendGetScriptList( device ))
            {
                return false;
            }
        }
        return true;
    }

    private void logScriptList( final Collection<? extends DownloadScriptLogEntry> scripts )
    {
        infof( "Download Script List:" );
        for (DownloadScriptLogEntry script : scripts)
        {
            infof( "* %s", script );
        }
    }

    private boolean sendGetScriptList( final AbstractDevice device )
    {
        DownloadGetScriptList request = new DownloadGetScriptList( device );
        // Uses the same label as the state step, so both startup requests for a device carry one
        // comment.
        request.setComment( "Download Startup" );

        final ResponseAPICallResult2<DownloadScriptList> result = sendRequest( request,
                                                                               DownloadScriptList.class );
        // The result is logged before the error check, so failed calls are recorded too.
        logIt( result, request );
        if (result.isError())
        {
            return false;
        }

        // Reached only on success; the response's script collection is printed one entry per line
        // under a heading.
        logScriptList( result.getResponse().getScripts() );

        return true;
    }
}
