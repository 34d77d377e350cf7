/*
 * Binds the shared favorite-topic list to list rows, each showing a topic's description, title and
 * date plus a thumbnail loaded from its image URL. Rows are recycled through a ViewHolder kept as
 * the view's tag, so the child-view lookups run only when a row is first inflated.
 */
package com.galnetec.tingting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.tingting.entity.TopicInfo;
import com.galnetec.tingting.util.SerializableList;
import com.squareup.picasso.Picasso;

public class FavariteListItemAdapter extends BaseAdapter {

	private Context context;
	private SerializableList<TopicInfo> favoriteList;

	private LayoutInflater inflater = null;

	public FavariteListItemAdapter(SerializableList<TopicInfo> favoriteList,
			Context context) {
		super();
		this.context = context;
		this.favoriteList = favoriteList;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// Counts the list object passed in at construction; FavoriteActivity builds a new adapter
		// whenever it rebuilds the list.
		return favoriteList.size();
	}

	@Override
	public Object getItem(int position) {

		return favoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in the tag; reused rows skip findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.favorite_list_item, null);

			holder = new ViewHolder();

			holder.chnView = (TextView) convertView
					.findViewById(R.id.item_chn);

			holder.engView = (TextView) convertView
					.findViewById(R.id.item_eng);

			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_date);

			holder.imgView = (ImageView) convertView
					.findViewById(R.id.item_img);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		String engtext = favoriteList.get(position).getTitle();

		String chntext = favoriteList.get(position).getDesc();

		String datetext = favoriteList.get(position).getDate();

		String imgURL = favoriteList.get(position).getImgurl();

		holder.chnView.setText(chntext);

		holder.engView.setText(engtext);

		holder.dateView.setText(datetext);

		// Both thumbnail dimensions come from integer resources, so every row's image is resized
		// to the same size before Picasso places it in the ImageView.
		Integer imgX = context.getResources().getInteger(
				R.integer.thumbnail_width);

		Integer imgY = context.getResources().getInteger(
				R.integer.thumbnail_hight);

		Picasso.with(context).load(imgURL).resize(imgX, imgY)
				.into(holder.imgView);

		return convertView;
	}

	public final class ViewHolder {

		TextView engView;
		TextView chnView;
		TextView dateView;

		ImageView imgView;
	}

}
