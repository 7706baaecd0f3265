/*
 * Shows a table of levels from a list of ChatPriceAndCharm, one row per level. The level label
 * comes from the row position rather than from the data. The columns show the charm value, the
 * video chat limit, the 30-minute text chat limit and the auto say-hi limit, each turned into text
 * with String.valueOf. Rows alternate between two gray backgrounds by position.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharm;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.List;

public class FemaleRankAdapter extends BaseAdapter {

	private Context context;
	private List<ChatPriceAndCharm> listdata;

	public FemaleRankAdapter(Context context, List<ChatPriceAndCharm> listdata) {
		this.context=context;
		this.listdata=listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		// The row object is returned as Object, so callers have to cast it back to
		// ChatPriceAndCharm.
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.female_rank_moban,null);
				holder.rank_adapter_level = (TextView) convertView
						.findViewById(R.id.rank_adapter_level);
				holder.rank_adapter_charmvalue = (TextView) convertView.findViewById(R.id.rank_adapter_charmvalue);
				holder.rank_adapter_videochat = (TextView) convertView.findViewById(R.id.rank_adapter_videochat);
				holder.rank_adapter_textchat =(TextView) convertView.findViewById(R.id.rank_adapter_textchat);
				holder.rank_adapter_sayhi = (TextView) convertView.findViewById(R.id.rank_adapter_sayhi);
				holder.female_adapter_layout = (LinearLayout) convertView.findViewById(R.id.female_adapter_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ChatPriceAndCharm data = listdata.get(position);
			// Levels are numbered from one, so position 0 is labelled "LV1" and position 4 is
			// labelled "LV5".
			String level = "LV" + String.valueOf(position+1);
			holder.rank_adapter_level.setText(level);
			holder.rank_adapter_charmvalue.setText(String.valueOf(data.getCharmValue()));
			holder.rank_adapter_videochat.setText(String.valueOf(data.getMaxVideoChatLimit()));
			holder.rank_adapter_textchat.setText(String.valueOf(data.getWordsChat30minLimit()));
			holder.rank_adapter_sayhi.setText(String.valueOf(data.getAutoSayHiLimit()));
			// Even positions (LV1, LV3 and so on) get light gray and odd ones get strong gray. The
			// color is set on every bind so a recycled row takes the right shade.
			if(position%2==0){
				holder.female_adapter_layout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
			}else{
				holder.female_adapter_layout.setBackgroundColor(context.getResources().getColor(R.color.strong_gray));
			}
		} catch (Exception e) {
			// A failure, such as a missing view in the layout, is logged and the row is returned
			// partly filled.
			LogUtil.e("",e);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView rank_adapter_level;
		TextView rank_adapter_charmvalue;
		TextView rank_adapter_videochat;
		TextView rank_adapter_textchat;
		TextView rank_adapter_sayhi;
		LinearLayout female_adapter_layout;
	}
}
