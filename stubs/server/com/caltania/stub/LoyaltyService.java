package com.caltania.stub;

/*
 * Stand-in for the bank's loyalty-club (Prime Gems) service, beside BankServer:
 * loyalty/getSummary (LoyaltySummary) and loyalty/submitRedemption (SubmitRedemptionParam ->
 * SubmitRedemptionResponse). Data: data.json "loyalty" (level, points, histories, repayment bounds),
 * the CMS gifts and redemption centres (points per gift, "stock" (the app reads a gift's "quantity" as the count chosen), group, dates), the customer's
 * mgmMemberNo / mgmGroupCode, its card and loan (point repayments lower their balances).
 * A redemption takes its points off, adds a point-history line and one redemption-history entry per item.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;

final class LoyaltyService {
    private LoyaltyService() {
    }

    static void register(BankServer s) {
        s.service.put("loyalty/getSummary", (sv, r) -> {
            JsonObject res = sv.ok();
            summaryBody(sv).entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
            return res;
        });
        s.service.put("loyalty/submitRedemption", LoyaltyService::redeem);
    }

    static JsonObject firstCard(BankServer s) {
        JsonArray cards = s.data.getAsJsonArray("creditCards");
        return cards.size() == 0 ? null : cards.get(0).getAsJsonObject();
    }

    static JsonObject firstLoan(BankServer s) {
        JsonArray loans = s.data.getAsJsonArray("instalmentLoans");
        return loans.size() == 0 ? null : loans.get(0).getAsJsonObject();
    }

    /** The LoyaltySummary fields (also the loyaltySummary of the account summary). */
    static JsonObject summaryBody(BankServer s) {
        JsonObject l = s.data.getAsJsonObject("loyalty").deepCopy(), cust = s.data.getAsJsonObject("customer");
        l.add("mgmMemberNo", cust.get("mgmMemberNo"));
        l.add("mgmGroupCode", cust.get("mgmGroupCode"));
        JsonObject card = firstCard(s), loan = firstLoan(s);
        BigDecimal cardOwed = card == null ? BigDecimal.ZERO : BankingService.num(card, "osBalance");
        BigDecimal loanOwed = loan == null ? BigDecimal.ZERO : BankingService.num(loan, "actualSettlementAmount");
        repaymentBounds(l, "Card", cardOwed, "cardRepaymentAllowed");
        repaymentBounds(l, "Loan", loanOwed, "loanRepaymentAllowed");
        if (loan != null) l.add("loanRepaymentDate", loan.get("nextDueDate"));
        return l;
    }

    /** Caps the max repayment at what is owed; nothing owed (or less than the minimum) turns it off with a reason. */
    static void repaymentBounds(JsonObject l, String what, BigDecimal owed, String flag) {
        BigDecimal max = BankingService.num(l, "max" + what + "RepaymentAmount").min(owed);
        l.addProperty("max" + what + "RepaymentAmount", max);
        if (max.compareTo(BankingService.num(l, "min" + what + "RepaymentAmount")) < 0) {
            l.addProperty(flag, false);
            JsonObject why = new JsonObject();
            why.addProperty("text", "Nothing to repay");
            why.addProperty("bahText", "Tidak ada yang perlu dibayar");
            l.add(Character.toLowerCase(what.charAt(0)) + what.substring(1) + "RepaymentRejectReason", why);
        }
    }

    static JsonObject refuse(BankServer s, String en, String id) {
        JsonObject res = s.status("3", en);
        res.addProperty("statusMessageEn", en);
        res.addProperty("statusMessageId", id);
        return res;
    }

    static JsonObject cmsEntry(BankServer s, String path, String key, String value) {
        for (JsonElement e : s.data.getAsJsonObject("cms").getAsJsonObject(path).getAsJsonArray("en")) {
            if (BankServer.str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the CMS code table ref (REF_CODE_...) has the code. */
    static boolean isCode(BankServer s, String ref, String code) {
        for (JsonElement e : s.data.getAsJsonObject("cms").getAsJsonObject("code_maintenance").getAsJsonArray("en")) {
            if (ref.equals(BankServer.str(e.getAsJsonObject(), "ref")) && code.equals(BankServer.str(e.getAsJsonObject(), "code"))) return true;
        }
        return false;
    }

    /**
     * POST loyalty/submitRedemption {mgmMemberNo, mgmGroupCode, redemptionCentreCode, redemptionItems[{giftCode,
     * redemptionType G|E|L|C, quantity, loanRepaymentAmount, cardRepaymentAmount, ...}]}: points per gift come
     * from the CMS (not from the request); refused with "3" and a message when a rule fails or points are short.
     */
    static JsonObject redeem(BankServer s, BankServer.Request r) {
        JsonObject b = r.body, cust = s.data.getAsJsonObject("customer"), summary = summaryBody(s);
        JsonObject loyalty = s.data.getAsJsonObject("loyalty");
        if (!BankServer.str(b, "mgmMemberNo").equals(BankServer.str(cust, "mgmMemberNo"))
                || !summary.get("redemptionAllowed").getAsBoolean()) {
            return refuse(s, "Redemption is not available for this membership", "Penukaran tidak tersedia untuk keanggotaan ini");
        }
        JsonArray items = b.has("redemptionItems") ? b.getAsJsonArray("redemptionItems") : new JsonArray();
        if (items.size() == 0) return refuse(s, "Choose at least one item", "Pilih setidaknya satu item");
        String group = BankServer.str(cust, "mgmGroupCode"), centre = BankServer.str(b, "redemptionCentreCode");
        LocalDate today = LocalDate.now();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray history = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject(), h = new JsonObject();
            String type = BankServer.str(it, "redemptionType");
            h.addProperty("redemptionType", type);
            h.addProperty("redemptionDate", BankServer.day(today));
            h.addProperty("entitlementDate", BankServer.day(today));
            if ("G".equals(type) || "E".equals(type)) {
                JsonObject gift = cmsEntry(s, "gift", "code", BankServer.str(it, "giftCode"));
                BigDecimal qty = BankServer.dec(it, "quantity");
                if (gift == null || !group.equals(BankServer.str(gift, "gift_group"))
                        || !("E".equals(type) ? "REF_GIFT_EVENT" : "REF_GIFT_GIFT").equals(BankServer.str(gift, "ref"))
                        || today.isBefore(BankServer.parseDay(BankServer.str(gift, "start_date")))
                        || today.isAfter(BankServer.parseDay(BankServer.str(gift, "end_date")))) {
                    return refuse(s, "Gift " + BankServer.str(it, "giftCode") + " is not available", "Hadiah tidak tersedia");
                }
                if (qty == null || qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0 || qty.compareTo(BankingService.num(gift, "stock")) > 0) {
                    return refuse(s, "Only " + BankServer.str(gift, "stock") + " of " + BankServer.str(gift, "title") + " can be redeemed",
                            "Jumlah hadiah melebihi batas");
                }
                JsonObject c = cmsEntry(s, "redemption_centre", "centre_code", centre);
                if (c == null || !group.equals(BankServer.str(c, "gift_group"))) {
                    return refuse(s, "Choose a redemption centre", "Pilih pusat penukaran");
                }
                BigDecimal unit = BankingService.num(gift, "required_points");
                total = total.add(unit.multiply(qty));
                h.addProperty("status", "E");
                h.add("giftCode", gift.get("code"));
                h.add("title", gift.get("title"));
                h.addProperty("quantity", qty);
                h.addProperty("unitPoints", unit);
                h.addProperty("redemptionCentreCode", centre);
                h.addProperty("redemptionExpiryDate", BankServer.day(BankServer.parseDay(BankServer.str(gift, "expiry_date"))));
            } else if ("L".equals(type) || "C".equals(type)) {
                String what = "L".equals(type) ? "Loan" : "Card", low = what.toLowerCase();
                BigDecimal amount = BankServer.dec(it, low + "RepaymentAmount");
                BigDecimal step = BankingService.num(summary, low + "RepaymentAmountInterval").max(BigDecimal.ONE);
                if (!summary.get(low + "RepaymentAllowed").getAsBoolean() || amount == null
                        || amount.compareTo(BankingService.num(summary, "min" + what + "RepaymentAmount")) < 0
                        || amount.compareTo(BankingService.num(summary, "max" + what + "RepaymentAmount")) > 0
                        || amount.remainder(step).signum() != 0) {
                    return refuse(s, what + " repayment must be between " + summary.get("min" + what + "RepaymentAmount") + " and "
                            + summary.get("max" + what + "RepaymentAmount") + " in steps of " + step, "Jumlah pembayaran tidak valid");
                }
                total = total.add(amount);
                h.addProperty("status", "R");
                h.addProperty(low + "RepaymentAmount", amount);
                h.addProperty(low + "RepaymentDate", BankServer.day(today));
            } else {
                return refuse(s, "Unknown item type " + type, "Jenis item tidak dikenal");
            }
            history.add(h);
        }
        BigDecimal points = BankingService.num(loyalty, "totalPoints");
        if (total.compareTo(points) > 0) {
            return refuse(s, "Not enough points: " + total + " needed, " + points + " held",
                    "Poin tidak cukup: perlu " + total + ", dimiliki " + points);
        }
        JsonObject res = s.ok();
        String ref = res.get("refNo").getAsString();
        loyalty.addProperty("totalPoints", points.subtract(total));
        JsonObject line = new JsonObject();
        line.addProperty("transactionDate", BankServer.day(today));
        line.addProperty("description", "Redemption " + ref);
        line.addProperty("pointChange", total);
        line.addProperty("sign", "-");
        prepend(loyalty, "pointHistory", line);
        for (JsonElement e : history) {
            JsonObject h = e.getAsJsonObject();
            h.addProperty("qrCode", ref + "|" + BankServer.str(h, "giftCode") + "|" + BankServer.str(h, "quantity"));
            if (h.has("loanRepaymentAmount")) {
                JsonObject loan = firstLoan(s);
                loan.addProperty("actualSettlementAmount", BankingService.num(loan, "actualSettlementAmount").subtract(BankingService.num(h, "loanRepaymentAmount")));
            }
            if (h.has("cardRepaymentAmount")) {
                JsonObject card = firstCard(s);
                card.addProperty("osBalance", BankingService.num(card, "osBalance").subtract(BankingService.num(h, "cardRepaymentAmount")));
                BankingService.addTransaction(card, BankingService.num(h, "cardRepaymentAmount"), "PRIME GEMS REPAYMENT " + ref, "C");
            }
            prepend(loyalty, "redemptionHistory", h);
        }
        return res;
    }

    static void prepend(JsonObject o, String key, JsonObject first) {
        JsonArray list = new JsonArray();
        list.add(first);
        list.addAll(o.getAsJsonArray(key));
        o.add(key, list);
    }
}
