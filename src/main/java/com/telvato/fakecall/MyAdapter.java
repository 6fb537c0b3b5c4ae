package com.telvato.fakecall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws each VIP row of VIPListActivity: the caller's name, phone number and image.
 */
public class MyAdapter extends ArrayAdapter<Item> {

    int resource;

    public MyAdapter(Context context, int resource, ArrayList<Item> list) {
        super(context, resource, list);
        this.resource=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView==null){
            convertView=LayoutInflater.from(getContext()).inflate(resource,parent,false);
        }

        Item item=getItem(position);

        ((TextView)convertView.findViewById(R.id.vipName)).setText(item.getName());
        ((TextView)convertView.findViewById(R.id.vipPhno)).setText(item.getPhoneNo());
        // getImage() is 0 when no drawable has the name, which leaves the row without an image.
        ((ImageView)convertView.findViewById(R.id.vipImg)).setImageResource(item.getImage());

        return convertView;
    }
}
