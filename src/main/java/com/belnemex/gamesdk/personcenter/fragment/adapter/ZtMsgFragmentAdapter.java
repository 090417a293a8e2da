/*
 * Binds message rows that show author, creation time and content, with two icons and text colours
 * chosen by the row's read flag. For a flag of 0 or 1, the matching drawables are opened as raw
 * streams, decoded to bitmaps on that bind and then closed. Rows change only through addData,
 * which replaces the whole list.
 */
package com.belnemex.gamesdk.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.gamesdk.net.model.MsgFragmentJBean;
import com.belnemex.gamesdk.utils.ResInstance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ZtMsgFragmentAdapter extends BaseAdapter {

	/**
	 * These fields keep the streams and bitmaps of the last bound row between getView calls, and
	 * each row's own views hold what it shows.
	 */
	private Bitmap mNoticeBitmap;
	private InputStream mNoticeInputStream;
	private InputStream mGotoInputStream;
	private Bitmap mGotoBitmap;
	private List<MsgFragmentJBean.Datas> mList = new ArrayList<MsgFragmentJBean.Datas>();

	/**
	 * Replaces the rows shown, and the list must not be null because addAll would throw.
	 */
	public void addData(List<MsgFragmentJBean.Datas> list) {
		// Clearing and then addAll copies the caller's rows into this adapter's list, so later
		// changes to the caller's list show only after another addData.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(ResInstance.getInstance().getLayout("belnemex_listview_fragment_personcenter_msg"), parent,
							false);
			vh.imageNotice = (ImageView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_msg_img"));
			vh.from = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_msg_title"));
			vh.date = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_msg_date"));
			vh.content = (TextView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_tv_msg_content"));
			vh.imgGotoMsg = (ImageView) convertView.findViewById(ResInstance.getInstance().getId("belnemex_msg_gotomsg"));
			convertView.setTag(vh);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		MsgFragmentJBean.Datas datas = mList.get(position);
		vh.from.setText(datas.getAuthor());
		vh.date.setText(datas.getCreate_time());
		vh.content.setText(datas.getContent());
		// A read flag of 0 gets the orange-highlight drawables and text, and 1 gets darker grey
		// tones. The colours are ARGB with an opaque alpha of 0xFF. Any other flag opens no new
		// streams and changes no colours.
		if (datas.getRead() == 0) {
			mNoticeInputStream = parent.getContext().getResources().openRawResource(ResInstance.getInstance().getDrawable("belnemex_msg_notice"));
            mGotoInputStream = parent.getContext().getResources().openRawResource(ResInstance.getInstance().getDrawable("belnemex_gotomsg"));
            vh.from.setTextColor(0xFFFF9A17);
            vh.date.setTextColor(0xFFFF9A17);
            vh.content.setTextColor(0xFFFF9A17);
		}else if (datas.getRead() == 1) {
			mNoticeInputStream = parent.getContext().getResources().openRawResource(ResInstance.getInstance().getDrawable("belnemex_msg_notice_already"));
            mGotoInputStream = parent.getContext().getResources().openRawResource(ResInstance.getInstance().getDrawable("belnemex_already_gotomsg"));
            vh.from.setTextColor(0xFF363636);
            vh.date.setTextColor(0xFF616161);
            vh.content.setTextColor(0xFF616161);
		}
		// The bitmaps are decoded before the streams are closed just below, because decodeStream
		// reads from the open stream.
		mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
		mGotoBitmap = BitmapFactory.decodeStream(mGotoInputStream);
		try {
			// no streams yet when the first row bound has another read flag
			if (mNoticeInputStream != null) {
				// The two streams are always opened together, so one null check covers both.
				mNoticeInputStream.close();
				mGotoInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bitmaps are set on every bind, so a recycled row does not keep another message's icons.
		vh.imageNotice.setImageBitmap(mNoticeBitmap);
		vh.imgGotoMsg.setImageBitmap(mGotoBitmap);
		return convertView;
	}

	/**
	 * Kept in the row's tag, so the five views are looked up only once per inflated row.
	 */
	class ViewHolder {
		ImageView imageNotice;
		TextView from;
		TextView date;
		TextView content;
		ImageView imgGotoMsg;
	}
}
