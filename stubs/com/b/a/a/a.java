/* Stand-in for the shrunk asynchronous HTTP library's client class com.b.a.a.a, written for this project: only what the app and its subclass (feed/ImageFetcher) need. */
package com.b.a.a;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Asynchronous HTTP client: requests go through Apache HttpClient on a pool of background threads,
 * each returning its Future. The response is handed to the handler's {@link c#a(org.apache.http.HttpResponse)},
 * wrapped in its start and finish messages; a transport error goes to {@link c#a(Throwable, byte[])}.
 */
public class a {
	private static final int DEFAULT_THREADS = 8;
	private static final int TIMEOUT_MS = 10000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final AtomicInteger threadCount = new AtomicInteger();

	private final CloseableHttpClient httpClient;
	private final ExecutorService executor;

	public a() {
		this(DEFAULT_THREADS);
	}

	/** @param threads how many requests may run at the same time */
	public a(int threads) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS)
				.build();
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", new SocketFactory(false))
						.register("https", new SocketFactory(true))
						.build());
		connections.setDefaultMaxPerRoute(threads);
		connections.setMaxTotal(threads);
		httpClient = HttpClients.custom()
				.setConnectionManager(connections)
				.setDefaultRequestConfig(config)
				.build();
		executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "http-client-" + threadCount.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Runs the request on a background thread and reports to the handler. */
	protected Future<?> sendRequest(final HttpUriRequest request, final c handler) {
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				handler.sendStartMessage();
				try {
					// This stub sends each request only once and reports the first IOException to
					// the handler, unlike the library's client, which retries a failed request
					// through its retry handler before reporting the failure.
					CloseableHttpResponse response = httpClient.execute(request);
					try {
						handler.a(response);
					} finally {
						response.close();
					}
				} catch (IOException e) {
					handler.a(e, (byte[]) null);
				} catch (RuntimeException e) {
					// a handler that cannot read the response still gets a failure
					handler.a(e, (byte[]) null);
				} finally {
					handler.sendFinishMessage();
				}
			}
		});
	}

	/** The url with the string parts of params appended as a query string. */
	protected static String getUrlWithQueryString(String url, e params) {
		if (params == null || params.stringParams.isEmpty()) {
			return url;
		}
		String query = URLEncodedUtils.format(params.stringParams, UTF_8);
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * A request body for params: a url-encoded form of the string parts, or a multipart body when
	 * params hold a stream. Null when params is null.
	 */
	protected static HttpEntity getEntity(e params) {
		if (params == null) {
			return null;
		}
		if (params.streamParams.isEmpty()) {
			return new UrlEncodedFormEntity(params.stringParams, UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (NameValuePair pair : params.stringParams) {
			builder.addTextBody(pair.getName(), pair.getValue(), text);
		}
		for (e.StreamPart part : params.streamParams) {
			ContentType type = part.contentType != null
					? ContentType.parse(part.contentType) : ContentType.APPLICATION_OCTET_STREAM;
			builder.addBinaryBody(part.key, part.stream, type, part.fileName);
		}
		return builder.build();
	}

	/**
	 * Opens plain or TLS connections. The Android framework jar carries old copies of a few
	 * org.apache.http.conn classes (the TLS socket factory's verifiers, ConnectTimeoutException)
	 * that can shadow the client's own: this factory keeps the client off them, and reports a
	 * connect timeout as a ConnectException.
	 */
	private static final class SocketFactory implements LayeredConnectionSocketFactory {
		private final boolean tls;

		SocketFactory(boolean tls) {
			this.tls = tls;
		}

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			try {
				if (localAddress != null) {
					sock.bind(localAddress);
				}
				sock.connect(remoteAddress, connectTimeout);
				if (tls) {
					sock = createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
				}
				return sock;
			} catch (SocketTimeoutException e) {
				sock.close();
				throw new ConnectException("Connect to " + remoteAddress + " timed out");
			} catch (IOException e) {
				sock.close();
				throw e;
			}
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	}
}
