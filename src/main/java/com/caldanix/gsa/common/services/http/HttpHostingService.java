package com.caldanix.gsa.common.services.http;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.http_jetty.JettyHTTPHandler;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngine;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.eclipse.jetty.server.Request;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.ClassUtil;

/**
 * Serves directories of files (help pages, web apps, media content) over HTTP on the same Jetty
 * servers the CXF endpoints of the process use, so a directory and a REST endpoint can share a
 * port.
 */
public class HttpHostingService extends PlatformService<HttpHostingServiceConfig, HttpHostingServiceApi> {

    /**
     * Answers GET requests under one context path with the files of one directory.
     */
    private static final class DirectoryHandler extends JettyHTTPHandler {

        private final Path root;

        private final String path;

        DirectoryHandler(final Bus bus, final Path root, final String path) {
            super(bus);
            this.root = root;
            // The trailing slash makes the prefix test in handle match whole path segments only.
            this.path = path.endsWith("/") ? path : path + "/";
        }

        @Override
        public void handle(final String target, final Request baseRequest, final HttpServletRequest request,
                final HttpServletResponse response) throws IOException {
            // The engine mounts the handler on the parent of the published path, where other
            // published directories may share it: only requests under this one are served.
            final String requested = URI.create(request.getRequestURI()).getPath();
            // With path "/help/", a request for "/help" becomes "/help/" and is served, but
            // "/helpdesk" becomes "/helpdesk/" and is left for other handlers.
            if (!(requested + "/").startsWith(this.path)) {
                return;
            }
            // Once the path matches, this handler answers even with an error, so no other handler
            // runs for it.
            baseRequest.setHandled(true);
            if (!"GET".equals(request.getMethod()) && !"HEAD".equals(request.getMethod())) {
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            // With path "/help/" (6 chars), "/help/a/b.html" gives "a/b.html". "/help" alone gives
            // "", which means the root itself.
            final String relative = ((requested + "/").length() > this.path.length())
                    ? requested.substring(this.path.length()) : "";
            // Normalizing can climb above root through ".." segments. The next check turns any
            // such result into 404, so only files under root are ever read.
            Path file = this.root.resolve(relative).normalize();
            if (!file.startsWith(this.root)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // A directory is served through its index.html. Without one, the check below answers
            // 404.
            if (Files.isDirectory(file)) {
                file = file.resolve("index.html");
            }
            if (!Files.isRegularFile(file)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // The platform's type detectors may not know the file, and then it is sent as plain
            // bytes.
            final String type = Files.probeContentType(file);
            response.setContentType((type == null) ? "application/octet-stream" : type);
            // Set for HEAD as well, so HEAD reports the length GET would send but with no body.
            response.setContentLengthLong(Files.size(file));
            if ("GET".equals(request.getMethod())) {
                try (OutputStream out = response.getOutputStream()) {
                    Files.copy(file, out);
                }
            }
        }
    }

    private final class HttpHostingServiceApiImpl extends PlatformServiceApiSkeleton implements HttpHostingServiceApi {

        @Override
        public void publish(final URL baseUrl, final String directory, final String context) {
            HttpHostingService.this.publish(baseUrl, directory, context);
        }
    }

    /**
     * Filled in step with engines. Entry i of each list belongs to the same publish.
     */
    private final List<URL> published = new CopyOnWriteArrayList<>();

    private final List<JettyHTTPServerEngine> engines = new CopyOnWriteArrayList<>();

    /**
     * Null until init has run.
     */
    private volatile HttpHostingServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public HttpHostingService(final HttpHostingServiceConfig config) {
        super(config);
    }

    @Override
    public HttpHostingServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        this.api = new HttpHostingServiceApiImpl();
    }

    @Override
    public void shutdown() {
        // Relies on the pairing of published and engines, so each URL is removed from the engine
        // it was added to.
        for (int i = 0; i < this.published.size(); i++) {
            this.engines.get(i).removeServant(this.published.get(i));
        }
        this.published.clear();
        this.engines.clear();
        super.shutdown();
    }

    /**
     * Synchronized so the two list additions of one publish are never interleaved with another
     * publish.
     */
    synchronized void publish(final URL baseUrl, final String directory, final String context) {
        final Path root = new File(directory).toPath().toAbsolutePath().normalize();
        try {
            // A context given as "help" becomes "/help".
            final String path = context.startsWith("/") ? context : "/" + context;
            // Keeps the protocol, host and port of the base URL but drops any path it has.
            final URL url = new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), path);
            final Bus bus = BusFactory.getDefaultBus();
            // Uses the bus's engine factory so directories and CXF endpoints share engines. A new
            // factory is made only when the bus has none.
            JettyHTTPServerEngineFactory factory = bus.getExtension(JettyHTTPServerEngineFactory.class);
            if (factory == null) {
                factory = new JettyHTTPServerEngineFactory(bus);
            }
            final JettyHTTPServerEngine engine = factory.createJettyHTTPServerEngine(baseUrl.getHost(), baseUrl.getPort(),
                    baseUrl.getProtocol());
            try {
                engine.addServant(url, new DirectoryHandler(bus, root, path));
            } catch (final org.apache.cxf.interceptor.Fault e) {
                // An endpoint of the process (e.g. a REST API at the root) already owns this path.
                warnf("%s is already served by another endpoint: %s is not published there", url, root);
                // Nothing is recorded, so shutdown leaves the other endpoint's servant in place.
                return;
            }
            this.published.add(url);
            this.engines.add(engine);
            infof("Serving %s at %s", root, url);
        } catch (final MalformedURLException e) {
            // Failures are rethrown unchecked, naming the directory and URL involved.
            throw new UberRuntimeException(e, "Bad URL %s%s: %s", baseUrl, context, e.getMessage());
        } catch (final IOException | java.security.GeneralSecurityException e) {
            throw new UberRuntimeException(e, "Unable to serve %s at %s%s: %s", directory, baseUrl, context, e.getMessage());
        }
    }
}
