package com.caltania.dh;

/**
 * Hands on the resource ids the screens look up by name (R.id values).
 */
public final class ViewIds {

    public static final int btn_statement_share = R.id.btn_statement_share;
    public static final int component_omniChannelFAB = R.id.component_omniChannelFAB;
    public static final int expandableFABLayout_omniChannelEFABLayout = R.id.expandableFABLayout_omniChannelEFABLayout;
    public static final int expandableFab_omniChannelFAB = R.id.expandableFab_omniChannelFAB;
    public static final int fabManager = R.id.fabManager;
    public static final int fabOption_facebook = R.id.fabOption_facebook;
    public static final int fabOption_webChat = R.id.fabOption_webChat;
    public static final int fabOption_whatsApp = R.id.fabOption_whatsApp;
    public static final int firstRow = R.id.firstRow;
    public static final int img_arrow = R.id.img_arrow;
    public static final int layout_pdfviewer = R.id.layout_pdfviewer;
    public static final int linearLayout_fabManager = R.id.linearLayout_fabManager;
    public static final int pdfview_statement = R.id.pdfview_statement;
    public static final int rv_main = R.id.rv_main;
    public static final int secondRow = R.id.secondRow;
    public static final int segmentTab = R.id.segment;
    public static final int textview_statement_no_permission = R.id.textview_statement_no_permission;
    public static final int tv_empty = R.id.tv_empty;
    public static final int tv_title = R.id.tv_title;
    public static final int verifyApplicationConfirmAcceptBtn = R.id.verifyApplicationConfirmAcceptBtn;
    public static final int verifyApplicationConfirmApprovedAmount = R.id.verifyApplicationConfirmApprovedAmount;
    public static final int verifyApplicationConfirmDueDay = R.id.verifyApplicationConfirmDueDay;
    public static final int verifyApplicationConfirmEffectiveDate = R.id.verifyApplicationConfirmEffectiveDate;
    public static final int verifyApplicationConfirmFirstDueDay = R.id.verifyApplicationConfirmFirstDueDay;
    public static final int verifyApplicationConfirmInterestRate = R.id.verifyApplicationConfirmInterestRate;
    public static final int verifyApplicationConfirmMonthlyInstal = R.id.verifyApplicationConfirmMonthlyInstal;
    public static final int verifyApplicationConfirmRefNo = R.id.verifyApplicationConfirmRefNo;
    public static final int verifyApplicationConfirmSubTitle = R.id.verifyApplicationConfirmSubTitle;
    public static final int verifyApplicationConfirmTenor = R.id.verifyApplicationConfirmTenor;
    public static final int verifyApplicationConfirmTncCr = R.id.verifyApplicationConfirmTncCr;
    public static final int verifyApplicationConfirmTncCrGroup = R.id.verifyApplicationConfirmTncCrGroup;
    public static final int verifyApplicationConfirmTncGeneral = R.id.verifyApplicationConfirmTncGeneral;
    public static final int verifyApplicationSelfieNextBtn = R.id.verifyApplicationSelfieNextBtn;
    public static final int verifyApplicationSelfiePreview = R.id.verifyApplicationSelfiePreview;
    public static final int verifyApplicationSelfiePreviewClose = R.id.verifyApplicationSelfiePreviewClose;
    public static final int viewPager = R.id.viewPager;
    public static final int viewPager2 = R.id.viewPager2;
    public static final int view_overlay = R.id.view_overlay;
    public static final int view_youtube_player = R.id.view_youtube_player;
    public static final int walletBioAuthGroup = R.id.walletBioAuthGroup;
    public static final int walletCardInfoBalance = R.id.walletCardInfoBalance;
    public static final int walletCardInfoBalanceGroup = R.id.walletCardInfoBalanceGroup;
    public static final int walletCardInfoDetailCardNo = R.id.walletCardInfoDetailCardNo;
    public static final int walletCardInfoDetailCvc = R.id.walletCardInfoDetailCvc;
    public static final int walletCardInfoDetailExpiryDate = R.id.walletCardInfoDetailExpiryDate;
    public static final int walletCardInfoDetailName = R.id.walletCardInfoDetailName;
    public static final int walletCardInfoDisabledTitle = R.id.walletCardInfoDisabledTitle;
    public static final int walletCardInfoOfferImage = R.id.walletCardInfoOfferImage;
    public static final int walletCardInfoViewButton = R.id.walletCardInfoViewButton;
    public static final int walletMainMenuBalance = R.id.walletMainMenuBalance;
    public static final int walletMainMenuBalanceInfoBtn = R.id.walletMainMenuBalanceInfoBtn;
    public static final int walletMainMenuCardInfo = R.id.walletMainMenuCardInfo;
    public static final int walletMainMenuRemittance = R.id.walletMainMenuRemittance;
    public static final int walletMainMenuRepayment = R.id.walletMainMenuRepayment;
    public static final int walletMainMenuTopUp = R.id.walletMainMenuTopUp;
    public static final int walletMainMenuTransfer = R.id.walletMainMenuTransfer;
    public static final int walletMainMenuWalletId = R.id.walletMainMenuWalletId;
    public static final int walletMainMenuWithdraw = R.id.walletMainMenuWithdraw;
    public static final int walletMainTxn = R.id.walletMainTxn;
    public static final int walletMainTxnDateTitle = R.id.walletMainTxnDateTitle;
    public static final int walletMainTxnStatusSubTitle = R.id.walletMainTxnStatusSubTitle;
    public static final int walletMainTxnStatusTitle = R.id.walletMainTxnStatusTitle;
    public static final int walletMainTxnTitle = R.id.walletMainTxnTitle;
    public static final int walletMainViewMore = R.id.walletMainViewMore;
    public static final int walletPaymentPinCover = R.id.walletPaymentPinCover;
    public static final int walletPaymentPinDot1 = R.id.walletPaymentPinDot1;
    public static final int walletPaymentPinDot2 = R.id.walletPaymentPinDot2;
    public static final int walletPaymentPinDot3 = R.id.walletPaymentPinDot3;
    public static final int walletPaymentPinDot4 = R.id.walletPaymentPinDot4;
    public static final int walletPaymentPinDot5 = R.id.walletPaymentPinDot5;
    public static final int walletPaymentPinDot6 = R.id.walletPaymentPinDot6;
    public static final int walletPaymentPinErrorTitle = R.id.walletPaymentPinErrorTitle;
    public static final int walletPaymentPinForgetPwd = R.id.walletPaymentPinForgetPwd;
    public static final int walletPaymentPinGroup = R.id.walletPaymentPinGroup;
    public static final int walletPaymentPinHintTitle = R.id.walletPaymentPinHintTitle;
    public static final int walletPaymentPinInput = R.id.walletPaymentPinInput;
    public static final int walletPaymentPinLaterBtn = R.id.walletPaymentPinLaterBtn;
    public static final int walletPaymentPinNextBtn = R.id.walletPaymentPinNextBtn;
    public static final int walletPaymentPinTitle = R.id.walletPaymentPinTitle;
    public static final int walletPaymentPinUseBioAuthBtn = R.id.walletPaymentPinUseBioAuthBtn;
    public static final int walletTransactionListHeader = R.id.walletTransactionListHeader;
    public static final int walletTxnDetailAmount = R.id.walletTxnDetailAmount;
    public static final int walletTxnDetailExRate = R.id.walletTxnDetailExRate;
    public static final int walletTxnDetailFeeAmount = R.id.walletTxnDetailFeeAmount;
    public static final int walletTxnDetailMainDate = R.id.walletTxnDetailMainDate;
    public static final int walletTxnDetailMainTime = R.id.walletTxnDetailMainTime;
    public static final int walletTxnDetailOrderAmount = R.id.walletTxnDetailOrderAmount;
    public static final int walletTxnDetailPickUpCode = R.id.walletTxnDetailPickUpCode;
    public static final int walletTxnDetailPickUpCodeGroup = R.id.walletTxnDetailPickUpCodeGroup;
    public static final int walletTxnDetailRefNo = R.id.walletTxnDetailRefNo;
    public static final int walletTxnDetailRemark = R.id.walletTxnDetailRemark;
    public static final int walletTxnDetailRemarkTitle = R.id.walletTxnDetailRemarkTitle;
    public static final int walletTxnDetailStatusImage = R.id.walletTxnDetailStatusImage;
    public static final int walletTxnDetailStatusTitle = R.id.walletTxnDetailStatusTitle;
    public static final int walletTxnDetailTransactionDesc = R.id.walletTxnDetailTransactionDesc;
    public static final int walletTxnDetailViewReceipt = R.id.walletTxnDetailViewReceipt;
    public static final int walletTxnExtraInfoGroup = R.id.walletTxnExtraInfoGroup;
    public static final int web_view_html_content = R.id.web_view_html_content;

    public static final class Id {
        public static final int balance = R.id.balance;
        public static final int btn_pay_with_fps_711 = R.id.btn_pay_with_fps_711;
        public static final int card_no = R.id.card_no;
        public static final int icon = R.id.icon;
        public static final int infoLayout = R.id.infoLayout;
        public static final int myAccountWalletBtn = R.id.myAccountWalletBtn;
        public static final int tv_empty = R.id.tv_empty;
        public static final int walletFriendFormAddressProvince = R.id.walletFriendFormAddressProvince;
        public static final int walletFriendFormAddressZipCode = R.id.walletFriendFormAddressZipCode;
        public static final int walletFriendFormBankCountry = R.id.walletFriendFormBankCountry;
        public static final int walletFriendFormBankName = R.id.walletFriendFormBankName;
        public static final int walletFriendFormCashLayout = R.id.walletFriendFormCashLayout;
        public static final int walletFriendFormCashPassport = R.id.walletFriendFormCashPassport;
        public static final int walletFriendFormCashProvider = R.id.walletFriendFormCashProvider;
        public static final int walletFriendFormCountry = R.id.walletFriendFormCountry;
        public static final int walletFriendFormFamilyName = R.id.walletFriendFormFamilyName;
        public static final int walletFriendFormGivenName = R.id.walletFriendFormGivenName;
        public static final int walletFriendFormMobileNo = R.id.walletFriendFormMobileNo;
        public static final int walletFriendFormMobileNoCountryCode = R.id.walletFriendFormMobileNoCountryCode;
        public static final int walletFriendFormRelationship = R.id.walletFriendFormRelationship;
        public static final int walletFriendFormWalletProvider = R.id.walletFriendFormWalletProvider;
    }

    /** The attribute sets of the shared components (res/values/ui.xml), read by index. */
    public static final class StyleableAttrs {
        public static final int[] pclInput = R.styleable.PclInput;
        public static final int[] pclLabelTextView = R.styleable.PclLabelTextView;
        public static final int[] PreAppStepper = R.styleable.PreAppStepper;
        public static final int[] HORIZONTAL_STEPPER = R.styleable.HorizontalStepper;
    }
}
