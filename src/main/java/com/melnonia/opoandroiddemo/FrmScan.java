/*
 * Fragment that only inflates the scan layout, passing false so the fragment, not the inflater,
 * attaches it to container.
 */
package com.melnonia.opoandroiddemo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FrmScan extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan,container,false);
    }
}
