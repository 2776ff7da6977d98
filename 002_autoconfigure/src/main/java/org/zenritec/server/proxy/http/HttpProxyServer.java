/*
 * The HTTP proxy server: listens on the proxy's port (Netty's HTTP codec) and forwards each request to the targets
 * of the upstream that the proxy's rules pick for its host and path, in their order, passing over a target that
 * cannot be reached (502 when none can, 404 when no rule matches). The registered request and response filter
 * plug-ins rewrite the bodies on the way; the activity trackers are told of each request.
 */
package org.zenritec.server.proxy.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import org.zenritec.core.naming.NamingClient;
import org.zenritec.server.base.impl.AbstractBaseNettyServer;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.ProxyManager;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;

/**
 * Netty decodes each connection into whole requests, and the handler then moves the work off the
 * event loop. It copies what it needs and runs forward on a pool of its own, which blocks on the
 * JDK HttpClient for each target in turn. forward runs the registrar's request filters once and
 * asks the ProxyManager for the targets of the Host header and path. It builds the reply from the
 * first target that answers, after the response filters have run. The reply goes back on the
 * channel the request came in on, which is kept open or closed as the client asked.
 */
public class HttpProxyServer extends AbstractBaseNettyServer {

    /**
     * A request body is aggregated up to 64 × 1024 × 1024 = 67,108,864 bytes, and larger requests
     * never reach the handler.
     */
    private static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    // headers of one hop, or set by the HTTP client itself
    private static final Set<String> HOP_HEADERS = Set.of("connection", "content-length", "date", "expect", "from", "host", "upgrade", "via",
            "warning", "keep-alive", "transfer-encoding", "te", "trailer", "proxy-connection", "proxy-authenticate", "proxy-authorization",
            "http2-settings");

    private final NettyServerInfoHttpProxyAdaptor properties;

    private final List<ActivityTracker> activityTrackers;

    private final HostResolver hostResolver;

    private final ProxyManager proxyManager;

    /**
     * A target that does not connect within 5 s fails with an IOException, so forward moves on to
     * the next target.
     */
    private final HttpClient httpClient = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(5)).build();

    /**
     * The threads are daemons, so a waiting call never keeps the JVM alive. The pool adds a thread
     * whenever every existing thread is still waiting on an upstream.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-proxy");
        thread.setDaemon(true);
        return thread;
    });

    public HttpProxyServer(NettyServerInfoHttpProxyAdaptor properties, List<ActivityTracker> activityTrackers, HostResolver hostResolver,
            NamingClient namingClient) {
        this.properties = properties;
        // A null tracker list becomes an empty one, so track needs no null check.
        this.activityTrackers = null == activityTrackers ? Collections.emptyList() : activityTrackers;
        this.hostResolver = hostResolver;
        // Built once from the proxy settings and the naming client; forward asks it for the
        // targets of each request.
        this.proxyManager = new ProxyManager(properties.getProxy(), namingClient);
    }

    @Override
    protected int port() {
        return properties.getProxy().getPort();
    }

    @Override
    protected void initChannel(SocketChannel channel) {
        channel.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(MAX_CONTENT_LENGTH), new SimpleChannelInboundHandler<FullHttpRequest>() {

            @Override
            protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) {
                // SimpleChannelInboundHandler releases the request when channelRead0 returns,
                // which is before forward runs, so the method, URI, a copy of the headers, the
                // body bytes and the keep-alive flag are taken out here.
                String method = request.method().name();
                String uri = request.uri();
                HttpHeaders headers = request.headers().copy();
                byte[] body = ByteBufUtil.getBytes(request.content());
                boolean keepAlive = HttpUtil.isKeepAlive(request);
                // The write happens on a pool thread, and Netty hands it over to the channel's
                // event loop.
                CompletableFuture.supplyAsync(() -> forward(method, uri, headers, body), executor).thenAccept(response -> {
                    if (keepAlive) {
                        // This is set here because HOP_HEADERS drops the upstream's own Connection
                        // header.
                        response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                        context.writeAndFlush(response);
                    } else {
                        // When the client did not ask for keep-alive, the channel is closed once
                        // the reply is written.
                        context.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
                    }
                });
            }
        });
    }

    private FullHttpResponse forward(String method, String uri, HttpHeaders headers, byte[] requestBody) {
        // Filters and routing see the path without its query: "/shop/list?page=2" gives
        // "/shop/list", while the upstream still gets the whole uri.
        String path = new QueryStringDecoder(uri).path();
        byte[] body = requestBody;
        // Request filters run once, in registration order, each on the previous one's output, so
        // every target gets the same body.
        for (AbstractHttpRequestFilter filter : SingletonHttpFilterBeanRegistrar.getInstance().getHttpRequestFilters()) {
            body = filter.apply(path, body);
        }
        // An empty list, meaning no rule matched, leads to the 404 below.
        List<String> targets = proxyManager.targets(headers.get(HttpHeaderNames.HOST), path);
        for (String target : targets) {
            try {
                HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create("http://" + address(target) + uri))
                        .method(method, 0 == body.length ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
                headers.forEach(header -> {
                    // Names are compared in lower case. The JDK HttpClient refuses restricted
                    // headers such as Host, Connection and Content-Length with an
                    // IllegalArgumentException and sets them itself from the URI and the body.
                    if (!HOP_HEADERS.contains(header.getKey().toLowerCase())) {
                        builder.header(header.getKey(), header.getValue());
                    }
                });
                // Any status the upstream returns, 5xx included, ends the loop; only an
                // IOException such as a refused, timed-out or reset connection moves on to the
                // next target.
                HttpResponse<byte[]> upstreamResponse = httpClient.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
                byte[] content = upstreamResponse.body();
                // Response filters run in registration order on the whole upstream body.
                for (AbstractHttpResponseFilter filter : SingletonHttpFilterBeanRegistrar.getInstance().getHttpResponseFilters()) {
                    content = filter.apply(path, content);
                }
                // The reply is built from the filtered body, so its Content-Length is the filtered
                // length, not the upstream's.
                FullHttpResponse response = response(HttpResponseStatus.valueOf(upstreamResponse.statusCode()), content);
                upstreamResponse.headers().map().forEach((name, values) -> {
                    // Names starting with ':' are HTTP/2 pseudo-headers. Adding the whole list
                    // keeps every value of a repeated header.
                    if (!HOP_HEADERS.contains(name.toLowerCase()) && !name.startsWith(":")) {
                        response.headers().add(name, values);
                    }
                });
                track(method, uri, target, upstreamResponse.statusCode());
                return response;
            } catch (IOException e) {
                // the target cannot be reached: the next one
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops trying, so the reply below is a 502.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Reached when there were no targets (404) or every target failed (502), and the trackers
        // get a null target.
        HttpResponseStatus status = targets.isEmpty() ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.BAD_GATEWAY;
        track(method, uri, null, status.code());
        return response(status, new byte[0]);
    }

    private String address(String target) throws IOException {
        // Without a resolver, the configured "host:port" goes into the URI unchanged.
        if (null == hostResolver) {
            return target;
        }
        // The target is split at its last colon, so "backend:8080" gives host "backend" and port
        // 8080. An IOException from the resolver counts in forward as an unreachable target.
        int colon = target.lastIndexOf(':');
        InetSocketAddress address = hostResolver.resolve(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
        return address.getHostString() + ":" + address.getPort();
    }

    private void track(String method, String uri, String target, int status) {
        // Each tracker hears of each request once, on the pool thread, with the target that
        // answered or null.
        activityTrackers.forEach(tracker -> tracker.requestProxied(method, uri, target, status));
    }

    private static FullHttpResponse response(HttpResponseStatus status, byte[] content) {
        // wrappedBuffer uses the array without copying it. Content-Length is set here because
        // nothing else sets it on the reply.
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(content));
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, content.length);
        return response;
    }
}
