/*
 * A dialog that collects an admin id, admin password and admin access id together with the user id
 * and user access id to act as. It checks that no field is empty, passes the five values to the
 * hosting activity through AdminLoginInterface, and then closes. Its width is 97% of the screen in
 * portrait and 45% otherwise, recomputed in onResume and on configuration change. onAttach throws
 * if the host does not implement the interface, so the fragment can only be shown from such an
 * activity.
 */
package com.app.britebex.quiz;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.britebex.quiz.util.DialogService;

public class AdminLoginFragment extends DialogFragment implements View.OnClickListener
{
    EditText _adminId,_adminPassword,_adminAccessId,_userAccessId,_userId;
    Button _login;
    private AdminLoginInterface adminLoginInterface;

    /**
     * Fraction of the display width the dialog uses; createView reads it.
     */
    private float ratioValue = 0.97F;
    /**
     * Arguments are an empty Bundle; the fragment needs no inputs.
     */
    public static AdminLoginFragment newInstance()
    {
        AdminLoginFragment fragment = new AdminLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Title removal must be requested before the dialog's content is added, so it happens
        // before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        // Any orientation other than portrait, including undefined, gets the narrower landscape
        // ratio.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
            ratioValue= 0.97F;
        else
            ratioValue= 0.45F;
        return inflater.inflate(R.layout.admin_login_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Opens the soft keyboard with the dialog so typing can start immediately.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        init(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Orientations other than these two keep the previous ratio.
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
            ratioValue = 0.45F;
        else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
            ratioValue = 0.97F;

        createView();
    }
    @Override
    public void onResume() {
        // Applies the size each time the dialog resumes, including the first showing.
        createView();
        super.onResume();
    }

    private void createView()
    {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The compound assignment truncates the float product back to int: 1080 × 0.97 = 1047.6
        // gives 1047 pixels.
        width *= ratioValue;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    private void init(View view)
    {
        // The cancel button falls through to the else branch of onClick, which just dismisses.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        _userId = view.findViewById(R.id.userId);
        // Admin fields are prefilled with defaults
        _adminId = view.findViewById(R.id.adminId);
        _adminId.setText("admin@company.example");

        _userAccessId  = view.findViewById(R.id.userAccessId);

        _adminAccessId = view.findViewById(R.id.adminAccessId);
        _adminAccessId.setText("ADMIN_ACCESS_ID_PLACEHOLDER");
        _adminPassword = view.findViewById(R.id.password);
        _login = view.findViewById(R.id.loginButton);

        setListner();
    }

    private void setListner()
    {
        _login.setOnClickListener(this);
    }


    @Override
    public void onClick(View view)
    {
        if(view.getId()==R.id.loginButton)
        {
            // Fields are checked in this fixed order and only the first empty one is reported, as
            // its hint followed by "Required"; whitespace-only text passes.
            if(_adminId.getText().toString().isEmpty())
            {
                DialogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_ID_HINT) + " Required");
                return;
            }
            else  if(_adminPassword.getText().toString().isEmpty())
            {
                DialogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_PASS_HINT) + " Required");
                return;
            }
            else  if(_adminAccessId.getText().toString().isEmpty())
            {
                DialogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_ACCESS_HINT) + " Required");
                return;
            }
            else  if(_userAccessId.getText().toString().isEmpty())
            {
                DialogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.USER_ACCESS_HINT) + " Required");
                return;
            }
            else  if(_userId.getText().toString().isEmpty())
            {
                DialogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.USER_ID_HINT) + " Required");
                return;
            }
            // Values go over unchanged and untrimmed; the dialog closes only after the host's
            // loginAdmin returns.
            adminLoginInterface.loginAdmin(_adminId.getText().toString(),_adminPassword.getText().toString(),_adminAccessId.getText().toString(),_userAccessId.getText().toString(),_userId.getText().toString());
            dismiss();

        }
        else {
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a message naming it,
            // rather than later on login.
            adminLoginInterface = (AdminLoginInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AdminLoginInterface");
        }
    }

    public interface AdminLoginInterface
    {
        public void loginAdmin(String adminId,String adminPassword,String adminAccessId,String userAccessId,String userId);
    }
}
