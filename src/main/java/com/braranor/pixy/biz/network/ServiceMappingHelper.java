/*
 * Sets up ServiceMappingManager from the allot server URL; init does nothing if that URL is
 * malformed or its host is a dotted IPv4 address. It seeds the mappings from the preference cache
 * or from a fixed default list, reports client info, and starts a daemon thread that writes the
 * mappings back to preferences. It then starts the manager's monitor. A mapping listener and the
 * persistence thread share lock: list and property changes notify it so the thread saves again,
 * and a fatal allot result re-adds the defaults. Each call to init starts another persistence
 * thread and adds another listener.
 */
package com.braranor.pixy.biz.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ServiceMappingListener;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.http.ServiceNode;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.CountryUtil;
import com.braranor.pixy.dao.model.CurrentUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ServiceMappingHelper {

    /**
     * The monitor the persistence thread waits on and notifyWaiters signals.
     */
    private static Object lock = new Object();

    public ServiceMappingHelper() {
    }

    public static void init() {
        URL url = null;

        try {
            // A malformed allotUrl leaves url null, which skips all the mapping setup below.
            url = new URL(ServerUrls.allotUrl);
        } catch (MalformedURLException e) {
        }

        if (url != null && !isIpv4Address(url.getHost())) {
            ServiceMappingManager manager = ServiceMappingManager.getSingleton();

            manager.setMappingURL(
                    url.getProtocol() + "://" + url.getHost() + (url.getPort() > 0 ? ":" + url.getPort() : ""),
                    "/allot/mappings");

            String data = ApplicationHelper.getContext().getSharedPreferences("domain_pref", Context.MODE_PRIVATE)
                    .getString("prefence_service_mappings", "");

            // An empty cache, which is also the preference default, falls back to the built-in
            // mappings.
            if (data == null || data.length() == 0) {
                addDefaultMappings();
            } else {
                manager.loadCachedJSON(data);
            }
            CurrentUser currentUser = UserSession.getCurrentUser();
            // Without a current user, the manager gets the id "10000".
            String userID = currentUser != null ? String.valueOf(currentUser.getLoginId()) : "10000";
            manager.updateClientInfo(PixyApplication.getVersionName(), userID,
                    CountryUtil.getSimCountry(ApplicationHelper.getContext()));

            // Saves the mappings to preferences, then waits for a change, at most once every 10 seconds.
            Thread persistThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (; ; ) {
                        // Stays -1 when the save throws. The wait loop then ends after a single
                        // wait, so the save is retried soon.
                        long saveTime = -1L;

                        try {
                            SharedPreferences.Editor editor = ApplicationHelper.getContext().getSharedPreferences(
                                    "domain_pref", Context.MODE_PRIVATE).edit();

                            editor.putString("prefence_service_mappings", ServiceMappingManager.getSingleton()
                                    .toCachedJSON());
                            editor.commit();
                            if (ServiceMappingManager.getSingleton().isLoggingEnabled())
                                System.out.println("[MAPPING] Allot mappings saved.");
                            saveTime = System.currentTimeMillis();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        // Each wait ends on a notify or after MAPPING_SYNCHRONIZE_INTERVAL / 8.
                        // While less than 10 s have passed since the last save, the thread waits
                        // again, so changes inside that window are saved together. After the
                        // window, even a timeout with no change triggers a new save.
                        do {
                            try {
                                synchronized (lock) {
                                    lock.wait(ServiceMappingManager.MAPPING_SYNCHRONIZE_INTERVAL / 8);
                                }
                            } catch (InterruptedException ex) {
                            }
                        } while (saveTime >= 0 && System.currentTimeMillis() - saveTime <= 10000L);

                        try {
                            // Adds a one-second pause before every save after the first.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "Mapping Local Synchronize Thread");

            // A daemon thread, so its endless loop never keeps the process alive.
            persistThread.setDaemon(true);
            persistThread.start();

            manager.addMappingListener(new ServiceMappingListener() {
                @Override
                public void onAllotFatal(Map<String, ServiceNode[]> mappings) {
                    // After a fatal allot result, the built-in mappings are added again.
                    addDefaultMappings();
                }

                @Override
                public void onListChanged(Map<String, ServiceNode[]> mappings) {
                    // List and property changes wake the persistence thread so it saves the new
                    // state.
                    notifyWaiters();
                }

                @Override
                public void onPropertyUpdated(Map<String, ServiceNode[]> mappings) {
                    notifyWaiters();
                }
            });
            manager.startMappingMonitor();
        }
    }

    public static boolean isIpv4Address(String ip) {
        int idxStart = 0;
        int numberOfOctets = 0;

        while (true) {
            int idxEnd = ip.indexOf('.', idxStart);

            try {
                int num = Integer.parseInt(ip.substring(idxStart, idxEnd < 0 ? ip.length() : idxEnd));

                if (num < 0 || num > 255)
                    return false;
            } catch (NumberFormatException e) {
                return false;
            }

            numberOfOctets++;

            if (idxEnd == -1) {
                return numberOfOctets == 4;
            } else {
                idxStart = idxEnd + 1;
            }
        }
    }

    protected static void addDefaultMappings() {
        // Registers one fixed fallback endpoint list for the mapping service. It is used when
        // nothing is cached and again after a fatal allot result.
        ServiceMappingManager.getSingleton().addServiceMappings("tcp://mapping.service.example:443",
                new String[]{"tcp://203.0.113.10:443", "tcp://203.0.113.11:443", "tcp://203.0.113.12:443"});
    }

    private static void notifyWaiters() {
        // notify wakes a single waiter, and the persistence thread is the only code in this class
        // that waits on lock.
        synchronized (lock) {
            lock.notify();
        }
    }

}
