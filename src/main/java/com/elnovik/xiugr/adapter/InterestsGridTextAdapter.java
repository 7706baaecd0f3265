/*
 * Feeds a list of interest strings into a grid, with one TextView cell per string. The list passed
 * in is used directly for the count and the items. Each bind looks up the TextView again instead
 * of keeping a holder.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.ArrayList;

public class InterestsGridTextAdapter extends BaseAdapter {

	/**
	 * The empty default list is replaced by the caller's list in the constructor.
	 */
	private ArrayList<String> mInterestsList = new ArrayList<String>();
	private Context mContext;
	/**
	 * Only the last looked-up cell is held here, and it is overwritten on every getView call.
	 */
	private TextView grid_text_interest;
	public InterestsGridTextAdapter(Context context,ArrayList<String> interestsList){
		this.mInterestsList=interestsList;
		this.mContext=context;
	}
	@Override
	public int getCount() {
		return mInterestsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInterestsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			try {
				convertView = View.inflate(mContext,R.layout.interests_gridtext_item,null);
			} catch (Exception e) {
				LogUtil.e("",e);
				// If inflation fails, the error is logged and the still-null convertView is
				// returned.
				return convertView;
			}
		}
		try {
			grid_text_interest = (TextView) convertView.findViewById(R.id.grid_text_interest);
			grid_text_interest.setText(mInterestsList.get(position));
		} catch (Exception e) {
			LogUtil.e("",e);
		}
		return convertView;
	}

}
