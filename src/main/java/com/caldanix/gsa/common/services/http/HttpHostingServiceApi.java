package com.caldanix.gsa.common.services.http;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.net.URL;

/**
 * Serves the files of a directory over HTTP.
 */
public interface HttpHostingServiceApi extends PlatformServiceApi {

    /**
     * Serves the files under a directory at a context path of a server.
     *
     * @param baseUrl the server, such as http://127.0.0.1:31101; the port is shared with any other
     *        HTTP service of the process on it
     * @param directory the directory
     * @param context the context path, such as "/help"
     */
    void publish(URL baseUrl, String directory, String context);
}
