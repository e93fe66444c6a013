/*
 * Routes the loan-application endpoints to handlers that change BankServer's in-memory data in
 * place, with the pre-approved offer object keeping its own progress in underscore fields. The
 * offer path works only in order. verify stores its reply refNo as _refNo and resets _selfieTries,
 * and each later call must send that refNo. selfie sets _selfie from a base64 decode and a PNG or
 * JPEG header check. calculate copies _selfie into _approved and prices the loan with the annuity
 * formula in instalment. complete appends one PL loan and sets _completed, after which verify
 * answers R0001. The refinance path moves one applications record from DOCS (refinance) to OTP
 * (its documents, which issue a CRR code) to SUBMITTED (confirmRefinance after checkOtp). While a
 * SUBMITTED refinance record, or a PL one with the profile's idNo, exists, refinance turns new
 * requests away. APP and DOC uploads instead add a new SUBMITTED record after the HKID check-digit
 * and eight-digit phone checks.
 */
package com.caltania.stub;

/*
 * Stand-in for the bank's application services, beside BankServer:
 * application/verifyApplication, confirmVerifyApplication, calculateLoanApplication, completeApplication
 * (the pre-approved offer of data.json "loanOffer": identity check, selfie, offer, drawdown -> a new loan
 * in instalmentLoans); application/submitApplicationWithDocument, uploadDocument,
 * submitRepeatRefinanceApplication, submitRepeatRefinanceDocument, confirmRepeatRefinanceApplication
 * (records in data.json "applications", with the names and sizes of the documents received).
 * Multipart bodies (MultipartRequest): the "application" part is the Application JSON, file parts
 * idCardDoc<i> (up to 2), visaDoc<i> (up to 5), addressProofDoc (1).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Base64;

final class ApplicationService {
    private ApplicationService() {
    }

    static void register(BankServer s) {
        s.service.put("application/verifyApplication", ApplicationService::verify);
        s.service.put("application/confirmVerifyApplication", ApplicationService::selfie);
        s.service.put("application/calculateLoanApplication", ApplicationService::calculate);
        s.service.put("application/completeApplication", ApplicationService::complete);
        s.service.put("application/submitApplicationWithDocument", (sv, r) -> documents(sv, r, "APP"));
        s.service.put("application/uploadDocument", (sv, r) -> documents(sv, r, "DOC"));
        s.service.put("application/submitRepeatRefinanceDocument", (sv, r) -> documents(sv, r, "RR"));
        s.service.put("application/submitRepeatRefinanceApplication", ApplicationService::refinance);
        s.service.put("application/confirmRepeatRefinanceApplication", ApplicationService::confirmRefinance);
    }

    static JsonObject offer(BankServer s) {
        return s.data.getAsJsonObject("loanOffer");
    }

    /** application/verifyApplication (RegistrationFragment without phone) -> RegistrationResponse routing. */
    static JsonObject verify(BankServer s, BankServer.Request r) {
        if (!AccountService.isCustomer(s, r.body)) return s.status("3", "The ID or date of birth does not match our records");
        JsonObject o = offer(s), res = s.ok();
        res.addProperty("resultCode", "");
        res.addProperty("manualReviewStatus", "");
        if (WalletService.flag(o, "_completed")) {
            res.addProperty("resultCode", "R0001");
        } else if (!BankServer.str(r.body, "workingCountryCode").equals(BankServer.str(s.data.getAsJsonObject("profile"), "workingCountryCode"))) {
            res.addProperty("resultCode", "R0003");
        } else {
            o.add("_refNo", res.get("refNo"));
            o.addProperty("_selfieTries", 0);
            res.addProperty("manualReviewStatus", WalletService.flag(o, "_selfie") ? "Y" : "");
            res.add("proposalSysCompanyCode", o.get("proposalSysCompanyCode"));
            res.add("proposalNo", o.get("proposalNo"));
        }
        return res;
    }

    static boolean current(BankServer s, JsonObject b) {
        return BankServer.str(b, "refNo").equals(BankServer.str(offer(s), "_refNo")) && !BankServer.str(b, "refNo").isEmpty();
    }

    /** application/confirmVerifyApplication {refNo, selfiePayload base64 PNG/JPEG} -> SelfieResponse. */
    static JsonObject selfie(BankServer s, BankServer.Request r) {
        if (!current(s, r.body)) return s.status("3", "Verify the application first");
        JsonObject o = offer(s), res = s.ok();
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(BankServer.str(r.body, "selfiePayload"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        boolean ok = img.length > 64 && ((img[0] & 0xFF) == 0x89 && img[1] == 'P' || (img[0] & 0xFF) == 0xFF && (img[1] & 0xFF) == 0xD8);
        int tries = o.get("_selfieTries").getAsInt() + 1;
        o.addProperty("_selfieTries", tries);
        o.addProperty("_selfie", ok);
        res.addProperty("selfieResult", ok);
        res.addProperty("retryAllowed", !ok && tries < 3);
        return res;
    }

    /** application/calculateLoanApplication {refNo, proposalNo, ...} -> CalculateLoanResponse for the offer. */
    static JsonObject calculate(BankServer s, BankServer.Request r) {
        JsonObject o = offer(s);
        if (!current(s, r.body) || !BankServer.str(r.body, "proposalNo").equals(BankServer.str(o, "proposalNo"))) {
            return s.status("3", "No such application");
        }
        BigDecimal amount = BankingService.num(o, "approvedLoanAmount");
        int n = o.get("tenor").getAsInt();
        LocalDate today = LocalDate.now(), due = today.plusMonths(1);
        boolean approved = WalletService.flag(o, "_selfie");
        o.addProperty("_approved", approved);
        JsonObject res = s.ok();
        res.addProperty("approvalResult", approved ? "Y" : "P");
        res.addProperty("approvedLoanAmount", amount);
        res.addProperty("interestRate", BankServer.str(o, "interestRate"));
        res.addProperty("monthlyInstallmentAmount", instalment(amount, BankingService.num(o, "interestRate"), n));
        res.addProperty("effectiveDate", BankServer.day(today));
        res.addProperty("firstDrawdownDate", BankServer.day(today));
        res.addProperty("repaymentDay", String.valueOf(due.getDayOfMonth()));
        res.addProperty("dueDate", BankServer.day(due));
        res.addProperty("tenor", String.valueOf(n));
        res.add("tncGeneral", o.get("tncGeneral"));
        res.add("tncCustomerRelation", o.get("tncCustomerRelation"));
        res.add("waivedFeeCurrency", o.get("waivedFeeCurrency"));
        res.add("waivedFeeAmount", o.get("waivedFeeAmount"));
        res.add("refNo", o.get("_refNo"));
        res.add("applicationRefNo", o.get("_refNo"));
        res.add("walletNo", o.get("walletNo"));
        JsonObject q = new JsonObject();
        q.add("quotationId", o.get("_refNo"));
        q.addProperty("paymentChannel", "WALLET");
        for (String c : new String[] {"sourceCurrency", "destinationCurrency"}) q.addProperty(c, "HKD");
        for (String c : new String[] {"sourceCountry", "destinationCountry"}) q.addProperty(c, "HKG");
        for (String a : new String[] {"sourceAmount", "sourceAmountNoFee", "destinationAmount"}) q.addProperty(a, amount);
        q.addProperty("rate", 1);
        q.addProperty("fee", 0);
        q.addProperty("createDate", BankServer.day(today));
        q.addProperty("validUntil", BankServer.day(today.plusDays(1)));
        q.add("recipientName", s.data.getAsJsonObject("customer").get("displayName"));
        res.add("quotation", q);
        return res;
    }

    /** Annuity instalment of amount over n months at a yearly rate in percent. */
    static BigDecimal instalment(BigDecimal amount, BigDecimal yearlyPct, int n) {
        BigDecimal i = yearlyPct.divide(new BigDecimal(1200), MathContext.DECIMAL64);
        if (i.signum() == 0) return amount.divide(new BigDecimal(n), 2, RoundingMode.HALF_UP);
        BigDecimal f = BigDecimal.ONE.add(i).pow(n, MathContext.DECIMAL64);
        return amount.multiply(i).multiply(f).divide(f.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
    }

    /** application/completeApplication {refNo}: draws the approved offer down as a new instalment loan. */
    static JsonObject complete(BankServer s, BankServer.Request r) {
        JsonObject o = offer(s);
        if (!current(s, r.body) || !WalletService.flag(o, "_approved") || WalletService.flag(o, "_completed")) return s.status("3", "The offer is not approved");
        BigDecimal amount = BankingService.num(o, "approvedLoanAmount");
        int n = o.get("tenor").getAsInt();
        JsonObject l = new JsonObject();
        l.add("sysCompanyCode", o.get("proposalSysCompanyCode"));
        l.addProperty("loanType", "PL");
        l.addProperty("loanNo", 55000000L + s.data.getAsJsonArray("instalmentLoans").size() + 500);
        l.addProperty("loanAmount", amount);
        l.addProperty("tenor", n);
        l.addProperty("instalmentAmount", instalment(amount, BankingService.num(o, "interestRate"), n));
        l.addProperty("nextDueDate", BankServer.day(LocalDate.now().plusMonths(1)));
        l.addProperty("status", "A");
        l.addProperty("showAgreementInd", true);
        l.addProperty("repaymentAllowed", true);
        l.addProperty("actualSettlementAmount", amount);
        l.addProperty("fpsPaymentAmountInterval", 0.1);
        l.addProperty("fpsPaymentMinAmount", 100);
        l.add("_interestRate", o.get("interestRate"));
        s.data.getAsJsonArray("instalmentLoans").add(l);
        o.addProperty("_completed", true);
        return s.ok();
    }

    static JsonArray applications(BankServer s) {
        return s.data.getAsJsonArray("applications");
    }

    /** The customer's refinance or loan application waiting for the bank (no second one is taken meanwhile). */
    static boolean hasPendingLoanApplication(BankServer s) {
        for (JsonElement e : applications(s)) {
            JsonObject a = e.getAsJsonObject();
            boolean mine = "RR".equals(BankServer.str(a, "applicationType")) || ("PL".equals(BankServer.str(a, "applicationType"))
                    && BankServer.str(a, "idNo").equalsIgnoreCase(BankServer.str(s.data.getAsJsonObject("profile"), "idNo")));
            if (mine && "SUBMITTED".equals(BankServer.str(a, "status"))) return true;
        }
        return false;
    }

    /** HKID check digit (letters A=10..Z=35, space=36; weights 9..2; mod 11, 10 = A). */
    static boolean hkid(String id) {
        id = id.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        if (!id.matches("[A-Z]{1,2}\\d{6}[0-9A]")) return false;
        String body = (id.length() == 8 ? " " : "") + id.substring(0, id.length() - 1);
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            char c = body.charAt(i);
            sum += (9 - i) * (c == ' ' ? 36 : Character.isLetter(c) ? c - 'A' + 10 : c - '0');
        }
        int check = (11 - sum % 11) % 11;
        return id.charAt(id.length() - 1) == (check == 10 ? 'A' : (char) ('0' + check));
    }

    static boolean phone(String p) {
        return p.replaceAll("\\D", "").matches("[4-9]\\d{7}");
    }

    static JsonObject find(BankServer s, String refNo, String proposalNo) {
        for (JsonElement e : applications(s)) {
            JsonObject a = e.getAsJsonObject();
            if (!refNo.isEmpty() && refNo.equals(BankServer.str(a, "refNo")) && proposalNo.equals(BankServer.str(a, "proposalNo"))) return a;
        }
        return null;
    }

    /**
     * Multipart application/submitApplicationWithDocument (APP: applicationType PL or CC, names, HKID, phone),
     * uploadDocument (DOC: HKID, phone, at least one image) and submitRepeatRefinanceDocument (RR: the refNo
     * and proposalNo that submitRepeatRefinanceApplication answered; sends the CRR code).
     */
    static JsonObject documents(BankServer s, BankServer.Request r, String kind) {
        String json = BankServer.str(r.body, "application");
        JsonObject app;
        try {
            app = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return s.status("3", "The application part is missing");
        }
        JsonArray docs = new JsonArray();
        int[] counts = new int[3];
        for (BankServer.Part p : r.parts.values()) {
            if (p.fileName == null) continue;
            int k = p.name.matches("idCardDoc\\d+") ? 0 : p.name.matches("visaDoc\\d+") ? 1 : "addressProofDoc".equals(p.name) ? 2 : -1;
            if (k < 0 || p.data.length == 0 || !p.contentType.startsWith("image/")) return s.status("3", "Unexpected document " + p.name);
            counts[k]++;
            docs.add(p.name + ":" + p.fileName + ":" + p.data.length);
        }
        if (counts[0] > 2 || counts[1] > 5 || counts[2] > 1) return s.status("3", "Too many documents");
        JsonObject record;
        if ("RR".equals(kind)) {
            record = find(s, BankServer.str(app, "refNo"), BankServer.str(app, "proposalNo"));
            if (record == null || !"DOCS".equals(BankServer.str(record, "status"))) return s.status("3", "No refinance application waits for documents");
            record.addProperty("status", "OTP");
            s.issueOtp("CRR", BankServer.str(record, "refNo"));
        } else {
            String type = BankServer.str(app, "applicationType");
            if (!hkid(BankServer.str(app, "idNo")) || !phone(BankServer.str(app, "mobileNo"))) return s.status("3", "The HKID or phone number is not valid");
            if ("APP".equals(kind) && (!type.matches("PL|CC") || BankServer.str(app, "givenName").isEmpty())) return s.status("3", "The application is incomplete");
            if ("DOC".equals(kind) && docs.size() == 0) return s.status("3", "Attach at least one document");
            record = app;
            record.addProperty("refNo", s.newRef("AP"));
            record.addProperty("status", "SUBMITTED");
            record.addProperty("applicationType", "DOC".equals(kind) ? "DOC" : type);
            applications(s).add(record);
        }
        JsonArray all = record.has("documents") ? record.getAsJsonArray("documents") : new JsonArray();
        all.addAll(docs);
        record.add("documents", all);
        JsonObject res = s.ok();
        res.add("refNo", record.get("refNo"));
        return res;
    }

    /**
     * application/submitRepeatRefinanceApplication {loanAmount, tenor, mobileNo..., preferredContactTime,
     * preferredBranch, applicationType RR, connectedLending Y|N} -> PreAppRefinanceResponse {refNo, proposalNo}.
     */
    static JsonObject refinance(BankServer s, BankServer.Request r) {
        JsonObject b = r.body, set = s.data.getAsJsonObject("settings");
        BigDecimal amount = BankServer.dec(b, "loanAmount"), tenor = BankServer.dec(b, "tenor");
        if (s.data.getAsJsonArray("instalmentLoans").size() == 0 || hasPendingLoanApplication(s)) {
            return s.status("3", "A new application can't be taken now");
        }
        if (amount == null || amount.compareTo(BankingService.num(set, "loanMinLoanAmount")) < 0
                || amount.compareTo(BankingService.num(set, "loanMaxLoanAmount")) > 0
                || amount.remainder(BankingService.num(set, "loanAmountInterval").max(BigDecimal.ONE)).signum() != 0) {
            return s.status("3", "The loan amount is outside " + set.get("loanMinLoanAmount") + " - " + set.get("loanMaxLoanAmount"));
        }
        if (tenor == null || tenor.stripTrailingZeros().scale() > 0 || tenor.compareTo(BankingService.num(set, "refinanceMinTenor")) < 0
                || tenor.compareTo(BankingService.num(set, "refinanceMaxTenor")) > 0) {
            return s.status("3", "The tenor is outside " + set.get("refinanceMinTenor") + " - " + set.get("refinanceMaxTenor") + " months");
        }
        boolean branch = false;
        for (JsonElement e : s.data.getAsJsonArray("processingBranches")) branch |= BankServer.str(e.getAsJsonObject(), "code").equals(BankServer.str(b, "preferredBranch"));
        if (!phone(BankServer.str(b, "mobileNo")) || !branch || !"RR".equals(BankServer.str(b, "applicationType"))
                || !LoyaltyService.isCode(s, "REF_CODE_CONTACT_TIME", BankServer.str(b, "preferredContactTime"))) {
            return s.status("3", "The phone number, contact time or branch is not valid");
        }
        JsonObject res = s.ok(), a = b.deepCopy();
        a.add("refNo", res.get("refNo"));
        a.addProperty("proposalNo", s.newRef("P"));
        a.addProperty("status", "DOCS");
        applications(s).add(a);
        res.add("proposalNo", a.get("proposalNo"));
        return res;
    }

    /** application/confirmRepeatRefinanceApplication {actionCode CRR, refNo, verifyCode, proposalNo} -> OtpVerification. */
    static JsonObject confirmRefinance(BankServer s, BankServer.Request r) {
        String ref = BankServer.str(r.body, "refNo");
        JsonObject a = find(s, ref, BankServer.str(r.body, "proposalNo"));
        if (a == null || !"OTP".equals(BankServer.str(a, "status"))) return s.otpAnswer(s.status("3", "No such application"), ref, false, false);
        JsonObject wrong = s.checkOtp("CRR", ref, BankServer.str(r.body, "verifyCode"));
        if (wrong != null) return wrong;
        a.addProperty("status", "SUBMITTED");
        return s.otpAnswer(s.ok(), ref, false, false);
    }
}
