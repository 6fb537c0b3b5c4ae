/*
 * Shows a fixed list of three VIP callers and returns the tapped one to the screen that started it
 * for a result. Each row is an Item built from the parallel arrays name, phoneNo and img, with its
 * drawable id resolved by name. A tap returns the name, number, drawable id and list position with
 * RESULT_OK, then finishes.
 */
package com.telvato.fakecall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class VIPListActivity extends AppCompatActivity {

    ListView simpleList;
    ArrayList<Item> list=new ArrayList<>();
    /**
     * The three arrays are indexed together and must keep the same length and order. Position i is
     * read in AcceptActivity as ring[i+1] and img[i+1], so this order must match those arrays
     * after their default entry.
     */
    String name[]={"Narendramodi","Amitabh Bachchan","Sachin"};
    String phoneNo[]={"+910000000001","+910000000002","+910000000003"};
    String img[]={"narendramodi","amitabhbachchan","sachin"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        simpleList=findViewById(R.id.simpleListView);

        for (int i = 0; i <name.length; i++) {
            int drawableResourceId = this.getResources().getIdentifier(img[i], "drawable", this.getPackageName());
            list.add(new Item(name[i],phoneNo[i],drawableResourceId));
        }

        MyAdapter adapter=new MyAdapter(this,R.layout.list_view_items,list);

        simpleList.setAdapter(adapter);

        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent returnIntent=new Intent();
                returnIntent.putExtra("vipName",name[i]);
                returnIntent.putExtra("vipPhno",phoneNo[i]);
                // These extra keys are the ones PrankCallActivity reads: vipName, vipPhno, vipImg
                // and position.
                int drawableResourceId=getResources().getIdentifier(img[i],"drawable",getPackageName());
                returnIntent.putExtra("vipImg",drawableResourceId);
                returnIntent.putExtra("position",i);
                setResult(RESULT_OK,returnIntent);
                finish();

            }
        });

    }


}
