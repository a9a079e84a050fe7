/*
 * Entry screen that shows a three-page welcome guide once and then hands off to NewMainActivity_.
 * When the private preference "guide" in "app_guide" is 1, onCreate goes straight to the main
 * screen. Tapping page 0 or 1 jumps to the next page. Tapping the last page shows ShowAdDialog,
 * stores the guide as seen and sets positionIndex, so the next onResume also moves on. Both dialog
 * callbacks start the main screen and finish; Showconfim also sets the application's isShow_Couse
 * flag.
 */
package com.dr.videou.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.ui.dialog.ShowAdDialog;
import com.dr.videou.core.ui.listeners.ShowAdDialogListener;
import com.pridatra.media.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ShowAdDialogListener {
    RecyclerView viewpager;
    MyViewpager adapter;
    List<Integer> imgs = new ArrayList<>();
    RelativeLayout rl_img;

    /**
     * Set to 1 once the dialog has been shown. onResume then opens the main screen and resets it
     * to 0.
     */
    int positionIndex = 0;
    /**
     * Limits the dialog and the preference write to the first tap on the last page.
     */
    boolean isStart=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewpager = (RecyclerView) findViewById(R.id.viewpager);
        rl_img = findViewById(R.id.rl_img);

        SharedPreferences sp = getSharedPreferences("app_guide", Context.MODE_PRIVATE);
        int i = sp.getInt("guide", 0);// 为1则直接跳过引导界面
        if (i == 1) {
            startActivity(new Intent(GuideActivity.this, NewMainActivity_.class));
            finish();
        } else {//未记录
            imgs.add(R.drawable.welcome1);
            imgs.add(R.drawable.welcome3);
            imgs.add(R.drawable.welcome);
            // A horizontal RecyclerView combined with a PagerSnapHelper acts as a pager: after
            // each swipe it settles on one full page.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            viewpager.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
            mPagerSnapHelper.attachToRecyclerView(viewpager);
            adapter = new MyViewpager(GuideActivity.this);
            viewpager.setAdapter(adapter);

        }

    }

    @Override
    public void Showcanner() {
        startActivity(new Intent(GuideActivity.this, NewMainActivity_.class));
        finish();
    }

    @Override
    public void Showconfim() {
        MyApplication.getInstance().isShow_Couse = true;
        startActivity(new Intent(GuideActivity.this, NewMainActivity_.class));
        finish();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView welcome1;

        public MyHolder(View itemView) {
            super(itemView);
            welcome1 = (ImageView) itemView.findViewById(R.id.welcome1);
        }
    }

    class MyViewpager extends RecyclerView.Adapter<MyHolder> {
        Context context;

        public MyViewpager(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout1, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // position indexes imgs directly, so the page count and the last-page check below both
            // rely on the three images added in onCreate.
            holder.welcome1.setImageDrawable(ContextCompat.getDrawable(GuideActivity.this, imgs.get(position)));
            holder.welcome1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 2 is the last of the three pages; taps on earlier pages only advance.
                    if (position == 2) {
                        if(isStart) {
                            ShowAdDialog showDialog = new ShowAdDialog(GuideActivity.this);
                            showDialog.setListener(GuideActivity.this);
                            showDialog.show();
                            isStart=false;
                            SharedPreferences sp = context.getSharedPreferences("app_guide", Context.MODE_PRIVATE);//私有数据
                            SharedPreferences.Editor edit = sp.edit();//获取编辑器
                            edit.putInt("guide", 1);
                            // commit writes synchronously, so the "guide" value of 1 is stored
                            // before the screen moves on, and the next launch skips the guide.
                            edit.commit();//提交修改
                            positionIndex = 1;
                        }
                    } else {
                        // Jumps to the next page without a scroll animation.
                        viewpager.scrollToPosition(position + 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the guide has been marked as seen, returning to this screen continues to the main
        // screen instead of showing the guide again.
        if (positionIndex == 1) {
            startActivity(new Intent(GuideActivity.this, NewMainActivity_.class));
            finish();
            positionIndex = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot leave the guide. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
