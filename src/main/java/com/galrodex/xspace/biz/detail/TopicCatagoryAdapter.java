/*
 * Lists topic category names, one row per element of the list passed to the constructor. The list
 * is stored by reference, not copied. getView inflates a row only when no recycled view is given
 * and caches the row's TextView in a holder stored in the view's tag.
 */
package com.galrodex.xspace.biz.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.module.TopicCategoryArrayModel;

import java.util.List;

public class TopicCatagoryAdapter extends BaseAdapter {//adapter

	private List<TopicCategoryArrayModel> listTopicCatagory;
	private Context context;
	private LayoutInflater inflater;

	public TopicCatagoryAdapter(Context context,
			List<TopicCategoryArrayModel> listTopicCatagory) {
		super();
		this.listTopicCatagory = listTopicCatagory;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Yields the list size, or 0 for an empty list; a null list would throw here.
		return listTopicCatagory.size() > 0 ? listTopicCatagory.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listTopicCatagory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicCategoryArrayModel listItem = listTopicCatagory.get(position);
		ViewHolder vh;
		// A new row is inflated and its TextView cached in a holder; a recycled row reuses the
		// holder from its tag and skips the lookup.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.pop_topic_catagory_item,
					null);

			vh.tv_catagory = (TextView) convertView
					.findViewById(R.id.pop_topic_catagory_item_tv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, so a recycled row never keeps the previous category's
		// name.
		vh.tv_catagory.setText(listItem.getCategory_name());
		return convertView;
	}

	/**
	 * Holds the row's TextView so getView finds it once per inflated row.
	 */
	class ViewHolder {
		TextView tv_catagory;
	}

	
}
