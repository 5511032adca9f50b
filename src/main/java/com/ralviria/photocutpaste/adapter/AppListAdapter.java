/*
 * A RecyclerView adapter over the list handed to its constructor. Each row is item_app, filled
 * with the app's name, and a tap on a row starts an ACTION_VIEW intent for that app's link.
 */
package com.ralviria.photocutpaste.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviria.photocutpaste.R;
import com.ralviria.photocutpaste.model.AppItem;

import java.util.ArrayList;

/**
 * Shows each app's name; a tap opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder>
{
	private Context context;
	/**
	 * The list is kept by reference, not copied, so the count and the rows follow the caller's
	 * list.
	 */
	private ArrayList<AppItem> apps;

	public AppListAdapter(Context context, ArrayList<AppItem> apps)
	{
		this.context = context;
		this.apps = apps;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		final AppItem app = apps.get(position);
		holder.nameView.setText(app.getName());
		// A fresh listener on each bind makes a recycled row open the app it now shows, not the
		// one it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return apps.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView nameView;

		ViewHolder(View itemView)
		{
			super(itemView);
			nameView = itemView.findViewById(R.id.tv_App_Name);
		}
	}
}
