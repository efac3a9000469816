/*
 * Test screen that binds a GalleryFlow to HomeHeadAdapter, overlaps neighbouring items and toasts
 * the position of any tapped item.
 */
package com.telritec.ott.common.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telritec.ott.common.R;
import com.telritec.ott.common.ui.GalleryFlow;

public class MainTestActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_test_layout);
        
        GalleryFlow gallery = (GalleryFlow) findViewById(R.id.galleryFlow);
        // A fading edge length of 0 draws the gallery's ends without the fade.
        gallery.setFadingEdgeLength(0);
        //调节两张图片的重叠度
        gallery.setSpacing(-50);
        
        HomeHeadAdapter adapter = new HomeHeadAdapter(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The toast shows only the adapter position of the tapped item.
                Toast.makeText(MainTestActivity.this.getApplicationContext(), String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });
        
        // Starts with the fifth item, position 4, selected.
        gallery.setSelection(4);
    }
    
}
