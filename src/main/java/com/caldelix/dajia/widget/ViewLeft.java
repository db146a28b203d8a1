/*
 * Shows a grid of selectable labels and reports the chosen label with its matching id. setData
 * stores the label and id arrays together with a caller-chosen type, then rebuilds the grid
 * adapter. A tap on a grid item records its label as showText and hands id, label and type to the
 * registered OnSelectListener. Callers can also read and set showText, for example to show the
 * current choice elsewhere.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.TextAdapter;

/**
 * 条件筛选下拉控件的底层，用于显示数据列表 And 点击回调
 * 
 *
 */
public class ViewLeft extends RelativeLayout {
    /**
     * mLabels holds labels and mIds holds values. They are parallel arrays: index i in one matches i
     * in the other, so they must have equal length.
     */
    private String[] mLabels;
    private String[] mIds;
    private GridView gridView;
    private TextAdapter adapter;
    private int type;
    private String mDistance;
    private Context mContext;
    private String showText = "";

    public ViewLeft(Context context) {
        super(context);
    }

    public ViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String title) {
        this.showText = title;
    }

    public void setData(int type, String[] mLabels, String[] mIds) {
        this.type = type;
        this.mLabels = mLabels;
        this.mIds = mIds;
        init(getContext());
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating only while gridView is unset keeps repeated setData calls from adding the
        // layout again; later calls just swap the adapter.
        if (gridView == null) {
            inflater.inflate(R.layout.view_distance, this, true);
            gridView = (GridView) findViewById(R.id.gridView);
        }
        // A new adapter is built on each call, so earlier selection state is dropped and the click
        // listener is attached again below.
        adapter = new TextAdapter(context, mLabels);
        adapter.setTextSize(14f);
        if (mDistance != null) {
            for (int i = 0; i < mIds.length; i++) {
                if (mIds[i].equals(mDistance)) {
                    adapter.setSelectedPositionNoNotify(i);
                    showText = mLabels[i];
                    break;
                }
            }
        }

        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a listener a tap changes nothing here, not even showText.
                if (mOnSelectListener != null) {
                    showText = mLabels[position];
                    mOnSelectListener.getValue(mIds[position], mLabels[position], type);
                }
            }
        });
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * distance receives the id at the tapped position, showText its label, and type the value
         * given to setData.
         */
        void getValue(String distance, String showText, int type);
    }
}
