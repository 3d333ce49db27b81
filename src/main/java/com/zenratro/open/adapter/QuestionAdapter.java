/*
 * Lists questions, each with a select icon. A tap on the icon while recording marks the question's
 * qid as selected and keeps the item in mVoiceAnswer. It then shows a PhotoDialog that uses this
 * adapter as its click listener. The dialog's photo button hands mVoiceAnswer to the SendSocket
 * callback, and its cancel button unselects that qid and refreshes the list, which makes the icon
 * tappable again. setSendSocket has to be called before the photo button is pressed, and
 * setRecoding(true) before taps do more than show a toast.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.PhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	List<VoiceAnswer> list;
	private Context mContext;
	/** The question whose select icon was tapped last: the dialog's buttons act on it. */
	public VoiceAnswer mVoiceAnswer;
	private PhotoDialog mPhotoDialog;
	private boolean isRecording = false;
    /**
     * Holds the qids of selected questions, never twice. A qid in this list shows the checked icon
     * and gets no tap listener.
     */
    private ArrayList<String> selecteds = new ArrayList<String>();
	/**
	 * Receives the question chosen in the dialog; onClick calls it without a null check.
	 */
	private SendSocket mSendSocket;

	public interface SendSocket {
		void mSendSocket(VoiceAnswer mVoiceAnswer);

	}

	public void setSendSocket(SendSocket mSendSocket) {
		this.mSendSocket = mSendSocket;
	}

	/**
	 * Until set to true, a tap on a select icon only shows a toast and selects nothing.
	 */
	public void setRecoding(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public QuestionAdapter(Context context, List<VoiceAnswer> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VoiceAnswer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VoiceAnswer item = list.get(position);
		final ViewHolder holder;
		// 如果view 没启用
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_adapter, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtils.isNullOrEmpty(item.snm)) {
			holder.tv_name.setText(item.snm);
		}
		if (!StringUtils.isNullOrEmpty(item.qat)) {
			holder.tv_time.setText(item.qat);
		}
		if (!StringUtils.isNullOrEmpty(item.que)) {
			holder.tv_content.setText(StringUtils.addStringLight(mContext,
					item.que));
		}
		 // A recycled row may still carry a listener from another question, so it is cleared
		 // before deciding whether this question gets one.
		 holder.iv_select.setOnClickListener(null);
		 if(!selecteds.contains(item.qid)) {
		   
		 holder.iv_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isRecording) {
						Toast.makeText(mContext, "亲，课程还没开始哦！不要着急",
								2000).show();
						return;
					}

					mVoiceAnswer = item;
					// The contains check keeps the qid from being added twice.
					if (!selecteds.contains(mVoiceAnswer.qid)) {
						selecteds.add(mVoiceAnswer.qid);
					}
					 DsLogUtil.e("VoiceAnswer", "mmVoiceAnswer"+mVoiceAnswer.toString());
					// The icon is switched at once, without a notifyDataSetChanged, so the tapped
					// row shows as checked while the dialog is open.
					holder.iv_select.setImageResource(R.drawable.checked_question);

					// The dialog is built once, on the first tap, and then reused for every later
					// tap.
					if (mPhotoDialog == null) {
						mPhotoDialog = new PhotoDialog(mContext,
								QuestionAdapter.this, 7);
						mPhotoDialog.show();
					} else {
						mPhotoDialog.show();
					}
				}
			});
		 }

		 // The icon is set on every bind from selecteds, so a recycled row shows this question's
		 // state and not the previous one's.
		 if(selecteds.contains(list.get(position).qid)) {
			 holder.iv_select.setImageResource(R.drawable.checked_question);
		 } else {
			 holder.iv_select
			 .setImageResource(R.drawable.check_question);
		 }
		return convertView;

	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_select;
		View v_line;

	}

	@Override
	public void onClick(View v) {
		// Both buttons act on mVoiceAnswer, the question whose icon was tapped last.
		switch (v.getId()) {
		case R.id.mBtnPhoto: {
			mSendSocket.mSendSocket(mVoiceAnswer);
			mPhotoDialog.dismiss();
		}
			break;
		case R.id.mBtnCancel: {
			// After the qid is removed, the refresh rebinds rows and gives this question's icon
			// its tap listener again.
			selecteds.remove(mVoiceAnswer.qid);
			if (mPhotoDialog != null) {
				mPhotoDialog.dismiss();
			}
			notifyDataSetChanged();
		}

			break;

		default:
			break;
		}

	}
}
