package com.app.greenapp.cutpastephotomaker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.cutpastephotomaker.R;

import holder.ImageState;

/**
 * Lets the user type a text and pick its opacity. The text is drawn into ImageState.bitmap, with
 * the opacity in ImageState.alpha, for EditImgActivity to add as a sticker.
 */
public class AddTextActivity extends AppCompatActivity {

    EditText textInput;
    SeekBar opacityBar;
    TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        textInput = (EditText) findViewById(R.id.et_text);
        // Max 255 and progress 255 (opaque) come from the layout.
        opacityBar = (SeekBar) findViewById(R.id.seek_text_opacity);
        doneButton = (TextView) findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(AddTextActivity.this, R.string.text_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageState.bitmap = textToBitmap(text);
                ImageState.alpha = opacityBar.getProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the text on a transparent bitmap just big enough for it: as wide as the measured
     * text and as tall as the font's ascent plus descent.
     */
    private Bitmap textToBitmap(String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(60);
        paint.setColor(Color.BLACK);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // At least 1x1, since createBitmap rejects a zero size.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The baseline sits one ascent below the top (ascent is negative).
        canvas.drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
