package com.braranor.pixy.backend;

import com.braranor.pixy.app.errorcode.proto.EErrorcode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app's backend: the JSON sign-up and login endpoints under the login base
 * (user/signup/...). Each login issues a new token, the password of the TCP login; third-party
 * sign-ins are refused without the provider's token.
 */
final class Signup {
    static final int REGISTER_EMAIL = 1, REGISTER_FACEBOOK = 2, REGISTER_TWITTER = 3, REGISTER_INSTAGRAM = 4,
            REGISTER_SOMA = 5, REGISTER_GOOGLE = 6;
    private static final Random RANDOM = new Random();

    private Signup() {
    }

    static Map<String, Object> answer(State s, String action, Map<String, String> p) {
        synchronized (s) {
            long now = System.currentTimeMillis();
            String email = p.getOrDefault("email", "").trim().toLowerCase();
            Long uid = s.emails.get(email);
            State.User u = uid == null ? null : s.user(uid);
            switch (action) {
                case "checkemail":
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return ret(EErrorcode.SIGNUP_INVALID_EMAIL);
                    }
                    return u != null ? ret(EErrorcode.SIGNUP_ALREADY_REGISTERED) : ret(EErrorcode.OK);
                case "activebyemail": {
                    String password = p.getOrDefault("password", "");
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return ret(EErrorcode.SIGNUP_INVALID_EMAIL);
                    }
                    if (password.isEmpty()) {
                        return ret(EErrorcode.SIGNUP_INVALID_PASSWORD);
                    }
                    if (u != null) {
                        return ret(EErrorcode.SIGNUP_ALREADY_REGISTERED);
                    }
                    u = s.newUser(now);
                    u.email = email;
                    u.password = password;
                    u.registerType = REGISTER_EMAIL;
                    u.name = p.getOrDefault("name", "").trim();
                    u.avatar = p.getOrDefault("avatar", "");
                    s.emails.put(email, u.uid);
                    return active(s, u, now);
                }
                case "loginbyemail":
                    if (u == null) {
                        return ret(EErrorcode.SIGNUP_USER_NOT_EXISTS);
                    }
                    if (!u.password.equals(p.get("password"))) {
                        return ret(EErrorcode.PASSWORD_ERROR);
                    }
                    return login(s, u, now);
                case "forgetpasswd":
                    if (u == null) {
                        return ret(EErrorcode.SIGNUP_USER_NOT_EXISTS);
                    }
                    u.authCode = String.format("%06d", RANDOM.nextInt(1000000));
                    return ret(EErrorcode.OK);
                case "checkauthcode":
                    if (u == null) {
                        return ret(EErrorcode.SIGNUP_USER_NOT_EXISTS);
                    }
                    if (u.authCode == null) {
                        return ret(EErrorcode.SIGNUP_INVALID_AUTHENTICODE);
                    }
                    if (!u.authCode.equals(p.get("authcode"))) {
                        return ret(EErrorcode.SIGNUP_ERROR_INPUT_AUTHENTICODE);
                    }
                    u.authCode = null;
                    return login(s, u, now);
                case "resetpasswd": {
                    State.User r = s.user(parseLong(p.get("uid")));
                    if (r == null || r.token == null || !r.token.equals(p.get("token"))) {
                        return ret(EErrorcode.SIGNUP_INVALID_TOKEN);
                    }
                    if (p.getOrDefault("password", "").isEmpty()) {
                        return ret(EErrorcode.SIGNUP_INVALID_PASSWORD);
                    }
                    r.password = p.get("password");
                    return ret(EErrorcode.OK);
                }
                case "checkversion": {
                    Map<String, Object> v = checkVersion(s, now);
                    v.put("ret", 0);
                    return v;
                }
                case "activebyfacebook":
                    return thirdParty(s, "facebook", REGISTER_FACEBOOK, p, now);
                case "activebytwitter":
                    return thirdParty(s, "twitter", REGISTER_TWITTER, p, now);
                case "activebyinstagram":
                    return thirdParty(s, "instagram", REGISTER_INSTAGRAM, p, now);
                case "activebygoogle":
                    return thirdParty(s, "google", REGISTER_GOOGLE, p, now);
                case "activebysoma":
                    return thirdParty(s, "soma", REGISTER_SOMA, p, now);
                default:
                    return ret(EErrorcode.INVALID_PARAM);
            }
        }
    }

    /** A provider's sign-in: needs the provider's token; finds or makes the account of that identity. */
    private static Map<String, Object> thirdParty(State s, String provider, int registerType, Map<String, String> p, long now) {
        String token = p.getOrDefault("token", p.getOrDefault("accessToken", ""));
        if (token.isEmpty()) {
            return ret(EErrorcode.SIGNUP_INVALID_ACCESSTOKEN);
        }
        String openid = p.getOrDefault("openid", "");
        String identity = provider + ":" + (openid.isEmpty() ? token : openid);
        Long uid = s.providerAccounts.get(identity);
        State.User u = uid == null ? null : s.user(uid);
        if (u == null) {
            u = s.newUser(now);
            u.provider = identity;
            u.registerType = registerType;
            u.name = p.getOrDefault("nickname", "");
            u.avatar = p.getOrDefault("headimgurl", "");
            s.providerAccounts.put(identity, u.uid);
            return active(s, u, now);
        }
        return login(s, u, now);
    }

    private static Map<String, Object> login(State s, State.User u, long now) {
        if (u.banned) {
            return ret(EErrorcode.USER_FORBIDDEN);
        }
        u.token = s.newToken();
        return active(s, u, now);
    }

    /** ResponseBeanActive: the session (profile with the token) and the user's counters and settings. */
    private static Map<String, Object> active(State s, State.User u, long now) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("uid", u.uid);
        profile.put("token", u.token);
        profile.put("created", u.created);
        profile.put("region", u.region);
        profile.put("level", u.level);
        profile.put("avatar", u.avatar);
        profile.put("email", u.email == null ? "" : u.email);
        profile.put("name", u.name);
        profile.put("gender", u.gender);
        profile.put("profession", u.profession);
        profile.put("banEnd", 0);
        profile.put("cert", u.cert);
        profile.put("banLevel", 0);
        profile.put("isTalker", u.isTalker);
        profile.put("registerType", u.registerType);
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("following_count", u.following.size());
        stat.put("follower_count", u.followers.size());
        stat.put("video_count", s.videos.values().stream().filter(v -> v.owner == u.uid).count());
        // As CurrentUser.setUserStateBean reads them: all stars received, the diamond balance, the stars left.
        stat.put("stars", u.starIn);
        stat.put("diamond_out", u.diamonds);
        stat.put("transfer_in_star_sum", u.stars);
        stat.put("transfer_out_diamond_sum", u.diamondOut);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("vibrate", true);
        config.put("preview", true);
        config.put("muteUids", new ArrayList<>());
        config.put("mute", false);
        config.put("soundKey", "");
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("liveNotify", u.liveNotify ? 1 : 0);
        setting.put("genderSetTimes", u.genderSetTimes);
        Map<String, Object> out = ret(EErrorcode.OK);
        out.put("token", u.token);
        out.put("servertime", now);
        out.put("profile", profile);
        out.put("stat", stat);
        out.put("config", config);
        Map<String, Object> version = checkVersion(s, now);
        version.put("ret", 0);
        out.put("checkVersion", version);
        out.put("maxCount", 0);
        out.put("alreadyCount", 0);
        out.put("freez", 0);
        out.put("setting", setting);
        return out;
    }

    /** CheckVersionBean: no update unless a test asked for one (BackendServer.offerUpdate). */
    private static Map<String, Object> checkVersion(State s, long now) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("servertime", now);
        v.put("latestversion", s.latestVersion);
        v.put("upgradetype", s.upgradeType);
        v.put("upgradeinfo", s.upgradeType == 0 ? "" : "version " + s.latestVersion);
        v.put("marketupgradeurl", "");
        v.put("backupupgradeurl", s.upgradeType == 0 ? "" : s.upgradeUrl);
        v.put("pkgsize", s.upgradeType == 0 ? 0 : s.upgradeSize);
        v.put("expiredTime", 0);
        v.put("checkcycle", 3600);
        v.put("alert", s.upgradeType != 0);
        return v;
    }

    private static Map<String, Object> ret(EErrorcode code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ret", code.getValue());
        return out;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
