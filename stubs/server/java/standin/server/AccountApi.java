/*
 * Registers the account handlers on the server's route table and serves them from the shared
 * Store, answering JSON built through Api.ok and Api.fail. Password, Facebook and Google sign-in
 * each end in session(), which pairs a token from Store.newSession with the account object that
 * account() builds. Sign-up checks the email, the username, the password length and the social
 * ids, in that order, before it creates the account, and then starts OTP or email verification as
 * the Store flags ask. verifyOtp and verifyEmail clear the pending codes, so state() falls back to
 * 0 once neither is left. The handlers that change preferences, the password or the social links
 * first resolve the caller through store.auth and answer notAuthorized when it gives null.
 */
package standin.server;

import java.util.Base64;

/**
 * Account area: sign-in, sign-up, session, verification (OTP, email), language, interests,
 * settings, password and Facebook/Google links.
 */
final class AccountApi {
    private static final String V2 = "/api/v2/method/";
    private static final String WEB = "/api/web/method/";
    /** signIn refused because the account still waits for its OTP code (the app then opens OtpActivity). */
    static final int ERR_OTP_PENDING = 100;

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        AccountApi a = new AccountApi(s.store);
        s.route(V2 + "account.authorize", a::authorize);
        s.route(V2 + "account.signIn", a::signIn);
        s.route(V2 + "account.signInByFacebook", a::signInByFacebook);
        s.route(V2 + "account.signInByGoogle", a::signInByGoogle);
        s.route(V2 + "account.signUp", a::signUp);
        s.route(V2 + "app.check_email", a::checkEmail);
        s.route(V2 + "app.checkUsernameAvailability", a::checkUsername);
        s.route(V2 + "kategori.signup", a::categories);
        s.route(V2 + "account.savelanguage", a::saveLanguage);
        s.route(V2 + "account.save_minat", a::saveMinat);
        s.route(V2 + "account.set_first_login", a::setFirstLogin);
        s.route(V2 + "account.resend_email", a::resendEmail);
        s.route("/verify-email", a::verifyEmail);
        s.route(WEB + "otp.verify", a::verifyOtp);
        s.route(WEB + "otp.resend", a::resendOtp);
        s.route(V2 + "account.saveSettings", a::saveSettings);
        s.route(V2 + "account.setNewPassword", a::setNewPassword);
        s.route(V2 + "account.connectToFacebook", r -> a.connect(r, true));
        s.route(V2 + "account.connectToGoogle", r -> a.connect(r, false));
        s.route(V2 + "account.disconnectFromFacebook", r -> a.disconnect(r, true));
        s.route(V2 + "account.disconnectFromGoogle", r -> a.disconnect(r, false));
    }

    // ---- the account as the app's parsers read it (UserAccount.parseAccount, App.authorize)

    /** {"error": false, accountId, accessToken, hash_id, email, account: [ {...} ]} */
    Json.Obj session(Account a, String token) {
        return Api.ok()
                .put("accountId", a.id)
                .put("accessToken", token)
                .put("hash_id", Store.md5("account:" + a.id).substring(0, 16))
                .put("email", a.email)
                .put("account", Json.arr().add(account(store, a)));
    }

    static Json.Obj account(Store store, Account a) {
        int communities = store.groupsOf(a).size();
        return Json.obj()
                .put("id", a.id)
                .put("username", a.username)
                .put("fullname", a.fullname)
                .put("email", a.email)
                .put("phone", a.phone)
                .put("state", a.state())
                .put("otpRequired", a.otpCode != null ? 1 : 0)
                .put("verify", a.verified ? 1 : 0)
                .put("admob", 0)
                .put("ghost", 0)
                .put("balance", MoneyState.of(store).balance(a.id))
                .put("fb_id", a.facebookId)
                .put("googleId", a.googleId.isEmpty() ? 0 : 1)
                .put("gl_id", a.googleId)
                .put("friendsCount", 0)
                .put("jumlah_komunitas", communities)
                .put("communityId", a.communityId)
                .put("accountType", store.accountType(a)) // 1: manages a community
                .put("allowComments", 1)
                .put("allowPhotosComments", 1)
                .put("allowVideoComments", 1)
                .put("allowMessages", 1)
                .put("allowLikesGCM", 1)
                .put("allowCommentsGCM", 1)
                .put("allowFollowersGCM", 1)
                .put("allowGiftsGCM", 1)
                .put("allowMessagesGCM", 1)
                .put("allowCommentReplyGCM", 1)
                .put("allowShowMyInfo", 1)
                .put("allowShowMyVideos", 1)
                .put("allowShowMyFriends", 1)
                .put("allowShowMyPhotos", 1)
                .put("allowShowMyGifts", 1)
                .put("photoUrl", a.photoUrl)
                .put("lowPhotoUrl", a.photoUrl)
                .put("normalPhotoUrl", a.photoUrl)
                .put("bigPhotoUrl", a.photoUrl)
                .put("coverUrl", a.coverUrl)
                .put("notificationsCount", 0)
                .put("messagesCount", 0)
                .put("guestsCount", 0)
                .put("lat", a.lat)
                .put("lng", a.lng)
                .put("language", a.language)
                .put("first_login", a.firstLogin)
                .put("count_minat", a.minat.size())
                .put("minat", ProfileApi.minat(store, a))
                .put("sex", a.sex)
                .put("year", a.year)
                .put("month", a.month)
                .put("day", a.day)
                .put("location", a.location)
                .put("fb_page", a.fbPage)
                .put("instagram_page", a.instagramPage)
                .put("status", a.bio)
                .put("show_map", a.showMap);
    }

    // ---- sign-in and session

    /** {clientId, accountId, accessToken, gcm_regId, playerId}: the session's account, fresh. */
    Reply authorize(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        devices(a, r);
        return Reply.json(session(a, r.str("accessToken")));
    }

    /**
     * {username (or email), password (plain), clientId, playerId}. Wrong credentials answer without
     * error_code (the app shows error_signin); an account still waiting for its OTP answers
     * error_code 100 with its email (the app opens OtpActivity) and the code is sent again.
     */
    Reply signIn(Req r) {
        Account a = store.byLogin(r.str("username"));
        String password = r.params.getOrDefault("password", "");
        if (a == null || a.passwordMd5 == null || !a.passwordMd5.equals(Store.md5(password))) {
            return Reply.json(Json.obj().put("error", true).put("response", "Username atau password salah"));
        }
        if (a.otpCode != null && !a.blocked) {
            store.send("email", a.email, "Kode OTP Oorth Anda: " + a.otpCode, a.otpCode);
            return Reply.json(Api.fail(ERR_OTP_PENDING, "Akun belum diverifikasi").put("email", a.email));
        }
        devices(a, r);
        return Reply.json(session(a, store.newSession(a)));
    }

    /** {facebookId, facebookEmail, clientId, gcm_regId}: the account linked to that Facebook id. */
    Reply signInByFacebook(Req r) {
        return socialSignIn(store.byFacebookId(r.str("facebookId")), r);
    }

    /** {googleId, googleName, googleEmail, clientId, gcm_regId}: the account linked to that Google id. */
    Reply signInByGoogle(Req r) {
        return socialSignIn(store.byGoogleId(r.str("googleId")), r);
    }

    private Reply socialSignIn(Account a, Req r) {
        if (a == null) {
            return Reply.json(Json.obj().put("error", true).put("response", "Akun belum terdaftar"));
        }
        devices(a, r);
        return Reply.json(session(a, store.newSession(a)));
    }

    private static void devices(Account a, Req r) {
        if (!r.str("gcm_regId").isEmpty()) a.gcmRegId = r.str("gcm_regId");
        if (!r.str("playerId").isEmpty()) a.playerId = r.str("playerId");
    }

    // ---- sign-up

    /**
     * {username, fullname, password, email, sex, tanggal, bulan (1-12), tahun, clientId, language,
     * gcm_regId, facebookId, googleId, minat ("1,3,"), image? (data URL)}. With otpRequired the
     * account waits (state 1, otpRequired 1) until otp.verify gets the code "sent" by email.
     */
    Reply signUp(Req r) {
        String email = r.str("email");
        if (!Store.EMAIL.matcher(email).matches()) return Reply.json(Api.fail(300, "Format email salah"));
        if (store.byEmail(email) != null) return Reply.json(Api.fail(303, "Email sudah terdaftar"));
        String username = r.str("username");
        if (username.isEmpty()) {
            username = store.usernameFor(email);
        } else if (!Store.USERNAME.matcher(username).matches()) {
            return Reply.json(Api.fail(2, "Format username salah"));
        } else if (store.byUsername(username) != null) {
            return Reply.json(Api.fail(1, "Username sudah dipakai"));
        }
        String password = r.params.getOrDefault("password", "");
        if (!password.isEmpty() && password.length() < 6) {
            return Reply.json(Api.fail(4, "Password minimal 6 karakter"));
        }
        String facebookId = r.str("facebookId"), googleId = r.str("googleId");
        if (store.byFacebookId(facebookId) != null || store.byGoogleId(googleId) != null) {
            return Reply.json(Api.fail(302, "Akun sosial sudah terhubung ke akun lain"));
        }
        Account a = store.addAccount(username, email, password);
        a.fullname = r.str("fullname").isEmpty() ? username : r.str("fullname");
        a.sex = r.integer("sex", 0);
        a.year = r.integer("tahun", 0);
        a.month = Math.max(0, r.integer("bulan", 1) - 1);
        a.day = r.integer("tanggal", 0);
        a.language = r.str("language").isEmpty() ? "in" : r.str("language");
        a.facebookId = facebookId;
        a.googleId = googleId;
        setMinat(a, r.str("minat"));
        devices(a, r);
        String image = r.str("image");
        int comma = image.indexOf(',');
        if (image.startsWith("data:") && comma > 0) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(image.substring(comma + 1));
                a.photoUrl = r.url("/media/" + store.addMedia(bytes, a.id).name);
            } catch (IllegalArgumentException ignored) {
                // a broken image leaves the account without a photo
            }
        }
        if (store.otpRequired) store.sendOtp(a);
        if (store.emailVerificationRequired) store.sendEmailVerification(a, r.url(""));
        return Reply.json(session(a, store.newSession(a)).put("response", "Pendaftaran berhasil"));
    }

    /** {email}: error 303 when taken, 300 when malformed. */
    Reply checkEmail(Req r) {
        String email = r.str("email");
        if (!Store.EMAIL.matcher(email).matches()) return Reply.json(Api.fail(300, "Format email salah"));
        if (store.byEmail(email) != null) return Reply.json(Api.fail(303, "Email sudah terdaftar"));
        return Reply.json(Api.ok().put("response", "Email dapat digunakan"));
    }

    /** {auth?, username}: error_code 1 taken (by someone else), 2 bad format, 0 free. */
    Reply checkUsername(Req r) {
        String username = r.str("username");
        if (!Store.USERNAME.matcher(username).matches()) return Reply.json(Api.fail(2, "Format username salah"));
        Account owner = store.byUsername(username);
        Account me = store.auth(r);
        if (owner != null && owner != me) return Reply.json(Api.fail(1, "Username sudah dipakai"));
        return Reply.json(Api.ok().put("error_code", 0).put("username", username));
    }

    // ---- verification

    /** {code}: the account waiting for that OTP code becomes verified. */
    Reply verifyOtp(Req r) {
        Account a = store.byOtp(r.str("code"));
        if (a == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Kode OTP salah"));
        a.otpCode = null;
        return Reply.json(Api.ok().put("accountId", a.id).put("state", a.state()).put("response", "Verifikasi berhasil"));
    }

    /** {user_id}: a new code for an account that still waits for one. */
    Reply resendOtp(Req r) {
        Account a = store.account(r.number("user_id", 0));
        if (a == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Akun tidak ditemukan"));
        if (a.otpCode == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Akun sudah diverifikasi"));
        store.sendOtp(a);
        return Reply.json(Api.ok().put("response", "Kode OTP telah dikirim ulang"));
    }

    /** {email}: sends the verification link again. */
    Reply resendEmail(Req r) {
        Account a = store.byEmail(r.str("email"));
        if (a == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Email tidak terdaftar"));
        if (a.emailCode == null) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, a.otpCode != null ? "Akun menunggu verifikasi kode OTP" : "Akun sudah aktif"));
        }
        store.sendEmailVerification(a, r.url(""));
        return Reply.json(Api.ok().put("response", "Email verifikasi telah dikirim ke " + a.email));
    }

    /** GET /verify-email?code=...: the link in the verification email. */
    Reply verifyEmail(Req r) {
        for (Account a : store.accounts.values()) {
            if (a.emailCode != null && a.emailCode.equals(r.str("code"))) {
                a.emailCode = null;
                return Reply.text(200, "Akun " + a.username + " sudah aktif.");
            }
        }
        return Reply.text(404, "Tautan tidak berlaku.");
    }

    // ---- preferences

    /** {language}: kategori[] {kategori_id, kategori_caption} in that language. */
    Reply categories(Req r) {
        Json.Arr list = Json.arr();
        for (Category c : store.categories.values()) {
            list.add(Json.obj().put("kategori_id", c.id).put("kategori_caption", c.caption(r.str("language"))));
        }
        return Reply.json(Api.ok().put("kategori", list));
    }

    /** {auth, language} */
    Reply saveLanguage(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        if (r.str("language").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Bahasa kosong"));
        a.language = r.str("language");
        return Reply.json(Api.ok().put("language", a.language));
    }

    /** {auth, minat ("1,3,")} */
    Reply saveMinat(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        setMinat(a, r.str("minat"));
        return Reply.json(Api.ok().put("count_minat", a.minat.size()).put("minat", ProfileApi.minat(store, a)));
    }

    private void setMinat(Account a, String ids) {
        a.minat.clear();
        for (String id : ids.split(",")) {
            String t = id.trim();
            if (store.category(t) != null && !a.minat.contains(t)) a.minat.add(t);
        }
    }

    /** {auth}: the first-login onboarding is done. */
    Reply setFirstLogin(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        a.firstLogin = 1;
        return Reply.json(Api.ok().put("first_login", 1));
    }

    /**
     * {auth, username, fullname, location, facebookPage, instagramPage, phone, email, bio, sex,
     * year, month (0-11), day, minat ("1,3"), cover?, imgUrl?, show_map}. Always carries
     * error_code (the settings screen reads it as a string): 1 username taken, 2 bad username,
     * 300 bad email, 303 email taken, 0 saved.
     */
    Reply saveSettings(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String username = r.str("username");
        if (!Store.USERNAME.matcher(username).matches()) return Reply.json(Api.fail(2, "Format username salah"));
        Account owner = store.byUsername(username);
        if (owner != null && owner != a) return Reply.json(Api.fail(1, "Username sudah dipakai"));
        String email = r.str("email");
        if (!Store.EMAIL.matcher(email).matches()) return Reply.json(Api.fail(300, "Format email salah"));
        Account emailOwner = store.byEmail(email);
        if (emailOwner != null && emailOwner != a) return Reply.json(Api.fail(303, "Email sudah terdaftar"));
        a.username = username;
        a.email = email;
        a.fullname = r.str("fullname");
        a.location = r.str("location");
        a.fbPage = r.str("facebookPage");
        a.instagramPage = r.str("instagramPage");
        a.phone = r.str("phone");
        a.bio = r.str("bio");
        a.sex = r.integer("sex", a.sex);
        a.year = r.integer("year", a.year);
        a.month = r.integer("month", a.month);
        a.day = r.integer("day", a.day);
        a.showMap = r.integer("show_map", a.showMap);
        setMinat(a, r.str("minat"));
        if (!r.str("cover").isEmpty()) a.coverUrl = r.str("cover");
        if (!r.str("imgUrl").isEmpty()) a.photoUrl = r.str("imgUrl");
        return Reply.json(ProfileApi.profile(store, a, Api.ok().put("error_code", 0)));
    }

    /** {auth, password_new}: the app sends md5(password), which is what the server keeps. */
    Reply setNewPassword(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String hash = r.str("password_new").toLowerCase();
        if (!hash.matches("[0-9a-f]{32}")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Password tidak valid"));
        a.passwordMd5 = hash;
        return Reply.json(Api.ok().put("response", "Password berhasil diubah"));
    }

    // ---- Facebook / Google links

    /**
     * {facebookId | googleId, clientId, auth}. As SocialConnectFragment reads it, a refusal is
     * error=false with error_code 302 (already linked to another account); a link made is
     * error=false with error_code 0.
     */
    Reply connect(Req r, boolean facebook) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        String id = r.str(facebook ? "facebookId" : "googleId");
        if (id.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Id kosong"));
        Account other = facebook ? store.byFacebookId(id) : store.byGoogleId(id);
        if (other != null && other != a) {
            return Reply.json(Api.ok().put("error_code", 302).put("response", "Sudah terhubung ke akun lain"));
        }
        if (facebook) a.facebookId = id; else a.googleId = id;
        return Reply.json(Api.ok().put("error_code", 0).put(facebook ? "facebookId" : "googleId", id));
    }

    /** {clientId, auth} */
    Reply disconnect(Req r, boolean facebook) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        if (facebook) a.facebookId = ""; else a.googleId = "";
        return Reply.json(Api.ok());
    }
}
