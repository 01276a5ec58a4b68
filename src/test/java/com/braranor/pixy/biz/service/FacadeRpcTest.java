/*
 * Signs two users up over HTTP on a local BackendServer, points the app's TCP client at that
 * server and activates a session for the first user, then drives the message service's followUser
 * and unfollow and reads the result back. The read goes through relation, which sends
 * account.getUserAccountPBByUid over the same MobRpcJNet session the app itself uses. Every wait
 * goes through await, which runs the main looper because the app reports connection and RPC
 * results there. The shared MobRpcJNet singleton is logged out and the server stopped in finally,
 * so a failing assertion still leaves neither connected.
 */
package com.braranor.pixy.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.UserRelationshipPB;
import com.braranor.pixy.backend.BackendServer;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.google.gson.Gson;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The message facade's follow and unfollow (job H, follow a user) reach account.follow and
 * account.unFollow on the backend stand-in, where followUser used to send account.block.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeRpcTest {

    @Test
    public void followAndUnfollowThroughTheMessageFacadeChangeTheFollowOnTheServer() throws Exception {
        // start() returns the server itself, which is why it can be chained onto the constructor.
        BackendServer server = new BackendServer().start();
        try {
            // Ann's whole response is kept because onActivated needs it below; for Bob only the
            // uid is needed.
            ResponseBeanActive ann = signUp(server, "ann@example.org", "Ann");
            long bob = signUp(server, "bob@example.org", "Bob").profile.uid;

            ServiceManager services = ServiceManager.getInstance();
            MobRpcJNet net = MobRpcJNet.sharedInstance();
            // Drops any remembered login servers before naming this server's socket address as the
            // one to connect to.
            net.clearLastLoginServerCache();
            net.setLastLoginSrvs(new String[]{server.socketAddress()});
            // What the app does with an HTTP login answer: keeps the user and connects.
            SessionManager.getInstance().onActivated(ann);
            await(() -> services.getConnectionService().isConnected());

            // followUser returns before the server has the change, so the relation is polled
            // rather than read once.
            services.getMessageService().followUser(bob);
            await(() -> relation(net, ann.profile.uid, bob).is_following);
            // Following must not also set a block on the same pair.
            assertEquals(false, relation(net, ann.profile.uid, bob).is_block);

            services.getMessageService().unfollow(bob);
            await(() -> !relation(net, ann.profile.uid, bob).is_following);
        } finally {
            MobRpcJNet.sharedInstance().logout();
            server.stop();
        }
    }

    /** How the stand-in sees uid's relation to target, asked over the app's own TCP session. */
    private static UserRelationshipPB relation(MobRpcJNet net, long uid, long target) {
        // A one-element array lets the anonymous callback store the reply, since a local captured
        // by it must be effectively final.
        final byte[][] answer = new byte[1][];
        try {
            net.asyncCall("account.getUserAccountPBByUid",
                new GetUserAccountPBByUidRequest.Builder().uid(uid).target_uid(target).build().toByteArray(), 10,
                new RpcCallbackBase() {
                    @Override
                    public void ResponseSuccess(String method, byte[] request, byte[] response) {
                        answer[0] = response;
                    }
                });
            // Only ResponseSuccess is overridden, so a failed call leaves answer[0] null and ends
            // in await's timeout assertion.
            await(() -> answer[0] != null);
            return new Wire().parseFrom(answer[0], GetUserAccountPBByUidResponse.class).user_account.user_relationship;
        } catch (Exception e) {
            // Wrapping the checked exceptions lets relation be called inside the BooleanSupplier
            // lambdas above, which cannot throw them.
            throw new AssertionError(e);
        }
    }

    private static ResponseBeanActive signUp(BackendServer server, String email, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.httpBase() + "user/signup/activebyemail?").openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"secret\",\"name\":\"" + name + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Opening the input stream completes the request; the JSON answer is mapped onto
        // ResponseBeanActive, whose profile.uid the test reads.
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ResponseBeanActive.class);
        }
    }

    /** Runs the main looper (where the app's callbacks report) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline, measured from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs every task queued on the main looper, which is where the callbacks land;
            // the short sleep gives the network threads time to deliver more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
