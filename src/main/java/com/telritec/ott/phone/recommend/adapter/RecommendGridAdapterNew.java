/*
 * Renders grid entries as icons. An item whose name is a key in the static name-to-drawable table
 * shows that bundled drawable. Any other item shows a placeholder while an ImageAsyncTask is
 * created for its logo URL at the phone image width.
 */
package com.telritec.ott.phone.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.utils.ImageAsyncTask;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendGridAdapterNew extends AbsBaseAdapter<NodeInfo> {
	/**
	 * Keys are compared with item names by exact HashMap lookup. The table is public and static,
	 * so every instance shares any change made to it.
	 */
	public static Map<String, Integer> mapRecommendGrid = new HashMap<String, Integer>();
	static {
		mapRecommendGrid.put("免费体验", R.drawable.icon_1_draw);
		mapRecommendGrid.put("电影在线", R.drawable.icon_4_draw);
		mapRecommendGrid.put("电视剧场", R.drawable.icon_2_draw);
		mapRecommendGrid.put("动漫专区", R.drawable.icon_2_cartoon_draw);
		mapRecommendGrid.put("纪录生活", R.drawable.icon_2_ter_draw);
		mapRecommendGrid.put("高清专区", R.drawable.icon_2_hd_draw);
		mapRecommendGrid.put("lestv", R.drawable.icon_lestv_draw);
		mapRecommendGrid.put("sohu", R.drawable.icon_sohu_draw);
	}

	public RecommendGridAdapterNew() {
	}
	public RecommendGridAdapterNew(List<NodeInfo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_grid_item,
					parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_recommend_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NodeInfo item = mList.get(position);
		// A null item or an empty name leaves the recycled view's image as it was. A null name
		// passes this test and takes the placeholder path.
		if (item != null && !"".equals(item.getName())) {
			Integer iconId = mapRecommendGrid.get(item.getName());
			if (iconId != null) {
				holder.iv.setImageResource(iconId);
			} else {
				// The placeholder is set first, so a recycled view does not keep another item's
				// icon while this task is created.
				holder.iv.setImageResource(R.drawable.icon_na_sel);
				new ImageAsyncTask(mContext, holder.iv, item.getLogo(),
						AvitApplication.getPhoneImageWidth());
			}
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv;
	}
}
