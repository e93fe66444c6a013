/*
 * Holds one credit card's account figures, dates, autopay details, feature flags and per-feature
 * amount ranges, and moves them across Android process or component boundaries as a Parcelable.
 * The no-argument constructor gives every field a starting value, and the setters then fill it in.
 * writeToParcel flattens the base-class state first and then every field here in a fixed order.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two methods must change together.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.models.ResourceFile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adds the full card detail on top of BaseCreditCard: balances, a transaction and statement
 * history, images, nested status and permission objects, and for several features a flag plus a
 * minimum, maximum and interval. No method here checks the values against each other. For example,
 * nothing enforces that a minimum is below its maximum, or that an interval is positive.
 */
public class CreditCard extends BaseCreditCard implements Parcelable {

    /**
     * The amounts start at DhConstants.ZERO rather than null, so a card built with the no-argument
     * constructor has non-null amounts until a setter or a parcel stores null.
     */
    private BigDecimal creditLimit = DhConstants.ZERO;

    private BigDecimal openToBuy = DhConstants.ZERO;

    private BigDecimal osBalance = DhConstants.ZERO;

    /**
     * Date fields start as null, unlike the amounts. They go through the parcel as a long, so each
     * one needs the null check seen in writeToParcel and the constructor.
     */
    private Date transactionFromDate = null;

    private Date transactionToDate = null;

    private Date paymentDueDate = null;

    private BigDecimal minimumPaymentDue = DhConstants.ZERO;

    /**
     * The autopay strings start empty, not null. A null set later survives the parcel, because
     * writeString and readString carry null as null.
     */
    private String autopayBankCode = "";

    private String autopayAccountNo = "";

    private String autopayAccountName = "";

    /**
     * The name is kept as it stands. It is a plain string, written and read with writeString and
     * readString like the autopay fields.
     */
    private String barcode711 = "";

    private Date cardActivationDate = null;

    /**
     * Flags are Boolean wrappers, not primitives, so a setter or a parcel can leave them null.
     * Code that unboxes a getter result must allow for that, or it will throw a
     * NullPointerException.
     */
    private Boolean immediatePayment = Boolean.FALSE;

    private Boolean creditLimitWarning = Boolean.FALSE;

    /**
     * A nested Parcelable, written with writeParcelable and rebuilt with readParcelable using
     * OverseasAtmStatus's class loader.
     */
    private OverseasAtmStatus overseasAtmStatus = new OverseasAtmStatus();

    /**
     * Both lists start empty. They are written with writeTypedList and rebuilt through the element
     * types' CREATORs, so a list set to null comes back as null rather than empty.
     */
    private List<CreditCardTransaction> transactions = new ArrayList<>();

    private List<CreditCardStatement> statements = new ArrayList<>();

    /**
     * Two separate image resources, each a nested Parcelable read back with ResourceFile's class
     * loader.
     */
    private ResourceFile image = new ResourceFile();

    private ResourceFile specialImage = new ResourceFile();

    /**
     * The six feature flags from here to rewardsAllowed are written and read as one consecutive
     * block of writeValue and readValue calls, in this declaration order.
     */
    private Boolean cliAllowed = Boolean.FALSE;

    private Boolean dacAllowed = Boolean.FALSE;

    private Boolean lineBurnAllowed = Boolean.FALSE;

    private Boolean statementInstalmentAllowed = Boolean.FALSE;

    private Boolean changeOverseasAtmStatusAllowed = Boolean.FALSE;

    private Boolean rewardsAllowed = Boolean.FALSE;

    /**
     * Each feature's interval, minimum and maximum are stored only as given. This class never
     * derives one from another, and never rounds an amount to the interval.
     */
    private BigDecimal cliAmountInterval = DhConstants.ZERO;

    private BigDecimal cliMinAmount = DhConstants.ZERO;

    private BigDecimal cliMaxAmount = DhConstants.ZERO;

    /**
     * Date bounds that sit alongside the amount bounds. They use the same long encoding as the
     * other dates, with -1 for null.
     */
    private Date cliMinDate = null;

    private Date cliMaxDate = null;

    private BigDecimal lineBurnAmountInterval = DhConstants.ZERO;

    private BigDecimal lineBurnMinAmount = DhConstants.ZERO;

    private BigDecimal lineBurnMaxAmount = DhConstants.ZERO;

    private BigDecimal dacAmountInterval = DhConstants.ZERO;

    private BigDecimal dacMinAmount = DhConstants.ZERO;

    private BigDecimal dacMaxAmount = DhConstants.ZERO;

    /**
     * A list of BigDecimal written with writeList, so each element is stored as a generic value
     * rather than through a typed CREATOR.
     */
    private List<BigDecimal> dacTenors = new ArrayList<>();

    private BigDecimal overseasAtmAmountInterval = DhConstants.ZERO;

    private BigDecimal overseasAtmMinAmount = DhConstants.ZERO;

    private BigDecimal overseasAtmMaxAmount = DhConstants.ZERO;

    private Date overseasAtmMinDate = null;

    private Date overseasAtmMaxDate = null;

    /**
     * Seven remittance values, from the interval through to the daily interest rate. They are
     * parceled in this declaration order, each with writeSerializable.
     */
    private BigDecimal remittanceAmountInterval = DhConstants.ZERO;

    private BigDecimal remittanceMinAmount = DhConstants.ZERO;

    private BigDecimal remittanceMaxAmount = DhConstants.ZERO;

    /**
     * Stored and parceled as a plain BigDecimal. No arithmetic in this class uses it.
     */
    private BigDecimal remittanceAmountLimitPct = DhConstants.ZERO;

    private BigDecimal remittanceFeeRate = DhConstants.ZERO;

    private BigDecimal remittanceMinFeeAmount = DhConstants.ZERO;

    private BigDecimal remittanceDailyInterestRate = DhConstants.ZERO;

    /**
     * A lone flag written with writeValue. In the parcel it sits directly before the permissions
     * object.
     */
    private Boolean showCollectionInfo = Boolean.FALSE;

    private BigDecimal cashAdvanceMaxAmount = DhConstants.ZERO;

    private BigDecimal cashAdvanceMinAmount = DhConstants.ZERO;

    private BigDecimal cashAdvanceAmountInterval = DhConstants.ZERO;

    /**
     * These three start at BigDecimal.ZERO, whereas the other amounts use DhConstants.ZERO. Code
     * that compares defaults by reference should keep the two constants apart.
     */
    private BigDecimal fpsPaymentAmountInterval = BigDecimal.ZERO;

    private BigDecimal fpsPaymentMinAmount = BigDecimal.ZERO;

    private BigDecimal fpsPaymentMaxAmount = BigDecimal.ZERO;

    private Boolean repaymentAllowed = Boolean.FALSE;

    /**
     * Declared last among the fields, but parceled between showCollectionInfo and the cash-advance
     * amounts. Its position in the parcel follows writeToParcel, not this declaration.
     */
    private CreditCardPermission permissions = new CreditCardPermission();

    /**
     * Rebuilds a card from a parcel by reading values in exactly the order writeToParcel wrote
     * them. Each read consumes bytes positionally, so a single field out of order shifts every
     * later read onto the wrong data and can fail a cast. The constructor is protected, so it is
     * reached through CREATOR here or from a subclass constructor.
     */
    protected CreditCard(Parcel in) {
        // The base class's state was written first, so it has to be consumed first, before any
        // field of this class.
        super(in);
        // writeSerializable carries null, so each amount read this way may come back null even
        // though the field's default was non-null.
        creditLimit = (BigDecimal) in.readSerializable();
        openToBuy = (BigDecimal) in.readSerializable();
        osBalance = (BigDecimal) in.readSerializable();
        // Dates are stored as epoch millis, -1 marks a null date
        long tmpTransactionFromDate = in.readLong();
        transactionFromDate = tmpTransactionFromDate == -1 ? null : new Date(tmpTransactionFromDate);
        long tmpTransactionToDate = in.readLong();
        transactionToDate = tmpTransactionToDate == -1 ? null : new Date(tmpTransactionToDate);
        long tmpPaymentDueDate = in.readLong();
        paymentDueDate = tmpPaymentDueDate == -1 ? null : new Date(tmpPaymentDueDate);
        minimumPaymentDue = (BigDecimal) in.readSerializable();
        autopayBankCode = in.readString();
        autopayAccountNo = in.readString();
        autopayAccountName = in.readString();
        barcode711 = in.readString();
        long tmpCardActivationDate = in.readLong();
        cardActivationDate = tmpCardActivationDate == -1 ? null : new Date(tmpCardActivationDate);
        // readValue returns a Boolean, or null if null was written. The Boolean class loader
        // resolves the boxed type.
        immediatePayment = (Boolean) in.readValue(Boolean.class.getClassLoader());
        creditLimitWarning = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A nested object written as null comes back null here, so this field can be null after
        // unparceling even though it starts non-null.
        overseasAtmStatus = in.readParcelable(OverseasAtmStatus.class.getClassLoader());
        // For a list written with writeTypedList, this returns a new ArrayList of elements rebuilt
        // by CREATOR, or null if the list was null.
        transactions = in.createTypedArrayList(CreditCardTransaction.CREATOR);
        statements = in.createTypedArrayList(CreditCardStatement.CREATOR);
        image = in.readParcelable(ResourceFile.class.getClassLoader());
        specialImage = in.readParcelable(ResourceFile.class.getClassLoader());
        cliAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dacAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lineBurnAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        statementInstalmentAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        changeOverseasAtmStatusAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rewardsAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cliAmountInterval = (BigDecimal) in.readSerializable();
        cliMinAmount = (BigDecimal) in.readSerializable();
        cliMaxAmount = (BigDecimal) in.readSerializable();
        long tmpCliMinDate = in.readLong();
        cliMinDate = tmpCliMinDate == -1 ? null : new Date(tmpCliMinDate);
        long tmpCliMaxDate = in.readLong();
        cliMaxDate = tmpCliMaxDate == -1 ? null : new Date(tmpCliMaxDate);
        lineBurnAmountInterval = (BigDecimal) in.readSerializable();
        lineBurnMinAmount = (BigDecimal) in.readSerializable();
        lineBurnMaxAmount = (BigDecimal) in.readSerializable();
        dacAmountInterval = (BigDecimal) in.readSerializable();
        dacMinAmount = (BigDecimal) in.readSerializable();
        dacMaxAmount = (BigDecimal) in.readSerializable();
        // A fresh list is needed because readList appends into the list it is given. Reusing the
        // field's current list would mix old entries with the parceled ones.
        dacTenors = new ArrayList<>();
        // If writeList wrote a null list, readList adds nothing, so a null dacTenors is read back
        // as an empty list rather than null.
        in.readList(dacTenors, BigDecimal.class.getClassLoader());
        overseasAtmAmountInterval = (BigDecimal) in.readSerializable();
        overseasAtmMinAmount = (BigDecimal) in.readSerializable();
        overseasAtmMaxAmount = (BigDecimal) in.readSerializable();
        long tmpOverseasAtmMinDate = in.readLong();
        overseasAtmMinDate = tmpOverseasAtmMinDate == -1 ? null : new Date(tmpOverseasAtmMinDate);
        long tmpOverseasAtmMaxDate = in.readLong();
        overseasAtmMaxDate = tmpOverseasAtmMaxDate == -1 ? null : new Date(tmpOverseasAtmMaxDate);
        remittanceAmountInterval = (BigDecimal) in.readSerializable();
        remittanceMinAmount = (BigDecimal) in.readSerializable();
        remittanceMaxAmount = (BigDecimal) in.readSerializable();
        remittanceAmountLimitPct = (BigDecimal) in.readSerializable();
        remittanceFeeRate = (BigDecimal) in.readSerializable();
        remittanceMinFeeAmount = (BigDecimal) in.readSerializable();
        remittanceDailyInterestRate = (BigDecimal) in.readSerializable();
        showCollectionInfo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Read here, and not at the end, because writeToParcel writes permissions immediately
        // after showCollectionInfo.
        permissions = in.readParcelable(CreditCardPermission.class.getClassLoader());
        cashAdvanceMaxAmount = (BigDecimal) in.readSerializable();
        cashAdvanceMinAmount = (BigDecimal) in.readSerializable();
        cashAdvanceAmountInterval = (BigDecimal) in.readSerializable();
        fpsPaymentAmountInterval = (BigDecimal) in.readSerializable();
        fpsPaymentMinAmount = (BigDecimal) in.readSerializable();
        fpsPaymentMaxAmount = (BigDecimal) in.readSerializable();
        // This is the last value, matching the final writeValue. A new field must be added at the
        // same position in both methods.
        repaymentAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Leaves every field at its declared starting value: zero amounts, FALSE flags, empty strings
     * and lists, fresh nested objects, and null dates.
     */
    public CreditCard() {
        super();
    }

    // region Getters and Setters
    public BigDecimal getCreditLimit() {
        // Getters return the stored reference directly. For BigDecimal and Date values, a caller
        // that mutates a returned Date changes this card's date.
        return creditLimit;
    }

    public void setCreditLimit(final BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public BigDecimal getOpenToBuy() {
        return openToBuy;
    }

    public void setOpenToBuy(final BigDecimal openToBuy) {
        this.openToBuy = openToBuy;
    }

    public BigDecimal getOsBalance() {
        return osBalance;
    }

    public void setOsBalance(final BigDecimal osBalance) {
        this.osBalance = osBalance;
    }

    public Date getTransactionFromDate() {
        return transactionFromDate;
    }

    public void setTransactionFromDate(final Date transactionFromDate) {
        this.transactionFromDate = transactionFromDate;
    }

    public Date getTransactionToDate() {
        return transactionToDate;
    }

    public void setTransactionToDate(final Date transactionToDate) {
        this.transactionToDate = transactionToDate;
    }

    public Date getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(final Date paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public BigDecimal getMinimumPaymentDue() {
        return minimumPaymentDue;
    }

    public void setMinimumPaymentDue(final BigDecimal minimumPaymentDue) {
        this.minimumPaymentDue = minimumPaymentDue;
    }

    public String getAutopayBankCode() {
        return autopayBankCode;
    }

    public void setAutopayBankCode(final String autopayBankCode) {
        this.autopayBankCode = autopayBankCode;
    }

    public String getAutopayAccountNo() {
        return autopayAccountNo;
    }

    public void setAutopayAccountNo(final String autopayAccountNo) {
        this.autopayAccountNo = autopayAccountNo;
    }

    public String getAutopayAccountName() {
        return autopayAccountName;
    }

    public void setAutopayAccountName(final String autopayAccountName) {
        this.autopayAccountName = autopayAccountName;
    }

    public String getBarcode711() {
        return barcode711;
    }

    public void setBarcode711(final String barcode711) {
        this.barcode711 = barcode711;
    }

    public Date getCardActivationDate() {
        return cardActivationDate;
    }

    public void setCardActivationDate(final Date cardActivationDate) {
        this.cardActivationDate = cardActivationDate;
    }

    public Boolean getImmediatePayment() {
        // This can return null after setImmediatePayment(null) or after reading a parcel that
        // carried null.
        return immediatePayment;
    }

    public void setImmediatePayment(final Boolean immediatePayment) {
        this.immediatePayment = immediatePayment;
    }

    public Boolean getCreditLimitWarning() {
        return creditLimitWarning;
    }

    public void setCreditLimitWarning(final Boolean creditLimitWarning) {
        this.creditLimitWarning = creditLimitWarning;
    }

    public OverseasAtmStatus getOverseasAtmStatus() {
        return overseasAtmStatus;
    }

    public void setOverseasAtmStatus(final OverseasAtmStatus overseasAtmStatus) {
        this.overseasAtmStatus = overseasAtmStatus;
    }

    public List<CreditCardTransaction> getTransactions() {
        // Returns the card's own list, not a copy. Adding or removing items through it changes
        // what writeToParcel later writes.
        return transactions;
    }

    public void setTransactions(final List<CreditCardTransaction> transactions) {
        // The given list is stored as-is, and null is accepted. A null list is then written by
        // writeTypedList and read back as null.
        this.transactions = transactions;
    }

    public List<CreditCardStatement> getStatements() {
        return statements;
    }

    public void setStatements(final List<CreditCardStatement> statements) {
        this.statements = statements;
    }

    public ResourceFile getImage() {
        return image;
    }

    public void setImage(final ResourceFile image) {
        this.image = image;
    }

    public ResourceFile getSpecialImage() {
        return specialImage;
    }

    public void setSpecialImage(final ResourceFile specialImage) {
        this.specialImage = specialImage;
    }

    public Boolean getCliAllowed() {
        return cliAllowed;
    }

    public void setCliAllowed(final Boolean cliAllowed) {
        this.cliAllowed = cliAllowed;
    }

    public Boolean getDacAllowed() {
        return dacAllowed;
    }

    public void setDacAllowed(final Boolean dacAllowed) {
        this.dacAllowed = dacAllowed;
    }

    public Boolean getLineBurnAllowed() {
        return lineBurnAllowed;
    }

    public void setLineBurnAllowed(final Boolean lineBurnAllowed) {
        this.lineBurnAllowed = lineBurnAllowed;
    }

    public Boolean getStatementInstalmentAllowed() {
        return statementInstalmentAllowed;
    }

    public void setStatementInstalmentAllowed(final Boolean statementInstalmentAllowed) {
        this.statementInstalmentAllowed = statementInstalmentAllowed;
    }

    public Boolean getChangeOverseasAtmStatusAllowed() {
        return changeOverseasAtmStatusAllowed;
    }

    public void setChangeOverseasAtmStatusAllowed(final Boolean changeOverseasAtmStatusAllowed) {
        this.changeOverseasAtmStatusAllowed = changeOverseasAtmStatusAllowed;
    }

    public Boolean getRewardsAllowed() {
        return rewardsAllowed;
    }

    public void setRewardsAllowed(final Boolean rewardsAllowed) {
        this.rewardsAllowed = rewardsAllowed;
    }

    public BigDecimal getCliAmountInterval() {
        return cliAmountInterval;
    }

    public void setCliAmountInterval(final BigDecimal cliInterval) {
        this.cliAmountInterval = cliInterval;
    }

    public BigDecimal getCliMinAmount() {
        return cliMinAmount;
    }

    public void setCliMinAmount(final BigDecimal cliMinAmount) {
        this.cliMinAmount = cliMinAmount;
    }

    public BigDecimal getCliMaxAmount() {
        return cliMaxAmount;
    }

    public void setCliMaxAmount(final BigDecimal cliMaxAmount) {
        this.cliMaxAmount = cliMaxAmount;
    }

    public Date getCliMinDate() {
        return cliMinDate;
    }

    public void setCliMinDate(final Date cliMinDate) {
        this.cliMinDate = cliMinDate;
    }

    public Date getCliMaxDate() {
        return cliMaxDate;
    }

    public void setCliMaxDate(final Date cliMaxDate) {
        this.cliMaxDate = cliMaxDate;
    }

    public BigDecimal getLineBurnAmountInterval() {
        return lineBurnAmountInterval;
    }

    public void setLineBurnAmountInterval(final BigDecimal lineBurnAmountInterval) {
        this.lineBurnAmountInterval = lineBurnAmountInterval;
    }

    public BigDecimal getLineBurnMinAmount() {
        return lineBurnMinAmount;
    }

    public void setLineBurnMinAmount(final BigDecimal lineBurnMinAmount) {
        this.lineBurnMinAmount = lineBurnMinAmount;
    }

    public BigDecimal getLineBurnMaxAmount() {
        return lineBurnMaxAmount;
    }

    public void setLineBurnMaxAmount(final BigDecimal lineBurnMaxAmount) {
        this.lineBurnMaxAmount = lineBurnMaxAmount;
    }

    public BigDecimal getDacAmountInterval() {
        return dacAmountInterval;
    }

    public void setDacAmountInterval(final BigDecimal dacAmountInterval) {
        this.dacAmountInterval = dacAmountInterval;
    }

    public BigDecimal getDacMinAmount() {
        return dacMinAmount;
    }

    public void setDacMinAmount(final BigDecimal dacMinAmount) {
        this.dacMinAmount = dacMinAmount;
    }

    public BigDecimal getDacMaxAmount() {
        return dacMaxAmount;
    }

    public void setDacMaxAmount(final BigDecimal dacMaxAmount) {
        this.dacMaxAmount = dacMaxAmount;
    }

    public List<BigDecimal> getDacTenors() {
        // Returns the live list. After a parcel round trip it is never null, because the
        // constructor always creates a new list for it.
        return dacTenors;
    }

    public void setDacTenors(final List<BigDecimal> dacTenors) {
        // Null is accepted here. writeList then writes a null marker, and the reading constructor
        // turns that into an empty list.
        this.dacTenors = dacTenors;
    }

    public BigDecimal getOverseasAtmAmountInterval() {
        return overseasAtmAmountInterval;
    }

    public void setOverseasAtmAmountInterval(final BigDecimal overseasAtmAmountInterval) {
        this.overseasAtmAmountInterval = overseasAtmAmountInterval;
    }

    public BigDecimal getOverseasAtmMinAmount() {
        return overseasAtmMinAmount;
    }

    public void setOverseasAtmMinAmount(final BigDecimal overseasAtmMinAmount) {
        this.overseasAtmMinAmount = overseasAtmMinAmount;
    }

    public BigDecimal getOverseasAtmMaxAmount() {
        return overseasAtmMaxAmount;
    }

    public void setOverseasAtmMaxAmount(final BigDecimal overseasAtmMaxAmount) {
        this.overseasAtmMaxAmount = overseasAtmMaxAmount;
    }

    public Date getOverseasAtmMinDate() {
        return overseasAtmMinDate;
    }

    public void setOverseasAtmMinDate(final Date overseasAtmMinDate) {
        this.overseasAtmMinDate = overseasAtmMinDate;
    }

    public Date getOverseasAtmMaxDate() {
        return overseasAtmMaxDate;
    }

    public void setOverseasAtmMaxDate(final Date overseasAtmMaxDate) {
        this.overseasAtmMaxDate = overseasAtmMaxDate;
    }

    public BigDecimal getRemittanceAmountInterval() {
        return remittanceAmountInterval;
    }

    public void setRemittanceAmountInterval(final BigDecimal remittanceAmountInterval) {
        this.remittanceAmountInterval = remittanceAmountInterval;
    }

    public BigDecimal getRemittanceMinAmount() {
        return remittanceMinAmount;
    }

    public void setRemittanceMinAmount(final BigDecimal remittanceMinAmount) {
        this.remittanceMinAmount = remittanceMinAmount;
    }

    public BigDecimal getRemittanceMaxAmount() {
        return remittanceMaxAmount;
    }

    public void setRemittanceMaxAmount(final BigDecimal remittanceMaxAmount) {
        this.remittanceMaxAmount = remittanceMaxAmount;
    }

    public BigDecimal getRemittanceAmountLimitPct() {
        return remittanceAmountLimitPct;
    }

    public void setRemittanceAmountLimitPct(final BigDecimal remittanceAmountLimitPct) {
        this.remittanceAmountLimitPct = remittanceAmountLimitPct;
    }

    public BigDecimal getRemittanceFeeRate() {
        return remittanceFeeRate;
    }

    public void setRemittanceFeeRate(final BigDecimal remittanceFeeRate) {
        this.remittanceFeeRate = remittanceFeeRate;
    }

    public BigDecimal getRemittanceMinFeeAmount() {
        return remittanceMinFeeAmount;
    }

    public void setRemittanceMinFeeAmount(final BigDecimal remittanceMinFeeAmount) {
        this.remittanceMinFeeAmount = remittanceMinFeeAmount;
    }

    public BigDecimal getRemittanceDailyInterestRate() {
        return remittanceDailyInterestRate;
    }

    public void setRemittanceDailyInterestRate(final BigDecimal remittanceDailyInterestRate) {
        this.remittanceDailyInterestRate = remittanceDailyInterestRate;
    }

    public Boolean getShowCollectionInfo() {
        return showCollectionInfo;
    }

    public void setShowCollectionInfo(final Boolean showCollectionInfo) {
        this.showCollectionInfo = showCollectionInfo;
    }

    public CreditCardPermission getPermissions() {
        return permissions;
    }

    public void setPermissions(final CreditCardPermission permissions) {
        // Null is accepted. writeParcelable then writes null, and readParcelable returns null on
        // the other side.
        this.permissions = permissions;
    }

    public BigDecimal getCashAdvanceMaxAmount() {
        return cashAdvanceMaxAmount;
    }

    public void setCashAdvanceMaxAmount(final BigDecimal cashAdvanceMaxAmount) {
        this.cashAdvanceMaxAmount = cashAdvanceMaxAmount;
    }

    public BigDecimal getCashAdvanceMinAmount() {
        return cashAdvanceMinAmount;
    }

    public void setCashAdvanceMinAmount(final BigDecimal cashAdvanceMinAmount) {
        this.cashAdvanceMinAmount = cashAdvanceMinAmount;
    }

    public BigDecimal getCashAdvanceAmountInterval() {
        return cashAdvanceAmountInterval;
    }

    public void setCashAdvanceAmountInterval(final BigDecimal cashAdvanceAmountInterval) {
        this.cashAdvanceAmountInterval = cashAdvanceAmountInterval;
    }

    public BigDecimal getFpsPaymentAmountInterval() {
        return fpsPaymentAmountInterval;
    }

    public void setFpsPaymentAmountInterval(final BigDecimal fpsPaymentAmountInterval) {
        this.fpsPaymentAmountInterval = fpsPaymentAmountInterval;
    }

    public BigDecimal getFpsPaymentMinAmount() {
        return fpsPaymentMinAmount;
    }

    public void setFpsPaymentMinAmount(final BigDecimal fpsPaymentMinAmount) {
        this.fpsPaymentMinAmount = fpsPaymentMinAmount;
    }

    public BigDecimal getFpsPaymentMaxAmount() {
        return fpsPaymentMaxAmount;
    }

    public void setFpsPaymentMaxAmount(final BigDecimal fpsPaymentMaxAmount) {
        this.fpsPaymentMaxAmount = fpsPaymentMaxAmount;
    }

    public Boolean getRepaymentAllowed() {
        return repaymentAllowed;
    }

    public void setRepaymentAllowed(final Boolean repaymentAllowed) {
        this.repaymentAllowed = repaymentAllowed;
    }
    // endregion Getters and Setters

    @Override
    public int describeContents() {
        // Returns 0, which reports no special contents such as file descriptors in this object's
        // flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The base class writes first so that the reading constructor's super(in) consumes exactly
        // those bytes before this class's fields.
        super.writeToParcel(parcel, flags);
        parcel.writeSerializable(this.creditLimit);
        parcel.writeSerializable(this.openToBuy);
        parcel.writeSerializable(this.osBalance);
        // A Date is flattened to its millisecond value. A date whose getTime() is 1000 writes 1000
        // and is read back as new Date(1000), while a null date writes -1 and is read back as
        // null.
        parcel.writeLong(this.transactionFromDate != null ? this.transactionFromDate.getTime() : -1);
        parcel.writeLong(this.transactionToDate != null ? this.transactionToDate.getTime() : -1);
        parcel.writeLong(this.paymentDueDate != null ? this.paymentDueDate.getTime() : -1);
        parcel.writeSerializable(this.minimumPaymentDue);
        parcel.writeString(this.autopayBankCode);
        parcel.writeString(this.autopayAccountNo);
        parcel.writeString(this.autopayAccountName);
        parcel.writeString(this.barcode711);
        parcel.writeLong(this.cardActivationDate != null ? this.cardActivationDate.getTime() : -1);
        parcel.writeValue(this.immediatePayment);
        parcel.writeValue(this.creditLimitWarning);
        // The caller's flags are passed on unchanged to each nested Parcelable.
        parcel.writeParcelable(this.overseasAtmStatus, flags);
        // Only the elements are written, with no class name, so the reading side must name the
        // element type's CREATOR, as the constructor does.
        parcel.writeTypedList(this.transactions);
        parcel.writeTypedList(this.statements);
        parcel.writeParcelable(this.image, flags);
        parcel.writeParcelable(this.specialImage, flags);
        parcel.writeValue(this.cliAllowed);
        parcel.writeValue(this.dacAllowed);
        parcel.writeValue(this.lineBurnAllowed);
        parcel.writeValue(this.statementInstalmentAllowed);
        parcel.writeValue(this.changeOverseasAtmStatusAllowed);
        parcel.writeValue(this.rewardsAllowed);
        parcel.writeSerializable(this.cliAmountInterval);
        parcel.writeSerializable(this.cliMinAmount);
        parcel.writeSerializable(this.cliMaxAmount);
        parcel.writeLong(this.cliMinDate != null ? this.cliMinDate.getTime() : -1);
        parcel.writeLong(this.cliMaxDate != null ? this.cliMaxDate.getTime() : -1);
        parcel.writeSerializable(this.lineBurnAmountInterval);
        parcel.writeSerializable(this.lineBurnMinAmount);
        parcel.writeSerializable(this.lineBurnMaxAmount);
        parcel.writeSerializable(this.dacAmountInterval);
        parcel.writeSerializable(this.dacMinAmount);
        parcel.writeSerializable(this.dacMaxAmount);
        // writeList stores each BigDecimal with its type tag, so the reading side can rebuild it
        // with BigDecimal's class loader.
        parcel.writeList(this.dacTenors);
        parcel.writeSerializable(this.overseasAtmAmountInterval);
        parcel.writeSerializable(this.overseasAtmMinAmount);
        parcel.writeSerializable(this.overseasAtmMaxAmount);
        parcel.writeLong(this.overseasAtmMinDate != null ? this.overseasAtmMinDate.getTime() : -1);
        parcel.writeLong(this.overseasAtmMaxDate != null ? this.overseasAtmMaxDate.getTime() : -1);
        parcel.writeSerializable(this.remittanceAmountInterval);
        parcel.writeSerializable(this.remittanceMinAmount);
        parcel.writeSerializable(this.remittanceMaxAmount);
        parcel.writeSerializable(this.remittanceAmountLimitPct);
        parcel.writeSerializable(this.remittanceFeeRate);
        parcel.writeSerializable(this.remittanceMinFeeAmount);
        parcel.writeSerializable(this.remittanceDailyInterestRate);
        parcel.writeValue(this.showCollectionInfo);
        // This position between showCollectionInfo and the cash-advance amounts is the order the
        // constructor relies on.
        parcel.writeParcelable(this.permissions, flags);
        parcel.writeSerializable(this.cashAdvanceMaxAmount);
        parcel.writeSerializable(this.cashAdvanceMinAmount);
        parcel.writeSerializable(this.cashAdvanceAmountInterval);
        parcel.writeSerializable(this.fpsPaymentAmountInterval);
        parcel.writeSerializable(this.fpsPaymentMinAmount);
        parcel.writeSerializable(this.fpsPaymentMaxAmount);
        // This is the final write. Anything added after it must also be read after
        // repaymentAllowed in the constructor.
        parcel.writeValue(this.repaymentAllowed);
    }

    /**
     * Parcelable requires this static field named CREATOR. Android looks it up when unparceling a
     * CreditCard, for example through readParcelable or createTypedArrayList.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(final Parcel in) {
            // Delegates to the protected constructor, which reads the base-class state and then
            // every field in write order.
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(final int size) {
            // Returns an array of the requested size with every slot null. The slots are filled by
            // the caller.
            return new CreditCard[size];
        }
    };
}
