/*
 * Client-side account operations: profile edits, follow and block actions, ranking and list
 * queries, device-token and presence reporting, and avatar uploads. Most request methods read the
 * logged-in user from UserSession and return silently when there is none. Otherwise they build a
 * Wire request with the common base info and the user's uid, and send it to an "account.*" service
 * through RpcClient. Replies go to a separate callback or task object, or to an inline
 * RpcCallbackBase that answers through EventDispatcher event ids (24, 25, 29) or through local
 * broadcast Intents. The avatar flow chains updateAvatar, uploadPendingPhotos and
 * uploadAvatarFile, which runs the upload on an AsyncTask and then hands the result to the message
 * service.
 */
package com.braranor.pixy.biz.service.follow;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.app.account.proto.AddChannelAdminRequest;
import com.braranor.pixy.app.account.proto.BlockRequest;
import com.braranor.pixy.app.account.proto.DelChannelAdminRequest;
import com.braranor.pixy.app.account.proto.FollowRequest;
import com.braranor.pixy.app.account.proto.GetBlockListRequest;
import com.braranor.pixy.app.account.proto.GetChannelAdminListRequest;
import com.braranor.pixy.app.account.proto.GetChatRoomPayerRankListRequest;
import com.braranor.pixy.app.account.proto.GetChatRoomPayerRankListResponse;
import com.braranor.pixy.app.account.proto.GetFollowerListRequest;
import com.braranor.pixy.app.account.proto.GetFollowingListRequest;
import com.braranor.pixy.app.account.proto.GetGlobalBroadcastMessageRequest;
import com.braranor.pixy.app.account.proto.GetGlobalBroadcastMessageResponse;
import com.braranor.pixy.app.account.proto.GetPayerRankListRequest;
import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.LogoutRequest;
import com.braranor.pixy.app.account.proto.PayerPB;
import com.braranor.pixy.app.account.proto.RewardPayRequest;
import com.braranor.pixy.app.account.proto.RewardPayResponse;
import com.braranor.pixy.app.account.proto.SearchUserRequest;
import com.braranor.pixy.app.account.proto.SetFollowNotifyRequest;
import com.braranor.pixy.app.account.proto.SetLiveNotifyRequest;
import com.braranor.pixy.app.account.proto.UnBlockRequest;
import com.braranor.pixy.app.account.proto.UnFollowRequest;
import com.braranor.pixy.app.account.proto.UpdateAvatarRequest;
import com.braranor.pixy.app.account.proto.UpdateDeviceTokenRequest;
import com.braranor.pixy.app.account.proto.UpdateDeviceTokenResponse;
import com.braranor.pixy.app.account.proto.UpdateGenderRequest;
import com.braranor.pixy.app.account.proto.UpdateLiveLangRequest;
import com.braranor.pixy.app.account.proto.UpdateNameRequest;
import com.braranor.pixy.app.account.proto.UpdateProfessionRequest;
import com.braranor.pixy.app.account.proto.UpdateRelationStatusRequest;
import com.braranor.pixy.app.account.proto.UpdateSignatureRequest;
import com.braranor.pixy.app.account.proto.UpdateUserProfileRequest;
import com.braranor.pixy.app.account.proto.UpdateWhatsAppRequest;
import com.braranor.pixy.app.account.proto.UploadUserActiveStatusRequest;
import com.braranor.pixy.app.account.proto.UserAlbumPB;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.ProfileEditBase;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.profile.AddChannelAdminCallback;
import com.braranor.pixy.biz.service.profile.BlockUserCallback;
import com.braranor.pixy.biz.service.profile.DelChannelAdminCallback;
import com.braranor.pixy.biz.service.profile.FollowUserCallback;
import com.braranor.pixy.biz.service.profile.GetBlockListCallback;
import com.braranor.pixy.biz.service.profile.GetChannelAdminListCallback;
import com.braranor.pixy.biz.service.profile.GetFollowerListCallback;
import com.braranor.pixy.biz.service.profile.GetFollowingListCallback;
import com.braranor.pixy.biz.service.profile.GetPayerRankListCallback;
import com.braranor.pixy.biz.service.profile.GetUserByUidCallback;
import com.braranor.pixy.biz.service.profile.LogoutCallback;
import com.braranor.pixy.biz.service.profile.SearchUserCallback;
import com.braranor.pixy.biz.service.profile.SetFollowNotifyTask;
import com.braranor.pixy.biz.service.profile.SetLiveNotifyTask;
import com.braranor.pixy.biz.service.profile.UnBlockTask;
import com.braranor.pixy.biz.service.profile.UnFollowTask;
import com.braranor.pixy.biz.service.profile.UpdateAvatarTask;
import com.braranor.pixy.biz.service.profile.UpdateBirthdayTask;
import com.braranor.pixy.biz.service.profile.UpdateBroadcastInfoTask;
import com.braranor.pixy.biz.service.profile.UpdateGenderTask;
import com.braranor.pixy.biz.service.profile.UpdateLiveLangTask;
import com.braranor.pixy.biz.service.profile.UpdateNameTask;
import com.braranor.pixy.biz.service.profile.UpdatePhoneTask;
import com.braranor.pixy.biz.service.profile.UpdateProfessionTask;
import com.braranor.pixy.biz.service.profile.UpdateRelationStatusTask;
import com.braranor.pixy.biz.service.profile.UpdateSignatureTask;
import com.braranor.pixy.biz.service.profile.UpdateUserTagsCallback;
import com.braranor.pixy.biz.service.profile.UpdateWhatsAppIdCallback;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.MessageParser;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.MediaUploader;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements UserStateCallback, so every public method is reached through that interface. Several
 * method names do not match their request; for example, setStateEnabled fetches the block list and
 * favoriteUser fetches global broadcast messages. Go by the service name passed to RpcClient when
 * tracing a call.
 */
public class AccountApiImpl implements UserStateCallback {

    /**
     * The profile model being edited on a profile screen. It is written only by setEditingUser and
     * read by getEditingUser and by uploadAvatar's post-upload step. It stays null until
     * setEditingUser is called, and this class keeps the caller's reference rather than a copy.
     */
    private UserModel userModel;

    /**
     * Wraps a payload with its status and error code so every event sent from this class has the
     * same ServiceResult shape.
     */
    private ServiceResult createResult(Object result, int status, int errorCode) {
        ServiceResult serviceResult = new ServiceResult(result,status,errorCode);
        return serviceResult;
    }


    /**
     * Sends an event with no payload and a status fixed at -1. Listeners therefore see only the
     * error code to tell this case apart.
     */
    private void postResult(int eventId, int errorCode) {
        EventDispatcher.getInstance().dispatch(eventId, createResult(null, -1, errorCode));
    }

    private void postResultWithData(int eventId, Object result, int status, int errorCode) {
        EventDispatcher.getInstance().dispatch(eventId, createResult(result, status, errorCode));
    }

    /**
     * The shared failure path for the inline callbacks. The event carries both status and error
     * code -1, e.g. postFailure(25) dispatches event 25 with ServiceResult(null, -1, -1).
     */
    private void postFailure(int eventId) {
        postResult(eventId, -1);
    }

    /**
     * Builds a per-login SharedPreferences key by appending the current login id to a fixed
     * prefix, so each account on the device keeps its own submit time. Returns null with no user,
     * and callers test for an empty key before using it.
     */
    private String profileSubmitTimeKey() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            return "SubmitProfileTime" + currentUser.getLoginId();
        }
        return null;
    }

    /**
     * The counterpart key for when the submitted profile was accepted. It follows the same
     * per-login scheme and also returns null without a user.
     */
    private String profilePassTimeKey() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            return "SubmitProfilePassTime" + currentUser.getLoginId();
        }
        return null;
    }

    // sends the uploaded avatar url to the account server
    private void sendAvatarUrl(String avatarUrl) {
        // Without a logged-in user there is no uid to put in the request, so nothing is sent. The
        // new URL is passed to UpdateAvatarTask so the reply handler knows which value was stored.
        final CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        UpdateAvatarRequest.Builder builder = new UpdateAvatarRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.avatar_url(avatarUrl);
        builder.uid(currentUser.getUserId());

        // The same service name and third argument (10) as the other profile calls in this class.
        // Only the callback differs.
        RpcClient.sendRpcDefault("account.updateAvatar",
                builder.build().toByteArray(),
                10,
                new UpdateAvatarTask(avatarUrl));
    }

    /**
     * The upload is attempted only while the user's pending-upload flag is set. At this point the
     * stored avatar URL holds a local file path, because updateAvatar saved one there before
     * calling this.
     */
    @Override
    public void uploadPendingPhotos() {
        final CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        boolean uploadAvatar = currentUser.isNeedUploadAvatar();
        if (uploadAvatar) {
            String localAvatarPath = currentUser.getAvatarUrl();
            // An empty stored path returns without clearing the flag, so the flag stays set and a
            // later call will check again.
            if (TextUtils.isEmpty(localAvatarPath)) {
                return;
            }
            uploadAvatarFile(localAvatarPath);
        }
    }

    /**
     * Reports an active status value for the current user. The null callback means no reply is
     * read, so a failed report is neither retried nor surfaced. activate() calls this with 1 on
     * each tick.
     */
    @Override
    public void changeState(int status) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UploadUserActiveStatusRequest.Builder builder = new UploadUserActiveStatusRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.active_status(status);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.uploadUserActiveStatus",
                builder.build().toByteArray(),
                10,
                null);
    }

    /**
     * Birthday goes through the general updateUserProfile service with only the three birth fields
     * set. The values are handed to UpdateBirthdayTask so its reply handling can apply them.
     */
    @Override
    public void updateBirthday(int year, int month, int day) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateUserProfileRequest.Builder builder = new UpdateUserProfileRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.birthYear(year);
        builder.birthMonth(month);
        builder.birthDay(day);
        RpcClient.sendRpcDefault("account.updateUserProfile",
                builder.build().toByteArray(), 10,
                new UpdateBirthdayTask(year, month, day));
    }

    /**
     * Requests one page of the current user's block list; the page index and size go to the server
     * unchanged. isLoadMore is not sent and is only carried to GetBlockListCallback.
     */
    @Override
    public void setStateEnabled(int page_index, int page_size, boolean isLoadMore) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        GetBlockListRequest.Builder builder = new GetBlockListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.page_index(page_index);
        builder.page_size(page_size);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.getBlockList",
                builder.build().toByteArray(),
                10,
                new GetBlockListCallback(isLoadMore));
    }

    /**
     * Updates the current user's gender on the server.
     */
    @Override
    public void updateGender(int gender, boolean isFirstPopUp) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateGenderRequest.Builder builder = new UpdateGenderRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.gender(gender);
        builder.uid(currentUser.getUserId());
        // The request field is an integer, so the flag is sent as 1 for true and 0 for false.
        builder.is_first_pop_up(isFirstPopUp ? 1 : 0);
        RpcClient.sendRpcDefault("account.updateGender",
                builder.build().toByteArray(), 10,
                new UpdateGenderTask(gender));
    }

    /**
     * A plain user lookup; -1 is passed as the last conversation state and reaches
     * GetUserByUidCallback unchanged.
     */
    @Override
    public void requestUserInfo(long uid) {
        getUserAccountByUid(uid, -1);
    }

    /**
     * Fetches one account by uid through the retrying sender. The last conversation state is not
     * sent and only travels to the callback.
     */
    @Override
    public void getUserAccountByUid(long uid, int lastConversationState) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // True when the looked-up uid is the logged-in user's own id. It is passed as the first
        // boolean argument of sendRpcWithRetry, while getPayerRankList, rewardPay and the other
        // retrying calls pass true there.
        boolean isMain = uid == currentUser.getUserId();

        GetUserAccountPBByUidRequest.Builder builder = new GetUserAccountPBByUidRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcWithRetry("account.getUserAccountPBByUid",
                builder.build().toByteArray(),
                10,
                new GetUserByUidCallback(lastConversationState), isMain, false);
    }

    /**
     * Sends the same getPayerRankList request as getPayerRankList below, but through the default
     * sender with GetPayerRankListCallback. getPayerRankList uses the retrying sender and answers
     * on event 25.
     */
    @Override
    public void setUserStateWithFlag(long uid, int page, int pageSize, boolean isLoadMore) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        GetPayerRankListRequest.Builder reqBuilder = new GetPayerRankListRequest.Builder();
        reqBuilder.baseinfo(HelperFunc.buildRequestBase());
        reqBuilder.page_index(page);
        reqBuilder.page_size(pageSize);
        reqBuilder.targetUid(uid);
        reqBuilder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.getPayerRankList",
                reqBuilder.build().toByteArray(),
                10,
                new GetPayerRankListCallback(uid, isLoadMore));
    }

    /**
     * Requests one page of the following list of the given uid, which may be another user. The
     * uid, isLoadMore and res values are kept in GetFollowingListCallback for handling the reply.
     */
    @Override
    public void setUserStateFull(long uid, int page_index, int page_size, boolean isLoadMore, int res) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        GetFollowingListRequest.Builder builder = new GetFollowingListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.page_index(page_index);
        builder.page_size(page_size);
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.getFollowingList",
                builder.build().toByteArray(),
                10,
                new GetFollowingListCallback(uid, isLoadMore, res));
    }

    /**
     * Must be called before uploadAvatar finishes, because that method writes the uploaded URL
     * into this model.
     */
    @Override
    public void setEditingUser(UserModel model) {
        this.userModel = model;
    }

    /**
     * Sends a diamond reward from the current user to another uid. The result arrives on event 29
     * with the server's ret as status.
     */
    @Override
    public void rewardPay(Long uid, Long count) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        RewardPayRequest.Builder builder = new RewardPayRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.to_uid(uid);
        builder.diamond_amount(count);
        // A fresh random UUID is drawn per call. The request bytes are built once before sending,
        // so any retries by sendRpcWithRetry carry the same operate_id, while two separate calls
        // never share one.
        builder.operate_id(UUID.randomUUID().toString());

        RpcClient.sendRpcWithRetry("account.rewardPay",
                builder.build().toByteArray(),
                10,
                new RpcCallbackBase() {
                    @Override
                    public void ResponseFail(int category, String serviceName, String sequence, byte[] abstractBuf) {
                        super.ResponseFail(category, serviceName, sequence, abstractBuf);
                        postFailure(29);
                    }

                    @Override
                    public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                        super.ResponseSuccess(serviceName, abstractBuf, bodyBuf);
                        // A body that fails to parse becomes a failure event, so each reply
                        // produces exactly one event 29, either parsed or failed.
                        try {
                            RewardPayResponse response = MessageParser.parseFrom(
                                    bodyBuf, RewardPayResponse.class);
                            // The error code is -1 on the success path as well, so listeners read
                            // the outcome from the status, which holds the server's ret.
                            ServiceResult serviceResult = new ServiceResult(response,
                                    response.ret, -1);
                            EventDispatcher.getInstance().dispatch(29,
                                    serviceResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure(29);
                        }

                    }
                }, true, false);
    }

    /**
     * Only an existing local file is accepted. An empty path or a missing file returns silently,
     * leaving the stored avatar and flag as they were.
     */
    @Override
    public void updateAvatar(String path) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            currentUser.setAvatarUrl(path);
            // Sets the pending-upload flag and saves the session before uploadPendingPhotos() reads
            // it. The flag is cleared only after a successful upload, so it can try again later.
            currentUser.setNeedUploadAvatar(true);
            UserSession.saveCurrentUser(currentUser);
            uploadPendingPhotos();
        }
    }

    /**
     * Searches users by keyword one page at a time. The keyword is also kept in
     * SearchUserCallback, together with isLoadMore, for handling the reply.
     */
    @Override
    public void setUserStateByKey(String keyword, int page_index, int page_size, boolean isLoadMore) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        SearchUserRequest.Builder builder = new SearchUserRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.keyword(keyword);
        builder.page_index(page_index);
        builder.page_size(page_size);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.searchUser",
                builder.build().toByteArray(),
                10,
                new SearchUserCallback(keyword, isLoadMore));
    }

    /**
     * Fetches the payer ranking of a chat room. The uid argument is sent as the request's uid as
     * given, not replaced with the logged-in user's id; the session is only checked for being
     * present.
     */
    @Override
    public void requestSpeechPayerRank(String chid, long uid, int page_index, int page_size, boolean isLoadMore) {
        if (UserSession.getCurrentUser() == null) {
            return;
        }
        // One Intent is created per call and captured by the callback, which adds the channel,
        // return code, list and load-more extras to it before broadcasting.
        final Intent intent = new Intent("action_get_speech_list_payerrank");
        intent.putExtra("channel", chid);
        GetChatRoomPayerRankListRequest.Builder builder = new GetChatRoomPayerRankListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.page_index(page_index);
        builder.page_size(page_size);
        builder.uid(uid);
        builder.chid(chid);
        RpcClient.sendRpcWithRetry("account.getChatRoomPayerRankList",
                builder.build().toByteArray(),
                10,
                new RpcCallbackBase() {
                    // The extra name under which every outcome is reported: the RPC category on
                    // failure, 2 for a null or unparseable body, or the server's ret otherwise.
                    private String retCodeKey = "retCode";

                    @Override
                    public void ResponseFail(int category, String serviceName, String sequence, byte[] abstractBuf) {
                        // The failure category is stored as the return code, and the broadcast is
                        // sent with -1.
                        intent.putExtra(retCodeKey, category);
                        sendLocalBroadcastWithData(intent, retCodeKey, -1);
                    }

                    @Override
                    public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                        try {
                            GetChatRoomPayerRankListResponse response = new Wire().parseFrom(bodyBuf,
                                    GetChatRoomPayerRankListResponse.class);
                            // A null parse result is reported as return code 2 with the same -1
                            // broadcast used for exceptions.
                            if (response == null) {
                                intent.putExtra(retCodeKey, 2);
                                sendLocalBroadcastWithData(intent, retCodeKey, -1);
                                return;
                            }
                            int returnCode = response.ret;
                            intent.putExtra(retCodeKey, returnCode);
                            // Only ret 0 builds the list; any other ret is broadcast with -1 and
                            // no list extra.
                            if (returnCode == 0) {
                                ArrayList<ContributionItem> arraylist = new ArrayList<ContributionItem>();
                                if (response.payerList != null) {
                                    // Each payer is cached through UserLevels before its item is
                                    // built. A payer whose userAccount is null throws here, and
                                    // the catch reports return code 2 for the whole page.
                                    for (PayerPB p : response.payerList) {
                                        UserLevels.saveUser(UserModel.getUserModelByPb(p));
                                        // Each entry keeps only the payer's uid and star_sum;
                                        // other account fields reach the UI only through the
                                        // UserLevels cache above.
                                        ContributionItem item = new ContributionItem(p.userAccount.uid, p.star_sum);

                                        if (p.userAccount.user_relationship == null) {
                                            AZusLog.e("getPayerList", "relation is null");
                                        } else {
                                            AZusLog.e("getPayerList", "isfollowing user: " + p.userAccount.user_relationship.is_following);
                                        }
                                        arraylist.add(item);
                                    }
                                }
                                // The list is attached even when empty, e.g. a null payerList with
                                // ret 0 broadcasts an empty list with status 0.
                                intent.putParcelableArrayListExtra("key_data_contribution_list", arraylist);
                                intent.putExtra("key_load_more", isLoadMore);
                                sendLocalBroadcastWithData(intent, retCodeKey, 0);
                            } else {
                                sendLocalBroadcastWithData(intent, retCodeKey, -1);
                            }
                        } catch (Exception e) {
                            intent.putExtra(retCodeKey, 2);
                            sendLocalBroadcastWithData(intent, retCodeKey, -1);
                        }
                    }
                }, true, false);
    }

    /**
     * Uploads an image for the profile editor and writes the resulting URL into the editing model;
     * unlike uploadAvatarFile, it does not touch the session or notify the server. The upload runs
     * on the AsyncTask background thread, and the result is handled in onPostExecute on the main
     * thread.
     */
    @Override
    public void uploadAvatar(String resultUrl, final ProfileEditBase refreshCallback) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                return uploadInBackground((String[]) params);
            }

            private Object uploadInBackground(String[] params) {
                String s = "";
                // Tries at most three times and stops at the first non-empty result. If the second
                // attempt returns a URL, the loop ends with i at 2 and no third call is made;
                // three empty results leave s as "".
                for (int i = 3; i > 0 && TextUtils.isEmpty(s); i--) {
                    s = MediaUploader.uploadImage(ServerUrls.avatarUploadUrl + "back/image/upload", resultUrl);
                }
                return s;

            }

            @Override
            protected void onPostExecute(Object result) {
                onPostUpload((String) result);

            }

            protected void onPostUpload(String avatarUrl) {

                // A null upload result becomes "", so a failed upload clears the editing model's
                // avatar URL instead of leaving it null.
                if (null == avatarUrl) {
                    avatarUrl = "";
                }
                // getEditingUser() must have been set through setEditingUser before this runs, or
                // this line throws.
                getEditingUser().setAvatarUrl(avatarUrl);
                // update profile page
                PixyApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCallback.refreshProfile();
                    }
                });
            }
        }.execute(new String[0]);

    }

    /**
     * Runs only when oldPath is exactly the stored avatar URL; a different value changes nothing.
     * A null oldPath throws, because equals is called on it.
     */
    @Override
    public void setUserPair(String oldPath, String newPath) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String origurl = currentUser.getAvatarUrl();
        if (oldPath.equals(origurl)) {
            // The session is saved and the cached file moved under the new key before the server
            // is told, so local state already points at newPath when sendAvatarUrl sends it.
            currentUser.setAvatarUrl(newPath);
            UserSession.saveCurrentUser(currentUser);
            FileCacheStore.migrateFile(oldPath, newPath);

            sendAvatarUrl(newPath);
        }
    }

    /**
     * A null or empty tag list returns before the session is read, so no request can clear the
     * tags.
     */
    @Override
    public void updateTags(List<Integer> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // Tags share the updateUserProfile service with birthday, phone and broadcast info, and
        // only the tag field is set here.
        UpdateUserProfileRequest.Builder builder = new UpdateUserProfileRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.tag(tags);
        RpcClient.sendRpcDefault("account.updateUserProfile",
                builder.build().toByteArray(),
                10,
                new UpdateUserTagsCallback(tags));
    }

    /**
     * Turns live notifications on or off for the current user. The chosen value is kept in
     * SetLiveNotifyTask for handling the reply.
     */
    @Override
    public void setUserEnabled(boolean enable) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        SetLiveNotifyRequest.Builder builder = new SetLiveNotifyRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.on(enable);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.setLiveNotify", builder.build().toByteArray(),
                10,
                new SetLiveNotifyTask(enable));
    }

    /**
     * Sends the logout request only. Any local session teardown is left to LogoutCallback.
     */
    @Override
    public void logout() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        LogoutRequest.Builder logoutRequestbuilder = new LogoutRequest.Builder();
        logoutRequestbuilder.baseinfo(HelperFunc.buildRequestBase()) ;
        logoutRequestbuilder.uid(currentUser.getUserId()) ;
        RpcClient.sendRpcDefault("account.logout", logoutRequestbuilder.build().toByteArray() ,
                10,
                new LogoutCallback());
    }

    /**
     * Sends the new relation status; the same value is kept in UpdateRelationStatusTask for
     * handling the reply.
     */
    @Override
    public void updateRelationStatus(long state) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateRelationStatusRequest.Builder builder = new UpdateRelationStatusRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.relation_status(state);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.updateRelationStatus", builder.build().toByteArray(),
                10,
                new UpdateRelationStatusTask(state));
    }

    /**
     * Follows a user, with res carried to FollowUserCallback.
     */
    @Override
    public void followUser(long uid, int res) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // The follow request is sent only when the contact service does not list the user as
        // blocked. Otherwise the callback gets the timeout path, and no request is made.
        if (!ServiceManager.getInstance().getContactService().isBlocked(uid)) {
            FollowRequest.Builder builder = new FollowRequest.Builder();
            builder.baseinfo(HelperFunc.buildRequestBase());
            builder.target_uid(uid);
            builder.uid(currentUser.getUserId());
            RpcClient.sendRpcDefault("account.follow", builder.build().toByteArray(),
                    10,
                    new FollowUserCallback(uid, res));
        } else {
            // A callback is built only to report a timeout, so listeners of a blocked uid get the
            // same result as an unanswered request.
            new FollowUserCallback(uid, res).notifyTimeout();
        }
    }

    /**
     * The retrying variant of the payer rank query. Success and failure both answer on event 25.
     */
    @Override
    public void getPayerRankList(long uid, int page, int pageSize, boolean isLoadMore) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        GetPayerRankListRequest.Builder builder = new GetPayerRankListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.page_index(page);
        builder.page_size(pageSize);
        builder.targetUid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcWithRetry("account.getPayerRankList", builder.build().toByteArray(),
                10,
                new RpcCallbackBase() {
                    @Override
                    public void ResponseFail(int category, String serviceName, String sequence, byte[] abstractBuf) {
                        super.ResponseFail(category, serviceName, sequence, abstractBuf);
                        postFailure(25);
                    }

                    @Override
                    public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                        super.ResponseSuccess(serviceName, abstractBuf, bodyBuf);
                        try {
                            GetPayerRankListResponse response = MessageParser.parseFrom(
                                    bodyBuf, GetPayerRankListResponse.class);
                            ServiceResult serviceResult = new ServiceResult(response,
                                    response.ret, -1);
                            // The requested uid is attached to the result so a listener of event
                            // 25 can tell which user's ranking it received.
                            serviceResult.put("KEY_USER_ID", Long.valueOf(uid));
                            EventDispatcher.getInstance().dispatch(25,
                                    serviceResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure(25);
                        }

                    }
                }, true, false);
    }

    /**
     * Requests one page of the followers of the given uid; the arguments are kept in
     * GetFollowerListCallback just as in setUserStateFull.
     */
    @Override
    public void removeUserStateFull(long uid, int page_index, int page_size, boolean isLoadMore, int res) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        GetFollowerListRequest.Builder builder = new GetFollowerListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.page_index(page_index);
        builder.page_size(page_size);
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.getFollowerList",
                builder.build().toByteArray(),
                10,
                new GetFollowerListCallback(uid, isLoadMore, res));
    }

    /**
     * Submits the profile fields from the given model in one updateUserProfile request: avatar,
     * bio, voice demo and its duration, cover and album.
     */
    @Override
    public void submitBroadcastInfo(UserModel model) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateUserProfileRequest.Builder builder = new UpdateUserProfileRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.avatar(model.getAvatarUrl());
        builder.bio(model.getSignature());
        builder.voiceDemo(model.getVoice_demo());
        // The duration is narrowed to int because the request field is an int.
        builder.voiceDemoDuration((int) model.getVoiceDemoDuration());
        builder.cover(model.getCover());
        List<UserAlbumPB> userAlbumPbList = new ArrayList<UserAlbumPB>();
        List<String> albumList = model.getAlbumList();
        // A null album list still sends an empty album, so every call sets the album field; each
        // URL becomes one UserAlbumPB in list order.
        if (albumList != null) {
            for (String imgUrl : albumList) {
                UserAlbumPB.Builder albumPBBuilder = new UserAlbumPB.Builder();
                albumPBBuilder.imgUrl(imgUrl);
                userAlbumPbList.add(albumPBBuilder.build());
            }
        }
        builder.album(userAlbumPbList);
        RpcClient.sendRpcDefault("account.updateUserProfile",
                builder.build().toByteArray(),
                10,
                new UpdateBroadcastInfoTask());
    }

    /**
     * Sends the new nickname; the key is kept in UpdateNameTask for handling the reply.
     */
    @Override
    public void updateNickName(String key) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateNameRequest.Builder builder = new UpdateNameRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase()) ;
        builder.name(key) ;
        builder.uid(currentUser.getUserId()) ;
        RpcClient.sendRpcDefault("account.updateName", builder.build().toByteArray() ,
                10,
                new UpdateNameTask(key) );
    }

    // reports the active status every minute while an activity is resumed
    @Override
    public void activate() {
        // Each call reports status 1 and schedules another call 60,000 ms later on the work
        // handler. The chain ends on the first tick that finds no resumed activity. Calling
        // activate again while a chain is running starts a second chain, doubling the reports.
        if (!BaseActivity.isNoActivityResumed()) {
            changeState(1);
            HandlerPool.getWorkHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activate();
                }
            }, 1000 * 60);
        }
    }

    /**
     * Follows with res -1, the same default as requestUserInfo's conversation state.
     */
    @Override
    public void followUser(long uid) {
        followUser(uid, -1);
    }

    /**
     * Sets the follow-notify flag for one followed user; the flag is sent unchanged as
     * live_notify.
     */
    @Override
    public void hasUserFlag(long uid, int flag) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        SetFollowNotifyRequest.Builder builder = new SetFollowNotifyRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.live_notify(flag);
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.setFollowNotify", builder.build().toByteArray(),
                10,
                new SetFollowNotifyTask(uid, flag));
    }

    /**
     * Sends the new signature; the text is kept in UpdateSignatureTask for handling the reply.
     */
    @Override
    public void updateSignature(String signature) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateSignatureRequest.Builder builder = new UpdateSignatureRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.signature(signature);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.updateSignature", builder.build().toByteArray(),
                10,
                new UpdateSignatureTask(signature));
    }

    /**
     * Returns null until setEditingUser has been called.
     */
    @Override
    public UserModel getEditingUser() {
        return userModel;
    }

    /**
     * Unfollows the target uid; the uid is kept in UnFollowTask for handling the reply.
     */
    @Override
    public void unfollow(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UnFollowRequest.Builder builder = new UnFollowRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.unFollow",
                builder.build().toByteArray(),
                10,
                new UnFollowTask(uid));
    }

    /**
     * Sends the new profession; the key is kept in UpdateProfessionTask.
     */
    @Override
    public void updateProfession(String key) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UpdateProfessionRequest.Builder builder = new UpdateProfessionRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase()) ;
        builder.profession(key) ;
        builder.uid(currentUser.getUserId()) ;
        RpcClient.sendRpcDefault("account.updateProfession", builder.build().toByteArray() ,
                10,
                new UpdateProfessionTask(key) );
    }

    /**
     * Blocks the target uid on the server. Whether the contact service's block list changes
     * depends on BlockUserCallback.
     */
    @Override
    public void blockUser(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        BlockRequest.Builder builder = new BlockRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.block",
                builder.build().toByteArray(),
                10,
                new BlockUserCallback(uid));
    }

    /**
     * Registers the push token for the current user, skipping the request when nothing changed.
     */
    @Override
    public void updateDeviceToken(final String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        final long userId = currentUser.getUserId();
        // The last token the server accepted for this uid, as stored by PushHelper.
        String lastToken = PushHelper.getStoredValue(userId);
        if (deviceToken.equals(lastToken)) {
            return;//if equal do not update
        } else {
            UpdateDeviceTokenRequest.Builder builder = new UpdateDeviceTokenRequest.Builder();
            // The app and device type codes are fixed constants for every request from this class.
            builder.app_type(0);
            builder.device_token(deviceToken) ;
            builder.uid(currentUser.getUserId()) ;
            builder.device_type(1) ;
            // The OS version is sent as the SDK level in decimal, e.g. API level 30 is sent as
            // "30".
            builder.osversion(String.valueOf(Build.VERSION.SDK_INT)) ;
            builder.baseinfo(HelperFunc.buildRequestBase()) ;

            RpcClient.sendRpcDefault(
                    "account.updateDeviceToken", builder.build().toByteArray() ,
                    10,
                    new RpcCallbackBase() {
                        public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                            try {
                                int returnCode = new Wire().parseFrom(bodyBuf,
                                        UpdateDeviceTokenResponse.class).ret;
                                AZusLog.d("GCMIntentService", "UpdateDeviceTokenResponse returnCode = " + returnCode);

                                // The token is stored only after ret 0. A rejected or failed
                                // update leaves the old value, so the next call with the same
                                // token sends it again.
                                if (returnCode == 0) {
                                    PushHelper.putStoredValue(userId, deviceToken);
                                }
                            } catch (Throwable e) {
                                AZusLog.e("GCMIntentService", "UpdateDeviceTokenResponse exception!");
                            }
                        }
                    });
        }

    }

    /**
     * Reports whether a profile submission is still waiting, by comparing the two per-login
     * timestamps. Without a user, both keys are null and the answer is false.
     */
    @Override
    public boolean isBroadcastInfoPending() {
        String submitTimeKey = profileSubmitTimeKey();
        String passTimeKey = profilePassTimeKey();
        if (TextUtils.isEmpty(submitTimeKey) || TextUtils.isEmpty(passTimeKey)) {
            return false;
        }

        // A missing value reads as 0. For example, submit 1000 with no pass value gives 0 < 1000,
        // so it is pending; submit 1000 with pass 1000 is not.
        long submitTime = SessionStorage.getInstance().getDeviceInfo().getLong(submitTimeKey, 0L);
        long passTime = SessionStorage.getInstance().getDeviceInfo().getLong(passTimeKey, 0L);

        if (passTime < submitTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unblocks the target uid; the uid is kept in UnBlockTask for handling the reply.
     */
    @Override
    public void unblockUser(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UnBlockRequest.Builder builder = new UnBlockRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.unBlock",
                builder.build().toByteArray(),
                10,
                new UnBlockTask(uid));
    }

    /**
     * Sends the live language. Unlike the other update tasks, UpdateLiveLangTask receives no
     * argument, so the value is not handed on to the reply handler.
     */
    @Override
    public void updateLiveLang(String key) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        UpdateLiveLangRequest.Builder builder = new UpdateLiveLangRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.live_lang(key);

        RpcClient.sendRpcDefault("account.updateLiveLang", builder.build().toByteArray(),
                10,
                new UpdateLiveLangTask());
    }

    /**
     * Adds the target uid as a channel admin of the current user's channel; the uid is kept in
     * AddChannelAdminCallback.
     */
    @Override
    public void addAdmin(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        AddChannelAdminRequest.Builder builder = new AddChannelAdminRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.addChannelAdmin",
                builder.build().toByteArray(),
                10,
                new AddChannelAdminCallback(uid));
    }

    /**
     * The phone number shares the updateUserProfile service with only the phone field set.
     */
    @Override
    public void updatePhone(String phone) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        UpdateUserProfileRequest.Builder builder = new UpdateUserProfileRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.phone(phone);
        RpcClient.sendRpcDefault("account.updateUserProfile",
                builder.build().toByteArray(),
                10,
                new UpdatePhoneTask(phone));
    }

    /**
     * Removes the target uid as channel admin; the uid is kept in DelChannelAdminCallback.
     */
    @Override
    public void removeAdmin(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        DelChannelAdminRequest.Builder builder = new DelChannelAdminRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("account.delChannelAdmin",
                builder.build().toByteArray(),
                10,
                new DelChannelAdminCallback(uid));
    }

    /**
     * Sends the WhatsApp id; the value is kept in UpdateWhatsAppIdCallback for handling the reply.
     */
    @Override
    public void updateWhatsAppId(String id) {
        final CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        UpdateWhatsAppRequest.Builder builder = new UpdateWhatsAppRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.whats_app_id(id);

        RpcClient.sendRpcDefault("account.updateWhatsApp", builder.build().toByteArray(),
                10,
                new UpdateWhatsAppIdCallback(id));
    }

    /**
     * Requests the channel admin list of the target uid. The callback gets no arguments, so the
     * reply alone says whose list it is.
     */
    @Override
    public void requestAdminList(long uid) {
        final CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        GetChannelAdminListRequest.Builder builder = new GetChannelAdminListRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        builder.target_uid(uid);
        RpcClient.sendRpcDefault("account.getChannelAdminList", builder.build().toByteArray(),
                10,
                new GetChannelAdminListCallback());
    }
    /**
     * Uploads the local avatar file in the background with the same three-attempt loop as
     * uploadAvatar, then updates the session and notifies listeners through an
     * "action_updateavatar" broadcast.
     */
    public void uploadAvatarFile(String avatarUrl) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return uploadInBackground((String[]) params);
            }

            private Object uploadInBackground(String[] params) {
                String s = "";
                for (int i = 3; i > 0 && TextUtils.isEmpty(s); i--) {
                    s = MediaUploader.uploadImage(ServerUrls.avatarUploadUrl + "back/image/upload", avatarUrl);
                }
                return s;

            }

            @Override
            protected void onPostExecute(Object result) {
                onPostUpload((String) result);

            }

            protected void onPostUpload(String result) {
                if (null == result) {
                    result = "";
                }

                // A non-empty result is treated as the uploaded image's URL; an empty one means
                // all three attempts failed.
                if (!TextUtils.isEmpty(result)) {
                    CurrentUser currentUser = UserSession.getCurrentUser();
                    String origurl = currentUser.getAvatarUrl();
                    // The session is changed only if the stored avatar is still the path that was
                    // uploaded. If updateAvatar stored a newer path meanwhile, this older upload
                    // does not clear the pending flag or report success.
                    if (avatarUrl.equals(origurl)) {
                        currentUser.setAvatarUrl(avatarUrl);
                        // Clearing the flag here is what stops uploadPendingPhotos from uploading
                        // the same file again.
                        currentUser.setNeedUploadAvatar(false);
                        UserSession.saveCurrentUser(currentUser);
                        Intent intent = new Intent("action_updateavatar");
                        intent.putExtra("retCode", 0);
                        LocalBroadcast.send(intent);
                    }
                    // The local path and the uploaded URL are handed to the message service
                    // whether or not the stored avatar still matched.
                    ServiceManager.getInstance().getMessageService().setUserPair(avatarUrl, result);
                } else {
                    // A failed upload broadcasts return code -1 and leaves the pending flag set
                    // for a later retry.
                    Intent intent = new Intent("action_updateavatar");
                    intent.putExtra("retCode", -1);
                    LocalBroadcast.send(intent);
                }


            }
        }.execute(new String[0]);
    }

    /**
     * The value is written as given under the current user's submit key. Without a logged-in user,
     * nothing is stored.
     */
    @Override
    public void setSyncTimestamp(long uid) {
        String key = profileSubmitTimeKey();
        if (!TextUtils.isEmpty(key)) {
            // Stores the argument under the submit key. isBroadcastInfoPending compares this against the pass
            // key.
            SessionStorage.getInstance().getDeviceInfo().putLong(key, uid);
        }
    }

    /**
     * Same scheme as setSyncTimestamp but for the pass key, and it is likewise skipped when there
     * is no logged-in user.
     */
    @Override
    public void setAckTimestamp(long uid) {
        String key = profilePassTimeKey();
        if (!TextUtils.isEmpty(key)) {
            // Stores the argument under the pass key. Once it is at least the submit value,
            // isBroadcastInfoPending returns false.
            SessionStorage.getInstance().getDeviceInfo().putLong(key, uid);
        }
    }

    /**
     * Fetches one account through the retrying sender, caches it in the account service and
     * reports on event 24.
     */
    @Override
    public void queryUserAccount(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        GetUserAccountPBByUidRequest.Builder builder = new GetUserAccountPBByUidRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.target_uid(uid);
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcWithRetry("account.getUserAccountPBByUid",
                builder.build().toByteArray(),
                10,
                new RpcCallbackBase() {
                    @Override
                    public void ResponseFail(int category, String serviceName, String sequence, byte[] abstractBuf) {
                        super.ResponseFail(category, serviceName, sequence, abstractBuf);
                        postFailure(24);
                    }

                    @Override
                    public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                        super.ResponseSuccess(serviceName, abstractBuf, bodyBuf);
                        try {
                            GetUserAccountPBByUidResponse response = MessageParser.parseFrom(
                                    bodyBuf, GetUserAccountPBByUidResponse.class);
                            // ret is a boxed value. A null ret throws inside the try and turns
                            // into postFailure(24) instead of a result event.
                            if (response.ret.intValue() == 0) {
                                UserModel userModel = UserModel.getUserModelByPb(response.user_account);
                                ServiceManager.getInstance().getAccountService().saveUser(userModel);
                                // When the fetched account is the logged-in user, the current
                                // session is saved again with the session manager's server time.
                                if(userModel != null && userModel.getUserId() == HelperFunc.getCurrentUserId()){
                                    UserSession.saveCurrentUser(SessionManager.getInstance().getServerTime());
                                }


                            }
                            // The result is dispatched for any ret, not only 0, with the status
                            // set to ret. Listeners must check the status before using the
                            // payload.
                            postResultWithData(24, response, response.ret.intValue(), -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure(24);
                        }

                    }
                }, true, false);
    }

    /**
     * Fetches global broadcast messages and reports them through an "action_get_globalmessage"
     * broadcast.
     */
    @Override
    public void favoriteUser(long full_id) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        GetGlobalBroadcastMessageRequest.Builder builder = new GetGlobalBroadcastMessageRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        // Zero leaves broadcast_id unset, so the request goes out without that field; any other
        // value is sent as given.
        if (full_id != 0) {

            builder.broadcast_id(full_id);
        }
        RpcClient.sendRpcWithRetry("account.getGlobalBroadcastMessage",
                builder.build().toByteArray(),
                10,
                new RpcCallbackBase() {
                    // Each call gets its own callback, and so its own Intent, to which the outcome
                    // extras are added.
                    private final Intent intent = new Intent("action_get_globalmessage");

                    @Override
                    public void ResponseFail(int category, String serviceName, String sequence, byte[] abstractBuf) {
                        super.ResponseFail(category, serviceName, sequence, abstractBuf);

                        // On failure the RPC category is broadcast as the return code.
                        intent.putExtra("retCode", category);
                        sendLocalBroadcast(intent);
                    }

                    @Override
                    public void ResponseSuccess(String serviceName, byte[] abstractBuf, byte[] bodyBuf) {
                        super.ResponseSuccess(serviceName, abstractBuf, bodyBuf);
                        try {
                            GetGlobalBroadcastMessageResponse response = new Wire().parseFrom(bodyBuf,
                                    GetGlobalBroadcastMessageResponse.class);
                            if (response == null) {
                                // A null parse result returns without broadcasting, so listeners
                                // get no answer for that request.
                                return;
                            }
                            int returnCode = response.ret;
                            intent.putExtra("retCode", returnCode);
                            if (returnCode == 0) {
                                // A null message_list makes this constructor throw. The catch then
                                // replaces the return code 0 already set with -1, and the
                                // broadcast below still goes out.
                                ArrayList arraylist = new ArrayList(response.message_list);
                                intent.putExtra("data", arraylist);
                            }

                        } catch (Exception e) {
                            intent.putExtra("retCode", -1);
                        }
                        // Reached after both a parsed reply and a caught exception, so every
                        // non-null response produces exactly one broadcast.
                        sendLocalBroadcast(intent);
                    }
                }, true, false);
    }
}
