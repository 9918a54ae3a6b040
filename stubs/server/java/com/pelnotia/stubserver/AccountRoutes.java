// Stand-in for the app's backend: account and user paths (register, sign in, SMS codes, profile, real name, invites, about).
package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.util.Calendar;

import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class AccountRoutes {
    static final int WRONG_CODE = 1003;
    static final int WRONG_PASSWORD = 1004;
    static final int NO_ACCOUNT = 1006;
    static final int ACCOUNT_EXISTS = 1007;
    static final int THIRD_PARTY_REFUSED = 1040;

    public static void register() {
        route("user/send_msg", AccountRoutes::sendMsg);
        route("user/user_phone_register", AccountRoutes::phoneRegister);
        route("user/checkNumber", AccountRoutes::checkNumber);
        route("user/user_login", AccountRoutes::login);
        route("user/forget_send_msg", AccountRoutes::forgetSendMsg);
        route("user/advCodeCheck", AccountRoutes::advCodeCheck);
        route("user/advFirstPassword", AccountRoutes::advFirstPassword);
        route("user/forget_sms_verify", AccountRoutes::forgetSmsVerify);
        route("user/forget_password", AccountRoutes::forgetPassword);
        route("user/get_user_info", req -> userInfo(req.needUser()));
        route("user/update_user", AccountRoutes::updateUser);
        route("user/changeSignature", AccountRoutes::changeSignature);
        route("User/idcard_change", AccountRoutes::idcardChange);
        route("user/kysStatus", AccountRoutes::kysStatus);
        route("user/uploadPicture", AccountRoutes::uploadPicture);
        route("user/findIdCard", AccountRoutes::findIdCard);
        route("Files/upload_head", AccountRoutes::uploadHead);
        route("user/logout", req -> {
            req.store.dropToken(req.p("token"));
            return null;
        });
        route("check_phone/get_msg", AccountRoutes::checkPhoneGetMsg);
        route("check_phone/verify", AccountRoutes::checkPhoneVerify);
        route("Landing/send_msg", AccountRoutes::inviteContacts);
        route("invitation/invite_poster", AccountRoutes::invitePoster);
        route("invitation/bind_code", AccountRoutes::bindInviteCode);
        route("base/about_us", req -> req.store.object("about_us"));
        // web pages of the account screens (MineFragment's menu, the register rule)
        route("article/agreement", req -> Reply.html("User agreement", "<p>Be kind, keep your account safe, and follow the rules of each game.</p>"));
        route("landing/home_page", req -> Reply.html("Invite friends", "<p>Share your invite code and both of you get coins.</p>"));
        route("HelpCenter/get_faq_list", AccountRoutes::faqList);
        route("HelpCenter/get_faq_info", AccountRoutes::faqInfo);
        // third-party sign-in is not available here
        StubServer.Handler refuse = req -> {
            throw new Fail(THIRD_PARTY_REFUSED, "WeChat sign-in is not available");
        };
        route("user/wx_register", refuse);
        route("user/wechat_login", refuse);
        route("user/bind_weixin", refuse);
        route("third_party_auth/wechatAuthorize", refuse);
    }

    // ---- checks ----

    static String phone(Req req, String key) {
        String phone = req.need(key, "Please enter the phone number");
        if (!phone.matches("1\\d{10}")) throw new Fail(BAD_INPUT, "Wrong phone number format");
        return phone;
    }

    static String password(Req req, String key) {
        String pwd = req.need(key, "Please enter the password");
        if (pwd.length() < 6 || pwd.length() > 20) throw new Fail(BAD_INPUT, "The password must have 6 to 20 characters");
        return pwd;
    }

    static void code(Req req, String phone) {
        String code = req.need("v_code", "Please enter the check code");
        if (!req.store.checkCode(phone, code)) throw new Fail(WRONG_CODE, "Wrong check code");
    }

    static JsonObject account(Req req, String phone) {
        JsonObject u = req.store.userByAccount(phone);
        if (u == null) throw new Fail(NO_ACCOUNT, "This phone number is not registered");
        return u;
    }

    /** UserInfo as the app reads it. */
    public static JsonObject userInfo(JsonObject u) {
        return Store.clean(u);
    }

    /** Signs the user in: a new token, the device's serial (one handed out when neither has one), and the UserInfo with it. */
    static JsonObject signIn(Req req, JsonObject u) {
        req.store.newToken(u);
        if (req.has("sn")) u.addProperty("sn", req.p("sn"));
        else if (Store.str(u, "sn").isEmpty()) u.addProperty("sn", req.store.hex(8));
        return userInfo(u);
    }

    // ---- register and sign in ----

    /** type 1 register (new phone), 3 WeChat bind (refused), 4 pay password reset (the signed-in user's phone). */
    static Object sendMsg(Req req) {
        int type = req.i("type", 1);
        if (type == 3) throw new Fail(THIRD_PARTY_REFUSED, "WeChat sign-in is not available");
        if (type == 4) {
            JsonObject u = req.needUser();
            req.store.sendCode(Store.str(u, "phone"), "pay password");
            return Store.obj("phone", Store.str(u, "phone"));
        }
        String phone = phone(req, "phone");
        if (type == 1 && req.store.userByAccount(phone) != null) {
            throw new Fail(ACCOUNT_EXISTS, "This phone number is already registered");
        }
        req.store.sendCode(phone, type == 1 ? "register" : "type " + type);
        return Store.obj("existphone", req.store.userByAccount(phone) != null ? 1 : 0);
    }

    static Object phoneRegister(Req req) {
        String phone = phone(req, "phone");
        if (req.store.userByAccount(phone) != null) throw new Fail(ACCOUNT_EXISTS, "This phone number is already registered");
        code(req, phone);
        String pwd = password(req, "password");
        req.store.useCode(phone);
        JsonObject u = req.store.newUser(phone, pwd, req.p("nickname"));
        u.addProperty("sex", req.i("sex", 0));
        return Reply.ok(signIn(req, u), "Registered");
    }

    /** data.password is 1 when the account has a password (password step), else 0 (check-code step). */
    static Object checkNumber(Req req) {
        String phone = phone(req, "phone");
        JsonObject u = account(req, phone);
        return Store.obj("password", Store.str(u, "_password").isEmpty() ? 0 : 1);
    }

    static Object login(Req req) {
        String account = req.need("account", "Please enter the phone number");
        String pwd = req.need("password", "Please enter the password");
        JsonObject u = req.store.userByAccount(account);
        if (u == null) throw new Fail(NO_ACCOUNT, "This account does not exist");
        String stored = Store.str(u, "_password");
        if (stored.isEmpty() || !stored.equals(pwd)) throw new Fail(WRONG_PASSWORD, "Wrong account or password");
        return Reply.ok(signIn(req, u), "Signed in");
    }

    /** Sends a code to a registered phone (password reset, code sign-in). */
    static Object forgetSendMsg(Req req) {
        String phone = req.need("account", "Please enter the phone number");
        account(req, phone);
        req.store.sendCode(phone, "reset / sign in");
        return null;
    }

    /** Code sign-in, step 1: a right code gives data.token for user/advFirstPassword. */
    static Object advCodeCheck(Req req) {
        String phone = phone(req, "phone");
        account(req, phone);
        code(req, phone);
        req.store.useCode(phone);
        String token = req.store.hex(12);
        // set-password tokens of the code sign-in, for user/advFirstPassword
        req.store.add("pwd_tokens", Store.obj("token", token, "phone", phone));
        return Store.obj("token", token);
    }

    /** Code sign-in, step 2: sets the password and signs in. */
    static Object advFirstPassword(Req req) {
        String phone = phone(req, "phone");
        JsonObject t = req.store.find("pwd_tokens", "token", req.p("token"));
        if (t == null || !phone.equals(Store.str(t, "phone"))) {
            throw new Fail(WRONG_CODE, "The check has expired, please get a new code");
        }
        String pwd = password(req, "password");
        req.store.table("pwd_tokens").remove(t);
        JsonObject u = account(req, phone);
        u.addProperty("_password", pwd);
        return Reply.ok(signIn(req, u), "Signed in");
    }

    static Object forgetSmsVerify(Req req) {
        String phone = phone(req, "phone");
        account(req, phone);
        code(req, phone);
        return null;
    }

    static Object forgetPassword(Req req) {
        String phone = req.need("account", "Please enter the phone number");
        JsonObject u = account(req, phone);
        code(req, phone);
        String pwd = password(req, "password");
        req.store.useCode(phone);
        u.addProperty("_password", pwd);
        return Reply.ok(null, "Password changed");
    }

    // ---- profile ----

    static Object updateUser(Req req) {
        JsonObject u = req.needUser();
        if (req.params.containsKey("nickname")) {
            String nick = req.p("nickname").trim();
            if (nick.isEmpty()) throw new Fail(BAD_INPUT, "Please enter a nickname");
            if (nick.length() > 16) throw new Fail(BAD_INPUT, "The nickname is too long");
            u.addProperty("nickname", nick);
        }
        if (req.has("sex")) {
            int sex = req.i("sex", 0);
            if (sex != 0 && sex != 1) throw new Fail(BAD_INPUT, "Wrong sex");
            u.addProperty("sex", sex);
        }
        return Reply.ok(userInfo(u), "Saved");
    }

    static Object changeSignature(Req req) {
        JsonObject u = req.needUser();
        String sig = req.p("signature", "");
        if (sig.length() > 30) throw new Fail(BAD_INPUT, "The signature is too long");
        u.addProperty("signature", sig);
        return Reply.ok(userInfo(u), "Saved");
    }

    static Object uploadHead(Req req) {
        JsonObject u = req.needUser();
        byte[] img = req.files.get("head_img");
        if (img == null || img.length == 0) throw new Fail(BAD_INPUT, "No picture");
        String url = req.store.saveFile(".png", img);
        u.addProperty("head_img", url);
        return Reply.ok(url, "Uploaded");
    }

    // ---- real name ----

    /** age_status 2 (adult) or 3 (under 18) from the birth date in an 18-digit number. */
    static Object idcardChange(Req req) {
        JsonObject u = req.needUser();
        String name = req.need("real_name", "Please enter the real name");
        String id = req.need("idcard", "Please enter the ID card number").toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) throw new Fail(BAD_INPUT, "Wrong ID card number");
        for (JsonObject other : req.store.where("users", "idcard", id)) {
            if (other != u) throw new Fail(BAD_INPUT, "This ID card number is used by another account");
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int md = Integer.parseInt(id.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
        if (year < 1900 || age < 0) throw new Fail(BAD_INPUT, "Wrong ID card number");
        u.addProperty("real_name", name);
        u.addProperty("idcard", id);
        u.addProperty("age_status", age >= 18 ? 2 : 3);
        return Reply.ok(userInfo(u), "Verified");
    }

    /** Top-level "status": 2 nothing sent (form), 0 under review, 1 approved, 3 refused. */
    static Object kysStatus(Req req) {
        JsonObject u = req.needUser();
        JsonObject claim = req.store.find("idcard_claims", "user_id", Store.integer(u, "user_id"));
        int status = claim == null ? 2 : Store.integer(claim, "status");
        return Reply.ok(claim == null ? null : Store.clean(claim), "success").with("status", status);
    }

    /** The upload of the ID photo (no token is sent with it): data.path. */
    static Object uploadPicture(Req req) {
        byte[] img = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (img == null || img.length == 0) throw new Fail(BAD_INPUT, "No picture");
        return Reply.ok(Store.obj("path", req.store.saveFile(".jpg", img)), "Uploaded");
    }

    static Object findIdCard(Req req) {
        JsonObject u = req.needUser();
        String name = req.need("name", "Please enter the real name");
        String id = req.need("idCardNumber", "Please enter the ID card number");
        String paper = req.need("postPaper", "Please upload the photo");
        JsonObject claim = req.store.find("idcard_claims", "user_id", Store.integer(u, "user_id"));
        if (claim != null && !"edit".equals(req.p("handle"))) throw new Fail(BAD_INPUT, "Already submitted");
        if (claim == null) claim = req.store.add("idcard_claims", Store.obj("user_id", Store.integer(u, "user_id")));
        claim.addProperty("name", name);
        claim.addProperty("idCardNumber", id);
        claim.addProperty("postPaper", paper);
        claim.addProperty("status", 0);
        claim.addProperty("create_time", Store.date(Store.now()));
        return Reply.ok(null, "Submitted");
    }

    // ---- phone check (InitScrollRunnable) ----

    static Object checkPhoneGetMsg(Req req) {
        JsonObject u = req.needUser();
        String msg = Store.str(u, "phone") + ":" + req.store.hex(8);
        String sig = req.store.hex(16);
        req.store.table("phone_checks").removeAll(req.store.where("phone_checks", "user_id", Store.integer(u, "user_id")));
        req.store.add("phone_checks", Store.obj("user_id", Store.integer(u, "user_id"), "msg", msg, "sig", sig));
        return Store.obj("msg", msg, "sig", sig);
    }

    /** The app answers with the device library's signature (hmcore's Core.sign) over its serial, msg and the issued sig. */
    static Object checkPhoneVerify(Req req) {
        JsonObject u = req.needUser();
        JsonObject check = req.store.find("phone_checks", "user_id", Store.integer(u, "user_id"));
        if (check == null || !Store.str(check, "msg").equals(req.p("msg"))
                || !sign(Store.str(u, "sn") + Store.str(check, "msg") + Store.str(check, "sig")).equals(req.p("sig"))) {
            throw new Fail(2072, "Phone check failed");
        }
        req.store.table("phone_checks").remove(check);
        return null;
    }

    /** FNV-1a over the UTF-8 bytes, as 16 hex digits: what stubs/native/hmcore.c signs with. */
    static String sign(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hash ^= b & 0xff;
            hash *= 0x100000001b3L;
        }
        return String.format("%016x", hash);
    }

    // ---- help pages ----

    static Object faqList(Req req) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject f : req.store.table("faqs")) {
            sb.append("<li><a href=\"get_faq_info/type/").append(Store.integer(f, "type")).append("/faq_id/")
                    .append(Store.integer(f, "id")).append(".html\">").append(Store.str(f, "title")).append("</a></li>");
        }
        return Reply.html("Help", sb.append("</ul>").toString());
    }

    static Object faqInfo(Req req) {
        JsonObject f = req.store.find("faqs", "id", req.i("faq_id", 0));
        if (f == null) return Reply.html("Help", "<p>No such question.</p>");
        return Reply.html(Store.str(f, "title"), "<p>" + Store.str(f, "answer") + "</p>");
    }

    // ---- invites ----

    /** linkman_list: comma separated phones; each gets an invite SMS with the user's number. */
    static Object inviteContacts(Req req) {
        JsonObject u = req.needUser();
        String list = req.need("linkman_list", "No contact chosen");
        int sent = 0;
        for (String phone : list.split(",")) {
            phone = phone.replaceAll("[^0-9]", "");
            if (!phone.matches("1\\d{10}")) continue;
            StubServer.log("SMS to " + phone + ": invite from " + Store.str(u, "nickname") + ", code " + Store.str(u, "user_number"));
            req.store.add("invites", Store.obj("user_id", Store.integer(u, "user_id"), "phone", phone, "time", Store.now()));
            sent++;
        }
        if (sent == 0) throw new Fail(BAD_INPUT, "Wrong phone number format");
        return Reply.ok(Store.obj("count", sent), "Invited");
    }

    static Object invitePoster(Req req) {
        JsonObject u = req.needUser();
        return Store.obj("url", "{server}/files/poster.png", "code", Store.str(u, "user_number"));
    }

    /** code: the inviter's user_number. */
    static Object bindInviteCode(Req req) {
        JsonObject u = req.needUser();
        String code = req.need("code", "Please enter the invite code");
        if (!Store.str(u, "bind_invite_code").isEmpty()) throw new Fail(BAD_INPUT, "An invite code is already bound");
        JsonObject inviter = req.store.find("users", "user_number", code);
        if (inviter == null) throw new Fail(BAD_INPUT, "No such invite code");
        if (inviter == u) throw new Fail(BAD_INPUT, "You cannot bind your own code");
        u.addProperty("bind_invite_code", code);
        return Reply.ok(userInfo(u), "Bound");
    }
}
