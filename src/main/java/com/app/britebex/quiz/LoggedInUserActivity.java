/*
 * Lists saved login credentials, loaded through LoginSharedPreferenceUtil, in a swipeable list.
 * Tapping a row while online opens LoginActivity with that entry's userId, password and accessId,
 * then closes this screen. Swiping a row reveals a delete action that removes the entry from
 * storage and from credList together. Back returns to SignInActivity and the other button opens
 * LoginActivity with no extras, and both finish this activity. credList is shared by the click
 * handler and the adapter, so row positions match list indexes.
 */
package com.app.britebex.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.workplulse.listswipelibrary.BaseSwipeAdapter;
import com.android.workplulse.listswipelibrary.SwipeLayout;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.model.LoggedUser;
import com.app.britebex.quiz.util.DialogService;
import com.app.britebex.quiz.util.LoginSharedPreferenceUtil;
import com.app.britebex.quiz.util.NetworkDetector;

import java.util.ArrayList;

/**
 * Logged in user activity class
 *
 */
public class LoggedInUserActivity extends BaseActivity
{
    private ListView listView;
    /**
     * Backing list for both the adapter and the row click handler; it is null when no saved data
     * was returned.
     */
    ArrayList<LoggedUser> credList;
    /**
     * Latest dialog shown, dismissed in onPause.
     */
    private Dialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_in_user);
        setConfiguration();

        init();
    }
    public void setConfiguration(){
		// Set screen  orientation based on the mobile/tablet
		if(getResources().getBoolean(R.bool.isMobile)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

	}

    @Override
    public void onResume() 
    {
        internet_error_text = findViewById(R.id.internetMsg);
    
        super.onResume();  
    
    }



    @Override
    protected void onPause() {
        super.onPause();
        if(mAlertDialog!=null)
        {
            mAlertDialog.dismiss();
        }
    }

    private void init()
    {
        listView=findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The network check comes first, so no login screen opens while offline. Index i
                // maps straight into credList because getCount reports credList.size().
                if(new NetworkDetector().isConnectingToInternet())
                {
                    Intent intent=new Intent(LoggedInUserActivity.this,LoginActivity.class);
                    intent.putExtra("userId",credList.get(i).getUserId());
                    intent.putExtra("password",credList.get(i).getPassword());
                    intent.putExtra("accessId",credList.get(i).getAccessId());
                    startActivity(intent);
                    finish();
                }
                else
                {
                    mAlertDialog= DialogService.showDailog(LoggedInUserActivity.this ,Constant.NETWORK_ERROR_TITLE,Constant.NETWORK_ERROR_MESSAGE);
                }
            }
        });

        // This runs after the listener is set, which is fine because the listener reads credList
        // only at click time.
        credList=LoginSharedPreferenceUtil.getSharedData(getApplicationContext());

        // When credList is null, no adapter is attached and the list shows nothing.
        if(credList!=null)
        {
            ListAdapter listAdapter=new ListAdapter(LoggedInUserActivity.this);
            listView.setAdapter(listAdapter);
        }
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(LoggedInUserActivity.this,SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                finish();
            }
        });

    }


    class ListAdapter extends BaseSwipeAdapter
    {
        private Activity activity;
        private LayoutInflater inflater=null;

        /** ListAdapter constructor */
        public ListAdapter(Activity a) {
            activity = a;
            inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View view = inflater.inflate(R.layout.logged_in_user_list_cell, null);
            Holder holder=new Holder();
            // View lookups happen once per inflation and are kept in a Holder tag, which
            // fillValues reads back when the row is bound.
            holder.swipeLayout=view.findViewById(getSwipeLayoutResourceId(position));
            holder.userId =view.findViewById(R.id.userId);
            holder.userFullName =view.findViewById(R.id.userFullName);
            holder.delete =view.findViewById(R.id.delete);
            holder.abbr =view.findViewById(R.id.abbr);
            view.setTag(holder);
            return view;
        }

        private class Holder{
            SwipeLayout swipeLayout;
            TextView userId;
            TextView userFullName;
            TextView delete;
            Button abbr;

        }
        @Override
        public void fillValues(final int position, View convertView) {

            Holder holder=null;

            if(convertView!=null)
                holder=(Holder)convertView.getTag();

            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Dragging is limited to the right edge, and only the second bottom-view slot gets a
            // view id.
            holder.swipeLayout.setDragEdges(SwipeLayout.DragEdge.Right);
            holder.swipeLayout.setBottomViewIds(-1, R.id.bottom_wrapper_2,-1,-1);

            final Holder tempHolder=holder;
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempHolder.swipeLayout.close();

                    // position was captured when this row was bound. The size check skips the
                    // delete once earlier removals have shrunk credList to that size or less.
                    // Storage is updated by userId before the list entry is removed, and then the
                    // adapter refreshes.
                    if(credList.size() > position)
                    {
                        LoginSharedPreferenceUtil.deleteCred(LoggedInUserActivity.this,credList.get(position).getUserId());
                        credList.remove(position);
                        notifyDataSetChanged();      }
                }
            });
            holder.userId.setText("as "+credList.get(position).getUserId());
            // Missing names are left out: first name "Ada" with a null last name shows "Ada", and
            // a last name alone shows with a leading space.
            holder.userFullName.setText((credList.get(position).getFirstName()!=null?credList.get(position).getFirstName():"")
            +(credList.get(position).getLastName()!=null?" "+credList.get(position).getLastName():""));

                // Initials are the first character of each non-empty name, uppercased: "ada" and
                // "lovelace" give "AL". With neither name, the button text is empty.
                StringBuffer abbrName = new StringBuffer();
                if (credList.get(position).getFirstName() != null && credList.get(position).getFirstName().length() > 0) {
                    abbrName.append("" + credList.get(position).getFirstName().substring(0, 1));
                }
                if (credList.get(position).getLastName() != null && credList.get(position).getLastName().length() > 0) {
                    abbrName.append("" + credList.get(position).getLastName().substring(0, 1));
                }
                String abbreviateName = abbrName.toString();
                if (abbreviateName != null) {
                    holder.abbr.setText("" + abbreviateName.toUpperCase());
                }



        }

        @Override
        public long getItemId(int i) {
            // Both the id and the item are just the row position; row data is read from credList
            // by index.
            return i;
        }

        @Override
        public int getCount() {
            return credList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
    }
}
