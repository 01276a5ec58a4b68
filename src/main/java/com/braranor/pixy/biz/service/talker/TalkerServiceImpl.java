/*
 * Client side of the talker features: listing online talkers, applying to become one, setting a
 * price, sending gifts and ratings, duty status, call health checks and call reminders. Most
 * methods read the current user from UserSession and return without sending anything when there is
 * none; applyTalker, getUserModel and saveApplyInfo do not look at the session. A talker
 * application leaves two local traces: the submitted profile as JSON under "APPLY_INFO" in
 * AppSettings, and the server time of submission under a per-login key in device storage.
 * isApplying combines that timestamp with the user's talker flag. A duty change the server accepts
 * is saved as "key_duty_state" in session preferences.
 */
package com.braranor.pixy.biz.service.talker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.account.proto.UserAlbumPB;
import com.braranor.pixy.app.talker.proto.ApplyTalkerRequest;
import com.braranor.pixy.app.talker.proto.ApplyTalkerResponse;
import com.braranor.pixy.app.talker.proto.CallHealthCheckRequest;
import com.braranor.pixy.app.talker.proto.GetOnlineTalkerListRequest;
import com.braranor.pixy.app.talker.proto.GetOnlineTalkerListResponse;
import com.braranor.pixy.app.talker.proto.NotifyCallAvailRequest;
import com.braranor.pixy.app.talker.proto.RateTalkerRequest;
import com.braranor.pixy.app.talker.proto.SendTalkerGiftRequest;
import com.braranor.pixy.app.talker.proto.SendTalkerGiftResponse;
import com.braranor.pixy.app.talker.proto.SetTalkerPriceRequest;
import com.braranor.pixy.app.talker.proto.SetTalkerPriceResponse;
import com.braranor.pixy.app.talker.proto.UpdateDutyStatusRequest;
import com.braranor.pixy.app.talker.proto.UpdateDutyStatusResponse;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.api.UserCallback;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles the talker RPCs for the current user. Each call sends through RpcClient.sendRpcWithRetry
 * with 10 as the retry argument. Results are reported as a local broadcast whose action names the
 * operation, with the outcome under "retCode".
 */
public class TalkerServiceImpl implements UserCallback {

    /**
     * Appends the login id to a fixed prefix, so each account that logs in on the device keeps its
     * own apply timestamp. It returns null when nobody is logged in, and both callers treat that
     * as "no key" through TextUtils.isEmpty.
     */
    private String getSubmitApplyTimeKey() {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null){
            return "SubmitApplyTime" + user.getLoginId();
        }
        return null;
    }

    /**
     * Without a current user nothing is sent and no broadcast goes out, so a receiver waiting on
     * "action_set_price" gets no reply.
     */
    @Override
    public void setPrice(int price){
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            SetTalkerPriceRequest.Builder builder = new SetTalkerPriceRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.price(price);
            // The intent is created once and captured by both callbacks, so whichever callback
            // runs fills in the same intent and broadcasts it.
            final Intent intent = new Intent("action_set_price");

            RpcClient.sendRpcWithRetry("talker.setTalkerPrice", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {
                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            // On transport failure the code passed to the receiver is the RPC
                            // layer's own retCode, not a server reply.
                            intent.putExtra("retCode", retCode);
                            sendLocalBroadcast(intent);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            try {
                                // A parse error lands in the catch below and is reported as -1.
                                // Either way exactly one broadcast follows.
                                SetTalkerPriceResponse response = new Wire().parseFrom(responseData, SetTalkerPriceResponse.class);
                                intent.putExtra("retCode", response.ret);
                            } catch (Throwable e) {
                                intent.putExtra("retCode", -1);
                            }
                            sendLocalBroadcast(intent);
                        }
                    }, true, false);
        }
    }

    /**
     * Fetches one page of online talkers filtered by tag, gender and language, with lastKey sent
     * as lastUid. isLoadingMore, loadMoreLastHashCode and manual go back unchanged in the result
     * broadcast, so the receiver can tell which request and which view the answer belongs to.
     */
    @Override
    public void updateUserInfo(int tagid, int genderid, String country, long lastKey, final int loadMoreLastHashCode, boolean manual, final boolean isLoadingMore) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            final Intent intent = new Intent("action_get_online");
            intent.putExtra("key_is_load_more",isLoadingMore);
            intent.putExtra("key_view_hashcode",loadMoreLastHashCode);
            intent.putExtra("manual",manual);
            // The country argument is what goes out as the language filter.
            String lang = country;

            GetOnlineTalkerListRequest.Builder builder = new GetOnlineTalkerListRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.tagId(tagid);
            builder.filterGender(genderid);
            builder.filterLang(lang);
            builder.lastUid(lastKey);

            RpcClient.sendRpcWithRetry("talker.getOnline", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {
                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            // Unlike setPrice, any transport failure reaches the receiver as -1
                            // rather than as the RPC layer's code. The base class handler runs
                            // first.
                            super.ResponseFail(retCode, retMessage, origriMessage, rsaKey);
                            sendLocalBroadcastWithData(intent, "retCode", -1);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            try {
                                GetOnlineTalkerListResponse response = new Wire().parseFrom(responseData, GetOnlineTalkerListResponse.class);
                                // A null parse result is handled like the other failure paths and
                                // broadcast with retCode -1.
                                if(response == null){
                                    intent.putExtra("retCode", 2);
                                    sendLocalBroadcastWithData(intent, "retCode", -1);
                                    return;
                                }
                                int ret_code = response.ret;
                                // Logs the server's ret at error level on every reply, including
                                // successful ones.
                                AZusLog.e("getOnline", "ret = " + ret_code);
                                if (ret_code == 0) {
                                    // A null or empty talkers field still ends in retCode 0, with
                                    // an empty list attached.
                                    ArrayList<UserModel> userlist = new ArrayList<UserModel>();
                                    if (response.talkers != null) {
                                        for (UserAccountPB userPb : response.talkers) {
                                            // Each talker is converted and handed to
                                            // UserLevels.saveUser before it is added, so the list
                                            // keeps the server's order. Every talker in a reply is
                                            // passed to saveUser.
                                            UserModel model = UserModel.getUserModelByPb(userPb);
                                            UserLevels.saveUser(model);
                                            userlist.add(model);
                                        }
                                    }
                                    // The list is attached only after the loop finishes. An
                                    // exception during conversion or saving therefore skips this
                                    // line, and no partial list is added by it.
                                    intent.putExtra("key_get_online", userlist);
                                    sendLocalBroadcastWithData(intent, "retCode", 0);
                                } else {
                                    sendLocalBroadcastWithData(intent, "retCode", -1);
                                }
                            } catch (Exception e) {
                                // Any exception thrown while parsing or converting ends here and
                                // is reported as -1, the same as a nonzero ret.
                                intent.putExtra("retCode", 2);
                                sendLocalBroadcastWithData(intent, "retCode", -1);
                            }

                        }
                    }, true, false);
        }
    }

    /**
     * Reads back the profile that saveApplyInfo stored. The key does not depend on the login, so
     * every account on the device sees the same saved profile. A missing or empty value, or JSON
     * that fails to parse, yields null.
     */
    @Override
    public UserModel getUserModel() {
        String json = AppSettings.getPreferenceString("APPLY_INFO", null);
        if(TextUtils.isEmpty(json)) return null;
        try {
            return JSONUtils.fromJson(json, UserModel.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Stores the value under the per-login apply-time key. After a successful application it
     * receives the server time. isApplying tests this value against 0, so only a positive
     * value counts as "applied". Nothing is stored when no user is logged in.
     */
    @Override
    public void setApplyTime(long applyTime) {
        String key = getSubmitApplyTimeKey();
        if(!TextUtils.isEmpty(key)){
            SessionStorage.getInstance().getDeviceInfo().putLong(key, applyTime);
        }
    }

    /**
     * There is no session check here, and user must not be null because its fields are read at
     * once. The request is filled from the profile being submitted.
     */
    @Override
    public void applyTalker(final UserModel user) {
        ApplyTalkerRequest.Builder builder = new ApplyTalkerRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(user.getUserId());
        builder.birthYear(user.getBirthdayyear());
        builder.birthMonth(user.getBirthdaymonth());
        builder.birthDay(user.getBirthdayday());
        builder.gender(user.getGender());
        builder.bio(user.getSignature());
        builder.tag(user.getTagList());
        String url = user.getAvatarUrl();
        // Only values starting with "http" are sent as the avatar. A null value, or any other form
        // such as a local file path, leaves the field unset.
        if(url!=null && url.startsWith("http")){
            builder.avatar(url);
        }
        builder.coverUrl(user.getCover());
        // Each album entry becomes a UserAlbumPB carrying only imgUrl, in list order. A null album
        // list sends an empty list.
        List<UserAlbumPB> m = new ArrayList<UserAlbumPB>();
        List<String> keys = user.getAlbumList();
        if(keys!=null){
            for(String key : keys) {
                UserAlbumPB.Builder pb = new UserAlbumPB.Builder();
                pb.imgUrl(key);
                m.add(pb.build());
            }
        }
        builder.album(m);
        builder.voiceDemo(user.getVoice_demo());
        // The duration is narrowed to int to fit the request field.
        builder.voiceDemoDuration((int)user.getVoiceDemoDuration());
        builder.phone(user.getSubmitPhoneCountryCodeAndNumber());
        builder.name(user.getNickName());
        final Intent intent = new Intent("action_apply_talker");
        RpcClient.sendRpcWithRetry("talker.applyTalker", builder.build().toByteArray(),
                10, new RpcCallbackBase() {
                    @Override
                    public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                        // A transport failure stores nothing locally, so isApplying keeps its
                        // previous answer.
                        intent.putExtra("retCode", retCode);
                        sendLocalBroadcast(intent);
                    }

                    @Override
                    public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                        try {
                            ApplyTalkerResponse response = new Wire().parseFrom(responseData, ApplyTalkerResponse.class);
                            intent.putExtra("retCode", response.ret);
                            // Only ret 0 records the server time and then the profile. isApplying
                            // depends on the first of these, getUserModel on the second. Any other
                            // ret is passed to the receiver with local state untouched.
                            if(response.ret == 0){
                                setApplyTime(SessionManager.getInstance().getServerTime());
                                saveApplyInfo(user);
                            }
                        } catch (Throwable e) {
                            // If the reply cannot be parsed, -1 replaces any code set earlier. If
                            // the exception comes from the save calls after a ret of 0, the
                            // receiver sees -1 as well.
                            intent.putExtra("retCode", -1);
                        }
                        sendLocalBroadcast(intent);
                    }
                }, true, false);
    }


    /**
     * Sends a health check for roomId and ignores the outcome. The callback overrides nothing, so
     * no broadcast follows.
     */
    @Override
    public  void  sendVoipPing(String roomId){
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            CallHealthCheckRequest.Builder builder = new CallHealthCheckRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.roomid(roomId);

            RpcClient.sendRpcWithRetry("talker.callHealthCheck", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {}, true, false);
        }
    }

    /**
     * grid is sent as the gift id.
     */
    @Override
    public void sendGift(String talkId, long talkerUid, int grid) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            SendTalkerGiftRequest.Builder builder = new SendTalkerGiftRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.gift_id(grid);
            // The talker uid is cast to int, which keeps only its low 32 bits. For example,
            // 4294967297L is sent as 1.
            builder.to_uid((int)talkerUid);
            builder.room_id(talkId);
            // Each call gets a new random operate_id. Because the request bytes are built once
            // before sending, every retry inside sendRpcWithRetry repeats the same id, while a
            // second sendGift call gets a different one.
            builder.operate_id(UUID.randomUUID().toString());

            final Intent intent = new Intent("action_sendtalkergift");
            RpcClient.sendRpcWithRetry("talker.sendTalkerGift", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {
                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            // A transport failure passes the RPC layer's code straight through, as
                            // in setPrice.
                            intent.putExtra("retCode", retCode);
                            sendLocalBroadcast(intent);
                        }
                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            try {
                                SendTalkerGiftResponse response = new Wire().parseFrom(responseData, SendTalkerGiftResponse.class);
                                intent.putExtra("retCode", response.ret);
                            } catch (Throwable e) {
                                intent.putExtra("retCode", -1);
                            }
                            sendLocalBroadcast(intent);
                        }
                    }, true, false);
        }
    }


    /**
     * comment_tags must not be null, since the debug log below calls size() on it before anything
     * is sent.
     */
    @Override
    public void submitCallRating(String talkId, long talkerUid, int score, List<Integer> comment_tags, String comment_txt) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            RateTalkerRequest.Builder builder = new RateTalkerRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.talk_id(talkId);
            builder.talker_uid(talkerUid);
            builder.score(score);
            builder.comment_tags(comment_tags);
            builder.desc(comment_txt);
            AZusLog.d("TalkerServiceImpl","rateTalker talk_id == "+talkId+" talker_uid == "+talkerUid+ " score == "+score+" comment_tags == "+comment_tags.size()+" desc == "+comment_txt);
            // The result arrives on "action_ratetalker". Failure, success and parse error each
            // produce exactly one broadcast.
            final Intent intent = new Intent("action_ratetalker");
            RpcClient.sendRpcWithRetry("talker.rateTalker", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {
                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            intent.putExtra("retCode", retCode);
                            sendLocalBroadcast(intent);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            try {
                                // Only the ret field of the parsed reply is read. A parse error
                                // becomes -1.
                                SetTalkerPriceResponse response = new Wire().parseFrom(responseData, SetTalkerPriceResponse.class);
                                intent.putExtra("retCode", response.ret);
                            } catch (Throwable e) {
                                intent.putExtra("retCode", -1);
                            }
                            sendLocalBroadcast(intent);
                        }
                    }, true, false);
        }
    }

    /**
     * Asks the server to set duty on or off for the current user. A broadcast happens only when
     * the server answers ret 0. Transport failures, nonzero codes and parse errors end without
     * one, so receivers must not wait for a reply in those cases.
     */
    @Override
    public void setDutyState(final boolean isLoggedIn) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            final Intent intent = new Intent("action_update_duty_status");
            UpdateDutyStatusRequest.Builder builder = new UpdateDutyStatusRequest.Builder();
            builder.uid(user.getUserId());
            builder.onDuty(isLoggedIn);

            RpcClient.sendRpcWithRetry("talker.updateDutyStatus", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {

                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            // Only the base class failure handling runs. Local duty state is left
                            // as it was.
                            super.ResponseFail(retCode, retMessage, origriMessage, rsaKey);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            super.ResponseSuccess(rtMsg, requestdata, responseData);
                            try {
                                UpdateDutyStatusResponse stauts_response = new Wire().parseFrom(responseData, UpdateDutyStatusResponse.class);
                                int ret_code = stauts_response.ret;
                                if (ret_code == 0) {
                                    // The saved state changes only after the server accepts, so
                                    // "key_duty_state" follows the server's answer, not the
                                    // request.
                                    SharedPreferences prefs = SessionStorage.getInstance().getPreferences();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("key_duty_state", isLoggedIn);
                                    // commit writes synchronously before the broadcast, so a
                                    // receiver that reads the preference on receipt sees the new
                                    // value.
                                    editor.commit();
                                    sendLocalBroadcastWithData(intent, "retCode", stauts_response.ret);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }, true, false);
        }
    }

    /**
     * The request always carries onDuty true and the given onlineTime, whatever isLoggedIn is.
     * isLoggedIn only changes what is saved locally after the server answers ret 0.
     */
    @Override
    public void updateDutyState(final boolean isLoggedIn, final long onlineTime) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            // Shares the action with setDutyState, so a receiver cannot tell from the action which
            // of the two methods produced the broadcast.
            final Intent intent = new Intent("action_update_duty_status");
            UpdateDutyStatusRequest.Builder builder = new UpdateDutyStatusRequest.Builder();
            builder.uid(user.getUserId());
            builder.onDuty(true);
            builder.onDutyTime(onlineTime);

            RpcClient.sendRpcWithRetry("talker.updateDutyStatus", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {

                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            super.ResponseFail(retCode, retMessage, origriMessage, rsaKey);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            super.ResponseSuccess(rtMsg, requestdata, responseData);
                            try {
                                UpdateDutyStatusResponse stauts_response = new Wire().parseFrom(responseData, UpdateDutyStatusResponse.class);
                                int ret_code = stauts_response.ret;
                                if (ret_code == 0) {
                                    SharedPreferences prefs = SessionStorage.getInstance().getPreferences();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("key_duty_state", isLoggedIn);
                                    // Only when going off duty is onlineTime also stored, as
                                    // "key_unactive_stop_time". Going on duty leaves any earlier
                                    // stop time in place.
                                    if (!isLoggedIn) {
                                        editor.putLong("key_unactive_stop_time", onlineTime);
                                    }
                                    editor.commit();
                                    // As in setDutyState, only a ret of 0 leads to a broadcast.
                                    sendLocalBroadcastWithData(intent, "retCode", stauts_response.ret);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }, true, false);
        }
    }

    /**
     * Returns true only for a logged-in user who is not yet a talker and has a positive stored
     * apply time. For example, a user with no stored time reads -1 and gets false. Once
     * user.isTalker() is true the stored time is ignored, even if it was never cleared.
     */
    @Override
    public boolean isApplying() {
        CurrentUser user = UserSession.getCurrentUser();
        if(user==null) return false;
        if(user.isTalker()) return false;
        return getSubmitApplyTime() > 0;
    }

    /**
     * Returns -1 both when nobody is logged in and when no time was stored for this login, so
     * callers cannot tell those two cases apart.
     */
    public long getSubmitApplyTime(){
        String key = getSubmitApplyTimeKey();
        if(TextUtils.isEmpty(key)) return -1;
        return SessionStorage.getInstance().getDeviceInfo().getLong(key, -1L);
    }

    /**
     * Sends userId a notice that the caller is available. The callback only defers to the base
     * class, so no broadcast follows and the outcome is not reported.
     */
    @Override
    public void sendRemind(long userId) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user!=null) {
            NotifyCallAvailRequest.Builder builder = new NotifyCallAvailRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.uid(user.getUserId());
            builder.toUid(userId);
            // Gender code 2 picks one string resource and every other value picks the other. Both
            // format the caller's nickname into the message text.
            if (user.getGender() == 2) {
                builder.content(ApplicationHelper.getContext().getString(R.string.pixy_call_remind_invite_him, user.getNickName()));
            } else {
                builder.content(ApplicationHelper.getContext().getString(R.string.pixy_call_remind_invite_her, user.getNickName()));
            }

            RpcClient.sendRpcWithRetry("talker.notifyCallAvail", builder.build().toByteArray(),
                    10, new RpcCallbackBase() {
                        @Override
                        public void ResponseFail(int retCode, String retMessage, String origriMessage, byte[] rsaKey) {
                            super.ResponseFail(retCode, retMessage, origriMessage, rsaKey);
                        }

                        @Override
                        public void ResponseSuccess(String rtMsg, byte[] requestdata, byte[] responseData) {
                            super.ResponseSuccess(rtMsg, requestdata, responseData);
                        }
                    }, true, false);
        }
    }

    /**
     * A null argument clears the saved application, so getUserModel returns null afterwards. Any
     * failure while saving is ignored.
     */
    public void saveApplyInfo(UserModel apply) {
        // Exceptions from the JSON conversion or the preference write are swallowed here, so
        // callers such as applyTalker cannot tell whether the profile was saved.
        try {
            if(apply == null){
                AppSettings.removePreference("APPLY_INFO");
            }else {
                AppSettings.setPreferenceString("APPLY_INFO", JSONUtils.toJson(apply));
            }
        } catch (Throwable e) {

        }
    }

}
