/*
 * Sends requests to a server and returns the response body as a String. Both connect overloads
 * load the client.p12 asset as a PKCS#12 client key (getKeyInputStream), turn it into an
 * SSLSocketFactory (getFactory) whose server checks go through DefaultTrustManager to the
 * platform's CA store, append the form-encoded pairs to the URL query, and read exactly
 * Content-Length bytes from an HttpsURLConnection. post instead sends the pairs as a form body
 * through Apache's DefaultHttpClient. Each call builds its own keystore, SSL context and
 * connection. Failures yield null from connect and "" from post.
 */
package com.soldador.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.soldador.sdk.constants.Constants_Soldador;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class SoldadorHttpsUtil {
	
	public static String sessionID=null;
	/**
	 * Returns null when the certificate asset is missing or unreadable, when the server sends no
	 * usable Content-Length, or when any exception is thrown. With null nameValuePairs, sUrl is
	 * used unchanged. Timeouts come from the constants.
	 */
	public static String connect(Context context,String sUrl,
			ArrayList<NameValuePair> nameValuePairs) {
		logD(sUrl);
		long start = System.currentTimeMillis();
		InputStream keyInputStream = null;
		try {
			// Both outcomes end in null here: an IOException other than a missing file is thrown,
			// and a missing file returns null.
			keyInputStream = getKeyInputStream(context);
		} catch (IOException e) {
			return null;
		}
		if (null == keyInputStream) {
			logD("keyinputstream is null ");
			return null;
		}
		logD((System.currentTimeMillis() - start) + "得到证书");
		// Reports run at once on the pool's threads, so each call keeps its own connection.
		HttpsURLConnection conn = null;
		SSLSocketFactory factory;
		try {
			// getFactory closes keyInputStream, so the stream is used once per call.
			factory = getFactory(keyInputStream, "KEYSTORE_PASSWORD");
			String params = null;
			if(nameValuePairs!=null){
				// Form encoding, e.g. pairs (a,1),(b,x y) give "a=1&b=x+y", and the URL becomes
				// sUrl + "?a=1&b=x+y".
				params = URLEncodedUtils.format(nameValuePairs, "UTF-8");
				logD(params);
			}
			URL url = null;
			 if(nameValuePairs==null){
					url = new URL(sUrl);
				}else{
					url=new URL(sUrl + "?" + params);
				}
			logD((System.currentTimeMillis() - start) + "拼接url" + url.toString());

			// If sUrl is not https the cast throws ClassCastException, which the final catch-all
			// below turns into null.
			conn = (HttpsURLConnection) url.openConnection();
			logD(conn.hashCode()+"hashcode");
			logD((System.currentTimeMillis() - start) + "打开连接");
			// Every setter must run before getInputStream, which is the call that actually
			// connects and sends the request.
			conn.setSSLSocketFactory(factory);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "utf-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("User-Agent", "Internet Explorer");
			conn.setConnectTimeout(Constants_Soldador.CONNECT_TIMEOUT);
			conn.setReadTimeout(Constants_Soldador.SOCKET_TIMEOUT);
			conn.setRequestMethod(Constants_Soldador.REQUEST_METHOD); // Post 方式
			logD((System.currentTimeMillis() - start) + "准备写数据");
			logD((System.currentTimeMillis() - start) + "写完数据");
			logD((System.currentTimeMillis() - start) + "得到输出流前");
			// For a 4xx/5xx status, HttpURLConnection throws an IOException here, so error
			// responses also end in null.
			InputStream inputs = conn.getInputStream();
			logD((System.currentTimeMillis() - start) + "得到输出流后");
			// getContentLength is -1 when the length is unknown (e.g. a chunked reply), so such
			// replies are treated as failures.
			int size = conn.getContentLength();
			if (size == -1)
				return null;
			// A zero length gives an empty array, skips the loop and returns "".
			byte[] data = new byte[size];
			int received = 0;
			logD((System.currentTimeMillis() - start) + "将流读到byte数组中前");
			// a single read may return only part of the body
			while (received < size) {
				int count = inputs.read(data, received, size - received);
				// On early end of stream, the unfilled tail stays zero bytes. E.g. size 10 with
				// only 6 bytes received leaves 4 NUL characters in the result.
				if (count == -1)
					break;
				received += count;
			}
			logD((System.currentTimeMillis() - start) + "将流读到byte数组中后");

			logD("socket get the result : " + new String(data));
			logD((System.currentTimeMillis() - start) + "返回数据");
			Log.e("MMM", (System.currentTimeMillis() - start) + "返回数据");
			// Decoded with the platform default charset, which is UTF-8 on Android.
			return new String(data);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}finally{
			// Runs on success as well, after the return value has already been built.
			if(conn!=null){
				conn.disconnect();
			}
		}
		// Reached only after an exception has been caught.
		logD((System.currentTimeMillis() - start) + "连接失败时间");
		return null;
	}

	
	public static String connect(Context context,String sUrl,
			ArrayList<NameValuePair> nameValuePairs,int connecttimeout,int readtimeout) {
		logD(sUrl);
		long start = System.currentTimeMillis();
		InputStream keyInputStream = null;
		try {
			keyInputStream = getKeyInputStream(context);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (null == keyInputStream) {
			logD("keyinputstream is null ");
			return null;
		}
		logD((System.currentTimeMillis() - start) + "得到证书");
		
		// The disconnect in finally closes only this call's connection.
		HttpsURLConnection conn = null;
		SSLSocketFactory factory;
		try {
			factory = getFactory(keyInputStream, "KEYSTORE_PASSWORD");
			String params = URLEncodedUtils.format(nameValuePairs, "UTF-8");
			logD(params);
			URL url = new URL(sUrl + "?" + params);
			logD((System.currentTimeMillis() - start) + "拼接url" + url.toString());

			conn = (HttpsURLConnection) url.openConnection();
			logD((System.currentTimeMillis() - start) + "打开连接");
			conn.setSSLSocketFactory(factory);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "*/*");
			
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "utf-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("User-Agent", "Internet Explorer");
			// Zero is a sentinel here; any other value is passed straight to the connection, in
			// milliseconds.
			if(connecttimeout==0){
				conn.setConnectTimeout(Constants_Soldador.CONNECT_TIMEOUT);
			}else{
				conn.setConnectTimeout(connecttimeout);
			}
			
			if(readtimeout==0){
				conn.setReadTimeout(Constants_Soldador.SOCKET_TIMEOUT);
			}else{
				conn.setReadTimeout(readtimeout);
			}
			conn.setRequestMethod(Constants_Soldador.REQUEST_METHOD); // Post 方式
			logD((System.currentTimeMillis() - start) + "准备写数据");
			logD((System.currentTimeMillis() - start) + "写完数据");
			logD((System.currentTimeMillis() - start) + "得到输出流前");
			InputStream inputs = conn.getInputStream();
			logD((System.currentTimeMillis() - start) + "得到输出流后");
			int size = conn.getContentLength();
			if (size == -1)
				return null;
			byte[] data = new byte[size];
			int received = 0;
			logD((System.currentTimeMillis() - start) + "将流读到byte数组中前");
			// a single read may return only part of the body
			while (received < size) {
				int count = inputs.read(data, received, size - received);
				if (count == -1)
					break;
				received += count;
			}
			logD((System.currentTimeMillis() - start) + "将流读到byte数组中后");

			logD("socket get the result : " + new String(data));
			logD((System.currentTimeMillis() - start) + "返回数据");
			Log.e("MMM", (System.currentTimeMillis() - start) + "返回数据");
			return new String(data);
			
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} 
		finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		logD((System.currentTimeMillis() - start) + "连接失败时间");
		return null;
	}

	/**
	 * The same password unlocks both the PKCS#12 store and its private key, which the key manager
	 * offers when the server asks for a client certificate. Server certificates are judged by
	 * DefaultTrustManager. The null third argument to init makes the context use the default
	 * SecureRandom.
	 */
	private static SSLSocketFactory getFactory(InputStream keyInput,
			String pKeyPassword) throws GeneralSecurityException, IOException {
		long start1=System.currentTimeMillis();
		KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance("X509");
		KeyStore keyStore = KeyStore.getInstance("PKCS12"); // PKCS#12 证书所使用的
		keyStore.load(keyInput, pKeyPassword.toCharArray());
		// The keystore has been read fully into memory, so the stream is no longer needed once
		// load returns.
		keyInput.close();

		// 初始化密钥管理器
		keyManagerFactory.init(keyStore, pKeyPassword.toCharArray());

		SSLContext context = SSLContext.getInstance("TLS");
		// 根据信任的管理器创建SSL上下文

		TrustManager[] trustManagers = { new DefaultTrustManager() };
		// 初始化上下文
		context.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
		// 关闭输入流
		if (keyInput != null) {
			keyInput.close();
		}
		long end1=System.currentTimeMillis();
		logD((end1 - start1)+"-getfactorytime");
		return context.getSocketFactory();
	}

	/**
	 * Does nothing for a null context or message. Toast.makeText needs a thread with a Looper,
	 * normally the main thread.
	 */
	public static void showToast(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A missing asset yields null rather than an exception; other I/O errors propagate. The caller
	 * owns the returned stream and must close it, as getFactory does.
	 */
	public static InputStream getKeyInputStream(Context context)
			throws IOException {
		InputStream keyInputStream = null;
		try {
			keyInputStream = context.getAssets().open("client.p12");
		} catch (FileNotFoundException e1) {
			// no client certificate bundled; caller gets null
		}
		return keyInputStream;
	}

	// checks certificates against the platform's default trust store
	static class DefaultTrustManager implements X509TrustManager {
		/**
		 * Passing a null KeyStore to init selects the system CA store. The factory is rebuilt on
		 * every call, so each handshake check re-initializes it. The first X509TrustManager found
		 * is used, and any failure surfaces as a CertificateException, which aborts the handshake.
		 */
		private static X509TrustManager platformTrustManager()
				throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("no X509TrustManager available");
		}

		/**
		 * Falls back to an empty array instead of throwing, because this method declares no
		 * exception.
		 */
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}

		/**
		 * Delegates to the platform manager; a thrown CertificateException rejects the peer's
		 * chain.
		 */
		public void checkClientTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(arg0, arg1);
		}

		public void checkServerTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(arg0, arg1);
		}
	}

	/**
	 * Sends the pairs as a UTF-8 form body over Apache's HttpClient with no client certificate.
	 * The body is returned whatever the status code, which is only logged. Any exception,
	 * including a null list, yields "".
	 */
	public static String post(Context context,String url, ArrayList<NameValuePair> list) {
		long starttime=System.currentTimeMillis();
		BufferedReader bs = null;
		StringBuffer sb = null;
		try {
			logD(url);
			HttpPost httpRequest = new HttpPost(url);
			// E.g. pairs (a,1),(b,x y) produce the body "a=1&b=x+y" with an
			// application/x-www-form-urlencoded content type.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			HttpClient httpclient = new DefaultHttpClient();  
			httpRequest.setEntity(entity);
			HttpResponse response = httpclient.execute(httpRequest);
			int code=response.getStatusLine().getStatusCode();
			logD("http code :"+code);
			HttpEntity httpe=response.getEntity();
			InputStream ins=httpe.getContent();
			// The reader decodes with the platform default charset, not the response's declared
			// charset.
			bs = new BufferedReader(new InputStreamReader(ins));
			sb=new StringBuffer("");
			// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
			while(true){
				String line = bs.readLine();
				if (line == null) {
					logD("result"+sb.toString());
					break;
				}else{
					sb.append(line);
				}
			}
			logD((System.currentTimeMillis() - starttime)+"总的时间");
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The null check is needed because Log.d rejects a null message with an exception. All
	 * messages go under the tag "cj1".
	 */
	private static void logD(String log){
		if(log!=null){
			Log.d("cj1", log);
		}
	}
}
