/*
 * Shows a list of WifiChoiceItem rows, each with a title and a radio button, and tracks at most
 * one selected row by its index. A click on a row is only passed to OnItemClickListener with the
 * position and the item. The checked state changes only when setSelectedPosition is called, which
 * refreshes just the old and the new row.
 */
package com.ixsaria.main.ui.device_set.power_saving_area.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

import java.util.List;

public class WifiChoiceAdapter extends RecyclerView.Adapter<WifiChoiceAdapter.ViewHolder> {
    private List<WifiChoiceItem> dataList;
    private int selectedPosition = -1; // 初始无选中项
    private OnItemClickListener listener;

    public WifiChoiceAdapter(List<WifiChoiceItem> dataList, OnItemClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    public void setDataList(List<WifiChoiceItem> dataList){
        this.dataList=dataList;
        // Refreshes every row but keeps selectedPosition, so the same index stays checked in the
        // new list.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wifi_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiChoiceItem item = dataList.get(position);
        holder.tvTitle.setText(item.getTitle());

        // 设置单选按钮状态
        holder.radioButton.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and setDataList both accept, shows no rows.
        return dataList ==null?0  : dataList.size();
    }

    /**
     * Not static, so the click handler can read the adapter's listener and its current dataList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvTitle = itemView.findViewById(R.id.tv_title);

            // 为容器设置点击监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView's NO_POSITION, returned while the row has no current
                    // adapter position; such clicks are dropped.
                    int adapterPosition =getAdapterPosition();
                    if (adapterPosition != -1 && listener != null) {
                        listener.onItemClick(adapterPosition, dataList.get(adapterPosition));
                    }
                }
            });
        }
    }

    // 点击事件接口
    public interface OnItemClickListener {
        // 点击其他项时，传递位置和当前项数据
        void onItemClick(int position, WifiChoiceItem item);

    }

    // 设置当前选中位置（用于外部控制默认选中项）
    public void setSelectedPosition(int position) {
        // The same index returns without a refresh. Example: with 2 selected, calling with 5
        // rebinds only row 2 (now unchecked) and row 5 (now checked).
        if (selectedPosition == position) return;
        int oldPosition = selectedPosition;
        selectedPosition = position;

        // 通知旧选中项刷新（取消选中）
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        // 通知新选中项刷新（设置选中）
        notifyItemChanged(position);
    }
    // 获取当前选中位置
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
