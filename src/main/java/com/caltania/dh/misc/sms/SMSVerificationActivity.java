/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.caltania.dh.misc.sms;

import com.caltania.dh.common.BaseActivity;

public class SMSVerificationActivity extends BaseActivity {
}
