/*
 * Contract for a FragmentHost that is handed each Enquiry through onEnquiry.
 */
package com.caltania.dh.contactus.contract;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.contactus.models.Enquiry;

public interface EnquiryListener extends FragmentHost {
    // Handler for enquiry
    void onEnquiry(Enquiry enquiry);
}
