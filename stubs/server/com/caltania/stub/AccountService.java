package com.caltania.stub;

/*
 * Stand-in for the bank's account, sign-in and OTP services, beside BankServer:
 * account/register, directRegister, confirmRegistration, confirmCardActivation, createPassword,
 * verifyPassword, resetPassword, login, logout, deregister, initAuthentication; app/requestOtp,
 * resendOtp, verifyOtp; account/getCustomerNotice, updateCustomerNotice, deleteCustomerNotice,
 * updatePromotionSetting, resetDisplayName; application/submitEnquiry.
 * Identity checks use data.json "customer" and "profile". The password and PIN travel only in the
 * sealed X-PC-M-META-INFO header, so login, verifyPassword and the password steps can't check them:
 * login signs the one customer in. State (in memory): the registration in progress, card activations
 * confirmed by OTP, registered / signed-in flags, notices read or deleted, display name, promotion flag.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

final class AccountService {
    private AccountService() {
    }

    /** Sign-in state; registration = the registrationId whose OTP is pending or verified. */
    static String registrationId = "", sToken = "";
    static boolean registrationVerified, registered = true, signedIn;
    static final Set<String> activatedRefs = new HashSet<>();

    static void register(BankServer s) {
        s.service.put("account/register", AccountService::register);
        s.service.put("account/directRegister", AccountService::directRegister);
        s.service.put("account/confirmRegistration", AccountService::confirmRegistration);
        s.service.put("account/confirmCardActivation", AccountService::confirmCardActivation);
        s.service.put("account/createPassword", AccountService::createPassword);
        s.service.put("account/verifyPassword", (sv, r) -> sv.ok());
        s.service.put("account/resetPassword", (sv, r) -> signedIn ? sv.ok() : sv.status("103", "Not signed in"));
        s.service.put("account/login", AccountService::login);
        s.service.put("account/logout", (sv, r) -> { signedIn = false; sToken = ""; return sv.ok(); });
        s.service.put("account/deregister", (sv, r) -> { signedIn = false; registered = false; sToken = ""; return sv.ok(); });
        s.service.put("account/initAuthentication", AccountService::initAuthentication);
        s.service.put("app/requestOtp", AccountService::requestOtp);
        s.service.put("app/resendOtp", (sv, r) -> sv.resendOtp(BankServer.str(r.body, "actionCode"), BankServer.str(r.body, "refNo")));
        s.service.put("app/verifyOtp", AccountService::verifyOtp);
        s.service.put("account/getCustomerNotice", AccountService::notices);
        s.service.put("account/updateCustomerNotice", AccountService::readNotice);
        s.service.put("account/deleteCustomerNotice", AccountService::deleteNotice);
        s.service.put("account/updatePromotionSetting", AccountService::promotion);
        s.service.put("account/resetDisplayName", AccountService::displayName);
        s.service.put("application/submitEnquiry", AccountService::enquiry);
        activatedRefs.clear();
        registrationId = "";
        registrationVerified = signedIn = false;
        registered = true;
    }

    /** Whether idNo / passport and dob (yyyy/MM/dd) name the data file's customer. */
    static boolean isCustomer(BankServer s, JsonObject b) {
        JsonObject p = s.data.getAsJsonObject("profile");
        String id = BankServer.str(b, "idNo").replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        String passport = BankServer.str(b, "passportNo");
        boolean idOk = id.isEmpty() ? !passport.isEmpty() && passport.equalsIgnoreCase(BankServer.str(p, "passportNo"))
                : id.equals(BankServer.str(p, "idNo"));
        return idOk && BankServer.str(b, "dob").equals(BankServer.str(p, "dob"));
    }

    static boolean mobileMatches(BankServer s, JsonObject b) {
        return BankServer.str(b, "mobileNo").replaceAll("\\D", "").equals(BankServer.str(s.data.getAsJsonObject("customer"), "mobileNo"));
    }

    /** account/register {idNo|passportNo, idIssueCountry, dob, mobileNo, ...} -> RegistrationResponse; sends the RAC code. */
    static JsonObject register(BankServer s, BankServer.Request r) {
        if (!isCustomer(s, r.body) || !mobileMatches(s, r.body)) {
            return s.status("3", "The ID, date of birth or phone number does not match our records");
        }
        registrationId = s.newRef("REG");
        registrationVerified = false;
        s.issueOtp("RAC", registrationId);
        return registration(s);
    }

    static JsonObject registration(BankServer s) {
        JsonObject res = s.ok();
        res.addProperty("registrationId", registrationId);
        res.addProperty("u", BankServer.str(s.data.getAsJsonObject("customer"), "userId"));
        res.addProperty("manualReviewStatus", "");
        return res;
    }

    /** account/confirmRegistration {actionCode RAC, refNo = registrationId, verifyCode} -> OtpVerification. */
    static JsonObject confirmRegistration(BankServer s, BankServer.Request r) {
        String ref = BankServer.str(r.body, "refNo");
        JsonObject wrong = s.checkOtp("RAC", ref, BankServer.str(r.body, "verifyCode"));
        if (wrong != null) return wrong;
        registrationVerified = ref.equals(registrationId);
        return s.otpAnswer(s.ok(), ref, false, false);
    }

    /** account/createPassword (password in the sealed header): only after a verified registration. */
    static JsonObject createPassword(BankServer s, BankServer.Request r) {
        if (!registrationVerified) return s.status("3", "Verify your phone number first");
        registrationVerified = false;
        registrationId = "";
        registered = true;
        return s.ok();
    }

    /** Card activation data (idNo, mobileNo, dob, cardNo, cvv, cardExpiryDate) against a card of the customer. */
    static JsonObject card(BankServer s, JsonObject b) {
        if (!isCustomer(s, b) || !mobileMatches(s, b)) return null;
        JsonObject c = BankingService.card(s, BankServer.str(b, "cardNo"));
        String expiry = BankServer.str(b, "cardExpiryDate");
        return c != null && BankServer.str(c, "_cvv").equals(BankServer.str(b, "cvv"))
                && expiry.startsWith(BankServer.str(c, "_expiry")) ? c : null;
    }

    /**
     * app/requestOtp {actionCode[, refNo][, card activation fields]} -> ResponseObject with the refNo the
     * code is sent for. actionCode RCA (card activation) first checks the card and identity.
     */
    static JsonObject requestOtp(BankServer s, BankServer.Request r) {
        String action = BankServer.str(r.body, "actionCode");
        if (action.isEmpty()) return s.status("3", "actionCode is missing");
        if ("RCA".equals(action) && card(s, r.body) == null) {
            return s.status("3", "The card details do not match our records");
        }
        String ref = BankServer.str(r.body, "refNo");
        JsonObject res = s.ok();
        res.addProperty("refNo", ref.isEmpty() ? ref = s.newRef("OTP") : ref);
        s.issueOtp(action, ref);
        return res;
    }

    /** app/verifyOtp {refNo, actionCode, verifyCode} -> OtpVerification. */
    static JsonObject verifyOtp(BankServer s, BankServer.Request r) {
        String ref = BankServer.str(r.body, "refNo");
        JsonObject wrong = s.checkOtp(BankServer.str(r.body, "actionCode"), ref, BankServer.str(r.body, "verifyCode"));
        return wrong != null ? wrong : s.otpAnswer(s.ok(), ref, false, false);
    }

    /** account/confirmCardActivation {RCA code + card fields}: activates the card. */
    static JsonObject confirmCardActivation(BankServer s, BankServer.Request r) {
        String ref = BankServer.str(r.body, "refNo");
        JsonObject c = card(s, r.body);
        if (c == null) return s.otpAnswer(s.status("3", "The card details do not match our records"), ref, false, false);
        JsonObject wrong = s.checkOtp("RCA", ref, BankServer.str(r.body, "verifyCode"));
        if (wrong != null) return wrong;
        c.addProperty("cardActivationDate", BankServer.day(LocalDate.now()));
        activatedRefs.add(ref);
        return s.otpAnswer(s.ok(), ref, false, false);
    }

    /** account/directRegister {idNo, mobileNo, dob, refNo of a confirmed activation} -> RegistrationResponse. */
    static JsonObject directRegister(BankServer s, BankServer.Request r) {
        if (!activatedRefs.contains(BankServer.str(r.body, "refNo")) || !isCustomer(s, r.body) || !mobileMatches(s, r.body)) {
            return s.status("3", "No confirmed card activation for these details");
        }
        registrationId = s.newRef("REG");
        registrationVerified = true;
        return registration(s);
    }

    /** account/login -> LoginResponse for the data file's customer. */
    static JsonObject login(BankServer s, BankServer.Request r) {
        if (!registered) return s.status("402", "This device is no longer registered");
        signedIn = true;
        sToken = UUID.randomUUID().toString();
        JsonObject res = s.ok();
        res.addProperty("sToken", sToken);
        res.addProperty("displayName", BankServer.str(s.data.getAsJsonObject("customer"), "displayName"));
        res.addProperty("remainRetryCount", 5);
        res.addProperty("failedLoginCount", 0);
        res.addProperty("lockedReason", "");
        res.add("promotionEnabled", s.data.getAsJsonObject("profile").get("promotionEnabled"));
        return res;
    }

    /** account/initAuthentication {functionId} -> InitAuthenticateResponse (chat token). */
    static JsonObject initAuthentication(BankServer s, BankServer.Request r) {
        if (!signedIn) return s.status("103", "Not signed in");
        JsonObject res = s.ok();
        res.addProperty("sToken", sToken);
        res.addProperty("tt", BankServer.str(r.body, "functionId"));
        res.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        res.add("contactInfo", new JsonObject());
        return res;
    }

    static JsonArray noticeList(BankServer s) {
        return s.data.getAsJsonArray("customerNotices");
    }

    /** account/getCustomerNotice -> CustomerNoticeResponse. */
    static JsonObject notices(BankServer s, BankServer.Request r) {
        JsonObject res = s.ok();
        res.add("customerNotices", noticeList(s).deepCopy());
        return res;
    }

    static int notice(BankServer s, JsonObject b) {
        JsonArray list = noticeList(s);
        for (int i = 0; i < list.size(); i++) {
            JsonObject n = list.get(i).getAsJsonObject();
            if (BankServer.str(n, "noticeId").equals(BankServer.str(b, "noticeId"))
                    && BankServer.str(n, "noticeCat").equals(BankServer.str(b, "noticeCat"))) return i;
        }
        return -1;
    }

    /** account/updateCustomerNotice {noticeCat, noticeId}: marks it read. */
    static JsonObject readNotice(BankServer s, BankServer.Request r) {
        int i = notice(s, r.body);
        if (i < 0) return s.status("3", "No such notice");
        noticeList(s).get(i).getAsJsonObject().addProperty("read", true);
        return s.ok();
    }

    /** account/deleteCustomerNotice {noticeCat, noticeId}: removes it (if it may be deleted). */
    static JsonObject deleteNotice(BankServer s, BankServer.Request r) {
        int i = notice(s, r.body);
        if (i < 0) return s.status("3", "No such notice");
        JsonElement allowed = noticeList(s).get(i).getAsJsonObject().get("deleteAllowed");
        if (allowed != null && !allowed.getAsBoolean()) return s.status("3", "This notice cannot be deleted");
        noticeList(s).remove(i);
        return s.ok();
    }

    /** account/updatePromotionSetting {promotionEnabled Y|N}. */
    static JsonObject promotion(BankServer s, BankServer.Request r) {
        String v = BankServer.str(r.body, "promotionEnabled");
        if (!v.matches("[YN]")) return s.status("3", "promotionEnabled must be Y or N");
        s.data.getAsJsonObject("profile").addProperty("promotionEnabled", "Y".equals(v));
        return s.ok();
    }

    /** account/resetDisplayName {displayName}: the new nickname (not empty). */
    static JsonObject displayName(BankServer s, BankServer.Request r) {
        String name = BankServer.str(r.body, "displayName");
        if (name.isEmpty()) return s.status("3", "The nickname must not be empty");
        s.data.getAsJsonObject("customer").addProperty("displayName", name);
        return s.ok();
    }

    /** application/submitEnquiry (Enquiry: category, fullName, contactNo, email, remark): recorded in "enquiries". */
    static JsonObject enquiry(BankServer s, BankServer.Request r) {
        JsonObject b = r.body;
        boolean known = LoyaltyService.isCode(s, "REF_CODE_ENQ_CAT", BankServer.str(b, "category"));
        String email = BankServer.str(b, "email");
        if (!known || BankServer.str(b, "fullName").isEmpty() || !BankServer.str(b, "contactNo").replaceAll("\\D", "").matches("\\d{8}")
                || !(email.isEmpty() || email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                || BankServer.str(b, "remark").isEmpty() || BankServer.str(b, "remark").length() > 200) {
            return s.status("3", "The enquiry is incomplete");
        }
        JsonObject res = s.ok();
        JsonObject e = b.deepCopy();
        e.add("refNo", res.get("refNo"));
        s.data.getAsJsonArray("enquiries").add(e);
        return res;
    }
}
