/*
 * Shows each Pet in a RecyclerView as a circular avatar and gives the selected one a coloured
 * background. setAvatarBgStatus marks the selected pet by device id and triggers a full rebind.
 * onBindViewHolder turns each pet's check flag into a background and loads the picture with Glide.
 * Taps on the avatar report the row index through OnClickItemListener. The list and its Pet
 * objects are held by reference, and their check flags are changed in place.
 */
package com.ixsaria.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixsaria.main.R;
import com.ixsaria.main.utils.SetAvatarColorUtils;
import com.ixsaria.main.widget.ImageViewPlus;
import com.ixsaria.network.model.Pet;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder>{
    private Context context;
    public OnClickItemListener listener;
    private List<Pet> items;

    /**
     * Keeps the caller's list reference, so later changes to that list appear after a notify call.
     */
    public AvatarAdapter(Context context, List<Pet> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局文件加载布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_health_avatar_chose_dialog_layout, parent, false);
        //传入到ViewHolder
        return new ViewHolder(view);
    }

    /**
     * Checks the pet whose device id equals deviceId and clears every other pet; for example, ids
     * [a, b] with "b" checks only the second. deviceId must be non-null, and an empty list skips
     * the refresh.
     */
    public void setAvatarBgStatus(String deviceId){
        if(!items.isEmpty()){
            for(int i=0;i<items.size();i++){
               if(deviceId.equals( items.get(i).getDeviceId()) )items.get(i).setCheck(true);
               else items.get(i).setCheck(false);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Checked rows get the drawable built from the pet's colour; the others get a transparent
        // background, so a recycled row loses any old highlight.
        if(items.get(position).isCheck()){
            holder.user_icon_rl.setBackground(SetAvatarColorUtils.getDrawableBg(items.get(position).getPetColor()));
        }else{
            holder.user_icon_rl.setBackground(context.getDrawable(com.ixsaria.common.R.color.transparent));
        }

        Glide.with(context)
                .load(items.get(position).getPetAvatarUrl())
                .placeholder(R.mipmap.pets_default_icon)
                .error(R.mipmap.pets_default_icon)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.head_iv);
        // Only the first row keeps below_iv visible.
        if(position!=0){
            holder.below_iv.setVisibility(View.INVISIBLE);
        }else{
            holder.below_iv.setVisibility(View.VISIBLE);
        }

        holder.head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Reports the position captured when this row was bound.
                    listener.getIndex(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        ImageViewPlus head_iv;
        ImageView below_iv;
        RelativeLayout user_icon_rl;

        public ViewHolder(View view) {
            super(view);
            head_iv=view.findViewById(R.id.head_iv);
            below_iv=view.findViewById(R.id.below_iv);
            user_icon_rl=view.findViewById(R.id.user_icon_rl);

        }
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        this.listener=listener;
    }
    public interface OnClickItemListener{

        void getIndex(int index);

    }

}
