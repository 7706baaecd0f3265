package net.lorleto.dialog.theme1;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of items; subclasses only write getView and inflate their rows with
 * mLayoutInflater.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

	protected List<T> mDatas;
	protected LayoutInflater mLayoutInflater;

	public IBaseAdapter(Context context, List<T> datas) {
		// The list is kept as given, not copied, so later changes to it show here. It must not be
		// null.
		mDatas = datas;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
}
