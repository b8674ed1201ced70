/*
 * Launch screen with two image controls. One opens MainActivity and the other opens MyWorkActivity
 * with is_from_start set to true. Each click finishes this activity after starting the next one,
 * so this screen never stays below them.
 */
package com.melbelia.all.scanner.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.ConstantMethod;

/**
 * Launcher. Opens the menu or My Work and finishes, since both open a new StartActivity on back.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_start, iv_my_work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ConstantMethod.BottomNavigationColor(this);

        iv_start = findViewById(R.id.iv_start);
        iv_start.setOnClickListener(this);

        iv_my_work = findViewById(R.id.iv_my_work);
        iv_my_work.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start:
                MainActivity();
                break;
            case R.id.iv_my_work:
                MyWorkActivity();
                break;
        }
    }

    public void MainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    public void MyWorkActivity() {
        Intent intent = new Intent(getApplicationContext(), MyWorkActivity.class);
        // Tells MyWorkActivity it was opened from this screen. DocumentTest opens it with false
        // instead.
        intent.putExtra("is_from_start", true);
        startActivity(intent);
        finish();
    }
}
