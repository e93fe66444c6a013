/*
 * Validates the HKID field after stripping separators and stores the result under "hkid". It then
 * refreshes the submit button and moves focus to the phone field once the value is valid. An empty
 * value returns null instead of true or false.
 */
package com.caltania.dh.documentupload;

import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclInput;

final class HkidValidationListener implements PclInput.Validator {
    final UploadDocFormActivity activity;

    HkidValidationListener(UploadDocFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Boolean onValidation(String value) {
        value = CommonUtils.stripSeparators(value);
        boolean valid = CommonUtils.isValidHkid(value);
        activity.validationResults.put("hkid", valid);
        activity.updateSubmitState();
        if (valid && activity.hkidInput.hasFocus()) {
            activity.telInput.requestFocus();
        }
        return (value.isEmpty()) ? null : valid;
    }
}
