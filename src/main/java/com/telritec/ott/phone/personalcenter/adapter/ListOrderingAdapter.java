/*
 * Binds order records to list rows that show a package or regular icon, the product name and a
 * coloured price line. Rows are reused through the ViewHolder kept in the row's tag, so the view
 * lookups and poster sizing run only when a row is first inflated, while the icon and texts are
 * set again on every call.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.phone.R;

import java.util.List;

public class ListOrderingAdapter extends AbsBaseAdapter<OrderRecord> {

	public ListOrderingAdapter(List<OrderRecord> list) {
	}

	public ListOrderingAdapter() {
		super();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final  OrderRecord ordering = mList.get(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_ordering_item, parent, false);
			holder = new ViewHolder();
			
			holder.name = (TextView)convertView.findViewById(R.id.tv_user_center_name);
			holder.desc = (TextView)convertView.findViewById(R.id.tv_user_center_desc);
			holder.poster = (ImageView)convertView.findViewById(R.id.iv_user_center_poster);
			// The poster is sized once per inflated row to the app-wide phone image dimensions,
			// and FIT_XY stretches either icon to fill that box exactly.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.poster.getLayoutParams();
			lp.height = AvitApplication.getPhoneImageHeight();
			lp.width = AvitApplication.getPhoneImageWidth();
			holder.poster.setLayoutParams(lp);
			holder.poster.setScaleType(ImageView.ScaleType.FIT_XY);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A product type of 1 selects the package icon. Any other type, or no product info at all,
		// gets the regular icon. Both branches set an image, so a reused row never shows the icon
		// of the record it held before.
		if(ordering.getPoInfo()!=null&&ordering.getPoInfo().getPoType()==1)
		holder.poster.setImageResource(R.drawable.na_package);
		else 
			holder.poster.setImageResource(R.drawable.na_nor);
		
       // Without product info the name shows the literal text "null" and the price part shows 0.0.
       String poName =  ordering.getPoInfo()==null?"null":ordering.getPoInfo().getPoName();
       StringBuilder sb=new StringBuilder();
       // The price line is built as HTML: the currency label, then the price in its own colour and
       // size, then the unit label, each in a font tag. Html.fromHtml turns it into styled text
       // for the description view.
       sb.append("</font>").append("<font color='#b4bcc5'>").append(mContext.getString(R.string.personal_rmb)).append("</font>")
         .append("</font>").append("<font color='#d49737'size='30px'>").append(ordering.getPoInfo()==null?"0.0":ordering.getPoInfo().getPrice()).append("</font>")
         .append("</font>").append("<font color='#b4bcc5'>").append(mContext.getString(R.string.personal_yuan)).append("</font>");
       Spanned pri=Html.fromHtml(sb.toString());
		int poType = ordering.getPoInfo()==null?0:ordering.getPoInfo().getPoType();
		
		holder.name.setText(poName);
		holder.desc.setText(pri);
		
		return convertView;
	}
	
}
