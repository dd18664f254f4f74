package com.dradalio.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RelativeLayout;

import com.garsario.game106.en.R;

/**
 * Screen that sets up the offers service on creation and tears it down on destruction.
 */
public class Main extends Activity{
    private RelativeLayout adLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.skn3_ad);
        // Assumes the layout set above contains this id; otherwise findViewById returns null and
        // the next line throws.
        adLayout = (RelativeLayout) findViewById(R.id.skn3_ad_layout);
        adLayout.setBackgroundResource(R.drawable.arrow_right);

        // 初始化Connect服务
        AppConnect.getInstance(this);
        // 显示全屏广告
        AppConnect.getInstance(Main.this).showOffers(Main.this);

    }

    
    private Handler handler = new Handler();
    
    
    /**
     * Service teardown runs after super.onDestroy, so it must not depend on views still being
     * attached.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // 注销Connect服务
        AppConnect.getInstance(this).finalize();
        Cleanup.release();
    }

}
