package com.obrilia.android.http;

import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address Mapping Manager to resolve original URL (with host name IP) to an
 * available service URL (with host IP address).
 */
public class ServiceMappingManager {

	/**
	 * Maximum retry times before the manager forced to a full synchronous
	 * resolve and update from scratch
	 */
	public static final int MAX_FAILED_RETRIES = 5;

	/**
	 * Maximum search depth trying to find an available mapping for a request.
	 * Basically this is the maximum number of nested mapping level we can
	 * traverse to find available servers.
	 */
	public static final int MAX_MAPPING_SEARCH_DEPTH = 5;

	/**
	 * Minimum synchronize interval for mapping, in ms. 10s.
	 */
	public static final long MIN_SYNCHRONIZE_INTERVAL = 10000;

	/**
	 * Maximum caching period for mapping information, we'll discard all
	 * mappings that has not been updated in the max cache period. 10 minutes.
	 */
	public static final long MAX_CACHED_INTERVAL = 600000;

	/**
	 * Synchronize interval for mapping, in ms. 2 hours
	 */
	public static long MAPPING_SYNCHRONIZE_INTERVAL = 7200000;

	/**
	 * Failed mapping request interval, in ms. This is the minimum interval
	 * between failed mapping requests.
	 */
	public static long MAPPING_FAILED_REQUEST_INTERVAL = 100;

	private static ServiceMappingManager instance = new ServiceMappingManager();

	public static ServiceMappingManager getSingleton() {
		return instance;
	}

	/**
	 * Test input string to see if it's an IPv4 address string.
	 * 
	 * @param addr
	 * @return boolean
	 */
	public static boolean isValidIPv4Address(String addr) {
		int fromIndex = 0;
		int partCount = 0;
		for (;;) {
			int index = addr.indexOf('.', fromIndex);
			try {
				int number = Integer.parseInt(addr.substring(fromIndex,
						index < 0 ? addr.length() : index));
				if (number >= 0 && number <= 255) {
					partCount++;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			if (index == -1) {
				return partCount == 4;
			}
			fromIndex = index + 1;
		}
	}

	private String userID = null;
	private String countryCode = null;
	private Map<String, ServiceNode[]> mappings = new ConcurrentHashMap<String, ServiceNode[]>();
	private Object mutex = new Object();
	private String clientAppVersion = null;
	private String mappingURLPrefix;
	private String mappingURLPath;
	private boolean logging;
	private ServiceMappingListener[] listeners = new ServiceMappingListener[5];

	private ServiceMappingManager() {
		logging = true;

		/*
		 * Default mapping settings
		 */
		mappingURLPrefix = "https://mapping.service.example";
		mappingURLPath = "/allot/mappings";
	}

	/**
	 * Internal method to merge old and new mapping data from JSON data from the
	 * server.
	 * 
	 * @param json
	 * @return
	 */
	private boolean mergeFromJSONReponse(String json) {
		if (json != null && json.length() != 0) {
			long now = System.currentTimeMillis();
			boolean propertyChanged = false;
			boolean listChanged = false;
			Map<String, ServiceNode[]> merged = new HashMap<String, ServiceNode[]>();
			Set<String> keys = new HashSet<String>();
			// A snapshot of the map is taken first, because mappings is swapped wholesale at the
			// end and readers keep using the old map until then.
			Map<String, ServiceNode[]> old = mappings;
			ServiceNode node;

			try {
				JSONObject jo = new JSONObject(json);
				Iterator<String> i = jo.keys();
				while (i.hasNext()) {
					String url = i.next();
					ServiceNode[] current = old.get(url);
					if (!jo.has(url)) {
						continue;
					}
					JSONArray jsonArray = jo.getJSONArray(url);
					int length = jsonArray.length();
					List<ServiceNode> newArray = new ArrayList<ServiceNode>(
							length + (current == null ? 0 : current.length));
					for (int j = 0; j < length; j++) {
						node = null;
						String newURL = (String) jsonArray.get(j);
						if (newURL == null) {
							continue;
						}
						// A node that is still listed keeps its object, so its status and retry
						// history survive the merge. Retries are cleared only when it was last
						// checked more than MAX_CACHED_INTERVAL ago.
						if (current != null) {
							for (ServiceNode oldNode : current) {
								if (oldNode == null) {
									continue;
								}
								if (newURL != null && newURL.equals(oldNode.url)) {
									oldNode.synced = now;
									oldNode.children = null;
									if (oldNode.expired) {
										oldNode.expired = false;
										propertyChanged = true;
									}
									if (oldNode.retries > 0
											&& now - oldNode.checked > MAX_CACHED_INTERVAL) {
										oldNode.retries = 0;
										oldNode.checked = 0;
										propertyChanged = true;
									}
									node = oldNode;
									break;
								}
							}
						}

						if (node == null) {
							node = new ServiceNode();
							node.synced = now;
							node.url = newURL;
							newArray.add(node);
							listChanged = true;
						} else {
							newArray.add(node);
						}
					}
					// At most one dropped node is kept, the first reachable one, marked expired as
					// a fallback. Nodes already expired for MAX_CACHED_INTERVAL are discarded.
					if (current != null && current.length != 0) {
						for (ServiceNode oldNode : current) {
							if (!newArray.contains(oldNode)) {
								if (oldNode == null) {
									listChanged = true;
								} else {
									if (oldNode.expired) {
										if (!oldNode.expired
												|| now - oldNode.checked >= MAX_CACHED_INTERVAL) {
											listChanged = true;
											continue;
										}
									}
									if (oldNode.isReachable(0)) {
										if (!oldNode.expired) {
											oldNode.expired = true;
											propertyChanged = true;
										}
										oldNode.removed = now;
										oldNode.children = null;
										newArray.add(oldNode);
										// only the first reachable stale node is kept
										break;
									} else {
										listChanged = true;
									}
								}
							}
						}
					}
					merged.put(url, newArray.toArray(new ServiceNode[newArray
							.size()]));
					keys.add(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			// Keys missing from the response are not removed outright. One reachable node per key
			// is kept as an expired fallback, and keys with none left are dropped.
			for (String url : old.keySet()) {
				if (!keys.contains(url)) {
					ServiceNode[] current = old.get(url);
					if (current == null || current.length == 0) {
						continue;
					}
					List<ServiceNode> newArray = new ArrayList<ServiceNode>(
							current.length);
					for (ServiceNode oldNode : current) {
						if (oldNode == null) {
							listChanged = true;
							continue;
						}
						if (oldNode.expired) {
							if (!oldNode.expired
									|| now - oldNode.checked >= MAX_CACHED_INTERVAL) {
								listChanged = true;
								continue;
							}
						}
						if (oldNode.isReachable(0)) {
							if (!oldNode.expired) {
								oldNode.expired = true;
								propertyChanged = true;
							}
							oldNode.removed = now;
							oldNode.children = null;
							newArray.add(oldNode);
							// only the first reachable stale node is kept
							break;
						} else {
							listChanged = true;
						}
					}
					if (newArray.size() > 0) {
						merged.put(url, newArray.toArray(new ServiceNode[newArray
								.size()]));
						keys.add(url);
					} else {
						listChanged = true;
					}
				}
			}

			// Resolve child nodes
			Map<String, ServiceNode[]> m = merged;
			// The children links are rebuilt from the merged map, so a node whose URL is itself a
			// key points at that key's nodes.
			for (ServiceNode[] l : merged.values()) {
				if (l == null) {
					continue;
				}
				for (ServiceNode s : l) {
					if (s == null) {
						continue;
					}
					ServiceNode[] c = m.get(s.url);
					if (c != null) {
						s.children = c;
					}
				}
			}
			// Listeners are called after the swap, so they receive the new map.
			mappings = merged;
			if (propertyChanged) {
				onPropertyChanged();
			}
			if (listChanged) {
				onListChanged();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Notify the timer to finish its wait() and immediately synchronize details
	 * from the server.
	 */
	private void notifyMappingSynchronizing() {
		synchronized (mutex) {
			mutex.notify();
		}
	}

	/**
	 * Notify all listeners when Allot fatal error happened
	 */
	private void onAllotFatal() {
		int i;
		ServiceMappingListener[] listeners = this.listeners;
		for (i = 0; i < listeners.length; i++) {
			ServiceMappingListener l = listeners[i];
			if (l != null) {
				l.onAllotFatal(mappings);
			}
		}
	}

	/**
	 * Notify all listeners when mapping list has changed compared to the saved
	 * cache.
	 */
	private void onListChanged() {
		int i;
		ServiceMappingListener[] listeners = this.listeners;
		for (i = 0; i < listeners.length; i++) {
			ServiceMappingListener l = listeners[i];
			if (l != null) {
				l.onListChanged(mappings);
			}
		}
	}

	/**
	 * Notify all listeners when any of the properties of current mapping table
	 * has changed.
	 */
	private void onPropertyChanged() {
		int i;
		ServiceMappingListener[] listeners = this.listeners;
		for (i = 0; i < listeners.length; i++) {
			ServiceMappingListener l = listeners[i];
			if (l != null) {
				l.onPropertyUpdated(mappings);
			}
		}
	}

	/**
	 * Internal method for URL connection open.
	 * 
	 * @param url
	 *            The original URL
	 * @param resolveMapping
	 *            Whether or not we need to resolve the URL to an available host
	 * @param keepHostInfo
	 *            Whether or not we should keep the original host name if an
	 *            available mapping is used.
	 * @param synchronizeIfFailed
	 *            Whether or not we need to trigger a re-synchronization of
	 *            mapping records if no mapping is available.
	 * @return MappedURLConnection object
	 * @throws IOException
	 *             Thrown when there's a problem opening the URL
	 */
	private MappedURLConnection openURLConnection(String url,
			boolean resolveMapping, boolean keepHostInfo, boolean synchronizeIfFailed)
			throws IOException {
		if (url == null) {
			throw new MalformedURLException("URL is null");
		}
		int index = url.indexOf("://");
		if (index == -1) {
			throw new MalformedURLException("Invalid URL: " + url);
		}
		URL original = new URL(url);
		index = url.indexOf('/', index + 4);
		if (index == -1) {
			throw new MalformedURLException("Invalid URL: " + url);
		}
		String originalHostAndProtocol = url.substring(0, index);
		ServiceNode node = null;
		HttpURLConnection connection = null;
		MappedURLConnection result = null;
		String reputationHost = null;

		if (resolveMapping) {
			try {
				node = getServiceMapping(originalHostAndProtocol, 0,
						synchronizeIfFailed);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		if (node == null) {
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			reputationHost = url.substring(originalHostAndProtocol
					.indexOf("://") + 3, index);
			if (logging) {
				System.out.println("[MAPPING IGNORED] " + url);
			}
		} else {
			// The mapped node URL replaces the scheme and host, and the original path and query
			// are appended.
			URL mappedURL = new URL(node.url + url.substring(index));
			String mappedHostAndProtocol = mappedURL.getProtocol() + "://"
					+ mappedURL.getHost();
			// Default ports are dropped from the rebuilt URL. Any other explicit port is kept.
			if ((mappedURL.getProtocol().equals("http") && mappedURL
					.getPort() == 80)
					|| (mappedURL.getProtocol().equals("https") && mappedURL
							.getPort() == 443)) {
				mappedHostAndProtocol += url.substring(index);
			} else {
				if (mappedURL.getPort() > 0) {
					mappedHostAndProtocol += ":" + mappedURL.getPort()
							+ url.substring(index);
				} else {
					mappedHostAndProtocol += url.substring(index);
				}
			}
			mappedURL = new URL(mappedHostAndProtocol);
			connection = (HttpURLConnection) mappedURL.openConnection();
			reputationHost = node.getHost();
			String ip = mappedURL.getHost();
			// When the target is a bare IPv4 address, the Host header carries the real host name
			// so the server can route the request. The node's host is preferred unless it is empty
			// or itself an IP.
			if (keepHostInfo && isValidIPv4Address(ip)) {
				if (TextUtils.isEmpty(reputationHost)
						|| isValidIPv4Address(reputationHost)) {
					connection.setRequestProperty("Host", original.getHost());
				} else {
					connection.setRequestProperty("Host", reputationHost);
				}
			}
			if (logging) {
				System.out.println("[MAPPING] " + url + " --> " + node.url
						+ url.substring(index));
			}
		}
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(30000);
		// Mapped HTTPS connections verify the certificate against the node's host name rather than
		// the IP in the URL.
		if (node != null && connection instanceof HttpsURLConnection) {
			HostnameVerifier v = new HttpRequest.myHostnameVerifier(
					reputationHost);
			((HttpsURLConnection) connection).setHostnameVerifier(v);
		}

		result = new MappedURLConnection();
		result.connection = connection;
		result.node = node;
		return result;
	}

	/**
	 * Recursive method to resolve available mappings for a specific key.
	 * 
	 * @param url
	 *            The original URL.
	 * @param loop
	 *            Current resolve depth.
	 * @return
	 */
	private String[] resolveAvailableServiceMappings(String url, int loop) {
		ServiceNode[] mapping = mappings.get(url);
		if (mapping == null || mapping.length == 0) {
			return null;
		}
		// Keys must include a scheme. This also stops recursion on node URLs that carry none.
		if (url.indexOf("://") == -1) { // not a whole host and protocol
			return null;
		}
		List<String> l = new ArrayList<String>();
		for (ServiceNode node : mapping) {
			if (node == null || node.expired) {
				continue;
			}
			// Nested mappings are followed up to MAX_MAPPING_SEARCH_DEPTH levels. A node whose own
			// key has no nodes is returned as itself.
			if (node.isReachable(loop) || node.isNone(loop)) {
				if (loop < MAX_MAPPING_SEARCH_DEPTH) {
					String[] url2 = resolveAvailableServiceMappings(node.url,
							loop + 1);
					if (url2 != null) {
						for (String s : url2) {
							l.add(s);
						}
						continue;
					}
				}
				l.add(node.url);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	 * Query the Allot server to retrieve latest available service mappings.
	 */
	private long synchronizeFromServer() {
		String allotServer = mappingURLPrefix + mappingURLPath;
		String reqURL = allotServer
				+ "?cliver="
				+ (this.clientAppVersion == null ? "3.0.0"
						: this.clientAppVersion)
				+ "&loginid="
				+ (this.userID == null ? "10000" : this.userID)
				+ (this.countryCode == null || this.countryCode.length() <= 0 ? "" : "&country="
						+ this.countryCode);
		String[] addresses = resolveAvailableServiceMappings(mappingURLPrefix,
				0);
		int serverFailedTries = 1;
		// With mapped addresses this is one more than their count, and 10 when there are none.
		int retryTimes = addresses != null && addresses.length > 0 ? addresses.length + 1
				: 10;
		long startTime = System.currentTimeMillis();
		for (;;) {
			/*
			 * After the first failed tries, every retryTimes-th try goes to
			 * the actual Allot server instead of a mapped address.
			 */
			MappedURLConnection connection = null;
			InputStream input = null;
			try {
				// Once more than MAX_FAILED_RETRIES tries have failed, every retryTimes-th try
				// bypasses mapping and goes to the configured host. With 3 mapped addresses
				// retryTimes is 4, so tries 8, 12, 16 and so on go direct.
				if (serverFailedTries > MAX_FAILED_RETRIES
						&& (serverFailedTries % retryTimes == 0)) {
					// original address
					connection = openURLConnection(reqURL, false, false, false);
				} else {
					// For the first 2 * retryTimes tries the mapped address is used with the Host
					// header kept. After that the Host header is kept only when serverFailedTries
					// / retryTimes is even.
					if (serverFailedTries < retryTimes + retryTimes) {
						// Keep Host info (return server request information)
						connection = openURLConnection(reqURL, true, true, false);
					} else if ((serverFailedTries / retryTimes) % 2 == 0) {
						/*
						 * Even rounds, keep Host header.
						 */
						connection = openURLConnection(reqURL, true, true, false);
					} else {
						/*
						 * Odd counting rounds
						 */
						connection = openURLConnection(reqURL, true, false, false);
					}
				}
				if (connection != null) {
					if (connection.connection != null) {
						connection.connection.setRequestProperty("Connection", "close");
						// Shorter 10 s timeouts apply only during the early tries, so later tries
						// keep the 20 s connect and 30 s read timeouts set when the connection is
						// opened.
						if (serverFailedTries < retryTimes + retryTimes) {
							connection.connection.setConnectTimeout(10000);
							connection.connection.setReadTimeout(10000);
						}
						if (connection.connection.getResponseCode() == 200) {
							// A 200 response resets the failure counter. The sync time is returned
							// only when the body is merged by mergeFromJSONReponse.
							serverFailedTries = 1;
							input = connection.connection.getInputStream();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(input));
							StringBuffer buffer = new StringBuffer();
							do {
								String s = reader.readLine();
								if (s == null) {
									break;
								}
								buffer.append(s);
							} while (true);
							String json = buffer.toString();
							if (logging) {
								System.out.println("[SYNCHRONIZED] " + json);
							}
							if (!mergeFromJSONReponse(json)) {
								return -1;
							}
							long now = System.currentTimeMillis();
							return now;
						} else {
							serverFailedTries++;
							updateServiceStatus(connection, -1);
						}
					}
				} else {
					if (logging) {
						System.out.println("[FAILED] " + reqURL);
					}
					// Returning -1 makes the monitor thread skip its MIN_SYNCHRONIZE_INTERVAL
					// check and retry after the next wait.
					return -1;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				serverFailedTries++;
				if (connection != null) {
					updateServiceStatus(connection, -1);
				}
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				// Disconnect
				if (connection != null && connection.connection != null) {
					connection.connection.disconnect();
				}
			}
			// After 300 failures listeners are told once and the counter drops to 100, so the loop
			// keeps running with long sleeps instead of notifying on every try.
			if (serverFailedTries > 300) {
				/*
				 * Allot fatal error
				 */
				onAllotFatal();
				serverFailedTries = 100;
			} else if (System.currentTimeMillis() - startTime > 120000 &&
					serverFailedTries >= 10) {
				/*
				 * Allot fatal error
				 */
				onAllotFatal();
			}
			try {
				// The sleep grows with failures. With the 100 ms default, try 1 sleeps 11 ms, try
				// 9 sleeps 100 ms and try 50 sleeps 500 ms. The integer division gives 0 ms while
				// MAPPING_FAILED_REQUEST_INTERVAL is below 10 - serverFailedTries.
				Thread.sleep(serverFailedTries < 10 ? (MAPPING_FAILED_REQUEST_INTERVAL / (10 - serverFailedTries))
						: MAPPING_FAILED_REQUEST_INTERVAL * serverFailedTries / 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Add a mapping change listener
	 * 
	 * @param listener
	 */
	public void addMappingListener(ServiceMappingListener listener) {
		int i;
		ServiceMappingListener[] list = listeners;
		for (i = 0; i < list.length; i++) {
			if (list[i] == listener) {
				return;
			}
		}
		for (i = 0; i < list.length; i++) {
			if (list[i] == null) {
				list[i] = listener;
				return;
			}
		}
		// When the array is full it doubles. Slots freed by removeMappingListener are reused
		// first, and a listener already present is not added twice.
		ServiceMappingListener[] newList = new ServiceMappingListener[list.length * 2];
		System.arraycopy(list, 0, newList, 0, list.length);
		newList[list.length] = listener;
		listeners = newList;
	}

	/**
	 * Add a service mapping to the current manager. The mappings act as default
	 * target servers before they get updated from the server side.
	 * 
	 * @param url
	 *            The original URL
	 * @param mapping
	 *            List of mapped target servers.
	 */
	public void addServiceMappings(String url, String[] mapping) {
		if (url == null || mapping == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// The nodes are shuffled so that different clients spread their first choice across
		// servers. An input holding only empty entries leaves any existing mapping for the url
		// unchanged.
		List<ServiceNode> list = new ArrayList<ServiceNode>(mapping.length);
		for (String s : mapping) {
			if (s == null || s.length() == 0) {
				continue;
			}
			ServiceNode node = new ServiceNode();
			node.url = s;
			node.synced = now;
			list.add(node);
		}
		/*
		 * Randomize mapping sequence
		 */
		Collections.shuffle(list);
		int count = list.size();
		if (count > 0) {
			mappings.put(url, list.toArray(new ServiceNode[count]));
		}
	}

	/**
	 * Get configured mapping URL path
	 * 
	 * @return String
	 */
	public String getMappingURLPath() {
		return mappingURLPath;
	}

	/**
	 * Get configured mapping URL prefix
	 * 
	 * @return String
	 */
	public String getMappingURLPrefix() {
		return mappingURLPrefix;
	}

	/**
	 * Recursive method to query an appropriate ServiceNode object from the
	 * gathered mapping data. This method will first check all available
	 * mappings, which may be configured source server or remotely updated.
	 * 
	 * @param url
	 * @param loop
	 * @return ServiceNode
	 */
	public ServiceNode getServiceMapping(String url, int loop, boolean syncIfFailed) {
		ServiceNode[] mapping = mappings.get(url);
		if (mapping == null || mapping.length == 0) {
			return null;
		}
		int idx = url.indexOf("://");
		if (idx == -1) {
			return null;
		}
		String defaultHost = url.substring(idx + 3);
		// Selection runs in order of preference: reachable nodes first, then nodes with no status,
		// then the node with the fewest failures if it is under MAX_FAILED_RETRIES, then expired
		// reachable nodes. Recursion follows a chosen node's URL as a further key.
		for (ServiceNode node : mapping) {
			if (node == null || node.expired) {
				continue;
			}
			if (node.isReachable(loop)) {
				// Nested lookups stop at depth 5, which bounds recursion on cyclic mappings.
				if (loop >= 5) {
					node.setHost(defaultHost);
					return node;
				}
				ServiceNode node2 = getServiceMapping(node.url, loop + 1, false);
				if (node2 == null) { // no best mapping found for this mapping record
					node.setHost(defaultHost);
					return node;
				} else {
					return node2;
				}
			}
		}
		for (ServiceNode node : mapping) {
			if (node == null || node.expired) {
				continue;
			}
			if (node.isNone(loop)) {
				if (loop >= 5) {
					node.setHost(defaultHost);
					return node;
				}
				ServiceNode node2 = getServiceMapping(node.url, loop + 1, false);
				if (node2 == null) { // no best mapping found for this mapping record
					node.setHost(defaultHost);
					return node;
				} else {
					return node2;
				}
			}
		}
		ServiceNode currentBest = null;
		boolean allExpired = true;
		for (ServiceNode node : mapping) {
			if (node == null || node.expired) {
				continue;
			}
			ServiceNode node2 = node.getLeastFailedTriesNode(loop);
			if (currentBest == null
					|| (node2 != null && node2.retries < currentBest.retries)) {
				currentBest = node2;
			}
			allExpired = false;
		}
		if (currentBest != null && currentBest.retries < MAX_FAILED_RETRIES) {
			ServiceNode node2 = getServiceMapping(currentBest.url, loop + 1, false);
			if (node2 == null) {
				return currentBest;
			} else {
				return node2;
			}
		} else {
			if (!allExpired) {
				for (ServiceNode node : mapping) {
					if (node == null || !node.expired) {
						continue;
					}
					if (node.isReachable(loop)) {
						if (loop >= 5) {
							node.setHost(defaultHost);
							return node;
						}
						ServiceNode node2 = getServiceMapping(node.url, loop + 1, false);
						if (node2 == null) { // no best mapping found for this mapping record
							node.setHost(defaultHost);
							return node;
						} else {
							return node2;
						}
					}
				}
				// Only the top-level call triggers a resync, and only when live nodes exist but
				// none is usable.
				if (loop == 0 && syncIfFailed) {
					notifyMappingSynchronizing();
				}
			}
			return null;
		}
	}

	/**
	 * Get configured user id
	 * 
	 * @return String
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @return boolean Whether or not logging is enabled
	 */
	public boolean isLoggingEnabled() {
		return logging;
	}

	/**
	 * Load mapping data from cached JSON String
	 * 
	 * @param json
	 * @return
	 */
	public boolean loadCachedJSON(String json) {
		Map<String, ServiceNode[]> cur = new HashMap<String, ServiceNode[]>();
		try {
			JSONObject jo = new JSONObject(json);
			Iterator<String> i = jo.keys();
			while (i.hasNext()) {
				String url = i.next();
				if (!jo.has(url)) {
					continue;
				}
				JSONArray jsonArray = jo.getJSONArray(url);
				int length = jsonArray.length();
				List<ServiceNode> current = new ArrayList<ServiceNode>(length);
				for (int j = 0; j < length; j++) {
					// Each array entry must be an object. A JSON error partway keeps the keys
					// parsed so far, and the map is still replaced.
					JSONObject jo2 = (JSONObject) jsonArray.get(j);
					ServiceNode node = new ServiceNode();
					node.deserializeFromJSONString(jo2);
					if (node.url != null) {
						current.add(node);
					}
				}
				cur.put(
						url,
						current.toArray(new ServiceNode[current.size()]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, ServiceNode[]> m = cur;
		for (ServiceNode[] l : m.values()) {
			if (l == null) {
				continue;
			}
			for (ServiceNode s : l) {
				if (s == null) {
					continue;
				}
				ServiceNode[] c = m.get(s.url);
				if (c != null) {
					s.children = c;
				}
			}
		}
		mappings = cur;
		return true;
	}

	/**
	 * Open a MappedURLConnection object on the given URL. This method will
	 * first resolve an appropriate mapping for the given URL.
	 * 
	 * @param url
	 * @param synchronize
	 * @return MappedURLConnection
	 * @throws IOException
	 */
	public MappedURLConnection openURLConnection(String url,
			boolean synchronize)
			throws IOException {
		return openURLConnection(url, true, true, synchronize);
	}

	/**
	 * Remove a previously registered mapping change listener.
	 * 
	 * @param listener
	 */
	public void removeMappingListener(ServiceMappingListener listener) {
		int i;
		ServiceMappingListener[] list = listeners;
		for (i = 0; i < list.length; i++) {
			if (list[i] == listener) {
				list[i] = null;
				return;
			}
		}
	}

	/**
	 * Resolve all available service mapping URL for the given domain URL.
	 * 
	 * @param url
	 * @return Array of String about available service URLs
	 */
	public String[] resolveServiceURL(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf("://");
		if (index == -1) {
			return null;
		}
		index = url.indexOf('/', index + 4);
		if (index == -1) {
			return null;
		}
		String key = url.substring(0, index);
		String[] addr = resolveAvailableServiceMappings(key, 0);
		if (addr == null || addr.length == 0) {
			return null;
		}
		String[] result = new String[addr.length];
		for (int i = 0; i < addr.length; i++) {
			result[i] = addr[i] + url.substring(index);
			if (logging) {
				System.out.println("[RESOLVED] " + url + " --> " + addr[i]
						+ url.substring(index));
			}
		}
		return result;
	}

	/**
	 * Control debug logging of this class.
	 * 
	 * @param logging
	 */
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/**
	 * Set mapping URL config
	 * 
	 * @param urlPrefix
	 * @param urlPath
	 * @return Whether or not the the call changed the prior settings.
	 */
	public boolean setMappingURL(String urlPrefix, String urlPath) {
		if (urlPrefix == null || urlPrefix.length() <= 0 || urlPath == null
				|| urlPath.length() <= 0) {
			return false;
		}
		if (!urlPrefix.equals(mappingURLPrefix)
				|| !urlPath.equals(mappingURLPath)) {
			mappingURLPrefix = urlPrefix;
			mappingURLPath = urlPath;
			return true;
		}
		return false;
	}

	/**
	 * Start mapping synchronization monitor. The monitor will wait for
	 * synchronization timeout or a synchronize notification to start a
	 * synchronizing procedure from the server.
	 */
	public void startMappingMonitor() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				for (;;) {
					long lastSynchronization = -1;
					try {
						lastSynchronization = synchronizeFromServer();
					} catch (Throwable th) {
						th.printStackTrace();
					}
					for (;;) {
						try {
							synchronized (mutex) {
								mutex.wait(MAPPING_SYNCHRONIZE_INTERVAL);
							}
						} catch (InterruptedException ex) {
						}
						if (lastSynchronization < 0) {
							break;
						}
						// A notify received within MIN_SYNCHRONIZE_INTERVAL of a successful sync
						// is ignored, which limits how often syncs happen. Otherwise the thread
						// syncs every MAPPING_SYNCHRONIZE_INTERVAL.
						if (System.currentTimeMillis() - lastSynchronization <= MIN_SYNCHRONIZE_INTERVAL) {
							continue;
						}
						break;
					}
				}
			}

		}, "Mapping Remote Synchronize Thread");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Save mapping data to a JSON String or array
	 * 
	 * @return Mapping JSON String
	 */
	public String toCachedJSON() {
		StringBuilder jo = new StringBuilder();
		jo.append("{");
		int count = 0;
		Map<String, ServiceNode[]> old = mappings;
		for (String url : old.keySet()) {
			if (count != 0) {
				jo.append(",");
			}
			// Keys are written unescaped, so a URL containing a quote would produce invalid JSON.
			jo.append("\"").append(url).append("\":[");
			ServiceNode[] current = old.get(url);
			if (current == null) {
				jo.append("]");
				count++;
				continue;
			}
			int validNodes = 0;
			for (ServiceNode node : current) {
				if (node == null || node.url == null) {
					continue;
				}
				if (validNodes != 0) {
					jo.append(",");
				}
				jo.append(node.serializeToJSONString());
				validNodes++;
			}
			jo.append("]");
			count++;
		}
		jo.append("}");
		return jo.toString();
	}

	/**
	 * Update client information including app version and login ID.
	 * 
	 * @param clientAppVersion
	 * @param loginID
	 */
	public void updateClientInfo(String clientAppVersion, String loginID) {
		updateClientInfo(clientAppVersion, loginID, null);
	}

	/**
	 * Update client information including app version and login ID.
	 * 
	 * @param clientAppVersion
	 * @param loginID
	 * @param country
	 */
	public void updateClientInfo(String clientAppVersion, String loginID, String country) {
		boolean changed = false;
		if (clientAppVersion != null
				&& !clientAppVersion.equalsIgnoreCase(this.clientAppVersion)) {
			// A resync is requested only when a value that was already set changes. Setting a
			// value for the first time does not trigger one. Only the last changed field decides,
			// since each assignment overwrites changed.
			changed = this.clientAppVersion != null;
			this.clientAppVersion = clientAppVersion;
		}
		if (loginID != null && !loginID.equalsIgnoreCase(this.userID)) {
			changed = this.userID != null;
			this.userID = loginID;
		}
		if (country != null && !country.equalsIgnoreCase(this.countryCode)) {
			changed =  this.countryCode != null;
			this.countryCode = country;
		}
		if (changed) {
			notifyMappingSynchronizing();
		}
	}

	/**
	 * Update service status for the given connection. Use status -1 if the
	 * service is unreachable.
	 * 
	 * @param connection
	 * @param status
	 */
	public void updateServiceStatus(MappedURLConnection connection, int status) {
		if (connection == null || connection.node == null) {
			return;
		}
		// Failures are ignored while the device has no network, so an offline period does not
		// raise retry counts on every node.
		if (-1 == status && !NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
			return;
		}
		ServiceNode node = connection.node;
		// Expired nodes are kept only as a fallback and their status is frozen here.
		if (node.expired) {
			return;
		}
		long now = System.currentTimeMillis();
		boolean changed = true;
		// A failure reported within 60000 ms of a success on a node marked status 1 is softened to
		// status 0 with retries cleared, so one failure right after a success does not count
		// against the node.
		if (status == -1 && node.status == 1 && now - node.checked < 60000) {
			node.status = 0;
			node.retries = 0;
		} else {
			boolean statusChanged = node.status != status;
			node.status = status;
			if (status == -1) {
				node.retries++;
			} else {
				// A success on a node with no retries only counts as a change when the status
				// value itself differs, so repeated successes do not notify listeners.
				if (node.retries <= 0) {
					changed = statusChanged;
				}
				node.retries = 0;
			}
		}
		node.checked = now;
		if (changed) {
			onPropertyChanged();
		}
	}

	/**
	 * Update service status for the given mapping. Use status -1 if the service
	 * is unreachable.
	 * 
	 * @param node
	 * @param status
	 */
	public void updateServiceStatus(ServiceNode node, int status) {
		if (node == null) {
			return;
		}
		// Failures are ignored while the device has no network, so an offline period does not
		// raise retry counts on every node.
		if (-1 == status && !NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
			return;
		}
		if (node.expired) {
			return;
		}
		long now = System.currentTimeMillis();
		boolean changed = true;
		// A failure reported within 60000 ms of a success on a node marked status 1 is softened to
		// status 0 with retries cleared, so one failure right after a success does not count
		// against the node.
		if (status == -1 && node.status == 1 && now - node.checked < 60000) {
			node.status = 0;
			node.retries = 0;
		} else {
			boolean statusChanged = node.status != status;
			node.status = status;
			if (status == -1) {
				node.retries++;
			} else {
				if (node.retries <= 0) {
					changed = statusChanged;
				}
				node.retries = 0;
			}
		}
		node.checked = now;
		if (changed) {
			onPropertyChanged();
		}
	}

	/**
	 * A wrapper class for URLConnection that is returned by calls to
	 * ServiceMappingManager.openURLConnection(). This class provides a reference
	 * to the resolved node. Callers are recommended to update node info on IO
	 * exceptions using ServiceMappingManager.updateServiceStatus() method.
	 */
	public static class MappedURLConnection {
		public HttpURLConnection connection;
		public ServiceNode node;
	}
}
