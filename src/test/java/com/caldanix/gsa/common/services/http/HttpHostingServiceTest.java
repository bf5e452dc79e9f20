package com.caldanix.gsa.common.services.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Directories published under one host's base URL are each served under their own path.
 */
class HttpHostingServiceTest {

    /**
     * Stops the platform services the launcher started, so a later test does not find them still
     * running.
     */
    @AfterEach
    void shutdown() {
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
    }

    @Test
    void twoDirectoriesOnOnePortAreServedUnderTheirOwnPaths(@TempDir final Path dir) throws Exception {
        final Path exi = Files.createDirectories(dir.resolve("exi"));
        final Path media = Files.createDirectories(dir.resolve("media"));
        Files.writeString(exi.resolve("a.txt"), "exi content");
        Files.writeString(media.resolve("b.txt"), "media content");
        final int port;
        // Binding port 0 lets the OS pick a free port. The socket is closed again so the hosting
        // service can bind that port, though another process could take it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final URL base = new URL("http://127.0.0.1:" + port);

        new PlatformServicesLauncher(List.of(new HttpHostingServiceConfig())).execute();
        final HttpHostingServiceApi api = PlatformServicesManagerFactoryImpl.getServiceApi(HttpHostingServiceApi.class).get();
        // Both directories are published on the same base URL, so they share one port and differ
        // only by path.
        api.publish(base, exi.toString(), "/RGS/exi");
        api.publish(base, media.toString(), "/RGS/media");

        assertEquals("exi content", get(new URL(base, "/RGS/exi/a.txt")));
        assertEquals("media content", get(new URL(base, "/RGS/media/b.txt")));
        // b.txt exists only in the media directory, so a 404 under /RGS/exi shows each path maps
        // to its own directory.
        assertEquals("404", get(new URL(base, "/RGS/exi/b.txt")));
    }

    private static String get(final URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // HttpURLConnection throws on reading the body of an error status, so any non-200 code
            // is returned as text for the caller to compare.
            if (connection.getResponseCode() != 200) {
                return Integer.toString(connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
