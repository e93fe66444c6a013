/*
 * Shows the component_bottom_sheet layout as a bottom sheet dialog and dismisses it on any click
 * routed to its onClick. On attach it picks up a BottomSheetListener, looking first at the parent
 * fragment and then at the host context.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.caltania.dh.R;

public class ComponentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

  private static final String TAG = "com.caltania.dh.common.views.b";

  public interface BottomSheetListener {}

  private BottomSheetListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A parent fragment that implements the listener wins over the hosting context. If neither
    // implements it, only a warning is logged and listener stays null.
    if (getParentFragment() instanceof BottomSheetListener) {
      listener = (BottomSheetListener) getParentFragment();
    } else if (context instanceof BottomSheetListener) {
      listener = (BottomSheetListener) context;
    } else {
      Log.w(getClass().getName(), context.toString()
          + " must implement " + BottomSheetListener.class.getName());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.component_bottom_sheet, container, true);
  }

  @Override
  public void onClick(View v) {
    // Any view that registers this fragment as its click listener closes the sheet.
    dismiss();
  }
}
