/*
 * Feeds a list view with MainPojo rows, inflating one layout per row and filling its title,
 * description and icon. The constructor keeps the caller's list as the displayed data and copies
 * its contents into fullList as a snapshot. filter rebuilds the displayed list from that snapshot,
 * while noticeDataChange appends to the displayed list only. Both methods change the list the
 * caller passed in, then call notifyDataSetChanged so the view redraws.
 */
package com.zenbenia.mn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends BaseAdapter{
	
	private Context context;
	private List<MainPojo> data;
	/**
	 * Static, so every two-argument constructor call replaces the inflater shared by all
	 * instances.
	 */
	public static LayoutInflater inflater = null;
	// full copy of the list, used to restore the data when filtering
	private ArrayList<MainPojo> fullList = null;
	
	MainPojo pojo;
	TextView tv,description;
	private ImageView icon;
		
	/**
	 * Leaves data, fullList and the inflater unset, so only the two-argument constructor makes the
	 * adapter ready for use.
	 */
	public MyAdapter(){
		
	}
	public MyAdapter(Context context, List<MainPojo> data){
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fullList = new ArrayList<MainPojo>();
		this.fullList.addAll(data);
	}
	
	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row view is inflated on every call, and convertView is never reused.
		View vi = inflater.inflate(R.layout.adapter_main, null);
		
		MainPojo pojo = data.get(position);

		tv = (TextView) vi.findViewById(R.id.title);
		tv.setText(pojo.getName());
		description = (TextView) vi.findViewById(R.id.description); 
		description.setText(pojo.getDescription());
		icon = (ImageView) vi.findViewById(R.id.iconImageView);
		icon.setImageBitmap(pojo.getIcon());
				
		return vi;
	}
	public void filter(String charText){
		// Lower-casing both the query and each name makes the match case-insensitive; for example,
		// "NAG" matches "Nagpur".
		charText = charText.toLowerCase(Locale.getDefault());
		// Clearing in place keeps the caller's list and the adapter in step.
		data.clear();
		if (charText.length() == 0){
			data.addAll(fullList);
		} else {
			for (MainPojo wp : fullList) {
				if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
					data.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void noticeDataChange(List<MainPojo> catList) {
		
		// Rows added here are not put into fullList, so the next filter call drops them, including
		// a call with an empty query.
		data.addAll(catList);
		notifyDataSetChanged();
	}

}
