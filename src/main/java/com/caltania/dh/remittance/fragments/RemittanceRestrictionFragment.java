package com.caltania.dh.remittance.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.main.listeners.MainListener;

/**
 * RemittanceRestrictionFragment Show remittance restriction with home and call options
 */
public class RemittanceRestrictionFragment extends Fragment {
    private static final String TAG = "com.caltania.dh.remittance.a.d";
    // instance of view
    private View view;
    // instance of listener
    private MainListener listener;

    /**
     * onAttach method to attach the fragment to activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement MainListener, or attaching throws.
        if (context instanceof MainListener) {
            listener = (MainListener) context;
        } else {
            // if the activity did not implement the listener
            throw new RuntimeException(context.toString()
                    + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    /**
     * onCreate method of RemittanceRestrictionFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is read here. All setup happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView method for showing UI of RemittanceRestrictionFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_remittance_restriction, container, false);
        // reference view items
        Button homeButton = view.findViewById(R.id.btn_home);
        LinearLayout callLayout = view.findViewById(R.id.ll_call);

        // on click listener
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHomeClicked();
            }
        });


        // ACTION_CALL places the call directly and needs CALL_PHONE. Without the grant, the
        // permission is requested instead, and below API 23 nothing happens at all.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if the permission has granted
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // permission already granted
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + CommonUtils.stripSeparators(getString(R.string.remittance_hotline))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Start from Marshmallow i.e. API 23
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // request permission
                        // 1001 is the request code
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1001);
                    }
                }
            }
        });

        return view;
    }

    /**
     * onDetach method to detach the fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * onRequestPermissionsResult callback, calls the hotline when the permission is granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1001 must match the request code used in the call click handler. Other codes only reach
        // super.
        if (requestCode == 1001) {
            // An empty result array means the request was interrupted. Like a denial, it places no
            // call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The hotline resource passes through stripSeparators before it forms the tel:
                // URI.
                intent.setData(Uri.parse("tel:" + CommonUtils.stripSeparators(getString(R.string.remittance_hotline))));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // super is called after this handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
