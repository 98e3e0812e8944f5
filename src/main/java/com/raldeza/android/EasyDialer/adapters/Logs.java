/*
 * Adapts the wrapper's call-log list, in which day headers are mixed in among call entries, to
 * list rows of two view types. getItemViewType uses each entry's IsHeader flag to decide which
 * layout getView builds and whether isEnabled lets the row be clicked. Header rows show the day as
 * a long localized date. Call rows show the call-type icon, the time, the caller name or number
 * and the contact photo.
 */
package com.raldeza.android.EasyDialer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.android.EasyDialer.Log;
import com.raldeza.android.EasyDialer.R;
import com.raldeza.android.EasyDialer.Utils;

import java.text.DateFormat;

public class Logs extends ArrayAdapter<Log>
{
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NORMAL = 1;

	com.raldeza.android.EasyDialer.wrappers.Logs _logs;

	public Logs(Context context, int textViewResourceId, com.raldeza.android.EasyDialer.wrappers.Logs logs)
	{
		super(context, textViewResourceId, logs.getLogs());
		this._logs = logs;
	}

	@Override
	public int getItemViewType(int position)
	{
		// An empty list and out-of-range positions count as normal rows; only an in-range entry
		// flagged IsHeader is a header.
		return this._logs.getLogs().size() <= 0
				|| (this._logs.getLogs().size() > 0 && this._logs.getLogs()
						.size() <= position)
				|| (this._logs.getLogs().size() > 0
						&& this._logs.getLogs().size() > position && this._logs
						.getLogs().get(position).IsHeader == false) ? TYPE_NORMAL
				: TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types let the list recycle header rows and call rows separately.
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup paramViewGroup)
	{
		if (getItemViewType(position) == TYPE_HEADER)
		{
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Header rows are inflated anew on every call instead of reusing rowView.
			rowView = inflater.inflate(R.layout.logheader, null);
			View section = rowView.findViewById(R.id.sectionHeader);
			Log currentDate = this._logs.getLogs().get(position);

			section.setVisibility(View.VISIBLE);

			TextView title = ((TextView) section.findViewById(R.id.sectionTitle));

			java.text.DateFormat dateFormat = android.text.format.DateFormat
					.getLongDateFormat(getContext());

			title.setText(dateFormat.format(currentDate.Date));
		}
		else
		{
			View row = rowView;
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.logentry, null);
			}
			TextView name = (TextView) row.findViewById(R.id.logname);
			TextView number = (TextView) row.findViewById(R.id.lognumber);
			TextView date = (TextView) row.findViewById(R.id.logdate);
			ImageView typeimage = (ImageView) row
					.findViewById(R.id.logtypeimage);
			ImageView cimage = (ImageView) row.findViewById(R.id.logimage);

			Log l = this._logs.getLogs().get(position);

			typeimage.setImageResource(Utils.ImageDrawableByCallType(l.CallType));
			// The "hh" pattern gives the hour on a 12-hour clock, with no AM/PM marker.
			date.setText(android.text.format.DateFormat.format("hh:mm", l.Date));

			// A call with no matched contact shows the unknown-caller label when flagged, or else
			// the raw number, along with the placeholder photo.
			if (l.ContactID == null)
			{
				name.setText(l.UnknownCaller ? l.DisplayName : l.Number);
				number.setText("");
				cimage.setImageResource(R.drawable.noimg);
			}
			else
			{
				name.setText(l.DisplayName);
				String pType = Utils.GetPhoneTypeLabel(getContext(),
						l.NumberType) != "" ? Utils.GetPhoneTypeLabel(
						getContext(), l.NumberType) + ": "
						: "";
				number.setText(pType + l.Number);
				// Photos come from the map the wrapper copied for matched contacts. A missing
				// entry falls back to the placeholder so that a recycled row does not keep another
				// contact's photo.
				Bitmap bm = this._logs.getImages().get(l.ContactID);
				if (bm != null)
				{
					cimage.setImageBitmap(bm);
				}
				else
				{
					cimage.setImageResource(R.drawable.noimg);
				}
			}
			return row;
		}
		return rowView;
	}
}
