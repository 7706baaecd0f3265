/*
 * Shows the comments from a List of VideoChatDTOs held by reference, and reads the count and items
 * straight from that list. Each row shows the commenter's name and, only when a target user id is
 * present, a reply label with the target's name. It also shows the comment text converted by
 * EmojiUtils, a prettified creation time, and the avatar loaded through ImageLoader.displayImage.
 * Every exception during binding is logged, and the row is returned as far as it was bound.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.videoChatResource.VideoChatDTOs;
import com.elnovik.xiugr.utils.EmojiUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	protected ImageLoader loader=ImageLoader.getInstance();
	private Context context;
	private List<VideoChatDTOs> data;
	/**
	 * The list is kept as given, so later changes to it by the caller show on the next redraw
	 * without any copy.
	 */
	public CommentAdapter(Context context,List<VideoChatDTOs> data) {
		this.context=context;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VideoChatDTOs getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows use their position as their id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.comment_moban_layout,null);
				holder.comment_moban_headimg = (RoundedImageView) convertView
						.findViewById(R.id.comment_moban_layout_headimg);
				holder.comment_moban_userName = (TextView) convertView.findViewById(R.id.comment_moban_layout_userName);
				holder.comment_moban_reply = (TextView) convertView.findViewById(R.id.comment_moban_layout_reply);
				holder.comment_moban_toUserName =(TextView) convertView.findViewById(R.id.comment_moban_layout_toUserName);
				holder.comment_moban_time = (TextView) convertView.findViewById(R.id.comment_moban_layout_time);
				holder.comment_moban_text = (TextView) convertView.findViewById(R.id.comment_moban_layout_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A target id that is empty, null or the literal text "null" hides both reply views.
			// Both branches set visibility because the row may be recycled from a reply comment.
			if(TextUtils.isEmpty(getItem(position).getToUserId())||getItem(position).getToUserId().equals("null")){
				holder.comment_moban_reply.setVisibility(View.GONE);
				holder.comment_moban_toUserName.setVisibility(View.GONE);
			}else{
				holder.comment_moban_reply.setVisibility(View.VISIBLE);
				holder.comment_moban_toUserName.setVisibility(View.VISIBLE);
				holder.comment_moban_toUserName.setText(getItem(position).getToUserName());
			}
			holder.comment_moban_userName.setText(getItem(position).getUserName());
			
			LogUtil.e("getItem(position).getDescr():"+getItem(position).getDescr());
			// The TextView is passed along with the description so that EmojiUtils can build the
			// spans for it. The result is set as a SPANNABLE buffer so the spans stay editable.
			Spannable span = EmojiUtils.getSmiledText(context, getItem(position).getDescr(),holder.comment_moban_text);
			
			holder.comment_moban_text.setText(span, TextView.BufferType.SPANNABLE);
			
			// The creation time is a long and is rendered as relative text by
			// TimeUtils.prettyTime.
			long createTime=getItem(position).getCreateTime();
			holder.comment_moban_time.setText(TimeUtils.prettyTime(createTime));
			// The URL is trimmed before it is checked, so an all-space URL counts as empty. A null
			// URL throws here and is caught below.
			String url = getItem(position).getPhotoUrl().trim();
			// An empty or literal "null" URL falls back to the default avatar; the image and any
			// pending load from a previous use of the row are dropped.
			if (TextUtils.isEmpty(url)||url.equals("null")) {
				loader.cancelDisplayTask(holder.comment_moban_headimg);
				holder.comment_moban_headimg.setImageBitmap(null);
				holder.comment_moban_headimg.setBackgroundResource(R.drawable.user_default_avatar);
			}else{
				// displayImage binds the load to this view, so ImageLoader sets the bitmap on the
				// avatar itself with its default options.
				loader.displayImage(url, holder.comment_moban_headimg);
			}
		} catch (Exception e) {
			LogUtil.e("",e);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView comment_moban_headimg;
		TextView comment_moban_userName;
		TextView comment_moban_reply;
		TextView comment_moban_toUserName;
		TextView comment_moban_text;
		TextView comment_moban_time;

	}
}
