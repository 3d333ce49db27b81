/*
 * Binds a list of activity items, each with an unread marker, a post title, and the post author's
 * avatar and name. Each item's post is a JSON string whose author is another JSON string, so each
 * bind parses twice, first into FocusPost and then into FocusProfessor. Row views are inflated
 * once and reused through a ViewHolder tag. An exception anywhere in binding is printed, and the
 * row is returned with whatever it already held.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.FocusPost;
import com.zenratro.open.data.FocusProfessor;
import com.zenratro.open.data.Quandongtai;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;

import java.util.ArrayList;

public class QuandongtaiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<?> list;
    private Context mContext;
    /**
     * Built from the context in the constructor; the constructor reads the stored user info
     * through it.
     */
    private DsShareUtils mDsShareUtils;
    private UserInfo mUserInfo;
    private SpannableString word;
    /**
     * Overwritten by every bind with that row's parsed post, so it only describes the row being
     * bound at the moment.
     */
    private FocusPost mPost;
    private int mType;

    public QuandongtaiAdapter(Context context, ArrayList<?> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        mContext = context;
        mDsShareUtils = new DsShareUtils(context);
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);

    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 如果view 没启用
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quandongtai, null); // 就解析item布局
            holder = new ViewHolder();
            holder.mImageViewContentWeidu = (ImageView) convertView.findViewById(R.id.mImageViewContentWeidu);
            holder.mImageViewContentImg = (ImageView) convertView.findViewById(R.id.mImageViewContentImg);
            holder.mImageViewContentpic = (ImageView) convertView.findViewById(R.id.mImageViewContentpic);
            holder.mTextViewContentName= (TextView) convertView.findViewById(R.id.mTextViewContentName);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.mTextViewTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The list passed in must hold Quandongtai items; otherwise the line below throws
            // inside the try and the row stays as it was.
            ArrayList<Quandongtai> pro = (ArrayList<Quandongtai>) list;
            Quandongtai item = pro.get(position);
            // Only the exact string "1" counts as read: "1" hides the unread marker, while null,
            // "0" or any other value shows it.
            if ("1".equals(item.is_readed)) {
                holder.mImageViewContentWeidu.setVisibility(View.GONE);
            } else {
                holder.mImageViewContentWeidu.setVisibility(View.VISIBLE);
            }
            // post is a JSON string whose author field is itself JSON, so it is parsed twice. An
            // empty post shows the placeholder and no title or name.
            if(!StringUtils.isNullOrEmpty(item.post)){
            	mPost = JsonUtils.getBean(item.post, null, null,
                        FocusPost.class);
                // Parsing the author can fail after the title was already parsed; the avatar,
                // title and name are then not set for this row.
                FocusProfessor author = JsonUtils.getBean(mPost.author, null,
                        null, FocusProfessor.class);
            	BitmapHelp.getBitmapUtils(mContext,2).display(holder.mImageViewContentImg,author.avatar);
            	holder.mTextViewTitle.setText(mPost.title);
            	holder.mTextViewContentName.setText(author.name);
            } else {
            	// Rows with no post show the loader's placeholder and clear both texts, so a
            	// recycled row shows nothing left over from an earlier item.
            	BitmapHelp.getBitmapUtils(mContext,2).display(holder.mImageViewContentImg, "");
            	holder.mTextViewTitle.setText("");
            	holder.mTextViewContentName.setText("");
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Caches the row's child views, found once when the row is inflated.
     */
    private class ViewHolder {

        ImageView mImageViewContentWeidu;
        ImageView mImageViewContentImg;
        ImageView mImageViewContentpic;
        TextView mTextViewContentName;
        TextView mTextViewTitle;

    }

}
