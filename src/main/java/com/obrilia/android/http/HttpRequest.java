/*
 * Base for request objects that run on a thread: subclasses implement execute(), and run() wraps
 * it, calling the callback's startProgress() first and serverFail(-1) if execute() throws. Every
 * constructor reads the user agent and device id from ApplicationHelper. A static, concurrent set
 * of domain suffixes is shared by isTrustedDomain(), the nested hostname verifier and the nested
 * trust manager. The static initializer seeds that set and sets process-wide HTTP connection
 * properties. Both nested classes take the CN from each certificate's subject DN and compare it
 * with that set.
 */
package com.obrilia.android.http;

import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

public abstract class HttpRequest implements Runnable {
	
	/**
	 * Backed by a ConcurrentHashMap, so addTrustDomainForIP() can add entries on any thread while
	 * the verifier or trust manager iterates the set.
	 */
	private static Set<String> trustedDomainSet = Collections
			.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	protected static final int TIMEOUT_READ = 25000;
	protected static final int TIMEOUT_CONNECT = 15000;
	protected static final int UPLOAD_FILE_SIZE = 8;

	protected String url;
	protected String mOrigUrl;
	protected HttpCallback callback;
	protected String userAgent;
	protected String deviceId;
	protected Map<String, String> mExtraHeader = null;
	protected RequestParams params;
	/**
	 * Plain static field, read and written only through the getter and setter below, with no
	 * locking.
	 */
	static public int gNetLostContinueFileLimit = 1;

	static {

		trustedDomainSet.add(".somaapp.com");
		trustedDomainSet.add(".soma.im");
		trustedDomainSet.add(".iallot.cn");
		trustedDomainSet.add(".somapcs.com");
		trustedDomainSet.add(".pixy.tv");
		trustedDomainSet.add(".zarlla.com");
		trustedDomainSet.add(".zallar.live");


		// System properties are JVM-wide, so this turns off keep-alive for every HttpURLConnection
		// in the process, not only for subclasses of this class.
		if ((Build.VERSION.SDK_INT < 8) || (Build.DEVICE.contains("hw")))
		{
			System.setProperty("http.keepAlive", "false");
		}
		System.setProperty("http.maxConnections", "50");
	}

	/**
	 * Stores the string as given, with no lowercasing or leading dot added; later verifier and
	 * trust-manager checks see it at once.
	 */
	public static void addTrustDomainForIP(String newTrustDomAin)
	{
		trustedDomainSet.add(newTrustDomAin);
	}

	public static int getNetLostContinueFileLimit()
	{
		return gNetLostContinueFileLimit;
	}

	/**
	 * Returns true when the lowercased argument equals an entry, ends with it, or becomes equal to
	 * it once a dot is prepended. For example, with entry ".example.com", "api.example.com"
	 * matches through endsWith and "example.com" matches through the prepended dot. Empty entries
	 * are skipped, and an empty argument returns false.
	 */
	public static boolean isTrustedDomain(String suffix) {
		if (TextUtils.isEmpty(suffix)) {
			return false;
		}
		suffix = suffix.toLowerCase();
		for (String check : HttpRequest.trustedDomainSet) {
			if (TextUtils.isEmpty(check)) {
				continue;
			}
			check = check.toLowerCase();
			if (suffix.equals(check) || suffix.endsWith(check)
					|| ("." + suffix).equals(check)) {
				return true;
			}
		}
		return false;
	}
	
	public static void setNetLostContinueFileLimit(int limit)
	{
		gNetLostContinueFileLimit = limit;
	}

	/**
	 * This form sets no callback, so run() makes no progress or failure calls.
	 */
	public HttpRequest(String orgUrl, String url, Map<String, String> extraHeader) {
		super();
		this.userAgent = ApplicationHelper.getUserAgent();
		this.deviceId = ApplicationHelper.getDeviceId();
		this.url = url;
		this.mOrigUrl = orgUrl;
		this.mExtraHeader = extraHeader;
		addGZip();

	}

	public HttpRequest(String orgUrl, String url, HttpProgressCallback callback,
			Map<String, String> extraHeader) {
		super();
		this.userAgent = ApplicationHelper.getUserAgent();
		this.deviceId = ApplicationHelper.getDeviceId();
		this.url = url;
		this.mOrigUrl = orgUrl;
		this.callback = callback;
		this.mExtraHeader = extraHeader;
		addGZip();

	}

	public HttpRequest(String orgUrl, String url, HttpCallback callback,
			Map<String, String> extraHeader, RequestParams params) {
		super();
		this.userAgent = ApplicationHelper.getUserAgent();
		this.deviceId = ApplicationHelper.getDeviceId();
		this.url = url;
		this.callback = callback;
		this.mExtraHeader = extraHeader;
		this.params = params;
		this.mOrigUrl = orgUrl;
		addGZip();

	}

	private void addGZip()
	{
	}

	/**
	 * Returns right after a normal execute(). Any Exception or other Throwable is printed and then
	 * reported as serverFail(-1), a code that cannot be mistaken for an HTTP status.
	 */
	@Override
	public void run() {
		if (callback != null) {
			callback.startProgress();
		}
		try {
			execute();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.serverFail(-1);
		}
	}

	public abstract void execute();

	/**
	 * Accepts a connection when a chain certificate's CN matches the connected host or the host
	 * given at construction (exactly, or through a wildcard) and that certificate is currently
	 * valid. Otherwise a certificate whose CN ends with a trusted suffix is accepted when the host
	 * is an IPv4 literal or itself ends with a trusted suffix.
	 */
	public static class myHostnameVerifier implements HostnameVerifier{
		
		private String orgHost;
		
		public myHostnameVerifier(String orgHost) {
			this.orgHost = orgHost;
		}
		
		@Override
		public boolean verify(String host, SSLSession sf) {
			// check host, check dest cert is valid
			X509Certificate[] chain = null;
			try {
				chain = sf.getPeerCertificateChain();
			} catch (SSLPeerUnverifiedException sue) {
				AZusLog.e("AZusNet", sue);
				return false;
			}
			boolean isTrustedDomain = false;
			for (X509Certificate xcert : chain) {
				String commonName = null;
				try {
					Principal dn = xcert.getSubjectDN();
					String subject = dn.getName();
					// Split components are not trimmed, so only a component that starts exactly
					// with "CN=" counts. The value is the text after the first "=", e.g.
					// "CN=api.example.com" gives "api.example.com".
					String[] certKeys = subject.split(",");
					for (String certKey : certKeys) {
						if (certKey.startsWith("CN=")) {
							String[] temp = certKey.split("=");
							commonName = temp[1];
							break;
						}
					}
				} catch (Exception e) {
					// A DN that cannot be read rejects the whole session, not just this
					// certificate.
					return false;
				}
				if (!TextUtils.isEmpty(commonName))
				{
					if (host != null) {
						// Each "*" becomes the regex [^.]*, so "*.example.com" matches
						// "api.example.com" but not "a.b.example.com".
						if (host.equalsIgnoreCase(commonName)
								|| ((commonName != null) && commonName
										.contains("*") && host
										.toLowerCase()
										.matches(
												commonName.toLowerCase()
														.replaceAll("\\*",
																"\\[^\\.\\]*")))) {
							// A certificate that fails its validity check here does not reject the
							// session; control falls through to the next test.
							try {
								xcert.checkValidity();
								isTrustedDomain = true;
								return isTrustedDomain;
							} catch (Exception ce) {
							}
						}
					}

					// The same test against the host given at construction, so a session whose
					// connected host differs from that name can still pass.
					if (orgHost != null) {
						if (orgHost.equalsIgnoreCase(commonName)
								|| ((commonName != null) && commonName
										.contains("*") && orgHost
										.toLowerCase()
										.matches(
												commonName.toLowerCase()
														.replaceAll("\\*",
																"\\[^\\.\\]*")))) {
							try {
								xcert.checkValidity();
								isTrustedDomain = true;
								return isTrustedDomain;
							} catch (Exception ce) {
							}
						}
					}

					// Case-sensitive equals/endsWith against the raw set entries, unlike the
					// lowercased comparison in isTrustedDomain().
					for (String trustedDomain : HttpRequest.trustedDomainSet) {
						if (commonName.equals(trustedDomain)
								|| commonName.endsWith(trustedDomain)) {
							isTrustedDomain = true;
							break;
						}
					}
					if (isTrustedDomain) {
						try {
							
							xcert.checkValidity();
						}  catch (CertificateExpiredException e) {
							// do nothing
						} catch (CertificateNotYetValidException e) {
							// do nothing
						} catch (Exception e) {
							return false;
						}
						
						// check ip
						if (ServiceMappingManager.isValidIPv4Address(host))
						{
							// An IPv4 literal host is accepted once its certificate's CN carries a
							// trusted suffix; a named host must itself end with a trusted suffix
							// below.
							return true;
						}
						
						
						
						for (String trustedDomain : HttpRequest.trustedDomainSet) {
							if (host.endsWith(trustedDomain)) {
								isTrustedDomain = true;
								return isTrustedDomain;
							}
						}
						// Reset so the next certificate in the chain is judged on its own.
						isTrustedDomain = false;
					} else {
						try {
							// A certificate whose CN matched nothing must still be valid, or the
							// whole session is rejected.
							xcert.checkValidity();
						} catch (Exception ce) {
							ce.printStackTrace();
							return false;
						}
					}
				}
			}

			// Reached when no certificate was accepted, including an empty chain, so the result is
			// false.
			return isTrustedDomain;
		}
	}

	
	/**
	 * Runs the platform's default chain validation first, then also requires some certificate in
	 * the chain to have a CN that ends with a trusted suffix.
	 */
	public static class myX509TrustManager implements X509TrustManager{

		private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

		/**
		 * Takes the first X509TrustManager from the default factory, which is initialized with a
		 * null KeyStore and therefore uses the system CA store. On failure it returns null, and
		 * checkServerTrusted then always throws.
		 */
		private static X509TrustManager loadDefaultTrustManager() {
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
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void checkClientTrusted(
				java.security.cert.X509Certificate[] xcert, String authType) {
		}

		@Override
		public void checkServerTrusted(
				java.security.cert.X509Certificate[] xcert, String authType)
				throws CertificateException {
			if (defaultTrustManager == null) {
				throw new CertificateException();
			}
			// Throws for any chain the system store rejects, so the domain test below only ever
			// sees chains that already passed standard validation.
			defaultTrustManager.checkServerTrusted(xcert, authType);
			boolean isTrustedDomain = false;
			for (java.security.cert.X509Certificate cert : xcert) {
				String commonName = null;
				try {
					Principal dn = cert.getSubjectDN();
					String subject = dn.getName();
					String[] certKeys = subject.split(",");
					for (String certKey : certKeys) {
						if (certKey.startsWith("CN=")) {
							String[] temp = certKey.split("=");
							commonName = temp[1];
							break;
						}
					}
				} catch (Exception e) {
					throw new CertificateException();
				}
				if (!TextUtils.isEmpty(commonName)) {
					
					
					
					for (String trustedDomain : HttpRequest.trustedDomainSet) {
						if (commonName.equals(trustedDomain)
								|| commonName.endsWith(trustedDomain)) {
							isTrustedDomain = true;
							break;
						}
					}
					// The first trusted CN ends the scan after its validity check, which throws if
					// the certificate is out of date. Certificates earlier in the chain have
					// already had their own validity checked.
					if (isTrustedDomain) {
						cert.checkValidity();
						break;
					} else {
						cert.checkValidity();
					}
				}
			}

			if (!isTrustedDomain) {
				
				// A chain with no certificate carrying a trusted CN is refused even though the
				// default manager accepted it.
				throw new CertificateException();
			}

		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			if (defaultTrustManager == null) {
				return new java.security.cert.X509Certificate[0];
			}
			return defaultTrustManager.getAcceptedIssuers();
		}
		
	}
}
