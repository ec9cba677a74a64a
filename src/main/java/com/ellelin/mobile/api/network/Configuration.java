/*
 * Holds fixed network client settings: secure and retry flags, read, connect and write timeouts,
 * and connection pool size and timeout. It also holds a mutable table mapping exception classes to
 * NetworkErrorType, and a map of default headers. Values are gathered in the nested Builder, which
 * starts from defaults and a prefilled exception table, and build() hands them to the private
 * constructor. createConfiguration is a shortcut that drives the Builder for the common settings.
 * Because build() passes the builder's own maps, a Configuration and its Builder keep sharing them
 * afterwards.
 */
package com.ellelin.mobile.api.network;

import androidx.annotation.NonNull;

import com.ellelin.mobile.api.network.errors.NetworkErrorType;

import java.io.SyncFailedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class Configuration
{
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	@NonNull
	public final boolean secure;
	@NonNull
	public final boolean retryOnConnectionFailure;
	@NonNull
	public final int readTimeOut;
	@NonNull
	public final int connectionTimeOut;
	@NonNull
	public final int connectionPoolSize;
	@NonNull
	public final int connectionPoolTimeOut;
	@NonNull
	public final int writeTimeOut;
	/**
	 * Keyed by the exact exception class; the table starts with the entries from
	 * generateBaseExceptions and grows through Builder.addException.
	 */
	@NonNull
	public Map<Class, NetworkErrorType> supportedExceptions;
	@NonNull
	public Map<String,String> headers;

	/**
	 * Leaves writeTimeOut at the Builder default of 10000 and adds no headers. secure() and
	 * retryOnConnectionFailure() are called only for true flags, so a false argument keeps the
	 * Builder default of false.
	 */
	public static Configuration createConfiguration(final boolean isSecuredConnection,
											 final boolean retryOnConnectionFailure,
											 final int readTimeOutMilliseconds,
											 final int connectionTimeOutMilliseconds,
											 final int connectionPoolSize,
											 final int connectionPoolTimeOut)
	{
		Configuration.Builder builder = new Configuration.Builder();
		if (isSecuredConnection)
		{
			builder.secure();
		}

		if (retryOnConnectionFailure)
		{
			builder.retryOnConnectionFailure();
		}

		return builder.setReadTimeOut(readTimeOutMilliseconds)
				.setConnectionTimeOut(connectionTimeOutMilliseconds)
				.setConnectionPoolSize(connectionPoolSize)
				.setConnectionPoolTimeOut(connectionPoolTimeOut)
				.build();
	}

	public static final class Builder
	{
		/**
		 * Defaults used when no setter is called: 10000 for each of the three timeouts, a pool of
		 * 5 connections and a pool timeout of 300000.
		 */
		private int readTimeOut = 10000;
		private int connectionTimeOut = 10000;
		private int writeTimeOut = 10000;
		private boolean secure = false;
		private boolean retryOnConnectionFailure = false;
		private int connectionPoolSize = 5;
		private int connectionPoolTimeOut = 300000;
		@NonNull
		private Map<Class, NetworkErrorType> supportedExceptions;
		@NonNull
		private Map<String,String> headers;

		/**
		 * Both maps are created before addingBaseExceptions runs, since that step writes into
		 * supportedExceptions.
		 */
		public Builder()
		{
			supportedExceptions = new HashMap<>();
			headers = new HashMap<>();
			addingBaseExceptions();
		}

		private void addingBaseExceptions()
		{
			supportedExceptions.putAll(generateBaseExceptions());
		}

		/**
		 * Passes the builder's map instances rather than copies, so headers or exceptions added to
		 * this Builder after build() also appear in every Configuration it built earlier.
		 */
		public Configuration build()
		{
			return new Configuration(secure,
					retryOnConnectionFailure,
					readTimeOut,
					connectionTimeOut,
					writeTimeOut,
					connectionPoolSize,
					connectionPoolTimeOut,
					supportedExceptions,
					headers);
		}

		public Builder setConnectionPoolSize(int connectionPoolSize)
		{
			this.connectionPoolSize = connectionPoolSize;
			return this;
		}

		public Builder setConnectionPoolTimeOut(int connectionPoolTimeOut)
		{
			this.connectionPoolTimeOut = connectionPoolTimeOut;
			return this;
		}

		public Builder setConnectionTimeOut(int connectionTimeOut)
		{
			this.connectionTimeOut = connectionTimeOut;
			return this;
		}

		public Builder setReadTimeOut(int readTimeOut)
		{
			this.readTimeOut = readTimeOut;
			return this;
		}

		public Builder setWriteTimeOut(int writeTimeOut)
		{
			this.writeTimeOut = writeTimeOut;
			return this;
		}

		public Builder secure()
		{
			secure = true;
			return this;
		}

		public Builder retryOnConnectionFailure()
		{
			retryOnConnectionFailure = true;
			return this;
		}

		/**
		 * Registers the runtime class of the given instance, so passing an instance of a subclass
		 * registers that subclass, not its parent.
		 */
		public Builder supportException(@NonNull Throwable exception)
		{
			addException(exception.getClass());
			return this;
		}
		public Builder addHeader(@NonNull String header, @NonNull String value){
			this.headers.put(header,value);
			return this;
		}

		/**
		 * Keeps an existing mapping: supportException(new SocketTimeoutException()) leaves
		 * TIME_OUT in place, while a class not yet present is mapped to UNSPECIFIED_ERROR.
		 */
		public void addException(@NonNull Class exceptionClass)
		{
			if(!supportedExceptions.containsKey(exceptionClass))
				supportedExceptions.put(exceptionClass, NetworkErrorType.UNSPECIFIED_ERROR);
		}

		/**
		 * Fills the table group by group; a later put replaces an earlier one for the same key.
		 */
		@NonNull
		private static Map<Class, NetworkErrorType> generateBaseExceptions()
		{
			final Map<Class, NetworkErrorType> exceptions = new HashMap<>();
			final Class[] sslExceptions = {
					SSLHandshakeException.class,
					SSLPeerUnverifiedException.class,
					SSLKeyException.class,
					SSLProtocolException.class,
					SSLException.class
			};
			final Class[] sslCertificateExceptions = {
					CertificateNotYetValidException.class,
					CertificateExpiredException.class,
			};

			final Class[] socketExceptions = {
					BindException.class,
					ConnectException.class,
					NoRouteToHostException.class,
					PortUnreachableException.class,
					SocketException.class
			};

			final Class[] unspecifiedExceptions = {
					ProtocolException.class,
					UnknownHostException.class,
					UnknownServiceException.class,
					IllegalStateException.class,
					SyncFailedException.class,
					MalformedURLException.class,
					HttpRetryException.class,
					InvalidPropertiesFormatException.class
			};

			for (int i = 0; i < sslExceptions.length; i++)
			{
				exceptions.put(sslExceptions[i], NetworkErrorType.SSL_ERROR);
			}
			for (int i = 0; i < sslCertificateExceptions.length; i++)
			{
				exceptions.put(sslCertificateExceptions[i], NetworkErrorType.SSL_CERTIFICATE_LIFETIME_ERROR);
			}
			for (int i = 0; i < socketExceptions.length; i++)
			{
				exceptions.put(socketExceptions[i], NetworkErrorType.SOCKET_ERROR);
			}
			for (int i = 0; i < unspecifiedExceptions.length; i++)
			{
				exceptions.put(unspecifiedExceptions[i], NetworkErrorType.UNSPECIFIED_ERROR);
			}
			// These two puts must stay after the loops: UnknownHostException is also in
			// unspecifiedExceptions, and the later put switches it from UNSPECIFIED_ERROR to
			// HOST_NOT_FOUND.
			exceptions.put(SocketTimeoutException.class, NetworkErrorType.TIME_OUT);
			exceptions.put(UnknownHostException.class, NetworkErrorType.HOST_NOT_FOUND);
			return exceptions;
		}
	}

	/**
	 * Arguments are positional and writeTimeOut sits between connection timeout and pool size, so
	 * build() must keep this order; swapping two int arguments would still compile.
	 */
	private Configuration(final boolean isSecure,
						  final boolean retryOnConnectionFailure,
						  final int readTimeOutMilliseconds,
						  final int connectionTimeOutMilliseconds,
						  final int writeTimeOut,
						  final int connectionPoolSize,
						  final int connectionPoolTimeOut,
						  @NonNull Map<Class, NetworkErrorType> supportedExceptions,
						  @NonNull Map<String,String> headers)
	{
		this.secure = isSecure;
		this.retryOnConnectionFailure = retryOnConnectionFailure;
		this.readTimeOut = readTimeOutMilliseconds;
		this.connectionTimeOut = connectionTimeOutMilliseconds;
		this.supportedExceptions = supportedExceptions;
		this.connectionPoolSize = connectionPoolSize;
		this.connectionPoolTimeOut = connectionPoolTimeOut;
		this.writeTimeOut = writeTimeOut;
		this.headers = headers;
	}
}
