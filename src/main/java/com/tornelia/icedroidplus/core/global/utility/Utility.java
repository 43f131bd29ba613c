/*
 * Static helpers for an Android app, mostly for HTTP and HTTPS calls that return ServiceResponse
 * or ServiceXmlResponse objects, plus screen, device, build.prop, blur and string checks. Requests
 * flow from the public getJson, postJson and postXml wrappers into httpGet or httpPost. Those open
 * a connection through openConnection, which picks the TLS trust setup, then add headers with
 * addIceHeaders, read the body and strip the JSON envelope with unwrapJsonResponse. init must run
 * before any HTTPS call that loads the bundled certificate, because loadCertKeyStore reads the
 * stored application context. isTablet caches its last answer in a static field, so later calls
 * with a null context can reuse it.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ImageSwitcher;

import com.tornelia.icedroidplus.core.config.IceConfiguration;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceXmlResponse;
import com.tornelia.icedroidplus.core.global.listeners.OnBlurCompleteListener;
import com.tornelia.icedroidplus.core.utility.XMLResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class Utility {
	/**
	 * Last result computed by isTablet with a non-null context; stays false until the first such
	 * call.
	 */
	private static boolean tablet = false;
	/**
	 * Application context set by init and read by loadCertKeyStore to open the certificate asset;
	 * it is null until init runs.
	 */
	private static Context appContext;
	static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};
	/**
	 * A GET with trustAll false, so an https URL trusts only the bundled CA (see
	 * createCertSocketFactory).
	 */
	public static ServiceResponse getJson(String url) {
		String contentType = "application/json";
		return httpGet(url, contentType);
	}
	/**
	 * trustAll false means an https URL is checked only against the bundled CA, not the platform
	 * store.
	 */
	public static ServiceResponse postJson(String url, String body) {
		String contentType = "application/json";
		boolean trustAll = false;
		return httpPost(url, body, contentType, trustAll);
	}
	
	/**
	 * With trustAll true, an https server is accepted if either the platform store or the bundled
	 * CA trusts its chain.
	 */
	public static ServiceResponse postJson(String url, String body,
			boolean trustAll) {
		String contentType = "application/json";
		return httpPost(url, body, contentType, trustAll);
	}
	/**
	 * Posts with content type text/xml, so unwrapJsonResponse passes the body through unchanged.
	 */
	public static ServiceResponse postXml(String url, String body) {
		String contentType = "text/xml";
		boolean trustAll = false;
		return httpPost(url, body, contentType, trustAll);
	}
	/**
	 * Takes the number between the first "(" and the first ")" as epoch milliseconds. Any parse
	 * failure yields the current time instead of null.
	 */
	public static DateTime parseDotNetDate(String dotNetDate) {
		DateTime dt = null;
		try {
			// Example: "/Date(1400000000000)/" gives "1400000000000". A value such as
			// "(1400000000000+0200)" fails Long.valueOf and falls back to now, and so does a
			// string with no parentheses, where substring(0, -1) throws.
			int start = dotNetDate.indexOf("(");
			int end = dotNetDate.indexOf(")");
			String dateTicks = dotNetDate.substring(start + 1, end);
			Long millis = Long.valueOf(dateTicks);
			// withMillis sets the absolute instant, and withZone only changes the zone it is shown
			// in.
			dt = IceCalendarManager.utcNow().withMillis(millis).withZone(IceCalendarManager.currentZone());
		} catch (Exception e) {
			dt = IceCalendarManager.currentTime();
		}
		return dt;
	}
	/**
	 * Joins lines with no separators, because readLine strips line endings, and decodes with the
	 * platform default charset. On an IOException the text read so far is returned.
	 */
	public static String readStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {

			bufferedReader = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					// Closing the reader also closes the stream passed in, so the caller must not
					// reuse it.
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Sends the entity as a POST and returns the connection, so the caller can read the response
	 * and disconnect. Returns null when the connection cannot be opened, or when any step throws.
	 */
	public static HttpURLConnection openMultipartPost(String connectUrl,
			HttpEntity httpEntity) {
		HttpURLConnection conn = null;
		try {
			boolean trustAll = true;
			// open a connection that accepts the platform's and the bundled certificates
			conn = openConnection(connectUrl, trustAll);
			if (conn != null) {
				// Allows 60 s to read and 10 s to connect, the same limits the other request
				// helpers use.
				conn.setReadTimeout(60000);
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("POST");
				// Bypasses the HttpResponseCache that installHttpCache may install.
				conn.setUseCaches(false); // Don't use a Cached Copy
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.addRequestProperty("Content-length",
						httpEntity.getContentLength() + "");
				// The entity supplies both the header name and its value, such as a multipart type
				// with its boundary.
				conn.addRequestProperty(httpEntity.getContentType().getName(),
						httpEntity.getContentType().getValue());
				OutputStream os = conn.getOutputStream();
				httpEntity.writeTo(conn.getOutputStream());
				os.close();
				conn.connect();
			}
		} catch (Exception e) {
			conn = null;
			IceLogger.error("Utility", "multipart post error " + e + "("
					+ connectUrl + ")");
		}
		return conn;
	}

	/**
	 * Returns null for a malformed URL, for an I/O failure while opening, or when the SSL socket
	 * factory cannot be built. Callers report every null as an SSL certificate error.
	 */
	private static HttpURLConnection openConnection(String url,
			boolean trustAllConnections) {
		HttpURLConnection urlConnection = null;
		IceLogger.debug("Utility", "creating connection to: " + url);
		try {
			
			URL mUrl = new URL(url);
			String protocol = mUrl.getProtocol().toLowerCase();
			// URL keeps the scheme as given, so it is lowercased for a case-insensitive check. Any
			// other scheme opens a plain connection.
			if (protocol.equals("https")) {
				try {
					HttpsURLConnection secureUrlConnection = (HttpsURLConnection) mUrl
							.openConnection();
					urlConnection = secureUrlConnection;
					SSLSocketFactory sslSocketFactory;
					if(trustAllConnections){
						sslSocketFactory = createTrustAllSocketFactory();
					}else{
						sslSocketFactory= createCertSocketFactory();
					}
					// createTrustAllSocketFactory returns null instead of throwing, so a null here
					// is a failure and the connection is dropped.
					if (sslSocketFactory == null){
						IceLogger.error("Utility", "There was a problem creating the SSL Socket Factory");
						urlConnection = null;
					}else{
						secureUrlConnection.setSSLSocketFactory(sslSocketFactory);
					}
				} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | KeyManagementException e) {
					IceLogger.error("Utility", "Unable to resolve SSL certificate on client.");
					e.printStackTrace();
					urlConnection = null;
				}
			} else {
				urlConnection = (HttpURLConnection) mUrl.openConnection();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return urlConnection;
	}
	/**
	 * Returns null if any step throws, which openConnection turns into a null connection.
	 */
	private static SSLSocketFactory createTrustAllSocketFactory() {
		SSLContext sc;
		SSLSocketFactory toReturn = null;
		try {
			// Create a trust manager that accepts chains trusted by the platform or by the bundled CA
			final X509TrustManager platformTrust = findX509TrustManager(null);
			X509TrustManager certTrust = null;
			// A failure to load the bundled CA is only logged, for example a missing asset or init
			// not yet called. Trust then falls back to the platform store alone.
			try {
				certTrust = findX509TrustManager(loadCertKeyStore());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final X509TrustManager bundledTrust = certTrust;
			TrustManager[] trustCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					// Only the platform's issuers are advertised; the bundled CA is not listed.
					return platformTrust.getAcceptedIssuers();
				}

				public void checkClientTrusted(X509Certificate[] certs,
						String authType) throws CertificateException {
					platformTrust.checkClientTrusted(certs, authType);
				}

				public void checkServerTrusted(X509Certificate[] certs,
						String authType) throws CertificateException {
					// Tries the platform store first and consults the bundled CA only after a
					// rejection. An exception from the bundled check is thrown to the TLS
					// handshake, which then fails.
					try {
						platformTrust.checkServerTrusted(certs, authType);
					} catch (CertificateException e) {
						if (bundledTrust == null) {
							throw e;
						}
						bundledTrust.checkServerTrusted(certs, authType);
					}
				}
			} };
			sc = SSLContext.getInstance("TLS");
			// No key managers are passed, so no client certificate is offered.
			sc.init(null, trustCerts, new java.security.SecureRandom());
			toReturn = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return toReturn;
	}
	/**
	 * A null keystore makes the factory use the platform's default CA store. Returns the first
	 * X509 manager found and throws KeyStoreException if there is none.
	 */
	private static X509TrustManager findX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keystore);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}
	/**
	 * Trusts only the single bundled CA, because the keystore holds nothing else. Checked
	 * exceptions propagate to openConnection, which turns them into a null connection.
	 */
	private static SSLSocketFactory createCertSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		SSLContext context = SSLContext.getInstance("TLS");
		KeyStore keystore = loadCertKeyStore();

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(tmfAlgorithm);
		tmf.init(keystore);

		// Create an SSLContext that uses our TrustManager
		context.init(null, tmf.getTrustManagers(), null);
		return context.getSocketFactory();
	}
	/**
	 * Builds a new in-memory keystore on every call, holding one entry under the alias "ca". Needs
	 * init to have run, and a missing asset throws IOException.
	 */
	private static KeyStore loadCertKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		AssetManager assets = appContext.getAssets();
		String certDirectory = "certificates";
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// Load the CA from the bundled certificate asset
		java.security.cert.Certificate ca;
		String certificatePath = certDirectory + "/ics-cert.crt";
		InputStream caInput = new BufferedInputStream(
				assets.open(certificatePath));
		try {
			// The finally block closes the asset stream even when the certificate fails to parse.
			ca = cf.generateCertificate(caInput);
		} finally {
			caInput.close();
		}

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keystore = KeyStore.getInstance(keyStoreType);
		// A KeyStore must be loaded before entries can be set; null arguments create it empty.
		keystore.load(null, null);
		keystore.setCertificateEntry("ca", ca);
		return keystore;
	}
	/**
	 * Stores the application context rather than the caller's context, so it stays valid after an
	 * activity ends.
	 */
	public static void init(Context appContext) {
		Utility.appContext = appContext.getApplicationContext();
	}

	/**
	 * Blurs on the thread pool and swaps the result in on the UI thread in onPostExecute. A null
	 * blur result leaves the switcher unchanged.
	 */
	public static void setBlurredImage(final Context context, final Bitmap bitmap, final ImageSwitcher imageSwitcher) {
		AsyncTask blurTask = new AsyncTask() {
            protected Object doInBackground(Object[] params) {
                Bitmap blurredBitmap = Blur.blurBitmap(context, bitmap);
                return blurredBitmap;
            }

            protected void onPostExecute(Object result) {
                Bitmap blurredBitmap = (Bitmap)result;

                if (blurredBitmap != null) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), blurredBitmap);
                    imageSwitcher.setImageDrawable(drawable);
                }
            }
        };

        // THREAD_POOL_EXECUTOR lets several blurs run at once instead of one after another.
        blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	/**
	 * Same background blur, but hands the bitmap to the listener on the UI thread. If the blur
	 * returns null, the listener is never called.
	 */
	public static void blurAsync(final Context context, final Bitmap bitmap, final OnBlurCompleteListener listener) {
		AsyncTask blurTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				Bitmap blurredBitmap = Blur.blurBitmap(context, bitmap);
				return blurredBitmap;
			}

			protected void onPostExecute(Object result) {
				Bitmap blurredBitmap = (Bitmap)result;

				if (blurredBitmap != null) {
					listener.onBlurComplete(blurredBitmap);
				}
			}
		};

		blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * Turns sound effects off around the click so the click sound is suppressed. They are set back
     * on afterwards even if they were off before.
     */
    public static void clickItemSilently(AbsListView absListView, int position){
    	absListView.setSoundEffectsEnabled(false);
    	absListView.performItemClick(null, position, 0);
    	absListView.setSoundEffectsEnabled(true);
    }
    /**
     * Adds the app id and OS release headers only for hosts ending in ".appserver.example". For
     * example, "api.appserver.example" matches, but the bare "appserver.example" does not, because
     * the suffix includes the dot.
     */
    private static void addIceHeaders(HttpURLConnection conn){
    	if(conn != null){
    		String host = conn.getURL().getHost();
    		if(host.endsWith(".appserver.example")){
    			String appId = IceConfiguration.getThirdValue();
    			String osVersion = Build.VERSION.RELEASE;
    			conn.setRequestProperty("x-ice-appid", appId);
    			conn.setRequestProperty("x-ice-osversion", osVersion);
    		}
    	}
    }
	/**
	 * Width in physical pixels for the current orientation, not in dp.
	 */
	@SuppressWarnings("deprecation")
	public static float getScreenWidth(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;	
	}
	/**
	 * Hard-coded values for two product names; any other device uses ro.sf.lcd_density. The result
	 * is "" when build.prop cannot be read or the key is missing.
	 */
	public static String getLowDensityDpi(){
		String device = getSystemProperty("ro.product.name");
		String dpi = "";
		if(device.equals("nakasi")){
			dpi = "160";
		}else if(device.equals("razor")){
			dpi = "240";
		}else{
			dpi = Utility.getSystemProperty("ro.sf.lcd_density");
		}
		return dpi;
	}
	/**
	 * Same lookup as getLowDensityDpi, with a different pair of hard-coded values.
	 */
	public static String getHighDensityDpi(){
		String device = getSystemProperty("ro.product.name");
		String dpi = "";
		if(device.equals("nakasi")){
			dpi = "213";
		}else if(device.equals("razor")){
			dpi = "320";
		}else{
			dpi = Utility.getSystemProperty("ro.sf.lcd_density");
		}
		return dpi;
	}
	public static void installHttpCache(Context context){
		// 10 * 1024 * 1024 = 10485760 bytes.
		long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	    try {
	        File httpCacheDir = new File(context.getCacheDir(), "http");
	        // Once installed, the cache applies to HttpURLConnection requests that have useCaches
	        // left on.
	        HttpResponseCache.install(httpCacheDir, httpCacheSize);
	    } catch (IOException e) {
	        IceLogger.error("Utility", "HTTP response cache installation failed:" + e);
	    }
	}
	/**
	 * Reads /system/build.prop directly on each call rather than querying runtime properties.
	 * Returns "" for a missing key or any read failure, never null.
	 */
	public static String getSystemProperty(String key) {
	    String ret;

	     try
	    { 
	         FileInputStream in = new FileInputStream(new File("/system/build.prop"));
	         Properties props = new Properties();
	         props.load(in);
	         in.close();
	         ret = props.getProperty(key);
	     }
	     catch (Exception ex) 
	     {
	         ex.printStackTrace();
	         ret = null;
	     }

	     if ( ret == null ) 
	         ret = "";

	     return ret;
	}
	/**
	 * Runs on a new thread. It remounts /system writable and loosens the file mode, then writes a
	 * modified copy of build.prop to external storage. Next it backs up the original as
	 * build.prop.bak, copies the new file over it, restores mode 644 and the read-only mount,
	 * deletes the temp copy and reboots. A failure in any of the first three stages returns before
	 * the reboot.
	 */
	public static void setSystemProperty(final String key, final String value){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String buildPropPath = storagePath + "/tempbuild.prop";
				try {
					// Needs an su binary that grants root. If exec throws, the method returns
					// before build.prop is read.
					Process p = Runtime.getRuntime().exec("su");
			        DataOutputStream os = new DataOutputStream(p.getOutputStream());
			        os.writeBytes("mount -o rw,remount /system\n");
			        os.writeBytes("chmod 777 /system/build.prop\n");
			        os.writeBytes("exit\n");
			        os.flush();
			        // Both output streams are drained before waitFor so the shell cannot block on
			        // a full pipe.
			        BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
			        String line;
			        while ((line = br.readLine()) != null);
			        br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getErrorStream()));
			        while ((line = br.readLine()) != null);
			        p.waitFor();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				try {
				         Properties props = new Properties();
				         FileInputStream fis = new FileInputStream(new File("/system/build.prop"));
				         props.load(fis);
				         fis.close();
				         // store rewrites the whole file in Properties format, so the original
				         // comments and key order are not kept.
				         props.setProperty(key, value);
				         FileOutputStream os = new FileOutputStream(new File(buildPropPath));
				         props.store(os, null);
				         os.close();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				catch (IOException e) {
					e.printStackTrace();
					return;
				}
				try {
					Process p = Runtime.getRuntime().exec("su");
			        DataOutputStream os = new DataOutputStream(p.getOutputStream());
			        // The original is copied to the .bak file before it is overwritten.
			        os.writeBytes("cp -f /system/build.prop" + " /system/build.prop.bak\n");
			        os.writeBytes("cp -f " + buildPropPath + " /system/build.prop\n");
			        os.writeBytes("exit\n");
			        os.flush();
			        BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
			        String line;
			        while ((line = br.readLine()) != null);
			        br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getErrorStream()));
			        while ((line = br.readLine()) != null);
			        p.waitFor();
			        
				    // A separate su session restores mode 644 and the read-only mount after the
				    // copy.
				    p = Runtime.getRuntime().exec("su");
			        os = new DataOutputStream(p.getOutputStream());
			        os.writeBytes("chmod 644 /system/build.prop\n");
			        os.writeBytes("mount -o ro,remount /system\n");
			        os.writeBytes("exit\n");
			        os.flush();
			        br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
			        while ((line = br.readLine()) != null);
			        br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getErrorStream()));
			        while ((line = br.readLine()) != null);
			        p.waitFor();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				new File(buildPropPath).delete();
				try {
					// Reboots only after every earlier stage succeeded; an early return skips it.
					Runtime.getRuntime().exec(new String[] {"su", "-c", "reboot now"});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		
	}
	public static boolean isDebuggable(Context ctx){
	    // Tests the debuggable bit in the application flags.
	    boolean debuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	    return debuggable;
	}
	/**
	 * Exact, case-sensitive match against each installed package name, checked one by one.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    List<PackageInfo> installed = pm.getInstalledPackages(0);
	    for (PackageInfo packageInfo : installed) {
	        if (packageInfo.packageName.equals(packagename)) return true;
	    }
	    return false;
	}
	/**
	 * Calculates whether or not the application is running on a tablet or phone.
	 * When the context is null the last calculated result is returned.
	 * @return true if the screen mode/size is considered to be a tablet, false otherwise
	 */
	public static boolean isTablet(Context context) {
	    boolean result = false;
	    if(context == null){
	    	return tablet;
	    }
	    // An xlarge screen counts as a tablet at 160, 213, 240 or 320 dpi;
	    // any other screen counts when its smaller side is at least 720dp.
	    boolean xlargeScreenSize =  (context.getResources().getConfiguration().screenLayout
	             & Configuration.SCREENLAYOUT_SIZE_MASK)
	             == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    if(xlargeScreenSize){
		    // The xlarge branch checks only the density, not the pixel size.
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
		            || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH 
		            || metrics.densityDpi == DisplayMetrics.DENSITY_TV || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
		    		) {
	            result = true;
	        }
	    }else{
		    // Example: 1600x2560 pixels at density 2.0 gives 800x1280 dp; the smaller side, 800,
		    // is at least 720, so this is a tablet. At 1200x1920 and 2.0, 600 dp is too small.
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    float density  = context.getResources().getDisplayMetrics().density;
		    float dpHeight = metrics.heightPixels / density;
		    float dpWidth = metrics.widthPixels / density;
		    if(dpHeight < dpWidth){
		    	dpWidth = dpHeight;
		    }
	        if(dpWidth >= 720) {
                result = true;
            }
	    }
	    // Cached for later calls that pass a null context.
	    tablet = result;
	    return result;
	}
	public static boolean isNexus7(){
		// Exact, case-sensitive comparison with ro.product.model. An unreadable build.prop yields
		// "" and so false.
		String model = getSystemProperty("ro.product.model");
		return (model.equals("Nexus 7"));
	}
	/** URL-encodes a query whose spaces are given as "+". */
	public static String encodeQuery(String query) {
		try {
			// Example: "rock+&+roll" becomes "rock & roll", then encodes to "rock+%26+roll".
			return URLEncoder.encode(query.replace("+", " "), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return query;
		}
	}

	/**
	 * Null, whitespace only, or the literal text "null" all count as blank.
	 */
	public static boolean isBlank(String string){
		boolean toReturn = false;
		toReturn = string == null || string.trim().isEmpty() || string.equals("null");
		return toReturn;
	}
	/**
	 * Anything Double.parseDouble accepts counts, including "1e3", "NaN" and "Infinity".
	 */
	public static boolean isNumeric(String string){
		try{
			Double.parseDouble(string);
		}catch(NumberFormatException exception){
			return false;
		}
		return true;
	}
	
	/**
	 * GETs the URL and fills a ServiceResponse with the status, headers and body, with the
	 * envelope removed. Failures set an error and return early, disconnecting first.
	 */
	private static ServiceResponse httpGet(String url, String contentType) {
		
		DateTime t1 = DateTime.now();
		ServiceResponse toReturn = new ServiceResponse();
		StringBuffer response = null;
		boolean trustAllConnections = false;
		// trustAll false means the bundled CA alone is trusted for https.
		HttpURLConnection httpClient = openConnection(url,
				trustAllConnections);
		// Every null connection is reported as an SSL error, including one caused by a malformed
		// URL.
		if (httpClient == null) {
			toReturn.setError("Unable to resolve SSL certificate on client.");
			return toReturn;
		} else {
			InputStream inputStream = null;

			try {
				httpClient.setInstanceFollowRedirects(true);
				httpClient.setRequestProperty("Content-Type", contentType);
				httpClient.setConnectTimeout(10000);
				httpClient.setReadTimeout(60000);
				// The extra authorization header is added only when the URL equals feedsUrl plus
				// "radio/radio.json", ignoring case.
				if(url.equalsIgnoreCase(GlobalSettings.getInstance().feedsUrl + "radio/radio.json")){
					httpClient.setRequestProperty("X-Authorization", "<RADIO_AUTHORIZATION_TOKEN>");
				}
				addIceHeaders(httpClient);
				// getResponseCode sends the request; headers must all be set before this call.
				toReturn.statusCode = httpClient.getResponseCode();
				IceLogger.debug("Utility", "response code: "
						+ toReturn.statusCode);
				toReturn.setHeaders(httpClient);
				// The exception message becomes the error text here.
				inputStream = httpClient.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				toReturn.setError(e.getMessage());
				httpClient.disconnect();
				return toReturn;
			}
			if (inputStream != null) {
				try {
					response = new StringBuffer();
					String line;
					// Lines are joined with no newlines, read through a 100000-character buffer.
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"), 100000);

					while ((line = buffer.readLine()) != null) {
						response.append(line);
					}
					buffer.close();

					String unwrappedServiceResponse = unwrapJsonResponse(
							response.toString(), contentType);
					toReturn.body = unwrappedServiceResponse;

				} catch (Exception exception) {
					exception.printStackTrace();
					toReturn.setError(exception.getMessage());
					httpClient.disconnect();
					return toReturn;
				}
			}
			// A 500 whose body was read stores that body as the error text.
			if (toReturn.statusCode == 500) {
				toReturn.setError(toReturn.body);
			}
			// Example: 1530 ms elapsed gives 1.53 seconds in the log.
			double requestTime = ((double) DateTime.now().getMillis() - t1
					.getMillis()) / 1000;
			IceLogger.debug("Utility", ">>> call to " + url + " took " + requestTime + " seconds. <<<");
			IceLogger.debug("Utility", "response: " + toReturn.body);
			httpClient.disconnect();
		}
		return toReturn;
	}
	
	/**
	 * POSTs the body as UTF-8 and builds a ServiceResponse in the same way as httpGet. On failure
	 * the error text is the status code rather than the exception message. A successful JSON body
	 * is also checked for a false success flag.
	 */
	public static ServiceResponse httpPost(String url, String body,
			String contentType, boolean trustAllConnections) {
		
		
		DateTime t1 = DateTime.now();
		ServiceResponse toReturn = new ServiceResponse();
		StringBuffer response = null;
		HttpURLConnection httpClient = openConnection(url,
				trustAllConnections);
		if (httpClient == null) {
			toReturn.setError("Unable to resolve SSL certificate on client.");
			return toReturn;
		} else {

			InputStream inputStream = null;

			try {

				httpClient.setInstanceFollowRedirects(true);
				httpClient.setRequestProperty("Content-Type", contentType);
				httpClient.setDoOutput(true);
				httpClient.setConnectTimeout(10000);
				httpClient.setReadTimeout(60000);
				httpClient.setRequestMethod("POST");
				addIceHeaders(httpClient);
				IceLogger.debug("Utility",
						"url: " + httpClient.getURL().toString());
				IceLogger.debug("Utility", "body: " + body);
				DataOutputStream wr = new DataOutputStream(
						httpClient.getOutputStream());
				// A null body is sent as an empty request body.
				if(body == null){
					body = "";
				}
				wr.write(body.getBytes("UTF-8"));
				wr.flush();
				wr.close();
				// getResponseCode sends the request, so the body must be fully written and closed
				// first.
				toReturn.statusCode = httpClient.getResponseCode();
				IceLogger.debug("Utility", "response code: "
						+ toReturn.statusCode);
				toReturn.setHeaders(httpClient);
				inputStream = httpClient.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// The status code from before the failure is recorded as the error text.
				toReturn.setError(Integer.toString(toReturn.statusCode));
				httpClient.disconnect();
				return toReturn;
			}
			if (inputStream != null) {
				try {
					response = new StringBuffer();
					String line;
				
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"), 100000);

					while ((line = buffer.readLine()) != null) {
						response.append(line);
					}
					buffer.close();

					String unwrappedServiceResponse = unwrapJsonResponse(
							response.toString(), contentType);
					toReturn.body = unwrappedServiceResponse;

				} catch (Exception exception) {
					exception.printStackTrace();
					toReturn.setError(Integer.toString(toReturn.statusCode));
					httpClient.disconnect();
					return toReturn;
				}
			}
			if (toReturn.statusCode == 500) {
				// Unlike httpGet, the error text for a 500 is "500", not the body.
				toReturn.setError(Integer.toString(toReturn.statusCode));
			}
			double requestTime = ((double) DateTime.now().getMillis() - t1
					.getMillis()) / 1000;
			IceLogger.debug("Utility", ">>> call to " + url + " took " + requestTime + " seconds. <<<");
			IceLogger.debug("Utility", "response: " + toReturn.body);
			// The check runs on the unwrapped body. For example, {"d":"{\"Success\":false}"}
			// unwraps to {"Success":false} and is marked an error.
			if(toReturn.isSuccess() && !Utility.isBlank(toReturn.body)){
				try{
					JSONObject json = new JSONObject(toReturn.body);
					// A missing flag defaults to true, so only an explicit false under either
					// spelling fails the call.
					boolean upperCaseSuccess = json.optBoolean("Success", true);
					boolean lowerCaseSuccess = json.optBoolean("success", true);
					if(!upperCaseSuccess || !lowerCaseSuccess){
						toReturn.setError(toReturn.body);
					}
				}catch (JSONException exception ){
					//if this exception occurs it means the response is just a regular string and not a json object so this could actually be ok
				}
			
			}
			httpClient.disconnect();
		}
		return toReturn;
	
	}
	/**
	 * For JSON, returns the string under "d", or null when that value is blank. If the text is not
	 * an object with "d", it returns IceHtmlRenderer's rendering of the raw text. Other content
	 * types and empty input pass through unchanged.
	 */
	private static String unwrapJsonResponse(String serviceResponse,
			String contentType) {
		String body = null;
		if (contentType.equals("application/json") && serviceResponse != null
				&& !serviceResponse.isEmpty()) {
			try {

				JSONObject jObject = new JSONObject(serviceResponse);
				// Example: {"d":"hello"} gives "hello"; {"d":"null"} gives null, because isBlank
				// treats "null" as blank.
				String potentialBody = jObject.getString("d");
				if (Utility.isBlank(potentialBody)) {
					body = null;
				} else {
					body = potentialBody;
				}
			} catch (JSONException exception) {
				exception.printStackTrace();
				body = IceHtmlRenderer.render(serviceResponse).toString();
			}
		} else {
			body = serviceResponse;
		}
		return body;
	}

	/**
	 * POSTs XML, retrying the connect and write, and parses a 200 response with the XMLResponse
	 * SAX handler. Every return carries the handler, which is empty unless parsing ran.
	 */
	public static ServiceXmlResponse postXmlParsed(String requestUrl,
			String xml) {
		XMLResponse xmlResponse = new XMLResponse();
		ServiceXmlResponse toReturn = new ServiceXmlResponse();
		boolean connectionCreated = false;
		// Attempts are numbered from 1 while retryCount is at most webServiceRetryCount. With a
		// setting of 3, attempts 1 to 3 run and the loop stops at 4.
		int retryCount = 1;
		HttpURLConnection conn = null;
		if (xml != null) {
			try {
				IceLogger.debug("Utility", "executing POST");
				while (connectionCreated == false) {
					if (retryCount <= GlobalSettings.getInstance()
							.webServiceRetryCount) {
						IceLogger
								.debug("Utility",
										"connection attempt #"
												+ Integer
														.toString(retryCount));
						try {
							boolean trustAllCerts = true;
							conn = openConnection(requestUrl, trustAllCerts);
							// A connection that cannot be opened ends the call at once without
							// retrying.
							if (conn == null) {
								toReturn.response = xmlResponse;
								return toReturn;
							}
							conn.setInstanceFollowRedirects(true);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type",
									"text/xml");
							conn.setDoOutput(true);
							conn.setConnectTimeout(10000);
							conn.setReadTimeout(60000);
							addIceHeaders(conn);
							IceLogger.debug("Utility",
									"URL: " + conn.getURL().toString());
							IceLogger.debug("Utility", "XML request: "
									+ xml);

							DataOutputStream wr = new DataOutputStream(
									conn.getOutputStream());
							wr.write(xml.getBytes("UTF-8"));

							wr.flush();
							wr.close();
							// Only a completed write stops the retry loop; the exception from a
							// failed attempt is just logged.
							connectionCreated = true;

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						break;
					}
					retryCount++;
				}
			} catch (Exception exception) {
				IceLogger.error("Network Error", exception.getMessage());
				toReturn.response = xmlResponse;
				return toReturn;
			}
		}

		DataInputStream dis;
		try {
			// If xml was null, or no attempt ran, conn is null. The exception thrown here is
			// caught below and an empty response is returned.
			int statusCode = conn.getResponseCode();

			toReturn.statusCode = statusCode;

			// Any status other than 200 returns the status with an empty handler.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				toReturn.response = xmlResponse;
				return toReturn;
			}

			IceLogger.debug("Utility", "response OK");

			dis = new DataInputStream(
					conn.getInputStream());
		} catch (Exception exception) {
			IceLogger.error("Network Error", exception.getMessage());
			toReturn.response = xmlResponse;
			return toReturn;
		}

		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Do not resolve external entities in the server's response
		try {
			// If the parser does not support a feature, the exception is logged and parsing
			// continues with its defaults.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			try {
				// Parse errors are only logged, so the handler keeps whatever it collected before
				// the failure.
				sp.parse(dis, xmlResponse);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		toReturn.response = xmlResponse;
		return toReturn;
	}
	
}
