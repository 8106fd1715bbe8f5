/*
 * Lets the user pick images from the device's MediaStore, up to a limit, and returns their file
 * paths. onCreate reads the limit (default 9), loads every image path newest first, and shows them
 * in a multiple-choice list under a Done button. An item click undoes any check that goes past the
 * limit. Done collects the checked paths in list order, can replace a single pick with a
 * centre-cropped and scaled JPEG, and returns the list under EXTRA_RESULT.
 */
package com.torvivo.busapp.framework.cordova.system.view.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torvivo.busapp.framework.cordova.system.view.camera.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册多选: 列出手机里的图片, 最多选 max_select_count 张, 点"完成"后在 select_result 中返回路径。
 * 只选一张且给了 CUT_WIDTH/CUT_HEIGHT 时, 返回按该尺寸居中裁剪后的图片
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Backs the adapter, so list position i is mImages.get(i); finishWithSelection depends on that
     * match.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    private ListView mListView;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        mListView = new ListView(this);
        // The ListView keeps the checked state itself; there is no separate selection set.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mImages));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap has already toggled the item, so a count over the limit means this tap
                // added one too many, e.g. with a limit of 3 a fourth check gives 4 > 3 and is
                // undone.
                if (mListView.getCheckedItemCount() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(done);
        root.addView(mListView);
        setContentView(root);
    }

    private void loadImages() {
        // Only the file-path column is read, sorted by DATE_ADDED, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With a null cursor the list stays empty, and Done then returns an empty list.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mImages.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void finishWithSelection() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Walking the positions in order keeps the result in list order, not tap order.
        for (int i = 0; i < mImages.size(); i++) {
            // Positions that were never touched read as false.
            if (checked.get(i)) {
                result.add(mImages.get(i));
            }
        }
        int cutWidth = getIntent().getIntExtra("CUT_WIDTH", 0);
        int cutHeight = getIntent().getIntExtra("CUT_HEIGHT", 0);
        // Cropping applies only to a single pick with both sizes positive; several picks are
        // returned as their original paths.
        if (result.size() == 1 && cutWidth > 0 && cutHeight > 0) {
            result.set(0, cut(result.get(0), cutWidth, cutHeight));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private String cut(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // A file that cannot be decoded is returned as its original path.
            return path;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Aspect ratios are compared by cross-multiplying in long so the product cannot overflow
        // int. E.g. 4000x3000 to 300x300: 4000*300 > 3000*300, so w = 3000*300/300 = 3000, a
        // 3000x3000 crop.
        if ((long) w * height > (long) h * width) {
            w = h * width / height;
        } else {
            h = w * height / width;
        }
        // The offsets centre the crop, e.g. (4000 - 3000) / 2 = 500 on x and 0 on y.
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        String cutPath = FileUtil.getCropImgPath();
        try {
            FileOutputStream out = new FileOutputStream(cutPath);
            // The crop is scaled to exactly width x height and written as JPEG at quality 90.
            Bitmap.createScaledBitmap(cut, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // If writing fails, the original path is returned.
            return path;
        }
        return cutPath;
    }
}
