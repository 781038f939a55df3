/*
 * A pager adapter for the ad banner. Each page is an ImageView that Picasso fills with the ad's
 * ImgUrl. A tap acts on the ad's TargetType: "blank" does nothing, "cat" opens a screen picked by
 * Target, "web" opens IntegralMall_RulesActivity with Target as the URL, and "prod" opens
 * GoodsDetailActivity for the product id in Target. When infinite looping is on, getCount reports
 * Integer.MAX_VALUE and getPosition folds any pager position back into the list by modulo.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.ForetasteActivity;
import com.eldero.greenfamily.activity.shop.GoodsDetailActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_RulesActivity;
import com.eldero.greenfamily.activity.shop.PanicBuyingActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupOrderActivity;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 适配器，返回一个循环引用视图.<br/>
 *
 */
public class AdAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<AdModel> adLists;
    /**
     * Fixed at construction: getPosition divides by this value, while getCount reads the live list
     * size.
     */
    private int size;
    /**
     * Off by default; setInfiniteLoop turns it on and returns the adapter so calls can be chained.
     */
    private boolean isInfiniteLoop;

    /**
     * 构造方法.
     */
    public AdAdapter(Context context, List<AdModel> imageIdList) {
        this.context = context;
        this.adLists = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        Log.e("TGA", "屏幕高--" + GreenFamilyApplication.getInstance().screenHeight + "宽----" + GreenFamilyApplication.getInstance().screenWidth);
        imageFetcher = new ImageFetcher(context,
                GreenFamilyApplication.getInstance().screenWidth, GreenFamilyApplication.getInstance().screenHeight);
        imageFetcher.setImageCache(new ImageCache(context, "http"));
        imageFetcher.setLoadingImage(R.drawable.none_header);
    }

    ImageFetcher imageFetcher;

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : adLists.size();
    }

    /**
     * 无限循环时把位置换算为列表中的下标.
     */
    private int getPosition(int position) {
        // With size 5 and looping on, position 12 maps to 2. With looping off the position is
        // returned unchanged. An empty list always maps to 0.
        if (size != 0) {
            if (isInfiniteLoop) {
                position = position % size;
            }
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            ImageView iconImg = new ImageView(context);
            // The page view is the ImageView itself, and its holder is kept in the view's tag for
            // reuse.
            view = holder.imageView = iconImg;
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        view.setTag(holder);
        float screenWidth = GreenFamilyApplication.screenWidth;// 得到屏幕宽度
        imageFetcher.setImageSize(0);

        // With an empty list the page stays a blank ImageView with no click listener.
        if (adLists.size() > 0) {
            // The image is resized to the screen width plus 5 by 0.52666 of the width. On a
            // 1080-pixel-wide screen that is 1085 by 568 (1080 × 0.52666 is about 568.8, cut to
            // int).
            Picasso.with(context).load(adLists.get(getPosition(position)).ImgUrl).resize(GreenFamilyApplication.getInstance().screenWidth + 5, (int) (GreenFamilyApplication.getInstance().screenWidth * 0.5266666666666666)).into(holder.imageView);


            // The listener is set again on every bind, so a reused view acts on the position it
            // now shows.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TargetType is trimmed and compared; a null TargetType throws when the banner
                    // is tapped.
                    if (!TextUtils.isEmpty(adLists.get(getPosition(position)).TargetType.toString().trim()) && adLists.get(getPosition(position)).TargetType.toString().trim().equals("blank")) {
                        // 不跳转
                    } else if (!TextUtils.isEmpty(adLists.get(getPosition(position)).TargetType.toString().trim()) && adLists.get(getPosition(position)).TargetType.toString().trim().equals("cat")) {

                        if ("panicbuy".contains(adLists.get(getPosition(position)).Target)) {
                            Intent intent = new Intent();
                            intent.setClass(context, PanicBuyingActivity.class);
                            // PanicBuyingActivity receives flag 0.
                            intent.putExtra("flag", 0);
                            context.startActivity(intent);
                        } else if ("cat".contains(adLists.get(getPosition(position)).Target)) {
                            SharedPreferences spf = context.getSharedPreferences("TabHost", Context.MODE_PRIVATE);
                            // Stores tab 1 in the "TabHost" preferences before opening
                            // HomeActivity.
                            spf.edit().putInt("tab", 1).commit();
                            Intent intent = new Intent(context, HomeActivity.class);
                            context.startActivity(intent);
                        } else if ("ipin".contains(adLists.get(getPosition(position)).Target)) {
                            Intent intent = new Intent();
                            intent.setClass(context, SpellGroupOrderActivity.class);//拼团
                            context.startActivity(intent);
                        } else if ("try".contains(adLists.get(getPosition(position)).Target)) {    //试吃
                            Intent intent = new Intent();
                            intent.setClass(context, ForetasteActivity.class);
                            context.startActivity(intent);
                        }

                    }

                    // A second, separate chain handles "web" and "prod". A "blank" or "cat" target
                    // matches neither branch here.
                    if (!TextUtils.isEmpty(adLists.get(getPosition(position)).TargetType.toString().trim()) && adLists.get(getPosition(position)).TargetType.toString().trim().equals("web")) {
                        Intent intent = new Intent(context, IntegralMall_RulesActivity.class);
                        // 传入浏览器地址访问
                        intent.putExtra("URL", adLists.get(getPosition(position)).Target);
                        intent.putExtra("Type", 4);
                        context.startActivity(intent);
                    } else if (!TextUtils.isEmpty(adLists.get(getPosition(position)).TargetType.toString().trim()) && adLists.get(getPosition(position)).TargetType.toString().trim().equals("prod")) {

                        Intent intent = new Intent();
                        intent.putExtra("page", "PRODUCTDETAIL");
                        // "123@local" gives productId 123 with IsSingleSale "1"; plain "123" gives
                        // 123 with "0". A non-numeric Target throws NumberFormatException.
                        if (adLists.get(getPosition(position)).Target.contains("@local")) {
                            intent.putExtra("productId", Integer.valueOf(adLists.get(getPosition(position)).Target.toString().trim().replace("@local", "")));
                            intent.putExtra("IsSingleSale", "1");
                        } else {
                            intent.putExtra("productId", Integer.valueOf(adLists.get(getPosition(position)).Target.toString().trim()));
                            intent.putExtra("IsSingleSale", "0");
                        }
                        intent.setClass(context, GoodsDetailActivity.class);
                        context.startActivity(intent);
                    }


                }
            });
        }

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public AdAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
