/*
 * Holds one credit card statement's amounts, dates, address lines, message text, reward point
 * totals and flags, and moves them through two formats: an Android Parcel and JSON read and
 * written with Gson. Both constructors first give every field a default (DhConstants.ZERO for
 * amounts, empty text, false flags, null dates). writeToParcel and the Parcel constructor then
 * walk the fields in one fixed order after the BaseCreditCard part, and the two must stay in step.
 * fromJson and toJson tie each field to a numeric index through the reader and writer helpers, and
 * hand other indices and the inherited fields to the BaseCreditCard methods.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * BaseCreditCard's own state goes ahead of this class's fields in a parcel and after them in JSON
 * output, so both paths call into the superclass.
 */
public class CreditCardStatement extends BaseCreditCard implements Parcelable {
    public static final String NORMAL = "DH";
    public static final String WALLET = "DV";

    /**
     * Kept as a BigDecimal, not text, so JSON carries it through Gson's BigDecimal adapter and a
     * parcel carries it through writeSerializable.
     */
    private BigDecimal principalCardNo;
    private String address1;
    private String address2;
    private String address3;
    private String address4;
    /**
     * Null means no date; in a parcel a null date is written as -1 milliseconds rather than as an
     * object.
     */
    private Date statementDate;
    private Date paymentDueDate;
    private BigDecimal newBalance;
    private BigDecimal pastPaymentDue;
    private BigDecimal minimumPaymentDue;
    private BigDecimal statementMinimumPaymentDue;
    private BigDecimal autopayAmount;
    private BigDecimal creditLimit;
    private BigDecimal previousBalance;
    private BigDecimal retailPurchase;

    private BigDecimal cashAdvance;

    private BigDecimal financeChargesAndFee;

    private BigDecimal retailApr;
    private BigDecimal cashApr;
    private String statementMessage;

    private BigDecimal cashRebateEarnedThisMonth;
    private Date cashRebateShownDate;
    private BigDecimal cycleToDateEarnedPoints;
    private BigDecimal cycleToDateBonusPoints;
    private BigDecimal cycleToDateRedeemedPoints;
    /**
     * A Boolean wrapper rather than boolean, so it can hold null after a JSON null; the parcel
     * uses writeValue and readValue so that null survives.
     */
    private Boolean promotion;
    private BigDecimal totalInterest;
    private String blockCode1;
    private String blockCode2;
    private BigDecimal cdValue;
    private Boolean overlimit;
    private Boolean ddi;
    private BigDecimal availableCreditLimit;

    /**
     * Every amount starts at DhConstants.ZERO, every text field at an empty string and every flag
     * at false, so getters on a new object return no null except for the three dates, which start
     * null.
     */
    public CreditCardStatement() {
        principalCardNo = DhConstants.ZERO;
        address1 = "";
        address2 = "";
        address3 = "";
        address4 = "";

        statementDate = null;
        paymentDueDate = null;
        newBalance = DhConstants.ZERO;
        pastPaymentDue = DhConstants.ZERO;
        minimumPaymentDue = DhConstants.ZERO;
        statementMinimumPaymentDue = DhConstants.ZERO;
        autopayAmount = DhConstants.ZERO;
        creditLimit = DhConstants.ZERO;
        previousBalance = DhConstants.ZERO;
        retailPurchase = DhConstants.ZERO;
        cashAdvance = DhConstants.ZERO;

        financeChargesAndFee = DhConstants.ZERO;

        retailApr = DhConstants.ZERO;
        cashApr = DhConstants.ZERO;
        statementMessage = "";

        cashRebateEarnedThisMonth = DhConstants.ZERO;
        cashRebateShownDate = null;
        cycleToDateEarnedPoints = DhConstants.ZERO;
        cycleToDateBonusPoints = DhConstants.ZERO;
        cycleToDateRedeemedPoints = DhConstants.ZERO;

        // The literal false is autoboxed, giving the same Boolean.FALSE that overlimit and ddi get
        // below.
        promotion = false;
        totalInterest = DhConstants.ZERO;
        blockCode1 = "";
        blockCode2 = "";
        cdValue = DhConstants.ZERO;
        overlimit = Boolean.FALSE;
        ddi = Boolean.FALSE;
        availableCreditLimit = DhConstants.ZERO;
    }

    /**
     * Returns the stored reference as is; after a setter call, a parcel holding null or a JSON
     * null this can be null, since none of them keeps the constructor default.
     */
    public BigDecimal getPrincipalCardNo() {
        return principalCardNo;
    }

    /**
     * Accepts null; writeToParcel passes the value through writeSerializable, and the Parcel
     * constructor reads a null back as null.
     */
    public void setPrincipalCardNo(BigDecimal principalCardNo) {
        this.principalCardNo = principalCardNo;
    }

    /**
     * May return null when the JSON held null for this name, even though the constructor starts it
     * as an empty string.
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * Null is kept through a parcel, because writeString and readString carry null as its own
     * value.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getAddress4() {
        return address4;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public BigDecimal getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(BigDecimal newBalance) {
        this.newBalance = newBalance;
    }

    public BigDecimal getPastPaymentDue() {
        return pastPaymentDue;
    }

    public void setPastPaymentDue(BigDecimal pastPaymentDue) {
        this.pastPaymentDue = pastPaymentDue;
    }

    public BigDecimal getMinimumPaymentDue() {
        return minimumPaymentDue;
    }

    public void setMinimumPaymentDue(BigDecimal minimumPaymentDue) {
        this.minimumPaymentDue = minimumPaymentDue;
    }

    public BigDecimal getStatementMinimumPaymentDue() {
        return statementMinimumPaymentDue;
    }

    public void setStatementMinimumPaymentDue(BigDecimal statementMinimumPaymentDue) {
        this.statementMinimumPaymentDue = statementMinimumPaymentDue;
    }

    public BigDecimal getAutopayAmount() {
        return autopayAmount;
    }

    public void setAutopayAmount(BigDecimal autopayAmount) {
        this.autopayAmount = autopayAmount;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public BigDecimal getPreviousBalance() {
        return previousBalance;
    }

    public void setPreviousBalance(BigDecimal previousBalance) {
        this.previousBalance = previousBalance;
    }

    public BigDecimal getRetailPurchase() {
        return retailPurchase;
    }

    public void setRetailPurchase(BigDecimal retailPurchase) {
        this.retailPurchase = retailPurchase;
    }

    public BigDecimal getCashAdvance() {
        return cashAdvance;
    }

    public void setCashAdvance(BigDecimal cashAdvance) {
        this.cashAdvance = cashAdvance;
    }

    public BigDecimal getFinanceChargesAndFee() {
        return financeChargesAndFee;
    }

    public void setFinanceChargesAndFee(BigDecimal financeChargesAndFee) {
        this.financeChargesAndFee = financeChargesAndFee;
    }

    public BigDecimal getRetailApr() {
        return retailApr;
    }

    public void setRetailApr(BigDecimal retailApr) {
        this.retailApr = retailApr;
    }

    public BigDecimal getCashApr() {
        return cashApr;
    }

    public void setCashApr(BigDecimal cashApr) {
        this.cashApr = cashApr;
    }

    public String getStatementMessage() {
        return statementMessage;
    }

    public void setStatementMessage(String statementMessage) {
        this.statementMessage = statementMessage;
    }

    public BigDecimal getCashRebateEarnedThisMonth() {
        return cashRebateEarnedThisMonth;
    }

    public void setCashRebateEarnedThisMonth(BigDecimal cashRebateEarnedThisMonth) {
        this.cashRebateEarnedThisMonth = cashRebateEarnedThisMonth;
    }

    public BigDecimal getCycleToDateEarnedPoints() {
        return cycleToDateEarnedPoints;
    }

    public void setCycleToDateEarnedPoints(BigDecimal cycleToDateEarnedPoints) {
        this.cycleToDateEarnedPoints = cycleToDateEarnedPoints;
    }

    public BigDecimal getCycleToDateBonusPoints() {
        return cycleToDateBonusPoints;
    }

    public void setCycleToDateBonusPoints(BigDecimal cycleToDateBonusPoints) {
        this.cycleToDateBonusPoints = cycleToDateBonusPoints;
    }

    public BigDecimal getCycleToDateRedeemedPoints() {
        return cycleToDateRedeemedPoints;
    }

    public void setCycleToDateRedeemedPoints(BigDecimal cycleToDateRedeemedPoints) {
        this.cycleToDateRedeemedPoints = cycleToDateRedeemedPoints;
    }

    /**
     * May return null after fromJson read a JSON null, so a caller unboxing it into a boolean
     * would throw NullPointerException for such a statement.
     */
    public Boolean getPromotion() {
        return promotion;
    }

    public void setPromotion(Boolean promotion) {
        this.promotion = promotion;
    }

    public BigDecimal getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(BigDecimal totalInterest) {
        this.totalInterest = totalInterest;
    }

    public String getBlockCode1() {
        return blockCode1;
    }

    public void setBlockCode1(String blockCode1) {
        this.blockCode1 = blockCode1;
    }

    public String getBlockCode2() {
        return blockCode2;
    }

    public void setBlockCode2(String blockCode2) {
        this.blockCode2 = blockCode2;
    }

    public BigDecimal getCdValue() {
        return cdValue;
    }

    public void setCdValue(BigDecimal cdValue) {
        this.cdValue = cdValue;
    }

    /**
     * Same null rule as getPromotion: a JSON null for this field leaves the wrapper null.
     */
    public Boolean getOverlimit() {
        return overlimit;
    }

    public void setOverlimit(Boolean overlimit) {
        this.overlimit = overlimit;
    }

    /**
     * Same null rule as getPromotion: a JSON null for this field leaves the wrapper null.
     */
    public Boolean getDdi() {
        return ddi;
    }

    public void setDdi(Boolean ddi) {
        this.ddi = ddi;
    }

    public BigDecimal getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public void setAvailableCreditLimit(BigDecimal availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result changes this statement's
     * date too.
     */
    public Date getStatementDate() {
        return statementDate;
    }

    /**
     * Stores the given Date without copying; null means no date and is written to a parcel as -1.
     */
    public void setStatementDate(Date statementDate) {
        this.statementDate = statementDate;
    }

    public Date getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(Date paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public Date getCashRebateShownDate() {
        return cashRebateShownDate;
    }

    /**
     * Same -1 encoding as the other two dates when parcelled; null here reads back as null.
     */
    public void setCashRebateShownDate(Date cashRebateShownDate) {
        this.cashRebateShownDate = cashRebateShownDate;
    }


    /**
     * Rebuilds a statement from a parcel that writeToParcel filled. super(in) reads the
     * BaseCreditCard part first, then each field is read in exactly the order it was written,
     * because parcel values carry no names: one read added, dropped or swapped shifts every later
     * field onto the wrong value or type.
     */
    protected CreditCardStatement(Parcel in) {
        super(in);
        // Each of these defaults is replaced by a read further down; they match the public
        // constructor's starting values field for field.
        principalCardNo = DhConstants.ZERO;
        address1 = "";
        address2 = "";
        address3 = "";
        address4 = "";
        statementDate = null;
        paymentDueDate = null;
        newBalance = DhConstants.ZERO;
        pastPaymentDue = DhConstants.ZERO;
        minimumPaymentDue = DhConstants.ZERO;
        statementMinimumPaymentDue = DhConstants.ZERO;
        autopayAmount = DhConstants.ZERO;
        creditLimit = DhConstants.ZERO;
        previousBalance = DhConstants.ZERO;
        retailPurchase = DhConstants.ZERO;
        cashAdvance = DhConstants.ZERO;
        financeChargesAndFee = DhConstants.ZERO;
        retailApr = DhConstants.ZERO;
        cashApr = DhConstants.ZERO;
        statementMessage = "";
        cashRebateEarnedThisMonth = DhConstants.ZERO;
        cashRebateShownDate = null;
        cycleToDateEarnedPoints = DhConstants.ZERO;
        cycleToDateBonusPoints = DhConstants.ZERO;
        cycleToDateRedeemedPoints = DhConstants.ZERO;
        promotion = false;
        totalInterest = DhConstants.ZERO;
        blockCode1 = "";
        blockCode2 = "";
        cdValue = DhConstants.ZERO;
        overlimit = Boolean.FALSE;
        ddi = Boolean.FALSE;
        availableCreditLimit = DhConstants.ZERO;

        // readSerializable returns null when null was written, so a null amount set through a
        // setter comes back as null, not as DhConstants.ZERO.
        principalCardNo = (BigDecimal) in.readSerializable();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        address4 = in.readString();
        // The long is milliseconds since the epoch with -1 meaning null: a stored 86400000 gives
        // new Date(86400000), and a stored -1 gives null.
        long statementDateMillis = in.readLong();
        statementDate = statementDateMillis == -1 ? null : new Date(statementDateMillis);
        long paymentDueDateMillis = in.readLong();
        paymentDueDate = paymentDueDateMillis == -1 ? null : new Date(paymentDueDateMillis);
        newBalance = (BigDecimal) in.readSerializable();
        pastPaymentDue = (BigDecimal) in.readSerializable();
        minimumPaymentDue = (BigDecimal) in.readSerializable();
        statementMinimumPaymentDue = (BigDecimal) in.readSerializable();
        autopayAmount = (BigDecimal) in.readSerializable();
        creditLimit = (BigDecimal) in.readSerializable();
        previousBalance = (BigDecimal) in.readSerializable();
        retailPurchase = (BigDecimal) in.readSerializable();
        cashAdvance = (BigDecimal) in.readSerializable();
        financeChargesAndFee = (BigDecimal) in.readSerializable();
        retailApr = (BigDecimal) in.readSerializable();
        cashApr = (BigDecimal) in.readSerializable();
        statementMessage = in.readString();
        cashRebateEarnedThisMonth = (BigDecimal) in.readSerializable();
        long cashRebateShownDateMillis = in.readLong();
        // The test is written the other way round from the two dates above but maps the same way:
        // -1 becomes null, anything else a Date.
        cashRebateShownDate = cashRebateShownDateMillis != -1 ? new Date(cashRebateShownDateMillis) : null;
        cycleToDateEarnedPoints = (BigDecimal) in.readSerializable();
        cycleToDateBonusPoints = (BigDecimal) in.readSerializable();
        cycleToDateRedeemedPoints = (BigDecimal) in.readSerializable();
        // readValue returns a Boolean or null, mirroring writeValue in writeToParcel; a plain
        // readInt could not carry null.
        promotion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        totalInterest = (BigDecimal) in.readSerializable();
        blockCode1 = in.readString();
        blockCode2 = in.readString();
        cdValue = (BigDecimal) in.readSerializable();
        overlimit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ddi = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Last read, matching the last write in writeToParcel; any field added there has to be
        // read at the same place here.
        availableCreditLimit = (BigDecimal) in.readSerializable();
    }

    /**
     * Android rebuilds a Parcelable through this static CREATOR field: createFromParcel hands the
     * parcel to the protected constructor, and newArray gives a typed array of the requested size
     * with null slots.
     */
    public static final Creator<CreditCardStatement> CREATOR = new Creator<CreditCardStatement>() {
        @Override
        public CreditCardStatement createFromParcel(Parcel in) {
            return new CreditCardStatement(in);
        }

        @Override
        public CreditCardStatement[] newArray(int size) {
            return new CreditCardStatement[size];
        }
    };

    /**
     * 0 says the parcel carries no file descriptors, which holds because only strings, longs,
     * serializable amounts and Boolean values are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(principalCardNo);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(address4);
        // A null date is written as -1; otherwise getTime() is written, e.g. a date with getTime()
        // of 86400000 writes 86400000.
        dest.writeLong(statementDate != null ? statementDate.getTime() : -1);
        dest.writeLong(paymentDueDate != null ? paymentDueDate.getTime() : -1);
        dest.writeSerializable(newBalance);
        dest.writeSerializable(pastPaymentDue);
        dest.writeSerializable(minimumPaymentDue);
        dest.writeSerializable(statementMinimumPaymentDue);
        dest.writeSerializable(autopayAmount);
        dest.writeSerializable(creditLimit);
        dest.writeSerializable(previousBalance);
        dest.writeSerializable(retailPurchase);
        dest.writeSerializable(cashAdvance);
        dest.writeSerializable(financeChargesAndFee);
        dest.writeSerializable(retailApr);
        dest.writeSerializable(cashApr);
        dest.writeString(statementMessage);
        dest.writeSerializable(cashRebateEarnedThisMonth);
        // Same -1 rule as the two dates above, read back by the Parcel constructor's
        // cashRebateShownDateMillis step.
        dest.writeLong(cashRebateShownDate != null ? cashRebateShownDate.getTime() : -1);
        dest.writeSerializable(cycleToDateEarnedPoints);
        dest.writeSerializable(cycleToDateBonusPoints);
        dest.writeSerializable(cycleToDateRedeemedPoints);
        // writeValue tags the value with its type and also takes null, which is why the three
        // flags use it instead of writeInt.
        dest.writeValue(promotion);
        dest.writeSerializable(totalInterest);
        dest.writeString(blockCode1);
        dest.writeString(blockCode2);
        dest.writeSerializable(cdValue);
        dest.writeValue(overlimit);
        dest.writeValue(ddi);
        // Last write; it must stay paired with the last read in the Parcel constructor.
        dest.writeSerializable(availableCreditLimit);
    }

//########### START OF GSON ########################
//########### START OF GSON ########################
//########### START OF GSON ########################


    public void fromJson(Gson gson, JsonReader in, _OptimizedJsonReader nameReader) throws IOException {
        // The reader must sit at the start of a JSON object. fromJsonField reads a value directly,
        // so nextFieldIndex has to consume each name and turn it into the index the switch uses.
        in.beginObject();
        while (in.hasNext()) {
            // Only names that appear are assigned, so a field missing from the JSON keeps its
            // current value, the constructor default on a fresh object.
            fromJsonField(gson, in, nameReader.nextFieldIndex(in));
        }
        // endObject needs every value to have been consumed, which is why each case below reads,
        // skips or nulls exactly one value.
        in.endObject();
    } // fromJson

    /**
     * Maps one field index to one field and reads that field's value from the reader. A JSON null
     * sets the field to null, replacing the non-null default the constructor gave it. Indices not
     * listed go to fromJsonFieldBaseCreditCard.
     */
    protected void fromJsonField(Gson gson, JsonReader in, int field) throws IOException {
        // Every case ends in return, so the loop body runs once per call.
        while (true) {
            // Peeked before the switch so each case knows whether to read a value or consume a
            // null token.
            boolean present = in.peek() != JsonToken.NULL;

            switch (field) {

                case 2:
                    if (present) {
                        // Gson's BigDecimal adapter reads the number's text into a BigDecimal, so
                        // 12.50 keeps its scale of 2 rather than becoming 12.5.
                        retailApr = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        retailApr = null;
                        // nextNull consumes the null token; without it the reader would still sit
                        // on the value and the next name read in fromJson would fail.
                        in.nextNull();
                    }
                    return;

                case 12:
                case 213:
                case 500:
                    // skipValue consumes the whole value, including a nested object or array, so
                    // these three indices are accepted and ignored without touching any field.
                    in.skipValue();
                    return;

                case 14:
                    if (present) {
                        // The Date adapter comes from the passed Gson, so the date text format it
                        // accepts is whatever that Gson instance is set up for.
                        cashRebateShownDate = (Date) gson.getAdapter(Date.class).read(in);
                    } else {
                        cashRebateShownDate = null;
                        in.nextNull();
                    }
                    return;

                case 34:
                    if (present) {
                        cycleToDateBonusPoints = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cycleToDateBonusPoints = null;
                        in.nextNull();
                    }
                    return;

                case 69:
                    if (present) {
                        // A JSON boolean is turned into its text, e.g. true becomes "true"; any
                        // other token goes to nextString, which also returns numbers as their text
                        // and throws for an object or array.
                        blockCode1 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        blockCode1 = null;
                        in.nextNull();
                    }
                    return;

                case 71:
                    if (present) {
                        // Same text rule as blockCode1: a boolean becomes "true" or "false", a
                        // number becomes its text.
                        blockCode2 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        blockCode2 = null;
                        in.nextNull();
                    }
                    return;

                case 91:
                    if (present) {
                        creditLimit = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        creditLimit = null;
                        in.nextNull();
                    }
                    return;

                case 95:
                    if (present) {
                        financeChargesAndFee = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        financeChargesAndFee = null;
                        in.nextNull();
                    }
                    return;

                case 107:
                    if (present) {
                        // Same text rule as the block codes, so a boolean message is stored as
                        // "true" or "false".
                        statementMessage = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        statementMessage = null;
                        in.nextNull();
                    }
                    return;

                case 128:
                    if (present) {
                        cashApr = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cashApr = null;
                        in.nextNull();
                    }
                    return;

                case 140:
                    if (present) {
                        // Gson's Boolean adapter also takes a JSON string, reading it with
                        // Boolean.parseBoolean, so "TRUE" gives true and any other text gives
                        // false.
                        promotion = (Boolean) gson.getAdapter(Boolean.class).read(in);
                    } else {
                        promotion = null;
                        in.nextNull();
                    }
                    return;

                case 149:
                    if (present) {
                        cdValue = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cdValue = null;
                        in.nextNull();
                    }
                    return;

                case 169:
                    if (present) {
                        totalInterest = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        totalInterest = null;
                        in.nextNull();
                    }
                    return;

                case 179:
                    if (present) {
                        // Read through the same Gson Date adapter as cashRebateShownDate, so both
                        // dates must use the same text format in the JSON.
                        paymentDueDate = (Date) gson.getAdapter(Date.class).read(in);
                    } else {
                        paymentDueDate = null;
                        in.nextNull();
                    }
                    return;

                case 220:
                    if (present) {
                        statementDate = (Date) gson.getAdapter(Date.class).read(in);
                    } else {
                        statementDate = null;
                        in.nextNull();
                    }
                    return;

                case 224:
                    if (present) {
                        overlimit = (Boolean) gson.getAdapter(Boolean.class).read(in);
                    } else {
                        overlimit = null;
                        in.nextNull();
                    }
                    return;

                case 229:
                    if (present) {
                        // The four address lines all follow the boolean-or-string rule, each under
                        // its own index: 258, 257, 256 and 229 for lines one to four.
                        address4 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        address4 = null;
                        in.nextNull();
                    }
                    return;

                case 252:
                    if (present) {
                        autopayAmount = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        autopayAmount = null;
                        in.nextNull();
                    }
                    return;

                case 256:
                    if (present) {
                        address3 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        address3 = null;
                        in.nextNull();
                    }
                    return;

                case 257:
                    if (present) {
                        address2 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        address2 = null;
                        in.nextNull();
                    }
                    return;

                case 258:
                    if (present) {
                        address1 = in.peek() == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
                    } else {
                        address1 = null;
                        in.nextNull();
                    }
                    return;

                case 271:
                    if (present) {
                        cycleToDateEarnedPoints = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cycleToDateEarnedPoints = null;
                        in.nextNull();
                    }
                    return;

                case 276:
                    if (present) {
                        cycleToDateRedeemedPoints = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cycleToDateRedeemedPoints = null;
                        in.nextNull();
                    }
                    return;

                case 285:
                    if (present) {
                        // Index 285 is the same one toJsonBody writes for principalCardNo, so a
                        // statement written by toJson reads back into the same fields.
                        principalCardNo = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        principalCardNo = null;
                        in.nextNull();
                    }
                    return;

                case 295:
                    if (present) {
                        newBalance = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        newBalance = null;
                        in.nextNull();
                    }
                    return;

                case 360:
                    if (present) {
                        availableCreditLimit = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        availableCreditLimit = null;
                        in.nextNull();
                    }
                    return;

                case 400:
                    if (present) {
                        minimumPaymentDue = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        minimumPaymentDue = null;
                        in.nextNull();
                    }
                    return;

                case 408:
                    if (present) {
                        statementMinimumPaymentDue = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        statementMinimumPaymentDue = null;
                        in.nextNull();
                    }
                    return;

                case 464:
                    if (present) {
                        retailPurchase = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        retailPurchase = null;
                        in.nextNull();
                    }
                    return;

                case 472:
                    if (present) {
                        cashAdvance = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cashAdvance = null;
                        in.nextNull();
                    }
                    return;

                case 473:
                    if (present) {
                        previousBalance = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        previousBalance = null;
                        in.nextNull();
                    }
                    return;

                case 485:
                    if (present) {
                        cashRebateEarnedThisMonth = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        cashRebateEarnedThisMonth = null;
                        in.nextNull();
                    }
                    return;

                case 499:
                    if (present) {
                        pastPaymentDue = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                    } else {
                        pastPaymentDue = null;
                        in.nextNull();
                    }
                    return;

                case 511:
                    if (present) {
                        // Same Boolean adapter as promotion and overlimit, so a JSON null here
                        // leaves ddi null rather than false.
                        ddi = (Boolean) gson.getAdapter(Boolean.class).read(in);
                    } else {
                        ddi = null;
                        in.nextNull();
                    }
                    return;

                default:
                    // Any index not handled above, including the inherited fields' indices, is
                    // passed on, so that method decides how to read or skip the value.
                    fromJsonFieldBaseCreditCard(gson, in, field);
                    return;

            } // switch
        }
    } // fromJsonField

    /**
     * Wraps the body in braces; toJsonBody itself writes only names and values, so it can add to
     * an object already opened.
     */
    public void toJson(Gson gson, JsonWriter out, _OptimizedJsonWriter writer) throws IOException {
        out.beginObject();
        toJsonBody(gson, out, writer);
        out.endObject();
    } // toJson

    /**
     * Writes every field of this class and then the inherited ones, each under an index that
     * writer.name turns back into a name. Each index has to be the same one fromJsonField uses for
     * that field, or a written statement would not read back.
     */
    protected void toJsonBody(Gson gson, JsonWriter out, _OptimizedJsonWriter writer) throws IOException {

        // A field never refers to this object, so every field is written, null or not.

        if ((Object) this != this.principalCardNo) {
            writer.name(out, 285);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.principalCardNo;
            // The adapter comes from _GsonUtil.getTypeAdapter given both the declared type and the
            // value itself, then writes the value to out.
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.address1) {
            writer.name(out, 258);
            // JsonWriter.value with a null String writes a JSON null, which fromJsonField turns
            // back into a null field.
            out.value(address1);
        } // if

        if ((Object) this != this.address2) {
            writer.name(out, 257);
            out.value(address2);
        } // if

        if ((Object) this != this.address3) {
            writer.name(out, 256);
            out.value(address3);
        } // if

        if ((Object) this != this.address4) {
            writer.name(out, 229);
            out.value(address4);
        } // if

        if ((Object) this != this.statementDate) {
            writer.name(out, 220);
            Class<Date> type = Date.class;
            Date value = this.statementDate;
            // Written through a Date adapter obtained from the same Gson, so the text format
            // matches what fromJsonField's Date adapter parses when both use one Gson instance.
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.paymentDueDate) {
            writer.name(out, 179);
            Class<Date> type = Date.class;
            Date value = this.paymentDueDate;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.newBalance) {
            writer.name(out, 295);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.newBalance;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.pastPaymentDue) {
            writer.name(out, 499);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.pastPaymentDue;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.minimumPaymentDue) {
            writer.name(out, 400);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.minimumPaymentDue;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.statementMinimumPaymentDue) {
            writer.name(out, 408);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.statementMinimumPaymentDue;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.autopayAmount) {
            writer.name(out, 252);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.autopayAmount;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.creditLimit) {
            writer.name(out, 91);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.creditLimit;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.previousBalance) {
            writer.name(out, 473);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.previousBalance;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.retailPurchase) {
            writer.name(out, 464);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.retailPurchase;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cashAdvance) {
            writer.name(out, 472);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cashAdvance;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.financeChargesAndFee) {
            writer.name(out, 95);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.financeChargesAndFee;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.retailApr) {
            writer.name(out, 2);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.retailApr;
            // Index 2 is the retailApr index in fromJsonField too; the indices are not in field
            // order, so order within the JSON carries no meaning.
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cashApr) {
            writer.name(out, 128);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cashApr;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.statementMessage) {
            writer.name(out, 107);
            // A null message is written as a JSON null, the same as for the address lines.
            out.value(statementMessage);
        } // if

        if ((Object) this != this.cashRebateEarnedThisMonth) {
            writer.name(out, 485);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cashRebateEarnedThisMonth;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cashRebateShownDate) {
            writer.name(out, 14);
            Class<Date> type = Date.class;
            Date value = this.cashRebateShownDate;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cycleToDateEarnedPoints) {
            writer.name(out, 271);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cycleToDateEarnedPoints;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cycleToDateBonusPoints) {
            writer.name(out, 34);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cycleToDateBonusPoints;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.cycleToDateRedeemedPoints) {
            writer.name(out, 276);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cycleToDateRedeemedPoints;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.promotion) {
            writer.name(out, 140);
            // JsonWriter.value with a Boolean writes true, false or a JSON null for a null
            // wrapper.
            out.value(this.promotion);
        } // if

        if ((Object) this != this.totalInterest) {
            writer.name(out, 169);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.totalInterest;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.blockCode1) {
            writer.name(out, 69);
            // Written as plain text, so a code read from a JSON boolean comes back out as the
            // string "true" or "false".
            out.value(blockCode1);
        } // if

        if ((Object) this != this.blockCode2) {
            writer.name(out, 71);
            out.value(blockCode2);
        } // if

        if ((Object) this != this.cdValue) {
            writer.name(out, 149);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cdValue;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        if ((Object) this != this.overlimit) {
            writer.name(out, 224);
            // Same Boolean writing as promotion: null becomes a JSON null.
            out.value(this.overlimit);
        } // if

        if ((Object) this != this.ddi) {
            writer.name(out, 511);
            out.value(this.ddi);
        } // if

        if ((Object) this != this.availableCreditLimit) {
            writer.name(out, 360);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.availableCreditLimit;
            _GsonUtil.getTypeAdapter(gson, type, value).write(out, value);
        } // if

        // The inherited fields come after this class's fields in the output; reading does not
        // depend on that order, because fromJsonField matches each name by its index.
        toJsonBodyBaseCreditCard(gson, out, writer);


    } // toJsonBody

//########### END OF GSON ########################
//########### END OF GSON ########################
//########### END OF GSON ########################


} // class
