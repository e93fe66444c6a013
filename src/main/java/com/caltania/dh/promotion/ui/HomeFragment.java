/*
 * A fragment that inflates the fragment_home layout and keeps its hosting activity as a
 * MainListener for as long as it stays attached. The host reference is set in onAttach and cleared
 * in onDetach.
 */
package com.caltania.dh.promotion.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.main.listeners.MainListener;

public class HomeFragment extends Fragment {
    private static final String TAG = "com.caltania.dh.promotion.a.a";

    private MainListener host;

    private int pageIndex = -1;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MainListener fails at once with a RuntimeException naming
        // the context and the interface, so host is non-null between onAttach and onDetach.
        if (context instanceof MainListener) {
            host = (MainListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here stops the fragment from holding the activity after it leaves
        // it.
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        return rootView;
    }

}
