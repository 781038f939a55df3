/*
 * Renders a list of posts as rows. Each row shows the author's name, avatar and date, plus one of
 * three bodies chosen by the post's type: text with expressions and an optional picture strip, a
 * single picture, or a video cover whose play button opens an HTML5 page. getView reuses rows
 * through a ViewHolder kept in each row's tag, so each typed branch sets the visibility of all
 * three body layouts before filling one of them. Pictures, covers and avatars all load through one
 * ImageFetcher built in the constructor. That fetcher is backed by a cache found or created under
 * the name "http" and is also handed to each picture strip.
 */
package com.eldero.greenfamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.model.Post;
import com.eldero.greenfamily.util.FaceConversionUtil;
import com.eldero.greenfamily.util.StringUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.view.RoundImageView;
import com.eldero.greenfamily.view.ShowPictureView;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Static, so constructing any new CommentAdapter replaces the inflater that every instance
     * uses.
     */
    private static LayoutInflater inflater = null;
    /**
     * The caller's list is held by reference, not copied, so changes to it appear once the list
     * view redraws.
     */
    List<Post> postList;
    private ImageFetcher fetcher;
    private BaseActivity activity;

    public CommentAdapter(final List<Post> list, final BaseActivity activity) {
        this.activity = activity;
        this.postList = list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One fetcher is given the full screen width and height and serves the avatars, picture
        // posts, video covers and picture strips of every row.
        fetcher = new ImageFetcher(activity, GreenFamilyApplication.getInstance().screenWidth,
                GreenFamilyApplication.getInstance().screenHeight);
        fetcher.setImageCache(ImageCache.findOrCreateCache(activity, "http"));
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, not the Post, so callers that need the post must read
        // postList.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent) {
        final ViewHolder holder;

        // A null view means there is no row to recycle: list_comment is inflated, every child is
        // looked up once and the holder is stored in the tag, so later rebinds skip findViewById.
        if (vi == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.list_comment, null);

            holder.t_text = (TextView) vi.findViewById(R.id.t_text);

            holder.t_name = (TextView) vi.findViewById(R.id.t_name);
            holder.t_comment = (TextView) vi.findViewById(R.id.t_comment);
            holder.linear_imglist = (LinearLayout) vi.findViewById(R.id.linear_imglist);
            holder.t_date = (TextView) vi.findViewById(R.id.t_date);

            holder.linear_text = (LinearLayout) vi.findViewById(R.id.linear_text);
            holder.linear_picture = (RelativeLayout) vi.findViewById(R.id.linear_picture);
            holder.linear_video = (LinearLayout) vi.findViewById(R.id.linear_video);

            holder.t_video = (TextView) vi.findViewById(R.id.t_video);

            holder.img_picture = (ImageView) vi.findViewById(R.id.img_picture);
            holder.img_video = (ImageView) vi.findViewById(R.id.img_video);

            holder.b_play = (Button) vi.findViewById(R.id.b_play);

            holder.img_icon = (RoundImageView) vi.findViewById(R.id.img_icon);

            holder.b_voice = (Button) vi.findViewById(R.id.b_voice);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final Post post = postList.get(position);


        holder.t_name.setText(post.nickname);

        // A zero creation time skips the date step entirely.
        if (post.created_time != 0) {

            // pad the timestamp to 13 digits (milliseconds)
            String str = post.created_time + "";
            // Right-padding with zeros scales the value by a power of ten, e.g. 1400000000 (10
            // digits) gains three zeros and becomes 1400000000000; a value longer than 13 digits
            // makes lenParam negative, so the loop adds nothing and it is parsed unchanged.
            if (str.length() != 13) {
                int lenParam = 13 - str.length();
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(str);
                for (int i = 0; i < lenParam; i++) {
                    stringBuffer.append("0");
                }
                long dateStr = Long.parseLong(stringBuffer.toString());
                holder.t_date.setText(StringUtil.getDateString(new Date(dateStr)));
            } else {
                holder.t_date.setText(StringUtil
                        .getDateString(new Date(post.created_time)));
            }

        }

        if (post.type == 1) {
            //文字
            holder.linear_text.setVisibility(View.VISIBLE);
            holder.linear_picture.setVisibility(View.GONE);
            holder.linear_video.setVisibility(View.GONE);

            // The raw content goes through FaceConversionUtil's expression conversion, and the
            // resulting spannable is what the comment view shows.
            SpannableString spanText = FaceConversionUtil.getInstace().getExpressionString(activity, post.content);
            holder.t_comment.setText(spanText);

            if (post.img != null) {
                if (post.img.length() > 0) {

                    // The strip is emptied before a new ShowPictureView is added, because a
                    // recycled row may still hold another post's pictures; each path through this
                    // block empties it, including a null or empty img.
                    holder.linear_imglist.removeAllViews();
                    ShowPictureView showPictureView = new ShowPictureView(activity, null, post.img_list, post.img, fetcher);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.linear_imglist.addView(showPictureView, params);

                } else {
                    holder.linear_imglist.removeAllViews();
                }
            } else {
                holder.linear_imglist.removeAllViews();
            }

        } else if (post.type == 2) {
            // only picture say
            holder.linear_text.setVisibility(View.GONE);
            holder.linear_picture.setVisibility(View.VISIBLE);
            holder.linear_video.setVisibility(View.GONE);

            // For a picture post the address comes from post.img, and a null or empty address
            // loads nothing.
            String url_voice = post.img;
            if (url_voice != null) {
                if (url_voice.length() > 0) {
                    fetcher.loadImage(url_voice, holder.img_picture);
                }
            }

        } else if (post.type == 3) {
            // video
            SpannableString spanText = FaceConversionUtil.getInstace().getExpressionString(activity, post.content);
            // A video post shows its converted content beside a cover image instead of the text
            // body.
            holder.t_video.setText(spanText);
            holder.linear_text.setVisibility(View.GONE);
            holder.linear_picture.setVisibility(View.GONE);
            holder.linear_video.setVisibility(View.VISIBLE);

            // post.img_list is used as the cover address for both the thumbnail and the vPicUrl
            // extra.
            final String videoImg = post.img_list;
            // A new listener is set on every bind and captures this row's post and cover, so a
            // recycled play button opens the video of the post currently shown.
            holder.b_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("page", "VIDEO");
                    i.putExtra("videoUrl", post.video);
                    // vPicUrl is added only for a non-empty cover, so the page may receive just
                    // page and videoUrl.
                    if (videoImg != null && videoImg.length() > 0) {
                        i.putExtra("vPicUrl", videoImg);
                    }
                    i.setClass(activity,
                            Html5Activity.class);
                    activity.startActivity(i);

                }
            });
            if (videoImg != null) {
                if (videoImg.length() > 0) {
                    fetcher.loadImage(videoImg, holder.img_video);

                }
            }

        }

        // The avatar loads for every post type, after the body, through the same fetcher.
        fetcher.loadImage(post.head_img, holder.img_icon);

        return vi;
    }

    /**
     * Holds the child views looked up once per inflated row and reused on every rebind.
     */
    public static class ViewHolder {
        public TextView t_text;

        public TextView t_name, t_comment, t_video;
        public RoundImageView img_icon;
        public ImageView img_picture, img_video;
        public LinearLayout linear_text, linear_imglist, linear_video;
        public RelativeLayout linear_picture;
        public TextView t_date;
        //语音、视频 button
        public Button b_voice, b_play;


    }

}
