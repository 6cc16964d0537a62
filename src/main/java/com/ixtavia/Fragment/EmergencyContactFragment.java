/*
 * Shows the emergency screen with two actions, calling the police and opening a messaging app. On
 * creation it also sets up the toolbar shared through MainActivity. The isFromSidemenu argument
 * chooses between showing the nav menu button and showing a back button wired to this fragment.
 * Every click, including the back button, goes through onClick, which switches on the view id.
 */
package com.ixtavia.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

public class EmergencyContactFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.llCallPolice)
    LinearLayout mLlCallPolice;

    @BindView(R.id.llSendMessage)
    LinearLayout mLlSendMessage;

    Unbinder unbinder;
    /**
     * This stays true when there are no arguments at all. A bundle without the key reads as false,
     * since getBoolean defaults to false.
     */
    boolean isFromSidemenu = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_emergency_contact, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            isFromSidemenu = getArguments().getBoolean("isFromSidemenu");
        }

        // Each toolbar view is read from MainActivity's instance and null-checked before use.
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.emergency_contact));
        }

        if (MainActivity.getInstance().mTvAdd != null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.GONE);
        }

        mLlCallPolice.setOnClickListener(this);
        mLlSendMessage.setOnClickListener(this);

        // When opened from somewhere other than the side menu, a back button replaces the menu
        // button and its clicks arrive in onClick as rlBack.
        if(!isFromSidemenu){

            if (MainActivity.getInstance().mRlBack != null) {
                MainActivity.getInstance().mRlBack.setVisibility(View.VISIBLE);
                MainActivity.getInstance().mRlBack.setOnClickListener(this);
            }

            if (MainActivity.getInstance().mRlNavMenu != null) {
                MainActivity.getInstance().mRlNavMenu.setVisibility(View.GONE);
            }


        }else{

            if (MainActivity.getInstance().mRlNavMenu != null) {
                MainActivity.getInstance().mRlNavMenu.setVisibility(View.VISIBLE);

            }

            if (MainActivity.getInstance().mRlBack != null) {
                MainActivity.getInstance().mRlBack.setVisibility(View.GONE);
            }
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound layouts once the view is gone. A second call would throw.
        unbinder.unbind();
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()){
            case R.id.rlBack:
                getActivity().onBackPressed();
                break;

            case R.id.llCallPolice:

                // The confirmation dialog appears only when the permission check returns true.
                if(Utils.checkPhoneCallPermission(getActivity())){
                    DialogAlert.show_dialog(getActivity(),getString(R.string.emergency_call_message));
                }

                break;

            case R.id.llSendMessage:
                    // An sms: URI with no number opens a messaging app without a recipient.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" )));
                break;
        }
    }

}
