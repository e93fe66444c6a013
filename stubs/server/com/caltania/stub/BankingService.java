package com.caltania.stub;

/*
 * Stand-in for the bank's card and loan services, beside BankServer:
 * mobilebanking/getAccountSummary, creditcard/changeOverseasAtmStatus, creditcard/getStatement and
 * application/getLoanAgreement (a PDF made for what is asked), mobilebanking/requestFpsQrc (an
 * EMVCo-style FPS payload), creditcard/calculateRemittance, submitRemittance, confirmRemittance.
 * Data: data.json creditCards, instalmentLoans, loyalty, customerNotices, processingBranches, profile;
 * the summary is built from them on every call, so whatever other handlers change (balances,
 * points, notices, overseas ATM status) shows. The wallet part is WalletService's wallet summary
 * (absent when the customer has no wallet); the DH card gets WalletService's cash-advance bounds.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BankingService {
    private BankingService() {
    }

    /** Remittances submitted and waiting for their RMT code: refNo -> {cardNo, loanAmount, handlingFee}. */
    static final Map<String, JsonObject> pendingRemittances = new HashMap<>();

    static void register(BankServer s) {
        s.service.put("mobilebanking/getAccountSummary", BankingService::summary);
        s.service.put("creditcard/changeOverseasAtmStatus", BankingService::overseasAtm);
        s.service.put("creditcard/getStatement", BankingService::statement);
        s.service.put("application/getLoanAgreement", BankingService::agreement);
        s.service.put("mobilebanking/requestFpsQrc", BankingService::fpsQr);
        s.service.put("creditcard/calculateRemittance", (sv, r) -> remittance(sv, r, false));
        s.service.put("creditcard/submitRemittance", (sv, r) -> remittance(sv, r, true));
        s.service.put("creditcard/confirmRemittance", BankingService::confirmRemittance);
        pendingRemittances.clear();
    }

    static BigDecimal num(JsonObject o, String key) {
        BigDecimal v = BankServer.dec(o, key);
        return v == null ? BigDecimal.ZERO : v;
    }

    static JsonObject card(BankServer s, String cardNo) {
        return find(s.data.getAsJsonArray("creditCards"), "cardNo", cardNo);
    }

    static JsonObject loan(BankServer s, String loanNo) {
        return find(s.data.getAsJsonArray("instalmentLoans"), "loanNo", loanNo);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        BigDecimal wanted = BankServer.dec(jsonOf(key, value), key);
        for (JsonElement e : list) {
            BigDecimal v = BankServer.dec(e.getAsJsonObject(), key);
            if (wanted != null && v != null && v.compareTo(wanted) == 0) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject jsonOf(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** A copy without the stand-in's own keys (those starting with _). */
    static JsonObject visible(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        return c;
    }

    /** The wallet's card as the summary lists it (productCode DV, its statements), while the wallet is opened. */
    static JsonObject walletCard(BankServer s) {
        JsonObject w = s.data.getAsJsonObject("wallet");
        if (w == null || !w.has("_opened") || !w.get("_opened").getAsBoolean() || !w.has("creditCard")) return null;
        JsonObject wc = w.getAsJsonObject("creditCard"), c = new JsonObject();
        String no = BankServer.str(wc, "cardNo");
        c.addProperty("cardNo", no);
        c.addProperty("productCode", "DV");
        c.add("cardType", wc.get("cardType"));
        c.addProperty("cardName", "PrimePay");
        c.addProperty("partialCardNo", no.substring(Math.max(0, no.length() - 4)));
        c.add("creditLimit", wc.get("creditLimit"));
        JsonArray statements = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("walletCardStatements")) {
            JsonObject st = e.getAsJsonObject().deepCopy();
            st.addProperty("cardNo", no);
            st.addProperty("partialCardNo", BankServer.str(c, "partialCardNo"));
            st.addProperty("productCode", "DV");
            statements.add(st);
        }
        c.add("statements", statements);
        c.add("transactions", new JsonArray());
        return c;
    }

    /** GET mobilebanking/getAccountSummary -> AccountSummary. */
    static JsonObject summary(BankServer s, BankServer.Request r) throws Exception {
        JsonObject res = s.ok();
        JsonArray cards = new JsonArray();
        String today = BankServer.day(LocalDate.now());
        for (JsonElement e : s.data.getAsJsonArray("creditCards")) {
            JsonObject c = visible(e.getAsJsonObject());
            BigDecimal os = num(c, "osBalance");
            c.addProperty("openToBuy", num(c, "creditLimit").subtract(os).max(BigDecimal.ZERO));
            c.addProperty("fpsPaymentMaxAmount", os.max(BigDecimal.ZERO));
            c.addProperty("creditLimitWarning", os.compareTo(num(c, "creditLimit").multiply(new BigDecimal("0.9"))) > 0);
            c.addProperty("overseasAtmMinDate", today);
            c.addProperty("overseasAtmMaxDate", BankServer.day(LocalDate.now().plusYears(1)));
            c.addProperty("transactionToDate", today);
            for (JsonElement st : c.getAsJsonArray("statements")) {
                st.getAsJsonObject().add("statementMinimumPaymentDue", st.getAsJsonObject().get("minimumPaymentDue"));
            }
            cards.add(c);
        }
        JsonObject dv = walletCard(s);
        if (dv != null) cards.add(dv);
        res.add("creditCards", cards);
        JsonArray loans = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("instalmentLoans")) {
            JsonObject l = visible(e.getAsJsonObject());
            l.addProperty("fpsPaymentMaxAmount", num(l, "actualSettlementAmount"));
            l.addProperty("repaymentAllowed", num(l, "actualSettlementAmount").signum() > 0);
            loans.add(l);
        }
        res.add("instalmentLoans", loans);
        res.add("customerNotices", s.data.getAsJsonArray("customerNotices").deepCopy());
        res.add("loyaltySummary", LoyaltyService.summaryBody(s));
        JsonObject w = WalletService.summary(s, r);
        if ("0".equals(BankServer.str(w, "statusCode"))) res.add("walletAccountSummary", w);
        JsonObject p = s.data.getAsJsonObject("profile");
        boolean pending = ApplicationService.hasPendingLoanApplication(s);
        res.addProperty("repeatRefinanceAllowed", loans.size() > 0);
        res.addProperty("processLoanApplicationAllowed", !pending);
        res.add("customerSegment", p.get("customerSegment"));
        res.add("bookingBranchCode", p.get("bookingBranchCode"));
        res.add("processingBranches", s.data.getAsJsonArray("processingBranches").deepCopy());
        return WalletService.cashAdvanceBounds(s, res);
    }

    /**
     * POST creditcard/changeOverseasAtmStatus (OverseasAtmStatus: cardNo, overseasAtm Y/N, overseasAtmLimit,
     * overseasAtmFromDate, overseasAtmToDate): checked against the card's bounds, stored on the card.
     */
    static JsonObject overseasAtm(BankServer s, BankServer.Request r) {
        JsonObject b = r.body, c = card(s, BankServer.str(b, "cardNo"));
        if (c == null) return s.status("3", "No such card");
        if (!c.getAsJsonObject("permissions").get("changeOverseasAtmStatusAllowed").getAsBoolean()) {
            return s.status("3", "Overseas ATM withdrawal cannot be changed for this card");
        }
        JsonObject st = new JsonObject();
        st.add("cardNo", c.get("cardNo"));
        String on = BankServer.str(b, "overseasAtm");
        if ("Y".equalsIgnoreCase(on) || "true".equalsIgnoreCase(on)) {
            BigDecimal limit = BankServer.dec(b, "overseasAtmLimit");
            LocalDate from = BankServer.parseDay(BankServer.str(b, "overseasAtmFromDate"));
            LocalDate to = BankServer.parseDay(BankServer.str(b, "overseasAtmToDate"));
            LocalDate today = LocalDate.now();
            if (limit == null || limit.compareTo(num(c, "overseasAtmMinAmount")) < 0 || limit.compareTo(num(c, "overseasAtmMaxAmount")) > 0
                    || limit.remainder(num(c, "overseasAtmAmountInterval").max(BigDecimal.ONE)).signum() != 0) {
                return s.status("3", "The limit is outside the card's range");
            }
            if (from == null || to == null || from.isBefore(today) || to.isBefore(from) || to.isAfter(today.plusYears(1))) {
                return s.status("3", "The dates are outside the allowed period");
            }
            st.addProperty("overseasAtm", "Y");
            st.addProperty("overseasAtmLimit", limit);
            st.addProperty("overseasAtmFromDate", BankServer.day(from));
            st.addProperty("overseasAtmToDate", BankServer.day(to));
        } else {
            st.addProperty("overseasAtm", "N");
            st.addProperty("overseasAtmLimit", 0);
        }
        c.add("overseasAtmStatus", st);
        return s.ok();
    }

    /** POST creditcard/getStatement {cardNo, statementDate yyyy/MM/dd} -> PDF bytes (404 when there is none). */
    static JsonObject statement(BankServer s, BankServer.Request r) {
        JsonObject c = card(s, BankServer.str(r.body, "cardNo")), dv = walletCard(s);
        if (c == null && dv != null && BankServer.str(dv, "cardNo").equals(BankServer.str(r.body, "cardNo"))) c = dv;
        String date = BankServer.str(r.body, "statementDate");
        JsonObject st = null;
        for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("statements")) {
            if (BankServer.str(e.getAsJsonObject(), "statementDate").equals(date)) st = e.getAsJsonObject();
        }
        if (st != null) {
            List<String> lines = new ArrayList<>(List.of("Caltania " + BankServer.str(c, "cardName") + " statement",
                    "Card ending " + BankServer.str(c, "partialCardNo") + "   Statement date " + date,
                    "Previous balance HKD " + num(st, "previousBalance"), "New balance HKD " + num(st, "newBalance"),
                    "Minimum payment HKD " + num(st, "minimumPaymentDue") + "   due " + BankServer.str(st, "paymentDueDate"), "Transactions:"));
            LocalDate to = BankServer.parseDay(date), from = to.minusMonths(1);
            for (JsonElement e : c.getAsJsonArray("transactions")) {
                JsonObject t = e.getAsJsonObject();
                LocalDate d = BankServer.parseDay(BankServer.str(t, "postingDate"));
                if (d != null && d.isAfter(from) && !d.isAfter(to)) {
                    lines.add(BankServer.str(t, "postingDate") + "  " + BankServer.str(t, "description") + "  "
                            + ("C".equals(BankServer.str(t, "debitCreditFlag")) ? "-" : "") + num(t, "amount"));
                }
            }
            r.reply = pdf(lines);
        }
        return null;
    }

    /** POST application/getLoanAgreement {sysCompanyCode, loanType, loanNo} -> PDF bytes (404 when there is none). */
    static JsonObject agreement(BankServer s, BankServer.Request r) {
        JsonObject l = loan(s, BankServer.str(r.body, "loanNo"));
        if (l != null && BankServer.str(l, "loanType").equals(BankServer.str(r.body, "loanType"))
                && BankServer.str(l, "sysCompanyCode").equals(BankServer.str(r.body, "sysCompanyCode"))
                && l.get("showAgreementInd").getAsBoolean()) {
            r.reply = pdf(List.of("Caltania loan agreement", "Loan no. " + BankServer.str(l, "loanNo") + "  type " + BankServer.str(l, "loanType"),
                    "Borrower " + BankServer.str(s.data.getAsJsonObject("customer"), "displayName"),
                    "Loan amount HKD " + num(l, "loanAmount") + "  tenor " + BankServer.str(l, "tenor") + " months",
                    "Monthly instalment HKD " + num(l, "instalmentAmount") + "  interest " + BankServer.str(l, "_interestRate") + "% p.a."));
        }
        return null;
    }

    /** A one-page PDF 1.4 with the given text lines (Helvetica), offsets computed. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[\\\\()]", "\\\\$0").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * POST mobilebanking/requestFpsQrc {paymentOption, requestAmount, productType C|I|T, cardNo | loanNo,
     * loanType, sysCompanyCode | walletId, walletType, statementDate} -> {qrPayload}: an EMVCo merchant
     * payload (tag 26: bank, product, account; 54 amount; 63 CRC) for an amount within the product's bounds.
     */
    static JsonObject fpsQr(BankServer s, BankServer.Request r) {
        JsonObject b = r.body;
        BigDecimal amount = BankServer.dec(b, "requestAmount");
        String type = BankServer.str(b, "productType"), account;
        BigDecimal min = BigDecimal.ZERO, max;
        if ("C".equals(type)) {
            JsonObject c = card(s, BankServer.str(b, "cardNo"));
            if (c == null) return s.status("3", "No such card");
            account = BankServer.str(c, "cardNo");
            min = num(c, "fpsPaymentMinAmount").min(num(c, "osBalance"));
            max = num(c, "osBalance");
        } else if ("I".equals(type)) {
            JsonObject l = loan(s, BankServer.str(b, "loanNo"));
            if (l == null || !BankServer.str(l, "loanType").equals(BankServer.str(b, "loanType"))) return s.status("3", "No such loan");
            account = BankServer.str(l, "sysCompanyCode") + BankServer.str(l, "loanType") + BankServer.str(l, "loanNo");
            min = num(l, "fpsPaymentMinAmount").min(num(l, "actualSettlementAmount"));
            max = num(l, "actualSettlementAmount");
        } else if ("T".equals(type)) {
            account = BankServer.str(b, "walletId");
            if (!account.equals(BankServer.str(WalletService.w(s), "walletId"))) return s.status("3", "No such wallet");
            min = WalletService.setting(s, "fpsPaymentMinAmount");
            max = WalletService.setting(s, "fpsPaymentMaxAmount");
        } else {
            return s.status("3", "Unknown productType " + type);
        }
        if (amount == null || amount.signum() <= 0 || amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            return s.status("3", "The amount must be between " + min + " and " + max);
        }
        String bill = BankServer.str(b, "paymentOption");
        String payload = tlv("00", "01") + tlv("01", "12")
                + tlv("26", tlv("00", "hk.com.hkicl") + tlv("01", "CALTANIA") + tlv("02", type) + tlv("03", account))
                + tlv("52", "0000") + tlv("53", "344") + tlv("54", amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                + tlv("58", "HK") + tlv("59", "CALTANIA FINANCE") + tlv("60", "HONG KONG")
                + tlv("62", tlv("01", cut(account)) + tlv("05", cut(bill.isEmpty() ? "CUSTOM" : bill))
                        + tlv("07", cut(BankServer.str(b, "statementDate").replace("/", ""))));
        payload += "6304";
        JsonObject res = s.ok();
        res.addProperty("qrPayload", payload + String.format("%04X", crc16(payload)));
        return res;
    }

    static String cut(String v) {
        return v.isEmpty() ? "-" : v.substring(0, Math.min(25, v.length()));
    }

    static String tlv(String tag, String value) {
        return tag + String.format("%02d", value.length()) + value;
    }

    /** CRC-16/CCITT-FALSE, as EMVCo QR payloads use. */
    static int crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    /**
     * creditcard/calculateRemittance and submitRemittance (Instalment: cardNo, loanAmount) -> RemittanceResponse
     * {cardNo, loanAmount, handlingFee, interestRate}: the amount within the card's remittance bounds, step
     * and share of the available credit; submit also keeps it and sends the RMT code for its refNo.
     */
    static JsonObject remittance(BankServer s, BankServer.Request r, boolean submit) {
        JsonObject c = card(s, BankServer.str(r.body, "cardNo"));
        if (c == null) return s.status("3", "No such card");
        if (!c.getAsJsonObject("permissions").get("remittanceAllowed").getAsBoolean()) return s.status("3", "Remittance is not allowed for this card");
        BigDecimal amount = BankServer.dec(r.body, "loanAmount");
        BigDecimal available = num(c, "creditLimit").subtract(num(c, "osBalance"));
        BigDecimal cap = available.multiply(num(c, "remittanceAmountLimitPct")).movePointLeft(2);
        if (amount == null || amount.compareTo(num(c, "remittanceMinAmount")) < 0 || amount.compareTo(num(c, "remittanceMaxAmount")) > 0
                || amount.remainder(num(c, "remittanceAmountInterval").max(BigDecimal.ONE)).signum() != 0) {
            return s.status("3", "The amount must be between " + num(c, "remittanceMinAmount") + " and " + num(c, "remittanceMaxAmount"));
        }
        if (amount.compareTo(cap) > 0) return s.status("3", "The amount is more than " + cap.setScale(0, RoundingMode.DOWN) + " of your available credit allows");
        BigDecimal fee = amount.multiply(num(c, "remittanceFeeRate")).movePointLeft(2).max(num(c, "remittanceMinFeeAmount")).setScale(2, RoundingMode.HALF_UP);
        JsonObject res = s.ok();
        res.add("cardNo", c.get("cardNo"));
        res.addProperty("loanAmount", amount);
        res.addProperty("handlingFee", fee);
        res.add("interestRate", c.get("remittanceDailyInterestRate"));
        if (submit) {
            String ref = res.get("refNo").getAsString();
            pendingRemittances.put(ref, res.deepCopy());
            s.issueOtp("RMT", ref);
        }
        return res;
    }

    /** creditcard/confirmRemittance {actionCode RMT, refNo, verifyCode}: the cash advance and fee go on the card. */
    static JsonObject confirmRemittance(BankServer s, BankServer.Request r) {
        String ref = BankServer.str(r.body, "refNo");
        JsonObject wrong = s.checkOtp("RMT", ref, BankServer.str(r.body, "verifyCode"));
        if (wrong != null) return wrong;
        JsonObject p = pendingRemittances.remove(ref);
        JsonObject c = p == null ? null : card(s, BankServer.str(p, "cardNo"));
        if (c == null) return s.otpAnswer(s.status("3", "No remittance for " + ref), ref, false, false);
        c.addProperty("osBalance", num(c, "osBalance").add(num(p, "loanAmount")).add(num(p, "handlingFee")));
        addTransaction(c, num(p, "loanAmount"), "CASH TO TOAST " + ref, "D");
        addTransaction(c, num(p, "handlingFee"), "HANDLING FEE " + ref, "D");
        return s.otpAnswer(s.ok(), ref, false, false);
    }

    /** Puts a posted transaction at the top of the card's list. */
    static void addTransaction(JsonObject c, BigDecimal amount, String description, String flag) {
        JsonObject t = new JsonObject();
        String today = BankServer.day(LocalDate.now());
        t.add("cardNo", c.get("cardNo"));
        t.addProperty("transactionCode", "C".equals(flag) ? 200 : 100);
        t.addProperty("amount", amount);
        t.addProperty("description", description);
        t.addProperty("postingDate", today);
        t.addProperty("transactionDate", today);
        t.addProperty("transactionRef", "T" + System.nanoTime() % 1_000_000);
        t.addProperty("debitCreditFlag", flag);
        LoyaltyService.prepend(c, "transactions", t);
    }
}
