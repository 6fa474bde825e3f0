/*
 * Shows a list of strings, one row each with a text and a button. Tapping a row's button passes
 * that row's text to the listener set through setOnInnerItemOnClickListener.
 */
package com.example.littleGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calsanex.txmeg.R;

import java.util.List;

class ListItemAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private InnerItemOnclickListener mListener;

    // 通过构造方法，传入数据
    public ListItemAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the view
     * to refresh.
     */
    public void setList(List<String> list) {
        mList = list;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view passed in.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        TextView t = v.findViewById(R.id.text1);
        final String textstr = mList.get(position);
        t.setText(textstr);
        Button btn = v.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored; the listener is read at tap
                // time, so one set later still applies.
                if (mListener != null) {
                    mListener.itemClick(textstr);
                }

            }
        });
        return v;
    }


    // 条目中按钮的点击回调，参数为该条目的文字
    interface InnerItemOnclickListener {
        public void itemClick(String text);
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }
}
