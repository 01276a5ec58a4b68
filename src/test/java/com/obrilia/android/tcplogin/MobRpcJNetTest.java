/*
 * Runs one full TCP session through the MobRpcJNet singleton against an in-process BackendServer.
 * The session signs up over HTTP to get a uid and token, logs in with them, answers one request
 * sent before the login and one sent after it, and receives one server push. Callbacks record
 * results in volatile fields of Session and Answer. await drains the main looper until those
 * fields change, and the finally block resets the singleton so no state carries into other tests.
 */
package com.obrilia.android.tcplogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.SystemTextMessagePB;
import com.braranor.pixy.backend.BackendServer;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The TCP session (job A2) through the client's own MobRpcJNet against the backend stand-in: the
 * qauth login with the token of the HTTP login, one RPC answered by its seq, one push.
 */
@RunWith(RobolectricTestRunner.class)
public class MobRpcJNetTest {

    @Test
    public void logsInWithTheHttpTokenThenAnswersAnRpcAndDeliversAPush() throws Exception {
        BackendServer server = new BackendServer().start();
        Context context = RuntimeEnvironment.getApplication();
        try {
            // The HTTP signup returns a JSON profile holding the uid and the token that the TCP
            // login later uses as its password.
            JsonObject profile = new JsonParser().parse(post(server.httpBase() + "user/signup/activebyemail?",
                    "{\"email\":\"ann@example.org\",\"password\":\"secret\",\"name\":\"Ann\"}"))
                    .getAsJsonObject().getAsJsonObject("profile");
            long uid = profile.get("uid").getAsLong();

            Session session = new Session(context);
            MobRpcJNet net = MobRpcJNet.sharedInstance();
            net.setAlloturl(server.httpBase() + "allot");
            // The RSA public key is read from the app's assets, and try-with-resources closes the
            // stream.
            try (InputStream key = context.getAssets().open("pixytv_public_key.pem")) {
                net.setRsaPublicKeyData(key.readAllBytes());
            }
            net.initNet(session);
            net.setLoginId(String.valueOf(uid));
            net.setPasswd(profile.get("token").getAsString());
            // The backend's socket address is given as the last known server, so the login has
            // somewhere to connect.
            net.setLastLoginSrvs(new String[]{server.socketAddress()});
            // a request made before the login waits for it
            net.setSupportDeferRequest(true);
            Answer early = new Answer();
            // Sent before startLogin; with deferral on, it is held and only goes out after the
            // login succeeds.
            net.asyncCall("account.getUserAccountPBByUid",
                    new GetUserAccountPBByUidRequest.Builder().uid(uid).target_uid(uid).build().toByteArray(), 9, early);
            net.startLogin();
            // The wait ends on either outcome, so a login failure stops the loop instead of
            // running out the 10 seconds.
            await(() -> session.login != null || session.failure != 0);
            assertEquals(uid, session.login.getLoginUserId());
            await(() -> early.response != null || early.error != 0);
            // An error of 0 here means the deferred request was answered, not dropped when the
            // login happened.
            assertEquals(0, early.error);

            Answer answer = new Answer();
            net.asyncCall("account.getUserAccountPBByUid",
                    new GetUserAccountPBByUidRequest.Builder().uid(uid).target_uid(uid).build().toByteArray(), 10, answer);
            await(() -> answer.response != null || answer.error != 0);
            // The response bytes are the protobuf message, decoded with Wire; a ret of 0 and the
            // signup name show the server found the account.
            GetUserAccountPBByUidResponse rsp = new Wire().parseFrom(answer.response, GetUserAccountPBByUidResponse.class);
            assertEquals(0, rsp.ret.intValue());
            assertEquals("Ann", rsp.user_account.name);

            // The server pushes a system text notice to this uid over the live connection; it
            // comes in through notifyFromServer.
            server.systemNotify(uid, SystemNotifyType.SYSTEM_TEXT_MESSAGE, new SystemTextMessagePB.Builder().content("welcome").build());
            await(() -> session.pushData != null);
            assertEquals("systemNotify", session.pushMethod);
            SystemNotifyPB push = new Wire().parseFrom(session.pushData, SystemNotifyPB.class);
            assertEquals(SystemNotifyType.SYSTEM_TEXT_MESSAGE.getValue(), push.type.intValue());
            // The push data nests a second message, so it is decoded twice: first the notice, then
            // its inner text message.
            assertEquals("welcome", new Wire().parseFrom(push.data.toByteArray(), SystemTextMessagePB.class).content);
        } finally {
            // MobRpcJNet is a shared singleton, so deferral is turned off and the session logged
            // out before the server stops, whether the test passed or not.
            MobRpcJNet.sharedInstance().setSupportDeferRequest(false);
            MobRpcJNet.sharedInstance().logout();
            server.stop();
        }
    }

    /** Runs the main looper (where MobRpcJNet reports) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The 10-second limit fails the test through assertTrue instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The Robolectric main looper is not run on its own, so idling it here is what
            // delivers callbacks posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the network threads time to make progress between passes.
            Thread.sleep(10);
        }
    }

    private static String post(String url, String json) throws Exception {
        // POSTs a JSON body and returns the response body as UTF-8. getInputStream throws on an
        // HTTP error status, so a failed signup fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Records the login result and the last push in volatile fields, so the polling loop in await
     * sees a write made on another thread.
     */
    private static final class Session implements IMCallbackServiceBase {
        final Context context;
        volatile LoginResultInfo login;
        volatile int failure;
        volatile String pushMethod;
        volatile byte[] pushData;

        Session(Context context) {
            this.context = context;
        }

        @Override
        public void doLogining() {
        }

        @Override
        public void loginSuccess(LoginResultInfo info, String[] servers) {
            login = info;
        }

        @Override
        public void reconnLoginSuccess(LoginResultInfo info, String[] servers) {
            // A reconnect login counts the same as the first one.
            login = info;
        }

        @Override
        public void loginFail(int code, LoginResultInfo info) {
            failure = code;
        }

        @Override
        public void forceDisConnected(int code, String msg, String nextStatus, int waittime) {
        }

        @Override
        public void upgradeAppNotify(int newestver, int updatetype, String downloadurl, String updatememo, String force) {
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void notifyFromServer(byte cmdtype, String method, byte[] extrahead, byte[] data) {
            pushMethod = method;
            pushData = data;
        }
    }

    private static final class Answer extends RpcCallbackBase {
        volatile byte[] response;
        /**
         * Only a nonzero code ends an await on this callback, so a failure reported with code 0
         * would run until the timeout.
         */
        volatile int error;

        @Override
        public void ResponseSuccess(String method, byte[] request, byte[] response) {
            this.response = response;
        }

        @Override
        public void ResponseFail(int errcode, String errstr, String method, byte[] request) {
            error = errcode;
        }
    }
}
