/*
 * Binds a list of Brand records to list rows and reuses recycled rows through a holder kept in
 * each row's tag. getView fills in the name, description, trimmed address and distance text. It
 * loads the logo with Picasso, or shows a gray placeholder when the URL is null or empty. A badge
 * image is shown or hidden from the recommend flag. The constructor keeps the caller's list object
 * itself, so getCount and getView always read its current contents.
 */
package com.evvitix.autocitytime.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvitix.autocitytime.common.model.Brand;
import com.evvitix.citytest.R;

import java.util.List;

public class BrandListViewAdapter extends BaseAdapter{
    private static final String TAG = "BrandListViewAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private List<Brand> brandList = null;
    
    public BrandListViewAdapter(Context context, List<Brand> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.brandList = list;
    }

    @Override
    public int getCount() {
        return brandList.size();
    }

    @Override
    public Object getItem(int position) {
        return brandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same brand gets a different id if items are inserted
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandItem brandItem;
        // A row is inflated only when there is no recycled view to reuse; otherwise the holder in
        // the tag spares the findViewById lookups.
        if(convertView == null) {
            brandItem = new BrandItem();
            
            convertView = inflater.inflate(R.layout.brand_list_item , null);
            brandItem.ivLogo = (ImageView) convertView.findViewById(R.id.iv_store_logo);
            brandItem.txtStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            brandItem.txtJuli = (TextView) convertView.findViewById(R.id.tv_store_juli);
            brandItem.ivVip = (ImageView) convertView.findViewById(R.id.iv_store_vip);
            brandItem.tvDetale = (TextView) convertView.findViewById(R.id.tv_store_detale);
            brandItem.tvAddress = (TextView) convertView.findViewById(R.id.tv_store_address);
            
            convertView.setTag(brandItem);
        }
        else{
            brandItem = (BrandItem) convertView.getTag();
        }
        final Brand brand = brandList.get(position);
        brandItem.txtStoreName.setText(brand.getStarName());
        brandItem.tvDetale.setText(brand.getDeclarative());
        brandItem.tvAddress.setText(brand.getAddress().trim());
        brandItem.txtJuli.setText(brand.getDistanceString());
        String imgString = brand.getStarLogo();
        if(imgString != null && imgString.length() != 0){
            Picasso.with(mContext).load(imgString).placeholder(R.drawable.shangpin_bg_gray).into(brandItem.ivLogo);
        } else {
            // The pending request is cancelled on the reused ImageView so that a slower load
            // started for the row's previous brand cannot finish later and cover the placeholder.
            Picasso.with(mContext).cancelRequest(brandItem.ivLogo);
            brandItem.ivLogo.setImageResource(R.drawable.shangpin_bg_gray);
        }
        // Only the values 0 and 1 change visibility; any other value leaves the badge as the
        // recycled row last had it.
        if (brand.getIsRecom() == 0) {
            brandItem.ivVip.setVisibility(View.GONE);
        } else if (brand.getIsRecom() == 1) {
            brandItem.ivVip.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holder stored in each inflated row's tag, so each child view is looked up once per row
     * rather than on every bind.
     */
    class BrandItem
    {
        ImageView ivLogo;
        TextView txtStoreName;
        ImageView ivVip;
        TextView tvDetale;
        TextView txtJuli;
        TextView tvAddress;
    }

    boolean isLoad;

}
