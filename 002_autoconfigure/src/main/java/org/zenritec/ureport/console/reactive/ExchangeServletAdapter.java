/*
 * The servlet request and response that UReport's servlet actions take, over a WebFlux exchange: the request
 * holds the exchange's method, path, headers, query and form parameters, body and (as its HTTP session) the
 * attributes of the exchange's WebSession; the response is kept in memory and then written to the exchange.
 * Paths are as the servlet console's: no context path, the console under /ureport.
 */
package org.zenritec.ureport.console.reactive;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebSession;

import reactor.core.publisher.Mono;

/**
 * Adapts one WebFlux exchange to the servlet request and response that UReport's servlet actions
 * expect. The constructor collects query and form parameters, then builds two dynamic proxies
 * whose calls are routed by method name to request and response. The response proxy only records
 * status, headers and bytes in this object; writeTo then copies them to the exchange, and fail can
 * replace them with a 500 first. Calls must come in that order: actions run against the proxies,
 * then writeTo once.
 */
public class ExchangeServletAdapter {

    /**
     * Reported as the servlet path and cut from the request path to give the path info.
     */
    private static final String CONSOLE_PATH = "/ureport";

    private final ServerHttpRequest exchangeRequest;

    /**
     * The request body, already read in full by the caller; it backs content length, the input
     * stream, the reader and form parsing.
     */
    private final byte[] body;

    private final WebSession session;

    /**
     * Query parameters first, then form fields, each name keeping its values in arrival order.
     */
    private final MultiValueMap<String, String> parameters = new LinkedMultiValueMap<>();

    /**
     * Request attributes live only as long as this adapter.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    private final HttpHeaders responseHeaders = new HttpHeaders();

    private final ByteArrayOutputStream responseBody = new ByteArrayOutputStream();

    /**
     * Stays 200 unless an action sets another status, sends an error or redirects.
     */
    private int status = HttpStatus.OK.value();

    private String contentType;

    private String characterEncoding;

    /**
     * Created lazily by getWriter and kept so writeTo and flushBuffer can flush it.
     */
    private PrintWriter writer;

    private final HttpServletRequest request;

    private final HttpServletResponse response;

    public ExchangeServletAdapter(ServerWebExchange exchange, byte[] body, WebSession session) {
        this.exchangeRequest = exchange.getRequest();
        this.body = body;
        this.session = session;
        // Query values come first, so getParameter returns the query value when a name is in both.
        parameters.addAll(exchangeRequest.getQueryParams());
        MediaType type = exchangeRequest.getHeaders().getContentType();
        // Only a form-urlencoded body is parsed, always decoded as UTF-8; other bodies are left
        // for the stream or reader.
        if (null != type && MediaType.APPLICATION_FORM_URLENCODED.includes(type)) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    // Example: "a=1&b&c=x%20y" gives a="1", b="" and c="x y"; empty pieces from
                    // "&&" are skipped.
                    parameters.add(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
                }
            }
        }
        // Built once here, so every call to request() or response() returns the same proxy.
        this.request = proxy(HttpServletRequest.class, this::request);
        this.response = proxy(HttpServletResponse.class, this::response);
    }

    public HttpServletRequest request() {
        return request;
    }

    public HttpServletResponse response() {
        return response;
    }

    // Answers 500 with the message of the failure's root cause, as the servlet console does.
    public void fail(Throwable failure) {
        // Walks to the deepest cause, whose message is the one reported.
        Throwable root = failure;
        while (null != root.getCause()) {
            root = root.getCause();
        }
        // Discards partial output; the writer is dropped, so a later getWriter builds a new one
        // over the emptied buffer.
        responseBody.reset();
        writer = null;
        status = HttpStatus.INTERNAL_SERVER_ERROR.value();
        contentType = "text/plain;charset=UTF-8";
        // Uses the message, or the throwable's own string form when the message is null.
        responseBody.writeBytes(String.valueOf(null == root.getMessage() ? root : root.getMessage()).getBytes(StandardCharsets.UTF_8));
    }

    public Mono<Void> writeTo(ServerHttpResponse exchangeResponse) {
        // Flushing moves characters still buffered in the PrintWriter into responseBody before its
        // bytes are copied.
        if (null != writer) {
            writer.flush();
        }
        exchangeResponse.setRawStatusCode(status);
        // Headers are copied first, so a Content-Type set through setHeader is overwritten below
        // when setContentType was used.
        exchangeResponse.getHeaders().putAll(responseHeaders);
        if (null != contentType) {
            // Example: "text/html" with encoding "UTF-8" becomes "text/html;charset=UTF-8", while
            // "text/html;charset=GBK" is sent unchanged.
            boolean hasCharset = contentType.toLowerCase().contains("charset");
            exchangeResponse.getHeaders().set(HttpHeaders.CONTENT_TYPE,
                    hasCharset || null == characterEncoding ? contentType : contentType + ";charset=" + characterEncoding);
        }
        // The whole body goes out as one buffer.
        return exchangeResponse.writeWith(Mono.just(exchangeResponse.bufferFactory().wrap(responseBody.toByteArray())));
    }

    private Object request(Method method, Object[] args) {
        // Recomputed on each call; it excludes the application's context path.
        String path = exchangeRequest.getPath().pathWithinApplication().value();
        switch (method.getName()) {
            case "getParameter":
                return parameters.getFirst((String) args[0]);
            case "getParameterValues":
                // Null for an absent name, as the servlet API does.
                return parameters.containsKey(args[0]) ? parameters.get(args[0]).toArray(new String[0]) : null;
            case "getParameterMap":
                // A new map on each call, so changes to it do not reach the parameters.
                Map<String, String[]> map = new HashMap<>();
                parameters.forEach((name, values) -> map.put(name, values.toArray(new String[0])));
                return map;
            case "getParameterNames":
                return Collections.enumeration(parameters.keySet());
            case "getHeader":
                return exchangeRequest.getHeaders().getFirst((String) args[0]);
            case "getHeaders":
                return Collections.enumeration(exchangeRequest.getHeaders().getOrEmpty((String) args[0]));
            case "getHeaderNames":
                return Collections.enumeration(exchangeRequest.getHeaders().keySet());
            case "getMethod":
                return exchangeRequest.getMethodValue();
            case "getRequestURI":
                return path;
            case "getRequestURL":
                // Keeps everything before the first "?", dropping the query.
                return new StringBuffer(exchangeRequest.getURI().toString().split("\\?")[0]);
            case "getContextPath":
                return "";
            case "getServletPath":
                return CONSOLE_PATH;
            case "getPathInfo":
                // Example: "/ureport/designer" gives "/designer", while "/ureport" alone gives
                // null.
                return path.length() > CONSOLE_PATH.length() ? path.substring(CONSOLE_PATH.length()) : null;
            case "getQueryString":
                return exchangeRequest.getURI().getRawQuery();
            case "getContentType":
                return exchangeRequest.getHeaders().getFirst(HttpHeaders.CONTENT_TYPE);
            case "getContentLength":
                return body.length;
            case "getContentLengthLong":
                return (long) body.length;
            case "getCharacterEncoding":
                // The charset of the request Content-Type, else UTF-8.
                return requestCharset().name();
            case "getInputStream":
                // A new stream over the full body on each call, so reading twice yields the body
                // twice.
                return inputStream(new ByteArrayInputStream(body));
            case "getReader":
                return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), requestCharset()));
            case "getSession":
                // A new proxy on each call, all backed by the same WebSession; getSession(false)
                // also returns one.
                return proxy(HttpSession.class, this::session);
            case "getAttribute":
                return attributes.get(args[0]);
            case "setAttribute":
                return attributes.put((String) args[0], args[1]);
            case "removeAttribute":
                return attributes.remove(args[0]);
            case "getAttributeNames":
                return Collections.enumeration(attributes.keySet());
            case "getLocale":
                return exchangeRequest.getHeaders().getAcceptLanguageAsLocales().stream().findFirst().orElse(Locale.getDefault());
            case "getScheme":
                return exchangeRequest.getURI().getScheme();
            case "getServerName":
                return exchangeRequest.getURI().getHost();
            case "getServerPort":
                // java.net.URI gives -1 when the URL has no explicit port.
                return exchangeRequest.getURI().getPort();
            case "getProtocol":
                return "HTTP/1.1";
            case "getRemoteAddr":
            case "getRemoteHost":
                return null == exchangeRequest.getRemoteAddress() ? null : exchangeRequest.getRemoteAddress().getHostString();
            default:
                // Methods not listed return false, 0, 0L or null according to their return type.
                return defaultValue(method.getReturnType());
        }
    }

    private Object session(Method method, Object[] args) {
        switch (method.getName()) {
            case "getId":
                return session.getId();
            case "getAttribute":
                return session.getAttributes().get(args[0]);
            case "setAttribute":
                return session.getAttributes().put((String) args[0], args[1]);
            case "removeAttribute":
                return session.getAttributes().remove(args[0]);
            case "getAttributeNames":
                return Collections.enumeration(session.getAttributes().keySet());
            case "invalidate":
                // Only clears the attributes; the WebSession keeps its id.
                session.getAttributes().clear();
                return null;
            default:
                return defaultValue(method.getReturnType());
        }
    }

    private Object response(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "setStatus":
            case "sendError":
                // Takes the status from the first argument; a message passed to sendError is not
                // kept.
                status = (Integer) args[0];
                return null;
            case "getStatus":
                return status;
            case "setHeader":
            case "setIntHeader":
            case "setDateHeader":
                // Values are stored as strings, so a date header holds its epoch milliseconds as a
                // number.
                responseHeaders.set((String) args[0], String.valueOf(args[1]));
                return null;
            case "addHeader":
            case "addIntHeader":
            case "addDateHeader":
                responseHeaders.add((String) args[0], String.valueOf(args[1]));
                return null;
            case "containsHeader":
                return responseHeaders.containsKey(args[0]);
            case "getHeader":
                return responseHeaders.getFirst((String) args[0]);
            case "setContentType":
                contentType = (String) args[0];
                return null;
            case "getContentType":
                return contentType;
            case "setCharacterEncoding":
                characterEncoding = (String) args[0];
                return null;
            case "getCharacterEncoding":
                // ISO-8859-1 is the servlet default when nothing was set.
                return null == characterEncoding ? StandardCharsets.ISO_8859_1.name() : characterEncoding;
            case "getOutputStream":
                return outputStream();
            case "getWriter":
                if (null == writer) {
                    // The charset is fixed when the writer is first made: characterEncoding, else
                    // the charset of contentType, else ISO-8859-1; later setCharacterEncoding
                    // calls do not change it.
                    Charset charset = null == characterEncoding ? charsetOf(contentType, StandardCharsets.ISO_8859_1) : Charset.forName(characterEncoding);
                    writer = new PrintWriter(new OutputStreamWriter(responseBody, charset));
                }
                return writer;
            case "flushBuffer":
                if (null != writer) {
                    writer.flush();
                }
                return null;
            case "sendRedirect":
                status = HttpStatus.FOUND.value();
                responseHeaders.set(HttpHeaders.LOCATION, (String) args[0]);
                return null;
            case "encodeURL":
            case "encodeRedirectURL":
                // URLs come back unchanged; no session id is added.
                return args[0];
            case "reset":
            case "resetBuffer":
                // Clears only the body bytes; status, headers and characters still buffered in the
                // writer are kept.
                responseBody.reset();
                return null;
            default:
                return defaultValue(method.getReturnType());
        }
    }

    private Charset requestCharset() {
        return charsetOf(exchangeRequest.getHeaders().getFirst(HttpHeaders.CONTENT_TYPE), StandardCharsets.UTF_8);
    }

    private static Charset charsetOf(String contentType, Charset defaultCharset) {
        // parseMediaType throws InvalidMediaTypeException on a malformed header.
        MediaType type = null == contentType ? null : MediaType.parseMediaType(contentType);
        return null != type && null != type.getCharset() ? type.getCharset() : defaultCharset;
    }

    private static String decode(String value) {
        // URLDecoder also turns "+" into a space, as form encoding requires.
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private ServletOutputStream outputStream() {
        return new ServletOutputStream() {

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {
                // Non-blocking writes are not offered; the body is collected in memory instead.
                throw new UnsupportedOperationException("The console's response is written at once");
            }

            @Override
            public void write(int b) {
                responseBody.write(b);
            }
        };
    }

    private static ServletInputStream inputStream(ByteArrayInputStream in) {
        return new ServletInputStream() {

            @Override
            public boolean isFinished() {
                // Finished once no bytes of the body remain.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reads are not offered; the body is already in memory.
                throw new UnsupportedOperationException("The console's request is read at once");
            }

            @Override
            public int read() {
                return in.read();
            }
        };
    }

    private interface Call {

        Object call(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's methods are answered here: toString with the interface name, hashCode by
            // identity, and equals, the only other one, by identity with its argument.
            if (method.getDeclaringClass() == Object.class) {
                return "toString".equals(method.getName()) ? type.getSimpleName() : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
                        : proxy == args[0];
            }
            return call.call(method, args);
        });
    }

    /**
     * Primitive returns need a non-null value, since a proxy returning null for them throws; other
     * types get null.
     */
    private static Object defaultValue(Class<?> type) {
        if (boolean.class == type) {
            return false;
        }
        if (long.class == type) {
            return 0L;
        }
        return int.class == type ? 0 : null;
    }
}
