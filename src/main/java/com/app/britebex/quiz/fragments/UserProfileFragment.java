/*
 * Shows the profile of the employee whose id is held in user preferences, in a bottom sheet that
 * opens at full screen height. onAttach keeps the host activity, which is then the context for
 * preferences, the database and the profile-image helper. onCreateView installs a show listener
 * that expands the sheet. It then loads the profile picture and fills the text fields from the
 * employee record stored for that id.
 */
package com.app.britebex.quiz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.britebex.quiz.R;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.model.Employee;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.profile.ProfileUtil;
import com.app.britebex.quiz.views.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UserProfileFragment extends BottomSheetDialogFragment {
    private CircularImageView mIvUserProfile;
    private TextView address, city, state, zip, cellPhone, userName, empTitle, accessId;
    private String TAG = this.getClass().getName();
    /**
     * Set in onAttach, which runs before onCreateView, so initViews and getProfileImageAndUpdate
     * can use it.
     */
    Activity activity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an Activity makes this cast throw ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Sizing waits for the show listener so the design_bottom_sheet container can be found in
        // the displayed dialog. Setting its height to match parent, setting the peek height to the
        // screen height and forcing the expanded state make the sheet open at full height rather
        // than partly collapsed.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);


        });
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener((v) -> {
            dismiss();
        });
        mIvUserProfile = view.findViewById(R.id.profileIcon);
        // The image is requested before the text views are bound. It needs only mIvUserProfile and
        // the stored employee id and name.
        getProfileImageAndUpdate();
        address = view.findViewById(R.id.address);
        city = view.findViewById(R.id.city);
        state = view.findViewById(R.id.state);
        zip = view.findViewById(R.id.zip);
        cellPhone = view.findViewById(R.id.cellPhone);
        userName = view.findViewById(R.id.userName);
        empTitle = view.findViewById(R.id.title);
        accessId = view.findViewById(R.id.accessId);
        DatabaseManager databaseManager = new DatabaseManager(activity);
        Employee employee = databaseManager.getEmployeeDetail(new UserPreference(activity).getEmpId());
        // With no record for the id, every field keeps its layout default text; otherwise each
        // null field shows N/A.
        if(employee!= null) {
            address.setText(employee.getAddress() != null ? employee.getAddress() : "N/A");
            state.setText(employee.getState() != null ?  employee.getState() : "N/A");
            zip.setText(employee.getZip() != null ?  employee.getZip() : "N/A");
            cellPhone.setText(employee.getHomePhone() != null ?  employee.getHomePhone() : "N/A");
            city.setText(employee.getCity() != null ?  employee.getCity() : "N/A");
            userName.setText(employee.getFullName() != null ?  employee.getFullName() : "N/A");
            empTitle.setText(employee.getTitle() != null ? employee.getTitle() : "N/A");
            // The access id comes from preferences rather than the employee record, and
            // concatenating an empty string turns it into text, so this field never shows N/A.
            accessId.setText(new UserPreference(activity).getAccessId()+"");
        }
    }

    private void getProfileImageAndUpdate() {
        // Passes the image view, the stored employee id and the database name for that id to
        // ProfileUtil, which handles the display.
        new ProfileUtil(activity).showProfile(mIvUserProfile, new UserPreference(activity).getEmpId(),new DatabaseManager(activity).getEmployeeName(new UserPreference(activity).getEmpId()));
    }
}
