/*
 * Registers each wallet and payment-PIN path as a handler in the server's service map, keyed by
 * path. Each handler reads and changes the shared data tree under "wallet", together with the card
 * and loan records it finds through BankingService and LoyaltyService. Most handlers first run
 * refuse, which checks in order that the wallet is open, that the request names its walletId and
 * that the permission is on; permissions are worked out again from the data on each call. Submit
 * steps park their details in the static pending map under a new refNo, which register clears.
 * Confirm steps find the entry by refNo and kind, check the balance again, remove the entry and
 * call record, which moves the balance and puts the transaction first in the list.
 */
package com.caltania.stub;

/*
 * Stand-in for the bank's wallet services, beside BankServer:
 * wallet/getWalletAccountSummary, activateWallet, viewCardInfo, calculateTopupFromCard, topupFromCard,
 * submitRepayment, confirmRepayment, submitTransferToWallet, confirmTransferToWallet, calculateExchangeRate,
 * submitRemittance, confirmRemittance, submitWithdrawal, confirmWithdrawal; account/verifyPaymentPin,
 * createPaymentPin, updatePaymentPin, verifyFriend, addFriend, updateFriend, deleteFriend.
 * Data: data.json "wallet" (the customer's wallet, its rules and the other customers' wallets), the
 * DH card in "creditCards" (top-up by cash advance, card repayment) and the first of "instalmentLoans"
 * (loan repayment): those records change, so mobilebanking/getAccountSummary shows them; its DH card
 * also gets the cash-advance bounds (cashAdvanceMax/MinAmount, cashAdvanceAmountInterval) from here.
 * The payment PIN travels only in the sealed meta header: every PIN step is accepted (plain stand-in).
 * Money steps: submit/calculate checks and quotes (status "3" with a message when refused, e.g. an
 * amount over the balance), confirm {refNo} moves the money and records a wallet transaction.
 * Test hooks: server.data "wallet": _opened false (no wallet: the summary answers "3"), walletStatus
 * INIT (needCardActivation) or LOCK (no money permissions), _paymentPinSet false (needSetupPaymentPin),
 * creditCard.balance; wallet.others[0] receives transfers. A test answers a refused PIN by putting its
 * own handler in server.service.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class WalletService {
    private WalletService() {
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    /** Submitted steps waiting for their confirm: refNo -> {kind, ...}. */
    static final Map<String, JsonObject> pending = new HashMap<>();

    static void register(BankServer s) {
        s.service.put("wallet/getWalletAccountSummary", WalletService::summary);
        s.service.put("wallet/activateWallet", WalletService::activate);
        s.service.put("account/verifyPaymentPin", (sv, r) -> pin(sv, r, false));
        s.service.put("account/createPaymentPin", (sv, r) -> pin(sv, r, true));
        s.service.put("account/updatePaymentPin", (sv, r) -> pin(sv, r, true));
        s.service.put("wallet/viewCardInfo", WalletService::cardInfo);
        s.service.put("account/verifyFriend", WalletService::verifyFriend);
        s.service.put("account/addFriend", (sv, r) -> friend(sv, r, false));
        s.service.put("account/updateFriend", (sv, r) -> friend(sv, r, true));
        s.service.put("account/deleteFriend", WalletService::deleteFriend);
        s.service.put("wallet/calculateTopupFromCard", (sv, r) -> topUp(sv, r, false));
        s.service.put("wallet/topupFromCard", (sv, r) -> topUp(sv, r, true));
        s.service.put("wallet/submitRepayment", WalletService::submitRepayment);
        s.service.put("wallet/confirmRepayment", WalletService::confirmRepayment);
        s.service.put("wallet/submitTransferToWallet", WalletService::submitTransfer);
        s.service.put("wallet/confirmTransferToWallet", WalletService::confirmTransfer);
        s.service.put("wallet/calculateExchangeRate", WalletService::exchangeRate);
        s.service.put("wallet/submitRemittance", (sv, r) -> submitRemittance(sv, r, false));
        s.service.put("wallet/submitWithdrawal", (sv, r) -> submitRemittance(sv, r, true));
        s.service.put("wallet/confirmRemittance", (sv, r) -> confirmRemittance(sv, r, false));
        s.service.put("wallet/confirmWithdrawal", (sv, r) -> confirmRemittance(sv, r, true));
        pending.clear();
    }

    // ---------------------------------------------------------------- state

    static JsonObject w(BankServer s) {
        return s.data.getAsJsonObject("wallet");
    }

    static JsonObject walletCard(BankServer s) {
        return w(s).getAsJsonObject("creditCard");
    }

    static BigDecimal balance(BankServer s) {
        return BankingService.num(walletCard(s), "balance");
    }

    static BigDecimal setting(BankServer s, String key) {
        return BankingService.num(w(s).getAsJsonObject("settings"), key);
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject dhCard(BankServer s) {
        return BankingService.card(s, BankServer.str(w(s).getAsJsonObject("topUp"), "cardNo"));
    }

    /** The DH card's cash that can go to the wallet: the cash-advance limit left, within open-to-buy, in whole steps. */
    static BigDecimal cashAvailable(BankServer s) {
        JsonObject t = w(s).getAsJsonObject("topUp"), c = dhCard(s);
        if (c == null) return BigDecimal.ZERO;
        BigDecimal open = BankingService.num(c, "creditLimit").subtract(BankingService.num(c, "osBalance"));
        BigDecimal cash = BankingService.num(t, "cashAdvanceLimit").subtract(BankingService.num(t, "_used")).min(open).max(BigDecimal.ZERO);
        BigDecimal step = BankingService.num(t, "interval");
        return step.signum() > 0 ? cash.divide(step, 0, RoundingMode.FLOOR).multiply(step) : cash;
    }

    /** WalletPermission: the data's flags while the wallet is active, narrowed by what the accounts allow. */
    static JsonObject permissions(BankServer s) {
        JsonObject w = w(s), p = w.getAsJsonObject("permissions").deepCopy();
        boolean active = "ACTV".equals(BankServer.str(w, "walletStatus"));
        for (String k : List.copyOf(p.keySet())) if (!"estatementAllowed".equals(k)) p.addProperty(k, active && flag(p, k));
        JsonObject card = dhCard(s), loan = LoyaltyService.firstLoan(s);
        p.addProperty("cardTopUpAllowed", flag(p, "cardTopUpAllowed") && cashAvailable(s).signum() > 0);
        p.addProperty("cardRepaymentAllowed", flag(p, "cardRepaymentAllowed") && card != null && BankingService.num(card, "osBalance").signum() > 0);
        p.addProperty("loanRepaymentAllowed", flag(p, "loanRepaymentAllowed") && loan != null && BankingService.num(loan, "actualSettlementAmount").signum() > 0);
        p.addProperty("needCardActivation", "INIT".equals(BankServer.str(w, "walletStatus")));
        p.addProperty("needSetupPaymentPin", !flag(w, "_paymentPinSet"));
        return p;
    }

    /** Refusal when the request doesn't name the customer's wallet or the permission is off; else null. */
    static JsonObject refuse(BankServer s, BankServer.Request r, String permission) {
        JsonObject w = w(s);
        if (!flag(w, "_opened")) return s.status("3", "The customer has no wallet");
        if (!BankServer.str(r.body, "walletId").equals(BankServer.str(w, "walletId"))) return s.status("3", "No such wallet");
        if (permission != null && !flag(permissions(s), permission)) return s.status("3", "This service is not available for the wallet");
        return null;
    }

    /** Refusal of an amount outside [min, max] or over the wallet balance; else null. */
    static JsonObject amountRefusal(BankServer s, BigDecimal amount, BigDecimal debit, String min, String max) {
        if (amount == null || amount.signum() <= 0) return s.status("3", "The amount is missing");
        if (amount.compareTo(setting(s, min)) < 0 || amount.compareTo(setting(s, max)) > 0) {
            return s.status("3", "The amount must be between HKD " + setting(s, min) + " and HKD " + setting(s, max));
        }
        return debit.compareTo(balance(s)) > 0 ? s.status("3", "The amount is over the wallet balance of HKD " + balance(s)) : null;
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** Moves the wallet balance and puts a WalletTransaction at the top of the given wallet's list. */
    static JsonObject record(BankServer s, JsonObject wallet, JsonObject balanceHolder, String balanceKey, String type, String sub,
                             String flag, String status, BigDecimal amount, String description, String remark) {
        BigDecimal b = BankingService.num(balanceHolder, balanceKey);
        balanceHolder.addProperty(balanceKey, money("C".equals(flag) ? b.add(amount) : b.subtract(amount)));
        String ref = s.newRef("WT");
        LocalDateTime now = LocalDateTime.now();
        JsonObject t = new JsonObject(), c = new JsonObject();
        t.add("walletType", wallet.get("walletType"));
        t.add("walletId", wallet.get("walletId"));
        t.addProperty("txnId", ref);
        t.addProperty("txnNo", ref);
        t.addProperty("txnType", type);
        t.addProperty("txnSubType", sub);
        t.addProperty("debitCreditFlag", flag);
        t.addProperty("txnStatus", status);
        t.addProperty("remark", remark);
        t.addProperty("bahRemark", remark);
        c.addProperty("txnDescription", description);
        c.addProperty("transactionDate", BankServer.day(now.toLocalDate()));
        c.addProperty("transactionTime", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        c.addProperty("transactionRef", ref);
        c.addProperty("txnCurrency", "HKD");
        c.addProperty("amount", money(amount));
        t.add("creditCardTransaction", c);
        LoyaltyService.prepend(wallet, "walletTransactions", t);
        return t;
    }

    static JsonObject record(BankServer s, String type, String sub, String status, BigDecimal amount, String description, String remark, boolean credit) {
        return record(s, w(s), walletCard(s), "balance", type, sub, credit ? "C" : "D", status, amount, description, remark);
    }

    static JsonObject withRef(JsonObject res, String ref) {
        res.addProperty("refNo", ref);
        return res;
    }

    /** A waiting step of the given kind for the request's refNo, or null. */
    static JsonObject waiting(BankServer.Request r, String kind) {
        JsonObject p = pending.get(BankServer.str(r.body, "refNo"));
        return p != null && kind.equals(BankServer.str(p, "kind")) ? p : null;
    }

    // ---------------------------------------------------------------- summary, activation, PIN, card

    /** GET wallet/getWalletAccountSummary -> WalletSummary; "3" when the customer has no wallet. */
    static JsonObject summary(BankServer s, BankServer.Request r) {
        JsonObject w = w(s);
        if (!flag(w, "_opened")) return s.status("3", "The customer has no wallet");
        JsonObject res = s.ok();
        for (String k : new String[] {"walletType", "walletId", "walletNo", "walletQrPayload", "walletStatus", "blockCode", "barCode711"}) {
            res.add(k, w.get(k));
        }
        res.add("creditCard", BankingService.visible(walletCard(s)));
        res.add("walletTransactions", w.get("walletTransactions").deepCopy());
        res.add("friendList", w.get("friendList").deepCopy());
        res.add("permissions", permissions(s));
        res.add("settings", w.get("settings").deepCopy());
        return res;
    }

    /** The DH card of mobilebanking/getAccountSummary gets its cash-advance bounds (the top-up screen reads them). */
    static JsonObject cashAdvanceBounds(BankServer s, JsonObject res) {
        JsonObject t = w(s).getAsJsonObject("topUp"), dh = dhCard(s);
        JsonElement cards = res == null ? null : res.get("creditCards");
        if (dh == null || cards == null || !cards.isJsonArray()) return res;
        for (JsonElement e : cards.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (BankingService.num(c, "cardNo").compareTo(BankingService.num(dh, "cardNo")) == 0) {
                c.addProperty("cashAdvanceMaxAmount", cashAvailable(s));
                c.add("cashAdvanceMinAmount", t.get("min"));
                c.add("cashAdvanceAmountInterval", t.get("interval"));
            }
        }
        return res;
    }

    /** POST wallet/activateWallet {walletType, walletId}: T&C accepted -> the customer's wallet is open and active. */
    static JsonObject activate(BankServer s, BankServer.Request r) {
        JsonObject w = w(s);
        String id = BankServer.str(r.body, "walletId");
        if (flag(w, "_opened") && !id.isEmpty() && !id.equals(BankServer.str(w, "walletId"))) return s.status("3", "No such wallet");
        if ("LOCK".equals(BankServer.str(w, "walletStatus")) || "CLOS".equals(BankServer.str(w, "walletStatus"))) {
            return s.status("3", "The wallet cannot be activated");
        }
        w.addProperty("_opened", true);
        w.addProperty("walletStatus", "ACTV");
        return withRef(s.ok(), s.newRef("ACT"));
    }

    /** account/verify|create|updatePaymentPin {walletType, walletId}: the PIN itself is sealed, so accepted; create/update mark it set. */
    static JsonObject pin(BankServer s, BankServer.Request r, boolean set) {
        JsonObject no = refuse(s, r, null);
        if (no != null) return no;
        if (set) w(s).addProperty("_paymentPinSet", true);
        return withRef(s.ok(), s.newRef("PIN"));
    }

    /** POST wallet/viewCardInfo {walletType, walletId, cardNo} -> WalletCardInfo of the wallet's card. */
    static JsonObject cardInfo(BankServer s, BankServer.Request r) {
        JsonObject no = refuse(s, r, "viewCardInfoAllowed"), c = walletCard(s);
        if (no != null) return no;
        if (!BankServer.str(r.body, "cardNo").equals(BankServer.str(c, "cardNo"))) return s.status("3", "No such card");
        JsonObject res = s.ok();
        res.add("cardNo", c.get("cardNo"));
        res.add("expiryDate", c.get("_expiry"));
        res.add("cvc2", c.get("_cvc2"));
        res.add("cardholderName", c.get("_name"));
        return res;
    }

    // ---------------------------------------------------------------- friends

    static JsonArray friends(BankServer s) {
        return w(s).getAsJsonArray("friendList");
    }

    static JsonObject otherWallet(BankServer s, String walletNo) {
        for (JsonElement e : w(s).getAsJsonArray("others")) {
            if (!walletNo.isEmpty() && walletNo.equals(BankServer.str(e.getAsJsonObject(), "walletNo"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String memberId(JsonObject contact) {
        return BankServer.str(obj(contact, "pclWallet"), "pclWalletMemberId");
    }

    static JsonObject friendByWallet(BankServer s, String walletNo) {
        for (JsonElement e : friends(s)) {
            if (!walletNo.isEmpty() && walletNo.equals(memberId(obj(e.getAsJsonObject(), "contact")))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * POST account/verifyFriend {walletType, walletId, qrPayload} -> WalletRemittancePclWalletInfo: another
     * customer's wallet QR gives its holder (resultCode R0001 when already a friend, R0000 if not); any other
     * payload (own wallet included) answers status 0 with R0002, which the app shows as an invalid QR code.
     */
    static JsonObject verifyFriend(BankServer s, BankServer.Request r) {
        JsonObject no = refuse(s, r, null);
        if (no != null) return no;
        String payload = BankServer.str(r.body, "qrPayload");
        JsonObject other = null;
        for (JsonElement e : w(s).getAsJsonArray("others")) {
            if (payload.equals(BankServer.str(e.getAsJsonObject(), "qrPayload"))) other = e.getAsJsonObject();
        }
        JsonObject res = s.ok();
        if (other == null) {
            res.addProperty("resultCode", "R0002");
            return res;
        }
        res.add("pclWalletMemberId", other.get("walletNo"));
        res.add("pclWalletAccountName", other.get("holder"));
        res.addProperty("resultCode", friendByWallet(s, BankServer.str(other, "walletNo")) != null ? "R0001" : "R0000");
        return res;
    }

    static JsonObject newFriend(BankServer s, String id, String alias, JsonObject contact) {
        JsonObject f = new JsonObject();
        f.addProperty("friendId", id);
        f.addProperty("friendAlias", alias);
        StringBuilder initials = new StringBuilder();
        for (String part : alias.trim().split("\\s+")) if (!part.isEmpty() && initials.length() < 2) initials.append(part.charAt(0));
        f.addProperty("shortName", (initials.length() == 1 && alias.trim().length() > 1 ? alias.trim().substring(0, 2) : initials.toString()).toUpperCase());
        f.add("contact", contact == null ? new JsonObject() : contact.deepCopy());
        return f;
    }

    static int friendIndex(BankServer s, String friendId) {
        JsonArray list = friends(s);
        for (int i = 0; i < list.size(); i++) {
            if (!friendId.isEmpty() && friendId.equals(BankServer.str(list.get(i).getAsJsonObject(), "friendId"))) return i;
        }
        return -1;
    }

    /** account/addFriend | updateFriend (WalletFriendRequestModel: friendAlias, friendDetail, friendId for update). */
    static JsonObject friend(BankServer s, BankServer.Request r, boolean update) {
        JsonObject no = refuse(s, r, "friendAllowed");
        if (no != null) return no;
        String alias = BankServer.str(r.body, "friendAlias"), id = BankServer.str(r.body, "friendId");
        JsonObject contact = obj(r.body, "friendDetail");
        int at = update ? friendIndex(s, id) : -1;
        if (update && at < 0) return s.status("3", "No such friend");
        if (alias.isEmpty() || contact == null) return s.status("3", "The friend's name and details are missing");
        String member = memberId(contact);
        JsonObject same = friendByWallet(s, member);
        if (!member.isEmpty() && otherWallet(s, member) == null) return s.status("3", "Unknown wallet " + member);
        if (same != null && !BankServer.str(same, "friendId").equals(id)) return s.status("3", "This wallet is already your friend");
        JsonObject f = newFriend(s, update ? id : s.newRef("F"), alias, contact);
        if (update) friends(s).set(at, f);
        else friends(s).add(f);
        return withRef(s.ok(), BankServer.str(f, "friendId"));
    }

    /** account/deleteFriend {walletType, walletId, friendId}. */
    static JsonObject deleteFriend(BankServer s, BankServer.Request r) {
        JsonObject no = refuse(s, r, "friendAllowed");
        if (no != null) return no;
        int at = friendIndex(s, BankServer.str(r.body, "friendId"));
        if (at < 0) return s.status("3", "No such friend");
        friends(s).remove(at);
        return s.ok();
    }

    // ---------------------------------------------------------------- top-up from the DH card

    /**
     * wallet/calculateTopupFromCard | topupFromCard {walletType, walletId, topupChannel PCV, currencyCode HKD, amount}
     * -> WalletTopUpFromCard (quote) | ResponseObject. Fee: feeRate % of the amount, at least minFee, charged to
     * the card with the amount; the wallet gets the amount.
     */
    static JsonObject topUp(BankServer s, BankServer.Request r, boolean apply) {
        JsonObject no = refuse(s, r, "cardTopUpAllowed"), t = w(s).getAsJsonObject("topUp"), c = dhCard(s);
        if (no != null) return no;
        if (!"PCV".equals(BankServer.str(r.body, "topupChannel")) || !"HKD".equals(BankServer.str(r.body, "currencyCode"))) {
            return s.status("3", "Only HKD top-ups from the card (channel PCV) are calculated here");
        }
        BigDecimal amount = BankServer.dec(r.body, "amount"), step = BankingService.num(t, "interval");
        BigDecimal min = BankingService.num(t, "min").max(setting(s, "minTopupAmount")), cash = cashAvailable(s);
        if (amount == null || amount.compareTo(min) < 0 || amount.compareTo(setting(s, "maxTopupAmount")) > 0
                || (step.signum() > 0 && amount.remainder(step).signum() != 0)) {
            return s.status("3", "The amount must be from HKD " + min + " to HKD " + setting(s, "maxTopupAmount") + " in steps of HKD " + step);
        }
        BigDecimal fee = money(amount.multiply(BankingService.num(t, "feeRate")).movePointLeft(2).max(BankingService.num(t, "minFee")));
        BigDecimal open = BankingService.num(c, "creditLimit").subtract(BankingService.num(c, "osBalance"));
        if (amount.compareTo(cash) > 0 || amount.add(fee).compareTo(open) > 0) {
            return s.status("3", "The amount is over the card's available cash of HKD " + cash);
        }
        if (apply) {
            c.addProperty("osBalance", money(BankingService.num(c, "osBalance").add(amount).add(fee)));
            BankingService.addTransaction(c, amount, "CASH ADVANCE TO PRIME PAY", "D");
            BankingService.addTransaction(c, fee, "CASH ADVANCE FEE", "D");
            t.addProperty("_used", BankingService.num(t, "_used").add(amount));
            JsonObject txn = record(s, "TOPUP", "TPCV", "COMP", amount, "Top up from card ending " + BankServer.str(c, "partialCardNo"), "", true);
            return withRef(s.ok(), BankServer.str(txn, "txnId"));
        }
        JsonObject res = s.ok(), remark = new JsonObject();
        res.addProperty("accountNo", BankServer.str(c, "accountNo"));
        res.addProperty("cardNo", BankServer.str(c, "cardNo"));
        res.add("partialCardNo", c.get("partialCardNo"));
        res.addProperty("amount", money(amount));
        res.addProperty("cashAdvanceFee", fee);
        remark.addProperty("text", "A cash advance fee of " + t.get("feeRate") + "% (at least HKD " + t.get("minFee") + ") is charged to your card.");
        remark.addProperty("bahText", "Biaya tarik tunai " + t.get("feeRate") + "% (minimal HKD " + t.get("minFee") + ") dibebankan ke kartu Anda.");
        res.add("remark", remark);
        res.addProperty("topUpChannel", "PCV");
        return res;
    }

    // ---------------------------------------------------------------- repayment of the loan or the DH card

    /** wallet/submitRepayment {walletType, walletId, paymentCategory LOAN|CARD, paymentAmount} -> WalletRepayment. */
    static JsonObject submitRepayment(BankServer s, BankServer.Request r) {
        String category = BankServer.str(r.body, "paymentCategory");
        boolean loan = "LOAN".equals(category);
        if (!loan && !"CARD".equals(category)) return s.status("3", "Unknown payment category " + category);
        JsonObject no = refuse(s, r, loan ? "loanRepaymentAllowed" : "cardRepaymentAllowed");
        if (no != null) return no;
        BigDecimal amount = BankServer.dec(r.body, "paymentAmount");
        String kind = loan ? "Loan" : "Card";
        no = amountRefusal(s, amount, amount == null ? BigDecimal.ZERO : amount, "min" + kind + "RepaymentAmount", "max" + kind + "RepaymentAmount");
        if (no != null) return no;
        JsonObject account = loan ? LoyaltyService.firstLoan(s) : dhCard(s), res = s.ok(), p = new JsonObject();
        BigDecimal owed = BankingService.num(account, loan ? "actualSettlementAmount" : "osBalance");
        if (amount.compareTo(owed) > 0) return s.status("3", "The amount is over the outstanding balance of HKD " + owed);
        res.addProperty("paymentCategory", category);
        res.addProperty("paymentAmount", money(amount));
        res.addProperty("paymentDate", BankServer.day(LocalDate.now()));
        if (loan) {
            res.addProperty("loanAgreementNo", BankServer.str(account, "loanNo"));
            res.addProperty("loanPeriod", BankServer.str(account, "tenor") + " months");
            res.add("loanInstalmentAmount", account.get("instalmentAmount"));
            res.add("loanDueDate", account.get("nextDueDate"));
        } else {
            res.addProperty("cardNo", BankServer.str(account, "cardNo"));
            res.addProperty("cardNewBalance", money(owed.subtract(amount)));
            res.addProperty("cardMinimumPaymentDue", money(BankingService.num(account, "minimumPaymentDue").subtract(amount).max(BigDecimal.ZERO)));
            res.add("cardPaymentDueDate", account.get("paymentDueDate"));
        }
        String ref = s.newRef("RP");
        p.addProperty("kind", "repayment");
        p.addProperty("category", category);
        p.addProperty("account", BankServer.str(account, loan ? "loanNo" : "cardNo"));
        p.addProperty("amount", amount);
        pending.put(ref, p);
        return withRef(res, ref);
    }

    /** wallet/confirmRepayment {refNo}: the wallet pays the loan (actualSettlementAmount) or the card (osBalance). */
    static JsonObject confirmRepayment(BankServer s, BankServer.Request r) {
        JsonObject p = waiting(r, "repayment");
        if (p == null) return s.status("3", "No repayment is waiting for this reference");
        BigDecimal amount = BankingService.num(p, "amount");
        if (amount.compareTo(balance(s)) > 0) return s.status("3", "The amount is over the wallet balance of HKD " + balance(s));
        boolean loan = "LOAN".equals(BankServer.str(p, "category"));
        JsonObject account = loan ? BankingService.loan(s, BankServer.str(p, "account")) : BankingService.card(s, BankServer.str(p, "account"));
        String key = loan ? "actualSettlementAmount" : "osBalance";
        if (account == null || amount.compareTo(BankingService.num(account, key)) > 0) return s.status("3", "The amount is over the outstanding balance");
        account.addProperty(key, money(BankingService.num(account, key).subtract(amount)));
        if (!loan) {
            account.addProperty("minimumPaymentDue", money(BankingService.num(account, "minimumPaymentDue").subtract(amount).max(BigDecimal.ZERO)));
            BankingService.addTransaction(account, amount, "PAYMENT - PRIME PAY", "C");
        }
        pending.remove(BankServer.str(r.body, "refNo"));
        record(s, "REPAYMENT", loan ? "RPLN" : "RPCV", "COMP", amount, loan ? "Loan repayment " + BankServer.str(account, "loanNo")
                : "Card repayment ending " + BankServer.str(account, "partialCardNo"), "", false);
        return withRef(s.ok(), BankServer.str(r.body, "refNo"));
    }

    // ---------------------------------------------------------------- transfer to another wallet

    /**
     * wallet/submitTransferToWallet (WalletSubmitTransferRequestModel: friendId, pclWallet, amount, remark,
     * saveFriend Y|N, friendAliasName) -> refNo: the receiving wallet is pclWallet's member id (or the friend's).
     */
    static JsonObject submitTransfer(BankServer s, BankServer.Request r) {
        JsonObject no = refuse(s, r, "transferAllowed");
        if (no != null) return no;
        BigDecimal amount = BankServer.dec(r.body, "amount");
        no = amountRefusal(s, amount, amount == null ? BigDecimal.ZERO : amount, "minTransferAmount", "maxTransferAmount");
        if (no != null) return no;
        String member = BankServer.str(obj(r.body, "pclWallet"), "pclWalletMemberId");
        int friend = friendIndex(s, BankServer.str(r.body, "friendId"));
        if (member.isEmpty() && friend >= 0) member = memberId(obj(friends(s).get(friend).getAsJsonObject(), "contact"));
        JsonObject other = otherWallet(s, member), p = new JsonObject();
        if (other == null) return s.status("3", "The receiving wallet is unknown");
        String alias = BankServer.str(r.body, "friendAliasName");
        p.addProperty("kind", "transfer");
        p.add("to", other.get("walletNo"));
        p.addProperty("amount", amount);
        p.addProperty("remark", BankServer.str(r.body, "remark"));
        p.addProperty("saveAs", "Y".equals(BankServer.str(r.body, "saveFriend")) ? alias : "");
        String ref = s.newRef("TR");
        pending.put(ref, p);
        return withRef(s.ok(), ref);
    }

    /** wallet/confirmTransferToWallet {refNo}: money moves to the other wallet; the new friend is saved if asked. */
    static JsonObject confirmTransfer(BankServer s, BankServer.Request r) {
        JsonObject p = waiting(r, "transfer");
        if (p == null) return s.status("3", "No transfer is waiting for this reference");
        BigDecimal amount = BankingService.num(p, "amount");
        if (amount.compareTo(balance(s)) > 0) return s.status("3", "The amount is over the wallet balance of HKD " + balance(s));
        JsonObject other = otherWallet(s, BankServer.str(p, "to"));
        String remark = BankServer.str(p, "remark"), alias = BankServer.str(p, "saveAs");
        pending.remove(BankServer.str(r.body, "refNo"));
        record(s, "TRANSFER", "FTSF", "COMP", amount, "Transfer to " + BankServer.str(other, "holder"), remark, false);
        record(s, other, other, "balance", "TRANSFER", "FTSF", "C", "COMP", amount,
                "Transfer from " + BankServer.str(s.data.getAsJsonObject("customer"), "displayName"), remark);
        if (!alias.isEmpty() && friendByWallet(s, BankServer.str(other, "walletNo")) == null) {
            JsonObject contact = new JsonObject(), pcl = new JsonObject();
            contact.addProperty("type", "Personal");
            contact.add("firstName", other.get("holder"));
            pcl.add("pclWalletMemberId", other.get("walletNo"));
            pcl.add("pclWalletAccountName", other.get("holder"));
            contact.add("pclWallet", pcl);
            friends(s).add(newFriend(s, s.newRef("F"), alias, contact));
        }
        return withRef(s.ok(), BankServer.str(r.body, "refNo"));
    }

    // ---------------------------------------------------------------- remittance and withdrawal

    /** A WalletRemittanceQuotation from HKD for destAmount of destCurrency (rates table), or null. */
    static JsonObject quote(BankServer s, String source, String dest, BigDecimal destAmount) {
        JsonObject rate = obj(w(s).getAsJsonObject("rates"), dest);
        if (rate == null || !"HKD".equals(source) || destAmount == null || destAmount.signum() <= 0) return null;
        BigDecimal noFee = destAmount.divide(BankingService.num(rate, "rate"), 2, RoundingMode.UP), fee = BankingService.num(rate, "fee");
        LocalDateTime now = LocalDateTime.now();
        JsonObject q = new JsonObject();
        q.addProperty("quotationId", s.newRef("Q"));
        q.addProperty("paymentChannel", "");
        q.addProperty("sourceCurrency", "HKD");
        q.addProperty("sourceCountry", "HK");
        q.addProperty("destinationCurrency", dest);
        q.add("destinationCountry", rate.get("country"));
        q.add("rate", rate.get("rate"));
        q.addProperty("fee", money(fee));
        q.addProperty("destinationAmount", destAmount);
        q.addProperty("sourceAmountNoFee", noFee);
        q.addProperty("sourceAmount", money(noFee.add(fee)));
        q.addProperty("validUntil", now.plusMinutes(15).format(TIME));
        q.addProperty("createDate", now.format(TIME));
        return q;
    }

    /** wallet/calculateExchangeRate {sourceCurrency HKD, destinationAmount, destinationCurrency} -> WalletRemittanceQuotation. */
    static JsonObject exchangeRate(BankServer s, BankServer.Request r) {
        JsonObject q = quote(s, BankServer.str(r.body, "sourceCurrency"), BankServer.str(r.body, "destinationCurrency"),
                BankServer.dec(r.body, "destinationAmount"));
        if (q == null) return s.status("3", "No rate for this currency or amount");
        JsonObject res = s.ok();
        q.entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return res;
    }

    /** Whether a generic code table has an entry with this code (and group, when given). */
    static boolean hasCode(BankServer s, String table, String group, String code) {
        for (JsonElement e : s.data.getAsJsonObject("genericCodes").getAsJsonObject(table).getAsJsonArray("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (BankServer.str(c, "code").equals(code) && (group == null || BankServer.str(c, "groupCode").equals(group))) return true;
        }
        return false;
    }

    /** The customer as sender (WalletRemittancePersonInfo) from data customer/profile. */
    static JsonObject sender(BankServer s) {
        JsonObject c = s.data.getAsJsonObject("customer"), p = s.data.getAsJsonObject("profile"), o = new JsonObject();
        String[] name = BankServer.str(c, "displayName").split(" ", 2);
        o.addProperty("type", "Personal");
        o.addProperty("firstName", name[0]);
        o.addProperty("lastName", name.length > 1 ? name[1] : "");
        o.add("mobileNo", c.get("mobileNo"));
        o.addProperty("phoneCountryCode", "+852");
        o.add("idNo", p.get("idNo"));
        o.add("dateOfBirth", p.get("dob"));
        o.add("addrCountry", p.get("workingCountryCode"));
        return o;
    }

    /**
     * wallet/submitRemittance {paymentChannel, destinationAmount, sourceCurrency, destinationCurrency} |
     * submitWithdrawal {pickupCountry, pickupChannel, sourceCurrency, destinationCurrency, destinationAmount}
     * -> WalletRemittance (quotation, sender; withdrawal: the customer as cash recipient).
     */
    static JsonObject submitRemittance(BankServer s, BankServer.Request r, boolean withdrawal) {
        JsonObject no = refuse(s, r, withdrawal ? "withdrawAllowed" : "remittanceAllowed");
        if (no != null) return no;
        String dest = BankServer.str(r.body, "destinationCurrency"), country = BankServer.str(r.body, "pickupCountry");
        String channel = BankServer.str(r.body, withdrawal ? "pickupChannel" : "paymentChannel");
        if (withdrawal ? !hasCode(s, "PICKUP_COUNTRIES", null, country) || !hasCode(s, "PICKUP_CHANNELS", country, channel)
                || "HKG".equals(country) != "HKD".equals(dest) : !hasCode(s, "PAYMENT_CHANNELS", dest, channel)) {
            return s.status("3", "The channel is not offered for this country or currency");
        }
        JsonObject q = quote(s, BankServer.str(r.body, "sourceCurrency"), dest, BankServer.dec(r.body, "destinationAmount"));
        if (q == null) return s.status("3", "No rate for this currency or amount");
        q.addProperty("paymentChannel", withdrawal ? "cash" : channel);
        String kind = withdrawal ? "Withdrawal" : "Remittance";
        no = amountRefusal(s, BankingService.num(q, "sourceAmountNoFee"), BankingService.num(q, "sourceAmount"), "min" + kind + "Amount", "max" + kind + "Amount");
        if (no != null) return no;
        JsonObject res = s.ok(), p = new JsonObject();
        res.add("quotation", q);
        res.add("sender", sender(s));
        if (withdrawal) {
            JsonObject me = sender(s), cash = new JsonObject();
            cash.addProperty("cashProvider", channel);
            me.add("cashInfo", cash);
            res.add("recipient", me);
            res.addProperty("pickUpCountry", country);
            res.addProperty("pickUpChannel", channel);
        }
        p.addProperty("kind", kind);
        p.add("quotation", q.deepCopy());
        String ref = s.newRef(withdrawal ? "WD" : "RM");
        pending.put(ref, p);
        return withRef(res, ref);
    }

    /**
     * wallet/confirmRemittance | confirmWithdrawal (WalletConfirmRemittanceRequestModel: refNo, sourceOfFund,
     * purposeOfTransfer, recipient, friendId, saveFriend, friendAliasName): the wallet pays the quoted total, a
     * transaction is recorded; cash (every withdrawal) gets a pick-up code, the withdrawal's refNo; the
     * recipient is saved as a friend when asked.
     */
    static JsonObject confirmRemittance(BankServer s, BankServer.Request r, boolean withdrawal) {
        JsonObject p = waiting(r, withdrawal ? "Withdrawal" : "Remittance");
        if (p == null) return s.status("3", "No " + (withdrawal ? "withdrawal" : "remittance") + " is waiting for this reference");
        JsonObject q = p.getAsJsonObject("quotation"), recipient = obj(r.body, "recipient");
        BigDecimal total = BankingService.num(q, "sourceAmount");
        if (!withdrawal && (recipient == null || BankServer.str(recipient, "firstName").isEmpty()
                || BankServer.str(r.body, "sourceOfFund").isEmpty() || BankServer.str(r.body, "purposeOfTransfer").isEmpty())) {
            return s.status("3", "The recipient, source of fund and purpose are required");
        }
        if (total.compareTo(balance(s)) > 0) return s.status("3", "The amount is over the wallet balance of HKD " + balance(s));
        boolean cash = "cash".equals(BankServer.str(q, "paymentChannel"));
        String ref = BankServer.str(r.body, "refNo"), code = cash ? String.valueOf(ThreadLocalRandom.current().nextInt(10_000_000, 100_000_000)) : "";
        recipient = recipient == null ? sender(s) : recipient.deepCopy();
        if (cash) {
            JsonObject info = obj(recipient, "cashInfo") == null ? new JsonObject() : obj(recipient, "cashInfo");
            info.addProperty("paymentCode", code);
            info.addProperty("validUntil", BankServer.day(LocalDate.now().plusDays(7)));
            recipient.add("cashInfo", info);
        }
        pending.remove(ref);
        String name = (BankServer.str(recipient, "firstName") + " " + BankServer.str(recipient, "lastName")).trim();
        JsonObject txn = record(s, withdrawal ? "WITHDRAW" : "REMITTANCE", withdrawal ? "PRMT" : "RRMT", cash ? "PEND" : "COMP", total,
                withdrawal ? "Cash pick-up " + BankServer.str(q, "destinationCurrency") : "Remittance to " + name, "", false);
        JsonObject rt = new JsonObject();
        rt.addProperty("remittanceId", ref);
        rt.add("walletId", txn.get("walletId"));
        rt.add("walletType", txn.get("walletType"));
        rt.add("txnRefNo", txn.get("txnId"));
        rt.addProperty("remittanceType", withdrawal ? "WITHDRAWAL" : "REMITTANCE");
        rt.add("quotationId", q.get("quotationId"));
        rt.addProperty("senderRecipientRelationship", BankServer.str(recipient, "relationship"));
        rt.addProperty("sourceOfFund", BankServer.str(r.body, "sourceOfFund"));
        rt.addProperty("purposeOfTransfer", BankServer.str(r.body, "purposeOfTransfer"));
        rt.addProperty("customerRefNo", code);
        rt.addProperty("status", cash ? "awaiting_fund" : "completed");
        rt.addProperty("tsCreateDate", LocalDateTime.now().format(TIME));
        rt.add("sender", sender(s));
        rt.add("recipient", recipient);
        rt.add("quotation", q);
        txn.add("remittanceTransaction", rt);
        String alias = BankServer.str(r.body, "friendAliasName");
        if (!withdrawal && "Y".equals(BankServer.str(r.body, "saveFriend")) && !alias.isEmpty()) {
            friends(s).add(newFriend(s, s.newRef("F"), alias, recipient));
        }
        return withRef(s.ok(), withdrawal ? code : ref);
    }
}
