/*
 * Picks a generated TypeAdapter for Gson by comparing the requested type's raw class against a
 * fixed set of model classes, one equality test per class, and builds a new adapter on the first
 * match. Each adapter it builds is given the Gson instance that asked, plus the two static objects
 * held below, so all adapters from this factory share those two objects. A miss returns null, so
 * Gson goes on to its other factories. When this factory is registered on a Gson, the getAdapter
 * calls in _GsonUtil also reach it, and those calls may ask for a value's runtime class instead of
 * its declared one.
 */
package proguard.optimize.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.caltania.dh.application.models.OptimizedPreAppRefinanceResponseTypeAdapter;
import com.caltania.dh.application.models.PreAppRefinanceResponse;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.cms.models.Img;
import com.caltania.dh.cms.models.OptimizedGiftTypeAdapter;
import com.caltania.dh.cms.models.OptimizedImgTypeAdapter;
import com.caltania.dh.common.models.AndroidDevice;
import com.caltania.dh.common.models.App;
import com.caltania.dh.common.models.BusinessObject;
import com.caltania.dh.common.models.ContactInfo;
import com.caltania.dh.common.models.Credentials;
import com.caltania.dh.common.models.Device;
import com.caltania.dh.common.models.Lang;
import com.caltania.dh.common.models.MetaInfoHeader;
import com.caltania.dh.common.models.OptimizedAndroidDeviceTypeAdapter;
import com.caltania.dh.common.models.OptimizedAppTypeAdapter;
import com.caltania.dh.common.models.OptimizedBusinessObjectTypeAdapter;
import com.caltania.dh.common.models.OptimizedContactInfoTypeAdapter;
import com.caltania.dh.common.models.OptimizedCredentialsTypeAdapter;
import com.caltania.dh.common.models.OptimizedDeviceTypeAdapter;
import com.caltania.dh.common.models.OptimizedLangTypeAdapter;
import com.caltania.dh.common.models.OptimizedMetaInfoHeaderTypeAdapter;
import com.caltania.dh.common.models.OptimizedResourceFileTypeAdapter;
import com.caltania.dh.common.models.OptimizedResponseObjectTypeAdapter;
import com.caltania.dh.common.models.OptimizedSessionTypeAdapter;
import com.caltania.dh.common.models.OptimizedTermsAndConditionsTypeAdapter;
import com.caltania.dh.common.models.ResourceFile;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.models.Session;
import com.caltania.dh.common.models.TermsAndConditions;
import com.caltania.dh.login.models.CalculateLoanResponse;
import com.caltania.dh.login.models.LoginResponse;
import com.caltania.dh.login.models.OptimizedCalculateLoanResponseTypeAdapter;
import com.caltania.dh.login.models.OptimizedLoginResponseTypeAdapter;
import com.caltania.dh.login.models.OptimizedRegistrationResponseTypeAdapter;
import com.caltania.dh.login.models.OptimizedSelfieResponseTypeAdapter;
import com.caltania.dh.login.models.RegistrationResponse;
import com.caltania.dh.login.models.SelfieResponse;
import com.caltania.dh.main.models.GenericBank;
import com.caltania.dh.main.models.GenericCode;
import com.caltania.dh.main.models.OptimizedGenericBankTypeAdapter;
import com.caltania.dh.main.models.OptimizedGenericCode$SubIndustriesTypeAdapter;
import com.caltania.dh.main.models.OptimizedGenericCodeTypeAdapter;
import com.caltania.dh.main.models.OptimizedWalletCodeMaintenance$CompanionTypeAdapter;
import com.caltania.dh.main.models.OptimizedWalletCodeMaintenanceTypeAdapter;
import com.caltania.dh.main.models.WalletCodeMaintenance;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.misc.customernotice.models.OptimizedCustomerNoticeManagerTypeAdapter;
import com.caltania.dh.misc.customernotice.models2.CustomerNotice;
import com.caltania.dh.misc.customernotice.models2.CustomerNoticeResponse;
import com.caltania.dh.misc.customernotice.models2.OptimizedCustomerNoticeResponseTypeAdapter;
import com.caltania.dh.misc.customernotice.models2.OptimizedCustomerNoticeTypeAdapter;
import com.caltania.dh.misc.sms.models.CardActivationResultInfo;
import com.caltania.dh.misc.sms.models.OptimizedCardActivationResultInfoTypeAdapter;
import com.caltania.dh.misc.sms.models.OptimizedOtpVerificationTypeAdapter;
import com.caltania.dh.misc.sms.models.OtpVerification;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.BaseCreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCard;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardPermission;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardStatement;
import com.caltania.dh.mobilebanking.creditcard.models.CreditCardTransaction;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedAccountSummaryTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedBaseCreditCardTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedCreditCardPermissionTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedCreditCardStatementTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedCreditCardTransactionTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedCreditCardTypeAdapter;
import com.caltania.dh.mobilebanking.creditcard.models.OptimizedInstalmentTypeAdapter;
import com.caltania.dh.mobilebanking.loan.models.BaseLoan;
import com.caltania.dh.mobilebanking.loan.models.Loan;
import com.caltania.dh.mobilebanking.loan.models.OptimizedBaseLoanTypeAdapter;
import com.caltania.dh.mobilebanking.loan.models.OptimizedLoanTypeAdapter;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.mobilebanking.managers.OptimizedAccountSummaryManagerTypeAdapter;
import com.caltania.dh.primegems.adapters.LoyaltySummaryAdapter;
import com.caltania.dh.primegems.adapters.OptimizedPrimeGemsPointHistoryAdapter$ChildTypeAdapter;
import com.caltania.dh.primegems.adapters.OptimizedPrimeGemsPointHistoryAdapter$HeaderTypeAdapter;
import com.caltania.dh.primegems.adapters.OptimizedPrimeGemsPointHistoryAdapter$PointHistoryItemTypeAdapter;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.LoyaltySummaryPointHistory;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;
import com.caltania.dh.primegems.models.OptimizedLoyaltySummaryPointHistoryTypeAdapter;
import com.caltania.dh.primegems.models.OptimizedLoyaltySummaryRedemptionHistoryTypeAdapter;
import com.caltania.dh.primegems.models.OptimizedLoyaltySummaryTypeAdapter;
import com.caltania.dh.primegems.models.OptimizedSubmitRedemptionResponseTypeAdapter;
import com.caltania.dh.primegems.models.SubmitRedemptionResponse;
import com.caltania.dh.remittance.models.OptimizedRemittanceResponseTypeAdapter;
import com.caltania.dh.remittance.models.RemittanceResponse;
import com.caltania.dh.repayment.models.OptimizedRepaymentQrCodeResponseTypeAdapter;
import com.caltania.dh.repayment.models.RepaymentQrCodeResponse;
import com.caltania.dh.wallet.models.OptimizedSettingsTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletCardInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletCardTransactionTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletCreditCardQuotaTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletCreditCardTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletFriendTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletGenericCodeTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletPermissionTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceBankInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceCashInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittancePclWalletInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittancePersonInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceQuotationTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceTransactionTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRemittanceWalletInfoTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletRepaymentTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletSummaryTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletTopUpFromCardTypeAdapter;
import com.caltania.dh.wallet.models.OptimizedWalletTransactionTypeAdapter;
import com.caltania.dh.wallet.models.Settings;
import com.caltania.dh.wallet.models.WalletCardInfo;
import com.caltania.dh.wallet.models.WalletCardTransaction;
import com.caltania.dh.wallet.models.WalletCreditCard;
import com.caltania.dh.wallet.models.WalletCreditCardQuota;
import com.caltania.dh.wallet.models.WalletFriend;
import com.caltania.dh.wallet.models.WalletGenericCode;
import com.caltania.dh.wallet.models.WalletPermission;
import com.caltania.dh.wallet.models.WalletRemittance;
import com.caltania.dh.wallet.models.WalletRemittanceBankInfo;
import com.caltania.dh.wallet.models.WalletRemittanceCashInfo;
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo;
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo;
import com.caltania.dh.wallet.models.WalletRemittanceQuotation;
import com.caltania.dh.wallet.models.WalletRemittanceTransaction;
import com.caltania.dh.wallet.models.WalletRemittanceWalletInfo;
import com.caltania.dh.wallet.models.WalletRepayment;
import com.caltania.dh.wallet.models.WalletSummary;
import com.caltania.dh.wallet.models.WalletTopUpFromCard;
import com.caltania.dh.wallet.models.WalletTransaction;
import com.caltania.dh.wallet.models.request.OptimizedWalletConfirmRemittanceRequestModelTypeAdapter;
import com.caltania.dh.wallet.models.request.OptimizedWalletFriendRequestModelTypeAdapter;
import com.caltania.dh.wallet.models.request.OptimizedWalletSubmitTransferRequestModelTypeAdapter;
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel;
import com.caltania.dh.wallet.models.request.WalletFriendRequestModel;
import com.caltania.dh.wallet.models.request.WalletSubmitTransferRequestModel;

/**
 * Instances hold no fields of their own, so every instance behaves the same. The only shared state
 * is the two static fields below, which are created once when the class is initialised.
 */
public class _OptimizedTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Passed as the second constructor argument to every adapter built in create. Because it is
     * static final, adapters built for any Gson and by any instance of this factory all receive
     * this one object, so any state it keeps is shared among all of them.
     */
    private static final _OptimizedJsonReaderImpl a = new _OptimizedJsonReaderImpl();
    /**
     * Follows the same sharing rule as the reader field above: there is one instance for the whole
     * class, and it is passed as the third constructor argument to every adapter built in create.
     */
    private static final _OptimizedJsonWriterImpl b = new _OptimizedJsonWriterImpl();

    // Returns the generated adapter for the requested raw type, or null so Gson falls back to its own factories.
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Matching uses == on the raw class, so only that exact class hits. A subclass of a listed
        // class that is not listed itself gets null. Type arguments are dropped: a TypeToken for
        // List<Img> has raw type List and misses, while Gson's collection support asks for Img on
        // its own, and that request matches here. There are 71 tests and no class appears twice,
        // so the order only changes how many comparisons a lookup makes, not which adapter wins.
        if (typeToken.getRawType() == Img.class) {
            // A new adapter is built on every call. Gson's getAdapter caches what a factory
            // returns per type token on each Gson instance, so on that path each type is built
            // once per Gson. A direct call to create bypasses that cache and builds again.
            return new OptimizedImgTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == AccountSummaryManager.class) {
            return new OptimizedAccountSummaryManagerTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == AndroidDevice.class) {
            return new OptimizedAndroidDeviceTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CalculateLoanResponse.class) {
            return new OptimizedCalculateLoanResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittanceBankInfo.class) {
            return new OptimizedWalletRemittanceBankInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == TermsAndConditions.class) {
            return new OptimizedTermsAndConditionsTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittance.class) {
            return new OptimizedWalletRemittanceTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == GenericCode.class) {
            return new OptimizedGenericCodeTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRepayment.class) {
            return new OptimizedWalletRepaymentTypeAdapter(gson, a, b);
        }
        // A nested class is a separate Class object, so the GenericCode test above does not cover
        // GenericCode.SubIndustries. Each needs its own test, and without this one SubIndustries
        // would fall through to Gson's other factories.
        if (typeToken.getRawType() == GenericCode.SubIndustries.class) {
            return new OptimizedGenericCode$SubIndustriesTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Instalment.class) {
            return new OptimizedInstalmentTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == LoyaltySummary.class) {
            return new OptimizedLoyaltySummaryTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletPermission.class) {
            return new OptimizedWalletPermissionTypeAdapter(gson, a, b);
        }
        // Here the adapter's name does not follow the class it serves:
        // LoyaltySummaryAdapter.TransactionItem is paired with the Child adapter. PointHistoryItem
        // and MonthGroupItem below are paired the same way, the latter with the Header adapter.
        // When editing, find a pairing by the class tested, not by the adapter's name.
        if (typeToken.getRawType() == LoyaltySummaryAdapter.TransactionItem.class) {
            return new OptimizedPrimeGemsPointHistoryAdapter$ChildTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == LoyaltySummaryRedemptionHistory.class) {
            return new OptimizedLoyaltySummaryRedemptionHistoryTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletSummary.class) {
            return new OptimizedWalletSummaryTypeAdapter(gson, a, b);
        }
        // Each branch returns a raw adapter where TypeAdapter<T> is expected, and the compiler
        // does not check that the adapter handles T. Whether a branch is correct rests only on the
        // tested class and the constructed adapter belonging together. Pairing a class with the
        // wrong adapter would compile and only fail when data is read or written.
        if (typeToken.getRawType() == Gift.class) {
            return new OptimizedGiftTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == RegistrationResponse.class) {
            return new OptimizedRegistrationResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CustomerNotice.class) {
            return new OptimizedCustomerNoticeTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Credentials.class) {
            return new OptimizedCredentialsTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittancePclWalletInfo.class) {
            return new OptimizedWalletRemittancePclWalletInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == LoginResponse.class) {
            return new OptimizedLoginResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == RepaymentQrCodeResponse.class) {
            return new OptimizedRepaymentQrCodeResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletSubmitTransferRequestModel.class) {
            return new OptimizedWalletSubmitTransferRequestModelTypeAdapter(gson, a, b);
        }
        // BaseLoan and Loan are tested separately and by exact equality. A request for Loan
        // therefore never gets the BaseLoan adapter, whatever the relation between the two classes
        // or the order of the tests. Loan is matched only at its own test further down.
        if (typeToken.getRawType() == BaseLoan.class) {
            return new OptimizedBaseLoanTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletTransaction.class) {
            return new OptimizedWalletTransactionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletConfirmRemittanceRequestModel.class) {
            return new OptimizedWalletConfirmRemittanceRequestModelTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletFriendRequestModel.class) {
            return new OptimizedWalletFriendRequestModelTypeAdapter(gson, a, b);
        }
        // With _GsonUtil, a field declared as Object that holds a ResponseObject leads to a
        // request for ResponseObject. That request lands here, because
        // getRuntimeTypeIfMoreSpecific swaps a plain Class or Object declaration for the value's
        // class.
        if (typeToken.getRawType() == ResponseObject.class) {
            return new OptimizedResponseObjectTypeAdapter(gson, a, b);
        }
        // As with the loan types, BaseCreditCard, CreditCard and WalletCreditCard each have their
        // own exact test. A request for one of them never yields another's adapter.
        if (typeToken.getRawType() == BaseCreditCard.class) {
            return new OptimizedBaseCreditCardTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletCardTransaction.class) {
            return new OptimizedWalletCardTransactionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletCodeMaintenance.class) {
            return new OptimizedWalletCodeMaintenanceTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == SubmitRedemptionResponse.class) {
            return new OptimizedSubmitRedemptionResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == RemittanceResponse.class) {
            return new OptimizedRemittanceResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletCreditCard.class) {
            return new OptimizedWalletCreditCardTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CreditCard.class) {
            return new OptimizedCreditCardTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittancePersonInfo.class) {
            return new OptimizedWalletRemittancePersonInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Session.class) {
            return new OptimizedSessionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittanceTransaction.class) {
            return new OptimizedWalletRemittanceTransactionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletTopUpFromCard.class) {
            return new OptimizedWalletTopUpFromCardTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletCardInfo.class) {
            return new OptimizedWalletCardInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletCreditCardQuota.class) {
            return new OptimizedWalletCreditCardQuotaTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Device.class) {
            return new OptimizedDeviceTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == LoyaltySummaryAdapter.PointHistoryItem.class) {
            return new OptimizedPrimeGemsPointHistoryAdapter$PointHistoryItemTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Loan.class) {
            return new OptimizedLoanTypeAdapter(gson, a, b);
        }
        // Like SubIndustries, the nested WalletCodeMaintenance.Companion is a distinct Class
        // object. The WalletCodeMaintenance test earlier does not match it, so it needs its own
        // test.
        if (typeToken.getRawType() == WalletCodeMaintenance.Companion.class) {
            return new OptimizedWalletCodeMaintenance$CompanionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittanceWalletInfo.class) {
            return new OptimizedWalletRemittanceWalletInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletGenericCode.class) {
            return new OptimizedWalletGenericCodeTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittanceCashInfo.class) {
            return new OptimizedWalletRemittanceCashInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CreditCardStatement.class) {
            return new OptimizedCreditCardStatementTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == GenericBank.class) {
            return new OptimizedGenericBankTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == ContactInfo.class) {
            return new OptimizedContactInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CardActivationResultInfo.class) {
            return new OptimizedCardActivationResultInfoTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == AccountSummary.class) {
            return new OptimizedAccountSummaryTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CustomerNoticeResponse.class) {
            return new OptimizedCustomerNoticeResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletFriend.class) {
            return new OptimizedWalletFriendTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == OtpVerification.class) {
            return new OptimizedOtpVerificationTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == Lang.class) {
            return new OptimizedLangTypeAdapter(gson, a, b);
        }
        // A type with no match goes through all 71 comparisons before reaching the null at the
        // end. Because Gson caches per type token, this cost is paid once per unmatched type on
        // each Gson, not on every serialisation.
        if (typeToken.getRawType() == MetaInfoHeader.class) {
            return new OptimizedMetaInfoHeaderTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CreditCardTransaction.class) {
            return new OptimizedCreditCardTransactionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == LoyaltySummaryPointHistory.class) {
            return new OptimizedLoyaltySummaryPointHistoryTypeAdapter(gson, a, b);
        }
        // To add a model, insert one test and adapter pair anywhere in the chain; because no class
        // repeats, the position does not change results. A second test for a class already listed
        // would never run, since the earlier test returns first.
        if (typeToken.getRawType() == Settings.class) {
            return new OptimizedSettingsTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == SelfieResponse.class) {
            return new OptimizedSelfieResponseTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CreditCardPermission.class) {
            return new OptimizedCreditCardPermissionTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == App.class) {
            return new OptimizedAppTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == BusinessObject.class) {
            return new OptimizedBusinessObjectTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == CustomerNoticeManager.class) {
            return new OptimizedCustomerNoticeManagerTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == PreAppRefinanceResponse.class) {
            return new OptimizedPreAppRefinanceResponseTypeAdapter(gson, a, b);
        }
        // MonthGroupItem is paired with the Header adapter, not one named after the class; see the
        // TransactionItem note above.
        if (typeToken.getRawType() == LoyaltySummaryAdapter.MonthGroupItem.class) {
            return new OptimizedPrimeGemsPointHistoryAdapter$HeaderTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == ResourceFile.class) {
            return new OptimizedResourceFileTypeAdapter(gson, a, b);
        }
        if (typeToken.getRawType() == WalletRemittanceQuotation.class) {
            return new OptimizedWalletRemittanceQuotationTypeAdapter(gson, a, b);
        }
        // Returning null is how a TypeAdapterFactory signals that it does not handle a type, and
        // Gson then tries later factories. An unlisted class may end up with Gson's reflective
        // adapter, which isCustomTypeAdapter in _GsonUtil counts as non-custom. That is the case
        // where _GsonUtil may prefer the declared class's adapter over the runtime one.
        return null;
    }
}
