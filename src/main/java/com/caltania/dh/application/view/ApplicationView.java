/*
 * Screen contract for the application flow: show or save an Application, open document upload by
 * reference and proposal number, show terms by function id, scroll to bottom.
 */
package com.caltania.dh.application.view;

import com.caltania.dh.application.models.Application;
import com.caltania.dh.common.contracts.FragmentHost;

public interface ApplicationView extends FragmentHost {

    public void showApplication(Application application);
    public void showDocumentUpload(String refNo, String proposalNo);
    public void saveApplication(Application application);
    public void showTermsPage(String functionId);
    public void scrollToBottom();
}
