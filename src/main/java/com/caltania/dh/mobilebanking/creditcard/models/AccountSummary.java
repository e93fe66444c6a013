/*
 * Holds lists of credit cards, instalment loans and customer notices, plus loyalty and wallet
 * summaries, two permission flags, a segment string and branch data, and converts it all to and
 * from JSON with Gson streaming calls. Reading starts at fromJsonAccountSummary, which walks each
 * key of one JSON object, turns the key into an integer index with the name reader and passes it
 * to fromJsonFieldAccountSummary. That method hands any index it does not recognise to
 * fromJsonField$28. Writing starts at toJsonAccountSummary, which opens an object, writes each
 * field under its index through the name writer, then appends toJsonBody$28 before closing. The
 * read and write sides use the same index for each field, so changing one number without the other
 * breaks round trips.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.main.models.WalletCodeMaintenance;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.wallet.models.WalletSummary;

import java.util.ArrayList;
import java.util.List;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * The defaults below give a new summary empty lists, an empty booking branch code and both flags
 * false. Only walletAccountSummary and customerSegment start as null.
 */
public class AccountSummary extends ResponseObject {
    List<CreditCard> creditCards = new ArrayList<>();
    List<Loan> instalmentLoans = new ArrayList<>();
    List<CustomerNotice> customerNotices = new ArrayList<>();
    LoyaltySummary loyaltySummary = new LoyaltySummary();
    /**
     * Has no default, so it stays null unless the JSON carries it or the setter is called.
     */
    WalletSummary walletAccountSummary;
    /**
     * This is a boxed Boolean, so a JSON null can be stored here, and the getter then returns
     * null. Unboxing that null in a condition throws NullPointerException.
     */
    Boolean repeatRefinanceAllowed = false;
    Boolean processLoanApplicationAllowed = false;
    String customerSegment;
    List<WalletCodeMaintenance> processingBranches = new ArrayList<>();
    String bookingBranchCode = "";

    public AccountSummary() {}

    /**
     * Returns the list itself rather than a copy, so a caller's changes show up in this summary
     * and in later JSON output.
     */
    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards = creditCards;
    }

    public List<Loan> getInstalmentLoans() {
        return instalmentLoans;
    }

    public void setInstalmentLoans(List<Loan> instalmentLoans) {
        this.instalmentLoans = instalmentLoans;
    }

    public List<CustomerNotice> getCustomerNotices() {
        return customerNotices;
    }

    public void setCustomerNotices(List<CustomerNotice> customerNotices) {
        this.customerNotices = customerNotices;
    }

    public LoyaltySummary getLoyaltySummary() {
        return loyaltySummary;
    }

    public void setLoyaltySummary(LoyaltySummary loyaltySummary) {
        this.loyaltySummary = loyaltySummary;
    }

    public WalletSummary getWalletAccountSummary() {
        return walletAccountSummary;
    }

    public void setWalletAccountSummary(WalletSummary walletAccountSummary) {
        this.walletAccountSummary = walletAccountSummary;
    }

    public Boolean getRepeatRefinanceAllowed() {
        return repeatRefinanceAllowed;
    }

    public void setRepeatRefinanceAllowed(Boolean repeatRefinanceAllowed) {
        this.repeatRefinanceAllowed = repeatRefinanceAllowed;
    }

    public Boolean getProcessLoanApplicationAllowed() {
        return processLoanApplicationAllowed;
    }

    public void setProcessLoanApplicationAllowed(Boolean processLoanApplicationAllowed) {
        this.processLoanApplicationAllowed = processLoanApplicationAllowed;
    }

    public String getCustomerSegment() {
        return customerSegment;
    }

    public void setCustomerSegment(String customerSegment) {
        this.customerSegment = customerSegment;
    }

    public List<WalletCodeMaintenance> getProcessingBranches() {
        return processingBranches;
    }

    public void setProcessingBranches(List<WalletCodeMaintenance> processingBranches) {
        this.processingBranches = processingBranches;
    }

    public String getBookingBranchCode() {
        return bookingBranchCode;
    }

    public void setBookingBranchCode(String bookingBranchCode) {
        this.bookingBranchCode = bookingBranchCode;
    }

    /**
     * Expects the reader to be at the start of a JSON object and consumes the whole object through
     * its closing brace. An empty object {} leaves every field at its current value.
     */
    public void fromJsonAccountSummary(Gson gson, JsonReader reader, _OptimizedJsonReader nameReader) throws java.io.IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // nextFieldIndex consumes the key and returns its index. The handler must then consume
            // exactly one value so the loop stays aligned with the next key.
            fromJsonFieldAccountSummary(gson, reader, nameReader.nextFieldIndex(reader));
        }
        reader.endObject();
    }

    /**
     * Sets one field from the value at the reader. Each case checks for a JSON null first: if
     * found, it stores null, overwriting defaults such as an empty list or "", and consumes the
     * token with nextNull. Otherwise it decodes the value with the matching Gson adapter or string
     * read.
     */
    protected void fromJsonFieldAccountSummary(Gson gson, JsonReader reader, int fieldIndex) throws java.io.IOException {
        // peek does not consume the token, so the chosen case can still read the value afterwards.
        boolean notNull = reader.peek() != JsonToken.NULL;
        switch (fieldIndex) {
            default:
                // Indices not listed here go on to fromJsonField$28 with the reader still
                // positioned on the value.
                fromJsonField$28(gson, reader, fieldIndex);
                return;
            case 199:
                if (notNull) {
                    this.loyaltySummary = ((LoyaltySummary) gson.getAdapter(LoyaltySummary.class).read(reader));
                    return;
                }
                this.loyaltySummary = null;
                reader.nextNull();
                return;
            case 483:
                if (notNull) {
                    // The type token carries the full List<CreditCard> type, so Gson builds an
                    // adapter that decodes each element as CreditCard. A plain List class would
                    // lose the element type to erasure.
                    this.creditCards = ((List) gson.getAdapter(new AccountSummarycreditCardsTypeToken()).read(reader));
                    return;
                }
                this.creditCards = null;
                reader.nextNull();
                return;
            case 484:
                if (notNull) {
                    this.customerNotices = ((List) gson.getAdapter(new AccountSummarycustomerNoticesTypeToken()).read(reader));
                    return;
                }
                this.customerNotices = null;
                reader.nextNull();
                return;
            case 207:
                if (notNull) {
                    this.instalmentLoans = ((List) gson.getAdapter(new AccountSummaryinstalmentLoansTypeToken()).read(reader));
                    return;
                }
                this.instalmentLoans = null;
                reader.nextNull();
                return;
            case 195:
                if (notNull) {
                    // A JSON boolean is turned into text, so true becomes "true". Any other token
                    // goes through nextString, which returns numbers as text (12 becomes "12") and
                    // throws IllegalStateException for an object or array.
                    this.customerSegment = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.customerSegment = null;
                reader.nextNull();
                return;
            case 188:
                if (notNull) {
                    // Follows the same boolean-to-text rule as customerSegment. A JSON null
                    // replaces the "" default with null.
                    this.bookingBranchCode = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.bookingBranchCode = null;
                reader.nextNull();
                return;
            case 136:
                if (notNull) {
                    this.processingBranches = ((List) gson.getAdapter(new AccountSummaryprocessingBranchesTypeToken()).read(reader));
                    return;
                }
                this.processingBranches = null;
                reader.nextNull();
                return;
            case 54:
                if (notNull) {
                    this.walletAccountSummary = ((WalletSummary) gson.getAdapter(WalletSummary.class).read(reader));
                    return;
                }
                this.walletAccountSummary = null;
                reader.nextNull();
                return;
            case 43:
                if (notNull) {
                    this.repeatRefinanceAllowed = ((Boolean) gson.getAdapter(Boolean.class).read(reader));
                    return;
                }
                this.repeatRefinanceAllowed = null;
                reader.nextNull();
                return;
            case 1:
                if (notNull) {
                    this.processLoanApplicationAllowed = ((Boolean) gson.getAdapter(Boolean.class).read(reader));
                    return;
                }
                this.processLoanApplicationAllowed = null;
                reader.nextNull();
                return;
        }
    }

    /**
     * Writes this summary as one complete JSON object, so the writer must be at a point where a
     * value is allowed.
     */
    public void toJsonAccountSummary(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        writer.beginObject();
        toJsonBodyAccountSummary(gson, writer, nameWriter);
        writer.endObject();
    }

    /**
     * Writes only name/value pairs, since toJsonAccountSummary supplies the braces. Fields come
     * out in a fixed order, each under the same index that fromJsonFieldAccountSummary matches, so
     * an object written here parses back into the same fields.
     */
    protected void toJsonBodyAccountSummary(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        if (this != this.creditCards) {
            nameWriter.name(writer, 483);
            AccountSummarycreditCardsTypeToken typeToken = new AccountSummarycreditCardsTypeToken();
            List<CreditCard> value = this.creditCards;
            _GsonUtil.getTypeAdapter(gson, typeToken, value).write(writer, value);
        }
        if (this != this.instalmentLoans) {
            nameWriter.name(writer, 207);
            AccountSummaryinstalmentLoansTypeToken typeToken = new AccountSummaryinstalmentLoansTypeToken();
            List<Loan> value = this.instalmentLoans;
            _GsonUtil.getTypeAdapter(gson, typeToken, value).write(writer, value);
        }
        if (this != this.customerNotices) {
            nameWriter.name(writer, 484);
            AccountSummarycustomerNoticesTypeToken typeToken = new AccountSummarycustomerNoticesTypeToken();
            List<CustomerNotice> value = this.customerNotices;
            _GsonUtil.getTypeAdapter(gson, typeToken, value).write(writer, value);
        }
        if (this != (Object) this.loyaltySummary) {
            nameWriter.name(writer, 199);
            Class<LoyaltySummary> type = LoyaltySummary.class;
            LoyaltySummary value = this.loyaltySummary;
            _GsonUtil.getTypeAdapter(gson, type, value).write(writer, value);
        }
        if (this != (Object) this.walletAccountSummary) {
            nameWriter.name(writer, 54);
            Class<WalletSummary> type = WalletSummary.class;
            WalletSummary value = this.walletAccountSummary;
            _GsonUtil.getTypeAdapter(gson, type, value).write(writer, value);
        }
        if (this != (Object) this.repeatRefinanceAllowed) {
            nameWriter.name(writer, 43);
            Boolean value = this.repeatRefinanceAllowed;
            // Boolean and String fields skip Gson adapters and go straight to JsonWriter.value.
            // That overload passes a null to nullValue instead of failing, so a flag parsed as
            // null can still be written.
            writer.value(value);
        }
        if (this != (Object) this.processLoanApplicationAllowed) {
            nameWriter.name(writer, 1);
            Boolean value = this.processLoanApplicationAllowed;
            writer.value(value);
        }
        if (this != (Object) this.bookingBranchCode) {
            nameWriter.name(writer, 188);
            String value = this.bookingBranchCode;
            writer.value(value);
        }
        if (this != (Object) this.customerSegment) {
            nameWriter.name(writer, 195);
            String value = this.customerSegment;
            writer.value(value);
        }
        if (this != this.processingBranches) {
            nameWriter.name(writer, 136);
            AccountSummaryprocessingBranchesTypeToken typeToken = new AccountSummaryprocessingBranchesTypeToken();
            List<WalletCodeMaintenance> value = this.processingBranches;
            _GsonUtil.getTypeAdapter(gson, typeToken, value).write(writer, value);
        }
        // Runs last, so in the output the fields written by toJsonBody$28 come after this class's
        // own fields.
        toJsonBody$28(gson, writer, nameWriter);
    }
}
