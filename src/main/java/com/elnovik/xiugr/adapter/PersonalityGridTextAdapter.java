/*
 * Fills a grid with personality strings, one text cell per entry. Cells are recycled, and the text
 * view is looked up again on every bind.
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

public class PersonalityGridTextAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds only the text view of the most recently bound cell; every getView call overwrites it.
	 */
	private TextView grid_text_presonality;
	private ArrayList<String>  mPersonalityList= new ArrayList<String>();
	public PersonalityGridTextAdapter(Context context,ArrayList<String> personalityList){
		// The constructor argument replaces the default empty list, so a null argument makes
		// getCount throw.
		mPersonalityList = personalityList;
		mContext = context;
	}
	@Override
	public int getCount() {

		return mPersonalityList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mPersonalityList.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			if (convertView != null) {
				view = convertView;
			} else{
				view = View.inflate(mContext, R.layout.personality_gridtext_item, null);
			}
			// No holder is used, so findViewById runs on every bind, including for recycled cells.
			grid_text_presonality = (TextView) view.findViewById(R.id.grid_text_presonality);
			grid_text_presonality.setText(mPersonalityList.get(position));
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		// This is null if inflating the cell threw.
		return view;
	}

}
