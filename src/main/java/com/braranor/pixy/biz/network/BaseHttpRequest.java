/*
 * Base for JSON HTTP requests. Subclasses override the hooks at the bottom and start a call with
 * aPost, aPostFile or aGet. The aPost variants check connectivity, then queue an HttpRequestPost
 * or HttpRequestJsonPost on mThreadPool with gExtraHeader and a ProgressCallback. That callback
 * decodes the reply as UTF-8 JSON and posts every outcome to mHandler, where checkSessionTag gates
 * it. A result ends in processResult, a failure in processFailed, and both are followed by
 * processFinish. Setup failures in the aPost methods call processFailed and processFinish directly
 * on the calling thread instead.
 */
package com.braranor.pixy.biz.network;

import android.content.Context;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ActivityASyncJsonHttpRequestBase;
import com.obrilia.android.http.HttpProgressCallback;
import com.obrilia.android.http.HttpRequestJsonPost;
import com.obrilia.android.http.HttpRequestPost;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.NetworkUtils;
import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class BaseHttpRequest extends ActivityASyncJsonHttpRequestBase {

    /**
     * Connects the worker that runs the HTTP request to this request's hooks. Each callback only
     * posts a Runnable to mHandler, so hook code runs on that handler's thread rather than on the
     * worker's.
     */
    class ProgressCallback implements HttpProgressCallback {
        /**
         * Set through setCanceled and read back through isCanceled; nothing else in this class
         * reads it.
         */
        private boolean canceled = false;

        @Override
        public void interpret(final byte[] buffer) {
            // The defaults cover a null buffer: code -150 with the network error text. A buffer
            // that is not valid UTF-8 JSON keeps the same text but gets code -200, so the two
            // cases differ only by code.
            String errorMsg = BaseHttpRequest.this.mContext.getString(R.string.pixy_common_neterror);
            int errorCode = -150;
            JSONObject jsonObj = null;
            if (null != buffer) {
                try {
                    String jsonStr = new String(buffer, "UTF-8");
                    jsonObj = new JSONObject(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = BaseHttpRequest.this.mContext.getString(R.string.pixy_common_neterror);
                    errorCode = -200;
                    jsonObj = null;
                }
            }
            try {
                if (null == jsonObj) {
                    final int failCode = errorCode;
                    final String failMessage = errorMsg;
                    BaseHttpRequest.this.mHandler.post(new Runnable() {
                        public void run() {
                            // When checkSessionTag returns false the outcome is dropped, and
                            // neither processFailed nor processFinish runs.
                            if (!checkSessionTag())
                                return;
                            // Each hook sits in its own try, so a throw from processFailed still
                            // lets processFinish run.
                            try {
                                BaseHttpRequest.this
                                        .processFailed(EFailType.EFAILTYPE_SYS, failCode, failMessage, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseHttpRequest.this.processFinish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    final JSONObject result = jsonObj;
                    BaseHttpRequest.this.mHandler.post(new Runnable() {
                        public void run() {
                            if (!checkSessionTag())
                                return;
                            // An Exception from processResult, for example a missing JSON key,
                            // becomes an app failure with code -1 and the message "Json Failed". A
                            // Throwable that is not an Exception is only printed. Either way
                            // processFinish runs next, so a subclass may see processResult, then
                            // processFailed, then processFinish.
                            try {
                                BaseHttpRequest.this.processResult(result);
                            } catch (Exception e) {
                                try {
                                    BaseHttpRequest.this
                                            .processFailed(EFailType.EFAILTYPE_APP, -1, "Json Failed", null);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseHttpRequest.this.processFinish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * The headers are ignored; only the body is decoded.
         */
        @Override
        public void interpret(byte[] buffer, Map<String, List<String>> headers) {
            interpret(buffer);
        }

        @Override
        public void serverFail(final int code) {
            // Reports the server's code with an empty message and no response body, then finishes
            // the request.
            BaseHttpRequest.this.mHandler.post(new Runnable() {
                public void run() {
                    if (!checkSessionTag())
                        return;
                    try {
                        BaseHttpRequest.this.processFailed(EFailType.EFAILTYPE_APP, code, "", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseHttpRequest.this.processFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void progressPublish(final long progress, final long total) {
            // Progress values are forwarded exactly as given. No processFinish follows, because
            // progress is not an end state.
            BaseHttpRequest.this.mHandler.post(new Runnable() {
                public void run() {
                    if (!checkSessionTag())
                        return;
                    try {
                        BaseHttpRequest.this.publishProgress(progress, total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void startProgress() {
            BaseHttpRequest.this.mHandler.post(new Runnable() {
                public void run() {
                    if (!checkSessionTag())
                        return;
                    try {
                        BaseHttpRequest.this.launchProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Without a current user, no session tag is set. gExtraHeader is created only while it is
     * still null, holding just the User-Agent entry, and every post method sends that same map as
     * its headers.
     */
    public BaseHttpRequest(Context context) {
        super(context);
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (null != currentUser) setSessionTag(currentUser.getSessionTag());
        mCallback = new ProgressCallback();
        if (null == gExtraHeader) {
            gExtraHeader = new ConcurrentHashMap();
            gExtraHeader.put("User-Agent", ApplicationHelper.getUserAgent());
        }
    }

    /**
     * Always returns an empty map, so no extra URL parameters are added. Its only effect is to set
     * the global session-valid tag to the user id, once, when a user exists and no tag is set yet.
     */
    @Override
    public Map<String, String> getExtraUrlParam() {
        ConcurrentHashMap map = new ConcurrentHashMap();
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (null != currentUser && null == getGlobalSessionValidTag())
            setGlobalSessionValidTag(Long.toString(currentUser.getUserId()));
        return map;
    }

    @Override
    public void aPost(RequestParams param) {
        try {
            // Connectivity is checked before the URL is built. The throw goes into the catch below
            // like any other setup error.
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                throw new NetworkUnavailableException();
            }
            String url = getUrl();
            // The request runs on mThreadPool, and its reply comes back through mCallback, not
            // through this method.
            mThreadPool.execute(new HttpRequestPost(url, url, mCallback, gExtraHeader, param));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                EFailType failType = null;
                int code = 0;
                // The failure type is SYS in both branches; only the code differs. It is -150 for
                // no network, matching the callback's null-body code, and -101 for any other
                // exception raised while building or queueing the request.
                if (e instanceof NetworkUnavailableException) {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -150;
                } else {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -101;
                }
                // These run on the calling thread, unlike the callback paths, and checkSessionTag
                // does not gate them.
                processFailed(failType, code, "", null);
                processFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void aGet(RequestParams param) {
        // Defers to the base class unchanged, so GET requests skip the connectivity check the post
        // methods make.
        super.aGet(param);
    }

    @Override
    public void aPost(JSONObject param) {
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                throw new NetworkUnavailableException();
            }
            // The JSON variant takes its URL from buildUrl(null) rather than from getUrl.
            String url = buildUrl(null);
            mThreadPool.execute(new HttpRequestJsonPost(url, url, mCallback, gExtraHeader, param));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                EFailType failType = null;
                int code = 0;
                if (e instanceof NetworkUnavailableException) {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -150;
                } else {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -101;
                }
                processFailed(failType, code, "", null);
                processFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void aPostFile(String name, String fileName, String diskPath, Map<String, String> map) {
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                throw new NetworkUnavailableException();
            }
            String url = getUrl();
            // The given map becomes the form fields, and the file part is added to them under
            // name.
            RequestParams param = new RequestParams(map);
            param.put(name, fileName, diskPath);
            mThreadPool.execute(new HttpRequestPost(url, url, mCallback, gExtraHeader, param));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                EFailType failType = null;
                int code = 0;
                if (e instanceof NetworkUnavailableException) {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -150;
                } else {
                    failType = EFailType.EFAILTYPE_SYS;
                    code = -101;
                }
                processFailed(failType, code, "", null);
                processFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String getUrl() {
        return null;
    }

    /**
     * The hooks from here down do nothing by default, so a subclass overrides only the outcomes it
     * needs.
     */
    @Override
    public void launchProgress() {
    }

    @Override
    public void processCanceled() {
    }

    @Override
    public void processFailed(EFailType failType, int code, String message, JSONObject response) {
    }

    @Override
    public void processFinish() {
    }

    @Override
    public void processResult(JSONObject result) {
    }

    @Override
    public void publishProgress(long progress, long total) {
    }

}
