/*
 * Supplies list rows built from two parallel string arrays, pairing each title with the length at
 * the same index. getView reuses recycled rows through a holder kept in the view tag, so it
 * inflates and looks up child views only when no row is offered. setContentOnUI then fills the
 * row. The row count comes from the title array alone, so the length array needs at least as many
 * entries.
 */
package com.obnenix.brahmakumarisringtones.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnenix.brahmakumarisringtones.R;

public class RingTonesListAdapter extends BaseAdapter 
{
	private Context context;	
	/**
	 * Titles; this array's length sets both the row count and which row counts as last.
	 */
	String [] bksRingTonesArray;
	/**
	 * Lengths matched to titles by index; if it is shorter than the title array, binding a later
	 * row throws ArrayIndexOutOfBoundsException.
	 */
	String [] songLengthArray;

	public RingTonesListAdapter (Context context, String []bksRingTonesArray,String [] songLengthArray) 
	{
		this.context = context;		
		this.bksRingTonesArray=bksRingTonesArray;
		this.songLengthArray=songLengthArray;
	}
	@Override
	public int getCount() 
	{
		return bksRingTonesArray.length ;
	}
	@Override
	public Object getItem(int position) {
		
		return bksRingTonesArray[position];
	}
	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the item id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
		MyViewHolder holder;

		// Inflating and calling findViewById happen only for a new row; a recycled row gets its
		// holder back from the tag.
		if(convertView==null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView= inflater.inflate(R.layout.ring_tones_listview_item_layout, null, false);
	        holder = new MyViewHolder();
	        holder.txtRingTonesListItems = (TextView) convertView.findViewById(R.id.txtRingTonesListItems);
	        holder.txtSongLength=(TextView)convertView.findViewById(R.id.txtSongLength);
	        holder.endTextView = (TextView) convertView.findViewById(R.id.endTextView);
	        // The tag is what lets the else branch recover the child views of a recycled row.
	        convertView.setTag(holder);
		}
		else 
        {
			holder = (MyViewHolder) convertView.getTag();
		}
		setContentOnUI(holder,position);
		return convertView;
	}
	
	class  MyViewHolder 
	{
		View endTextView;
		TextView txtRingTonesListItems,txtSongLength;
	}
	/**
	 * Runs on every bind, whether the row is new or recycled. The end marker's visibility is set
	 * in both directions so that a recycled former last row does not keep it showing.
	 */
	private void setContentOnUI(MyViewHolder holder, int position)
	{
		holder.txtRingTonesListItems.setText(bksRingTonesArray[position]);
		holder.txtSongLength.setText(songLengthArray[position]);
		// set the font of the ring tone title textview
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.Trebuchet));
		holder.txtRingTonesListItems.setTypeface(typeface);
		// show the end marker only below the last item
		holder.endTextView.setVisibility(isLastItem(position) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * With 5 titles, position 4 gives 4+1 == 5 and returns true; every other position returns
	 * false.
	 */
	private boolean isLastItem(int position)
	{
			if(bksRingTonesArray.length  == position+1)			
				return true;
			else 
				return false;
	}
}
