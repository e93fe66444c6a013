/*
 * Validates the phone field as typed, without stripping separators, and stores the result under
 * "tel". It then refreshes the submit button and hides the keyboard once a valid number is entered
 * while the field has focus. An empty value returns null rather than a verdict.
 */
package com.caltania.dh.documentupload;

import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;

final class TelValidationListener implements PclInput.Validator {
    final UploadDocFormActivity activity;

    TelValidationListener(UploadDocFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Boolean onValidation(String value) {
        Boolean valid = CommonUtils.isValidPhoneNumber(value);
        activity.validationResults.put("tel", valid);
        this.activity.updateSubmitState();
        if (valid && this.activity.telInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(this.activity.getApplicationContext(), this.activity.telInput);
        }
        // The map entry is still written for an empty value, so an empty field blocks submission
        // through a false entry.
        return (value.isEmpty()) ? null : valid;
    }
}
