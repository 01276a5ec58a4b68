/*
 * Drives the login flow. logInWithReadPermissions builds a request, and startLogin launches the
 * login activity of a fixed package only if the intent resolves to that package and the package
 * passes the signature check; otherwise it opens an update page in a browser. The answer returns
 * through the callback that registerCallback stores in CallbackManagerImpl, which calls
 * onActivityResult. On success the token becomes current, and a worker thread fetches user info
 * before posting onSuccess or onError through SomaSdk's main handler. One shared instance comes
 * from getInstance.
 */
package com.braranor.somasdk.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.braranor.somasdk.AccessToken;
import com.braranor.somasdk.CallbackManager;
import com.braranor.somasdk.SomaCallback;
import com.braranor.somasdk.SomaSdk;
import com.braranor.somasdk.UserInfo;
import com.braranor.somasdk.common.SomaAuthorizationException;
import com.braranor.somasdk.common.SomaException;
import com.braranor.somasdk.common.ThreadUtil;
import com.braranor.somasdk.common.Validate;
import com.braranor.somasdk.internal.CallbackManagerImpl;
import com.braranor.somasdk.internal.SomaSignatureValidator;
import com.braranor.somasdk.proto.NativeProto;
import com.braranor.somasdk.proto.ServerProto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile LoginManager instance;

    private static LoginResult computeLoginResult(AccessToken accessToken,UserInfo userInfo) {
        return new LoginResult(accessToken, userInfo);
    }


    /**
     * Cancel wins over error, and error wins over token. With a null callback nothing happens at
     * all, so even a valid token is not stored. A success never calls onSuccess directly; it first
     * goes through queryInfoByAccessToken.
     */
    private void finishLogin(AccessToken newToken,
                             LoginClient.Request request,
                             SomaException exception,
                             boolean isCanceled,
                             SomaCallback<LoginResult> loginResultSomaCallback) {

        if (loginResultSomaCallback != null) {
            if (isCanceled) {
                loginResultSomaCallback.onCancel();
            } else if (exception != null) {
                loginResultSomaCallback.onError(exception);
            } else if (newToken != null) {
                AccessToken.setCurrentAccessToken(newToken);
                queryInfoByAccessToken(newToken,loginResultSomaCallback);
            }
        }
    }

    public static LoginManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    private Intent getSomaActivityIntent(LoginClient.Request request) {
        return NativeProto.createRequestActivityIntent(request);
    }

    /**
     * The HTTP call runs on its own thread because Android forbids network access on the main
     * thread; every outcome is posted back as exactly one callback call.
     */
    private void queryInfoByAccessToken(final AccessToken newToken,final SomaCallback<LoginResult> callback){
        ThreadUtil.runTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                try{
                    // The token and the open id are concatenated as they are onto whatever
                    // getQueryinfoUrl returns; for example, token abc and open id 7 end the URL
                    // with "abc&open_id=7".
                    URL url = new URL(ServerProto.getQueryinfoUrl() + newToken.getToken() + "&open_id="+newToken.getOpen_id());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are 20 seconds (20 * 1000 ms); a timeout lands in the catch
                    // below and becomes an onError.
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    is = connection.getInputStream();
                    String string = streamToString(is);
                    // The body must be a JSON object; any other top-level value fails the cast and
                    // is reported through onError.
                    JSONObject jsonobj = (JSONObject) new JSONTokener(string).nextValue();
                    // optInt reads a missing code as 0, so only an explicit nonzero code counts as
                    // a server error.
                    final int code = jsonobj.optInt("code");
                    if (code == 0){
                        // A response without "obj" gives null here, and the next optString call
                        // then throws into the catch, which ends as onError.
                        JSONObject objval = jsonobj.optJSONObject("obj");
                        String openid = objval.optString("open_id");
                        String name = objval.optString("name");
                        String avatar = objval.optString("avatar");
                        final  LoginResult loginResult = computeLoginResult(newToken,new UserInfo(openid,name,avatar));
                        // Results are posted through SomaSdk's main handler rather than delivered
                        // on this worker thread.
                        SomaSdk.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(loginResult);
                            }
                        });
                    }else{
                        SomaSdk.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The message carries only the numeric code; for example, code 3
                                // gives "error code:3".
                                callback.onError(new SomaException("error code:"+code));
                            }
                        });
                    }
                }catch (final Exception e){
                    // Any failure, from building the URL to parsing the body, is wrapped in one
                    // SomaException that keeps the cause.
                    e.printStackTrace();
                    SomaSdk.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new SomaException(e));
                        }
                    });
                }finally{
                    // Each cleanup step is guarded separately, so a failure while closing still
                    // lets disconnect run.
                    try{
                        is.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        connection.disconnect();
                    }catch(Throwable t){
                        t.printStackTrace();
                    }

                }
            }
        },"queryInfoByAccessToken");
    }

    /**
     * Returns true only when some activity handles the intent and, if the intent names a package,
     * that activity belongs to the same package. This stops a different app from receiving the
     * login intent.
     */
    private boolean resolveIntent(Intent intent) {
        ResolveInfo resolveInfo = SomaSdk.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return false;
        }
        // An explicit component takes precedence over setPackage when choosing the package to
        // compare.
        String targetPackage = intent.getComponent() != null
                ? intent.getComponent().getPackageName() : intent.getPackage();
        if (targetPackage != null && !targetPackage.equals(resolveInfo.activityInfo.packageName)) {
            return false;
        }
        return true;
    }

    private void startLogin(StartActivityDelegate startActivityDelegate,
                            LoginClient.Request request) {
        boolean started = trySomaActivity(startActivityDelegate, request);

        // Every failure in trySomaActivity ends up here: the package is missing, its signature
        // does not match, or the launch failed.
        if (!started) {
            // The app is missing or not trusted: open the update page in a browser
            try {
                // Any error here is swallowed, so if no browser can open the page, nothing happens
                // and no callback fires. The application id extra is the browser's standard key
                // for reusing one window per calling app.
                startActivityDelegate.getActivityContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-update.example/update")).putExtra("com.android.browser.application_id", SomaSdk.getApplicationContext().getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (final Throwable ignored) {
            }


        }
    }

    /**
     * A null stream gives an empty string. The stream is closed in finally even when reading
     * fails.
     */
    private String streamToString(InputStream is) throws IOException {
        String str = "";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                // readLine drops line endings and the lines are joined with no separator; for
                // example, the lines {"code": and 0} become {"code":0}.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } finally {
                is.close();
            }

            str = sb.toString();
        }
        return str;
    }

    /**
     * The order matters: the intent is pinned to the package, then resolution is checked, then the
     * signature. The activity launches only after both checks pass.
     */
    private boolean trySomaActivity(StartActivityDelegate startActivityDelegate, LoginClient.Request request) {
        String somaPackageName = "com.braranor.baba";
        Intent intent = getSomaActivityIntent(request);
        // Pinning the package is what makes resolveIntent compare the resolved handler against it.
        intent.setPackage(somaPackageName);

        if (!resolveIntent(intent)) {
            return false;
        }

        if (!SomaSignatureValidator.validateSignature(startActivityDelegate.getActivityContext(), somaPackageName)) {
            return false;
        }

        try {
            // The result comes back later with LoginClient.getLoginRequestCode() as its request
            // code. A launch failure still counts as "not started" and falls back to the update
            // page.
            startActivityDelegate.startActivityForResult(intent, LoginClient.getLoginRequestCode());
        } catch (ActivityNotFoundException e) {
            return false;
        }

        return true;
    }

    protected LoginClient.Request createLoginRequest() {
        // Every request carries the application id held by SomaSdk.
        LoginClient.Request request = new LoginClient.Request(SomaSdk.getApplicationId());
        return request;
    }

    /**
     * Each call builds a fresh request and delegate; the outcome reaches the app only through a
     * callback registered earlier with registerCallback.
     */
    public void logInWithReadPermissions(Activity activity) {
        LoginClient.Request loginRequest = createLoginRequest();
        StartActivityDelegate delegate = new ActivityStartActivityDelegate(activity);
        startLogin(delegate, loginRequest);
    }

    /**
     * Only clears the token held by AccessToken; no server call is made.
     */
    public void logOut(){
        // Clear the current access token
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * With no callback, finishLogin does nothing, so this just consumes the result and reports it
     * as handled.
     */
    boolean onActivityResult(int resultCode, Intent data) {
        return onActivityResult(resultCode, data, null);
    }

    /**
     * Always returns true. For example, RESULT_OK with a SUCCESS result yields a token, RESULT_OK
     * with any other code yields SomaAuthorizationException, and RESULT_CANCELED yields a cancel.
     */
    boolean onActivityResult(int resultCode, Intent intent, SomaCallback<LoginResult> loginResultSomaCallback) {
        boolean isCanceled = false;
        LoginClient.Request request = null;
        LoginClient.Result.Code code = LoginClient.Result.Code.ERROR;
        LoginClient.Result.Code resultCode1;
        AccessToken newToken = null;
        SomaException exception = null;
        if (intent != null) {
            // The result arrives as a parcelable extra under this key; if it is missing, result
            // stays null and the call ends as the unexpected-call error.
            LoginClient.Result result = intent.getParcelableExtra("com.soma.Login:Result");
            if (result != null) {
                request = result.request;
                resultCode1 = result.code;
                if (resultCode == Activity.RESULT_OK) {
                    if (result.code == LoginClient.Result.Code.SUCCESS) {
                        newToken = result.token;
                        // ServerProto's API base is switched to the host named in the result, and
                        // this happens before finishLogin starts the user-info query.
                        ServerProto.setApiUrlBase(result.host);
                    } else {
                        exception = new SomaAuthorizationException(result.errorMessage);
                    }
                }else if(resultCode == Activity.RESULT_CANCELED){
                    isCanceled = true;
                }

            }

        } else if (resultCode == Activity.RESULT_CANCELED){
            // A null intent is treated as a cancel only with RESULT_CANCELED; a null intent with
            // RESULT_OK becomes an error.
            code = LoginClient.Result.Code.CANCEL;
            isCanceled = true;
        }

        // Every outcome that is neither a token nor a cancel gets an exception, for example a
        // result whose resultCode is neither OK nor CANCELED. That way a registered callback
        // always gets exactly one of cancel, error or the user-info query.
        if (exception!=null || (newToken==null && !isCanceled)) {
            if (exception == null) {
                exception = new SomaException("Unexpected call to LoginManager.onActivityResult");
            }
        }

        finishLogin(newToken, request, exception, isCanceled, loginResultSomaCallback);
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final SomaCallback<LoginResult> callback) {
        // Only CallbackManagerImpl can route activity results by request code, so any other
        // implementation is rejected with SomaException.
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new SomaException("Unexpected CallbackManager, " +
                    "please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Each registration binds the given SomaCallback, so results under the
                        // Login request code go to that callback.
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }


    /**
     * Removes the callback stored under the Login request code, after the same type check that
     * registerCallback uses.
     */
    public void unregisterCallback(CallbackManager callbackManager) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new SomaException("Unexpected CallbackManager, " +
                    "please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).unregisterCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * Adapts an Activity to StartActivityDelegate, so startLogin can both launch for a result and
     * use the Activity as its context.
     */
    private static class ActivityStartActivityDelegate implements StartActivityDelegate {
        private final Activity activity;

        ActivityStartActivityDelegate(Activity activity) {
            // A null activity fails here, before any request intent is built.
            Validate.notNull(activity, "activity");
            this.activity = activity;
        }

        @Override
        public Activity getActivityContext() {
            return activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
