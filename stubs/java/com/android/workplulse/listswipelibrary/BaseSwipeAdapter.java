// Stand-in for the list swipe library's BaseSwipeAdapter (com.android.workplulse.listswipelibrary, not served by
// any registry): a BaseAdapter whose rows are made by generateView and filled by fillValues.
package com.android.workplulse.listswipelibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        fillValues(position, view);
        return view;
    }
}
