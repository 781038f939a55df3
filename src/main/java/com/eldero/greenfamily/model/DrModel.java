/*
 * Holds one item's text, author fields and a Lottery reference as public fields; channel_name is
 * preset to an empty string while every other reference starts null.
 */
package com.eldero.greenfamily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrModel implements Parcelable{
    
    public String id;
    public String s_title;
    public String title;
    public String created_time;
    public String content;
    public String channel_name = "";
    public String content2;
    public String introduction_link;
    public String name;
    public String nickname;
    public String user_id;
    public String head_img;
    public String backgroundimg;
    public Lottery lottery;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }
}
